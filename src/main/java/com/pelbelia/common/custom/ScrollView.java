/*
 * Changes how the scroll view follows a focused multi-line EditText by rewriting the rectangle it
 * is asked to bring on screen, so the scroll tracks the caret's line. Scroll changes are also
 * forwarded to an optional OnScrollChangeListener.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.pelbelia.common.utils.ArrayMap;

public class ScrollView extends android.widget.ScrollView {

    private OnScrollChangeListener mOnScrollChangeListener;

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only multi-line EditText focus is adjusted; anything else falls straight through to the
     * framework computation with the rectangle unchanged.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        View view = findFocus();
        if (view != null && view instanceof EditText) {
            EditText editText = (EditText) view;
            if (editText.getLineCount() > 1) {
                Layout layout = editText.getLayout();
                int singleLineHeight = editText.getLineHeight();
                // The band from top to bottom is where a rectangle is accepted as is: the field's
                // top less twice its top padding, down to its bottom less one line and its bottom
                // padding.
                int top = editText.getTop() - 2 * editText.getPaddingTop();
                int bottom = editText.getBottom() - singleLineHeight - editText.getPaddingBottom();
                int lineNumber = 0;
                if (rect.top < top || rect.top > bottom) {
                    ArrayMap<Integer, Integer> positionArrayMap = new ArrayMap<>();
                    int lines = editText.getLineCount();
                    int selectionPosition = editText.getSelectionStart();
                    for (int i = 0; i < lines; i++) {
                        positionArrayMap.put(i, layout.getLineStart(i));
                    }
                    for (int i = 0; i < positionArrayMap.size(); i++) {
                        if (i == positionArrayMap.size() - 1 || (selectionPosition >= positionArrayMap.get(i) && selectionPosition < positionArrayMap.get(i + 1))) {
                            lineNumber = i;
                            break;
                        }
                    }
                    int height = rect.height();
                    // A rectangle above the band is pinned to the band's top and keeps its height.
                    if (rect.top < top) {
                        rect.top = top;
                        rect.bottom = top + height;
                    } else if (rect.top > bottom) {
                        // Example: top 100, line height 40, caret line top 120, no internal scroll
                        // gives rect.top 260.
                        rect.top = top + singleLineHeight + layout.getLineTop(lineNumber) - editText.getScrollY();
                        rect.bottom = rect.top + height;
                    }
                }
            }
        }
        return super.computeScrollDeltaToGetChildRectOnScreen(rect);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first so the framework's own scroll handling is done before the listener is
        // called.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChange(ScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        mOnScrollChangeListener = onScrollChangeListener;
    }
}
