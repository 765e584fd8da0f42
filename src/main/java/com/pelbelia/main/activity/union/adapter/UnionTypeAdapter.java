/*
 * Lists service tags, each given as a map with management_name and an Integer is_select flag. The
 * selected tag shows its image in black at 18sp, and the other tags hide the image and use
 * color_50 at 14sp. Tapping a row sends that tag's management_id to the UnionTypeOnClick receiver,
 * sets is_select to 1 on that map and 0 on the rest, and then redraws every row.
 */
package com.pelbelia.main.activity.union.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.main.R;

import java.util.List;
import java.util.Map;

public class UnionTypeAdapter extends RecyclerView.Adapter<UnionTypeAdapter.Vh> {

    private Context mContext;
    /**
     * The caller's list is kept by reference, so the is_select changes made here are also seen by
     * the caller.
     */
    private List<Map> mList;
    private UnionTypeOnClick unionTypeOnClick;

    public UnionTypeAdapter(Context context,List<Map> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_union_type, parent, false);
        return new Vh(v);
    }

    @Override
    public void onBindViewHolder(Vh vh, int i) {
        vh.setData(i);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {

        TextView tv_name;
        ImageView img;

        public Vh(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            img = (ImageView) itemView.findViewById(R.id.img);
        }

        void setData(int position) {

            // The listener is reattached on every bind, so the position it captures matches the
            // row's current data. setUnionTypeOnClick must be called before any tap, because the
            // receiver is used without a check.
            itemView.setOnClickListener(v->{
                unionTypeOnClick.onUnionTypeClick(mList.get(position).get("management_id").toString());
                for(int i = 0 ; i<mList.size();i++){
                    if (i!=position) {
                        Map map = mList.get(i);
                        map.put("is_select", 0);
                        mList.set(i, map);
                    }else{
                        Map map = mList.get(i);
                        map.put("is_select", 1);
                        mList.set(i, map);
                    }
                }
                notifyDataSetChanged();
            });

            Map map = mList.get(position);
            tv_name.setText(map.get("management_name").toString());

            // is_select must be stored as an Integer, or this cast fails.
            if(((Integer)map.get("is_select"))==1){
                img.setVisibility(View.VISIBLE);
                tv_name.setTextSize(18);
                tv_name.setTextColor(mContext.getResources().getColor(R.color.black));
            }else{
                img.setVisibility(View.GONE);
                tv_name.setTextSize(14);
                tv_name.setTextColor(mContext.getResources().getColor(R.color.color_50));
            }


        }
    }


    /**
     * Stores the receiver that is told the management_id of each tapped tag.
     */
    public void setUnionTypeOnClick(UnionTypeOnClick unionType){
        this.unionTypeOnClick = unionType;
    }

    public interface UnionTypeOnClick{
        void onUnionTypeClick(String id);
    }



}
