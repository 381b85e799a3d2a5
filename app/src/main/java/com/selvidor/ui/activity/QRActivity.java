/*
 * Shows the user's own QR code with their avatar, and can switch to a camera view that scans other
 * codes. The code encodes URL with the saved user id, and it is drawn once in onCreate. switchUI
 * sets scanType and swaps which views are visible. onQRCodeRead accepts decoded text only while
 * scanType is 1 and the scanning flag is clear. jumpToUserInfoPage then opens a profile for this
 * app's share links, opens a web view for other http(s) links, and otherwise rearms the flag. The
 * camera preview starts in setListener and stops in onPause, and the QR bitmap is recycled in
 * onDestroy.
 */
package com.selvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.R;
import com.selvidor.TheLConstants;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.QRUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.Utils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public class QRActivity extends BaseActivity implements View.OnClickListener, QRCodeReaderView.OnQRCodeReadListener {

    private ImageView img_switch_scan;
    private LinearLayout lin_avatar;
    private ImageView img_qr;
    private TextView txt_tip;
    private ImageView img_avatar;
    private SimpleDraweeView img_switch_avatar;
    private Bitmap bitmapQr;
    /**
     * jumpToUserInfoPage checks scanned links against this same host and path. Both must change
     * together, or scanned share links will no longer open profiles.
     */
    public static final String URL = "http://app.example/mobile/share/user.html";
    private QRCodeReaderView qrCodeReaderView;
    /**
     * True from an accepted read until onResume or a read that leads nowhere. It keeps one decode
     * from opening several screens.
     */
    private boolean scanning = false;
    private String event_id_qr_scan_count = "qr_scan_count";
    private int scanType = 0;//0:二维码界面，1：扫描界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // processBusiness is empty. setListener needs qrCodeReaderView to be found already,
        // because it registers the listener and starts the preview.
        processBusiness();
        setListener();

        // The code encodes URL?userId=<saved id> in a 290 dp square, converted to pixels. If no id
        // is saved, the userId is empty, and a scan of that code falls through to the web view
        // branch.
        bitmapQr = QRUtils.createQRImage(URL + "?userId=" + ShareFileUtils.getString("id", ""), Utils.dip2px(this, 290), Utils.dip2px(this, 290));
        img_qr.setImageBitmap(bitmapQr);
        img_avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(ShareFileUtils.getString("avatar", ""), TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        img_switch_avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(ShareFileUtils.getString("avatar", ""), TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rearms scanning when the user comes back, for example from a web view opened by an
        // earlier scan.
        scanning = false;
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the camera preview when the screen leaves. Exceptions are swallowed so the
        // analytics calls below still run.
        try {
            qrCodeReaderView.getCameraManager().stopPreview();
        } catch (Exception e) {
        }
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recycled check keeps the bitmap from being recycled twice.
        if (bitmapQr != null && !bitmapQr.isRecycled())
            bitmapQr.recycle();
    }

    @Override
    protected void processBusiness() {

    }

    @Override
    protected void setListener() {
        findViewById(R.id.lin_back).setOnClickListener(this);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        // Failures to start the camera are swallowed, so the screen still opens and shows the
        // user's own code.
        try {
            qrCodeReaderView.getCameraManager().startPreview();
        } catch (Exception e) {
        }
        img_switch_scan.setOnClickListener(this);
        img_switch_avatar.setOnClickListener(this);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.qr_activity);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.txt_title)).setText(this.getString(R.string.qr_activity_title));
        lin_avatar = (LinearLayout) findViewById(R.id.lin_avatar);
        img_qr = (ImageView) findViewById(R.id.img_qr);
        img_avatar = (ImageView) findViewById(R.id.img_avatar);
        img_switch_scan = (ImageView) findViewById(R.id.img_switch_scan);
        txt_tip = (TextView) findViewById(R.id.txt_tip);
        img_switch_avatar = (SimpleDraweeView) findViewById(R.id.img_switch_avatar);
        qrCodeReaderView = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        onRequestFinished();
    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Passes a 2000 ms window to ViewUtils.preventViewMultipleClick for the back button and
        // both switch buttons.
        ViewUtils.preventViewMultipleClick(v, 2000);
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.img_switch_scan:
                switchUI(1);
                break;
            case R.id.img_switch_avatar:
                switchUI(0);
                break;
        }
    }

    private void switchUI(int type) {
        // scanType is set before the camera check. The views change only when the check passes.
        scanType = type;

        if (scanType == 0) {
            qrCodeReaderView.setVisibility(View.GONE);
            img_qr.setVisibility(View.VISIBLE);
            lin_avatar.setVisibility(View.VISIBLE);
            img_switch_avatar.setVisibility(View.GONE);
            img_switch_scan.setVisibility(View.VISIBLE);
            txt_tip.setText(this.getString(R.string.qr_activity_tip_scan));
        } else {
            if (DeviceUtils.isCameraEnabled(this)) {
                qrCodeReaderView.setVisibility(View.VISIBLE);
                // INVISIBLE, not GONE, keeps the space of the code and avatar in the layout while
                // the camera view is shown.
                img_qr.setVisibility(View.INVISIBLE);
                lin_avatar.setVisibility(View.INVISIBLE);
                img_switch_avatar.setVisibility(View.VISIBLE);
                img_switch_scan.setVisibility(View.GONE);
                txt_tip.setText(this.getString(R.string.qr_activity_tip_show));
            } else {
                // Without camera access, the views stay as they are and only a toast is shown.
                DialogUtil.showToastShort(this, this.getString(R.string.info_enable_camera));
            }
        }
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);
        onRequestFinished();
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
        onRequestFinished();
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        onRequestFinished();
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        onRequestFinished();
    }

    private void onRequestFinished() {
        DialogUtil.closeLoading();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // Reads are taken one at a time. Another read is handled only after the flag is cleared.
        if (scanning == false) {
            // Reads that arrive while the own-code view is shown are dropped without setting the
            // flag.
            if (scanType == 1) {//扫描界面
                scanning = true;
                jumpToUserInfoPage(text);
            }
        }
    }

    @Override
    public void cameraNotFound() {

    }

    @Override
    public void QRCodeNotFoundOnCamImage() {

    }

    private void jumpToUserInfoPage(String text) {
        // The flag stays set once a screen is opened and is cleared in onResume. A later read is
        // accepted again when this text leads nowhere.
        if (!TextUtils.isEmpty(text)) {
            Uri uri = Uri.parse(text);

            if ("app.example".equals(uri.getHost()) && "/mobile/share/user.html".equals(uri.getPath())) {
                String userId = uri.getQueryParameter("userId");
                if (!TextUtils.isEmpty(userId)) {
                    // The scan-count event is logged only for profile jumps, not for web links.
                    MobclickAgent.onEvent(this, event_id_qr_scan_count);
                    Intent intent = new Intent();
                    intent.putExtra("userId", userId);
                    intent.setClass(this, UserInfoActivity.class);
                    this.startActivity(intent);
                    this.finish();
                    return;
                }
            }
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", text);
                this.startActivity(intent);
                return;
            }
        }
        scanning = false;
    }
}
