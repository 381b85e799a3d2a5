/*
 * Opens the match screen as user 100001 and checks it against the server data. Liking moves on to
 * the next offered user and stores the like, while rollback brings the previous user back and
 * removes the like. Saving the config stores the answers and returns result code 1, and once that
 * result is delivered the offers reload.
 */
package com.selvidor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The match page: one user offered at a time, liked and taken back; its config.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchFragmentActivityTest {

    @Rule
    public StandInServers servers = new StandInServers();

    private MatchFragmentActivity match;
    private TextView nickname;

    @Before
    public void openMatch() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        match = Robolectric.buildActivity(MatchFragmentActivity.class).setup().get();
        nickname = match.findViewById(R.id.txt_nickname);
    }

    /**
     * Searches the server's likes array as text with word boundaries, so 100002 matches in
     * [100002,100003] but not inside 1000020; a missing array counts as no like.
     */
    private boolean likes(long id) {
        JSONArray likes = servers.api.user(100001).getJSONArray("likes");
        return likes != null && likes.toString().matches(".*\\b" + id + "\\b.*");
    }

    @Test
    public void likeOffersTheNextUserAndRollbackTakesItBack() throws Exception {
        StandInServers.await(() -> "Mei".equals(nickname.getText().toString()));

        // The next user shows at once, before the like reaches the server, which is why only the
        // stored like is awaited.
        match.findViewById(R.id.txt_like).performClick();
        assertEquals("Ann", nickname.getText().toString());
        StandInServers.await(() -> likes(100002));

        match.findViewById(R.id.txt_rollback).performClick();
        StandInServers.await(() -> "Mei".equals(nickname.getText().toString()));
        assertFalse(likes(100002));
    }

    @Test
    public void savedConfigIsHeldByTheServerAndReloadsTheMatches() throws Exception {
        StandInServers.await(() -> "Mei".equals(nickname.getText().toString()));
        match.findViewById(R.id.lin_config).performClick();
        Intent open = shadowOf(match).getNextStartedActivityForResult().intent;
        MatchConfigActivity config = Robolectric.buildActivity(MatchConfigActivity.class, open).setup().get();
        // The config screen loads its current values first; a non-empty starting age marks that
        // load as done.
        StandInServers.await(() -> ((EditText) config.findViewById(R.id.edit_age_begin)).getText().length() > 0);

        ((EditText) config.findViewById(R.id.edit_question1)).setText("Tea or coffee?");
        ((EditText) config.findViewById(R.id.edit_role)).setText("1");
        config.findViewById(R.id.txt_save).performClick();
        StandInServers.await(() -> config.isFinishing());
        // The result code 1 is fed back to the match screen below, which then reloads so that a
        // different user is offered first.
        assertEquals(1, shadowOf(config).getResultCode());
        assertEquals("Tea or coffee?", servers.api.user(100001).getString("question1"));
        assertEquals("1", servers.api.user(100001).getString("matchRole"));

        shadowOf(match).receiveResult(open, 1, null);
        StandInServers.await(() -> "Zoe".equals(nickname.getText().toString()));
    }
}
