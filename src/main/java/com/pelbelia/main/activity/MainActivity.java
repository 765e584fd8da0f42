/*
 * All four page containers are created at start and hidden, while their view holders are built
 * only when a tab is first checked. mPages and mViewHolders share the index order of TAB_IDS.
 * Checking a radio button is the only way a page is shown: showPage builds the page if needed,
 * shows only its container, tells every built holder whether it is visible and reloads it. The
 * first tab is checked only after the service-category request finishes, whether it succeeds or
 * fails. Location runs from start to destroy.
 */
package com.pelbelia.main.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.dialog.PrivacyDialog;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.utils.ALiMaoLocationUtil;
import com.pelbelia.main.views.AbsMainViewHolder;
import com.pelbelia.main.views.MainIndexViewHolder;
import com.pelbelia.main.views.MainNearViewHolder;
import com.pelbelia.main.views.PersonalCenterViewHolder;
import com.pelbelia.main.views.UserCenterViewHolder;

import java.util.Arrays;

/**
 * The launcher: a bottom bar over four pages, home (MainIndexViewHolder), nearby
 * (MainNearViewHolder) and the two flavours of the "me" page (PersonalCenterViewHolder,
 * UserCenterViewHolder). A page is built the first time it is shown and reloaded each time.
 */
public class MainActivity extends AbsActivity {

    /**
     * Index i here is page i in mPages, mViewHolders and createPage.
     */
    private static final int[] TAB_IDS = {R.id.btn_home, R.id.btn_near, R.id.btn_me, R.id.btn_user};
    private FrameLayout[] mPages;
    private AbsMainViewHolder[] mViewHolders;
    /**
     * Stays -1 until the first page is shown; the home tap listener compares it with 0.
     */
    private int mCurrent = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void main() {
        ViewGroup container = findViewById(R.id.fl_main);
        mPages = new FrameLayout[TAB_IDS.length];
        mViewHolders = new AbsMainViewHolder[TAB_IDS.length];
        for (int i = 0; i < TAB_IDS.length; i++) {
            mPages[i] = new FrameLayout(mContext);
            // Hidden until showPage picks it; all containers are added now, so every holder has a
            // parent when it is built.
            mPages[i].setVisibility(View.GONE);
            container.addView(mPages[i], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Tapping home again while it is shown scrolls the goods back to the top.
        findViewById(R.id.btn_home).setOnClickListener(v -> {
            if (mCurrent == 0 && mViewHolders[0] != null) {
                ((MainIndexViewHolder) mViewHolders[0]).scrollListTop();
            }
        });
        RadioGroup group = findViewById(R.id.rg_main);
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // Maps the checked id to its index; an id not in TAB_IDS, such as the -1 that
            // clearCheck reports, shows no page.
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (TAB_IDS[i] == checkedId) {
                    showPage(i);
                }
            }
        });
        ALiMaoLocationUtil.getInstance().startLocation();
        // A search text handed in ("content") opens the nearby page, which searches it.
        int first = TAB_IDS[getIntent().hasExtra("content") ? 1 : 0];
        // The nearby page reads the stored service categories when it is built, so the first page
        // is shown once the server has answered them.
        CommonHttpUtil.getO2OType(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Only a success code stores the categories; a refusal still falls through and
                    // shows the first page.
                    AppTypeConfig.writeSerCats(Arrays.toString(info));
                }
                group.check(first);
            }

            @Override
            public void onError() {
                group.check(first);
            }
        });
        // Each start asks until the user agrees; the dialog records the consent or ends the app.
        if (AppTypeConfig.getPrivacy() == 0) {
            new PrivacyDialog.Builder(mContext).create().show();
        }
    }

    /**
     * Each position has its own holder type, wired to its own container; any other position gives
     * null.
     */
    private AbsMainViewHolder createPage(int position) {
        switch (position) {
            case 0:
                return new MainIndexViewHolder(mContext, mPages[0]);
            case 1:
                return new MainNearViewHolder(mContext, mPages[1]);
            case 2:
                return new PersonalCenterViewHolder(mContext, mPages[2]);
            case 3:
                return new UserCenterViewHolder(mContext, mPages[3]);
        }
        return null;
    }

    private void showPage(int position) {
        AbsMainViewHolder vh = mViewHolders[position];
        // First visit only: build the holder, attach it and tie it to this activity's lifecycle.
        // It is then kept in mViewHolders, so this runs once per page.
        if (vh == null) {
            vh = createPage(position);
            if (vh == null) {
                return;
            }
            mViewHolders[position] = vh;
            vh.addToParent();
            vh.subscribeActivityLifeCycle();
        }
        // Example: moving from page 0 to page 1 hides container 0 and calls setShowed(false) on
        // holder 0 and setShowed(true) on holder 1; holders not yet built are skipped.
        for (int i = 0; i < mPages.length; i++) {
            mPages[i].setVisibility(i == position ? View.VISIBLE : View.GONE);
            if (mViewHolders[i] != null) {
                mViewHolders[i].setShowed(i == position);
            }
        }
        mCurrent = position;
        vh.loadData();
    }

    /**
     * The pages start the scanner from this activity; a scanned web address opens in the web view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner's request code with a successful result and data present is handled;
        // anything else goes only to super.
        if (requestCode == CaptureActivity2.REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {
            String content = data.getStringExtra("codedContent");
            // A text starting with http, which also covers https, opens in the web view; any other
            // result, an empty one included, is shown as a toast.
            if (!TextUtils.isEmpty(content) && content.startsWith("http")) {
                WebViewActivity.forward(mContext, content);
            } else {
                ToastUtil.show(content);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the location updates started in main.
        ALiMaoLocationUtil.getInstance().stopLocation();
        super.onDestroy();
    }
}
