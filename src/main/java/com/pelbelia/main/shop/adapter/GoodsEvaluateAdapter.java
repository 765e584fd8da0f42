/*
 * Shows product reviews in a RecyclerView with one footer row after them. Every position except
 * the last binds a GoodsEvaluateDataBean through Vh.setData. The last position shows "没有更多数据了"
 * when the public isEnd flag is set and "加载中..." otherwise, so the caller sets isEnd and refreshes
 * the footer when paging stops. Each review row shows avatar, name, time, grade, optional text,
 * spec and a row of thumbnails that open a picture browser.
 */
package com.pelbelia.main.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sxh.picturebrowse.picutils.AllUtils;
import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.shop.bean.GoodsEvaluateDataBean;
import com.pelbelia.main.view.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

public class GoodsEvaluateAdapter extends RecyclerView.Adapter<GoodsEvaluateAdapter.Vh> {

    private Context mContext;
    private List<GoodsEvaluateDataBean> mList;
    /**
     * Paging flag read only when the footer is bound; after changing it, a notify call is needed
     * before the footer text updates.
     */
    public boolean isEnd = false;
    private final static int NORMAL_VIEW = 0;
    private final static int FOOT_VIEW = 1;

    public GoodsEvaluateAdapter(Context context, List<GoodsEvaluateDataBean> List) {
        mList = List;
        mContext = context;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == NORMAL_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_evaluate, parent, false);
            return new Vh(view, viewType);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_foot, parent, false);
            return new Vh(view, viewType);
        }
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        if (getItemViewType(position) == NORMAL_VIEW) {
            holder.setData(mList.get(position));
        } else {
            if (isEnd) {
                holder.tv.setText("没有更多数据了");
            } else {
                holder.tv.setText("加载中...");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer, so three reviews give four rows; a null list gives zero
        // rows and no footer.
        return mList == null ? 0 : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position, e.g. position 3 when there are three reviews.
        if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        } else {
            return NORMAL_VIEW;
        }
    }

    /**
     * Holds the views for both row types; the lookups depend on viewType, so the review fields
     * stay null in a footer holder and tv stays null in a review holder.
     */
    class Vh extends RecyclerView.ViewHolder {

        RoundedImageView img_head;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        LinearLayout ll_img;
        MyRatingBar ratingBar;
        TextView tv_type;
        TextView tv;

        public Vh(View itemView, int viewType) {
            super(itemView);
            if (viewType == NORMAL_VIEW) {
                img_head = itemView.findViewById(R.id.img_head);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_content = itemView.findViewById(R.id.tv_content);
                tv_type = itemView.findViewById(R.id.tv_type);
                ll_img = itemView.findViewById(R.id.ll_img);
                ratingBar = itemView.findViewById(R.id.ratingBar);
            } else if (viewType == FOOT_VIEW) {
                tv = itemView.findViewById(R.id.tv);
            }
        }

        void setData(GoodsEvaluateDataBean bean) {
            ImgLoader.display(mContext, bean.avatar, img_head);
            tv_name.setText(bean.user_nicename);
            tv_time.setText(bean.addtime);
            ratingBar.setLevel(bean.discuss_grade);
            // Empty review text hides the text view instead of leaving a blank line.
            if (TextUtils.isEmpty(bean.discuss_content)) {
                tv_content.setVisibility(View.GONE);
            } else {
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(bean.discuss_content);
            }
            // bean.product is passed to concat, so it must not be null.
            tv_type.setText("规格：".concat(bean.product));
            if (bean.pic_url.size() > 0) {
                ll_img.setVisibility(View.VISIBLE);
                // Clears thumbnails left by a previously bound review, since holders are recycled.
                ll_img.removeAllViews();
                int dpToPx = DpUtil.dp2px(50);
                // Fits three thumbnails across the screen after 50dp of padding and gaps; if
                // dp2px(50) is 150 on a 1080-pixel screen, each is (1080 - 150) / 3 = 310 pixels
                // square.
                int width = (SystemUtils.getScreenWidth(mContext) - dpToPx) / 3;
                List<Object> list = new ArrayList<>();
                List<ImageView> views = new ArrayList<>();
                for (int i = 0; i < bean.pic_url.size(); i++) {
                    SquareImageView squareImageView = new SquareImageView(mContext);
                    int finalI = i;
                    // The listener reads list and views when clicked, after the loop has filled
                    // them, so each thumbnail opens the browser at its own index over all
                    // pictures; mContext must be an Activity for the cast.
                    squareImageView.setOnClickListener(v ->
                            AllUtils.startImagePage((Activity) mContext, list, views, finalI));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                    // Only thumbnails before the last get a 10dp right margin, so the last one has
                    // none.
                    if (i < bean.pic_url.size() - 1) {
                        layoutParams.setMargins(0, 0, DpUtil.dp2px(10), 0);
                    }
                    squareImageView.setLayoutParams(layoutParams);
                    squareImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImgLoader.display(mContext,bean.pic_url.get(i).pic_url, squareImageView);
                    ll_img.addView(squareImageView);
                    list.add(bean.pic_url.get(i).pic_url);
                    views.add(squareImageView);
                }
            } else {
                ll_img.setVisibility(View.GONE);
            }
        }
    }
}
