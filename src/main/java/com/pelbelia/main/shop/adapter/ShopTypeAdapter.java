/*
 * Feeds a staggered-grid RecyclerView with shopping-mall entries from the inherited mList,
 * optionally preceded by one full-width header built from a ShopTypeTopBean. When topBean is
 * non-null, adapter position 0 is the header and every later position p maps to mList index p - 1;
 * getItemViewType, getItemCount, onBindViewHolder and the row click listener all apply this same
 * offset, so they must change together. The header holds an auto-playing banner and a category
 * grid whose taps go to mOnTypeItemClickListener. Goods rows are drawn by Vh according to
 * bean.type, with price and white-points text sized by moneyText and moneyText3 and
 * comma-separated labels laid out by initLabel.
 */
package com.pelbelia.main.shop.adapter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.to.aboomy.banner.Banner;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.MyGridView;
import com.pelbelia.common.custom.NewLineLayout;
import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.common.views.DashPointView;
import com.pelbelia.common.views.ImageRadius5HolderCreator;
import com.pelbelia.main.R;
import com.pelbelia.main.shop.bean.ShopIndexBannerBean;
import com.pelbelia.main.shop.bean.ShopIndexLabelBean;
import com.pelbelia.main.shop.bean.ShopTypeTopBean;
import com.pelbelia.main.shop.bean.ShoppingMallIndexBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类列表
 */

public class ShopTypeAdapter extends RefreshAdapter<ShoppingMallIndexBean> {

    /**
     * View-type codes compared in getItemViewType and onCreateViewHolder; onCreateViewHolder
     * builds a goods cell for any code other than TITLE_VIEW.
     */
    private static final int NORMAL_VIEW1 = 0;
    private static final int TITLE_VIEW = 1;
    private static final int NULL_VIEW = 2;

    /**
     * Rebuilt from topBean.banner_new on each header bind and handed to the banner as its page
     * list, in the same order as banner_new.
     */
    private List<String> bannerImgList;
    /**
     * Header data; null means no header row and no position offset, non-null adds one leading row.
     * Replaced through setTopBean.
     */
    private ShopTypeTopBean topBean;
    /**
     * One listener created in the constructor and attached to every goods row; it finds the item
     * from the adapter position stored in the view tag.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Receives category-grid taps from the header; it is set through the method named
     * OnTypeItemClickListener.
     */
    public OnTypeItemClickListener mOnTypeItemClickListener;

    public ShopTypeAdapter(Context context, ShopTypeTopBean bean) {
        super(context);
        this.topBean = bean;

        // The tag is the adapter position written in Vh.setData. With a header the item is read
        // from position - 1, but the callback still gets the unshifted adapter position: with
        // topBean set, tapping tag 2 passes mList.get(1) and position 2.
        mOnClickListener = v -> {
            Object tag = v.getTag();
            // Views that carry no tag are ignored.
            if (tag == null) {
                return;
            }
            int position = (Integer) tag;
            // mOnItemClickListener and mList are inherited from RefreshAdapter; nothing happens
            // when no item listener is set.
            if (mOnItemClickListener != null) {
                if (topBean == null) {
                    mOnItemClickListener.onItemClick(mList.get(position), position);
                } else {
                    mOnItemClickListener.onItemClick(mList.get(position - 1), position);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TITLE_VIEW) {
            // The header inflates view_shop_type_top; every other type inflates the goods cell
            // layout.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shop_type_top, parent, false);
            return new TopVh(v);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_mall_goods, parent, false);
        return new Vh(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        // The header cell is made to span all columns; the cast requires the RecyclerView to use a
        // StaggeredGridLayoutManager.
        if (itemType == TITLE_VIEW) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            ((TopVh) holder).setData();
        } else {
            Vh vh = (Vh) holder;
            // Same offset as the click listener: with a header, adapter position 1 binds
            // mList.get(0).
            if (topBean == null) {
                vh.setData(mList.get(position), position);
            } else {
                vh.setData(mList.get(position - 1), position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Without header data every position is a goods row.
        if (topBean == null) {
            return NORMAL_VIEW1;
        }
        if (position == 0) {
            return TITLE_VIEW;
        }
        return NORMAL_VIEW1;
    }

    @Override
    public int getItemCount() {
        // The header adds one row, so with topBean set and an empty mList the count is 1 and only
        // the header shows.
        if (topBean == null) {
            return mList.size();
        }
        return mList.size() + 1;
    }

    /**
     * Header holder; setData rebuilds the banner and category grid from topBean each time position
     * 0 is bound.
     */
    class TopVh extends RecyclerView.ViewHolder {
        Banner mall_banner;
        MyGridView gv_type;

        public TopVh(View itemView) {
            super(itemView);
            gv_type = itemView.findViewById(R.id.gv_type);
            mall_banner = itemView.findViewById(R.id.mall_banner);
        }

        void setData() {
            if (topBean != null) {
                if (topBean != null) {
                    // The banner is shown only when banner_new has entries, otherwise it is
                    // hidden.
                    if (topBean.banner_new != null && topBean.banner_new.size() > 0) {
                        // A new list on each bind keeps images from a previous bind from piling
                        // up.
                        bannerImgList = new ArrayList<>();
                        for (ShopIndexBannerBean bean : topBean.banner_new) {
                            bannerImgList.add(bean.banner_url);
                        }
                        mall_banner.setVisibility(View.VISIBLE);
                        // 自定义指示器
                        DashPointView dashPointView = new DashPointView(mContext);
                        dashPointView.setPointColor(mContext.getResources().getColor(R.color.white));
                        // Indicator, image holder creator, autoplay every 4000 ms and the page
                        // click handler are set again on every bind, before the pages are
                        // supplied.
                        mall_banner.setIndicator(dashPointView).setHolderCreator(new ImageRadius5HolderCreator())
                                .setAutoPlay(true).setAutoTurningTime(4000).setOnPageClickListener((view, position) -> {
                            // The page position indexes banner_new directly; an empty jump_url
                            // makes the tap do nothing.
                            String url = topBean.banner_new.get(position).jump_url;
                            if (TextUtils.isEmpty(url)) {
                                return;
                            }
                            // Links containing this marker open goods details through an implicit
                            // intent action, passing the text after the last "=" as productId; for
                            // a link ending "&id=123" the extra is "123". Any other link opens in
                            // WebViewActivity.forward2.
                            if (url.contains("m=PreferredShop&a=detail")) {
                                String goodsId = url.substring(url.lastIndexOf("=") + 1, url.length());
                                Intent intent = new Intent();
                                intent.setAction("com.taishihui.tsh.live.goods.details");
                                intent.putExtra("productId", goodsId);
                                mContext.startActivity(intent);
                            } else {
                                WebViewActivity.forward2(mContext, url);
                            }
                        });
                        // Supplies the image list together with the banner's current page index.
                        mall_banner.setPages(bannerImgList, mall_banner.getCurrentPager());
                    } else {
                        mall_banner.setVisibility(View.GONE);
                    }
                    // category is read without a null check, so it must be non-null; the grid
                    // shows only when it has entries.
                    if (topBean.category.size() > 0) {
                        gv_type.setVisibility(View.VISIBLE);
                        // A new ShopTypeGridAdapter is built over the same category list on every
                        // bind.
                        gv_type.setAdapter(new ShopTypeGridAdapter(mContext, topBean.category));
                        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                ShopIndexLabelBean labelBean = topBean.category.get(position);
                                // Passes the grid position and that entry's category_id; the
                                // listener is called without a null check, so it must be set
                                // before the header can be tapped.
                                mOnTypeItemClickListener.onItemClick(position, labelBean.category_id);
                            }
                        });
                    } else {
                        gv_type.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Goods row holder; which bean fields it shows depends on bean.type.
     */
    class Vh extends RecyclerView.ViewHolder {
        SquareImageView img_goods;
        ImageView img_label;
        TextView tv_goods_name, tv_price, tv_integer;
        NewLineLayout nll_label;

        public Vh(View itemView) {
            super(itemView);
            img_goods = itemView.findViewById(R.id.img_goods);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_integer = itemView.findViewById(R.id.tv_integer);
            img_label = itemView.findViewById(R.id.img_label);
            nll_label = itemView.findViewById(R.id.nll_label);
        }

        void setData(ShoppingMallIndexBean bean, int position) {
            // The tag is what mOnClickListener reads back as the adapter position.
            itemView.setTag(position);
            itemView.setOnClickListener(mOnClickListener);
            // Holders are recycled, so the optional views are hidden first and each branch shows
            // only what it needs.
            img_label.setVisibility(View.GONE);
            nll_label.setVisibility(View.GONE);
            tv_integer.setVisibility(View.GONE);
            // Type 4 uses the shop_ fields, 3 the scene_room_ fields plus a state label, 2 thumb
            // and title, and any other value the product fields with price and points.
            switch (bean.type) {
                case 4:
                    ImgLoader.display(mContext, bean.shop_picture, img_goods);
                    tv_goods_name.setText(bean.shop_name);
                    // Branches 4, 3 and 2 hide the price; the default branch sets its visibility
                    // explicitly in each case.
                    tv_price.setVisibility(View.GONE);
                    break;
                case 3:
                    ImgLoader.display(mContext, bean.scene_room_img, img_goods);
                    tv_goods_name.setText(bean.scene_room_name);
                    tv_price.setVisibility(View.GONE);
                    img_label.setVisibility(View.VISIBLE);
                    // scene_state values 1, 0 and 2 each select their own label image.
                    if (bean.scene_state == 1) {
                        img_label.setImageResource(R.mipmap.ic_index_live_label_1);
                    } else if (bean.scene_state == 0) {
                        img_label.setImageResource(R.mipmap.ic_index_live_label_0);
                    } else if (bean.scene_state == 2) {
                        img_label.setImageResource(R.mipmap.ic_index_live_label_2);
                    }
                    break;
                case 2:
                    ImgLoader.display(mContext, bean.thumb, img_goods);
                    tv_goods_name.setText(bean.title);
                    tv_price.setVisibility(View.GONE);
                    break;
                default:
                    ImgLoader.display(mContext, bean.pic_url, img_goods);
                    tv_goods_name.setText(bean.product_name);
                    // integral and price are numeric strings parsed on every bind, and parseDouble
                    // throws on null or non-numeric text. Both positive shows points plus price,
                    // points only shows points, anything else (both zero included) shows the price
                    // alone.
                    if ((Double.parseDouble(bean.integral) > 0) && (Double.parseDouble(bean.price) > 0)) {
                        tv_price.setVisibility(View.VISIBLE);
                        tv_integer.setVisibility(View.VISIBLE);
                        String contentStrTest = "";
                        String content = bean.integral;
                        // Example: integral "100.00" becomes "100", then "100白积分 + ", and
                        // moneyText3 enlarges "100".
                        if (content.contains(".00")) {//两位小数，则去掉.00
                            contentStrTest = content.substring(0, content.length() - 3);
                        } else {
                            contentStrTest = content;
                        }
                        contentStrTest += "白积分 + ";
                        tv_integer.setText(moneyText3(contentStrTest));
                        // Type 1 takes moneyText's default branch: "¥12.50" sizes "12" (index 1 up
                        // to the dot) at 16dp, and "¥12.00" is trimmed to "¥12" with "12" at 16dp.
                        tv_price.setText(moneyText("¥" + bean.price, 1));
                    } else if (Double.parseDouble(bean.integral) > 0) {
                        tv_price.setVisibility(View.GONE);
                        tv_integer.setVisibility(View.VISIBLE);
                        String contentStrTest = "";
                        String content = bean.integral;
                        // Same trimming as above; "50.00" gives "50白积分".
                        if (content.contains(".00")) {//两位小数，则去掉.00
                            contentStrTest = content.substring(0, content.length() - 3);
                        } else {
                            contentStrTest = content;
                        }
                        contentStrTest += "白积分";
                        tv_integer.setText(moneyText3(contentStrTest));
                    } else {
                        // Used when integral is not positive, whatever the price.
                        tv_price.setVisibility(View.VISIBLE);
                        tv_integer.setVisibility(View.GONE);
                        tv_price.setText(moneyText("¥" + bean.price, 1));
                    }
                    // Labels are comma separated: "a,b" lays out two tags. The tag row stays
                    // hidden when label is empty.
                    if (!TextUtils.isEmpty(bean.label)) {
                        String[] split = bean.label.split(",");
                        initLabel(nll_label, split);
                        nll_label.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Holder that only wraps its view, with nothing to bind.
     */
    class NullVh extends RecyclerView.ViewHolder {
        public NullVh(View itemView) {
            super(itemView);
        }
    }

    /**
     * Trims a trailing ".00" and enlarges part of the text by type. Text containing "白积分" has
     * every ".00" removed; otherwise, if ".00" occurs, the last three characters are dropped,
     * which assumes ".00" ends the string.
     */
    private CharSequence moneyText(String str, int type) {//字体转换
        SpannableStringBuilder spanStr;
        if (str.contains(("白积分"))) {
            str = str.replace(".00", "");
            spanStr = new SpannableStringBuilder(str);
        } else if (str.contains((".00"))) {
            str = str.substring(0, str.length() - 3);
            spanStr = new SpannableStringBuilder(str);
        } else {
            spanStr = new SpannableStringBuilder(str);
        }
        // Type 0 and the default both start at index 1, past a leading symbol, and stop at the
        // first "." when it lies beyond index 1, otherwise at the end; 0 uses 14dp and the default
        // 16dp. Type 3 sizes everything at 22dp, 4 all but the last two characters at 14dp, 5
        // everything at 14dp.
        if (type == 0) {
            int posotion = str.indexOf(".");
            if (posotion > 1) {
                spanStr.setSpan(new AbsoluteSizeSpan(14, true), 1, posotion, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spanStr.setSpan(new AbsoluteSizeSpan(14, true), 1, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else if (type == 3) {
            spanStr.setSpan(new AbsoluteSizeSpan(22, true), 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type == 4) {
            spanStr.setSpan(new AbsoluteSizeSpan(14, true), 0, str.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type == 5) {
            spanStr.setSpan(new AbsoluteSizeSpan(14, true), 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            int posotion = str.indexOf(".");
            if (posotion > 1) {
                spanStr.setSpan(new AbsoluteSizeSpan(16, true), 1, posotion, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spanStr.setSpan(new AbsoluteSizeSpan(16, true), 1, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spanStr;
    }

    /**
     * Enlarges the leading number to 16dp, up to the first ".", else up to the first "积", else the
     * whole text: "12.5白积分" enlarges "12" and "100白积分 + " enlarges "100".
     */
    private CharSequence moneyText3(String str) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder(str);
        if (str.contains(".")) {
            int posotion = str.indexOf(".");
            spanStr.setSpan(new AbsoluteSizeSpan(16, true), 0, posotion, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (str.contains("积")) {
            int posotion = str.indexOf("积");
            spanStr.setSpan(new AbsoluteSizeSpan(16, true), 0, posotion, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spanStr.setSpan(new AbsoluteSizeSpan(16, true), 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanStr;
    }

    /**
     * 初始化商品标签
     */
    private void initLabel(NewLineLayout nll_label, final String[] strings) {
        // Row width is half the screen width minus 30dp; NewLineLayout wraps tags onto new lines
        // within it.
        nll_label.init((ScreenDimenUtil.getInstance().getScreenWdith() - DpUtil.dp2px(30)) / 2);
        nll_label.setGetItemCount(new NewLineLayout.GetItemCount() {
            @Override
            public int getItemCount() {
                return strings.length;
            }
        });
        // Gives each tag a 5dp right margin so neighbours do not touch.
        nll_label.setAdd((view, index, totalRows) -> {
            ViewUtil.setMargins(view, 0, 0, DpUtil.dp2px(5), 0);
        });
        nll_label.setGetView(new NewLineLayout.GetView() {
            @Override
            public View getView(Context context, int index) {
                String content = strings[index];
                TextView textv = new TextView(context);
                textv.setText(content);
                textv.setTextSize(10);
                textv.setGravity(Gravity.CENTER);
                textv.setSingleLine();
                textv.setTag(content);
                textv.setTextColor(ViewUtil.getColor(context, R.color.color_ff5));
                textv.setPadding(DpUtil.dp2px(5), DpUtil.dp2px(2), DpUtil.dp2px(5), DpUtil.dp2px(2));
                ViewUtil.setLayoutParams(textv, 1, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ViewUtil.setStrokeDrawable(textv, (DpUtil.dp2px(1) / 2), DpUtil.dp2px(3), ViewUtil.getColor(context, R.color.color_ff5));
                return textv;
            }
        });
        // Called after the count, margin and view callbacks are set, since the layout builds its
        // tags from them.
        nll_label.refresh();
    }

    /**
     * Sets the category-tap receiver used by the header grid.
     */
    public void OnTypeItemClickListener(OnTypeItemClickListener ltl) {
        mOnTypeItemClickListener = ltl;
    }


    /**
     * Gets the tapped grid position and that category's category_id.
     */
    public interface OnTypeItemClickListener {
        void onItemClick(int position, String id);
    }

    /**
     * Only swaps the field; the caller must notify the adapter, since a null or non-null header
     * changes the count and every row's offset.
     */
    public void setTopBean(ShopTypeTopBean topBean) {
        this.topBean = topBean;
    }
}
