/*
 * Checks that the customer service screen shows its working hours, two phone numbers and two QQ
 * numbers once loaded.
 */
package com.example.administrator.mymuguapplication.usercenter;

import static com.example.administrator.mymuguapplication.usercenter.UserCentre.open;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.text;
import static org.junit.Assert.assertEquals;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.kefu.Kefu;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/** Customer service (Kefu): the contacts of KEFU, each under its label. */
@RunWith(AppRunner.class)
public class KefuTest {
    @Test
    public void showsHoursPhonesAndQqNumbers() throws Exception {
        // A fresh random account still expects fixed values, so the contacts do not depend on the
        // user.
        UserCentre.newUser();
        Kefu kefu = open(Kefu.class);
        // Only the hours field is awaited; the other four are read right after, so they must be
        // filled by then.
        AppHost.idleUntil(() -> !text(kefu, R.id.work_time).isEmpty());
        // The expected values follow the order of the ids read; kefu_amdil_three and kefu_emailone
        // are expected to hold the two QQ numbers.
        assertEquals(Arrays.asList("周一至周日 9:00-22:00", "400-800-1234", "010-8888-1234", "800012345", "301234567"),
                Arrays.asList(text(kefu, R.id.work_time), text(kefu, R.id.kefu_iphoneone), text(kefu, R.id.kefu_iphonetwo),
                        text(kefu, R.id.kefu_amdil_three), text(kefu, R.id.kefu_emailone)));
    }
}
