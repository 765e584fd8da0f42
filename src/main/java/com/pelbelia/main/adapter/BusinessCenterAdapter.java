/*
 * Lists goods as cards: each row shows an image, name, a price with an enlarged integer part and a
 * label picked from the vip value, and tapping a row opens GoodsInfoActivity with its product_id.
 * Rows bind straight from mList by position, with no header or payloads.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.BusinessGoodsBean;
import com.pelbelia.main.live.GoodsInfoActivity;

public class BusinessCenterAdapter extends RefreshAdapter<BusinessGoodsBean> {


    public BusinessCenterAdapter(Context context) {
        super(context);

    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_business_center_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position));
    }

    class Vh extends RecyclerView.ViewHolder {
        RoundedImageView img;
        TextView tv_name;
        TextView tv_price;
        TextView tv_vip;


        public Vh(View itemView) {
            super(itemView);
            // Replaces the inflated layout params with LinearLayout params giving 12dp side and
            // bottom margins and no top margin, so adjacent cards are spaced by the bottom margin.
            LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DpUtil.dp2px(12), 0, DpUtil.dp2px(12), DpUtil.dp2px(12));
            itemView.setLayoutParams(params);
            img = (RoundedImageView) itemView.findViewById(R.id.img);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_vip = (TextView) itemView.findViewById(R.id.tv_vip);

        }

        void setData(BusinessGoodsBean bean) {
            ImgLoader.display(mContext, bean.pic_url, img);
            tv_name.setText(bean.product_name);
            // The 元 suffix is appended before moneyText, whose no-dot case relies on it being the
            // last character.
            tv_price.setText(moneyText(bean.price + "元"));

            // Values 1 and 2 set a label; any other value leaves tv_vip's current text as it is.
            switch (bean.vip) {
                case 1:
                    tv_vip.setText("VIP权益礼包");
                    break;

                case 2:
                    tv_vip.setText("店家入驻礼包");

                    break;
            }
            // A new listener is set on every bind, so a click uses the bean bound last to this
            // holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsInfoActivity.forward(bean.product_id, mContext);

                }
            });
        }
    }

    /**
     * Enlarges the integer part to 18dp, e.g. "12.50元" enlarges "12". With no dot it enlarges all
     * but the trailing unit char.
     */
    private CharSequence moneyText(String str) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
        int index = str.indexOf(".");
        // index > 0 needs digits before the dot; a string starting with a dot takes the else
        // branch. Example: 8.5元 gives index 1, sizing only 8.
        if (index > 0) {
            // true makes 18 a dip size, so it scales with screen density.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(18, true);
            spannableString.setSpan(sizeSpan, 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // Without a dot the span stops before the final character; e.g. 30元 has length 3, so
            // the span covers 0 to 2 and enlarges 30.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(18, true);
            spannableString.setSpan(sizeSpan, 0, str.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
