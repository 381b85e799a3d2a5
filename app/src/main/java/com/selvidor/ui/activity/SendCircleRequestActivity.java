/*
 * Builds a screen for sending a circle request to one contact, and picks between two variants from
 * the "requestType" extra. Only type "0" shows the anniversary row and may overlay a one-time
 * guide on it. Tapping that row opens a date picker that writes into anniversaryCal and updates
 * the day count. Send formats that calendar as yyyy-MM-dd and posts it through RequestBussiness.
 * The reply arrives in handlerDataCallBack, which marks the circle list for refresh, messages the
 * contact and closes the screen.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.AppInit;
import com.selvidor.R;
import com.selvidor.TheLConstants;
import com.selvidor.data.ContactBean;
import com.selvidor.data.MyCircleFriendBean;
import com.selvidor.message.MsgUtils;
import com.selvidor.message.SendMsgUtils;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.DialogUtils;
import com.selvidor.util.DateUtils;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.SharedPrefUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class SendCircleRequestActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_back;
    private TextView txt_title;
    private SimpleDraweeView img_background;
    private SimpleDraweeView img_avatar_right;
    private SimpleDraweeView img_avatar_left;
    private RelativeLayout rel_anniversary;
    private TextView txt_date;
    private TextView txt_limit;
    private EditText edt_say_something;
    private Button btn_send;

    /**
     * Raw "requestType" extra; it is compared with "0" to choose the variant and is echoed to the
     * server and into the outgoing chat message.
     */
    private String requestType;
    private TextWatcher textWatcher;
    /**
     * Stays null unless the guide was played in onCreate, so the anniversary click clears the
     * guide and sets its flag only in that case.
     */
    private TourGuide mTourGuideHandler;
    private DialogUtils dialogUtils;

    private ArrayList<MyCircleFriendBean> listPlus = new ArrayList<MyCircleFriendBean>();
    /**
     * Starts at the current moment and is sent even for non-"0" types, where the row is hidden and
     * the date stays at today.
     */
    private Calendar anniversaryCal = Calendar.getInstance();

    /**
     * Must be non-null: initUI, the send request and the success message all read its fields
     * without checks.
     */
    private ContactBean contact;

    private RequestBussiness requestBussiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any click, because the date-picker callback uses this same instance to
        // close its dialog.
        dialogUtils = new DialogUtils();

        Intent intent = getIntent();
        requestType = intent.getStringExtra("requestType");
        // The intent must carry "requestType", or this call throws; txt_title and rel_anniversary
        // must already be bound, since nothing in onCreate looks them up.
        if (requestType.equals("0")) {
            txt_title.setText(getString(R.string.send_circle_request_act_title_partner));

            rel_anniversary.setVisibility(View.VISIBLE);

            // The guide plays until the rel_anniversary click handler stores true under this key,
            // so it appears on each visit until the user taps the row once.
            if (!SharedPrefUtils.getBoolean("thel_guides", "change_anniversary", false)) {
                mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.Click).setPointer(new Pointer()).setToolTip(new ToolTip()
                        .setBackgroundColor(getResources().getColor(R.color.tab_normal)).setTitle(getString(R.string.info_note)).setDescription(getString(R.string.send_circle_request_act_tip)))
                        .setOverlay(new Overlay()).playOn(rel_anniversary);
            }
        } else {
            txt_title.setText(getString(R.string.send_circle_request_act_title_bbf));

            rel_anniversary.setVisibility(View.GONE);
        }
        contact = (ContactBean) intent.getSerializableExtra("contact");

        // Binding uiHandler routes the server reply back into handlerDataCallBack.
        requestBussiness = new RequestBussiness(uiHandler);

        setListener();

        initUI();
    }

    private void initUI() {
        img_avatar_right.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(ShareFileUtils.getString("avatar", ""), TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        // The left avatar and the background come from the contact, while the right avatar is the
        // current user's, read from the stored "avatar" value.
        img_avatar_left.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(contact.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        img_background.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(contact.bgImage, AppInit.displayMetrics.widthPixels, this.getResources().getDimension(R.dimen.bg_height))));

        edt_say_something.setHint(String.format(getString(R.string.send_circle_request_act_hint), contact.nickName));
        // The hard-coded 1 matches getDays on a just-created anniversaryCal: about 0 ms elapsed
        // gives 0 / 86,400,000 + 1 = 1, so the singular label is correct.
        txt_date.setText(1 + this.getString(R.string.my_circle_activity_day_odd));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (textWatcher != null && edt_say_something != null) {
            // Detaches the watcher attached in setListener.
            edt_say_something.removeTextChangedListener(textWatcher);
        }
    }

    @Override
    protected void processBusiness() {
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(this);

        rel_anniversary.setOnClickListener(this);

        btn_send.setOnClickListener(this);

        textWatcher = new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the remaining characters out of 100; for example, typing 37 characters
                // displays 63.
                txt_limit.setText("" + (100 - s.length()));

                if (s.length() >= 100) {
                    // Fires on every change once the length reaches 100, so each further edit at
                    // that length shows the toast again.
                    DialogUtil.showToastShort(SendCircleRequestActivity.this, String.format(getString(R.string.info_words_length_limit), 100));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
        edt_say_something.addTextChangedListener(textWatcher);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.send_circle_request_layout);

    }

    @Override
    protected void findViewById() {
        findViewById(R.id.title_layout).setBackgroundColor(Color.TRANSPARENT);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        img_background = (SimpleDraweeView) findViewById(R.id.img_background);
        img_avatar_right = (SimpleDraweeView) findViewById(R.id.img_avatar_right);
        img_avatar_left = (SimpleDraweeView) findViewById(R.id.img_avatar_left);
        rel_anniversary = (RelativeLayout) findViewById(R.id.rel_anniversary);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_limit = (TextView) findViewById(R.id.txt_limit);
        edt_say_something = (EditText) findViewById(R.id.edt_say_something);
        btn_send = (Button) findViewById(R.id.btn_send);
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Closes the loading dialog opened by the send click before checking which request
        // replied.
        DialogUtil.closeLoading();
        if ("/interface/stay/request/sendRequest".equals(rcb.requestType)) {
            // Static flag, so the circle screen learns it must reload without a result being
            // passed back.
            MyCircleActivity.needRefresh = true;

            JSONObject json = new JSONObject();
            try {
                json.put("requestType", requestType);
                json.put("requestStatus", "0");
            } catch (JSONException e) {
                // If the payload cannot be built, the screen closes without sending the chat
                // message, although the server request has already succeeded.
                finish();
                e.printStackTrace();
                return;
            }
            // Tells the contact through a "request" chat message carrying the same type and status
            // "0", addressed by the contact's id, nickname and avatar.
            SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("request", json.toString(), 1, "" + contact.userId, contact.nickName, contact.avatar));

            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Applies one 2000 ms debounce to every clickable view handled here.
        ViewUtils.preventViewMultipleClick(v, 2000);
        switch (v.getId()) {
            case R.id.btn_send:
                DialogUtil.showLoading(this);
                // The loading dialog shown just above is closed in handlerDataCallBack.
                requestBussiness.sendCircleRequest(requestType, contact.userId, DateUtils.getFormatTimeFromMillis(anniversaryCal.getTimeInMillis(), "yyyy-MM-dd"), edt_say_something.getText().toString());
                break;
            case R.id.lin_back:
                finish();
                break;
            case R.id.rel_anniversary:
                //cleanup tourGuide guide page
                if (mTourGuideHandler != null) {
                    mTourGuideHandler.cleanUp();

                    // Persisting true here is what keeps onCreate from playing the guide again.
                    SharedPrefUtils.setBoolean("thel_guides", "change_anniversary", true);
                }

                Calendar maxCal = Calendar.getInstance();
                Calendar minCal = Calendar.getInstance();
                // The selectable range runs from 100 years before now up to the current moment, so
                // future anniversaries cannot be chosen.
                minCal.set(Calendar.YEAR, minCal.get(Calendar.YEAR) - 100);
                dialogUtils.showDatePicker(SendCircleRequestActivity.this, getString(R.string.send_circle_request_pick_date_title), anniversaryCal, minCal.getTimeInMillis(),
                        maxCal.getTimeInMillis(), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialogUtils.closeDialog();
                                // The dialog passes its DatePicker as the tag of the clicked view,
                                // which is how the chosen date is read back here.
                                DatePicker datePicker = (DatePicker) v.getTag();
                                // Only the date fields change; the time of day stays from when
                                // anniversaryCal was created, and getDays depends on that.
                                anniversaryCal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                                int day = getDays(anniversaryCal);
                                // Exactly one day takes the singular label and every other count
                                // takes the plural one.
                                if (day == 1) {
                                    txt_date.setText(day + SendCircleRequestActivity.this.getString(R.string.my_circle_activity_day_odd));
                                } else {
                                    txt_date.setText(day + SendCircleRequestActivity.this.getString(R.string.my_circle_activity_day_even));
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard on every exit path, including back, a successful send and the JSON
        // failure path.
        ViewUtils.hideSoftInput(this, edt_say_something);
        super.finish();
    }

    private int getDays(Calendar cal) {
        // Counts whole elapsed days plus one, so the chosen day itself counts as day 1: an
        // anniversary three days ago at the same time gives 259,200,000 / 86,400,000 + 1 = 4.
        // Integer division drops partial days.
        return (int) ((new Date().getTime() - cal.getTimeInMillis()) / (1000 * 60 * 60 * 24)) + 1;
    }
}
