/*
 * Lets the signed-in user send a feedback message. A click on the confirm button checks that the
 * text is not empty, then posts it with the user's id and shows a progress dialog until the server
 * answers.
 */
package com.android.qukanzhan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.ToastUtil;
import com.welnovo.library.widget.EaseTitleBar;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈
 */
@ContentView(R.layout.ac_feedback)
public class FeedbackActivity extends BaseActivity {
	@ViewInject(R.id.title_bar)
	EaseTitleBar titleBar;
	@ViewInject(R.id.confirm_feedback)
	Button confirm;
	@ViewInject(R.id.content_feedback)
	EditText contentEdit;

	@Override
	public void init(Bundle savedInstanceState) {
		// Clicks go to this activity's onClick, which dispatches on the view id.
		confirm.setOnClickListener(this);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
	}

	@Override
	protected void logic() {

	}

	@Override
	public void onClick(View v) {
		// The base class's onClick is empty; only the submit button is handled here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.confirm_feedback:
				String content = contentEdit.getText().toString();
				// TextUtils.isEmpty rejects only empty text, so input made only of spaces is still
				// sent.
				if (!TextUtils.isEmpty(content)) {
					commit(content);
				} else {
					ToastUtil.showShort(this, getString(R.string.feedback_cannot_be_empty));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Posts the text as a sysmessage request. On success only a toast is shown and the input stays
	 * filled; on error the dialog closes with no message.
	 */
	private void commit(String content) {
		RequestParams params;// 请求对象
		params = new RequestParams(InterfaceUrl.COMMON_URL);
		params.addParameter("m", "json");
		params.addParameter("c", "user");
		params.addParameter("a", "sysmessage");
		params.addParameter("content", content);
		params.addParameter("userid", User.getUser(this).getUserid());
		CommonUtil.showDialog(this);
		try {
			HttpUtils.post(params, new ResultListener() {
				@Override
				public void getHttpResult(String result) {
					CommonUtil.dismissDialog();
					ToastUtil.showShort(FeedbackActivity.this, getString(R.string.commit_success));
				}

				@Override
				public void onError(Throwable ex) {
					CommonUtil.dismissDialog();
				}
			});

		} catch (Exception e) {
			// An exception thrown while sending is only logged.
			e.printStackTrace();
		}
	}
}
