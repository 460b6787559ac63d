/*
 * Posts a sticky download-state list before the main screen starts, then opens the recommend tab,
 * the games tab and the Biwan screen, each of which must still fill its rows. failures subscribes
 * to SubscriberExceptionEvent, so an exception thrown by any subscriber while it takes the list is
 * recorded and caught by the final assertion. The sticky event, the registered recorder and
 * MainActivity.loadingGameId are process-wide static state, so the @After method undoes all three.
 */
package com.example.administrator.mymuguapplication.browse;

import static com.example.administrator.mymuguapplication.browse.Browsing.GAMES;
import static com.example.administrator.mymuguapplication.browse.Browsing.RECOMMEND;
import static com.example.administrator.mymuguapplication.browse.Browsing.awaitRows;
import static com.example.administrator.mymuguapplication.browse.Browsing.column;
import static com.example.administrator.mymuguapplication.browse.Browsing.field;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.computer.Biwan;
import com.example.administrator.mymuguapplication.event.GameInfoEvent;
import com.example.administrator.mymuguapplication.util.Constans;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/**
 * Once a download has started, its state list stays posted (sticky), empty once it has ended, and reaches every list
 * screen as it registers, before the screen has its rows: the recommend tab, the games tab and 必玩 take it without
 * error (EventBus reports a subscriber's exception as a SubscriberExceptionEvent) and show their games.
 */
@RunWith(AppRunner.class)
public class OpenWhileDownloadingTest {
    /**
     * A new recorder for each test instance; openListScreens registers it.
     */
    private final Failures failures = new Failures();

    @After
    public void noDownload() {
        EventBus.getDefault().unregister(failures);
        EventBus.getDefault().removeAllStickyEvents();
        MainActivity.loadingGameId = null;
    }

    public static class Failures {
        final List<Throwable> thrown = new ArrayList<>();

        @Subscribe
        public void onFailure(SubscriberExceptionEvent failure) {
            thrown.add(failure.throwable);
        }
    }

    @Test
    public void listScreensOpenWhileADownloadIsPaused() throws Exception {
        List<GameInfoEvent> downloads = new ArrayList<>();
        // One entry for game 108, together with loadingGameId set to the same id, stands for a
        // download that is under way.
        downloads.add(new GameInfoEvent("108", 40, 2, "百将录", "/Uploads/Picture/icon/108.png",
                "/Uploads/Android/baijiang.apk", "6980次下载", "历代名将化身卡牌。", "卡牌游戏"));
        MainActivity.loadingGameId = "108";
        openListScreens(downloads);
    }

    /** DownloadService posts an empty list when a download ends. */
    @Test
    public void listScreensOpenOnceADownloadHasEnded() throws Exception {
        openListScreens(new ArrayList<GameInfoEvent>());
    }

    private void openListScreens(List<GameInfoEvent> downloads) throws Exception {
        EventBus.getDefault().register(failures);
        // Posted sticky before launch, so each screen receives it as soon as it registers, before
        // its own reply arrives.
        EventBus.getDefault().postSticky(downloads);

        MainActivity main = AppHost.launch();
        JSONArray home = Browsing.home(main).getJSONArray("down_data1");
        // The recommend fragment and its view may not exist yet right after launch, so both are
        // waited for.
        AppHost.idleUntil(() -> Browsing.tab(main, RECOMMEND) != null
                && Browsing.tab(main, RECOMMEND).getView() != null);
        // The recommend list shows the first six entries of down_data1 from the home reply.
        assertEquals(field(home, "game_name", 0, 6),
                column(Browsing.tab(main, RECOMMEND).getView().findViewById(R.id.newRecListView), R.id.game_name));

        View games = Browsing.showTab(main, GAMES).getView();
        // The games tab's long list is expected to hold 26 rows from the portal data.
        assertEquals(26, awaitRows(games, R.id.lv_gamepage_four).getCount());

        games.findViewById(R.id.biwan).performClick();
        Biwan biwan = AppHost.start(Browsing.next(main));
        JSONArray newest = Browsing.get(Constans.Computer_new).getJSONArray("xin");
        assertEquals(field(newest, "game_name"),
                column(awaitRows(biwan.getWindow().getDecorView(), R.id.new_computer), R.id.game_name));
        // Comparing with an empty list, rather than checking isEmpty, prints any recorded
        // throwables when the test fails.
        assertEquals(new ArrayList<Throwable>(), failures.thrown);
    }
}
