package com.example.administrator.mymuguapplication.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** What the user-centre tests share: opening a screen as My_info does, and reading lists, dialogs and toasts. */
final class UserCentre {
    static final String PASSWORD = "secret123";

    private UserCentre() {
    }

    /** A new account (no records of any kind), logged in. */
    static String newUser() throws Exception {
        String account = AppHost.register(PASSWORD);
        AppHost.login(account, PASSWORD);
        return account;
    }

    static void demoUser() throws Exception {
        AppHost.login("demo_user", "demo123456");
    }

    /** Starts a screen with the plain intent My_info starts it with. */
    static <T extends Activity> T open(Class<T> screen) {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the list has an adapter with that many rows. */
    static void awaitRows(ListView list, int count) {
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** The text of one view (by id) in each row the list's adapter draws. */
    static List<String> column(ListView list, int id) {
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Waits for a dialog and returns its message. */
    static String dialogMessage() {
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the action and waits for the toast it leads to. */
    static String toastAfter(Runnable action) {
        int shown = ShadowToast.shownToastCount();
        action.run();
        AppHost.idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** An epoch-seconds time as the lists show it. */
    static String day(long seconds) {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(seconds * 1000));
    }
}
