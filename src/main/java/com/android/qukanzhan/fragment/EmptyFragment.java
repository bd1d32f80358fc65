/*
 * Sends the user to OrderActivity. Its single text view, labelled in init, opens that activity on
 * a click, and setUserVisibleHint opens it again each time the fragment becomes visible while
 * attached. logic does nothing.
 */
package com.android.qukanzhan.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.activity.OrderActivity;
import com.welnovo.library.fragment.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_empty)

public class EmptyFragment extends BaseFragment {
    @ViewInject(R.id.toOrderPage)
    TextView textView;
    @Override
    public void init() {
        textView.setText("进入订单页");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OrderActivity.class));
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getActivity is null before the fragment is attached, and the visibility hint can arrive
        // at that point.
        if (isVisibleToUser && getActivity() != null) {
            startActivity(new Intent(getActivity(), OrderActivity.class));
        }
    }

    @Override
    protected void logic() {

    }
}
