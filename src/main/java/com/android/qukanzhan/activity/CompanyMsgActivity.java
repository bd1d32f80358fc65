/*
 * Shows the company's information messages in a vertical RecyclerView and opens a detail screen
 * for the tapped one. logic wires the back button and posts the company corpinfo action for the
 * current user's companyid. The "infolist" array from the response is stored in myMessages and
 * given to the adapter. The click handler indexes that same list by position, so rows and list
 * entries stay aligned.
 */
package com.android.qukanzhan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.MyMessage;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.android.qukanzhan.widget.Divider;
import com.welnovo.library.LibraryApplication;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.widget.EaseTitleBar;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_company_msg)
public class CompanyMsgActivity extends BaseActivity implements BGAOnRVItemClickListener {

    @ViewInject(R.id.data)
    RecyclerView mDataRv;
    @ViewInject(R.id.title_bar)
    EaseTitleBar titleBar;

    NormalRecyclerViewAdapter mAdapter;
    /**
     * Set only by a successful response; the click handler reads it by adapter position.
     */
    List<MyMessage> myMessages;

    @Override
    public void init(Bundle savedInstanceState) {
        // Application context is used for the divider and the layout manager, which need no
        // activity theme.
        mDataRv.addItemDecoration(new Divider(LibraryApplication.getContext()));
        mDataRv.setLayoutManager(new LinearLayoutManager(LibraryApplication.getContext(), OrientationHelper.VERTICAL, false));
        mAdapter = new NormalRecyclerViewAdapter(mDataRv);
        mDataRv.setAdapter(mAdapter);

        // The activity itself handles item clicks through onRVItemClick.
        mAdapter.setOnRVItemClickListener(this);

    }

    @Override
    protected void logic() {
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        requestDataFromServer();
    }



    private void requestDataFromServer() {
        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
        params.addParameter("m", "json");
        params.addParameter("c", "company");
        params.addParameter("a", "corpinfo");
        // The company id comes from the stored user at request time.
        params.addParameter("companyid", User.getUser(CompanyMsgActivity.this).getCompanyid());

        CommonUtil.showDialog(this);

        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // The same list object goes to the adapter, so a clicked position maps
                    // directly to an entry here.
                    myMessages = JsonUtil.JsonToArrayList(result,"infolist", new TypeToken<List<MyMessage>>() {});
                    mAdapter.setDatas(myMessages);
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
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(this, MsgDetailActivity.class);
        // This putExtra overload compiles only because MyMessage is Serializable or Parcelable;
        // the detail screen reads it under the key "myMessage".
        intent.putExtra("myMessage", myMessages.get(position));
        startActivity(intent);
    }


    /**
     * Binds each MyMessage to item_listview_mymessage; rows have no child-view listeners.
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
            // A null model leaves the recycled row as it was; otherwise only the title text is
            // set.
            if (model != null) {
                holder.setText(R.id.message_name,model.getInfotitle());
                ImageView msg_hint = holder.getView(R.id.msg_hint);
            }

        }
    }
}
