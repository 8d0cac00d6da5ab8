/*
 * Hosts a three-page swipe screen of news: a feed merged from several sites, and two grids of
 * publication links. Both grids are driven by a config that comes from Firebase Remote Config or
 * from a bundled JSON resource. At creation the activity builds the config keys, registers
 * defaults and starts a fetch. It then parses the link config into a static field that the nested
 * fragments read when they build their views, so that field must be set before the pager is
 * attached. It also picks one of two banner ad setups from a remote flag, schedules a repeating
 * daily alarm, and restores the page the user last left on a confirmed back press. The feed page
 * fetches each source over Retrofit, pulls image links out of item HTML with Jsoup, and keeps one
 * shared list sorted newest first.
 */
package com.zenromex.newspaper.launcher.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zenromex.newspaper.App;
import com.zenromex.newspaper.AppUtils;
import com.zenromex.newspaper.PrivacyPolicy;
import com.zenromex.newspaper.launcher.activity.network.FeedService;
import com.zenromex.newspaper.launcher.activity.network.NewsApiFactory;
import com.zenromex.newspaper.launcher.model.Channel;
import com.zenromex.newspaper.launcher.model.Feed;
import com.zenromex.newspaper.launcher.model.Item;
import com.zenromex.newspaper.launcher.model.config.AppConfig;
import com.zenromex.newspaper.odia.R;
import com.zenromex.newspaper.adapter.FeedAdapter;
import com.zenromex.newspaper.adapter.SiteAdapter;
import com.zenromex.newspaper.publications.NewsPubListOne;
import com.zenromex.newspaper.publications.NewsPubListTwo;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MainActivity extends AppCompatActivity {

	// The ViewPager is used to display different sections of the screen in swipe views.
	private ViewPager mViewPager;

	private SectionsPagerAdapter mSectionsPagerAdapter;
	private FirebaseRemoteConfig mFirebaseRemoteConfig;
	/**
	 * Shared by all instances and read by the static fragment classes, so it holds whichever
	 * config the most recent onCreate parsed.
	 */
	private static AppConfig appConfig;
	/**
	 * Key names are filled in by initRemoteConfig and stay null until it runs.
	 */
	private String RELEASE_PREFIX;
	private static String WHATS_NEW_KEY;
	private static String FULL_UI_KEY;
	private static String NOTIFICATION_TIME_KEY;
	private static String URLS_KEY;
	private static String ADAPTIVE_BANNER_KEY;
	/**
	 * Public, unlike the other keys; its default value is 120000 ms, that is 2 * 60 * 1000.
	 */
	public static String INTERSTITIAL_AD_FREQUENCY_KEY;
	
	private void showUpdateDialog() {
		// Once App.updateDialogShown is set, later calls do nothing. With only the default "1" for
		// the release key, 1.0 is not above 35.0, so the dialog appears only when a fetched value
		// exceeds 35.0. isFinishing guards this call, because it runs from an asynchronous fetch
		// callback after the activity may be closing.
		if(mFirebaseRemoteConfig.getDouble(RELEASE_PREFIX) > 35.0 && !isFinishing() && !App.updateDialogShown) {
			String changelog = mFirebaseRemoteConfig.getString(WHATS_NEW_KEY);
			String message = getResources().getString(R.string.update_message) + "\n\n" + changelog;
			final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle(R.string.update_title);
			builder.setMessage(message);
			builder.setPositiveButton(getResources().getString(R.string.update_button_text), (dialog, which) -> {
				AppUtils.rateApp(MainActivity.this);
				dialog.dismiss();
			});
			builder.setNegativeButton(getResources().getString(R.string.update_deny_button_text), (dialog, which) -> dialog.dismiss());
			final AlertDialog dialog = builder.create();
			dialog.show();
			App.updateDialogShown = true;
		}
	}
	
	
	private void scheduleDailyNotification() {
		Calendar calendar = Calendar.getInstance();
		// getLong parses the remote or default string. With the default "9" and minute 2, the
		// target is 09:02:00 today.
		final int scheduledHour = (int) mFirebaseRemoteConfig.getLong(NOTIFICATION_TIME_KEY); // defaults to 9
		final int scheduledMinute = 2;
		calendar.set(Calendar.HOUR_OF_DAY, scheduledHour);
		calendar.set(Calendar.MINUTE, scheduledMinute);
		calendar.set(Calendar.SECOND, 0);
		long startTime = calendar.getTimeInMillis();
		
		long oneDayInterval = AlarmManager.INTERVAL_DAY;
		// If that time has already passed, for example at 10:00, the first trigger moves to 09:02
		// tomorrow and then repeats daily.
		if(System.currentTimeMillis() > startTime) {
			startTime += oneDayInterval;
		}
		
		final Intent alarmIntent = new Intent(getApplicationContext(), Receiver.class);
		// The fixed request code 100 with FLAG_UPDATE_CURRENT yields the same PendingIntent each
		// time, so every onCreate replaces the existing repeating alarm instead of adding another.
		PendingIntent alarmPending = PendingIntent.getBroadcast(getApplicationContext(), 100, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Objects.requireNonNull(alarmManager).setRepeating(AlarmManager.RTC_WAKEUP, startTime, oneDayInterval, alarmPending);
	}
	
	
	private void initRemoteConfig() {
		// Every key shares this prefix, so the URL key reads odia_release_urls.
		RELEASE_PREFIX = "odia_release";
		NOTIFICATION_TIME_KEY = RELEASE_PREFIX + "_notificationTime";
		URLS_KEY = RELEASE_PREFIX + "_urls";
		WHATS_NEW_KEY = RELEASE_PREFIX + "_whatsNew";
		FULL_UI_KEY = RELEASE_PREFIX + "_fullUI";
		INTERSTITIAL_AD_FREQUENCY_KEY = RELEASE_PREFIX + "_interstitialAdFrequency";
		ADAPTIVE_BANNER_KEY = RELEASE_PREFIX + "_isAdaptiveBannerEnabled";
		
		mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		
		final FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
		// Fetched values are reused for an hour (3600 s) before fetchAndActivate asks the server
		// again.
		configSettings.setMinimumFetchIntervalInSeconds(3600L);
		final FirebaseRemoteConfigSettings settings = configSettings.build();
		
		mFirebaseRemoteConfig.setConfigSettingsAsync(settings);
		
		Map<String, Object> remoteConfigDefaults = new HashMap<>();
		// Defaults apply only to keys with no activated remote value. The URL default is the
		// bundled JSON text, so both sources have the same shape.
		remoteConfigDefaults.put(RELEASE_PREFIX, "1");
		remoteConfigDefaults.put(NOTIFICATION_TIME_KEY, "9");
		remoteConfigDefaults.put(URLS_KEY, readDefaultConfigJson());
		remoteConfigDefaults.put(WHATS_NEW_KEY, "");
		remoteConfigDefaults.put(FULL_UI_KEY, false);
		remoteConfigDefaults.put(INTERSTITIAL_AD_FREQUENCY_KEY, 2 * 60 * 1000);
		remoteConfigDefaults.put(ADAPTIVE_BANNER_KEY, false);
		
		mFirebaseRemoteConfig.setDefaultsAsync(remoteConfigDefaults);
		
		final OnCompleteListener<Boolean> onCompleteListener = new OnCompleteListener<Boolean>() {
			@Override
			public void onComplete(Task<Boolean> task) {
				showUpdateDialog();
			}
		};
		// The listener runs on success or failure alike, so the update check always follows a
		// fetch attempt and uses whatever values are active by then.
		mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(onCompleteListener);
	}
	
	private String readDefaultConfigJson() {
		// Copies the raw resource into memory one byte at a time. On an IOException the bytes read
		// so far are returned, and toString decodes them with the platform default charset.
		final InputStream inputStream = this.getResources().openRawResource(R.raw.default_config);
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int i;
		try {
			i = inputStream.read();
			while(i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			byteArrayOutputStream.close();
			inputStream.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return byteArrayOutputStream.toString();
	}
	
	/**
	 * Parses the same raw resource directly with Gson; onCreate uses this when the remote URL
	 * string is empty.
	 */
	private AppConfig loadDefaultConfig() {
		Gson gson = new Gson();
		final JsonReader jsonReader = new JsonReader(new InputStreamReader(getResources().openRawResource(R.raw.default_config)));
		final AppConfig appConfig = gson.fromJson(jsonReader, AppConfig.class);
		try {
			jsonReader.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return appConfig;
	}
	
	/**
	 * Set by the first back press and cleared by a delayed runnable two seconds later; a second
	 * press inside that window exits.
	 */
	private boolean backPressedOnce = false;
	
	@Override
	public void onBackPressed() {
		if(backPressedOnce) {
			// Saves the current page index so that the next onCreate reopens that tab through
			// AppUtils.getExitPref.
			AppUtils.saveExitPref(this, mViewPager.getCurrentItem());
			super.onBackPressed();
			return;
		}
		
		this.backPressedOnce = true;
		Toast.makeText(this, "back again to exit", Toast.LENGTH_SHORT).show();
		
		// Handler() binds to the current thread's looper, here the main thread, so the reset runs
		// on the UI thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				backPressedOnce = false;
			}
		}, 2000);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		final Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setTitle("");
		
		// Must run first, because it assigns the key strings and the config instance that every
		// later line here reads.
		initRemoteConfig();
		// This does not wait for the fetch started above, so it returns the previously activated
		// value or the default. An empty string falls back to parsing the resource directly.
		final String urls = mFirebaseRemoteConfig.getString(URLS_KEY);
		if(TextUtils.isEmpty(urls)) {
			appConfig = loadDefaultConfig();
		} else {
			Gson gson = new Gson();
			appConfig = gson.fromJson(urls, AppConfig.class);
		}
		
		// With the remote adaptive flag on, a new AdView is built and placed in the container by
		// AppUtils.setupAds; otherwise the layout's own AdView is loaded.
		if(mFirebaseRemoteConfig.getBoolean(ADAPTIVE_BANNER_KEY)) {
			final AdView adView = new AdView(this);
			final FrameLayout adViewContainer = findViewById(R.id.ad_view_container);
			AppUtils.setupAds(this, adViewContainer, adView);
		} else {
			final AdView adView = findViewById(R.id.adView);
			AppUtils.loadTemplateAd(adView);
		}
		AppUtils.createNotificationChannel(this);
		
		// Create the adapter that will return a fragment for each of the three
		// primary sections of the activity.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		
		// Set up the ViewPager with the sections adapter.
		mViewPager = findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// A limit of 2 keeps both neighbours of any page alive. With three pages, all views stay
		// alive, so swiping does not rerun the feed's onCreateView and its requests.
		mViewPager.setOffscreenPageLimit(2);
		
		TabLayout tabLayout = findViewById(R.id.tabs);
		
		// These two listeners keep the tab strip and the pager in step in both directions.
		mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
		// Restores the page saved on the last confirmed back press.
		mViewPager.setCurrentItem(AppUtils.getExitPref(this));
		scheduleDailyNotification();
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the rate item returns true directly. Share, privacy policy and feedback act and
		// then still fall through to the superclass call.
		if(id == R.id.rate) {
			AppUtils.showHeartPopup(this);
			return true;
		} else if(id == R.id.share) {
			AppUtils.shareApp(this);
		} else if(id == R.id.privacy_policy) {
			startActivity(new Intent(this, PrivacyPolicy.class));
		} else if(id == R.id.feedback) {
			AppUtils.sendFeedback(this);
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Shows the e-paper sites in a grid.
	 */
	public static class EPaperFragment extends Fragment {
		private RecyclerView recyclerView;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
					  Bundle savedInstanceState) {
			final View rootView = inflater.inflate(R.layout.content_e_paper, container, false);
			final Context context = rootView.getContext();
			recyclerView = rootView.findViewById(R.id.recycler_view);
			GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
			recyclerView.setLayoutManager(layoutManager);
			NewsPubListOne.getPublications();
			// Reads the static config, so this page depends on MainActivity.onCreate having parsed
			// it first.
			final SiteAdapter siteAdapter = new SiteAdapter(appConfig.getEpaper(), "EPaper", true);
			recyclerView.setAdapter(siteAdapter);
			return rootView;
		}
	}
	
	/**
	 * Uses the same two-column grid as the e-paper page, but lists the config's web entries and
	 * passes false as the last adapter argument.
	 */
	public static class WebFragment extends Fragment {
		private RecyclerView recyclerView;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
					  Bundle savedInstanceState) {
			final View rootView = inflater.inflate(R.layout.content_e_paper, container, false);
			final Context context = rootView.getContext();
			recyclerView = rootView.findViewById(R.id.recycler_view);
			GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
			recyclerView.setLayoutManager(layoutManager);
			NewsPubListTwo.getPublications();
			final SiteAdapter siteAdapter = new SiteAdapter(appConfig.getWeb(), "Web", false);
			recyclerView.setAdapter(siteAdapter);
			return rootView;
		}
	}
	
	/**
	 * Shows one merged news list fed by several sources. Each source's response is appended to the
	 * shared list, which is then re-sorted and redrawn, so the list fills in as responses arrive
	 * in any order.
	 */
	public static class FeedFragment extends Fragment {
		private RecyclerView recyclerView;
		/**
		 * Handed to FeedAdapter, which is notified after every change to this list.
		 */
		private ArrayList<Item> items = new ArrayList<>();
		private FeedAdapter feedAdapter;
		private Context context;
		private SwipeRefreshLayout swipeRefresh;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View rootView = inflater.inflate(R.layout.content_feed, container, false);
			context = rootView.getContext();
			swipeRefresh = rootView.findViewById(R.id.feed_refresh);
			recyclerView = rootView.findViewById(R.id.recycler_view_feed);
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			recyclerView.setLayoutManager(layoutManager);
			
			feedAdapter = new FeedAdapter(getActivity(), items);
			recyclerView.setAdapter(feedAdapter);
			// Each entry is a base URL given to NewsApiFactory; the request itself comes from
			// FeedService.getFeed.
			final List<String> RSS_LINKS =
					new ArrayList<>();
			RSS_LINKS.add("https://sambad.in/");
			RSS_LINKS.add("https://www.samajalive.in/");
			RSS_LINKS.add("https://kanaknews.com/");
			
			// The spinner starts before the calls. The first callback to complete turns it off,
			// even while other sources are still loading.
			swipeRefresh.setRefreshing(true);
			
			for(final String link : RSS_LINKS) {
				loadFeed(link);
			}
			
			swipeRefresh.setOnRefreshListener(() -> {
				// Clearing first stops a refresh from appending a second copy of every item.
				items.clear();
				feedAdapter.notifyDataSetChanged();
				for(final String link : RSS_LINKS) {
					loadFeed(link);
				}
			});
			
			return rootView;
		}
		
		/**
		 * Starts one asynchronous request for the given base URL. Its callbacks update the shared
		 * list and the spinner.
		 */
		public void loadFeed(final String baseUrl) {
			
			final Retrofit retrofit = NewsApiFactory.createRetrofit(baseUrl);
			final FeedService feedService = retrofit.create(FeedService.class);
			final Call<Feed> feedCall = feedService.getFeed();
			feedCall.enqueue(new Callback<Feed>() {
				@Override
				public void onFailure(Call<Feed> call, Throwable t) {
					if(swipeRefresh.isRefreshing()) {
						swipeRefresh.setRefreshing(false);
					}
					// The toast appears only if no source has delivered items yet, so one failing
					// source among working ones stays silent.
					if(items.size() == 0) {
						Toast.makeText(context, "Please try later...", Toast.LENGTH_SHORT).show();
					}
					call.cancel();
				}
				
				@Override
				public void onResponse(Call<Feed> call, Response<Feed> response) {
					// An empty body (an error status) adds nothing for that source, but stops the
					// spinner like a failure.
					if(response.body() == null) {
						swipeRefresh.setRefreshing(false);
						return;
					}
					final Channel channel = response.body().getChannel();
					final List<Item> rssItemList = channel.getItem();
					
					// Items are merged only while the view built in onCreateView exists.
					if(recyclerView != null) {
						for(Item item : rssItemList) {
							// The channel title becomes each item's publisher, so merged items
							// keep their source.
							item.setPublisher(channel.getTitle());
							try {
								// ~= matches the src by a case-insensitive regex search, so any
								// src containing .png, .jpg, .jpeg or .gif matches.
								String imageSelector = "img[src~=(?i)\\.(png|jpe?g|gif)]";
								final Elements imageElements = Jsoup.parse(item.getEncoded()).select(imageSelector);
								// An item with no matching image throws here. The catch below
								// leaves it without image links and moves on to the next item.
								final Element firstImage = imageElements.get(0);
								
								final String link = firstImage.attr("src").trim();
								item.setImageLink(link);
								
								// pick the 300w candidate from srcset as the small image
								String imageLinkSmall = "";
								// Elements.attr returns the srcset of the first matched image that
								// has one, or an empty string.
								final String srcset = imageElements.attr("srcset");
								// Example: "a.jpg 150w, b.jpg 300w" splits into two candidates.
								// The second ends with 300w, which leaves " b.jpg ", trimmed below
								// to b.jpg.
								final String[] links = srcset.split(",");
								for(String candidate : links) {
									if(candidate.endsWith("300w")) {
										imageLinkSmall = candidate.replace("300w", "");
										break;
									}
								}
								item.setImageLinkSmall(imageLinkSmall.trim());
								
								// Without a 300w candidate, the small link falls back to the full
								// image link.
								if(TextUtils.isEmpty(item.getImageLinkSmall()))
									item.setImageLinkSmall(item.getImageLink());
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
						// All of this source's items are added, whether or not an image was found.
						items.addAll(rssItemList);
						
						// newest first
						Collections.sort(items, new Comparator<Item>() {
							@Override
							public int compare(Item o1, Item o2) {
								// Locale.ENGLISH lets day and month names in RFC 822-style dates
								// parse regardless of the device language.
								final SimpleDateFormat df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
								int f = 0;
								try {
									long d1 = df.parse(o1.getPubDate()).getTime();
									long d2 = df.parse(o2.getPubDate()).getTime();
									// The arguments are swapped so that later dates sort first. A
									// date that fails to parse leaves 0, so the pair counts as
									// equal.
									f = Long.compare(d2, d1);
								} catch(ParseException e) {
									e.printStackTrace();
								}
								return f;
							}
						});
						
						// Redraws the whole list, since the sort can move rows that were already
						// shown.
						feedAdapter.notifyDataSetChanged();
						if(swipeRefresh.isRefreshing()) {
							swipeRefresh.setRefreshing(false);
						}
						
					}
				}
			});
		}
	}
	
	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			// Maps position to page: 0 is the feed, 1 the e-paper grid, 2 the web grid.
			switch(position) {
				case 0:
					return new FeedFragment();
				case 1:
					return new EPaperFragment();
				case 2:
					return new WebFragment();
				default:
					return null;
			}
		}
		
		@Override
		public int getCount() {
			// Must match the cases in getItem. The pager asks only for positions 0 to 2, so the
			// null default is not reached.
			return 3;
		}
	}
}
