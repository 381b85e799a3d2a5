package com.selvidor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selvidor.data.GiftMsgShowListBean;

/**
 * 直播间小礼物消息栏: one SoftGiftMsgItemView per sender and gift being shown, stacked; GiftMsgCtrl
 * decides what shows. A tap on an item asks for its sender's card.
 */
public class SoftGiftMsgLayout extends LinearLayout {

    private OnGiftItemClickListener onGiftItemClickListener;

    public SoftGiftMsgLayout(Context context) {
        this(context, null);
    }

    public SoftGiftMsgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnGiftItemClickListener(OnGiftItemClickListener listener) {
        onGiftItemClickListener = listener;
    }

    /**
     * Adds an item for the list and starts its combos; the callback hears when it has shown them all.
     */
    public void showGiftItem(final GiftMsgShowListBean listBean, final SoftGiftMsgItemView.ShowFinishCallBack callBack) {
        SoftGiftMsgItemView itemView = new SoftGiftMsgItemView(getContext());
        itemView.setAdd(true);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGiftItemClickListener != null) {
                    onGiftItemClickListener.showUserMsg(v, listBean.userId);
                }
            }
        });
        itemView.setShowFinishListener(new SoftGiftMsgItemView.ShowFinishCallBack() {
            @Override
            public void showFinish(View v, GiftMsgShowListBean bean) {
                removeView(v);
                callBack.showFinish(v, bean);
            }
        });
        addView(itemView);
        itemView.initView(listBean);
        itemView.showCombo();
    }

    public interface OnGiftItemClickListener {
        void showUserMsg(View v, String userId);
    }
}
