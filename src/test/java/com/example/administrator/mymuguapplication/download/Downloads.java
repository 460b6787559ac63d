package com.example.administrator.mymuguapplication.download;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.util.Constans;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the download tests share: files from the stand-in portal, the download folder, installed games. */
final class Downloads {
    private Downloads() {
    }

    /** Where the app keeps downloads: <external storage>/mgw/. */
    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "mgw");
    }

    /** A file as the portal serves it at that path. */
    static byte[] fetch(String path) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(Constans.IP + path).build())
                .execute()) {
            return response.body().bytes();
        }
    }

    /** Puts the game's file from the portal into the download folder, as a finished download, and returns it. */
    static File finished(String path) throws IOException {
        folder().mkdirs();
        File file = new File(folder(), path.substring(path.lastIndexOf('/') + 1));
        Files.write(file.toPath(), fetch(path));
        return file;
    }

    /** Registers the package as installed from that file, at that version. */
    static void installed(String packageName, String versionName, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        packages.setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
    }

    /** Waits until every request the app sent is answered and its answer handled on the main thread. */
    static void awaitReplies() {
        Dispatcher dispatcher = OkHttpUtils.getClient().dispatcher();
        AppHost.idleUntil(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the file holds exactly the content the portal serves at that path. */
    static void awaitDownloaded(File file, String path) throws IOException {
        byte[] content = fetch(path);
        AppHost.idleUntil(() -> file.length() == content.length);
        if (!Arrays.equals(content, Files.readAllBytes(file.toPath()))) {
            throw new AssertionError(file + " differs from " + path);
        }
    }

    /** The game's download count as its detail page shows it ("N次下载"). */
    static String downloads(String gameId) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(Constans.YOUXIXIANGQING)
                .post(new FormBody.Builder().add("id", gameId).build()).build()).execute()) {
            return JSON.parseObject(response.body().string()).getJSONArray("game_details").getJSONObject(0)
                    .getString("game_count");
        }
    }
}
