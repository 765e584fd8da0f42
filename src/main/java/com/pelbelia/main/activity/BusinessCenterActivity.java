/*
 * Shows a business-center page whose banner is chosen by the "VipType" intent extra, which
 * defaults to 1. The page content is built and loaded by a BusinessCenterViewHolder placed into
 * the root frame.
 */
package com.pelbelia.main.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.views.BusinessCenterViewHolder;

public class BusinessCenterActivity extends AbsActivity {
    private ImageView img_back;
    private ImageView img_bg;
    private BusinessCenterViewHolder viewHolder1;
    private int vipType = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_center;
    }

    @Override
    protected void main() {
        img_back = findViewById(R.id.img_back);
        img_bg = findViewById(R.id.img_bg);
        // Only 1 selects the first banner; any other value selects the second.
        vipType = getIntent().getIntExtra("VipType",1);
        if (vipType == 1){
            img_bg.setBackgroundResource(R.mipmap.ic_business_center_banner1);
        }else{
            img_bg.setBackgroundResource(R.mipmap.ic_business_center_banner2);
        }
        // Moves the back button down by the status bar height so it sits below the status bar.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img_back.getLayoutParams();
        lp.setMargins(0, StatusBarUtil.getStatusBarHeight(mContext), 0 , 0);
        img_back.setLayoutParams(lp);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The holder receives vipType, is attached, is tied to the activity lifecycle and then
        // loads its data, in that order.
        viewHolder1 = new BusinessCenterViewHolder(mContext, (ViewGroup) findViewById(R.id.fl_root), vipType);
        viewHolder1.addToParent();
        viewHolder1.subscribeActivityLifeCycle();
        viewHolder1.loadData();

    }
}
