/*
 * Lists goods for a live session, showing the image, name, price, stock, sales, an optional
 * struck-through original price, a recommend or product-code badge, and an ownership tag. The type
 * field switches between two modes: in mode 0 a pin button appears for non-recommended goods and
 * the row shows the xia icon; in any other mode the pin is hidden and the row shows the shang
 * icon. Clicks take three routes. A row click goes through its position tag to
 * mOnItemClickListener. An image click opens GoodsInfoActivity with mLiveId. The xia/shang and pin
 * buttons report codes 0/1 and 3 to OnLiveAncherGoodsItemClick, which must be set before either
 * button is tapped.
 */
package com.pelbelia.main.live.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.LiveGoodsShoppingBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.live.GoodsInfoActivity;

public class LiveAncherGoodsAdapter extends RefreshAdapter<LiveGoodsShoppingBean> {

    /**
     * Holds the mode: 0 selects the xia icon and pin button, and any other value selects the shang
     * icon with no pin.
     */
    private int  type=0;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    private OnLiveAncherGoodsItemClick liveAncherGoodsItemClick;

    public void setOnLiveAncherGoodsItemClick(OnLiveAncherGoodsItemClick onLiveAncherGoodsItemClick) {
        this.liveAncherGoodsItemClick = onLiveAncherGoodsItemClick;
    }

    /**
     * Receives 0 or 1 from the xia/shang button, matching the mode, and 3 from the pin button.
     */
    public interface OnLiveAncherGoodsItemClick {
        void onLiveGoodsItemClick(int type, LiveGoodsShoppingBean liveGoodsShoppingBean);
    }

    private String mLiveId;


    public LiveAncherGoodsAdapter(Context context, String liveId) {
        super(context);
        mLiveId = liveId;
        // Assigned in the constructor because each Vh attaches this listener when the holder is
        // created. A listener assigned after the first holders exist would leave those rows with
        // none.
        mOnClickListener = v -> {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            int position = (int) tag;
            if (mOnItemClickListener != null) {
                LiveGoodsShoppingBean bean = mList.get(position);
                mOnItemClickListener.onItemClick(bean, position);
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_live_goods_ancher, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from mList.
        return mList.size();
    }

    private View.OnClickListener mOnClickListener;

    class Vh extends RecyclerView.ViewHolder {

        RoundedImageView rimg;
        TextView tv_name;
        TextView tv_price;
        TextView tv_stock;
        TextView tv_recommend;
        ImageView img_xiaAndShang;
        ImageView img_ding;
        TextView tv_volume;
        TextView tv_original;
        TextView tv_goods_ascription;


        public Vh(View itemView) {
            super(itemView);
            rimg = (RoundedImageView) itemView.findViewById(R.id.rimg);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_stock = (TextView) itemView.findViewById(R.id.tv_stock);
            tv_recommend = (TextView) itemView.findViewById(R.id.tv_recommend);
            img_xiaAndShang = (ImageView) itemView.findViewById(R.id.img_xiaAndShang);
            img_ding = (ImageView) itemView.findViewById(R.id.img_ding);
            tv_volume = (TextView) itemView.findViewById(R.id.tv_volume);
            tv_original = (TextView) itemView.findViewById(R.id.tv_original);
            tv_goods_ascription = (TextView) itemView.findViewById(R.id.tv_goods_ascription);
            // Attached once per holder. The bound position is read from the tag, which setData
            // refreshes on every bind.
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(LiveGoodsShoppingBean bean, int position) {
            itemView.setTag(position);
            // A fresh listener is created on each bind so that it captures the bean now shown. The
            // trailing 0 is passed to GoodsInfoActivity.forward unchanged.
            rimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsInfoActivity.forward(bean.product_id, mContext, mLiveId, 0);
                }
            });

            ImgLoader.display(mContext, bean.img, rimg);
            tv_name.setText(bean.product_name);
            tv_price.setText("¥ "+bean.price);
            tv_stock.setText("库存 "+bean.current_cnt);

            // Only a positive market price shows as a struck-through original price. An empty value
            // hides it; any other non-numeric value throws NumberFormatException.
            if (bean.market_selling!=null&&!bean.market_selling.isEmpty()&&(Double.valueOf(bean.market_selling)>0)){
                tv_original.setVisibility(View.VISIBLE);
                tv_original.setText("¥ "+bean.market_selling);
                tv_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
            }else {
                tv_original.setVisibility(View.GONE);
            }


            if (bean.current_cnt!=null){
                // Replaces the stock text set above, without the space, whenever current_cnt is
                // not null.
                tv_stock.setText("库存"+bean.current_cnt);
            }
            if (bean.sales_volume!=null){
                tv_volume.setText("销量"+bean.sales_volume);
            }
            //1 推荐 其他显示商品货号
            if (bean.is_recommend == 1) {
                tv_recommend.setBackgroundResource(R.drawable.bg_live_goods_recommend);
                tv_recommend.setText("推荐");
                tv_recommend.setVisibility(View.VISIBLE);
            } else {
                tv_recommend.setBackgroundResource(R.drawable.bg_live_goods_number);
                // Non-recommended goods show their product code on the number background. When
                // there is no code, the badge is hidden.
                if (bean.product_code != null) {
                    tv_recommend.setText(bean.product_code);
                    tv_recommend.setVisibility(View.VISIBLE);
                } else {
                    tv_recommend.setVisibility(View.GONE);
                }
            }


            // In mode 0 the pin is hidden for recommended goods because they are already
            // recommended to the room.
            if (LiveAncherGoodsAdapter.this.type == 0) {
                //推荐到直播间的商品不显示钉商品按钮
                if (bean.is_recommend==1){
                    img_ding.setVisibility(View.GONE);
                }else {
                    img_ding.setVisibility(View.VISIBLE);
                }
                img_xiaAndShang.setBackgroundResource(R.mipmap.ic_goods_xia);
            } else {
                img_ding.setVisibility(View.GONE);
                img_xiaAndShang.setBackgroundResource(R.mipmap.ic_goods_shang);
            }
            // Must run after the mode block, because types 1 and 2 hide the pin in every mode and
            // override the visibility set above.
            if (bean.type==1){
                tv_goods_ascription.setVisibility(View.VISIBLE);
                tv_goods_ascription.setText("云仓");
                img_ding.setVisibility(View.GONE);
            }else if (bean.type==2){
                tv_goods_ascription.setVisibility(View.VISIBLE);
                tv_goods_ascription.setText("机构");
                img_ding.setVisibility(View.GONE);
            }else{
                tv_goods_ascription.setVisibility(View.GONE);
            }
            img_xiaAndShang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the mode onto the reported code. For example, mode 2 reports 1, just as
                    // mode 1 does.
                    int type;
                    if (LiveAncherGoodsAdapter.this.type == 0) {
                        type = 0;
                    } else {
                        type = 1;
                    }
                    liveAncherGoodsItemClick.onLiveGoodsItemClick(type, bean);
                }
            });

            img_ding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 3 tells the listener that the pin button, not the xia/shang button, was
                    // tapped.
                    liveAncherGoodsItemClick.onLiveGoodsItemClick(3, bean);
                }
            });
        }
    }
}
