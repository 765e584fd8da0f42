/*
 * Binds order rows into item_merchant_order for one of two audiences fixed at construction. With
 * userType 1, a row shows the buyer's avatar and name with a single detail button. Any other value
 * shows the product, a category icon and action buttons that depend on the order status. Row taps
 * go through the tag-based mOnClickListener to the inherited mOnItemClickListener. User-mode
 * buttons report to OnMerchantOrderBtnClick with type 1 for the left button and 2 for the right,
 * so setOnMerchantOrderBtnClick has to be called before those buttons are tapped.
 */
package com.pelbelia.main.activity.union.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.MerchantOrderListBean;

/**
 * 商家 - 订单-list
 */

public class MerchantOrderListAdapter extends RefreshAdapter<MerchantOrderListBean> {

    private Context mContext;
    /**
     * Never changes after construction, so every row takes the same branch in setData and a
     * recycled holder never switches between the two layouts.
     */
    private int userType;//0用户  1商家

    public MerchantOrderListAdapter(Context context, int userType) {
        super(context);
        mContext = context;
        this.userType = userType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_merchant_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        Vh vh1 = (Vh) vh;
        vh1.setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {

        TextView tv_time, tv_num, tv_money, tv_state;
        TextView tv_name, tv_btn_right, tv_btn_left;
        RoundedImageView img, img_head;

        public Vh(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            img = (RoundedImageView) itemView.findViewById(R.id.img);
            img_head = (RoundedImageView) itemView.findViewById(R.id.img_head);
            tv_btn_right = (TextView) itemView.findViewById(R.id.tv_btn_right);
            tv_btn_left = (TextView) itemView.findViewById(R.id.tv_btn_left);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);

            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(MerchantOrderListBean bean, int position) {
            itemView.setTag(position);

            tv_time.setText("下单时间：".concat(bean.create_time));
            // create_time and product_cnt are joined with concat, so they must not be null.
            tv_num.setText("数量：".concat(bean.product_cnt));

            // The total adds payment_money and actual_integral, both parsed from strings. Joining
            // a double to a string uses Double.toString, so 10 and 2.5 show "总价：12.5", and 10 and
            // 0 show "总价：10.0".
            double price = Double.parseDouble(bean.payment_money) + Double.parseDouble(bean.actual_integral);
            tv_money.setText("总价：" + price);

            // In merchant mode the left button is hidden, and the right button reads "查看详情" but
            // gets no click listener in this method.
            if (userType == 1) {//商家

                tv_btn_left.setVisibility(View.GONE);
                ImgLoader.display(mContext, bean.avatar, img_head);
                ImgLoader.display(mContext, bean.pic_url, img);
                tv_name.setText(bean.user_nicename);
                tv_btn_right.setText("查看详情");
                // Status codes 0 to 3 map to unused, used, expired and refunded; any other value
                // leaves the previous row's tv_state text.
                switch (bean.order_status) {
                    case 0://未使用
                        tv_state.setText("未使用");
                        break;
                    case 1://已使用
                        tv_state.setText("已使用");
                        break;
                    case 2://已失效
                        tv_state.setText("已失效");
                        break;
                    case 3://退款
                        tv_state.setText("已退款");
                        break;
                }
            } else {//0用户
                // The right button always reports 2 and the left always 1, whatever label the
                // status gives them, so a callback tells "查看劵码" apart from "评价" by the bean's
                // order_status.
                tv_btn_right.setOnClickListener(v -> {
                    btnClick.onMerchantOrderBtnClick(2, bean);
                });
                tv_btn_left.setOnClickListener(v -> {
                    btnClick.onMerchantOrderBtnClick(1, bean);
                });

                tv_name.setText(bean.product_name);
                ImgLoader.display(mContext, bean.pic_url, img);

                switch (bean.order_status) {
                    case 0://未使用
                        tv_state.setText("未使用");
                        tv_btn_right.setVisibility(View.VISIBLE);
                        tv_btn_left.setVisibility(View.VISIBLE);
                        tv_btn_left.setText("再来一单");
                        //查看劵码
                        tv_btn_right.setText("查看劵码");
                        break;
                    case 1://已使用
                        tv_state.setText("已使用");
                        tv_btn_left.setVisibility(View.VISIBLE);
                        // For a used order, the right button is the review entry and is hidden
                        // once is_discuss equals 1.
                        if (bean.is_discuss == 1) {//已评论
                            tv_btn_right.setVisibility(View.GONE);
                        } else {
                            tv_btn_right.setVisibility(View.VISIBLE);
                            tv_btn_right.setText("评价");
                        }

                        tv_btn_left.setText("再来一单");
                        break;
                    // Expired orders show no action buttons at all.
                    case 2://已失效
                        tv_state.setText("已失效");
                        tv_btn_right.setVisibility(View.GONE);
                        tv_btn_left.setVisibility(View.GONE);
                        break;
                    // Refunded orders keep only the reorder button on the left.
                    case 3://退款
                        tv_state.setText("已退款");
                        tv_btn_right.setVisibility(View.GONE);
                        tv_btn_left.setVisibility(View.VISIBLE);
                        tv_btn_left.setText("再来一单");
                        break;
                }
                //类型
                switch (bean.business_category_id) {
                    // Unlike ActManageAdapter, the icon here is picked per row from the bean's
                    // business_category_id; 2 and any unmapped value share the qita icon.
                    case 1:
                        img_head.setImageResource(R.mipmap.ic_o2o_type_yujia);
                        break;
                    case 2:
                        img_head.setImageResource(R.mipmap.ic_o2o_type_qita);
                        break;
                    case 3://美容
                        img_head.setImageResource(R.mipmap.ic_o2o_type_meirong);
                        break;
                    case 4://培训
                        img_head.setImageResource(R.mipmap.ic_o2o_type_peixun);
                        break;
                    case 5://美食
                        img_head.setImageResource(R.mipmap.ic_o2o_type_meishi);
                        break;
                    case 6://休闲
                        img_head.setImageResource(R.mipmap.ic_o2o_type_xiuxian);
                        break;
                    case 7://酒店
                        img_head.setImageResource(R.mipmap.ic_o2o_type_jiudian);
                        break;
                    default:
                        img_head.setImageResource(R.mipmap.ic_o2o_type_qita);
                }
            }
        }
    }

    /**
     * Reads the position that setData stored in the tag and ignores views that have none.
     */
    private View.OnClickListener mOnClickListener = v -> {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        int position = (int) tag;
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(mList.get(position), position);
        }
    };

    //回调接口
    public interface OnMerchantOrderBtnClick {
        void onMerchantOrderBtnClick(int type, MerchantOrderListBean bean);
    }

    /**
     * Receives user-mode button taps: 1 for the left reorder button and 2 for the right button.
     */
    private OnMerchantOrderBtnClick btnClick;

    public void setOnMerchantOrderBtnClick(OnMerchantOrderBtnClick onMerchantOrderBtnClick) {
        this.btnClick = onMerchantOrderBtnClick;
    }
}
