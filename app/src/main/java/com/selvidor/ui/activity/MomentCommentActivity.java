/*
 * Shows a single moment with up to 50 of its comments and posts new comments to it. When the
 * caller passes the whole bean, the moment is drawn at once. In either case its id is then used to
 * fetch the moment and its comments from the server, and showMoment redraws the header and
 * replaces the comment list from each response. Sending a comment opens a loading dialog, and the
 * reload that follows a successful send closes it.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.CommentBean;
import com.selvidor.data.MomentsBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.adapter.CommentListAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.EmojiUtils;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.ViewUtils;

import java.util.ArrayList;

/**
 * 动态详情: one moment ("moment_id" or "moment_bean") with its comments, and a box to comment.
 */
public class MomentCommentActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView img_avatar, img_pic;
    private TextView txt_nickname, txt_moment_text, txt_release_time, txt_counts;
    private ListView list_view;
    private EditText edit_comment;

    /**
     * Taken from the passed bean or from the "moment_id" extra. When it is empty, nothing is
     * loaded and nothing can be sent.
     */
    private String momentsId;
    /**
     * Shared with listAdapter. showMoment refills this same instance so the adapter always sees
     * the current comments.
     */
    private ArrayList<CommentBean> commentList = new ArrayList<CommentBean>();
    private CommentListAdapter listAdapter;
    private RequestBussiness requestBussiness;

    /**
     * The comments of the first page are shown; the detail has no paging.
     */
    private int pageSize = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is free here, because setListener uses nothing that processBusiness creates.
        processBusiness();
        setListener();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.moment_comment_activity);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.moment_comment_title);
        img_avatar = (SimpleDraweeView) findViewById(R.id.img_avatar);
        img_pic = (SimpleDraweeView) findViewById(R.id.img_pic);
        txt_nickname = (TextView) findViewById(R.id.txt_nickname);
        txt_moment_text = (TextView) findViewById(R.id.txt_moment_text);
        txt_release_time = (TextView) findViewById(R.id.txt_release_time);
        txt_counts = (TextView) findViewById(R.id.txt_counts);
        list_view = (ListView) findViewById(R.id.list_view);
        edit_comment = (EditText) findViewById(R.id.edit_comment);
    }

    @Override
    protected void processBusiness() {
        MomentsBean momentBean = (MomentsBean) getIntent().getSerializableExtra("moment_bean");
        // The adapter must exist before showMoment runs, because showMoment notifies it.
        listAdapter = new CommentListAdapter(commentList, this);
        list_view.setAdapter(listAdapter);
        if (momentBean != null) {
            momentsId = momentBean.momentsId;
            // Draws the passed moment right away, before the fresh copy from the server arrives.
            showMoment(momentBean);
        } else {
            momentsId = getIntent().getStringExtra("moment_id");
        }
        requestBussiness = new RequestBussiness();
        loadMoment();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.txt_send).setOnClickListener(this);
    }

    private void loadMoment() {
        if (!TextUtils.isEmpty(momentsId)) {
            // Always asks for page 1 with pageSize comments. The response is handled in
            // handlerDataCallBack.
            requestBussiness.getMomentInfo(new DefaultNetworkHelper(this), momentsId, pageSize, 1);
        }
    }

    private void showMoment(MomentsBean moment) {
        img_avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(moment.avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));
        txt_nickname.setText(moment.nickname);
        txt_moment_text.setText(EmojiUtils.getInstace(EmojiUtils.DEFAULT_SIZE).getExpressionString(TheLApp.getContext(), moment.momentsText));
        txt_release_time.setText(moment.getReleaseTimeShow());
        txt_counts.setText(getString(R.string.moment_comment_counts, moment.winkNum, moment.commentNum));
        if (TextUtils.isEmpty(moment.imageUrl)) {
            img_pic.setVisibility(View.GONE);
        } else {
            img_pic.setVisibility(View.VISIBLE);
            // imageUrl may list several pictures separated by commas and only the first is shown,
            // e.g. "x,y" shows x.
            img_pic.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(moment.imageUrl.split(",")[0])));
        }
        // The list is cleared and refilled in place rather than replaced, because the adapter
        // holds this list.
        commentList.clear();
        commentList.addAll(moment.commentList);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        ViewUtils.preventViewMultipleClick(v, 1000);
        if (v.getId() == R.id.img_thumb) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            // The tapped view carries its row index in the R.id.position tag, which picks the
            // comment whose author is opened.
            intent.putExtra("userId", commentList.get((Integer) v.getTag(R.id.position)).userId + "");
            startActivity(intent);
        } else if (v.getId() == R.id.txt_send) {
            String text = edit_comment.getText().toString().trim();
            // Nothing is sent for blank or whitespace-only text, or when there is no moment id.
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(momentsId)) {
                DialogUtil.showLoadingNoBack(this);
                requestBussiness.releaseComment(new DefaultNetworkHelper(this), momentsId, text, 0, "text", "");
            }
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/friend/stay/moments/commentList_v1".equals(rcb.requestType)) {
            showMoment((MomentsBean) rcb.responseDataObj);
            // Also closes the dialog opened when a comment was sent, since every successful send
            // ends in this reload.
            DialogUtil.closeLoading();
        } else if ("/friend/stay/moments/addComment_v1".equals(rcb.requestType)) {
            edit_comment.setText("");
            ViewUtils.hideSoftInput(this, edit_comment);
            // Refetches the moment so the new comment and the updated counts come from the server.
            loadMoment();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
