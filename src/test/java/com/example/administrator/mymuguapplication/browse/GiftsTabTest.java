/*
 * Checks the gifts tab of the main screen against a direct fetch of the LIBAO endpoint. It covers
 * the six fixed gift slots, the banner page count, the game-gift list and the detail pages they
 * open. The three id arrays list each slot's views in the order of gift entries 0 to 5, which is
 * not the order of their suffixes. Claiming follows the same steps as on the detail page: a login
 * toast while signed out, a dialog and a clipboard copy once signed in, and a refusal on the
 * second claim. A claim tapped before the data arrives must change nothing.
 */
package com.example.administrator.mymuguapplication.browse;

import static com.example.administrator.mymuguapplication.browse.Browsing.GIFTS;
import static com.example.administrator.mymuguapplication.browse.Browsing.assertOpensGame;
import static com.example.administrator.mymuguapplication.browse.Browsing.awaitRows;
import static com.example.administrator.mymuguapplication.browse.Browsing.column;
import static com.example.administrator.mymuguapplication.browse.Browsing.field;
import static com.example.administrator.mymuguapplication.browse.Browsing.next;
import static com.example.administrator.mymuguapplication.browse.Browsing.text;
import static com.example.administrator.mymuguapplication.browse.Browsing.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.util.Constans;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The gifts tab (fragment.Libao): banner, six gift slots, the game-gift list, and claiming a code. */
@RunWith(AppRunner.class)
public class GiftsTabTest {
    /**
     * Slot i shows gift i; the second and third entries are the _three and _two ids, so a suffix
     * does not give a slot's position.
     */
    private static final int[] NAMES = {R.id.game_name, R.id.game_name_three, R.id.game_name_two,
            R.id.game_name_four, R.id.game_name_five, R.id.game_name_six};
    /**
     * Days for slots four and six are read from the leixing_ ids, not from libao_count_ ones.
     */
    private static final int[] DAYS = {R.id.libao_count, R.id.libao_count_two, R.id.libao_count_three,
            R.id.leixing_four, R.id.libao_count_five, R.id.leixing_six};
    private static final int[] DESCRIPTIONS = {R.id.two_computergame, R.id.two_computergame_three,
            R.id.two_computergame_two, R.id.two_computergame_four, R.id.two_computergame_five,
            R.id.two_computergame_six};

    @Test
    public void bannerSlotsAndListShowTheGiftsAndOpenTheirGame() throws Exception {
        MainActivity main = Browsing.launch();
        View tab = Browsing.showTab(main, GIFTS).getView();
        ListView games = awaitRows(tab, R.id.libaolist);
        JSONObject reply = Browsing.get(Constans.LIBAO);
        JSONArray gifts = reply.getJSONArray("gift");
        List<String> names = new ArrayList<>();
        List<String> days = new ArrayList<>();
        List<String> descriptions = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            JSONObject gift = gifts.getJSONObject(i);
            // A slot's name line is the game name and giftbag name joined by a hyphen.
            names.add(gift.getString("game_name") + "-" + gift.getString("giftbag_name"));
            days.add(gift.getString("days"));
            descriptions.add(gift.getString("desribe"));
        }
        assertEquals(names, texts(tab, NAMES));
        assertEquals(days, texts(tab, DAYS));
        assertEquals(descriptions, texts(tab, DESCRIPTIONS));
        Banner banner = tab.findViewById(R.id.banners);
        // The banner's first child is its ViewPager, which must hold three pages.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        JSONArray gameGifts = reply.getJSONArray("game_gift");
        assertEquals(field(gameGifts, "game_name"), column(games, R.id.game_name_two));
        assertEquals(field(gameGifts, "num"), column(games, R.id.libao_counts));

        // Clicking row 6 must open game_id of gameGifts[6], with libao "1" so that the detail page
        // starts on its gift panel.
        games.performItemClick(games.getAdapter().getView(6, null, games), 6, 0);
        Intent detail = next(main);
        assertOpensGame(detail, gameGifts.getJSONObject(6).getString("game_id"));
        assertEquals("1", detail.getStringExtra("libao"));
        // The fourth slot's button maps to gift entry 3.
        tab.findViewById(R.id.libao_xiang_four).performClick();
        detail = next(main);
        assertOpensGame(detail, gifts.getJSONObject(3).getString("game_id"));
        assertEquals("1", detail.getStringExtra("libao"));
    }

    /**
     * Reads the text of each id in order, one entry per id.
     */
    private static List<String> texts(View root, int[] ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(root, id));
        }
        return texts;
    }

    @Test
    public void claimingACodeAsksForALoginThenCopiesItOnceOnly() throws Exception {
        MainActivity main = Browsing.launch();
        View tab = Browsing.showTab(main, GIFTS).getView();
        awaitRows(tab, R.id.libaolist);
        // The fifth slot's claim button (xiazai_computer_five) belongs to gift entry 4.
        JSONObject gift = Browsing.get(Constans.LIBAO).getJSONArray("gift").getJSONObject(4);
        View claim = tab.findViewById(R.id.xiazai_computer_five);
        assertEquals("请登录后领取", toastAfter(claim::performClick));

        AppHost.login(AppHost.register("secret123"), "secret123");
        claim.performClick();
        String message = Browsing.dialogMessage();
        // The message is the copied-code prefix followed by the code, which begins with MG and the
        // gift's game_id.
        assertTrue(message, message.startsWith("已复制礼包码MG" + gift.getString("game_id")));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text after the prefix must be exactly what went to the clipboard.
        assertEquals(message.substring("已复制礼包码".length()), clipboard.getText().toString());

        assertEquals("您已经领取过", toastAfter(claim::performClick));
    }

    @Test
    public void aClaimTappedBeforeTheGiftsHaveLoadedDoesNothing() {
        // The tab is switched by setting the pager directly, not through showTab.
        MainActivity main = Browsing.launch();
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(GIFTS);
        View tab = Browsing.tab(main, GIFTS).getView();
        // Clicked before awaitRows, so no gift data has arrived yet; the click must not throw.
        tab.findViewById(R.id.xiazai_computer).performClick();
        awaitRows(tab, R.id.libaolist);
        // After loading, the same button still gives the login toast, so the early tap left
        // nothing behind.
        assertEquals("请登录后领取", toastAfter(tab.findViewById(R.id.xiazai_computer)::performClick));
    }
}
