/*
 * Builds a plain Dialog for one recommender record. The Builder inflates the layout and fills
 * avatar, nickname, level label and mobile. It wires the mobile to the phone dialer and the close
 * button to dismiss, then sets the view as content. Call create on the Builder and show the
 * result; the bare constructor yields a dialog with no content.
 */
package com.pelbelia.main.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.model.RecommendModel;

/**
 * Shows the user's recommender: avatar, name, member level and mobile (tap to dial).
 */
public class MyRecommendInfoDialog extends Dialog {

    public MyRecommendInfoDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context mContext;
        private RecommendModel.MyRecommendInfoModel mInfo;

        public Builder(Context context, RecommendModel.MyRecommendInfoModel info) {
            mContext = context;
            mInfo = info;
        }

        public MyRecommendInfoDialog create() {
            // Final so the close listener can dismiss the same dialog instance that create
            // returns.
            final MyRecommendInfoDialog dialog = new MyRecommendInfoDialog(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_my_recommend_info, null);
            ImgLoader.displayAvatar(mContext, mInfo.avatar, (ImageView) view.findViewById(R.id.avatar));
            ((TextView) view.findViewById(R.id.name)).setText(mInfo.user_nicename);
            // isvip is used as an index into this array; values outside 0..3, for example 4 or -1,
            // show an empty level instead of throwing.
            String[] levels = {"普通会员", "VIP", "服务商", "合伙人"};
            ((TextView) view.findViewById(R.id.level)).setText(mInfo.isvip >= 0 && mInfo.isvip < levels.length ? levels[mInfo.isvip] : "");
            TextView mobile = view.findViewById(R.id.mobile);
            mobile.setText(mInfo.mobile);
            mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call, so it needs no call permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mInfo.mobile));
                    mContext.startActivity(intent);
                }
            });
            view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            return dialog;
        }
    }
}
