package com.cyrolix.ar.common.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 外部存储下的文件夹
 */
public class StorageUtils {

    private static StorageUtils instance;

    private StorageUtils() {
    }

    public static StorageUtils getInstance() {
        synchronized (StorageUtils.class) {
            if (null == instance) {
                instance = new StorageUtils();
            }
        }
        return instance;
    }

    /**
     * The folder at the given path under external storage, made when missing. A path already
     * under external storage (a FilePoint's cacheFilePath) is taken as it is.
     */
    public File getLocalStorgeFloderFile(String folder) {
        File root = Environment.getExternalStorageDirectory();
        File file = folder.startsWith(root.getPath()) ? new File(folder) : new File(root, folder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * The same folder's absolute path, with no trailing separator.
     */
    public String getLocalStorgeFloderPath(String folder) {
        return getLocalStorgeFloderFile(folder).getAbsolutePath();
    }

    /**
     * 文件是否存在
     */
    public static boolean isFilesName(String path) {
        return new File(path).exists();
    }

    /**
     * Free bytes on the storage that holds the folders above.
     */
    public long getAvailableInternalMemorySize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }
}
