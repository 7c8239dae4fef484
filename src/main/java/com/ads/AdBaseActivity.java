package com.ads;

/**
 * Base of the screens that host ads at the top level (consent, power disconnected); it behaves as
 * BaseActivity.
 */
public class AdBaseActivity extends BaseActivity {
}
