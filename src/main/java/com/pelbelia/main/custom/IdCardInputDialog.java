/*
 * Edits an ID card number in an EditTextDialog, starting from the number the constructor stores in
 * mText. check rejects short entries, and setOnSaveCallback turns the base's submit listener into
 * a save callback.
 */
package com.pelbelia.main.custom;

import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;

/**
 * Asks for the buyer's ID card number (cross-border goods), starting from the current one.
 */
public class IdCardInputDialog extends EditTextDialog {

    public IdCardInputDialog() {
    }

    public IdCardInputDialog(String idCard) {
        mText = idCard;
    }

    public void setOnSaveCallback(OnSaveCallback callback) {
        // The submit listener's type argument is dropped; the callback receives this dialog
        // together with the entered text.
        setOnSubmitClick((text, type) -> callback.onSave(this, text));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_id_card_input;
    }

    @Override
    protected boolean check(String text) {
        // Only length is tested: 14 characters are refused with a toast, and 15 or more pass
        // whatever characters they contain.
        if (text.length() < 15) {
            ToastUtil.show("请输入正确的身份证号");
            return false;
        }
        return true;
    }

    public interface OnSaveCallback {
        void onSave(IdCardInputDialog dialog, String idCard);
    }
}
