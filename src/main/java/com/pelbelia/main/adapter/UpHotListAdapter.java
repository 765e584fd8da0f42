/*
 * Shows hot-progress items, each UpHotProgressBean drawn with its title, view count, thumbnail and
 * a read-only progress bar. All binding goes through the payload form of onBindViewHolder, which
 * passes the first payload or null to Vh.setData. setData redraws the row only when there is no
 * payload, so a partial refresh that carries a payload leaves the row as it is.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.UpHotProgressBean;

import java.util.List;

/**
 * 热门 Adapter
 */

public class UpHotListAdapter extends RefreshAdapter<UpHotProgressBean> {

    private Context mContext;

    public UpHotListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_up_hot, parent, false));
    }

    /**
     * Left empty because RecyclerView calls the three-argument overload below, and that overload
     * does all the binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }


    //局部刷新
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position, List payloads) {
        Object payload = null;
        // Only the first payload is used; an empty list means a full bind.
        if (payloads.size() > 0) {
            payload = payloads.get(0);
        }
        ((Vh) vh).setData(mList.get(position), position, payload);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView imgv;
        TextView tv_name, tv_progress, tv_like_num;
        SeekBar seekBar;

        public Vh(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_progress = (TextView) itemView.findViewById(R.id.tv_progress);
            tv_like_num = itemView.findViewById(R.id.tv_like_num);
            imgv = itemView.findViewById(R.id.imgv);
            seekBar = itemView.findViewById(R.id.seekBar);
            // The bar is disabled and can't take focus, so it only displays progress and can't be
            // dragged.
            seekBar.setSelected(false);
            seekBar.setClickable(false);
            seekBar.setEnabled(false);
            seekBar.setFocusable(false);

        }

        void setData(UpHotProgressBean upHotProgressBean, int position, Object payload) {
            if (payload == null) {
                String name = upHotProgressBean.getTitle();
                // An empty title shows a hint in place of text; the title must not be null.
                if (name.length() < 1) {
                    tv_name.setText("");
                    tv_name.setHint("该视频暂无描述");
                } else {
                    tv_name.setText(name);
                }


                tv_like_num.setText(upHotProgressBean.getViews());
                ImgLoader.display(mContext, upHotProgressBean.getThumb(), imgv);
                String proportion = upHotProgressBean.getProportion();
                // The proportion must be a plain integer string: "45" sets the bar to 45 and makes
                // the label end in "45%", and any other text makes Integer.valueOf throw.
                int proportion_i = Integer.valueOf(proportion);
                tv_progress.setText("热门进度" + upHotProgressBean.getProportion() + "%");
                seekBar.setProgress(proportion_i);

            }
        }
    }
}
