/*
 * Collects a new user's avatar, nickname and user id, then registers them with the server through
 * a chain of requests. Picking an avatar goes from the image picker to the cropper and then to
 * handlePhoto, which shrinks the image and puts a placeholder in avatarUrl. The two text fields
 * share one TextWatcher that, with checkIsEmpty, decides whether the submit button is enabled.
 * Submitting checks the user id first; if a local photo is pending, it then fetches an upload
 * token and uploads the file with the Qiniu SDK before calling initUserInfo, and otherwise it
 * calls initUserInfo at once. Each response arrives in handlerDataCallBack, which dispatches on
 * the request path and starts the next step.
 */
package com.selvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.SignInBean;
import com.selvidor.data.UploadTokenBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestConstants;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.MD5Utils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

/**
 * 初始化用户信息界面
 */
public class InitUserInfoActivity extends BaseActivity {

    private LinearLayout lin_back;// 返回按钮
    private TextView txt_title;// 标题

    private LinearLayout lin_user_id;
    private LinearLayout lin_nickname;
    private SimpleDraweeView img_avatar;
    private EditText edit_name;
    private EditText edit_user_name;
    private Button button_login;

    private TextWatcher textWatcher;

    private RequestBussiness requestBussiness;

    /**
     * Account passed in by the previous screen under "user_bean"; it stays null when that extra is
     * absent, and then the fields start blank.
     */
    private SignInBean userBean = null;

    /**
     * Storage key for the pending avatar upload, built in submit() and compared with the key the
     * upload reports back.
     */
    private String uploadAvatarPath = "";
    /**
     * Identifier returned by getUploadToken. It is compared with rcb.contentMD5 so that the token
     * response is used only for this avatar upload.
     */
    private String uploadAvatarRequestMD5 = "";

    /**
     * Local file of the processed avatar. It is non-empty only while a photo is waiting to upload,
     * and submit() uses that to decide whether to upload.
     */
    private String avatarPhotoPath = "";
    /**
     * The avatar URL sent to initUserInfo: the account's existing avatar, the single-space
     * placeholder after a photo is picked, or the uploaded URL.
     */
    private String avatarUrl = "";
    /**
     * Crop output path. It is set before the cropper starts and read again when the crop result
     * returns.
     */
    private String takePhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before setListener, because the button handler and the later callbacks send
        // every request through this instance.
        requestBussiness = new RequestBussiness();
        // The listeners dereference the view fields, so those views must already be bound when
        // this runs.
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is opened here and closed in onPause, so each visible period counts as one
        // page view.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void processBusiness() {

    }

    @Override
    protected void setListener() {
        // Asks for confirmation and closes the screen only when the user accepts.
        lin_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores further clicks on this view for 2000 ms, so a double tap does not open
                // two dialogs.
                ViewUtils.preventViewMultipleClick(v, 2000);
                DialogUtil.showConfirmDialog(InitUserInfoActivity.this, "", InitUserInfoActivity.this.getString(R.string.updatauserinfo_activity_quit_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });

        img_avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // Request code 1003 has no case in onActivityResult; the picker's reply is handled
                // through its result codes 10009 and 10005.
                startActivityForResult(new Intent(InitUserInfoActivity.this, SelectLocalImagesActivity.class), 1003);
            }
        });

        // Tapping the whole row focuses the nickname field and opens the keyboard, so the row acts
        // as a larger touch target.
        lin_nickname.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (edit_name != null) {
                    edit_name.requestFocus();
                    ViewUtils.showSoftInput(InitUserInfoActivity.this, edit_name);
                }
            }
        });

        lin_user_id.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (edit_user_name != null) {
                    edit_user_name.requestFocus();
                    ViewUtils.showSoftInput(InitUserInfoActivity.this, edit_user_name);
                }
            }
        });

        // Validates the user id, then starts the submit chain only when every required value is
        // present.
        button_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                String userName = edit_user_name.getText().toString().trim();
                // A user id must be 6 to 20 letters, digits or underscores after trimming; "ab_12"
                // fails with 5 characters. It is sent lowercased, so "AbC123" and "abc123" are the
                // same id.
                boolean isLetter = userName.matches("[_A-Za-z0-9]{6,20}");
                if (!isLetter) {
                    DialogUtil.showToastShort(InitUserInfoActivity.this, getString(R.string.updatauserinfo_activity_username_illegal));
                    return;
                }
                if (!checkIsEmpty()) {
                    DialogUtil.showLoadingNoBack(InitUserInfoActivity.this);
                    MobclickAgent.onEvent(TheLApp.getContext(), "begin_request_commitInfo_interface");
                    // Only checks availability. submit() runs from handlerDataCallBack when the
                    // server reports that the name does not exist.
                    requestBussiness.checkUserName(new DefaultNetworkHelper(InitUserInfoActivity.this), userName.toLowerCase());
                }
            }
        });

        // Only the two text fields trigger this watcher; a change of avatar re-checks the button
        // state in handlePhoto instead.
        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when checkIsEmpty finds all three values filled, and
                // a cleared field disables it.
                if (s.length() > 0) {
                    if (!checkIsEmpty()) {
                        setLoginBtnEnabled(true);
                    }
                } else {
                    setLoginBtnEnabled(false);
                }
            }
        };
        edit_user_name.addTextChangedListener(textWatcher);
        edit_name.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the shared watcher from both fields once the screen is destroyed.
        if (textWatcher != null && edit_user_name != null && edit_name != null) {
            edit_user_name.removeTextChangedListener(textWatcher);
            edit_name.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * Keeps the enabled state and the background in step, so a disabled button always looks gray.
     */
    private void setLoginBtnEnabled(boolean yes) {
        button_login.setEnabled(yes);
        if (yes) {
            button_login.setBackgroundResource(R.drawable.btn_login_s);
        } else {
            button_login.setBackgroundResource(R.drawable.bg_radius_gray);
        }
    }

    /**
     * True if the avatar URL, nickname or user id is empty; the two text fields are checked after
     * trimming, but avatarUrl is not trimmed.
     */
    private boolean checkIsEmpty() {
        return TextUtils.isEmpty(avatarUrl) || TextUtils.isEmpty(edit_name.getText().toString().trim()) || TextUtils.isEmpty(edit_user_name.getText().toString().trim());
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.init_user_info_activity);
    }

    @Override
    protected void findViewById() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        button_login = (Button) findViewById(R.id.button_login);
        // Starts disabled until the avatar, nickname and user id are all present.
        setLoginBtnEnabled(false);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_user_id = (LinearLayout) findViewById(R.id.lin_user_id);
        lin_nickname = (LinearLayout) findViewById(R.id.lin_nickname);
        img_avatar = (SimpleDraweeView) findViewById(R.id.img_avatar);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_user_name = (EditText) findViewById(R.id.edit_user_name);

        getDataFromPrepage();

    }

    @Override
    public void handlerDataCallBack(final RequestCoreBean rcb) {
        // The response body is not read; reaching this branch is treated as success. The saved
        // user id is lowercased to match what submitUserInfo sent.
        if ("/interface/stay/appUser!initUserInfo.do".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            ShareFileUtils.setString("name", edit_name.getText().toString().trim());
            ShareFileUtils.setString("thelID", edit_user_name.getText().toString().trim().toLowerCase());
            ShareFileUtils.setString("avatar", avatarUrl);
            MobclickAgent.onEvent(this, "new_user_update_user_info");
            // Reports RESULT_OK to the screen that started this one before closing.
            setResult(RESULT_OK);
            finish();
        } else if ("/v1/auth/check-username".equals(rcb.requestType)) {
            // Reads data.exists from the username check response and continues only when it is
            // false.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(rcb.responseDataStr);
                // If the name exists, a message is shown and the flow stops here. A response that
                // cannot be parsed closes the loading dialog without a message.
                boolean exits = jsonObject.getJSONObject("data").getBoolean("exists");
                if (exits) {
                    DialogUtil.showToastShort(this, getString(R.string.updatauserinfo_activity_username_exists));
                    DialogUtil.closeLoading();
                } else {
                    submit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtil.closeLoading();
            }
        } else if ("/v1/qiniu/upload-token".equals(rcb.requestType)) {
            // 上传图片开始
            UploadTokenBean uploadTokenBean = (UploadTokenBean) rcb.responseDataObj;
            String uploadToken;
            if (!TextUtils.isEmpty(uploadTokenBean.uploadToken)) {
                uploadToken = uploadTokenBean.uploadToken;
                // A new upload client is built for each token response and pinned to the single
                // upload host in RequestConstants.
                UploadManager uploadManager = new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{RequestConstants.QINIU_UP_HOST})).build());
                // A token response whose id differs from the last upload request is rejected, and
                // the user sees the network error.
                if (rcb.contentMD5.equals(uploadAvatarRequestMD5)) {
                    // Both the key and the file must still be set; otherwise no upload starts and
                    // the network error is shown.
                    if (!TextUtils.isEmpty(uploadAvatarPath) && !TextUtils.isEmpty(avatarPhotoPath)) {
                        // 上传头像
                        uploadManager.put(new File(avatarPhotoPath), uploadAvatarPath, uploadToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                // The upload counts only with HTTP 200 and a returned key equal to
                                // the requested path.
                                if (info != null && info.statusCode == HttpURLConnection.HTTP_OK && uploadAvatarPath.equals(key)) {
                                    // Reads the image dimensions from the file; the URL is saved
                                    // and the info submitted only when both values come back.
                                    List<Integer> wh = ImageUtils.measurePicWidthAndHeight(avatarPhotoPath);
                                    if (wh.size() == 2) {
                                        avatarUrl = RequestConstants.FILE_BUCKET + key;
                                        // Cleared so that another submit() sends the stored URL
                                        // instead of uploading the file again.
                                        avatarPhotoPath = "";
                                        submitUserInfo();
                                    }
                                } else {
                                    requestFailed();
                                }
                            }
                        }, null);
                    } else {
                        requestFailed();
                    }
                } else {
                    requestFailed();
                }
            } else {
                requestFailed();
            }
        }
    }

    /**
     * No error handling of its own; failed requests are handled only by the base activity.
     */
    @Override
    public void handlerErrorDataCallBack(final RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
    }

    /**
     * Shared failure exit for the upload steps: it closes the loading dialog opened by the button
     * and shows a network error toast.
     */
    private void requestFailed() {
        DialogUtil.closeLoading();
        DialogUtil.showToastShort(this, getString(R.string.message_network_error));
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    /**
     * Seeds the title, the nickname and the avatar preview from the account passed in, if there is
     * one.
     */
    private void getDataFromPrepage() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (intent.getExtras() != null && bundle.getSerializable("user_bean") != null) {
            userBean = (SignInBean) bundle.getSerializable("user_bean");
            // Seeded with the account's existing avatar, so a user who already has one can
            // continue without picking a photo.
            avatarUrl = userBean.userBean.avatar;
        }
        txt_title.setText(TheLApp.getContext().getString(R.string.updatauserinfo_activity_info));
        if (userBean != null) {
            // A missing nickname leaves the field empty instead of setting null text.
            edit_name.setText(TextUtils.isEmpty(userBean.userBean.nickName) ? "" : userBean.userBean.nickName);
            if (!TextUtils.isEmpty(userBean.userBean.avatar)) {
                // The preview loads a resized network copy of the existing avatar at
                // AVATAR_BIG_SIZE on each side.
                img_avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(userBean.userBean.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
            }
        }
        // The back row is hidden on this screen, so its confirm listener has no visible control.
        lin_back.setVisibility(View.GONE);
    }

    /**
     * Runs only after the username check reports the name as free.
     */
    private void submit() {
        if (!TextUtils.isEmpty(avatarPhotoPath)) {
            // Key is avatar root + user id + "/" + MD5 of the file + ".jpg", so the same image
            // file always maps to the same key.
            uploadAvatarPath = RequestConstants.UPLOAD_FILE_ROOT_PATH_AVATAR + ShareFileUtils.getString("id", "") + "/" + MD5Utils.calculateMD5(new File(avatarPhotoPath)) + ".jpg";
            // The timestamp string is passed as the first argument, and the returned id is kept so
            // the token response can be matched.
            uploadAvatarRequestMD5 = requestBussiness.getUploadToken(new DefaultNetworkHelper(this), System.currentTimeMillis() + "", "", uploadAvatarPath);
        } else {
            submitUserInfo();
        }
    }

    /**
     * Final step: sends the trimmed, lowercased user id, the current avatarUrl and the trimmed
     * nickname. The reply comes back as the initUserInfo branch.
     */
    private void submitUserInfo() {
        String userName = edit_user_name.getText().toString().trim();
        String nickname = edit_name.getText().toString().trim();
        requestBussiness.initUserInfo(new DefaultNetworkHelper(this), userName.toLowerCase(), avatarUrl, nickname);
    }

    /**
     * Shrinks the cropped image so its longer side is roughly 200 px or more, then marks the
     * avatar as pending upload.
     */
    private void handlePhoto(String imagePath) {
        // 处理头像图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode fills outWidth and outHeight only, without
        // loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int zoom;
        // JPEG quality stays at the maximum; the file size drops only through the sample factor.
        int quality = 100;
        // Uses the longer side; a square image uses its height.
        boolean isLandscape = options.outWidth > options.outHeight ? true : false;
        if (isLandscape) {
            // Sample factor is the longer side divided by 200, truncated: 1000x800 gives 5. A side
            // under 200 px gives 0, and the file is used unchanged.
            zoom = (int) (options.outWidth / 200f);
        } else {
            zoom = (int) (options.outHeight / 200f);
        }
        if (zoom < 1) {
            avatarPhotoPath = imagePath;
        } else {
            // BitmapFactory rounds inSampleSize down to a power of two, so a factor of 5 decodes
            // at 1/4 scale: 1000x800 becomes 250x200.
            options.inSampleSize = zoom;
            options.inJustDecodeBounds = false;
            // Second decode, this time loading the pixels at the reduced size.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            // The downsampled JPEG overwrites the file at imagePath, which is the crop output. If
            // writing fails, that path is still used.
            String handlePhotoPath = imagePath;
            try {
                File file = new File(handlePhotoPath);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            avatarPhotoPath = handlePhotoPath;
        }
        // A single space marks that a local photo is waiting to upload. TextUtils.isEmpty treats "
        // " as non-empty, so checkIsEmpty passes until the upload replaces this with the real URL.
        avatarUrl = " ";
        // The placeholder counts as an avatar, so once both text fields are filled, picking a
        // photo alone enables the button.
        if (!checkIsEmpty()) {
            setLoginBtnEnabled(true);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop result, request code 666, is handled for RESULT_OK; any other request code
        // is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Crop result. takePhotoPath holds the crop output file.
                case 666:
                    final String photoPath = takePhotoPath;
                    handlePhoto(photoPath);
                    // Shows the local crop output as the preview, loaded from the file path after
                    // handlePhoto has rewritten it.
                    img_avatar.setImageURI(Uri.parse("file://" + takePhotoPath));
                    break;

                default:
                    break;
            }
        } else if (resultCode == 10009) {// 照相后用于确认
            takePhotoPath = data.getStringExtra("image_output_path");
            if (!TextUtils.isEmpty(takePhotoPath)) {
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("local_image_path", takePhotoPath);
                intent.putExtra("image_output_path", takePhotoPath);
                intent.putExtra("quality", 100);
                startActivityForResult(intent, 666);
            }
        } else if (resultCode == 10005) {// 相册用于确认
            String path = data.getStringExtra("local_image_path");
            if (!TextUtils.isEmpty(path)) {
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("local_image_path", path);
                // A gallery image is cropped into a new file under the photo root. handlePhoto
                // later overwrites that output file, so the gallery original is not changed.
                takePhotoPath = TheLConstants.F_TAKE_PHOTO_ROOTPATH + ImageUtils.getPicName();
                intent.putExtra("image_output_path", takePhotoPath);
                intent.putExtra("quality", 100);
                startActivityForResult(intent, 666);
            } else {
                // Shown when the gallery result carries no path, so no crop is started.
                Toast.makeText(InitUserInfoActivity.this, TheLApp.getContext().getString(R.string.info_rechoise_photo), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * No key handling of its own; the back key keeps the base behavior.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Hides the keyboard before the window goes away.
        ViewUtils.hideSoftInput(this, edit_name);
        super.finish();
    }

}
