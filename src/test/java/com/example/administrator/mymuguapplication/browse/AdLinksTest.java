package com.example.administrator.mymuguapplication.browse;

import static com.example.administrator.mymuguapplication.browse.Browsing.assertOpensArticle;
import static com.example.administrator.mymuguapplication.browse.Browsing.assertOpensGame;
import static com.example.administrator.mymuguapplication.browse.Browsing.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Where an ad leads (util.Flag_adavter): its game, its article, or any other page in advdata_xiang.Adapter_xiang. */
@RunWith(AppRunner.class)
public class AdLinksTest {
    private static final String SITE = "www.gameportal.example/phone.php?s=/Phone/base/";

    @Test
    public void aLinkOpensItsGameOrArticle() {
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
        tab.findViewById(R.id.two_image2).performClick();
        Intent opened = next(main);
        assertEquals(Adapter_xiang.class.getName(), opened.getComponent().getClassName());
        Adapter_xiang screen = AppHost.start(opened);
        String page = shadowOf((WebView) screen.findViewById(R.id.adavter_xiang)).getLastLoadedUrl();
        assertEquals(opened.getStringExtra("data"), page);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute()) {
            assertTrue(response.body().string().contains("<h2>冬季活动专题</h2>"));
        }
        screen.findViewById(R.id.searchs).performClick();
        assertTrue(screen.isFinishing());
    }
}
