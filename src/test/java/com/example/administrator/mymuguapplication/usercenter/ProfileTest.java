/*
 * Checks the profile part and the version row of My_info. A fresh account shows its name twice, a
 * 0.00 balance and 0 points. The version dialog names the installed version. A replaced sign makes
 * the screen toast, start Logins, finish and clear the saved preferences.
 */
package com.example.administrator.mymuguapplication.usercenter;

import static com.example.administrator.mymuguapplication.usercenter.UserCentre.open;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.denglu.Logins;
import com.example.administrator.mymuguapplication.activity.myinfo.My_info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My_info's user-centre part: the profile from INFO_CENTER and the version row. */
@RunWith(AppRunner.class)
public class ProfileTest {
    @Test
    public void profileShowsAccountBalanceNicknameAndPoints() throws Exception {
        String account = UserCentre.newUser();
        My_info my = open(My_info.class);
        // my_see_info turning GONE marks that the profile has loaded; the fields are read only
        // after that.
        AppHost.idleUntil(() -> my.findViewById(R.id.my_see_info).getVisibility() == View.GONE);
        assertEquals(account, text(my, R.id.info_name));
        assertEquals("0.00", text(my, R.id.my_banale));
        // A fresh account's nickname is expected to be its account name.
        assertEquals(account, text(my, R.id.update_name));
        assertEquals("0", text(my, R.id.my_jifen));
    }

    @Test
    public void versionRowSaysUpToDateWithTheAppsVersion() throws Exception {
        UserCentre.demoUser();
        My_info my = open(My_info.class);
        // The expected text is built from the package's own versionName, so the test does not
        // change with each version.
        String version = my.getPackageManager().getPackageInfo(my.getPackageName(), 0).versionName;
        my.findViewById(R.id.info_check).performClick();
        assertEquals("已经是最新版本" + version, UserCentre.dialogMessage());
    }

    @Test
    public void profileOfASignReplacedByAnotherLoginSendsTheUserToLogIn() throws Exception {
        String account = UserCentre.newUser();
        // The session is kept in the "user" preferences, where "msg" holds the sign the last login
        // stored.
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        String sign = user.getString("msg", "");
        // A second login replaces the first sign; writing the old one back makes the app present a
        // sign that another login has replaced.
        AppHost.login(account, UserCentre.PASSWORD);
        // commit writes synchronously, so My_info is sure to read the old sign.
        user.edit().putString("msg", sign).commit();

        My_info my = open(My_info.class);
        AppHost.idleUntil(my::isFinishing);
        assertEquals("您的账号已经在另一台设备登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Logins.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        // An empty preferences file shows that the whole session was cleared, not just the sign.
        assertTrue(user.getAll().isEmpty());
    }
}
