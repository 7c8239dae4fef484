package com.ads;

/** A full-screen ad (interstitial), shown by show() once loaded. */
public abstract class AdAdapter extends AdBase<AdAdapter> {
}
