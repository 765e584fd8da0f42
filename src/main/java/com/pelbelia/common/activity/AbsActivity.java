/*
 * Gives each screen a fixed start-up order, with the layout set first and main() run after it. It
 * also supplies helpers the screens share: a title setter, a click throttle, status bar colouring,
 * keyboard control and an input filter.
 */
package com.pelbelia.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.R;
import com.pelbelia.common.utils.StatusBarUtil;

import java.util.regex.Pattern;

/**
 * The base of the app's screens: sets the layout of getLayoutId(), then runs main().
 */
public abstract class AbsActivity extends AppCompatActivity {

    /**
     * Matches a single whitespace or punctuation character, whether ASCII or full-width.
     */
    private static final Pattern SPECIAL = Pattern.compile("[\\s`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？]");

    protected Context mContext;
    private long mLastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        // main() runs after setContentView, so subclasses can look up their views there.
        main();
    }

    protected abstract int getLayoutId();

    protected void main() {
    }

    /**
     * Shows the title in the layout's titleView.
     */
    public void setTitle(String title) {
        // An overload of the platform setTitle(CharSequence): a String argument lands here and
        // only sets this text view, and layouts without titleView ignore it.
        TextView titleView = (TextView) findViewById(R.id.titleView);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * False for a second click within 500 ms.
     */
    protected boolean canClick() {
        long curTime = System.currentTimeMillis();
        // The first call always passes, since mLastClickTime starts at 0. A refused click does not
        // move the mark, so clicks at t, t+400 and t+600 ms give true, false, true.
        if (curTime - mLastClickTime < 500) {
            return false;
        }
        mLastClickTime = curTime;
        return true;
    }

    /**
     * Paints the status bar in the colour resource, with dark icons.
     */
    protected void setWindowStatusBar(Activity activity, int colorRes) {
        StatusBarUtil.setStatusColor(activity, colorRes, true);
    }

    public void hideKeyBoard() {
        View view = getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies a window token.
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens the keyboard when it is closed and closes it when it is open.
     */
    public void shiftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Keeps spaces and punctuation out of the field.
     */
    protected void setEditTextInputSpaChat(EditText editText) {
        // Replaces any filters already set on the field, such as a length limit.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Drops the whole inserted text if any character matches, so pasting "ab c"
                // inserts nothing; null keeps the input unchanged.
                return SPECIAL.matcher(source).find() ? "" : null;
            }
        }});
    }
}
