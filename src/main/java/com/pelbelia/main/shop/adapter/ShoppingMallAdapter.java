/*
 * Feeds a RecyclerView laid out by a StaggeredGridLayoutManager for a shopping home page. Adapter
 * position 0 is a full-width carousel built from the top bean's bannser_list. Position 1 is a
 * full-width block built from the same bean: category grid, second carousel, image shortcuts,
 * activity and flash-sale cards, and template sections. Every later position shows the mList entry
 * at position minus 2. Both header holders read the shared topBean, which setTopBean replaces and
 * rebinds; countdowns add the bean's time to a counter that initTime starts and stopTimer halts.
 */
package com.pelbelia.main.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.IndicatorView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.MyGridView;
import com.pelbelia.common.custom.NewLineLayout;
import com.pelbelia.common.custom.RatioRoundImageView;
import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.custom.countdownview.CountdownView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.common.views.GifImageHolderCreator;
import com.pelbelia.common.views.ImageRadius5HolderCreator;
import com.pelbelia.common.views.ZoomOutSlideTransformer;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.BusinessCenterActivity;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.WineRegionActivity;
import com.pelbelia.main.live.DiamondsActivity;
import com.pelbelia.main.live.goods.GoodsListActivity;
import com.pelbelia.main.marketing.SecKillActivity;
import com.pelbelia.main.shop.PointsMallActivity;
import com.pelbelia.main.shop.ShopActActivity;
import com.pelbelia.main.shop.ShopTypeActivity;
import com.pelbelia.main.shop.bean.ImageBean;
import com.pelbelia.main.shop.bean.SecKillGoodsBean;
import com.pelbelia.main.shop.bean.SecKillModelBean;
import com.pelbelia.main.shop.bean.ShopIndexBannerBean;
import com.pelbelia.main.shop.bean.ShopIndexLabelBean;
import com.pelbelia.main.shop.bean.ShopIndexModelBean;
import com.pelbelia.main.shop.bean.ShopTopActDataBean;
import com.pelbelia.main.shop.bean.ShopTopDataBean;
import com.pelbelia.main.shop.bean.ShopTopModelBean;
import com.pelbelia.main.shop.bean.ShoppingMallIndexBean;
import com.pelbelia.main.utils.TimerTask;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * The two header rows shift every list index by 2. getItemCount adds them, getItemViewType assigns
 * them, and both onBindViewHolder and the shared click listener subtract them again.
 */
public class ShoppingMallAdapter extends RefreshAdapter<ShoppingMallIndexBean> {
    /**
     * Only NORMAL_VIEW1, TITLE_VIEW and BANNER_VIEW are returned by getItemViewType, and
     * onBindViewHolder tests NORMAL_VIEW1 through the literal 0.
     */
    private static final int NORMAL_VIEW1 = 0;
    private static final int NORMAL_VIEW2 = 4;
    private static final int NORMAL_VIEW3 = 5;
    private static final int NORMAL_VIEW4 = 6;
    private static final int NORMAL_VIEW5 = 7;
    private static final int TITLE_VIEW=1;
    private static final int NULL_VIEW=2;
    private static final int BANNER_VIEW=3;
    /**
     * One listener instance shared by every list tile; each tile stores its adapter position as
     * the view tag, so the listener can map a tap back to its entry.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * Shared by TopVh, BannerVh, the activity cards and initActBannerData. It is read at bind time
     * and again inside click and countdown callbacks, so those callbacks see whatever bean
     * setTopBean installed last.
     */
    private ShopTopDataBean topBean;
    /**
     * Rebuilt on every BannerVh bind; the page-change callback reads its size to draw the "n/N"
     * indicator.
     */
    private List<String> bannerImgList;

    /**
     * Only the context and the top bean are kept; the list rows come from the inherited mList.
     */
    public ShoppingMallAdapter( Context context, ShopTopDataBean indexTopBean, List<ShopTopModelBean> listBean) {
        super(context);
        this.topBean=indexTopBean;
        mOnClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Views that never received a position tag are ignored, which keeps header views
                // or stray clicks from indexing mList.
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                // The tag is the adapter position set in Vh.setData; subtracting 2 skips the
                // banner and top rows. For example, a tap on position 5 reports mList.get(3).
                int position = (int) tag;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mList.get(position - 2), position);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TITLE_VIEW and BANNER_VIEW, including the unreturned NULL_VIEW,
        // inflates the goods tile layout.
        if (viewType == TITLE_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shop_index_top, parent, false);
            return new TopVh(v);
        }else if(viewType==BANNER_VIEW){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_index_banner, parent, false);
            return new BannerVh(v);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_mall_goods, parent, false);
            return new Vh(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvHolder, int position) {
        // List tiles keep the default span, so each takes one column of the staggered grid; only
        // the header rows below are widened.
        if (getItemViewType(position)==0){
            Vh vh = (Vh) rvHolder;
            vh.setData(mList.get(position-2),position);
        }else if (getItemViewType(position)==TITLE_VIEW){
            // setFullSpan makes this row cross every column of the StaggeredGridLayoutManager. The
            // cast assumes the RecyclerView uses that manager.
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) rvHolder.itemView.getLayoutParams();
            params.setFullSpan(true);
            TopVh vh = (TopVh) rvHolder;
            vh.setData();
        }else if (getItemViewType(position)==BANNER_VIEW){
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) rvHolder.itemView.getLayoutParams();
            params.setFullSpan(true);
            BannerVh vh = (BannerVh) rvHolder;
            vh.setData();
        }else if(getItemViewType(position)==NULL_VIEW){
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) rvHolder.itemView.getLayoutParams();
            params.setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        // Two header rows come first, so an empty mList still yields 2 items and the headers still
        // bind.
        return mList.size()+2;
    }

    /**
     * Trims a trailing ".00" and enlarges part of the price text with an AbsoluteSizeSpan in dp
     * units. Index 0 is left out of the span for types 0, 1 and the default, which skips the
     * leading currency sign. Traced with type 1: "¥12.50" keeps ".50", the dot is at index 3, so
     * "12" becomes 16dp. "¥12.00" loses its last three characters, giving "¥12", and with no dot
     * the span covers 1 to the end, again "12".
     */
    private CharSequence moneyText(String str,int type){
        // Text containing the points suffix has every ".00" removed by replace, not just a
        // trailing one; plain prices only lose the last three characters when ".00" appears.
        if (str.contains("白积分")){
            str=str.replace(".00","");
        }else if (str.contains(".00")){
            str=str.substring(0,str.length()-3);
        }
        SpannableStringBuilder builder=new SpannableStringBuilder(str);
        // Types 0 and the default differ only in size (14dp versus 16dp). Both enlarge the digits
        // between the sign and the decimal point, or from index 1 to the end when no dot sits past
        // index 1.
        if (type==0){
            int i=str.indexOf(".");
            if (i>1){
                builder.setSpan(new AbsoluteSizeSpan(14,true),1,i,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }else {
                builder.setSpan(new AbsoluteSizeSpan(14,true),1,str.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }else if (type==3){
            builder.setSpan(new AbsoluteSizeSpan(22,true),0,str.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if (type==4){
            // Type 4 enlarges all but the final two characters, so it needs a string of length 2
            // or more for the end index to be valid.
            builder.setSpan(new AbsoluteSizeSpan(14,true),0,str.length()-2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if (type==5){
            builder.setSpan(new AbsoluteSizeSpan(14,true),0,str.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else {
            int i=str.indexOf(".");
            if (i>1){
                builder.setSpan(new AbsoluteSizeSpan(16,true),1,i,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }else {
                builder.setSpan(new AbsoluteSizeSpan(16,true),1,str.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
    /**
     * Enlarges the leading number of a points string to 16dp. Example: "30.5白积分 + " has its dot at
     * index 2, so "30" is enlarged. Without a dot the span runs up to the first 积, and with
     * neither it covers the whole string.
     */
    private CharSequence moneyText3(String str){
        SpannableStringBuilder builder=new SpannableStringBuilder(str);
        if (str.contains(".")){
            int i=str.indexOf(".");
            builder.setSpan(new AbsoluteSizeSpan(16,true),0,i,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if (str.contains("积")){
            int i = str.indexOf("积");
            builder.setSpan(new AbsoluteSizeSpan(16,true),0,i,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else {
            builder.setSpan(new AbsoluteSizeSpan(16,true),0,str.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }


    /**
     * Despite its capitalised name this is the setter for the type-click callback used by the
     * category grid in TopVh.
     */
    public void OnTypeItemClickListener(OnTypeItemClickListener onTypeItemClickListener){
        mOnTypeItemClickListener=onTypeItemClickListener;
    }
    public interface OnTypeItemClickListener {
        void onItemClick(int type,String ID,String Name);
    }
    /**
     * Invoked from the category grid click in TopVh.setData with the grid position as the type
     * argument.
     */
    public OnTypeItemClickListener mOnTypeItemClickListener;

    /**
     * Starts at -1; in this class it is only stored and returned, never read by binding code.
     */
    private int redPacketClickPosition=-1;
    public void setRedPacketClickPosition(int position){
        redPacketClickPosition=position;
    }
    public int getRedPacketClickPosition(){
        return redPacketClickPosition;
    }

    /**
     * Builds one activity card for the top row. type 1 gets a countdown driven by topBean.time
     * plus mTime; any other type shows a fixed label and background. The image strip under the
     * title is filled from dataBean.list, and the removal callbacks need llShopAct to be the
     * container the card is added to.
     */
    private View ShopAcView(LinearLayout llShopAct, ShopTopActDataBean dataBean, int type){
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_act_grab_single,null);
        RelativeLayout rl_root = view.findViewById(R.id.rl_root);
        TextView tv_actName = view.findViewById(R.id.tv_actName);
        TextView tv_label = view.findViewById(R.id.tv_label);
        LinearLayout ll_img = view.findViewById(R.id.ll_img);
        CountdownView cdv = view.findViewById(R.id.cdv);
        ImageView img_bg = view.findViewById(R.id.img_bg);
        tv_actName.setText(dataBean.name);
        tv_actName.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_label.setTextColor(mContext.getResources().getColor(R.color.white));

        // Countdown and background image start hidden, so only the branches below can reveal them.
        cdv.setVisibility(View.GONE);
        img_bg.setVisibility(View.GONE);
        // Countdown logic runs only when the card is of type 1 and its data bean is also of type
        // 1; a type 1 card whose bean has another type shows neither countdown nor label text.
        if (type==1){
            rl_root.setBackgroundResource(R.drawable.bg_radius_10_fe6);
            img_bg.setVisibility(View.VISIBLE);
            img_bg.setBackgroundResource(R.mipmap.ic_jifen_shop_bg);
            // Current time is the top bean's time plus the ticks counted since initTime. For
            // example, time 900 plus 40 ticks gives 940.
            int nowTime=topBean.time+mTime;
            if (dataBean.type==1){
                // Three states follow: past end_time, running (start_time up to before end_time),
                // and otherwise upcoming. nowTime exactly equal to end_time matches neither of the
                // first two tests and lands in the upcoming branch.
                if (nowTime>dataBean.end_time){
                    tv_label.setText("已结束");
                    cdv.stop();
                }else if (nowTime<dataBean.end_time&&nowTime>=dataBean.start_time){
                    cdv.setVisibility(View.VISIBLE);
                    refreshTime(cdv,(dataBean.end_time+1)*1000-nowTime*1000);
                    cdv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            tv_label.setText("已结束");
                            cdv.setVisibility(View.GONE);
                            // When the countdown ends the whole card is removed from the
                            // container, so an expired activity disappears without a rebind.
                            llShopAct.removeView(view);
                        }
                    });
                    tv_label.setText("|  距结束  ");
                }else {
                    cdv.setVisibility(View.VISIBLE);
                    tv_label.setText("|  即将开始  ");
                    // Upcoming state counts down to start_time the same way. For example,
                    // start_time 960 and nowTime 940 give 21000.
                    refreshTime(cdv,(dataBean.start_time+1)*1000-nowTime*1000);
                    cdv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            tv_label.setText("|  距结束  ");
                            // Time is re-read from topBean.time and mTime at the moment the first
                            // countdown ends, instead of reusing the stale nowTime captured at
                            // bind. A second listener then handles the end of the activity.
                            refreshTime(cdv,(dataBean.end_time+1)*1000-(topBean.time+mTime)*1000);
                            cdv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                @Override
                                public void onEnd(CountdownView cv) {
                                    tv_label.setText("已结束");
                                    cdv.setVisibility(View.GONE);
                                    llShopAct.removeView(view);
                                }
                            });

                        }
                    });
                }
            }
        }else {
            // Non-type-1 cards get a different background and never show a countdown.
            rl_root.setBackgroundResource(R.mipmap.ic_jifen_shop_bg_2);
            tv_label.setText("| 白积分当钱花");
            img_bg.setVisibility(View.GONE);
        }
        ll_img.removeAllViews();
        // Three images of equal width share the screen minus 68dp. On a 1080px screen at density
        // 3, that is (1080 - 204) / 3 = 292px each, square because the height uses the same value.
        int imgWidth = (ScreenDimenUtil.getInstance().getScreenWdith()-DpUtil.dp2px(68))/3;
        for (int i=0;i<dataBean.list.size();i++){
            ImageBean mImageBean = dataBean.list.get(i);
            RoundedImageView roundedImageView = new RoundedImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            // Only the first image has no left margin; each later one is spaced 10dp from its
            // neighbour.
            if (i==0){
                params.setMargins(0,0,0,0);
            }else {
                params.setMargins(DpUtil.dp2px(10),0,0,0);
            }
            roundedImageView.setLayoutParams(params);
            roundedImageView.setCornerRadius(DpUtil.dp2px(12));
            roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImgLoader.displayWithError(mContext, mImageBean.pic_url, roundedImageView,R.mipmap.ic_default);
            ll_img.addView(roundedImageView);
        }
        // canClick() comes from the base adapter; when it returns false the tap is dropped.
        view.setOnClickListener(v->{
            if (!canClick()){
                return;
            }
            // The bean's type, not the card's type argument, picks the destination. Types other
            // than 0, 1 and 3 do nothing, and type 1 forwards its type as the "ActType" extra.
            switch (dataBean.type){
                case 0://秒杀
                    mContext.startActivity(new Intent(mContext, SecKillActivity.class));
                    break;
                case 1://促销
                    Intent intent = new Intent(mContext, ShopActActivity.class);
                    intent.putExtra("ActType",dataBean.type);
                    mContext.startActivity(intent);
                    break;
                case 3:
                    mContext.startActivity(new Intent(mContext, PointsMallActivity.class));
                    break;
            }

        });
        return view;
    }
    //查看全部秒杀
    private View goodsSeckill(LinearLayout llShopAct, SecKillModelBean dataBean){
        // Builds the flash-sale card: the same three-state countdown as ShopAcView, followed by
        // one row per goods entry from seckillGoods.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_act_goods_seckill,null);
        TextView tv_actName = view.findViewById(R.id.tv_actName);
        TextView tv_label = view.findViewById(R.id.tv_label);
        LinearLayout ll_goods = view.findViewById(R.id.ll_goods);
        CountdownView cdv = view.findViewById(R.id.cdv);
        tv_actName.setText(dataBean.name);

        cdv.setVisibility(View.GONE);

        // Same time base as ShopAcView: server time from topBean plus the seconds counted by the
        // adapter timer.
        int nowTime=topBean.time+mTime;
        // A nowTime equal to end_time falls to the upcoming branch here as well.
        if (nowTime>dataBean.end_time){
            tv_label.setText("已结束");
            cdv.stop();
        }else if (nowTime<dataBean.end_time&&nowTime>=dataBean.start_time){
            cdv.setVisibility(View.VISIBLE);
            refreshTime(cdv,(dataBean.end_time+1)*1000-nowTime*1000);
            cdv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    tv_label.setText("已结束");
                    cdv.setVisibility(View.GONE);
                    llShopAct.removeView(view);
                }
            });
            tv_label.setText("|  距结束  ");
        }else {
            cdv.setVisibility(View.VISIBLE);
            tv_label.setText("|  即将开始  ");
            refreshTime(cdv,(dataBean.start_time+1)*1000-nowTime*1000);
            cdv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    // After the start countdown ends, the end countdown is computed from the
                    // current topBean.time plus mTime. The label switch happens after the next
                    // listener has been installed.
                    refreshTime(cdv,(dataBean.end_time+1)*1000-(topBean.time+mTime)*1000);
                    cdv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            tv_label.setText("已结束");
                            cdv.setVisibility(View.GONE);
                            llShopAct.removeView(view);
                        }
                    });
                    tv_label.setText("|  距结束  ");
                }
            });
        }
        // Old goods rows are cleared before adding one row per list entry, so the row count always
        // equals dataBean.list.size().
        ll_goods.removeAllViews();
        for (SecKillGoodsBean goodsBean:dataBean.list){
            ll_goods.addView(seckillGoods(goodsBean));
        }
        // This card's click has no canClick() check and always opens SecKillActivity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SecKillActivity.class));
            }
        });
        return view;
    }

    private View seckillGoods(SecKillGoodsBean goodsBean){
        // Builds one flash-sale goods row with its price line, struck-through reference price and
        // a sold-percentage bar.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_goods_seckill,null);
        RoundedImageView imgGoods = view.findViewById(R.id.imgGoods);
        TextView goodsName = view.findViewById(R.id.goodsName);
        SeekBar seekBar = view.findViewById(R.id.seekBar);
        TextView progress = view.findViewById(R.id.progress);
        TextView price = view.findViewById(R.id.price);
        TextView marketPrice = view.findViewById(R.id.marketPrice);
        ImageView btn = view.findViewById(R.id.btn);
        TextView tv_integral = view.findViewById(R.id.tv_integral);

        // The SeekBar is made non-interactive so it serves only as a progress display.
        seekBar.setSelected(false);
        seekBar.setClickable(false);
        seekBar.setEnabled(false);
        seekBar.setFocusable(false);
        ImgLoader.displayWithError(mContext,goodsBean.pic_url,imgGoods,R.mipmap.ic_default);
        goodsName.setText(goodsBean.product_name);
        double p;
        // A null or empty points value counts as 0; any non-empty value must parse as a number.
        if (TextUtils.isEmpty(goodsBean.integral)){
            p=0;
        }else {
            p=Double.parseDouble(goodsBean.integral);
        }
        // Price choice: points plus cash when both are above 0, points only when just the points
        // value is, otherwise cash only. goodsBean.price is parsed whenever p is above 0.
        if (p>0&&Double.parseDouble(goodsBean.price)>0){
            price.setVisibility(View.VISIBLE);
            tv_integral.setVisibility(View.VISIBLE);
            String str = goodsBean.integral;
            // Only a trailing ".00" is cut: "120.00" becomes "120", while "120.50" is left as is.
            if (str.contains(".00")){
                str=str.substring(0,str.length()-3);
            }
            str+="白积分 + ";
            tv_integral.setText(moneyText3(str));
            price.setText(moneyText("¥"+goodsBean.price,1));
        }else if (p>0){
            price.setVisibility(View.GONE);
            tv_integral.setVisibility(View.VISIBLE);
            String str = goodsBean.integral;
            if (str.contains(".00")){
                str=str.substring(0,str.length()-3);
            }
            str+="白积分";
            tv_integral.setText(moneyText3(str));
        }else {
            price.setVisibility(View.VISIBLE);
            tv_integral.setVisibility(View.GONE);
            price.setText(moneyText("¥"+goodsBean.price,1));
        }
        marketPrice.setText("¥"+goodsBean.purchase_price);
        // Sets the strike-through and anti-alias flags together; setFlags replaces the paint's
        // flags rather than adding to them.
        marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // current_cnt is used both as the bar progress and as the sold percentage in the label.
        seekBar.setProgress(goodsBean.current_cnt);
        // At exactly 100 the text, button image and bar tint switch to the sold-out look; any
        // other value uses the active look.
        if (goodsBean.current_cnt==100){
            progress.setTextColor(ViewUtil.getColor(mContext,R.color.color_33));
            progress.setText("已抢"+goodsBean.current_cnt+"%");
            btn.setBackgroundResource(R.mipmap.ic_qiang_0);
            seekBar.getProgressDrawable().setColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_ATOP);
        }else {
            progress.setTextColor(ViewUtil.getColor(mContext,R.color.color_fd3));
            progress.setText("已抢"+goodsBean.current_cnt+"%");
            btn.setBackgroundResource(R.mipmap.ic_qiang);
        }
        return view;
    }

    /**
     * Starts the countdown when time is positive; zero or negative stops it and shows all zeros,
     * which covers data whose target time has already passed.
     */
    public void refreshTime(CountdownView view, long time) {
        if (time > 0) {
            view.start(time);
        } else {
            view.stop();
            view.allShowZero();
        }
    }

    /**
     * Pads single-digit values with a leading zero: 7 gives "07", 12 gives "12".
     */
    private String getTv(long time) {
        if (time >= 10) {
            return time + "";
        } else {
            return "0" + time;
        }
    }

    //刷新顶部数据
    public void setTopBean(ShopTopDataBean indexTopBean){
        // Only the banner row (0) and top row (1) are rebound; list tiles at positions 2 and up
        // are left alone.
        topBean=indexTopBean;
        notifyItemRangeChanged(0,2);
    }

    /**
     * Fills the second carousel inside the top row from bannser_url; it is hidden when that list
     * is null or empty.
     */
    private void initActBannerData(Banner mBanner){
        // The carousel shows banner_url images, while page clicks read jump_url back from topBean
        // by position. Both come from the same list, so indexes match as long as topBean is not
        // replaced between bind and click.
        if (topBean.bannser_url!=null&&topBean.bannser_url.size()>0){
            mBanner.setVisibility(View.VISIBLE);
            List<String> objects = new ArrayList<>();
            for (ShopIndexBannerBean bean:topBean.bannser_url) {
                objects.add(bean.banner_url);
            }
            mBanner.setVisibility(View.VISIBLE);
            mBanner.setIndicator(new IndicatorView(mContext))
                    .setHolderCreator(new GifImageHolderCreator())
                    .setAutoPlay(true)
                    .setRoundCorners(DpUtil.dp2px(5))
                    .setAutoTurningTime(4000)
                    .setOnPageClickListener((view, position) -> {
                        String jump_url = topBean.bannser_url.get(position).jump_url;
                        if (TextUtils.isEmpty(jump_url)){
                            return;
                        }
                        // Links containing the detail marker open a native goods page: the text
                        // after the last '=' becomes "productId", for example "a=detail&id=57"
                        // gives "57". Any other non-empty link opens in WebViewActivity.
                        if (jump_url.contains("m=PreferredShop&a=detail")){
                            String substring = jump_url.substring(jump_url.lastIndexOf("=") + 1, jump_url.length());
                            Intent intent=new Intent();
                            // The implicit action must be handled by an activity elsewhere in the
                            // app; startActivity throws ActivityNotFoundException when nothing
                            // resolves it.
                            intent.setAction("com.taishihui.tsh.live.goods.details");
                            intent.putExtra("productId",substring);
                            mContext.startActivity(intent);
                        }else {
                            WebViewActivity.forward2(mContext,jump_url);
                        }
                    })
                    .setPages(objects);
        }else {
            mBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out comma-split tags in a wrapping NewLineLayout. type 0 draws white text on a filled
     * background, type 1 draws coloured text with a 1/2-dp stroke, and any other type leaves
     * default styling.
     */
    private void initLabel(NewLineLayout linearLayout, String[] strings, int type) {
        // Row width is half the screen minus 30dp, to match a two-column tile. For example, a
        // 1080px screen at density 3 gives (1080 - 90) / 2 = 495px.
        int remaindWidth = (ScreenDimenUtil.getInstance().getScreenWdith() - DpUtil.dp2px(30)) / 2;
        linearLayout.init(remaindWidth);
        linearLayout.setGetItemCount(new NewLineLayout.GetItemCount() {
            @Override
            public int getItemCount() {
                return strings.length;
            }
        });
        // Each label gets a 5dp right margin as it is added, spacing the chips within a row.
        linearLayout.setAdd((view, position, rows) -> {
            int space = DpUtil.dp2px(5);
            ViewUtil.setMargins(view,0,0,space,0);
        });
        // The callback object keeps only the last created view in its field; each call still
        // returns a fresh TextView, so earlier labels are unaffected.
        linearLayout.setGetView(new NewLineLayout.GetView() {
            TextView textView;

            @Override
            public View getView(Context context, int position) {
                String text=strings[position];
                textView = new TextView(context);
                textView.setText(text);
                textView.setTextSize(10);
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine();
                textView.setTag(text);
                textView.setPadding(DpUtil.dp2px(5),DpUtil.dp2px(2),DpUtil.dp2px(5),DpUtil.dp2px(2));
                ViewUtil.setLayoutParams(textView, LinearLayout.VERTICAL,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                if (type==0){
                    textView.setTextColor(ViewUtil.getColor(context,R.color.white));
                    ViewUtil.setDrawable(textView,DpUtil.dp2px(3),ViewUtil.getColor(context,R.color.color_ff5));
                }else if (type==1){
                    textView.setTextColor(ViewUtil.getColor(context,R.color.color_ff5));
                    ViewUtil.setStrokeDrawable(textView,DpUtil.dp2px(1)/2,DpUtil.dp2px(3),ViewUtil.getColor(context,R.color.color_ff5));
                }
                return textView;
            }
        });
        // refresh() must come after init and all setters, since it uses the width, count and view
        // callbacks set above.
        linearLayout.refresh();
    }

    /**
     * Drives mTime; only one instance is live at a time because initTime stops the previous one
     * before creating a new one.
     */
    private TimerTask timer;
    /**
     * Counts the timer callbacks since the last initTime, each fired after a 1000 period. All
     * countdown math adds it to topBean.time, so it has to be reset whenever a fresh topBean time
     * arrives.
     */
    private int mTime = 0;
    public void initTime() {
        // A running timer is stopped first so two timers never increment mTime together.
        if (timer != null && !timer.ifDone()) {
            timer.stop();
        }
        // Resetting to 0 makes topBean.time the new base. Calling initTime without a matching new
        // topBean would make the countdowns run behind by the ticks discarded.
        mTime = 0;
        timer = TimerTask.create()
                .setOnTime(new TimerTask.OnTimeListener() {
                    @Override
                    public void onTime(Object bean) {
                        mTime++;
                    }
                });
        // First argument is the 1000 period between ticks; -1 is passed as the second argument of
        // TimerTask.start.
        timer.start(1000, -1);
    }

    /**
     * Stops the counter without resetting it, so mTime stays at its last value until initTime runs
     * again.
     */
    public void stopTimer() {
        if (timer != null && !timer.ifDone()) {
            timer.stop();
        }
    }


    //模板
    private View modelView1(ShopTopModelBean topModelBean){
        // Template type 0: a header image over a coloured background and one sub-section per
        // category that has content.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_shop_model_1,null);
        RelativeLayout rl_bg = view.findViewById(R.id.rl_bg);
        ImageView img_top = view.findViewById(R.id.img_top);
        LinearLayout ll_info = view.findViewById(R.id.ll_info);
        // Only a 6-character string that is neither null nor the text "null" is turned into a
        // colour, by prefixing '#'. Color.parseColor throws IllegalArgumentException if those 6
        // characters are not hex digits.
        if (topModelBean.color!=null&&!topModelBean.color.equals("null")&&!TextUtils.isEmpty(topModelBean.color)&&topModelBean.color.length()==6){
            rl_bg.setBackgroundColor(Color.parseColor("#"+topModelBean.color));
        }
        ImgLoader.displayWithError(mContext,topModelBean.pic,img_top,R.mipmap.ic_default);
        ll_info.removeAllViews();
        for (ShopIndexModelBean modelBean:topModelBean.list){
            // Categories with empty content are skipped, so no empty grid is added.
            if (modelBean.content.size()>0){
                ll_info.addView(modelItemView(modelBean,topModelBean.type));
            }
        }
        return view;
    }
    /**
     * One category block: title plus a grid of its content. Any grid item or the block itself
     * opens ShopTypeActivity for this category.
     */
    private View modelItemView(ShopIndexModelBean modelBean,int type){
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_shop_model_1_item,null);
        TextView tv_name = view.findViewById(R.id.tv_name);
        MyGridView gridView = view.findViewById(R.id.gridView);
        tv_name.setText(modelBean.category_name);
        // The template type is passed along so the grid adapter can lay items out per template.
        gridView.setAdapter(new ModelGridViewAdapter(mContext, modelBean.content,type));
        gridView.setSelector(new ColorDrawable(0));
        // The tapped position is ignored; every grid item leads to the same category page.
        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            startShopTypeActivity(modelBean.class_id,modelBean.category_name);
        });
        LinearLayout ll_root = view.findViewById(R.id.ll_root);
        ll_root.setOnClickListener(v->startShopTypeActivity(modelBean.class_id,modelBean.category_name));
        return view;
    }
    /**
     * Template type 1: a single image with a title; the whole block opens ShopTypeActivity with
     * the model's class_id and title_name.
     */
    private View modelView2(ShopTopModelBean topModelBean){
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_shop_model_2,null);
        RoundedImageView img_label1 = view.findViewById(R.id.img_label1);
        RoundedImageView img_label2 = view.findViewById(R.id.img_label2);
        TextView tv_name = view.findViewById(R.id.tv_name);
        RatioRoundImageView img = view.findViewById(R.id.img);
        RelativeLayout rl_root = view.findViewById(R.id.rl_root);
        rl_root.setOnClickListener(v->{
            startShopTypeActivity(topModelBean.class_id,topModelBean.title_name);
        });

        if (topModelBean.color!=null&&!topModelBean.color.equals("null")&&!TextUtils.isEmpty(topModelBean.color)&&topModelBean.color.length()==6){
            img_label1.setBackgroundColor(Color.parseColor("#"+topModelBean.color));
            img_label2.setBackgroundColor(Color.parseColor("#"+topModelBean.color));
            // mutate() gives img_label1 its own drawable state before the alpha of 130 out of 255
            // (about half) is applied, so the change does not carry over to a drawable sharing
            // that state.
            img_label1.getBackground().mutate().setAlpha(130);
        }
        ImgLoader.displayWithError(mContext,topModelBean.pic,img,R.mipmap.ic_default);
        tv_name.setText(topModelBean.title_name);
        // The text colour check does not exclude the string "null", unlike the background check
        // above.
        if (!TextUtils.isEmpty(topModelBean.color)&&topModelBean.color.length()==6){
            tv_name.setTextColor(Color.parseColor("#"+topModelBean.color));
        }
        return view;
    }

    private View modelView3(ShopTopModelBean topModelBean){
        // Template type 2: title and a grid of the first category's content. Every tap opens
        // GoodsListActivity with a fixed title and type 0. The caller checks that list and its
        // first content are non-empty before calling.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_shop_model_3,null);
        RoundedImageView img_label1 = view.findViewById(R.id.img_label1);
        RoundedImageView img_label2 = view.findViewById(R.id.img_label2);
        TextView tv_name = view.findViewById(R.id.tv_name);
        MyGridView gridView = view.findViewById(R.id.gridView);
        if (topModelBean.color!=null&&!topModelBean.color.equals("null")&&!TextUtils.isEmpty(topModelBean.color)&&topModelBean.color.length()==6){
            img_label1.setBackgroundColor(Color.parseColor("#"+topModelBean.color));
            img_label2.setBackgroundColor(Color.parseColor("#"+topModelBean.color));
            img_label1.getBackground().mutate().setAlpha(130);
        }
        tv_name.setText(topModelBean.title_name);
        if (!TextUtils.isEmpty(topModelBean.color)&&topModelBean.color.length()==6){
            tv_name.setTextColor(Color.parseColor("#"+topModelBean.color));
        }else {
            // Falls back to a fixed light orange when no valid 6-character colour is supplied.
            tv_name.setTextColor(Color.parseColor("#FCCEAA"));
        }
        // Only list.get(0) is shown; further categories in the model are not rendered by this
        // template.
        gridView.setAdapter(new ModelGridViewAdapter(mContext, topModelBean.list.get(0).content,topModelBean.type));
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            startGoodsListActivity("海外进口",0);
        });
        RelativeLayout rl_root = view.findViewById(R.id.rl_root);
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoodsListActivity("海外进口",0);
            }
        });
        return view;
    }

    private View modelView4(ShopTopModelBean topModelBean){
        // Template type 3: title, caption and the first category's grid. Every tap opens
        // GoodsListActivity with class_id as the "Title" extra and type 3.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_shop_model_4,null);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_content = view.findViewById(R.id.tv_content);
        MyGridView gridView = view.findViewById(R.id.gridView);
        RelativeLayout rl_root = view.findViewById(R.id.rl_root);
        tv_name.setText(topModelBean.title_name);
        tv_content.setText(topModelBean.lable_cont);
        // As in modelView3, only the first category's content is displayed; TopVh guards that it
        // exists.
        gridView.setAdapter(new ModelGridViewAdapter(mContext, topModelBean.list.get(0).content,topModelBean.type));
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            startGoodsListActivity(topModelBean.class_id,3);
        });
        rl_root.setOnClickListener(v->{
            startGoodsListActivity(topModelBean.class_id,3);
        });
        return view;
    }

    /**
     * Central launcher for category pages; callers supply the id and the display name as the
     * "TypeId" and "TypeName" extras.
     */
    private void startShopTypeActivity(String typeId,String typeName){
        Intent intent = new Intent(mContext, ShopTypeActivity.class);
        intent.putExtra("TypeId",typeId);
        intent.putExtra("TypeName",typeName);
        mContext.startActivity(intent);
    }

    /**
     * Central launcher for goods lists; the same "Title" extra carries a display title from some
     * callers and a class_id from modelView4.
     */
    private void startGoodsListActivity(String title,int type){
        Intent intent = new Intent(mContext, GoodsListActivity.class);
        intent.putExtra("Title",title);
        intent.putExtra("Type",type);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the main carousel and 1 the top block; everything from 2 on is a list
        // tile.
        if (position == 0) {
            return BANNER_VIEW;
        }else if (position==1){
            return TITLE_VIEW;
        }
        return NORMAL_VIEW1;
    }

    /**
     * Holds one list tile. It shows news, a live room, a shop or a goods item depending on the
     * entry's type, reusing the same views for each.
     */
    class Vh extends RecyclerView.ViewHolder {

        SquareImageView img_goods;
        RelativeLayout rl_root;
        TextView tv_goods_name;
        TextView tv_price;
        TextView tv_integer;
        ImageView img_label;
        NewLineLayout nll_label;
        public Vh(View itemView) {
            super(itemView);
            img_goods = itemView.findViewById(R.id.img_goods);
            rl_root = itemView.findViewById(R.id.rl_root);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_integer = itemView.findViewById(R.id.tv_integer);
            img_label = itemView.findViewById(R.id.img_label);
            nll_label = itemView.findViewById(R.id.nll_label);
        }

        /**
         * The position argument is the adapter position, not the mList index; it becomes the tag
         * read by mOnClickListener.
         */
        void setData(ShoppingMallIndexBean indexBean, int position) {
            rl_root.setTag(position);
            rl_root.setOnClickListener(mOnClickListener);
            ViewUtil.setFocusedEffect(rl_root,DpUtil.dp2px(6));
            // Optional views are hidden on every bind because recycled holders keep state from the
            // entry they showed before.
            img_label.setVisibility(View.GONE);
            nll_label.setVisibility(View.GONE);
            tv_integer.setVisibility(View.GONE);
            // Types 2, 3 and 4 get dedicated layouts; every other value, including 0 and 1, is
            // treated as goods.
            switch (indexBean.type){
                case 2://资讯
                    ImgLoader.displayWithError(mContext, indexBean.thumb, img_goods,R.mipmap.ic_default);
                    tv_goods_name.setText(indexBean.title);
                    tv_price.setVisibility(View.GONE);
                    break;
                // Live rooms show a status badge for scene_state 0, 1 or 2; another value leaves
                // the badge visible with whatever image it last had.
                case 3://直播
                    ImgLoader.displayWithError(mContext, indexBean.scene_room_img, img_goods,R.mipmap.ic_default);
                    tv_goods_name.setText(indexBean.scene_room_name);
                    tv_price.setVisibility(View.GONE);
                    img_label.setVisibility(View.VISIBLE);
                    if (indexBean.scene_state==1){//直播中
                        img_label.setImageResource(R.mipmap.ic_index_live_label_1);
                    }else if (indexBean.scene_state==0){//未开始
                        img_label.setImageResource(R.mipmap.ic_index_live_label_0);
                    }else if (indexBean.scene_state==2){//已结束
                        img_label.setImageResource(R.mipmap.ic_index_live_label_2);
                    }
                    break;
                case 4://商家
                    ImgLoader.displayWithError(mContext, indexBean.shop_picture, img_goods,R.mipmap.ic_default);
                    tv_goods_name.setText(indexBean.shop_name);
                    tv_price.setVisibility(View.GONE);
                    // Shop tags use the filled label style (type 0) and appear only when the label
                    // string is non-empty.
                    if (!TextUtils.isEmpty(indexBean.label)){
                        String[] split = indexBean.label.split(",");
                        initLabel(nll_label,split,0);
                        nll_label.setVisibility(View.VISIBLE);
                    }
                    break;
                default://商品
                    ImgLoader.displayWithError(mContext, indexBean.pic_url, img_goods,R.mipmap.ic_default);
                    tv_goods_name.setText(indexBean.product_name);
                    // A null or empty points value falls through to the cash-only branch. A
                    // non-empty value must parse as a number, as must the price.
                    if (!TextUtils.isEmpty(indexBean.integral)&&Double.parseDouble(indexBean.integral)>0&&Double.parseDouble(indexBean.price)>0){
                        tv_price.setVisibility(View.VISIBLE);
                        tv_integer.setVisibility(View.VISIBLE);
                        String str = indexBean.integral;
                        if (str.contains(".00")){
                            str=str.substring(0,str.length()-3);
                        }
                        str+="白积分 + ";
                        tv_integer.setText(moneyText3(str));
                        tv_price.setText(moneyText("¥"+indexBean.price,1));
                    }else if (!TextUtils.isEmpty(indexBean.integral)&&Double.parseDouble(indexBean.integral)>0){
                        tv_price.setVisibility(View.GONE);
                        tv_integer.setVisibility(View.VISIBLE);
                        String str = indexBean.integral;
                        if (str.contains(".00")){
                            str=str.substring(0,str.length()-3);
                        }
                        str+="白积分";
                        tv_integer.setText(moneyText3(str));
                    }else {
                        tv_price.setVisibility(View.VISIBLE);
                        tv_integer.setVisibility(View.GONE);
                        tv_price.setText(moneyText("¥"+indexBean.price,1));
                    }
                    // Goods tags use the outlined style (type 1); split(",") on "a,b" yields two
                    // labels.
                    if (!TextUtils.isEmpty(indexBean.label)){
                        String[] split = indexBean.label.split(",");
                        initLabel(nll_label,split,1);
                        nll_label.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }
    /**
     * Holds the top block at position 1: category grid, activity carousel, four image shortcuts,
     * two diamond entries, activity cards and template sections, all rebuilt from topBean on each
     * bind.
     */
    class TopVh extends RecyclerView.ViewHolder {
        LinearLayout ll_shop_act;
        Banner act_banner;
        GifImageView gif_recommend,gif_wine,gif_overseas,gif_integral;
        LinearLayout ll_shopModel;
        RelativeLayout rl_zs,rl_hlg;
        MyGridView gv_type;
        public TopVh(View itemView) {
            super(itemView);
            gv_type = itemView.findViewById(R.id.gv_type);
            ll_shop_act = itemView.findViewById(R.id.ll_shop_act);
            act_banner = itemView.findViewById(R.id.act_banner);
            gif_recommend = itemView.findViewById(R.id.gif_recommend);
            gif_wine = itemView.findViewById(R.id.gif_wine);
            gif_overseas = itemView.findViewById(R.id.gif_overseas);
            gif_integral = itemView.findViewById(R.id.gif_integral);
            ll_shopModel = itemView.findViewById(R.id.ll_shopModel);
            rl_zs=itemView.findViewById(R.id.rl_zs);
            rl_hlg=itemView.findViewById(R.id.rl_hlg);
        }

        /**
         * A null topBean leaves the block exactly as it was, since nothing here runs without it.
         */
        void setData() {
            if (topBean != null) {
                if (topBean.product_category != null) {
                    // The grid is only wired when product_category exists, and the click reads the
                    // tapped category back from topBean by position.
                    gv_type.setAdapter(new ShoppingIndexTypeGridAdapter(mContext, topBean, 0));
                    gv_type.setOnItemClickListener((parent, view, position, id) -> {
                        ShopIndexLabelBean label = topBean.product_category.get(position);
                        // The callback gets the grid position as its type together with the
                        // category id and name, and is called with no null check, so a type
                        // listener must be set before the grid is tapped.
                        mOnTypeItemClickListener.onItemClick(position, label.category_id, label.category_name);
                    });
                }
                initActBannerData(act_banner);
                // three_list is read directly whenever topBean is non-null; unlike most other
                // fields here it is not null-checked.
                ImgLoader.displayWithError(mContext, topBean.three_list.tuijian, gif_recommend,R.mipmap.ic_default);
                ImgLoader.displayWithError(mContext, topBean.three_list.haiwaigou, gif_overseas,R.mipmap.ic_default);
                ImgLoader.displayWithError(mContext, topBean.three_list.jifen, gif_integral,R.mipmap.ic_default);
                ImgLoader.displayWithError(mContext, topBean.three_list.wine_url,gif_wine,R.mipmap.ic_default);
                gif_overseas.setOnClickListener(v->startGoodsListActivity("海外进口",0));
                gif_recommend.setOnClickListener(v->startGoodsListActivity("今日推荐",2));
                gif_integral.setOnClickListener(v->{
                    Intent intent = new Intent(mContext, BusinessCenterActivity.class);
                    intent.putExtra("VipType", 1);
                    mContext.startActivity(intent);
                });
                gif_wine.setOnClickListener(v->{
                    // The wine shortcut sends logged-out users to login and returns, so
                    // WineRegionActivity only opens for a logged-in user.
                    if (!CommonAppConfig.getInstance().isLogin()) {
                        LoginActivity.forward(mContext);
                        return;
                    }
                    mContext.startActivity(new Intent(mContext, WineRegionActivity.class));
                });
                rl_zs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both diamond entries open the same activity and differ only in the
                        // "Type" extra, 1 or 2.
                        Intent intent = new Intent(mContext, DiamondsActivity.class);
                        intent.putExtra("Type",1);
                        mContext.startActivity(intent);
                    }
                });
                rl_hlg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DiamondsActivity.class);
                        intent.putExtra("Type",2);
                        mContext.startActivity(intent);
                    }
                });
                // The container is hidden and emptied first, then shown again only if one of the
                // three cards below gets added, so a rebind never doubles the cards.
                ll_shop_act.setVisibility(View.GONE);
                ll_shop_act.removeAllViews();
                // Cards are added in a fixed order, timed activity then points then flash sale,
                // each only when its bean and its name are non-null.
                if (topBean.product_activity_deadline!=null&&topBean.product_activity_deadline.name!=null){
                    ll_shop_act.setVisibility(View.VISIBLE);
                    ll_shop_act.addView(ShopAcView(ll_shop_act,topBean.product_activity_deadline,1));
                }
                if (topBean.product_integral_list!=null&&topBean.product_integral_list.name!=null){//白积分
                    ll_shop_act.setVisibility(View.VISIBLE);
                    ll_shop_act.addView(ShopAcView(ll_shop_act,topBean.product_integral_list,2));
                }

                if (topBean.product_activity_list!=null&&topBean.product_activity_list.name!=null){//秒杀
                    ll_shop_act.setVisibility(View.VISIBLE);
                    ll_shop_act.addView(goodsSeckill(ll_shop_act,topBean.product_activity_list));
                }
                // Template sections are rebuilt from scratch on every bind, the same way as the
                // activity cards.
                ll_shopModel.removeAllViews();
                ll_shopModel.setVisibility(View.GONE);
                // Each model's type picks its template (0 to 3); models of any other type add
                // nothing.
                if (topBean.topModelBean!=null&&topBean.topModelBean.size()>0){
                    ll_shopModel.setVisibility(View.VISIBLE);
                    for (ShopTopModelBean modelBeen:topBean.topModelBean){
                        if (modelBeen.type==0){
                            ll_shopModel.addView(modelView1(modelBeen));
                        }else if (modelBeen.type==1){
                            ll_shopModel.addView(modelView2(modelBeen));
                        }else if(modelBeen.type==2){
                            // Types 2 and 3 both check that list is non-empty before reading
                            // list.get(0).
                            if (modelBeen.list.size()>0&&modelBeen.list.get(0).content.size()>0){
                                ll_shopModel.addView(modelView3(modelBeen));
                            }
                        }else if(modelBeen.type==3){
                            if (modelBeen.list.size()>0&&modelBeen.list.get(0).content.size()>0) {
                                ll_shopModel.addView(modelView4(modelBeen));
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Holds the main carousel at position 0, with a text indicator showing the current page over
     * the total.
     */
    class BannerVh extends RecyclerView.ViewHolder {
        Banner mall_banner;
        TextView tv_indicator;
        public BannerVh(View itemView) {
            super(itemView);
            mall_banner = itemView.findViewById(R.id.mall_banner);
            tv_indicator = itemView.findViewById(R.id.tv_indicator);
        }

        void setData() {
            // With no banner entries the method returns without touching the views, so they keep
            // their layout or earlier state.
            if (topBean!=null&&topBean.bannser_list!=null&&topBean.bannser_list.size()>0){
                // A new list is built on each bind, so the indicator always counts the current
                // topBean's banners.
                bannerImgList=new ArrayList<>();
                for (ShopIndexBannerBean bean:topBean.bannser_list){
                    bannerImgList.add(bean.banner_url);
                }
                mall_banner.setVisibility(View.VISIBLE);
                // Starts at "1/N" before any page change; for 4 banners that reads "1/4".
                tv_indicator.setText("1/"+bannerImgList.size());
                mall_banner.setHolderCreator(new ImageRadius5HolderCreator())
                        .setAutoPlay(true)
                        .setPageMargin(0,DpUtil.dp2px(7))
                        .setAutoTurningTime(4000)
                        .setPageTransformer(true, new ZoomOutSlideTransformer())
                        .setOnPageClickListener((view, position) -> {
                            // Click data comes from topBean.bannser_list by the page position, in
                            // step with the images taken from the same list.
                            String jump_url = topBean.bannser_list.get(position).jump_url;
                            if (TextUtils.isEmpty(jump_url)){
                                return;
                            }
                            // Same routing as the activity carousel: the detail marker leads to
                            // the native goods page with the id after the last '=', any other
                            // non-empty link opens in the web view.
                            if (jump_url.contains("m=PreferredShop&a=detail")){
                                String substring = jump_url.substring(jump_url.lastIndexOf("=") + 1, jump_url.length());
                                Intent intent=new Intent();
                                intent.setAction("com.taishihui.tsh.live.goods.details");
                                intent.putExtra("productId",substring);
                                mContext.startActivity(intent);
                            }else {
                                WebViewActivity.forward2(mContext,jump_url);
                            }
                        })
                        .setOuterPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Converts the 0-based page to 1-based: position 2 of 4 banners
                                // shows "3/4".
                                tv_indicator.setText((position+1)+"/"+bannerImgList.size());
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        })
                        .setPages(bannerImgList,mall_banner.getCurrentPager());
            }
        }
    }

}
