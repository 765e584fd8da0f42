/*
 * Lists merchant rows (MainHomeCityBean) under one header row that holds a category grid and three
 * fixed shortcut images. Adapter position 0 is always the header, so every merchant sits one slot
 * after its list index and binding subtracts one. Row taps and buy-button taps share one listener,
 * which reads the list index from the view tag and reports it with a type code to
 * OnListItemClickListener. Header taps go to OnTypeItemClickListener with their own codes, and
 * both listeners must be set through their setter methods before the user can tap.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.MainHomeCityBean;

import java.util.List;
import java.util.Map;

public class UnionMerchantAdapter extends RefreshAdapter<MainHomeCityBean> {

    private static final int NORMAL_VIEW = 0;
    private static final int TITLE_VIEW = 1;
    private OnListItemClickListener mListItemClickListener;
    private OnTypeItemClickListener mOnTypeItemClickListener;
    private View.OnClickListener mOnClickListener;
    /**
     * Category entries for the header grid; when a cell is tapped, its map is read under
     * "management_id" and "management_name".
     */
    private List<Map> mO2OType;

    public UnionMerchantAdapter(Context context, List<Map> O2OType) {
        super(context);
        mO2OType = O2OType;
        // One listener serves every row and every buy button, and it relies on setData having
        // stored the list index, not the adapter position, in the tag.
        mOnClickListener = v -> {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            int position = (int) tag;
            // A tapped TextView, such as the buy button, reports type 1 and any other view reports
            // type 0; tapping buy on adapter position 3 gives mList.get(2), index 2 and type 1.
            if (v instanceof TextView) {
                mListItemClickListener.onItemClick(mList.get(position), position, 1);
            } else {
                mListItemClickListener.onItemClick(mList.get(position), position,0);

            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if(viewType == NORMAL_VIEW){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_home_city, parent, false);

            return new Vh(itemView,viewType);
        }else if(viewType == TITLE_VIEW){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_o2o_union_top, parent, false);

            return new TitleVh(itemView,viewType);
        }
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == NORMAL_VIEW){
            // Shifts past the header, so adapter position 1 binds mList.get(0).
            MainHomeCityBean bean = mList.get(position - 1);
            ((Vh) holder).setData(bean, position - 1);
        }else if(getItemViewType(position) == TITLE_VIEW){
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            ((TitleVh) holder).setData();
        }

    }

    @Override
    public int getItemCount() {
        // The header slot is always counted, so an empty list still shows the header alone.
        return mList.size() + 1;
    }

    /**
     * Must be called before the header is tapped, because the header's click lambdas call this
     * listener without a null check.
     */
    public void OnTypeItemClickListener(OnTypeItemClickListener listItemClickListener) {
        mOnTypeItemClickListener = listItemClickListener;
    }
    public void OnListItemClickListener(OnListItemClickListener listItemClickListener) {
        mListItemClickListener = listItemClickListener;
    }

    class TitleVh extends RecyclerView.ViewHolder {
        GridView gridView;
        ImageView img_zx,img_dt,img_gl;
        TextView tv_content;
        public TitleVh(View itemView,int viewType) {
            super(itemView);
            gridView = itemView.findViewById(R.id.gridView);
            img_zx = itemView.findViewById(R.id.img_zx);
            img_dt = itemView.findViewById(R.id.img_dt);
            img_gl = itemView.findViewById(R.id.img_gl);
            tv_content = itemView.findViewById(R.id.tv_content);
        }

        void setData() {
            // Without category data the header gets no grid adapter and no click handlers.
            if (mO2OType == null) return;
            // A new grid adapter is built every time the header is bound.
            GridViewAdapter gridViewAdapter = new GridViewAdapter(mContext,mO2OType);
            gridView.setAdapter(gridViewAdapter);
            // The three shortcut images report type codes 1, 2 and 3 with a null id and name,
            // while grid cells report 0 with real values.
            img_zx.setOnClickListener(view-> mOnTypeItemClickListener.onItemClick(1,null,null));
            img_dt.setOnClickListener(view-> mOnTypeItemClickListener.onItemClick(2,null,null));
            img_gl.setOnClickListener(view-> mOnTypeItemClickListener.onItemClick(3,null,null));
            gridView.setOnItemClickListener((adapterView, view, position, l) -> {
                Map map = mO2OType.get(position);
                // Both values go through toString, so every category map needs non-null entries
                // under these two keys.
                mOnTypeItemClickListener.onItemClick(0,map.get("management_id").toString(),map.get("management_name").toString());

            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return TITLE_VIEW;
        }
        return NORMAL_VIEW;
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tv_distance, tv_name, tv_type, tv_area, tv_desc, tv_num, tv_buy, tv_address;
        public Vh(View itemView,int viewType) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_area = itemView.findViewById(R.id.tv_area);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_buy = itemView.findViewById(R.id.tv_buy);
            tv_address = itemView.findViewById(R.id.tv_address);
            // Listeners are attached once per holder, and the tags set in setData tell them which
            // row was tapped.
            itemView.setOnClickListener(mOnClickListener);
            tv_buy.setOnClickListener(mOnClickListener);

        }
        void setData(MainHomeCityBean bean, int position) {
            // Stores the list index, already shifted past the header, so the click handler can
            // pass it straight to mList.get.
            itemView.setTag(position);
            tv_buy.setTag(position);
            ImgLoader.displayWithError(mContext, bean.shop_picture, img, R.mipmap.ic_default);
            tv_distance.setText(bean.distance);//距离
            tv_name.setText(bean.shop_name);//名字
            tv_type.setText(bean.management_name);
            tv_area.setText(bean.area);
            tv_address.setText(bean.shop_address);
            // An empty or null remark shows a fixed placeholder in a grey color instead of the
            // highlighted text color.
            if (!TextUtils.isEmpty(bean.remark)){
                tv_desc.setText(bean.remark);
                tv_desc.setTextColor(ViewUtil.getColor(mContext,R.color.color_ff5));
            }else {
                tv_desc.setText("该商家还没有添加简介哦");
                tv_desc.setTextColor(ViewUtil.getColor(mContext,R.color.color_99));
            }


        }
    }


    public interface OnTypeItemClickListener{
        void onItemClick(int type,String id,String name);
    }
    public interface OnListItemClickListener<T>{
        void onItemClick(T bean, int position,int type);//类型  0条目  1购买按钮
    }
}
