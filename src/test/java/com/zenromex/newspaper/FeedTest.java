/*
 * Tests the feed tab against a MockWebServer that serves hand-built RSS documents, and tests
 * FeedAdapter's time-ago labels directly. The feed fragment loads each base URL through
 * FeedService and merges the parsed items with those already shown. The tests then read the
 * RecyclerView's cards and the Item each card hands to DetailActivity. NewsApiFactory posts
 * callbacks to the main looper, which Robolectric keeps paused, so waitFor idles that looper
 * between sleeps until the expected state appears.
 */
package com.zenromex.newspaper;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenromex.newspaper.adapter.FeedAdapter;
import com.zenromex.newspaper.launcher.activity.MainActivity;
import com.zenromex.newspaper.launcher.model.Item;
import com.zenromex.newspaper.odia.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private static final long HOUR = 60 * 60 * 1000L;
    /**
     * One server per test instance, shut down after each test so that its port is released.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper until the condition holds, for 10 s at the most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 100 ms give the 10 s limit. The network call runs on another thread, so
        // the sleep gives it time, while idle delivers any callback already posted.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Checking once more after the loop fails with "timed out" if the condition never held.
        assertTrue("timed out", condition.getAsBoolean());
    }

    static String rssItem(String title, long ageMillis, String html) {
        // English names give the string the RSS date form whatever the default locale. The date
        // lies ageMillis before now, so the time-ago labels are predictable.
        String pubDate = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - ageMillis));
        // The link uses the title's hash, so each item gets a distinct link. guid, category and
        // description are elements Item does not map, so parsing must skip them.
        return "<item><title>" + title + "</title><link>https://news.example/" + title.hashCode() + "</link>"
                + "<pubDate>" + pubDate + "</pubDate><guid isPermaLink=\"false\">" + title + "</guid><category>News</category>"
                + "<description><![CDATA[summary]]></description><content:encoded><![CDATA[" + html + "]]></content:encoded></item>";
    }

    static String rss(String channel, String... items) {
        // Declares the content and atom namespaces and adds channel elements that Channel ignores,
        // namely atom:link, link and language.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
                + " xmlns:atom=\"http://www.w3.org/2005/Atom\"><channel><title>" + channel + "</title>"
                + "<atom:link href=\"https://news.example/feed\" rel=\"self\" type=\"application/rss+xml\"/>"
                + "<link>https://news.example</link><language>or</language>" + String.join("", items) + "</channel></rss>";
    }

    private void serveFeeds() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // FeedService's relative path feed under the base URL /a/ becomes the request path
                // /a/feed.
                if (request.getPath().equals("/a/feed")) return new MockResponse().setBody(rss("Paper A",
                        rssItem("Two hours", 2 * HOUR + 60000, "<p>Text</p><img src=\"https://img.example/a.jpg\" "
                                + "srcset=\"https://img.example/a-150.jpg 150w, https://img.example/a-300.jpg 300w\">"),
                        rssItem("Three days", 72 * HOUR + 60000, "<p>No picture here</p>")));
                if (request.getPath().equals("/b/feed")) return new MockResponse().setBody(rss("Paper B",
                        rssItem("Five hours", 5 * HOUR + 60000, "<img src=\"https://img.example/logo.webp\"><p>x</p>"
                                + "<img src=\"https://img.example/b.PNG?w=1\">")));
                // Any other path gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    private static Item openCard(MainActivity activity, RecyclerView cards, int position) {
        // Tapping a card starts DetailActivity with the Item as the serializable "item" extra,
        // which is read back from the activity's started intents.
        cards.getChildAt(position).performClick();
        return (Item) shadowOf(activity).getNextStartedActivity().getSerializableExtra("item");
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void feedMergesSourcesNewestFirstWithImageLinks() throws Exception {
        // feed dates stay English on a device in another language
        Locale.setDefault(Locale.FRENCH);
        serveFeeds();
        MainActivity activity = MainActivityTest.start();
        RecyclerView cards = MainActivityTest.page(activity, MainActivity.FeedFragment.class);
        // Both loads add to one list, so the cards from the two paths merge.
        MainActivityTest.fragment(activity, MainActivity.FeedFragment.class).loadFeed(server.url("/a/").toString());
        MainActivityTest.fragment(activity, MainActivity.FeedFragment.class).loadFeed(server.url("/b/").toString());
        // Three cards means both responses have been parsed and merged.
        waitFor(() -> cards.getChildCount() == 3);

        // Cards run newest first across sources: 2 h from A, then 5 h from B, then 72 h from A.
        // Each publisher label comes from its channel's title.
        assertEquals("Two hours", text(cards.getChildAt(0), R.id.titleText));
        // 2 h 1 min reads "2 hours ago", and 72 h 1 min reads "3 days ago".
        assertEquals("2 hours ago", text(cards.getChildAt(0), R.id.txtPubDate));
        assertEquals("Paper A", text(cards.getChildAt(0), R.id.tv_pub));
        assertEquals("Five hours", text(cards.getChildAt(1), R.id.titleText));
        assertEquals("Paper B", text(cards.getChildAt(1), R.id.tv_pub));
        assertEquals("Three days", text(cards.getChildAt(2), R.id.titleText));
        assertEquals("3 days ago", text(cards.getChildAt(2), R.id.txtPubDate));
        TextView noImagePublisher = cards.getChildAt(2).findViewById(R.id.tv_pub);
        // Even without an image, the publisher badge's text colour differs from its background
        // colour.
        assertNotEquals(noImagePublisher.getCurrentTextColor(), ((ColorDrawable) noImagePublisher.getBackground()).getColor());

        Item first = openCard(activity, cards, 0);
        // The img src becomes the large link and the 300w srcset entry the small one; the 150w
        // entry is not chosen.
        assertEquals("https://img.example/a.jpg", first.getImageLink());
        assertEquals("https://img.example/a-300.jpg", first.getImageLinkSmall());
        Item second = openCard(activity, cards, 1);
        // With no srcset, the PNG serves as both links, keeping its upper-case extension and query
        // string, while the webp before it is passed over.
        assertEquals("https://img.example/b.PNG?w=1", second.getImageLink());
        assertEquals("https://img.example/b.PNG?w=1", second.getImageLinkSmall());
        Item third = openCard(activity, cards, 2);
        // The body travels unchanged, and an item without an image keeps a null image link.
        assertEquals("<p>No picture here</p>", third.getEncoded());
        assertNull(third.getImageLink());
    }

    @Test
    public void failureStopsSpinnerAndToastsOnlyWhileEmptyAndRefreshReloads() throws Exception {
        serveFeeds();
        // Starting the activity loads its built-in feeds. With the list still empty, a failed load
        // must stop the spinner and show the retry toast.
        MainActivity activity = MainActivityTest.start();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.feed_refresh);
        RecyclerView cards = MainActivityTest.page(activity, MainActivity.FeedFragment.class);
        // the app's own three feed addresses can't be reached here
        waitFor(() -> !refresh.isRefreshing() && "Please try later...".equals(ShadowToast.getTextOfLatestToast()));

        // One successful load fills the list with a single card.
        MainActivityTest.fragment(activity, MainActivity.FeedFragment.class).loadFeed(server.url("/b/").toString());
        waitFor(() -> cards.getChildCount() == 1);
        int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        // The spinner is switched on by hand, as a refresh would do, to show that a failure
        // switches it off again.
        refresh.setRefreshing(true);
        // Nothing listens at this loopback port, so the load fails.
        MainActivityTest.fragment(activity, MainActivity.FeedFragment.class).loadFeed("http://127.0.0.1:1/");
        waitFor(() -> !refresh.isRefreshing());
        // The toast count is unchanged: a failure while cards are shown gives no toast.
        assertEquals(toasts, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());

        // SwipeRefreshLayout keeps its listener in the private field mListener; calling the
        // listener directly triggers what a pull-down gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Refresh clears the adapter at once, before any reload finishes.
        assertEquals(0, cards.getAdapter().getItemCount());
        // The reload of the unreachable built-in feeds then fails with an empty list, so a new
        // toast appears.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size() > toasts);
    }

    @Test
    public void timeAgoLabels() {
        View view = new View(RuntimeEnvironment.getApplication());
        // An adapter over an empty list is enough to call getTimeAgo.
        FeedAdapter adapter = new FeedAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        Date now = new Date();
        // Whole units are rounded down: 50 h gives 2 days, and 5 h 59 min gives 5 hours.
        assertEquals("2 days ago", adapter.getTimeAgo(view, new Date(now.getTime() - 50 * HOUR), now));
        assertEquals("5 hours ago", adapter.getTimeAgo(view, new Date(now.getTime() - 5 * HOUR - 59 * 60000), now));
        // Anything under an hour reads "few minutes ago", and anything under a minute reads "few
        // seconds ago".
        assertEquals("few minutes ago", adapter.getTimeAgo(view, new Date(now.getTime() - 59 * 60000), now));
        assertEquals("few seconds ago", adapter.getTimeAgo(view, new Date(now.getTime() - 59000), now));
        // Under a second, or any time in the future, gives an empty label.
        assertEquals("", adapter.getTimeAgo(view, new Date(now.getTime() - 999), now));
        assertEquals("", adapter.getTimeAgo(view, new Date(now.getTime() + HOUR), now));
    }
}
