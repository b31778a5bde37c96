/*
 * File helpers that copy assets to storage, locate per-command JSON files, stream an InputStream
 * into a file with Okio, create files together with their parent folders, and empty directories.
 * writeFile relies on createFile to prepare the target. Errors are printed and turned into false
 * or null results instead of being thrown.
 */
package com.zenvivik.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

import org.apache.commons.io.FileUtils;

public class FileUtil {

    private static final String TAG = "FileUtil";

    public static final String SUFFIX_JSON = ".json";
    public static final String DIR_TYPE_JSON = "json";

    private FileUtil() {}

    public static boolean copyAssetsFile2Directory(Context context, File srcFile, File destDirectory) {
        InputStream is = null;
        try {
            is = context.getAssets().open(srcFile.getPath());
            // The copy keeps the asset's file name inside destDirectory.
            File destFile = new File(destDirectory, srcFile.getName());
            FileUtils.copyInputStreamToFile(is, destFile);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean copyAssetsFile(Context context, File srcFile, File destFile) {
        Log.d(TAG, "copyAssetsFile srcFile = " + srcFile.getPath() + ", destFile = " + destFile.getPath());
        InputStream is = null;
        try {
            is = context.getAssets().open(srcFile.getPath());
            FileUtils.copyInputStreamToFile(is, destFile);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static File getJsonFile(Context context, String cmdName) {
        if (!TextUtils.isEmpty(cmdName)) {
            // For example, cmdName "scan" resolves to scan.json in the json subfolder of the app's
            // external files directory. The result is null when the name is empty or external
            // storage is unavailable.
            File dir = context.getExternalFilesDir(File.separator + DIR_TYPE_JSON);
            if (dir != null) {
                return new File(dir.getAbsolutePath() + File.separator + cmdName + SUFFIX_JSON);
            }
        }
        return null;
    }
    
    public static boolean writeFile(InputStream inputStream, String path) {
        return writeFile(inputStream, new File(path));
    }

    public static boolean writeFile(InputStream inputStream, File file) {
        // An existing file is reused and overwritten from the start. The input stream belongs to
        // the caller and is not closed here.
        if (createFile(file)) {
            BufferedSink bufferedSink = null;
            Sink sink = null;
            try {
                sink = Okio.sink(file);
                bufferedSink = Okio.buffer(sink);
                // writeAll drains the source until end of stream. Any exception returns false and
                // may leave a partial file behind.
                bufferedSink.writeAll(Okio.source(inputStream));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The buffered sink is closed first, so its buffered bytes are flushed before the
                // underlying sink closes.
                close(bufferedSink);
                close(sink);
            }
        }
        return false;
    }

    public static boolean createFile(File file) {
        if (file.exists()) {
            // An existing path counts as success even when it is a directory.
            return true;
        } else {
            try {
                if (file.isDirectory()) {
                    return file.mkdirs();
                }
                File parent = file.getParentFile();
                // A bare file name with no parent fails. Otherwise missing parents are created
                // first: for a/b/c.txt, a/b is made and then c.txt.
                if (parent != null && (parent.exists() || parent.mkdirs()) && file.createNewFile()) {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.e(TAG, "create new file failed: " + file.getPath());
        return false;
    }

    public static void close(Sink sink) {
        if (sink != null) {
            try {
                sink.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            try {
                // Deletes everything inside the directory but keeps the directory itself. A null,
                // missing or non-directory argument does nothing.
                FileUtils.cleanDirectory(directory);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
