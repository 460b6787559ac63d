/*
 * Reads the app's own package info for its declared activities and builds an explicit intent for
 * each one, keyed by the class name. For each screen that needs input, it adds the extras it
 * expects, chosen by the simple class name after the last dot. Each activity is then driven
 * through Robolectric's full start-up with `setup()`, and its content frame is inspected. The
 * download service is bound once, before any activity is built. MainActivity's extra is fetched
 * live over HTTP from Constans.SHUJU, so that URL must answer while the test runs.
 */
package com.example.administrator.mymuguapplication;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.example.administrator.mymuguapplication.util.Constans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Every Activity in the manifest, started with the extras its callers give, creates its screen. */
@RunWith(AppRunner.class)
public class ScreensTest {
    @Test
    public void everyScreenOpens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Done once, before the loop, so every activity below is created with the service already
        // bound.
        AppHost.bindDownloadService();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().setClassName(app, info.name);
            // Keeps what follows the last dot, e.g. "x.y.MainActivity" gives "MainActivity"; a
            // name with no dot gives -1 + 1 = 0, so the whole name is kept.
            String name = info.name.substring(info.name.lastIndexOf('.') + 1);
            switch (name) {
                case "MainActivity":
                    // `execute()` blocks until the response arrives, and `string()` reads the
                    // whole body, so a network failure throws here and fails the test before
                    // MainActivity is built.
                    intent.putExtra("myimages", new OkHttpClient().newCall(
                            new Request.Builder().url(Constans.SHUJU).build()).execute().body().string());
                    break;
                case "All_data_computer":
                case "Zhixun_xiang":
                case "Genceter_zhan_message":
                    // The three screens share the key, but All_data_computer gets "101" and the
                    // other two get "1".
                    intent.putExtra("game_id", name.equals("All_data_computer") ? "101" : "1");
                    break;
                case "ClassifyActivity":
                    intent.putExtra("type", "角色扮演");
                    break;
                case "Image_big":
                    intent.putExtra("isSingle", false).putExtra("position", 0).putStringArrayListExtra("list",
                            new ArrayList<>(Arrays.asList("/Uploads/Picture/shot/101_1.png")));
                    break;
                case "Adapter_xiang":
                    intent.putExtra("data", Constans.ZHIXUN_XIANGQING);
                    break;
                case "Update_iphone":
                    intent.putExtra("myiphone", "13800000000");
                    break;
                // Any other activity is started with a bare intent carrying no extras.
                default:
            }
            // `asSubclass` throws ClassCastException if a manifest entry is not an Activity;
            // `setup()` runs create, start, post-create, resume and makes it visible.
            Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(info.name).asSubclass(Activity.class), intent).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // A child under android.R.id.content means `setContentView` placed a layout; the name
            // in the message identifies which screen failed.
            assertTrue(name + " shows its screen", content.getChildCount() > 0);
        }
    }
}
