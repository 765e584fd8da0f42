/*
 * setData fills a column of text items, one per Sku, in the same order as mSkuList, so select can
 * restyle child i from element i. A tap on an item selects or deselects it and reports to the
 * Callback, and select refreshes price, stock and picture and clamps the quantity. Plus and minus
 * keep the quantity between 1 and the chosen stock. Submit dismisses the sheet and hands over the
 * Sku, quantity and cart flag. setData must run before submit, because that click calls mCallback.
 */
package com.pelbelia.common.sku;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.R;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.sku.bean.Sku;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;

import java.util.List;

/**
 * A bottom sheet to choose a goods item's specification and a quantity, then add it to the cart
 * or buy it.
 */
public class ProductSkuDialog extends BottomSheetDialog {

    /**
     * Only 1 switches the price text to points; any other value shows a currency price.
     */
    private int mIsPoints;
    private boolean mAddCar;
    private List<Sku> mSkuList;
    private Sku mSelectedSku;
    private Callback mCallback;
    /**
     * Starts at 1 and is not reset by setData; select only lowers it when it exceeds the new
     * stock.
     */
    private int mNum = 1;
    private ImageView mImg;
    private TextView mPrice;
    private TextView mStock;
    private TextView mSpec;
    private TextView mNumView;
    private LinearLayout mSkuLayout;

    public ProductSkuDialog(Context context) {
        this(context, 0);
    }

    /**
     * isPoints 1: a points goods item, priced in points.
     */
    public ProductSkuDialog(Context context, int isPoints) {
        super(context);
        mIsPoints = isPoints;
        setContentView(R.layout.dialog_product_sku);
        mImg = (ImageView) findViewById(R.id.img);
        mPrice = (TextView) findViewById(R.id.tv_price);
        mStock = (TextView) findViewById(R.id.tv_stock);
        mSpec = (TextView) findViewById(R.id.tv_spec);
        mNumView = (TextView) findViewById(R.id.tv_num);
        mSkuLayout = (LinearLayout) findViewById(R.id.ll_sku);
        findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus never takes the quantity below 1.
                if (mNum > 1) {
                    mNum--;
                    mNumView.setText(String.valueOf(mNum));
                }
            }
        });
        findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selection the quantity has no upper bound. With stock 3 and quantity
                // 3, plus shows a toast and leaves 3.
                if (mSelectedSku != null && mNum >= mSelectedSku.getStock()) {
                    ToastUtil.show("库存不足");
                    return;
                }
                mNum++;
                mNumView.setText(String.valueOf(mNum));
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedSku == null) {
                    ToastUtil.show("请选择规格");
                    return;
                }
                // The sheet is dismissed first, then the callback gets the chosen Sku, the
                // quantity and mAddCar.
                dismiss();
                mCallback.onAdded(mSelectedSku, mNum, mAddCar);
            }
        });
    }

    /**
     * true: the button adds to the cart; false: it buys.
     */
    public void setAddCar(boolean addCar) {
        // Only the flag and the button text change; onAdded receives the flag unchanged.
        mAddCar = addCar;
        ((TextView) findViewById(R.id.btn_submit)).setText(addCar ? "加入购物车" : "立即购买");
    }

    /**
     * The specifications to choose from, and the one chosen before (or null).
     */
    public void setData(List<Sku> skuList, Callback callback, Sku selectedSku) {
        mSkuList = skuList;
        mCallback = callback;
        // Old items are removed so that repeated calls don't stack rows.
        mSkuLayout.removeAllViews();
        for (final Sku sku : skuList) {
            TextView item = new TextView(getContext());
            item.setText(sku.getSkuName());
            item.setTextSize(14);
            item.setPadding(DpUtil.dp2px(12), DpUtil.dp2px(6), DpUtil.dp2px(12), DpUtil.dp2px(6));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items compare by sid. Tapping the chosen item clears the choice and calls
                    // reUnSelect; tapping any other item selects it and calls onSelect with its
                    // name.
                    if (mSelectedSku != null && mSelectedSku.getSid().equals(sku.getSid())) {
                        select(null);
                        mCallback.reUnSelect();
                    } else {
                        select(sku);
                        mCallback.onSelect(sku, sku.getSkuName());
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DpUtil.dp2px(8);
            mSkuLayout.addView(item, params);
        }
        // The earlier choice is mapped to the list's own object with the same sid, because select
        // compares by identity. With duplicate sids the last match wins, and no match clears the
        // choice.
        Sku selected = null;
        if (selectedSku != null) {
            for (Sku sku : skuList) {
                if (sku.getSid().equals(selectedSku.getSid())) {
                    selected = sku;
                }
            }
        }
        select(selected);
    }

    private void select(Sku sku) {
        mSelectedSku = sku;
        for (int i = 0; i < mSkuLayout.getChildCount(); i++) {
            // This is identity, not equality: sku must be an element of mSkuList, or nothing is
            // highlighted.
            boolean chosen = sku != null && mSkuList.get(i) == sku;
            TextView item = (TextView) mSkuLayout.getChildAt(i);
            item.setBackgroundResource(chosen ? R.color.color_d1 : R.color.gray3);
            item.setTextColor(getContext().getResources().getColor(chosen ? R.color.white : R.color.color_33));
        }
        // Clearing resets the price, stock and spec texts but leaves the last picture and the
        // quantity as they were.
        if (sku == null) {
            mPrice.setText("");
            mStock.setText("");
            mSpec.setText("请选择规格");
            return;
        }
        mPrice.setText(mIsPoints == 1 ? sku.getPrice() + "积分" : "¥" + sku.getPrice());
        mStock.setText("库存" + sku.getStock());
        mSpec.setText("已选：" + sku.getSkuName());
        ImgLoader.display(getContext(), sku.getImg(), mImg);
        // The quantity is clamped to the new stock but never below 1: quantity 5 with stock 2
        // becomes 2, and with stock 0 it becomes 1.
        if (mNum > sku.getStock()) {
            mNum = Math.max(1, sku.getStock());
            mNumView.setText(String.valueOf(mNum));
        }
    }

    public interface Callback {

        void reUnSelect();

        void onSelect(Sku sku, String spec);

        void onAdded(Sku sku, int num, boolean isAddCar);
    }
}
