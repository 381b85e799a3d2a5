package com.selvidor;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.qiniu.android.collect.Config;
import com.selvidor.util.UEHandler;

/**
 * 应用程序入口
 */
public class TheLApp extends Application {

    private static Context context;

    private static HttpProxyCacheServer proxy;

    /**
     * The push client id, sent with the basic info request once the push service has given one.
     */
    public static String getuiId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AppInit.displayMetrics = getResources().getDisplayMetrics();
        Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
        // Images are kept in Java memory and decoded without Fresco's native libraries
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true).build(), null, false);
        // Qiniu's upload statistics would go to its own log host
        Config.isRecord = false;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The video cache proxy; its files lie in TheLConstants.F_VIDEO_ROOTPATH.
     */
    public static HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context);
        }
        return proxy;
    }
}
