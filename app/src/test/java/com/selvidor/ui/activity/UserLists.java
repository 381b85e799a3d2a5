package com.selvidor.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.StandInServers;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers of the user lists: more users on the stand-in server, the names a list shows, and
 * the user's scroll to the end of a list.
 */
class UserLists {

    /** n listed users near Beijing, named role letter + birth decade + index: "T85_0", "P95_1", ... */
    static void addUsers(StandInServers servers, int n) {
        for (int i = 0; i < n; i++) {
            JSONObject user = new JSONObject();
            user.put("id", 200000 + i);
            user.put("isInit", 1);
            user.put("roleName", i % 2 == 0 ? "1" : "2");
            user.put("birthday", i % 4 < 2 ? "1985-01-01" : "1995-01-01");
            user.put("nickName", (i % 2 == 0 ? "T" : "P") + (i % 4 < 2 ? "85_" : "95_") + i);
            user.put("lat", 39.95 + i * 0.001);
            user.put("lng", 116.40);
            user.put("age", i % 4 < 2 ? 41 : 31);
            user.put("level", 0);
            servers.api.table("users").add(user);
        }
    }

    /** The names in the user cells of the list, laid out whole. */
    static List<String> names(ListView list) {
        return texts(list, R.id.txt_name);
    }

    /** The texts of the views with this id in the list, laid out whole. */
    static List<String> texts(ListView list, int id) {
        layoutWhole(list);
        List<String> texts = new ArrayList<String>();
        collect(list, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    private static void layoutWhole(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400000);
    }

    /** A slow drag on the list, laid out whole so its last row shows: it stops there (scroll state idle). */
    static void scrollToEnd(ListView list) {
        layoutWhole(list);
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_MOVE, 100, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
