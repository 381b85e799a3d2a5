/*
 * Serves as the launch screen: it shows a waterfall of nearby users as a backdrop and offers
 * phone, email, WeChat and Facebook login. onCreate registers a local WeChat-login receiver, wires
 * the listeners and starts a location lookup. The location callback saves coordinates and requests
 * the first nearby-user page, and scrolling requests more pages. Network results come back through
 * handlerDataCallBack or the failure handlers, which share the paging fields and the loading
 * dialog. WeChat and Facebook logins end in signIn, whose response leads to profile setup or the
 * main tabs, while phone and email logins return through onActivityResult.
 */
package com.selvidor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.BlackListBean;
import com.selvidor.data.ContactsListBean;
import com.selvidor.data.NearUserBean;
import com.selvidor.data.NearUserListBean;
import com.selvidor.data.SignInBean;
import com.selvidor.db.DataBaseAdapter;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.parser.JsonUtils;
import com.selvidor.ui.adapter.NearUserWaterfullAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.DialogUtils;
import com.selvidor.ui.widget.waterfull.MultiColumnListView;
import com.selvidor.ui.widget.waterfull.internal.PLA_AbsListView;
import com.selvidor.ui.widget.waterfull.internal.PLA_AdapterView;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.LocationUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.SharedPrefUtils;
import com.selvidor.util.Utils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 启动页面
 */

public class DefaultActivity extends BaseActivity {
    /**
     * Reload panel that loadFailed shows while the nearby-user list is still empty; it is hidden
     * again as soon as a page arrives.
     */
    private LinearLayout lin_reload;
    private ImageView img_reload;
    private TextView txt_reload;

    private MultiColumnListView waterfullview;// 瀑布流

    private LinearLayout mobile_login, wx_login, fb_login, email_login;
    private TextView txt_user_agreement;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so the same instance must
     * be used for both calls.
     */
    private WxLoginReceiver wxLoginReceiver;

    private IWXAPI wxApi; // 调起第三方APP的对象，用来登陆微信
    /**
     * Gets every onActivityResult so the hidden Facebook LoginButton can complete its login flow.
     */
    private CallbackManager callbackManager;// Facebook返回码处理
    private RequestBussiness requestBussiness;

    /**
     * Set by the Facebook path just before signIn; the WeChat receiver uses its own locals of the
     * same names instead.
     */
    private String nickName;
    private String avatar;

    /**
     * Last page received; of its fields only total is kept, in totalCount.
     */
    private NearUserListBean nearUserListbean;
    /**
     * Users gathered across pages. It is cleared when page 1 arrives and handed to the adapter,
     * and currentCount is its size.
     */
    private ArrayList<NearUserBean> nearUserListPlus;
    private NearUserWaterfullAdapter waterAdapter;

    private DialogUtils dialogUtils;

    /**
     * setListener dereferences the view fields, so they must already be bound when super.onCreate
     * returns. The receiver and listeners use requestBussiness and nearUserListPlus only when
     * later user or network events fire, by which time both exist.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogUtils = new DialogUtils();
        registerReceiver();
        callbackManager = CallbackManager.Factory.create();
        // 实例化登陆IwxAPI
        wxApi = WXAPIFactory.createWXAPI(TheLApp.getContext(), "WECHAT_APP_ID_PLACEHOLDER", true);
        // Registers with the WeChat client so that sendReq in the wx_login listener can open its
        // authorisation screen.
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        setListener();
        requestBussiness = new RequestBussiness();
        nearUserListPlus = new ArrayList<NearUserBean>();
        // Shows the loading dialog and starts the location lookup; the first page request is made
        // from the location callback.
        processBusiness();
        Utils.checkUpdata();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Local broadcast, so only senders within this app's process can trigger a WeChat sign-in
        // here.
        filter.addAction("com.selvidor.wx.login.succeed");
        wxLoginReceiver = new WxLoginReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(wxLoginReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxLoginReceiver);
    }

    public void onResume() {
        super.onResume();
        // Page and session analytics, paired with onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the launch screen, and super still handles the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();// 结束程序
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void processBusiness() {
        // The dialog stays up until closeLoading runs in a data or failure handler.
        DialogUtil.showLoading(this);
        // 获取地理位置信息
        setUpLocation();
    }

    @Override
    protected void setListener() {
        // waterView监听
        waterfullview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // Tapping a user only shows a tip; no profile opens before login.
                DialogUtil.showToastShort(DefaultActivity.this, getString(R.string.default_page_click_tip));
            }

        });

        txt_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 2000 ms guard against double taps, used the same way on each login button.
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(DefaultActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://app.example/termandconditions/");
                startActivity(intent);
            }
        });

        // 邮箱登陆按钮
        email_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(DefaultActivity.this, LoginActivity.class);
                // Request code 1005 is handled in onActivityResult once email login returns.
                startActivityForResult(intent, 1005);
            }
        });

        // Never added to the layout. fb_login forwards its clicks here through performClick, so
        // the SDK's own button flow and callback are reused.
        final LoginButton fbLogin = new LoginButton(this);
        fbLogin.setReadPermissions("public_profile");
        // 为登陆按钮注册监听器，其实就是创建一个callback对象
        fbLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Uses the fresh token to fetch the profile fields listed below; the answer
                // arrives in onCompleted.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(final JSONObject object, GraphResponse response) {
                                MobclickAgent.onEvent(DefaultActivity.this, "fb_auth_succeed");
                                String gender = JsonUtils.getString(object, "gender", "");
                                // 如果是男性账号
                                if ("male".equals(gender)) {
                                    DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    };
                                    DialogUtil.showConfirmDialog(DefaultActivity.this, "", getString(R.string.register_activity_test_hint), getString(R.string.info_quit), getString(R.string.info_no), dialogOnclicListener,
                                            dialogOnclicListener);
                                    LoginManager.getInstance().logOut();//注销FB
                                } else {
                                    // This loading dialog can't be cancelled with back. It stays
                                    // until the signIn response or a failure handler closes it.
                                    DialogUtil.showLoadingNoBack(DefaultActivity.this);
                                    final String id = JsonUtils.getString(object, "id", "");
                                    nickName = JsonUtils.getString(object, "name", "");
                                    avatar = "https://graph.facebook.com/" + id + "/picture?type=large";
                                    MobclickAgent.onEvent(DefaultActivity.this, "fb_check_gender_succeed");
                                    // Signs in as provider "fb" with the Facebook user id, token,
                                    // avatar and name; the five empty strings are left blank for
                                    // this provider. The response is handled in the
                                    // /v1/auth/signin branch.
                                    requestBussiness.signIn(new DefaultNetworkHelper(DefaultActivity.this), "fb", "", "", "", "", "", id, loginResult.getAccessToken().getToken(),
                                            avatar, nickName, null);
                                    // Ends the Facebook session right after the call; only the
                                    // token already passed to signIn is used.
                                    LoginManager.getInstance().logOut();//注销FB
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,link,email,gender");
                request.setParameters(parameters);
                request.executeAsync(); // 是个异步接口，带Async关键字
            }

            @Override
            public void onCancel() {
                // 用户取消Facebook登录
                MobclickAgent.onEvent(DefaultActivity.this, "user_cancel_fb_login");
            }

            @Override
            public void onError(FacebookException exception) {
                MobclickAgent.onEvent(DefaultActivity.this, "fb_login_error");
            }
        });

        // @@@@@@@@@@@ Facebook帐号登录 @@@@@@@@@@@
        fb_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // Only the analytics event depends on the device language; the login itself is the
                // same either way.
                if ("zh_CN".equals(DeviceUtils.getLanguage())) {
                    MobclickAgent.onEvent(DefaultActivity.this, "fb_login_cn");
                } else {
                    MobclickAgent.onEvent(DefaultActivity.this, "fb_login_cn_else");
                }
                fbLogin.performClick();
            }
        });

        // @@@@@@@@@@@ 手机帐号登录 @@@@@@@@@@@
        mobile_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                MobclickAgent.onEvent(DefaultActivity.this, "mobile_login");
                Intent intent = new Intent(DefaultActivity.this, SMSRegisterActivity.class);
                // The phone flow starts with needCheckCell false, and its result returns as
                // request 1018.
                intent.putExtra("needCheckCell", false);
                startActivityForResult(intent, 1018);
            }
        });

        // @@@@@@@@@@@ 微信帐号登录 @@@@@@@@@@@
        wx_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                MobclickAgent.onEvent(DefaultActivity.this, "wechat_login");
                // If the WeChat client isn't installed, only a toast is shown.
                if (!wxApi.isWXAppInstalled()) {
                    DialogUtil.showToastShort(DefaultActivity.this, getString(R.string.default_activity_wx_uninstalled));
                } else {
                    // Nothing here waits for the answer; this activity signs in with WeChat only
                    // when WxLoginReceiver gets its broadcast.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "thel_login";
                    wxApi.sendReq(req);
                }
            }
        });

        // 瀑布流滑动到底部时加载下一页
        waterfullview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last item is visible, the server has more users and
                // fewer than 120 are held. canLoadNext blocks repeat triggers while a page is
                // loading and stays false until the first page arrives. With pages of 30 and a
                // total of 200, page 2 is asked for at 30 held; after page 4, 120 are held and
                // loading stops.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && (currentCount < totalCount) && (currentCount < 120) && canLoadNext) {
                    // 已经滑动到最后一个view
                    curPage++;
                    canLoadNext = false;
                    DialogUtil.showLoading(DefaultActivity.this);
                    loadNetData();// 加载附近用户
                }
            }
        });

        img_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon spins until loadFailed clears the animation; on success the whole panel
                // is hidden instead.
                Animation rotateAnim = AnimationUtils.loadAnimation(TheLApp.getContext(), R.anim.rotate);
                LinearInterpolator lir = new LinearInterpolator();
                rotateAnim.setInterpolator(lir);
                v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                v.startAnimation(rotateAnim);
                txt_reload.setText(getString(R.string.info_reloading));
                // Retries the current curPage, which loadFailed has already stepped back after a
                // failed later page.
                loadNetData();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed on first so the Facebook SDK sees every result; the branches below act only on
        // this activity's own request codes.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // 1017: on success opens SearchActivity in register mode, which reports back as 1016 and
        // leads to the main tabs.
        if (requestCode == 1017) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(DefaultActivity.this, SearchActivity.class);
                intent.putExtra("register", true);
                startActivityForResult(intent, 1016);
            }
        } else if (requestCode == 1016) {
            if (resultCode == RESULT_OK) {
                MobclickAgent.onEvent(this, "enter_main_page");
                Intent intent = new Intent(this, TheLTabActivity.class);
                intent.putExtra("where_to_go", "ONE");
                startActivity(intent);
                finish();
            }
        } else if (requestCode == 1003) {
            // 1003 means profile setup is done, after a first signIn or a new phone login. It
            // marks the user as logged in and enters the main tabs at "ONE".
            if (resultCode == RESULT_OK) {
                ShareFileUtils.setBoolean("has_logged", true);
                MobclickAgent.onEvent(this, "enter_main_page");
                Intent intent = new Intent(this, TheLTabActivity.class);
                intent.putExtra("where_to_go", "ONE");
                startActivity(intent);
                finish();
            }
        }else
        // 用户手机登陆返回后，进入的地方
        if (requestCode == 1018) {
            if (resultCode == RESULT_OK) {
                // The returned intent itself is launched. isNew defaults to true, so if the extra
                // is missing the user goes to profile setup as 1003.
                boolean isNew = data.getBooleanExtra("isNew", true);
                if (isNew) {// 第一次登陆，进入个人资料编辑页面
                    startActivityForResult(data, 1003);
                } else {// 不是第一次登陆，跳到主界面
                    startActivity(data);
                    finish();
                    // Fetches the block lists after leaving; the /v1/blacklist branch stores them.
                    requestBussiness.blackList(new DefaultNetworkHelper(this));
                }
            }
        }
        // 用户邮箱登陆返回后，进入的地方
        else if (requestCode == 1005) {
            if (resultCode == RESULT_OK) {
                ShareFileUtils.setBoolean("has_logged", true);
                Intent intent = new Intent(DefaultActivity.this, TheLTabActivity.class);
                intent.putExtra("where_to_go", "ONE");
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.default_activity);
    }

    @Override
    protected void findViewById() {
        lin_reload = (LinearLayout) findViewById(R.id.lin_reload);
        img_reload = (ImageView) findViewById(R.id.img_reload);
        txt_reload = (TextView) findViewById(R.id.txt_reload);
        waterfullview = (MultiColumnListView) findViewById(R.id.waterfullview);
        // A transparent selector hides the press highlight on waterfall items.
        waterfullview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mobile_login = (LinearLayout) findViewById(R.id.mobile_login);
        wx_login = (LinearLayout) findViewById(R.id.wx_login);
        fb_login = (LinearLayout) findViewById(R.id.fb_login);
        email_login = (LinearLayout) findViewById(R.id.email_login);
        txt_user_agreement = (TextView) findViewById(R.id.txt_user_agreement);
        // Underlines the user agreement link.
        txt_user_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {

        // Dispatches on the request path that each response was sent with.
        if ("/interface/stay/appUser!getNearUserList.do".equals(rcb.requestType)) {
            lin_reload.setVisibility(View.GONE);
            nearUserListbean = (NearUserListBean) rcb.responseDataObj;
            // The server's total decides whether onScroll may ask for more pages.
            totalCount = nearUserListbean.total;
            canLoadNext = true;
            // Page 1 replaces the list, so a reload or a fresh first load doesn't duplicate users;
            // later pages are appended.
            if (curPage == 1) {
                nearUserListPlus.clear();
            }
            nearUserListPlus.addAll(nearUserListbean.map_list);
            currentCount = nearUserListPlus.size();
            // The adapter is created once on the first page, then refreshed with the same growing
            // list.
            if (waterAdapter == null) {
                waterAdapter = new NearUserWaterfullAdapter(nearUserListPlus, false);
                waterfullview.setAdapter(waterAdapter);
            } else {
                waterAdapter.freshAdapter(nearUserListPlus);
                waterAdapter.notifyDataSetChanged();
            }
        } else if ("/v1/auth/signin".equals(rcb.requestType)) {
            MobclickAgent.onEvent(DefaultActivity.this, "register_or_login_succeed");
            SignInBean userBean = (SignInBean) rcb.responseDataObj;
            // 将数据储存到文件中
            ShareFileUtils.saveUserData(userBean);
            // isInit 0 means the profile has not been set up. has_logged stays false, the per-user
            // circle-page cache flag is reset to 0, and the SignInBean goes to
            // InitUserInfoActivity, which returns as 1003.
            if (userBean.userBean.isInit == 0) {
                MobclickAgent.onEvent(DefaultActivity.this, "register_succeed");
                ShareFileUtils.setBoolean("has_logged", false);
                SharedPrefUtils.setInt("thel_cache", "init_circle_page_" + userBean.userBean.id, 0);//刚初始化，无缓存
                Intent intent = new Intent(DefaultActivity.this, InitUserInfoActivity.class);
                intent.putExtra("update_user_info", "DefaultActivity");
                // 第一次登陆后先编辑个人资料然后进入主页面
                Bundle bundle = new Bundle();
                bundle.putSerializable("user_bean", userBean);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1003);
            } else {
                ShareFileUtils.setBoolean("has_logged", true);
                Intent intent = new Intent(DefaultActivity.this, TheLTabActivity.class);
                intent.putExtra("where_to_go", "ONE");
                startActivity(intent);
                finish();
                // The block lists load after the main screen starts; see the /v1/blacklist branch.
                requestBussiness.blackList(new DefaultNetworkHelper(DefaultActivity.this));
            }

        } else if ("/interface/stay/appUserFollower!getAtFriendUser.do".equals(rcb.requestType)) {
            // 保存通讯录数据
            DialogUtil.closeLoading();
            final ContactsListBean friendsListBean = (ContactsListBean) rcb.responseDataObj;
            // Contacts are written to the database on a separate thread, off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataBaseAdapter.getInstance(TheLApp.getContext().getApplicationContext()).saveContactsList(friendsListBean.map_list);
                }
            }).start();

        } else if ("/v1/blacklist".equals(rcb.requestType)) {
            BlackListBean blackListBean = (BlackListBean) rcb.responseDataObj;
            // The three lists go to separate preference stores, and the sync time is stamped with
            // the current clock.
            ShareFileUtils.setString("block_me_list", blackListBean.blackMeList);
            SharedPrefUtils.setString("block_file", "blacklist", blackListBean.blackList);
            SharedPrefUtils.setString("block_file", "hideMomentsUserList", blackListBean.blackMomentsUserList);
            SharedPrefUtils.setLong("thel_sync", "last_sync_time", System.currentTimeMillis());
        }
        // Runs for every response path, including paths not matched above.
        DialogUtil.closeLoading();
    }

    /**
     * Shared by all failure handlers. For a nearby-user request it re-enables paging and steps
     * curPage back, so the failed page is asked for again. For example, a failure on page 3
     * returns curPage to 2, and the next scroll to the end raises it back to 3. The reload panel
     * appears only while nothing has loaded.
     */
    private void loadFailed(RequestCoreBean rcb) {
        if ("/interface/stay/appUser!getNearUserList.do".equals(rcb.requestType)) {
            canLoadNext = true;
            if (curPage > 1) {
                curPage--;
            }
        }
        DialogUtil.closeLoading();
        try {
            if (nearUserListPlus == null || nearUserListPlus.size() == 0) {
                lin_reload.setVisibility(View.VISIBLE);
                img_reload.clearAnimation();
                txt_reload.setText(getString(R.string.info_reload));
            }
        } catch (Exception e1) {
        }
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        loadFailed(rcb);
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        loadFailed(rcb);
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        loadFailed(rcb);
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        loadFailed(rcb);
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public void onErrorHappened(VolleyError e, RequestCoreBean rcb) {
        super.onErrorHappened(e, rcb);
        loadFailed(rcb);
    }

    // 获取附近的用户
    private int totalCount = 0, currentCount = 0;
    /**
     * Sent as a string with each request; 30 per page means the 120 cap in onScroll allows four
     * pages.
     */
    private final String pageSize = "30";
    private int curPage = 1;
    /**
     * False until the first page arrives, and again while any page request is pending.
     */
    private boolean canLoadNext = false;

    private void loadNetData() {
        // Reads the saved coordinates, defaulting to "0.0"; longitude is passed before latitude.
        String lat = ShareFileUtils.getString("latitude", "0.0");
        String lng = ShareFileUtils.getString("longitude", "0.0");
        requestBussiness.getNearUserList(new DefaultNetworkHelper(DefaultActivity.this), lng, lat, pageSize, curPage + "");
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    // ----------------定位管理类------------
    private void setUpLocation() {// 获取当前的经纬度
        LocationUtils.setUpLocation(locationListener);
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {

        // Only the AMapLocation overload below does any work; the other callbacks are empty.
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null result or a non-zero error code counts as failure. Then 0,0 is saved and the
            // first page is still requested, so the backdrop loads either way, and a toast reports
            // the location error.
            if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
                LocationUtils.saveLocation(amapLocation.getLatitude(), amapLocation.getLongitude());
                loadNetData();// 加载附近用户
            } else {
                LocationUtils.saveLocation(0.0, 0.0);
                loadNetData();// 加载附近用户
                DialogUtil.showToastShort(DefaultActivity.this, getString(R.string.info_location_error));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private class WxLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects openid, access_token, avatar and nickName extras. They go to signIn as
            // provider "wx", and the result is handled like the Facebook one in the
            // /v1/auth/signin branch.
            if (intent != null) {
                String openid = intent.getStringExtra("openid");
                String access_token = intent.getStringExtra("access_token");
                String avatar = intent.getStringExtra("avatar");
                String nickName = intent.getStringExtra("nickName");
                DialogUtil.showLoadingNoBack(DefaultActivity.this);
                requestBussiness.signIn(new DefaultNetworkHelper(DefaultActivity.this), "wx", "", "", "", "", "", openid, access_token, avatar, nickName, null);
            }
        }
    }

}
