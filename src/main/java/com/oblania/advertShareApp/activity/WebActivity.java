/*
 * Loads a bundled HTML page from assets into the WebView and sets the header title to match, both
 * chosen by one Intent extra; tapping the header's left view finishes the activity.
 */
package com.oblania.advertShareApp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.oblania.advertShareApp.R;

/**
 * 关于我们(flag 1)和帮助(flag 2，也是没有flag时)的本地网页
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);

        init();
        initStat();
        // Only the exact value 1 selects about; any other value, e.g. flag 3, gives the help title
        // and help.html.
        boolean about = getIntent().getIntExtra("flag", 2) == 1;
        headTitle.setText(getResources().getString(about ? R.string.web_about : R.string.web_help));
        WebView webView = (WebView) findViewById(R.id.web_activity_web);
        webView.loadUrl("file:///android_asset/" + (about ? "about" : "help") + ".html");
        headLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;
        }
    }
}
