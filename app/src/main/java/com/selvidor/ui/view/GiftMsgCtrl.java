/*
 * Queues gift messages for SoftGiftMsgLayout, merging each message into the entry for the same
 * sender and gift id, whether that entry is on screen or waiting. New entries join the end of
 * waitList, and showNext moves entries from its front into showingList until MAX_SHOWING are on
 * screen. When the layout reports an entry finished, it is dropped from showingList and the next
 * waiting entry takes its place.
 */
package com.selvidor.ui.view;

import android.view.View;

import com.selvidor.data.GiftMsgShowListBean;
import com.selvidor.data.GiftSendMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 小礼物消息的调度: gifts of one sender and gift join one list, shown as combos by one item; at most
 * MAX_SHOWING items show at once, the others wait in arrival order.
 */
public class GiftMsgCtrl {

    private static final int MAX_SHOWING = 2;

    private SoftGiftMsgLayout giftMsgLayout;
    private List<GiftMsgShowListBean> showingList = new ArrayList<GiftMsgShowListBean>();
    private List<GiftMsgShowListBean> waitList = new ArrayList<GiftMsgShowListBean>();

    public GiftMsgCtrl(SoftGiftMsgLayout giftMsgLayout) {
        this.giftMsgLayout = giftMsgLayout;
    }

    /**
     * Must be called on the main thread.
     */
    public void receiveGiftMsg(GiftSendMsgBean msgBean) {
        // Showing entries are searched first, so a repeat gift extends the combo already on screen
        // instead of queueing a second item.
        GiftMsgShowListBean listBean = find(showingList, msgBean);
        if (listBean == null) {
            listBean = find(waitList, msgBean);
        }
        if (listBean == null) {
            listBean = new GiftMsgShowListBean();
            listBean.userId = msgBean.userId;
            listBean.id = msgBean.id;
            listBean.avatar = msgBean.avatar;
            listBean.nickName = msgBean.nickName;
            listBean.action = msgBean.action;
            listBean.icon = msgBean.icon;
            waitList.add(listBean);
        }
        listBean.addMsg(msgBean);
        showNext();
    }

    private GiftMsgShowListBean find(List<GiftMsgShowListBean> list, GiftSendMsgBean msgBean) {
        for (GiftMsgShowListBean listBean : list) {
            // An entry with a null userId never matches, so each such message starts a new entry.
            if (listBean.id == msgBean.id && listBean.userId != null && listBean.userId.equals(msgBean.userId)) {
                return listBean;
            }
        }
        return null;
    }

    private void showNext() {
        while (showingList.size() < MAX_SHOWING && !waitList.isEmpty()) {
            GiftMsgShowListBean listBean = waitList.remove(0);
            showingList.add(listBean);
            giftMsgLayout.showGiftItem(listBean, new SoftGiftMsgItemView.ShowFinishCallBack() {
                @Override
                public void showFinish(View v, GiftMsgShowListBean bean) {
                    bean.setShow(false);
                    // Once removed, a later gift from the same sender and gift starts a fresh
                    // entry at the end of the queue.
                    showingList.remove(bean);
                    showNext();
                }
            });
        }
    }
}
