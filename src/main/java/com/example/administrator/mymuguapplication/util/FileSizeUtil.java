package com.example.administrator.mymuguapplication.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件大小: size of a file, or of a folder with everything in it.
 */
public class FileSizeUtil {
    private static final int SIZETYPE_B = 1;
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    /**
     * Size of the file or folder at filePath in the unit sizeType (1 B, 2 KB, 3 MB, 4 GB), rounded
     * to two decimals.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize;
        if (file.isDirectory()) {
            blockSize = getFileSizes(file);
        } else {
            blockSize = file.length();
        }
        return formatFileSize(blockSize, sizeType);
    }

    private static long getFileSizes(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                size += getFileSizes(f);
            } else {
                size += f.length();
            }
        }
        return size;
    }

    private static double formatFileSize(long fileS, int sizeType) {
        double size;
        switch (sizeType) {
            case SIZETYPE_KB:
                size = fileS / 1024.0;
                break;
            case SIZETYPE_MB:
                size = fileS / 1048576.0;
                break;
            case SIZETYPE_GB:
                size = fileS / 1073741824.0;
                break;
            default:
                size = fileS;
                break;
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
