/*
 * Renders each after-sale request as a card with the shop name, the request kind, one
 * OrderGoodsInfoItem row per product, a status line chosen by is_examine, and a contact and a
 * details button. Holders are recycled, so setData rewrites the views it uses on each bind. Button
 * taps go to the OnLiveOrderItemButtonOnClick listener with code 1 for contact or 2 for details,
 * plus the bean and position captured at bind time. Taps on the card itself go to the
 * RefreshAdapter item listener, using the position held in the view's tag.
 */
package com.pelbelia.main.aftersale;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.live.adapter.OrderGoodsInfoItem;

public class After_sale_Adapter extends RefreshAdapter<After_sale_Bean> {
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private After_sale_Adapter.OnLiveOrderItemButtonOnClick orderItemButtonOnClick;

    public After_sale_Adapter(Context context) {
        super(context);
        mContext = context;

        // One shared listener serves every card. The position is read from the view's tag, and a
        // view without a tag is ignored.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag=v.getTag();
                if (tag==null){
                    return;
                }
                int position=(Integer)tag;
                if (mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(mList.get(position),position);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new After_sale_Adapter.AfterSaleItemViewHolder(mInflater.inflate(R.layout.item_after_sale, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((After_sale_Adapter.AfterSaleItemViewHolder) vh).setData(mList.get(position), position);
    }

    /**
     * notifyDataSetChanged after the removal rebinds every row. Each row's button handlers hold
     * the position they were bound with, so without the rebind, rows below pos would report an
     * index one too high.
     */
    public void removeData(int pos) {
        mList.remove(pos);
        notifyItemRemoved(pos);
        notifyDataSetChanged();
    }
    /**
     * Must be set before rows are tapped, since the button handlers call it without a null check.
     */
    public void setOnLiveOrderItemButtonOnClick(After_sale_Adapter.OnLiveOrderItemButtonOnClick onLiveOrderItemButtonOnClick) {
        orderItemButtonOnClick = onLiveOrderItemButtonOnClick;

    }
    class AfterSaleItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_shop_name;
        TextView tv_order_status;
        LinearLayout ll_goods;
        TextView tv_btn1;
        TextView tv_btn2;
        TextView tv_after_details;
        ImageView img;
        TextView tv_count;
        TextView tv_after_status;
        RelativeLayout rl_btn;

        public AfterSaleItemViewHolder(View itemView) {
            super(itemView);
            tv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            tv_order_status=itemView.findViewById(R.id.tv_order_status);
            tv_count=itemView.findViewById(R.id.tv_count);
            tv_btn1 = itemView.findViewById(R.id.tv_btn1);
            tv_btn2 = itemView.findViewById(R.id.tv_btn2);
            ll_goods=itemView.findViewById(R.id.ll_goods);
            img=itemView.findViewById(R.id.img);
            tv_after_status=itemView.findViewById(R.id.tv_after_status);
            tv_after_details=itemView.findViewById(R.id.tv_after_details);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(final After_sale_Bean bean, final int position) {
            // Shop name and state must be non-null, because both are dereferenced directly. A
            // state of "0" gets the refund-only label, and any other value gets the
            // return-and-refund label.
            tv_shop_name.setText(bean.getRoom_autograph().toString());
            if (bean.getState().equals("0")){
                tv_order_status.setText("退款");

            }else {
                tv_order_status.setText("退货退款");
            }

            // Goods rows are rebuilt from scratch for a non-empty product list; removeAllViews
            // first keeps a recycled card from stacking the previous item's goods.
            if (bean.getProduct_info() != null && bean.getProduct_info().size() > 0) {
                ll_goods.removeAllViews();

                int i = 0;
                for (After_sale_Bean.ProductInfoBean product_info : bean.getProduct_info()) {
                    OrderGoodsInfoItem orderGoodsInfoItem = new OrderGoodsInfoItem(mContext);
                    ImgLoader.display(mContext, product_info.getPic_url(), orderGoodsInfoItem.img_goods);

                    orderGoodsInfoItem.tv_goods_name.setText(product_info.getProduct_name());
                    // Joins both attribute pairs: attribute Color, value Red, spec Size, value L
                    // gives "Color:Red  Size:L". A null in any of the four throws.
                    orderGoodsInfoItem.tv_goods_spec.setText(product_info.getAttribute_name().concat(":").concat(product_info.getProduct_name_one().concat("  ").concat(product_info.getSpecs_name().concat(":").concat(product_info.getProduct_name_tow()))));

                    // The first row sits flush, and each later row gets a 10dp top margin.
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
            tv_btn1.setText("联系商家");
            tv_btn2.setText("查看详情");
            // recycled holders may still have the button hidden from a previous item
            tv_btn1.setVisibility(View.VISIBLE);


            // is_examine picks the status title and detail line. Codes 0 (pending) and 3
            // (withdrawn) hide the contact button, and 1 shows the refund amount. Codes outside 0
            // to 6 change neither text.
            switch (bean.getIs_examine()) {
                case 0:
                    tv_after_status.setText("申请中");
                    tv_after_details.setText("正在申请售后，等待商家处理");
                    tv_btn1.setVisibility(View.GONE);

                    break;
                case 1:
                    tv_after_status.setText("售后已完成");
                    tv_after_details.setText("退款金额：" + bean.getRefund_money());

                    break;
                case 2:
                    tv_after_status.setText("拒绝售后");
                    tv_after_details.setText("售后申请被拒绝，您还可以联系商家或向平台反馈");


                    break;
                case 3:
                    tv_after_status.setText("售后关闭");
                    tv_after_details.setText("您已撤销售后申请");
                    tv_btn1.setVisibility(View.GONE);

                    break;

                case 4:
                    tv_after_status.setText("同意售后");
                    tv_after_details.setText("商家已同意申请，请尽快退货给商家");

                    break;

                case 5:
                    tv_after_status.setText("已经发货");
                    tv_after_details.setText("您已退货给商家，等待商家收货");

                    break;

                case 6:
                    tv_after_status.setText("处理中");
                    tv_after_details.setText("您的售后正在处理中！");

                    break;


                default:
                    break;
            }
            // New handlers are set on every bind so that they carry this bean and position. The
            // first argument is the code the receiver switches on, and the second repeats it.
            tv_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderItemButtonOnClick.onLiveOrderItemButtonOnClick(2, 2, bean, position);
                }
            });
            tv_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderItemButtonOnClick.onLiveOrderItemButtonOnClick(1, 1, bean, position);
                }
            });
        }
    }
    /**
     * btn is 1 for contact and 2 for details, action carries the same value, and position is the
     * bound row index.
     */
    public interface OnLiveOrderItemButtonOnClick {
        void onLiveOrderItemButtonOnClick(int btn, int action, After_sale_Bean order, int position);
    }
}
