package com.appnext.appnextsdk.API;

/** Stand-in for the Appnext SDK's ad request: how many ads to ask for (at least one). */
public class AppnextAdRequest {
    private int count = 1;

    public AppnextAdRequest setCount(int count) {
        this.count = Math.max(1, count);
        return this;
    }

    public int getCount() {
        return count;
    }
}
