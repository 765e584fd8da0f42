/*
 * A dialog that draws a membership card preview and shares it as an image. The preview shows the
 * card name, validity, price, shop name and shop picture, plus the image passed in as shareImg.
 * Both setData overloads must be called before the view is created, because onActivityCreated
 * reads detailsBean, cardName and shareImg. detailsBean.shop_vip_sku_info must also hold at least
 * one entry. When share is tapped, the layout of rl_root is reset, the view is saved to an image
 * file through ImageUtils.viewSaveToImage, and that path is handed to the ShareSDK Wechat platform
 * as an image share.
 */
package com.pelbelia.main.activity.union;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.ShopCardDetailsBean;
import com.pelbelia.main.utils.ImageUtils;

/**
 * 会员卡分享
 */

public class ShopCardShareDialog extends AbsDialogFragment {
    private RelativeLayout rl_root;
    private TextView tv_cardName;
    private TextView tv_time;
    private TextView tv_money;
    private TextView tv_name;
    private RoundedImageView img_head;
    private ImageView img_code;
    private TextView tv_share;
    private ShopCardDetailsBean detailsBean;
    private String cardName;
    private String shareImg;


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shop_card_share;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        window.setWindowAnimations(R.style.dialogAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        tv_cardName = (TextView) findViewById(R.id.tv_cardName);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_name = (TextView) findViewById(R.id.tv_name);
        img_head = (RoundedImageView) findViewById(R.id.img_head);
        img_code = (ImageView) findViewById(R.id.img_code);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_cardName.setText(cardName);
        // Only the first SKU is read. is_long_term 1 shows fixed text; otherwise the text is
        // start_time + " 至 " + end_time.
        if (detailsBean.shop_vip_sku_info.get(0).is_long_term == 1) {
            tv_time.setText("长期有效");
        } else {
            tv_time.setText(detailsBean.shop_vip_sku_info.get(0).start_time.concat(" 至 ")
                    .concat(detailsBean.shop_vip_sku_info.get(0).end_time));
        }
        tv_money.setText(showPrice(detailsBean.price));
        tv_name.setText(detailsBean.shop_name);
        ImgLoader.displayWithError(mContext, detailsBean.shop_picture, img_head, R.mipmap.ic_default);
        ImgLoader.displayWithError(mContext, shareImg, img_code, R.mipmap.ic_default);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The new params keep only the width and height of rl_root's current params. They
                // then add 15dp side margins and horizontal centring, so the saved image reflects
                // this layout.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl_root.getLayoutParams());
                params.setMargins(DpUtil.dp2px(15),0,DpUtil.dp2px(15),0);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rl_root.setLayoutParams(params);
                //分享图片
                String imagePath=ImageUtils.viewSaveToImage(rl_root,"yph_share");
                Platform weibo = ShareSDK.getPlatform(Wechat.NAME);
                Platform.ShareParams sp = new Platform.ShareParams();
                // The image path comes from the rendered root view, so the shared picture is the
                // card preview as laid out above.
                sp.setImagePath(imagePath);
                sp.setShareType(Platform.SHARE_IMAGE);
                weibo.share(sp);



            }
        });
    }

    /**
     * Must be called before the view is created; onActivityCreated dereferences this bean.
     */
    public void setData(ShopCardDetailsBean bean) {
        detailsBean = bean;
    }

    public void setData(String name, String img) {
        cardName = name;
        shareImg = img;
    }

    /**
     * Drops a trailing ".0" or ".00": "12.00" becomes "12" and "12.0" becomes "12". "12.50" and
     * "12.5" stay unchanged. The part after the first "." is compared, and price must not be null.
     */
    private String showPrice(String price) {
        if (price.contains(".")) {
            String price_point = price.substring(price.indexOf("."), price.length());
            if (price_point.equals(".0")) {
                return price.substring(0, price.length() - 2);
            } else if (price_point.equals(".00")) {
                return price.substring(0, price.length() - 3);
            } else {
                return price;
            }
        }
        return price;

    }
}
