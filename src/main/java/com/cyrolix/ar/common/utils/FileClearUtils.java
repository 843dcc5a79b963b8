/*
 * Deletes a file or a whole folder tree, depth-first.
 */
package com.cyrolix.ar.common.utils;

import java.io.File;

public class FileClearUtils {

    /**
     * 删除文件夹及其下所有文件；路径不存在时什么也不做
     */
    public void DeleteFolder(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        if (children != null) {
            for (File child : children) {
                DeleteFolder(child.getPath());
            }
        }
        file.delete();
    }
}
