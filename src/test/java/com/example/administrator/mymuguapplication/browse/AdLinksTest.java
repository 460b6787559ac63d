package com.example.administrator.mymuguapplication.browse;

import static com.example.administrator.mymuguapplication.browse.Browsing.assertOpensArticle;
import static com.example.administrator.mymuguapplication.browse.Browsing.assertOpensGame;
import static com.example.administrator.mymuguapplication.browse.Browsing.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.advdata_xiang.Adapter_xiang;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.Flag_adavter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Where an ad leads (util.Flag_adavter), and the web page screen (advdata_xiang.Adapter_xiang). */
@RunWith(AppRunner.class)
public class AdLinksTest {
    private static final String SITE = "www.gameportal.example/phone.php?s=/Phone/base/";

    @Test
    public void aLinkOpensItsGameOrArticleAndAnyOtherLinkNothing() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        follow(screen, SITE + "game_details/id/116.html");
        assertOpensGame(next(screen), "116");
        follow(screen, SITE + "consultdetail/id/7.html");
        assertOpensArticle(next(screen), "7");
        follow(screen, SITE + "gift.html");
        assertNull(next(screen));
    }

    private static void follow(Activity screen, String link) {
        new Flag_adavter(screen, link).flagsubstring(link);
    }

    @Test
    public void webPageScreenShowsThePageItIsGivenAndCloses() {
        String page = Constans.IP + "/media.php?s=/Category/consultdetail_h5/id/2.html";
        Adapter_xiang screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Adapter_xiang.class)
                .putExtra("data", page));
        assertEquals(page, shadowOf((WebView) screen.findViewById(R.id.adavter_xiang)).getLastLoadedUrl());
        screen.findViewById(R.id.searchs).performClick();
        assertTrue(screen.isFinishing());
    }
}
