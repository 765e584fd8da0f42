/*
 * Shows one product fetched by getWineGoods, with an image banner, styled price, name and
 * description, and lets the user pick a SKU and go to GoodsPayInfoActivity. main creates the
 * loading dialog, views and SKU dialog, then loads the details. Tapping v_add after the details
 * arrive fetches the SKUs once, caches them in skus and opens the dialog. Confirming a SKU starts
 * the payment screen with its id, the product id and the quantity. goodsInfoBean and
 * mListMapBannerUrl are filled by the load and read by the banner, the image viewer and the SKU
 * flow.
 */
package com.pelbelia.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.sxh.picturebrowse.picutils.AllUtils;
import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.HolderCreator;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.sku.ProductSkuDialog;
import com.pelbelia.common.sku.bean.Sku;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.bean.GoodsInfoBean;
import com.pelbelia.main.live.goods.GoodsPayInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class WineRegionActivity extends AbsActivity implements View.OnClickListener {
    private Banner banner;
    private TextView tv_price, tv_name, tv_content, tv_1;
    private ProgressDiglogUtils progressDiglogUtils;
    private List<ImageView> listImgView;
    /**
     * Null until the first SKU fetch; afterwards the dialog reuses it.
     */
    private List<Sku> skus;
    private ProductSkuDialog dialog;
    /**
     * sid of the last selected SKU, null until a first selection.
     */
    private String productCode;
    /**
     * Handed back to the dialog as its preselected SKU each time it opens.
     */
    private Sku mSelectedSku;
    private GoodsInfoBean goodsInfoBean;
    private List<String> mListMapBannerUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wine_region;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        progressDiglogUtils = new ProgressDiglogUtils(this);
        initView();

        initSkuDialog();
        initData();
    }


    private void initView() {
        banner = (Banner) findViewById(R.id.banner);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        // Hidden until the loaded product has user_class 0.
        tv_1.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            onBackPressed();
        } else if (i == R.id.v_add) {
            // Taps before the details load are ignored, because getSku needs
            // goodsInfoBean.product_id.
            if (goodsInfoBean == null) return;
            dialog.setAddCar(false);
            if (skus == null) {
                getSku();
            } else {
                showSkuDialog(skus);
            }
        }
    }

    /**
     * 商品详情
     */
    private void initData() {
        // Both callbacks dismiss this dialog before anything else.
        progressDiglogUtils.showLoadDialog("加载中...", true);
        MainHttpUtil.getWineGoods(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    Gson gson = new Gson();
                    goodsInfoBean = gson.fromJson(info, GoodsInfoBean.class);
                    mListMapBannerUrl = new ArrayList<>();
                    // The banner URL list is rebuilt on every load, so a reload replaces the
                    // images the viewer uses.
                    for (GoodsInfoBean.ProductImg productImg : goodsInfoBean.product_pic_info) {
                        mListMapBannerUrl.add(productImg.pic_url);
                    }
                    // INVISIBLE, unlike GONE, keeps the banner's space when the product has no
                    // images.
                    if (mListMapBannerUrl.size() > 0) {
                        banner.setVisibility(View.VISIBLE);
                        banner.setHolderCreator(new GoodsImageHolderCreator())
                                .setAutoPlay(false).setPages(mListMapBannerUrl);
                        banner.startTurning();
                    } else {
                        banner.setVisibility(View.INVISIBLE);
                    }

                    // Example: price "12.50" becomes "¥12.50", and moneyText enlarges "12".
                    String price = "¥".concat(goodsInfoBean.price);
                    tv_price.setText(moneyText(price));
                    tv_name.setText(goodsInfoBean.product_name);
                    tv_content.setText(goodsInfoBean.shareinfo);
                    // A later reload never hides it again.
                    if (goodsInfoBean.user_class == 0) {
                        tv_1.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any non-zero code closes the screen after the toast.
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！");
                finish();
            }
        });

    }


    /**
     * Builds each banner page as an ImageView loaded by Glide with both memory and disk caching
     * off; tapping a page opens the viewer at that page's index.
     */
    private class GoodsImageHolderCreator implements HolderCreator {

        @Override
        public View createView(final Context context, final int index, Object data) {
            final ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(iv)
                    .load(data)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initImg(iv, index);
                }
            });
            return iv;
        }
    }

    /**
     * The viewer gets the URL list plus one view per URL, each the tapped ImageView. Example: 3
     * URLs give a list holding that same view 3 times.
     */
    private void initImg(ImageView iv, int index) {
        listImgView = new ArrayList<>();
        for (int i = 0; i < mListMapBannerUrl.size(); i++) {
            listImgView.add(iv);
        }
        AllUtils.startImagePage((Activity) mContext, mListMapBannerUrl, listImgView, index);
    }

    /**
     * Enlarges the part between the currency sign and the first dot to 28dp. Example: "¥12.50" has
     * its dot at 3, so chars 1–2, "12", are enlarged; without a dot the whole string, sign
     * included, is enlarged.
     */
    private CharSequence moneyText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (text.contains(".")) {
            int indexOf = text.indexOf(".");
            builder.setSpan(new AbsoluteSizeSpan(28, true), 1, indexOf, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new AbsoluteSizeSpan(28, true), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }


    private void initSkuDialog() {
        dialog = new ProductSkuDialog(mContext, 0);
    }

    private void getSku() {
        // Each info element is parsed as one Sku. skus is assigned before the code check, so a
        // non-zero code leaves an empty list cached and later taps open the dialog with it.
        MainHttpUtil.getLiveGoodsInfo(goodsInfoBean.product_id, null, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                skus = new ArrayList<Sku>();
                Gson gson = new Gson();
                if (code == 0) {
                    for (int i = 0; i < info.length; ++i) {
                        Sku sku = gson.fromJson(info[i], Sku.class);
                        skus.add(sku);
                    }
                    showSkuDialog(skus);
                }
            }
        });
    }

    /**
     * Passes the SKU list, the callback and the current selection to the dialog, then shows it.
     */
    private void showSkuDialog(final List<Sku> skus) {
        dialog.setData(skus, new ProductSkuDialog.Callback() {
            @Override
            public void reUnSelect() {

            }

            @Override
            public void onAdded(Sku sku, int productNum, boolean buy) {
                // A null SKU shows a toast and stays on this screen.
                if (sku == null) {
                    ToastUtil.show("商品信息错误");
                    return;
                }
                Intent intent = new Intent(mContext, GoodsPayInfoActivity.class);
                // quantity travels as a String, the SKU sid as productId and the product's id as
                // ID.
                intent.putExtra("productId", sku.getSid());
                intent.putExtra("ID", goodsInfoBean.product_id);
                intent.putExtra("productNum", String.valueOf(productNum));
                mContext.startActivity(intent);
            }

            @Override
            public void onSelect(Sku selectedSku, String tips) {
                // Reloads only when an earlier selection exists and differs. Choosing A first does
                // nothing; switching to B reloads. initData takes no SKU, so it repeats the same
                // details request.
                boolean needRequery = productCode != null && !productCode.equals(selectedSku.getSid());
                productCode = selectedSku.getSid();
                mSelectedSku = selectedSku;
                if (needRequery) {
                    //重新请求商品详情
                    initData();
                }
            }
        }, mSelectedSku);
        dialog.show();
    }
}
