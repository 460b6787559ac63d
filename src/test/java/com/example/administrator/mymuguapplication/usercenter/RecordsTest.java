/*
 * Checks the demo account's recharge and spending records, and that a fresh account sees empty
 * lists on every record screen. Chonzhi lists three paid orders newest first. Xiaofei has two
 * tabs, switched with btn_libao and btn_index, whose views xiaofei_view and bangbi_view swap
 * between VISIBLE and GONE.
 */
package com.example.administrator.mymuguapplication.usercenter;

import static com.example.administrator.mymuguapplication.usercenter.UserCentre.awaitRows;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.column;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.day;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.open;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.myinfo.jifen.Jfen_jilu;
import com.example.administrator.mymuguapplication.activity.myinfo.jilu.Chonzhi;
import com.example.administrator.mymuguapplication.activity.myinfo.jilu.Xiaofei;
import com.example.administrator.mymuguapplication.activity.myinfo.libao.Info_libao;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/** The record lists of My_info: recharges (Chonzhi) and spending (Xiaofei), and what a new account sees in them. */
@RunWith(AppRunner.class)
public class RecordsTest {
    @Test
    public void rechargeRecordsListPaidOrdersNewestFirst() throws Exception {
        UserCentre.demoUser();
        Chonzhi records = open(Chonzhi.class);
        // Chonzhi uses the same list id, info_libao, as the gift code screen.
        ListView list = records.findViewById(R.id.info_libao);
        awaitRows(list, 3);
        // The order numbers descend, which shows the newest first order.
        assertEquals(Arrays.asList("PF20170415201144390562", "PF20170402093015227310", "PF20170310142233104821"),
                column(list, R.id.info_code));
        assertEquals(Arrays.asList("50.00", "30.00", "100.00"), column(list, R.id.chongzhi_amount));
        // Only the newest row's date is checked; 1492258304 is that order's time in epoch seconds.
        assertEquals(day(1492258304), column(list, R.id.times).get(0));
    }

    @Test
    public void spendRecordsShowPlatformCoinsAndBoundCoinsInTwoTabs() throws Exception {
        UserCentre.demoUser();
        Xiaofei spend = open(Xiaofei.class);
        ListView coins = spend.findViewById(R.id.xiaofei_info);
        ListView bound = spend.findViewById(R.id.bangdinbi_info);
        View coinsTab = spend.findViewById(R.id.xiaofei_view);
        View boundTab = spend.findViewById(R.id.bangbi_view);
        awaitRows(coins, 2);
        assertEquals(Arrays.asList("修仙传说", "剑影江湖"), column(coins, R.id.game_name));
        assertEquals(Arrays.asList("22.00", "30.00"), column(coins, R.id.xiazai_computer));
        // The platform coins tab is the one shown on opening.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(coinsTab.getVisibility(), boundTab.getVisibility()));

        // The bound list is read right after the click without waiting, so it must already have
        // loaded along with the coins list.
        spend.findViewById(R.id.btn_libao).performClick();
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(coinsTab.getVisibility(), boundTab.getVisibility()));
        assertEquals(Arrays.asList("铁骑三国"), column(bound, R.id.game_name));
        assertEquals(Arrays.asList("6.00"), column(bound, R.id.xiazai_computer));
        assertEquals(Arrays.asList(day(1490345722)), column(bound, R.id.times));

        // btn_index switches back to the coins tab.
        spend.findViewById(R.id.btn_index).performClick();
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(coinsTab.getVisibility(), boundTab.getVisibility()));
    }

    @Test
    public void newAccountSeesEmptyRecordLists() throws Exception {
        UserCentre.newUser();
        // awaitRows with 0 still needs an adapter, so each list must have finished loading and
        // come back empty rather than never loading.
        awaitRows(open(Chonzhi.class).findViewById(R.id.info_libao), 0);
        Xiaofei spend = open(Xiaofei.class);
        awaitRows(spend.findViewById(R.id.xiaofei_info), 0);
        awaitRows(spend.findViewById(R.id.bangdinbi_info), 0);
        // The gift code and points records screens are checked here as well, since their other
        // tests use the demo account.
        awaitRows(open(Info_libao.class).findViewById(R.id.info_libao), 0);
        awaitRows(open(Jfen_jilu.class).findViewById(R.id.my_jifen_jilu), 0);
    }
}
