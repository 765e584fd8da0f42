/*
 * Builds a centered, full-width dialog showing a coupon's product name, its code split into spaced
 * groups, and a barcode of that code. The Builder only stores the context, name and code; all the
 * work happens in create(). create() inflates the layout, fills in the views and makes the close
 * icon dismiss the dialog. The caller must show() the returned dialog.
 */
package com.pelbelia.main.activity.union;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.main.R;
import com.pelbelia.main.utils.QRCodeUtil;

public class ConsumerCouponsDialog extends Dialog {

    public ConsumerCouponsDialog(Context context, int theme) {
        super(context, theme);
    }


    public static class Builder {
        private Context mContext;
        private String productName;
        private String productCode;

        /**
         * The code must be at least 12 characters long, or create() will throw.
         */
        public Builder(Context context, String name, String code) {
            this.mContext = context;
            this.productName = name;
            this.productCode = code;
        }


        public ConsumerCouponsDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ConsumerCouponsDialog dialog = new ConsumerCouponsDialog(mContext, R.style.InfoDialog);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // The decor padding is cleared so that the MATCH_PARENT width below really spans the
            // window edge to edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            View root = inflater.inflate(R.layout.dialog_consumer_coupons, null);
            TextView tv_name = root.findViewById(R.id.tv_name);
            TextView tv_code = root.findViewById(R.id.tv_code);
            ImageView img_code = root.findViewById(R.id.img_code);
            ImageView img_close = root.findViewById(R.id.img_close);
            tv_name.setText(productName);
            // Splits the code into groups of four separated by two spaces, and any characters past
            // the twelfth stay in the last group; e.g. "1234567890123456" becomes "1234  5678
            // 9012  3456". A code shorter than 12 characters throws
            // StringIndexOutOfBoundsException.
            String stringBuilder = productCode.substring(0, 4) + "  " + productCode.substring(4, 8) + "  " + productCode.substring(8, 12) + "  " +
                    productCode.substring(12, productCode.length());
            tv_code.setText(stringBuilder);
            // The barcode encodes the raw code, without the display spaces.
            img_code.setImageBitmap(QRCodeUtil.createBarcode(productCode));
            // The listener captures the final dialog instance that create() returns.
            img_close.setOnClickListener(v -> dialog.dismiss());
            dialog.addContentView(root, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.setContentView(root);
            return dialog;
        }
    }
}
