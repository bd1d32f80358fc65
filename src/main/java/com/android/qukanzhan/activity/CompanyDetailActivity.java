/*
 * Shows one exhibition's detail screen: it reads an exhibition id from the launching intent, posts
 * it to the server, and fills the title, date, heat count, product strip, recommendation grid,
 * description and video player from the parsed CompanyDetail. A native ad loads at the same time,
 * and its result decides what a tap on the video overlay does: show the ad image with a six-second
 * countdown and then play the video, or play the video at once. The collect, leave-message and
 * request-info actions each need a login and otherwise open LoginActivity. The companyDetail field
 * stays null until the detail response arrives, and the share, item-click and message handlers all
 * read it.
 */
package com.android.qukanzhan.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.android.qukanzhan.R;
import com.android.qukanzhan.activity.base.BaseActivity;
import com.android.qukanzhan.adapter.RecommendGridViewAdapter;
import com.android.qukanzhan.entity.CompanyDetail;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.android.qukanzhan.view.FullyLinearLayoutManager;
import com.android.qukanzhan.widget.MyGridView;
import com.android.qukanzhan.widget.SpaceItemDecoration;
import com.bumptech.glide.Glide;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.DateUtil;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.util.ScreenUtils;
import com.welnovo.library.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * One instance serves as the recycler item listener, the grid item listener and the ad callback
 * target, and onClick dispatches every registered button by view id.
 */
public class CompanyDetailActivity extends BaseActivity implements BGAOnRVItemClickListener, AdapterView.OnItemClickListener, InMobiNative.NativeAdListener {
    private static final String TAG = "CompanyDetailActivity";
    TextView title;
    TextView exhibitionDate;
    TextView reDu;
    RecyclerView recyclerView;
    RecyclerAdapter recyclerAdapter;
    TextView share;
    MyGridView recommendGridView;
    RecommendGridViewAdapter recommendGridViewAdapter;
    TextView companyDesc;
    JCVideoPlayerStandard jcVideoPlayerStandard;
    TextView disPalyAds;
    TextView collect;
    PopupWindow popupWindow;
    TextView leaveMessage;
    TextView askInfo;
    ImageView adsImage;
    TextView adsTextView;
    EditText editText;
    LinearLayout bottomLayout;
    int widthPx;
    CompanyDetail companyDetail;
    /**
     * Trimmed text from the message popup, set when the confirm button is tapped and sent by
     * commitMessage.
     */
    String liuyan = "";
    /**
     * Screenshot URL pulled from the ad content; while it is empty, the overlay tap ignores the
     * ad.
     */
    String imageUrl = "";
    /**
     * Taken from the intent extra, with -1 when the extra is absent, and sent by both the detail
     * request and the collect request.
     */
    private int exhibitionId;
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The enum constant name tells a favorite apart from a share: that one target gets the
            // collected message, and every other platform gets the shared message.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(CompanyDetailActivity.this, getResources().getString(R.string.collected_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(CompanyDetailActivity.this, getResources().getString(R.string.shared_success), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CompanyDetailActivity.this, getString(R.string.shared_failed), Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CompanyDetailActivity.this, getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Set to true only when a loaded ad yields a non-empty screenshot URL, and reset by a failed
     * load; the overlay click handler reads it to choose between the ad and direct playback.
     */
    boolean isAdsLoadSuccess = false;
    public InMobiNative nativeAd;
    /**
     * A new timer is created on each daoJiShi call, and the latest one is cancelled in onPause and
     * onDestroy.
     */
    CountDownTimer countDownTimer;


    @Override
    protected void showTargetPage() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_company_detail);
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        exhibitionDate = (TextView) findViewById(R.id.exhibition_date);
        reDu = (TextView) findViewById(R.id.rd_tv);
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        recommendGridView = (MyGridView) findViewById(R.id.gridview_recommend);
        companyDesc = getViewById(R.id.companyDesc);
        jcVideoPlayerStandard = getViewById(R.id.custom_videoplayer_standard);
        collect = getViewById(R.id.collect);
        share = getViewById(R.id.share);
        recommendGridView.setOnItemClickListener(this);
        recommendGridView.setFocusable(false);
        leaveMessage = (TextView) findViewById(R.id.qyly);
        askInfo = (TextView) findViewById(R.id.sqqyxx);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        disPalyAds = (TextView) findViewById(R.id.ads_display);
        adsImage = (ImageView) findViewById(R.id.imageView);
        adsTextView = (TextView) findViewById(R.id.timeCount);
        //用户类型为1时隐藏收藏按钮和底部栏
        if ( User.getUser(this) != null && "1".equals(User.getUser(this).getUserType())) {
            collect.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            collect.setVisibility(View.VISIBLE);
            collect.setOnClickListener(this);
        }
    }

    /**
     * Shows the progress dialog, then posts the exhibition and user ids; both callbacks close the
     * dialog, and only a successful response changes the screen.
     */
    private void requestDataFromServer() {
        CommonUtil.showDialog(this);
        RequestParams params = new RequestParams(InterfaceUrl.COMPANY_DETAIL);
        params.addParameter("m", "json");
        params.addParameter("c", "exhibition");
        params.addParameter("a", "show");
        params.addParameter("exhibitionId", exhibitionId);
        params.addParameter("userid", User.getUser(this).getUserid());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // Two nested lookups read results.collectflag; only "0" gives the uncollected
                    // look, and any other value, including a missing key, shows the collected
                    // look.
                    String value = JsonUtil.getKeyFindJsonStr(JsonUtil.getKeyFindJsonStr(result, "results"), "collectflag");
                    if ("0".equals(value)) {
                        collect.setText(CommonUtil.getStringById(CompanyDetailActivity.this, R.string.collect));
                        Drawable drawable = getResources().getDrawable(R.drawable.shoucang1);
                        // setCompoundDrawables draws a drawable inside its own bounds, so the
                        // bounds are set to the minimum size first, or the icon would not appear
                        // at its natural size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        collect.setCompoundDrawables(null, drawable, null, null);
                    } else {
                        collect.setText(CommonUtil.getStringById(CompanyDetailActivity.this, R.string.collected));
                        Drawable drawable = getResources().getDrawable(R.drawable.shoucang);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        collect.setCompoundDrawables(null, drawable, null, null);
                    }
                    // The whole results object becomes the entity, and until this line runs
                    // companyDetail is still null; that is why share checks it before use.
                    companyDetail = JsonUtil.toEntity(JsonUtil.getKeyFindJsonStr(result, "results"), CompanyDetail.class);
                    if (companyDetail != null) {
                        setViewValue(companyDetail);
                    } else {
                        ToastUtil.showShort(CompanyDetailActivity.this, getResources().getString(R.string.no_data));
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

    private void setViewValue(CompanyDetail companyDetail) {
        title.setText(companyDetail.getExhibitionname());
        List<CompanyDetail.GoodsListBean> temp = companyDetail.getGoodsList();
        // Feeds the adapter created in processLogic, so processLogic has to run before this
        // response can be shown.
        recyclerAdapter.setDatas(temp);
        recyclerAdapter.notifyDataSetChanged();
        // A fresh grid adapter is built for each response instead of reusing an earlier one.
        recommendGridViewAdapter = new RecommendGridViewAdapter(this, R.layout.item_gridview_word);
        recommendGridViewAdapter.setData(companyDetail.getRecommendList());
        recommendGridView.setAdapter(recommendGridViewAdapter);
        // The two full-width spaces placed in front of the text indent the first line of the
        // description.
        companyDesc.setText("　　" + companyDetail.getCompanydesc());
        reDu.setText(getResources().getString(R.string.redu) + companyDetail.getHotnum());
        widthPx = ScreenUtils.getScreenWidth(this);
        // The height is the screen width divided by 1.777 and truncated by the int cast, so a
        // width of 1080 gives 607. The overlay below gets the same size so that it covers the
        // player exactly.
        jcVideoPlayerStandard.setLayoutParams(new FrameLayout.LayoutParams(widthPx, (int) (widthPx / 1.777f)));
        disPalyAds.setLayoutParams(new FrameLayout.LayoutParams(widthPx, (int) (widthPx / 1.777f)));
        // Only the first ten characters of the formatted date string are kept.
        exhibitionDate.setText(DateUtil.getDateToString(companyDetail.getExhibitiontime()).substring(0, 10));
        // The video URL comes from the detail with an empty title, and the thumbnail is loaded
        // into the player's own thumbnail view on the next line.
        jcVideoPlayerStandard.setUp(companyDetail.getVidrourl(), 0,
                "");
        ImageLoader.getInstance().displayImage(companyDetail.getThumb(), jcVideoPlayerStandard.thumbImageView);
        disPalyAds.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // When an ad is ready, the overlay hides itself and
                                              // shows the ad image and the countdown; once the
                                              // countdown ends, the video starts. With no ad,
                                              // playback starts right away.
                                              if (isAdsLoadSuccess) {
                                                  adsImage.setVisibility(View.VISIBLE);
                                                  adsTextView.setVisibility(View.VISIBLE);
                                                  disPalyAds.setVisibility(View.GONE);
                                                  daoJiShi();
                                                  // Registers adsImage with the loaded native ad, and
                                                  // onDestroy unbinds it again.
                                                  InMobiNative.bind(adsImage, nativeAd);
                                              } else {
                                                  jcVideoPlayerStandard.startPlayLogic();
                                              }
                                          }
                                      }
        );
    }

    /**
     * Runs for 6000 ms with 1000 ms ticks. Integer division truncates the remaining time, so a
     * tick at 5998 ms shows "5 s". When it finishes it hides the ad image and label and starts the
     * video.
     */
    private void daoJiShi() {
        countDownTimer = new CountDownTimer(6000, 1000) {

            @Override
            public void onTick(long l) {
                adsTextView.setText(l / 1000 + " s");
            }

            @Override
            public void onFinish() {
                adsImage.setVisibility(View.GONE);
                adsTextView.setVisibility(View.GONE);
                jcVideoPlayerStandard.startPlayLogic();
            }
        };
        countDownTimer.start();

    }

    @Override
    protected void setListener() {
        collect.setOnClickListener(this);
        leaveMessage.setOnClickListener(this);
        askInfo.setOnClickListener(this);
        share.setOnClickListener(this);
        // A tap on the ad image reaches the imageView case in onClick, which reports the click and
        // opens the ad's landing page.
        adsImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                // Sharing does nothing until the detail has loaded. It uses the category name as
                // title, the exhibition name as text, the thumbnail as image and the share URL as
                // target, and results go to umShareListener.
                if (companyDetail != null) {
                    new ShareAction(this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withTitle(companyDetail.getCatname())
                            .withText(companyDetail.getExhibitionname())
                            .withMedia(new UMImage(this, companyDetail.getThumb()))
                            .withTargetUrl(companyDetail.getShareurl())
                            .setCallback(umShareListener).open();
                }
                break;
            case R.id.collect:
                // Logged-out users are sent to LoginActivity with isInHomepage set to false; the
                // message and request-info cases below do the same.
                if (CommonUtil.checkLoginState(this)) {
                    collectExhibition();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("isInHomepage", false);
                    startActivity(intent);
                }
                break;
            case R.id.qyly:
                if (CommonUtil.checkLoginState(this)) {
                    LeavingMessage();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("isInHomepage", false);
                    startActivity(intent);
                }
                break;
            case R.id.sqqyxx:
                if (CommonUtil.checkLoginState(this)) {
                    requestForCompanyInfo();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("isInHomepage", false);
                    startActivity(intent);
                }
                break;
            case R.id.imageView:
                // nativeAd is created in processLogic, and adsImage is only made visible after a
                // successful ad load.
                nativeAd.reportAdClickAndOpenLandingPage(null);
                break;
            case R.id.btn_cancel:
                popupWindow.dismiss();
                break;
            // A message that is empty after trimming keeps the popup open and shows a toast; any
            // other text is sent and the popup closes.
            case R.id.btn_confirm:
                liuyan = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(liuyan)) {
                    commitMessage();
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.message_cannot_be_empty), Toast.LENGTH_SHORT).show();
                }
            default:
                break;

        }
    }

    /**
     * 索取资料
     */
    private void requestForCompanyInfo() {
        // Posts the company id, which is left out when the detail has not loaded, along with the
        // user id. Success shows a hint toast, and an error opens PersonalInfoActivity.
        RequestParams params = new RequestParams(InterfaceUrl.ADD_COLLECT);
        params.addParameter("m", "json");
        params.addParameter("c", "company");
        params.addParameter("a", "message");
        if (companyDetail != null)
            params.addParameter("companyid", companyDetail.getCompanyid());
        params.addParameter("userid", User.getUser(this).getUserid());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    ToastUtil.showShort(CompanyDetailActivity.this, getResources().getString(R.string.hint_suoquziliao));
                }

                @Override
                public void onError(Throwable ex) {
                    CommonUtil.dismissDialog();
                    Intent intent = new Intent(CompanyDetailActivity.this, PersonalInfoActivity.class);
                    startActivity(intent);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share API so that results coming back from other share
        // screens reach umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends liuyan as the content together with the company and user ids; success shows a toast,
     * and an error only closes the dialog.
     */
    private void commitMessage() {
        RequestParams params = new RequestParams(InterfaceUrl.ADD_COLLECT);
        params.addParameter("m", "json");
        params.addParameter("c", "user");
        params.addParameter("a", "contact");
        if (companyDetail != null)
            params.addParameter("companyid", companyDetail.getCompanyid());
        params.addParameter("content", liuyan);
        params.addParameter("userid", User.getUser(this).getUserid());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    ToastUtil.showShort(CompanyDetailActivity.this, getString(R.string.leave_message_success));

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
     * Builds the message popup and stores it in popupWindow so that the cancel and confirm cases
     * in onClick can dismiss it. While it is open the window is dimmed to 0.7 alpha, and the
     * dismiss listener puts it back to 1 and hides the soft keyboard.
     */
    private void LeavingMessage() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_value_edit, null);
        // The final true makes the popup focusable, which the EditText needs in order to take
        // typed input.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false leaves every touch to the popup's normal handling.
                return false;

            }
        });
        // The popup is given a non-null background drawable, translucent here.
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.translucence));
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        editText = (EditText) contentView.findViewById(R.id.value_edit);
        TextView confirm = (TextView) contentView.findViewById(R.id.btn_confirm);
        TextView cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's memory cache, unbinds the ad view and stops any countdown that is still
        // running.
        Glide.get(this).clearMemory();
        InMobiNative.unbind(adsImage);
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (jcVideoPlayerStandard != null) {
        }
    }

    /**
     * 收藏展会
     */
    private void collectExhibition() {
        CommonUtil.showDialog(this);
        RequestParams params = new RequestParams(InterfaceUrl.ADD_COLLECT);
        params.addParameter("m", "json");
        params.addParameter("c", "user");
        params.addParameter("a", "collect");
        params.addParameter("type", 1);
        params.addParameter("id", exhibitionId);
        params.addParameter("userid", User.getUser(this).getUserid());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    String collectflag = JsonUtil.getKeyFindJsonStr(JsonUtil.getKeyFindJsonStr(result, "results"), "collectflag");

                    if ("0".equals(collectflag)) {
                        collect.setText(getString(R.string.collect));
                        Drawable drawable = getResources().getDrawable(R.drawable.shoucang1);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        collect.setCompoundDrawables(null, drawable, null, null);
                    } else if ("1".equals(collectflag)) {
                        collect.setText(getString(R.string.collected));
                        Drawable drawable = getResources().getDrawable(R.drawable.shoucang);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        collect.setCompoundDrawables(null, drawable, null, null);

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
    protected void processLogic() {
        // A placeholder title that setViewValue later replaces with the exhibition name.
        title.setText(getString(R.string.company_detail));
        recyclerAdapter = new RecyclerAdapter(recyclerView, R.layout.item_company_detail_recycler);
        FullyLinearLayoutManager
               linearLayoutManager = new FullyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnRVItemClickListener(this);
        // Read before the request is sent, because requestDataFromServer includes it in the
        // request.
        exhibitionId = getIntent().getIntExtra("exhibitionId", -1);
        requestDataFromServer();
        // Loading runs asynchronously, and the outcome comes back through onAdLoadSucceeded or
        // onAdLoadFailed on this activity.
        nativeAd = new InMobiNative(this, 1481506162158L, this);
        nativeAd.load();

    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        // The position indexes the same goods list that setViewValue gave the adapter, so tapped
        // items line up with their products.
        intent.putExtra("productID", companyDetail.getGoodsList().get(position).getGoodsid());
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens another instance of this screen for the recommended exhibition, then finishes this
        // one so the back stack does not grow with each recommendation.
        Intent intent = new Intent(this, CompanyDetailActivity.class);
        intent.putExtra("exhibitionId", companyDetail.getRecommendList().get(position).getExhibitionId());
        startActivity(intent);
        finish();
    }

    @Override
    public void onAdLoadSucceeded(InMobiNative inMobiNative) {
        Log.i("newsSnippet ", String.valueOf(inMobiNative.getAdContent()));
        // Two nested lookups read screenshots.url from the ad content's string form. A non-empty
        // URL sets the flag and loads the image into adsImage, which stays hidden until the
        // overlay is tapped.
        imageUrl = JsonUtil.getKeyFindJsonStr(JsonUtil.getKeyFindJsonStr(String.valueOf(inMobiNative.getAdContent()), "screenshots"), "url");
        if (!TextUtils.isEmpty(imageUrl)) {
            isAdsLoadSuccess = true;
            Glide.with(this).load(imageUrl).into(adsImage);
        }
        Log.i("newsSnippet ", imageUrl);
    }

    @Override
    public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
        Log.i("newsSnippet1 ", String.valueOf(inMobiNative.getAdContent()));
        // Clearing the flag makes a tap on the overlay start the video directly.
        isAdsLoadSuccess = false;
    }

    @Override
    public void onAdDismissed(InMobiNative inMobiNative) {
        Log.i("newsSnippet2 ", String.valueOf(inMobiNative.getAdContent()));
    }

    @Override
    public void onAdDisplayed(InMobiNative inMobiNative) {
        Log.i("newsSnippet3 ", String.valueOf(inMobiNative.getAdContent()));
    }

    @Override
    public void onUserLeftApplication(InMobiNative inMobiNative) {
        Log.i("newsSnippet4 ", String.valueOf(inMobiNative.getAdContent()));
    }

    @Override
    public void onBackPressed() {
        // The player returns true when it handled back itself, and the activity then stays open;
        // otherwise the default back behavior runs.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback whenever the screen leaves the foreground; the ad
        // countdown stops too and starts again in onResume.
        JCVideoPlayer.releaseAllVideos();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A visible countdown label means the ad was on screen when the activity paused, so a new
        // full six-second countdown starts, not the time that was left.
        if (adsTextView.getVisibility() == View.VISIBLE)
            daoJiShi();
    }

    /**
     * Binds each product to the item layout by parsing its thumbnail string into a Uri for the
     * SimpleDraweeView.
     */
    private class RecyclerAdapter extends BGARecyclerViewAdapter<CompanyDetail.GoodsListBean> {

        public RecyclerAdapter(RecyclerView recyclerView, int itemLayoutId) {
            super(recyclerView, itemLayoutId);
        }

        @Override
        protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, CompanyDetail.GoodsListBean model) {
            SimpleDraweeView simpleDraweeView = viewHolderHelper.getView(R.id.pic);
            Uri uri = Uri.parse(model.getThumb());
            simpleDraweeView.setImageURI(uri);
        }

    }


}
