/* Stand-in for the metrics service: a small replacement that records each event by logging it. */
package com.amazon.client.metrics;

import android.content.Context;
import android.util.Log;

public class AndroidMetricsFactoryImpl implements MetricsFactory {
    private static final String TAG = "Metrics";
    private static final AndroidMetricsFactoryImpl sInstance = new AndroidMetricsFactoryImpl();

    public static MetricsFactory getInstance(Context context) {
        return sInstance;
    }

    @Override
    public MetricEvent createMetricEvent(String domain, String source) {
        return new MetricEvent(domain, source);
    }

    @Override
    public void record(MetricEvent event) {
        Log.i(TAG, "Recorded " + event);
    }
}
