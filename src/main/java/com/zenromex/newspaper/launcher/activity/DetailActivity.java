/*
 * Shows one news item in full. onCreate reads a serialized Item from the launching intent and
 * sizes a collapsing app bar to 16:9 of the screen width. It then strips images from the item's
 * encoded HTML, splits it into one or two chunks and lays each chunk into adContainer behind its
 * own small native ad. A blurred low-resolution image stands in while the full header image loads,
 * and tapping the header opens a full-screen dialog. The share button flattens the HTML to text,
 * reformats the date and hands the message to AppUtils. Saved text sizes and the item's accent
 * color are applied last, once all chunk views exist.
 */
package com.zenromex.newspaper.launcher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.zenromex.newspaper.AppUtils;
import com.zenromex.newspaper.launcher.model.Item;
import com.zenromex.newspaper.odia.R;
import com.zenromex.newspaper.web.activity.WebActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class DetailActivity extends AppCompatActivity {

    CollapsingToolbarLayout collapsingToolbar;
    private ImageView imageView;
    private TextView detailView;
    /**
     * Every chunk TextView created in onCreate, kept so font-size changes reach all of them;
     * detailView only ever points at the last one added.
     */
    private final List<TextView> detailViews = new ArrayList<>();
    private Item item;
    private int itemAccentColor;
    /**
     * -1 means no accent color applied yet; while it holds, ad callbacks fall back to the primary
     * color.
     */
    private int styleColor = -1;

    /**
     * Vertical container that receives ads and detail chunks, each appended at the current end, so
     * insertion order is display order.
     */
    private LinearLayout adContainer;

    private TextView titleView;

    /**
     * Builds and formats the complete share text for the news item.
     *
     * @param item   The {@link Item} containing the news details to be shared.
     * @param pubDate The publication date of the news item.
     * @param detail The detailed description of the news item.
     * @return A formatted string containing the article details for sharing.
     */
    private String buildShareText(Item item, String pubDate, String detail) {
        // Asterisks, underscores and triple backticks are chat markup for bold, italic and
        // monospace: bold title, then "date | publisher", the body in a monospace block, the link,
        // two italic promotion lines and a closing run of symbols.
        String prefixTitle = "*" + item.getTitle() + "*\n";
        String prefixPubDate = pubDate + " | ";
        String publisher = item.getPublisher() + "\n\n";
        String codeSnippetDet = "```" + detail + "```";
        String link = item.getLink() + " \n";
        String prefixHostLink = "_\ud83d\udcf0" + getString(R.string.best_news_app_download) + " \ud83d\udcf0_\n";
        // Appends the running package name to the store prefix resource, so the link follows
        // whatever package this build is installed under.
        String prefixPlayStore = "_\ud83d\udcf2" + getResources().getString(R.string.app_store_prefix) + this.getPackageName() + "\ud83d\udcf2_";
        String hashTag = "\n\u2b50\ufe0f\u2b50\ufe0f\u2b50\ufe0f\u2b50\ufe0f\u2b50\ufe0f";
        return prefixTitle
              + prefixPubDate
              + publisher
              + codeSnippetDet
              + link
              + prefixHostLink
              + prefixPlayStore
              + hashTag;
    }

    /**
     * Turns a feed date of weekday, day, English month name, four-digit year, time and zone offset
     * into two-digit day, short month and year joined by hyphens. Strict parsing rejects text that
     * doesn't match exactly; on failure the stack trace is printed and an empty string is
     * returned, so the share text then begins with the " | " separator alone.
     */
    private String formatPubDate(final String pubDate) {
        final String OLD_FORMAT = "EEE, d MMM yyyy HH:mm:ss Z";
        String NEW_FORMAT = "dd-MMM-yyyy";
        String newDateString = "";
        // Feed dates use English day and month names, whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.ENGLISH);
        // No locale is given, so the output month name follows the device default locale, unlike
        // the parser.
        SimpleDateFormat newSDF = new SimpleDateFormat(NEW_FORMAT);
        sdf.setLenient(false);
        try {
            Date date = sdf.parse(pubDate);
            if (date != null) newDateString = newSDF.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDateString;
    }

    /**
     * Shows a title-less dialog with a transparent window background holding the header's drawable
     * at the given pixel size; nothing is shown when no inflater is available.
     */
    private void showFullImageDialog(ImageView imageView, int width, int height) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(
                  new ColorDrawable(Color.TRANSPARENT));
        }

        LayoutInflater layoutInflaterAndroid = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflaterAndroid != null) {
            View dialogView = layoutInflaterAndroid.inflate(R.layout.custom_fullimage_dialoge, this.findViewById(R.id.layout_root));
            ImageView image = dialogView.findViewById(R.id.fullimage);
            // Takes whatever drawable the header holds at tap time, which may still be the blurred
            // thumbnail or the error placeholder; no new download is made.
            image.setImageDrawable(imageView.getDrawable());
            image.getLayoutParams().height = height;
            image.getLayoutParams().width = width;
            image.requestLayout();
            dialog.setContentView(dialogView);
            dialog.show();
        }
    }

    /**
     * Flattens the item HTML to plain text for sharing: list items and headings h1 to h6 get
     * paragraph markup added around their content, images are removed, and Html.fromHtml turns the
     * rebuilt markup into a string with all styling dropped.
     */
    private String htmlToText(String htmlInputText) {
        Element doc = Jsoup.parse(htmlInputText);
        List<Element> elementList = doc.select("li");
        for (Element listItem : elementList) {
            listItem.prepend("<p>");
            listItem.append("</p>");
        }

        // Removes every img, not only those with the extensions removeImages matches, so no image
        // placeholder character ends up in the shared text.
        List<Element> imgList = doc.select("img");
        for (Element img : imgList) {
            img.remove();
        }

        List<Element> headingList = doc.select("h1");
        headingList.addAll(doc.select("h2"));
        headingList.addAll(doc.select("h3"));
        headingList.addAll(doc.select("h4"));
        headingList.addAll(doc.select("h5"));
        headingList.addAll(doc.select("h6"));
        for (Element heading : headingList) {
            heading.prepend("<p>");
            heading.append("</p>");
        }

        return Html.fromHtml(doc.html()).toString();
    }

    /**
     * Splits long article HTML into at most two chunks. Only input over 2000 characters is split:
     * paragraphs move, in document order, into the first chunk while the running length of moved
     * markup is under 1000, and the rest of the document becomes the second chunk. With
     * 600-character paragraphs, two move (0 to 600, then 600 to 1200). If any chunk is under 1000
     * characters, the whole input, re-serialized by Jsoup, is returned as one chunk instead.
     */
    private List<String> splitHtml(String html) {
        List<String> htmlList = new ArrayList<>();
        List<String> retVal = new ArrayList<>();
        // Parsed from the untouched input before any paragraph is moved, so it still holds the
        // full article for the single-chunk fallback.
        Element entire = Jsoup.parse(html);
        if (html.length() > 2000) {
            Element doc = Jsoup.parse(html);
            StringBuilder paragraphs = new StringBuilder();
            int count = 0;
            List<Element> p_list = doc.select("p");
            for (Element p : p_list) {
                // The loop still visits every paragraph after the limit is reached; those are
                // skipped and stay in doc.
                if (count < 1000) {
                    String per_p = p.toString();
                    p.remove();
                    paragraphs.append(per_p);
                    count = count + per_p.length();
                }
            }
            String paraOneFormated = Jsoup.parse(paragraphs.toString()).html();
            htmlList.add(paraOneFormated);
            // doc now lacks the moved paragraphs, so its markup becomes the second chunk.
            html = doc.html();
        }
        htmlList.add(html);
        for (String chunk : htmlList) {
            if (chunk.length() < 1000) {
                retVal.add(entire.html());
                return retVal;
            }
        }
        return htmlList;
    }

    /**
     * Deletes img elements whose src contains a png, jpg, jpeg or gif extension,
     * case-insensitively. The pattern may match anywhere in the attribute, so an extension
     * followed by a query string still matches, while other image types stay in place.
     */
    private String removeImages(String html) {
        Element pageDOM = Jsoup.parse(html);
        List<Element> mediaElements = pageDOM.select("img[src~=(?i)\\.(png|jpe?g|gif)]");
        for (Element element : mediaElements) {
            element.remove();
        }
        return pageDOM.html();
    }

    private void addNativeAd() {
        // Adds a small native ad to the end of the ad container.
        TemplateView adOnlyView = (TemplateView) this.getLayoutInflater().inflate(R.layout.only_template_view, null);
        // The template is placed before the request is sent, so its slot in adContainer is fixed
        // now even though the ad arrives later.
        adContainer.addView(adOnlyView, adContainer.getChildCount());
        AdLoader.Builder builder = new AdLoader.Builder(this, this.getResources().getString(R.string.small_native_ad_unit_id));
        builder.forUnifiedNativeAd(unifiedNativeAd -> {
            // Runs when the ad arrives, so it uses the accent color only if applyAccentColor has
            // run by then, otherwise the primary color.
            int colorForNative = getResources().getColor(R.color.colorPrimary);
            if (styleColor != -1) colorForNative = styleColor;

            ColorDrawable clr = new ColorDrawable(colorForNative);
            NativeTemplateStyle.Builder builderStyle = new NativeTemplateStyle.Builder();
            builderStyle.withMainBackgroundColor(clr);
            NativeTemplateStyle styles = builderStyle.build();
            adOnlyView.setStyles(styles);
            adOnlyView.setNativeAd(unifiedNativeAd);
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Needs item, collapsingToolbar and titleView already assigned. It copies the item's accent
     * into styleColor, which also switches later ad callbacks off the primary-color fallback, then
     * paints the status bar, both toolbar scrims, the three style bars and the title background.
     */
    private void applyAccentColor() {
        itemAccentColor = item.getItemAccentColor();
        styleColor = itemAccentColor;

        getWindow().setStatusBarColor(itemAccentColor);
        collapsingToolbar.setStatusBarScrimColor(styleColor);
        collapsingToolbar.setContentScrimColor(styleColor);
        findViewById(R.id.topStyleBar).setBackgroundColor(styleColor);
        findViewById(R.id.middleStyleBar).setBackgroundColor(styleColor);
        findViewById(R.id.bottomStyleBar).setBackgroundColor(styleColor);
        titleView.setBackgroundColor(styleColor);
    }

    /**
     * Applies both sizes in scaled pixels to the title and every chunk view, then saves them
     * through AppUtils so the next onCreate reads the same sizes back.
     */
    public void setTextSizes(int titleSize, int detailSize) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        for (TextView chunk : detailViews) chunk.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailSize);
        AppUtils.saveTextSizePref(this, titleSize, detailSize);
    }

    /**
     * Picks one of four share paths. If AppUtils saves the header image to a Uri, image and text
     * go to WhatsApp when that package is installed, else to shareImageWithText. If saving returns
     * null, only the text is shared, again preferring WhatsApp.
     */
    public void shareItem(DetailActivity detailActivity, ImageView imageView, String strShareText) {
        Uri savedUri = AppUtils.saveViewAsUri(detailActivity, imageView);
        if (savedUri != null) {
            if (AppUtils.isPackageInstalled(this, "com.whatsapp")) {
                AppUtils.shareToWhatsApp(detailActivity, strShareText, savedUri);
            } else {
                AppUtils.shareImageWithText(detailActivity, strShareText, savedUri);
            }
        } else {
            if (AppUtils.isPackageInstalled(this, "com.whatsapp")) {
                AppUtils.shareTextToWhatsApp(detailActivity, strShareText);
            } else {
                AppUtils.shareText(detailActivity, strShareText);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        MobileAds.initialize(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            this.item = (Item) extras.getSerializable("item");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // Header height is 9/16 of the screen width in integer pixels; for example, 1080 wide
        // gives 9720 / 16 = 607 for the whole app bar.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = width * 9 / 16;
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, height));
        collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        collapsingToolbar.setTitle(item.getTitle());
        titleView = findViewById(R.id.tv_title);
        this.imageView = findViewById(R.id.imageViewDetail);
        CardView go_to_website = findViewById(R.id.card_go_to_website);
        // Opens the item's link in WebActivity with zoom disabled, labelled by the publisher plus
        // a fixed suffix.
        go_to_website.setOnClickListener(v -> {
            Intent browserIntent = new Intent(DetailActivity.this, WebActivity.class);
            browserIntent.putExtra("screenName", item.getPublisher() + " - VisitWebsite");
            browserIntent.putExtra("url", item.getLink());
            browserIntent.putExtra("isZoomEnable", false);
            startActivity(browserIntent);
        });
        adContainer = findViewById(R.id.adContainer);

        String newsInitial = item.getTitle() + " : " + item.getPublisher();
        titleView.setText(newsInitial);

        // Images are stripped before splitting, so img markup never counts toward the chunk
        // lengths.
        List<String> detailList = splitHtml(removeImages(item.getEncoded()));

        for (int i = 0; i < detailList.size(); i++) {
            // Add a native ad before each chunk of detail text.
            addNativeAd();
            RelativeLayout detail_text_view = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.only_detail_text_view, null);
            detailView = detail_text_view.findViewById(R.id.tv_detail);
            detailViews.add(detailView);
            // Appending right after addNativeAd keeps the order ad, chunk, ad, chunk inside
            // adContainer.
            adContainer.addView(detail_text_view, adContainer.getChildCount());

            String htmlFormatedText = detailList.get(i);
            // Each chunk is shown as styled HTML here, while sharing uses the plain text from
            // htmlToText.
            Spanned spanned = Html.fromHtml(htmlFormatedText);
            detailView.setText(spanned);
        }

        // Low-resolution request: the small image blurred with radius 3 and sampling 50,
        // cross-faded in as the thumbnail while the full image loads. Both requests fall back to
        // the no-image drawable on error.
        RequestBuilder requestBuilder = Glide.with(this).
              asBitmap().
              load(item.getImageLinkSmall()).
              apply(RequestOptions.bitmapTransform(new BlurTransformation(3, 50))).
              error(ContextCompat.
                    getDrawable(
                          getApplicationContext(),
                          R.drawable.no_image_available
                    )
              );

        RequestBuilder lowResRequest = requestBuilder.transition(BitmapTransitionOptions.withCrossFade());

        Glide.with(this).
              asBitmap().
              load(item.getImageLink()).
              error(ContextCompat.
                    getDrawable(
                          getApplicationContext(),
                          R.drawable.no_image_available)
              ).
              thumbnail(lowResRequest).
              into(imageView);

        // Sizes the dialog from the current window's display metrics, not the system-wide ones
        // used for the app bar height.
        imageView.setOnClickListener(v -> {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenHeight = displaymetrics.heightPixels;
            int screenWidth = displaymetrics.widthPixels;
            showFullImageDialog(imageView, screenWidth, screenHeight);
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        // The share text is rebuilt on every tap from the original encoded HTML, whose images
        // htmlToText then drops.
        fab.setOnClickListener((View v) -> {
            String detail = htmlToText(item.getEncoded());
            String pubDate = formatPubDate(item.getPubDate());
            String strShareText = buildShareText(item, pubDate, detail);
            shareItem(DetailActivity.this, imageView, strShareText);
        });

        /*To load native Ad.*/
        AdLoader.Builder builder =
              new AdLoader.Builder(this, getResources().getString(R.string.medium_native_ad_unit_id));

        // Fills the bottom_native_ad template already in the layout with a medium ad; as with the
        // small ads, its background uses styleColor only if it is set when the ad arrives.
        builder.forUnifiedNativeAd(unifiedNativeAd -> {

            int colorForNative = getResources().getColor(R.color.colorPrimary);
            if (styleColor != -1) colorForNative = styleColor;

            ColorDrawable clr = new ColorDrawable(colorForNative);
            NativeTemplateStyle.Builder builderStyle = new NativeTemplateStyle.Builder();
            builderStyle.withMainBackgroundColor(clr);
            NativeTemplateStyle styles = builderStyle.build();
            TemplateView template = findViewById(R.id.bottom_native_ad);
            template.setStyles(styles);
            template.setNativeAd(unifiedNativeAd);
        });

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());

        // Must run after the chunk loop, because detailViews is only filled inside it.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtils.getTextSizeTitle(this));
        for (TextView chunk : detailViews) chunk.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtils.getTextSizeDetail(this));
        applyAccentColor();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the menu holding the font-size presets.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int titleSize;
        int detailSize;
        // Each font preset keeps the title 3 sp larger than the detail text, stepping 2 sp from
        // small (21/18) to extra large (27/24); the home button acts as back.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.fontSmall:
                titleSize = 21;
                detailSize = 18;
                setTextSizes(titleSize, detailSize);
                return true;
            case R.id.fontMedium:
                titleSize = 23;
                detailSize = 20;
                setTextSizes(titleSize, detailSize);
                return true;
            case R.id.fontLarge:
                titleSize = 25;
                detailSize = 22;
                setTextSizes(titleSize, detailSize);
                return true;
            case R.id.fontExtraLarge:
                titleSize = 27;
                detailSize = 24;
                setTextSizes(titleSize, detailSize);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
