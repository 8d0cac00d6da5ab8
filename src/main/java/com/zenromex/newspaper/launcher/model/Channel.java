/*
 * Holds the channel title, which the feed cards show as each item's publisher, and the channel's
 * items in feed order.
 */
package com.zenromex.newspaper.launcher.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * An RSS channel: its title, which names the publisher, and its items in feed order.
 */
@Root(name = "channel", strict = false)
public class Channel {

    @Element(name = "title", required = false)
    private String title;

    /**
     * inline means item elements sit directly under channel, with no wrapping list element.
     */
    @ElementList(entry = "item", inline = true, required = false)
    private List<Item> item = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<Item> getItem() {
        return item;
    }
}
