/*
 * Maps one RSS item for the Simple XML parser, adds values the app works out later, and then
 * travels whole as DetailActivity's "item" extra. Only the annotated fields are filled from the
 * XML. Publisher, image links and accent colour stay unset until the feed code sets them, so an
 * item without a picture keeps a null image link.
 */
package com.zenromex.newspaper.launcher.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * One RSS item. Title, link, publication date and the content:encoded body come from the feed;
 * the publisher, image links and accent colour are set by the app. Serializable, because it
 * travels to DetailActivity as an intent extra.
 */
@Root(name = "item", strict = false)
public class Item implements Serializable {

    @Element(name = "title", required = false)
    private String title;

    @Element(name = "link", required = false)
    private String link;

    @Element(name = "pubDate", required = false)
    private String pubDate;

    /**
     * The element is matched by its namespace URI, so the feed must declare that content module
     * URI, whatever prefix it uses; data=true reads the CDATA HTML as plain text.
     */
    @Namespace(reference = "http://purl.org/rss/1.0/modules/content/", prefix = "content")
    @Element(name = "encoded", data = true, required = false)
    private String encoded;

    private String publisher;
    private String imageLink;
    private String imageLinkSmall;
    /**
     * Stays 0 until set.
     */
    private int itemAccentColor;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getEncoded() {
        return encoded;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getImageLinkSmall() {
        return imageLinkSmall;
    }

    public void setImageLinkSmall(String imageLinkSmall) {
        this.imageLinkSmall = imageLinkSmall;
    }

    public int getItemAccentColor() {
        return itemAccentColor;
    }

    public void setItemAccentColor(int itemAccentColor) {
        this.itemAccentColor = itemAccentColor;
    }
}
