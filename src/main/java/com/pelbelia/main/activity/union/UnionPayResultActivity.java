/*
 * Shows a payment result built entirely from intent extras: shop image, shop name, amount, time,
 * and an optional card link that appears only when a "Card" extra is present. The OK button
 * returns RESULT_OK to the caller, and the card link opens MyCardActivity instead; both actions
 * close this page.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;

/**
 * 联盟支付结果页
 */

public class UnionPayResultActivity extends AbsActivity implements View.OnClickListener {

    private RoundedImageView img;
    private TextView tv_name, tv_time, tv_money, tv_card;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_pay_result;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        initView();
    }
    private void initView() {
        img = findViewById(R.id.img);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        tv_money = findViewById(R.id.tv_money);
        tv_card = findViewById(R.id.tv_card);
        ImgLoader.displayWithError(mContext, getIntent().getStringExtra("ImgUrl"), img, R.mipmap.ic_default);
        tv_name.setText(getIntent().getStringExtra("ShopName"));
        // The "Money" extra is prefixed with "¥" as given, with no reformatting, so "30.00"
        // displays as "¥30.00".
        tv_money.setText("¥".concat(getIntent().getStringExtra("Money")));
        tv_time.setText(getIntent().getStringExtra("Time"));
        // Only whether the "Card" extra is present matters, not its value.
        if (getIntent().hasExtra("Card")) {
            tv_card.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_ok) {
            // RESULT_OK lets the caller that started this page for a result know the user
            // confirmed.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tv_card) {
            startActivity(new Intent(mContext, MyCardActivity.class));
            finish();
        }
    }
}
