/*
 * Binds LiveOrderBean orders into cards showing the shop name, a status label, the ordered goods
 * and a payment summary. The bean's type picks the status text, and when mUserType is 2 it also
 * picks which of three buttons appear and which (button, code) pair each sends to
 * OnLiveOrderItemButtonOnClick, which must be registered before buttons are tapped. Tapping the
 * card itself goes through the inherited item listener, using the position stored in the view's
 * tag. Each product becomes a newly built OrderGoodsInfoItem row appended to the goods container.
 */
package com.pelbelia.main.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.pelbelia.main.live.bean.LiveOrderBean;
import com.pelbelia.main.live.bean.OrderGoodsBean;

public class LiveOrderAdapter extends RefreshAdapter<LiveOrderBean> {

    private Context mContext;
    private View.OnClickListener mOnClickListener;
    /**
     * 1 shows the center icon; any other value shows the shop icon, and only 2 enables buttons.
     * setmUserType does not refresh rows already shown.
     */
    private int mUserType = 1;
    private OnLiveOrderItemButtonOnClick orderItemButtonOnClick;

    public LiveOrderAdapter(Context context) {
        super(context);
        mContext = context;
        // Looks the order up in mList by the tag set in setData; untagged views are ignored.
        mOnClickListener = v -> {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            int position = (int) tag;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mList.get(position), position);
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_live_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {
        TextView tv_shop_name;
        TextView tv_order_status;
        TextView tv_btn1;
        TextView tv_btn2;
        LinearLayout ll_btn;
        ImageView img;
        TextView tv_btn3;
        LinearLayout ll_goods;
        TextView tv_count;

        public Vh(View itemView) {
            super(itemView);
            tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
            tv_order_status = (TextView) itemView.findViewById(R.id.tv_order_status);
            tv_btn1 = (TextView) itemView.findViewById(R.id.tv_btn1);
            tv_btn2 = (TextView) itemView.findViewById(R.id.tv_btn2);
            ll_btn = (LinearLayout) itemView.findViewById(R.id.ll_btn);
            img = (ImageView) itemView.findViewById(R.id.img);
            tv_btn3 = (TextView) itemView.findViewById(R.id.tv_btn3);
            ll_goods = (LinearLayout) itemView.findViewById(R.id.ll_goods);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(LiveOrderBean bean, int position) {
            itemView.setTag(position);
            // Hidden first so buttons appear only where a case below shows them; types 1 and 4,
            // and users other than type 2, rely on this reset.
            ll_btn.setVisibility(View.GONE);
            if (mUserType == 1) {
                img.setImageResource(R.mipmap.ic_live_center);
            } else {
                img.setImageResource(R.mipmap.ic_live_shop);
            }
            tv_shop_name.setText(bean.room_autograph);
            switch (bean.type) {
                case 0://待支付
                    tv_order_status.setText("待付款");
                    // Pairs sent here: button 1 with code 2, button 2 with code 1, button 3 with
                    // code 5. The completed-order button also sends code 5, as button 2, so a
                    // receiver needs the button index to tell them apart.
                    if (mUserType == 2) {
                        ll_btn.setVisibility(View.VISIBLE);
                        tv_btn1.setVisibility(View.VISIBLE);
                        tv_btn2.setVisibility(View.VISIBLE);
                        tv_btn3.setVisibility(View.VISIBLE);
                        tv_btn1.setText("取消订单");
                        tv_btn2.setText("立即付款");
                        tv_btn3.setText("修改地址");
                        tv_btn1.setOnClickListener(v -> orderItemButtonOnClick.onLiveOrderItemButtonOnClick(1,2,bean));
                        tv_btn2.setOnClickListener(v -> orderItemButtonOnClick.onLiveOrderItemButtonOnClick(2,1,bean));
                        tv_btn3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                orderItemButtonOnClick.onLiveOrderItemButtonOnClick(3,5,bean);
                            }
                        });
                    }
                    break;
                case 1://待发货
                    tv_order_status.setText("待发货");
                    ll_btn.setVisibility(View.GONE);
                    break;
                case 2://待收货
                    tv_order_status.setText("待收货");
                    // All three are hidden first so a recycled holder keeps no buttons from an
                    // earlier status; the third returns only when is_extend_receipt is 0.
                    tv_btn1.setVisibility(View.GONE);
                    tv_btn2.setVisibility(View.GONE);
                    tv_btn3.setVisibility(View.GONE);
                    if (mUserType == 2) {
                        ll_btn.setVisibility(View.VISIBLE);
                        tv_btn1.setVisibility(View.VISIBLE);
                        tv_btn2.setVisibility(View.VISIBLE);
                        tv_btn1.setText("查看物流");
                        tv_btn2.setText("确认收货");
                        tv_btn1.setOnClickListener(v -> orderItemButtonOnClick.onLiveOrderItemButtonOnClick(1,4,bean));
                        tv_btn2.setOnClickListener(v -> orderItemButtonOnClick.onLiveOrderItemButtonOnClick(2,3,bean));
                        if (bean.is_extend_receipt==0){//传0的时候显示延长收货
                            tv_btn3.setText("延长收货");
                            tv_btn3.setVisibility(View.VISIBLE);
                            tv_btn3.setOnClickListener(v -> orderItemButtonOnClick.onLiveOrderItemButtonOnClick(3,6,bean));
                        }
                    }
                    break;
                case 4://已取消
                    tv_order_status.setText("已取消");
                    ll_btn.setVisibility(View.GONE);
                    break;
                case 3://已完成
                    tv_order_status.setText("已完成");
                    tv_btn1.setVisibility(View.GONE);
                    tv_btn2.setVisibility(View.GONE);
                    tv_btn3.setVisibility(View.GONE);
                    if (mUserType == 2) {
                        // Only button 2 appears, and only while is_discuss is 0, sending button 2
                        // with code 5.
                        if (bean.is_discuss==0){
                            ll_btn.setVisibility(View.VISIBLE);
                            tv_order_status.setText("已完成");
                            tv_btn2.setVisibility(View.VISIBLE);
                            tv_btn2.setText("评价");
                            tv_btn2.setOnClickListener(v -> orderItemButtonOnClick.onLiveOrderItemButtonOnClick(2,5,bean));
                        }
                    }
                    break;
            }
            // When the list has entries, the container is cleared and filled with new
            // OrderGoodsInfoItem instances, so no row state carries over from an earlier order.
            if (bean.product_list != null && bean.product_list.size() > 0) {
                ll_goods.removeAllViews();
                int i = 0;
                for (OrderGoodsBean orderGoodsBean : bean.product_list) {
                    OrderGoodsInfoItem orderItem = new OrderGoodsInfoItem(mContext);
                    ImgLoader.display(mContext, orderGoodsBean.pic_url, orderItem.img_goods);
                    orderItem.tv_goods_name.setText(orderGoodsBean.product_name);
                    // The ascription label follows the order's is_hair, not the product, so every
                    // row of one order shows the same label.
                    if (bean.is_hair == 1){
                        orderItem.tv_goods_ascription.setText("云仓");
                        orderItem.tv_goods_ascription.setVisibility(View.VISIBLE);
                    }else if (bean.is_hair == 2){
                        orderItem.tv_goods_ascription.setText("机构");
                        orderItem.tv_goods_ascription.setVisibility(View.VISIBLE);
                    }else {
                        orderItem.tv_goods_ascription.setVisibility(View.GONE);
                    }
                    orderItem.tv_goods_spec.setText(orderGoodsBean.product);
                    // product_cnt is appended as text, e.g. "3" gives "x3".
                    orderItem.tv_goods_num.setText("x".concat(orderGoodsBean.product_cnt));

                    // product_price must parse as a double. With integral 20 and price "5.00" the
                    // text is "20白积分 + 5元"; when neither is positive, tv_price keeps its layout
                    // text.
                    if (orderGoodsBean.integral>0 && Double.parseDouble(orderGoodsBean.product_price)>0){
                        String integral = showPrice(String.valueOf(orderGoodsBean.integral));
                        String sharemoney = showPrice(orderGoodsBean.product_price);
                        orderItem.tv_price.setText(integral+"白积分"+" + "+sharemoney+"元");
                    }else if (orderGoodsBean.integral>0){
                        String integral = showPrice(String.valueOf(orderGoodsBean.integral));
                        orderItem.tv_price.setText(integral+"白积分");
                    }else if (Double.parseDouble(orderGoodsBean.product_price)>0){
                        String sharemoney = showPrice(orderGoodsBean.product_price);
                        orderItem.tv_price.setText(sharemoney+"元");
                    }
                    // The first row sits flush; each later row gets a 10dp top margin. The cast
                    // requires RelativeLayout params on rl_root.
                    if (i != 0) {
                        RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) orderItem.rl_root.getLayoutParams();
                        vp.setMargins(0, DpUtil.dp2px(10), 0, 0);
                        orderItem.rl_root.setLayoutParams(vp);
                    }
                    ll_goods.addView(orderItem.getRootView());
                    i++;
                }
            }
            // freight_monye must parse as a float; a value of 0 or less appends the 包邮 tag to the
            // first payment line.
            String isshow = Float.parseFloat(bean.freight_monye) > 0 ? " " : " [包邮]";
            // Html.fromHtml puts payment_data_tow on a second line in bold red, and it also
            // interprets any markup inside either bean field.
            tv_count.setText(Html.fromHtml(bean.payment_data_one + isshow + "<br/><strong><font color= '#ED213A'>" + bean.payment_data_tow + "</font></strong>"));

        }
    }

    public int getmUserType() {
        return mUserType;
    }

    public void setmUserType(int mUserType) {
        this.mUserType = mUserType;
    }

    /**
     * button is the 1 to 3 index of the tapped view, and code is the action that setData chose for
     * the order's status.
     */
    public interface OnLiveOrderItemButtonOnClick{
        public void onLiveOrderItemButtonOnClick(int button, int code,LiveOrderBean liveOrderBean);
    }

    public void setOnLiveOrderItemButtonOnClick(OnLiveOrderItemButtonOnClick onLiveOrderItemButtonOnClick){
        this.orderItemButtonOnClick = onLiveOrderItemButtonOnClick;
    }

    /**
     * Trims the fraction only when everything from the first dot is exactly ".0" or ".00": "20.0"
     * gives "20" and "5.00" gives "5", while "5.50" and "5" come back unchanged.
     */
    private String showPrice(String price){
        String str = price;
        if (str.contains(".")){
            String str2 = str.substring(str.indexOf("."),str.length());
            if (str2.equals(".0")){
                return str.substring(0,str.length()-2);
            }
            if (str2.equals(".00")){
                return str.substring(0,str.length()-3);
            }
        }
        return str;
    }
}
