/*
 * An immutable value. All three strings are final and are set only once, in the constructor.
 */
package com.zenromex.newspaper.launcher.model;

/**
 * One catalogue entry: a publication's name, the address of its logo image and the address opened
 * for it.
 */
public class NewsPub {

    private final String name;
    private final String logoLink;
    private final String link;

    public NewsPub(String name, String logoLink, String link) {
        this.name = name;
        this.logoLink = logoLink;
        this.link = link;
    }
}
