package com.ads;

/** An ad with no view of its own (a link): the screen calls handleClick to open it. */
public abstract class AdAdapterBase extends AdBase<AdAdapterBase> {
    public abstract void handleClick();
}
