/*
 * Lets the user pick a city and returns it to the caller as the "City" extra with RESULT_OK, then
 * finishes. A choice can come from the letter-indexed full list, the hot-city grid, a search
 * overlay or the current-city button, and every path ends in setCityLocation. The shared
 * CityLocationViewModel supplies mListCity, mListIndex and mListSearch, so main initialises it
 * before any view is built. The search overlay rl_search sits above the main list; textv_search
 * opens it, and the back key closes it before the activity itself can be closed.
 */
package com.pelbelia.main.activity.city;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.IndexView;
import com.pelbelia.common.custom.NewLineLayout;
import com.pelbelia.common.custom.RecyclerViewBase;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.FocusedUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.common.views.CityLocationViewModel;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.view.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

public class CityLocationActivity extends AbsActivity implements View.OnClickListener {

    private RecyclerView rv_city;
    private NewLineLayout nll_hot_city;
    private LinearLayout ll_rv_city_top;

    CityLocationViewModel mCityLocationViewModel = new CityLocationViewModel();
    private IndexView iv;
    private RelativeLayout rl_search;
    private RecyclerView rv_city_search;
    private EditText et_search;
    private TextView textv_search;
    private TextView textv_location;
    private ImageView imgv_location;
    private TextView textv_location_tag;
    private RelativeLayout rl_location;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_loation;
    }

    @Override
    protected void main() {
        setWindowStatusBar(CityLocationActivity.this, R.color.white);
        // Must run before initView, because the index bar, both lists and their item counts read
        // the view model's lists.
        mCityLocationViewModel.init(this);
        initView();
    }

    private void initView() {
        iv = (IndexView) findViewById(R.id.iv);
        rv_city = (RecyclerView) findViewById(R.id.rv_city);
        rv_city_search = (RecyclerView) findViewById(R.id.rv_city_search);
        nll_hot_city = (NewLineLayout) findViewById(R.id.nll_hot_city);
        imgv_location = (ImageView) findViewById(R.id.imgv_location);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        et_search = (EditText) findViewById(R.id.et_search);
        ll_rv_city_top = (LinearLayout) findViewById(R.id.ll_rv_city_top);
        textv_search = (TextView) findViewById(R.id.textv_search);
        textv_location = (TextView) findViewById(R.id.textv_location);
        textv_location_tag = (TextView) findViewById(R.id.textv_location_tag);

        textv_search.setOnClickListener(this);
        textv_location.setOnClickListener(this);

        init_iv();
        init_rv_city();
        init_rv_city_search();
        init_nll_hot_city();
        // With no current city known, both the current-city button row and its header are hidden.
        if (AppTypeConfig.getCity().equals("")){
            textv_location_tag.setVisibility(View.GONE);
            rl_location.setVisibility(View.GONE);
        }


        ViewUtil.setDrawable(textv_search, DpUtil.dp2px(18), ViewUtil.getColor(this, R.color.background_main));
        ViewUtil.setDrawable(et_search, DpUtil.dp2px(18), Color.WHITE);
        ViewUtil.setDrawable(textv_location, DpUtil.dp2px(1)/2, DpUtil.dp2px(3),  Color.WHITE, ViewUtil.getColor(this, R.color.line));
        // On focus, the icon and the text fade to 0.7 alpha together over 250 ms; losing focus
        // restores both to full opacity.
        ViewUtil.setFocused(textv_location, (v, isFocused) ->{
            if (isFocused){
                imgv_location.animate().alpha(0.7f).setDuration(250).start();
                textv_location.animate().alpha(0.7f).setDuration(250).start();
            }else{
                imgv_location.animate().alpha(1.0f).setDuration(250).start();
                textv_location.animate().alpha(1.0f).setDuration(250).start();
            }
        });

        // Returning true consumes every touch on the overlay background, so it never reaches the
        // main list underneath; a tap there only hides the keyboard.
        rl_search.setOnTouchListener((view, motionEvent) -> {
            hideKeyBoard();
            return true;
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each edit reruns the search with the whole current text and then redraws the
                // result list from the refreshed mListSearch.
                mCityLocationViewModel.search(charSequence.toString());
                rv_city_search.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Builds one uppercased letter label per entry of mListIndex; if that list is null or empty,
     * the bar is left empty and no selection listener is set.
     */
    private void init_iv() {
        iv.removeAllViews();
        if (mCityLocationViewModel.mListIndex != null && mCityLocationViewModel.mListIndex.size() != 0){
            int size = mCityLocationViewModel.mListIndex.size();
            for (int i = 0; i < size; i++) {
                TextView textView = new TextView(CityLocationActivity.this);
                textView.setTextSize(14);
                textView.setTextColor(ViewUtil.getColor(this, R.color.color_66));
                textView.setGravity(Gravity.CENTER);
                textView.setText(mCityLocationViewModel.mListIndex.get(i).get("key").toUpperCase(Locale.getDefault()));
                ViewUtil.setLayoutParams(textView,1,-1,-2);
                iv.addView(textView);
            }

            iv.setOnSelection(new IndexView.OnSelectionListener() {
                @Override
                public void onSelection(int position) {
                    // An index entry stores its target as the string under "index", which is
                    // parsed here to the adapter position for scrolling the main list.
                    rv_city.scrollToPosition(Integer.valueOf(mCityLocationViewModel.mListIndex.get(position).get("index")));
                }
            });
        }
    }



    private void init_rv_city(){
        rv_city.setLinearLayout();
        rv_city.setGetItemCount(new RecyclerViewBase.GetItemCount() {
            @Override
            public int getItemCount() {
                return mCityLocationViewModel.mListCity.size();
            }
        });

        rv_city.setGetView(new RecyclerViewBase.GetView() {
            @Override
            public void getView(Context context, FrameLayout frameLayout, int position) {
                CityItem cityItem;
                // The first bind of a frame creates a CityItem and stores it in the frame's tag;
                // later binds of the same recycled frame reuse it.
                if (frameLayout.getTag() == null){
                    cityItem = new CityItem(context);
                    frameLayout.addView(cityItem.getRootView());
                    frameLayout.setTag(cityItem);
                }else {
                    cityItem = (CityItem) frameLayout.getTag();
                }

                ViewUtil.clearFocusedEffect(cityItem.getRootView());
                ArrayMap map = mCityLocationViewModel.mListCity.get(position);

                // An entry with an "index" key begins a letter group: it shows the uppercased
                // "key" as a header and hides its divider, while other entries hide the header and
                // show the divider.
                if (map.containsKey("index")){
                    cityItem.setTag(((String) map.get("key")).toUpperCase(Locale.getDefault()));
                }else {
                    cityItem.setTag(null);
                }
                cityItem.v_top_line.setVisibility(map.containsKey("index")?View.GONE:View.VISIBLE);
                // The listener is set again on every bind, so it captures the map of the row's
                // current position and not one from an earlier use of the frame.
                cityItem.textv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!canClick()){
                            return;
                        }
                        setCityLocation((String) map.get("name"));
                    }
                });

                ViewUtil.setFocusedEffect(cityItem.textv_name);
                cityItem.setName((String) map.get("name"));
            }
        });

        rv_city.setAdapter();
        // The adapter is set first; then ll_rv_city_top is attached as the list's top section.
        rv_city.addTop(ll_rv_city_top);
    }

    @Override
    public void onBackPressed() {
        // While the search overlay is open, back only hides the keyboard and the overlay, and the
        // activity stays open.
        if (rl_search.getVisibility() == View.VISIBLE){
            hideKeyBoard();
            rl_search.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Hides the keyboard before finishing, then returns the chosen name under the "City" extra.
     */
    private void setCityLocation(String name){
        hideKeyBoard();
        Intent intent = new Intent();
        intent.putExtra("City", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void init_rv_city_search(){
        rv_city_search.setLinearLayout();
        rv_city_search.setGetItemCount(() ->{
            // mListSearch is null until the first search, so the count is 0 and the list stays
            // empty.
            if (mCityLocationViewModel.mListSearch== null){
                return 0;
            }else {
                return mCityLocationViewModel.mListSearch.size();
            }
        });

        rv_city_search.setGetView((context, frameLayout, position) -> {
            CityItem cityItem;
            if (frameLayout.getTag() == null) {
                cityItem = new CityItem(context);
                frameLayout.addView(cityItem.getRootView());
                frameLayout.setTag(cityItem);
            } else {
                cityItem = (CityItem) frameLayout.getTag();
            }

            ViewUtil.clearFocusedEffect(cityItem.getRootView());
            ArrayMap map = mCityLocationViewModel.mListSearch.get(position);
            // Search results never show letter headers, and only the first result has no divider.
            cityItem.setTag(null);
            cityItem.setName((String) map.get("name"));
            cityItem.v_top_line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            cityItem.textv_name.setOnClickListener(v -> {
                if (!canClick()){
                    return;
                }
                setCityLocation((String) map.get("name"));
            });

            ViewUtil.setFocusedEffect(cityItem.textv_name);
        });

        rv_city_search.setAdapter();
        // Returning false lets the list still scroll and take clicks while each touch hides the
        // keyboard.
        rv_city_search.setOnTouchListener((view, motionEvent) -> {
            hideKeyBoard();
            return false;
        });
    }


    private void init_nll_hot_city(){
        // The hot cities are laid out in at most 3 columns across the full screen width; each
        // entry is a map whose "name" is shown and returned on click.
        ArrayList mListHotCity = AppTypeConfig.getHotCity();
        nll_hot_city.init(SystemUtils.getScreenWidth(mContext)).setMaxColumn(3);
        nll_hot_city.setGetItemCount(() -> mListHotCity.size());
        nll_hot_city.setGetView(new NewLineLayout.GetView() {

            // Overwritten on each call, since getView builds and returns a new TextView every
            // time.
            TextView textv;
            @Override
            public View getView(Context context, int position) {
                String name = (String) ((ArrayMap) mListHotCity.get(position)).get("name");
                textv = new TextView(context);
                textv.setText(name);
                textv.setTextSize(15);
                textv.setTextColor(ViewUtil.getColor(context, R.color.black));
                textv.setGravity(Gravity.CENTER);
                textv.setSingleLine();

                ViewUtil.setLayoutParams(textv, 1, DpUtil.dp2px(100), DpUtil.dp2px(33));
                ViewUtil.setDrawable(textv, DpUtil.dp2px(1)/2, DpUtil.dp2px(3),  Color.WHITE, ViewUtil.getColor(context, R.color.line));
                // Position 0 has no margins, and every other cell gets a 33dp left margin.
                // Positions 1 to 3 have no top margin, and later ones get 10dp; for example,
                // position 4 gets left 33dp and top 10dp.
                if (position != 0){
                    ViewUtil.setMargins(textv, DpUtil.dp2px(33), position <= 3?0:DpUtil.dp2px(10), 0,0);
                }else {
                    ViewUtil.setMargins(textv, 0,0,0,0);
                }

                textv.setOnClickListener(v -> {
                    if (!canClick()){
                        return;
                    }
                    setCityLocation(name);
                });

                FocusedUtil.buttonFill(textv);
                return textv;
            }
        });

        nll_hot_city.setAdd((view, position, rows) -> {
            // When rows is 0, the view gets a 10dp top margin; otherwise it has none. Right and
            // bottom margins are 10dp in both cases.
            if (rows == 0){
                ViewUtil.setMargins(view, 0, DpUtil.dp2px(10), DpUtil.dp2px(10), DpUtil.dp2px(10));
            }else {
                ViewUtil.setMargins(view, 0, 0, DpUtil.dp2px(10), DpUtil.dp2px(10));
            }
        });

        // Runs last, after the count, view and add callbacks are all set.
        nll_hot_city.refresh();
    }

    @Override
    public void onClick(View v) {
        if (v == textv_search){
            rl_search.setVisibility(View.VISIBLE);
            // Clearing the text fires the text watcher, so the result list is rebuilt for an empty
            // query before the user types.
            et_search.setText("");
            et_search.requestFocus();
            shiftKeyBoard();
            // Scrolls the main list to the top, so it starts from the top again once the overlay
            // is closed.
            rv_city.scrollToTop();
        }else if (v == textv_location){
            // Returns the current city name straight away; this button is hidden whenever that
            // name is empty.
            setCityLocation(AppTypeConfig.getCity());
        }
    }
}
