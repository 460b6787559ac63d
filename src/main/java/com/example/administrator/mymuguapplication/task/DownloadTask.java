/*
 * Starts or resumes the download of one url into the file chosen by getFile. Bytes are written in
 * 8 KB chunks through a RandomAccessFile positioned at the length already saved. The outcome is a
 * YUtils status that onPostExecute turns into exactly one listener call. pauseDownload and
 * cancelDownload only set flags, and the copy loop checks them after each read, so stopping
 * happens between chunks.
 */
package com.example.administrator.mymuguapplication.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;

import com.example.administrator.mymuguapplication.util.YUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 断点续传下载：文件已存在时从它的长度处继续（Range 请求头）。
 * Runs one url in the background. About once a second it sends the "DownloadTask" broadcast
 * (bytes done, total, speed, percent) and calls listener.onProgress; start and the end result go
 * to the listener too. Everything the listener gets runs on the main thread.
 */
public class DownloadTask extends AsyncTask<String, Long, Integer> {

    private Context context;
    private DownloadService.DownloadCallback listener;
    /**
     * Volatile because they are set from the caller's thread and read by the background loop.
     */
    private volatile boolean isCanceled = false;
    private volatile boolean isPaused = false;

    public DownloadTask(Context context, DownloadService.DownloadCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 下载文件的保存位置：sdcard/mgw/ 加上地址最后一段。
     */
    public static File getFile(String url) {
        String fileName = url.substring(url.lastIndexOf("/"));
        String directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mgw/";
        return new File(directory + fileName);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected Integer doInBackground(String... params) {
        InputStream is = null;
        RandomAccessFile savedFile = null;
        HttpURLConnection connection = null;
        File file = null;
        try {
            long downloadedLength = 0;
            String downloadUrl = params[0];
            file = getFile(downloadUrl);
            if (file.exists()) {
                downloadedLength = file.length();
            } else {
                // Creates the directory on the first download. The file itself is created by the
                // RandomAccessFile below.
                file.getParentFile().mkdirs();
            }
            connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The Range header is sent only when something is saved, e.g. 1000000 saved bytes
            // gives "bytes=1000000-".
            if (downloadedLength > 0) {
                //跳过已经下载的字节
                connection.setRequestProperty("Range", "bytes=" + downloadedLength + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416) {
                //文件已经下载完整
                return YUtils.DOWNLOAD_TYPE_SUCCESS;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                //服务器不支持续传，从头下载
                downloadedLength = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                return YUtils.DOWNLOAD_TYPE_FAILED;
            }
            // For a 206 reply this is the remaining length, hence the sum below: 1000000 saved
            // plus 4000000 remaining gives a total of 5000000. An unknown length returns -1 and
            // ends as failed here.
            long contentLength = connection.getContentLength();
            if (contentLength <= 0) {
                return YUtils.DOWNLOAD_TYPE_FAILED;
            }
            long totalLength = downloadedLength + contentLength;
            is = connection.getInputStream();
            savedFile = new RandomAccessFile(file, "rw");
            // setLength drops anything past the resume point. After a 200 reply downloadedLength
            // is 0, so the old content is discarded and rewritten from the start.
            savedFile.setLength(downloadedLength);
            savedFile.seek(downloadedLength);
            byte[] b = new byte[8192];
            long lastTime = SystemClock.elapsedRealtime();
            long lastLength = downloadedLength;
            int len;
            while ((len = is.read(b)) != -1) {
                // The flags are checked only after a read returns, so a blocked read delays pause
                // or cancel until data arrives or the 10 s read timeout throws.
                if (isCanceled) {
                    return YUtils.DOWNLOAD_TYPE_CANCELED;
                } else if (isPaused) {
                    return YUtils.DOWNLOAD_TYPE_PAUSED;
                }
                savedFile.write(b, 0, len);
                downloadedLength += len;
                long now = SystemClock.elapsedRealtime();
                // Publishes about once a second, plus once on the final chunk so the last update
                // shows 100%.
                if (now - lastTime >= 1000 || downloadedLength == totalLength) {
                    //速度：这段时间内下载的字节数 / 秒
                    long speed = (downloadedLength - lastLength) * 1000 / Math.max(1, now - lastTime);
                    publishProgress(downloadedLength, totalLength, speed);
                    lastTime = now;
                    lastLength = downloadedLength;
                }
            }
            // A stream that ends short of totalLength falls through to FAILED. The file keeps what
            // was written, so the next start resumes from there.
            if (downloadedLength == totalLength) {
                return YUtils.DOWNLOAD_TYPE_SUCCESS;
            }
        } catch (Exception e) {
            // Any exception, timeouts included, ends as FAILED, unless a cancel is pending, in
            // which case onPostExecute reports a cancel.
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (savedFile != null) {
                    savedFile.close();
                }
                // The partial file is deleted only after it is closed, so the next start after a
                // cancel begins from zero.
                if (isCanceled && file != null) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return YUtils.DOWNLOAD_TYPE_FAILED;
    }

    /**
     * values: 已下载字节数, 总字节数, 速度（字节/秒）
     */
    @Override
    protected void onProgressUpdate(Long... values) {
        long downloadedLength = values[0];
        long totalLength = values[1];
        // totalLength is at least 1 here because contentLength was positive. For example, 2500000
        // of 5000000 gives 50, and the broadcast and the listener both get this same truncated
        // value.
        int progress = (int) (downloadedLength * 100 / totalLength);

        Intent intent = new Intent(YUtils.BROADCAST_DOWNLOAD);
        intent.putExtra(YUtils.BROADCAST_DOWNLOAD_STATE, YUtils.DOWNLOAD_TYPE_UPDATE);
        intent.putExtra(YUtils.BROADCAST_DOWNLOAD_LENGTH, downloadedLength);
        intent.putExtra(YUtils.BROADCAST_DOWNLOAD_TotalLENGTH, totalLength);
        intent.putExtra(YUtils.BROADCAST_DOWNLOAD_SPEED, values[2]);
        intent.putExtra(YUtils.BROADCAST_DOWNLOAD_PROGRESS, progress);
        context.sendBroadcast(intent);

        listener.onProgress(progress);
    }

    @Override
    protected void onPostExecute(Integer status) {
        //取消后文件已删除，无论下载停在哪里都按取消处理
        if (isCanceled) {
            status = YUtils.DOWNLOAD_TYPE_CANCELED;
        }
        switch (status) {
            case YUtils.DOWNLOAD_TYPE_SUCCESS:
                listener.onSuccess();
                break;
            case YUtils.DOWNLOAD_TYPE_PAUSED:
                listener.onPaused();
                break;
            case YUtils.DOWNLOAD_TYPE_CANCELED:
                listener.onCanceled();
                break;
            default:
                listener.onFailed();
                break;
        }
    }

    public void pauseDownload() {
        // The task then ends as PAUSED. An AsyncTask can execute only once, so resuming needs a
        // new DownloadTask, which DownloadService creates.
        isPaused = true;
    }

    public void cancelDownload() {
        isCanceled = true;
    }
}
