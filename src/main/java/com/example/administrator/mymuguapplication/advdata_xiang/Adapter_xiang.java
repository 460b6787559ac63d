package com.example.administrator.mymuguapplication.advdata_xiang;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.R;

/**
 * Shows the page whose URL comes in the "data" extra, with JavaScript and zoom enabled.
 */
public class Adapter_xiang extends AppCompatActivity {
    private TextView returs;
    private WebView adavter_xiang;
    String url;
    private LinearLayout searchs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adapter_xiang);
        initview();
        initdata();
    }

    private void initdata() {
        url = getIntent().getStringExtra("data");
        adavter_xiang.getSettings().setJavaScriptEnabled(true);
        adavter_xiang.loadUrl(url);
        adavter_xiang.getSettings().setSupportZoom(true);
        adavter_xiang.getSettings().setBuiltInZoomControls(true);
        // The value is a percentage, so the page starts at 70% scale.
        adavter_xiang.setInitialScale(70);
        adavter_xiang.setWebViewClient(new WebViewClientmmy());
        searchs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Every navigation inside the page (a link or a redirect) is loaded in this WebView, at the
     * address asked for. Returning true tells the WebView that the load was started here.
     */
    private class WebViewClientmmy extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            view.loadUrl(request.getUrl().toString());
            return true;
        }

    }

    private void initview() {
        returs = findViewById(R.id.returs);
        adavter_xiang = findViewById(R.id.adavter_xiang);
        searchs = findViewById(R.id.searchs);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key steps back through WebView history while there is some; otherwise the key
        // goes to the activity, which closes on back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && adavter_xiang.canGoBack()) {
            adavter_xiang.goBack();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


}
