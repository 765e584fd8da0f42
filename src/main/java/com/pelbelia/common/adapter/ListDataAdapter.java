/*
 * Shows a list of ListDataBean rows, each with a name and an icon whose look depends on the bean's
 * select state (0, 1 or 2). Each bind stores the row position as the item view's tag. One shared
 * click listener reads that tag and passes the bean and position to the OnItemClickListener set by
 * setOnItemClickListener. The adapter keeps the caller's list by reference; change() edits it in
 * place and redraws one row, and getList() hands the same list back.
 */
package com.pelbelia.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.R;
import com.pelbelia.common.bean.ListDataBean;
import com.pelbelia.common.interfaces.OnItemClickListener;

import java.util.List;

public class ListDataAdapter extends RecyclerView.Adapter<ListDataAdapter.Vh> {
    private LayoutInflater mInflater;
    private List<ListDataBean> mList;
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private OnItemClickListener<ListDataBean> mOnItemClickListener;

    public ListDataAdapter(Context context,List<ListDataBean> list) {
        this.mList = list;
        this.mContext=context;
        mInflater = LayoutInflater.from(context);
        // One listener serves every row: it finds the row through the position tag written in
        // Vh.setData. Clicks are dropped until setOnItemClickListener has been called.
        mOnClickListener =new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag != null && mOnItemClickListener != null) {
                    int pos = (int) tag;
                    mOnItemClickListener.onItemClick(mList.get(pos),pos);
                }
            }
        };
    }

    public void setOnItemClickListener(OnItemClickListener<ListDataBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return
                new Vh(mInflater.inflate(R.layout.item_list_data, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(Vh vh, int position) {
        vh.setData(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Replaces the bean at pos and redraws only that row; pos must lie in 0..size-1 or List.set
     * throws IndexOutOfBoundsException.
     */
    public void change(ListDataBean listDataBean,int pos){
        mList.set(pos,listDataBean);
        notifyItemChanged(pos);
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller's edits change what the next refresh
     * shows.
     */
    public List<ListDataBean> getList(){
        return mList;
    }

    class Vh extends RecyclerView.ViewHolder {
        TextView tv_content;
        ImageView img;
        public Vh(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            img=(ImageView)itemView.findViewById(R.id.img);
        }
        void setData(ListDataBean listDataBean, int position) {
            // Holders are reused for other positions, so the tag is rewritten on every bind to
            // keep clicks pointing at the current row.
            itemView.setTag(position);

            tv_content.setText(listDataBean.getName());
            // States 0 and 1 keep the row clickable and state 2 greys it out. Any other value
            // matches no case, so the row keeps the colour, icon and listener from its previous
            // binding.
            switch (listDataBean.isSelect()){
                case 0:
                    tv_content.setTextColor(mContext.getResources().getColor(R.color.black));
                    img.setImageResource(R.mipmap.icon_pay_checked_0);
                    itemView.setOnClickListener(mOnClickListener);
                    break;
                case 1:
                    tv_content.setTextColor(mContext.getResources().getColor(R.color.color_d1));
                    img.setImageResource(R.mipmap.ic_select_red);
                    itemView.setOnClickListener(mOnClickListener);
                    break;
                // A recycled holder may carry a click listener set for states 0 or 1, so a state-2
                // row clears it here.
                case 2:
                    tv_content.setTextColor(mContext.getResources().getColor(R.color.color_99));
                    img.setImageResource(R.mipmap.ic_select_none);
                    itemView.setOnClickListener(null);
                    break;
            }

        }
    }
}
