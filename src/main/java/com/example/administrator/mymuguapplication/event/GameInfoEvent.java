/*
 * Carries a game's download state and display details; every field is static, so each call to the
 * nine-argument constructor replaces the values read through the class or any instance.
 */
package com.example.administrator.mymuguapplication.event;

public class GameInfoEvent {

    public static String gameName;
    public static String gameurl;
    public static String gameImg;
    public static String gameDownFrequency;
    public static String gameDes;
    public static String gameType;
    public static int downProgress;
    public static String gameId;
    public static int isLoading;

    /**
     * The argument order differs from the field order: id, progress and loading state come first,
     * progress goes into downProgress, and the last three arguments fill gameDownFrequency,
     * gameDes and gameType.
     */
    public GameInfoEvent(String gameId, int progress, int isLoading, String gameName, String gameImg, String gameurl,
                         String gameDownFrequency, String gameDes, String gameType) {
        this.isLoading = isLoading;
        this.gameName = gameName;
        this.gameImg = gameImg;
        this.gameurl = gameurl;
        this.gameDownFrequency = gameDownFrequency;
        this.gameDes = gameDes;
        this.downProgress = progress;
        this.gameId = gameId;
        this.gameType = gameType;
    }

    public GameInfoEvent(String gameId, int mProgress, int pause, String name, String game_image, String game_down,
                         String game_count, String game_text) {
    }
}
