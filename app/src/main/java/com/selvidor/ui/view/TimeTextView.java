/*
 * Text view that switches between a gray content string and a red number counting down.
 * getInstance stores the start value, the initial delay and the period in Timer milliseconds.
 * count() shows the start value and schedules MyTimeTask at a fixed rate; the task decrements
 * count on the Timer thread and posts SHOW_COUNT, then posts SHOW_CONTENT once count reaches 0.
 * showContent cancels the task, drops pending SHOW_COUNT messages and resets count, so setContent
 * interrupts a running countdown. The Timer is cancelled on detach and recreated on attach.
 */
package com.selvidor.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.selvidor.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimeTextView extends TextView {
    Timer timer;
    /**
     * Current countdown value. MyTimeTask writes it on the Timer thread, and the handler reads it
     * on the view's thread.
     */
    int count;
    MyTimeTask task;

    private int totalcount;
    private int delayed;
    private int period;

    /**
     * Set while a number is on screen; onAttachedToWindow uses it to resume the countdown.
     */
    boolean isCombo = false;

    String content = "";

    private final int SHOW_COUNT = 1;
    private final int SHOW_CONTENT = 2;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_COUNT:
                    showCount(count);
                    break;
                case SHOW_CONTENT:
                    showContent();
                    break;
                default:
                    break;
            }
        }
    };

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initText();
    }

    public TimeTextView(Context context) {
        this(context, null);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initText() {
        timer = new Timer();
        setGravity(Gravity.CENTER);
        showContent();
    }

    /**
     * Configures this same view and returns it for chaining. With (5, 1000, 1000), count() shows
     * 5, then 4 at 1 s, down to 1 at 4 s, and at 5 s it shows 0 and then the content.
     */
    public TimeTextView getInstance(int count, int delayed, int period) {
        this.totalcount = count;
        this.delayed = delayed;
        this.period = period;
        return this;
    }

    public void count() {
        count = totalcount;
        showCount(count);
        // Cancels the previous task so two tasks never decrement the same counter.
        if (task != null) {
            task.cancel();
        }
        // timer is null after a detach.
        if (timer == null) {
            timer = new Timer();
        }
        task = new MyTimeTask();
        timer.scheduleAtFixedRate(task, delayed, period);// 延时后按周期发送消息
    }

    private void showCount(int count) {
        setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        setText(count + "");
        isCombo = true;
    }

    public void setContent(String content) {
        this.content = content;
        showContent();
    }

    public void showContent() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        // Any SHOW_COUNT already queued would otherwise paint a number over the content.
        handler.removeMessages(SHOW_COUNT);
        count = totalcount;
        isCombo = false;
        setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_gray));
        setText(content);
    }

    public boolean isCombo() {
        return isCombo;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A timer is created only when detach had nulled it. The timer from initText is non-null
        // on the first attach, so nothing is rescheduled then.
        if (timer == null) {
            timer = new Timer();
            if (isCombo) {
                task = new MyTimeTask();
                // Resumes from the current count, not from totalcount.
                timer.scheduleAtFixedRate(task, delayed, period);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    class MyTimeTask extends TimerTask {

        @Override
        public void run() {
            // The decrement and the zero check run in the same tick. The tick that reaches 0 posts
            // both messages, while a count that starts at 0 posts only SHOW_CONTENT.
            if (count > 0) {
                count--;
                handler.sendEmptyMessage(SHOW_COUNT);
            }
            if (count <= 0) {
                handler.sendEmptyMessage(SHOW_CONTENT);
                // Stops the fixed-rate repetition once the content is shown.
                this.cancel();
            }
        }

    }
}
