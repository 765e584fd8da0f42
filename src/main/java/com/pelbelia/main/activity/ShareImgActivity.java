/*
 * Loads a list of share image URLs from the server and shows them in a banner carousel that does
 * not auto-play. A button then opens ShareImgDialog for the image on the current page. The submit
 * listener is attached only after a successful load, so taps before that do nothing.
 */
package com.pelbelia.main.activity;

import android.view.View;
import android.widget.TextView;

import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.ScaleInTransformer;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.views.DashPointView;
import com.pelbelia.common.views.ImageRadius5HolderCreator;
import com.pelbelia.main.R;
import com.pelbelia.main.custom.ShareImgDialog;
import com.pelbelia.main.custom.ShareMenu;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享图片
 */

public class ShareImgActivity extends AbsActivity {

    private Banner banner;
    private TextView tv_submit;
    private ProgressDiglogUtils progressDiglogUtils;
    private List<String> bannerImgList;
    private ShareMenu mShareMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_img;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        banner = (Banner) findViewById(R.id.banner);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        iniData();
    }

    private void iniData() {
        // The loading dialog is dismissed on both success and error, before anything else runs.
        progressDiglogUtils.showLoadDialog("请稍后...",true);
        MainHttpUtil.getShareBanner(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    bannerImgList = new ArrayList<>();
                    // Copies each returned path in server order. An empty response leaves the list
                    // empty, and the banner is still shown with no pages.
                    if (info.length > 0) {
                        for (String path : info) {
                            bannerImgList.add(path);

                        }

                    }


                    banner.setVisibility(View.VISIBLE);
                    DashPointView dashPointView = new DashPointView(mContext);
                    dashPointView.setPointColor(mContext.getResources().getColor(R.color.white));
                    // The indicator is cleared and the pages get a scale-in transition, so
                    // neighbouring images show at the sides.
                    banner.setIndicator(null)
                            .setHolderCreator(new ImageRadius5HolderCreator())//设置图片加载器
                            .setAutoPlay(false)//关闭自动轮播
                            .setPageMargin(DpUtil.dp2px(20), DpUtil.dp2px(10))//设置页边距和图边距
                            .setPageTransformer(true, new ScaleInTransformer()); //设置切换动画
                    banner.setPages(bannerImgList, banner.getCurrentPager());

                    tv_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Guards the lookup below when the server returned no images.
                            if (bannerImgList.isEmpty()) {
                                return;
                            }
                            // Uses the banner's current page index, which must line up with the
                            // order of bannerImgList.
                            ShareImgDialog shareImgDialog = new ShareImgDialog(bannerImgList.get(banner.getCurrentPager()));
                            shareImgDialog.show(getSupportFragmentManager(), "ShareImgDialog");
                        }
                    });

                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show(R.string.load_failure);
            }
        });
    }


}
