/*
 * Checks where an ad leads. A game_details link opens the game detail page, and a consultdetail
 * link opens the article, each with the id from the link in the game_id extra. Any other ad opens
 * Adapter_xiang, which loads the address given in its data extra. Inside that web page screen, a
 * tapped link is loaded by the same web view, and back closes the screen on its first page.
 * webPage and tapOn build the screen and the fake tap that the last two tests share.
 */
package com.example.administrator.mymuguapplication.browse;

import static com.example.administrator.mymuguapplication.browse.Browsing.assertOpensArticle;
import static com.example.administrator.mymuguapplication.browse.Browsing.assertOpensGame;
import static com.example.administrator.mymuguapplication.browse.Browsing.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.advdata_xiang.Adapter_xiang;
import com.example.administrator.mymuguapplication.util.Flag_adavter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Where an ad leads (util.Flag_adavter): its game, its article, or any other page in advdata_xiang.Adapter_xiang. */
@RunWith(AppRunner.class)
public class AdLinksTest {
    /**
     * The base address without a scheme; the tests expect the number after /id/ (116, 7) to come
     * through unchanged as game_id.
     */
    private static final String SITE = "www.gameportal.example/phone.php?s=/Phone/base/";

    @Test
    public void aLinkOpensItsGameOrArticle() {
        // A bare Activity serves as the context, so the intents Flag_adavter starts can be read
        // back with next.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        follow(screen, SITE + "game_details/id/116.html");
        assertOpensGame(next(screen), "116");
        follow(screen, SITE + "consultdetail/id/7.html");
        assertOpensArticle(next(screen), "7");
    }

    private static void follow(Activity screen, String link) {
        new Flag_adavter(screen, link).flagsubstring(link);
    }

    @Test
    public void anAdOfAnyOtherLinkShowsItsPageInTheWebPageScreen() throws Exception {
        MainActivity main = Browsing.launch();
        View tab = Browsing.showTab(main, Browsing.GAMES).getView();
        Browsing.awaitRows(tab, R.id.lv_gamepage_four);
        // two_image2 on the games tab is the ad expected to lead to neither a game nor an article.
        tab.findViewById(R.id.two_image2).performClick();
        Intent opened = next(main);
        assertEquals(Adapter_xiang.class.getName(), opened.getComponent().getClassName());
        Adapter_xiang screen = AppHost.start(opened);
        String page = shadowOf((WebView) screen.findViewById(R.id.adavter_xiang)).getLastLoadedUrl();
        // The web view must load exactly the address passed in the data extra.
        assertEquals(opened.getStringExtra("data"), page);
        // The page is fetched over the network to confirm the address serves the expected heading.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute()) {
            assertTrue(response.body().string().contains("<h2>冬季活动专题</h2>"));
        }
        // searchs closes the web page screen.
        screen.findViewById(R.id.searchs).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLinkInTheWebPageScreenOpensItsPage() {
        Adapter_xiang screen = webPage();
        WebView web = screen.findViewById(R.id.adavter_xiang);
        String link = Browsing.url("/media.php?s=/Category/consultdetail_h5/id/7.html");
        // The web view client is called directly with a fake tap; the view is expected to load the
        // link itself, so the last loaded URL equals it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tapOn(link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backOnTheWebPageScreensFirstPageClosesIt() {
        Adapter_xiang screen = webPage();
        // Only the key-up finishes the screen; the key-down alone must leave it open.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    /** The web page screen showing the page of ad 8, the ad that leads to neither a game nor an article. */
    private static Adapter_xiang webPage() {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Adapter_xiang.class)
                .putExtra("data", Browsing.url("/media.php?s=/Category/adv_h5/id/8.html")));
    }

    /** What the web view reports when the user taps a link to that address. */
    private static WebResourceRequest tapOn(String link) {
        // A main-frame GET made by a user gesture, not a redirect, with no headers.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(link);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
