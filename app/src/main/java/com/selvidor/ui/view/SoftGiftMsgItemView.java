/*
 * Row that plays out one sender's gift messages. initView binds the avatar, name, action text,
 * gift icon and first combo count from a GiftMsgShowListBean. showCombo shows the head message
 * with a 200 ms scale pulse on the count. When the pulse ends, refreshCombo removes that message
 * and either plays the next one or enters a waiting state backed by a 2-second Timer task. The
 * task posts WAIT_FINISH to the handler, which shows any newly queued message or reports the bean
 * through ShowFinishCallBack. The bean's data-added callback can also end the wait early.
 * isWaiting, myTimeTask and timer are shared across these paths.
 */
package com.selvidor.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.R;
import com.selvidor.data.GiftMsgShowListBean;
import com.selvidor.util.ImageUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SoftGiftMsgItemView extends RelativeLayout {

    private Context mContext;

    private RelativeLayout rel_gift_sender_msg;
    private SimpleDraweeView img_sender;
    private TextView txt_sender_name;
    private TextView txt_msg;
    private LinearLayout lin_gift_msg;

    private SimpleDraweeView img_gift_icon;
    private TextView txt_gift_count;

    private SoftGiftMsgItemCountView lin_gift_count;

    private View img_x;

    //每个显示item是否是新增的
    private boolean isAdd = false;
    /**
     * True only while every queued message has been shown and the 2 s timeout is pending.
     * showCombo clears it, and WAIT_FINISH reports finish only while it is set.
     */
    private boolean isWaiting = false;

    private GiftMsgShowListBean listBean;

    /**
     * Recreated in initView, and cancelled and nulled when the view is detached.
     */
    private Timer timer;
    private MyTimeTask myTimeTask;

    private final int WAIT_FINISH = 1;

    private ShowFinishCallBack callBack;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the view, so timer ticks
     * are handed back there before touching views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WAIT_FINISH:
                    // Messages that arrived during the wait keep playback going. Otherwise the
                    // finish is reported only if the wait was not already ended by showCombo.
                    if (listBean.msgList.size() > 0) {
                        showCombo();
                    } else if (isWaiting && callBack != null) {
                        callBack.showFinish(SoftGiftMsgItemView.this, listBean);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public SoftGiftMsgItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public SoftGiftMsgItemView(Context context) {
        this(context, null);
    }

    public SoftGiftMsgItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        inflate(mContext, R.layout.gift_send_layout_item, this);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        rel_gift_sender_msg = (RelativeLayout) findViewById(R.id.rel_gift_sender_msg);
        img_sender = (SimpleDraweeView) findViewById(R.id.img_sender);
        txt_sender_name = (TextView) findViewById(R.id.txt_sender_name);
        txt_msg = (TextView) findViewById(R.id.txt_msg);
        lin_gift_msg = (LinearLayout) findViewById(R.id.lin_gift_msg);
        img_gift_icon = (SimpleDraweeView) findViewById(R.id.img_gift_icon);
        lin_gift_count = (SoftGiftMsgItemCountView) findViewById(R.id.lin_gift_count);
    }

    public void initView(GiftMsgShowListBean listBean) {
        this.listBean = listBean;
        listBean.setShow(true);
        // Uses the size from the last measure pass, which is 0 if the view has not been measured
        // yet.
        img_sender.setImageURI(Uri.parse(
                ImageUtils.buildNetPictureUrl(listBean.avatar, img_sender.getMeasuredWidth(), img_sender.getMeasuredHeight())));
        txt_sender_name.setText(listBean.nickName);
        txt_msg.setText(listBean.action);
        img_gift_icon.setImageURI(Uri.parse(
                ImageUtils.buildNetPictureUrl(listBean.icon, img_gift_icon.getMeasuredWidth(), img_gift_icon.getMeasuredHeight())));
        // Requires at least one message; get(0) on an empty list throws IndexOutOfBoundsException.
        lin_gift_count.refreshCombo(listBean.msgList.get(0).combo);

        // Cancelling the old Timer drops any timeout still pending from the previously bound bean.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        // Lets a newly queued message cut a pending wait short instead of waiting out the full 2
        // s.
        listBean.setDataAddedListener(new GiftMsgShowListBean.DataAddedCallBack() {
            @Override
            public void remindDataAdded() {
                // 新来数据了，并且此时为等待状态，立刻结束等待，开始显示
                if (isWaiting) {
                    //terminate waiting
                    isWaiting = false;
                    showCombo();
                }
            }
        });
    }

    public void showCombo() {
        // Dropping the pending task and any queued WAIT_FINISH keeps a stale timeout from
        // reporting finish after new messages have started.
        if (myTimeTask != null) {
            myTimeTask.cancel();
            myTimeTask = null;
        }
        isWaiting = false;
        handler.removeMessages(WAIT_FINISH);
        lin_gift_count.refreshCombo(listBean.msgList.get(0).combo);
        AnimatorSet animatorSet = new AnimatorSet();
        // Scales the count 1 → 2 → 1 on both axes over 200 ms.
        ObjectAnimator sx = ObjectAnimator.ofFloat(lin_gift_count, "scaleX", 1.0f, 2.0f, 1.0f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(lin_gift_count, "scaleY", 1.0f, 2.0f, 1.0f);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(sx).with(sy);
        animatorSet.start();

        // The listener is added after start(), and its end callback still fires because the
        // animation finishes on a later frame.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                refreshCombo();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 移除已经显示过了的礼物内容，该方法晚于animator播放结束调用
     */
    private void refreshCombo() {
        // Removes the message whose count was just pulsed.
        listBean.removeTop();

        if (listBean.msgList.size() > 0) {
            // Posting lets the animator callback return before the next pulse begins.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showCombo();
                }
            });
        } else {
            // 注意，大数据量的情况下，这句代码容易出现显示错误，由于执行到这里之前这论据可能正好新来。判断可能正好是之前的，
            // 但是此时后面新来的消息可能已经执行，isWaiting也已经修改成true，所以很长时间也不能显示
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checks the list again inside the posted run, since a message may have
                    // arrived after the check above.
                    if (listBean.msgList.size() > 0) {
                        showCombo();
                    } else {
                        isWaiting = true;
                        if (myTimeTask != null) {
                            myTimeTask.cancel();
                            myTimeTask = null;
                        }
                        myTimeTask = new MyTimeTask();
                        if (timer == null) {
                            timer = new Timer();
                        }
                        // The timeout is 2000 ms. MyTimeTask runs on the Timer thread and only
                        // posts WAIT_FINISH.
                        timer.schedule(myTimeTask, 2000);
                    }
                }
            });
        }
    }

    public void setShowFinishListener(ShowFinishCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancelled the Timer and nulled myTimeTask, so reattaching during a wait
        // restarts the full 2 s timeout.
        if (isWaiting && myTimeTask == null) {
            if (timer == null) {
                timer = new Timer();
            }
            myTimeTask = new MyTimeTask();
            timer.schedule(myTimeTask, 2000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Timer.cancel discards the scheduled task. isWaiting is kept so onAttachedToWindow can
        // resume the wait.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        myTimeTask = null;
    }

    public interface ShowFinishCallBack {
        public void showFinish(View v, GiftMsgShowListBean listBean);

    }

    /**
     * Runs on the Timer's background thread, so it does no view work and hands off to the handler.
     */
    class MyTimeTask extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(WAIT_FINISH);
        }
    }

    /**
     * isAdd is only stored and returned here.
     */
    public void setAdd(boolean bo) {
        this.isAdd = bo;
    }

    public boolean isAdd() {
        return isAdd;
    }
}
