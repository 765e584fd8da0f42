/*
 * Shows a RecyclerView of reviews below one header row that holds a grid of service tags. Adapter
 * position 0 is always the header, and any later position p shows review p-1 from mList. The tag
 * list is built once in the constructor from the JSON given by AppTypeConfig.getSerCats(), with a
 * "全部" entry first and selected. Tapping a tag passes its management_id to the
 * OnUnionTypeItemClickListener and moves the is_select flag to that tag. Tapping a review's
 * product block passes the review and its mList index to mOnItemClickListener, and tapping one of
 * its photos opens them in an image browser.
 */
package com.pelbelia.main.activity.union.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sxh.picturebrowse.picutils.AllUtils;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.UnionEvaBean;
import com.pelbelia.main.view.MyRatingBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionEvaAdapter extends RefreshAdapter<UnionEvaBean> {
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private static final int TITLE_VIEW = 1;
    private static final int NORMAL_VIEW = 0;
    private OnUnionTypeItemClickListener clickListener;
    /**
     * Each map has the keys imageurl, management_id, management_name and is_select (1 for the
     * selected tag, 0 otherwise). EvaTypeGridAdapter reads this same list, and tag clicks change
     * it in place.
     */
    private List<Map> mO2OType;//服务标签


    public UnionEvaAdapter(Context context) {
        // The tag list is built here so that it already exists when the header row is first bound.
        super(context);mContext = context;
        //服务标签
        initO2OType();

        // All rows share this one listener. The tag it reads is set in Vh.setData and is already
        // the mList index (the adapter position minus 1), so it indexes mList directly with no
        // header offset.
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
        // getItemViewType returns only these two types, so the trailing null is not reached from
        // this adapter's own positions.
        if (viewType == NORMAL_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_union_eva, parent, false);
            return new Vh(v);
        } else if (viewType == TITLE_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_union_eva_top, parent, false);
            return new TopVh(v);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
        if (getItemViewType(i) == NORMAL_VIEW) {
            // The header takes position 0, so review rows are shifted by one; for example, adapter
            // position 3 binds mList.get(2) and tags the row with index 2.
            UnionEvaBean bean = mList.get(i-1);
            ((Vh)vh).setData(bean, i-1);
        }else if (getItemViewType(i) == TITLE_VIEW) {
            ((TopVh) vh).setData();
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, which keeps it visible even when mList is empty.
        return mList.size() + 1;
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
        LinearLayout ll_label;//标签
        TextView tv_integral;//积分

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
            ll_label= (LinearLayout) itemView.findViewById(R.id.ll_label);
            tv_integral= (TextView) itemView.findViewById(R.id.tv_integral);
            rl_act.setOnClickListener(mOnClickListener);
        }

        void setData(UnionEvaBean bean, int position) {
            // The tag is set again on every bind because recycled holders keep the previous row's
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
                // A recycled holder may still hold the photos of an earlier review, so the old
                // views are cleared before new ones are added.
                ll_img.removeAllViews();
                // Three photos fit across the screen width minus 50dp; for example, a 1080px
                // screen at 3x density gives (1080 - 150) / 3 = 310px per square.
                int width = (SystemUtils.getScreenWidth(mContext)-DpUtil.dp2px(50))/3;
                List imgurl = new ArrayList<>();
                List view = new ArrayList<>();
                for(int i = 0;i<bean.imgs.size();i++){
                    final SquareImageView imageView = new SquareImageView(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
                    // Every photo except the last gets a 10dp right gap.
                    if(i<bean.imgs.size()-1){
                        params.setMargins(0,0, DpUtil.dp2px(10),0);
                    }
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImgLoader.display(mContext,bean.imgs.get(i).pic_url,imageView);
                    ll_img.addView(imageView);
                    imgurl.add(bean.imgs.get(i).pic_url);
                    view.add(imageView);
                    // All photos of a review share the imgurl and view lists, so the browser can
                    // page through all of them and starts at the tapped index.
                    final int finalI = i;
                    // The cast means the context passed to this adapter must be an Activity.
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
            // setFlags replaces all of the paint's flags with strike-through plus anti-alias; it
            // does not add to the current ones.
            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            //积分
            if(Double.valueOf(bean.integral)>0){
                // The label shows only when integral parses to a number above zero, so integral
                // must be a numeric string.
                ll_label.setVisibility(View.VISIBLE);
                tv_integral.setText(bean.integral.concat("元"));
            }else{
                ll_label.setVisibility(View.GONE);
            }

        }
    }


    class TopVh extends RecyclerView.ViewHolder {

        GridView gridView;
        public TopVh(View itemView) {
            super(itemView);
            gridView = (GridView) itemView.findViewById(R.id.gridView);
        }

        void setData() {
            if (mO2OType==null) {return;}
            //列表Item点击时间处理
            //服务标签
            final EvaTypeGridAdapter adapter = new EvaTypeGridAdapter(mContext, mO2OType);
            // A new grid adapter is made on each bind, but it wraps the same shared list, so the
            // current selection survives rebinds.
            gridView.setAdapter(adapter);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // The tag-click listener must be set through OnUnionTypeItemClickListener(...) before
            // a tag is tapped, because it is called here without a check. Tapping "全部" reports an
            // empty id.
            gridView.setOnItemClickListener((parent, view, position, id) -> {
                //标签选中
                Map map = mO2OType.get(position);
                clickListener.onTypeItemClick(map.get("management_id").toString());
                // Exactly one map ends with is_select 1, the tapped one; set() only stores the
                // same map object back.
                for(int i = 0;i<mO2OType.size();i++){
                    if (i!=position) {
                        Map map1=mO2OType.get(i);
                        map1.put("is_select",0);
                        mO2OType.set(i,map1);
                    }else{
                        Map map1=mO2OType.get(i);
                        map1.put("is_select",1);
                        mO2OType.set(i,map1);
                    }
                }
                adapter.notifyDataSetChanged();
            });
        }
    }


    class NullVh extends RecyclerView.ViewHolder {
        public NullVh(View itemView) {
            super(itemView);
        }
    }


    /**设置服务标签数据和默认列表数据*/
    private void initO2OType(){
        // If the JSON fails to parse in the JSONArray constructor, the "全部" entry has not been
        // added yet, so the list stays empty and the header grid shows nothing.
        mO2OType = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(AppTypeConfig.getSerCats());
            //添加全部
            Map map0 = new ArrayMap();
            map0.put("imageurl","");
            map0.put("management_id","");
            map0.put("management_name","全部");
            map0.put("is_select",1);
            mO2OType.add(map0);
            for (int i = 0; i < array.length(); i++) {
                JSONObject m = array.getJSONObject(i);
                Map map = new ArrayMap();
                map.put("imageurl",m.getString("imageurl"));
                map.put("management_id",m.getString("management_id"));
                map.put("management_name",m.getString("management_name"));
                map.put("is_select",0);
                mO2OType.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the receiver for tag taps in the header grid.
     */
    public void OnUnionTypeItemClickListener(OnUnionTypeItemClickListener listener) {
        clickListener = listener;
    }

    public interface OnUnionTypeItemClickListener {
        void onTypeItemClick(String id);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and every other position is a review.
        if(position == 0){
            return TITLE_VIEW;
        }else{
            return NORMAL_VIEW;
        }
    }
}
