/*
 * Shows one user's profile: avatar, nickname, intro, a photo grid, a moments grid and, for other
 * users, a follow button. onCreate sets isMe by comparing the "userId" extra with the stored own
 * id, then loads the profile and, on my own page, my image list. handlerDataCallBack tells the
 * replies apart by request type: profile data fills the views, a follow reply flips isFollow, and
 * the image list rebuilds the photo grid. Tapping a photo opens UserInfoPhotoActivity with either
 * my image list or her picList, and with a position matched to the photos that screen shows.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.R;
import com.selvidor.TheLConstants;
import com.selvidor.data.MyImageBean;
import com.selvidor.data.MyImagesListBean;
import com.selvidor.data.UserInfoBean;
import com.selvidor.data.UserInfoPicBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.adapter.SimpleMomentsGridViewAdapter;
import com.selvidor.ui.adapter.UserInfoGridAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.ViewUtils;

import java.util.ArrayList;

/**
 * 用户资料: the profile of the user whose id the "userId" extra names, with follow and unfollow, her
 * photos (tap to view them large) and her latest moments. On my own profile the photos are mine
 * to set private, set as cover or delete.
 */
public class UserInfoActivity extends BaseActivity {

    private SimpleDraweeView img_avatar;
    private TextView txt_nickname, txt_intro, txt_follow;
    private GridView grid_photos, grid_moments;

    private String userId;
    /**
     * False when the extra is missing; it is fixed for the life of the screen and decides which
     * list backs the photo grid.
     */
    private boolean isMe;
    /**
     * Null until the profile reply arrives; the follow click and photo taps on another user's page
     * read it.
     */
    private UserInfoBean user;
    /**
     * Replaced by each image-list reply and passed whole to the large view for my own photos.
     */
    private ArrayList<MyImageBean> myImages = new ArrayList<MyImageBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        isMe = userId != null && userId.equals(ShareFileUtils.getString("id", ""));
        setListener();
        processBusiness();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isMe && UpdateUserInfoActivity.needRefreshMyPhotos) {
            // Cleared before the request, so one change causes exactly one reload even if the
            // screen resumes again.
            UpdateUserInfoActivity.needRefreshMyPhotos = false;
            new RequestBussiness().getMyImagesList(new DefaultNetworkHelper(this), "50", "1");
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.user_info_activity);
    }

    @Override
    protected void findViewById() {
        img_avatar = findView(R.id.img_avatar);
        txt_nickname = findView(R.id.txt_nickname);
        txt_intro = findView(R.id.txt_intro);
        txt_follow = findView(R.id.txt_follow);
        grid_photos = findView(R.id.grid_photos);
        grid_moments = findView(R.id.grid_moments);
    }

    @Override
    protected void setListener() {
        txt_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 1000);
                DialogUtil.showLoading(UserInfoActivity.this);
                // 1 关注, 0 取消关注
                new RequestBussiness().followUser(new DefaultNetworkHelper(UserInfoActivity.this), userId, user.isFollow == 1 ? "0" : "1");
            }
        });
        grid_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UserInfoActivity.this, UserInfoPhotoActivity.class);
                if (isMe) {
                    intent.putExtra("fromPage", "UploadImageActivity");
                    // My own photos are passed whole, with the grid position unchanged.
                    intent.putExtra("userinfo", myImages);
                    intent.putExtra("position", position);
                } else {
                    // 看不到的私密照片不进大图; position 是它在可见照片中的位置
                    int visible = 0;
                    // Example: picList is [seen, hidden, seen] and the third photo is tapped;
                    // position is 2 and one seen photo lies before it, so the large view opens at
                    // index 1. Tapping the hidden photo returns before any activity starts.
                    for (int i = 0; i < position; i++) {
                        if (canSee(user.picList.get(i))) {
                            visible++;
                        }
                    }
                    if (!canSee(user.picList.get(position))) {
                        return;
                    }
                    intent.putExtra("fromPage", "UserInfoActivity");
                    intent.putExtra("userinfo", user.picList);
                    intent.putExtra("position", visible);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * The same rule UserInfoPhotoActivity applies to the photos it shows.
     */
    private boolean canSee(UserInfoPicBean pic) {
        // A photo counts as seen when isBlack is 0, or when isPrivate is 1 whatever isBlack is.
        return pic.isBlack == 0 || pic.isPrivate == 1;
    }

    @Override
    protected void processBusiness() {
        DialogUtil.showLoading(this);
        new RequestBussiness().getUserInfo(new DefaultNetworkHelper(this), userId);
        if (isMe) {
            // On my own page the photo grid comes from this list rather than from the profile's
            // picList.
            new RequestBussiness().getMyImagesList(new DefaultNetworkHelper(this), "50", "1");
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        DialogUtil.closeLoading();
        if ("/interface/stay/appUser!newUserInfoForFriend.do".equals(rcb.requestType)) {
            user = (UserInfoBean) rcb.responseDataObj;
            img_avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(user.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
            txt_nickname.setText(user.nickName);
            txt_intro.setText(user.intro);
            if (!isMe) {
                // Only another user's photos come from picList; mine are set by the image-list
                // branch, so a later profile reply does not replace them.
                grid_photos.setAdapter(new UserInfoGridAdapter(user.picList));
            }
            grid_moments.setAdapter(new SimpleMomentsGridViewAdapter(user.momentsList));
        } else if ("/interface/stay/appUserFollower!followUser.do".equals(rcb.requestType)) {
            // Flipped locally on success, e.g. 1 becomes 0 after an unfollow; the code below then
            // relabels the button.
            user.isFollow = user.isFollow == 1 ? 0 : 1;
            DialogUtil.showToastShort(this, getString(user.isFollow == 1 ? R.string.userinfo_activity_followed : R.string.userinfo_activity_unfollowed));
        } else if ("/interface/stay/appUserImage!myImagesList.do".equals(rcb.requestType)) {
            myImages = ((MyImagesListBean) rcb.responseDataObj).map_list;
            ArrayList<UserInfoPicBean> pics = new ArrayList<UserInfoPicBean>();
            for (MyImageBean image : myImages) {
                UserInfoPicBean pic = new UserInfoPicBean();
                pic.picUrl = image.picUrl;
                // The same URL fills both fields, so UserInfoGridAdapter can show MyImageBean
                // photos through UserInfoPicBean.
                pic.longThumbnailUrl = image.picUrl;
                pics.add(pic);
            }
            grid_photos.setAdapter(new UserInfoGridAdapter(pics));
            // Returns before the follow-button code, which reads user, because the image-list
            // reply can arrive before the profile reply.
            return;
        }
        // Reached after the profile and follow replies; on another user's page the button reads
        // unfollow when she is followed and follow otherwise.
        if (!isMe) {
            txt_follow.setVisibility(View.VISIBLE);
            txt_follow.setText(user.isFollow == 1 ? R.string.userinfo_activity_unfollow : R.string.userinfo_activity_follow);
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
