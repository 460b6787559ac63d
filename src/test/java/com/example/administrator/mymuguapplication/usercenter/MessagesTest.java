/*
 * Drives the site message screen with messages sent to a fresh account through
 * UserCenter.sendMessage. The first test opens an unread message through the detail screen the tap
 * starts. It then reopens the list and finds the message moved from the unread list to the read
 * list behind the btn_libao tab. The second test marks everything read with info_clear and deletes
 * the read messages with info_clear_all. It reopens the screen so that both results are checked
 * after a fresh load.
 */
package com.example.administrator.mymuguapplication.usercenter;

import static com.example.administrator.mymuguapplication.usercenter.UserCentre.awaitRows;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.column;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.open;
import static com.example.administrator.mymuguapplication.usercenter.UserCentre.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.administrator.mymuguapplication.AppHost;
import com.example.administrator.mymuguapplication.AppRunner;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.gecenter_zhan_message.Genceter_zhan_message;
import com.example.administrator.mymuguapplication.activity.message.Info_message;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import portal.UserCenter;

/** Site messages (Info_message): unread and read tabs, a message's detail, mark all read and delete all read. */
@RunWith(AppRunner.class)
public class MessagesTest {
    @Test
    public void readingAnUnreadMessageShowsItAndMovesItToTheReadTab() throws Exception {
        // newUser gives an account with no messages, so the rows counted below are exactly the
        // ones sent here.
        String account = UserCentre.newUser();
        // The body is HTML; both the list and the detail are expected to show it as plain text
        // without tags, hence "新服 明日 开放".
        UserCenter.sendMessage(account, "admin", "开服通知", "<p>新服 <b>明日</b> 开放</p>");
        UserCenter.sendMessage(account, "kefu", "维护公告", "<p>今晚维护</p>");
        Info_message messages = open(Info_message.class);
        ListView unread = messages.findViewById(R.id.info_messages);
        awaitRows(unread, 2);
        // Row order is not asserted, so the row is found by its title, and that index is used for
        // the other column and for the click.
        int position = column(unread, R.id.game_names).indexOf("开服通知");
        // trim allows for whitespace around the text converted from HTML.
        assertEquals("新服 明日 开放", column(unread, R.id.two_computergame_one).get(position).trim());

        unread.performItemClick(null, position, 0);
        // Under Robolectric the tap only records the intent; AppHost.start launches that activity
        // so its views can be read.
        Intent detail = shadowOf(messages).getNextStartedActivity();
        Genceter_zhan_message shown = AppHost.start(detail);
        AppHost.idleUntil(() -> !text(shown, R.id.zhixun_game_name).isEmpty());
        // The expected date is today's, as the message was sent moments before; day() formats it
        // the way the screens do.
        assertEquals(Arrays.asList("开服通知", "admin", UserCentre.day(System.currentTimeMillis() / 1000)),
                Arrays.asList(text(shown, R.id.zhixun_game_name), text(shown, R.id.zhixun_athuo),
                        text(shown, R.id.zhixun_xiangfqin_time)));
        assertEquals("新服 明日 开放", text(shown, R.id.zhixun_text).trim());

        // A new instance is opened so the lists come from a fresh load rather than from the first
        // screen's adapters.
        Info_message again = open(Info_message.class);
        ListView unreadNow = again.findViewById(R.id.info_messages);
        awaitRows(unreadNow, 1);
        assertEquals(Arrays.asList("维护公告"), column(unreadNow, R.id.game_names));
        // btn_libao switches to the read tab, whose list is info_messages_ok.
        again.findViewById(R.id.btn_libao).performClick();
        ListView read = again.findViewById(R.id.info_messages_ok);
        awaitRows(read, 1);
        assertEquals(Arrays.asList("开服通知"), column(read, R.id.game_names));

        // A message on the read tab still opens its detail.
        read.performItemClick(null, 0, 0);
        Genceter_zhan_message readAgain = AppHost.start(shadowOf(again).getNextStartedActivity());
        AppHost.idleUntil(() -> !text(readAgain, R.id.zhixun_game_name).isEmpty());
        assertEquals("开服通知", text(readAgain, R.id.zhixun_game_name));
    }

    @Test
    public void markAllReadAndDeleteAllReadShowTheirResult() throws Exception {
        String account = UserCentre.newUser();
        UserCenter.sendMessage(account, "admin", "活动一", "<p>一</p>");
        UserCenter.sendMessage(account, "admin", "活动二", "<p>二</p>");
        Info_message messages = open(Info_message.class);
        ListView unread = messages.findViewById(R.id.info_messages);
        ListView read = messages.findViewById(R.id.info_messages_ok);
        awaitRows(unread, 2);

        // info_clear marks every unread message read, so the unread list empties and both messages
        // must appear on the read tab.
        messages.findViewById(R.id.info_clear).performClick();
        awaitRows(unread, 0);
        messages.findViewById(R.id.btn_libao).performClick();
        awaitRows(read, 2);
        List<String> titles = column(read, R.id.game_names);
        // Sorting with null uses natural order, since the read tab's order is not part of this
        // check.
        titles.sort(null);
        assertEquals(Arrays.asList("活动一", "活动二"), titles);

        // info_clear_all deletes the read messages.
        messages.findViewById(R.id.info_clear_all).performClick();
        awaitRows(read, 0);
        // Reopening shows that both lists are empty after a fresh load, so the deletion was stored
        // and not only dropped from the adapter.
        Info_message again = open(Info_message.class);
        awaitRows(again.findViewById(R.id.info_messages), 0);
        again.findViewById(R.id.btn_libao).performClick();
        awaitRows(again.findViewById(R.id.info_messages_ok), 0);
    }
}
