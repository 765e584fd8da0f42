/*
 * Search screen for goods (SearchType 0, the default) or live rooms (SearchType 1). It shows two
 * tag groups: wwv2 holds the user's recent keywords, stored in AppTypeConfig as one
 * comma-separated string per type, and wwv1 holds keywords fetched from the server. Submitting
 * from the keyboard or tapping any tag goes through doSearch. doSearch records the keyword, hands
 * it back either as the activity result (when the launching intent carries "ShopSearch") or as a
 * LiveSearchEvevt posted on EventBus, and then closes the screen. The clear icon wipes the stored
 * history for the current type.
 */
package com.pelbelia.main.live;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.event.LiveSearchEvevt;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.view.WordWrapView;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

/**
 * 直播搜索
 */

public class LiveSearchActivity extends AbsActivity implements View.OnClickListener {
    private EditText et_search;
    private TextView tv_cancel;
    private ImageView img_clear;
    private RelativeLayout rl_top;
    private WordWrapView wwv1, wwv2;
    /**
     * Search type: 0 for goods, 1 for live rooms. Any other value sets no hint and stores no
     * history.
     */
    private int type = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_search;
    }

    @Override
    protected void main() {
        type=getIntent().getIntExtra("SearchType",0);

        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        int statusHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        // The bar is made 45 dp plus the status bar height and padded at the top by that same
        // height. Its content sits below the status bar while its background extends behind it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DpUtil.dp2px(45) + statusHeight);
        rl_top.setLayoutParams(lp);
        rl_top.setPadding(0, statusHeight, 0, 0);


        wwv1 = (WordWrapView) findViewById(R.id.wwv1);
        wwv2 = (WordWrapView) findViewById(R.id.wwv2);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        img_clear = (ImageView) findViewById(R.id.img_clear);
        tv_cancel.setOnClickListener(this);
        img_clear.setOnClickListener(this);

        if(type==0){//商品
            et_search.setHint("搜索您喜欢的商品");
        }else if(type==1){//直播
            et_search.setHint("搜索直播ID/直播标题");
        }
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A blank or whitespace-only entry is consumed by returning true, without
                    // searching or closing the screen.
                    if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                        return true;
                    }
                    hideKeyBoard();
                    doSearch(et_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        initMySearch();
        initData();
    }

    private void doSearch(String key) {
        if(type==0){//商品的搜索记录
            String keyStr=AppTypeConfig.getGoodsSearch();
            // The keyword is stored only if it is not already one of the comma-separated entries,
            // so repeating a search keeps its old position in the history.
            if (!Arrays.asList(keyStr.split(",")).contains(key)){
                // With no history yet, the keyword becomes the whole string, so no leading comma
                // is written.
                if(TextUtils.isEmpty(AppTypeConfig.getGoodsSearch())){
                    AppTypeConfig.writeGoodsSearch(key);
                }else{
                    // Caps the history at 10 entries by dropping the oldest, which is the text up
                    // to the first comma. Example: with "a,b,c,d,e,f,g,h,i,j" stored (10 pieces,
                    // more than 9), searching "k" stores "b,c,d,e,f,g,h,i,j,k".
                    if(keyStr.split(",").length>9){//不能超过10个
                        keyStr=keyStr.substring(keyStr.indexOf(",", 0) + 1).concat(",").concat(key);
                    }else{
                        keyStr=keyStr.concat(",").concat(key);
                    }
                    AppTypeConfig.writeGoodsSearch(keyStr);
                }
            }
        }else if(type==1){//直播的搜索记录
            String keyStr=AppTypeConfig.getLiveSearch();
            if (!Arrays.asList(keyStr.split(",")).contains(key)){
                if(TextUtils.isEmpty(AppTypeConfig.getLiveSearch())){
                    AppTypeConfig.writeLiveSearch(key);
                }else{
                    // The same 10-entry cap, oldest first out, applied to the live-room history.
                    if(keyStr.split(",").length>9){//不能超过10个
                        keyStr=keyStr.substring(keyStr.indexOf(",", 0) + 1).concat(",").concat(key);
                    }else{
                        keyStr=keyStr.concat(",").concat(key);
                    }
                    AppTypeConfig.writeLiveSearch(keyStr);
                }
            }
        }
        // When the caller marked the launch with "ShopSearch", the keyword goes back through
        // setResult and no event is posted. Otherwise subscribers receive it together with type,
        // so they can tell goods searches from live searches.
        if (getIntent().hasExtra("ShopSearch")) {
            Intent intent = new Intent();
            intent.putExtra("Search", key);
            setResult(RESULT_OK, intent);
        } else {
            EventBus.getDefault().post(new LiveSearchEvevt(key,type));
        }
        finish();
    }

    private void initMySearch() {
        // Stays empty for a type other than 0 or 1, so no history tags are added.
        String[] arr=new String[0];
        if(type==0){//商品
            if (AppTypeConfig.getGoodsSearch().length()<1){
                return;
            }
            arr =  AppTypeConfig.getGoodsSearch().split(",");
        }else if(type==1){//直播
            if (AppTypeConfig.getLiveSearch().length()<1){
                return;
            }
            arr =  AppTypeConfig.getLiveSearch().split(",");
        }
        // Copied into a final variable so the click listeners created in the loop can read the
        // array.
        final String[] finalStr = arr;
        for (int i = 0; i < arr.length; i++) {
            // Skips empty pieces, such as the one split produces between two adjacent commas.
            if ( arr[i].length()<=0){
                continue;
            }
            final  int finalI = i;
            TextView tv = new TextView(mContext);
            tv.setBackgroundResource(R.drawable.bg_radius_90_99_20);
            tv.setTextColor(mContext.getResources().getColor(R.color.color_66));
            tv.setTextSize(12);
            tv.setText(arr[i]);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a history tag runs the search again. The keyword is already stored,
                    // so the history string stays unchanged.
                    doSearch(finalStr[finalI]);
                }
            });
            wwv2.addView(tv);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tv_cancel) {
            finish();
        } else if (view == img_clear) {//清空搜索
            if(type==0){//商品清空
                AppTypeConfig.writeGoodsSearch("");
            }else if(type==1){//直播清空
                AppTypeConfig.writeLiveSearch("");
            }
            // Removes only the history tags; the server keywords in wwv1 stay on screen.
            wwv2.removeAllViews();
        }
    }

    private void initData() {
        // Sends 0 when type is 1 and 1 otherwise, so for goods and live searches the value sent is
        // the reverse of type.
        MainHttpUtil.getLiveSearch( type==1?0:1,new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Each element of info is parsed as a JSON object, and its "keyword" field becomes
                // a clickable tag. obj is final so the listener can read the keyword on click. A
                // non-zero code or an empty info adds no tags.
                if (code == 0&&info.length>0) {
                    for (int i = 0; i < info.length; i++) {
                        final JSONObject obj =JSON.parseObject(info[i]);
                        TextView tv = new TextView(mContext);
                        tv.setBackgroundResource(R.drawable.bg_radius_90_99_20);
                        tv.setTextColor(mContext.getResources().getColor(R.color.color_99));
                        tv.setTextSize(12);
                        tv.setText(obj.getString("keyword"));
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doSearch(obj.getString("keyword"));
                            }
                        });
                        wwv1.addView(tv);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged "liveSearch" before the activity is torn down.
        MainHttpUtil.cancel("liveSearch");
        super.onDestroy();
    }
}
