/*
 * Fills the form from the stored user first, then again from the server's answer. The avatar URL
 * is tracked in mAvatar: it starts as the user's avatar and is replaced by the URL the server
 * returns after an album upload. Saving sends the trimmed nickname with mAvatar, asks for the user
 * record again and closes the screen.
 */
package com.pelbelia.main.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ProcessImageUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * The user's profile: avatar (picked from the album and uploaded) and nickname, saved on the
 * server, which then sends the user record anew.
 */
public class EditProfileActivity extends AbsActivity {

    private ImageView img_avatar;
    private EditText et_name;
    /**
     * The avatar URL sent on save; an upload that fails leaves the previous one in place.
     */
    private String mAvatar;
    private ProcessImageUtil mImageUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void main() {
        // Without a login there is no user to edit, so the screen hands over to LoginActivity and
        // returns before any view is set up.
        if (!CommonAppConfig.getInstance().isLogin()) {
            LoginActivity.forward(mContext);
            finish();
            return;
        }
        setTitle("个人资料");
        img_avatar = findViewById(R.id.img_avatar);
        et_name = findViewById(R.id.et_name);
        // The stored user shows at once; getBaseInfo then calls showUser with the server's copy,
        // which overwrites both fields.
        showUser(CommonAppConfig.getInstance().getUserBean());
        MainHttpUtil.getBaseInfo(this::showUser);
        mImageUtil = new ProcessImageUtil(this);
        // The picked image file is uploaded straight away; only the returned url goes into mAvatar
        // and the preview.
        mImageUtil.setImageResultCallback(file -> MainHttpUtil.uploadAvatar(file, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    mAvatar = JSON.parseObject(info[0]).getString("url");
                    ImgLoader.displayAvatar(mContext, mAvatar, img_avatar);
                } else {
                    ToastUtil.show(msg);
                }
            }
        }));
        img_avatar.setOnClickListener(v -> mImageUtil.getImageByAlumb(false));
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void showUser(UserBean bean) {
        // A null user leaves the form as it is.
        if (bean != null) {
            mAvatar = bean.getAvatar();
            ImgLoader.displayAvatar(mContext, mAvatar, img_avatar);
            et_name.setText(bean.getUserNiceName());
        }
    }

    private void save() {
        String name = et_name.getText().toString().trim();
        // Only a blank nickname is rejected; the avatar may still be the one loaded with the user.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入昵称");
            return;
        }
        MainHttpUtil.updateUserInfo(name, mAvatar, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Asks for the user record again with no callback of its own, as onLogin in
                    // LoginActivity also does.
                    MainHttpUtil.getBaseInfo(null);
                    ToastUtil.show("保存成功");
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
