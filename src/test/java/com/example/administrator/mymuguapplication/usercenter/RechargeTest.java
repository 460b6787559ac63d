/*
 * Checks the recharge screen, opened after My_info has loaded a fresh account's profile. The stub
 * PayTask answers unpaid, so the plain run must say payment failed. Tests that add PaidPayTask as
 * a shadow get a paid answer and can read the order string the app handed over. Also covered are
 * the six amount buttons split over two radio groups, the own-amount field, the toast for an empty
 * or zero amount, and an account mismatch that shows errors and orders nothing.
 */
package com.example.administrator.mymuguapplication.usercenter;

import static com.example.administrator.mymuguapplication.usercenter.UserCentre.open;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.text;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.chongzhi.Info_addmoney;
import com.example.administrator.mymuguapplication.activity.myinfo.My_info;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Recharge (Info_addmoney): amount, account check, the order from ZHUFUBAO and the payment's answer. */
@RunWith(AppRunner.class)
public class RechargeTest {
    private Info_addmoney recharge;

    /** A new user who opens the recharge screen from My_info, once My_info has loaded the profile (the user id). */
    @Before
    public void openFromMyInfo() throws Exception {
        // order is static, so it is reset here; a value left by an earlier test would break the
        // assertNull check below.
        PaidPayTask.order = null;
        UserCentre.newUser();
        My_info my = open(My_info.class);
        AppHost.idleUntil(() -> my.findViewById(R.id.my_see_info).getVisibility() == View.GONE);
        recharge = open(Info_addmoney.class);
    }

    @Test
    public void anUnpaidOrderSaysPaymentFailed() {
        click(R.id.three_ten);
        assertEquals("30", text(recharge, R.id.amount_chongzhi));
        // Without the shadow, pay answers status 6001, which the app reports as a failed payment.
        assertEquals("支付失败", toastAfter(() -> click(R.id.chongzhi_ing)));
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void aPaidOrderSaysSoAndOpensMyInfo() {
        click(R.id.five_tens);
        assertEquals("支付成功", toastAfter(() -> click(R.id.chongzhi_ing)));
        // total_fee carries the amount with two decimals, so the 500 button gives "500.00"; the
        // order is the failure message, which shows the whole string if the check fails.
        assertTrue(PaidPayTask.order, PaidPayTask.order.contains("total_fee=\"500.00\""));
        // After a paid answer the app starts My_info.
        assertEquals(My_info.class.getName(), shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void amountButtonsAndAnOwnAmount() {
        int[] buttons = {R.id.ten, R.id.three_ten, R.id.five_ten, R.id.tens, R.id.three_tens, R.id.five_tens};
        String[] amounts = {"10", "30", "50", "100", "300", "500"};
        RadioGroup first = recharge.findViewById(R.id.froup_one);
        RadioGroup second = recharge.findViewById(R.id.froup_two);
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(amounts[i], text(recharge, R.id.amount_chongzhi));
            // The first three buttons sit in froup_one and the last three in froup_two, and
            // choosing one clears the other group; for example at i = 3 (tens) froup_one reports
            // -1 and froup_two reports tens.
            assertEquals(i < 3 ? buttons[i] : -1, first.getCheckedRadioButtonId());
            assertEquals(i < 3 ? -1 : buttons[i], second.getCheckedRadioButtonId());
        }

        EditText own = recharge.findViewById(R.id.group_three);
        own.setText("66");
        // Clicking the field makes the typed amount current and clears both groups.
        click(R.id.group_three);
        assertEquals("66", text(recharge, R.id.amount_chongzhi));
        assertEquals(Arrays.asList(-1, -1), Arrays.asList(first.getCheckedRadioButtonId(), second.getCheckedRadioButtonId()));
        assertEquals("支付成功", toastAfter(() -> click(R.id.chongzhi_ing)));
        assertTrue(PaidPayTask.order, PaidPayTask.order.contains("total_fee=\"66.00\""));

        click(R.id.ten);
        // Choosing a button afterwards empties the own-amount field.
        assertEquals("", own.getText().toString());
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void noAmountOrAnotherAccountOrdersNothing() throws Exception {
        // With nothing chosen the empty toast shows, and "0" in the own field counts as empty too.
        assertEquals("充值不能为空", toastAfter(() -> click(R.id.chongzhi_ing)));
        ((EditText) recharge.findViewById(R.id.group_three)).setText("0");
        assertEquals("充值不能为空", toastAfter(() -> click(R.id.chongzhi_ing)));

        ((EditText) recharge.findViewById(R.id.group_three)).setText("");
        click(R.id.three_ten);
        ((EditText) recharge.findViewById(R.id.chongzhi_user)).setText("someone_else");
        int toasts = ShadowToast.shownToastCount();
        click(R.id.chongzhi_ing);
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.chongzhi_user_error).getVisibility());
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.chongzhi_pwd_error).getVisibility());
        // The sleep gives background work time to finish and the idle runs what it posted, so an
        // unchanged toast count and a null order show that nothing was ordered.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(PaidPayTask.order);
    }

    /**
     * Clicks a view of the current recharge screen by its id.
     */
    private void click(int id) {
        recharge.findViewById(id).performClick();
    }
}
