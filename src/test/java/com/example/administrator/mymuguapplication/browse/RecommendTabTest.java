/*
 * Checks the recommend tab against the home data the app loaded. Each test launches the main
 * screen through Browsing and reads JSON arrays from Browsing.home. It compares them with what the
 * tab's carousels, lists and grids show. Carousel pages are fragments inside ViewPagers, so
 * showPage selects a page and waits until its view has content before anything is read. Each tap
 * is followed by its own check on next(main) before the following tap.
 */
package com.example.administrator.mymuguapplication.browse;

import static com.example.administrator.mymuguapplication.browse.Browsing.CATEGORIES;
import static com.example.administrator.mymuguapplication.browse.Browsing.RECOMMEND;
import static com.example.administrator.mymuguapplication.browse.Browsing.assertOpensArticle;
import static com.example.administrator.mymuguapplication.browse.Browsing.assertOpensGame;
import static com.example.administrator.mymuguapplication.browse.Browsing.column;
import static com.example.administrator.mymuguapplication.browse.Browsing.field;
import static com.example.administrator.mymuguapplication.browse.Browsing.next;
import static com.example.administrator.mymuguapplication.browse.Browsing.page;
import static com.example.administrator.mymuguapplication.browse.Browsing.text;
import static com.example.administrator.mymuguapplication.browse.Browsing.tileNames;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recommend tab (fragment.Tuijian): its carousels, lists, grids and ads, each leading to what it shows. */
@RunWith(AppRunner.class)
public class RecommendTabTest {
    @Test
    public void hotGamesCarouselShowsItsThreePagesEachTimeTheTabIsRebuilt() {
        MainActivity main = Browsing.launch();
        List<String> hot = field(Browsing.home(main).getJSONArray("hot"), "game_name");
        // The hot array is split the way the three pages show it: 3 names, then 3, then 6 (indices
        // 6 to 11). A hot array shorter than 12 makes subList throw.
        List<List<String>> pages = Arrays.asList(hot.subList(0, 3), hot.subList(3, 6), hot.subList(6, 12));
        assertEquals(pages, hotPages(Browsing.tab(main, RECOMMEND)));

        // Switching to the categories tab and back gives the fragment that showTab returns, so the
        // second comparison checks that fragment's pages against the same split.
        Browsing.showTab(main, CATEGORIES);
        assertEquals(pages, hotPages(Browsing.showTab(main, RECOMMEND)));
    }

    /**
     * Visits pages 0 to 2 of the viewpagers carousel in order, waiting on each for lv_tuijian_one.
     * It reads that list's game_name column, so the result lines up with the three sublists built
     * in the test.
     */
    private static List<List<String>> hotPages(Fragment tuijian) {
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View page = showPage(tuijian, R.id.viewpagers, i, R.id.lv_tuijian_one);
            pages.add(column(page.findViewById(R.id.lv_tuijian_one), R.id.game_name));
        }
        return pages;
    }

    /** Shows a carousel's page and returns its view once the view (by id) in it has something to show. */
    private static View showPage(Fragment tuijian, int pagerId, int index, int filledId) {
        ((ViewPager) tuijian.getView().findViewById(pagerId)).setCurrentItem(index);
        // Polls until the page fragment exists, has a view, and holds the filledId view. For a
        // TextView it also needs non-empty text, so a page whose data has not arrived yet is not
        // read.
        AppHost.idleUntil(() -> {
            Fragment page = page(tuijian, pagerId, index);
            View shown = page == null || page.getView() == null ? null : page.getView().findViewById(filledId);
            return shown instanceof TextView ? ((TextView) shown).length() > 0 : shown != null;
        });
        // The page is looked up again because the lambda only returns a boolean. After the wait it
        // has a view.
        return page(tuijian, pagerId, index).getView();
    }

    @Test
    public void newsCarouselShowsTheNewestArticlesAndOpensOne() {
        MainActivity main = Browsing.launch();
        Fragment tuijian = Browsing.tab(main, RECOMMEND);
        JSONArray news = Browsing.home(main).getJSONArray("information");
        List<String> shown = new ArrayList<>();
        View view = null;
        // Each of the three pages holds two articles, so the six texts gathered in page order
        // should equal game_text of entries 0 to 5.
        for (int i = 0; i < 3; i++) {
            view = showPage(tuijian, R.id.viewpage_jingcai, i, R.id.jingcai_two_text);
            shown.add(text(view, R.id.jingcai_one_text));
            shown.add(text(view, R.id.jingcai_two_text));
        }
        assertEquals(field(news, "game_text", 0, 6), shown);

        // view is the last page shown (index 2), so its second image is article 2 * 2 + 1 = 5.
        view.findViewById(R.id.jingcai_two_img).performClick();
        assertOpensArticle(next(main), news.getJSONObject(5).getString("game_id"));
    }

    @Test
    public void giftCarouselShowsNineGiftsAndOpensTheirGame() {
        MainActivity main = Browsing.launch();
        Fragment tuijian = Browsing.tab(main, RECOMMEND);
        JSONArray gifts = Browsing.home(main).getJSONArray("gift");
        List<String> shown = new ArrayList<>();
        View view = null;
        // Each gift page lists three game names, then three giftbag names. The expected list is
        // built in the same order for entries 0–2, 3–5 and 6–8.
        for (int i = 0; i < 3; i++) {
            view = showPage(tuijian, R.id.viewpage_jingcai_libao, i, R.id.game_name_three);
            for (int id : new int[] {R.id.game_name, R.id.game_name_two, R.id.game_name_three}) {
                shown.add(text(view, id));
            }
            for (int id : new int[] {R.id.two_computergame, R.id.two_computergame_two, R.id.two_computergame_three}) {
                shown.add(text(view, id));
            }
        }
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 9; i += 3) {
            expected.addAll(field(gifts, "game_name", i, i + 3));
            expected.addAll(field(gifts, "giftbag_name", i, i + 3));
        }
        assertEquals(expected, shown);

        // The last page holds gifts 6 to 8, and this click target is expected to open gift 7's
        // game, the second on that page.
        view.findViewById(R.id.tuijian_xiang_three_six).performClick();
        assertOpensGame(next(main), gifts.getJSONObject(7).getString("game_id"));
    }

    @Test
    public void listsAndGridsShowTheHomeGamesAndOpenTheTappedOne() {
        MainActivity main = Browsing.launch();
        View tab = Browsing.tab(main, RECOMMEND).getView();
        JSONObject home = Browsing.home(main);
        JSONArray games = home.getJSONArray("down_data1");
        ListView newList = tab.findViewById(R.id.newRecListView);
        ListView firstList = tab.findViewById(R.id.firstRecListView);
        ListView recommendList = tab.findViewById(R.id.recommendListView);
        RecyclerView threeGrid = tab.findViewById(R.id.rec_newgame_recycle);
        RecyclerView fourGrid = tab.findViewById(R.id.rec_newgame_foutitem);
        // down_data1 is split across the views in order. Entries 0–5 go to newList, 6–8 to the
        // three-tile grid, 9–13 to firstList, and 14 to the end to recommendList. The separate xin
        // array fills the four-tile grid.
        assertEquals(field(games, "game_name", 0, 6), column(newList, R.id.game_name));
        assertEquals(field(games, "game_name", 6, 9), tileNames(threeGrid));
        assertEquals(field(games, "game_name", 9, 14), column(firstList, R.id.game_name));
        assertEquals(field(games, "game_name", 14, games.size()), column(recommendList, R.id.game_name));
        assertEquals(field(home.getJSONArray("xin"), "game_name", 0, 4), tileNames(fourGrid));
        assertEquals(field(games, "game_count", 0, 6), column(newList, R.id.two_bian));

        // Row 0 of recommendList is overall entry 14, because that list starts at offset 14.
        recommendList.performItemClick(recommendList.getAdapter().getView(0, null, recommendList), 0, 0);
        assertOpensGame(next(main), games.getJSONObject(14).getString("game_id"));
        // Row 2 of newList is entry 2, since that list starts at offset 0. The click goes to a
        // view inside a freshly built row rather than to the list item.
        newList.getAdapter().getView(2, null, newList).findViewById(R.id.tuijian_one_xiang_one).performClick();
        assertOpensGame(next(main), games.getJSONObject(2).getString("game_id"));
        Browsing.tiles(fourGrid).get(3).performClick();
        assertOpensGame(next(main), home.getJSONArray("xin").getJSONObject(3).getString("game_id"));
    }

    @Test
    public void adsOpenTheirGameOrArticle() {
        MainActivity main = Browsing.launch();
        View tab = Browsing.tab(main, RECOMMEND).getView();
        // The ad targets are fixed ids that are expected from the served home data instead of
        // being read from it.
        tab.findViewById(R.id.one_image).performClick();
        assertOpensGame(next(main), "101");
        tab.findViewById(R.id.tuijian_three).performClick();
        assertOpensArticle(next(main), "1");
        tab.findViewById(R.id.tuijian_five).performClick();
        assertOpensArticle(next(main), "4");
    }
}
