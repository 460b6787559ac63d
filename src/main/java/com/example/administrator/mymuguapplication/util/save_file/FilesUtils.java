package com.example.administrator.mymuguapplication.util.save_file;

/**
 * 文件保存工具. Welcome creates one; nothing in the app calls a method of it.
 */
public class FilesUtils {
}
