package com.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A native ad: its fields, and its view made from the screen's layout. */
public abstract class NativeAdBase extends AdBase<NativeAdBase> {
    protected AdInfo info;

    /** Where the ad comes from, for reports. */
    public static class AdInfo {
        private String country;
        private String ecpmText;

        public void setCountry(String country) {
            this.country = country;
        }

        public void setEcpmText(String ecpmText) {
            this.ecpmText = ecpmText;
        }
    }

    /** The ad's view inflated by the binder inside parent (not added to it), or null. */
    public abstract View createView(Context ctx, NativeViewBinder binder, ViewGroup parent);

    public abstract String valueToString(Object value);

    public abstract Object getWideImage();

    public abstract Object getIconUrl();

    public abstract String getLinkUrl();

    public abstract String getButtonText();

    public abstract String getTitle();

    public abstract String getDescription();

    public String getPackageName() {
        return null;
    }

    public String getPrivacyUrl() {
        return null;
    }
}
