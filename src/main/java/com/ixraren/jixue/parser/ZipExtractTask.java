/*
 * Unpacks a downloaded zip into a target directory on a background thread, then records the
 * package and announces it. extractZip walks every entry, writes files through copyStream into
 * ExtractOutputStream, and returns the byte total, or -1 on any zip or I/O failure. onPostExecute
 * acts only on a non-negative result: it appends the package id to the "emotion_package_ids"
 * preference, deletes leftover zips with cleanOldZips, and sends the local "emotion.add"
 * broadcast. Progress is published, but onProgressUpdate does nothing with it.
 */
package com.ixraren.jixue.parser;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.manager.PrefsStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 解压已下载的资源文件包
 */
public class ZipExtractTask extends AsyncTask<Void, Integer, Long> {
    /**
     * Cumulative across all entries, not reset per file; each ExtractOutputStream write adds to
     * it.
     */
    private int extractedBytes = 0;
    private final File zipFile;
    private final File targetDir;
    private int packageId;
    private boolean refreshOnFinish;
    private final Context context;

    /**
     * Creates the target directory on the calling thread, before the task runs, so canonical path
     * checks in extractZip resolve against an existing directory.
     */
    public ZipExtractTask(int packageId, String zipPath, String targetDirPath, Context context, boolean refresh) {
        this.packageId = packageId;
        zipFile = new File(zipPath);
        targetDir = new File(targetDirPath);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        this.context = context;
        this.refreshOnFinish = refresh;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Long doInBackground(Void... params) {
        return extractZip();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    private String savedPackageIds;
    private StringBuilder idBuilder;

    /**
     * Appends packageId to the comma-separated list: an empty list becomes "7", and "3,5" becomes
     * "3,5,7". Nothing is saved or sent when extractZip returned -1.
     */
    @Override
    protected void onPostExecute(Long aLong) {
        if (aLong < 0) {
            return;
        }
        savedPackageIds = PrefsStore.getInstance().getString("emotion_package_ids", "");
        idBuilder = new StringBuilder(savedPackageIds);
        // An id already in the list is appended again, so extracting 7 onto "3,7" gives "3,7,7".
        if (savedPackageIds.equals("")) {
            idBuilder.append(packageId);
        } else {
            idBuilder.append("," + packageId);
        }
        PrefsStore.getInstance().putString("emotion_package_ids", idBuilder.toString());

        // Runs after the preference is written, so a receiver of "emotion.add" that reads the list
        // finds the new id.
        cleanOldZips();
        TupoApplication.localBroadcastManager.sendBroadcast(new Intent("emotion.add"));
    }

    private long extractZip() {
        long extracted = 0;
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            // Sums entry sizes before extracting so the first progress update carries the expected
            // total.
            long totalSize = totalUncompressedSize(zip);
            publishProgress(0, (int) totalSize);

            // The trailing separator makes the prefix check exact: with target /d/emo, a path
            // /d/emo2/x would pass startsWith("/d/emo") but fails against "/d/emo/".
            String targetRoot = targetDir.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> zipEntries = zip.entries();
            while (zipEntries.hasMoreElements()) {
                ZipEntry entry = zipEntries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String currentEntry = entry.getName();
                File destFile = new File(targetDir, currentEntry);
                // Entries such as ../x resolve outside the target and are skipped without error,
                // so they do not change the return value.
                if (!destFile.getCanonicalPath().startsWith(targetRoot)) {
                    continue;
                }
                File destinationParent = destFile.getParentFile();
                if (!destinationParent.exists()) {
                    destinationParent.mkdirs();
                }
                if (destFile.exists() && context != null) {
                    // an existing file is simply overwritten
                }
                ExtractOutputStream output = new ExtractOutputStream(destFile);
                // copyStream closes output itself. On -1 the partial file is deleted and the
                // thrown IOException makes the whole result -1, while files already extracted stay
                // on disk.
                int copied = copyStream(zip.getInputStream(entry), output);
                output.close();
                if (copied < 0) {
                    destFile.delete();
                    throw new IOException("Failed to extract " + currentEntry);
                }
                extracted += copied;
            }
        } catch (ZipException e) {
            e.printStackTrace();
            extracted = -1;
        } catch (IOException e) {
            e.printStackTrace();
            extracted = -1;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return extracted;
    }

    /**
     * ZipEntry.getSize returns -1 when an entry's size is not recorded; such entries add nothing,
     * so the sum can come out below the real total.
     */
    private long totalUncompressedSize(ZipFile zipFile) {
        long totalSize = 0;
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.getSize() >= 0) {
                totalSize += entry.getSize();
            }
        }
        return totalSize;
    }

    /**
     * Each buffered chunk reports the running extractedBytes, e.g. 8192 then 16384, continuing
     * across entry boundaries.
     */
    private final class ExtractOutputStream extends FileOutputStream {
        public ExtractOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            super.write(buffer, byteOffset, byteCount);
            extractedBytes += byteCount;
            publishProgress(extractedBytes);
        }
    }

    /**
     * Same copy loop as in FileDownloadTask: it closes both streams and returns the bytes copied,
     * or -1 after an IOException.
     */
    private int copyStream(InputStream is, OutputStream os) {
        final int BUFFER_SIZE = 1024 * 8;
        BufferedInputStream bis = new BufferedInputStream(is, BUFFER_SIZE);
        BufferedOutputStream bos = new BufferedOutputStream(os, BUFFER_SIZE);
        byte[] buf = new byte[BUFFER_SIZE];
        int bytes, total = 0;
        try {
            while ((bytes = bis.read(buf, 0, BUFFER_SIZE)) != -1) {
                bos.write(buf, 0, bytes);
                total += bytes;
            }
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            total = -1;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return total;
    }

    /**
     * Deletes every .zip in the download directory and in the emotion folder under rootDir, which
     * can include the zip just extracted, so a later FileDownloadTask for that package finds no
     * file and downloads it again. Each file is first renamed to its path followed by the current
     * milliseconds, and the renamed file is deleted.
     */
    private void cleanOldZips() {
        File tmp = new File(CacheUtils.downloadDir);
        File[] files = tmp.listFiles();
        for (File f : files) {
            String fname = f.getName();
            if (fname.endsWith(".zip")) {
                File tmpFile = new File(f.getAbsolutePath() + System.currentTimeMillis());
                f.renameTo(tmpFile);
                tmpFile.delete();
            }
        }
        files = new File(CacheUtils.rootDir + "emotion").listFiles();
        for (File f : files) {
            String fname = f.getName();
            if (fname.endsWith(".zip")) {
                File tmpFile = new File(f.getAbsolutePath() + System.currentTimeMillis());
                f.renameTo(tmpFile);
                tmpFile.delete();
            }
        }
    }
}
