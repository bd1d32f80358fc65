/*
 * Shows one received message. The MyMessage in the "myMessage" Serializable extra supplies the
 * title bar text and the URL loaded into the WebView, and the title bar's left text closes the
 * screen.
 */
package com.android.qukanzhan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.MyMessage;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.widget.EaseTitleBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类的作用：收到消息的详情界面
 */
@ContentView(R.layout.ac_message_detail)
public class MsgDetailActivity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    EaseTitleBar titleBar;
    @ViewInject(R.id.webView)
    WebView webView;
    MyMessage myMessage;

    @Override
    public void init(Bundle savedInstanceState) {
        // The extra must be present, because both the title and the web content are read from it.
        myMessage = (MyMessage) getIntent().getSerializableExtra("myMessage");
        titleBar.setTitle(myMessage.getInfotitle());
        titleBar.getLeftText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getContent is passed to loadUrl, so it is treated as an address to load, not as HTML to
        // render.
        webView.loadUrl(myMessage.getContent());
    }

    @Override
    protected void logic() {

    }
}
