package com.example.administrator.mymuguapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.example.administrator.mymuguapplication.activity.Welcome;
import com.example.administrator.mymuguapplication.util.Constans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(AppRunner.class)
public class LaunchTest {
    @Test
    public void splashLeadsToTheHomeTabsFilledFromThePortal() {
        MainActivity main = AppHost.launch();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        // Order matters: each title is checked against the tab at the same position.
        String[] titles = {"推荐", "游戏", "分类", "礼包", "资讯"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        Fragment first = main.getSupportFragmentManager().getFragments().get(0);
        AppHost.idleUntil(() -> first.getView() != null && AppHost.texts(first.getView()).contains("欢乐斗牌"));
    }

    @Test
    public void aSplashImageThatDownloadsSlowlyIsStillKept() throws Exception {
        List<Runnable> downloads = new ArrayList<>();
        // Background tasks are collected instead of run, so the image download is still pending
        // when launch returns.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        AppHost.launch();
        // The image's download ends only after the home tabs are shown.
        assertEquals(1, downloads.size());
        // The held task runs on its own thread and is joined, so its background part has finished
        // before idling delivers its result.
        Thread download = new Thread(downloads.get(0));
        download.start();
        download.join();
        File kept = new File(Environment.getExternalStorageDirectory(), "Testimage");
        // list() is null while the folder is missing, so this waits for the folder and exactly one
        // saved file.
        AppHost.idleUntil(() -> kept.list() != null && kept.list().length == 1);
    }

    @Test
    public void withoutTheSplashImageThePortalStillLeadsToTheHomeTabs() {
        String welcome = Constans.welcome;
        Constans.welcome = Constans.IP + "/phone.php?s=/Phone/base/no_such_page.html";
        try {
            MainActivity main = AppHost.launch();
            assertEquals(5, ((TabLayout) main.findViewById(R.id.main_tab)).getTabCount());
        } finally {
            Constans.welcome = welcome;
        }
    }

    @Test
    public void withoutTheHomeDataTheSplashClosesWithAMessage() {
        String data = Constans.SHUJU;
        Constans.SHUJU = Constans.IP + "/phone.php?s=/phone/base/no_such_page.html";
        try {
            // Welcome is built directly here so the test can watch it finish instead of reaching
            // MainActivity.
            AppHost.bindDownloadService();
            Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
            AppHost.idleUntil(welcome::isFinishing);
            assertEquals("联网请求失败", ShadowToast.getTextOfLatestToast());
            // Null means the splash started no next screen after the failed request.
            assertNull(shadowOf(welcome).getNextStartedActivity());
        } finally {
            Constans.SHUJU = data;
        }
    }

    @Test
    public void theSearchHintsStopWhenTheMainScreenIsDestroyed() {
        AppHost.bindDownloadService();
        Intent next = AppHost.waitForStart(Robolectric.buildActivity(Welcome.class).setup().get());
        // Earlier tests may leave hint threads alive; removing this snapshot leaves only the
        // thread started by this setup.
        Set<Thread> before = hintThreads();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        Set<Thread> hints = hintThreads();
        hints.removeAll(before);
        assertEquals(1, hints.size());
        // Destroying the screen must end that thread, which is then polled until it is no longer
        // alive.
        main.pause().stop().destroy();
        Thread hint = hints.iterator().next();
        AppHost.idleUntil(() -> !hint.isAlive());
    }

    /** The threads that cycle the search box's hints (MainActivity.myThread). */
    private static Set<Thread> hintThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches the nested class by its binary name, MainActivity$myThread.
            if (thread.getClass().getName().equals(MainActivity.class.getName() + "$myThread")) {
                threads.add(thread);
            }
        }
        return threads;
    }
}
