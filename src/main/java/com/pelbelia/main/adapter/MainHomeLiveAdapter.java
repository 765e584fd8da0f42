/*
 * Feeds a staggered grid of live-room cards beneath a single full-width header that holds a banner
 * carousel, a row of category tabs and a horizontal strip of upcoming-show previews. Adapter
 * position 0 is always the header, and every later position p shows mList entry p-1, so data
 * indices are shifted by one throughout. The header reads the three List<Map> fields again on each
 * bind. setBannerAndYugao swaps two of these lists and refreshes, while tab clicks rewrite the
 * shared isSelect flags in mLiveType. Card clicks go to the inherited item listener, and tab and
 * preview clicks go to OnTypeItemClickListener with a type code.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.to.aboomy.banner.Banner;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.views.DashPointView;
import com.pelbelia.common.views.ImageHolderCreator;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.HomeLiveBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainHomeLiveAdapter extends RefreshAdapter<HomeLiveBean> {



    /**
     * Category tabs as maps; each must hold isSelect, category_name and category_id, which are
     * read with toString(), so a missing key throws. Tab clicks write isSelect back into these
     * same map objects.
     */
    private List<Map> mLiveType;
    /**
     * Upcoming-show previews; each map needs scene_room_img, room_autograph, scene_begin_time,
     * scene_room_name and scene_id. A null list hides the preview title and strip.
     */
    private List<Map> mLiveYugao;
    /**
     * Banner entries that supply brand_logo image URLs and brand_web links; a null or empty list
     * leaves the banner view untouched.
     */
    private List<Map> mBannerList;

    /**
     * Receives tab clicks as type 2 with a category_id, and preview clicks as type 1 with a
     * scene_id. It is called without a null check, so it must be set before the header can be
     * clicked.
     */
    private OnTypeItemClickListener mOnTypeItemClickListener;
    private View.OnClickListener mOnClickListener;
    private static final int NORMAL_VIEW = 0;
    private static final int TITLE_VIEW = 1;

    public MainHomeLiveAdapter(Context context,List<Map> liveType,List<Map> liveYugao,List<Map> list) {
        super(context);
        mLiveType= liveType;
        mLiveYugao = liveYugao;
        mBannerList = list;
        // One listener shared by every card. It reads the data index that Vh.setData stores as the
        // view tag, so it indexes mList directly without the header offset.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                int position = (int) tag;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mList.get(position), position);
                }
            }
        };

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NORMAL_VIEW) {
            return new Vh(mInflater.inflate(R.layout.item_main_live, parent, false));
        } else if(viewType == TITLE_VIEW){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_live_top, parent, false);
            return new TitleVh(view,viewType);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Card positions are shifted by the header: adapter position 3 binds mList.get(2) and tags
        // the view with 2.
        if (getItemViewType(position) == 0) {
            ((Vh) vh).setData(mList.get(position-1), position-1);
        } else if(getItemViewType(position) == 1) {
            // Makes the header span every column; the cast requires the RecyclerView to use a
            // StaggeredGridLayoutManager.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            ((TitleVh) vh).setData();
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is for the header, so the header still shows when mList is empty.
        return mList.size() + 1;
    }



    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TITLE_VIEW;
        }
        return NORMAL_VIEW;
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView img_cover;
        ImageView img_goods;
        RoundedImageView img_head;
        TextView tv_status;
        TextView tv_lookNum;
        TextView tv_userName;
        TextView tv_title;
        TextView tv_goodsName;
        TextView tv_goodsMoney;
        RelativeLayout rl_goods;

        public Vh(View itemView) {
            super(itemView);
            img_cover = itemView.findViewById(R.id.img_cover);
            img_goods = itemView.findViewById(R.id.img_goods);
            img_head = itemView.findViewById(R.id.img_head);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_lookNum = itemView.findViewById(R.id.tv_lookNum);
            tv_userName = itemView.findViewById(R.id.tv_userName);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_goodsName = itemView.findViewById(R.id.tv_goodsName);
            tv_goodsMoney = itemView.findViewById(R.id.tv_goodsMoney);
            rl_goods = itemView.findViewById(R.id.rl_goods);
            itemView.setOnClickListener(mOnClickListener);


        }

        void setData(HomeLiveBean bean, int position) {

            // Stores the data index, not the adapter position, for the shared click listener.
            itemView.setTag(position);

            ImgLoader.display(mContext, bean.scene_room_img, img_cover);
            ImgLoader.display(mContext, bean.avatar, img_head);
            // Status text and color follow type: 0 is not started, 1 is live and 2 is replay.
            if (bean.type == 0) {
                tv_status.setTextColor(mContext.getResources().getColor(R.color.color_fe));
                tv_status.setText("未开始");
            }else if (bean.type == 1) {
                tv_status.setTextColor(mContext.getResources().getColor(R.color.color_f7));
                tv_status.setText("直播中");
            }else if (bean.type == 2) {
                tv_status.setTextColor(mContext.getResources().getColor(R.color.color_99));
                tv_status.setText("回放");
            }
            tv_lookNum.setText(bean.scene_number_count+"人观看");
            tv_userName.setText(bean.room_autograph);
            tv_title.setText(bean.scene_room_name);

            // The goods strip appears only when commodity info exists and its product_id is not
            // "-1". In every other case it is hidden, so a recycled view does not keep another
            // room's goods.
            if (bean.scene_commodity_info != null) {
                if (!bean.scene_commodity_info.product_id.equals("-1")) {//有货物信息
                    rl_goods.setVisibility(View.VISIBLE);
                    tv_goodsName.setText(bean.scene_commodity_info.product_name);
                    tv_goodsMoney.setText("¥ "+bean.scene_commodity_info.purchase_price);
                    ImgLoader.display(mContext, bean.scene_commodity_info.img, img_goods);
                }else {
                    rl_goods.setVisibility(View.GONE);
                }
            }else {
                rl_goods.setVisibility(View.GONE);
            }


        }


    }

    class TitleVh extends RecyclerView.ViewHolder {

        Banner img_banner;
        LinearLayout ll_type;
        LinearLayout ll_yugao;
        TextView tv_yugao;
        HorizontalScrollView hsv;

        public TitleVh(View itemView, int viewType) {
            super(itemView);
            img_banner = itemView.findViewById(R.id.img_banner);
            ll_type = itemView.findViewById(R.id.ll_type);
            ll_yugao = itemView.findViewById(R.id.ll_yugao);
            tv_yugao = itemView.findViewById(R.id.tv_yugao);
            hsv = itemView.findViewById(R.id.hsv);

        }

        /**
         * Rebuilds the whole header from the current field values on every bind.
         */
        void setData() {
            initBannerData(img_banner);

            if (mLiveType != null) {
                // Old children are cleared first, so a rebind does not append a second set of
                // tabs. The counter a lets typeView tell the first and last tab apart.
                if (ll_type.getChildCount() > 0) {
                    ll_type.removeAllViews();
                }
                int a = 0;
                for (Map map : mLiveType) {
                    ll_type.addView(typeView(map,a,ll_type));
                    a++;
                }
            }

            // The preview title and scroll strip are shown only for a non-empty list; the views
            // are still rebuilt afterwards.
            if(mLiveYugao != null){
                if (mLiveYugao.size() > 0) {
                    tv_yugao.setVisibility(View.VISIBLE);
                    hsv.setVisibility(View.VISIBLE);
                } else {
                    tv_yugao.setVisibility(View.GONE);
                    hsv.setVisibility(View.GONE);
                }
                if (ll_yugao.getChildCount() > 0) {
                    ll_yugao.removeAllViews();
                }
                int a = 0;
                for (Map map : mLiveYugao) {
                    ll_yugao.addView(yuGaoView(map,a));
                    a++;
                }
            } else {
                tv_yugao.setVisibility(View.GONE);
                hsv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds one category tab. Its final color and selected state come from the map's isSelect
     * value, where "0" means unselected and any other value means selected.
     */
    private View typeView(Map map, int position, LinearLayout linearLayout) {
        final TextView textView = new TextView(mContext);
        textView.setTextColor(mContext.getResources().getColor(R.color.black));
        textView.setTextSize(16);
        textView.setBackgroundResource(R.drawable.select_cursor_bottom);
        if (position == 0) {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_ff5));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Every tab gets a 15dp left margin, and the last one also gets a 15dp right margin so the
        // row ends with padding.
        if(position == mLiveType.size() - 1){
            params.setMargins(DpUtil.dp2px(15),0,DpUtil.dp2px(15),0);
            textView.setLayoutParams(params);
        }else {
            params.setMargins(DpUtil.dp2px(15),0,0,0);
            textView. setLayoutParams(params);
        }

        textView.setGravity(Gravity.CENTER);
        if (map.get("isSelect").toString().equals("0")) {
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            textView.setSelected(false);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_ff5));
            textView.setSelected(true);
        }
        textView.setText(map.get("category_name").toString());
        textView.setOnClickListener(v -> {
            // canClick() is inherited from RefreshAdapter; when it returns false, the click is
            // dropped.
            if (!canClick()) {
                return;
            }
            //list数据改变
            for (int a = 0; a < mLiveType.size(); a++) {
                // Clears every isSelect, then sets "1" on each map whose category_id equals the
                // clicked one, so the selection survives the next header rebind.
                mLiveType.get(a).put("isSelect","0");
                if (map.get("category_id").toString().equals(mLiveType.get(a).get("category_id").toString())) {
                    mLiveType.get(a).put("isSelect","1");
                }
            }

            //view颜色改变
            for (int a = 0; a < linearLayout.getChildCount(); a++) {
                ((TextView) linearLayout.getChildAt(a)).setTextColor(mContext.getResources().getColor(R.color.black));
            }
            // After every child of the row is reset to black, only the clicked tab is highlighted.
            // The cast in that loop relies on the row holding only the TextViews built here.
            textView.setTextColor(mContext.getResources().getColor(R.color.color_ff5));
            mOnTypeItemClickListener.onItemClick(2,map.get("category_id").toString(),textView);
        });
        return textView;
    }

    /**
     * Builds one preview card, inflated without a parent, so its layout params are set here: 80dp
     * wide and wrap-content high, with a 15dp left margin and 1dp top and bottom. The last card
     * also gets a 15dp right margin.
     */
    private View yuGaoView(Map map,int position ) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_yugao,null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = DpUtil.dp2px(80);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if(position == mLiveYugao.size() - 1){
            params.setMargins(DpUtil.dp2px(15),DpUtil.dp2px(1),DpUtil.dp2px(15),DpUtil.dp2px(1));
            view. setLayoutParams(params);
        }else {
            params.setMargins(DpUtil.dp2px(15),DpUtil.dp2px(1),0,DpUtil.dp2px(1));
            view. setLayoutParams(params);
        }

        ImageView imgCover = view.findViewById(R.id.img_cover);
        RelativeLayout rlRoot = view.findViewById(R.id.rl_root);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvTime = view.findViewById(R.id.tv_time);

        // An empty image URL shows the bundled default image instead of starting a load.
        if (map.get("scene_room_img").toString().equals("")) {
            imgCover.setImageResource(R.mipmap.ic_default);
        }else {
            ImgLoader.display(mContext, map.get("scene_room_img").toString(), imgCover);
        }
        tvName.setText(map.get("room_autograph").toString());
        tvTime.setText(map.get("scene_begin_time").toString());
        tvContent.setText(map.get("scene_room_name").toString());
        rlRoot.setOnClickListener(v ->{
            mOnTypeItemClickListener.onItemClick(1,map.get("scene_id").toString(),rlRoot);
        });

        return view;
    }

    /**
         * item 点击事件
    */
    public void OnTypeItemClickListener(OnTypeItemClickListener onTypeItemClickListener) {
         mOnTypeItemClickListener = onTypeItemClickListener;
    }

    /*接口回调*/
    public interface OnTypeItemClickListener {
        void onItemClick(int type,String id,View view);
    }

    /**
     * Does nothing when the list is null or empty. Otherwise each brand_logo becomes one page in
     * list order, so a page position matches the mBannerList index used by the click handler.
     */
    private void initBannerData(Banner banner) {
        if(mBannerList != null && mBannerList.size() > 0){
            List list = new ArrayList();
            for (Map map:mBannerList) {
                list.add(map.get("brand_logo").toString());
            }
            banner.setVisibility(View.VISIBLE);
            banner.setIndicator(new DashPointView(mContext))
                    .setHolderCreator(new ImageHolderCreator())
                    .setAutoPlay(true)
                    .setRoundCorners(DpUtil.dp2px(5))
                    .setAutoTurningTime(4000)
                    .setOnPageClickListener((view, position) -> {
                        // Opens brand_web in the web view only when it is longer than one
                        // character, so empty or single-character values do nothing.
                        if (mBannerList.get(position).get("brand_web").toString().length() > 1) {
                            String url = mBannerList.get(position).get("brand_web").toString();
                            WebViewActivity.forward(mContext, url);
                        }
                    })
                    .setPages(list);
            // Pages turn automatically every 4000 ms, and turning is started again on each header
            // bind.
            banner.startTurning();
        }


    }

    /**
     * Replaces the banner and preview lists, then refreshes the header and the whole list; the
     * category list is left as it is.
     */
    public void setBannerAndYugao(List<Map> bannerList,List<Map> yugaoList) {
            this.mBannerList = bannerList;
        this.mLiveYugao = yugaoList;
        notifyItemChanged(0);
        this.notifyDataSetChanged();
    }

    /**
     * Only notifies a change at the given adapter position, which counts the header, so data index
     * i is position i+1.
     */
    public void seLiveType(int position) {
        notifyItemChanged(position);
    }

    /**
     * Only notifies. The entry must already be gone from mList so that getItemCount agrees, and
     * the position counts the header.
     */
    public void removeItem(int position) {
        notifyItemRemoved(position);
    }



}
