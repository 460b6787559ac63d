package com.example.administrator.mymuguapplication.util.no_fu;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 去除字符串中的空格、回车、换行符、制表符
 */
public class StringUtils {

    /**
     * The text without spaces, tabs, carriage returns or line feeds; "" for null.
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
}
