/*
 * Drives the registration screen User_zhuce under Robolectric, covering its user-name tab and its
 * phone tab, which btn_index switches to. Fields are filled through Accounts.type, and a submit is
 * judged by its toast and by whether a screen is started. Two tests complete a registration and
 * then log in with the new credentials, expecting My_info. The other tests feed bad or conflicting
 * values and check the error views, the refusal toasts and that nothing is started. The helper
 * open starts the screen directly, and submit clicks a button and waits for both the next screen
 * and its toast.
 */
package com.example.administrator.mymuguapplication.account;

import static com.example.administrator.mymuguapplication.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.User_xieyi;
import com.example.administrator.mymuguapplication.activity.denglu.Logins;
import com.example.administrator.mymuguapplication.activity.myinfo.My_info;
import com.example.administrator.mymuguapplication.activity.zhuce.User_zhuce;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class RegisterTest {
    @Test
    public void registerWithAUserNameThenLogIn() {
        Logins logins = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Logins.class));
        logins.findViewById(R.id.mupwd_zhuce).performClick();
        User_zhuce screen = AppHost.start(shadowOf(logins).getNextStartedActivity());
        String name = Accounts.freshName();
        EditText account = screen.findViewById(R.id.input_user_error_four);
        type(account, name);
        type(screen.findViewById(R.id.user_name_pwd), "abc12345");
        // The name field turning to TYPE_NULL is waited for, so the screen's asynchronous handling
        // of the name has finished before the remaining fields are typed.
        AppHost.idleUntil(() -> account.getInputType() == InputType.TYPE_NULL);
        type(screen.findViewById(R.id.second_user_pwd), "abc12345");
        // The email stays empty and the test still expects success, so an empty email is accepted.
        type(screen.findViewById(R.id.user_email), "");

        // The submit goes through the helper so the toast read next belongs to this click, not to
        // an earlier one.
        Intent next = submit(screen, R.id.zhuce_success);
        assertEquals("恭喜注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Logins.class.getName(), next.getComponent().getClassName());
        // Logging in with the name just registered and the same password must reach My_info, which
        // shows the account really exists.
        Intent loggedIn = Accounts.submitLogin(AppHost.start(next), name, "abc12345");
        assertEquals(My_info.class.getName(), loggedIn.getComponent().getClassName());
    }

    @Test
    public void aTakenUserNameIsShownAndRefused() {
        User_zhuce screen = open();
        // demo_user is expected to be taken already; the error only appears after the next field
        // is typed, and asynchronously, hence the wait that follows.
        type(screen.findViewById(R.id.input_user_error_four), "demo_user");
        type(screen.findViewById(R.id.user_name_pwd), "abc12345");
        TextView nameError = screen.findViewById(R.id.textname_error);
        AppHost.idleUntil(() -> nameError.getVisibility() == View.VISIBLE);
        assertEquals("用户名已被占用", nameError.getText().toString());
        type(screen.findViewById(R.id.second_user_pwd), "abc12345");
        type(screen.findViewById(R.id.user_email), "");

        // Submitting repeats the taken-name message as a toast even though the other fields are
        // valid.
        assertEquals("用户名已被占用", Accounts.toastOf(screen.findViewById(R.id.zhuce_success)));
    }

    @Test
    public void userNameTabChecksEachFieldAndTheAgreement() {
        User_zhuce screen = open();
        EditText account = screen.findViewById(R.id.input_user_error_four);
        // Every field gets a bad value: the name "ab12", the password "12345x", a confirmation
        // "abc999" that differs from it, and the email "bad".
        type(account, "ab12");
        type(screen.findViewById(R.id.user_name_pwd), "12345x");
        type(screen.findViewById(R.id.second_user_pwd), "abc999");
        type(screen.findViewById(R.id.user_email), "bad");
        // Moving focus away from the email is what makes the last field's error show before the
        // views are checked.
        screen.findViewById(R.id.test_name).requestFocus();
        assertEquals("用户名不符合规范", ((TextView) screen.findViewById(R.id.textname_error)).getText().toString());
        for (int error : new int[]{R.id.textname_error, R.id.uer_pwd_errpr, R.id.second_pwd_error, R.id.user_email_error}) {
            assertEquals(View.VISIBLE, screen.findViewById(error).getVisibility());
        }
        // With all four fields wrong, the submit toast names the email format, not the first
        // field.
        assertEquals("邮箱格式有误", Accounts.toastOf(screen.findViewById(R.id.zhuce_success)));

        type(screen.findViewById(R.id.user_name_pwd), "abc12345");
        type(screen.findViewById(R.id.second_user_pwd), "abc12345");
        type(screen.findViewById(R.id.user_email), "");
        screen.findViewById(R.id.test_name).requestFocus();
        // The password, confirmation and email are now valid but the name is still "ab12", so the
        // submit is refused with the generic incomplete-information toast.
        assertEquals("请完善信息", Accounts.toastOf(screen.findViewById(R.id.zhuce_success)));

        type(account, Accounts.freshName());
        screen.findViewById(R.id.test_name).requestFocus();
        AppHost.idleUntil(() -> account.getInputType() == InputType.TYPE_NULL);
        // With every field valid, one click on user_img_change toggles the agreement, and the
        // submit right after is still refused, with no screen started.
        screen.findViewById(R.id.user_img_change).performClick();
        assertEquals("请完善信息", Accounts.toastOf(screen.findViewById(R.id.zhuce_success)));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // The second click toggles the agreement back, so the two refusals below come from the
        // password alone: first "12345x" typed twice, then a confirmation that differs from
        // "abc12345".
        screen.findViewById(R.id.user_img_change).performClick();
        type(screen.findViewById(R.id.user_name_pwd), "12345x");
        type(screen.findViewById(R.id.second_user_pwd), "12345x");
        type(screen.findViewById(R.id.user_email), "");
        assertEquals("请完善信息", Accounts.toastOf(screen.findViewById(R.id.zhuce_success)));
        type(screen.findViewById(R.id.user_name_pwd), "abc12345");
        type(screen.findViewById(R.id.second_user_pwd), "abc12399");
        type(screen.findViewById(R.id.user_email), "");
        assertEquals("请完善信息", Accounts.toastOf(screen.findViewById(R.id.zhuce_success)));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void registerWithAPhoneNumberThenLogIn() {
        User_zhuce screen = open();
        // btn_index switches to the phone tab; its fields are separate views from the user-name
        // tab.
        screen.findViewById(R.id.btn_index).performClick();
        String phone = Accounts.freshPhone();
        type(screen.findViewById(R.id.input_iphone_error_four), phone);
        // Sending the code must happen before Accounts.smsCode can give the code for this number.
        screen.findViewById(R.id.send_iphone).performClick();
        type(screen.findViewById(R.id.iphone_check), Accounts.smsCode(phone));
        type(screen.findViewById(R.id.iphone_pwd), "abc12345");
        type(screen.findViewById(R.id.iphne_emails), "");

        Intent next = submit(screen, R.id.iphone_submit);
        assertEquals("恭喜注册成功", ShadowToast.getTextOfLatestToast());
        Intent loggedIn = Accounts.submitLogin(AppHost.start(next), phone, "abc12345");
        assertEquals(My_info.class.getName(), loggedIn.getComponent().getClassName());
    }

    @Test
    public void phoneTabChecksTheNumberTheCodeThePasswordAndTheAgreement() {
        User_zhuce screen = open();
        screen.findViewById(R.id.btn_index).performClick();
        EditText phoneField = screen.findViewById(R.id.input_iphone_error_four);
        TextView phoneError = screen.findViewById(R.id.inphoe_number);
        // The empty-number error only shows once another field (the code field) is typed into.
        type(phoneField, "");
        type(screen.findViewById(R.id.iphone_check), "123");
        assertEquals("手机号码不能为空！", phoneError.getText().toString());
        // A five-digit number triggers the format error once the password field is typed.
        type(phoneField, "12345");
        type(screen.findViewById(R.id.iphone_pwd), "12345678");
        assertEquals("手机号码格式错误，请检查！", phoneError.getText().toString());
        View codeError = screen.findViewById(R.id.ipnoe_check);
        AppHost.idleUntil(() -> codeError.getVisibility() == View.VISIBLE);
        // 13800138000 is expected to be registered already; focusing the code field starts the
        // check, whose message arrives asynchronously.
        type(phoneField, "13800138000");
        screen.findViewById(R.id.iphone_check).requestFocus();
        AppHost.idleUntil(() -> "该手机号已被注册".equals(phoneError.getText().toString()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iphone_pwds).getVisibility());

        String phone = Accounts.freshPhone();
        type(phoneField, phone);
        screen.findViewById(R.id.send_iphone).performClick();
        String code = Accounts.smsCode(phone);
        // Picks a code that cannot match: if the real code is "000000" it types "111111",
        // otherwise "000000".
        type(screen.findViewById(R.id.iphone_check), code.equals("000000") ? "111111" : "000000");
        type(screen.findViewById(R.id.iphne_emails), "");
        // With a wrong code and the all-digit password 12345678, the screen refuses with the
        // incomplete-information toast.
        assertEquals("请完善注册信息", Accounts.toastOf(screen.findViewById(R.id.iphone_submit)));

        type(screen.findViewById(R.id.iphone_pwd), "abc12345");
        type(screen.findViewById(R.id.iphne_emails), "");
        // Once the password is "abc12345", only the code is wrong, and the toast changes to the
        // code error.
        assertEquals("注册失败：验证码错误", Accounts.toastOf(screen.findViewById(R.id.iphone_submit)));

        type(screen.findViewById(R.id.iphone_check), code);
        type(screen.findViewById(R.id.iphne_emails), "");
        // With the code now correct, clicking ipnohe_img toggles the agreement and the submit is
        // refused. The second click toggles it back before the password is set to all digits
        // again.
        screen.findViewById(R.id.ipnohe_img).performClick();
        assertEquals("请完善注册信息", Accounts.toastOf(screen.findViewById(R.id.iphone_submit)));
        screen.findViewById(R.id.ipnohe_img).performClick();
        type(screen.findViewById(R.id.iphone_pwd), "12345678");
        type(screen.findViewById(R.id.iphne_emails), "");
        assertEquals("请完善注册信息", Accounts.toastOf(screen.findViewById(R.id.iphone_submit)));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void bothAgreementLinksOpenTheAgreement() {
        User_zhuce screen = open();
        // Both the text_user and pintai_text links must lead to the same User_xieyi screen.
        for (int link : new int[]{R.id.text_user, R.id.pintai_text}) {
            screen.findViewById(link).performClick();
            User_xieyi agreement = AppHost.start(shadowOf(screen).getNextStartedActivity());
            // All visible texts are joined with newlines and passed as the assertion message, so a
            // failure prints what the screen showed.
            String shown = String.join("\n", AppHost.texts(agreement.getWindow().getDecorView()));
            assertTrue(shown, shown.contains("用户协议") && shown.contains("欢迎注册本平台账号"));
            // login_my closes the agreement screen, which the loop relies on before it clicks the
            // next link.
            agreement.findViewById(R.id.login_my).performClick();
            assertTrue(agreement.isFinishing());
        }
    }

    /**
     * Starts the registration screen directly, without passing through the login screen.
     */
    private static User_zhuce open() {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), User_zhuce.class));
    }

    private static Intent submit(User_zhuce screen, int button) {
        // Resetting clears the latest toast, so the wait below cannot be satisfied by a toast from
        // an earlier step.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        // The next screen is awaited first, and then the toast, because both follow the click
        // asynchronously.
        Intent next = AppHost.waitForStart(screen);
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return next;
    }
}
