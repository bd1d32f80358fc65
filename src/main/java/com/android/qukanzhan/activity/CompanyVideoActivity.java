/*
 * Shows a company's videos as a two-column grid of thumbnails, with pull-to-refresh and load-more
 * paging, and opens CompanyDetailActivity for a tapped item. init builds the refresh header, the
 * grid and the adapter. logic reads the saved user, wires the back button and fetches page one.
 * Both fetch paths post to the same endpoint with the corpvideolist action, adding the user's
 * companyid when a user exists, then pass the response through setPageValue. setPageValue updates
 * the shared page and mMorePageNumber fields, which decide whether loading more is allowed.
 * dataList is the list the adapter shows, so a tap position indexes it directly.
 */
package com.android.qukanzhan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.Exhibition;
import com.android.qukanzhan.entity.Page;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.android.qukanzhan.widget.Divider;
import com.welnovo.library.LibraryApplication;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.util.ScreenUtils;
import com.welnovo.library.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_companys)
public class CompanyVideoActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {
	/**
	 * Screen width in pixels, read in init and used by the adapter to size each thumbnail.
	 */
	private int widthPx;
	/**
	 * Backing list for the grid. A refresh replaces it, load-more appends to it, and onRVItemClick
	 * reads items from it by adapter position.
	 */
	List<Exhibition> dataList=new ArrayList<Exhibition>();
	@ViewInject(R.id.rv_recyclerview_data)
	RecyclerView mRecyclerView;
	@ViewInject(R.id.rl_recyclerview_refresh)
	BGARefreshLayout mRefreshLayout;
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.share)
	TextView share;
	@ViewInject(R.id.back)
	TextView back;
	@ViewInject(R.id.collect)
	TextView collect;

	/**
	 * Saved user read in logic. While it is null, requests carry no companyid and onResume shows
	 * the collect button.
	 */
	User user;
	NormalRecyclerViewAdapter mAdapter;
	/**
	 * Next page number to request when loading more; setPageValue sets it to the server's current
	 * page plus one.
	 */
	private int mMorePageNumber = 1;
	@Override
	public void init(Bundle savedInstanceState) {
		share.setText(getString(R.string.share));
		mRefreshLayout.setDelegate(this);
		BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
		bgaStickinessRefreshViewHolder.setStickinessColor(R.color.red_btn_normal);
		bgaStickinessRefreshViewHolder.setRotateImage(R.drawable.bga_refresh_stickiness);
		mRefreshLayout.setRefreshViewHolder(bgaStickinessRefreshViewHolder);
		mRecyclerView.addItemDecoration(new Divider(LibraryApplication.getContext()));
		// Two columns stacked vertically; fillData sizes each cell to half the screen width to
		// match.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
		gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(gridLayoutManager);
		mAdapter = new NormalRecyclerViewAdapter(mRecyclerView);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnRVItemClickListener(this);
		widthPx = ScreenUtils.getScreenWidth(this);
		collect.setText("");
		share.setText("");
		title.setText(getString(R.string.qycz));
	}

	@Override
	protected void logic() {
		user= User.getUser(this);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			requestDataFromServer();
	}

	@Override
	protected void onResume() {
		super.onResume();
			// A user type of "1" hides the collect button but keeps its space in the layout. Any
			// other type, or no user, shows it and routes its clicks to this activity's onClick.
			if(user!=null&&"1".equals(user.getUserType())){
				collect.setVisibility(View.INVISIBLE);
			}else{
				collect.setVisibility(View.VISIBLE);
				collect.setOnClickListener(this);
			}
	}

	/**
	 * Reloads from the first page and shows a progress dialog until the response or error arrives.
	 * It serves both the first load and pull-to-refresh.
	 */
	private void requestDataFromServer() {
		CommonUtil.showDialog(this);
		RequestParams params=new RequestParams(InterfaceUrl.HOME_PAGE_FENLEI);
		params.addParameter("m","json");
		params.addParameter("c","company");
		params.addParameter("a","corpvideolist");
		params.addParameter("page", 1);
		if(user!=null){
			params.addParameter("companyid",user.getCompanyid());
		}
		try {
			HttpUtils.post(params, new ResultListener() {
				@Override
				public void getHttpResult(String result) {
					String jsonData = JsonUtil.getKeyFindJsonStr(result,
							"results");
					// Paging is updated before the list, so a following load-more asks for the
					// page after the one just received.
					setPageValue(jsonData);
					CommonUtil.dismissDialog();
					// The new list replaces the old one rather than being appended. A missing list
					// becomes empty so that later appends and item taps still have a list to work
					// on.
					dataList = JsonUtil.JsonToArrayList(result,"exhibitionlist",
							new TypeToken<List<Exhibition>>() {
							});
					if (dataList == null) dataList = new ArrayList<>();
						mAdapter.setDatas(dataList);
					mRefreshLayout.endRefreshing();// 停止刷新
				}
				@Override
				public void onError(Throwable ex) {
					mRefreshLayout.endRefreshing();// 停止刷新
					CommonUtil.dismissDialog();
				}
			});
		} catch (Exception e) {
			// An exception thrown while sending is only logged.
			e.printStackTrace();
		}
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		requestDataFromServer();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Loading more is allowed only once a page block has been parsed and the next page is not
		// past the last one. Example: current page 2 of 3 gives mMorePageNumber 3, so page 3 is
		// requested. After page 3 it becomes 4, which is past 3, so a toast is shown and false
		// tells the layout that no load started.
		if (page != null && mMorePageNumber <= page.getPages()) {// 判断是否有下一页
			RequestParams params=new RequestParams(InterfaceUrl.HOME_PAGE_FENLEI);
			params.addParameter("m", "json");
			params.addParameter("c", "company");
			params.addParameter("a", "corpvideolist");
			params.addParameter("page", mMorePageNumber);
			if(user!=null){
				params.addParameter("companyid",user.getCompanyid());
			}

			try {
				HttpUtils.post(params, new ResultListener() {
					@Override
					public void getHttpResult(String result) {
						String jsonData = JsonUtil.getKeyFindJsonStr(result,
								"results");
						setPageValue(jsonData);
						List<Exhibition> moreList = JsonUtil.JsonToArrayList(result, "exhibitionlist",
								new TypeToken<List<Exhibition>>() {
								});
						// A response without a list leaves the loaded items as they are but still
						// ends the loading footer.
						if (moreList != null) {
							dataList.addAll(moreList);
							mAdapter.setDatas(dataList);
						}
						mRefreshLayout.endLoadingMore();
					}

					@Override
					public void onError(Throwable ex) {
						mRefreshLayout.endLoadingMore();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// True tells the refresh layout a load is under way; endLoadingMore in either callback
			// ends it.
			return true;
		} else {
			ToastUtil.showShort(this, getString(R.string.no_data));
			return false;
		}
	}

	/**
	 * Paging info from the last parsed response. It is null until one is parsed, which blocks
	 * loading more.
	 */
	Page page;
	private void setPageValue(String jsonData) {
		// Takes the pages object from inside the results JSON. If it cannot be parsed, page
		// becomes null and mMorePageNumber keeps its old value.
		page = JsonUtil.toEntity(JsonUtil.getKeyFindJsonStr(jsonData,"pages"), Page.class);
		if (page != null) mMorePageNumber = page.getCurrentPage()+1;
	}
	@Override
	public void onRVItemClick(ViewGroup parent, View itemView, int position) {
		Intent intent=new Intent(this, CompanyDetailActivity.class);
		intent.putExtra("exhibitionId",dataList.get(position).getExhibitionId());
		startActivity(intent);
	}

	private class NormalRecyclerViewAdapter extends BGARecyclerViewAdapter<Exhibition> {

		public NormalRecyclerViewAdapter(RecyclerView recyclerView) {
			super(recyclerView, R.layout.item_qkz_detail);
		}

		@Override
		public void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
		}

		@Override
		public void fillData(BGAViewHolderHelper viewHolderHelper, int position, Exhibition model) {
			if (model != null) {
				// A missing thumbnail gives a null URI, so the view is given no image.
				Uri uri = model.getThumb() == null ? null : Uri.parse(model.getThumb());
				SimpleDraweeView simpleDraweeView = viewHolderHelper.getView(R.id.pic);
				simpleDraweeView.setImageURI(uri);
				// Cell width is half the screen, and height is three quarters of that width less
				// 20 pixels. On a 1080-pixel screen that is 540 by (540 - 20) * 0.75 = 390.
				simpleDraweeView.setLayoutParams(new RelativeLayout.LayoutParams(widthPx / 2, (int) (((widthPx / 2) - 20) * 0.75)));
				viewHolderHelper.setText(R.id.name, model.getExhibitionname());
			}
		}
	}
}
