/*
 * Builds the activity home screen: a category grid at the top and three product sections below,
 * each with a "more" link into ActListActivity. Categories come from a cached string in
 * AppTypeConfig, or from CommonHttpUtil.getO2OType when none is cached, and are parsed into
 * mO2OType, which the grid adapter and its click handler both read. The product sections are
 * rebuilt from MainHttpUtil.getActIndexData on every onResume. Each card's buy button calls
 * createOrder, which hands the returned order number to UnionPayActivity. A popup menu anchored to
 * img_more offers return-home and evaluation entries, and toggleBright runs when it opens and
 * again when it closes.
 */
package com.pelbelia.main.activity.union;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.MyGridView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.union.bean.ActIndexBean;
import com.pelbelia.main.adapter.GridViewAdapter;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.AnimUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActIndexActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Settings for toggleBright: one animated value run from 0.7 to 1 over 500 ms.
     */
    private static final long DURATION = 500;
    private static final float START_ALPHA = 0.7f;
    private static final float END_ALPHA = 1f;

    private RelativeLayout rl_title;
    private MyGridView gridView;

    private TextView tv_new_more, tv_hot_more, tv_near_more;
    private LinearLayout ll_new, ll_hot, ll_near;
    private RelativeLayout rl_new, rl_hot, rl_near;
    private ImageView img_clear, img_more;
    private TextView tv_search;

    /**
     * Category entries with keys imageurl, management_id and management_name, built by
     * initO2OType. Grid positions index straight into this list.
     */
    private List<Map> mO2OType = new ArrayList<>();

    private PopupWindow mPopupWindow;
    /**
     * Flipped at the end of each toggleBright animation.
     */
    private boolean bright = false;
    private RelativeLayout rl_more_home, rl_more_act, rl_more_comment;
    private AnimUtil animUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_index;
    }

    @Override
    protected void main() {
        rl_title = findViewById(R.id.rl_title);
        // The title bar is made taller by the status bar height and padded down by the same
        // amount, so its 45dp content sits below the status bar. For example, with a 72 px status
        // bar and 45dp equal to 135 px, the bar is 207 px tall with 72 px of top padding.
        int offset = ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(45) + offset);
        rl_title.setLayoutParams(lp);
        rl_title.setPadding(0, offset, 0, 0);
        // initView must run before initType, because initType sets the adapter on gridView.
        // initPop must run before any showPop call.
        initView();
        initType();
        initPop();
    }

    private void initView() {
        gridView = findViewById(R.id.gridView);
        tv_new_more = findViewById(R.id.tv_new_more);
        tv_hot_more = findViewById(R.id.tv_hot_more);
        tv_near_more = findViewById(R.id.tv_near_more);
        ll_new = findViewById(R.id.ll_new);
        ll_hot = findViewById(R.id.ll_hot);
        ll_near = findViewById(R.id.ll_near);
        img_clear = findViewById(R.id.img_clear);
        tv_search = findViewById(R.id.tv_search);
        img_more = findViewById(R.id.img_more);
        rl_new = findViewById(R.id.rl_new);
        rl_hot = findViewById(R.id.rl_hot);
        rl_near = findViewById(R.id.rl_near);
    }

    /**
     * Requests the index data and rebuilds all three sections from it. num counts how many of the
     * three came back empty.
     */
    private void getData() {
        MainHttpUtil.getActIndexData(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    ActIndexBean data = new Gson().fromJson(info, ActIndexBean.class);
                    int num = 0;
                    // Each section is filled only when its list is non-null and non-empty. An
                    // empty section has its views cleared and both its container and header set to
                    // GONE. A section that has data again on a later onResume is set back to
                    // VISIBLE.
                    if (data.new_recommend != null && data.new_recommend.size() > 0) {
                        // Clearing first keeps repeated onResume loads from stacking duplicate
                        // cards in the container.
                        ll_new.removeAllViews();
                        ll_new.setVisibility(View.VISIBLE);
                        rl_new.setVisibility(View.VISIBLE);
                        for (ActIndexBean.NewRecommend bean : data.new_recommend) {
                            View v = View.inflate(mContext, R.layout.item_act, null);
                            RoundedImageView img = v.findViewById(R.id.img);
                            TextView tv_num = v.findViewById(R.id.tv_num);
                            TextView tv_name = v.findViewById(R.id.tv_name);
                            TextView tv_price = v.findViewById(R.id.tv_price);
                            TextView tv_market_price = v.findViewById(R.id.tv_market_price);
                            TextView tv_discount = v.findViewById(R.id.tv_discount);
                            TextView tv_buy = v.findViewById(R.id.tv_buy);

                            ImgLoader.display(mContext, bean.pic_url, img);
                            // Each card shows the sold count, the price, the struck-through market
                            // price and the discount with a 折 suffix. For example, sales_volume
                            // "12" gives "已售12件" and price "9.9" gives "¥9.9".
                            tv_num.setText("已售".concat(bean.sales_volume).concat("件"));
                            tv_name.setText(bean.product_name);
                            tv_price.setText("¥".concat(bean.price));
                            tv_market_price.setText("¥".concat(bean.market_selling));
                            // setFlags replaces the paint's flags with exactly strike-through plus
                            // anti-aliasing.
                            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            tv_discount.setText(bean.discount.concat("折"));

                            // Tapping the card body opens ActInfoActivity for this product. The
                            // buy button has its own listener.
                            v.setOnClickListener(c -> {
                                Intent intent = new Intent(mContext, ActInfoActivity.class);
                                intent.putExtra("productId", bean.product_id);
                                startActivity(intent);
                            });

                            tv_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
//                                    跳转购买,生成订单
                                    if (!CommonAppConfig.getInstance().isLogin()) {
                                        LoginActivity.forward(mContext);
                                        return;
                                    }
                                    // Reached only when logged in. A guest is sent to
                                    // LoginActivity instead, and no order is made.
                                    createOrder(bean.product_id);
                                }
                            });
                            ll_new.addView(v);
                        }
                    } else {
                        // This section is empty, so it adds one to num and hides both the
                        // container and its header.
                        num++;
                        ll_new.removeAllViews();
                        ll_new.setVisibility(View.GONE);
                        rl_new.setVisibility(View.GONE);
                    }

                    // The hot section follows the same steps as the new section, but fills ll_hot
                    // and rl_hot from data.hot_sale.
                    if (data.hot_sale != null && data.hot_sale.size() > 0) {
                        ll_hot.removeAllViews();
                        ll_hot.setVisibility(View.VISIBLE);
                        rl_hot.setVisibility(View.VISIBLE);
                        for (ActIndexBean.HotSale bean : data.hot_sale) {
                            View v = View.inflate(mContext, R.layout.item_act, null);
                            RoundedImageView img = v.findViewById(R.id.img);
                            TextView tv_num = v.findViewById(R.id.tv_num);
                            TextView tv_name = v.findViewById(R.id.tv_name);
                            TextView tv_price = v.findViewById(R.id.tv_price);
                            TextView tv_market_price = v.findViewById(R.id.tv_market_price);
                            TextView tv_discount = v.findViewById(R.id.tv_discount);
                            TextView tv_buy = v.findViewById(R.id.tv_buy);

                            ImgLoader.display(mContext, bean.pic_url, img);
                            tv_num.setText("已售".concat(bean.sales_volume).concat("件"));
                            tv_name.setText(bean.product_name);
                            tv_price.setText("¥".concat(bean.price));
                            tv_market_price.setText("¥".concat(bean.market_selling));
                            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            tv_discount.setText(bean.discount.concat("折"));

                            v.setOnClickListener(c -> {
                                Intent intent = new Intent(mContext, ActInfoActivity.class);
                                intent.putExtra("productId", bean.product_id);
                                startActivity(intent);
                            });

                            tv_buy.setOnClickListener(c -> {
//                                跳转购买,生成订单
                                if (!CommonAppConfig.getInstance().isLogin()) {
                                    LoginActivity.forward(mContext);
                                    return;
                                }
                                createOrder(bean.product_id);
                            });
                            ll_hot.addView(v);
                        }
                    } else {
                        num++;
                        ll_hot.removeAllViews();
                        ll_hot.setVisibility(View.GONE);
                        rl_hot.setVisibility(View.GONE);
                    }

                    // The near section is filled from data.list, using the same card layout and
                    // listeners.
                    if (data.list != null && data.list.size() > 0) {
                        ll_near.removeAllViews();
                        ll_near.setVisibility(View.VISIBLE);
                        rl_near.setVisibility(View.VISIBLE);
                        for (ActIndexBean.NearList bean : data.list) {
                            View v = View.inflate(mContext, R.layout.item_act, null);
                            RoundedImageView img = v.findViewById(R.id.img);
                            TextView tv_num = v.findViewById(R.id.tv_num);
                            TextView tv_name = v.findViewById(R.id.tv_name);
                            TextView tv_price = v.findViewById(R.id.tv_price);
                            TextView tv_market_price = v.findViewById(R.id.tv_market_price);
                            TextView tv_discount = v.findViewById(R.id.tv_discount);
                            TextView tv_buy = v.findViewById(R.id.tv_buy);

                            ImgLoader.display(mContext, bean.pic_url, img);
                            tv_num.setText("已售".concat(bean.sales_volume).concat("件"));
                            tv_name.setText(bean.product_name);
                            tv_price.setText("¥".concat(bean.price));
                            tv_market_price.setText("¥".concat(bean.market_selling));
                            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            tv_discount.setText(bean.discount.concat("折"));

                            v.setOnClickListener(c -> {
                                Intent intent = new Intent(mContext, ActInfoActivity.class);
                                intent.putExtra("productId", bean.product_id);
                                startActivity(intent);
                            });

                            tv_buy.setOnClickListener(c -> {
//                                跳转购买,生成订单
                                if (!CommonAppConfig.getInstance().isLogin()) {
                                    LoginActivity.forward(mContext);
                                    return;
                                }
                                createOrder(bean.product_id);
                            });
                            ll_near.addView(v);
                        }
                    } else {
                        num++;
                        ll_near.removeAllViews();
                        ll_near.setVisibility(View.GONE);
                        rl_near.setVisibility(View.GONE);
                    }

                    // When all three sections are empty, num reaches 3 and a placeholder view is
                    // placed in ll_near, which is made visible again while its header rl_near
                    // stays hidden. A later load with near data clears the placeholder through
                    // removeAllViews in the near branch.
                    if (num==3){
                        View v = LayoutInflater.from(mContext).inflate(R.layout.view_null_data_2, null);
                        ll_near.addView(v);
                        ll_near.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A non-zero code leaves the sections as they were and shows the server
                    // message as a toast.
                    ToastUtil.show(msg);
                }
            }
        });
    }

    private void initType() {
        // A cached category string longer than one character is parsed directly. Otherwise the
        // categories are fetched, stored with writeSerCats in Arrays.toString form, and then
        // parsed from that stored string.
        if (AppTypeConfig.getSerCats() != null && AppTypeConfig.getSerCats().length() > 1) {
            initO2OType();
        } else {
            CommonHttpUtil.getO2OType(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        AppTypeConfig.writeSerCats(Arrays.toString(info));
                        initO2OType();
                        // the list is replaced once loaded, so the grid needs the new one
                        gridView.setAdapter(new GridViewAdapter(mContext, mO2OType));
                    }
                }
            });
        }
        // On the fetch path this runs before the response arrives, over the still empty list.
        // The adapter is set again inside the callback once the list has been built.
        gridView.setAdapter(new GridViewAdapter(mContext, mO2OType));
        // The listener reads mO2OType when the tap happens, so it sees the list that initO2OType
        // replaced. It passes res 0, the entry's management_id as TypeId, and the grid position as
        // pos.
        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            Map map = mO2OType.get(position);
            Intent intent = new Intent(mContext, ActListActivity.class);
            intent.putExtra("res", 0);
            intent.putExtra("TypeId", map.get("management_id").toString());
            intent.putExtra("pos", position);
            startActivity(intent);
        });
    }

    private void initO2OType() {
        // A new list is assigned on each call rather than the old one being cleared, so an adapter
        // built earlier keeps its own list.
        mO2OType = new ArrayList<>();
        try {
            // getString throws when a key is missing, and malformed text throws too. Either way
            // the loop stops, and the list keeps the entries added before the failure.
            JSONArray arrayServiceInfo = new JSONArray(AppTypeConfig.getSerCats());
            for (int i = 0; i < arrayServiceInfo.length(); i++) {
                JSONObject element = arrayServiceInfo.getJSONObject(i);
                Map<String, Object> map = new ArrayMap<>();
                map.put("imageurl", element.getString("imageurl"));
                map.put("management_id", element.getString("management_id"));
                map.put("management_name", element.getString("management_name"));
                mO2OType.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initPop() {
        // The popup is created once. showPop replaces its content on each opening.
        mPopupWindow = new PopupWindow(this);
        animUtil = new AnimUtil();
    }

    private void showPop() {
        // A fresh content view is inflated on every opening, so the menu rows are looked up and
        // wired again each time.
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_pop_more, null);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Opens below img_more, shifted 100 px to the left.
        mPopupWindow.showAsDropDown(img_more, -100, 0);
        // Dismissal runs toggleBright, so opening and closing the popup each trigger one
        // animation.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toggleBright();
            }
        });
        rl_more_home = mPopupWindow.getContentView().findViewById(R.id.rl_more_home);
        rl_more_act = mPopupWindow.getContentView().findViewById(R.id.rl_more_act);
        rl_more_comment = mPopupWindow.getContentView().findViewById(R.id.rl_more_comment);
        // The act entry is hidden. Only the home and comment rows get this activity as their click
        // listener.
        rl_more_act.setVisibility(View.GONE);
        rl_more_home.setOnClickListener(this);
        rl_more_comment.setOnClickListener(this);
    }

    /**
     * Runs the animation from START_ALPHA to END_ALPHA over DURATION. The progress callback does
     * nothing, and the end callback flips bright.
     */
    private void toggleBright() {
        // 三个参数分别为：起始值 结束值 时长，那么整个动画回调过来的值就是从0.7f--1f的
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                // 在一次动画结束的时候，翻转状态
                bright = !bright;

            }
        });
        animUtil.startAnimator();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden and the canClick gate is checked before any branch runs, so a
        // rejected repeat tap still closes the keyboard.
        hideKeyBoard();
        if (!canClick()) {
            return;
        }
        int id = v.getId();
        // Each list entry point opens ActListActivity with a different res value: 0 for search, 1
        // for new, 2 for hot and 3 for near.
        if (id == R.id.img_more) {
            showPop();
            toggleBright();
        } else if (id == R.id.rl_more_home) {
            // Dismissing the popup before finishing also runs toggleBright through the dismiss
            // listener.
            mPopupWindow.dismiss();
            finish();
        } else if (id == R.id.rl_more_comment) {
            mPopupWindow.dismiss();
            Intent intent8 = new Intent(mContext, UnionEvaActivity.class);
            startActivity(intent8);
        } else if (id == R.id.tv_new_more) {
            Intent intent = new Intent(mContext, ActListActivity.class);
            intent.putExtra("res", 1);
            startActivity(intent);
        } else if (id == R.id.tv_hot_more) {
            Intent intent1 = new Intent(mContext, ActListActivity.class);
            intent1.putExtra("res", 2);
            startActivity(intent1);
        } else if (id == R.id.tv_near_more) {
            Intent intent2 = new Intent(mContext, ActListActivity.class);
            intent2.putExtra("res", 3);
            startActivity(intent2);
        } else if (id == R.id.tv_search) {
            Intent intent3 = new Intent(mContext, ActListActivity.class);
            intent3.putExtra("res", 0);
            startActivity(intent3);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means the sections reflect changes made on the screens opened
        // from here, such as a completed order.
        getData();
    }

    /**
     * Posts the product id to create an order. On success it reads order_sn from the JSON reply
     * and opens UnionPayActivity with Type 0. Otherwise it shows the server message as a toast.
     */
    private void createOrder(String productId) {
        MainHttpUtil.unionCreateOrder(productId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    com.alibaba.fastjson.JSONObject data = JSON.parseObject(info);
                    Intent intent = new Intent(mContext, UnionPayActivity.class);
                    intent.putExtra("Type", 0);
                    intent.putExtra("OrderSN", data.getString("order_sn"));
                    startActivity(intent);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
