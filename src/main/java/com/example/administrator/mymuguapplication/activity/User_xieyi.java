package com.example.administrator.mymuguapplication.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.mymuguapplication.R;

/**
 * 用户协议 / 平台协议
 * Opened from both agreement links of User_zhuce (text_user, pintai_text) with no extras, so both
 * show the same text. The text is local (R.string.user_xieyi, set in the layout).
 */
public class User_xieyi extends AppCompatActivity {

    private ImageView login_my;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_xieyi);
        initview();
        initdata();
    }

    private void initdata() {
        //返回到注册界面
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initview() {
        login_my = (ImageView) findViewById(R.id.login_my);
    }
}
