/*
 * Looks up the views of one inflated native ad by role, using the view ids held in an
 * AdViewBuilder. An id of 0 means the layout has no such view, and the lookup then returns null
 * without searching. Nothing is cached, so every getter searches the view tree again.
 */
package com.ads;

import android.view.View;
import android.widget.RatingBar;

/** The views of one inflated native ad, by role; null where the layout has none. */
public class NativeViewHolder {
    private final View root;
    private final AdViewBuilder ids;

    NativeViewHolder(View root, AdViewBuilder ids) {
        this.root = root;
        this.ids = ids;
    }

    private View find(int id) {
        return id != 0 ? root.findViewById(id) : null;
    }

    public View getRootView() { return root; }

    public View getTitleView() { return find(ids.title); }

    public View getDescriptionView() { return find(ids.body); }

    public View getBodyView() { return find(ids.text); }

    public View getIconView() { return find(ids.icon); }

    public View getButtonView() { return find(ids.callToAction); }

    public View getPrivacyView() { return find(ids.adChoices); }

    public View getRatingView() { return find(ids.starRating); }

    public View getSponsorView() { return find(ids.advertiser); }

    public View getFirstTextView() { return find(ids.store); }

    public View getSecondTextView() { return find(ids.price); }

    /**
     * Falls back to the media view whenever no image view is found, either because the image id is
     * 0 or because the layout has no view with that id.
     */
    public View getImageView() {
        View image = find(ids.image);
        return image != null ? image : find(ids.media);
    }

    /** Shows the stars, or hides the rating view when the ad has no rating. */
    public void setRating(Double rating) {
        View view = getRatingView();
        // A null, zero or negative rating counts as no rating. For example, 4.5 sets 4.5 stars on
        // a RatingBar and shows the view, while 0 hides it.
        boolean rated = rating != null && rating > 0;
        if (rated && view instanceof RatingBar) {
            ((RatingBar) view).setRating(rating.floatValue());
        }
        view.setVisibility(rated ? View.VISIBLE : View.GONE);
    }
}
