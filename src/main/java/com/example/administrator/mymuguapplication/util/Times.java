/*
 * Converts between date strings and ten-digit second timestamps: getTime parses "yyyy/MM/dd/HH"
 * text into seconds, and getStrTime formats a seconds string back as "yyyy/MM/dd".
 */
package com.example.administrator.mymuguapplication.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳转换
 */

public class Times {

    public static void main(String[] args){
        String time="2010年12月08日11时17分00秒";
        System.out.println(time);
        String re_str = getTime(time);
        System.out.println(re_str);
        System.out.println(android.R.attr.data);
    }

    public static String getTime(String user_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH");
        Date d;
        try {
            d = sdf.parse(user_time);
            long l = d.getTime();
            String str = String.valueOf(l);
            // Keeps the first 10 digits of the millisecond count, so a 13-digit count loses its
            // last three and becomes whole seconds.
            re_time = str.substring(0, 10);
        } catch (ParseException e) {

        }
        // Stays null when parsing fails, because the ParseException is swallowed.
        return re_time;
    }

    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        long lcc_time = Long.valueOf(cc_time);
        // Seconds times 1000 gives the milliseconds that Date expects.
        Date date = new Date(1000 * lcc_time);
        re_StrTime = sdf.format(date);
        return re_StrTime;
    }


}
