/*
 * Inflates the category page and turns taps on its four images into detail-screen launches.
 * initRootView inflates the layout, and findViewById binds the four image views. setListener then
 * registers this fragment as each image's click listener, so findViewById must run first. onClick
 * chooses the extras by view id.
 */
package com.android.qukanzhan.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.activity.SubscribeDetailActivity;
import com.android.qukanzhan.fragment.base.BaseFragment;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Four category tiles, each opening SubscribeDetailActivity with a fixed exhibitionId.
 */
public class SeeExhibitionFragment extends BaseFragment {


    private View seeExhibitionView;
    SimpleDraweeView pic1;
    SimpleDraweeView pic2;
    SimpleDraweeView pic3;
    SimpleDraweeView pic4;

    TextView category1;
    TextView category2;
    TextView category3;
    TextView category4;

    @Override
    public View initRootView(LayoutInflater inflater, ViewGroup container) {
        seeExhibitionView = inflater.inflate(R.layout.fragment_see_exhibition, container, false);
        return seeExhibitionView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void findViewById(View view) {

        pic1 = (SimpleDraweeView) view.findViewById(R.id.category_pic1);
        pic2 = (SimpleDraweeView) view.findViewById(R.id.category_pic2);
        pic3 = (SimpleDraweeView) view.findViewById(R.id.category_pic3);
        pic4 = (SimpleDraweeView) view.findViewById(R.id.category_pic4);

    }

    @Override
    public void onClick(View view) {

        // The intent is built before the switch, so a click from any other view still starts the
        // activity, only without extras.
        Intent intent = new Intent(getActivity(), SubscribeDetailActivity.class);

        switch (view.getId()){

            case R.id.category_pic1:
                // Ids 7 to 10 map one-to-one onto the four images, and the name extra is the same
                // for all four, so only the id tells the detail screen which image was tapped.
                intent.putExtra("exhibitionId", 7);
                intent.putExtra("exhibitionName", "展类订阅");
                break;
            case R.id.category_pic2:
                intent.putExtra("exhibitionId", 8);
                intent.putExtra("exhibitionName", "展类订阅");
                break;
            case R.id.category_pic3:
                intent.putExtra("exhibitionId", 9);
                intent.putExtra("exhibitionName", "展类订阅");
                break;
            case R.id.category_pic4:
                intent.putExtra("exhibitionId", 10);
                intent.putExtra("exhibitionName", "展类订阅");
                break;
        }

        startActivity(intent);

    }

    @Override
    protected void setListener() {
        // Each image reports to onClick; the pic fields stay null until findViewById has run.
        pic1.setOnClickListener(this);
        pic2.setOnClickListener(this);
        pic3.setOnClickListener(this);
        pic4.setOnClickListener(this);

    }
}
