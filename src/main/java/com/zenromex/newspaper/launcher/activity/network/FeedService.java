/*
 * A single GET of the relative path feed, parsed into a Feed by the client's converter.
 */
package com.zenromex.newspaper.launcher.activity.network;

import com.zenromex.newspaper.launcher.model.Feed;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The WordPress RSS feed of a news site, at "feed" under the site's base URL.
 */
public interface FeedService {

    @GET("feed")
    Call<Feed> getFeed();
}
