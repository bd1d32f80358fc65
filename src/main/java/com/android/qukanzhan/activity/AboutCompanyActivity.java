/*
 * Shows one image fetched over HTTP. xUtils binds the layout and the image view from the
 * annotations, and init passes a fixed URL to Glide, which loads the picture into that view. logic
 * does nothing.
 */
package com.android.qukanzhan.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.android.qukanzhan.R;
import com.bumptech.glide.Glide;
import com.welnovo.library.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_about)
public class AboutCompanyActivity extends BaseActivity {
    @ViewInject(R.id.simpleDraweeView)
    ImageView simpleDraweeView;

    @Override
    public void init(Bundle savedInstanceState) {
        Glide.with(this).load("http://app.sample-host.example/img/aboutus.jpg").into(simpleDraweeView);
    }

    @Override
    protected void logic() {

    }
}
