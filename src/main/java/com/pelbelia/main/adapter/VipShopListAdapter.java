/*
 * Lists shop products (VipShopBean); a row tap opens the detail page in a web view and a tap on
 * textv_buy opens the buy page. The query suffix added to both links is built once in the
 * constructor from the stored login user id and the signature from getSign, and both listeners
 * share it. setData stores each holder's bean as the view tag and the listeners read it back, so a
 * tap before binding does nothing. When a holder is recycled, its ImageView is handed to
 * ImgLoader.clear.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.VipShopBean;
import com.pelbelia.main.utils.Encript;

public class VipShopListAdapter extends RefreshAdapter<VipShopBean> {

    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mBuyClickListener;

    public VipShopListAdapter(Context context) {
        super(context);
        // Built only once, so later links keep the login user stored at construction time; for
        // user 42 the suffix is "&userid=42&sign=" followed by the hash.
        final String params = "&userid="+ SpUtil.getInstance().getStringValue("login_user")+"&sign="+getSign();
        mOnClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while canClick() returns false and while no bean is tagged on
                // the view.
                if (!canClick()) {
                    return;
                }
                Object tag=v.getTag();
                if(tag==null){
                    return;
                }
                VipShopBean bean=(VipShopBean)tag;
                WebViewActivity.forward2(mContext,bean.getDetailurl().concat(params));
            }
        };
        mBuyClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canClick()) {
                    return;
                }
                Object tag=v.getTag();
                if(tag==null){
                    return;
                }
                VipShopBean bean=(VipShopBean)tag;
                WebViewActivity.forward2(mContext,bean.getBuyurl().concat(params));
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_vip_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Vh)holder).setData(mList.get(position),position);
    }

    /**
     * Hands the row's ImageView to ImgLoader.clear each time RecyclerView recycles the holder.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((Vh)holder).recycle();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    class Vh extends RecyclerView.ViewHolder{
        ImageView img;
        TextView textv_label;
        TextView textv_name;
        TextView textv_tip;
        TextView textv_money1;
        TextView textv_money2;
        TextView textv_volume;
        TextView textv_buy;

        public Vh(View itemView) {
            super(itemView);
            img=(ImageView)itemView.findViewById(R.id.img);
            textv_label=(TextView)itemView.findViewById(R.id.textv_label);
            textv_name=(TextView)itemView.findViewById(R.id.textv_name);
            textv_tip=(TextView)itemView.findViewById(R.id.textv_tip);
            textv_money1=(TextView)itemView.findViewById(R.id.textv_money1);
            textv_money2=(TextView)itemView.findViewById(R.id.textv_money2);
            textv_volume=(TextView)itemView.findViewById(R.id.textv_volume);
            textv_buy=(TextView)itemView.findViewById(R.id.textv_buy);
            // Listeners are attached once per holder, and the bean tags set in setData tell them
            // which product was tapped.
            itemView.setOnClickListener(mOnClickListener);
            textv_buy.setOnClickListener(mBuyClickListener);
        }

        void setData(VipShopBean shopBean, int position){
            // Both views carry the bean itself rather than a position, so a tap uses the bean the
            // row shows at that moment.
            itemView.setTag(shopBean);
            textv_buy.setTag(shopBean);
            ImgLoader.display(mContext,shopBean.getProductphoto(),img);
            textv_label.setText("赠送".concat(shopBean.getSalejifen()).concat("粉钻"));
            textv_name.setText(shopBean.getProducttitle());
            textv_tip.setText(shopBean.getTips());
            textv_money1.setText("¥".concat(shopBean.getWebsiteprice()));
            textv_money2.setText("¥".concat(shopBean.getMarketprice()));
            // Strikes through the market price; setFlags replaces every paint flag, so
            // ANTI_ALIAS_FLAG has to be passed again.
            textv_money2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            textv_volume.setText("销量：".concat(shopBean.getProductsalenum()));
        }

        void recycle(){
            ImgLoader.clear(mContext,img);
        }
    }

    /**
     * MD5, through Encript.md5, of the stored login user id joined to a fixed suffix; the
     * constructor calls it only once per adapter.
     */
    private String getSign(){
        return Encript.md5(SpUtil.getInstance().getStringValue("login_user") +  "YOUR_SIGN_SALT");
    }
}
