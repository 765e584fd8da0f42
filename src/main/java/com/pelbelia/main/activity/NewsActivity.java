/*
 * Shows a paged news list for one category, switched by three tabs with a sliding indicator, plus
 * a rolling strip of up to three notices at the top. main() reads the starting category from the
 * Intent, sets up the views and the list, and requests the notices. newsType is shared state: a
 * tab tap changes it, initTab() recolours the tabs, moves the indicator and calls
 * refreshView.initData(), and loadData() then sends newsType with the page number. Taps on list
 * items or notices open a web page built from HtmlConfig.NEWS_INFO plus the item id, titled with
 * typeName.
 */
package com.pelbelia.main.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.UpRollView;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.NewsItemAdapter;
import com.pelbelia.main.bean.NewsDataBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
* 资讯公告页面
* 实现点击方法
* */
public class NewsActivity extends AbsActivity implements View.OnClickListener, OnItemClickListener<NewsDataBean> {
    private CommonRefreshView refreshView;
    /**
     * Category id sent with each list request; it starts from the Intent (default 1) and tab taps
     * set it to 17, 14, 15 or 16.
     */
    private int newsType;
    private RelativeLayout rl_top;
    private TextView tv_zx, tv_dt, tv_gl;
    private RelativeLayout rl_tab_position;
    private NewsItemAdapter adapter;
    private UpRollView up_view;
    /**
     * Notices behind the rolling strip, in the same order as its views, so a strip position
     * indexes this list; null until the notice request returns data.
     */
    private List<NewsDataBean> beanList;
    /**
     * Title for the web page opened from a list item; initTab() and notice taps overwrite it.
     */
    private String typeName = "兴化资讯";
    /**
     * One dialog instance shared by every list callback, so any of them can dismiss what
     * loadData() showed.
     */
    private ProgressDiglogUtils progressDiglogUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news;
    }

    /*
     * 从Intent取资讯类型
     * 开始获取网络数据更新资讯/动态
     * */
    @Override
    protected void main() {
        //状态栏深色字体
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        newsType = getIntent().getIntExtra("NewsType", 1);
        rl_top = findViewById(R.id.rl_top);
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        rl_top.setPadding(0, StatusBarUtil.getStatusBarHeight(mContext), 0, 0);
        //初始化选项按钮和滚动公告
        initView();
        //初始化资讯列表
        initRv();
        //获取公告类型的数据
        getGGList();
    }

    /*
     * 初始化选项按钮和滚动公告
     * */
    private void initView() {
        rl_tab_position = findViewById(R.id.rl_tab_position);
        RelativeLayout.LayoutParams zxlp = (RelativeLayout.LayoutParams) rl_tab_position.getLayoutParams();
        // The indicator is 6dp tall and one third of the screen wide, one tab's width for three
        // tabs, e.g. 1080 px screen gives 360 px.
        zxlp.height = DpUtil.dp2px(6);
        zxlp.width = SystemUtils.getScreenWidth(mContext) / 3;
        rl_tab_position.setLayoutParams(zxlp);
        tv_zx = findViewById(R.id.tv_zx);
        tv_dt = findViewById(R.id.tv_dt);
        tv_gl = findViewById(R.id.tv_gl);
        up_view = findViewById(R.id.up_view);
        up_view.setOnItemClickListener((position, view) -> {
            // Guards taps that arrive before the notice request has filled beanList.
            if (beanList == null || beanList.size() <= 0) {
                return;
            }
            // typeName stays "公告" after this, so later list item taps use it until initTab() sets
            // another tab's name.
            typeName = "公告";
            String url2 = HtmlConfig.NEWS_INFO + beanList.get(position).id;
            WebViewActivity.forward4(mContext, url2, typeName);

        });
    }

    /*
     * 初始化资讯列表
     * 从网络获取当前类型的资讯
     * */
    private void initRv() {
        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        adapter = new NewsItemAdapter(mContext);
        adapter.setOnItemClickListener(this);
        // The refresh view calls back into this helper for the adapter, for each page request and
        // to turn the response into beans.
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<NewsDataBean>() {
            @Override
            public RefreshAdapter<NewsDataBean> getAdapter() {
                return adapter;
            }
/*
* 加载互联网上的数据
* 1.如果是第一页的话就显示dialog
* 2.用页码和资讯类型请求资讯列表
* */
            @Override
            public void loadData(int p, HttpCallback callback) {
                // The dialog is shown only for page 1, so loading further pages does not block the
                // screen.
                if (p == 1) {
                    progressDiglogUtils.showLoadDialog("请稍后...", true);
                }
                MainHttpUtil.getNewsList(p, newsType, callback);
            }

            @Override
            public List<NewsDataBean> processData(String[] info) {
                // Dismissed here and in every success and failure callback, so the dialog closes
                // whichever way the request ends.
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
                // Arrays.toString joins the JSON object strings into one array text, e.g. {"{a}",
                // "{b}"} becomes "[{a}, {b}]", which fastjson parses as a list.
                return JSON.parseArray(Arrays.toString(info), NewsDataBean.class);
            }

            @Override
            public void onRefreshSuccess(List<NewsDataBean> list, int listCount) {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
            }

            @Override
            public void onRefreshFailure() {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
            }

            @Override
            public void onLoadMoreSuccess(List<NewsDataBean> loadItemList, int loadItemCount) {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
            }

            @Override
            public void onLoadMoreFailure() {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
            }
        });
    }

    /*
     * 点击事件
     * */
    @Override
    public void onClick(View v) {
        // Tab taps only change newsType and delegate the redraw and reload to initTab().
        int id = v.getId();
        if (id == R.id.img_back) {
            onBackPressed();
        } else if (id == R.id.tv_zx) {
            newsType = 17;
            initTab();
        } else if (id == R.id.tv_dt) {
            newsType = 14;
            initTab();
        } else if (id == R.id.tv_gl) {
            newsType = 15;
            initTab();
        } else if (id == R.id.rl_gg) {
            // initTab() has no case for 16, so the location stays {0, 0}, the indicator moves to x
            // 0 and typeName keeps "公告".
            newsType = 16;
            typeName = "公告";
            initTab();
        } else if (id == R.id.rl_news) {
            // Opens the video course page without touching the list or newsType.
            WebViewActivity.forward2(mContext, HtmlConfig.VIDEO_COURSE);
        }
    }

    /*
     * 点亮当前选项的颜色，其他的恢复灰色，
     * 获取选中选项的横坐标，移动底部指示条
     * */
    private void initTab() {
        int colorGray = mContext.getResources().getColor(R.color.color_66);
        int colorBlack = mContext.getResources().getColor(R.color.color_33);
        // All three tabs are reset to gray first so only the matching case below turns one black.
        tv_zx.setTextColor(colorGray);
        tv_dt.setTextColor(colorGray);
        tv_gl.setTextColor(colorGray);
        // Holds the selected tab's window position; location[0] stays 0 when newsType matches no
        // case.
        int[] location = new int[2];
        switch (newsType) {
            case 17:
                typeName = "兴化资讯";
                tv_zx.setTextColor(colorBlack);
                tv_zx.getLocationInWindow(location);
                break;
            case 14:
                typeName = "平台动态";
                tv_dt.setTextColor(colorBlack);
                tv_dt.getLocationInWindow(location);
                break;
            case 15:
                typeName = "会员攻略";
                tv_gl.setTextColor(colorBlack);
                tv_gl.getLocationInWindow(location);
                break;
        }
        // Once visible the indicator slides over 250 ms; on the first call it is shown and placed
        // directly with no animation.
        if (rl_tab_position.getVisibility() == View.VISIBLE) {
            rl_tab_position.animate().translationX(location[0])
                   .setInterpolator(new DecelerateInterpolator()).setDuration(250).start();
        } else {
            rl_tab_position.setVisibility(View.VISIBLE);
            rl_tab_position.setTranslationX(location[0]);
        }
        //刷新列表数据
        refreshView.initData();
    }

    /*
     * 获取到焦点之后选项才有位置
     * 1.解决指示条的坐标位置在0
     * */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs initTab() only while the indicator is still GONE, so later focus changes do not
        // reload the list.
        if (hasFocus && rl_tab_position.getVisibility() == View.GONE) {
            initTab();
        }
    }

    @Override
    public void onItemClick(NewsDataBean bean, int position) {
        // Uses the current typeName as the page title, so it follows the last tab or notice
        // choice.
        String url2 = HtmlConfig.NEWS_INFO + bean.id;
        WebViewActivity.forward4(mContext, url2, typeName);
    }

    @Override
    public void onItemLongClick(NewsDataBean bean, int position) {

    }

/*
* 获取公告数据
* 1.请求公告类型的资讯
* 2.Gson转换字符串
* 3.最多取三条的内容（id和post_title）
* 4.设置滚动视图
* */
    private void getGGList() {
        // Always page 1 of category 16, independent of the selected tab, so the strip keeps
        // showing notices.
        MainHttpUtil.getNewsList(1, 16, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only code 0 with a non-empty info array rebuilds the strip; other responses
                // leave it as it was.
                if (code == 0) {
                    if (info.length > 0) {
                        //定义Gson转换工具
                        Gson gson = new Gson();
                        //一条条遍历转换出来,最多取三个
                        int num = Math.min(info.length, 3);
                        // Replaced on each response so positions in beanList match the views
                        // passed to up_view.
                        beanList = new ArrayList<>();
                        List<View> views = new ArrayList<>();
                        //将NewsDataBean按照格式转化出来
                        for (int i = 0; i < num; i++) {
                            NewsDataBean bean = gson.fromJson(info[i], NewsDataBean.class);
                            beanList.add(bean);
                            TextView textView = new TextView(mContext);
                            //颜色，字体大小，内容，居中，最大行数，省略号
                            textView.setTextColor(ViewUtil.getColor(mContext, R.color.white));
                            textView.setTextSize(12);
                            textView.setText(beanList.get(i).post_title);
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            // Long titles are cut to three lines with an ellipsis at the end.
                            textView.setMaxLines(3);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            views.add(textView);
                        }
                        //设置滚动视图
                        up_view.setViews(views);
                    }
                }
            }
        });
    }

}
