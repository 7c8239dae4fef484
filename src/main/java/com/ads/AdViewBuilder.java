package com.ads;

import android.content.Context;

/**
 * The screen's layout for a native ad and the ids of its views, one setter per view role. The
 * ids of the roles no ad field fills (container, label, close, extras) name views the
 * layout holds around the ad.
 */
public class AdViewBuilder {
    int layout, title, image, body, icon, callToAction, adChoices, starRating, advertiser, price, store;
    int text, media, container, label, close, extra1, extra2, extra3;

    /** The views are inflated in the context of the container they go into. */
    public AdViewBuilder(Context context) {
    }

    public AdViewBuilder setLayoutRes(int id) { layout = id; return this; }

    public AdViewBuilder setTitleId(int id) { title = id; return this; }

    /** The cover image. */
    public AdViewBuilder setImageId(int id) { image = id; return this; }

    /** The ad's description. */
    public AdViewBuilder setBodyId(int id) { body = id; return this; }

    public AdViewBuilder setIconId(int id) { icon = id; return this; }

    public AdViewBuilder setCallToActionRes(int id) { callToAction = id; return this; }

    /** The ad network's privacy mark. */
    public AdViewBuilder setAdChoicesRes(int id) { adChoices = id; return this; }

    public AdViewBuilder setStarRatingView(int id) { starRating = id; return this; }

    public AdViewBuilder setAdvertiserId(int id) { advertiser = id; return this; }

    public AdViewBuilder setPriceId(int id) { price = id; return this; }

    public AdViewBuilder setStoreId(int id) { store = id; return this; }

    /** Further text of the ad, besides the description. */
    public AdViewBuilder setTextId(int id) { text = id; return this; }

    /** Where the cover goes when the layout has no image view. */
    public AdViewBuilder setMediaId(int id) { media = id; return this; }

    public AdViewBuilder setContainerId(int id) { container = id; return this; }

    public AdViewBuilder setLabelId(int id) { label = id; return this; }

    public AdViewBuilder setCloseId(int id) { close = id; return this; }

    public AdViewBuilder setExtra1Res(int id) { extra1 = id; return this; }

    public AdViewBuilder setExtra2Res(int id) { extra2 = id; return this; }

    public AdViewBuilder setExtra3Res(int id) { extra3 = id; return this; }

    public NativeViewBinder build() {
        return new NativeViewBinder(this);
    }
}
