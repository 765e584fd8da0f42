/*
 * Lets a merchant create a card, or edit one when the intent carries an "Edit" extra, by filling a
 * form with up to five goods rows and posting it with MainHttpUtil.addO2OCardInfo. Each goods
 * row's quantity and unit price feed initCount, which writes the sum of their products into
 * tv_market_price. initSubmit later sends that label's text as the purchase price. In edit mode
 * getData loads the card and rebuilds the rows, so it must run after initView and initTimerPicker
 * have bound the views. Start and end times travel as strings of whole seconds, with "0" as the
 * end time of a long-term card.
 */
package com.pelbelia.main.activity.union;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.CustomDatePicker;
import com.pelbelia.common.custom.DateFormatUtils;
import com.pelbelia.common.custom.SwitchButton;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.MyCardInfoBean;
import com.pelbelia.main.activity.union.bean.ShopCardEditBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 商家经纪人卡券  添加
 */
public class AddShopCardActivity extends AbsActivity
        implements View.OnClickListener {
    private RelativeLayout rl_top;
    private EditText et_cardName;
    private TextView tv_market_price;
    private TextView tv_endTime;
    private RelativeLayout rl_endTime;

    private SwitchButton switch_card;
    private EditText et_know;
    private EditText et_bonusMoney;
    private EditText et_price;
    private LinearLayout ll_goods;
    private TextView tv_addGoods;
    /**
     * Picker for the end date; its callback sets tv_endTime, mTime and mEndTime together.
     */
    private CustomDatePicker mTimerPicker;
    /**
     * Millisecond timestamp the picker opens on: one day from now at first, then the last picked
     * value.
     */
    private Long mTime;

    private ProgressDiglogUtils progressDiglogUtils;
    //卡券ID
    private String mCardId;
    /**
     * Sum of unit price times quantity over all goods rows, rebuilt from zero by each initCount
     * call.
     */
    private double marketPrice = 0;
    /**
     * Start time in seconds as a string; null until getData loads it or initSubmit fills in the
     * current time.
     */
    private String mStartTime;
    /**
     * End time in seconds as a string; null until a date is picked or an edited card is loaded,
     * where "0" marks a card without an end date.
     */
    private String mEndTime;
    private TextView tv_title;
    private boolean isEdit = false;


    @Override
    protected int getLayoutId() {
        return R.layout.view_add_shop_card;
    }

    @Override
    protected void main() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        rl_top = findViewById(R.id.rl_top);
        setWindowStatusBar(this, R.color.background_main);

        initView();
        initTimerPicker();
        // Edit mode depends only on the presence of the "Edit" extra; the card id then comes from
        // "CardId" and is sent back on submit with the rest of the form. When adding a card,
        // mCardId stays null.
        if (getIntent().hasExtra("Edit")) {
            isEdit = true;
            tv_title.setText("编辑卡券");
            mCardId = getIntent().getStringExtra("CardId");
            getData(mCardId);
        }
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        ll_goods = findViewById(R.id.ll_goods);
        tv_addGoods = findViewById(R.id.tv_addGoods);
        tv_market_price = findViewById(R.id.tv_market_price);
        tv_endTime = findViewById(R.id.tv_endTime);
        et_cardName = findViewById(R.id.et_cardName);
        switch_card = findViewById(R.id.switch_card);
        et_know = findViewById(R.id.et_know);
        et_bonusMoney = findViewById(R.id.et_bonusMoney);
        et_price = findViewById(R.id.et_price);
        rl_endTime = findViewById(R.id.rl_endTime);

        // Clearing first leaves exactly one row built with index 0, whose delete icon is hidden,
        // so the user cannot delete that first row.
        ll_goods.removeAllViews();
        //默认添加一个商品
        ll_goods.addView(initGoodsView(ll_goods.getChildCount()));

        // On means a long-term card: the end-date row is hidden and initSubmit sends "0" as the
        // end time instead of requiring a picked date.
        switch_card.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    rl_endTime.setVisibility(View.GONE);
                } else {
                    rl_endTime.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds one goods row inflated against ll_goods but not attached; the caller adds it. index
     * is the current row count and only decides whether the delete icon shows, so a row built into
     * an empty list gets none. Quantity and price edits recompute the total through initCount, and
     * the price text is normalised to at most two decimals.
     */
    private View initGoodsView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_o2o_card_goods, ll_goods, false);
        ImageView imgDel = view.findViewById(R.id.img_del);
        EditText etGoodsName = view.findViewById(R.id.et_goodsName);
        EditText etNum = view.findViewById(R.id.et_num);
        EditText etMarketPrice = view.findViewById(R.id.et_market_price);
        SwitchButton switchXz = view.findViewById(R.id.switch_xz);
        if (index == 0) {
            imgDel.setVisibility(View.GONE);
        } else {
            imgDel.setVisibility(View.VISIBLE);
        }

        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read before the row is removed, so with the five-row cap kept by
                // onClick the add button reappears after a delete; the total is then recomputed
                // without the removed row.
                if (ll_goods.getChildCount() <= 5) {
                    tv_addGoods.setVisibility(View.VISIBLE);
                }
                ll_goods.removeView(view);
                initCount();
            }
        });

        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                initCount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etMarketPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." would make Double.parseDouble throw, so the recount is skipped;
                // afterTextChanged then turns it into "0.", which re-enters this watcher and
                // parses as 0.
                if (!s.toString().startsWith(".")) {
                    initCount();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Each branch edits s, which fires this watcher again, so the rules settle over
                // repeated passes. Examples: "." becomes "0."; "05" becomes "5" and "00.5" becomes
                // "0.5" while "0.5" stays; "1.234" has its third decimal at index 4 deleted,
                // giving "1.23".
                int len = text.indexOf(".");
                if (text.startsWith(".") && len == 0) {  //小数点不能放在第一位
                    s.insert(0, "0");
                } else if (text.startsWith("0") && text.length() > 1 && (len == -1 || len > 1)) { //一个0不能超过1个数字
                    s.delete(0, 1);
                } else if (len >= 0 && text.length() - len - 1 > 2) { //保留两位小数
                    s.delete(len + 1 + 2, len + 1 + 3);
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        // Nothing below runs while canClick() returns false.
        int i = v.getId();
        if (!canClick()) {
            return;
        }
        if (i == R.id.btn_back) {
            onBackPressed();
        } else if (i == R.id.tv_addGoods) {
            // New rows get a non-zero index and so show their delete icon; hiding the add button
            // at exactly five rows caps the list there.
            ll_goods.addView(initGoodsView(ll_goods.getChildCount()));
            if (ll_goods.getChildCount() == 5) {
                tv_addGoods.setVisibility(View.GONE);
            }
        } else if (i == R.id.rl_endTime) {
            // The picker opens on mTime formatted as a date, which is the day after the screen
            // opened until a date has been chosen.
            mTimerPicker.show(DateFormatUtils.long2Str(mTime, false));

        } else if (i == R.id.tv_submit) {
            initSubmit();

        }
    }

    /**
     * Empty fields count as 0. Example: rows priced 12.5 with quantity 2 and 3 with quantity 1
     * give 28.0, shown as "28.00", since the "0.00" pattern always prints two decimals.
     */
    private void initCount() {
        marketPrice = 0;
        for (int j = 0; j < ll_goods.getChildCount(); j++) {
            EditText etMarketPrice = ll_goods.getChildAt(j).findViewById(R.id.et_market_price);
            EditText etNum = ll_goods.getChildAt(j).findViewById(R.id.et_num);
            double v = Double.parseDouble(etMarketPrice.getText().toString().length() < 1 ? "0" : etMarketPrice.getText().toString());
            int i = Integer.parseInt(etNum.getText().toString().length() < 1 ? "0" : etNum.getText().toString());
            marketPrice += v * i;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        tv_market_price.setText(decimalFormat.format(marketPrice));
    }


    private void initTimerPicker() {
        // mTime starts 86,400,000 ms (one day) ahead; its date string is passed to the picker
        // together with the date 365 days after now in yyyy-MM-dd form.
        mTime = System.currentTimeMillis() + 1000 * 60 * 60 * 24;
        long currentTimeMillis = System.currentTimeMillis();
        Date data = new Date(currentTimeMillis);

        String nowDate = DateFormatUtils.long2Str(mTime, false);
        String oldDateByDay = getOldDateByDay(data, 365, "yyyy-MM-dd");
        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                tv_endTime.setText(DateFormatUtils.long2Str(timestamp, false));
                mTime = timestamp;
                // Stored as whole seconds, e.g. 1700000000123 ms becomes "1700000000"; initSubmit
                // sends this value as the end time.
                mEndTime = String.valueOf(timestamp / 1000);
            }
        }, nowDate, oldDateByDay, false);

        mTimerPicker.setCancelable(true);
        mTimerPicker.setCancelable(true);
        mTimerPicker.setCanShowPreciseTime(false);
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.setCanShowAnim(true);
    }

    /**
     * Returns beginDate moved forward by futureDay days as a string in format, using yyyy-MM-dd
     * when format is null or empty. Calendar.set with an out-of-range day of month rolls over into
     * later months and years under the default lenient calendar, so adding 365 to the day works.
     * Formatting, parsing and formatting again drops any part of the time that the pattern does
     * not show.
     */
    private static String getOldDateByDay(Date beginDate, int futureDay, String format) {
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd";
        }

        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beginDate);
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + futureDay);
        Date futureDate = null;
        try {
            futureDate = mSimpleDateFormat.parse(mSimpleDateFormat.format(calendar.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSimpleDateFormat.format(futureDate);
    }


    /**
     * 提交
     */
    private void initSubmit() {
        // Checks run in this order and each failure shows a toast and stops: card name, promotion
        // commission, sale price, then the end date unless the card is long-term.
        String vipName = et_cardName.getText().toString().trim();
        if (vipName.length() < 1) {
            ToastUtil.show("请输入卡券名称");
            return;
        }
        int longTerm = switch_card.isChecked() ? 1 : 0;

        String descript = et_know.getText().toString();
        String shareMoney = et_bonusMoney.getText().toString();
        if (shareMoney.length() < 1) {
            ToastUtil.show("请输入推广佣金");
            return;
        }
        // The purchase price is the text initCount last wrote, not a value the user types.
        String purchasePrice = tv_market_price.getText().toString();

        String price = et_price.getText().toString();
        if (price.length() < 1) {
            ToastUtil.show("请输入卡券销售价");
            return;
        }
        // New cards start now, in seconds; an edited card keeps the start time loaded by getData.
        if (mStartTime == null) {
            mStartTime = String.valueOf(System.currentTimeMillis() / 1000);
        }
        String endTime = mEndTime;
        if (!switch_card.isChecked() && endTime == null) {
            ToastUtil.show("请选择卡券使用截止时间");
            return;
        }
        // Long-term cards send "0" as the end time whatever date was picked.
        if (switch_card.isChecked()) {
            endTime = "0";
        }

        List<ArrayMap<String, String>> goodsList = new ArrayList<>();

        // Stops at the first row missing a name, quantity or price and names it by its 1-based
        // position, so the second row gives "第2个…"; nothing is sent then. is_limited is "1" or "0"
        // from the row's switch.
        for (int j = 0; j < ll_goods.getChildCount(); j++) {
            ArrayMap<String, String> map = new ArrayMap<>();
            EditText etMarketPrice = ll_goods.getChildAt(j).findViewById(R.id.et_market_price);
            EditText etNum = ll_goods.getChildAt(j).findViewById(R.id.et_num);
            EditText etGoodsName = ll_goods.getChildAt(j).findViewById(R.id.et_goodsName);
            SwitchButton switchXz = ll_goods.getChildAt(j).findViewById(R.id.switch_xz);

            String goodsName = etGoodsName.getText().toString();
            String num = etNum.getText().toString();
            String price1 = etMarketPrice.getText().toString();

            if (goodsName.length() < 1 || num.length() < 1 || price1.length() < 1) {
                String msg = "第" + (j + 1) + "个商品信息不完善，请补充完整或者删除。";
                DialogUitl.showSimpleDialog(mContext, msg, null, "知道了", true,
                        true, new DialogUitl.SimpleCallback() {
                            @Override
                            public void onConfirmClick(Dialog dialog, String content) {
                                dialog.dismiss();
                            }
                        });
                return;
            }
            map.put("product_name", goodsName);
            map.put("current_cnt", num);
            map.put("price", price1);
            map.put("is_limited", switchXz.isChecked() ? "1" : "0");
            goodsList.add(map);

        }
        // The goods go out as a JSON array string of objects with product_name, current_cnt, price
        // and is_limited.
        String s = JSONObject.toJSONString(goodsList);

        progressDiglogUtils.showLoadDialog("请稍后... ", true);

        // mCardId is null for a new card and the loaded id when editing. Code 0 counts as success
        // and closes the screen; any other code shows the server's message and keeps the form
        // open.
        MainHttpUtil.addO2OCardInfo(vipName, longTerm, descript, shareMoney, purchasePrice, price, mStartTime
                , endTime, s, mCardId, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        progressDiglogUtils.dismiss();
                        if (code == 0) {
                            ToastUtil.show("提交成功！");
                            finish();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        progressDiglogUtils.dismiss();
                        ToastUtil.show(R.string.load_failure);
                    }
                });


    }

    /**
     * 编辑
     *
     * @param cardId 卡券ID
     */
    private void getData(String cardId) {
        // Fills the form from the server's copy of the card; only code 0 fills it, and any other
        // code or a network error closes the screen after a toast.
        progressDiglogUtils.showLoadDialog("请稍后... ", true);
        MainHttpUtil.getShopCardEditInfo(cardId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    ShopCardEditBean editBean = new Gson().fromJson(info, ShopCardEditBean.class);
                    et_cardName.setText(editBean.vip_name);
                    switch_card.setChecked(editBean.is_long_term == 1);
                    mStartTime = String.valueOf(editBean.start_time);
                    mEndTime = String.valueOf(editBean.end_time);
                    // An end_time of 0 marks a long-term card, so no date is shown; otherwise the
                    // seconds are multiplied by 1000 before formatting.
                    if (!mEndTime.equals("0")){
                        tv_endTime.setText(DateFormatUtils.long2Str(editBean.end_time*1000L,false));
                    }
                    tv_market_price.setText(editBean.purchase_price);
                    et_price.setText(editBean.price);
                    et_bonusMoney.setText(editBean.sharemoney);
                    et_know.setText(editBean.descript);

                    // Rows are rebuilt from the loaded goods, each added with the current count as
                    // index so only the first hides its delete icon. Setting price and quantity
                    // fires the row watchers, so after the last row tv_market_price holds the
                    // recomputed row total rather than purchase_price, and a price may be trimmed,
                    // e.g. "10.000" to "10.00". An empty goods list leaves no rows and keeps the
                    // loaded purchase price.
                    ll_goods.removeAllViews();

                    for (int i = 0; i < editBean.shop_vip_sku_info.size(); i++) {
                        MyCardInfoBean goodsBean = editBean.shop_vip_sku_info.get(i);
                        ll_goods.addView(initGoodsView(ll_goods.getChildCount()));

                        EditText etMarketPrice = ll_goods.getChildAt(i).findViewById(R.id.et_market_price);
                        EditText etNum = ll_goods.getChildAt(i).findViewById(R.id.et_num);
                        EditText etGoodsName = ll_goods.getChildAt(i).findViewById(R.id.et_goodsName);
                        SwitchButton switchXz = ll_goods.getChildAt(i).findViewById(R.id.switch_xz);

                        etMarketPrice.setText(goodsBean.price);
                        etNum.setText(goodsBean.current_cnt);
                        etGoodsName.setText(goodsBean.product_name);
                        switchXz.setChecked(goodsBean.is_limited == 1);
                    }
                    // Five or more loaded rows hide the add button, matching the cap kept by
                    // onClick.
                    if (editBean.shop_vip_sku_info.size() >= 5) {
                        tv_addGoods.setVisibility(View.GONE);
                    }

                } else {
                    ToastUtil.show(R.string.load_failure);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show(R.string.load_failure);
                finish();
            }
        });
    }

}
