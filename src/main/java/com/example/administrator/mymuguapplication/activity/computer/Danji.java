/*
 * Shows a fixed layout whose login_my image closes the activity when tapped; it loads no data and
 * keeps no state beyond that view reference.
 */
package com.example.administrator.mymuguapplication.activity.computer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.mymuguapplication.R;

public class Danji extends AppCompatActivity {

    private ImageView login_my;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danji);
        initview();
    }

    private void initview() {
        login_my = (ImageView) findViewById(R.id.login_my);
        // finish simply returns to the previous screen.
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
