package com.example.administrator.mymuguapplication.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.computer.xaingqing.All_data_computer;
import com.example.administrator.mymuguapplication.activity.zhixun.Zhixun_xiang;
import com.example.administrator.mymuguapplication.util.Constans;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** What the browsing tests share: the main screen's tabs and pages, list rows, the next screen, toasts and dialogs. */
final class Browsing {
    static final int RECOMMEND = 0;
    static final int GAMES = 1;
    static final int CATEGORIES = 2;
    static final int GIFTS = 3;
    static final int NEWS = 4;

    private Browsing() {
    }

    /** Launches the app as a new user does (no download ever started) and waits for the first tab. */
    static MainActivity launch() {
        EventBus.getDefault().removeAllStickyEvents();
        MainActivity.loadingGameId = null;
        MainActivity main = AppHost.launch();
        AppHost.idleUntil(() -> tab(main, RECOMMEND) != null && tab(main, RECOMMEND).getView() != null);
        return main;
    }

    /** Shows the main screen's tab and returns its fragment once its view exists. */
    static Fragment showTab(MainActivity main, int index) {
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(index);
        AppHost.idleUntil(() -> tab(main, index) != null && tab(main, index).getView() != null);
        return tab(main, index);
    }

    static Fragment tab(MainActivity main, int index) {
        return main.getSupportFragmentManager().findFragmentByTag(page(R.id.main_viewpager, index));
    }

    /** A page of a carousel (a ViewPager of fragments) inside a tab, by its position. */
    static Fragment page(Fragment tab, int pagerId, int index) {
        return tab.getChildFragmentManager().findFragmentByTag(page(pagerId, index));
    }

    private static String page(int pagerId, int index) {
        return "android:switcher:" + pagerId + ":" + index;
    }

    /** The SHUJU reply the app launched with (Welcome hands it to MainActivity). */
    static JSONObject home(MainActivity main) {
        return JSON.parseObject(main.getIntent().getStringExtra("myimages"));
    }

    /** A browse endpoint's reply, fetched as the app's GET does. */
    static JSONObject get(String url) throws Exception {
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    static List<String> field(JSONArray items, String key, int from, int to) {
        List<String> values = new ArrayList<>();
        for (int i = from; i < to; i++) {
            values.add(items.getJSONObject(i).getString(key));
        }
        return values;
    }

    static List<String> field(JSONArray items, String key) {
        return field(items, key, 0, items.size());
    }

    /** Waits until the list has an adapter with at least one row. */
    static ListView awaitRows(View root, int listId) {
        ListView list = root.findViewById(listId);
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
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

    /** The line that shows a game's count (two_bian): its visible texts, such as "角色扮演 21340次下载". */
    static String countLine(View root) {
        return String.join(" ", AppHost.texts((View) root.findViewById(R.id.two_bian).getParent()));
    }

    /** The count line of each row the list's adapter draws. */
    static List<String> countLines(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            lines.add(countLine(adapter.getView(i, null, list)));
        }
        return lines;
    }

    /** The same lines as they should read for the items: the type, then the count as it is sent. */
    static List<String> countLines(JSONArray items, String typeKey, String countKey, int from, int to) {
        List<String> lines = new ArrayList<>();
        for (int i = from; i < to; i++) {
            lines.add(items.getJSONObject(i).getString(typeKey) + " " + items.getJSONObject(i).getString(countKey));
        }
        return lines;
    }

    /** The rows a grid (RecyclerView) binds, each as its adapter draws it. */
    static List<View> tiles(RecyclerView grid) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter =
                (RecyclerView.Adapter<RecyclerView.ViewHolder>) grid.getAdapter();
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            tiles.add(holder.itemView);
        }
        return tiles;
    }

    static List<String> tileNames(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (View tile : tiles(grid)) {
            names.add(((TextView) tile.findViewById(R.id.rec_newgame_recycle_name)).getText().toString());
        }
        return names;
    }

    /** The screen the activity started last (clearing it), as an intent. */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Asserts that the intent opens the game detail page of that game. */
    static void assertOpensGame(Intent intent, String gameId) {
        org.junit.Assert.assertEquals(All_data_computer.class.getName(), intent.getComponent().getClassName());
        org.junit.Assert.assertEquals(gameId, intent.getStringExtra("game_id"));
    }

    /** Asserts that the intent opens that news article. */
    static void assertOpensArticle(Intent intent, String articleId) {
        org.junit.Assert.assertEquals(Zhixun_xiang.class.getName(), intent.getComponent().getClassName());
        org.junit.Assert.assertEquals(articleId, intent.getStringExtra("game_id"));
    }

    /** Runs the action and waits for the toast it leads to. */
    static String toastAfter(Runnable action) {
        int shown = ShadowToast.shownToastCount();
        action.run();
        AppHost.idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a dialog and returns its message. */
    static String dialogMessage() {
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String url(String path) {
        return Constans.IP + path;
    }
}
