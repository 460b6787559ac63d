package com.example.administrator.mymuguapplication.download;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.computer.xaingqing.All_data_computer;
import com.example.administrator.mymuguapplication.adapter.HotGameAdapter;
import com.example.administrator.mymuguapplication.adapter.RankGameAdapter;
import com.example.administrator.mymuguapplication.adapter.xiazai.Down_adapter;
import com.example.administrator.mymuguapplication.bean.Main_computer_bean;
import com.example.administrator.mymuguapplication.task.DownloadProgressButton;
import com.example.administrator.mymuguapplication.util.RecycleViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.Executor;

/** What the download-button tests share: the state a new app process starts with, held download tasks, the buttons. */
final class GameDownloads {
    private GameDownloads() {
    }

    /** No game holds the download slot, no download list was posted and no progress was reported, as in a new app. */
    static void newProcess() {
        MainActivity.loadingGameId = null;
        EventBus.getDefault().removeAllStickyEvents();
        HotGameAdapter.lastProgress = 0;
        RecycleViewAdapter.lastProgress = 0;
        RankGameAdapter.lastProgress = 0;
        Down_adapter.lastProgress = 0;
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The download tasks the app starts from now on wait here until the test runs them. */
    static final class HeldTasks implements Executor {
        private final Deque<Runnable> waiting = new ArrayDeque<>();

        @Override
        public synchronized void execute(Runnable task) {
            waiting.add(task);
        }

        synchronized int count() {
            return waiting.size();
        }

        /** Runs the oldest waiting task's background work to its end; its results reach the main thread on idle. */
        void runNext() throws InterruptedException {
            Runnable task;
            synchronized (this) {
                task = waiting.remove();
            }
            Thread thread = new Thread(task, "download");
            thread.start();
            thread.join();
        }
    }

    static HeldTasks hold() {
        HeldTasks tasks = new HeldTasks();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        return tasks;
    }

    /** The text the button draws, such as "35%" or "继续". */
    static String label(DownloadProgressButton button) {
        try {
            Field text = DownloadProgressButton.class.getDeclaredField("mCurrentText");
            text.setAccessible(true);
            return String.valueOf(text.get(button));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The button is in this state (0 ready, 1 downloading, 2 paused, 3 done) and draws this text. */
    static void assertShown(int state, String text, DownloadProgressButton button) {
        assertShown("", state, text, button);
    }

    static void assertShown(String what, int state, String text, DownloadProgressButton button) {
        assertEquals(what, state + " " + text, button.getState() + " " + label(button));
    }

    /** The first tab of the main screen (recommended games), once its lists are made. */
    static View homeTab(MainActivity main) {
        Fragment tab = main.getSupportFragmentManager().getFragments().get(0);
        AppHost.idleUntil(() -> tab.getView() != null);
        return tab.getView();
    }

    /** The download button in the list row of this game (id game_name), the list scrolled to it and laid out. */
    static DownloadProgressButton rowButton(ListView list, String game) {
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (game.equals(((Main_computer_bean.HotBean) list.getAdapter().getItem(i)).getGame_name())) {
                list.setSelection(i);
            }
        }
        DownloadProgressButton[] found = new DownloadProgressButton[1];
        AppHost.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (game.equals(((TextView) row.findViewById(R.id.game_name)).getText().toString())) {
                    found[0] = row.findViewById(R.id.xiazai_computer);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The download button of the grid tile that shows this game's name. */
    static DownloadProgressButton tileButton(ViewGroup grid, String game) {
        DownloadProgressButton[] found = new DownloadProgressButton[1];
        AppHost.idleUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View tile = grid.getChildAt(i);
                if (game.equals(((TextView) tile.findViewById(R.id.rec_newgame_recycle_name)).getText().toString())) {
                    found[0] = tile.findViewById(R.id.rec_newgame_recycle_bt);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A game's detail page, opened as a list row opens it, once its details arrived and its button is set up. */
    static All_data_computer detailPage(String gameId) {
        All_data_computer page = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), All_data_computer.class)
                .putExtra("game_id", gameId));
        Downloads.awaitReplies();
        AppHost.idleUntil(() -> page.findViewById(R.id.down_computer).hasOnClickListeners());
        return page;
    }

    /** Clicks and returns the toast the click shows, or null. */
    static String toastOf(View button) {
        int before = ShadowToast.shownToastCount();
        button.performClick();
        AppHost.idleUntil(() -> true);
        return ShadowToast.shownToastCount() > before ? ShadowToast.getTextOfLatestToast() : null;
    }

    /** Where a download path ends up: <external storage>/mgw/ and the path's last segment. */
    static File saved(String downloadPath) {
        return new File(Downloads.folder(), downloadPath.substring(downloadPath.lastIndexOf('/') + 1));
    }

    static void waitForSlotFree() {
        AppHost.idleUntil(() -> MainActivity.loadingGameId == null);
    }
}
