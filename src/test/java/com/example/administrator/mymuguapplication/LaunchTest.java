package com.example.administrator.mymuguapplication;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class LaunchTest {
    @Test
    public void splashLeadsToTheHomeTabsFilledFromThePortal() {
        MainActivity main = AppHost.launch();
        TabLayout tabs = main.findViewById(R.id.main_tab);
        String[] titles = {"推荐", "游戏", "分类", "礼包", "资讯"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        Fragment first = main.getSupportFragmentManager().getFragments().get(0);
        AppHost.idleUntil(() -> first.getView() != null && AppHost.texts(first.getView()).contains("欢乐斗牌"));
    }
}
