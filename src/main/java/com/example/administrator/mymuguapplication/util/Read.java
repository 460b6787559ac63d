/*
 * Reads the classpath resource /META-INF/mch.properties line by line and returns its text, with
 * each line ending in a newline.
 */
package com.example.administrator.mymuguapplication.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Read {
    public String getStr() {
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        try {
            String ccfpath = "/META-INF/mch.properties";
            is = getClass().getResourceAsStream(ccfpath);
            // If the resource is absent, is is null and building the reader throws, which the
            // catch turns into an empty string; bytes are decoded with the platform default
            // charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (Exception e) {
            return "";
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }
}
