/*
 * Renders one page of a three-page guide: the index given to newInstance picks the background
 * image and which prepared text view becomes visible. The index survives recreation through
 * onSaveInstanceState and onCreate. Only the third page, index 2, shows a tappable label that
 * opens MainActivity and finishes the hosting activity.
 */
package com.android.qukanzhan.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.activity.MainActivity;

/**
 * 
 * description : 获取引导页
 */
public final class CirclesFragment extends Fragment {

	/**
	 * The page index is written straight into the field; onSaveInstanceState keeps it in the
	 * saved state and onCreate reads it back when the fragment is recreated.
	 */
	public static CirclesFragment newInstance(int content) {
		CirclesFragment fragment = new CirclesFragment();
		fragment.mContent = content;
		return fragment;
	}

	/**
	 * Bundle key for the page index; onSaveInstanceState writes it and onCreate reads it back.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";

	// 声明
	private int mContent;

	// 初始化
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation there is no saved state, so the value set by newInstance stays.
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getInt(KEY_CONTENT);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent; the fragment framework attaches the returned view.
		View convertView = View.inflate(getActivity(), R.layout.ac_start, null);

		RelativeLayout layout = (RelativeLayout) convertView
				.findViewById(R.id.rlayout);
		// Indices other than 0, 1 and 2 leave the layout with no background set and no text shown.
		switch (mContent) {
		case 0:
			layout.setBackgroundResource(R.drawable.guide1);

			TextView content1 = (TextView) convertView
					.findViewById(R.id.content1);
			content1.setVisibility(View.VISIBLE);

			break;
		case 1:
			layout.setBackgroundResource(R.drawable.guide2);
			TextView content2 = (TextView) convertView
					.findViewById(R.id.content2);
			content2.setVisibility(View.VISIBLE);

			break;
		case 2:
			layout.setBackgroundResource(R.drawable.guide3);
			TextView textView = (TextView) convertView.findViewById(R.id.log);
			textView.setVisibility(View.VISIBLE);
			textView.setText(getResources().getString(R.string.just_now));
			textView.setTextColor(Color.parseColor("#FB565D"));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishing the host after starting MainActivity means Back does not return to
					// the guide.
					startActivity(new Intent(getActivity(),MainActivity.class));
					getActivity().finish();
				}
			});
			break;
		}
		return convertView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT, mContent);
	}
}
