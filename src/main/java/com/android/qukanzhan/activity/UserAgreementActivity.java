/*
 * Shows the user agreement page from a fixed web address in a WebView, and closes on the title
 * bar's back text or the back key.
 */
package com.android.qukanzhan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.android.qukanzhan.R;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.widget.EaseTitleBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_user_legal)
public class UserAgreementActivity extends BaseActivity {
    @ViewInject(R.id.title_bar)
    EaseTitleBar title_bar;
    @ViewInject(R.id.webView)
    WebView webView;

    @Override
    public void init(Bundle savedInstanceState) {
        // The address is hard-coded with fixed query parameters, so pointing at a different
        // agreement page means changing this string.
        webView.loadUrl("http://app.agreement.example/index.php?m=content&c=index&a=lists&catid=280&pc_hash=ymk7ql");
    }

    @Override
    protected void logic() {
        title_bar.getLeftText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and finish is then called explicitly as well.
        super.onBackPressed();
        finish();
    }
}
