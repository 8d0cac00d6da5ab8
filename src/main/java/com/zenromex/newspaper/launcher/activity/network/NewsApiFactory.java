/*
 * Creates one Retrofit client per base URL. The base URL must end with a slash, because
 * FeedService's relative path feed is resolved against it: base /a/ gives /a/feed.
 */
package com.zenromex.newspaper.launcher.activity.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Builds the Retrofit client of one news site. Responses are read as RSS XML, and callbacks run on
 * the main thread, because they update views.
 */
public class NewsApiFactory {

    public static Retrofit createRetrofit(String baseUrl) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
