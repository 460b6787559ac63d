/*
 * Tests signing in through the Logins screen with the demo_user account that the server already
 * knows. One test reaches Logins from MainActivity's top bar and checks what a successful login
 * stores in the "user" preferences. It also checks that the same bar button then skips Logins. The
 * other test feeds one bad input after another into a single Logins screen and expects a distinct
 * toast each time, while the screen stays open.
 */
package com.example.administrator.mymuguapplication.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.denglu.Logins;
import com.example.administrator.mymuguapplication.activity.myinfo.My_info;
import com.example.administrator.mymuguapplication.util.NoDoubleClickUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class LoginTest {
    @Test
    public void loginFromTheTopBarOpensMyInfoAndTheBarOpensItFromThenOn() {
        MainActivity main = AppHost.launch();
        // Empties the queue of started intents, so the next read returns the intent started by the
        // tap below; the loop body is empty on purpose.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the storage permission request MainActivity makes at start
        }
        // Cleared so the bar tap counts as a fresh click.
        NoDoubleClickUtils.initLastClickTime();
        main.findViewById(R.id.login_my).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(Logins.class.getName(), toLogin.getComponent().getClassName());

        Logins logins = AppHost.start(toLogin);
        Intent next = Accounts.submitLogin(logins, "demo_user", "demo123456");
        assertEquals(My_info.class.getName(), next.getComponent().getClassName());
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        assertEquals("demo_user", user.getString("status", ""));
        // A successful login stores a non-empty sign under "msg" next to the account name.
        assertFalse(user.getString("msg", "").isEmpty());

        NoDoubleClickUtils.initLastClickTime();
        // With "status" set, the same bar button now opens My_info directly instead of Logins.
        main.findViewById(R.id.login_my).performClick();
        assertEquals(My_info.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesEmptyMalformedUnknownAndWrongInput() {
        Logins logins = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Logins.class));
        // The order matters: each input passes the checks before it and fails only the one its
        // toast names, from empty fields, to a name with a hyphen, to an unregistered name, to a
        // wrong password.
        assertEquals("用户名不能为空", Accounts.loginToast(logins, "", "demo123456"));
        assertEquals("密码不能为空", Accounts.loginToast(logins, "demo_user", ""));
        assertEquals("账号或者密码输入规则错误", Accounts.loginToast(logins, "demo-user", "demo123456"));
        assertEquals("用户名不存在或被禁用", Accounts.loginToast(logins, Accounts.freshName(), "demo123456"));
        assertEquals("密码错误", Accounts.loginToast(logins, "demo_user", "demo654321"));
        assertFalse(logins.isFinishing());
        // None of the five refusals starts another screen.
        assertEquals(null, shadowOf(logins).getNextStartedActivity());
    }
}
