/*
 * A title bar built in code inside a RelativeLayout. It holds a left area with the text "返回", a
 * centered title, and a right area with an image. The title and the right image can come from
 * android:text and android:src in the layout XML. The owner sets click listeners and texts
 * afterwards.
 */
package com.welnovo.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnovo.library.R;

/**
 * 标题栏：左边返回，中间标题，右边按钮（id为right_layout）
 * 布局中可用 android:text 设置标题，android:src 设置右边的图片
 */
public class EaseTitleBar extends RelativeLayout {
    private RelativeLayout leftLayout;
    private TextView leftText;
    private TextView titleView;
    private RelativeLayout rightLayout;
    private ImageView rightImage;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int padding = dp2px(10);
        // The fallback color applies only when the layout XML gave no background.
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#E8383D"));
        }
        // The bar is at least 48 dp tall, even with little content.
        setMinimumHeight(dp2px(48));

        // 左边：返回
        leftLayout = new RelativeLayout(context);
        leftLayout.setPadding(padding, 0, padding, 0);
        leftText = new TextView(context);
        leftText.setText("返回");
        leftText.setTextColor(Color.WHITE);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams leftTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftTextParams.addRule(CENTER_VERTICAL);
        leftLayout.addView(leftText, leftTextParams);
        // Full height makes the whole left strip tappable, not just its text.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, leftParams);

        // 中间：标题
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centered on the whole bar rather than between the side areas, so it stays
        // centered whatever their widths. A single line keeps long titles from wrapping.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        // 右边
        rightLayout = new RelativeLayout(context);
        // The id lets callers find the right area with findViewById, as the address tests do when
        // they press it.
        rightLayout.setId(R.id.right_layout);
        rightLayout.setPadding(padding, 0, padding, 0);
        rightImage = new ImageView(context);
        LayoutParams rightImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightImageParams.addRule(CENTER_VERTICAL);
        rightLayout.addView(rightImage, rightImageParams);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);

        if (attrs != null) {
            // Each attribute is read with its own one-element array, so its value is at index 0.
            // Recycling returns the TypedArray to the pool.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence title = a.getText(0);
            a.recycle();
            // Without the attribute, the title stays empty and the right image shows nothing.
            if (title != null) {
                titleView.setText(title);
            }
            a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
            Drawable rightDrawable = a.getDrawable(0);
            a.recycle();
            if (rightDrawable != null) {
                rightImage.setImageDrawable(rightDrawable);
            }
        }
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public TextView getLeftText() {
        return leftText;
    }

    public RelativeLayout getLeftLayout() {
        return leftLayout;
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        // The left area has no listener until this is called, so the back text does nothing by
        // default.
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        // In the same way, the right area stays inert until a listener is given.
        rightLayout.setOnClickListener(listener);
    }
}
