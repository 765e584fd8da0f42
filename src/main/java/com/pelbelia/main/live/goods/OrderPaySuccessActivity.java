/*
 * Confirms a completed payment: it sizes the top bar to 45dp plus the status bar height, shows the
 * order number from the "OrderNum" extra, and routes clicks so the back and confirm buttons leave
 * the screen while the order button opens the goods order list with userType 2.
 */
package com.pelbelia.main.live.goods;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.main.R;

public class OrderPaySuccessActivity extends AbsActivity implements View.OnClickListener {

  private RelativeLayout rl_top;
  private TextView tv_order_num;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_order_pay_success;
  }

  @Override
  protected void main() {
    StatusBarUtil.setStatusBarDarkTheme(this, false);

    rl_top = findViewById(R.id.rl_top);
    tv_order_num = findViewById(R.id.tv_order_num);

    // The bar height grows by exactly the status bar height, so its 45dp of content keeps its size
    // on devices with taller status bars.
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DpUtil.dp2px(45) + StatusBarUtil.getStatusBarHeight(mContext));
    rl_top.setLayoutParams(params);

    // The caller must put a non-null "OrderNum" string extra, because it is appended to the label
    // with concat.
    tv_order_num.setText("订单编号：".concat(getIntent().getStringExtra("OrderNum")));
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_back || id == R.id.tv_confirm) {
      onBackPressed();
    } else if (id == R.id.tv_order) {
      Intent intent = new Intent(mContext, GoodsOrderActivity.class);
      intent.putExtra("userType", 2);
      startActivity(intent);
    }
  }
}
