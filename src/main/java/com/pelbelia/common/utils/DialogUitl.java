/*
 * Each tip or input dialog starts from createSimpleDialog, which inflates one shared layout and
 * sets the title, buttons and cancel behaviour. The callers then hide the part they don't use (the
 * input for a tip, the content text for an input) and wire both buttons. Both public list variants
 * flatten their input into parallel text and tag arrays for one private builder of a bottom sheet.
 * Every method shows its dialog itself except loadingDialog, which only builds it.
 */
package com.pelbelia.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.R;

import java.util.ArrayList;

import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

/**
 * The app's small dialogs: a tip with cancel and confirm, an input, a list of choices and a
 * loading spinner.
 */
public class DialogUitl {

    public static Dialog loadingDialog(Context context) {
        // With no text the message line is hidden, leaving only the spinner.
        return loadingDialog(context, "");
    }

    /**
     * A spinner with the text; the caller shows and dismisses it.
     */
    public static Dialog loadingDialog(Context context, String text) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.display_load_view);
        // Not cancelable, so the back key can't close it; only dismiss does.
        dialog.setCancelable(false);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        if (TextUtils.isEmpty(text)) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(text);
        }
        return dialog;
    }

    public static void showSimpleDialog(Context context, String content, String cancelText, String confirmText,
                                        boolean cancelable, SimpleCallback callback) {
        // No title and autoDismiss true, so confirm closes the dialog after the callback.
        showSimpleDialog(context, null, content, cancelText, confirmText, cancelable, true, callback);
    }

    public static void showSimpleDialog(Context context, String content, String cancelText, String confirmText,
                                        boolean cancelable, boolean autoDismiss, SimpleCallback callback) {
        showSimpleDialog(context, null, content, cancelText, confirmText, cancelable, autoDismiss, callback);
    }

    /**
     * A tip: a null cancelText shows only the confirm button. cancelable lets back and outside
     * taps close it; autoDismiss closes it after confirm. A SimpleCallback2 also hears cancel.
     */
    public static void showSimpleDialog(Context context, String title, String content, String cancelText, String confirmText,
                                        boolean cancelable, final boolean autoDismiss, final SimpleCallback callback) {
        final Dialog dialog = createSimpleDialog(context, title, cancelText, confirmText, cancelable);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(content);
        // The tip uses the same layout as the input dialog, so the input field is hidden here.
        dialog.findViewById(R.id.et_input).setVisibility(View.GONE);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always closes the dialog, whatever autoDismiss says, and only a
                // SimpleCallback2 hears of it.
                dialog.dismiss();
                if (callback instanceof SimpleCallback2) {
                    ((SimpleCallback2) callback).onCancelClick();
                }
            }
        });
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // A tip has no input, so content is always empty; callback may be null.
                    callback.onConfirmClick(dialog, "");
                }
                // With autoDismiss false the dialog stays open, and the callback must dismiss it.
                if (autoDismiss) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public static void showSimpleInputDialog(Context context, String title, int inputType, SimpleCallback callback) {
        // No hint and no length limit.
        showSimpleInputDialog(context, title, null, inputType, 0, callback);
    }

    /**
     * An input: inputType 1 takes digits only, others any text; maxLength 0 means no limit. The
     * callback gets the text and closes the dialog itself.
     */
    public static void showSimpleInputDialog(Context context, String title, String hint, int inputType, int maxLength,
                                             final SimpleCallback callback) {
        final Dialog dialog = createSimpleDialog(context, title, WordUtil.getString(R.string.cancel),
                WordUtil.getString(R.string.confirm), true);
        dialog.findViewById(R.id.tv_content).setVisibility(View.GONE);
        final EditText input = (EditText) dialog.findViewById(R.id.et_input);
        input.setHint(hint);
        // Only 1 selects a digits keyboard; every other value gives plain text.
        input.setInputType(inputType == 1 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        if (maxLength > 0) {
            // The filter caps typed and pasted text alike; 0 or less sets no cap.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed and the dialog stays open, so the callback can check the
                // text and keep the dialog up on bad input. callback must not be null here.
                callback.onConfirmClick(dialog, input.getText().toString().trim());
            }
        });
        dialog.show();
    }

    private static Dialog createSimpleDialog(Context context, String title, String cancelText, String confirmText,
                                             boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_simple);
        dialog.setCancelable(cancelable);
        // cancelable controls the back key and outside taps together.
        dialog.setCanceledOnTouchOutside(cancelable);
        TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
        // A null or empty title hides the title row.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        TextView cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        // Only null hides the cancel button; any other text shows it.
        if (cancelText == null) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setText(cancelText);
        }
        ((TextView) dialog.findViewById(R.id.btn_confirm)).setText(confirmText);
        return dialog;
    }

    /**
     * A list of choices; the callback gets the chosen text and its key.
     */
    public static void showStringArrayDialog(Context context, SparseArray<String> array, StringArrayDialogCallback callback) {
        // SparseArray keeps its keys in ascending order, so rows follow key order, not insertion
        // order.
        String[] texts = new String[array.size()];
        int[] tags = new int[array.size()];
        for (int i = 0; i < array.size(); i++) {
            texts[i] = array.valueAt(i);
            tags[i] = array.keyAt(i);
        }
        showStringArrayDialog(context, texts, tags, callback);
    }

    /**
     * A list of the strings; the callback gets the chosen text and its string resource id.
     */
    public static void showStringArrayDialog(Context context, Integer[] array, StringArrayDialogCallback callback) {
        String[] texts = new String[array.length];
        int[] tags = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            // Each Integer is a string resource id; it is resolved for the row text and returned
            // as the row's tag.
            texts[i] = WordUtil.getString(array[i]);
            tags[i] = array[i];
        }
        showStringArrayDialog(context, texts, tags, callback);
    }

    private static void showStringArrayDialog(Context context, final String[] texts, final int[] tags,
                                              final StringArrayDialogCallback callback) {
        // Built in code rather than from a layout: a vertical white column of rows in the bottom
        // dialog style.
        final Dialog dialog = new Dialog(context, R.style.CommonBottomDialogStyle);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ViewUtil.getColor(context, R.color.white));
        // texts and tags are parallel arrays; index i of each feeds row i's callback.
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText(texts[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(ViewUtil.getColor(context, R.color.color_33));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes first; then the callback gets the row's text and tag.
                    dialog.dismiss();
                    callback.onItemClick(texts[index], tags[index]);
                }
            });
            // Each row is full width and 50 dp high.
            layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(50)));
        }
        dialog.setContentView(layout);
        // Anchors the sheet to the bottom edge at full width and at its content's height.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * The province / city / county picker over the list, opened on the names given.
     */
    public static void showCityChooseDialog(Activity activity, ArrayList<Province> list, String province, String city,
                                            String district, AddressPicker.OnAddressPickListener listener) {
        AddressPicker picker = new AddressPicker(activity, list);
        picker.setSelectedItem(province, city, district);
        picker.setOnAddressPickListener(listener);
        picker.show();
    }

    public interface SimpleCallback {
        void onConfirmClick(Dialog dialog, String content);
    }

    /**
     * showSimpleDialog checks for this subtype to report cancel taps; the input dialog never calls
     * onCancelClick.
     */
    public interface SimpleCallback2 extends SimpleCallback {
        void onCancelClick();
    }

    /**
     * tag is the SparseArray key or the string resource id of the chosen row.
     */
    public interface StringArrayDialogCallback {
        void onItemClick(String text, int tag);
    }
}
