/*
 * Tests DownloadProgressButton on the home tab's rows and tiles, the ranking screen and a detail
 * page. GameDownloads.hold keeps started download tasks, so a test runs them one step at a time
 * with runNext and checks the button's state and label in between. waitForSlotFree waits until the
 * one download slot is released. Saved files are found through saved(path) and compared with
 * Downloads.fetch. Other tests cover labels for installed games and check that list screens and
 * main tabs leave no extra receivers for the "DownloadTask" broadcast.
 */
package com.example.administrator.mymuguapplication.download;

import static com.example.administrator.mymuguapplication.download.GameDownloads.assertShown;
import static com.example.administrator.mymuguapplication.download.GameDownloads.label;
import static com.example.administrator.mymuguapplication.download.GameDownloads.rowButton;
import static com.example.administrator.mymuguapplication.download.GameDownloads.saved;
import static com.example.administrator.mymuguapplication.download.GameDownloads.tileButton;
import static com.example.administrator.mymuguapplication.download.GameDownloads.toastOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.ClassifyActivity;
import com.example.administrator.mymuguapplication.activity.computer.Biwan;
import com.example.administrator.mymuguapplication.activity.computer.Hots;
import com.example.administrator.mymuguapplication.activity.computer.Netcomputer;
import com.example.administrator.mymuguapplication.activity.computer.Paihang;
import com.example.administrator.mymuguapplication.activity.xiazai.Xiazai;
import com.example.administrator.mymuguapplication.task.DownloadProgressButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Supplier;

/** A game's download button (list rows, grid tiles, rank rows, the detail page) and the rules downloads keep. */
@RunWith(AppRunner.class)
public class DownloadButtonTest {
    private static final String CHESS = "/Uploads/Android/xiangqi.apk";
    private static final String BALL = "/Uploads/Android/tantiao.apk";
    private static final String CARDS = "/Uploads/Android/douniu.apk";
    private static final String BUSY = "有任务正在下载,请稍等!";

    @Before
    public void newProcess() {
        GameDownloads.newProcess();
    }

    @Test
    public void aRowDownloadShowsItsProgressPausesResumesAndEndsAsTheFileInMgw() throws Exception {
        ListView list = GameDownloads.homeTab(AppHost.launch()).findViewById(R.id.recommendListView);
        GameDownloads.HeldTasks tasks = GameDownloads.hold();
        rowButton(list, "象棋大师").performClick();
        // An always-true condition serves as a single idle step that lets pending work run before
        // the check.
        AppHost.idleUntil(() -> true);
        // With the task held and not yet run, the first click leaves the button in state 1 at 0%.
        assertShown(1, "0%", rowButton(list, "象棋大师"));

        // The second click pauses the download. Running the held task lets it stop, giving state 2
        // and the continue label.
        rowButton(list, "象棋大师").performClick();
        tasks.runNext();
        AppHost.idleUntil(() -> true);
        assertShown(2, "继续", rowButton(list, "象棋大师"));

        // The third click resumes: the state is 1 again before the new held task runs and
        // completes the file.
        rowButton(list, "象棋大师").performClick();
        AppHost.idleUntil(() -> true);
        assertEquals(1, rowButton(list, "象棋大师").getState());
        tasks.runNext();
        GameDownloads.waitForSlotFree();
        assertArrayEquals(Downloads.fetch(CHESS), Files.readAllBytes(saved(CHESS).toPath()));
    }

    @Test
    public void progressSentThroughTheMainScreenShowsOnTheButtonItListensTo() {
        MainActivity main = AppHost.launch();
        // The binder must be set before the button is registered and 40 is sent through
        // sendHandle.
        AppHost.idleUntil(() -> MainActivity.downloadBinder != null);
        // A standalone button with no attributes is used, so its label reflects only what
        // sendHandle delivers.
        DownloadProgressButton button = new DownloadProgressButton(main, null);
        MainActivity.progressListener(button);
        MainActivity.sendHandle(1, 40);
        AppHost.idleUntil(() -> true);
        assertEquals("40%", label(button));
    }

    @Test
    public void gridTilesRankRowsAndTheDetailPagePauseResumeAndDownloadTheirGame() throws Exception {
        View home = GameDownloads.homeTab(AppHost.launch());
        Paihang ranking = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Paihang.class));
        GameDownloads.HeldTasks tasks = GameDownloads.hold();
        // Suppliers look the button up again on each use, because rows and tiles can be rebuilt
        // between clicks.
        pauseResumeAndFinish(tasks, () -> tileButton(home.findViewById(R.id.rec_newgame_recycle), "欢乐斗牌"), CARDS);
        pauseResumeAndFinish(tasks, () -> rowButton(ranking.findViewById(R.id.lv_ranking), "象棋大师"), CHESS);
        View page = GameDownloads.detailPage("122").findViewById(R.id.down_computer);
        pauseResumeAndFinish(tasks, () -> (DownloadProgressButton) page, BALL);
    }

    /**
     * Starts, pauses, lets the held task stop, expects state 2, resumes, and expects exactly one
     * held task. It then runs that task and compares bytes. The path is each assertion's message,
     * so a failure names the file.
     */
    private static void pauseResumeAndFinish(GameDownloads.HeldTasks tasks, Supplier<DownloadProgressButton> button,
                                             String path) throws Exception {
        button.get().performClick();
        AppHost.idleUntil(() -> true);
        button.get().performClick();
        tasks.runNext();
        AppHost.idleUntil(() -> true);
        assertShown(path, 2, "继续", button.get());
        button.get().performClick();
        assertEquals(path, 1, tasks.count());
        tasks.runNext();
        GameDownloads.waitForSlotFree();
        assertArrayEquals(path, Downloads.fetch(path), Files.readAllBytes(saved(path).toPath()));
    }

    @Test
    public void oneGameDownloadsAtATimeAndTheNextStartsAtZeroOnceItIsDone() throws Exception {
        View home = GameDownloads.homeTab(AppHost.launch());
        ListView list = home.findViewById(R.id.recommendListView);
        RecyclerView grid = home.findViewById(R.id.rec_newgame_recycle);
        GameDownloads.HeldTasks tasks = GameDownloads.hold();
        rowButton(list, "象棋大师").performClick();
        // While one download is running, other rows and tiles toast BUSY and the detail page
        // toasts its own message.
        assertEquals(BUSY, toastOf(rowButton(list, "弹跳小球")));
        assertEquals(BUSY, toastOf(tileButton(grid, "欢乐斗牌")));
        assertEquals("您已有任务在进行，请等待完成...",
                toastOf(GameDownloads.detailPage("122").findViewById(R.id.down_computer)));

        // A paused download still holds the slot. Another game gets BUSY, and no task is queued.
        rowButton(list, "象棋大师").performClick();
        tasks.runNext();
        AppHost.idleUntil(() -> true);
        assertEquals(BUSY, toastOf(rowButton(list, "弹跳小球")));
        assertEquals(0, tasks.count());

        rowButton(list, "象棋大师").performClick();
        tasks.runNext();
        GameDownloads.waitForSlotFree();
        // The refused clicks left no file for the ball game.
        assertFalse(saved(BALL).exists());
        rowButton(list, "弹跳小球").performClick();
        AppHost.idleUntil(() -> true);
        // Once the slot is free, the next game starts at state 1 with 0%.
        assertShown(1, "0%", rowButton(list, "弹跳小球"));
        tasks.runNext();
        GameDownloads.waitForSlotFree();
        assertArrayEquals(Downloads.fetch(BALL), Files.readAllBytes(saved(BALL).toPath()));
        tileButton(grid, "欢乐斗牌").performClick();
        AppHost.idleUntil(() -> true);
        assertEquals("0%", label(tileButton(grid, "欢乐斗牌")));
        tasks.runNext();
        GameDownloads.waitForSlotFree();
        // After the card game finishes, its tile is back at state 0 with the download label.
        assertShown(0, "下载", tileButton(grid, "欢乐斗牌"));
    }

    @Test
    public void aFailedOrCancelledDownloadFreesTheSlot() throws Exception {
        ListView list = GameDownloads.homeTab(AppHost.launch()).findViewById(R.id.recommendListView);
        GameDownloads.HeldTasks tasks = GameDownloads.hold();
        File folder = Downloads.folder();
        // A plain file is written at the download folder's path, so the download cannot use that
        // folder. The button then returns to state 0 and the slot is freed.
        folder.getParentFile().mkdirs();
        Files.write(folder.toPath(), new byte[]{1});
        View page = GameDownloads.detailPage("122").findViewById(R.id.down_computer);
        page.performClick();
        tasks.runNext();
        GameDownloads.waitForSlotFree();
        assertShown(0, "下载", rowButton(list, "弹跳小球"));

        // With that file removed, the same detail page starts one task that completes.
        folder.delete();
        page.performClick();
        assertEquals(1, tasks.count());
        tasks.runNext();
        GameDownloads.waitForSlotFree();
        assertArrayEquals(Downloads.fetch(BALL), Files.readAllBytes(saved(BALL).toPath()));

        rowButton(list, "象棋大师").performClick();
        Xiazai manager = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Xiazai.class));
        RecyclerView downloading = manager.findViewById(R.id.id_recyclerview_horizontal);
        AppHost.idleUntil(() -> downloading.getChildCount() == 1);
        // Deleting the one running item in Xiazai's downloading list ends it without a file. The
        // row returns to state 0, and a new game can queue a task.
        downloading.getChildAt(0).findViewById(R.id.download_game_delete).performClick();
        tasks.runNext();
        GameDownloads.waitForSlotFree();
        AppHost.idleUntil(() -> downloading.getChildCount() == 0);
        assertFalse(saved(CHESS).exists());
        assertShown(0, "下载", rowButton(list, "象棋大师"));
        rowButton(list, "忍者跑酷").performClick();
        assertEquals(1, tasks.count());
    }

    @Test
    public void aDownloadContinuesThePartialFileOnDisk() throws Exception {
        ListView list = GameDownloads.homeTab(AppHost.launch()).findViewById(R.id.recommendListView);
        GameDownloads.HeldTasks tasks = GameDownloads.hold();
        // The marked half written first must survive, with the served bytes appended from that
        // offset.
        byte[] partial = partial(CHESS);
        rowButton(list, "象棋大师").performClick();
        tasks.runNext();
        GameDownloads.waitForSlotFree();
        assertArrayEquals(continued(partial, Downloads.fetch(CHESS)), Files.readAllBytes(saved(CHESS).toPath()));

        // The ball download is started and paused, and then its file is overwritten with a marked
        // half, so resuming continues from there.
        rowButton(list, "弹跳小球").performClick();
        rowButton(list, "弹跳小球").performClick();
        tasks.runNext();
        AppHost.idleUntil(() -> true);
        partial = partial(BALL);
        // Game 122 is the ball game, so its detail page shows the same paused state.
        DownloadProgressButton page = GameDownloads.detailPage("122").findViewById(R.id.down_computer);
        assertShown(2, "继续", page);
        page.performClick();
        tasks.runNext();
        GameDownloads.waitForSlotFree();
        assertArrayEquals(continued(partial, Downloads.fetch(BALL)), Files.readAllBytes(saved(BALL).toPath()));
    }

    @Test
    public void gamesUninstalledSinceShowTheDownloadColourOnceTheListsRedraw() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        installed(packages, "com.example.games.xiangqi.mgw", "象棋大师");
        installed(packages, "com.example.games.douniu.mgw", "欢乐斗牌");
        View home = GameDownloads.homeTab(AppHost.launch());
        ListView list = home.findViewById(R.id.recommendListView);
        RecyclerView grid = home.findViewById(R.id.rec_newgame_recycle);
        ListView ranking = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Paihang.class))
                .findViewById(R.id.lv_ranking);
        GameDownloads.hold();
        // Installed games show the open label in rows, tiles and the ranking list.
        assertEquals("打开", label(rowButton(list, "象棋大师")));
        assertEquals("打开", label(tileButton(grid, "欢乐斗牌")));
        assertEquals("打开", label(rowButton(ranking, "象棋大师")));

        // After the packages are removed, one click makes the lists redraw, and all three buttons
        // take the download colour.
        packages.deletePackage("com.example.games.xiangqi.mgw");
        packages.deletePackage("com.example.games.douniu.mgw");
        rowButton(list, "象棋大师").performClick();
        AppHost.idleUntil(() -> true);
        int download = Color.parseColor("#0ECDAC");
        assertEquals(download, coverColour(rowButton(list, "象棋大师")));
        assertEquals(download, coverColour(tileButton(grid, "欢乐斗牌")));
        assertEquals(download, coverColour(rowButton(ranking, "象棋大师")));
    }

    /** Installs a package whose app label is the game's name, which is how the lists find installed games. */
    private static void installed(ShadowPackageManager packages, String packageName, String label) {
        PackageInfo game = new PackageInfo();
        game.packageName = packageName;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = packageName;
        // With nonLocalizedLabel set, loadLabel returns the game name without resources.
        game.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(game);
    }

    private static int coverColour(DownloadProgressButton button) throws ReflectiveOperationException {
        // The private field is read by reflection, so its name must match the one in
        // DownloadProgressButton.
        Field colour = DownloadProgressButton.class.getDeclaredField("mTextCoverColor");
        colour.setAccessible(true);
        return colour.getInt(button);
    }

    @Test
    public void aClosedListScreenLeavesNoProgressReceiverBehind() {
        MainActivity main = AppHost.launch();
        Downloads.awaitReplies();
        // The baseline is taken after replies arrive. Each screen must add a receiver while open
        // and drop back to the baseline once destroyed.
        int receivers = progressReceivers();
        openAndClose(Paihang.class, new Intent(main, Paihang.class), receivers);
        openAndClose(Hots.class, new Intent(main, Hots.class), receivers);
        openAndClose(Biwan.class, new Intent(main, Biwan.class), receivers);
        openAndClose(Netcomputer.class, new Intent(main, Netcomputer.class), receivers);
        openAndClose(ClassifyActivity.class, new Intent(main, ClassifyActivity.class).putExtra("type", "角色扮演"),
                receivers);
    }

    private static void openAndClose(Class<? extends Activity> screen, Intent intent, int receivers) {
        // setup drives the activity to resumed. Pause, stop and destroy then run in lifecycle
        // order before the count is checked.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        AppHost.idleUntil(() -> progressReceivers() > receivers);
        controller.pause().stop().destroy();
        assertEquals(screen.getSimpleName(), receivers, progressReceivers());
    }

    @Test
    public void mainTabsLeftAndShownAgainKeepOneSetOfProgressReceivers() {
        MainActivity main = AppHost.launch();
        GameDownloads.homeTab(main);
        Downloads.awaitReplies();
        int receivers = progressReceivers();
        ViewPager tabs = main.findViewById(R.id.main_viewpager);
        // Moves to tab 4 and back without smooth scrolling. The home fragment is found by
        // FragmentPagerAdapter's tag, "android:switcher:<pager id>:<position>".
        tabs.setCurrentItem(4, false);
        AppHost.idleUntil(() -> true);
        tabs.setCurrentItem(0, false);
        Fragment home = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":0");
        AppHost.idleUntil(() -> home.getView() != null);
        Downloads.awaitReplies();
        assertEquals(receivers, progressReceivers());
    }

    /** The receivers that hear the download service's progress broadcasts. */
    private static int progressReceivers() {
        // Counts the application's receivers that match an intent whose action is "DownloadTask".
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("DownloadTask")).size();
    }

    /** Writes the first half of the file (marked bytes, not the served ones) where the download keeps it. */
    private static byte[] partial(String path) throws Exception {
        // Integer division: a 1001-byte file gives 500 bytes of '#'.
        byte[] half = new byte[Downloads.fetch(path).length / 2];
        Arrays.fill(half, (byte) '#');
        saved(path).getParentFile().mkdirs();
        Files.write(saved(path).toPath(), half);
        return half;
    }

    /**
     * Joins the partial bytes with the served bytes from offset partial.length. For a 1001-byte
     * file and 500 marked bytes, that is 500 '#' plus served bytes 500 to 1000.
     */
    private static byte[] continued(byte[] partial, byte[] whole) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(partial, 0, partial.length);
        out.write(whole, partial.length, whole.length - partial.length);
        return out.toByteArray();
    }
}
