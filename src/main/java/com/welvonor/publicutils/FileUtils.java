/*
 * File helpers on java.io: recursive delete, clearing a folder, summing a folder's size, readable
 * sizes, file names taken from urls, and saving a bitmap as JPEG. delete is the recursive remover
 * that the other two deletion methods rely on. Callers get nothing back: a deletion or write that
 * fails leaves files as they were, and I/O errors are only printed.
 */
package com.welvonor.publicutils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * 删除文件; 目录则连同其中所有内容一起删除
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete removes a directory only when it is empty.
        // listFiles gives null on an I/O error, in which case the children are skipped.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 删除文件夹及其中所有内容
     */
    public static void delFolder(String folderPath) {
        delete(new File(folderPath));
    }

    /**
     * 清空文件夹中的内容, 文件夹本身保留
     */
    public static void deleteOnlyFileInFileDir(String dirPath) {
        // A path that is missing or is not a directory gives null from listFiles, so nothing is
        // deleted.
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    /**
     * 文件夹中所有文件(含子文件夹)的字节总数
     */
    public static long getDirWholeFileSize(File dir) {
        long size = 0;
        // dir must not be null. A plain file passed as dir gives null from listFiles and a size of
        // 0.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += child.isDirectory() ? getDirWholeFileSize(child) : child.length();
            }
        }
        return size;
    }

    /**
     * 把字节数格式化为B/KB/MB/GB
     */
    public static String formatFileSize(long size) {
        // The decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#0.00");
        // For example, 1536 gives "1.50KB" and 500 gives "500B". The bound 1024 * 1024 * 1024 is
        // 1073741824, which still fits in an int.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * url最后一段路径(不含参数)作为文件名, 如 http://a.com/v/1.mp4?t=2 得到 1.mp4
     */
    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // With no '/', lastIndexOf gives -1, so the whole string is the name; a url ending in '/'
        // gives "".
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * 以分隔符开头、去掉扩展名再加上suffix的文件名, 用于直接拼在文件夹路径后面,
     * 如 http://a.com/v/1.mp4 与 ".mp4" 得到 /1.mp4
     */
    public static String getFileNameFromUrlAndSuffix(String url, String suffix) {
        String name = getFileNameFromUrl(url);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot, so ".mp4" becomes "/.mp4" followed by
        // suffix.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return File.separator + name + suffix;
    }

    /**
     * 把图片以jpg格式写入path, 所在文件夹不存在时先创建
     */
    public static void writeBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // mkdirs creates every missing folder on the path.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the JPEG maximum, and the output is JPEG whatever extension path has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
