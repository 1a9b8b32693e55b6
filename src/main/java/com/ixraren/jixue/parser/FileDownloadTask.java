/*
 * Downloads a zip from a URL into a destination directory on a background thread, shows progress
 * on a ProgressBar, then passes the file to ZipExtractTask to unpack into CacheUtils.emotionDir.
 * download() opens the connection, publishes the length as a (0, length) pair, and pipes the body
 * through copyStream into ProgressOutputStream. Each write to that stream publishes the running
 * byte count, and onProgressUpdate tells the two kinds of update apart by argument count. The
 * value download() returns decides in onPostExecute whether extraction starts.
 */
package com.ixraren.jixue.parser;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraren.jixue.dialog.CacheUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 资源文件下载，先下载zip,然后解压到指定目录
 */
public class FileDownloadTask extends AsyncTask<Void, Integer, Long> {
    private URL url;
    private File targetFile;
    private TextView statusText;
    private ProgressOutputStream output;
    /**
     * Running total for the whole download, never reset; each ProgressOutputStream write adds to
     * it and publishes the new value.
     */
    private int downloadedBytes = 0;
    private ProgressBar progressBar;
    private Context context;
    private int packageId;

    public FileDownloadTask(int packageId, String source, String dstPath, Context context, TextView statusText, ProgressBar progressBar) {
        this.context = context;
        this.packageId = packageId;
        this.statusText = statusText;
        this.progressBar = progressBar;
        try {
            this.url = new URL(source);
            File f = new File(url.getPath());
            String fileName = f.getName();
            targetFile = new File(dstPath, fileName);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Long doInBackground(Void... params) {
        return download();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Two values are the (0, contentLength) pair from download(); getContentLength returns -1
        // when the server sends no length, which makes the bar indeterminate. One value is the
        // cumulative byte count.
        if (values.length > 1) {
            if (values[1] == -1) {
                progressBar.setIndeterminate(true);
            } else {
                progressBar.setMax(values[1]);
            }
        } else {
            progressBar.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Long aLong) {
        // Zero covers both an already complete file and a failed copy, so extraction starts only
        // when bytes were written in this run.
        if (aLong != 0) {
            statusText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            ZipExtractTask t = new ZipExtractTask(packageId, targetFile.getAbsolutePath(), CacheUtils.emotionDir, context, true);
            t.execute();
        }
    }

    private long download() {
        int total = 0;
        try {
            URLConnection connection = url.openConnection();
            int fileLength = connection.getContentLength();
            // A local file whose size equals the reported length counts as done, and the method
            // returns 0 without writing. With an unknown length (-1) this never matches.
            if (targetFile.exists() && fileLength == targetFile.length()) {
                return 0;
            }
            // download the file
            output = new ProgressOutputStream(targetFile);
            publishProgress(0, fileLength);
            total = copyStream(connection.getInputStream(), output);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
        }
        return (long) total;
    }

    /**
     * Counts bytes at the file layer: the BufferedOutputStream in copyStream hands it chunks of up
     * to 8 KB, so progress moves in steps such as 8192, 16384, then a final partial chunk.
     */
    private final class ProgressOutputStream extends FileOutputStream {
        public ProgressOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            super.write(buffer, byteOffset, byteCount);
            downloadedBytes += byteCount;
            publishProgress(downloadedBytes);
        }
    }

    /**
     * Closes both streams on every path. It returns the bytes copied, or zero after an IOException
     * so that a partial file is not treated as complete.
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
            total = 0;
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
}
