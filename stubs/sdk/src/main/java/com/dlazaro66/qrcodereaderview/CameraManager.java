// Stand-in for QRCodeReaderView: the camera's preview; there is no camera here to start or stop.
package com.dlazaro66.qrcodereaderview;

public class CameraManager {

    public void startPreview() {
    }

    public void stopPreview() {
    }
}
