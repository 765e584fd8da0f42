/*
 * Dialog fragment that loads one poster image and shares its URL through MobShareUtil. Both share
 * buttons use one listener, which picks the platform key from the tapped view's id. Every button
 * closes the dialog afterwards.
 */
package com.pelbelia.main.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.mob.MobShareUtil;
import com.pelbelia.common.mob.ShareData;
import com.pelbelia.main.R;

/**
 * Shows one share poster and shares it to a WeChat chat ("wx") or Moments ("wchat").
 */
public class ShareImgDialog extends DialogFragment {

    /**
     * Set only by the one-argument constructor; the empty constructor leaves it null.
     */
    private String mImageUrl;

    public ShareImgDialog() {
    }

    public ShareImgDialog(String imageUrl) {
        mImageUrl = imageUrl;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_img, null);
        ImgLoader.display(getActivity(), mImageUrl, (ImageView) view.findViewById(R.id.img));
        View.OnClickListener share = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareData data = new ShareData();
                data.setImgUrl(mImageUrl);
                // Any id other than btn_wx sends "wchat"; only btn_wx and btn_wchat use this
                // listener, so the two keys map one to one.
                new MobShareUtil().execute(v.getId() == R.id.btn_wx ? "wx" : "wchat", data, null);
                dismiss();
            }
        };
        view.findViewById(R.id.btn_wx).setOnClickListener(share);
        view.findViewById(R.id.btn_wchat).setOnClickListener(share);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }
}
