package com.example.administrator.mymuguapplication.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.denglu.Logins;
import com.example.administrator.mymuguapplication.activity.myinfo.My_info;
import com.example.administrator.mymuguapplication.util.AESUtils;
import com.example.administrator.mymuguapplication.util.Base64;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.Md5;
import com.example.administrator.mymuguapplication.util.NoDoubleClickUtils;

import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Fresh accounts on the portal stand-in, registered as the registration screen sends them, and login through Logins. */
final class Accounts {
    static final String PASSWORD = "abc12345";

    private Accounts() {
    }

    /** A user name no test has used yet: a letter, then ten letters or digits. */
    static String freshName() {
        String time = Long.toString(System.nanoTime(), 36);
        return "t" + time.substring(Math.max(0, time.length() - 10));
    }

    /** A mobile number no test has used yet. */
    static String freshPhone() {
        return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
    }

    /** Registers a name with PASSWORD and no phone, as USER_ZHUCE is called by User_zhuce. */
    static String registerName() throws IOException {
        String name = freshName();
        String password = sent(PASSWORD);
        post(Constans.USER_ZHUCE, "account", name, "password", password, "email", "", "register_ip", "",
                "promote_id", "0", "promote_account", "自然注册", "register_way", "2",
                "vcode", new Md5().getMD5(name + password + "" + "" + "0" + "自然注册" + "2" + "MD5_SALT_PLACEHOLDER"));
        return name;
    }

    /** Registers a fresh phone number (the account name and the bound phone) with PASSWORD, as IPHONES is called. */
    static String registerPhone() throws IOException {
        String phone = freshPhone();
        post(Constans.IPHONE_YANZ, "phone", phone);
        String code = portal.Account.lastSmsCode(phone);
        String password = sent(PASSWORD);
        post(Constans.IPHONES, "phone", phone, "phonecode", code, "password", password, "email", "",
                "register_ip", "", "promote_id", "0", "promote_account", "自然注册", "register_way", "2",
                "vcode", new Md5().getMD5(phone + code + password + "" + "" + "0" + "自然注册" + "2"
                        + "MD5_SALT_PLACEHOLDER"));
        return phone;
    }

    /** Logs the account in from another device: its sign held by the app is no longer accepted. */
    static void loginElsewhere(String account, String plain) throws IOException {
        String password = sent(plain);
        post(Constans.LOGIN, "account", account, "password", password,
                "vcode", new Md5().getMD5(account + password + "MD5_SALT_PLACEHOLDER"));
    }

    /** Logs in on the Logins screen and returns the My_info it opens, once it shows the profile. */
    static My_info login(String account, String password) {
        Logins logins = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Logins.class));
        Intent next = submitLogin(logins, account, password);
        assertEquals(My_info.class.getName(), next.getComponent().getClassName());
        My_info info = AppHost.start(next);
        View profilePending = info.findViewById(R.id.my_see_info);
        AppHost.idleUntil(() -> profilePending.getVisibility() == View.GONE);
        return info;
    }

    /** Types the account and password into Logins, taps login and waits for the screen it opens. */
    static Intent submitLogin(Logins logins, String account, String password) {
        ((EditText) logins.findViewById(R.id.username)).setText(account);
        ((EditText) logins.findViewById(R.id.login_pwd)).setText(password);
        NoDoubleClickUtils.initLastClickTime();
        logins.findViewById(R.id.login_OK).performClick();
        return AppHost.waitForStart(logins);
    }

    /** Types the account and password into Logins, taps login and returns the toast it shows. */
    static String loginToast(Logins logins, String account, String password) {
        ((EditText) logins.findViewById(R.id.username)).setText(account);
        ((EditText) logins.findViewById(R.id.login_pwd)).setText(password);
        NoDoubleClickUtils.initLastClickTime();
        return toastOf(logins.findViewById(R.id.login_OK));
    }

    /** Taps the view and returns the toast that follows. */
    static String toastOf(View view) {
        ShadowToast.reset();
        view.performClick();
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the requests sent through okhttputils have been answered and their messages handled. */
    static void settle() {
        Dispatcher dispatcher = OkHttpUtils.getClient().dispatcher();
        AppHost.idleUntil(() -> dispatcher.runningCallsCount() == 0);
    }

    /** Types into a field the way a user does: it takes the focus, so the field before it loses it. */
    static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    /** Waits for the SMS code the portal sent to the phone. */
    static String smsCode(String phone) {
        AppHost.idleUntil(() -> portal.Account.lastSmsCode(phone) != null);
        return portal.Account.lastSmsCode(phone);
    }

    private static String sent(String plain) {
        return new Base64().getBase64(new AESUtils().encrypt(plain, "AES_KEY_16_CHARS"));
    }

    private static void post(String url, String... params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute().close();
    }
}
