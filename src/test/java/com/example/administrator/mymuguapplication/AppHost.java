package com.example.administrator.mymuguapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.mymuguapplication.activity.Welcome;
import com.example.administrator.mymuguapplication.task.DownloadService;
import com.example.administrator.mymuguapplication.util.AESUtils;
import com.example.administrator.mymuguapplication.util.Base64;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.Md5;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Runs the app as its host does: the stand-in portal server, the download service bound, Welcome into MainActivity. */
public final class AppHost {
    private AppHost() {
    }

    /** Creates DownloadService and answers every bindService for it with its binder, as the system would. */
    public static DownloadService bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(new Intent(app, DownloadService.class)));
        return service;
    }

    /** Launches Welcome, waits for it to start MainActivity and starts that with the intent it gave. */
    public static MainActivity launch() {
        bindDownloadService();
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Intent next = waitForStart(welcome);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Waits until the activity starts another one and returns that intent. */
    public static Intent waitForStart(Activity activity) {
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads), 15 s at most. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Registers a new account by name as User_zhuce does (POST USER_ZHUCE, password and vcode made the app's way) and
     * returns its name, which is fresh each call.
     */
    public static String register(String password) throws IOException {
        String account = "u" + Long.toString(Math.abs(System.nanoTime()), 36);
        String sent = new Base64().getBase64(new AESUtils().encrypt(password, "AES_KEY_16_CHARS"));
        String vcode = new Md5().getMD5(account + sent + "127.0.0.1" + "0" + "自然注册" + "2" + "MD5_SALT_PLACEHOLDER");
        JSONObject reply = post(Constans.USER_ZHUCE, new FormBody.Builder().add("account", account).add("password", sent)
                .add("email", "").add("register_ip", "127.0.0.1").add("promote_id", "0").add("promote_account", "自然注册")
                .add("vcode", vcode).add("register_way", "2").build());
        if (reply.getIntValue("status") != 1) {
            throw new AssertionError("register " + account + ": " + reply);
        }
        return account;
    }

    /**
     * Logs in as Logins does (POST LOGIN) and stores the account and the sign it gets in prefs "user" ("status" and
     * "msg"), as Logins does before it opens My_info.
     */
    public static void login(String account, String password) throws IOException {
        String sent = new Base64().getBase64(new AESUtils().encrypt(password, "AES_KEY_16_CHARS"));
        JSONObject reply = post(Constans.LOGIN, new FormBody.Builder().add("account", account).add("password", sent)
                .add("vcode", new Md5().getMD5(account + sent + "MD5_SALT_PLACEHOLDER")).build());
        if (reply.getIntValue("status") != 1) {
            throw new AssertionError("login " + account + ": " + reply);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("status", account).putString("msg", reply.getString("msg")).commit();
    }

    private static JSONObject post(String url, FormBody body) throws IOException {
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build())
                .execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** The texts of the visible TextViews under a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
