package com.example.administrator.mymuguapplication.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimesTest {
    @Test
    public void newsItemSecondsBecomeItsDate() {
        // 2010-12-08 12:00 UTC: the same day in every time zone from UTC-11 to UTC+11.
        assertEquals("2010/12/08", Times.getStrTime("1291809600"));
    }
}
