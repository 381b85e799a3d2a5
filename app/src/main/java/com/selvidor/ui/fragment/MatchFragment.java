/*
 * Shows match candidates one at a time from a list fetched once the activity exists, and lets the
 * user like, pass or roll back. Rating takes the head of matchList into lastRated, sends the
 * rating and redraws without waiting for a reply. Rollback sends lastRated's id and parks that
 * user in rollingBack, and the rollback reply puts the user back at the head of the list. Every
 * reply handled here redraws the card and closes the shared loading dialog.
 */
package com.selvidor.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.R;
import com.selvidor.TheLConstants;
import com.selvidor.data.MatchBean;
import com.selvidor.data.MatchListBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.ViewUtils;

import java.util.ArrayList;

/**
 * 匹配: one offered user at a time, liked or passed; rollback brings back the last one rated.
 */
public class MatchFragment extends BaseFragment {

    public MatchView matchView;
    private RequestBussiness requestBussiness;
    private ArrayList<MatchBean> matchList = new ArrayList<MatchBean>();
    /**
     * The user most recently taken off the list by a like or pass; null after a new list loads or
     * once rolled back, which makes the rollback button do nothing.
     */
    private MatchBean lastRated;
    /**
     * Set only while a rollback request is out, so the reply knows which user to restore.
     */
    private MatchBean rollingBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.match_fragment, container, false);
        matchView = new MatchView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestBussiness = new RequestBussiness(uiHandler);
        matchView.loadNewData();
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/interface/stay/match/matchList".equals(rcb.requestType)) {
            // A new list replaces the old one wholesale, including any users still waiting.
            matchList = ((MatchListBean) rcb.responseDataObj).matchList;
        } else if ("/interface/stay/match/rollback".equals(rcb.requestType)) {
            // Without a pending user the reply only redraws.
            if (rollingBack != null) {
                matchList.add(0, rollingBack);
                // Cleared only if no other user was rated meanwhile: rating user B while A's
                // rollback is out keeps B in lastRated, so a second tap can restore B.
                if (lastRated == rollingBack) {
                    lastRated = null;
                }
                rollingBack = null;
            }
        }
        matchView.show();
        DialogUtil.closeLoading();
    }

    /**
     * The card of the offered user and its like, pass and rollback buttons.
     */
    public class MatchView {
        private SimpleDraweeView img_avatar;
        private TextView txt_nickname;
        private TextView txt_empty;
        private View lin_card;

        MatchView(View view) {
            img_avatar = (SimpleDraweeView) view.findViewById(R.id.img_avatar);
            txt_nickname = (TextView) view.findViewById(R.id.txt_nickname);
            txt_empty = (TextView) view.findViewById(R.id.txt_empty);
            lin_card = view.findViewById(R.id.lin_card);
            view.findViewById(R.id.txt_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rate(v, "like");
                }
            });
            view.findViewById(R.id.txt_unlike).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rate(v, "unlike");
                }
            });
            view.findViewById(R.id.txt_rollback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.preventViewMultipleClick(v, 1000);
                    if (lastRated != null) {
                        // The dialog stays up until handlerDataCallBack closes it.
                        DialogUtil.showLoading(getActivity());
                        rollingBack = lastRated;
                        requestBussiness.matchRollback(new DefaultNetworkHelper(MatchFragment.this), rollingBack.userId);
                    }
                }
            });
        }

        public void loadNewData() {
            DialogUtil.showLoading(getActivity());
            // Ratings from the previous list can't be rolled back into the new one.
            lastRated = null;
            requestBussiness.getMatchList(new DefaultNetworkHelper(MatchFragment.this));
        }

        private void rate(View v, String likeType) {
            ViewUtils.preventViewMultipleClick(v, 1000);
            // With an empty list nothing is taken or sent.
            if (!matchList.isEmpty()) {
                // The card advances at once; the likeOrNot reply is not waited for.
                lastRated = matchList.remove(0);
                requestBussiness.likeOrNot(new DefaultNetworkHelper(MatchFragment.this), lastRated.userId, likeType, "");
                show();
            }
        }

        void show() {
            // An empty list, whether fetched empty or used up, swaps the card for the empty text.
            if (matchList.isEmpty()) {
                lin_card.setVisibility(View.GONE);
                txt_empty.setVisibility(View.VISIBLE);
            } else {
                MatchBean user = matchList.get(0);
                lin_card.setVisibility(View.VISIBLE);
                txt_empty.setVisibility(View.GONE);
                img_avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(user.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
                txt_nickname.setText(user.nickName);
            }
        }
    }
}
