/*
 * Shows one product, chosen by the "productID" intent extra, and lets a user toggle it as a
 * favourite. logic reads the id into goodsId and posts a detail request. Its callback parses the
 * "results" object into ProductDetail and puts the price and company description on screen.
 * Tapping collect either posts the collect request for the same goodsId or opens LoginActivity
 * when the user is not logged in. The collect response's collectflag then sets the button's text
 * and icon. onResume decides, on every return, whether collect is shown and clickable, and it
 * pauses and resumes the banner together with the screen.
 */
package com.android.qukanzhan.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.entity.BaseEntity;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.widget.BannerView;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_product_detail)
public class ProductDetailActivity extends BaseActivity {
    @ViewInject(R.id.bannerView)
    BannerView bannerView;
    @ViewInject(R.id.webView)
    WebView webView;
    /**
     * The view id is used as it stands; this field is only injected and not used further in this
     * class.
     */
    @ViewInject(R.id.jrgwc)
    TextView addToCart;
    @ViewInject(R.id.lxqy)
    TextView contactCompany;
    @ViewInject(R.id.collect)
    TextView collect;
    @ViewInject(R.id.settlement)
    TextView settlement;
    @ViewInject(R.id.share)
    TextView share;
    @ViewInject(R.id.product_price)
    TextView productPrice;
    @ViewInject(R.id.product_desc)
    TextView productDesc;
    /**
     * Set only in the detail callback, and replaced on each successful response.
     */
    ProductDetail productDetail;
    /**
     * Read once in logic; the detail request and the collect request both send this same value.
     */
    private int goodsId;

    /**
     * Only the price and the company description are shown; the other parsed fields are not put on
     * screen here.
     */
    private void setDataView(ProductDetail productDetail) {
        // "%s" on a double prints its Double.toString form, so a price of 12 shows as "12.0" and
        // 12.5 as "12.5".
        productPrice.setText(String.format("%s", productDetail.getUnitprice()));
        productDesc.setText(productDetail.getCompanydesc());

    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The collect button starts with the not-collected text. Only a collect response changes
        // it, since the detail response's collectflag is not put on screen.
        collect.setText(getString(R.string.collect));
        share.setText(getString(R.string.share));


    }

    @Override
    protected void logic() {
        // A missing "productID" extra yields -1, and that -1 is still sent to the server as goodsid.
        goodsId = getIntent().getIntExtra("productID", -1);
        requestDataFromServer();


    }

    private void requestDataFromServer() {
        //获取产品详细
        CommonUtil.showDialog(this);
        // The c, m and a parameters select the server action, here goodsbuy/json/show. goodsid and
        // userid identify the product and the asker.
        RequestParams params = new RequestParams(InterfaceUrl.PRODUCT_DETAIL);
        params.addParameter("c", "goodsbuy");
        params.addParameter("m", "json");
        params.addParameter("a", "show");
        params.addParameter("goodsid", goodsId);
        params.addParameter("userid", User.getUser(this).getUserid());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    // The dialog opened in requestDataFromServer is closed first, so it is gone
                    // even if the parsing or display below throws.
                    CommonUtil.dismissDialog();
                    // Only the object under "results" is turned into a ProductDetail; the rest of
                    // the response is ignored.
                    String str = JsonUtil.getKeyFindJsonStr(result, "results");
                    productDetail = JsonUtil.toEntity(str, ProductDetail.class);
                    setDataView(productDetail);

                }

                @Override
                public void onError(Throwable ex) {
                    // On failure only the dialog is closed; the price and description views keep
                    // whatever the layout gave them.
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the collect view is handled, and onResume registers this listener only on collect.
        if (v.getId() == R.id.collect) {
            if (CommonUtil.checkLoginState(this)) {
                // A logged-in user sends the toggle request right away. Anyone else goes to
                // LoginActivity with isInHomepage set to false.
                collectProduct();
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("isInHomepage", false);
                startActivity(intent);
            }
        }
    }

    /**
     * 收藏产品：与收藏展会相同的切换请求，按回答的collectflag显示
     */
    private void collectProduct() {
        CommonUtil.showDialog(this);
        // Uses the same user/collect action as the other collect requests, with type and id naming
        // the product and userid naming the user.
        RequestParams params = new RequestParams(InterfaceUrl.ADD_COLLECT);
        params.addParameter("m", "json");
        params.addParameter("c", "user");
        params.addParameter("a", "collect");
        params.addParameter("type", 3);
        params.addParameter("id", goodsId);
        params.addParameter("userid", User.getUser(this).getUserid());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // collectflag is read two levels deep: first "results", then "collectflag"
                    // inside that object.
                    String collectflag = JsonUtil.getKeyFindJsonStr(JsonUtil.getKeyFindJsonStr(result, "results"), "collectflag");
                    // Any other value, including a missing key, leaves the button's text and icon
                    // as they were.
                    if ("0".equals(collectflag) || "1".equals(collectflag)) {
                        // For example, flag "1" shows the collected text with the shoucang icon,
                        // and flag "0" shows the collect text with the shoucang1 icon.
                        boolean collected = "1".equals(collectflag);
                        collect.setText(getString(collected ? R.string.collected : R.string.collect));
                        Drawable drawable = getResources().getDrawable(collected ? R.drawable.shoucang : R.drawable.shoucang1);
                        // setCompoundDrawables draws nothing unless the drawable has bounds, so
                        // they are set to its minimum size. The icon is placed above the text.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        collect.setCompoundDrawables(null, drawable, null, null);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // A failed toggle only closes the dialog, so the button keeps its last known
                    // state.
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // bannerView comes from view injection, so it is checked before use; the banner is paused
        // while the screen is not in front.
        if (bannerView != null) {
            bannerView.pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.resume();
        }
        // This check runs on every resume, so a change of user while the screen was hidden is
        // picked up. Users of type "1" get the collect button hidden with INVISIBLE, which keeps
        // its space in the layout. Everyone else sees it, with this activity as the click handler.
        if (User.getUser(this) != null && "1".equals(User.getUser(this).getUserType())) {
            collect.setVisibility(View.INVISIBLE);
        } else {
            collect.setVisibility(View.VISIBLE);
            collect.setOnClickListener(this);
        }
    }

    /**
     * Holds the object read from the "results" key of the detail response. Only unitprice and
     * companydesc are read by this screen.
     */
    private class ProductDetail extends BaseEntity {

        /**
         * This field is parsed as an int here, while collectProduct reads collectflag from the
         * collect response as a string.
         */
        private int collectflag;
        private String comapnyname;
        private String companydesc;
        private int companyid;
        private String createdate;
        private String desc;
        private int goodsid;
        private String goodsname;
        private String thumb;
        /**
         * The price is a double here, while Product and ProductInOrder keep unitprice as a String.
         */
        private double unitprice;
        /**
         * ImagesListBean is a non-static inner class, so each of its instances is bound to an
         * enclosing ProductDetail.
         */
        private List<ImagesListBean> imagesList;

        public int getCollectflag() {
            return collectflag;
        }

        public void setCollectflag(int collectflag) {
            this.collectflag = collectflag;
        }

        public String getComapnyname() {
            return comapnyname;
        }

        public void setComapnyname(String comapnyname) {
            this.comapnyname = comapnyname;
        }

        public String getCompanydesc() {
            return companydesc;
        }

        public void setCompanydesc(String companydesc) {
            this.companydesc = companydesc;
        }

        public int getCompanyid() {
            return companyid;
        }

        public void setCompanyid(int companyid) {
            this.companyid = companyid;
        }

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getGoodsid() {
            return goodsid;
        }

        public void setGoodsid(int goodsid) {
            this.goodsid = goodsid;
        }

        public String getGoodsname() {
            return goodsname;
        }

        public void setGoodsname(String goodsname) {
            this.goodsname = goodsname;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public double getUnitprice() {
            return unitprice;
        }

        public void setUnitprice(double unitprice) {
            this.unitprice = unitprice;
        }

        public List<ImagesListBean> getImagesList() {
            return imagesList;
        }

        public void setImagesList(List<ImagesListBean> imagesList) {
            this.imagesList = imagesList;
        }

        /**
         * Each entry holds one image address in imageurl.
         */
        public class ImagesListBean {

            private String imageurl;

            public String getImageurl() {
                return imageurl;
            }

            public void setImageurl(String imageurl) {
                this.imageurl = imageurl;
            }
        }
    }
}
