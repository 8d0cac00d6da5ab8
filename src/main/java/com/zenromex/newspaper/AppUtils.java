/*
 * Static helpers that the activities and adapters call for app-wide tasks: text formatting,
 * resource lookup, permissions, notifications, sharing, downloads, store and feedback links,
 * preferences, network checks and banner ads. Each method works only on the arguments it is given
 * and on system services, so callers may use them in any order. The one exception is the two
 * preference groups: each getter reads the file and key written by its matching save method. The
 * ad helpers form a chain: setupAds prepares the container and calls loadBanner, which sizes the
 * AdView through getAdSize before loading.
 */
package com.zenromex.newspaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.zenromex.newspaper.launcher.activity.DetailActivity;
import com.zenromex.newspaper.launcher.activity.MainActivity;
import com.zenromex.newspaper.odia.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class AppUtils {

    /**
     * Upper-cases only the first character and keeps the rest as given, so "news" becomes "News";
     * an empty string returns "".
     */
    public static String capitalize(String s) {
        String retValue = "";

        if (!Objects.equals(s, "")) {
            retValue = (s.substring(0, 1).toUpperCase() + s.substring(1));
        }

        return retValue;
    }

    /**
     * Uses the NameNotFoundException thrown by getPackageInfo as the "not installed" signal. The
     * GET_ACTIVITIES flag only widens the returned info, which is discarded.
     */
    static public boolean isPackageInstalled(Context c, String targetPackage) {
        PackageManager pm = c.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Drawable names are matched after removing spaces and lower-casing, so "Daily Post" looks up
     * "dailypost". getIdentifier returns 0 when no drawable of that name exists.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name.replaceAll("[ ]", "").toLowerCase(), "drawable", context.getPackageName());
    }

    /**
     * Below API 23 the permission is granted at install, so true is returned. On newer versions a
     * missing grant starts an asynchronous request with request code 1 and returns false at once.
     * The user's answer arrives later in the activity's onRequestPermissionsResult, so the caller
     * has to retry from there.
     */
    static public boolean checkStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android is Marshmallow 6.0 or above
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            } else
                return true;
        } else
            return true;
    }

    /**
     * Posts a notification that opens MainActivity in a fresh task and closes itself when tapped.
     */
    static public void showNotification(Context context) {
        // Create an explicit intent for an Activity in your app
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with no extra flags, so repeated calls map to the same PendingIntent for
        // this intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Bitmap aLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        // The channel is registered first because on API 26+ a notification whose channel does not
        // exist is not shown.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, createNotificationChannel(context))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.channel_description))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                // Set the intent that will fire when the user taps the notification
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setLargeIcon(aLargeIcon)
                .setAutoCancel(true)
                .setColorized(true)
                .setColor(context.getResources().getColor(R.color.colorAccent));


        // The fixed id 123121 means each call replaces the previous notification instead of
        // stacking a new one.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // notificationId is a unique int for each notification that you must define
        notificationManager.notify(123121, mBuilder.build());
    }

    /**
     * Returns the channel id in every case, so the builder gets the same id on older versions,
     * where it is ignored.
     */
    static public String createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        String channelId = "Notification";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = Objects.requireNonNull(context.getSystemService(NotificationManager.class));
            notificationManager.createNotificationChannel(channel);
        }
        return channelId;
    }

    // sharing newspaper through whatsApp only

    static public void shareToWhatsApp(DetailActivity activity, String shareText, Uri uri) {
        // Sends an image stream plus caption, and setPackage limits the chooser to that single
        // package.
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        share.setType("image/*");
        share.setPackage("com.whatsapp");
        activity.startActivity(Intent.createChooser(share, activity.getResources().getString(R.string.share_news)));
    }

    /**
     * Tab position is kept under one key in its own private file; apply writes to disk
     * asynchronously.
     */
    static public void saveExitPref(Context context, int tabPosition) {
        SharedPreferences.Editor editor = context.getSharedPreferences("exitPref", Context.MODE_PRIVATE).edit();
        editor.putInt("exitPref", tabPosition);
        editor.apply();
    }

    /**
     * Returns 0 when nothing has been saved yet.
     */
    static public int getExitPref(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("exitPref", Context.MODE_PRIVATE);
        return prefs.getInt("exitPref", 0);
    }

    /**
     * Both sizes go in one edit, so a save always replaces title and detail together.
     */
    static public void saveTextSizePref(Context context, int textPrefTitle, int textPrefDetail) {
        SharedPreferences.Editor editor = context.getSharedPreferences("textSizePref", Context.MODE_PRIVATE).edit();
        editor.putInt("textSizePrefTitle", textPrefTitle);
        editor.putInt("textSizePrefDetail", textPrefDetail);
        editor.apply();
    }

    /**
     * Title size defaults to 23 until saveTextSizePref has run.
     */
    static public int getTextSizeTitle(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("textSizePref", Context.MODE_PRIVATE);
        return prefs.getInt("textSizePrefTitle", 23);
    }

    /**
     * Detail size defaults to 20 until saveTextSizePref has run.
     */
    static public int getTextSizeDetail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("textSizePref", Context.MODE_PRIVATE);
        return prefs.getInt("textSizePrefDetail", 20);
    }

    /**
     * Returns null when the ImageView does not hold a BitmapDrawable or when writing the file
     * fails.
     */
    static public Uri saveViewAsUri(Context context, ImageView image) {
        Uri bmpUri = null;
        if (image.getDrawable() instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // A same-sized copy is painted white first, so transparent pixels in the source come
            // out white in the shared PNG.
            Bitmap newb = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
            Canvas canvas = new Canvas(newb);
            canvas.drawColor(Color.WHITE); // set your background color
            canvas.drawBitmap(b, 0, 0, null);
            try {
                // A fixed file name in the app's external pictures folder, so each call overwrites
                // the previous shared image.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image.png");
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 90 has no effect on the output.
                newb.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                // wrap File object into a content provider
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    bmpUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
                } else {
                    bmpUri = Uri.fromFile(file);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmpUri;
    }

    // download newspaper

    static public void downloadFile(Context context, String downloadLink) {
        DownloadManager downloadManager;
        Uri uri;
        // The download is handed to the system DownloadManager, which runs and finishes it outside
        // this process.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        uri = Uri.parse(downloadLink);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // No destination is set, so the system default location is used. The notification stays
        // visible during the download and after it completes.
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        Objects.requireNonNull(downloadManager).enqueue(request);
        // The toast appears right after queuing; it does not report success or failure of the
        // download.
        Toast.makeText(context, "Downloading File", Toast.LENGTH_LONG).show();
    }

    // opens google play for newspaper app

    static public void openPlayStore(Context context) {
        Resources resources = context.getResources();
        // Builds the store URI from the app_market_prefix string followed by this app's own
        // package name.
        Uri uri = Uri.parse(resources.getString(R.string.app_market_prefix) + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(
                    context,
                    R.string.could_not_launch_market,
                    Toast.LENGTH_LONG).show();
        }
    }

    static public void showHeartPopup(final AppCompatActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent because AlertDialog supplies its own container once setView
        // is called.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alart_dialog_heart_popup, null);
        dialogView.findViewById(R.id.buttonGoPlayStore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click opens the store listing through openPlayStore, which shows a toast
                // itself if no app can handle it.
                openPlayStore(activity);
            }
        });

        builder.setView(dialogView);
        builder.create();
        builder.show();
    }

    // feedback

    static public void sendFeedback(Context context) {
        final Resources resources = context.getResources();
        // get app's name
        String appName = resources.getString(R.string.app_name);
        String appVersion = getAppVersion(context);
        // setup intent
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The subject carries the app name and version string, such as "Feedback: AppName v:1.2"
        // for version name 1.2.
        intent.setData(Uri.parse("mailto:" + resources.getString(R.string.contact_email) +
                "?subject=Feedback: " + appName + " v:" + appVersion));
        // if intent available send
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    static public void rateApp(Context context) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // Tries the store URI first and, if no activity handles it, opens the app_store_prefix URI
        // with the same package name.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(resources.getString(R.string.app_market_prefix) + packageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(resources.getString(R.string.app_store_prefix) + packageName)));
        }
    }

    static public void shareApp(Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        // The message is the app name, the download text and the store link, each separated by a
        // newline.
        String shareBody = context.getString(R.string.app_name) + "\n" + context.getString(R.string.news_app_download) + "\n";
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        String shareAppLink = resources.getString(R.string.app_store_prefix) + packageName;
        i.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        i.putExtra(Intent.EXTRA_TEXT, shareBody + shareAppLink);
        context.startActivity(Intent.createChooser(i, "Share via"));
    }

    static public void shareText(Context context, String text1) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text1);
        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Unlike shareToWhatsApp, this starts the activity directly with no chooser, using only the
     * package set on the intent.
     */
    static public void shareTextToWhatsApp(Context context, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.whatsapp");
        context.startActivity(sendIntent);
    }

    /**
     * Same payload as shareToWhatsApp, but any app that accepts images can appear in the chooser.
     */
    static public void shareImageWithText(Context context, String text, Uri path) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, path);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("image/*");
        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_news)));
    }

    // application state
    static public String getAppVersion(Context context) {
        // Returns "" if this app's own package info cannot be read.
        String appVersion = "";
        try {
            PackageInfo thisPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = thisPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    static public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Treats a missing ConnectivityManager or no active network as offline; otherwise the
        // active network must report connected.
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // ads

    static public AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Converts the screen width from pixels to dp, since the adaptive banner API takes dp. For
        // example, 1080 px at density 2.75 gives 392.7, which truncates to 392.
        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    static public void loadBanner(Activity activity, AdView adView) {
        // This ID is passed to addTestDevice, so requests from that device are served as test ads.
        String TEST_DEVICE_ID = "B3EEABB8EE11C2BE770B684D95219ECB";
        AdRequest.Builder builder = new AdRequest.Builder()
                .addTestDevice(TEST_DEVICE_ID);
        AdRequest adRequest = builder.build();
        // The size is set before loadAd, because an AdView needs its size before its first load.
        adView.setAdSize(getAdSize(activity));
        adView.loadAd(adRequest);
    }

    static public void setupAds(MainActivity activity, FrameLayout adViewFrame, AdView adView) {
        // The completion listener is empty, so the banner load below runs without waiting for
        // initialization to finish.
        MobileAds.initialize(activity,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

        // The frame is shown and the AdView attached before loading, so a returned ad can render
        // in place.
        adViewFrame.setVisibility(View.VISIBLE);
        adView.setAdUnitId(activity.getString(R.string.adaptive_banner_ad_unit_id));
        adViewFrame.addView(adView);
        loadBanner(activity, adView);
    }

    static public void loadTemplateAd(AdView adView) {
        adView.setVisibility(View.VISIBLE);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Tags the request with a request agent string and loads it into an AdView that is already
        // configured.
        adRequestBuilder.setRequestAgent("android_studio:ad_template");
        adView.loadAd(adRequestBuilder.build());
    }
}
