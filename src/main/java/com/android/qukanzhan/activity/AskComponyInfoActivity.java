/*
 * Shows the messages left for the logged-in user's company. logic posts the companyid to the
 * company "messagelist" action, parses the "msglist" array into AskInfo objects and binds them to
 * the list. The title bar's left text closes the screen. init does nothing, so the request starts
 * when logic runs.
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

@ContentView(R.layout.activity_ask_companyinfo_list)
public class AskComponyInfoActivity extends BaseActivity {
    CommonAdapter<AskInfo> commonAdapter;
    @ViewInject(R.id.listview_companylist)
    ListView listView;
    private List<AskInfo> askInfos;
    @ViewInject(R.id.title_bar)
    EaseTitleBar titleBar;

    @Override
    public void init(Bundle savedInstanceState) {
    }

    @Override
    protected void logic() {
        // The list is requested only from here. No loading dialog is shown before the request.
        requestData();
        titleBar.getLeftText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void requestData() {
        RequestParams params = new RequestParams(InterfaceUrl.COMMON_URL);
        params.addParameter("m", "json");
        params.addParameter("c", "company");
        params.addParameter("a", "messagelist");
        // The company is taken from the stored user object, not from an intent extra.
        params.addParameter("companyid", User.getUser(this).getCompanyid());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    // Gson fills each AskInfo from the JSON keys that match its field names. When
                    // the result is null, the list view keeps no adapter.
                    askInfos = JsonUtil.JsonToArrayList(result, "msglist", new TypeToken<List<AskInfo>>() {
                    });
                    if (askInfos != null) {
                        setDataToView(askInfos);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // This is the only error handling, so a failed request leaves the list empty
                    // without a message.
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDataToView(List<AskInfo> askInfos) {
        // A new adapter is built from the parsed list and set on the list view.
        commonAdapter = new CommonAdapter<AskInfo>(this, askInfos, R.layout.item_list_ask_companyinf) {
            @Override
            public void convert(BaseViewHolder holder, AskInfo model, int position) {
                // Each label is a string resource prefix joined to a field value. Java string
                // concatenation turns a missing value into the text "null", for example the prefix
                // followed by "null" for an absent email.
                holder
                        .setText(R.id.name, CommonUtil.getStringById(AskComponyInfoActivity.this, R.string.yonghu) + model.getRealname())
                        .setText(R.id.mobile, CommonUtil.getStringById(AskComponyInfoActivity.this, R.string.dianhua) + model.getMobile())
                        .setText(R.id.email, CommonUtil.getStringById(AskComponyInfoActivity.this, R.string.mail) + model.getEmail())
                        .setText(R.id.date, CommonUtil.getStringById(AskComponyInfoActivity.this, R.string.time) + model.getCreatedate());
            }
        };
        listView.setAdapter(commonAdapter);
    }

    /**
     * Holds one message as parsed from JSON. Only the name, phone, email and date fields are shown
     * in the list.
     */
    private class AskInfo {
        private String createdate;
        private String email;
        /**
         * Parsed but not displayed anywhere in this screen.
         */
        private int infoid;
        private String mobile;
        private String realname;

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getInfoid() {
            return infoid;
        }

        public void setInfoid(int infoid) {
            this.infoid = infoid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }
    }
}
