/*
 * Edits the price and share amount of one live-shopping goods item in a centered dialog. The
 * Builder fills the dialog's fields from the given bean. The confirm button sends the edited
 * values with the bean's product_sku to MainHttpUtil.updateLiveGoodsPrice. The dialog closes only
 * when the server answers with code 0, and cancel closes it without sending a request.
 */
package com.pelbelia.main.live.shopping.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.bean.LiveGoodsShoppingBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

public class UpdatePriceDialog extends Dialog {
  public UpdatePriceDialog(Context context, int theme) {
    super(context, theme);
  }

  /**
   * Holds the context and bean until create() is called; each create() call builds a new dialog
   * from the bean's current field values.
   */
  public static class Builder {
    private Context mContext;
    private LiveGoodsShoppingBean goodsShoppingBean;

    public Builder(Context context, LiveGoodsShoppingBean dealerBean) {
      this.mContext = context;
      this.goodsShoppingBean = dealerBean;
    }

    public UpdatePriceDialog create() {
      LayoutInflater inflater =
          (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final UpdatePriceDialog dialog = new UpdatePriceDialog(mContext, R.style.InfoDialog);
      Window window = dialog.getWindow();
      window.setGravity(Gravity.CENTER);
      // A horizontal decor padding of 15dp together with a MATCH_PARENT width leaves a 15dp gap on
      // each side of the dialog.
      window.getDecorView().setPadding(DpUtil.dp2px(15), 0, DpUtil.dp2px(15), 0);
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      window.setAttributes(lp);
      View view = inflater.inflate(R.layout.view_live_goods_update_price, null);
      RoundedImageView rimg_goods = view.findViewById(R.id.rimg_goods);
      TextView tv_name = view.findViewById(R.id.tv_goods_name);
      EditText et_price = view.findViewById(R.id.et_goods_price);
      EditText et_commission = view.findViewById(R.id.et_commission);
      TextView tv_priceUpdate = view.findViewById(R.id.tv_priceUpdate);
      TextView tv_cancel = view.findViewById(R.id.tv_cancel);

      // 商品图片
      ImgLoader.display(mContext, goodsShoppingBean.img, rimg_goods);
      // 商品名称
      tv_name.setText(goodsShoppingBean.product_name);
      // 商品价格
      et_price.setText(goodsShoppingBean.price);
      // 分享金
      et_commission.setText(goodsShoppingBean.sharemoney);

      tv_priceUpdate.setOnClickListener(
          view1 -> {
            String price = et_price.getText().toString();
            // Both inputs are trimmed before the comparison, so for a bean price of "12" an entry
            // of " 12 " with an unchanged share amount counts as no change, and no request is
            // sent.
            if (price.trim().equals(goodsShoppingBean.price)
                && et_commission.getText().toString().trim().equals(goodsShoppingBean.sharemoney)) {
              ToastUtil.show("商品价格无修改");
              return;
            }
            String commission = et_commission.getText().toString().trim();
            updateLiveGoodsPrice(price, commission, dialog);
          });

      tv_cancel.setOnClickListener(view1 -> dialog.dismiss());

      dialog.addContentView(
          view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      dialog.setContentView(view);
      return dialog;
    }

    /** sku,商品市场售价、分销金额 */
    private void updateLiveGoodsPrice(String price, String commission, UpdatePriceDialog dialog) {
      MainHttpUtil.updateLiveGoodsPrice(
          goodsShoppingBean.product_sku,
          price,
          commission,
          new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
              // On a non-zero code the server message is shown and the dialog stays open, so the
              // values can be edited and sent again.
              if (code == 0) {
                dialog.dismiss();
                ToastUtil.show("商品价格修改成功");
              } else {
                ToastUtil.show(msg);
              }
            }
          });
    }
  }
}
