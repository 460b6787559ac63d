package com.example.administrator.mymuguapplication.util.down_dialog;

import java.text.DecimalFormat;

/**
 * Readable sizes and speeds for the download screens, e.g. "1.20MB" and "120.00KB/s".
 */
public class FileUtil {

    /**
     * 文件大小: bytes as B, KB, MB or GB.
     */
    public static String FormatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (fileS < 1024) {
            return fileS + "B";
        } else if (fileS < 1048576) {
            return df.format(fileS / 1024.0) + "KB";
        } else if (fileS < 1073741824) {
            return df.format(fileS / 1048576.0) + "MB";
        } else {
            return df.format(fileS / 1073741824.0) + "GB";
        }
    }

    /**
     * 下载速度: bytes per second as B/s, KB/s or MB/s.
     */
    public static String FormatFileSpeed(long speed) {
        return FormatFileSize(speed) + "/s";
    }
}
