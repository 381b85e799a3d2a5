/*
 * Lets the user pick friends from a contact list in one of three modes chosen by intent extras.
 * When "requestType" is set, or when "give_vip" is true, tapping a contact opens
 * SendCircleRequestActivity or GiveVipRequestActivity. Otherwise taps toggle a multi-selection
 * capped at selectLimit, and the done button returns selectedArr with result code 10004. The list
 * is first filled from the local database and later replaced by the server reply in
 * handlerDataCallBack, which also saves that reply back to the database. A search box filters the
 * list by pinyin, and a broadcast can close the screen.
 */
package com.selvidor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.ContactBean;
import com.selvidor.data.ContactsListBean;
import com.selvidor.db.DataBaseAdapter;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.adapter.SelectContactsAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.PinyinUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择@好友界面
 */
public class SelectContactsActivity extends BaseActivity {

    private EditText mSearchContent;
    private ListView listView;
    private LinearLayout lin_back, lin_done;
    private TextWatcher textWatcher;
    /**
     * The full contact list behind the adapter, after filterData has removed ids listed in
     * circleFriendIds.
     */
    private ArrayList<ContactBean> listPlus = new ArrayList<ContactBean>();
    /**
     * Search results, cleared and rebuilt on every text change.
     */
    private ArrayList<ContactBean> filterArr = new ArrayList<ContactBean>();
    /**
     * The contacts returned by the done button. Entries are matched by userId, not by reference.
     */
    private ArrayList<ContactBean> selectedArr = new ArrayList<ContactBean>();
    /**
     * The count shown as "n/limit" and compared with selectLimit to block extra picks.
     */
    private int selectedNum = 0;
    private LinearLayout bg_friends_default;
    private SelectContactsAdapter adapter;
    private TextView selected_num, no_match_tip;
    private CloseActivityReceiver closeReceiver;
    /**
     * The friends passed in under "friends_list". Selection marks are restored from this list for
     * both the local data and the server data.
     */
    private ArrayList<ContactBean> selectedArrTemp = new ArrayList<ContactBean>();
    /**
     * Ids whose contacts are hidden. filterData only matches whole entries that end with a comma.
     */
    private String circleFriendIds = null;
    private String requestType = null;
    /**
     * The multi-pick cap. Both single-pick modes lower it to 1.
     */
    private int selectLimit = 10;
    private boolean give_vip = false;// 是否是送vip

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy.
        registerReceiver();

        lin_back.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent != null) {
            circleFriendIds = intent.getStringExtra("circleFriendIds");
            // In circle mode the counter and done button are hidden and the back button is shown.
            // give_vip is read only when this extra is absent, so it stays false in circle mode.
            if (circleFriendIds != null) {
                selectLimit = 1;
                requestType = intent.getStringExtra("requestType");
                lin_back.setVisibility(View.VISIBLE);
                selected_num.setVisibility(View.GONE);
                lin_done.setVisibility(View.GONE);
            } else if (give_vip = intent.getBooleanExtra("give_vip", false)) {
                // 送vip，和让人圈公用一个界面。
                selectLimit = 1;
                lin_back.setVisibility(View.VISIBLE);
                selected_num.setVisibility(View.GONE);
                lin_done.setVisibility(View.GONE);
            }

            // Selection is reset before the incoming list is loaded, so selectedArr starts as a
            // copy of it. Pressing done without changes returns that list.
            selectedArr.clear();
            selectedNum = 0;
            if (intent.getSerializableExtra("friends_list") != null) {
                selectedArrTemp.addAll((ArrayList<ContactBean>) intent.getSerializableExtra("friends_list"));
                selectedArr.addAll(selectedArrTemp);
            }

        }

        // 加载本地的联系人数据
        listPlus.addAll(DataBaseAdapter.getInstance(TheLApp.getContext().getApplicationContext()).getAllContacts());
        // 过滤掉已在 circleFriendIds 中的好友
        filterData();

        // Every flag is cleared first, then contacts whose userId appears in the incoming list are
        // marked and counted. For example, two matches give selectedNum 2 and the text "2/10".
        for (ContactBean friend : listPlus) {
            friend.isSelected = false;
            for (ContactBean friendTemp : selectedArrTemp) {
                if (friend.userId.equals(friendTemp.userId)) {
                    friend.isSelected = true;
                    selectedNum++;
                    break;
                }
            }
        }

        // With no contacts only the placeholder is shown and no adapter is created. adapter can
        // therefore stay null, which the search watcher checks for.
        if (listPlus.isEmpty()) {
            bg_friends_default.setVisibility(View.VISIBLE);
        } else {
            bg_friends_default.setVisibility(View.GONE);

            selected_num.setText(selectedNum + "/" + selectLimit);
            if (adapter == null) {
                // Both single-pick modes pass true, while plain multi-pick passes false.
                if (requestType != null) {
                    adapter = new SelectContactsAdapter(listPlus, true);
                } else if (give_vip) {
                    adapter = new SelectContactsAdapter(listPlus, true);
                } else {
                    adapter = new SelectContactsAdapter(listPlus, false);
                }
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        setListener();
        // Asks the server for the contact list once the listeners are set. The reply arrives in
        // handlerDataCallBack.
        new RequestBussiness(uiHandler).getContactsList();

    }

    private void registerReceiver() {
        closeReceiver = new CloseActivityReceiver();
        // The action string must match the one the sender broadcasts exactly.
        registerReceiver(closeReceiver, new IntentFilter("com.selvidor.ui.activity.BuyVipActivity.closeBeforeActivity()."));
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
        if (textWatcher != null && mSearchContent != null) {
            mSearchContent.removeTextChangedListener(textWatcher);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. It is caught here so destroy still completes.
        try {
            unregisterReceiver(closeReceiver);
        } catch (IllegalArgumentException e) {
        }

    }

    @Override
    protected void processBusiness() {
    }

    @Override
    protected void setListener() {

        lin_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 选择@列表的监听
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 当前选择的@好友
                ContactBean friend = (ContactBean) view.getTag(R.id.friend_bean_tag);
                // The contact comes from the row's tag rather than the position, so it is right
                // even while the adapter shows filterArr instead of listPlus.
                if (requestType != null) {
                    // 返回给让人圈
                    Intent intent = new Intent(SelectContactsActivity.this, SendCircleRequestActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("contact", friend);
                    bundle.putString("requestType", requestType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing after the launch keeps this picker out of the back stack.
                    finish();
                } else if (give_vip) {
                    // 送vip
                    MobclickAgent.onEvent(TheLApp.getContext(), "select_giving_people");
                    Intent intent = new Intent(SelectContactsActivity.this, GiveVipRequestActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("contact", friend);
                    intent.putExtras(bundle);
                    // Unlike circle mode, this screen stays open after launching the gift screen.
                    startActivity(intent);
                } else {
                    // At the limit only unselecting is allowed. With 10/10, tapping an unselected
                    // contact shows the toast, while tapping a selected one drops the count to
                    // 9/10.
                    if (!friend.isSelected && selectedNum == selectLimit) {
                        DialogUtil.showToastShort(SelectContactsActivity.this,
                                String.format(getString(R.string.select_contacts_activity_tip), selectLimit));
                    } else {
                        friend.isSelected = !friend.isSelected;
                        if (!friend.isSelected) {
                            selectedNum--;
                            // The entry is found by userId because selectedArr may hold beans from
                            // the intent that are different objects from the list rows.
                            int index = 0;
                            boolean found = false;
                            for (ContactBean contactBean : selectedArr) {
                                if (contactBean.userId.equals(friend.userId)) {
                                    found = true;
                                    break;
                                }
                                index++;
                            }
                            if (found) {
                                selectedArr.remove(index);
                            }
                        } else {
                            selectedNum++;
                            selectedArr.add(friend);
                        }
                        selected_num.setText(selectedNum + "/" + selectLimit);

                        // The row icon is set directly on the tapped view instead of refreshing
                        // the whole adapter.
                        if (friend.isSelected) {
                            ((ImageView) view.findViewById(R.id.selection_box)).setImageResource(R.drawable.icn_selected);
                        } else {
                            ((ImageView) view.findViewById(R.id.selection_box)).setImageResource(R.drawable.icn_selection);
                        }
                    }
                }
            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterArr.clear();
                if (adapter != null) {
                    // An empty or blank query restores the full list and hides the no-match tip.
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        adapter.refreshAdapter(listPlus);
                        no_match_tip.setVisibility(View.INVISIBLE);
                    } else {
                        for (ContactBean contact : listPlus) {
                            // The query is converted with cn2Spell and compared as a substring of
                            // each contact's pinyin. Contacts with no pinyin never match.
                            if (contact.nickNamePinYin != null && contact.nickNamePinYin.contains(PinyinUtils.cn2Spell(s.toString().trim()))) {
                                filterArr.add(contact);
                            }
                        }
                        adapter.refreshAdapter(filterArr);
                        if (filterArr.isEmpty()) {
                            no_match_tip.setVisibility(View.VISIBLE);
                        } else {
                            no_match_tip.setVisibility(View.INVISIBLE);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        };
        mSearchContent.addTextChangedListener(textWatcher);

        /**
         * 选择好友的完成按钮
         */
        lin_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回已经选择的@好友
                Intent intent = new Intent();
                // Returned under the same "friends_list" key that this screen reads on entry.
                intent.putExtra("friends_list", selectedArr);
                setResult(10004, intent);
                finish();
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.select_contacts_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_done = (LinearLayout) findViewById(R.id.lin_done);
        selected_num = (TextView) findViewById(R.id.selected_num);
        mSearchContent = (EditText) findViewById(R.id.edit_search);
        listView = (ListView) findViewById(R.id.listview);
        // A transparent selector, so tapped rows show no highlight.
        listView.setSelector(new ColorDrawable(0x00000000));
        bg_friends_default = (LinearLayout) findViewById(R.id.bg_friends_default);
        no_match_tip = (TextView) findViewById(R.id.no_match_tip);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Only the contact-list reply is handled. Other request types are ignored.
        if ("/interface/stay/appUserFollower!getAtFriendUser.do".equals(rcb.requestType)) {
            // The server list replaces the database list that was loaded in onCreate.
            listPlus.clear();
            ContactsListBean contacts = (ContactsListBean) rcb.responseDataObj;
            listPlus.addAll(contacts.map_list);
            // 过滤掉已在 circleFriendIds 中的好友
            filterData();

            // Selection is rebuilt from the incoming list alone, so toggles made before the reply
            // arrives are replaced.
            selectedArr.clear();
            selectedNum = 0;
            selectedArr.addAll(selectedArrTemp);
            // Unlike onCreate, flags are not cleared here first. Only matching contacts are set to
            // true.
            for (ContactBean friend : listPlus) {
                for (ContactBean friendTemp : selectedArrTemp) {
                    if (friend.userId.equals(friendTemp.userId)) {
                        friend.isSelected = true;
                        selectedNum++;
                        break;
                    }
                }
            }

            if (listPlus.isEmpty()) {
                bg_friends_default.setVisibility(View.VISIBLE);
            } else {
                bg_friends_default.setVisibility(View.GONE);

                selected_num.setText(selectedNum + "/" + selectLimit);
                // When an adapter already exists it holds the same listPlus object, so notifying
                // it is enough to show the new contents.
                if (adapter == null) {
                    if (requestType != null) {
                        adapter = new SelectContactsAdapter(listPlus, true);
                    } else if (give_vip) {
                        adapter = new SelectContactsAdapter(listPlus, true);
                    } else {
                        adapter = new SelectContactsAdapter(listPlus, false);
                    }
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

            }

            // The database write runs on a new thread so it does not block the UI thread. It
            // receives the listPlus object itself.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // 插入数据库
                    DataBaseAdapter.getInstance(TheLApp.getContext().getApplicationContext()).saveContactsList(listPlus);
                }
            }).start();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Hides the keyboard on every finish path, including the back button, the done button and
        // the close broadcast.
        ViewUtils.hideSoftInput(this, mSearchContent);
        super.finish();
    }

    /**
     * 过滤掉 userId 已在 circleFriendIds 中的好友
     */
    private void filterData() {
        // Filtering only happens in circle mode with a requestType set. Any exception thrown
        // inside is ignored.
        if (!TextUtils.isEmpty(circleFriendIds)) {
            if (requestType != null) {
                try {
                    if (listPlus.size() > 0) {
                        List<ContactBean> filterList = new ArrayList<ContactBean>();
                        for (ContactBean contactBean : listPlus) {
                            // An id counts as present only as a whole comma-terminated entry, e.g.
                            // circleFriendIds "12,34," removes users 12 and 34.
                            if (("," + circleFriendIds).contains("," + contactBean.userId + ",")) {
                                filterList.add(contactBean);
                            }
                        }
                        // Matches are collected first and removed afterwards, because removing
                        // from listPlus during the for-each loop would throw
                        // ConcurrentModificationException.
                        listPlus.removeAll(filterList);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    // 其他页面接收到广播后，关闭界面
    class CloseActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 拿Intent中的数据
            if (intent != null) {
                // The key is spelled as written here, and only a true value closes the screen.
                boolean closeActivity = intent.getBooleanExtra("colse_before_activity", false);
                if (closeActivity) {
                    SelectContactsActivity.this.finish();
                }
            }

        }
    }
}
