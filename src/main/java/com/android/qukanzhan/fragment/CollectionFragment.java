/*
 * Shows the signed-in user's collected items as a vertical list. A long press removes an item on
 * the server after the user confirms, and a tap opens the matching detail screen. Each onResume
 * and each pull-down posts a collectlist request with the stored user id. The callback parses the
 * reply into MyCollect objects and hands them to the handler, which refills myCollects and
 * refreshes the adapter. init must run before logic, because logic gives myCollects to the adapter
 * that init creates.
 */
package com.android.qukanzhan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.android.qukanzhan.R;
import com.android.qukanzhan.activity.CompanyDetailActivity;
import com.android.qukanzhan.activity.HomePageDetailActivity;
import com.android.qukanzhan.activity.ProductDetailActivity;
import com.android.qukanzhan.entity.MyCollect;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.android.qukanzhan.util.RefreshFinish;
import com.android.qukanzhan.widget.Divider;
import com.welnovo.library.LibraryApplication;
import com.welnovo.library.fragment.BaseFragment;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/***
 * 我的收藏列表
 */
@ContentView(R.layout.fg_collection)
public class CollectionFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemLongClickListener, BGAOnRVItemClickListener {
    /**
     * Filled from the fg_collection layout by view injection; init uses it, so injection has to
     * happen first.
     */
    @ViewInject(R.id.data)
    RecyclerView mDataRv;
    /**
     * Created in init and given myCollects in logic; the handler and the cancel callback both
     * update it.
     */
    NormalRecyclerViewAdapter mAdapter;
    /**
     * Set in onAttach and used as the host for the list request's progress dialog.
     */
    private Context context;

    /**
     * Rows shown in the list; the handler replaces its contents on each reply, and both tap and
     * long press look rows up in it by adapter position.
     */
    List<MyCollect> myCollects;

    //请求结束时通过该对象通知刷新完成
    RefreshFinish refreshFinish;

    /**
     * Optional. If a caller sets it, both callbacks of the list request call its onSuccess.
     */
    public void setRefreshFinish(RefreshFinish refreshFinish) {
        this.refreshFinish = refreshFinish;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so requestForMyCollections can show its dialog without calling getActivity at
        // request time.
        context = activity;
    }

    @Override
    public void init() {
        //为RecyclerView添加分割线
        mDataRv.addItemDecoration(new Divider(LibraryApplication.getContext()));
        // 设置列表的布局为竖向排列
        mDataRv.setLayoutManager(new LinearLayoutManager(LibraryApplication.getContext(), LinearLayoutManager.VERTICAL, false));

        // Only the tap listener is set here; logic adds the long-press listener.
        mAdapter = new NormalRecyclerViewAdapter(mDataRv);
        mAdapter.setOnRVItemClickListener(this);

        mDataRv.setAdapter(mAdapter);
    }


    String userID = "";

    /**
     * 初始化数据列表并交给适配器
     */
    @Override
    protected void logic() {

        // A new empty list each time logic runs; later replies fill this same list in place
        // instead of assigning a new one.
        myCollects = new ArrayList<>();
        mAdapter.setDatas(myCollects);
        mAdapter.setOnRVItemLongClickListener(this);

        // onResume reads it again before every request.
        userID = User.getUser(getActivity()).getUserid() + "";
    }

    /***
     * 根据用户的id获取该用户的收藏信息
     */
    private void requestForMyCollections(String userid) {
        // Shown before the request; getHttpResult and onError both dismiss it.
        CommonUtil.showDialog(context);

        // The server picks the action from m, c and a; here that is the collect list for the given
        // user id.
        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
        params.addParameter("m", "json");
        params.addParameter("c", "user");
        params.addParameter("a", "collectlist");
        params.addParameter("userid", userid);


        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();

                    // Called before parsing, so the refresh indicator stops even if the body is
                    // not valid JSON.
                    if (refreshFinish != null)
                        refreshFinish.onSuccess();

                    try {
                        // Expects results.collectlist. A missing key throws JSONException, which
                        // is only printed, so the list keeps its old rows.
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject results = jsonObject.getJSONObject("results");
                        JSONArray collectlist = results.getJSONArray("collectlist");

                        // fastjson maps each array element to a MyCollect by field name.
                        List<MyCollect> tempList = JSON.parseArray(collectlist.toString(), MyCollect.class);

                        // Message code 1 carries the parsed list to the handler, which makes the
                        // list changes.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = tempList;

                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    CommonUtil.dismissDialog();

                    if (refreshFinish != null)
                        refreshFinish.onSuccess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created without a looper argument, so it handles messages on the looper of the thread that
     * creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<MyCollect> tmList = (List<MyCollect>) msg.obj;
                    // The list is cleared and refilled rather than reassigned, so code holding
                    // this list sees the new rows; an empty reply leaves it empty.
                    if (myCollects == null) myCollects = new ArrayList<>();
                    myCollects.clear();
                    myCollects.addAll(tmList);
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Read again on every resume, so a change of signed-in user is picked up; concatenating
        // with an empty string turns the id into text.
        userID = User.getUser(getActivity()).getUserid() + "";

        // The list is reloaded from the server each time the fragment resumes.
        requestForMyCollections(userID);
    }

    /**
     * 内部类，适配器的数据填充方法
     */
    private class NormalRecyclerViewAdapter extends BGARecyclerViewAdapter<MyCollect> {

        public NormalRecyclerViewAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.item_listview_mycollect);
        }

        @Override
        public void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        }

        @Override
        public void fillData(BGAViewHolderHelper holder, int position, MyCollect model) {
            // A null item leaves the row's views untouched.
            if (model != null) {
                holder.setText(R.id.collect_name, model.getCollecttitle());
                holder.setText(R.id.collect_time, model.getCreatedate());
                holder.setText(R.id.collect_number, model.getParametervalue());

                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.pic);
                // A null thumb is passed on as a null Uri instead of being parsed.
                Uri image_uri = model.getThumb() == null ? null : Uri.parse(model.getThumb());
                simpleDraweeView.setImageURI(image_uri);
            }
        }
    }


    /**
     * 刷新消息的下拉
     *
     * @param refreshLayout
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down reuses the id stored by the most recent logic or onResume call.
        requestForMyCollections(userID);
    }

    /**
     * 刷新消息的上拉
     *
     * @param refreshLayout
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // No paging here: a pull-up starts no load.
        return false;
    }

    /***
     * 长按消息事件的处理 包括弹出alertDialog
     */
    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, final int position) {

        // The position is captured when the dialog opens; the confirm button looks that row up
        // again in myCollects when it is pressed.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("取消收藏 ")
                .setMessage("确定取消收藏吗？")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the row's parameterid; cancelCollectExhibition reads the
                                // collect type from the same row.
                                cancelCollectExhibition(myCollects.get(position).getParameterid(), position);
                            }
                        }).create();
        alertDialog.show();

        // Returning true marks the long press as handled.
        return true;
    }

    /****
     * 取消收藏
     *
     * @param parameterid
     * @param position
     */
    private void cancelCollectExhibition(int parameterid, final int position) {
        CommonUtil.showDialog(getActivity());

        // Posts the collect action with the row's type and id. The reply body is not read, so any
        // reply that reaches getHttpResult removes the row.
        RequestParams params = new RequestParams(InterfaceUrl.ADD_COLLECT);
        params.addParameter("m", "json");
        params.addParameter("c", "user");
        params.addParameter("a", "collect");
        params.addParameter("type", myCollects.get(position).getCollecttype());
        params.addParameter("id", parameterid);
        params.addParameter("userid", User.getUser(getActivity()).getUserid());

        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();

                    // Removes the row at the position captured at long-press time.
                    mAdapter.removeItem(position);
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


    /***
     * 短按后进入收藏对应的详情页
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        MyCollect myCollect = myCollects.get(position);
        // Type 1 opens the company page and type 2 the home-page detail with the title. Type 3
        // opens the product page with the id in a Bundle. Any other type does nothing.
        if (myCollect.getCollecttype() == 1) {
            Intent intent = new Intent(getActivity(), CompanyDetailActivity.class);
            intent.putExtra("exhibitionId", myCollects.get(position).getParameterid());
            startActivity(intent);
        } else if (myCollect.getCollecttype() == 2) {
            Intent intent = new Intent(getActivity(), HomePageDetailActivity.class);
            intent.putExtra("exhibitionId", myCollects.get(position).getParameterid());

            intent.putExtra("exhibitionName", myCollects.get(position).getCollecttitle());
            startActivity(intent);
        } else if (myCollect.getCollecttype() == 3) {
            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("productID", myCollects.get(position).getParameterid());//传递收藏的productId

            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
