/*
 * Lets the user choose which kind of after-sale request to make for an order. main() reads the
 * OrderDetailsBean parcelable from the launching intent, lists its goods, and wires three option
 * rows. Each tap starts Commit_Barter_Activity with type "1", "2" or "3" plus the same bean, then
 * finishes so Back skips this screen. A launching intent that carries any "type" extra hides the
 * second option.
 */
package com.pelbelia.main.aftersale;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.live.adapter.OrderGoodsInfoItem;
import com.pelbelia.main.live.bean.OrderDetailsBean;
import com.pelbelia.main.live.bean.OrderGoodsBean;

public class Barter_Activity extends AbsActivity implements View.OnClickListener {
    private OrderDetailsBean orderDetailsBean;
    /**
     * Holds the last chosen option code; it is only read to build the next intent.
     */
    private String type;

    private RelativeLayout Rl_one;
    private RelativeLayout Rl_tow;
    private RelativeLayout Rl_three;
    private RelativeLayout ck_two;
    private ImageView ck_iv_three;
    private LinearLayout ll_goods;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_barter;
    }

    @Override
    protected void main() {
        super.main();
        setWindowStatusBarColor(this, R.color.textColor);

        Rl_one = findViewById(R.id.ck_one);
        Rl_tow = findViewById(R.id.ck_two);
        Rl_three = findViewById(R.id.ck_three);
        ck_iv_three = findViewById(R.id.ck_iv_three);
        ll_goods = findViewById(R.id.ll_goods);
        // The launching intent must carry OrderDetailsBean, because initGoods reads it straight
        // away without a null check.
        orderDetailsBean = getIntent().getParcelableExtra("OrderDetailsBean");
        initGoods();

        Rl_one.setOnClickListener(this);
        Rl_tow.setOnClickListener(this);
        Rl_three.setOnClickListener(this);

        // ck_two is looked up by the same id as Rl_tow, so hiding it hides the second option. Only
        // the presence of "type" is checked, not its value.
        ck_two = (RelativeLayout) findViewById(R.id.ck_two);
        if (getIntent().hasExtra("type")){
            ck_two.setVisibility(View.GONE);
        }
    }
    private void initGoods() {
        // Builds one OrderGoodsInfoItem per product: the first sits flush and each later one gets
        // a 10dp top margin.
        if (orderDetailsBean.product_list != null && orderDetailsBean.product_list.size() > 0) {

            ll_goods.removeAllViews();
            int i = 0;
            for (OrderGoodsBean product_list : orderDetailsBean.product_list) {
                OrderGoodsInfoItem orderGoodsInfoItem = new OrderGoodsInfoItem(mContext);
                ImgLoader.display(mContext, product_list.pic_url, orderGoodsInfoItem.img_goods);
                orderGoodsInfoItem.tv_goods_name.setText(product_list.product_name);
                orderGoodsInfoItem.tv_goods_spec.setText(product_list.product);
                // product_cnt is a string, so a count of "2" shows as x2.
                orderGoodsInfoItem.tv_goods_num.setText("x".concat(product_list.product_cnt));


                if (i != 0) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) orderGoodsInfoItem.rl_root.getLayoutParams();
                    rlp.setMargins(0, DpUtil.dp2px(10), 0, 0);
                    orderGoodsInfoItem.rl_root.setLayoutParams(rlp);
                }
                View itemView = orderGoodsInfoItem.getRootView();
                ll_goods.addView(itemView);
                i++;
            }

        }
    }

    @Override
    public void onClick(View v) {
        // All three branches pass the same bean and differ only in the type code. finish() removes
        // this screen, so Back from the commit screen returns past it.
        if (v == Rl_one) {

            type = "1";
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.setClass(mContext, Commit_Barter_Activity.class);
            Bundle bundle=new Bundle();
            bundle.putParcelable("OrderDetailsBean",orderDetailsBean);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();


        } else if (v == Rl_tow) {

            type = "2";
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.setClass(mContext, Commit_Barter_Activity.class);
            Bundle bundle=new Bundle();
            bundle.putParcelable("OrderDetailsBean",orderDetailsBean);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();


        } else if (v == Rl_three || v == ck_iv_three) {
            type = "3";
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.setClass(mContext, Commit_Barter_Activity.class);
            Bundle bundle=new Bundle();
            bundle.putParcelable("OrderDetailsBean",orderDetailsBean);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 设置状态栏颜色
     */
    private static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));

                View decor = activity.getWindow().getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); //设置字体颜色 为深色
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
