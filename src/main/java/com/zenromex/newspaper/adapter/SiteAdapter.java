/*
 * Shows each configured site as a button with an image and a name, and opens its e-paper link in
 * WebActivity when tapped. The image is a drawable found by the site's name through
 * AppUtils.getDrawableId. The shown name is AppUtils.capitalize of that name and is used both for
 * the label and for the analytics event logged on each click. The context field is captured in
 * onCreateViewHolder, which RecyclerView runs before any onBindViewHolder that uses it.
 */
package com.zenromex.newspaper.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenromex.newspaper.AppUtils;
import com.zenromex.newspaper.launcher.model.config.Site;
import com.zenromex.newspaper.odia.R;
import com.zenromex.newspaper.web.activity.WebActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class SiteAdapter extends RecyclerView.Adapter<SiteAdapter.SiteViewHolder> {

    private List<Site> sites;
    /**
     * Category label passed in by the caller; it goes into the analytics event and the web screen
     * title.
     */
    private String type;
    private Context context;
    /**
     * Passed unchanged to WebActivity as "isZoomEnable" for every site in this list.
     */
    private boolean zoomEnabled;

    public SiteAdapter(List<Site> sites, String type, boolean zoomEnabled) {
        this.sites = sites;
        this.type = type;
        this.zoomEnabled = zoomEnabled;
    }

    @Override
    public int getItemCount() {
        return sites.size();
    }

    @Override
    public void onBindViewHolder(SiteViewHolder viewHolder, int i) {

        final Site siteRef = sites.get(i);

        // Loads the drawable whose name matches the site name with spaces removed and lower-cased,
        // for example "Daily Post" loads "dailypost".
        Glide.with(context).load(AppUtils.getDrawableId(context, siteRef.getName())).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.imageView);

        final String name = AppUtils.capitalize(siteRef.getName());
        viewHolder.publisherText.setText(name);

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("name", name);
                // Logs one "button_click" event per tap, carrying the list type and the displayed
                // site name.
                FirebaseAnalytics.getInstance(context).logEvent("button_click", bundle);

                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", siteRef.getEpaperLink());
                // The screen name joins the capitalized site name and the type, such as "News -
                // Morning" for name "news" and type "Morning".
                intent.putExtra("screenName", name + " - " + type);
                intent.putExtra("isZoomEnable", zoomEnabled);
                intent.putExtra("isZoomOutAfterLoad", siteRef.isZoomOutAfterLoad());
                intent.putExtra("isMultiWindowEnable", siteRef.isMultiwindow());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public SiteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.button_news, viewGroup, false);
        // Stores the parent's context for later binds and click handlers; it is set again for
        // every new holder.
        context = viewGroup.getContext();
        return new SiteViewHolder(rootView);
    }

    public static class SiteViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView imageView;
        TextView publisherText;

        /**
         * Child views are looked up once here, so binding reuses them without new searches.
         */
        SiteViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            publisherText = rootView.findViewById(R.id.buttonNewsPub);
            imageView = rootView.findViewById(R.id.imageViewNewsPub);
        }
    }
}
