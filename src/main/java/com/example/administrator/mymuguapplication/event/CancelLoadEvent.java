/*
 * Constructing an event writes the game id, cancel flag and loading value into static fields, so
 * readers see the values from the latest construction.
 */
package com.example.administrator.mymuguapplication.event;

public class CancelLoadEvent {
    public static String cancelGameId;
    public static boolean isCancel;
    public static int isLoading;

    public CancelLoadEvent(String gameId, boolean isCancel, int isLoading){
        this.cancelGameId = gameId;
        this.isCancel = isCancel;
        this.isLoading = isLoading;
    }
}
