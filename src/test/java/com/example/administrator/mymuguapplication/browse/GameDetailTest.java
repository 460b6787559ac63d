/*
 * Drives the game detail activity under the test runner against live portal replies, and compares
 * the screen with a second, direct fetch of the same detail request. Each test but the last opens
 * the page through open. open starts it with the game_id extra, plus libao when given, and returns
 * only once the name field is filled, so the checks run after the reply has been bound. The tests
 * cover the detail fields, switching tabs and paging the screenshot viewer, claiming a gift before
 * and after login along with the clipboard copy and the refusal of a second claim, and an unknown
 * game id that leaves the page blank.
 */
package com.example.administrator.mymuguapplication.browse;

import static com.example.administrator.mymuguapplication.browse.Browsing.column;
import static com.example.administrator.mymuguapplication.browse.Browsing.field;
import static com.example.administrator.mymuguapplication.browse.Browsing.next;
import static com.example.administrator.mymuguapplication.browse.Browsing.text;
import static com.example.administrator.mymuguapplication.browse.Browsing.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.computer.xaingqing.All_data_computer;
import com.example.administrator.mymuguapplication.activity.img_big.Image_big;
import com.example.administrator.mymuguapplication.event.GameInfoEvent;
import com.example.administrator.mymuguapplication.util.Constans;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The game detail page (All_data_computer): the game, its screenshots (Image_big) and its gift tab with the claim. */
@RunWith(AppRunner.class)
public class GameDetailTest {
    @Test
    public void detailShowsTheGameItsTabsAndPagesThroughItsScreenshots() throws Exception {
        // Opened without the libao extra; the gift test passes "1" instead and finds the gift
        // panel already visible without a click.
        All_data_computer detail = open("101", null);
        View page = detail.getWindow().getDecorView();
        // Expected values come from an independent request to the same endpoint, so the count and
        // description follow whatever the portal returns; only the name and type of game 101 are
        // fixed strings here.
        JSONObject game = details("101").getJSONArray("game_details").getJSONObject(0);
        assertEquals(Arrays.asList("剑影江湖", "角色扮演", game.getString("game_count"), game.getString("game_text")),
                Arrays.asList(text(page, R.id.game_name), text(page, R.id.leixing), Browsing.countLine(page),
                        text(page, R.id.compute_xiang)));
        ImageView icon = detail.findViewById(R.id.item_image);
        // The icon loads asynchronously; this blocks until its drawable has been set.
        AppHost.idleUntil(() -> icon.getDrawable() != null);
        // Clicking gifts and then index checks that each tab button shows its own panel in both
        // directions of the switch.
        detail.findViewById(R.id.btn_libao).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.computer_libaos).getVisibility());
        detail.findViewById(R.id.btn_index).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.computer_index).getVisibility());

        RecyclerView strip = detail.findViewById(R.id.id_recyclerview_horizontal);
        // Three thumbnails are expected, and the viewer below is likewise expected to have three
        // pages.
        AppHost.idleUntil(() -> strip.getChildCount() == 3);
        // The second thumbnail (index 1) should open the viewer on that same screenshot, checked
        // below as currentItem 1.
        strip.getChildAt(1).performClick();
        Intent shots = next(detail);
        // The list extra must equal game_screenshot split on commas, in the same order.
        assertEquals(Arrays.asList(game.getString("game_screenshot").split(",")),
                shots.getStringArrayListExtra("list"));
        Image_big viewer = AppHost.start(shots);
        // The viewer's pager is found by position: the first child of the content root's first
        // child, not by id.
        ViewGroup frame = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager pager = (ViewPager) frame.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        // Any attached page serves as the tap target; child order in a ViewPager need not match
        // page positions.
        ImageView photo = (ImageView) pager.getChildAt(0);
        AppHost.idleUntil(() -> photo.getDrawable() != null);
        // A down/up pair 50 ms apart at the same point makes a single tap.
        long down = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Advancing the main looper by the double-tap timeout lets any handling that waits out a
        // possible second tap run before the viewer is checked for finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void giftTabClaimsACodeOnceForALoggedInUser() throws Exception {
        // With libao "1" the gift panel must be visible at once, with no tab click.
        All_data_computer detail = open("124", "1");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.computer_libaos).getVisibility());
        ListView gifts = detail.findViewById(R.id.computer_libao);
        // The gift list fills from a separate asynchronous reply, and open only waits for the
        // name, so this waits for a non-empty adapter.
        AppHost.idleUntil(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() > 0);
        assertEquals(field(details("124").getJSONArray("gift_details"), "giftbag_name"), column(gifts, R.id.game_name));
        // A fresh row view for position 1 is built from the adapter, and its claim button carries
        // the click handler without the row being on screen.
        View claim = gifts.getAdapter().getView(1, null, gifts).findViewById(R.id.xiazai_computer);
        // While signed out, the click only raises the login toast.
        assertEquals("请登录后领取", toastAfter(claim::performClick));

        // The same claim view is clicked again once a newly registered user has signed in with the
        // same password.
        AppHost.login(AppHost.register("secret123"), "secret123");
        claim.performClick();
        String message = Browsing.dialogMessage();
        // The dialog text is the success prefix followed by the code, which starts with MG and the
        // game id 124.
        assertTrue(message, message.startsWith("已领取,可以粘贴到游戏中MG124"));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Everything after the prefix is the code, and it must match the clipboard text exactly.
        assertEquals(message.substring("已领取,可以粘贴到游戏中".length()), clipboard.getText().toString());
        // A second claim by the same user is refused with the already-claimed toast.
        assertEquals("您已经领取过", toastAfter(claim::performClick));
    }

    @Test
    public void aGameThePortalDoesNotKnowLeavesThePageEmpty() {
        // Started directly rather than through open, because open waits for a non-empty name,
        // which this page never gets.
        All_data_computer detail = AppHost.start(
                new Intent(RuntimeEnvironment.getApplication(), All_data_computer.class).putExtra("game_id", "999"));
        // The page's request has had its reply, and the main thread has run what the reply posted.
        Dispatcher requests = OkHttpUtils.getClient().dispatcher();
        // This is OkHttpUtils' shared client, the one that carries the page's request, so both
        // counts at zero mean its reply has come back.
        AppHost.idleUntil(() -> requests.runningCallsCount() == 0 && requests.queuedCallsCount() == 0);
        AppHost.idleUntil(() -> true);
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.game_name));
        // An empty reply must not make the page close itself.
        assertFalse(detail.isFinishing());
        // DownloadService posts an empty list when a download ends.
        detail.onEvent(new ArrayList<GameInfoEvent>());
        // With no game loaded, an empty download list must not fill the name either.
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.game_name));
    }

    /**
     * Starts the detail page for gameId, adds the libao extra only when it is non-null, and
     * returns once the game name text is non-empty.
     */
    private static All_data_computer open(String gameId, String libao) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), All_data_computer.class)
                .putExtra("game_id", gameId);
        if (libao != null) {
            intent.putExtra("libao", libao);
        }
        All_data_computer detail = AppHost.start(intent);
        AppHost.idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.game_name).length() > 0);
        return detail;
    }

    /**
     * Posts the form field id to the detail endpoint with a fresh OkHttpClient, giving the test
     * the same data the page asked for; try-with-resources closes the response.
     */
    private static JSONObject details(String gameId) throws Exception {
        Request request = new Request.Builder().url(Constans.YOUXIXIANGQING)
                .post(new FormBody.Builder().add("id", gameId).build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }
}
