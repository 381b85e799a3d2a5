package com.selvidor.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.selvidor.TheLConstants;
import com.selvidor.data.SimpleUserBean;
import com.selvidor.ui.activity.UserInfoActivity;

import java.util.ArrayList;

/**
 * A mentioned user's name: a tap opens the user's profile. With userId -1 the span stands for the
 * "n more" text and a tap lists all the mentioned users to choose from.
 */
public class LiveRoomAtUserClickSpan extends ClickableSpan {

    private long userId;
    private ArrayList<SimpleUserBean> users;

    public LiveRoomAtUserClickSpan(long userId, ArrayList<SimpleUserBean> users) {
        this.userId = userId;
        this.users = users;
    }

    @Override
    public void onClick(View widget) {
        // The text's own row must not take this tap as well.
        TheLConstants.setMomentContentClickable(false);
        final Context context = widget.getContext();
        if (userId != -1) {
            openUser(context, userId);
            return;
        }
        String[] names = new String[users.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = users.get(i).nickName;
        }
        new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openUser(context, users.get(which).id);
            }
        }).show();
    }

    private static void openUser(Context context, long id) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("userId", String.valueOf(id));
        intent.putExtra("fromPage", context.getClass().getName());
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
