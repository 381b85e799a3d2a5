/*
 * Provides video and recording helpers. loadVideo points a TextureVideoView at a cached file under
 * the video root, named by the MD5 of the URL; if that file is absent, it uses the URL that the
 * app's HttpProxyCacheServer gives, so the video streams while it caches. deleteVideoCache removes
 * the same file. willAutoPlayVideo maps the network type to a stored preference. saveVideoReport
 * stores viewing records in the logged-in user's local database, and submitVideoReport uploads
 * them and clears them on success. Two camera helpers pick a front-camera preview size and a
 * bitrate.
 */
package com.selvidor.util;

import android.hardware.Camera;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.ProxyCacheUtils;
import com.sprylab.android.widget.TextureVideoView;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.VideoReportBean;
import com.selvidor.db.MomentsDataBaseAdapter;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.net.UIDataListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoUtils {

    private static final String TAG = VideoUtils.class.getName();

    /**
     * 加载视频，优先使用本地缓存
     */
    public static void loadVideo(TextureVideoView videoView, String videoUrl) {

        if (videoView == null || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        try {
            // The cache key is the root path plus the MD5 of the URL, the same key
            // deleteVideoCache builds, so the two must stay in step. Any exception is printed and
            // swallowed, and the view keeps its old source.
            File videoCache = new File(TheLConstants.F_VIDEO_ROOTPATH + ProxyCacheUtils.computeMD5(videoUrl));
            if (videoCache != null && videoCache.exists()) {
                videoView.setVideoPath(videoCache.getAbsolutePath());
            } else {
                HttpProxyCacheServer proxy = TheLApp.getProxy();
                String proxyUrl = proxy.getProxyUrl(videoUrl);
                videoView.setVideoPath(proxyUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 删除指定url的视频缓存
     */
    public static void deleteVideoCache(String videoUrl) {
        try {
            File videoCache = new File(TheLConstants.F_VIDEO_ROOTPATH + ProxyCacheUtils.computeMD5(videoUrl));
            if (videoCache != null && videoCache.exists()) {
                videoCache.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 以当前的网络状态是否适合自动播放视频
     */
    public static boolean willAutoPlayVideo() {
        boolean auto_play = false;

        int networkStatus = PhoneUtils.getNetWorkType();
        // Type 0 reads the wifi preference, which defaults to true. Types 3, 4 and 100 read the
        // mobile preference, which defaults to false. Any other type returns false.
        switch (networkStatus) {
            case 0:
                auto_play = ShareFileUtils.getBoolean("auto_play_wifi", true);
                break;
            case 3:
            case 4:
            case 100:
                auto_play = ShareFileUtils.getBoolean("auto_play_mobile", false);
                break;
            default:
                break;
        }
        return auto_play;
    }

    public static void saveVideoReport(String momentsId, int duration, int isFullScreen){
        String loginUserId = ShareFileUtils.getString("id", "");
        // With no stored login id nothing is saved.
        if (!TextUtils.isEmpty(loginUserId)) {
            // 保存观看视频的情况
            VideoReportBean videoReportBean = new VideoReportBean();
            // The stored id must be numeric, or parseInt throws out of this method.
            videoReportBean.userId = Integer.parseInt(loginUserId);
            videoReportBean.momentId = momentsId;
            videoReportBean.playTime = System.currentTimeMillis();
            // The duration is taken as milliseconds and truncated to whole seconds, so 2999
            // becomes 2.
            videoReportBean.playSeconds = duration / 1000;
            videoReportBean.showFull = isFullScreen;
            MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), loginUserId).saveVideoReport(videoReportBean);
        }
    }

    public static void submitVideoReport(){
        String loginUserId = ShareFileUtils.getString("id", "");
        // The user's pending reports come back as one JSON string; an empty result means there is
        // nothing to send.
        String reportJson = MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), loginUserId).getVideoReport();
        if (!TextUtils.isEmpty(reportJson)) {
            new RequestBussiness().submitVideoReport(reportJson, new DefaultNetworkHelper(new UIDataListener() {
                @Override
                public void onDataChanged(RequestCoreBean rcb) {
                    // Records are cleared only when responseValue is 1 and a data object is
                    // present; on an error they stay for the next submit. The user id is read
                    // again when the response arrives.
                    if (1 == rcb.responseValue && rcb.responseDataObj != null) {
                        // 上传视频上报信息成功，同时需要把本地数据库中的数据清除
                        MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).clearVideoReport();
                    }
                }

                @Override
                public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
                }
            }));
        }
    }

    /**
     * Opens the front camera and keeps the preview sizes whose pixel count lies between 172800 and
     * 409920. It sorts them by how close height/width is to the requested ratio and returns the
     * closest, or null if none fit or opening fails. For example, with height 480 and width 640
     * the ratio is 0.75, so a 640x480 size sorts before 854x480, whose ratio is about 0.56.
     */
    public static android.hardware.Camera.Size findBestPreviewSizeValue(int height, int width) {
        android.hardware.Camera.Size bestSize = null;
        Camera camera = null;
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            android.hardware.Camera.Parameters parameters = camera.getParameters();
            List<android.hardware.Camera.Size> list = parameters.getSupportedPreviewSizes();

            List<android.hardware.Camera.Size> filtSizes = new ArrayList<android.hardware.Camera.Size>();

            // 期望的比例
            final float ratio = (float) height / width;

            // 最小像素 480*360
            final int minPiexl = 480 * 360;
            // 最大像素 854*480
            final int maxPiexl = 854 * 480;

            // 筛选支持的大小
            int piexl = 0;
            for (android.hardware.Camera.Size size : list) {
                piexl = size.height * size.width;
                if (piexl >= minPiexl && piexl <= maxPiexl) {
                    filtSizes.add(size);
                }
            }
            // 按与期望比例的接近程度排序
            Collections.sort(filtSizes, new Comparator<android.hardware.Camera.Size>() {
                @Override
                public int compare(android.hardware.Camera.Size lhs, android.hardware.Camera.Size rhs) {
                    float ratioL = (float) lhs.height / lhs.width;
                    float ratioR = (float) rhs.height / rhs.width;

                    if (Math.abs(ratioR - ratio) < Math.abs(ratioL - ratio)) {
                        return 1;
                    } else if (Math.abs(ratioR - ratio) > Math.abs(ratioL - ratio)) {
                        return -1;
                    }
                    return 0;
                }
            });

            // The camera is released before the result is used; the catch block releases it on the
            // failure path.
            camera.release();
            if (filtSizes.size() > 0) {
                bestSize = filtSizes.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
            }
        }
        return bestSize;
    }


    /**
     * 根据不同的分辨率，计算合适的码率
     */
    public static int calBestBitrate(int height, int width) {

        // Picks the standard pixel count nearest the target, starting from 480*360. For 720x480
        // the target is 345600; 640*480 is 38400 away, nearer than 854*480 at 64320, so the method
        // returns 540000. Because the comparison is strict, an exact tie keeps the earlier pick,
        // and that depends on HashMap iteration order.
        int targetVideoPixl = height * width;
        // 标准分辨率对应的码率
        Map<Integer, Integer> videoMinBitrate = new HashMap<Integer, Integer>();
        videoMinBitrate.put(480 * 360, 360 * 1000);
        videoMinBitrate.put(640 * 360, 440 * 1000);
        videoMinBitrate.put(640 * 480, 540 * 1000);
        videoMinBitrate.put(854 * 480, 720 * 1000);
        // 为目标像素设置一个默认值
        int calMinPixel = 480 * 360;
        // 计算目标分辨率和现有标准分辨率最接近的那个作为标准
        for (Integer standardPixel : videoMinBitrate.keySet()) {
            int diffXL = targetVideoPixl - standardPixel;
            int diffXY = targetVideoPixl - calMinPixel;
            if (Math.abs(diffXL) < Math.abs(diffXY)) {
                calMinPixel = standardPixel;
            }
        }
        // The lookup always finds a value, because calMinPixel is either the default key or a key
        // taken from the map.
        return (int) videoMinBitrate.get(calMinPixel);

    }


}
