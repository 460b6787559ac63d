/*
 * Drives the download manager screen in Robolectric through its two lists. The downloading list is
 * fed by a download started and paused from the home tab's list. The finished list is built from
 * apk files written into the download folder before the screen opens. Each test starts from reset
 * process-wide state and finds rows by their shown game name, not by position. Clicks are checked
 * through button states, files on disk, started intents and the shown counts.
 */
package com.example.administrator.mymuguapplication.download;

import static com.example.administrator.mymuguapplication.download.GameDownloads.assertShown;
import static com.example.administrator.mymuguapplication.download.GameDownloads.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.xiazai.Xiazai;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The download manager (Xiazai, the top bar's download icon): the downloading list and the finished list. */
@RunWith(AppRunner.class)
public class DownloadManagerTest {
    /**
     * The saved file takes each path's last segment, so these two games end up as xiangqi.apk and
     * tantiao.apk in the download folder.
     */
    private static final String CHESS = "/Uploads/Android/xiangqi.apk";
    private static final String BALL = "/Uploads/Android/tantiao.apk";

    @Before
    public void newProcess() {
        // Clears the static state an earlier test may have left: the download slot, sticky events,
        // stored progress and FileProvider's cached roots.
        GameDownloads.newProcess();
    }

    private static Xiazai openManager() {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Xiazai.class));
    }

    /** The finished list's row that shows this game's name. */
    private static View finishedRow(ListView finished, String game) {
        // A one-element array lets the polling lambda hand the found row back, since a lambda
        // cannot assign a local variable.
        View[] row = new View[1];
        // Only rows currently attached as children are searched, not every adapter item, so the
        // call waits until the row is laid out.
        AppHost.idleUntil(() -> {
            for (int i = 0; i < finished.getChildCount(); i++) {
                TextView name = finished.getChildAt(i).findViewById(R.id.download_game_name);
                if (game.equals(name.getText().toString())) {
                    row[0] = finished.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    @Test
    public void theDownloadingListPausesResumesAndDeletesTheDownload() throws Exception {
        ListView list = GameDownloads.homeTab(AppHost.launch()).findViewById(R.id.recommendListView);
        // From here AsyncTask work queues in tasks instead of running, so the test decides when a
        // download's background part runs.
        GameDownloads.HeldTasks tasks = GameDownloads.hold();
        // The second click lands while the first click's task is still queued; running that task
        // afterwards leaves the download paused, as the manager then shows.
        GameDownloads.rowButton(list, "弹跳小球").performClick();
        GameDownloads.rowButton(list, "弹跳小球").performClick();
        tasks.runNext();
        // The condition is already true, so the call serves only for its idling, letting the
        // task's results reach the main thread.
        AppHost.idleUntil(() -> true);

        RecyclerView downloading = openManager().findViewById(R.id.id_recyclerview_horizontal);
        AppHost.idleUntil(() -> downloading.getChildCount() == 1);
        assertEquals(Arrays.asList("弹跳小球", "删除"), AppHost.texts(downloading.getChildAt(0)));
        // State 2 is paused, as GameDownloads.assertShown lists it.
        assertShown(2, "继续", downloading.getChildAt(0).findViewById(R.id.download_game_install));
        // Resuming shows state 1 at 0% and queues exactly one new task, because runNext already
        // removed the earlier one.
        downloading.getChildAt(0).findViewById(R.id.download_game_install).performClick();
        AppHost.idleUntil(() -> true);
        assertShown(1, "0%", downloading.getChildAt(0).findViewById(R.id.download_game_install));
        assertEquals(1, tasks.count());
        // Pausing again before the new task runs means its run also ends in state 2.
        downloading.getChildAt(0).findViewById(R.id.download_game_install).performClick();
        tasks.runNext();
        AppHost.idleUntil(() -> true);
        assertShown(2, "继续", downloading.getChildAt(0).findViewById(R.id.download_game_install));

        // Deleting removes the row and the partial file, and the same game's home list button goes
        // back to state 0.
        downloading.getChildAt(0).findViewById(R.id.download_game_delete).performClick();
        AppHost.idleUntil(() -> downloading.getChildCount() == 0);
        assertFalse(saved(BALL).exists());
        assertShown(0, "下载", GameDownloads.rowButton(list, "弹跳小球"));
    }

    @Test
    public void theFinishedListShowsTheApksInMgwAndInstallsOrOpensThem() throws Exception {
        Downloads.finished(CHESS);
        Downloads.finished(BALL);
        Xiazai manager = openManager();
        ListView finished = manager.findViewById(R.id.down_ok);
        View chess = finishedRow(finished, "象棋大师");
        // Texts in row order: name, size split over two views, version label and value, then the
        // two action labels.
        assertEquals(Arrays.asList("象棋大师", "0.29", "MB", "版本：", "1.3.0", "安装", "删除"), AppHost.texts(chess));
        assertEquals(Arrays.asList("弹跳小球", "0.31", "MB", "版本：", "1.0.6", "安装", "删除"),
                AppHost.texts(finishedRow(finished, "弹跳小球")));
        assertNotNull(((ImageView) chess.findViewById(R.id.download_game_imag)).getDrawable());
        // The finished count matches the two files written above.
        assertEquals("2", ((TextView) manager.findViewById(R.id.down_ok_num)).getText().toString());

        StrictMode.enableDeathOnFileUriExposure();
        try {
            chess.findViewById(R.id.download_game_do).performClick();
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
        // The install request is ACTION_VIEW with the apk MIME type and read permission granted to
        // the receiver.
        Intent install = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The app's content resolver must report the saved file's name and exact byte size for
        // this URI, which ties it to the file on disk.
        try (Cursor apk = manager.getContentResolver().query(install.getData(), null, null, null, null)) {
            apk.moveToFirst();
            assertEquals("xiangqi.apk", apk.getString(apk.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(saved(CHESS).length(), apk.getLong(apk.getColumnIndex(OpenableColumns.SIZE)));
        }

        String game = "com.example.games.xiangqi.mgw";
        Downloads.installed(game, "1.3.0", saved(CHESS));
        ComponentName launcher = new ComponentName(game, game + ".MainActivity");
        // The launcher activity with a MAIN/LAUNCHER filter lets the package manager resolve a
        // launch intent for the installed package.
        shadowOf(manager.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(manager.getPackageManager()).addIntentFilterForActivity(launcher, main);
        // A new screen is opened after the package is registered at the row's version 1.3.0; its
        // button then shows 打开 and starts that launcher.
        Xiazai again = openManager();
        View open = finishedRow(again.findViewById(R.id.down_ok), "象棋大师").findViewById(R.id.download_game_do);
        assertEquals("打开", ((TextView) open).getText().toString());
        open.performClick();
        assertEquals(launcher, shadowOf(again).getNextStartedActivity().getComponent());
    }

    @Test
    public void deleteDropsOneFinishedGameAndClearEmptiesTheList() throws Exception {
        Downloads.finished(CHESS);
        Downloads.finished(BALL);
        Xiazai manager = openManager();
        ListView finished = manager.findViewById(R.id.down_ok);
        TextView count = manager.findViewById(R.id.down_ok_num);
        // Here item_btn acts as the row's delete: the row and its file go, leaving the other game
        // as the only row and the count at 1.
        finishedRow(finished, "象棋大师").findViewById(R.id.item_btn).performClick();
        AppHost.idleUntil(() -> finished.getChildCount() == 1);
        assertFalse(saved(CHESS).exists());
        assertEquals("弹跳小球", ((TextView) finished.getChildAt(0).findViewById(R.id.download_game_name)).getText().toString());
        assertEquals("1", count.getText().toString());

        // Clearing empties the list and sets the count to 0.
        manager.findViewById(R.id.down_clear).performClick();
        AppHost.idleUntil(() -> finished.getChildCount() == 0);
        assertEquals("0", count.getText().toString());
    }
}
