/*
 * Composes and publishes a moment. Picked or shot pictures collect in localPics and chosen friends
 * in atFriends, and refreshPics redraws the thumbnails after each screen result. release starts a
 * chain: uploadNext asks for a token for one picture, handlerDataCallBack uploads the file with
 * it, and the completion handler records the picture's url and width before calling uploadNext
 * again. Once every picture is done, the moment is posted with the joined urls, widths and friend
 * ids. The post reply closes the screen with RESULT_OK.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.ContactBean;
import com.selvidor.data.UploadTokenBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestConstants;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.MD5Utils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.Utils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态: text (starting with "#topic_name#" when given), up to nine local pictures, each
 * uploaded first, and the friends mentioned. "fromAD" marks a start from an advert.
 */
public class WriteMomentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Caps localPics on every path that adds to it: the picker request, the picker result and the
     * camera result.
     */
    private static final int MAX_PICS = 9;

    private EditText edit_moment;
    private LinearLayout lin_pics;
    private TextView txt_at_users;

    private boolean fromAD;
    /**
     * Local file paths, in display and upload order.
     */
    private ArrayList<String> localPics = new ArrayList<String>();
    private ArrayList<ContactBean> atFriends = new ArrayList<ContactBean>();

    private RequestBussiness requestBussiness;
    /**
     * The upload in progress: localPics index, its key, and the id of its token request.
     */
    private int uploadIndex;
    private String uploadPath;
    private String uploadRequestMD5;
    /**
     * Comma-joined results of finished uploads, in localPics order; release resets both builders.
     */
    private StringBuilder imageUrls = new StringBuilder();
    private StringBuilder imageWidths = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processBusiness();
        setListener();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.write_moment_activity);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.write_moment_activity_title);
        edit_moment = (EditText) findViewById(R.id.edit_moment);
        lin_pics = (LinearLayout) findViewById(R.id.lin_pics);
        txt_at_users = (TextView) findViewById(R.id.txt_at_users);
    }

    @Override
    protected void processBusiness() {
        requestBussiness = new RequestBussiness();
        fromAD = getIntent().getBooleanExtra("fromAD", false);
        String topicName = getIntent().getStringExtra("topic_name");
        if (!TextUtils.isEmpty(topicName)) {
            // Wraps a bare name in #...#, so "travel" becomes "#travel# ". A name that already
            // starts with "#" only gets the trailing space.
            edit_moment.setText(topicName.startsWith("#") ? topicName + " " : "#" + topicName + "# ");
            // Puts the cursor after the topic, so typing continues behind it.
            edit_moment.setSelection(edit_moment.length());
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.img_add_pic).setOnClickListener(this);
        findViewById(R.id.txt_at).setOnClickListener(this);
        findViewById(R.id.txt_release).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ViewUtils.preventViewMultipleClick(v, 1000);
        int viewId = v.getId();
        if (viewId == R.id.img_add_pic) {
            if (localPics.size() >= MAX_PICS) {
                DialogUtil.showToastShort(TheLApp.getContext(), getString(R.string.info_only_nine_allowed));
                return;
            }
            Intent pick = new Intent(this, SelectLocalImagesActivity.class);
            // Asks for at most the free slots: 6 when 3 pictures are already held.
            pick.putExtra("selectAmount", MAX_PICS - localPics.size());
            startActivityForResult(pick, 10005);
        } else if (viewId == R.id.txt_at) {
            Intent at = new Intent(this, SelectContactsActivity.class);
            // Passes the current choice so the picker can start from it.
            at.putExtra("friends_list", atFriends);
            startActivityForResult(at, 10004);
        } else if (viewId == R.id.txt_release) {
            release();
        } else {
            // A picture: preview it, where pictures can be taken off.
            Intent preview = new Intent(this, UserInfoPhotoActivity.class);
            preview.putExtra("fromPage", WriteMomentActivity.class.getName());
            preview.putExtra("photos", localPics);
            // Thumbnails are the only other views wired to this listener, and refreshPics gives
            // each one its index as the position tag.
            preview.putExtra("position", (Integer) v.getTag(R.id.position));
            startActivityForResult(preview, 10001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns before refreshPics, so a result without data leaves the thumbnails unchanged.
        if (data == null) {
            return;
        }
        // Branches on the result code each child screen returns.
        switch (resultCode) {
            case 10005: // 相册选图
                String paths = data.getStringExtra("local_image_path");
                if (!TextUtils.isEmpty(paths)) {
                    // Paths arrive joined by commas, and any beyond the cap are dropped: 4 paths
                    // with 7 already held keep only the first 2.
                    for (String path : paths.split(",")) {
                        if (localPics.size() < MAX_PICS) {
                            localPics.add(path);
                        }
                    }
                }
                break;
            case 10009: // 拍照
                String photo = data.getStringExtra("image_output_path");
                if (!TextUtils.isEmpty(photo) && localPics.size() < MAX_PICS) {
                    localPics.add(photo);
                }
                break;
            case 10001: // 预览中删除后剩下的图片
                // index lists the positions to keep, in order, so [0, 2] over [a, b, c] leaves [a,
                // c]. A null list keeps everything.
                ArrayList<Integer> index = data.getIntegerArrayListExtra("index");
                if (index != null) {
                    ArrayList<String> kept = new ArrayList<String>();
                    for (Integer i : index) {
                        kept.add(localPics.get(i));
                    }
                    localPics = kept;
                }
                break;
            case 10004: // @好友
                ArrayList<ContactBean> friends = (ArrayList<ContactBean>) data.getSerializableExtra("friends_list");
                if (friends != null) {
                    // A null extra keeps the previous choice, but the label is rebuilt either way,
                    // for example "@A @B".
                    atFriends = friends;
                }
                StringBuilder names = new StringBuilder();
                for (ContactBean friend : atFriends) {
                    names.append("@").append(friend.nickName).append(" ");
                }
                txt_at_users.setText(names.toString().trim());
                break;
            default:
                break;
        }
        // Runs for every result that carries data, so afterwards the thumbnails match localPics.
        refreshPics();
    }

    private void refreshPics() {
        // Rebuilt from scratch, so the position tags stay in step with localPics after removals.
        lin_pics.removeAllViews();
        // Thumbnails are 60 dp squares with a 4 dp gap, converted to pixels.
        int size = Utils.dip2px(TheLApp.getContext(), 60);
        for (int i = 0; i < localPics.size(); i++) {
            SimpleDraweeView pic = new SimpleDraweeView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = Utils.dip2px(TheLApp.getContext(), 4);
            pic.setLayoutParams(params);
            pic.setImageURI(Uri.fromFile(new File(localPics.get(i))));
            pic.setTag(R.id.position, i);
            pic.setOnClickListener(this);
            lin_pics.addView(pic);
        }
    }

    private void release() {
        // Text only, pictures only, or both may be posted; only empty text with no pictures is
        // refused.
        if (TextUtils.isEmpty(edit_moment.getText().toString().trim()) && localPics.isEmpty()) {
            DialogUtil.showToastShort(TheLApp.getContext(), getString(R.string.write_moment_activity_empty));
            return;
        }
        ViewUtils.hideSoftInput(this, edit_moment);
        // Stays up until the post reply, an empty token or a failed upload closes it.
        DialogUtil.showLoadingNoBack(this);
        // Clears any earlier attempt's results, so a retry after a failed upload starts again from
        // the first picture.
        imageUrls.setLength(0);
        imageWidths.setLength(0);
        uploadIndex = 0;
        uploadNext();
    }

    /**
     * Uploads the pictures one by one, each with its own token, then releases the moment.
     */
    private void uploadNext() {
        if (uploadIndex < localPics.size()) {
            // The key is the timeline root, the user id, "/", the MD5 that MD5Utils computes for
            // the file, and ".jpg". The same file therefore always maps to the same key.
            uploadPath = RequestConstants.UPLOAD_FILE_ROOT_PATH_TIMELINE + ShareFileUtils.getString("id", "") + "/" + MD5Utils.calculateMD5(new File(localPics.get(uploadIndex))) + ".jpg";
            // The returned id is kept so handlerDataCallBack can tell this token reply from any
            // other.
            uploadRequestMD5 = requestBussiness.getUploadToken(new DefaultNetworkHelper(this), System.currentTimeMillis() + "", "", uploadPath);
            return;
        }
        // Reached once every picture has been uploaded, or when there were none.
        StringBuilder atUserList = new StringBuilder();
        for (ContactBean friend : atFriends) {
            // Friend ids are joined by commas, for example "12,34"; the string is empty when
            // nobody is mentioned.
            atUserList.append(atUserList.length() > 0 ? "," : "").append(friend.userId);
        }
        // The type is "image" when any picture is held, otherwise "text".
        requestBussiness.releaseMoment(new DefaultNetworkHelper(this), localPics.isEmpty() ? "text" : "image", edit_moment.getText().toString().trim(), null, 1, 0, atUserList.toString(),
                imageUrls.toString(), imageWidths.toString(), null, null, 0, 0, 0, 0);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Token replies whose id differs from uploadRequestMD5 are ignored, so only the reply to
        // the latest request starts an upload.
        if ("/v1/qiniu/upload-token".equals(rcb.requestType) && rcb.contentMD5.equals(uploadRequestMD5)) {
            String uploadToken = ((UploadTokenBean) rcb.responseDataObj).uploadToken;
            final String path = localPics.get(uploadIndex);
            // An empty token ends the chain: the dialog closes without a toast and nothing is
            // posted.
            if (TextUtils.isEmpty(uploadToken)) {
                DialogUtil.closeLoading();
                return;
            }
            // Uploads to the configured host under the key chosen in uploadNext; the outcome
            // arrives in complete.
            new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{RequestConstants.QINIU_UP_HOST})).build()).put(new File(path), uploadPath, uploadToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    // Success needs HTTP 200 and the same key that was requested; anything else
                    // stops the chain with an error toast.
                    if (info != null && info.statusCode == HttpURLConnection.HTTP_OK && uploadPath.equals(key)) {
                        List<Integer> wh = ImageUtils.measurePicWidthAndHeight(path);
                        imageUrls.append(imageUrls.length() > 0 ? "," : "").append(RequestConstants.FILE_BUCKET).append(key);
                        // The width is the first measured value when exactly two values come back,
                        // otherwise 0.
                        imageWidths.append(imageWidths.length() > 0 ? "," : "").append(wh.size() == 2 ? wh.get(0) : 0);
                        uploadIndex++;
                        // Moves on to the next picture, or to the post once the last one is done.
                        uploadNext();
                    } else {
                        DialogUtil.closeLoading();
                        DialogUtil.showToastShort(TheLApp.getContext(), getString(R.string.info_wrong));
                    }
                }
            }, null);
        } else if ("/friend/stay/moments/add".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            if (fromAD) {
                MobclickAgent.onEvent(TheLApp.getContext(), "release_moment_from_ad");
            }
            DialogUtil.showToastShort(TheLApp.getContext(), getString(R.string.write_moment_activity_released));
            // RESULT_OK tells the caller that a moment was posted.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
