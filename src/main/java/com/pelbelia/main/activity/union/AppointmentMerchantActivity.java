/*
 * Lets a user book a visit to a merchant. The merchant id comes from the intent, and a date-time
 * picker is limited to the window from now to 30 days ahead. On submit, the count, phone and time
 * are checked and sent with the description to the server. A success shows a confirmation dialog
 * and closes the screen. onDestroy releases the picker and cancels requests under the booking tag.
 */
package com.pelbelia.main.activity.union;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.CustomDatePicker;
import com.pelbelia.common.custom.DateFormatUtils;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 预约商家页面
 */
public class AppointmentMerchantActivity extends AbsActivity implements View.OnClickListener {


    private TextView tv_time;
    private RelativeLayout rl_title;
    private CustomDatePicker mTimerPicker;
    private TextView tv_submit;
    private EditText et_num;
    private EditText et_phone;
    private EditText et_desc;
    /**
     * Read from the "merchantId" intent extra in main() and sent with every booking request.
     */
    private String mMerchantId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_appointment;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        mMerchantId=getIntent().getStringExtra("merchantId");
        initView();
    }

    private void initView() {
        tv_time=findViewById(R.id.tv_time);
        rl_title=findViewById(R.id.rl_title);
        tv_submit=findViewById(R.id.tv_submit);
        et_num=findViewById(R.id.et_num);
        et_phone=findViewById(R.id.et_phone);
        et_desc=findViewById(R.id.et_desc);

        tv_submit.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        initTimerPicker();
    }
    /**
     * Builds the picker once from initView(), so the selectable range is fixed to the moment the
     * screen opened.
     */
    private void initTimerPicker() {
        //设置起止时间,当前时间到30天后的时间
        long time=System.currentTimeMillis();
        Date currentDate = new Date(time);
        String endStr = DateFormatUtils.long2Str(time, true);
        // Upper bound of the range, 30 days after now, formatted to the minute like the lower
        // bound.
        String str = getOldDateByDay(currentDate, 30, "yyyy-MM-dd HH:mm");
        // The start bound is endStr, which is the current time, and the end bound is str; each
        // pick is written back into tv_time, which is what submission reads.
        mTimerPicker = new CustomDatePicker(this,  timestamp -> tv_time.setText(DateFormatUtils.long2Str(timestamp, true)), endStr,str);
        mTimerPicker.setCancelable(true);
        mTimerPicker.setCancelable(true);
        mTimerPicker.setCanShowPreciseTime(true);//显示时分
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.setCanShowAnim(true);
    }

    @Override
    public void onClick(View v) {
        if(v==tv_time){
            // Opens the picker preset to the current time rather than to any earlier selection.
            mTimerPicker.show(DateFormatUtils.long2Str(System.currentTimeMillis(), true));
        }else if(v==tv_submit){
            // Checks run in order (count, then phone, then time); the first empty one shows its
            // toast and stops the submit.
            if(  TextUtils.isEmpty(et_num.getText().toString().trim())){
                ToastUtil.show("请输入预约人数！");
                return;
            }
            if(  TextUtils.isEmpty(et_phone.getText().toString())){
                ToastUtil.show("请输入正确的手机号码！");
                return;
            }
            if(  TextUtils.isEmpty(tv_time.getText().toString())){
                ToastUtil.show("请选择预约时间！");
                return;
            }
            // submit takes count, time, description, phone in that order and then prepends the
            // merchant id for the request.
            submit(et_num.getText().toString().trim(),tv_time.getText().toString(), et_desc.getText().toString(),et_phone.getText().toString() );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimerPicker.onDestroy();
        // Cancels work registered under the "unionMerchantAppointment" tag when the screen is torn
        // down.
        MainHttpUtil.cancel("unionMerchantAppointment");
    }


    /**
     * 增加天数
     *
     * @param beginDate
     * @param distanceDay
     * @param format
     * @return
     */
    public static String getOldDateByDay(Date beginDate, int distanceDay, String format) {
        // A null or empty pattern falls back to minute precision.
        if (format == null || "".equals(format)) {
            format = "yyyy-MM-dd HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar cal = Calendar.getInstance();
        cal.setTime(beginDate);
        // The lenient Calendar rolls an overflowing day into later months; for example, day 15
        // plus 30 becomes day 45, which is carried into the following month.
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) + distanceDay);
        String accDate = null;
        Date endDate = null;
        try {
            // The text keeps only the fields in the pattern, so with the default pattern seconds
            // and milliseconds are dropped.
            endDate = sdf.parse(sdf.format(cal.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        accDate = sdf.format(endDate);
        return accDate;
    }

    /**
     * 提交预约申请
     *
     * @param num
     * @param time
     * @param desc
     * @param phone
     */
    private void submit(String num, final String time, String desc, String phone) {

        MainHttpUtil.submitMerchantAppointment(mMerchantId,num,time,desc,phone, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Code 0 means the booking was accepted; the dialog repeats the chosen time, and
                // confirming it dismisses the dialog and finishes the activity. Any other code
                // shows the server message.
                if (code == 0) {
                    String content = time+ "  预约成功！请按时到达。";
                   DialogUitl.showSimpleDialog(mContext, content, null, "知道了", false, true, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
