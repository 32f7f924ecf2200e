/*
 * Lazily creates a single Retrofit client, pointed at AppConstant.BASE_URL with Gson turning
 * response bodies into model objects, and keeps it in a static field so each later getRetrofit
 * call in the process returns that same instance.
 */
package com.landerio.luckydraw;

import android.os.Handler;
import android.os.Looper;

import com.landerio.luckydraw.helper.AppConstant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApplication extends CustomApplication {

    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConstant.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // responses touch views, so their callbacks run on the main thread
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
