// Stand-in for QRCodeReaderView: the camera is a device, so this view shows no preview and reads no code by itself.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class QRCodeReaderView extends SurfaceView {

    private final CameraManager cameraManager = new CameraManager();
    private OnQRCodeReadListener onQRCodeReadListener;

    public QRCodeReaderView(Context context) {
        super(context);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        onQRCodeReadListener = listener;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public interface OnQRCodeReadListener {

        void onQRCodeRead(String text, PointF[] points);

        void cameraNotFound();

        void QRCodeNotFoundOnCamImage();
    }
}
