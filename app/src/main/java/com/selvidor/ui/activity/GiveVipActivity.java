/*
 * Lists VIP packages priced in the app's soft currency, shows the user's balance, and lets the
 * user spend that balance to give a package to the friend passed in the intent. onCreate shows a
 * loading dialog and requests the list; the response comes back through the handler callbacks,
 * which refill listPlus and call refreshUi to fill the list or show the retry panel. Tapping a
 * row's button stores its index in operatePos and either offers a recharge or sends a
 * buy-with-gold request. On success the package at operatePos is handed to
 * GiftSendSuccessActivity, a broadcast closes GiveVipRequestActivity, and this screen finishes.
 */
package com.selvidor.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.ContactBean;
import com.selvidor.data.DefaultBean;
import com.selvidor.data.VipBean;
import com.selvidor.data.VipListBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ImageUtils;

import java.util.ArrayList;

public class GiveVipActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_back;
    private TextView txt_recharge;
    private ListView listView;
    private LinearLayout lin_reload;
    private TextView txt_reload;
    private ImageView img_reload;
    private TextView txt_title;
    private TextView txt_balance;
    private RequestBussiness requestBussiness;
    /**
     * The adapter is given this same instance, so it is cleared and refilled in place rather than
     * replaced; notifyDataSetChanged then shows the new rows.
     */
    private final ArrayList<VipBean> listPlus = new ArrayList<VipBean>();
    private VipListBean vipListBean;
    /**
     * Set only by a successful list response and never reset, so a later failed reload keeps the
     * loaded list visible instead of the retry panel.
     */
    private boolean hasLoadedData = false;
    private GiveVipListAdapter adapter;
    /**
     * Stays -1 until a row is tapped. The purchase-success path indexes listPlus with it, so a tap
     * must come before any buy-with-gold reply.
     */
    private int operatePos = -1;

    private ContactBean friend;
    private boolean is_give_vip;
    private static final int RECHARGE_CODE = 1;
    // 附带消息
    private String say_something;
    /**
     * The recipient sent with buyWithGold; it stays null unless the intent sets give_vip.
     */
    private String friend_userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with uiHandler before processBusiness runs, because replies are routed through
        // that handler to the handler*CallBack methods below.
        requestBussiness = new RequestBussiness(uiHandler);
        DialogUtil.showLoading(this);
        getIntentData();
        processBusiness();
        setListener();
    }

    /**
     * When give_vip is true, the "friend" extra must be present, because friend.userId is read
     * without a null check.
     */
    private void getIntentData() {
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            is_give_vip = bd.getBoolean("give_vip", false);
            if (is_give_vip) {
                friend = (ContactBean) bd.getSerializable("friend");
                say_something = bd.getString("say_something");
                friend_userid = friend.userId;
                ((TextView) findViewById(R.id.txt_title)).setText(getString(R.string.give_vip));
            }
        }
    }

    @Override
    protected void processBusiness() {
        // Asynchronous: the reply arrives in handlerDataCallBack under "/v1/vip/list", or in one
        // of the failure callbacks, and each of these closes the loading dialog.
        requestBussiness.getBuyVipList(new DefaultNetworkHelper(this));
    }

    /**
     * Checks locally against the balance from the last list load. For example, a price of 30
     * against gold 20 opens the recharge prompt, while a price of 20 against gold 20 goes ahead
     * because only a strictly higher price is refused.
     */
    private void sendVip(VipBean vipBean) {
        if (vipBean.goldPrice > vipListBean.gold) {
            showRechargeDialog();
        } else {
            DialogUtil.showLoadingNoBack(this);
            // The dialog without back-cancel stays up until the buy-with-gold reply closes it in
            // handlerDataCallBack.
            requestBussiness.buyWithGold(new DefaultNetworkHelper(this), "vip", vipBean.id, friend_userid, say_something);
        }
    }

    private void showRechargeDialog() {
        // Only the positive button has a listener, and it opens the recharge screen.
        DialogUtil.showConfirmDialog(this, "", getString(R.string.not_enough_point), getString(R.string.recharge_title), getString(R.string.info_no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoRecharge();
                dialog.dismiss();
            }
        });
    }

    private void gotoRecharge() {
        Intent intent = new Intent(this, MySoftMoneyActivity.class);
        // Started for a result so that onActivityResult can reload the balance when the user
        // returns.
        startActivityForResult(intent, RECHARGE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RECHARGE_CODE: {
                // Only this result code triggers a reload of the list and balance; any other code
                // leaves the screen unchanged.
                if (resultCode == 10018) {
                    DialogUtil.showLoading(this);
                    processBusiness();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.give_vip_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_balance = (TextView) findViewById(R.id.txt_balance);
        txt_recharge = (TextView) findViewById(R.id.txt_recharge);
        listView = (ListView) findViewById(R.id.listView);
        lin_reload = (LinearLayout) findViewById(R.id.lin_reload);
        img_reload = (ImageView) findViewById(R.id.img_reload);
        txt_reload = (TextView) findViewById(R.id.txt_reload);
        txt_title.setText(getString(R.string.give_vip));
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(this);
        txt_recharge.setOnClickListener(this);
        img_reload.setOnClickListener(this);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Replies are told apart only by their requestType path.
        if ("/v1/vip/list".equals(rcb.requestType)) {
            hasLoadedData = true;
            vipListBean = (VipListBean) rcb.responseDataObj;
            listPlus.clear();
            listPlus.addAll(vipListBean.vipBeans);
            requestFinished();
        } else if ("/v1/payment/buy-with-gold".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            DefaultBean defaultBean = (DefaultBean) rcb.responseDataObj;
            // Any errcode other than "not_enough_gold" is treated as a successful gift. errcode
            // must be non-null, because equals is called on it.
            if (defaultBean.errcode.equals("not_enough_gold")) {
                gotoRecharge();
            } else {
                gotoGiftSendSuccessActivity();
            }
        }
    }

    private void gotoGiftSendSuccessActivity() {
        Intent intent = new Intent(GiveVipActivity.this, GiftSendSuccessActivity.class);
        Bundle bd = new Bundle();
        bd.putSerializable("friend", friend);
        // Passes the package the user last tapped, looked up by operatePos.
        bd.putSerializable("vipbean", listPlus.get(operatePos));
        bd.putInt("pos", operatePos);
        intent.putExtras(bd);
        startActivity(intent);
        // Sent before finish so the message screen behind this one closes as well, and the user
        // lands on the success screen alone.
        closeBeforeActivity();
        finish();
    }

    // Tells the preceding request screen to close itself
    private void closeBeforeActivity() {
        Intent intent = new Intent();
        // Must match the IntentFilter action registered in GiveVipRequestActivity.registerReceiver
        // exactly, trailing period included.
        intent.setAction("com.selvidor.ui.activity.BuyVipActivity.closeBeforeActivity().");
        // The key is spelled the same way in CloseActivityReceiver.onReceive, and the two must
        // stay identical.
        intent.putExtra("colse_before_activity", true);
        TheLApp.getContext().sendBroadcast(intent);
    }

    /**
     * Shared by the success path and every failure callback, so the loading dialog always closes
     * and the UI always picks the list or the retry view.
     */
    private void requestFinished() {
        DialogUtil.closeLoading();
        refreshUi();
    }

    private void refreshUi() {
        if (hasLoadedData) {
            lin_reload.setVisibility(View.GONE);
            // Picks the plural string above 1. For example, gold 2 uses soft_moneys, while 1 or 0
            // uses soft_money.
            if (vipListBean.gold > 1) {
                txt_balance.setText(getString(R.string.soft_moneys, vipListBean.gold));
            } else {
                txt_balance.setText(getString(R.string.soft_money, vipListBean.gold));
            }
            // The adapter is created once; later reloads only notify it, because it already holds
            // listPlus by reference.
            if (adapter == null) {
                adapter = new GiveVipListAdapter(this, listPlus);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            loadFailed();
        }
    }

    private void loadFailed() {
        try {
            lin_reload.setVisibility(View.VISIBLE);
            // Stops the rotation started by tapping img_reload, and puts back the retry text that
            // the tap replaced with info_reloading.
            img_reload.clearAnimation();
            txt_reload.setText(getString(R.string.info_reload));
        } catch (Exception e) {
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
        // Closes the loading dialog. If a list loaded earlier, it stays on screen; otherwise the
        // retry panel appears.
        requestFinished();
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);
        requestFinished();
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        requestFinished();
        // After the base handling this closes the dialog and shows the list or the retry view.
        // Only not_enough_gold leads anywhere.
        DefaultBean defaultBean = (DefaultBean) rcb.responseDataObj;
        if (defaultBean.errcode.equals("not_enough_gold")) {
            gotoRecharge();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            // Row buttons arrive here because refreshItem registers this activity as their click
            // listener.
            case R.id.txt_operation:
                // refreshItem stores the row position as an Integer tag, which is unboxed here.
                operatePos = (int) v.getTag();
                sendVip(listPlus.get(operatePos));
                break;
            case R.id.txt_recharge:
                gotoRecharge();
                break;
            case R.id.img_reload: {
                final Animation anim = AnimationUtils.loadAnimation(TheLApp.getContext(), R.anim.rotate);
                final LinearInterpolator lir = new LinearInterpolator();
                anim.setInterpolator(lir);
                // A hardware layer is used for the rotation while the request is pending;
                // loadFailed clears the animation if the reload fails again.
                v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                v.startAnimation(anim);
                txt_reload.setText(getString(R.string.info_reloading));
                processBusiness();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reads the activity's listPlus directly, so its count and rows always follow that list's
     * contents.
     */
    class GiveVipListAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;
        private final Context context;
        private final ArrayList<VipBean> vipBeansList;

        public GiveVipListAdapter(Context context, ArrayList<VipBean> listPlus) {
            this.context = context;
            mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.vipBeansList = listPlus;
        }

        @Override
        public int getCount() {
            return vipBeansList.size();
        }

        @Override
        public Object getItem(int position) {
            return vipBeansList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids; the rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            HoldView hodlView;
            // View-holder pattern: the child views are looked up only when a row is first
            // inflated, and recycled rows reuse the HoldView stored in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.buy_vip_list_item, parent, false);
                hodlView = new HoldView();
                hodlView.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
                hodlView.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                hodlView.txt_operation = (TextView) convertView.findViewById(R.id.txt_operation);
                hodlView.img_type = (SimpleDraweeView) convertView.findViewById(R.id.img_type);
                hodlView.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
                convertView.setTag(hodlView);
            } else {
                hodlView = (HoldView) convertView.getTag();
            }
            // This list is only used for giving, so every row's button reads "give".
            hodlView.txt_operation.setText(getString(R.string.give));
            refreshItem(position, hodlView, convertView);
            return convertView;
        }

        /**
         * Rebinds a single row without a full notify, and only when it is on screen. For example,
         * with the first visible position at 5, position 7 maps to child 2; header views are then
         * subtracted to get the data index.
         */
        public void updateSingleRow(ListView listView, int position) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                View view = listView.getChildAt(position - firstVisiblePosition);
                if (view.getTag() instanceof HoldView) {
                    HoldView hodlView = (HoldView) view.getTag();
                    refreshItem(position - listView.getHeaderViewsCount(), hodlView, view);
                }
            }
        }

        /**
         * Every property is set in both branches, so a recycled row never keeps the highlight,
         * price text or image of a previous package.
         */
        private void refreshItem(final int position, final HoldView hodlView, final View view) {
            final VipBean vipBean = vipBeansList.get(position);
            if (vipBean.isHot == 1) {
                hodlView.img_type.setVisibility(View.VISIBLE);
                view.setBackgroundColor(TheLApp.getContext().getResources().getColor(R.color.light_gold));
            } else {
                hodlView.img_type.setVisibility(View.GONE);
                view.setBackgroundColor(TheLApp.getContext().getResources().getColor(R.color.transparent));
            }
            hodlView.txt_name.setText(vipBean.description);
            // Same plural rule as the balance: a price of 2 or more uses soft_moneys.
            if (vipBean.goldPrice > 1) {
                hodlView.txt_desc.setText(getString(R.string.soft_moneys, vipBean.goldPrice));
            } else {
                hodlView.txt_desc.setText(getString(R.string.soft_money, vipBean.goldPrice));
            }
            if (!TextUtils.isEmpty(vipBean.icon)) {
                Uri uri = Uri.parse(ImageUtils.buildNetPictureUrl(vipBean.icon, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE));
                DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build()).setAutoPlayAnimations(true).build();
                hodlView.img.setController(controller);
            } else {
                // Clearing the controller stops a recycled row from showing the previous package's
                // icon.
                hodlView.img.setController(null);
            }
            // The cast requires the adapter's context to implement View.OnClickListener, which
            // GiveVipActivity does.
            hodlView.txt_operation.setOnClickListener((View.OnClickListener) context);
            hodlView.txt_operation.setTag(position);
        }

        class HoldView {
            SimpleDraweeView img;
            TextView txt_name;
            TextView txt_operation;
            SimpleDraweeView img_type;
            TextView txt_desc;
        }
    }

}
