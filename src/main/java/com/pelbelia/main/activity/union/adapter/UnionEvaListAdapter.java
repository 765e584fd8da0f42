/*
 * Shows the same review rows as UnionEvaAdapter, but with no header, so adapter position i shows
 * mList.get(i). One shared click listener reads the list index from the tag on each row's product
 * block and passes that review to mOnItemClickListener. Tapping a photo opens all of that review's
 * photos in an image browser, starting at the tapped one. The buy button in the row layout is
 * hidden on every row.
 */
package com.pelbelia.main.activity.union.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sxh.picturebrowse.picutils.AllUtils;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.UnionEvaBean;
import com.pelbelia.main.view.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

public class UnionEvaListAdapter extends RefreshAdapter<UnionEvaBean> {

    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public UnionEvaListAdapter(Context context) {
        super(context);
        mContext = context;


        // The tag is the mList index set in setData; rows whose product block has no tag are
        // ignored.
        mOnClickListener = v -> {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            int position = (int) tag;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mList.get(position),position);
            }
        };

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_union_eva, parent, false);
        return new Vh(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
        // There is no header here, so the adapter position is used as the list index unchanged.
        UnionEvaBean b = mList.get(i);
        ((Vh) vh).setData(b, i);
    }

    class Vh extends RecyclerView.ViewHolder {

        RoundedImageView img_head;//评论人头像
        RoundedImageView img_act;//周边产品图片
        TextView tv_name;//评论人名称
        TextView tv_time;//评论时间
        TextView tv_content;//评论内容
        TextView tv_per_capita;//人均
        TextView tv_act_name;//产品名称
        TextView tv_price;//周边产品价格
        TextView tv_market_price;//周边产品市场价格
        MyRatingBar ratingBar;//星级
        LinearLayout ll_img;//晒单
        RelativeLayout rl_act;//活动内容

        TextView tv_buy;

        public Vh(View itemView) {
            super(itemView);
            img_head = (RoundedImageView) itemView.findViewById(R.id.img_head);
            img_act = (RoundedImageView) itemView.findViewById(R.id.img_act);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_per_capita = (TextView) itemView.findViewById(R.id.tv_per_capita);
            tv_act_name = (TextView) itemView.findViewById(R.id.tv_act_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_market_price = (TextView) itemView.findViewById(R.id.tv_market_price);
            ratingBar=(MyRatingBar)itemView.findViewById(R.id.ratingBar);
            ll_img=(LinearLayout) itemView.findViewById(R.id.ll_img);
            rl_act= (RelativeLayout) itemView.findViewById(R.id.rl_act);
            tv_buy= (TextView) itemView.findViewById(R.id.tv_buy);
            // The buy button is hidden once, when the holder is created, and nothing in this
            // adapter shows it again.
            tv_buy.setVisibility(View.GONE);
            rl_act.setOnClickListener(mOnClickListener);
        }

        void setData(UnionEvaBean bean, int position) {
            // The tag is refreshed on every bind because recycled holders keep the previous row's
            // tag.
            rl_act.setTag(position);
            //人头像
            ImgLoader.display(mContext,bean.avatar,img_head);
            //评论人
            tv_name.setText(bean.user_nicename);
            //星级
            ratingBar.setLevel(bean.discuss_grade);
            //时间
            tv_time.setText(bean.addtime);

            //文字
            if (TextUtils.isEmpty(bean.discuss_content)){ tv_content.setVisibility(View.GONE);}
            else{//有评论内容
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(bean.discuss_content);
            }

            //人均
            tv_per_capita.setText("¥".concat(bean.avg_cost).concat("/人"));

            //晒单
            if(bean.imgs.size()>0){
                ll_img.setVisibility(View.VISIBLE);
                // Photo views from an earlier review bound to this holder are removed before the
                // new ones are added.
                ll_img.removeAllViews();
                // Each square is a third of (screen width - 50dp); for example, a 720px screen at
                // 2x density gives (720 - 100) / 3 = 206px.
                int width = (SystemUtils.getScreenWidth(mContext)-DpUtil.dp2px(50))/3;
                List imgurl = new ArrayList<>();
                List view = new ArrayList<>();
                for(int i = 0;i<bean.imgs.size();i++){
                    final SquareImageView imageView = new SquareImageView(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
                    // Only the gaps between photos get a 10dp right margin, so the last photo has
                    // none.
                    if(i<bean.imgs.size()-1){
                        params.setMargins(0,0, DpUtil.dp2px(10),0);
                    }
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImgLoader.display(mContext,bean.imgs.get(i).pic_url,imageView);
                    ll_img.addView(imageView);
                    imgurl.add(bean.imgs.get(i).pic_url);
                    view.add(imageView);
                    final int finalI = i;
                    // The photo index is copied into a final variable for the lambda, and the cast
                    // requires the adapter's context to be an Activity.
                    imageView.setOnClickListener(v-> AllUtils.startImagePage(((Activity) mContext), imgurl, view, finalI));
                }
            }else{
                ll_img.setVisibility(View.GONE);
            }

            //周边产品图片
            ImgLoader.display(mContext,bean.pic_url,img_act);
            //周边产品名称
            tv_act_name.setText(bean.product_name);
            //真实售价
            tv_price.setText("¥".concat(bean.price));
            //市场价格
            tv_market_price.setText("¥".concat(bean.market_selling));
            // setFlags overwrites all of the paint's flags and leaves only strike-through and
            // anti-alias set.
            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

}
