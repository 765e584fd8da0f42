/*
 * Abstract base for items that supply a root view, with a helper converting dp values to pixels
 * through DpUtil.
 */
package com.pelbelia.common.views;

import android.content.Context;
import android.view.View;

import com.pelbelia.common.utils.DpUtil;

public abstract class BaseItem {

    public BaseItem(Context context) {
    }

    public int dip2px(int dpValue) {
        return DpUtil.dp2px(dpValue);
    }

    public abstract View getRootView();

}
