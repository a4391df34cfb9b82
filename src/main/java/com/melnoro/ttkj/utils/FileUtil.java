package com.melnoro.ttkj.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * File helpers. deleteFile and getFileSize also take folders and walk into them.
 */
public class FileUtil {

    /**
     * The app's own folder on external storage while it is mounted, else its internal files folder.
     */
    public static String getRootDir(Context context) {
        File dir = null;
        if (StorageUtils.isExternalStorageMounted()) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Deletes the file or folder at path; a missing path is left alone.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            deleteDir(file);
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes a folder with everything in it.
     */
    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    /**
     * Size in bytes of a file, or of everything in a folder; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Creates the folder when needed and an empty file name in it, and returns that file.
     */
    public static File createFile(String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }
}
