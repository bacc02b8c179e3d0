/*
 * Builds the app's shared state when the process starts. A Retrofit client is created first, and
 * its ApiBus implementation and an AppExtImpl are handed to a new AppModel stored in
 * AppModel.singleton. The same AppExtImpl is then given to the push extension, the default font is
 * configured, and the temporary settings are reset. AppExtImpl is the route the shared modules use
 * to call back, either to send the user to the login screen or to ask AppModel to refresh the
 * message list.
 */
package com.xw.changba.bus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.xw.changba.bus.api.ApiBus;
import com.xw.changba.bus.prefs.TempSet;
import com.xw.changba.bus.ui.misc.LoginActivity;
import com.xw.ext.push.alicloud.AliCloudPushExt;
import com.xw.vehicle.mgr.common.AppExt;
import com.xw.vehicle.mgr.common.api.ApiRequestInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AppMain extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Retrofit retrofit = initRetrofit();
        AppExt appExt = new AppExtImpl();
        // AppModel is assigned before the push extension is set up, so a callback into
        // AppExtImpl.notifyMessageListUpdate finds AppModel.model() populated.
        AppModel.singleton = new AppModel(this, retrofit.create(ApiBus.class), appExt);

        AliCloudPushExt.initialize(this, appExt);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
            .setDefaultFontPath("fonts/fztlxh.TTF")
            .setFontAttrId(R.attr.fontPath)
            .build()
        );

        // reset is public, so TempSet can be cleared again later; here it runs once per process
        // start.
        reset();
    }

    public void reset() {
        TempSet.getInstance(this).reset();
    }

    private Retrofit initRetrofit() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(ApiRequestInterceptor.getInstance());

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Level NONE keeps the interceptor in the chain but makes it log nothing; raising the
        // level turns on request logging without other changes.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        builder.addInterceptor(interceptor);
        // Only the connect timeout is set, so read and write timeouts keep OkHttp's defaults.
        builder.connectTimeout(10L, TimeUnit.SECONDS);

        return new Retrofit.Builder()
                .baseUrl(System.getProperty("bus.api.prefix", BuildConfig.BASE_URL_PREFIX) + "ia.bus.api/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(builder.build())
                .build();
    }

    /**
     * An inner class, so it can start activities through the enclosing application context.
     */
    private class AppExtImpl implements AppExt {

        @Override
        public void toLoginActivity(Activity currActivity) {
            Intent intent = new Intent(currActivity, LoginActivity.class);
            // NEW_TASK is required when starting an activity from the application context rather
            // than from an activity. CLEAR_TASK then drops every existing activity in the task, so
            // back cannot return to the screens behind the login.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AppMain.this.startActivity(intent);
        }

        @Override
        public void notifyMessageListUpdate() {
            AppModel.model().notifyMessageListUpdate();
        }
    }
}
