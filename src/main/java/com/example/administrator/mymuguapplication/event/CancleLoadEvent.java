package com.example.administrator.mymuguapplication.event;

public class CancleLoadEvent {
    public static String cancleGameId;
    public static boolean isCancle;
    public static int isLoading;

    /**
     * The fields are static, so each new instance overwrites the values read through every other
     * one.
     */
    public CancleLoadEvent(String gameId, boolean isCancle, int isLoading){
        this.cancleGameId = gameId;
        this.isCancle = isCancle;
        this.isLoading = isLoading;
    }
}
