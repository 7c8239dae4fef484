/*
 * Holds the fetched ads; getCount gives 0 when the list is absent.
 */
package com.ads;

import java.util.List;

/** The ads in an AdFetchResult. */
public class AdFetchItem {
    private List<AdItem> items;

    public List<AdItem> getItems() {
        return items;
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }
}
