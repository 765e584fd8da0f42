/*
 * Runs identity verification. On start, get() loads any existing record and sets status, which
 * decides whether taps are accepted at all. Tapping one of three image slots stores the slot
 * number in auth, asks for permissions and shows a camera/album picker. The returned file is
 * uploaded right away as a base64 data URI, and the URL the server returns goes into img1, img2 or
 * img3 and sets that slot's uploaded flag. Submit is allowed only when all three flags are set; it
 * sends the typed fields together with the three URLs.
 */
package com.pelbelia.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.ImageResultCallback;
import com.pelbelia.common.pay.ali.Base64;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ProcessImageUtil;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthActivity extends AbsActivity implements View.OnClickListener {

    private RelativeLayout rl_1;
    private RelativeLayout rl_2;
    private RelativeLayout rl_3;
    /**
     * Slot chosen last: 1 front, 2 back, 3 handheld. It is read again when the picked file arrives
     * and when the upload response comes back, not captured per request, so the slot tapped most
     * recently decides where a result lands.
     */
    private int auth = 0;
    /**
     * All three of these flags must be true to submit. They are set by a successful upload, or all
     * at once when the loaded record was rejected.
     */
    private boolean frontUploaded = false;
    private boolean backUploaded = false;
    private boolean handsetUploaded = false;

    private ProcessImageUtil mImageUtil;
    private String urequestId;
    private ImageView imgv_1;
    private ImageView imgv_2;
    private ImageView imgv_3;
    private EditText et_phone;
    private EditText tv_name;
    private EditText tv_card_id;
    private String img1;
    private String img2;
    private String img3;
    private String uPhone;
    private String uName;
    private String uCardNum;
    private String uBirth;
    private String uSex;
    private String uNationality;
    private String uAddress;
    private TextView tv_submit;
    /**
     * Server review state: 0 under review, 1 approved, 2 rejected. It is -1 when the server
     * reports code 1001 and 4 after a successful submit. onClick acts only on 2 and -1, so taps
     * are ignored until get() answers.
     */
    private int status;
    private ProgressDiglogUtils progressDiglogUtils;
    private boolean promission = false;
    /**
     * 0 until an existing record is loaded, then 1; submit sends it as a string.
     */
    private int isType = 0;
    protected ProcessResultUtil mProcessResultUtil;
    /**
     * Created on first use and reused on later slot taps, so showDialog is always the action
     * passed to the permission request.
     */
    private Runnable mStartRunnable;

    @Override
    protected void main() {
        progressDiglogUtils = new ProgressDiglogUtils(this);
        mProcessResultUtil = new ProcessResultUtil(this);
        rl_1 = findViewById(R.id.rl_1);
        rl_2 = findViewById(R.id.rl_2);
        rl_3 = findViewById(R.id.rl_3);
        imgv_1 = findViewById(R.id.imgv_1);
        imgv_2 = findViewById(R.id.imgv_2);
        imgv_3 = findViewById(R.id.imgv_3);
        et_phone = findViewById(R.id.et_phone);
        tv_card_id = findViewById(R.id.tv_card_id);
        tv_name = findViewById(R.id.tv_name);
        tv_submit = findViewById(R.id.tv_submit);


        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        mImageUtil = new ProcessImageUtil(this);
        mImageUtil.setImageResultCallback(new ImageResultCallback() {
            @Override
            public void beforeCamera() {

            }

            @Override
            public void onSuccess(File file) {
                // When the loaded record was rejected, picking any new image relabels the button.
                if (status == 2) {
                    tv_submit.setTextColor(getResources().getColor(R.color.white));
                    tv_submit.setText("重新认证");
                }

                // The upload starts before the preview is shown. The preview target is chosen by
                // the current auth value.
                if (file != null) {
                    upImg(file);
                    if (auth == 1) {
                        ImgLoader.display(mContext, file, imgv_1);
                    } else if (auth == 2) {
                        ImgLoader.display(mContext, file, imgv_2);
                    } else if (auth == 3) {
                        ImgLoader.display(mContext, file, imgv_3);
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
        get();
    }


    @Override
    public void onClick(View v) {
        // Only a rejected record (2) or no record (-1) can be edited. Under review, approved and
        // just-submitted states lock every control here.
        if (status == 2 || status == -1) {

            if (v == rl_1) {
                auth = 1;
                checkPromession();
            } else if (v == rl_2) {
                auth = 2;
                checkPromession();
            } else if (v == rl_3) {
                auth = 3;
                checkPromession();
            } else if (v == tv_submit) {
                // Taps are ignored silently until all three images are uploaded. Only the account
                // field is checked: fewer than 5 characters after trimming, for example "1234",
                // shows a prompt. Name and ID number are sent unchecked.
                if (frontUploaded && backUploaded && handsetUploaded) {
                    if (et_phone.getText().toString().trim().length() < 5) {
                        ToastUtil.show("请输入支付宝账号");
                        return;
                    }
                    submit();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth;
    }

    private void showDialog() {
        DialogUitl.showStringArrayDialog(mContext, new Integer[]{R.string.camera, R.string.alumb}, new DialogUitl.StringArrayDialogCallback() {
            @Override
            public void onItemClick(String text, int tag) {
                // The tag is the string resource id of the chosen entry, so any entry other than
                // camera opens the album.
                if (tag == R.string.camera) {
                    mImageUtil.getImageByCamera(false);
                } else {
                    mImageUtil.getImageByAlumb(false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the image helper before the base class tears down the activity.
        if (mImageUtil != null) {
            mImageUtil.release();
        }
        super.onDestroy();
    }

    private void checkPromession() {
        if (mStartRunnable == null) {
            mStartRunnable = new Runnable() {
                @Override
                public void run() {
                    showDialog();
                }
            };
        }
        // Requests storage, camera and phone-state permissions, passing mStartRunnable as the
        // action to run with the result.
        mProcessResultUtil.requestPermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
        }, mStartRunnable);
    }

    /**
     * Code 0 fills the form from the saved record. Code 1001 marks that no record exists (status
     * -1), so the form is open. Any other code only shows the message. A network error closes the
     * screen.
     */
    private void get() {
        progressDiglogUtils.showLoadDialog("加载中...", false);
        MainHttpUtil.getAuthData(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    try {
                        JSONObject object = new JSONObject(info[0]);
                        isType = 1;
                        uPhone = object.getString("zfb_mobile");
                        uName = object.getString("real_name");
                        uCardNum = object.getString("cer_no");
                        img1 = object.getString("front_view");
                        img2 = object.getString("back_view");
                        img3 = object.getString("handset_view");

                        et_phone.setText(uPhone);
                        tv_name.setText(uName);
                        tv_card_id.setText(uCardNum);
                        // A JSON null comes back from org.json getString as the text "null", so
                        // that value, an empty string and any single-character value are skipped
                        // and no load is attempted.
                        if (img1 != null && !img1.equals("null") && img1.length() > 1) {
                            ImgLoader.display(AuthActivity.this, img1, imgv_1);
                        }
                        if (img2 != null && !img2.equals("null") && img2.length() > 1) {
                            ImgLoader.display(AuthActivity.this, img2, imgv_2);
                        }
                        if (img3 != null && !img3.equals("null") && img3.length() > 1) {
                            ImgLoader.display(AuthActivity.this, img3, imgv_3);
                        }
                        // The status is read after every other field, so if any earlier key is
                        // missing the JSONException leaves status at 0 and the screen stays
                        // locked.
                        status = object.getInt("type");
                        switch (status) {
                            case 1:
                                tv_submit.setTextColor(getResources().getColor(R.color.white));
                                tv_submit.setText("审核通过");
                                et_phone.setFocusable(false);
                                et_phone.setEnabled(false);
                                break;
                            case 2:
                                // A rejected record keeps its old images, so all three flags are
                                // set and the user can resubmit without uploading again.
                                frontUploaded = true;
                                backUploaded = true;
                                handsetUploaded = true;
                                tv_submit.setTextColor(getResources().getColor(R.color.white));
                                tv_submit.setText("审核失败，请重新认证");
                                ToastUtil.show(object.getString("reason"));
                                break;
                            case 0:
                                tv_submit.setTextColor(getResources().getColor(R.color.white));
                                tv_submit.setText("信息审核中...");
                                et_phone.setFocusable(false);
                                et_phone.setEnabled(false);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code == 1001) {
                    status = -1;
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                finish();
            }
        });
    }


    private void upImg(final File baseImg) {
        progressDiglogUtils.showLoadDialog("上传中...", false);
        // The prefix always declares JPEG, whatever format the picked file has.
        String base64Img = "data:image/jpeg;base64," + file2Base64(baseImg);
        // Maps the slot to the upload type: front 1 becomes 0, back stays 2, handheld stays 3.
        int type = auth;
        if (auth == 1) {
            type = 0;
        }
        MainHttpUtil.uploadIdcard(base64Img, type, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                // Only code 0 marks the slot uploaded and stores its URL. On any other code the
                // flag stays false, which keeps submit blocked.
                if (code == 0) {

                    try {
                        JSONObject object = new JSONObject(info[0]);
                        if (auth == 1) {
                            frontUploaded = true;
                            img1 = object.getString("url");
                        } else if (auth == 2) {
                            backUploaded = true;
                            img2 = object.getString("url");
                        } else if (auth == 3) {
                            handsetUploaded = true;
                            img3 = object.getString("url");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.show("网络链接失败！");
                progressDiglogUtils.dismiss();
            }
        });
    }

    /**
     * 图片转成base64字符串
     *
     * @param file 文件
     * @return 字符串
     */
    public String file2Base64(File file) {
        // Sizes the buffer from available() and fills it with one read call. It returns null when
        // opening or reading fails, and the finally block always closes the stream.
        if (file == null) {
            return null;
        }
        //输入流
        FileInputStream inputFile = null;
        String str = null;
        try {
            inputFile = new FileInputStream(file);
            //缓冲区
            byte[] buffer = new byte[inputFile.available()];
            inputFile.read(buffer);
            str = Base64.encode(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return str;
    }

    private void submit() {
        // The typed values are read at submit time. uBirth, uSex, uNationality and uAddress are
        // sent as they stand, because nothing shown here assigns them.
        uPhone = et_phone.getText().toString();
        uName = tv_name.getText().toString();
        uCardNum = tv_card_id.getText().toString();
        progressDiglogUtils.showLoadDialog("提交中...", false);
        MainHttpUtil.submitAuthInfo(uName, uCardNum, img1, img2, img3, uBirth, uSex, uNationality, uAddress, uPhone, String.valueOf(isType), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    // Setting status to 4 makes onClick ignore all further taps, so the same data
                    // cannot be submitted twice.
                    status = 4;
                    et_phone.setEnabled(false);
                    tv_submit.setTextColor(getResources().getColor(R.color.white));
                    tv_submit.setText("信息已提交,等待审核");
                } else {
                    ToastUtil.show(msg);
                }
            }

            // After a network error only the dialog is closed. status is unchanged, so the user
            // can tap submit again.
            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
            }
        });
    }

    public static void forward(Context context) {
        context.startActivity(new Intent(context, AuthActivity.class));
    }
}
