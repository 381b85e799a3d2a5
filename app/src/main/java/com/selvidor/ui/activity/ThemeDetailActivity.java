/*
 * Shows one theme moment with its reply count, two pages of replies and a reply box. onCreate
 * takes the moment from the intent, or only its id, requests the moment from the server, and sets
 * up the pager, whose created pages are kept in fragments. Sending posts the reply with
 * releaseComment; the success callback then builds a local CommentBean, raises commentNum and
 * hands the reply to the new-replies page. commentNum is state shared by the server reply, sends
 * and deletions from the pages, and each change is shown through refreshCommentCount.
 */
package com.selvidor.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.data.CommentBean;
import com.selvidor.data.MomentsBean;
import com.selvidor.data.ReleasedCommentBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.fragment.ThemeReplyFragment;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.ViewUtils;

/**
 * 话题(theme)详情: the theme moment, its hot and new replies (each page a ThemeReplyFragment, which
 * reads momentsId from here) and a box to reply. A reply is itself a moment of type themereply,
 * released as a comment of type themereply, whose commentId is the reply moment's id.
 */
public class ThemeDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Taken from the passed moment when there is one, else from the "moment_id" extra; while it is
     * empty, sending is refused.
     */
    public String momentsId;

    private TextView txt_theme_text, txt_reply_count, txt_hot_tab, txt_new_tab;
    private EditText edit_reply;
    private ViewPager viewPager;
    private ThemeReplyFragment[] fragments = new ThemeReplyFragment[2];
    private boolean firstPageShown = false;

    private RequestBussiness requestBussiness;
    /**
     * The count shown under the theme: set from the loaded moment, raised by one per sent reply
     * and lowered by decreaseCommentCount, never below zero.
     */
    private int commentNum;
    /**
     * Holds the trimmed text as it was at send time, so the success callback can build the local
     * reply from what was posted.
     */
    private String replyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_detail_activity);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.theme_detail_title);
        findViewById(R.id.lin_back).setOnClickListener(this);
        txt_theme_text = (TextView) findViewById(R.id.txt_theme_text);
        txt_reply_count = (TextView) findViewById(R.id.txt_reply_count);
        txt_hot_tab = (TextView) findViewById(R.id.txt_hot_tab);
        txt_new_tab = (TextView) findViewById(R.id.txt_new_tab);
        edit_reply = (EditText) findViewById(R.id.edit_reply);
        txt_hot_tab.setOnClickListener(this);
        txt_new_tab.setOnClickListener(this);
        findViewById(R.id.txt_send).setOnClickListener(this);

        MomentsBean momentBean = (MomentsBean) getIntent().getSerializableExtra("moment_bean");
        if (momentBean != null) {
            momentsId = momentBean.momentsId;
            // With a passed moment, its text and count show at once; the request below refreshes
            // them either way.
            showTheme(momentBean);
        } else {
            momentsId = getIntent().getStringExtra("moment_id");
        }
        requestBussiness = new RequestBussiness();
        requestBussiness.getMomentInfo(new DefaultNetworkHelper(this), momentsId, 1, 1);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ThemeReplyFragment.newInstance(position == 0 ? ThemeReplyFragment.TAG_HOT : ThemeReplyFragment.TAG_NEW);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Kept here because a page restored by the fragment manager does not pass through
                // getItem; handlerDataCallBack reaches the new-replies page through index 1.
                fragments[position] = (ThemeReplyFragment) super.instantiateItem(container, position);
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
                // The first page gets its visible hint before it is created, so it is given again.
                ThemeReplyFragment current = fragments[viewPager.getCurrentItem()];
                if (!firstPageShown && current != null && current.isAdded()) {
                    firstPageShown = true;
                    current.setUserVisibleHint(true);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabStatus(position);
            }
        });
        setTabStatus(0);
    }

    private void showTheme(MomentsBean theme) {
        txt_theme_text.setText(theme.momentsText);
        commentNum = theme.commentNum;
        refreshCommentCount();
    }

    private void refreshCommentCount() {
        txt_reply_count.setText(getString(R.string.theme_reply_count, commentNum));
    }

    /**
     * A reply was deleted in one of the lists.
     */
    public void decreaseCommentCount() {
        // The guard holds the count at zero when a delete arrives at zero, e.g. 0 stays 0 while 3
        // becomes 2.
        if (commentNum > 0) {
            commentNum--;
        }
        refreshCommentCount();
    }

    private void setTabStatus(int position) {
        txt_hot_tab.setTypeface(null, position == 0 ? Typeface.BOLD : Typeface.NORMAL);
        txt_new_tab.setTypeface(null, position == 1 ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.lin_back) {
            finish();
        } else if (viewId == R.id.txt_hot_tab) {
            viewPager.setCurrentItem(0);
        } else if (viewId == R.id.txt_new_tab) {
            viewPager.setCurrentItem(1);
        } else if (viewId == R.id.txt_send) {
            // Blocks repeat taps for 1000 ms so that one reply is not posted twice.
            ViewUtils.preventViewMultipleClick(v, 1000);
            replyText = edit_reply.getText().toString().trim();
            // Text of only spaces trims to empty and, like a missing moment id, sends nothing and
            // shows no loading dialog.
            if (!TextUtils.isEmpty(replyText) && !TextUtils.isEmpty(momentsId)) {
                DialogUtil.showLoadingNoBack(this);
                // Posted as a comment of type "themereply" on the theme moment; the success branch
                // of handlerDataCallBack closes the loading dialog.
                requestBussiness.releaseComment(new DefaultNetworkHelper(this), momentsId, replyText, 0, "themereply", "");
            }
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/friend/stay/moments/commentList_v1".equals(rcb.requestType)) {
            // Fills the text and count from the returned MomentsBean, replacing whatever the
            // intent supplied.
            showTheme((MomentsBean) rcb.responseDataObj);
        } else if ("/friend/stay/moments/addComment_v1".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            ReleasedCommentBean released = (ReleasedCommentBean) rcb.responseDataObj;
            CommentBean reply = new CommentBean();
            reply.commentId = released.commentId;
            // The stored "id" is parsed as an int, and "0" is used when none is stored.
            reply.userId = Integer.parseInt(ShareFileUtils.getString("id", "0"));
            reply.nickname = ShareFileUtils.getString("name", "");
            reply.avatar = ShareFileUtils.getString("avatar", "");
            reply.commentText = replyText;
            reply.commentType = "themereply";
            reply.releaseTime = System.currentTimeMillis();
            edit_reply.setText("");
            ViewUtils.hideSoftInput(this, edit_reply);
            // For example, 7 replies become 8 right away, without reloading the theme.
            commentNum++;
            refreshCommentCount();
            // The reply belongs on the new-replies page, so the pager switches there first; if
            // that page has not been instantiated yet, fragments[1] is null and the reply is not
            // added here.
            viewPager.setCurrentItem(1);
            if (fragments[1] != null) {
                fragments[1].addNewComment(reply);
            }
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
