/*
 * Shows the signed-in user's profile screen, choosing one of two layouts from the "userType" value
 * in the "userinfo" shared preferences. A customer ("0") gets a pull-to-refresh layout holding a
 * tabbed ViewPager of child fragments; refresh and load-more gestures go to the child on the
 * current page, which reports back through onSuccess. Any other value gets the business layout:
 * rows of counters filled from a company-info request, where tapping a row opens its activity and
 * posts a read notice to the server. init runs from processLogic and again on every onResume, and
 * the isExist flags keep each layout's one-time setup from repeating. Logging out clears stored
 * login data and sends a local broadcast so other screens can react.
 */
package com.android.qukanzhan.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

import com.android.qukanzhan.R;
import com.android.qukanzhan.activity.AskComponyInfoActivity;
import com.android.qukanzhan.activity.CompanyLeaveMsgActivity;
import com.android.qukanzhan.activity.CompanyMsgActivity;
import com.android.qukanzhan.activity.CompanyOrderActivity;
import com.android.qukanzhan.activity.CompanyVideoActivity;
import com.android.qukanzhan.activity.MainActivity;
import com.android.qukanzhan.activity.OrderActivity;
import com.android.qukanzhan.activity.PersonalInfoActivity;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.fragment.base.BaseFragment;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.android.qukanzhan.util.RefreshFinish;
import com.welnovo.library.LibraryApplication;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.util.LogUtils;
import com.welnovo.library.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_userinfo)
public class UserInfoFragment extends BaseFragment implements
		BGARefreshLayout.BGARefreshLayoutDelegate, RefreshFinish {
	/**
	 * Customer layout; only initCustomerView makes this fragment its delegate, so the refresh
	 * callbacks below fire only for customers.
	 */
	private BGARefreshLayout customer_user;
	BadgeView badgeView;
	private LinearLayout business_user;
	// 客户
	BGAFixedIndicator mIndicator;
	ViewPager mContentVp;
	ContentViewPagerAdapter mContentViewpagerAdapter;
	/**
	 * Page fragments in tab order; each index matches mTitles and the cases in the refresh and
	 * load-more switches.
	 */
	private Fragment[] mFragments;
	private CollectionFragment collectionFragment;
	private SubscribeFragment subscribeFragment;
	private MessageFragment messageFragment;
	private String[] mTitles;
	private SimpleDraweeView headerView;
	private TextView nickname;
	RelativeLayout infoContentLayout;
	/**
	 * Re-read on every init; any value other than "0" takes the business branch.
	 */
	String userType = "0";// 商家用户为1，客户为0

	private RelativeLayout companyVideo, companyOrder, companyLeaveMsg,
			systemMsg, companyAskInfo;
	TextView company_video_count, company_order_count, company_leave_msg_count,
			system_msg_count, system_ask_count;
	Button logout;
	private TextView companyName;
	/**
	 * Set true once the matching layout has been built, so later init calls only swap visibility
	 * instead of rebuilding pages and listeners.
	 */
	private boolean isExist_user = false, isExist_business = false;

	@Override
	public View initRootView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_userinfo, null);
	}

	@Override
	protected void findViewById(View view) {
		customer_user = (BGARefreshLayout) view
				.findViewById(R.id.customer_user);
		business_user = (LinearLayout) view.findViewById(R.id.business_user);
		mIndicator = (BGAFixedIndicator) view.findViewById(R.id.indicator);
		mContentVp = (ViewPager) view
				.findViewById(R.id.vp_viewpager_content);
		headerView = (SimpleDraweeView) view.findViewById(R.id.header);
		nickname = (TextView) view.findViewById(R.id.nickname);
		companyVideo = (RelativeLayout) view
				.findViewById(R.id.company_video_layout);
		companyOrder = (RelativeLayout) view
				.findViewById(R.id.company_order_layout);
		companyLeaveMsg = (RelativeLayout) view
				.findViewById(R.id.company_leave_msg_layout);
		systemMsg = (RelativeLayout) view.findViewById(R.id.system_msg_layout);
		logout = (Button) view.findViewById(R.id.logout);
		// 下拉刷新
		BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(
				LibraryApplication.getContext(), true);
		bgaStickinessRefreshViewHolder
				.setStickinessColor(R.color.red_btn_normal);
		bgaStickinessRefreshViewHolder
				.setRotateImage(R.drawable.bga_refresh_stickiness);
		customer_user.setRefreshViewHolder(bgaStickinessRefreshViewHolder);

		company_video_count = (TextView) view
				.findViewById(R.id.company_video_count);
		company_order_count = (TextView) view
				.findViewById(R.id.company_order_count);
		company_leave_msg_count = (TextView) view
				.findViewById(R.id.company_leave_msg_count);
		system_msg_count = (TextView) view.findViewById(R.id.system_msg_count);
		companyName = (TextView) view.findViewById(R.id.company_name);
		companyAskInfo = (RelativeLayout) view
				.findViewById(R.id.system_ask_layout);
		system_ask_count = (TextView) view.findViewById(R.id.system_ask_count);
		infoContentLayout = (RelativeLayout) view
				.findViewById(R.id.info_content);

	}

	/**
	 * Both branches run on every resume. The customer branch re-asks the server for the
	 * unread-message flag and redraws the avatar and nickname. The business branch always calls
	 * requestCompanyInfo, so the counters are refetched each time the screen returns.
	 */
	public void init() {
		userType = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE)
				.getString("userType", "0");

		if ("0".equals(userType)) {// 0是客户，1是商家
			// 更新消息状态
			updateMessageStatus();
			User user = User.getUser(getActivity());
			if (user != null) {
				if (user.getThumb() != null) {
					Uri uri = Uri.parse(user.getThumb());
					headerView.setImageURI(uri);
				}
				nickname.setText(user.getNickname() + "");
			}

			// On repeat calls the existing ViewPager, adapter and listeners are kept, and only the
			// two layouts are shown and hidden.
			if (isExist_user) {
				customer_user.setVisibility(View.VISIBLE);
				business_user.setVisibility(View.GONE);
			} else {
				initCustomerView();
			}
		} else {// 商家
			if (isExist_business) {
				customer_user.setVisibility(View.GONE);
				business_user.setVisibility(View.VISIBLE);
				requestCompanyInfo();
			} else {
				initBusinessView();
				requestCompanyInfo();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout:
			// Logout asks for confirmation first; only the positive button clears login data.
			new AlertDialog.Builder(getActivity())
					.setTitle("退出 登陆")
					.setMessage("确定退出吗？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									clearLoginInfo();
								}
							}).create().show();
			break;
		case R.id.company_video_layout:
			startActivity(new Intent(getActivity(), CompanyVideoActivity.class));
			break;
		case R.id.company_order_layout:
			startActivity(new Intent(getActivity(), CompanyOrderActivity.class));
			break;
		case R.id.company_leave_msg_layout:

			startActivity(new Intent(getActivity(),
					CompanyLeaveMsgActivity.class));
			notifyServer(1);
			break;
		case R.id.system_ask_layout:
			startActivity(new Intent(getActivity(),
					AskComponyInfoActivity.class));
			notifyServer(3);
			break;
		case R.id.system_msg_layout:

			startActivity(new Intent(getActivity(), CompanyMsgActivity.class));
			notifyServer(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the whole "userinfo" preferences file, including userType, so the next init falls
	 * back to "0", the customer branch.
	 */
	private void clearLoginInfo() {
		CommonUtil.getSp(getActivity(), "userinfo").edit().clear().commit();
		User.clearUserInfo(getActivity());
		// 通知其他页面退出登陆
		Intent intent = new Intent();
		intent.setAction(MainActivity.LOGOUTSUCCESS);
		// LocalBroadcastManager delivers only to receivers registered in this app's process.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {
		// Runs again from onResume, so init has to tolerate repeated calls.
		init();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Page 3, the order tab, falls to default and is not forwarded to any child.
		if (refreshLayout != null) {
			switch (mContentVp.getCurrentItem()) {
			case 0:
				collectionFragment
						.onBGARefreshLayoutBeginRefreshing(refreshLayout);
				break;
			case 1:
				subscribeFragment
						.onBGARefreshLayoutBeginRefreshing(refreshLayout);
				break;
			case 2:
				messageFragment
						.onBGARefreshLayoutBeginRefreshing(refreshLayout);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		// Returns the child's answer for the current page; page 3 returns false.
		switch (mContentVp.getCurrentItem()) {
		case 0:
			return collectionFragment
					.onBGARefreshLayoutBeginLoadingMore(refreshLayout);

		case 1:
			return subscribeFragment
					.onBGARefreshLayoutBeginLoadingMore(refreshLayout);

		case 2:
			return messageFragment
					.onBGARefreshLayoutBeginLoadingMore(refreshLayout);

		default:
			return false;
		}

	}

	@Override
	public void onSuccess() {
		// Called by the child fragments through RefreshFinish. It ends both refreshing and loading
		// more because the caller does not say which one finished.
		customer_user.endRefreshing();
		customer_user.endLoadingMore();
	}

	@Override
	public void onResume() {
		super.onResume();
		init();
	}

	/**
	 * Posts "readhot" for the current user and reads results.isnew from the reply. For
	 * {"results":{"isnew":"0"}}, visibleMsgHint(1) shows the badge; any other value, including a
	 * missing key, calls visibleMsgHint(0) to clear it. Request errors are ignored, so the badge
	 * keeps its last state.
	 */
	private void updateMessageStatus() {

		RequestParams params = new RequestParams(InterfaceUrl.COMMON_URL);
		params.addParameter("m", "json");
		params.addParameter("c", "user");
		params.addParameter("a", "readhot");
		params.addParameter("userid", User.getUser(getActivity()).getUserid());
		try {
			HttpUtils.post(params, new ResultListener() {
				@Override
				public void getHttpResult(String result) {
					String results = JsonUtil.getKeyFindJsonStr(result,
							"results");
					String isnew = JsonUtil
							.getKeyFindJsonStr(results, "isnew");
					if ("0".equals(isnew)) {
						visibleMsgHint(1);
					} else {
						visibleMsgHint(0);
					}
				}

				@Override
				public void onError(Throwable ex) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the customer pages once: three real fragments plus an EmptyFragment under the order
	 * title, whose tab instead opens OrderActivity. The adapter is created only once, with the
	 * activity's fragment manager, and then reused.
	 */
	public void initCustomerView() {
		customer_user.setVisibility(View.VISIBLE);
		business_user.setVisibility(View.GONE);
		isExist_user = true;
		customer_user.setDelegate(this);
		mFragments = new Fragment[4];
		mFragments[0] = collectionFragment = new CollectionFragment();
		mFragments[1] = subscribeFragment = new SubscribeFragment();
		mFragments[2] = messageFragment = new MessageFragment();
		mFragments[3] = new EmptyFragment();
		mTitles = new String[4];
		mTitles[0] = "收藏";
		mTitles[1] = "订阅";
		mTitles[2] = "消息";
		mTitles[3] = "订单";
		if (mContentViewpagerAdapter == null) {
			mContentViewpagerAdapter = new ContentViewPagerAdapter(
					getActivity().getSupportFragmentManager());
		}
		mContentVp.setAdapter(mContentViewpagerAdapter);
		// Keeps one neighbouring page alive on each side of the current one.
		mContentVp.setOffscreenPageLimit(1);
		mIndicator.initData(0, mContentVp);

		// 个人信息
		infoContentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						PersonalInfoActivity.class));
			}
		});
		// 我的订单
		View view = mIndicator.getChildAt(6);
		msg = mIndicator.getChildAt(4);// 4是消息那个栏目
		// Tapping the message tab clears the badge, then moves the indicator to page 2, the
		// message page.
		msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				visibleMsgHint(0);// 0的话就消失了
				mIndicator.onPageSelected(2);
			}
		});

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), OrderActivity.class));
			}
		});
		// 添加fragment刷新完成接口
		collectionFragment.setRefreshFinish(this);
		subscribeFragment.setRefreshFinish(this);
		messageFragment.setRefreshFinish(this);

	}

	/**
	 * Target view for the unread badge; assigned in initCustomerView.
	 */
	View msg;

	/**
	 * The BadgeView is created on the first call and re-targeted to msg on each call. The count
	 * sets the number shown, and per the existing comment a count of 0 hides it. The badge sits at
	 * the right edge, 6 down and 15 in from the right.
	 */
	public void visibleMsgHint(int count) {
		LogUtils.i(" UserInfo ", "visibleMsgHint   " + count);
		if (badgeView == null) {
			badgeView = new BadgeView(getActivity());
		}
		badgeView.setTargetView(msg);
		badgeView.setBadgeCount(count);
		badgeView.setBadgeMargin(0, 6, 15, 0);
		badgeView.setBadgeGravity(Gravity.RIGHT);

	}

	/**
	 * Reads mTitles and mFragments when it is called, so both arrays must be filled before
	 * setAdapter; the page count follows mTitles.length, four here.
	 */
	class ContentViewPagerAdapter extends FragmentPagerAdapter {

		public ContentViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}

	}

	/**
	 * 商家
	 */
	public void initBusinessView() {
		// Registers this fragment as the click handler for the five rows and the logout button.
		// The flag makes later init calls skip this step.
		customer_user.setVisibility(View.GONE);
		business_user.setVisibility(View.VISIBLE);
		isExist_business = true;
		companyVideo.setOnClickListener(this);
		companyOrder.setOnClickListener(this);
		companyLeaveMsg.setOnClickListener(this);
		systemMsg.setOnClickListener(this);
		logout.setOnClickListener(this);
		companyAskInfo.setOnClickListener(this);
	}

	/**
	 * Posts "companyinfo" for the user's company and copies six string fields from results
	 * straight into the views. The mapping is infonum to system messages, contactnum to leave
	 * messages, ordernum to orders, videonum to videos, companyname to the title, and exactinfonum
	 * to ask info. On error nothing changes, so the views keep their previous text.
	 */
	private void requestCompanyInfo() {
		RequestParams params = new RequestParams(InterfaceUrl.COMMON_URL);
		params.addParameter("m", "json");
		params.addParameter("c", "company");
		params.addParameter("a", "companyinfo");
		params.addParameter("companyid", User.getUser(getActivity())
				.getCompanyid());
		try {
			HttpUtils.post(params, new ResultListener() {

				@Override
				public void getHttpResult(String result) {
					String resultJson = JsonUtil.getKeyFindJsonStr(result,
							"results");
					String videonum = JsonUtil.getKeyFindJsonStr(resultJson,
							"videonum");
					String ordernum = JsonUtil.getKeyFindJsonStr(resultJson,
							"ordernum");
					String contactnum = JsonUtil.getKeyFindJsonStr(resultJson,
							"contactnum");
					String infonum = JsonUtil.getKeyFindJsonStr(resultJson,
							"infonum");
					String companyNameStr = JsonUtil.getKeyFindJsonStr(
							resultJson, "companyname");
					String exactinfonum = JsonUtil.getKeyFindJsonStr(
							resultJson, "exactinfonum");
					system_msg_count.setText(infonum);
					company_leave_msg_count.setText(contactnum);
					company_order_count.setText(ordernum);
					company_video_count.setText(videonum);
					companyName.setText(companyNameStr);
					system_ask_count.setText(exactinfonum);
				}

				@Override
				public void onError(Throwable ex) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts "corpmessageupdate" with the given msgtype and only logs the reply. The activity is
	 * started before this request completes, and the counters are not touched here; they update
	 * when init refetches them on resume.
	 */
	private void notifyServer(int msgtype) {
		RequestParams params = new RequestParams(InterfaceUrl.COMMON_URL);
		params.addParameter("m", "json");
		params.addParameter("c", "company");
		params.addParameter("a", "corpmessageupdate");
		params.addParameter("companyid", User.getUser(getActivity())
				.getCompanyid());
		params.addParameter("msgtype", msgtype);

		try {
			HttpUtils.post(params, new ResultListener() {

				@Override
				public void getHttpResult(String result) {
					LogUtils.i("userinfoFragment", "已通知后台");
				}

				@Override
				public void onError(Throwable ex) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
