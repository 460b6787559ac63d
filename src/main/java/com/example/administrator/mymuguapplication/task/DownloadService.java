/*
 * Holds at most one DownloadTask and the url it is running, and forwards that task's callbacks
 * through listener to whichever DownloadCallback the bound screen registered. onBind hands out
 * DownloadBinder, whose methods start, pause and cancel the work. Every ending callback, pause
 * included, clears downloadTask, and that is what lets startDownload begin a new task.
 */
package com.example.administrator.mymuguapplication.task;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.event.GameInfoEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载服务：同一时间只下载一个文件，文件存到 sdcard/mgw/ 下。
 * Screens bind it and drive it through DownloadBinder; the running DownloadTask reports here and
 * the service passes each call on to the callback set last.
 */
public class DownloadService extends Service {

    private DownloadTask downloadTask;
    /**
     * Kept through a pause, when downloadTask is already null, so that cancelDownload can still
     * find the partial file. downloadEnd clears it.
     */
    private String downloadUrl;
    /**
     * May be null. Every forward checks it, so with no callback set the events are dropped, but
     * downloadEnd still runs on success, failure and cancel.
     */
    private DownloadCallback mCallback;
    private DownloadBinder mBinder = new DownloadBinder();

    /**
     * 下载回调，全部在主线程调用。onProgress 的参数是百分比 0-100。
     */
    public interface DownloadCallback {
        void onStart();

        void onProgress(int progress);

        void onSuccess();

        void onPaused();

        void onFailed();

        void onCanceled();
    }

    /**
     * Receives the task's calls. Success, failure and cancel end the download: the global slot
     * MainActivity.loadingGameId is freed and an empty list is posted, which every screen reads
     * as "nothing is downloading".
     */
    private DownloadCallback listener = new DownloadCallback() {
        @Override
        public void onStart() {
            if (mCallback != null) mCallback.onStart();
        }

        @Override
        public void onProgress(int progress) {
            if (mCallback != null) mCallback.onProgress(progress);
        }

        @Override
        public void onSuccess() {
            downloadTask = null;
            if (mCallback != null) mCallback.onSuccess();
            downloadEnd();
        }

        @Override
        public void onPaused() {
            //暂停保留已下载的文件，再次开始时续传
            downloadTask = null;
            // downloadEnd is not called on pause, so downloadUrl and MainActivity.loadingGameId
            // stay set.
            if (mCallback != null) mCallback.onPaused();
        }

        @Override
        public void onFailed() {
            downloadTask = null;
            if (mCallback != null) mCallback.onFailed();
            downloadEnd();
        }

        @Override
        public void onCanceled() {
            downloadTask = null;
            if (mCallback != null) mCallback.onCanceled();
            downloadEnd();
        }
    };

    private void downloadEnd() {
        downloadUrl = null;
        MainActivity.loadingGameId = null;
        // Because the post is sticky, subscribers that register later still receive this empty
        // list as the latest value.
        EventBus.getDefault().postSticky(new ArrayList<GameInfoEvent>());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class DownloadBinder extends Binder {

        /**
         * 开始（或继续）下载。已有任务在运行时不做处理。
         */
        public void startDownload(String url) {
            // The check is on the task, not the url. A paused download has no task, so starting it
            // again creates a new DownloadTask, which continues from the existing file's length.
            if (downloadTask == null) {
                downloadUrl = url;
                downloadTask = new DownloadTask(DownloadService.this, listener);
                downloadTask.execute(downloadUrl);
            }
        }

        public void pauseDownload() {
            if (downloadTask != null) {
                downloadTask.pauseDownload();
            }
        }

        /**
         * 取消下载并删除已下载的部分。暂停中的任务也可以取消。
         */
        public void cancelDownload() {
            if (downloadTask != null) {
                // A running task deletes its own file and reports onCanceled from onPostExecute.
                // The branch below covers a paused download, where no task exists, by deleting the
                // file and reporting directly.
                downloadTask.cancelDownload();
            } else if (downloadUrl != null) {
                File file = DownloadTask.getFile(downloadUrl);
                if (file.exists()) {
                    file.delete();
                }
                // Goes through listener rather than mCallback so that downloadEnd also runs.
                listener.onCanceled();
            }
        }

        /**
         * 只保存一个回调，后设置的替换先设置的。
         */
        public void setDownloadCallback(DownloadCallback callback) {
            mCallback = callback;
        }
    }
}
