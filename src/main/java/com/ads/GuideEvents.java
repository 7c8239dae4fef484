package com.ads;

/**
 * Event names of the consent (guide) screen.
 */
public class GuideEvents {
    public static final String GUIDE_VIEWED = "guide_viewed";
    public static final String ALL_ACCEPTED = "guide_all_accepted";
    public static final String NONE_ACCEPTED = "guide_none_accepted";
}
