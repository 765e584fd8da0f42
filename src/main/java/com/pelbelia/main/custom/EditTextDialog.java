/*
 * Shows a dialog with one text field, prefilled from mText, and a submit button. On submit the
 * trimmed text goes through check; if it passes, it is handed with mType to the OnSubmitClick
 * listener. The type and text survive recreation through the saved instance state. When no
 * listener was set, the host activity is used if it implements OnSubmitClick. Subclasses can
 * change the layout through getLayoutId and the validation through check.
 */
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
 * Asks for one line of text (a shop or merchant name) and hands it back with the type it was
 * created with.
 */
public class EditTextDialog extends DialogFragment {

    private int mType;
    protected String mText;
    private OnSubmitClick mOnSubmitClick;

    /**
     * The framework needs this to recreate the fragment; mType then comes back from the saved
     * state in onCreate.
     */
    public EditTextDialog() {
    }

    public EditTextDialog(int type) {
        mType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved values take priority over the fields; the current value is used only as the
            // default when a key is missing.
            mType = savedInstanceState.getInt("edit_text_dialog:type", mType);
            mText = savedInstanceState.getString("edit_text_dialog:text", mText);
        }
        // A listener set through setOnSubmitClick is lost when the fragment is recreated, so the
        // host activity becomes the listener if it implements the interface.
        if (mOnSubmitClick == null && getActivity() instanceof OnSubmitClick) {
            mOnSubmitClick = (OnSubmitClick) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("edit_text_dialog:type", mType);
        outState.putString("edit_text_dialog:text", mText);
    }

    public void setOnSubmitClick(OnSubmitClick onSubmitClick) {
        mOnSubmitClick = onSubmitClick;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        final EditText et_content = view.findViewById(R.id.et_content);
        et_content.setText(mText);
        view.findViewById(R.id.tv_submit).setOnClickListener(v -> {
            String text = et_content.getText().toString().trim();
            if (!check(text)) {
                return;
            }
            // The dialog is not dismissed here; closing it after a submit is left to the listener.
            if (mOnSubmitClick != null) {
                mOnSubmitClick.onSubmit(text, mType);
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * The dialog's view: an et_content field and a tv_submit button.
     */
    protected int getLayoutId() {
        return R.layout.dialog_edit_text;
    }

    /**
     * False, after telling the user, for text that is not handed back.
     */
    protected boolean check(String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show("请输入内容");
            return false;
        }
        return true;
    }

    public interface OnSubmitClick {
        void onSubmit(String text, int type);
    }
}
