package com.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Reports impressions and clicks to the ad server by calling its tracking URLs in the background. */
public class ImpressionTracker {
    private static final Logger LOG = LoggerFactory.getLogger("ImpressionTracker");
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** A failed report is logged and dropped. */
    public void sendUrl(final String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient.get(url, null);
                } catch (Exception e) {
                    LOG.error("report " + url, e);
                }
            }
        });
    }
}
