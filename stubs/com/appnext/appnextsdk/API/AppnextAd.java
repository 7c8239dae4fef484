package com.appnext.appnextsdk.API;

/**
 * Stand-in for the Appnext SDK's native ad: the fields a served ad carries. A test fills one and
 * hands it to AppnextAPI.serve.
 */
public class AppnextAd {
    public String adTitle;
    public String adDescription;
    public String imageURL;
    public String imageURLWide;
    public String adPackage;
    public String buttonText;
    public String country;
    public String storeRating;
    public float ecpm;

    public String getAdTitle() { return adTitle; }
    public String getAdDescription() { return adDescription; }
    public String getImageURL() { return imageURL; }
    public String getImageURLWide() { return imageURLWide; }
    public String getAdPackage() { return adPackage; }
    public String getButtonText() { return buttonText; }
    public String getCountry() { return country; }
    public String getStoreRating() { return storeRating; }
    public float getECPM() { return ecpm; }
}
