/*
 * Sets up process-wide services when the app starts: the statistics library, CacheManager, the
 * Fresco image pipeline with downsampling, LoginManager and the push client. onCreate also stores
 * the instance in a static field that getInstance returns. A login callback object is built in the
 * constructor and keeps a reference back to this application.
 */
package com.duowan.dwdp;

import android.app.Application;

import com.duowan.dwdp.update.CacheManager;
import com.duowan.login.LoginManager;
import com.duowan.login.api.LoginApi;
import com.duowan.login.api.LoginCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.yy.hdpush.api.PushClient;

public class MyApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null if called before the application has been
     * created.
     */
    static MyApplication instance;
    public static String appTag = "YOUR_APP_ID";
    private LoginApi loginListener;

    public MyApplication() {
        loginListener = new AppLoginCallback(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    final void onLoginResult(String account, long uid, String token, String cookie, String message, LoginCallback callback) {
    }

    final void onLoginFailure(String account, String password, int code, long uid, String token, String cookie, String message, LoginCallback callback) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        com.yy.hiidostatis.a.a_2.a().a(this, null, null);
        CacheManager.init(this);
        // Fresco must be initialized before any SimpleDraweeView in the app loads an image.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true).build());
        LoginManager.init(this.instance, null);
        PushClient.getInstance().init(this, "YOUR_PUSH_APP_ID", "test", "1.0.0");
    }
}
