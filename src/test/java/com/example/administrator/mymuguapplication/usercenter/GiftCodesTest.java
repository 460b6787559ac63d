/*
 * Checks the claimed gift codes screen with the demo account. It waits for the list to fill and
 * compares its columns with the demo data. It then taps a row and checks both the copy dialog and
 * the clipboard.
 */
package com.example.administrator.mymuguapplication.usercenter;

import static com.example.administrator.mymuguapplication.usercenter.UserCentre.awaitRows;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.column;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;

import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.myinfo.libao.Info_libao;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/** My gift codes (Info_libao): the codes the account claimed; a tap copies one. */
@RunWith(AppRunner.class)
public class GiftCodesTest {
    @Test
    public void claimedCodesAreListedAndATapCopiesOne() throws Exception {
        // demoUser logs in an account whose claimed codes are fixed, which is why the expected
        // values below can be literals.
        UserCentre.demoUser();
        Info_libao gifts = open(Info_libao.class);
        ListView list = gifts.findViewById(R.id.info_libao);
        // column reads the adapter directly, so it is called only once the adapter exists and
        // reports two rows.
        awaitRows(list, 2);
        assertEquals(Arrays.asList("MG10300300", "MG10100100"), column(list, R.id.info_code));
        assertEquals(Arrays.asList("铁骑三国", "剑影江湖"), column(list, R.id.game_name));
        assertTrue(column(list, R.id.info_count).get(0).matches("\\d+天"));
        assertTrue(column(list, R.id.two_computergame).get(1).startsWith("银两×5000"));

        // Position 1 is the second row, so the dialog must be followed by the second code,
        // MG10100100, on the clipboard.
        list.performItemClick(null, 1, 0);
        assertEquals("已复制", UserCentre.dialogMessage());
        ClipboardManager clipboard = (ClipboardManager) gifts.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MG10100100", clipboard.getText().toString());
    }
}
