/*
 * Shows one tab of replies under a theme, either the hot list or the new list, loaded from the
 * server page by page. From the list the user can open a reply, open its author's profile, send or
 * withdraw an emoji wink, delete their own reply or report someone else's. Pages are requested
 * through RequestBussiness using the host ThemeDetailActivity's momentsId. The list response
 * arrives in handlerDataCallBack, which passes it to refreshComments and then to requestFinished.
 * operateComment holds the reply picked by the last emoji or more tap, and the later dialog steps
 * act on it. Wink changes are written to the reply first and are rolled back from saved values on
 * most failures.
 */
package com.selvidor.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.CommentBean;
import com.selvidor.data.CommentListBean;
import com.selvidor.message.MsgUtils;
import com.selvidor.message.SendMsgUtils;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.net.UIDataListener;
import com.selvidor.ui.activity.MomentCommentActivity;
import com.selvidor.ui.activity.ReportActivity;
import com.selvidor.ui.activity.ThemeDetailActivity;
import com.selvidor.ui.activity.UserInfoActivity;
import com.selvidor.ui.adapter.CommentListAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.DialogUtils;
import com.selvidor.util.BusinessUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.Utils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

/**
 * Also acts as the vertical-scroll delegate and fling receiver for a scrollable parent, and as the
 * click handler passed to CommentListAdapter for the thumbnail, emoji and more buttons.
 */
public class ThemeReplyFragment extends BaseFragment implements CanScrollVerticallyDelegate, OnFlingOverListener, View.OnClickListener {

    private ListView mListView;

    private CommentListAdapter listAdapter;

    private TextView mDefault;

    private String mTag;

    private RequestBussiness requestBussiness;

    /**
     * Mode of the pending list request. It stays 0 until the first refreshAll or bottom scroll,
     * and refreshComments treats 0 like REFRESH_TYPE_NEXT_PAGE: it appends the rows and advances
     * the page.
     */
    public int refreshType = 0;
    public final int REFRESH_TYPE_ALL = 1;
    public final int REFRESH_TYPE_NEXT_PAGE = 2;
    /**
     * Each instance keeps its own flag. It is cleared while a list request is out and set again
     * by requestFinished.
     */
    public boolean canLoadMore = false;
    /**
     * Size of the last page before blocked users were filtered out; a value of 0 stops
     * bottom-scroll paging.
     */
    public int currentCountForOnce = 0;
    private int pageSize = 20;
    /**
     * Next page number to request, counting from 1. Example: the first load asks for page 1 and
     * leaves 2 here; each bottom scroll then asks for curPage and adds one.
     */
    private int curPage = 1;

    /**
     * Handed to CommentListAdapter, and every change made to it here is followed by
     * notifyDataSetChanged.
     */
    public ArrayList<CommentBean> commentList = new ArrayList<CommentBean>();
    /**
     * Set in onCreate; setUserVisibleHint ignores calls that come before it.
     */
    private boolean isCreated = false;
    /**
     * Stays true until the first visible call after onCreate has started the initial load.
     */
    private boolean isFirstCreate = false;
    /**
     * Reply chosen by the last emoji or more tap; the delete, report and wink steps read it after
     * the user picks an option.
     */
    private CommentBean operateComment = null;
    private DialogUtils dialogUtils;

    /**
     * Tag sent with each list request; it also chooses the empty text and the analytics page name.
     */
    public static final String TAG_HOT = "hot";  // 热门
    public static final String TAG_NEW = "new";  // 最新

    public static ThemeReplyFragment newInstance(String tag) {
        ThemeReplyFragment fragment = new ThemeReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag comes only from the arguments set in newInstance.
        mTag = getArguments().getString("tag");
        // Arms the one-time first load that setUserVisibleHint performs.
        isFirstCreate = true;
        isCreated = true;
        requestBussiness = new RequestBussiness();
        dialogUtils = new DialogUtils();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup parent, Bundle sis) {
        final View view = inflater.inflate(R.layout.fragment_simple_listview, parent, false);

        mListView = (ListView) findView(view, R.id.list_view);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:

                        break;
                    case SCROLL_STATE_IDLE:
                        // Loads the next page only when the last row is on screen, no list request
                        // is in flight and the previous page was not empty.
                        if (view.getLastVisiblePosition() + 1 == view.getCount() && canLoadMore && currentCountForOnce > 0) {
                            // 滚动到底部了
                            DialogUtil.showLoading(getActivity());
                            refreshType = REFRESH_TYPE_NEXT_PAGE;
                            // Passes the field curPage, which refreshComments advances once this
                            // page arrives.
                            loadCommentsData(curPage);
                        }

                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MomentCommentActivity.class);
                // The row position is used directly as the commentList index, and the reply's
                // commentId goes into the moment_id extra.
                intent.putExtra("moment_id", commentList.get(position).commentId);
                startActivity(intent);
            }
        });

        // When the view is rebuilt while the fragment still holds its adapter and data, the
        // existing adapter is reattached instead of reloading.
        if (listAdapter != null) {
            mListView.setAdapter(listAdapter);
        }

        mDefault = (TextView) findView(view, R.id.txt_default);
        // Empty-text visibility is set here only once an adapter exists; before the first response
        // it keeps the layout's default.
        if (listAdapter != null) {
            mDefault.setVisibility(commentList.size() > 0 ? View.GONE : View.VISIBLE);
        }
        if (TAG_HOT.equals(mTag)) {
            mDefault.setText(R.string.no_hot_theme_reply);
        } else {
            mDefault.setText(R.string.no_new_theme_reply);
        }

        return view;
    }

    /**
     * 首次对用户可见时加载评论数据
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreated) {
            // Only the first visible call after creation shows the loading dialog and requests
            // page 1.
            if (isVisibleToUser && isFirstCreate) {
                isFirstCreate = false;
                DialogUtil.showLoading(getActivity());
                loadCommentsData(curPage);
            }
            // The analytics page name includes the tag, so the hot tab and the new tab are tracked
            // separately.
            if (isVisibleToUser) {
                // 显示的Fragment在这里注册
                MobclickAgent.onPageStart(this.getClass().getName() + ":" + mTag);
            } else {
                // 隐藏的Fragment在这里注册
                MobclickAgent.onPageEnd(this.getClass().getName() + ":" + mTag);
            }
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports no scroll room before the list view exists.
        return mListView != null && mListView.canScrollVertically(direction);
    }

    /**
     * 一个fling手势超越了边界 (假设parentView)
     */
    @Override
    public void onFlingOver(int y, long duration) {
        if (mListView != null) {
            // Carries the leftover fling distance y into the list over the same duration, so the
            // motion continues from the parent into the rows.
            mListView.smoothScrollBy(y, (int) duration);
        }
    }

    @Override
    public void handlerDataCallBack(final RequestCoreBean rcb) {
        if ("/friend/stay/moments/simpleCommentList_v1".equals(rcb.requestType)) {
            CommentListBean result = (CommentListBean) rcb.responseDataObj;
            // Counted before blocked users are filtered out. A page of 20 with 3 blocked authors
            // appends 17 rows but still sets currentCountForOnce to 20, so paging continues.
            final int pageCount = result.comments.size();
            result.filtBlockUsers();
            refreshComments(result);
            currentCountForOnce = pageCount;
            // Turns paging back on and closes the loading dialog.
            requestFinished(rcb);
        }
    }

    /**
     * Reloads from page 1; refreshComments then clears the old rows, sets curPage to 2 and jumps
     * to the top. refreshType stays ALL until a bottom scroll switches it.
     */
    public void refreshAll() {
        refreshType = REFRESH_TYPE_ALL;
        curPage = 1;
        loadCommentsData(curPage);
    }

    /**
     * Needs the view to exist, because it writes to mDefault and mListView.
     */
    public void refreshComments(CommentListBean result) {
        if (refreshType == REFRESH_TYPE_ALL) {
            commentList.clear();
        }
        // With refreshType 0 or NEXT_PAGE the new rows are appended after the current ones.
        commentList.addAll(result.comments);
        if (commentList.size() > 0) {
            mDefault.setVisibility(View.GONE);
        } else {
            mDefault.setVisibility(View.VISIBLE);
        }

        // The adapter is created when the first page arrives; later pages only notify it.
        if (listAdapter == null) {
            listAdapter = new CommentListAdapter(commentList, this);
            mListView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
        if (refreshType == REFRESH_TYPE_ALL) {
            // Page 1 has just been loaded, so the next request asks for page 2.
            curPage = 2;
            if (mListView.getCount() > 0) {
                mListView.setSelection(0);
            }
        } else {
            // Example: after pages 1 and 2 have been appended, curPage is 3.
            curPage++;
        }
    }

    /**
     * Inserts a reply at the top and scrolls to it. If no page has loaded yet (no adapter) or the
     * view is gone, the list is left unchanged.
     */
    public void addNewComment(CommentBean commentBean) {
        if (listAdapter != null && mListView != null) {
            commentList.add(0, commentBean);
            listAdapter.notifyDataSetChanged();
            mListView.setSelection(0);
        }
    }

    public void scrollToTop() {
        if (listAdapter != null && mListView != null) {
            mListView.setSelection(0);
        }
    }

    private void loadCommentsData(int curPage) {
        // Blocks further bottom-scroll loads until requestFinished sees the list response or its
        // failure.
        canLoadMore = false;
        // The host must be ThemeDetailActivity, whose momentsId selects the theme. The response
        // comes back to this fragment's handlerDataCallBack or its error handlers.
        requestBussiness.getCommentList(new DefaultNetworkHelper(this), ((ThemeDetailActivity) getActivity()).momentsId, pageSize, curPage, mTag);
    }

    /**
     * Asks for confirmation, then deletes operateComment on the server. On success it removes the
     * row and lowers the host's comment count.
     */
    private void deleteThemeCommentData() {
        DialogUtil.showConfirmDialog(getActivity(), null, getString(R.string.moments_delete_moment_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // An empty commentId skips the request, so no loading dialog is opened.
                if (!TextUtils.isEmpty(operateComment.commentId)) {
                    DialogUtil.showLoadingNoBack(getActivity());
                    requestBussiness.deleteMoment(new DefaultNetworkHelper(new UIDataListener() {
                        @Override
                        public void onDataChanged(final RequestCoreBean rcb) {
                            // A responseValue of 1 with data is success. Values 2, 3 and 4 go to
                            // the error-data, time-out and no-network handlers, and 5 and 6 go to
                            // the exception handler. Each of these handlers also closes the
                            // loading dialog through requestFinished.
                            if (1 == rcb.responseValue && rcb.responseDataObj != null) {
                                DialogUtil.closeLoading();
                                if ("/friend/stay/moments/delete".equals(rcb.requestType) && operateComment != null) {
                                    // ArrayList.remove matches the bean held in operateComment
                                    // using equals.
                                    commentList.remove(operateComment);
                                    listAdapter.notifyDataSetChanged();
                                    ((ThemeDetailActivity) getActivity()).decreaseCommentCount();
                                }
                            } else if (2 == rcb.responseValue) {
                                handlerErrorDataCallBack(rcb);
                            } else if (4 == rcb.responseValue) {
                                handlerNoNetCallBack(rcb);
                            } else if (3 == rcb.responseValue) {
                                handlerTimeOutCallBack(rcb);
                            } else if (5 == rcb.responseValue) {
                                handlerExceptionCallBack(rcb);
                            } else if (6 == rcb.responseValue) {
                                handlerExceptionCallBack(rcb);
                            }
                        }

                        @Override
                        public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
                            ThemeReplyFragment.this.onErrorHappened(error, rcb);
                        }
                    }), operateComment.commentId);
                }
            }
        });
    }

    /**
     * 举报
     */
    private void reportThemeComment() {
        Intent intent = new Intent(getActivity(), ReportActivity.class);
        intent.putExtra("type", "abuse");
        intent.putExtra("moment_id", operateComment.commentId);
        // Request code 1007 tags the result of the report screen.
        startActivityForResult(intent, 1007);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.img_thumb:  // 查看他的资料
                ViewUtils.preventViewMultipleClick(v, 1000);
                // The row index comes from the R.id.position tag on the thumbnail.
                jumpToUserInfo(commentList.get((Integer) v.getTag(R.id.position)).userId);
                break;

            case R.id.moment_opts_emoji:

                ViewUtils.preventViewMultipleClick(v, 1000);

                // 防止重复emoji
                operateComment = (CommentBean) v.getTag(R.id.comment_tag);
                if (operateComment != null && !TextUtils.isEmpty(operateComment.commentId)) {
                    // A winkFlag of 0 means the reply is not winked yet; any other value is the
                    // chosen emoji number, and a tap withdraws it.
                    if (operateComment.winkFlag == 0) { // 弹出emoji图标dialog
                        showEmojiDialog();
                    } else { // 取消winkflag，同时根据wink数量，更新comment数据
                        DialogUtil.showLoadingNoBack(getActivity());
                        // The old count and flag are saved so restoreWink can undo the local
                        // change if the request fails.
                        final CommentBean unwinkComment = operateComment;
                        final int oldUnwinkNum = operateComment.winkNum;
                        final int oldUnwinkFlag = operateComment.winkFlag;

                        // Keeps the count from going below zero.
                        if (operateComment.winkNum > 0) {
                            operateComment.winkNum--;
                        }

                        operateComment.winkFlag = 0;

                        // The bean is changed before the request is sent. The list only redraws it
                        // on success, through refreshThemeCommentUI, or on rollback, through
                        // restoreWink.
                        requestBussiness.unwinkMoment(new DefaultNetworkHelper(new UIDataListener() {
                            @Override
                            public void onDataChanged(final RequestCoreBean rcb) {
                                // A timeout is sent again, so only the other failures undo
                                // the local change.
                                if (rcb.responseValue >= 2 && rcb.responseValue != 3) {
                                    restoreWink(unwinkComment, oldUnwinkNum, oldUnwinkFlag);
                                }
                                if (1 == rcb.responseValue && rcb.responseDataObj != null) {
                                    DialogUtil.closeLoading();
                                    if ("/friend/stay/moments/unwink".equals(rcb.requestType)) {
                                        refreshThemeCommentUI();
                                    }
                                } else if (2 == rcb.responseValue) {
                                    handlerErrorDataCallBack(rcb);
                                } else if (4 == rcb.responseValue) {
                                    handlerNoNetCallBack(rcb);
                                } else if (3 == rcb.responseValue) {
                                    handlerTimeOutCallBack(rcb);
                                } else if (5 == rcb.responseValue) {
                                    handlerExceptionCallBack(rcb);
                                } else if (6 == rcb.responseValue) {
                                    handlerExceptionCallBack(rcb);
                                }
                            }

                            @Override
                            public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
                                // A Volley error always rolls back the local change before the
                                // shared error handling runs.
                                restoreWink(unwinkComment, oldUnwinkNum, oldUnwinkFlag);
                                ThemeReplyFragment.this.onErrorHappened(error, rcb);
                            }
                        }), operateComment.commentId);
                    }
                }
                break;

            case R.id.moment_opts_more:

                ViewUtils.preventViewMultipleClick(v, 1000);

                operateComment = (CommentBean) v.getTag(R.id.comment_tag);
                if (operateComment != null && !TextUtils.isEmpty(operateComment.commentId)) {
                    // Compares the signed-in user id stored under "id" with the reply's author id
                    // as text. Own replies get a delete option; other replies get a report option.
                    if (ShareFileUtils.getString("id", "").equals(operateComment.userId + "")) { // 是自己的动态，弹出删除
                        dialogUtils.showSelectionDialog(getActivity(), new String[]{getString(R.string.info_delete)}, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0: // 删除动态
                                        deleteThemeCommentData();
                                        break;

                                }
                                // The dialog is closed whichever row was picked.
                                dialogUtils.closeDialog();
                            }
                        }, true, null);
                    } else {
                        dialogUtils.showSelectionDialog(getActivity(), new String[]{getString(R.string.info_report)}, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0: // 举报动态
                                        reportThemeComment();
                                        break;

                                }
                                // The dialog is closed whichever row was picked.
                                dialogUtils.closeDialog();
                            }
                        }, false, null);
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Finds the first row with operateComment's commentId, puts operateComment in that slot and
     * redraws the list. Nothing happens if no row matches.
     */
    private void refreshThemeCommentUI() {
        for (int i = 0; i < commentList.size(); i++) {
            if (operateComment.commentId.equals(commentList.get(i).commentId)) {
                commentList.set(i, operateComment);
                listAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes the saved count and flag back and redraws the list if an adapter exists.
     */
    private void restoreWink(CommentBean comment, int winkNum, int winkFlag) {
        comment.winkNum = winkNum;
        comment.winkFlag = winkFlag;
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 跳转到个人资料界面
     */
    private void jumpToUserInfo(int userId) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserInfoActivity.class);
        // The user id is passed as a string extra.
        intent.putExtra("userId", userId + "");
        startActivity(intent);
    }

    private Dialog emojiDialog;

    /**
     * 点击表情图标,弹出emojiDialog
     */
    private void showEmojiDialog() {
        // The dialog is shown before its content and window size are set.
        emojiDialog = new Dialog(getActivity(), R.style.CustomDialog);
        emojiDialog.show();

        GridView gridview = (GridView) LayoutInflater.from(TheLApp.getContext()).inflate(R.layout.emoji_dialog, null);
        // A transparent selector, so tapped icons show no highlight.
        gridview.setSelector(new ColorDrawable(0));
        emojiDialog.setContentView(gridview);
        emojiDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = emojiDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is fixed at 280dp converted to pixels; the height follows the content.
        lp.width = Utils.dip2px(TheLApp.getContext(), 280);  // 宽高可设置具体大小
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        emojiDialog.getWindow().setAttributes(lp);
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<>();
        // One grid cell for each entry of TheLConstants.emojiImags, bound under the key ItemImage
        // to emoji_img.
        for (int i = 0; i < TheLConstants.emojiImags.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemImage", TheLConstants.emojiImags[i]);
            lstImageItem.add(map);
        }
        SimpleAdapter saImageItems = new SimpleAdapter(getActivity(), lstImageItem, R.layout.emoji_item, new String[]{"ItemImage"}, new int[]{R.id.emoji_img});
        gridview.setAdapter(saImageItems);
        gridview.setOnItemClickListener(new ThemeCommentItemClickListener());
    }

    /**
     * 点击emoji 图标事件
     */
    class ThemeCommentItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int postion, long id) {
            // Picking an icon closes the dialog, plays the emoji sound and sends the wink for
            // operateComment.
            emojiDialog.dismiss();
            BusinessUtils.playSound(R.raw.sound_emoji);
            DialogUtil.showLoadingNoBack(getActivity());

            // The old count and flag are saved so restoreWink can undo the change on failure.
            final CommentBean winkComment = operateComment;
            final int oldWinkNum = operateComment.winkNum;
            final int oldWinkFlag = operateComment.winkFlag;
            operateComment.winkNum++;
            // Grid position p becomes winkFlag p+1, so 0 can keep meaning no wink. Example: the
            // third icon (position 2) sets winkFlag to 3 and sends 3 as the wink type.
            operateComment.winkFlag = postion + 1;

            requestBussiness.winkMoment(new DefaultNetworkHelper(new UIDataListener() {
                @Override
                public void onDataChanged(final RequestCoreBean rcb) {
                    // A timeout is sent again, so only the other failures undo the local change.
                    if (rcb.responseValue >= 2 && rcb.responseValue != 3) {
                        restoreWink(winkComment, oldWinkNum, oldWinkFlag);
                    }
                    if (1 == rcb.responseValue && rcb.responseDataObj != null) {
                        DialogUtil.closeLoading();
                        if ("/friend/stay/moments/wink".equals(rcb.requestType)) {
                            // Sends an Emoji message to the reply's author unless the author is
                            // the signed-in user, reading operateComment as it is when the
                            // response arrives.
                            if (!ShareFileUtils.getString("id", "").equals(operateComment.userId + "")) {
                                SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("Emoji", "", 1, operateComment.userId + "", operateComment.nickname, operateComment.avatar));
                            }
                            refreshThemeCommentUI();
                        }
                    } else if (2 == rcb.responseValue) {
                        handlerErrorDataCallBack(rcb);
                    } else if (4 == rcb.responseValue) {
                        handlerNoNetCallBack(rcb);
                    } else if (3 == rcb.responseValue) {
                        handlerTimeOutCallBack(rcb);
                    } else if (5 == rcb.responseValue) {
                        handlerExceptionCallBack(rcb);
                    } else if (6 == rcb.responseValue) {
                        handlerExceptionCallBack(rcb);
                    }
                }

                @Override
                public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
                    // A Volley error always rolls back the local change before the shared error
                    // handling runs.
                    restoreWink(winkComment, oldWinkNum, oldWinkFlag);
                    ThemeReplyFragment.this.onErrorHappened(error, rcb);
                }
            }), operateComment.commentId, (postion + 1));
        }
    }

    /**
     * Runs after every list response and after every failure of any request in this fragment. Only
     * the list request type turns paging back on, while the loading dialog is closed in every
     * case.
     */
    private void requestFinished(RequestCoreBean rcb) {
        if ("/friend/stay/moments/simpleCommentList_v1".equals(rcb.requestType)) {
            canLoadMore = true;
        }
        DialogUtil.closeLoading();
    }


    /**
     * Each failure hook keeps the base handling, then releases paging and the loading dialog
     * through requestFinished.
     */
    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);
        requestFinished(rcb);
    }
}
