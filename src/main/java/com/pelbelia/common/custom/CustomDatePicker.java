/*
 * A dialog for picking a date, and optionally a time, between a begin and an end. The constructor
 * turns the two texts into millisecond bounds through parse. The setters must run before show,
 * because show reads the flags when it builds the dialog. show clamps the start date to the bounds
 * and builds a confirm bar, a DatePicker and a TimePicker that is hidden unless precise time is
 * on. Confirm reads the pickers, dismisses the dialog and reports epoch milliseconds to the
 * Callback.
 */
package com.pelbelia.common.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelbelia.common.R;

import java.util.Calendar;

/**
 * A bottom dialog to pick a date (and a time with setCanShowPreciseTime) between a begin and an
 * end given as "yyyy-MM-dd[ HH:mm]".
 */
public class CustomDatePicker {

    private Context mContext;
    private Callback mCallback;
    /**
     * Epoch milliseconds; as the pickers' minimum it bounds every pick, and confirm also clamps
     * precise picks to it.
     */
    private long mBeginTime;
    private long mEndTime;
    private boolean mCanShowPreciseTime;
    private boolean mCancelable = true;
    /**
     * Replaced on every show, so onDestroy only dismisses the dialog opened last.
     */
    private Dialog mDialog;

    public CustomDatePicker(Context context, Callback callback, String beginDateStr, String endDateStr) {
        this(context, callback, beginDateStr, endDateStr, true);
    }

    /**
     * With includeBegin false the first day that can be picked is the day after the begin.
     */
    public CustomDatePicker(Context context, Callback callback, String beginDateStr, String endDateStr, boolean includeBegin) {
        mContext = context;
        mCallback = callback;
        mBeginTime = parse(beginDateStr);
        mEndTime = parse(endDateStr);
        if (!includeBegin) {
            // Moves the bound a full day forward but keeps its clock time, so "2020-01-01 10:00"
            // becomes 2020-01-02 10:00.
            mBeginTime += 24 * 60 * 60 * 1000L;
        }
    }

    private static long parse(String dateStr) {
        // The with-time pattern goes first because the date-only pattern would also read
        // "2020-01-01 10:00", dropping the time to midnight. A plain date fails with-time and is
        // read as date-only, and text that fits neither stays -1.
        long time = DateFormatUtils.str2Long(dateStr, true);
        return time != -1 ? time : DateFormatUtils.str2Long(dateStr, false);
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mCanShowPreciseTime = canShowPreciseTime;
    }

    /**
     * The wheels here always wrap around; kept for the callers' setup.
     */
    public void setScrollLoop(boolean canLoop) {
    }

    /**
     * The dialog always slides in from the bottom; kept for the callers' setup.
     */
    public void setCanShowAnim(boolean canShowAnim) {
    }

    /**
     * Opens the picker on the given date, kept within the range.
     */
    public void show(String dateStr) {
        // Clamps into [begin, end]; unreadable text (-1) lands on the begin when the bounds
        // themselves were readable.
        long time = Math.max(mBeginTime, Math.min(mEndTime, parse(dateStr)));
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        mDialog = new Dialog(mContext, R.style.CommonBottomDialogStyle);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        TextView confirm = new TextView(mContext);
        confirm.setText(R.string.confirm);
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(mContext.getResources().getColor(R.color.color_d1));
        // The 120 is raw pixels, not dp.
        layout.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        final DatePicker datePicker = new DatePicker(mContext);
        // Rounds the minimum down to a whole minute, e.g. 10:30:45.500 becomes 10:30:00.000.
        datePicker.setMinDate(mBeginTime - mBeginTime % 60000);
        datePicker.setMaxDate(mEndTime);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        layout.addView(datePicker);
        final TimePicker timePicker = new TimePicker(mContext);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setVisibility(mCanShowPreciseTime ? View.VISIBLE : View.GONE);
        layout.addView(timePicker);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                // clear() zeroes every field, so a date-only pick comes back as local midnight of
                // the chosen day.
                picked.clear();
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                if (mCanShowPreciseTime) {
                    picked.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    picked.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                    // Only precise picks are clamped, so a time earlier than the begin on the
                    // first day becomes the begin. Date-only picks rely on the picker's min and
                    // max dates.
                    picked.setTimeInMillis(Math.max(mBeginTime, Math.min(mEndTime, picked.getTimeInMillis())));
                }
                // Dismisses before the callback runs, so the callback may open another dialog.
                mDialog.dismiss();
                mCallback.onTimeSelected(picked.getTimeInMillis());
            }
        });
        mDialog.setContentView(layout);
        mDialog.setCancelable(mCancelable);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
    }

    public void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public interface Callback {
        void onTimeSelected(long timestamp);
    }
}
