/*
 * Checks the categories tab and the screens it opens against what the FENLEI endpoint answers for
 * each category. Each of the eight tiles starts ClassifyActivity with a type extra. The list's
 * title, game names and type-plus-count lines must match the FENLEI reply for that type, and
 * tapping a row opens that game. Netcomputer is checked the same way for 网络游戏, and then with
 * Constans.IP pointed at a port nobody listens on, which must produce the network-failure toast.
 * classify posts the same form the screens send, so the expected data comes from the live
 * endpoint.
 */
package com.example.administrator.mymuguapplication.browse;

import static com.example.administrator.mymuguapplication.browse.Browsing.CATEGORIES;
import static com.example.administrator.mymuguapplication.browse.Browsing.assertOpensGame;
import static com.example.administrator.mymuguapplication.browse.Browsing.awaitRows;
import static com.example.administrator.mymuguapplication.browse.Browsing.column;
import static com.example.administrator.mymuguapplication.browse.Browsing.countLines;
import static com.example.administrator.mymuguapplication.browse.Browsing.field;
import static com.example.administrator.mymuguapplication.browse.Browsing.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.ClassifyActivity;
import com.example.administrator.mymuguapplication.activity.fenlei.Netcomputer;
import com.example.administrator.mymuguapplication.util.Constans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The categories tab (fragment.Fenlei), the category lists it opens, the 网络游戏 list (activity.fenlei.Netcomputer). */
@RunWith(AppRunner.class)
public class CategoriesTest {
    /**
     * Tile order matters: the expected type list repeats 策略养成 at the second and sixth positions,
     * so two tiles open the same category.
     */
    private static final int[] TILES = {R.id.fenlei_one, R.id.fenlei_two, R.id.fenlei_three, R.id.fenlei_four,
            R.id.fenlei_five, R.id.fenlei_six, R.id.fenlei_seven, R.id.fenlei_eight};

    @Test
    public void eachTileListsTheGamesOfItsCategory() throws Exception {
        MainActivity main = Browsing.launch();
        View tab = Browsing.showTab(main, CATEGORIES).getView();
        List<String> types = new ArrayList<>();
        for (int tile : TILES) {
            tab.findViewById(tile).performClick();
            ClassifyActivity category = AppHost.start(next(main));
            String type = category.getIntent().getStringExtra("type");
            types.add(type);
            assertEquals(type, Browsing.text(category.getWindow().getDecorView(), R.id.tv_title));
            ListView games = awaitRows(category.getWindow().getDecorView(), R.id.lv_classify_games);
            // Names are compared over the whole reply, but the count lines below only over as many
            // rows as the list holds.
            assertEquals(field(classify(type), "game_name"), column(games, R.id.game_name));
            // Category lists read the count from dow_mynum, while the Netcomputer check further
            // down uses dow_num.
            assertEquals(countLines(classify(type), "game_type_name", "dow_mynum", 0, games.getCount()),
                    countLines(games));
        }
        assertEquals(Arrays.asList("角色扮演", "策略养成", "飞行射击", "卡牌游戏", "棋牌天地", "策略养成", "休闲益智", "动作冒险"), types);

        tab.findViewById(R.id.fenlei_eight).performClick();
        ClassifyActivity action = AppHost.start(next(main));
        ListView games = awaitRows(action.getWindow().getDecorView(), R.id.lv_classify_games);
        // The click goes to the tuijian_one_xiang_one view inside row 2, which must open item 2 of
        // the 动作冒险 reply.
        games.getAdapter().getView(2, null, games).findViewById(R.id.tuijian_one_xiang_one).performClick();
        assertOpensGame(next(action), classify("动作冒险").getJSONObject(2).getString("id"));
    }

    @Test
    public void onlineGamesListShowsThatCategoryAndOpensAGame() throws Exception {
        Netcomputer online = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Netcomputer.class));
        ListView games = awaitRows(online.getWindow().getDecorView(), R.id.lisview_one);
        JSONArray expected = classify("网络游戏");
        assertEquals(13, expected.size());
        assertEquals(field(expected, "game_name"), column(games, R.id.game_name));
        assertEquals(countLines(expected, "game_type_name", "dow_num", 0, expected.size()), countLines(games));

        // Unlike the category lists, this list opens a game through its item click, here on
        // position 4.
        games.performItemClick(games.getAdapter().getView(4, null, games), 4, 0);
        assertOpensGame(next(online), expected.getJSONObject(4).getString("id"));

        String portal = Constans.IP;
        // Binding port 0 takes a free port, and closing the socket at the end of the block leaves
        // nothing listening on it.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constans.IP = "http://127.0.0.1:" + closed.getLocalPort();
        }
        try {
            AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Netcomputer.class));
            AppHost.idleUntil(() -> "联网请求失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Constans.IP is static, so it is restored even when the wait fails; otherwise every
            // later test would talk to the dead port.
            Constans.IP = portal;
        }
    }

    /** The games of one category, as FENLEI answers the form the screens post. */
    private static JSONArray classify(String type) throws Exception {
        // The same type form the screens post, so the expected list matches what they receive.
        Request request = new Request.Builder().url(Constans.FENLEI)
                .post(new FormBody.Builder().add("type", type).build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string()).getJSONArray("classify");
        }
    }
}
