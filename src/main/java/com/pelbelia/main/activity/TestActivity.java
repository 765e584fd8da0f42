/*
 * An empty activity that only inflates its layout, and main() does no setup.
 */
package com.pelbelia.main.activity;

import android.widget.Toolbar;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;

public class TestActivity extends AbsActivity {

    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void main() {
    }

}
