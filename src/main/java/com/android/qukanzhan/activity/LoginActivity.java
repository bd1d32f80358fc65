/*
 * Signs a user in either as a personal user (phone number plus SMS code) or as a company user
 * (phone number plus password), with currentUserType choosing the mode and switch_text toggling
 * it. onClick routes the send, switch, login and agreement clicks. Each login path checks the
 * fields, POSTs the credentials, stores the returned User and login flags, sends LOGINSUCCESS
 * through the local broadcast manager and finishes. An SMS receiver is registered in logic() and
 * removed in onDestroy; it pulls a six-digit code from incoming messages and hands it to the
 * handler, which fills the code field. isAgreementOpened is set when the agreement screen opens
 * and cleared in onResume, and onStop uses it to close this screen.
 */
package com.android.qukanzhan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.util.TimeCount;
import com.welnovo.library.util.ToastUtil;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录界面
 */

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.send_tv)
    TextView sendTv;
    @ViewInject(R.id.code_edit)
    EditText verificationCode;
    @ViewInject(R.id.login_btn)
    Button login;
    @ViewInject(R.id.check)
    CheckBox checkBox;
    @ViewInject(R.id.switch_text)
    private TextView switchText;
    @ViewInject(R.id.password_edit)
    EditText password;
    @ViewInject(R.id.codeLayout)
    LinearLayout codeLayout;
    @ViewInject(R.id.passwordLayout)
    LinearLayout passwordLayout;
    /**
     * When true, a successful login also starts MainActivity with index 3, which MainActivity maps
     * to its mine tab.
     */
    private boolean isInHomepage;//是否从首页进入登录界面
    @ViewInject(R.id.edit_phone)
    EditText phoneNum;
    @ViewInject(R.id.legal)
    TextView legal;

    // 0: 个人用户（验证码登录），1: 企业用户（密码登录）
    private int currentUserType = 0;
    @Override
    public void init(Bundle savedInstanceState) {
        // Callers that leave out the extra count as coming from the home page, because the default
        // is true.
        isInHomepage = getIntent().getBooleanExtra("isInHomepage",true);
    }

    /**
     * Handles only what == 1, whose obj is the code found by smsReceiver; it replaces the code
     * field's text. Any other what value is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    verificationCode.setText(msg.obj+"");
                    break;
            }
        }
    };

    @Override
    public void listener() {
        super.listener();
        // This activity is the single click listener for all four views; onClick tells them apart
        // by view id.
        sendTv.setOnClickListener(this);
        login.setOnClickListener(this);
        switchText.setOnClickListener(this);
        legal.setOnClickListener(this);
    }
    /**
     * True only from the agreement click until the next onResume. A stop inside that window
     * finishes the login screen, so leaving for the agreement closes it.
     */
    private boolean isAgreementOpened;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_tv:
                //获取验证码
                getVerificationCode();
                break;
            case R.id.switch_text:
                // Each branch returns after flipping the mode, so the second if cannot undo the
                // first within the same click. Values other than 0 and 1 fall through to break
                // unchanged.
                if (currentUserType == 0) {
                    currentUserType = 1;
                    // INVISIBLE rather than GONE keeps the hidden layout's space, so the views
                    // around it don't shift when the mode changes.
                    codeLayout.setVisibility(View.INVISIBLE);
                    passwordLayout.setVisibility(View.VISIBLE);
                    switchText.setText(getString(R.string.changedUser));
                    return;
                }
                if (currentUserType == 1) {
                    currentUserType = 0;
                    codeLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.INVISIBLE);
                    switchText.setText(getString(R.string.changeCompany));
                    return;
                }
                break;
            case R.id.login_btn:
                //登录
                if (checkBox.isChecked()) {
                    // Both modes read the same phone field. Type 0 pairs it with the SMS code and
                    // type 1 with the password, and the check helpers reject blank values before
                    // any request is sent.
                    if (currentUserType == 0) {
                        String phone = phoneNum.getText().toString().trim();
                        String code = verificationCode.getText().toString().trim();
                        if (customer_check(phone,code)) {
                            customerlogin(phone,code);
                        } else {
                            ToastUtil.showShort(this, getString(R.string.check_info));
                        }
                    } else if (currentUserType == 1) {
                        String phone = phoneNum.getText().toString().trim();
                        String passwordStr = password.getText().toString().trim();
                        if (bussiness_check(phone,passwordStr)) {
                            bussinesslogin(phone,passwordStr);
                        } else {
                            ToastUtil.showShort(this, getString(R.string.check_info));
                        }
                    }
                } else {
                    ToastUtil.showShort(this, getString(R.string.read_xieyi));
                }
                return;
            case R.id.legal://注册协议
                // Set before starting the agreement screen so the onStop that follows sees it.
                isAgreementOpened = true;
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the flag is cleared here, returning from any screen other than the agreement
        // leaves it false, and onStop then keeps this activity alive.
        isAgreementOpened = false;
    }

    /** 企业登录 */
    private void bussinesslogin(String username, String passwordStr) {
        // Posts m=json, c=user, a=corplogin with username and password. The "results" object of
        // the response becomes the stored User.
        RequestParams params = new RequestParams(InterfaceUrl.BUSINESSLOGIN);
        params.addParameter("m", "json");
        params.addParameter("c", "user");
        params.addParameter("a", "corplogin");
        params.addParameter("username", username);
        params.addParameter("password", passwordStr);
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void onError(Throwable ex) {
                }

                @Override
                public void getHttpResult(String result) {
                    Log.e("login", result);
                    // The "results" JSON is parsed into a User, tagged with type "1" and
                    // serialised again with Gson before saving. The saved copy therefore always
                    // carries type 1, whatever the response held.
                    String userJson = JsonUtil.getKeyFindJsonStr(result, "results");
                    User userInfo = JsonUtil.toEntity(userJson, User.class);
                    //保存表明身份
                    userInfo.setUserType("1");
                    String userStr = new Gson().toJson(userInfo);
                    User.saveUserInfo(LoginActivity.this, userStr);

                    // commit writes synchronously, so the type and loginState flag are on disk
                    // before the broadcast below reaches any receiver.
                    SharedPreferences sp = getSharedPreferences("userinfo", Context
                            .MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("userType", "1");
                    editor.putBoolean("loginState", true);
                    editor.commit();
                    //发送登录成功广播
                    Intent intent = new Intent();
                    // MainActivity's LoginStateReceiver listens for this action on the local
                    // broadcast manager and switches back to the home tab.
                    intent.setAction(LOGINSUCCESS);
                    intent.putExtra("userType", "1");
                   LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent);
                    //跳转到首页
                    if(isInHomepage){
                        Intent intent1 = new Intent(LoginActivity.this,
                                MainActivity.class);
                        intent1.putExtra("index",3);
                        // CLEAR_TOP removes the activities above an existing MainActivity in the
                        // task instead of stacking another copy on top.
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                    }
                    // Runs whether or not MainActivity was started, so a login opened from
                    // elsewhere returns to its caller.
                    finish ();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The action string is shared with MainActivity's receiver filter, so sender and receiver must
     * both use this constant.
     */
    public static final String LOGINSUCCESS = "LoginSuccessAction";

    /**
     * Follows the company flow, but with a=login, mobile and code, and type "0". It also saves the
     * userid and the default receiver name, address and id.
     */
    private void customerlogin(String phone, String code) {
        RequestParams params = new RequestParams(InterfaceUrl.LOGIN);
        params.addParameter("m", "json");
        params.addParameter("c", "user");
        params.addParameter("a", "login");
        params.addParameter("mobile", phone);
        params.addParameter("code", code);
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void onError(Throwable ex) {
                }

                @Override
                public void getHttpResult(String result) {
                    Log.e("login", result);
                    try {
                        String userJson = JsonUtil.getKeyFindJsonStr(result, "results");
                        User userInfo = JsonUtil.toEntity(userJson, User.class);
                        //保存表明身份
                        userInfo.setUserType("0");
                        String userStr = new Gson().toJson(userInfo);
                        User.saveUserInfo(LoginActivity.this, userStr);
                        //保存userid
                        JSONObject object = new JSONObject(result);
                        JSONObject results = object.getJSONObject("results");
                        String userid = results.getString("userid");


                        SharedPreferences sp = CommonUtil.getSp(LoginActivity.this, "userinfo");
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("defaultName", userInfo.getReceivername());
                        editor.putString("defaultAddress", userInfo.getReceiveraddress());
                        // The receiver name, address and id come from the parsed User and are
                        // saved as the defaults under these keys.
                        editor.putInt("defaultID", userInfo.getReceiverid());
                        editor.putString("userType", "0");
                        editor.putString("userid", userid);
                        editor.putBoolean("loginState", true);
                        editor.commit();
                        //发送登录成功广播
                        Intent intent = new Intent();
                        intent.setAction(LOGINSUCCESS);
                        intent.putExtra("userType", "0");
                        LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent);
                        //跳转到首页
                        if(isInHomepage){
                            Intent intent1 = new Intent(LoginActivity.this,
                                    MainActivity.class);
                            intent1.putExtra("index",3);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent1);
                        }
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both strings are non-empty. The caller trims them first, so
     * whitespace-only input counts as empty.
     */
    private boolean bussiness_check(String phone,String passwordStr) {
        if (!"".equals(phone) && !"".equals(passwordStr)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule for phone and code. Any non-empty phone passes here, unlike getVerificationCode's
     * 11-character check.
     */
    private boolean customer_check(String phone, String code) {
        if (!"".equals(phone) && !"".equals(code)) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected void logic() {
        // Starts in the personal-code layout to match the initial currentUserType of 0.
        codeLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.INVISIBLE);
        switchText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        switchText.getPaint().setAntiAlias(true);//抗锯齿
        filter = new IntentFilter();
        // Listens for the platform SMS_RECEIVED broadcast. Priority 1000 orders this receiver
        // early among receivers of an ordered broadcast.
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(1000);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(smsReceiver, filter);
    }

    private IntentFilter filter;
    //短信验证码的正则表达式
    String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
    /**
     * Decodes each PDU in the "pdus" extra into an SmsMessage. A part with a non-empty sender and
     * a six-digit run sends its own what=1 message, so with several matching parts the last code
     * ends up in the field.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            Object[] objs = (Object[]) bundle.get("pdus");
            for (Object obj : objs) {
                byte[] pdu = (byte[]) obj;
                SmsMessage sms = SmsMessage.createFromPdu(pdu);
                // 短信的内容
                String message = sms.getDisplayMessageBody();
                // 短信的发送号码
                String from = sms.getDisplayOriginatingAddress();
                Log.d("短信来源", "from ：" + from);
                // 截取验证码
                if (!TextUtils.isEmpty(from)) {
                    String code = patternCode(message);
                    if (!TextUtils.isEmpty(code)) {
                        //通过handler写入验证码输入框
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bundleCode = new Bundle();
                        bundleCode.putString("messagecode", code);
                        msg.obj = code;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    };

    /** 正则表达式拆分短信内容，得到验证码 */
    private String patternCode(String patternContent) {
        // A null or empty body gives null, which the receiver's isEmpty check treats as no code.
        if (TextUtils.isEmpty(patternContent)) {
            return null;
        }
        String code = null;
        Pattern p = Pattern.compile(patternCoder);
        Matcher matcher = p.matcher(patternContent);
        // patternCoder's lookarounds match exactly six digits with no digit on either side. For
        // "code 123456, valid 5 min" the result is 123456; a seven-digit run such as 1234567 gives
        // no match. find keeps only the first match, so "123456 or 654321" yields 123456.
        if (matcher.find()) {
            code = matcher.group();
        }
        return code;


    }

    /** 获取验证码 */
    private void getVerificationCode() {
        // Rejects an empty number and any length other than 11 before opening the dialog, starting
        // the countdown or sending the request.
        String phoneNumStr = phoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumStr)) {
            ToastUtil.showShort(this, getString(R.string.phone_cannot_be_empty));
            return;
        }
        // Only the length is tested, so any 11-character entry passes.
        if (phoneNumStr.length() != 11) {
            ToastUtil.showShort(this, getString(R.string.phone_11));
            return;
        }
        //显示dialog
        CommonUtil.showDialog(this);
        //验证码计时器
        TimeCount.getInstance(60000L, 1000L, sendTv, this).start();
        // The 60-second countdown with 1-second ticks on sendTv starts before this request, so it
        // keeps running even when the request fails.
        RequestParams params = new RequestParams(InterfaceUrl.GET_VERIFICATION_CODE);
        params.addParameter("m", "json");
        params.addParameter("c", "user");
        params.addParameter("a", "createVCode");
        params.addParameter("mobile", phoneNumStr);
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void onError(Throwable ex) {
                    // Both callbacks close the dialog opened above; only success shows the
                    // chashouyanzhengma toast.
                    CommonUtil.dismissDialog();
                }

                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    ToastUtil.showShort(LoginActivity.this, getString(R.string.chashouyanzhengma));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 手机号验证码登录 */
    private void login() {
        final String phoneNumStr = phoneNum.getText().toString().trim();
        String verificationCodeStr = verificationCode.getText().toString().trim();
        if (phoneNumStr.length() != 11) {
            ToastUtil.showShort(this, getString(R.string.phone_11));
        }
        RequestParams params = new RequestParams(InterfaceUrl.LOGIN);
        params.addParameter("m", "json");
        params.addParameter("c", "user");
        params.addParameter("a", "login");
        params.addParameter("mobile", phoneNumStr);
        params.addParameter("code", verificationCodeStr);
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void onError(Throwable ex) {
                }

                @Override
                public void getHttpResult(String result) {
                    //保存表明身份
                    String userType = "0";
                    SharedPreferences sp = getSharedPreferences("userinfo",
                            Context
                                    .MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("userType", userType);
                    editor.putBoolean("loginState", true);
                    editor.commit();
                    //发送登录成功广播
                    Intent intent = new Intent();
                    intent.setAction(LOGINSUCCESS);
                    intent.putExtra("userType", userType);
                    sendBroadcast(intent);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Finishes only for the stop caused by opening the agreement screen.
        if(isAgreementOpened){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in logic().
        unregisterReceiver(smsReceiver);
    }

}
