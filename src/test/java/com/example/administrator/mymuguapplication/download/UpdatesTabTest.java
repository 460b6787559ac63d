/*
 * Exercises the updates tab of the download screen against the portal. Each test writes apks into
 * the download folder, registers some of them as installed packages at given versions, opens the
 * tab, and checks which games are offered and what the offer buttons do to files on disk. Files
 * are compared byte for byte with what the portal serves, and last-modified times show whether a
 * file was rewritten. One test sends the downloads through a local HTTP proxy that holds a reply
 * back mid-body. That lets a pause and resume be checked through the Range header of the resumed
 * request.
 */
package com.example.administrator.mymuguapplication.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.xiazai.Xiazai;
import com.example.administrator.mymuguapplication.task.DownloadProgressButton;
import com.example.administrator.mymuguapplication.util.Constans;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * The updates tab of the download screen (Xiazai, btn_libao): installed games whose file in the download folder is
 * older than the portal's are offered, and an offer's button downloads the game's new file in its place.
 */
@RunWith(AppRunner.class)
public class UpdatesTabTest {
    /**
     * A past time in milliseconds set on files before a download; a file rewritten later gets a
     * larger time, so comparing with this value shows whether it was replaced.
     */
    private static final long LONG_AGO = 1_000_000_000_000L;
    private static final String FANGKUAI = "/Uploads/Android/fangkuai.apk";

    @Test
    public void installedGameWithANewerVersionIsOfferedAndItsUpdateDownloads() throws Exception {
        MainActivity main = AppHost.launch();
        File apk = Downloads.finished(FANGKUAI);
        apk.setLastModified(LONG_AGO);
        // Version 1.0.1 of this game is offered an update, as the third test also expects.
        Downloads.installed("com.example.games.fangkuai.mgw", "1.0.1", apk);

        Xiazai screen = AppHost.start(new Intent(main, Xiazai.class));
        ListView offers = updates(screen);
        // Exactly one offer, and the updates count shows 1.
        assertEquals(1, offers.getCount());
        View row = row(offers, 0);
        assertEquals("方块迷城", text(row, R.id.download_game_name));
        assertEquals("1", text(screen.findViewById(R.id.game_up_num)));

        DownloadProgressButton update = row.findViewById(R.id.download_game_update);
        update.performClick();
        // A finished button alone is not the proof; awaitDownloaded then waits for the portal's
        // full length on disk and compares every byte.
        AppHost.idleUntil(() -> update.getState() == DownloadProgressButton.DownloadState.STATE_FINISH);
        Downloads.awaitDownloaded(apk, FANGKUAI);
        // The file was replaced at the same path, since its modified time moved past LONG_AGO.
        assertTrue(apk.lastModified() > LONG_AGO);
    }

    @Test
    public void anUpdatePausedPartWayResumesWithTheRestOfTheFile() throws Exception {
        MainActivity main = AppHost.launch();
        File apk = Downloads.finished(FANGKUAI);
        Downloads.installed("com.example.games.fangkuai.mgw", "1.0.1", apk);
        byte[] content = Downloads.fetch(FANGKUAI);
        // Example: for a 3000-byte apk third is 1000; the first reply stops after 1000 bytes, then
        // after 1001, and the resumed request must ask for bytes=1001-.
        int third = content.length / 3;
        // Between the app and the portal: the first reply's body stops after a third, then after one byte more.
        String portal = Constans.IP;
        // Holds each request's Range header, "null" where none was sent; a copy-on-write list so
        // proxy threads can add while the test reads it.
        List<String> ranges = new CopyOnWriteArrayList<>();
        // Each release moves the first reply on by one step: first the single extra byte, then the
        // rest of the body.
        Semaphore more = new Semaphore(0);
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.setExecutor(Executors.newCachedThreadPool());
        proxy.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Only the first request is held back; later ones get their whole body in one write.
            boolean first = ranges.size() == 1;
            // Forwards to the portal at the same path and passes any Range header along, so a
            // resumed request gets the portal's partial answer.
            HttpURLConnection forward = (HttpURLConnection) new URL(portal + exchange.getRequestURI()).openConnection();
            if (range != null) {
                forward.setRequestProperty("Range", range);
            }
            byte[] body = forward.getInputStream().readAllBytes();
            // The full body length is declared up front, even while the first reply is held after
            // part of it.
            exchange.sendResponseHeaders(forward.getResponseCode(), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // sent counts bytes written; the post-increment at the single-byte write leaves it
                // at third + 1, where the last write continues.
                int sent = first ? third : 0;
                out.write(body, 0, sent);
                out.flush();
                if (first) {
                    more.acquireUninterruptibly();
                    out.write(body, sent++, 1);
                    out.flush();
                    more.acquireUninterruptibly();
                }
                out.write(body, sent, body.length - sent);
            }
        });
        proxy.start();
        Xiazai screen = AppHost.start(new Intent(main, Xiazai.class));
        // The proxy address is set only while the offers arrive and restored right after, so the
        // offered download goes through the proxy while Downloads.fetch reaches the portal
        // directly.
        Constans.IP = "http://127.0.0.1:" + proxy.getAddress().getPort();
        ListView offers = updates(screen);
        Constans.IP = portal;

        DownloadProgressButton update = row(offers, 0).findViewById(R.id.download_game_update);
        update.performClick();
        // Exactly a third on disk shows the app writes bytes to the file as they arrive.
        AppHost.idleUntil(() -> apk.length() == third);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        more.release();
        // The extra byte reaches the file while the button still reports downloading, so the next
        // click pauses an active download.
        AppHost.idleUntil(() -> apk.length() == third + 1
                && update.getState() == DownloadProgressButton.DownloadState.STATE_DOWNLOADING);
        // The pause click comes before the proxy is released to write the rest, and the button
        // must settle in the paused state.
        update.performClick();
        more.release();
        AppHost.idleUntil(() -> update.getState() == DownloadProgressButton.DownloadState.STATE_PAUSE);
        // Resuming sends a second request, which the final range check shows starts after the
        // third + 1 bytes already on disk.
        update.performClick();
        AppHost.idleUntil(() -> update.getState() == DownloadProgressButton.DownloadState.STATE_FINISH);
        proxy.stop(0);
        Downloads.awaitDownloaded(apk, FANGKUAI);
        // Exactly two requests passed through the proxy: the first without a Range header, and the
        // resume.
        assertEquals(Arrays.asList("null", "bytes=" + (third + 1) + "-"), ranges);
    }

    @Test
    public void onlyInstalledGamesOlderThanThePortalsAreOfferedOnceEach() throws Exception {
        MainActivity main = AppHost.launch();
        // Three files are registered as installed; yingxiong.apk is only placed in the folder.
        Downloads.installed("com.example.games.fangkuai.mgw", "1.0.1", Downloads.finished(FANGKUAI));
        Downloads.installed("com.example.games.tiankong.mgw", "0.9", Downloads.finished("/Uploads/Android/tiankong.apk"));
        Downloads.installed("com.example.games.shenhai.mgw", "1.0.3", Downloads.finished("/Uploads/Android/shenhai.apk"));
        Downloads.finished("/Uploads/Android/yingxiong.apk");

        Xiazai screen = AppHost.start(new Intent(main, Xiazai.class));
        ListView offers = updates(screen);
        // Two of the installed games are offered and the uninstalled file is not; names are sorted
        // so list order does not matter.
        assertEquals(Arrays.asList("天空之翼", "方块迷城"), sorted(names(offers)));

        // Switching tabs and back queries again, yet each offer still appears once and the count
        // stays 2.
        screen.findViewById(R.id.btn_index).performClick();
        updates(screen);
        assertEquals(Arrays.asList("天空之翼", "方块迷城"), sorted(names(offers)));
        assertEquals("2", text(screen.findViewById(R.id.game_up_num)));
    }

    @Test
    public void eachOfferDownloadsItsOwnGameAndCanBeDropped() throws Exception {
        MainActivity main = AppHost.launch();
        File fangkuai = Downloads.finished(FANGKUAI);
        File tiankong = Downloads.finished("/Uploads/Android/tiankong.apk");
        fangkuai.setLastModified(LONG_AGO);
        tiankong.setLastModified(LONG_AGO);
        Downloads.installed("com.example.games.fangkuai.mgw", "1.0.1", fangkuai);
        Downloads.installed("com.example.games.tiankong.mgw", "1.0.1", tiankong);

        Xiazai screen = AppHost.start(new Intent(main, Xiazai.class));
        ListView offers = updates(screen);
        // The position comes from the shown names, so the test does not depend on offer order.
        int position = names(offers).indexOf("天空之翼");
        DownloadProgressButton update = row(offers, position).findViewById(R.id.download_game_update);
        update.performClick();
        AppHost.idleUntil(() -> update.getState() == DownloadProgressButton.DownloadState.STATE_FINISH);
        Downloads.awaitDownloaded(tiankong, "/Uploads/Android/tiankong.apk");
        // Only the updated game's file is rewritten; the other keeps its backdated time.
        assertTrue(tiankong.lastModified() > LONG_AGO);
        assertEquals(LONG_AGO, fangkuai.lastModified());

        // The list and count are checked right after the click, with no waiting.
        row(offers, position).findViewById(R.id.download_game_delete).performClick();
        assertEquals(Collections.singletonList("方块迷城"), names(offers));
        assertEquals("1", text(screen.findViewById(R.id.game_up_num)));
    }

    /** Opens the updates tab and waits for the portal's answer. */
    private static ListView updates(Xiazai screen) {
        // awaitReplies waits for the app's OkHttp calls to finish and the main looper to idle, so
        // the list holds the portal's answer.
        screen.findViewById(R.id.btn_libao).performClick();
        Downloads.awaitReplies();
        return screen.findViewById(R.id.computer_libao);
    }

    /** The row the list shows at that position, laid out as on a phone screen. */
    private static View row(ListView list, int position) {
        // Exact 720 by 1280 measure and layout make the list create row views; getChildAt matches
        // the adapter position only while the list is unscrolled and the row is among those laid
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(position);
    }

    /** The game names in the list's rows, in order. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // The count comes from the adapter, so a row outside the laid-out area would give a null
        // child here.
        for (int i = 0; i < list.getCount(); i++) {
            names.add(text(row(list, i), R.id.download_game_name));
        }
        return names;
    }

    private static List<String> sorted(List<String> names) {
        // Sorts in place and returns the same list.
        Collections.sort(names);
        return names;
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
