/*
 * Shows the messages left for the current user's company as a list. The user is read in init and
 * again on every resume, and requestDataFromServer uses that field to decide whether to send a
 * companyid. The request posts the corpmessage action and parses the "msglist" array into LeaveMsg
 * objects. setViewData then builds a new adapter around that list, each time a response arrives.
 */
package com.android.qukanzhan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.adapter.BaseViewHolder;
import com.welnovo.library.adapter.CommonAdapter;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.widget.EaseTitleBar;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_company_leave_msg)
public class CompanyLeaveMsgActivity extends BaseActivity {
    /**
     * Injected by xUtils from the layout named in ContentView, so it is usable from init onward.
     */
    @ViewInject(R.id.title_bar)
    EaseTitleBar titleBar;
    @ViewInject(R.id.listview)
    ListView listview;

    /**
     * Replaced by a new instance on every successful response rather than updated in place.
     */
    CommonAdapter<LeaveMsg> commonAdapter;
    /**
     * Shared between the lifecycle methods that refresh it and requestDataFromServer, which reads
     * it.
     */
    User user;
    LeaveMsg mLeaveMsg;

    @Override
    public void init(Bundle savedInstanceState) {
        // The title bar's left area acts as the back button and simply closes the screen.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        user = User.getUser(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on resume lets a later request pick up a user who logged in or changed
        // company while this screen was in the background.
        user = User.getUser(this);
    }

    /**
     * Builds a POST whose m/c/a parameters select the JSON company corpmessage action on the
     * home-page endpoint.
     */
    private void requestDataFromServer() {
        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
        params.addParameter("m", "json");
        params.addParameter("c", "company");
        params.addParameter("a", "corpmessage");
        // With no user, the request still goes out, just without a companyid parameter.
        if (user != null) {
            params.addParameter("companyid", user.getCompanyid());
        }
        // The progress dialog opened here is dismissed in both the success and the error callback.
        CommonUtil.showDialog(this);
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // The TypeToken is an anonymous subclass so the element type LeaveMsg survives
                    // erasure and the parser can build typed rows from the "msglist" key.
                    list = JsonUtil.JsonToArrayList(result,"msglist",new TypeToken<List<LeaveMsg>>(){});
                    setViewData(list);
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
     * Row model filled by field name from each "msglist" entry; the fields are read only through
     * the getters in setViewData.
     */
    private class LeaveMsg {

        private String messagedate;
        private String email;
        private int messageid;
        private String messagetitle;
        private String messagedesc;
        private String realname;
        private String mobile;
        private String address;

        public String getMessagedate() {
            return messagedate;
        }

        public void setMessagedate(String messagedate) {
            this.messagedate = messagedate;
        }

        private String sex;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getMessageid() {
            return messageid;
        }

        public void setMessageid(int messageid) {
            this.messageid = messageid;
        }

        public String getMessagetitle() {
            return messagetitle;
        }

        public void setMessagetitle(String messagetitle) {
            this.messagetitle = messagetitle;
        }

        public String getMessagedesc() {
            return messagedesc;
        }

        public void setMessagedesc(String messagedesc) {
            this.messagedesc = messagedesc;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }

    /**
     * Holds the rows from the latest response; the same list is handed to the adapter.
     */
    private List<LeaveMsg> list;

    /**
     * Each row gets labels from string resources prefixed to the values; note that the view with
     * id sex receives the email line, while the message text is shown without a label.
     */
    private void setViewData(List<LeaveMsg> list) {

        commonAdapter = new CommonAdapter<LeaveMsg>(CompanyLeaveMsgActivity.this,list,R.layout.item_list_company) {
            @Override
            public void convert(BaseViewHolder holder, LeaveMsg leaveMsg,int position) {
                //姓名
                holder.setText(R.id.name, getString(R.string.yonghu) + leaveMsg.getRealname())
                        //邮箱
                        .setText(R.id.sex, getString(R.string.mail) + leaveMsg.getEmail())
                        //电话
                        .setText(R.id.mobile, getString(R.string.dianhua) + leaveMsg.getMobile())
                        //留言内容
                        .setText(R.id.leave_msg, leaveMsg.getMessagedesc())
                        //地区
                        .setText(R.id.address, getString(R.string.diqu) + leaveMsg.getAddress())
                        //留言时间
                        .setText(R.id.date, getString(R.string.time) + leaveMsg.getMessagedate());
            }
        };
        listview.setAdapter(commonAdapter);

    }

    /**
     * Loading starts from this hook rather than from init.
     */
    @Override
    protected void logic() {
        requestDataFromServer();
    }
}
