/*
 * Shows the signed-in member's profile (avatar, nickname, sex, email, address, phone) loaded from
 * the server, and lets each row be edited. init routes every row's click to onClick. onClick
 * records the field being edited in flag and opens the matching editor: a gallery pick for the
 * avatar, a two-button dialog for sex, a text popup for the other fields, or the address manager
 * screen. Edits go to the server one field at a time through uploadUserInfo or, for the avatar,
 * uploadAvatar, and the row on screen is updated as the request is sent. The flag and contentValue
 * fields carry state from the popup's confirm button to the request and its callback.
 */
package com.android.qukanzhan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.util.ToastUtil;
import com.welnovo.library.widget.EaseTitleBar;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.gson.Gson;
import com.haibuzou.piclibrary.imageloager.GalleryActivity;

import java.io.File;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @description 我的页---个人信息
 *
 */
@ContentView(R.layout.ac_personalinfo)
public class PersonalInfoActivity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    EaseTitleBar titleBar;
    @ViewInject(R.id.header)
    SimpleDraweeView headerImg;
    @ViewInject(R.id.headerLayout)
    RelativeLayout headerLayout;
    @ViewInject(R.id.nickname)
    TextView nickName;
    @ViewInject(R.id.nickname_layout)
    RelativeLayout nicknameLayout;
    @ViewInject(R.id.sexValue)
    TextView sexValue;
    @ViewInject(R.id.sex_layout)
    RelativeLayout sexLayout;
    @ViewInject(R.id.mail_value)
    TextView mailValue;
    @ViewInject(R.id.mail_layout)
    RelativeLayout mailLayout;
    @ViewInject(R.id.address_value)
    TextView addressValue;
    @ViewInject(R.id.address_layout)
    RelativeLayout addressLayout;
    @ViewInject(R.id.phoneValue)
    TextView phoneValue;
    @ViewInject(R.id.phone_layout)
    RelativeLayout phoneLayout;
    @ViewInject(R.id.recever_layout)
    RelativeLayout receverLayout;


    /**
     * Input field of the edit popup that is currently open; each call to updateUserinfo replaces
     * it with a newly inflated one.
     */
    EditText editText;
    /**
     * Last confirmed popup text. The success callback in uploadUserInfo reads it for the nickname
     * case and resets it to empty.
     */
    String contentValue = "";
    /**
     * Field being edited: 1 nickname, 2 sex, 3 phone, 4 address, 5 email. onClick sets it before
     * opening the editor, and the popup's confirm button branches on it.
     */
    int flag = 0;
    /**
     * Locally stored user, read once in logic; while it is null, the avatar and field uploads show
     * an error toast instead of sending anything.
     */
    private User user;
    PopupWindow popupWindow;


    @Override
    public void init(Bundle savedInstanceState) {
        // The activity itself is the listener for every row, and onClick tells the rows apart by
        // view id.
        headerLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        mailLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        receverLayout.setOnClickListener(this);
    }

    @Override
    protected void logic() {
        // Kept in a field because uploadAvatar and uploadUserInfo read it later.
        user = User.getUser(this);
        titleBar.setLeftText(getString(R.string.back));
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalInfoActivity.this, SetUpActivity.class));

            }
        });
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        requestDataFromServer();

    }

    /**
     * Posts a memberinfo request for the stored user's id and fills the rows from the reply. The
     * reply is walked from results to meminfo to each field. The avatar is replaced only when a
     * thumb value is present, so an empty value keeps the current image. The progress dialog
     * closes on both success and error.
     */
    private void requestDataFromServer() {
        CommonUtil.showDialog(PersonalInfoActivity.this);
        RequestParams params = new RequestParams(InterfaceUrl.PRODUCT_DETAIL);
        params.addParameter("c", "user");
        params.addParameter("m", "json");
        params.addParameter("a", "memberinfo");
        params.addParameter("userid", User.getUser(PersonalInfoActivity.this).getUserid());
        try {
            HttpUtils.post(params, new ResultListener() {

                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    String data = JsonUtil.getKeyFindJsonStr(result, "results");

                    String userInfo = JsonUtil.getKeyFindJsonStr(data, "meminfo");
                    nickName.setText(JsonUtil.getKeyFindJsonStr(userInfo, "nickname"));
                    sexValue.setText(JsonUtil.getKeyFindJsonStr(userInfo, "sex"));
                    mailValue.setText(JsonUtil.getKeyFindJsonStr(userInfo, "email"));
                    addressValue.setText(JsonUtil.getKeyFindJsonStr(userInfo, "address"));
                    phoneValue.setText(JsonUtil.getKeyFindJsonStr(userInfo, "mobile"));
                    String thumbPath = JsonUtil.getKeyFindJsonStr(userInfo, "thumb");
                    if (!TextUtils.isEmpty(thumbPath)) {
                        Uri uri = Uri.parse(thumbPath);
                        headerImg.setImageURI(uri);
                    }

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
    public void onback(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        // Opens the gallery picker with type 1 under request code 0; the chosen image comes back
        // in onActivityResult.
        case R.id.headerLayout:
            Intent intent1 = new Intent(PersonalInfoActivity.this, GalleryActivity.class);
            intent1.putExtra("type", 1);
            startActivityForResult(intent1, 0);
            break;
        case R.id.nickname_layout:
            flag = 1;
            updateUserinfo(getString(R.string.update_nickname), getString(R.string.input_nickname));

            break;
        case R.id.sex_layout:
            // Sex uses a fixed two-choice dialog instead of the free-text popup.
            flag = 2;
            showChoooseSex(getString(R.string.boy), getString(R.string.girl));
            break;
        case R.id.phone_layout:
            flag = 3;
            updateUserinfo(getString(R.string.update_phone), getString(R.string.input_phoneNum));
            break;
        case R.id.address_layout:
            flag = 4;
            updateUserinfo(getString(R.string.address), getString(R.string.input_address));
            break;
        case R.id.mail_layout:
            flag = 5;
            updateUserinfo(getString(R.string.updat_mail), getString(R.string.input_mail));
            break;
        case R.id.recever_layout:
            // Receiving addresses are managed on their own screen and not in a popup.
            Intent addressIntent = new Intent(PersonalInfoActivity.this, AddressManagerActivity.class);
            startActivity(addressIntent);

            break;

        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first entry of "path" is used, and a null or empty list changes nothing.
        if (resultCode == RESULT_OK) {
            List<String> pick_result = data.getStringArrayListExtra("path");
            if (pick_result == null || pick_result.size() == 0) {

            } else {
                String path = pick_result.get(0);
                Uri uri = Uri.parse("file://" + path);

                uploadAvatar(path);
                // The local file is shown right away; the success callback in uploadAvatar later
                // swaps in the URI from the stored user.
                headerImg.setImageURI(uri);

            }
        }

    }

    /**
     * Sends the picked file as a multipart updatemember post under the thumb key, together with
     * the user id. On success it clears Fresco's memory and disk caches, so the avatar URI from
     * the stored user is fetched again instead of coming from cache.
     */
    private void uploadAvatar(String imagePah) {
        RequestParams params = new RequestParams(InterfaceUrl.COMMON_URL);
        if (user == null) {
            ToastUtil.showShort(this, getString(R.string.app_error));
        } else {
            params.addParameter("m", "json");
            params.addParameter("a", "updatemember");
            params.addParameter("c", "user");
            params.setMultipart(true);
            params.addParameter("user_id", user.getUserid());
            File file = new File(imagePah);
            params.addParameter("thumb", file);
            try {
                CommonUtil.showDialog(this);
                HttpUtils.post(params, new ResultListener() {

                    @Override
                    public void getHttpResult(String result) {
                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                        imagePipeline.clearCaches();
                        // user is the instance cached in logic, so its thumb is the value that was
                        // stored at that time.
                        Uri uri = Uri.parse(user.getThumb());
                        headerImg.setImageURI(uri);
                        CommonUtil.dismissDialog();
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
    }
    
    /**
     * Sends one profile field as a GET updatemember request with the given key and value. Only a
     * nickname change is also saved locally: the callback reloads the stored user, sets its
     * nickname from contentValue and not from value, and writes it back as JSON through Gson.
     * contentValue is reset after any successful reply, but not on error.
     */
    private void uploadUserInfo(final String key, String value) {
    RequestParams params = new RequestParams(InterfaceUrl.COMMON_URL);
    if (user == null) {
        ToastUtil.showShort(this, getString(R.string.app_error));
    } else {
        params.addParameter("m", "json");
        params.addParameter("a", "updatemember");
        params.addParameter("c", "user");
        params.addParameter("user_id", user.getUserid());
        params.addParameter(key, value);
        try {
            CommonUtil.showDialog(this);
            HttpUtils.get(params, new ResultListener() {

                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    if ("nickname".equals(key)) {
                        User user = User.getUser(PersonalInfoActivity.this);
                        user.setNickname(contentValue);
                        User.saveUserInfo(PersonalInfoActivity.this, new Gson().toJson(user));
                    }
                    contentValue = "";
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
}


    /**
     * Opens a full-width edit popup with the given title and hint and dims the screen to 70%
     * opacity. On dismiss it restores full opacity and hides the soft keyboard. The confirm button
     * applies the text to the field chosen by flag; the cancel button only closes the popup.
     */
    private void updateUserinfo(String titleText, String hintText) {

        View contentView = LayoutInflater.from(PersonalInfoActivity.this).inflate(R.layout.popwindow_value_edit,
                null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);// 可以被点击
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.white_1));
        popupWindow.setBackgroundDrawable(cd);

        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);

        WindowManager.LayoutParams params = PersonalInfoActivity.this.getWindow().getAttributes();
        params.alpha = 0.7f;
        PersonalInfoActivity.this.getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = PersonalInfoActivity.this.getWindow().getAttributes();
                params.alpha = 1f;
                PersonalInfoActivity.this.getWindow().setAttributes(params);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            }
        });

        editText = (EditText) contentView.findViewById(R.id.value_edit);
        TextView titleView = (TextView) contentView.findViewById(R.id.titlename);
        editText.setHint(hintText);
        titleView.setText(titleText);

        TextView button = (TextView) contentView.findViewById(R.id.btn_confirm);
        TextView cancle_btnTextView = (TextView) contentView.findViewById(R.id.btn_cancel);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The input is trimmed first, so text made only of spaces counts as empty; the
                // popup then stays open and shows a toast.
                contentValue = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(contentValue)) {
                    // 编辑的是昵称
                    if (flag == 1) {
                        // Each branch sends the request and updates the row at once; the row keeps
                        // the new text even if the request later fails.
                        uploadUserInfo("nickname", contentValue);
                        nickName.setText(contentValue);
                    } else if (flag == 2) {
                        uploadUserInfo("sex", contentValue);
                        sexValue.setText(contentValue);

                    } else if (flag == 3) {
                        // Only the length is checked: a 12-character entry, for example, shows a
                        // toast and returns before the dismiss below, so the popup stays open for
                        // correction.
                        if (contentValue.length() != 11) {
                            ToastUtil.showShort(PersonalInfoActivity.this, getString(R.string.phone_11));
                            return;
                        }
                        uploadUserInfo("mobile", contentValue);
                        phoneValue.setText(contentValue);
                    } else if (flag == 4) {
                        uploadUserInfo("address", contentValue);
                        addressValue.setText(contentValue);
                    } else if (flag == 5) {
                        uploadUserInfo("email", contentValue);
                        mailValue.setText(contentValue);
                    } else if (flag == 6) {

                    }
                    // Reached only with non-empty input that passed the checks above.
                    popupWindow.dismiss();
                } else {
                    ToastUtil.showShort(PersonalInfoActivity.this, getString(R.string.content_cannot_be_empty));
                }
            }
        });

        cancle_btnTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


       
    }
    /**
     * Shows a title-less dialog with two buttons labelled by the given texts. The first button
     * stores sex code 1 and the second stores code 0; each shows the matching string in the sex
     * row and closes the dialog.
     */
    private void showChoooseSex(String boyText,String girlText) {
        final Dialog dialog = new Dialog(PersonalInfoActivity.this);
        final View mView = LayoutInflater.from(PersonalInfoActivity.this).inflate(R.layout.dialog_input_sex, null, false);
        Button boy = (Button)mView.findViewById(R.id.btn_boy);
        Button girl = (Button)mView.findViewById(R.id.btn_girl);
        boy.setText(boyText);
        girl.setText(girlText);
        boy.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sexValue.setText(getString(R.string.boy));
                uploadUserInfo("sex", "1");
                dialog.dismiss();
            }
        });
        girl.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                uploadUserInfo("sex", "0");
                sexValue.setText(getString(R.string.girl));
                dialog.dismiss();
            }
        });
        // requestFeature must run before setContentView, because Android throws if it is called
        // after content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去除标题
        dialog.setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only the layout's own background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
        dialog.show();
        
        
    }
    
}
