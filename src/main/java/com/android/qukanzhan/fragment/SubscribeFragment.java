/*
 * Lists the user's subscribed categories: a tap opens a category's detail screen, and a long press
 * can cancel the subscription. requestForMySubscribe fetches the list, which then replaces
 * mySubscribes and the adapter data. A cancel posts to the server and refetches the list on
 * success. A tap on an item with isnew 1 clears the flag locally, reports it as read, and opens
 * the detail screen only once that report succeeds. user is loaded in init and again on every
 * resume, and an optional RefreshFinish is told whenever a list request ends.
 */
package com.android.qukanzhan.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.qukanzhan.R;
import com.android.qukanzhan.activity.SubscribeDetailActivity;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.android.qukanzhan.util.RefreshFinish;
import com.android.qukanzhan.widget.Divider;
import com.welnovo.library.LibraryApplication;
import com.welnovo.library.entity.BaseEntity;
import com.welnovo.library.fragment.BaseFragment;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fg_subscribe)
public class SubscribeFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener,BGAOnRVItemLongClickListener
{
    @ViewInject(R.id.data)
    RecyclerView mDataRv;
    NormalRecyclerViewAdapter mAdapter;

    /**
     * An optional hook set by the owner; onSuccess is called after both successful and failed list
     * requests, so it only signals that the request has finished.
     */
    RefreshFinish refreshFinish;
    public void setRefreshFinish(RefreshFinish refreshFinish) {
        this.refreshFinish = refreshFinish;
    }

    /**
     * Null until the first list response parses; adapter positions index into this list.
     */
    List<SubScribe> mySubscribes;
    /**
     * Cached in init and onResume; the list request sends userid only when this is non-null, while
     * read and cancelSubscribeExhibition look the user up again each time.
     */
    User user;

    @Override
    public void init() {

        mDataRv.addItemDecoration(new Divider(LibraryApplication.getContext()));
        mDataRv.setLayoutManager(new LinearLayoutManager(LibraryApplication.getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new NormalRecyclerViewAdapter(mDataRv);
        // The fragment itself handles both taps and long presses on items.
        mAdapter.setOnRVItemClickListener(this);
        mAdapter.setOnRVItemLongClickListener(this);
        mDataRv.setAdapter(mAdapter);

        user = User.getUser(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume so that later requests use the currently stored user.
        user = User.getUser(getActivity());
    }

    @Override
    protected void logic() {

        requestForMySubscribe();
    }

    private void requestForMySubscribe() {

        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
        params.addParameter("m", "json");
        params.addParameter("c", "user");
        params.addParameter("a", "subscribelist");
        // With no user, the request goes out with no userid parameter at all.
        if (user != null) {
            params.addParameter("userid", user.getUserid());
        }

        try {
            HttpUtils.post(params, new ResultListener() {

                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // This runs before parsing, so the hook fires even when the body cannot be
                    // parsed.
                    if (refreshFinish != null) {
                        refreshFinish.onSuccess();
                    }
                    try {
                        // Reads the "subscribelist" array into SubScribe objects through a Gson
                        // TypeToken; a null result keeps the old list and adapter data, and parse
                        // exceptions are only logged.
                        List<SubScribe> list = JsonUtil.JsonToArrayList(result, "subscribelist", new TypeToken<List<SubScribe>>() {
                        });
                        if (list != null) {
                            mySubscribes = list;
                            mAdapter.setDatas(mySubscribes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    CommonUtil.dismissDialog();
                    if (refreshFinish != null) {
                        // Failures reuse onSuccess, so the listener can stop its refresh indicator
                        // in either case.
                        refreshFinish.onSuccess();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh only repeats the list request; its end is reported through
        // refreshFinish, because this class never ends the layout's refresh itself.
        requestForMySubscribe();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false starts no load-more; the list request has no page parameter.
        return false;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {

        // position comes from the adapter, whose data is the same list object as mySubscribes
        // after each response.
        SubScribe temp = mySubscribes.get(position);
        final Intent intent = new Intent(getActivity(), SubscribeDetailActivity.class);
        intent.putExtra("exhibitionId", temp.getCatid());
        intent.putExtra("exhibitionName", temp.getCatname());
        // For an item with isnew 1, the flag is cleared and the row redrawn at once, but the
        // detail screen opens only after the read report succeeds; for example, if that report
        // fails, the icon disappears and the user stays on this screen.
        if(temp.getIsnew() == 1){
            mySubscribes.get(position).setIsnew(0);
            mAdapter.notifyDataSetChanged();
            read(temp.getCatid(), intent);
        } else{
            startActivity(intent);
        }
    }

    /**
     * Posts catid to the SUBSCRIBE endpoint with action "readsubscribe" and starts the prepared
     * intent only from the success callback; on error only the dialog is dismissed.
     */
    private void read(int catid, Intent intent){
        RequestParams params = new RequestParams(InterfaceUrl.SUBSCRIBE);
        params.addParameter("m", "json");
        params.addParameter("c", "user");
        params.addParameter("a", "readsubscribe");
        params.addParameter("catid", catid);
        params.addParameter("userid", User.getUser(getActivity()).getUserid());
        try {
            HttpUtils.post(params, new ResultListener() {

                @Override
                public void getHttpResult(String result) {
                    startActivity(intent);
                }

                @Override
                public void onError(Throwable ex) {
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, final int position) {
        // Only the positive button cancels. position is captured now, so it indexes mySubscribes
        // as that list stands when the button is pressed.
        new AlertDialog.Builder(getActivity())
                .setTitle("取消订阅")
                .setMessage("确定取消订阅吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelSubscribeExhibition(mySubscribes.get(position).getCatid());
                    }
                }).create().show();
        // Returning true marks the long press as handled.
        return true;
    }

    private void cancelSubscribeExhibition(int catid) {

        // Both callbacks dismiss this dialog, and on success the list is fetched again so the rows
        // match the server's current state.
        CommonUtil.showDialog(getActivity());

        RequestParams params = new RequestParams(InterfaceUrl.SUBSCRIBE);
        params.addParameter("m", "json");
        params.addParameter("c", "user");
        params.addParameter("a", "subscribe");
        params.addParameter("catid", catid);
        params.addParameter("userid", User.getUser(getActivity()).getUserid());

        try {
            HttpUtils.post(params, new ResultListener() {

                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    requestForMySubscribe();
                }

                @Override
                public void onError(Throwable ex) {
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each SubScribe's name and new-item icon into an item_listview_mysubscribe row.
     */
    private class NormalRecyclerViewAdapter extends BGARecyclerViewAdapter<SubScribe> {

        public NormalRecyclerViewAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.item_listview_mysubscribe);
        }

        @Override
        public void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        }

        @Override
        public void fillData(BGAViewHolderHelper holder, int position, SubScribe model) {

            if (model != null) {

                holder.setText(R.id.subscribe_name, model.getCatname());
                ImageView msgHint = holder.getView(R.id.icon_new);
                // Recycled rows get an explicit visibility in both cases; an isnew other than 0 or
                // 1 leaves whatever visibility the reused row last had.
                if(model.getIsnew() == 0){
                    msgHint.setVisibility(View.GONE);
                }else if(model.getIsnew() == 1){
                    msgHint.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Element type of the parsed "subscribelist" array; this fragment reads only catid, catname
     * and isnew, and writes isnew when a new item is tapped.
     */
    private class SubScribe extends BaseEntity {

        private int subscribeid;
        private int catid;
        private String catname;
        private String createdate;
        private int isnew;

        public int getIsnew() {
            return isnew;
        }

        public void setIsnew(int isnew){
            this.isnew = isnew;
        }

        public int getCatid() {
            return catid;
        }

        public void setCatid(int catid) {
            this.catid = catid;
        }

        public String getCatname() {
            return catname;
        }

        public void setCatname(String catname) {
            this.catname = catname;
        }

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public int getSubscribeid() {
            return subscribeid;
        }

        public void setSubscribeid(int subscribeid) {
            this.subscribeid = subscribeid;
        }
    }
}
