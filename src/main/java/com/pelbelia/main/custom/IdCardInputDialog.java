package com.pelbelia.main.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;

/**
 * Asks for the buyer's ID card number (cross-border goods), starting from the current one.
 */
public class IdCardInputDialog extends DialogFragment {

    private String mIdCard;
    private OnSaveCallback mOnSaveCallback;

    public IdCardInputDialog() {
    }

    public IdCardInputDialog(String idCard) {
        mIdCard = idCard;
    }

    public void setOnSaveCallback(OnSaveCallback callback) {
        mOnSaveCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_id_card_input, null);
        final EditText et_id_card = view.findViewById(R.id.et_id_card);
        et_id_card.setText(mIdCard);
        view.findViewById(R.id.tv_save).setOnClickListener(v -> {
            String s = et_id_card.getText().toString().trim();
            if (TextUtils.isEmpty(s) || s.length() < 15) {
                ToastUtil.show("请输入正确的身份证号");
                return;
            }
            if (mOnSaveCallback != null) {
                mOnSaveCallback.onSave(this, s);
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    public interface OnSaveCallback {
        void onSave(IdCardInputDialog dialog, String idCard);
    }
}
