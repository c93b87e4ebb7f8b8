/*
 * Static helpers for files on external storage: create files and directories, copy a stream or a
 * file into a new file, derive names from paths and URLs, and build the app's root, crash and log
 * directory paths. The two copy methods create their target through createSDFile and copy it in 4
 * KB chunks. openOutStream, writeOutStream and closeOutStream form an open, write, close sequence
 * for one stream. getRootPath, getCrashPath and getLogPath depend on the shared mutable
 * mRootDirName being set beforehand.
 */
package com.welvonor.publicutils;

import android.os.Environment;

import com.welvonor.publicutils.uitls.AppUtils;
import com.prilavex.peiyin.view.CLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePathUtils {

    private static final String TAG = "FileUtils";
    /**
     * Directory name under external storage that getRootPath appends; while it is null or empty,
     * getRootPath returns "".
     */
    public static String mRootDirName;
    public static final String JPG_SUFFIX = ".jpg";
    public static final String MP4_SUFFIX = ".mp4";
    public static final String THREE_GPP_SUFFIX = ".3gp";
    public static final String MP3_SUFFIX = ".mp3";
    public static final String PS_SUFFIX = ".ps";
    public static final String PCM_SUFFIX = ".pcm";
    public static final String AMR_SUFFIX = ".amr";
    /**
     * Text header that AMR audio files begin with.
     */
    public static final String AMR_HEAD = "#!AMR\n";
    public static final String WAV_SUFFIX = ".wav";
    public static final String AAC_SUFFIX = ".aac";
    public static final String SRT_FILE = "srt";

    /**
     * Returns the File even when it already existed, because createNewFile then just returns
     * false; only an IOException turns the result into null.
     */
    public static File createSDFile(String fileName) {
        File file = new File(fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * mkdir creates only the last path level and its result is ignored, so the returned File may
     * not exist.
     */
    public static File createSDDir(String dirName) {
        File file = new File(dirName);
        file.mkdir();
        return file;
    }

    public static boolean isFileExist(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * The caller keeps ownership of the input stream, which is read to the end but never closed
     * here; only the output stream is closed.
     */
    public static File writeToSDfromInput(String path, InputStream is) {
        File file = null;
        if (is == null) {
            return file;
        }
        file = createSDFile(path);
        if (file == null) {
            return null;
        }
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            /* 读取Inputstream */
            byte[] buffer = new byte[4 * 1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                output.write(buffer, 0, len); // 写入sdcard
            }
            output.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Returns true only after the whole source is copied and flushed; if the source is missing,
     * the empty target created just before stays on disk and false is returned.
     */
    public static boolean writeToSDfromFile(String fileName, String infile) {
        boolean ret = false;
        if (infile == null) {
            return ret;
        }
        File file = createSDFile(fileName);
        if (file == null) {
            return ret;
        }
        OutputStream output = null;
        InputStream io = null;
        try {
            File inputfile = new File(infile);
            io = new FileInputStream(inputfile);
            output = new FileOutputStream(file);
            /* 读取Inputstream */
            byte[] buffer = new byte[4 * 1024];
            int len;
            while ((len = io.read(buffer)) != -1) {
                output.write(buffer, 0, len); // 写入sdcard
            }
            output.flush();
            ret = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (io != null) {
                try {
                    io.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Example: root "/sdcard/App" and dir "audio" create both levels as needed and return
     * "/sdcard/App/audio"; null is returned if the SD card is unusable or either name is null.
     */
    public static String getDirPath(String rootName, String dirName) {
        File rootFile, dirFile;
        String dirPath = null;

        if (SDCardUtils.isSDCardUsable() && rootName != null) {
            rootFile = new File(rootName);
            if (rootFile != null && !rootFile.exists()) {
                rootFile.mkdirs();
            }

            if (dirName != null) {
                dirFile = new File(rootFile.getPath() + File.separator
                        + dirName);
                if (dirFile != null && !dirFile.exists()) {
                    dirFile.mkdirs();
                }
                dirPath = dirFile.getPath();
            }
        }

        return dirPath;
    }

    /**
     * 删除一个文件
     */
    public synchronized static boolean deleteFile(String path) {
        boolean flag = false;
        if (path == null || path.length() == 0) {
            return flag;
        }
        try {
            File file = new File(path);
            if ((file.isFile()) && (file.exists())) {
                flag = file.delete();
            }
        } catch (NullPointerException e) {

        }
        return flag;
    }

    public static String getFileName(String urlstr) {
        String filename = null;
        if (urlstr == null) {
            return filename;
        }
        int pos1 = urlstr.lastIndexOf("/");
        if (pos1 != -1) {
            filename = urlstr.substring(pos1 + 1);
        }
        return filename;
    }

    /**
     * Example: "/x/song.mp3" gives "song"; the last '.' must come after the last '/', so
     * "/x.y/file" gives null.
     */
    public static String getFileNameNoSufix(String urlstr) {
        String filename = null;
        if (urlstr == null) {
            return filename;
        }
        int pos1 = urlstr.lastIndexOf("/");

        if (pos1 != -1) {
            int pos2 = urlstr.lastIndexOf(".");
            if (pos2 != -1 && pos2 > pos1) {
                filename = urlstr.substring(pos1 + 1, pos2);
            }
        }
        return filename;
    }

    /**
     * Keeps the directory part and cuts at the last '.', so "/x/song.mp3" gives "/x/song".
     */
    public static String getFullFileNameNoSufix(String urlstr) {
        String filename = null;
        if (urlstr == null) {
            return filename;
        }
        int pos2 = urlstr.lastIndexOf(".");
        if (pos2 != -1) {
            filename = urlstr.substring(0, pos2);
        }
        return filename;
    }

    /**
     * 打开文件
     */
    public static FileOutputStream openOutStream(String path) {
        FileOutputStream fos = null;

        // Parent directories must exist before FileOutputStream can create the file; a path
        // without '/' fails here and yields null.
        boolean bRet = makeFilePath(path);
        if (false == bRet) {
            return fos;
        }
        try {
            File newlogfilefile = new File(path);
            fos = new FileOutputStream(newlogfilefile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return fos;
    }

    /**
     * 写文件
     */
    public static void writeOutStream(FileOutputStream fos, byte[] buf, int len) {
        if (fos == null) {
            return;
        }
        try {
            fos.write(buf, 0, len);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭文件
     */
    public static void closeOutStream(FileOutputStream fos) {
        try {
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 为文件路径创建所在目录
     */
    public static boolean makeFilePath(String path) {
        boolean bRet = false;
        if (path == null) {
            return bRet;
        }
        int pos1 = path.lastIndexOf("/");
        if (pos1 != -1) {
            String filepath = path.substring(0, pos1);
            try {
                File filefile = new File(filepath);
                if (filepath != null && !filefile.exists()) {
                    filefile.mkdirs();
                }
                bRet = true;
            } catch (Exception e) {
            }
        }

        return bRet;
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param delpath 文件夹路径
     */
    public static void deleteFiles(String delpath) {
        File file = new File(delpath);
        if (file == null) {
            CLog.d(TAG, "deleteFiles file == null");
            return;
        }

        File[] files = file.listFiles();
        // listFiles gives null when the path is not a readable directory.
        if (files == null) {
            CLog.d(TAG, "deleteFiles files == null");
            return;
        }
        for (File f : files) {
            if (!f.isDirectory()) {
                f.delete();
            }
        }
    }

    /**
     * Example: external storage "/storage/emulated/0" and mRootDirName "Dub" give
     * "/storage/emulated/0/Dub".
     */
    public static String getRootPath() {
        String rootPath = "";
        if (AppUtils.existSDCard()) {
            if (null != mRootDirName && mRootDirName.length() > 0)
                rootPath = Environment.getExternalStorageDirectory() + "/"
                        + mRootDirName;
        }
        return rootPath;
    }

    public static String deleteHttpHead(String httpPath, String head) {

        String ret = "";
        if (httpPath == null) {
            return ret;
        }
        ret = httpPath;
        if (head != null && httpPath.startsWith(head)) {
            ret = httpPath.substring(head.length());
        }
        return ret;
    }

    public static boolean isContainHttpHead(String httpPath) {
        boolean ret = false;
        if (httpPath == null) {
            return ret;
        }
        String http = "http://";
        String https = "https://";
        // contains matches the scheme anywhere in the string, not only at its start.
        if (httpPath.contains(http) || httpPath.contains(https)) {
            ret = true;
        }
        return ret;
    }

    /**
     * Appends "/crash" to whatever getRootPath returns.
     */
    public static String getCrashPath() {
        return getRootPath() == null ? null : getRootPath() + "/crash";
    }

    public static String getLogPath() {
        return getRootPath() == null ? null : getRootPath() + "/log";
    }
}
