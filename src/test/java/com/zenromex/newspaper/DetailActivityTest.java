/*
 * Drives DetailActivity end to end with an Item built from RSS XML. The tests check the article
 * layout, the split of the body into chunks between native ad slots, the saved text size, sharing,
 * the full-screen header image and the links out. The helpers parse an item through the same
 * Simple annotations the feed uses, put it into the intent under "item" and run the activity's
 * whole setup, so every test starts from a fully created screen. Paragraphs of a known length let
 * the tests count exactly how many characters land in each chunk.
 */
package com.zenromex.newspaper;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenromex.newspaper.launcher.activity.DetailActivity;
import com.zenromex.newspaper.launcher.model.Item;
import com.zenromex.newspaper.odia.R;
import com.zenromex.newspaper.web.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.simpleframework.xml.core.Persister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * The tests only check that this value reaches the views and the status bar unchanged.
     */
    private static final int ACCENT = 0xFF336699;

    static Item item(String pubDate, String html) throws Exception {
        // Parsing with Persister, rather than calling setters, fills title, link, pubDate and the
        // content:encoded body through Item's annotations. The content namespace is declared on
        // the item root so that the namespaced element matches.
        Item item = new Persister().read(Item.class, "<item xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">"
                + "<title>Title</title><link>https://news.example/1</link><pubDate>" + pubDate + "</pubDate>"
                + "<content:encoded><![CDATA[" + html + "]]></content:encoded></item>");
        // Publisher and accent colour are app-set fields, so they are filled in by hand.
        item.setPublisher("Pub");
        item.setItemAccentColor(ACCENT);
        return item;
    }

    static DetailActivity open(Item item) {
        // DetailActivity reads the whole Item from the "item" extra, which works because Item is
        // Serializable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("item", item);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static DetailActivity open(String html) throws Exception {
        // A fixed RFC 822 publication date; the share text shows it reformatted as day, short
        // month and year.
        return open(item("Tue, 3 Mar 2020 12:15:00 +0530", html));
    }

    private static String paragraph(int length) {
        // The paragraph holds only x characters, so the rendered text length equals the given
        // length.
        return "<p>" + "x".repeat(length) + "</p>";
    }

    @Test
    public void articleShowsTitleBodyAdSlotsAndAccent() throws Exception {
        DetailActivity activity = open("<p>Body</p><img src=\"https://img.example/a.jpg\">");
        // The collapsing toolbar carries the bare title, while the title view joins title and
        // publisher with " : ".
        assertEquals("Title", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsingToolbarLayout)).getTitle());
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals("Title : Pub", title.getText().toString());
        LinearLayout body = activity.findViewById(R.id.adContainer);
        // One chunk gives two children: a native ad template first, then the inflated view that
        // holds the body text.
        assertEquals(2, body.getChildCount());
        assertTrue(body.getChildAt(0) instanceof TemplateView);
        assertEquals("Body", ((TextView) body.getChildAt(1).findViewById(R.id.tv_detail)).getText().toString().trim());
        assertTrue(activity.findViewById(R.id.bottom_native_ad) instanceof TemplateView);
        // The item's accent colour paints the top bar, the title background and the status bar.
        assertEquals(ACCENT, ((ColorDrawable) activity.findViewById(R.id.topStyleBar).getBackground()).getColor());
        assertEquals(ACCENT, ((ColorDrawable) title.getBackground()).getColor());
        assertEquals(ACCENT, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void bodySplitsIntoOneOrTwoChunks() throws Exception {
        // A 1900-character body stays whole: one ad plus one chunk.
        assertEquals(2, ((ViewGroup) open(paragraph(1900)).findViewById(R.id.adContainer)).getChildCount());

        // 2200 characters in two paragraphs split at the paragraph boundary into two chunks of
        // 1100. Each chunk follows its own ad, giving four children in the order ad, text, ad,
        // text.
        ViewGroup body = open(paragraph(1100) + paragraph(1100)).findViewById(R.id.adContainer);
        assertEquals(4, body.getChildCount());
        assertEquals(1100, ((TextView) body.getChildAt(1).findViewById(R.id.tv_detail)).getText().toString().trim().length());
        assertEquals(1100, ((TextView) body.getChildAt(3).findViewById(R.id.tv_detail)).getText().toString().trim().length());

        // a remainder under 1000 characters keeps the whole body in one chunk
        body = open(paragraph(2100) + paragraph(50)).findViewById(R.id.adContainer);
        assertEquals(2, body.getChildCount());
        // Whitespace is stripped before counting, because the break between the 2100 and 50
        // character paragraphs renders as line breaks inside the single chunk.
        assertEquals(2150, ((TextView) body.getChildAt(1).findViewById(R.id.tv_detail)).getText().toString().replaceAll("\\s", "").length());
    }

    @Test
    public void textSizeIsSavedAndReapplied() throws Exception {
        // a body in two chunks: findViewById finds the first one
        DetailActivity activity = open(paragraph(1100) + paragraph(1100));
        TextView title = activity.findViewById(R.id.tv_title);
        // Sizes are compared in pixels converted from sp with the test display metrics; the title
        // starts at 23sp.
        assertEquals(sp(23), title.getTextSize(), 0.01);
        // The extra-large choice raises the title to 27sp and the body to 24sp.
        shadowOf(activity).clickMenuItem(R.id.fontExtraLarge);
        assertEquals(sp(27), title.getTextSize(), 0.01);
        assertEquals(sp(24), ((TextView) activity.findViewById(R.id.tv_detail)).getTextSize(), 0.01);

        // A newly opened article starts at the chosen sizes, so the choice outlives the activity
        // where it was made.
        DetailActivity next = open(paragraph(1100) + paragraph(1100));
        assertEquals(sp(27), ((TextView) next.findViewById(R.id.tv_title)).getTextSize(), 0.01);
        assertEquals(sp(24), ((TextView) next.findViewById(R.id.tv_detail)).getTextSize(), 0.01);
    }

    private static float sp(int size) {
        // getTextSize returns pixels, so the expected sizes go through the same sp-to-pixel
        // conversion.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    @Test
    public void shareSendsImageWithTextOrTextOnly() throws Exception {
        DetailActivity activity = open("<h2>Head</h2><ul><li>one</li></ul><img src=\"https://img.example/a.jpg\">");
        ImageView header = activity.findViewById(R.id.imageViewDetail);
        // A bitmap in the header is what makes the share include an image.
        header.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.zenromex.newspaper.odia/shared_images/share_image.png", image.toString());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text has this layout: the title between asterisks, then date and publisher joined by
        // " | ", then a blank line. Next comes the body as plain text between triple backticks,
        // each block followed by a space and a blank line. The article link follows, then two
        // promotional lines between underscores, then five star emoji. The image tag adds no text.
        assertEquals("*Title*\n03-Mar-2020 | Pub\n\n```Head \n\none \n\n```https://news.example/1 \n"
                + "_\ud83d\udcf0Best Odia news app, download now \ud83d\udcf0_\n"
                + "_\ud83d\udcf2https://play.google.com/store/apps/details?id=com.zenromex.newspaper.odia\ud83d\udcf2_\n"
                + "\u2b50\ufe0f".repeat(5), text);

        // With no header image and with the package this test installs present, the text goes
        // straight to that package as text/plain. No chooser is used, and the text is the same.
        header.setImageDrawable(null);
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        activity.findViewById(R.id.fab).performClick();
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", direct.getPackage());
        assertEquals("text/plain", direct.getType());
        assertEquals(text, direct.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareTextWithUnparsableDateKeepsPublisher() throws Exception {
        // "yesterday" cannot be parsed as a date, so the date part of the second line is empty
        // while " | Pub" remains.
        DetailActivity activity = open(item("yesterday", "<p>Body</p>"));
        ((ImageView) activity.findViewById(R.id.imageViewDetail)).setImageDrawable(null);
        // With no image and no direct-share package, a text-only share still goes through the
        // chooser.
        activity.findViewById(R.id.fab).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("*Title*\n | Pub\n\n"));
    }

    @Test
    public void headerImageOpensFullScreen() throws Exception {
        DetailActivity activity = open("<p>Body</p>");
        ImageView header = activity.findViewById(R.id.imageViewDetail);
        header.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Tapping the header opens a dialog whose full-size image view shows the very same
        // Drawable instance, not a reloaded copy.
        header.performClick();
        ImageView full = ShadowDialog.getLatestDialog().findViewById(R.id.fullimage);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertSame(header.getDrawable(), full.getDrawable());
    }

    @Test
    public void websiteCardOpensArticleLink() throws Exception {
        DetailActivity activity = open("<p>Body</p>");
        activity.findViewById(R.id.card_go_to_website).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        // The website card opens WebActivity at the article link, with a title made of the
        // publisher plus " - VisitWebsite".
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/1", web.getStringExtra("url"));
        assertEquals("Pub - VisitWebsite", web.getStringExtra("screenName"));
        // The default of true shows that the zoom extra is sent explicitly as false.
        assertFalse(web.getBooleanExtra("isZoomEnable", true));
    }

    @Test
    public void upArrowGoesBack() throws Exception {
        DetailActivity activity = open("<p>Body</p>");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The up arrow finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
