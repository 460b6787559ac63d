/*
 * Compares the news tab with a direct fetch of the ZHIXUN endpoint: banner titles from advdata,
 * the first three articles in fixed slots, and the rest in the list, each with its date. It then
 * opens an article from the list and another from a slot. It takes the URL that article's WebView
 * was given, fetches that page itself and checks that it carries the article title as a heading.
 */
package com.example.administrator.mymuguapplication.browse;

import static com.example.administrator.mymuguapplication.browse.Browsing.NEWS;
import static com.example.administrator.mymuguapplication.browse.Browsing.assertOpensArticle;
import static com.example.administrator.mymuguapplication.browse.Browsing.awaitRows;
import static com.example.administrator.mymuguapplication.browse.Browsing.column;
import static com.example.administrator.mymuguapplication.browse.Browsing.field;
import static com.example.administrator.mymuguapplication.browse.Browsing.next;
import static com.example.administrator.mymuguapplication.browse.Browsing.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.zhixun.Zhixun_xiang;
import com.example.administrator.mymuguapplication.util.Constans;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The news tab (fragment.Zhixun): banner with titles, three slots, the list; an article opens its page. */
@RunWith(AppRunner.class)
public class NewsTabTest {
    @Test
    public void newsShowsTheArticlesAndOpensOnesPage() throws Exception {
        MainActivity main = Browsing.launch();
        View tab = Browsing.showTab(main, NEWS).getView();
        ListView list = awaitRows(tab, R.id.listviews);
        JSONObject reply = Browsing.get(Constans.ZHIXUN);
        JSONArray news = reply.getJSONArray("information");
        Banner banner = tab.findViewById(R.id.banners);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        List<String> titles = new ArrayList<>();
        // Titles are collected by moving the banner pager to each page and reading the title view,
        // the banner's second child, after each move.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i);
            titles.add(((TextView) banner.getChildAt(1)).getText().toString());
        }
        assertEquals(field(reply.getJSONArray("advdata"), "title"), titles);
        List<String> slots = new ArrayList<>();
        for (int[] ids : new int[][] {{R.id.textid, R.id.time}, {R.id.textidtwo, R.id.timetwo},
                {R.id.textidthree, R.id.timethree}}) {
            // Each slot is its text and date joined by a space, matched against game_text and the
            // formatted date of articles 0 to 2.
            slots.add(text(tab, ids[0]) + " " + text(tab, ids[1]));
        }
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            expected.add(news.getJSONObject(i).getString("game_text") + " " + date(news.getJSONObject(i)));
        }
        assertEquals(expected, slots);
        // The list continues from article 3, so list row i shows article i + 3.
        assertEquals(field(news, "game_text", 3, news.size()), column(list, R.id.textidthree));
        // By that offset, row 3 of the list is article 6.
        assertEquals(date(news.getJSONObject(6)), column(list, R.id.timethree).get(3));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        // Row 1 opens article 4, by the same offset.
        assertOpensArticle(next(main), news.getJSONObject(4).getString("id"));
        // The second slot opens article 1.
        tab.findViewById(R.id.zhixun_data_two).performClick();
        Zhixun_xiang article = AppHost.start(next(main));
        assertEquals(news.getJSONObject(1).getString("id"), article.getIntent().getStringExtra("game_id"));
        String page = shadowOf((WebView) article.findViewById(R.id.mywebview)).getLastLoadedUrl();
        // The WebView must load the h5 detail path built from the IP constant and the article id.
        assertEquals(Constans.IP + "/media.php?s=/Category/consultdetail_h5/id/" + news.getJSONObject(1).getString("id")
                + ".html", page);
        String title = "<h2>" + news.getJSONObject(1).getString("game_text") + "</h2>";
        Request request = new Request.Builder().url(page).build();
        // The page is fetched again with a plain client, and its body must contain the title
        // inside an h2.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains(title));
        }
    }

    /**
     * update_time is in seconds; multiplying by 1000 gives the milliseconds Date expects,
     * formatted as yyyy/MM/dd in the JVM's default time zone.
     */
    private static String date(JSONObject article) {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(article.getLongValue("update_time") * 1000));
    }
}
