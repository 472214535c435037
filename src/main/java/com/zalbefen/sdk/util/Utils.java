/*
 * File and screen helpers. getOrientation maps the requested orientation to a two-value enum.
 * unzipDexFile copies .dex entries out of an archive through inputstreamToFile, after a
 * canonical-path containment check. writeFile and readFile store and load UTF-8 text, printing
 * errors instead of throwing them.
 */
package com.zalbefen.sdk.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class Utils {
    /**
     * Only SCREEN_ORIENTATION_PORTRAIT gives PORTRAIT; every other value, including unspecified or
     * sensor modes, gives LANDSCAPE.
     */
    public static  Orientation getOrientation(Activity mContext) {
        Orientation mOrientation;
        int orientation = mContext.getRequestedOrientation();
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                mOrientation = Orientation.PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            default:
                mOrientation = Orientation.LANDSCAPE;
                break;
        }
        return mOrientation;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. The output file is created or truncated and
     * then closed, while ins is left open for the caller.
     */
    public static void inputstreamToFile(InputStream ins, File file)
            throws Exception {
        try (OutputStream os = new FileOutputStream(file)) {
            int bytesRead;
            byte[] buffer = new byte[8192];
            while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        }
    }

    /**
     * Names are matched case-insensitively and written lowercased, so "Classes2.DEX" becomes
     * outPath/classes2.dex. An entry that resolves outside outPath, such as "../x.dex", is
     * skipped. Any exception ends extraction and returns the files written so far.
     */
    public static List<File> unzipDexFile(File apkFile, String outPath) {
        List<File> files = new ArrayList<>();
        try (JarFile zipFile = new JarFile(apkFile)) {
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            while (zipEntries.hasMoreElements()) {
                ZipEntry zipEntry = zipEntries.nextElement();
                if (!zipEntry.isDirectory()
                        && zipEntry.getName().toLowerCase().endsWith(".dex")) {
                    File dexFile = new File(outPath + "/"
                            + zipEntry.getName().toLowerCase());
                    if (!isInsideDir(new File(outPath + "/"), dexFile)) {
                        continue;
                    }
                    inputstreamToFile(zipFile.getInputStream(zipEntry), dexFile);
                    files.add(dexFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * A separator is appended so that "/data/out" does not count "/data/outside/x.dex" as inside.
     * Canonical paths resolve ".." before the prefix test.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }



    /**
     * The file is overwritten. Write errors are caught and printed here rather than thrown,
     * despite the throws clause.
     */
    public static void writeFile(String fileName, String str)
            throws IOException {
        // 写文件
        try (FileOutputStream fos = new FileOutputStream(fileName)) {
            fos.write(str.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The buffer is sized from available() and filled by a single read call. Any failure, such as
     * a missing file, returns "".
     */
    public static String readFile(String fileName)
            throws IOException {
        String str = "";
        // 读文件
        try (FileInputStream fis = new FileInputStream(fileName)) {
            byte[] buf = new byte[fis.available()];
            fis.read(buf);
            str = new String(buf, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }



    public enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }
}
