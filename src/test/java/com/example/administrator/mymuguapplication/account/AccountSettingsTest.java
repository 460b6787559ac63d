/*
 * Each test signs in a newly registered account through the Accounts helpers, or the demo_user
 * account. It then drives one account-settings screen by taps and typed text and checks the
 * toasts, view visibility, started intents and the "user" preferences file. That file's "status"
 * key holds the account name and "msg" holds the login sign. Server answers arrive asynchronously,
 * so every check that follows a request waits through AppHost.idleUntil or AppHost.waitForStart
 * instead of asserting at once. Which screen the phone entry on My_info opens depends on the
 * account: it opens Mibao_iphone when no phone is bound and Update_iphone once one is.
 */
package com.example.administrator.mymuguapplication.account;

import static com.example.administrator.mymuguapplication.account.Accounts.toastOf;
import static com.example.administrator.mymuguapplication.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.bing_iphone.Update_iphone;
import com.example.administrator.mymuguapplication.activity.denglu.Logins;
import com.example.administrator.mymuguapplication.activity.myinfo.My_info;
import com.example.administrator.mymuguapplication.activity.myinfo.bangding.Banding;
import com.example.administrator.mymuguapplication.activity.myinfo.mibaoiphone.Mibao_iphone;
import com.example.administrator.mymuguapplication.activity.myinfo.xiugaimima.Updata_password;
import com.example.administrator.mymuguapplication.activity.shiming.Shijirenz;
import com.example.administrator.mymuguapplication.util.NoDoubleClickUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class AccountSettingsTest {
    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        My_info info = Accounts.login(Accounts.registerName(), Accounts.PASSWORD);
        // The logout tap must both start Logins and finish My_info.
        info.findViewById(R.id.mylogin_tui).performClick();
        assertEquals(Logins.class.getName(), AppHost.waitForStart(info).getComponent().getClassName());
        assertTrue(info.isFinishing());
        // Reading with default "" accepts either an empty value or a removed key as the cleared
        // sign.
        assertEquals("", userPrefs().getString("msg", ""));
    }

    @Test
    public void changeTheNickname() throws Exception {
        My_info info = Accounts.login(Accounts.registerName(), Accounts.PASSWORD);
        info.findViewById(R.id.update_account).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's layout has no known id here, so the first EditText found in its view tree
        // is taken as the nickname field.
        editTextIn(dialog.getWindow().getDecorView()).setText("小蘑菇");
        assertEquals("修改成功", toastOf(dialog.getButton(DialogInterface.BUTTON_POSITIVE)));

        // A new My_info instance is used so the field is filled by that screen's own loading, not
        // left over from the dialog on the old one.
        My_info again = AppHost.start(new Intent(info, My_info.class));
        EditText nickname = again.findViewById(R.id.update_name);
        AppHost.idleUntil(() -> "小蘑菇".equals(nickname.getText().toString()));
    }

    @Test
    public void bindAPhoneToAnAccountWithoutOne() throws Exception {
        My_info info = Accounts.login(Accounts.registerName(), Accounts.PASSWORD);
        info.findViewById(R.id.info_iphone).performClick();
        // A name-registered account has no bound phone, so the entry leads to Mibao_iphone, whose
        // first step asks for the password.
        Mibao_iphone screen = AppHost.start(AppHost.waitForStart(info));
        type(screen.findViewById(R.id.input_iphone), Accounts.PASSWORD);
        screen.findViewById(R.id.updata_three).performClick();
        View step2 = screen.findViewById(R.id.pwd_two);
        // Step two only appears after the server accepts the password, so the test waits for it
        // instead of asserting at once.
        AppHost.idleUntil(() -> step2.getVisibility() == View.VISIBLE);

        String phone = Accounts.freshPhone();
        type(screen.findViewById(R.id.pwd_input_iphone), phone);
        screen.findViewById(R.id.pwd_code).performClick();
        type(screen.findViewById(R.id.inphone_code), Accounts.smsCode(phone));
        // Cleared just before the final tap so the toast asserted below can only come from
        // binding.
        ShadowToast.reset();
        screen.findViewById(R.id.pwd_updata_three).performClick();
        My_info after = AppHost.start(AppHost.waitForStart(screen));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Reading the phone back through boundPhone also shows that the entry now leads to
        // Update_iphone.
        assertEquals(phone, boundPhone(after));
    }

    @Test
    public void bindingAPhoneChecksThePasswordAndTheNumber() throws Exception {
        String name = Accounts.registerName();
        Accounts.login(name, Accounts.PASSWORD);
        // Opened directly rather than from My_info, so the screen works only from the login state
        // stored in the preferences.
        Mibao_iphone screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Mibao_iphone.class));
        View passwordError = screen.findViewById(R.id.pwd_pwderror);
        type(screen.findViewById(R.id.input_iphone), "abc99999");
        screen.findViewById(R.id.updata_three).performClick();
        AppHost.idleUntil(() -> passwordError.getVisibility() == View.VISIBLE);
        // A wrong password shows the error but does not log the user out: "status" still holds the
        // name.
        assertEquals(name, userPrefs().getString("status", ""));
        type(screen.findViewById(R.id.input_iphone), Accounts.PASSWORD);
        screen.findViewById(R.id.updata_three).performClick();
        View step2 = screen.findViewById(R.id.pwd_two);
        AppHost.idleUntil(() -> step2.getVisibility() == View.VISIBLE);

        View phoneError = screen.findViewById(R.id.pwd_ihonone);
        type(screen.findViewById(R.id.pwd_input_iphone), "13800138000");
        screen.findViewById(R.id.pwd_code).performClick();
        // The error for this number appears only after the code request, hence the wait.
        AppHost.idleUntil(() -> phoneError.getVisibility() == View.VISIBLE);
        String phone = Accounts.freshPhone();
        type(screen.findViewById(R.id.pwd_input_iphone), phone);
        screen.findViewById(R.id.pwd_code).performClick();
        type(screen.findViewById(R.id.inphone_code), Accounts.smsCode(phone));
        // After a fresh number and its code, the earlier number error has been hidden and the bind
        // button accepts taps.
        assertEquals(View.GONE, phoneError.getVisibility());
        assertTrue(screen.findViewById(R.id.pwd_updata_three).isClickable());
        ShadowToast.reset();
        screen.findViewById(R.id.pwd_updata_three).performClick();
        AppHost.waitForStart(screen);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(name, userPrefs().getString("status", ""));
    }

    @Test
    public void changeTheBoundPhone() throws Exception {
        String old = Accounts.registerPhone();
        My_info info = Accounts.login(old, Accounts.PASSWORD);
        info.findViewById(R.id.info_iphone).performClick();
        Update_iphone screen = AppHost.start(AppHost.waitForStart(info));
        // Expects characters 4 to 7 masked, e.g. "13912345678" gives "1391" + "****" + "678".
        assertEquals(old.substring(0, 4) + "****" + old.substring(8),
                ((TextView) screen.findViewById(R.id.updata_iph)).getText().toString());
        screen.findViewById(R.id.updata_one).performClick();
        // Sends the code to the old number, which smsCode then waits for on the server side.
        screen.findViewById(R.id.update_send_code).performClick();
        type(screen.findViewById(R.id.old_iphone_code), Accounts.smsCode(old));
        assertEquals("解绑成功", toastOf(screen.findViewById(R.id.updata_three)));
        // Unbinding the old number reveals the third step, where the new number is entered.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.three).getVisibility());

        String phone = Accounts.freshPhone();
        type(screen.findViewById(R.id.input_iphone_error_four), phone);
        screen.findViewById(R.id.new_iphone_code).performClick();
        type(screen.findViewById(R.id.new_iphone_code_flag), Accounts.smsCode(phone));
        screen.findViewById(R.id.updata_five).performClick();
        // Submitting the new number's code returns to My_info, which is restarted to read the
        // bound number.
        My_info after = AppHost.start(AppHost.waitForStart(screen));
        assertEquals(phone, boundPhone(after));
    }

    @Test
    public void changingThePhoneChecksTheCodesAndTheNewNumber() throws Exception {
        String old = Accounts.registerPhone();
        Accounts.login(old, Accounts.PASSWORD);
        // Passes the number under "myiphone", as the phone entry on My_info does.
        Update_iphone screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Update_iphone.class)
                .putExtra("myiphone", old));
        screen.findViewById(R.id.updata_one).performClick();
        // With the code field empty, the tap is refused with a toast and no request is needed.
        assertEquals("请完善信息", toastOf(screen.findViewById(R.id.updata_three)));
        type(screen.findViewById(R.id.old_iphone_code), "000000");
        assertEquals("解绑失败", toastOf(screen.findViewById(R.id.updata_three)));
        // A wrong code keeps step three hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.three).getVisibility());

        screen.findViewById(R.id.update_send_code).performClick();
        type(screen.findViewById(R.id.old_iphone_code), Accounts.smsCode(old));
        assertEquals("解绑成功", toastOf(screen.findViewById(R.id.updata_three)));
        assertEquals("请完善信息", toastOf(screen.findViewById(R.id.updata_five)));
        View numberError = screen.findViewById(R.id.new_iphone_ti);
        type(screen.findViewById(R.id.input_iphone_error_four), "1380013800");
        screen.findViewById(R.id.new_iphone_code).performClick();
        // A 10-digit number is rejected at once when the code is requested, so the error is
        // checked without waiting.
        assertEquals(View.VISIBLE, numberError.getVisibility());
        type(screen.findViewById(R.id.input_iphone_error_four), "13800138000");
        screen.findViewById(R.id.new_iphone_code).performClick();
        // An 11-digit number first hides the error locally; the wait below shows the error coming
        // back once the server has answered for this number.
        assertEquals(View.GONE, numberError.getVisibility());
        AppHost.idleUntil(() -> numberError.getVisibility() == View.VISIBLE);
    }

    @Test
    public void verifyTheRealNameOnce() throws Exception {
        My_info info = Accounts.login(Accounts.registerName(), Accounts.PASSWORD);
        info.findViewById(R.id.info_checks).performClick();
        Shijirenz screen = AppHost.start(AppHost.waitForStart(info));
        ((EditText) screen.findViewById(R.id.real_name)).setText("张小明");
        ((EditText) screen.findViewById(R.id.id_card)).setText("110101199003071234");
        // Cleared before the tap that toastOf makes.
        NoDoubleClickUtils.initLastClickTime();
        assertEquals("实名认证成功", toastOf(screen.findViewById(R.id.shiming_ok)));
        // A successful check closes the screen.
        assertTrue(screen.isFinishing());

        info.findViewById(R.id.info_checks).performClick();
        // The second tap shows a dialog instead of opening the screen again; the test waits for a
        // dialog whose text matches.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已经实名注册"));
        // Null means the second tap queued no new screen.
        assertEquals(null, shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void aSignLoggedInElsewhereSendsEachSettingsScreenToLogin() throws Exception {
        // Covers three entry points in turn: the phone entry on My_info, the password change and
        // the real-name check.
        String name = Accounts.registerName();
        My_info info = Accounts.login(name, Accounts.PASSWORD);
        Updata_password password = AppHost.start(new Intent(info, Updata_password.class));
        // Both screens are started before the other login so they exist while the sign is still
        // valid.
        Shijirenz realName = AppHost.start(new Intent(info, Shijirenz.class));
        // Keeps the sign the app holds, so it can be written back after each screen clears it.
        String sign = userPrefs().getString("msg", "");
        // A login made outside the app makes the server stop accepting the sign saved above.
        Accounts.loginElsewhere(name, Accounts.PASSWORD);

        info.findViewById(R.id.info_iphone).performClick();
        expectElsewhere(info);
        // Restores the now-rejected sign that expectElsewhere just cleared, so the next screen
        // sends it again and meets the same refusal.
        userPrefs().edit().putString("status", name).putString("msg", sign).commit();
        ((EditText) password.findViewById(R.id.old_pwd)).setText(Accounts.PASSWORD);
        ((EditText) password.findViewById(R.id.new_pwd)).setText("xyz98765");
        ((EditText) password.findViewById(R.id.new_pwd_two)).setText("xyz98765");
        NoDoubleClickUtils.initLastClickTime();
        password.findViewById(R.id.updata_pwd_ok).performClick();
        expectElsewhere(password);
        userPrefs().edit().putString("status", name).putString("msg", sign).commit();
        ((EditText) realName.findViewById(R.id.real_name)).setText("张小明");
        ((EditText) realName.findViewById(R.id.id_card)).setText("110101199003071234");
        NoDoubleClickUtils.initLastClickTime();
        realName.findViewById(R.id.shiming_ok).performClick();
        expectElsewhere(realName);
    }

    @Test
    public void theBoundCoinListShowsEachGameAndItsBalance() {
        // Uses the demo_user account, whose server data has two games with coin balances.
        My_info info = Accounts.login("demo_user", "demo123456");
        NoDoubleClickUtils.initLastClickTime();
        info.findViewById(R.id.login_bangind).performClick();
        Banding screen = AppHost.start(shadowOf(info).getNextStartedActivity());
        ListView list = screen.findViewById(R.id.info_libao);
        // Waits for exactly two rows, so the text check below sees the full list.
        AppHost.idleUntil(() -> list.getChildCount() == 2);
        // AppHost.texts lists row by row, each game name followed by its balance.
        assertEquals("[剑影江湖, 12.00, 铁骑三国, 4.00]", AppHost.texts(list).toString());
    }

    /**
     * Checks what every screen must do when its sign is refused: show the toast, open Logins and
     * clear "msg".
     */
    private static void expectElsewhere(Activity screen) {
        ShadowToast.reset();
        Intent next = AppHost.waitForStart(screen);
        // The toast can come after the new screen has been started, so it is waited for
        // separately.
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您的账号已经在另一台设备登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Logins.class.getName(), next.getComponent().getClassName());
        assertEquals("", userPrefs().getString("msg", ""));
    }

    /** The number My_info's phone entry hands to Update_iphone. */
    private static String boundPhone(My_info info) {
        info.findViewById(R.id.info_iphone).performClick();
        Intent next = AppHost.waitForStart(info);
        assertEquals(Update_iphone.class.getName(), next.getComponent().getClassName());
        // The extra carries the full number, not the masked text that Update_iphone displays.
        return next.getStringExtra("myiphone");
    }

    private static android.content.SharedPreferences userPrefs() {
        // Opens the same "user" file the app writes its login state to, so the tests can read and
        // rewrite "status" and "msg".
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Depth-first, in child order: it returns the first EditText found, or null when the tree has
     * none.
     */
    private static EditText editTextIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
