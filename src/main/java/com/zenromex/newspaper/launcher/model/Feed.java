/*
 * Maps the rss root to its single channel. channel is required, so a document without one fails to
 * parse.
 */
package com.zenromex.newspaper.launcher.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The RSS 2.0 document: the rss root holding one channel. Elements not mapped here are skipped.
 */
@Root(name = "rss", strict = false)
public class Feed {

    @Element(name = "channel")
    private Channel channel;

    public Channel getChannel() {
        return channel;
    }
}
