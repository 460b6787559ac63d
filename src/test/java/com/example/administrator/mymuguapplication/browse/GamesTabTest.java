/*
 * Exercises the games tab of the main screen and the five list screens it opens, matching rows,
 * tiles and count lines against direct fetches of the same endpoints through Browsing.get. The
 * tab's COMPUTER_DATA reply is dealt out by position: down entries 0-5 fill the first list, 6-8 a
 * tile grid, 9-14 and 15-20 two more lists and 21-24 a second grid, while all fills the long list.
 * Two tests change the app's traffic by rebuilding OkHttpUtils' client with an extra interceptor.
 * One trims the Computer_new feed to check short lists, the other holds every reply until the main
 * screen has been destroyed.
 */
package com.example.administrator.mymuguapplication.browse;

import static com.example.administrator.mymuguapplication.browse.Browsing.GAMES;
import static com.example.administrator.mymuguapplication.browse.Browsing.assertOpensArticle;
import static com.example.administrator.mymuguapplication.browse.Browsing.assertOpensGame;
import static com.example.administrator.mymuguapplication.browse.Browsing.awaitRows;
import static com.example.administrator.mymuguapplication.browse.Browsing.column;
import static com.example.administrator.mymuguapplication.browse.Browsing.countLines;
import static com.example.administrator.mymuguapplication.browse.Browsing.field;
import static com.example.administrator.mymuguapplication.browse.Browsing.next;
import static com.example.administrator.mymuguapplication.browse.Browsing.tileNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.Welcome;
import com.example.administrator.mymuguapplication.activity.computer.Biwan;
import com.example.administrator.mymuguapplication.activity.computer.Danji;
import com.example.administrator.mymuguapplication.activity.computer.Hots;
import com.example.administrator.mymuguapplication.activity.computer.Netcomputer;
import com.example.administrator.mymuguapplication.activity.computer.Paihang;
import com.example.administrator.mymuguapplication.util.Constans;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

/** The games tab (fragment.Computergame): its lists, grids and ads, and the five lists it opens. */
@RunWith(AppRunner.class)
public class GamesTabTest {
    @Test
    public void listsGridsAndAdsShowTheGamesAndOpenWhatTheyShow() throws Exception {
        MainActivity main = Browsing.launch();
        View tab = Browsing.showTab(main, GAMES).getView();
        // The long list is waited for first, and the other views are read straight after it, so
        // they are expected to have been filled from the same reply.
        ListView all = awaitRows(tab, R.id.lv_gamepage_four);
        JSONObject reply = Browsing.get(Constans.COMPUTER_DATA);
        JSONArray ranked = reply.getJSONArray("down");
        ListView three = tab.findViewById(R.id.lv_gamepage_three);
        // The slices are half-open ranges of down: [0,6) is six rows, [6,9) three tiles, [9,15)
        // and [15,21) six rows each, and [21,25) four tiles.
        assertEquals(field(ranked, "game_name", 0, 6), names(tab, R.id.lv_gamepage_one));
        assertEquals(field(ranked, "game_name", 6, 9), tileNames(tab.findViewById(R.id.game_newgame_recycle)));
        assertEquals(field(ranked, "game_name", 9, 15), names(tab, R.id.lv_gamepage_two));
        assertEquals(field(ranked, "game_name", 15, 21), names(tab, R.id.lv_gamepage_three));
        assertEquals(field(ranked, "game_name", 21, 25), tileNames(tab.findViewById(R.id.game_newfour_recycle)));
        assertEquals(field(reply.getJSONArray("all"), "game_name"), column(all, R.id.game_name));
        // Type and count lines of the third list must match down entries 15 to 20.
        assertEquals(countLines(ranked, "game_type", "game_count", 15, 21), countLines(three));

        // The third list starts at down index 15, so its row 1 is down[16], and that row's button
        // must open game 16's id.
        three.getAdapter().getView(1, null, three).findViewById(R.id.tuijian_one_xiang_one).performClick();
        assertOpensGame(next(main), ranked.getJSONObject(16).getString("id"));
        // The first tile of the second grid is down[21].
        Browsing.tiles(tab.findViewById(R.id.game_newfour_recycle)).get(0).performClick();
        assertOpensGame(next(main), ranked.getJSONObject(21).getString("id"));
        // The ad views open fixed ids: one_image opens game 103 and img_three opens article 3,
        // independent of the reply checked above.
        tab.findViewById(R.id.one_image).performClick();
        assertOpensGame(next(main), "103");
        tab.findViewById(R.id.img_three).performClick();
        assertOpensArticle(next(main), "3");
    }

    @Test
    public void fiveEntriesOpenTheirLists() throws Exception {
        MainActivity main = Browsing.launch();
        View tab = Browsing.showTab(main, GAMES).getView();
        // Each list screen shows its own array of Computer_new: xin for Biwan, hot for Hots, down
        // for Paihang and net for Netcomputer.
        JSONObject nav = Browsing.get(Constans.Computer_new);
        JSONArray hot = nav.getJSONArray("hot");
        JSONArray net = nav.getJSONArray("net");

        Biwan biwan = open(main, tab, R.id.biwan);
        awaitRows(window(biwan), R.id.new_computer);
        assertEquals(field(nav.getJSONArray("xin"), "game_name"), names(window(biwan), R.id.new_computer));

        Hots hots = open(main, tab, R.id.hots);
        awaitRows(window(hots), R.id.lv_hots_one);
        // Hots splits hot three ways: entries 0-2 in the top list, 3-5 as tiles, and 6 to the end
        // in the bottom list.
        assertEquals(field(hot, "game_name", 0, 3), names(window(hots), R.id.lv_hots_one));
        assertEquals(countLines(hot, "game_type", "game_count", 0, 3), countLines(hots.findViewById(R.id.lv_hots_one)));
        assertEquals(field(hot, "game_name", 3, 6), tileNames(hots.findViewById(R.id.game_hot_recycle)));
        assertEquals(field(hot, "game_name", 6, hot.size()), names(window(hots), R.id.lv_hots_two));

        Paihang paihang = open(main, tab, R.id.paihang);
        ListView ranking = awaitRows(window(paihang), R.id.lv_ranking);
        assertEquals(field(nav.getJSONArray("down"), "game_name"), column(ranking, R.id.game_name));
        // The rank column reads 1, 2, 3 and so on up to the row count, whatever the reply holds.
        assertEquals(ranks(ranking.getAdapter().getCount()), column(ranking, R.id.paghang_count));
        // Row 2's details area must open down[2].
        ranking.getAdapter().getView(2, null, ranking).findViewById(R.id.ll_goto_details).performClick();
        assertOpensGame(next(paihang), nav.getJSONArray("down").getJSONObject(2).getString("id"));

        Netcomputer online = open(main, tab, R.id.netcomputer);
        awaitRows(window(online), R.id.lv_netcomputer_one);
        // Netcomputer splits net as entries 0-2 on top and 3 to the end below.
        assertEquals(field(net, "game_name", 0, 3), names(window(online), R.id.lv_netcomputer_one));
        assertEquals(countLines(net, "game_type", "game_count", 0, 3),
                countLines(online.findViewById(R.id.lv_netcomputer_one)));
        assertEquals(field(net, "game_name", 3, net.size()), names(window(online), R.id.lv_netcomputer_two));

        Danji single = open(main, tab, R.id.danji);
        // Danji is only checked for one thing: clicking login_my finishes it.
        single.findViewById(R.id.login_my).performClick();
        assertTrue(single.isFinishing());
    }

    @Test
    public void hotAndOnlineListsShowAShortFeedAsFarAsItGoes() throws Exception {
        // Every request passes through unchanged except the Computer_new reply, which is cut to
        // four hot entries and two net entries.
        intercept(chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            // Compared as parsed HttpUrl values, so the match does not rest on how the URL string
            // is spelled.
            if (!HttpUrl.parse(Constans.Computer_new).equals(chain.request().url())) {
                return response;
            }
            // Reading body().string() consumes the original body, so a new body is built from the
            // edited JSON.
            JSONObject nav = JSON.parseObject(response.body().string());
            nav.put("hot", new JSONArray(nav.getJSONArray("hot").subList(0, 4)));
            nav.put("net", new JSONArray(nav.getJSONArray("net").subList(0, 2)));
            return response.newBuilder()
                    .body(ResponseBody.create(MediaType.parse("application/json"), nav.toJSONString())).build();
        });
        MainActivity main = Browsing.launch();
        View tab = Browsing.showTab(main, GAMES).getView();
        JSONObject nav = Browsing.get(Constans.Computer_new);
        List<String> hot = field(nav.getJSONArray("hot"), "game_name", 0, 4);

        Hots hots = open(main, tab, R.id.hots);
        awaitRows(window(hots), R.id.lv_hots_one);
        // With four hot entries, three fill the top list and the fourth is the single tile.
        assertEquals(hot.subList(0, 3), names(window(hots), R.id.lv_hots_one));
        assertEquals(hot.subList(3, 4), tileNames(hots.findViewById(R.id.game_hot_recycle)));
        // The bottom list would start at index 6, so with four entries it is empty rather than
        // failing.
        assertEquals(0, ((ListView) hots.findViewById(R.id.lv_hots_two)).getCount());

        Netcomputer online = open(main, tab, R.id.netcomputer);
        awaitRows(window(online), R.id.lv_netcomputer_one);
        // With two net entries the top list shows both.
        assertEquals(field(nav.getJSONArray("net"), "game_name", 0, 2), names(window(online), R.id.lv_netcomputer_one));
        // The bottom list starts at index 3, so it stays empty.
        assertEquals(0, ((ListView) online.findViewById(R.id.lv_netcomputer_two)).getCount());
    }

    @Test
    public void theTabsRepliesAfterTheAppIsClosedAreLeftUnused() throws Exception {
        // The welcome screen is run until it starts the main screen, and the intent it started is
        // used to build MainActivity below.
        AppHost.bindDownloadService();
        Intent home = AppHost.waitForStart(Robolectric.buildActivity(Welcome.class).setup().get());
        // Every request that the main screen makes is held until the screen has been destroyed.
        CountDownLatch answer = new CountDownLatch(1);
        intercept(chain -> {
            try {
                // Each held request waits up to 15 seconds; on timeout it proceeds anyway, so a
                // latch that is never released only slows the test.
                answer.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interruption becomes an IOException, which OkHttp reports to the call as a
                // failure.
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
        // Idling the looper lets the main screen create its fragments and send their requests, all
        // of which then block in the interceptor.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment games = Browsing.tab(main.get(), GAMES);
        // The fragment is captured first, then the activity goes through pause, stop and destroy
        // while its requests are still unanswered.
        main.pause().stop().destroy();

        // Releasing the latch lets the replies arrive only after destruction.
        answer.countDown();
        Dispatcher calls = OkHttpUtils.getClient().dispatcher();
        AppHost.idleUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // Once the dispatcher is empty, idling runs the callbacks those replies posted; the
        // fragment must still be detached afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(games.getActivity());
    }

    /** Passes the app's requests (okhttputils) through the interceptor as well, for this test. */
    private static void intercept(Interceptor interceptor) {
        // newBuilder keeps the current client's settings and interceptors, so the new interceptor
        // is appended after the existing ones.
        OkHttpUtils.initClient(OkHttpUtils.getClient().newBuilder().addInterceptor(interceptor).build());
    }

    /**
     * Clicks an entry on the tab and starts the activity it launched; the result is cast to
     * whatever type the caller assigns it to.
     */
    private static <T extends Activity> T open(MainActivity main, View tab, int entry) {
        tab.findViewById(entry).performClick();
        return AppHost.start(next(main));
    }

    private static List<String> names(View root, int listId) {
        return column(root.findViewById(listId), R.id.game_name);
    }

    private static View window(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Returns "1" to count as strings; a count of 0 gives an empty list.
     */
    private static List<String> ranks(int count) {
        List<String> ranks = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            ranks.add(String.valueOf(i));
        }
        return ranks;
    }
}
