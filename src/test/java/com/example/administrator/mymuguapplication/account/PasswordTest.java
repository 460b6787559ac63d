/*
 * Tests the two ways a password is changed and checks the result by logging in afterwards. Success
 * means the old password gets a refusal toast and the new one opens My_info. In the
 * forgotten-password flow on Wangjipass, the account is looked up, its bound phone is shown, an
 * SMS code is requested and entered, and the new password is typed twice. The change flow on
 * Updata_password needs the old password and the new one twice. Typed fields rely on focus changes
 * to trigger the screen's own checks, so requests are allowed to settle before the submit tap is
 * made.
 */
package com.example.administrator.mymuguapplication.account;

import static com.example.administrator.mymuguapplication.account.Accounts.toastOf;
import static com.example.administrator.mymuguapplication.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.denglu.Logins;
import com.example.administrator.mymuguapplication.activity.ingore_password.Wangjipass;
import com.example.administrator.mymuguapplication.activity.myinfo.My_info;
import com.example.administrator.mymuguapplication.activity.myinfo.xiugaimima.Updata_password;
import com.example.administrator.mymuguapplication.util.NoDoubleClickUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class PasswordTest {
    @Test
    public void aForgottenPasswordIsResetThroughTheBoundPhone() throws Exception {
        // A phone-registered account uses the number as both the account name and the bound phone,
        // which findAccount relies on.
        String phone = Accounts.registerPhone();
        Logins logins = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Logins.class));
        logins.findViewById(R.id.mupwd_wang).performClick();
        Wangjipass screen = AppHost.start(shadowOf(logins).getNextStartedActivity());
        EditText phoneField = findAccount(screen, phone);
        // Looking up the account reveals the second step.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wangji_pwd_two).getVisibility());

        // Gives the phone field the focus so the next typed field takes it away, as it would from
        // a user leaving the field.
        phoneField.requestFocus();
        screen.findViewById(R.id.ingore_pwd).performClick();
        type(screen.findViewById(R.id.iphone_code_pwd), Accounts.smsCode(phone));
        type(screen.findViewById(R.id.uodate_mypwd), "xyz98765");
        type(screen.findViewById(R.id.pwd_two), "xyz98765");
        // Waits for the requests started by those focus changes to be answered, so their toasts
        // cannot land after the reset below.
        Accounts.settle();
        ShadowToast.reset();
        screen.findViewById(R.id.wangji_pwd_two_button).performClick();
        Logins next = AppHost.start(AppHost.waitForStart(screen));
        // The toast can come after Logins has started, so it is waited for instead of read at
        // once.
        AppHost.idleUntil(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("密码错误", Accounts.loginToast(next, phone, Accounts.PASSWORD));
        assertEquals(My_info.class.getName(),
                Accounts.submitLogin(next, phone, "xyz98765").getComponent().getClassName());
    }

    /**
     * Errors are checked in step order on one screen: no account, an unregistered account, an
     * account without a phone, a wrong number, a bad confirmation and finally a code the server
     * never sent.
     */
    @Test
    public void forgottenPasswordChecksTheAccountThePhoneTheCodeAndTheNewPassword() throws Exception {
        Wangjipass screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Wangjipass.class));
        NoDoubleClickUtils.initLastClickTime();
        screen.findViewById(R.id.wangji_pwd_one_button).performClick();
        // An empty account is caught on the screen, without a toast.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_account).getVisibility());
        ((EditText) screen.findViewById(R.id.zahnghao)).setText(Accounts.freshName());
        NoDoubleClickUtils.initLastClickTime();
        assertEquals("用户名不存在", toastOf(screen.findViewById(R.id.wangji_pwd_one_button)));
        ((EditText) screen.findViewById(R.id.zahnghao)).setText(Accounts.registerName());
        NoDoubleClickUtils.initLastClickTime();
        assertEquals("此账号没有绑定手机号", toastOf(screen.findViewById(R.id.wangji_pwd_one_button)));

        String phone = Accounts.registerPhone();
        EditText phoneField = findAccount(screen, phone);
        TextView phoneError = screen.findViewById(R.id.pwd_find_errpr);
        // The wrong number is typed first, then focus moves to the code field, which starts the
        // number check.
        type(phoneField, "13900000000");
        type(screen.findViewById(R.id.iphone_code_pwd), "123456");
        AppHost.idleUntil(() -> phoneError.getVisibility() == View.VISIBLE);
        assertEquals("手机号码不匹配", phoneError.getText().toString());

        type(phoneField, phone);
        // An all-digit password makes pwd_one visible, and submitting still reports the mismatched
        // confirmation.
        type(screen.findViewById(R.id.uodate_mypwd), "12345678");
        type(screen.findViewById(R.id.pwd_two), "xyz98765");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pwd_one).getVisibility());
        assertEquals("密码确认有误", toastOf(screen.findViewById(R.id.wangji_pwd_two_button)));

        type(screen.findViewById(R.id.uodate_mypwd), "xyz98765");
        // Focus moves to the confirm field so the new-password field loses it, and its check runs
        // before the settle.
        screen.findViewById(R.id.pwd_two).requestFocus();
        Accounts.settle();
        // "123456" was typed earlier but never requested, so the server refuses it.
        assertEquals("验证码错误", toastOf(screen.findViewById(R.id.wangji_pwd_two_button)));
        // No refusal opened another screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void changeThePasswordFromMyInfo() throws Exception {
        String name = Accounts.registerName();
        My_info info = Accounts.login(name, Accounts.PASSWORD);
        NoDoubleClickUtils.initLastClickTime();
        info.findViewById(R.id.info_passupdate).performClick();
        Updata_password screen = AppHost.start(shadowOf(info).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.old_pwd)).setText(Accounts.PASSWORD);
        ((EditText) screen.findViewById(R.id.new_pwd)).setText("xyz98765");
        ((EditText) screen.findViewById(R.id.new_pwd_two)).setText("xyz98765");
        NoDoubleClickUtils.initLastClickTime();
        assertEquals("修改密码成功", toastOf(screen.findViewById(R.id.updata_pwd_ok)));
        // A successful change closes the screen.
        assertTrue(screen.isFinishing());

        Logins logins = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Logins.class));
        assertEquals("密码错误", Accounts.loginToast(logins, name, Accounts.PASSWORD));
        assertEquals(My_info.class.getName(),
                Accounts.submitLogin(logins, name, "xyz98765").getComponent().getClassName());
    }

    @Test
    public void changingThePasswordChecksTheOldOneAndTheNewOnes() throws Exception {
        Accounts.login(Accounts.registerName(), Accounts.PASSWORD);
        Updata_password screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Updata_password.class));
        EditText old = screen.findViewById(R.id.old_pwd);
        EditText fresh = screen.findViewById(R.id.new_pwd);
        EditText again = screen.findViewById(R.id.new_pwd_two);
        // Checks run in this order: an empty old password, an all-digit new password, a mismatched
        // confirmation and finally a wrong old password. The wrong old password needs the server
        // and is reached only after the three local checks pass.
        assertEquals("原密码不能为空", toastOf(screen.findViewById(R.id.updata_pwd_ok)));
        old.setText("abc99999");
        fresh.setText("12345678");
        assertEquals("新密码不符合规范", toastOf(screen.findViewById(R.id.updata_pwd_ok)));
        fresh.setText("xyz98765");
        again.setText("xyz98764");
        assertEquals("密码确认有误", toastOf(screen.findViewById(R.id.updata_pwd_ok)));
        again.setText("xyz98765");
        NoDoubleClickUtils.initLastClickTime();
        assertEquals("原密码错误", toastOf(screen.findViewById(R.id.updata_pwd_ok)));
        // A wrong old password leaves the screen open.
        assertTrue(!screen.isFinishing());
    }

    /** Step 1 of Wangjipass: the account, then the bound phone it shows in step 2. */
    private static EditText findAccount(Wangjipass screen, String account) {
        ((EditText) screen.findViewById(R.id.zahnghao)).setText(account);
        NoDoubleClickUtils.initLastClickTime();
        screen.findViewById(R.id.wangji_pwd_one_button).performClick();
        EditText phoneField = screen.findViewById(R.id.input_iphone_error_four);
        // The field is filled from the server's answer, so the wait only ends when the account
        // name equals its bound phone, which holds for accounts made by registerPhone.
        AppHost.idleUntil(() -> account.equals(phoneField.getText().toString()));
        return phoneField;
    }
}
