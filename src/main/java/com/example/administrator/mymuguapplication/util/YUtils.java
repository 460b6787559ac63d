/*
 * Shared constants for the download code: integer status codes 0 to 4, plus string key names
 * grouped under INTENT_ and BROADCAST_DOWNLOAD_ prefixes.
 */
package com.example.administrator.mymuguapplication.util;

public class YUtils {
    /**
     * Each status code is distinct and SUCCESS is 0, so a switch on them has one case per state.
     */
    public static final int DOWNLOAD_TYPE_SUCCESS = 0;
    /**下载错误*/
    public static final int DOWNLOAD_TYPE_FAILED = 1;
    /**暂停下载*/
    public static final int DOWNLOAD_TYPE_PAUSED = 2;
    /**取消下载*/
    public static final int DOWNLOAD_TYPE_CANCELED = 3;
    public static final int DOWNLOAD_TYPE_UPDATE = 4;

    /**
     * A sender and a receiver must use the same key constant for a value to be found.
     */
    public static final String INTENT_LIST = "list";
    public static final String INTENT_POSITION = "position";
    public static final String INTENT_PATH = "path";
    public static final String INTENT_ISSINGLE = "isSingle";

    /**
     * Each download key is a distinct string starting with "DownloadTask".
     */
    public static final String BROADCAST_DOWNLOAD_SPEED = "DownloadTask_Speed";
    public static final String BROADCAST_DOWNLOAD = "DownloadTask";
    public static final String BROADCAST_DOWNLOAD_LENGTH = "DownloadTask_Length";

    public static final String BROADCAST_DOWNLOAD_STATE = "DownloadTask_State";
    public static final String BROADCAST_DOWNLOAD_PROGRESS = "DownloadTask_Progress";

    public static final String BROADCAST_DOWNLOAD_PATH = "DownloadTask_path";
    /**下载文件的总长度*/
    public static final String BROADCAST_DOWNLOAD_TotalLENGTH = "DownloadTask_TotalLength";
}
