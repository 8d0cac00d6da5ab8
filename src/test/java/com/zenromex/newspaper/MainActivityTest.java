/*
 * Tests MainActivity, its three tab fragments, the daily alarm and its Receiver, the menu actions
 * and the remote-config update dialog under Robolectric. start builds the activity through its
 * full lifecycle and idles the main looper. fragment and page find a tab's fragment and its list,
 * and serve sets the values remote config returns, which the activity reads during start.
 * App.updateDialogShown and the served values outlive a single test in the same process, so setUp
 * and clearServerValues reset them around every test. addHandler installs fake handlers, letting a
 * test choose whether an implicit intent resolves.
 */
package com.zenromex.newspaper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenromex.newspaper.launcher.activity.MainActivity;
import com.zenromex.newspaper.launcher.activity.Receiver;
import com.zenromex.newspaper.odia.R;
import com.zenromex.newspaper.web.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A static flag keeps its value between tests in one class loader, so each test starts
        // with the dialog not yet shown.
        App.updateDialogShown = false;
    }

    @After
    public void clearServerValues() {
        // Served values would otherwise carry into the next test; an empty map leaves the app on
        // its default config.
        FirebaseRemoteConfig.getInstance().setServerValues(new HashMap<>());
    }

    static MainActivity start() {
        // setup runs create, start and resume. Idling afterwards lets work posted during those
        // steps finish before the test inspects the views.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        // Returns the first attached fragment of the given type, and throws if that tab's fragment
        // has not been created.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView page(MainActivity activity, Class<? extends Fragment> type) {
        return fragment(activity, type).getView().findViewById(
                type == MainActivity.FeedFragment.class ? R.id.recycler_view_feed : R.id.recycler_view);
    }

    private void serve(String key, Object value) {
        Map<String, Object> values = new HashMap<>();
        values.put(key, value);
        // Replaces all served values, so only this one key differs from the defaults.
        FirebaseRemoteConfig.getInstance().setServerValues(values);
    }

    /** Installs an app that handles the action for URIs of the scheme. */
    private void addHandler(String action, String scheme) {
        ComponentName handler = new ComponentName("com.example." + scheme, "com.example.Handler");
        IntentFilter filter = new IntentFilter(action);
        // Implicit activity intents carry CATEGORY_DEFAULT, so without it the filter would not
        // match and the intent would still resolve to nothing.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    @Test
    public void startShowsTabsAndSites() throws Exception {
        // The exit preference records the tab shown at exit; saving 2 here should make the app
        // open on the Web tab.
        AppUtils.saveExitPref(app, 2);
        // Starting from the manifest's launch intent checks that the launcher entry is
        // MainActivity, which the cast below relies on.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(getMainLooper()).idle();
        MainActivity main = (MainActivity) activity;

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Feed", tabs.getTabAt(0).getText());
        assertEquals("E-Paper", tabs.getTabAt(1).getText());
        assertEquals("Web", tabs.getTabAt(2).getText());
        // Both the pager and the tab strip sit on the saved tab.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        assertEquals(2, tabs.getSelectedTabPosition());
        ArrayList<View> selectedLabel = new ArrayList<>();
        tabs.getTabAt(2).view.findViewsWithText(selectedLabel, "Web", View.FIND_VIEWS_WITH_TEXT);
        // The selected tab's label is drawn in a colour other than colorPrimary.
        assertNotEquals(app.getColor(R.color.colorPrimary), ((TextView) selectedLabel.get(0)).getCurrentTextColor());
        // Startup creates the "Notification" channel that the daily notification is posted to.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("Notification"));
        // The banner view is shown, while ad_view_container stays gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view_container).getVisibility());

        // With no served time, the daily alarm fires at 9:02 and repeats every day.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(2, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        RecyclerView epaper = page(main, MainActivity.EPaperFragment.class);
        // The default config lists 20 E-Paper and 24 Web sites, the same counts the catalogues
        // return in AppUtilsTest.
        assertEquals(20, epaper.getAdapter().getItemCount());
        assertEquals(24, page(main, MainActivity.WebFragment.class).getAdapter().getItemCount());

        // This printout only reports the screen for a reader; none of it is asserted.
        System.out.println("Screen: " + activity.getTitle() + " (toolbar title \""
                + main.getSupportActionBar().getTitle() + "\")");
        StringBuilder tabText = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) tabText.append(" [").append(tabs.getTabAt(i).getText()).append(']');
        System.out.println("Tabs:" + tabText + ", selected: " + tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        StringBuilder sites = new StringBuilder();
        // Only cards laid out on screen are children of the RecyclerView, so this lists the
        // visible sites rather than all 20.
        for (int i = 0; i < epaper.getChildCount(); i++) {
            sites.append(" [").append(((TextView) epaper.getChildAt(i).findViewById(R.id.buttonNewsPub)).getText()).append(']');
        }
        System.out.println("E-Paper sites on screen:" + sites);
    }

    @Test
    public void alarmIsSetForTodayOrTomorrow() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // One hour before and one hour after the current hour, wrapping at midnight: at 14:xx
        // these are 13 and 15.
        for (int scheduled : new int[]{(hour + 23) % 24, (hour + 1) % 24}) {
            serve("odia_release_notificationTime", scheduled);
            // Each start schedules the alarm again from the newly served hour.
            start();
            long trigger = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getTriggerAtMs();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(trigger);
            // The served hour is kept in both cases. An hour already past today has to fall on
            // tomorrow, so in both cases the trigger lies in the future and at most one day ahead.
            assertEquals(scheduled, at.get(Calendar.HOUR_OF_DAY));
            long ahead = trigger - System.currentTimeMillis();
            assertTrue("alarm " + ahead + " ms ahead", ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
        }
    }

    @Test
    public void dailyAlarmPostsNotification() throws Exception {
        start();
        PendingIntent operation = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        // The alarm's PendingIntent holds the broadcast that is sent when the alarm fires.
        Intent fired = shadowOf(operation).getSavedIntent();
        // the system hands the alarm's broadcast to the receiver the manifest declares for it
        String receiver = app.getPackageManager().queryBroadcastReceivers(fired, 0).get(0).activityInfo.name;
        assertEquals(Receiver.class.getName(), receiver);
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, fired);

        // The notification is looked up under the id the receiver posts it with.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(123121);
        assertEquals("Notification", notification.getChannelId());
        assertEquals("Odia Newspapers", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.channel_description), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        // Auto-cancel removes the notification once it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // A tap opens MainActivity in a new task.
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void ePaperTapLogsEventAndOpensSite() {
        // A config with a single E-Paper site, both flags true, and an empty Web list.
        serve("odia_release_urls", "{\"epaper\":[{\"name\":\"odisha reporter\",\"epaperLink\":\"https://epaper.example/\","
                + "\"zoomOutAfterLoad\":true,\"multiwindow\":true}],\"web\":[]}");
        MainActivity activity = start();
        View card = page(activity, MainActivity.EPaperFragment.class).getChildAt(0);
        // The card shows the configured lower-case name with only its first letter upper-cased.
        assertEquals("Odisha reporter", ((TextView) card.findViewById(R.id.buttonNewsPub)).getText().toString());
        card.performClick();

        // A tap first logs a button_click analytics event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("button_click"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://epaper.example/", web.getStringExtra("url"));
        // The title is the shown name plus " - EPaper". Zoom controls are on for E-Paper, and the
        // two site flags become the zoom-out and multi-window extras.
        assertEquals("Odisha reporter - EPaper", web.getStringExtra("screenName"));
        assertTrue(web.getBooleanExtra("isZoomEnable", false));
        assertTrue(web.getBooleanExtra("isZoomOutAfterLoad", false));
        assertTrue(web.getBooleanExtra("isMultiWindowEnable", false));
    }

    @Test
    public void webTapOpensSiteWithoutZoom() {
        MainActivity activity = start();
        page(activity, MainActivity.WebFragment.class).getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        // The first site of the default Web list opens with " - Web" in its title.
        assertEquals("http://kanaknews.com/", web.getStringExtra("url"));
        assertEquals("Kanak news - Web", web.getStringExtra("screenName"));
        // Defaults of true show that these extras are sent as false: Web sites open without zoom
        // controls or multiple windows.
        assertFalse(web.getBooleanExtra("isZoomEnable", true));
        assertFalse(web.getBooleanExtra("isMultiWindowEnable", true));
    }

    @Test
    public void rateOpensHeartPopupAndStore() {
        MainActivity activity = start();
        // The rate item opens a popup with a button that leads to the store.
        shadowOf(activity).clickMenuItem(R.id.rate);
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.buttonGoPlayStore).performClick();
        // A market: details URI for the app's package.
        assertEquals("market://details?id=com.zenromex.newspaper.odia",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // From here on, starting an activity that nothing resolves throws
        // ActivityNotFoundException; the app catches it and answers with a toast.
        shadowOf(app).checkActivities(true);
        popup.findViewById(R.id.buttonGoPlayStore).performClick();
        assertEquals("Could not open the store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAppOpensChooser() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Odia Newspapers\n" + app.getString(R.string.news_app_download) + "\n"
                        + "https://play.google.com/store/apps/details?id=com.zenromex.newspaper.odia",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyPolicyOpensItsScreen() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.privacy_policy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicy.class.getName(), intent.getComponent().getClassName());
        Activity policy = Robolectric.buildActivity(PrivacyPolicy.class, intent).setup().get();
        assertTrue(shadowOf(policy.getWindow().getDecorView()).innerText().contains(app.getString(R.string.privacy_policy_text)));
    }

    @Test
    public void feedbackMailsOnlyWhenAnAppHandlesIt() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.feedback);
        // With no app to handle mailto, the feedback item starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());

        addHandler(Intent.ACTION_SENDTO, "mailto");
        shadowOf(activity).clickMenuItem(R.id.feedback);
        // A mailto URI whose subject names the app and its version.
        assertEquals("mailto:feedback@example.com?subject=Feedback: Odia Newspapers v:35.0",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndSavesTab() {
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(1);
        // The first back press only warns with a toast.
        activity.onBackPressed();
        assertEquals("back again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 s lets the two-second window lapse, so the next press counts as a first
        // press again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A second press inside the window finishes the activity and saves the current tab, 1, as
        // the exit preference.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, AppUtils.getExitPref(app));
    }

    @Test
    public void updateDialogShowsOncePerProcessAboveRelease35() {
        // A served release of 35 is not above 35, so no dialog appears.
        serve("odia_release", "35");
        start();
        assertNull(ShadowDialog.getLatestDialog());

        Map<String, Object> values = new HashMap<>();
        values.put("odia_release", "36");
        // The what's-new text is appended to the fixed update message after a blank line.
        values.put("odia_release_whatsNew", "Faster feed");
        FirebaseRemoteConfig.getInstance().setServerValues(values);
        MainActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.update_message) + "\n\nFaster feed",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Update opens the market: URI for the app's package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=com.zenromex.newspaper.odia",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // A third start in the same process shows no new dialog: the latest dialog is still the
        // earlier one, because App.updateDialogShown is now set.
        start();
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // with no store app, Update falls back to the store's web page
        App.updateDialogShown = false;
        // With the flag cleared, this start shows the dialog again.
        activity = start();
        // Only an https handler is installed, and unresolved starts now throw, so the market: URI
        // fails and the store's web page opens instead.
        addHandler(Intent.ACTION_VIEW, "https");
        shadowOf(app).checkActivities(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.zenromex.newspaper.odia",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
