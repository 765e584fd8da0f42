/*
 * Shows one shop category: the top bar is sized to 45dp plus the status bar height, and the title
 * comes from the TypeName intent extra. A ShopTypeViewHolder is placed into fl_root and receives
 * the TypeId extra through setTypeId before loadData, because its requests use that id.
 */
package com.pelbelia.main.shop;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.main.R;

/**商城分类详情*/
public class ShopTypeActivity extends AbsActivity {
    private RelativeLayout rl_top;
    private TextView tv_title;
    private ShopTypeViewHolder shopTypeViewHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_type;
    }

    @Override
    protected void main() {
        rl_top = findViewById(R.id.rl_top);
        // If dp2px(45) returns 135 and the status bar is 72 pixels, the bar is 207 pixels tall.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(45)+ StatusBarUtil.getStatusBarHeight(mContext));
        rl_top.setLayoutParams(p);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("TypeName"));

        shopTypeViewHolder=new ShopTypeViewHolder(mContext, (ViewGroup) findViewById(R.id.fl_root));
        shopTypeViewHolder.addToParent();
        shopTypeViewHolder.subscribeActivityLifeCycle();
        shopTypeViewHolder.setTypeId(getIntent().getStringExtra("TypeId"));
        shopTypeViewHolder.loadData();
    }
}
