/*
 * Checks downloads that the portal counts first. Each test reads the game's count through
 * Downloads.downloads, starts a download from the search screen or from Test.down, and waits for
 * the file under Downloads.folder to match the served path. It then expects the count to be one
 * higher. For a game id the portal does not know, both APP_down and Test are expected to toast the
 * no-address message.
 */
package com.example.administrator.mymuguapplication.download;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.Search;
import com.example.administrator.mymuguapplication.activity.xiazai.Xiazai;
import com.example.administrator.mymuguapplication.util.down.APP_down;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Downloads that the portal counts first (POST down_file): the search screen's download button (APP_down) and
 * Test.down. The portal answers with the file's path, and that file downloads into the download folder.
 */
@RunWith(AppRunner.class)
public class CountedDownloadTest {
    @Test
    public void searchResultDownloadIsCountedAndLandsInTheFinishedList() throws Exception {
        MainActivity main = AppHost.launch();
        int before = count("119");
        Search search = AppHost.start(new Intent(main, Search.class));
        ((EditText) search.findViewById(R.id.edit_search)).setText("天空");
        search.findViewById(R.id.search_computer).performClick();
        TextView name = search.findViewById(R.id.game_name);
        // The wait is for the full game name, so the download button is pressed only once the
        // result is shown.
        AppHost.idleUntil(() -> name.getText().toString().equals("天空之翼"));

        search.findViewById(R.id.xiazai_computer).performClick();
        Downloads.awaitDownloaded(new File(Downloads.folder(), "tiankong.apk"), "/Uploads/Android/tiankong.apk");
        assertEquals(before + 1, count("119"));
        Xiazai screen = AppHost.start(new Intent(main, Xiazai.class));
        // The finished counter on the Xiazai screen reads "1" after the download.
        assertEquals("1", ((TextView) screen.findViewById(R.id.down_ok_num)).getText().toString());
    }

    @Test
    public void testDownCountsAndDownloadsTheGame() throws Exception {
        MainActivity main = AppHost.launch();
        int before = count("117");
        new com.example.administrator.mymuguapplication.Test(main).down(main, "117");
        Downloads.awaitDownloaded(new File(Downloads.folder(), "shenhai.apk"), "/Uploads/Android/shenhai.apk");
        assertEquals(before + 1, count("117"));
    }

    @Test
    public void aGameThePortalDoesNotKnowHasNoDownloadAddress() throws Exception {
        MainActivity main = AppHost.launch();
        // Toasts are counted from the current total, and each call must add exactly one. The text
        // check alone could match the toast left by the first call.
        int shown = ShadowToast.shownToastCount();
        new APP_down(main).down(main, "999");
        AppHost.idleUntil(() -> ShadowToast.shownToastCount() == shown + 1);
        assertEquals("没有下载地址", ShadowToast.getTextOfLatestToast());

        new com.example.administrator.mymuguapplication.Test(main).down(main, "999");
        AppHost.idleUntil(() -> ShadowToast.shownToastCount() == shown + 2);
        assertEquals("没有下载地址", ShadowToast.getTextOfLatestToast());
    }

    private static int count(String gameId) throws Exception {
        // Strips the count suffix and parses the rest. A reply with other text throws
        // NumberFormatException.
        return Integer.parseInt(Downloads.downloads(gameId).replace("次下载", ""));
    }
}
