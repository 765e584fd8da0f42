/*
 * Builds a bottom sheet listing the goods of a live room, loaded page by page through a refresh
 * view, and leads from a tapped item to a SKU picker and then to a goods-info screen. create wires
 * the list, its data source and a dismiss listener that cancels the list requests. An item tap
 * closes the list and fetches that product's SKUs. showSkuDialog then opens a ProductSkuDialog,
 * and on add starts an activity by implicit intent with the SKU id, quantity and live id.
 */
package com.pelbelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.pelbelia.common.R;
import com.pelbelia.common.adapter.LiveShoppingGoodsAdapter;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.LiveGoodsShoppingBean;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.sku.ProductSkuDialog;
import com.pelbelia.common.sku.bean.Sku;
import com.pelbelia.common.utils.ClickUtil;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveGoodsDialog extends Dialog {

    public LiveGoodsDialog(Context context, int theme) {
        super(context, theme);
    }

    //链式调用
    public static class Builder {
        /**
         * liveId goes with every page request and with the final intent; roomId is used only by
         * the page request.
         */
        private String liveId, roomId;
        private Context mContext;
        /**
         * Set from the picker's onSelect and passed back as the initial selection each time
         * showSkuDialog opens a picker, including for a different product.
         */
        private Sku mSelectedSku;
        private ProductSkuDialog dialog;

        public Builder(Context context, String liveId, String roomId) {
            this.mContext = context;
            this.liveId = liveId;
            this.roomId = roomId;
        }


        public LiveGoodsDialog create() {
            //填充dialog布局文件
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Within create, dialog names this local sheet, which the item tap dismisses; the
            // Builder's ProductSkuDialog field of the same name is used only by showSkuDialog.
            LiveGoodsDialog dialog = new LiveGoodsDialog(mContext, R.style.InfoDialog);
            Window win = dialog.getWindow();
            win.setGravity(Gravity.BOTTOM);
            // Clearing the decor padding together with MATCH_PARENT width lets the sheet reach
            // both screen edges; its height is fixed at 450 dp.
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = DpUtil.dp2px(450);
            win.setAttributes(params);
            View layout = inflater.inflate(R.layout.dialog_live_goods, null);
            RelativeLayout rl_ = (RelativeLayout) layout.findViewById(R.id.rl_list);
            // mutate gives this view its own drawable state, so alpha 204 of 255, about 80%
            // opaque, does not change other views sharing the same background resource.
            rl_.getBackground().mutate().setAlpha(204);
            LiveShoppingGoodsAdapter adapter = new LiveShoppingGoodsAdapter(mContext, liveId);
            CommonRefreshView commonRefreshView = (CommonRefreshView) layout.findViewById(R.id.refreshView);
            adapter.setOnItemClickListener(new OnItemClickListener<LiveGoodsShoppingBean>() {
                @Override
                public void onItemClick(LiveGoodsShoppingBean bean, int position) {
                    if (ClickUtil.canClick()) {
                        // The list dialog is dismissed before the SKU request starts; the
                        // dismiss listener then cancels only the list requests.
                        dialog.dismiss();
                        showSkuDialog(bean.product_id);
                    }
                }

                @Override
                public void onItemLongClick(LiveGoodsShoppingBean bean, int position) {

                }
            });
            commonRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            commonRefreshView.setDataHelper(new CommonRefreshView.DataHelper<LiveGoodsShoppingBean>() {
                @Override
                public RefreshAdapter<LiveGoodsShoppingBean> getAdapter() {
                    return adapter;
                }

                @Override
                public void loadData(int p, HttpCallback callback) {
                    // p is the page index the refresh view asks for; the other arguments are the
                    // same for every page.
                    CommonHttpUtil.userGetLiveGoods(p, roomId, 1, liveId, callback);
                }

                @Override
                public List<LiveGoodsShoppingBean> processData(String[] info) {
                    // Arrays.toString joins the strings as "[a, b]", so when each element is JSON
                    // object text the result is a JSON array: two objects {"k":1} and {"k":2}
                    // become [{"k":1}, {"k":2}]. An empty info array gives "[]" and an empty list.
                    return JSON.parseArray(Arrays.toString(info), LiveGoodsShoppingBean.class);
                }

                @Override
                public void onRefreshSuccess(List<LiveGoodsShoppingBean> list, int listCount) {

                }

                @Override
                public void onRefreshFailure() {

                }

                @Override
                public void onLoadMoreSuccess(List<LiveGoodsShoppingBean> loadItemList, int loadItemCount) {

                }

                @Override
                public void onLoadMoreFailure() {

                }
            });
            // The first page is requested here, during create, before the dialog is shown.
            commonRefreshView.initData();
            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            dialog.setContentView(layout);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The dismissal after an item tap runs after the goods-info request has
                    // started, so only the list requests are cancelled here.
                    CommonHttpUtil.cancel("liveGoodsShowList");

                }
            });

            return dialog;
        }

        private void showSkuDialog(String id) {
            CommonHttpUtil.getLiveGoodsInfo(id, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    List<Sku> skuList = new ArrayList<>();
                    Gson gson = new Gson();
                    // A nonzero code leaves skuList empty, and the picker is still opened, with no
                    // SKUs.
                    if (code == 0) {
                        for (int i = 0; i < info.length; i++) {
                            // Each info element is separate JSON object text, decoded into one
                            // Sku.
                            Sku sku = gson.fromJson(info[i], Sku.class);
                            skuList.add(sku);
                        }
                    }
                    showSkuDialog(skuList);
                }
            });
        }

        private void showSkuDialog(List<Sku> mList) {
            // A new picker is built on every call and stored in the field, replacing any earlier
            // one.
            dialog = new ProductSkuDialog(mContext);
            dialog.setData(mList, new ProductSkuDialog.Callback() {
                @Override
                public void reUnSelect() {

                }

                @Override
                public void onSelect(Sku sku, String tag) {
                    mSelectedSku = sku;
                }

                @Override
                public void onAdded(Sku sku, int skuNumber, boolean addCart) {
                    if (sku == null) {
                        ToastUtil.show("商品信息错误");
                        return;
                    }
                    Intent intent = new Intent();
                    // The target activity is found by this action string alone; productNum is sent
                    // as text, so a quantity of 2 arrives as "2".
                    intent.setAction("com.taishihui.tsh.live.goods.info");
                    intent.putExtra("productId", sku.getSid());
                    intent.putExtra("productNum", String.valueOf(skuNumber));
                    intent.putExtra("liveId", liveId);
                    mContext.startActivity(intent);
                }

            }, mSelectedSku);
            dialog.show();
        }
    }
}
