/*
 * Hosts two swipeable pages of moments, Follow and Nearby, and acts on clicks from their rows:
 * opening profiles, photos, details, videos, songs and wink lists, winking, deleting, hiding,
 * blocking and reporting. The fragments are kept in a map keyed by filter that only addFragment
 * fills. Most results are sent to every fragment in that map, so a moment shown on both pages
 * stays in step. The moment a wink, delete or block acts on is stored in operateMoment when the
 * row is clicked and read again in handlerDataCallBack when the response arrives. Song playback
 * goes through the shared XiamiSDKUtil player, whose songMomentId ties the loaded song to its
 * moment.
 */
package com.selvidor.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.BlockBean;
import com.selvidor.data.MomentsBean;
import com.selvidor.db.DataBaseAdapter;
import com.selvidor.db.MomentsDataBaseAdapter;
import com.selvidor.message.MsgUtils;
import com.selvidor.message.SendMsgUtils;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.fragment.MomentsFragment;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.DialogUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.ViewUtils;
import com.selvidor.util.XiamiSDKUtil;
import com.xiami.sdk.callback.OnlineSongCallback;
import com.xiami.sdk.entities.OnlineSong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 动态页: the Follow and Nearby moments, one MomentsFragment each. The rows' clicks that the list
 * adapter does not handle itself come here.
 */
public class MomentsFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Set once the new user has followed enough users to leave the guide.
     */
    public static boolean hasStarted = false;
    /**
     * The filter of the page on screen.
     */
    public static String filter = MomentsFragment.BUSSINESS_FOLLOW;

    /**
     * The index order fixes the pages: 0 is Follow and 1 is Nearby. The tab listeners and
     * selectTab assume the same order.
     */
    private static final String[] FILTERS = {MomentsFragment.BUSSINESS_FOLLOW, MomentsFragment.BUSSINESS_NEARBY};

    /**
     * Row index of the song last tapped through playSong; -1 until then.
     */
    public int playingMusicPostion = -1;

    private ViewPager view_pager;
    private TextView txt_follow_tab, txt_nearby_tab, txt_music_player;
    /**
     * A page's entry exists only after addFragment has run, so lookups can return null.
     */
    private Map<String, MomentsFragment> fragments = new HashMap<String, MomentsFragment>();
    /**
     * Set on each emoji or more click and read when that request's response arrives.
     */
    private MomentsBean operateMoment;
    /**
     * The last song returned by the lookup in playSong. It is null before any lookup and after a
     * failed one.
     */
    private OnlineSong song;
    private DialogUtils dialogUtils = new DialogUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moments_fragment_activity);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        txt_follow_tab = (TextView) findViewById(R.id.txt_follow_tab);
        txt_nearby_tab = (TextView) findViewById(R.id.txt_nearby_tab);
        txt_music_player = (TextView) findViewById(R.id.txt_music_player);
        // filter is static and keeps its value across instances, so it is reset here to match the
        // pager's first page.
        filter = FILTERS[0];
        view_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Each page gets a new fragment that receives its filter through the "filter"
            // argument. FragmentPagerAdapter calls this only when the page's fragment is not
            // already in the fragment manager.
            @Override
            public Fragment getItem(int position) {
                MomentsFragment fragment = new MomentsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("filter", FILTERS[position]);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return FILTERS.length;
            }
        });
        view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps filter on the page being shown, which currentFragment relies on.
                filter = FILTERS[position];
                selectTab(position);
            }
        });
        txt_follow_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_pager.setCurrentItem(0);
            }
        });
        txt_nearby_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_pager.setCurrentItem(1);
            }
        });
        txt_music_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shared player. With nothing playing and no song loaded, nothing
                // starts.
                if (XiamiSDKUtil.getInstance().isPlaying()) {
                    XiamiSDKUtil.getInstance().pause();
                } else if (song != null) {
                    XiamiSDKUtil.getInstance().play(song);
                }
                // The bar and the rows are updated from the player's actual state after the
                // toggle, not from what was requested.
                initMusicPlayer(XiamiSDKUtil.getInstance().isPlaying());
                setMusicStatus(XiamiSDKUtil.getInstance().songMomentId, XiamiSDKUtil.getInstance().isPlaying());
            }
        });
        selectTab(0);
    }

    /**
     * Only the tab whose index matches the page is marked selected.
     */
    private void selectTab(int position) {
        txt_follow_tab.setSelected(position == 0);
        txt_nearby_tab.setSelected(position == 1);
    }

    /**
     * Keeps the page's fragment. The page on screen is refreshed from here once its views exist
     * (true); any other page refreshes when it is first shown (false).
     */
    public boolean addFragment(final MomentsFragment fragment, String filter) {
        fragments.put(filter, fragment);
        // The page currently on screen is found through the pager, not through the static filter.
        if (!filter.equals(FILTERS[view_pager.getCurrentItem()])) {
            return false;
        }
        // Posted so the refresh runs later on uiHandler's queue. The fragment's list and view are
        // checked again at that point, since they may not exist yet.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment.momentsUIListView != null && fragment.getView() != null) {
                    fragment.momentsUIListView.refreshData();
                }
            }
        });
        return true;
    }

    /**
     * Shows the music bar with the playing song while the song's row is off screen.
     */
    public void initMusicPlayer(boolean show) {
        if (show && song != null) {
            txt_music_player.setText(song.getSongName());
            txt_music_player.setVisibility(View.VISIBLE);
        } else {
            txt_music_player.setVisibility(View.GONE);
        }
    }

    public int getMusicPlayerVisibility() {
        return txt_music_player.getVisibility();
    }

    private void setMusicStatus(String momentsId, boolean isPlaying) {
        // Every registered fragment is told, because the song's moment may appear on either page.
        for (MomentsFragment fragment : fragments.values()) {
            fragment.setMusicStatus(momentsId, isPlaying);
        }
    }

    private MomentsFragment currentFragment() {
        // Null until the fragment of the page being shown has been added.
        return fragments.get(filter);
    }

    @Override
    public void onClick(final View v) {
        // Each case reads what it needs from the tags set on the tapped row view.
        ViewUtils.preventViewMultipleClick(v, 1000);
        switch (v.getId()) {
            case R.id.img_thumb:
            case R.id.wink_comment1_portrait:
            case R.id.wink_comment2_portrait:
            case R.id.wink_comment3_portrait:
            case R.id.wink_comment4_portrait:
            case R.id.wink_comment5_portrait:
            case R.id.wink_comment6_portrait: {
                Intent intent = new Intent(this, UserInfoActivity.class);
                // Appending "" turns the tag into a String for the extra.
                intent.putExtra("userId", v.getTag(R.id.userid_tag) + "");
                startActivity(intent);
                break;
            }
            case R.id.pic:
            case R.id.pic1:
            case R.id.pic2:
            case R.id.pic3:
            case R.id.pic4: {
                // A picture view without a tag opens nothing.
                if (v.getTag() == null) {
                    break;
                }
                ArrayList<String> photos = new ArrayList<String>();
                // The tag holds the moment's picture URLs separated by commas.
                for (String url : ((String) v.getTag()).split(",")) {
                    photos.add(url);
                }
                int[] picIds = {R.id.pic1, R.id.pic2, R.id.pic3, R.id.pic4};
                // The start position is the tapped view's index in picIds. R.id.pic is not in that
                // array, so it opens at 0; tapping pic3 with a three-URL tag opens at 2.
                int position = 0;
                for (int i = 0; i < picIds.length; i++) {
                    if (picIds[i] == v.getId()) {
                        position = i;
                    }
                }
                Intent intent = new Intent(this, UserInfoPhotoActivity.class);
                intent.putStringArrayListExtra("photos", photos);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            }
            case R.id.moment_content_text: {
                // 点了文字中的链接或话题
                if (!TheLConstants.momentContentClickable) {
                    // Reached only when the flag is false. This click is swallowed and the flag
                    // set back to true, so the next tap on the text opens the detail.
                    TheLConstants.setMomentContentClickable(true);
                    break;
                }
                MomentsBean bean = (MomentsBean) v.getTag(R.id.moment_tag);
                // Moments of type "theme" open ThemeDetailActivity; all others open
                // MomentCommentActivity. Both receive the whole bean.
                Intent intent = new Intent(this, "theme".equals(bean.momentsType) ? ThemeDetailActivity.class : MomentCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("moment_bean", bean);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1007);
                break;
            }
            case R.id.rel_video: {
                MomentsFragment fragment = currentFragment();
                // The row index comes from the view's tag. Playback is toggled on the shown page
                // only, and nothing happens if that page's fragment is not registered yet.
                int position = (Integer) v.getTag(R.id.position);
                if (fragment != null) {
                    if (fragment.checkIsPlaying(position)) {
                        fragment.stopPlayback();
                    } else {
                        fragment.startPlayback(position);
                    }
                }
                break;
            }
            case R.id.moment_content_music: {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", (String) v.getTag(R.id.song_to_url_tag));
                intent.putExtra("title", (String) v.getTag(R.id.song_name_tag));
                startActivity(intent);
                break;
            }
            case R.id.rel_play:
                // playSong either toggles the row's song or looks it up first.
                playSong(v);
                break;
            case R.id.wink_comment_more: {
                MomentsBean bean = (MomentsBean) v.getTag(R.id.moment_tag);
                Intent intent = new Intent(this, WinkCommentsActivity.class);
                // Only the moment id is passed, so the wink list is loaded by id.
                intent.putExtra("moment_id", bean.momentsId);
                startActivity(intent);
                break;
            }
            case R.id.moment_opts_emoji: {
                operateMoment = (MomentsBean) v.getTag(R.id.moment_tag);
                // Nothing is sent for a missing moment, an empty id or the id "send".
                if (operateMoment == null || TextUtils.isEmpty(operateMoment.momentsId) || "send".equals(operateMoment.momentsId)) {
                    break;
                }
                DialogUtil.showLoading(this);
                // handlerDataCallBack sets winkFlag to 1 after a wink and 0 after an unwink, so 0
                // here sends a wink and any other value an unwink.
                if (operateMoment.winkFlag == 0) {
                    new RequestBussiness().winkMoment(new DefaultNetworkHelper(this), operateMoment.momentsId, 1);
                } else {
                    new RequestBussiness().unwinkMoment(new DefaultNetworkHelper(this), operateMoment.momentsId);
                }
                break;
            }
            case R.id.moment_opts_more: {
                operateMoment = (MomentsBean) v.getTag(R.id.moment_tag);
                if (operateMoment == null || TextUtils.isEmpty(operateMoment.momentsId) || "send".equals(operateMoment.momentsId)) {
                    break;
                }
                // Own moments (myself == 1) get only a delete confirmation; other moments get the
                // three-item menu.
                if (operateMoment.myself == 1) {
                    DialogUtil.showConfirmDialog(this, "", getString(R.string.moments_delete_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DialogUtil.showLoading(MomentsFragmentActivity.this);
                            // Deletion starts only after the user confirms. Its response removes
                            // the moment from every page.
                            new RequestBussiness().deleteMoment(new DefaultNetworkHelper(MomentsFragmentActivity.this), operateMoment.momentsId);
                        }
                    });
                } else {
                    // As on a topic page: hide this moment, block her moments, report.
                    dialogUtils.showSelectionDialogWide(this, 0.75f, new String[]{getString(R.string.my_block_user_moments_activity_block_moment),
                            getString(R.string.my_block_user_moments_activity_block), getString(R.string.info_report)}, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                            dialogUtils.closeDialog();
                            // Index 1 blocks the author, while 0 and 2 both open ReportActivity,
                            // as "hide_moment" and "abuse".
                            if (which == 1) {
                                blockHerMoments();
                            } else {
                                Intent intent = new Intent(MomentsFragmentActivity.this, ReportActivity.class);
                                intent.putExtra("type", which == 0 ? "hide_moment" : "abuse");
                                intent.putExtra("moment_id", operateMoment.momentsId);
                                // Request code 1014 is the one onActivityResult checks.
                                startActivityForResult(intent, 1014);
                            }
                        }
                    }, true, null);
                }
                break;
            }
            default:
                break;
        }
    }

    private void blockHerMoments() {
        DialogUtil.showConfirmDialog(this, null, getString(R.string.my_block_user_moments_activity_block_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DialogUtil.showLoadingNoBack(MomentsFragmentActivity.this);
                // Uses the author of operateMoment as it stands at the moment the user confirms.
                new RequestBussiness().blockUserMoments(new DefaultNetworkHelper(MomentsFragmentActivity.this), operateMoment.userId + "");
            }
        });
    }

    /**
     * A moment hidden through ReportActivity leaves both pages; a report leaves it in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The moment is removed only when request 1014 returns RESULT_OK with type "hide_moment";
        // its id comes back in the result's "moment_id".
        if (requestCode == 1014 && resultCode == RESULT_OK && data != null && "hide_moment".equals(data.getStringExtra("type"))) {
            for (MomentsFragment fragment : fragments.values()) {
                fragment.blockThisMoment(data.getStringExtra("moment_id"));
            }
        }
    }

    /**
     * 播放或暂停动态里的歌
     */
    private void playSong(final View v) {
        // The tags give the moment id, row position and song id. The icon changed is the img_play
        // child of the tapped view.
        final String momentsId = (String) v.getTag(R.id.moment_id_tag);
        final ImageView img_play = (ImageView) v.findViewById(R.id.img_play);
        playingMusicPostion = (Integer) v.getTag(R.id.position);
        // When this is the same moment and a song is already loaded, play is toggled instead of
        // looking the song up again.
        if (song != null && momentsId.equals(XiamiSDKUtil.getInstance().songMomentId)) {
            if (XiamiSDKUtil.getInstance().isPlaying()) {
                XiamiSDKUtil.getInstance().pause();
                img_play.setImageResource(R.drawable.btn_feed_play_big);
            } else {
                XiamiSDKUtil.getInstance().play(song);
                img_play.setImageResource(R.drawable.btn_feed_pause_big);
            }
            return;
        }
        // The moment is recorded and the pause icon shown before the lookup finishes, so the row
        // reflects the tap at once.
        XiamiSDKUtil.getInstance().songMomentId = momentsId;
        img_play.setImageResource(R.drawable.btn_feed_pause_big);
        XiamiSDKUtil.getInstance().mXiamiSDK.findSongById((Long) v.getTag(R.id.song_id_tag), new OnlineSongCallback() {
            @Override
            public void onResponse(final int codeId, final OnlineSong onlineSong) {
                // The SDK callback is moved onto uiHandler before it touches song or the view.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // codeId 0 with a song counts as success. Any other result clears song,
                        // restores the play icon and shows an error toast.
                        if (codeId == 0 && onlineSong != null) {
                            song = onlineSong;
                            XiamiSDKUtil.getInstance().setSong(song);
                        } else {
                            song = null;
                            img_play.setImageResource(R.drawable.btn_feed_play_big);
                            DialogUtil.showToastShort(TheLApp.getContext(), getString(R.string.info_wrong));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Every response closes the loading dialog, even when there is no operateMoment to update.
        DialogUtil.closeLoading();
        if (operateMoment == null) {
            return;
        }
        if ("/friend/stay/moments/wink".equals(rcb.requestType)) {
            operateMoment.winkFlag = 1;
            operateMoment.winkNum++;
            if (operateMoment.myself != 1) {
                // Winking someone else's moment also sends them an "Emoji" message; a wink on your
                // own moment sends none.
                SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("Emoji", "", 1, "" + operateMoment.userId, operateMoment.nickname, operateMoment.avatar));
            }
            refreshMoment(operateMoment);
        } else if ("/friend/stay/moments/unwink".equals(rcb.requestType)) {
            // The user's own id is read from preferences so that their first wink entry can be
            // found and removed.
            int myId = Integer.parseInt(ShareFileUtils.getString("id", "-1"));
            for (int i = 0; i < operateMoment.winkComments.size(); i++) {
                if (operateMoment.winkComments.get(i).userId == myId) {
                    operateMoment.winkComments.remove(i);
                    break;
                }
            }
            operateMoment.winkFlag = 0;
            operateMoment.winkNum--;
            // Recomputed from the new count: 7 winks drop to 6 and the flag stays true, while 6
            // drop to 5 and it becomes false.
            operateMoment.winksMoreThanSix = operateMoment.winkNum >= 6;
            refreshMoment(operateMoment);
        } else if ("/friend/stay/moments/delete".equals(rcb.requestType)) {
            for (MomentsFragment fragment : fragments.values()) {
                // Each fragment removes the deleted moment from its own list.
                fragment.deleteMoment(operateMoment);
            }
        } else if ("/friend/stay/moments/addToBlackList".equals(rcb.requestType)) {
            BlockBean blockBean = (BlockBean) rcb.responseDataObj;
            // The block is saved locally before the pages drop the blocked user's moments.
            DataBaseAdapter.getInstance(TheLApp.getContext()).saveBlackUserMoments(blockBean);
            DialogUtil.showToastShort(this, getString(R.string.myblock_activity_block_success));
            for (MomentsFragment fragment : fragments.values()) {
                fragment.blockHerMoments("" + blockBean.userId);
            }
            // The blocked user's cached moments are deleted from the moments database opened for
            // the user's own id.
            MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).deleteHerMoments("" + blockBean.userId);
        }
    }

    private void refreshMoment(MomentsBean moment) {
        // The same MomentsBean, already changed in place, is passed to every fragment so that each
        // page redraws it.
        for (MomentsFragment fragment : fragments.values()) {
            fragment.refreshMoment(moment);
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
