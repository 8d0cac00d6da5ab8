/*
 * Binds a list of feed items into cards showing title, relative publish time, publisher label,
 * thumbnail and a blurred copy of the thumbnail as background. The publish date string is parsed
 * and passed to getTimeAgo for a localized "time ago" label. The thumbnail's palette sets the
 * label color through a Glide callback. That label background is the shared state the click
 * handler reads back, storing it on the item as its accent color before the item is sent to
 * DetailActivity.
 */
package com.zenromex.newspaper.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.zenromex.newspaper.launcher.activity.DetailActivity;
import com.zenromex.newspaper.launcher.model.Item;
import com.zenromex.newspaper.odia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {

    /**
     * Backing list held by reference; changes to it show only after the adapter is notified.
     */
    private List<Item> items;
    private Context context;

    /**
     * The context is kept for Glide loads, color lookups and resources inside bind and its
     * callbacks.
     */
    public FeedAdapter(Context context, List<Item> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Picks the largest whole unit that fits the gap between the two dates. For example, a
     * difference of 90,000,000 ms is 1 whole day, so the days string gets 1. A difference of
     * 7,200,000 ms is under a day and gives 2 hours. Minutes and seconds use fixed strings with no
     * count. A gap under one second, including a negative one, returns "".
     */
    public String getTimeAgo(View view, Date mDate, Date nowDate) {

        String timeAgo;

        // Difference in milliseconds, positive when mDate lies before nowDate.
        long diff = nowDate.getTime() - mDate.getTime();

        // 86,400,000 ms per day, which still fits in int arithmetic before widening to long.
        long DAY_IN_MS = 1000 * 60 * 60 * 24;

        if (diff / DAY_IN_MS > 0) {
            //getDay

            long dateDifference = diff / DAY_IN_MS;
            timeAgo = view.getResources().getString(R.string.days, dateDifference);

        } else {
            if ((diff / (60 * 60 * 1000)) > 0) {

                //getHours
                long dateDifference = diff / (60 * 60 * 1000);
                timeAgo = view.getResources().getString(R.string.hours, dateDifference);

            } else {
                if (diff / (60 * 1000) > 0) {

                    //getMins
                    timeAgo = view.getResources().getString(R.string.in_minutes);
                } else {
                    if (diff / 1000 > 0) {
                        //getSeconds
                        timeAgo = view.getResources().getString(R.string.seconds);
                    } else {
                        timeAgo = "";
                    }
                }
            }
        }

        return timeAgo;
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int i) {

        final Item itemRef = items.get(i);
        // get title field ref
        TextView titleField = holder.rootView.findViewById(R.id.titleText);

        // set values
        titleField.setText(itemRef.getTitle());

        // If parsing fails, mDate keeps this instant, created just before nowDate. The gap is then
        // under a second and the label is empty.
        Date mDate = new Date();
        Date nowDate = Calendar.getInstance().getTime();
        String timeAgo;
        // Matches pub dates such as the RSS-style "EEE, d MMM yyyy HH:mm:ss Z". English locale is
        // forced so day and month names parse on devices set to other languages.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

        try {
            // parse date
            mDate = sdf.parse(itemRef.getPubDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        timeAgo = getTimeAgo(holder.rootView, mDate, nowDate);

        holder.rootView.<TextView>findViewById(R.id.txtPubDate).setText(timeAgo);

        final TextView publisherText = holder.rootView.findViewById(R.id.tv_pub);
        publisherText.setText(itemRef.getPublisher());
        // A recycled card drops the previous item's color until this item's image loads.
        publisherText.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

        // get thumbnail image ref
        ImageView itemImage = holder.rootView.findViewById(R.id.thumbnail);

        // Loaded as a Bitmap rather than a Drawable so the listener receives pixels that Palette
        // can analyse.
        Glide.with(context)
                .asBitmap()
                .load(itemRef.getImageLinkSmall())
                .error(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.no_image_available))
                .transition(BitmapTransitionOptions.withCrossFade())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                        if (resource != null) {
                            // Palette runs synchronously here on the result of the completed load.
                            Palette palette = Palette.from(resource).generate();
                            int accent = palette.getVibrantColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                            int dominant = palette.getDominantColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                            int colorPrimaryDark = context.getResources().getColor(R.color.colorPrimaryDark);
                            int colorPrimary = context.getResources().getColor(R.color.colorPrimary);

                            // The vibrant color equals the fallback when no vibrant swatch was
                            // found; colorPrimary is used then. An image whose real vibrant color
                            // is exactly colorPrimaryDark is treated the same way.
                            if (accent == colorPrimaryDark)
                                accent = colorPrimary;

                            // With no dominant swatch, the label falls back to the adjusted
                            // accent.
                            if (dominant == colorPrimaryDark)
                                dominant = accent;

                            // Set the background color of the publisher label from the image colors
                            publisherText.setBackgroundColor(dominant);
                            itemRef.setItemAccentColor(dominant);
                        }

                        // Returning false leaves Glide to put the bitmap into the ImageView as
                        // usual.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable set above.
                        return false;
                    }
                })
                .into(itemImage);

        ImageView sectionBackgroundImageView = holder.rootView.findViewById(R.id.sectionBackgroundImageView);
        // Blurs the same thumbnail into the card background, with radius 1 and sampling 100
        // (scaled down 100 times before blurring).
        Glide.with(context).load(itemRef.getImageLinkSmall()).apply(RequestOptions.bitmapTransform(new BlurTransformation(1, 100)))
                .transition(DrawableTransitionOptions.withCrossFade()).into(sectionBackgroundImageView);

        // set click listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                // Starts from colorPrimary. The label's color replaces it only when its background
                // is a ColorDrawable, which is set at bind and in the palette callback above.
                itemRef.setItemAccentColor(FeedAdapter.this.context.getResources().getColor(R.color.colorPrimary));
                if (publisherText.getBackground() instanceof ColorDrawable) {
                    ColorDrawable cd = (ColorDrawable) publisherText.getBackground();
                    int colorCode = cd.getColor();
                    // set value
                    itemRef.setItemAccentColor(colorCode);
                }
                // DetailActivity receives the whole item under "item", including the accent color
                // set just above.
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("item", itemRef);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Inflated without attaching, as RecyclerView adds the view to the parent itself.
     */
    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Create a new view.
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.feed_item_text_with_arrow, viewGroup, false);

        return new FeedViewHolder(rootView);
    }

    /**
     * Holds only the root view; each bind finds child views from it.
     */
    public static class FeedViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        public FeedViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }
    }

}
