package com.selvidor.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts of one sender and gift waiting to be shown as combos by one SoftGiftMsgItemView,
 * oldest first.
 */
public class GiftMsgShowListBean {
    public String userId;
    public int id;
    public String avatar;
    public String nickName;
    public String action;
    public String icon;
    public List<GiftSendMsgBean> msgList = new ArrayList<GiftSendMsgBean>();
    private boolean show;
    private DataAddedCallBack dataAddedListener;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * Appends a gift and tells the listener, if one is set.
     */
    public void addMsg(GiftSendMsgBean msgBean) {
        msgList.add(msgBean);
        if (dataAddedListener != null) {
            dataAddedListener.remindDataAdded();
        }
    }

    /**
     * Drops the gift just shown, if any.
     */
    public void removeTop() {
        if (!msgList.isEmpty()) {
            msgList.remove(0);
        }
    }

    public void setDataAddedListener(DataAddedCallBack dataAddedListener) {
        this.dataAddedListener = dataAddedListener;
    }

    public interface DataAddedCallBack {
        void remindDataAdded();
    }
}
