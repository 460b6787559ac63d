/*
 * Drives the app's update check through the system property portal.version. Setting it to "2"
 * makes the portal report another version, and appVersionBack restores the value after each test.
 * prompt waits for a showing AlertDialog. After consent, awaitInstaller drains started intents
 * until one has ACTION_VIEW. That intent's content URI is queried for the file name and size, and
 * the size is compared with the bytes served at NEW_APP.
 */
package com.example.administrator.mymuguapplication.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The app's own update check at start (MainActivity, VERSION): when the portal has another version, UpdateManager
 * asks, and on consent DownloadDialog downloads the new package with its progress and hands it to the installer.
 */
@RunWith(AppRunner.class)
public class AppUpdateTest {
    private static final String NEW_APP = "/Uploads/app/app_2.apk";

    /**
     * The value is read when the test instance is built, before a test changes it. When it was
     * unset it is cleared rather than set, since System.setProperty rejects a null value.
     */
    private final String appVersion = System.getProperty("portal.version");

    @After
    public void appVersionBack() {
        if (appVersion == null) {
            System.clearProperty("portal.version");
        } else {
            System.setProperty("portal.version", appVersion);
        }
    }

    @Test
    public void anotherVersionOnThePortalIsDownloadedAndHandedToTheInstaller() throws Exception {
        GameDownloads.newProcess();
        System.setProperty("portal.version", "2");
        MainActivity main = AppHost.launch();
        AlertDialog prompt = prompt();
        assertEquals("发现新版本，是否立即更新？", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = awaitInstaller(main);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The cursor is closed by try-with-resources. moveToFirst puts it on the row whose display
        // name and size are checked.
        try (Cursor apk = main.getContentResolver().query(install.getData(), null, null, null, null)) {
            apk.moveToFirst();
            assertEquals("app_2.apk", apk.getString(apk.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(Downloads.fetch(NEW_APP).length, apk.getLong(apk.getColumnIndex(OpenableColumns.SIZE)));
        }
        // After the installer intent, the latest dialog is the progress dialog, not the prompt.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("已下载：100%", ((TextView) progress.findViewById(R.id.down_tv)).getText().toString());
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameVersionAsksNothing() throws Exception {
        AppHost.launch();
        // Without the property the versions match. The wait lets the portal's reply arrive before
        // the check that no dialog was ever shown.
        Downloads.awaitReplies();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterDownloadsNothing() throws Exception {
        System.setProperty("portal.version", "2");
        MainActivity main = AppHost.launch();
        AlertDialog prompt = prompt();
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idleUntil(() -> !prompt.isShowing());
        // The latest dialog is still the prompt, so no progress dialog opened after the negative
        // button.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertNull(startedWith(main, Intent.ACTION_VIEW));
    }

    /** Waits for the update prompt. */
    private static AlertDialog prompt() {
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the activity to start the installer and returns that intent. */
    private static Intent awaitInstaller(MainActivity main) {
        Intent[] install = new Intent[1];
        // The one-slot array carries the intent out of the lambda, which cannot assign a local.
        // Each poll consumes the intents it passes over.
        AppHost.idleUntil(() -> (install[0] = startedWith(main, Intent.ACTION_VIEW)) != null);
        return install[0];
    }

    /** The next activity started with that action, skipping others (such as the permission request). */
    private static Intent startedWith(MainActivity main, String action) {
        // getNextStartedActivity removes each intent it returns, so intents skipped here are gone
        // for later calls.
        for (Intent next = shadowOf(main).getNextStartedActivity(); next != null;
             next = shadowOf(main).getNextStartedActivity()) {
            if (action.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }
}
