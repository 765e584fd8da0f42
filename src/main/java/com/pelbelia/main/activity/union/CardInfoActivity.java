/*
 * Shows one merchant membership card from intent extras: shop image, card name, an optional
 * scrollable description, and the card code both as spaced text and as a barcode. The top bar is
 * pushed down by the status-bar height so it sits below the status bar.
 */
package com.pelbelia.main.activity.union;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.utils.QRCodeUtil;

/**
 * 商家会员卡具体信息
 */
public class CardInfoActivity extends AbsActivity implements View.OnClickListener {

    private RoundedImageView img_shop;
    private TextView tv_name;
    private RelativeLayout rl_top;
    private ImageView img_code;
    private TextView tv_code;
    private TextView tv_content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_card_info;
    }

    @Override
    protected void main() {
        StatusBarUtil.setStatusColor(this, R.color.background_main, true);
        rl_top=findViewById(R.id.rl_top);
        // Sets the top margin to the status-bar height; the other margins are reset to zero.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
        layoutParams.setMargins(0,ScreenDimenUtil.getInstance().getStatusBarHeight(),0,0);
        rl_top.setLayoutParams(layoutParams);
        img_shop=findViewById(R.id.img_shop);
        tv_name=findViewById(R.id.tv_name);
        tv_content=findViewById(R.id.tv_content);
        tv_code=findViewById(R.id.tv_code);
        img_code=findViewById(R.id.img_code);

        //赋值
        ImgLoader.displayWithError(mContext, getIntent().getStringExtra("ShopImg"), img_shop, R.mipmap.ic_default);
        tv_name.setText(getIntent().getStringExtra("CardName"));
        String content=getIntent().getStringExtra("CardContent");
        // An empty or missing description hides the view; otherwise the text is made scrollable
        // inside its fixed area.
        if(TextUtils.isEmpty(content)){
            tv_content.setVisibility(View.GONE);
        }else {
            tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(  content);
        }

        String code=getIntent().getStringExtra("CardCode");
        // Splits the code into three groups of four characters plus the rest, joined by two
        // spaces, so it needs at least 12 characters. For example, "1234567890123456" becomes
        // "1234  5678  9012  3456".
        String newString = code.substring(0, 4) + "  "
                + code.substring(4, 8) + "  "
                + code.substring(8, 12) + "  "
                + code.substring(12 ,code.length());
        tv_code.setText(newString);
        // The barcode is built from the unspaced code, not from the display text.
        img_code.setImageBitmap(QRCodeUtil.createBarcode(code));

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it behaves like the system back key.
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }

    }
}
