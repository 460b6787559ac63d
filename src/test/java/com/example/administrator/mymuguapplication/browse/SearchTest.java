/*
 * Exercises the search screen. One test reaches it through the main screen's search_data button,
 * checks the recommended games in the SOUSUO reply, and then searches by name. The other test
 * starts the screen directly and checks the toasts for an empty field and for an unknown name.
 * find types a name, presses search_computer and waits for the result panel to become visible.
 * type does the same without waiting, for searches that should show no result.
 */
package com.example.administrator.mymuguapplication.browse;

import static com.example.administrator.mymuguapplication.browse.Browsing.assertOpensGame;
import static com.example.administrator.mymuguapplication.browse.Browsing.field;
import static com.example.administrator.mymuguapplication.browse.Browsing.next;
import static com.example.administrator.mymuguapplication.browse.Browsing.text;
import static com.example.administrator.mymuguapplication.browse.Browsing.toastAfter;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.Search;
import com.example.administrator.mymuguapplication.util.Constans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Search (activity.Search, from the main screen's top bar): recommended games, a search by name, its answers. */
@RunWith(AppRunner.class)
public class SearchTest {
    @Test
    public void recommendedGamesAndASearchByNameOpenTheirGame() throws Exception {
        MainActivity main = Browsing.launch();
        main.findViewById(R.id.search_data).performClick();
        Search search = AppHost.start(next(main));
        View screen = search.getWindow().getDecorView();
        // The fourth picture caption is the one waited on before the four captions are read.
        AppHost.idleUntil(() -> text(screen, R.id.seach_four_text).length() > 0);
        JSONArray recommended = Browsing.get(Constans.SOUSUO).getJSONArray("regame_data");
        List<String> pictures = new ArrayList<>();
        for (int id : new int[] {R.id.seach_one_text, R.id.seach_two_text, R.id.seach_three_text,
                R.id.seach_four_text}) {
            pictures.add(text(screen, id));
        }
        // The first four recommended games go to the pictures and the rest (from index 4) to the
        // grid.
        assertEquals(field(recommended, "game_name", 0, 4), pictures);
        GridView grid = search.findViewById(R.id.myfridview);
        assertEquals(field(recommended, "game_name", 4, recommended.size()), names(grid));

        search.findViewById(R.id.seach_three_img).performClick();
        assertOpensGame(next(search), recommended.getJSONObject(2).getString("game_id"));
        // Grid position last is recommended entry last + 4, because the grid starts at the fifth
        // game.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, 0);
        assertOpensGame(next(search), recommended.getJSONObject(last + 4).getString("game_id"));

        find(search, "糖果");
        assertEquals("糖果消消", text(screen, R.id.game_name));
        search.findViewById(R.id.item_image).performClick();
        assertOpensGame(next(search), "111");
    }

    @Test
    public void anEmptyFieldOrANameWithNoGameSaysSoAndClearsTheLastResult() {
        Search search = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Search.class));
        // With an empty field the search button only toasts; toastAfter runs the click and returns
        // the toast's text.
        assertEquals("请输入搜索内容", toastAfter(search.findViewById(R.id.search_computer)::performClick));

        // A successful search comes first so that there is a shown result for the failed search to
        // clear.
        find(search, "剑影");
        assertEquals("剑影江湖", text(search.getWindow().getDecorView(), R.id.game_name));
        // type is used, not find, because find would wait for the panel to be visible while it is
        // expected to go GONE.
        assertEquals("找不到搜素结果", toastAfter(() -> type(search, "不存在的游戏")));
        assertEquals(View.GONE, search.findViewById(R.id.search_info_game).getVisibility());
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with no recycled view, so every item is read, not
            // only the rows laid out on screen.
            names.add(text(grid.getAdapter().getView(i, null, grid), R.id.search_name_one));
        }
        return names;
    }

    /** Searches for the name and waits until the result panel shows. */
    private static void find(Search search, String name) {
        type(search, name);
        AppHost.idleUntil(() -> search.findViewById(R.id.search_info_game).getVisibility() == View.VISIBLE);
    }

    private static void type(Search search, String name) {
        ((EditText) search.findViewById(R.id.edit_search)).setText(name);
        search.findViewById(R.id.search_computer).performClick();
    }
}
