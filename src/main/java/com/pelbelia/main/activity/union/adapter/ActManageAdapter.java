/*
 * Binds a merchant's own activity rows into item_act_manage, styling each row by its audit status.
 * Every row gets the same category icon, chosen from the typeId passed to the constructor. Row
 * taps go through the tag-based mOnClickListener to the inherited mOnItemClickListener. The delete
 * and update buttons report to the OnActManageItemButtonOnClick callback with type 1 or 2, so that
 * callback has to be set before a button is tapped.
 */
package com.pelbelia.main.activity.union.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.ActManageBean;

public class ActManageAdapter extends RefreshAdapter<ActManageBean> {
    private Context mContext;

    /**
     * Fixed for the adapter's lifetime; setData maps it to one category icon shared by every row.
     */
    private int typeId;

    public ActManageAdapter(Context context, int typeId) {
        super(context);
        mContext = context;
        this.typeId = typeId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_act_manage, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        Vh vh1 = (Vh) vh;
        vh1.setData(mList.get(position), position);
    }

    /**
     * Holds the row's views; ll_btn wraps the two action buttons, and ll_reason with the view
     * divider shows the audit message.
     */
    class Vh extends RecyclerView.ViewHolder {


        ImageView img_type;//类型
        TextView tv_name;//产品名字
        TextView tv_time_end;//时间
        TextView tv_num;//售量

        TextView tv_price;//价格
        TextView tv_market_price;//市场价格
        TextView tv_reason;//原因

        TextView tv_update, tv_delete;
        RoundedImageView img_product;//产品图片

        LinearLayout ll_reason;
        LinearLayout ll_btn;
        View view;

        public Vh(View itemView) {
            super(itemView);
            img_type = itemView.findViewById(R.id.img_type);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time_end = itemView.findViewById(R.id.tv_time_end);
            tv_num = itemView.findViewById(R.id.tv_num);

            tv_price = itemView.findViewById(R.id.tv_price);
            tv_market_price = itemView.findViewById(R.id.tv_market_price);
            tv_reason = itemView.findViewById(R.id.tv_reason);

            tv_update = itemView.findViewById(R.id.tv_update);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            img_product = itemView.findViewById(R.id.img_product);
            ll_reason = itemView.findViewById(R.id.ll_reason);
            ll_btn = itemView.findViewById(R.id.ll_btn);
            view = itemView.findViewById(R.id.view);
            itemView.setOnClickListener(mOnClickListener);
        }


        void setData(ActManageBean bean, int position) {
            itemView.setTag(position);

            //普通颜色
            int black = mContext.getResources().getColor(R.color.black);
            // The colors are resolved from resources on each bind: black and color_ff8 are used
            // for an approved row's name and price, and color_99 for pending or rejected rows.
            int adaptive_font_color = mContext.getResources().getColor(R.color.color_99);
            int ff8 = mContext.getResources().getColor(R.color.color_ff8);
            //审核状态：0-审核中 1-审核通过 2-审核未通过
            switch (bean.audit_status) {
                // Each status sets the visibility and colors the row needs because holders are
                // recycled; a status outside 0 to 2 matches no case and leaves the previous row's
                // visibility, colors and reason text in place. Pending rows hide the whole button
                // bar, so tv_update and tv_delete need no reset here.
                case 0://审核中
                    ll_btn.setVisibility(View.GONE);
                    ll_reason.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);

                    tv_name.setTextColor(adaptive_font_color);
                    tv_price.setTextColor(adaptive_font_color);

                    //审核中 - 无按钮
                    tv_reason.setText("正在飞快的审核中，不要着急哦");
                    break;
                // Approved rows show only the delete button and hide both the reason bar and the
                // divider view.
                case 1://审核通过
                    ll_btn.setVisibility(View.VISIBLE);
                    tv_update.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.VISIBLE);

                    ll_reason.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);

                    tv_name.setTextColor(black);
                    tv_price.setTextColor(ff8);
                    break;
                // Rejected rows show both buttons and the server reason after the "审核失败  " prefix;
                // reason must not be null, because String.concat throws on a null argument.
                case 2://审核未通过
                    ll_btn.setVisibility(View.VISIBLE);
                    tv_update.setVisibility(View.VISIBLE);
                    tv_delete.setVisibility(View.VISIBLE);

                    ll_reason.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);

                    tv_name.setTextColor(adaptive_font_color);
                    tv_price.setTextColor(adaptive_font_color);

                    tv_reason.setText("审核失败  ".concat(bean.reason));
                    break;
            }

            // Every text here is built with concat on raw strings, so rush_time, sales_volume,
            // price and market_selling must not be null; for example, sales_volume "12" reads "已售
            // 12".
            tv_name.setText(bean.product_name);
            tv_time_end.setText("活动结束时间 ".concat(bean.rush_time));
            tv_num.setText("已售 ".concat(bean.sales_volume));
            ImgLoader.display(mContext, bean.pic_url, img_product);
            tv_price.setText("¥".concat(bean.price));
            tv_market_price.setText("市场价 ¥".concat(bean.market_selling));
            // setFlags replaces all of the paint's flags with strike-through plus anti-aliasing.
            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // Type 1 means delete and type 2 means update. Both listeners are set again on each
            // bind so they capture the bean now in this recycled holder, and buttonOnClick is read
            // at tap time.
            tv_delete.setOnClickListener(v -> {
                buttonOnClick.onActManageItemButtonOnClick(1, bean);
            });
            tv_update.setOnClickListener(v -> {
                buttonOnClick.onActManageItemButtonOnClick(2, bean);
            });

            //类型ID
            switch (typeId) {
                // The icon comes from the adapter-wide typeId, not from the bean, so all rows
                // match; 2 and any unmapped value both use the qita icon.
                case 1:
                    img_type.setImageResource(R.mipmap.ic_o2o_type_yujia);
                    break;
                case 2:
                    img_type.setImageResource(R.mipmap.ic_o2o_type_qita);
                    break;
                case 3:
                    img_type.setImageResource(R.mipmap.ic_o2o_type_meirong);
                    break;
                case 4:
                    img_type.setImageResource(R.mipmap.ic_o2o_type_peixun);
                    break;
                case 5:
                    img_type.setImageResource(R.mipmap.ic_o2o_type_meishi);
                    break;
                case 6:
                    img_type.setImageResource(R.mipmap.ic_o2o_type_xiuxian);
                    break;
                case 7:
                    img_type.setImageResource(R.mipmap.ic_o2o_type_jiudian);
                    break;
                default:
                    img_type.setImageResource(R.mipmap.ic_o2o_type_qita);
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

    /**
     * Receives delete (1) and update (2) taps together with the row's bean.
     */
    private OnActManageItemButtonOnClick buttonOnClick;

    public void setOnActManageItemButtonOnClick(OnActManageItemButtonOnClick buttonOnClick) {
        this.buttonOnClick = buttonOnClick;
    }

    //回调接口
    public interface OnActManageItemButtonOnClick {
        void onActManageItemButtonOnClick(int type, ActManageBean bean);
    }
}
