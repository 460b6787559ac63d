/*
 * Shows one news item's detail page. onCreate binds the views, makes the back image finish the
 * activity, and loads a page URL built from the passed game_id into a JavaScript-enabled WebView,
 * hiding the native detail layout. The handler holds a second path that fills that layout from
 * resultsBeen. On message 1 it sets the title, the author and the formatted time from the first
 * result, then turns the HTML body into styled text on a worker thread and posts it back to the
 * main thread.
 */
package com.example.administrator.mymuguapplication.activity.zhixun;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.zhixun.Zhixun_xiangqing_bean;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.Times;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class Zhixun_xiang extends AppCompatActivity {

    private Times times;
    private ImageView login_my;
    private TextView zhixun_game_name;
    private TextView zhixun_xiangfqin_time;
    private TextView zhixun_athuo;
    private TextView zhixun_text;
    private List<Zhixun_xiangqing_bean.ResultsBean> resultsBeen;
    private WebView mywebview;
    private LinearLayout myxiangqing;
    private Zhixun_xiangqing_bean zhixun_xiangqing_bean;
    /**
     * Built during field initialisation on the main thread, so the Handler is bound to the main
     * looper; posts made to it from the worker thread below run on the UI thread.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 needs resultsBeen to hold at least one element and times to be
                    // set, otherwise get(0) or getStrTime throws; a null create_time just leaves
                    // the time view unchanged.
                    if(resultsBeen.get(0).getCreate_time()!=null){
                        String tiems=resultsBeen.get(0).getCreate_time();
                        zhixun_xiangfqin_time.setText(times.getStrTime(tiems));
                    }
                    zhixun_game_name.setText(resultsBeen.get(0).getTitle());
                    zhixun_athuo.setText(resultsBeen.get(0).getAdmin());
                    // Parsing runs off the main thread because the ImageGetter below opens network
                    // connections, which Android rejects on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Spanned sp = Html.fromHtml(resultsBeen.get(0).getContent(), new Html.ImageGetter() {
                                @Override
                                public Drawable getDrawable(String source) {
                                    Drawable drawable = null;
                                    // 获取网路图片
                                    try {
                                        // Image sources in the content are treated as relative
                                        // paths and resolved against Constans.IP.
                                        URL url = new URL(Constans.IP+source);
                                        InputStream is = (InputStream) url.getContent();
                                        drawable = Drawable.createFromStream(is, "src");
                                        // Html only draws an image inside the drawable's bounds,
                                        // so they are set to its intrinsic size.
                                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                        is.close();
                                    } catch (Exception e) {
                                        // Any failure, such as a bad URL, a network error or an
                                        // undecodable stream, yields null for that one image and
                                        // parsing of the rest continues.
                                        drawable = null;
                                    }
                                    return drawable;

                                }
                            }, null);

                            // Views may only be touched on the UI thread, so the finished Spanned
                            // is handed back through the main-looper handler.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    zhixun_text.setText(sp);
                                }
                            });
                        }
                    }).start();
                    break;
            }
            // Returning false lets Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhixun_xiang);
        initview();
        initdata();
    }

    private void initdata() {
        login_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If the extra is absent, data is null and string concatenation puts the text "null" into
        // the URL.
        String data = getIntent().getStringExtra("game_id");
        String url = Constans.ZHIXUN_XIANGQING;
        // Drops the last five characters of the base URL and appends "/id/<game_id>.html"; for
        // example base "site/news/detail.html" with game_id "42" becomes
        // "site/news/detail/id/42.html".
        String dataurl = url.substring(0, url.length()-5);
        String mydata = dataurl + "/id/" + data + ".html";
        // The native title, time and body views are hidden, so only the WebView content shows.
        myxiangqing.setVisibility(View.GONE);
        mywebview.getSettings().setJavaScriptEnabled(true);
        mywebview.loadUrl(mydata);
    }
    private void processdata(String string) {
    }

    private Zhixun_xiangqing_bean JSONparse(String string) {
        return JSON.parseObject(string, Zhixun_xiangqing_bean.class);
    }

    private void initview() {
        login_my = (ImageView) findViewById(R.id.login_my);
        zhixun_game_name = (TextView) findViewById(R.id.zhixun_game_name);
        zhixun_xiangfqin_time = (TextView) findViewById(R.id.zhixun_xiangfqin_time);
        zhixun_athuo = (TextView) findViewById(R.id.zhixun_athuo);
        zhixun_text = (TextView) findViewById(R.id.zhixun_text);
        myxiangqing = (LinearLayout) findViewById(R.id.myxiangqing);
        mywebview = (WebView) findViewById(R.id.mywebview);

    }
}
