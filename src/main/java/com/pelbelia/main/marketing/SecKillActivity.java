/*
 * Runs the timed-sale screen: a horizontal strip of sale sessions, a vertical list of the selected
 * session's goods, and a countdown. onResume fetches the sessions and selects the server's default
 * index, which triggers getGoodsList. The goods response feeds initTime, which sets actState and
 * the countdown, and actState decides whether tapping a goods item opens its detail page. Tapping
 * another session swaps mActId and reloads the goods, and the countdown's end callbacks either
 * mark the session ended or reload the goods.
 */
package com.pelbelia.main.marketing;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.countdownview.CountdownView;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.marketing.adapter.SecKillGoodsAdapter;
import com.pelbelia.main.marketing.bean.ActGoodsDataBean;
import com.pelbelia.main.marketing.bean.ActTimeDataBean;
import com.pelbelia.main.marketing.bean.ActTimeListBean;
import com.pelbelia.main.shop.bean.SecKillGoodsBean;
import com.pelbelia.main.view.RecyclerView;

import java.util.List;

/** 限时秒杀 */
public class SecKillActivity extends AbsActivity implements OnItemClickListener<SecKillGoodsBean> {

  // 获取场次后默认当前展示场次时间数据 如果当前时间在场内 展示结束文案，不在场内展示开始了
  private RecyclerView rv;
  /**
   * Holds the sessions from the last schedule response. It is null until the first response and is
   * replaced as a whole on each onResume, so earlier selections are lost.
   */
  private List<ActTimeListBean> actTimeListBeans;
  private CommonRefreshView refreshView;
  private SecKillGoodsAdapter adapter;
  private ImageView img_back;
  private ProgressDiglogUtils progressDiglogUtils;
  private ImageView img_title;
  private String mActId;
  private TextView tv_state;
  private CountdownView cdv;
  private int actState = -1; // 0 已结束 1 进行中 2 未开始
  private int currentTime; // 当前时间
  private String mActName;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_seckill_list;
  }

  @Override
  protected void main() {
    progressDiglogUtils = new ProgressDiglogUtils(mContext);
    initTitle();
    cdv = findViewById(R.id.cdv);
    tv_state = findViewById(R.id.tv_state);
    initRv();
    initRv2();
  }

  private void initTitle() {
    img_back = (ImageView) findViewById(R.id.img_back);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_back.getLayoutParams();
    // Pushes the back button down by the status bar height; the title gets the same offset plus
    // 10dp.
    params.setMargins(0, StatusBarUtil.getStatusBarHeight(mContext), 0, 0);
    img_back.setLayoutParams(params);
    img_back.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            onBackPressed();
          }
        });
    img_title = (ImageView) findViewById(R.id.img_title);
    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) img_title.getLayoutParams();
    params2.setMargins(
        0, StatusBarUtil.getStatusBarHeight(mContext) + DpUtil.dp2px(10), 0, 0);
    img_title.setLayoutParams(params2);
  }

  private void initRv() {
    rv = (RecyclerView) findViewById(R.id.rv);
    rv.setHasFixedSize(true);
    rv.setLinearLayout(0);
    rv.modeHorizontal(true);
    rv.setGetItemCount(
        () -> {
          // The strip can be laid out before the schedule arrives, so a null list reports zero
          // items.
          if (actTimeListBeans == null) {
            return 0;
          }
          return actTimeListBeans.size();
        });
    rv.setGetView(
        (context, fl_root, position) -> {
          ActTimeListBean actTimeListBean = actTimeListBeans.get(position);
          TextView textView;
          // A recycled frame keeps its TextView as its tag, so only the first bind of a frame
          // creates and adds a TextView.
          if (fl_root.getTag() == null) {
            textView = new TextView(context);
            fl_root.addView(textView);
            fl_root.setTag(textView);
          } else {
            textView = (TextView) fl_root.getTag();
          }

          String activity_name = actTimeListBean.activity_name;

          // is_state uses 0 for not started and 1 for running, and any other value shows as ended;
          // this differs from actState's numbering.
          if (actTimeListBean.is_state == 0) {
            textView.setText(activity_name + "\n未开始");
          } else if (actTimeListBean.is_state == 1) {
            textView.setText(activity_name + "\n进行中");
          } else {
            textView.setText(activity_name + "\n已结束");
          }
          // Size, color and background are set on every bind because recycled views may still
          // carry the selected styling, such as 16sp text from an item that was selected before.
          textView.setTextSize(14.f);
          textView.setGravity(Gravity.CENTER);
          textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
          if (actTimeListBean.isSelect == 1) {
            textView.setTextColor(ViewUtil.getColor(context, R.color.color_fd3));
            textView.setTextSize(16.f);
            textView.setBackgroundResource(R.drawable.bg_radius_8_ff);
          } else {
            textView.setTextColor(ViewUtil.getColor(context, R.color.black));
            textView.setBackgroundResource(R.drawable.bg_radius_8_f3);
          }
          textView.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (!canClick()) {
                    return;
                  }
                  // Walks the whole list so that only the tapped position is selected. Tapping
                  // position 2 of four sessions leaves the flags at 0,0,1,0 and loads goods for
                  // that session only.
                  int i = 0;
                  for (ActTimeListBean bean : actTimeListBeans) {
                    if (i == position) {
                      bean.isSelect = 1;
                      mActId = bean.activity_info_id;
                      getGoodsList();
                    } else {
                      bean.isSelect = 0;
                    }
                    i++;
                  }
                  rv.notifyDataSetChanged();
                }
              });
          // Items are 100x50dp with 6dp side margins, so neighbours sit 12dp apart while the outer
          // edges of the first and last items get 12dp. A single item takes the first branch and
          // ends up with 12dp on the left and 6dp on the right.
          ViewUtil.setLayoutParamsFrame(textView, DpUtil.dp2px(100), DpUtil.dp2px(50));
          if (position == 0) {
            ViewUtil.getFrameLayoutParams(textView)
                .setMargins(DpUtil.dp2px(12), DpUtil.dp2px(10), DpUtil.dp2px(6), 0);
          } else if (position == actTimeListBeans.size() - 1) {
            ViewUtil.getFrameLayoutParams(textView)
                .setMargins(DpUtil.dp2px(6), DpUtil.dp2px(10), DpUtil.dp2px(12), 0);
          } else {
            ViewUtil.getFrameLayoutParams(textView)
                .setMargins(DpUtil.dp2px(6), DpUtil.dp2px(10), DpUtil.dp2px(6), 0);
          }
        });
    rv.setAdapter();
  }

  private void getActTimeData() {
    // Responses with a non-zero code are ignored, which leaves the strip and the goods as they
    // were.
    MainHttpUtil.getActTimeList(
        0,
        new HttpCallback2() {
          @Override
          public void onSuccess(int code, String msg, String info) {
            if (code == 0) {
              ActTimeDataBean actTimeDataBean = new Gson().fromJson(info, ActTimeDataBean.class);
              actTimeListBeans = actTimeDataBean.list;
              if (actTimeListBeans.size() > 0) {
                // opt is the index of the session to select by default and must lie within the
                // list; selecting it also loads that session's goods.
                actTimeListBeans.get(actTimeDataBean.opt).isSelect = 1;
                mActId = actTimeListBeans.get(actTimeDataBean.opt).activity_info_id;
                getGoodsList();
              }
              rv.notifyDataSetChanged();
              rv.scrollToPosition(actTimeDataBean.opt);
            }
          }
        });
  }

  private void initRv2() {
    refreshView = (CommonRefreshView) findViewById(R.id.refreshView);
    // Refresh and load-more are off, so the list changes only through getGoodsList, and the empty
    // layout shows when a session has no goods.
    refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    refreshView.setEmptyLayoutId(R.layout.view_null_data);
    refreshView.setRefreshEnable(false);
    refreshView.setLoadMoreEnable(false);
    adapter = new SecKillGoodsAdapter(mContext);
    adapter.setOnItemClickListener(this);
    refreshView.setRecyclerViewAdapter(adapter);
  }

  @Override
  public void onItemClick(SecKillGoodsBean secKillBean, int position) {
    // actState is still -1 before any goods response sets it; that value falls through to the last
    // branch and shows the not-started message.
    if (actState == 1) {
      Intent intent = new Intent(mContext, GoodsInfoActivity.class);
      intent.putExtra("ActId", mActId);
      intent.putExtra("ActName", "限时秒杀");
      intent.putExtra("productId", secKillBean.product_id);
      startActivity(intent);
    } else if (actState == 0) {
      ToastUtil.show("活动已结束");
    } else {
      ToastUtil.show("活动未开始，请稍后");
    }
  }

  @Override
  public void onItemLongClick(SecKillGoodsBean bean, int position) {
    // no op
  }

  private void getGoodsList() {
    // The loading dialog is shown only while isActivityTransitionRunning() is true and the dialog
    // is not already visible; both callbacks dismiss it if it is showing.
    if (isActivityTransitionRunning() && !progressDiglogUtils.isShowing()) {
      progressDiglogUtils.showLoadDialog("请稍后...", true);
    }
    MainHttpUtil.getActGoodsList(
        mActId,
        new HttpCallback2() {
          @Override
          public void onSuccess(int code, String msg, String info) {
            if (progressDiglogUtils.isShowing()) {
              progressDiglogUtils.dismiss();
            }
            if (code == 0) {
              ActGoodsDataBean actGoosBean = new Gson().fromJson(info, ActGoodsDataBean.class);
              currentTime = actGoosBean.current_time;
              adapter.clearData();
              adapter.insertList(actGoosBean.list);
              // Only the first item's start and end times drive the countdown and actState. With
              // an empty list, actState and the countdown keep the previous session's values.
              if (actGoosBean.list.size() > 0) {
                initTime(
                        actGoosBean.list.get(0).start_time,
                        actGoosBean.list.get(0).end_time,
                        actGoosBean.current_time);
              }
            } else {
              // A non-zero code closes the whole screen after the server message is shown.
              ToastUtil.show(msg);
              finish();
            }
          }

          @Override
          public void onError() {
            super.onError();
            if (progressDiglogUtils.isShowing()) {
              progressDiglogUtils.dismiss();
            }
            ToastUtil.show(R.string.load_failure);
          }
        });
  }

  /**
   * Times are compared against the server's current time and multiplied by 1000 for the countdown.
   * For example, start 1000, end 1600 and current 1300 count as running, and refreshTime gets
   * 1601*1000 - 1300*1000 = 301000. When current equals startTime or endTime, neither earlier test
   * holds, so the not-started branch runs.
   */
  private void initTime(int startTime, int endTime, int currentTime) {
    if (currentTime > endTime) {
      tv_state.setText("本场活动已结束");
      cdv.setVisibility(View.GONE);
      cdv.stop();
      actState = 0;
    } else if (currentTime < endTime && currentTime > startTime) {
      cdv.setVisibility(View.VISIBLE);
      tv_state.setText("距离本场结束");
      actState = 1;
      refreshTime((endTime + 1) * 1000 - currentTime * 1000);
      // When the running countdown ends, the state switches to ended locally without a request, so
      // later item taps show the ended message.
      cdv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
        @Override
        public void onEnd(CountdownView cv) {
          tv_state.setText("本场活动已结束");
          cdv.setVisibility(View.GONE);
          actState = 0;
        }
      });
    } else {
      cdv.setVisibility(View.VISIBLE);
      tv_state.setText("距离本场开始");
      actState = 2;
      refreshTime((startTime + 1) * 1000 - currentTime * 1000);
      // When the wait before the start ends, the goods are reloaded so that initTime re-evaluates
      // the state against a fresh server time.
      cdv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
        @Override
        public void onEnd(CountdownView cv) {
         getGoodsList();
        }
      });
    }
  }

  /**
   * A non-positive duration stops the countdown and shows all zeros instead of starting it.
   */
  public void refreshTime(long time) {
    if (time > 0) {
      cdv.start(time);
    } else {
      cdv.stop();
      cdv.allShowZero();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Each resume reloads the schedule, which resets the selection to the server's default and
    // reloads that session's goods.
    getActTimeData();
  }
}
