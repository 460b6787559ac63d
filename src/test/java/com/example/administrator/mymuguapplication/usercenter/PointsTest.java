/*
 * Checks the points features. A code redeemed on Duihuan_myinfo raises the profile's points. Each
 * kind of bad code gets its own toast. The records tab shows the redeemed codes, or a no-records
 * view when there are none. Jfen_jilu lists the point changes newest first. Fresh accounts from
 * newUser start with no redemptions, while the demo account has one redeemed code and four point
 * changes, so the expected values are fixed.
 */
package com.example.administrator.mymuguapplication.usercenter;

import static com.example.administrator.mymuguapplication.usercenter.UserCentre.awaitRows;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.column;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.day;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.open;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.text;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.toastAfter;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.myinfo.My_info;
import com.example.administrator.mymuguapplication.activity.myinfo.jifen.Duihuan_myinfo;
import com.example.administrator.mymuguapplication.activity.myinfo.jifen.Jfen_jilu;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/** Points: redeeming a code (Duihuan_myinfo), its records tab and the points records (Jfen_jilu). */
@RunWith(AppRunner.class)
public class PointsTest {
    @Test
    public void redeemingACodeAddsItsPoints() throws Exception {
        UserCentre.newUser();
        Duihuan_myinfo redeem = open(Duihuan_myinfo.class);
        ((EditText) redeem.findViewById(R.id.getcode)).setText("JF2017B001");
        // Success is reported in a dialog, not a toast.
        redeem.findViewById(R.id.my_duihuan).performClick();
        assertEquals("恭喜兑换成功", UserCentre.dialogMessage());
        // A second click with the same code gives the already-claimed toast, so one account can
        // redeem a code only once.
        assertEquals("已经领取过了", toastAfter(() -> redeem.findViewById(R.id.my_duihuan).performClick()));

        My_info my = open(My_info.class);
        // my_see_info turning GONE marks that the profile has loaded; points read before that
        // could still be the default.
        AppHost.idleUntil(() -> my.findViewById(R.id.my_see_info).getVisibility() == View.GONE);
        // "100" is the code's points added to the 0 a new account starts with, as ProfileTest
        // shows.
        assertEquals("100", text(my, R.id.my_jifen));
    }

    @Test
    public void redeemAnswersEachKindOfCode() throws Exception {
        UserCentre.newUser();
        Duihuan_myinfo redeem = open(Duihuan_myinfo.class);
        EditText code = redeem.findViewById(R.id.getcode);
        View button = redeem.findViewById(R.id.my_duihuan);
        // Each pair is a code and the toast it must raise. The codes are one the demo account
        // already redeemed, an expired one, an unknown one, one with a dash and a space, and an
        // empty field. The last two share one toast, which differs from the toast for the unknown
        // but well-formed code.
        String[][] answers = {
                {"JF2017DEMO", "已经领取过了"},
                {"JF2016OLD1", "激活码已失效"},
                {"JF2099NONE", "请重新输入验证码"},
                {"JF-2017 A1", "请重新输入兑换码"},
                {"", "请重新输入兑换码"},
        };
        for (String[] answer : answers) {
            code.setText(answer[0]);
            // answer[0] is the assertion message, so a failure names the code that got the wrong
            // toast.
            assertEquals(answer[0], answer[1], toastAfter(button::performClick));
        }
    }

    @Test
    public void recordsTabListsRedeemedCodesOrSaysThereAreNone() throws Exception {
        UserCentre.newUser();
        Duihuan_myinfo none = open(Duihuan_myinfo.class);
        // btn_libao opens the records tab.
        none.findViewById(R.id.btn_libao).performClick();
        // With no redemptions, my_wu_jilu becomes visible while the list and mu_libao_duihuan stay
        // hidden.
        AppHost.idleUntil(() -> none.findViewById(R.id.my_wu_jilu).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.my_duihuan_jilu).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.mu_libao_duihuan).getVisibility());

        // Switching to the demo account in the same test; the newly opened screen loads that
        // account's records.
        UserCentre.demoUser();
        Duihuan_myinfo some = open(Duihuan_myinfo.class);
        some.findViewById(R.id.btn_libao).performClick();
        ListView list = some.findViewById(R.id.my_libaohuan_list);
        awaitRows(list, 1);
        assertEquals(View.GONE, some.findViewById(R.id.my_wu_jilu).getVisibility());
        assertEquals(Arrays.asList("JF2017DEMO"), column(list, R.id.info_code));
        assertEquals(Arrays.asList("100"), column(list, R.id.myduihuan_coumtn));
        // 1490000000 is the demo redemption's time in epoch seconds, formatted by day() as the
        // list shows it.
        assertEquals(Arrays.asList(day(1490000000)), column(list, R.id.duihuan_time));
    }

    @Test
    public void pointsRecordsListEveryChangeNewestFirst() throws Exception {
        UserCentre.demoUser();
        Jfen_jilu records = open(Jfen_jilu.class);
        ListView list = records.findViewById(R.id.my_jifen_jilu);
        awaitRows(list, 4);
        // Newest first, so the -40 spent on a gift is the latest change and the registration
        // reward is the oldest.
        assertEquals(Arrays.asList("积分兑换礼包", "兑换码兑换", "充值奖励", "注册奖励"), column(list, R.id.jifen_remark));
        assertEquals(Arrays.asList("-40", "100", "100", "100"), column(list, R.id.jifen_points));
        // Only the newest row's date is checked.
        assertEquals(day(1491300000), column(list, R.id.jifen_time).get(0));
    }
}
