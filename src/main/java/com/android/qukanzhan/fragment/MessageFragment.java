/*
 * Lists the user's messages in a RecyclerView and tells the same endpoint they have been read. The
 * list is fetched with action infolist on every onResume and on pull-down, and each fetch replaces
 * what is shown; pull-up is always refused. The readinfo call is sent whenever the fragment
 * becomes visible, from setUserVisibleHint, or from logic() when it was already visible at
 * creation. An optional RefreshFinish is told when each list request ends.
 */
package com.android.qukanzhan.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.qukanzhan.R;
import com.android.qukanzhan.activity.MsgDetailActivity;
import com.android.qukanzhan.entity.MyMessage;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.android.qukanzhan.util.RefreshFinish;
import com.android.qukanzhan.widget.Divider;
import com.welnovo.library.LibraryApplication;
import com.welnovo.library.fragment.BaseFragment;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils binds the layout and mDataRv from these annotations; init() uses mDataRv directly.
 */
@ContentView(R.layout.fg_subscribe)
public class MessageFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {
    @ViewInject(R.id.data)
    RecyclerView mDataRv;

    NormalRecyclerViewAdapter mAdapter;
    /**
     * Replaced by each list response. Item clicks index into it, so it matches what the adapter
     * was last given.
     */
    List<MyMessage> myMessages;
    /**
     * Read once in init(); when it is null, both requests go out without a userid.
     */
    User user;
    /**
     * Optional. It is set by the owner through setRefreshFinish and called when each list request
     * ends.
     */
    RefreshFinish refreshFinish;

    public void setRefreshFinish(RefreshFinish refreshFinish) {
        this.refreshFinish = refreshFinish;
    }

    @Override
    public void init() {
        mDataRv.addItemDecoration(new Divider(LibraryApplication.getContext()));
        mDataRv.setLayoutManager(new LinearLayoutManager(LibraryApplication.getContext(),
                LinearLayoutManager.VERTICAL, false));
        mAdapter = new NormalRecyclerViewAdapter(mDataRv);
        mDataRv.setAdapter(mAdapter);
        mAdapter.setOnRVItemClickListener(this);
        user = User.getUser(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from MsgDetailActivity.
        requestDataFromServer();
    }

    @Override
    protected void logic() {
        // Shown at once as the current page (e.g. the tab tapped from page 0): the hint came before attach.
        if (getUserVisibleHint()) {
            markMessagesRead();
        }
    }

    private void requestDataFromServer() {
        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
        params.addParameter("m", "json");
        params.addParameter("c", "user");
        params.addParameter("a", "infolist");
        if (user != null){//已登陆
            params.addParameter("userid", user.getUserid());
        }
        CommonUtil.showDialog(getActivity());
        try{
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    // Called on error as well, so the owner learns that the request ended either
                    // way.
                    if (refreshFinish!=null){
                        refreshFinish.onSuccess();
                    }

                    CommonUtil.dismissDialog();
                    // Replaces the whole list, since this request carries no page number.
                    myMessages = JsonUtil.JsonToArrayList(result,"infolist",new TypeToken<List<MyMessage>>(){});
                    mAdapter.setDatas(myMessages);
                }

                @Override
                public void onError(Throwable ex) {
                    if (refreshFinish!=null){
                        refreshFinish.onSuccess();
                    }
                    CommonUtil.dismissDialog();
                }
            });
        }catch (Exception e){e.printStackTrace();}

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every switch to visible.
        if (isVisibleToUser) {
            markMessagesRead();
        }
    }

    private void markMessagesRead() {
        // Called before the fragment is attached, nothing is sent here and logic() sends it. The
        // response is ignored either way.
        if (getActivity() != null) {//设置已读
            RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
            params.addParameter("m", "json");
            params.addParameter("c", "user");
            params.addParameter("a", "readinfo");
            // The userid is left out when no user is logged in, as in the list request.
            if (user!=null){
                params.addParameter("userid", user.getUserid());
            }
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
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

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestDataFromServer();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Always false: the list has no paging, so a pull-up never starts loading.
        return false;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(getActivity(), MsgDetailActivity.class);
        // position is used as an index into myMessages, the same list the adapter was last given.
        intent.putExtra("myMessage", myMessages.get(position));
        startActivity(intent);
    }

    /**
     * Binds each MyMessage to an item_listview_mymessage row, filling only the title into
     * message_name.
     */
    private class NormalRecyclerViewAdapter extends BGARecyclerViewAdapter<MyMessage> {
        public NormalRecyclerViewAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.item_listview_mymessage);
        }

        @Override
        public void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        }

        @Override
        public void fillData(BGAViewHolderHelper holder, int position, MyMessage model) {
            if (model!=null){
                holder.setText(R.id.message_name,model.getInfotitle());
            }
        }
    }
}
