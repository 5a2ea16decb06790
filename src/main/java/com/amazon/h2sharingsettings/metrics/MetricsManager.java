/*
 * Records counter metrics under one fixed domain through the Android metrics factory from the
 * given context. recordCounterMetric builds an event for a source, adds one counter of 1.0 named
 * by the event, and records it. The factory is fetched from the context again on every call.
 */
package com.amazon.h2sharingsettings.metrics;

import android.content.Context;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;

public class MetricsManager {

    private static final String TAG = MetricsManager.class.getSimpleName();
    private static final String DOMAIN = "HouseholdSharing";

    private static MetricsFactory newMetricsFactory(Context context) {
        return AndroidMetricsFactoryImpl.getInstance(context);
    }

    public static MetricEvent createMetricEvent(Context context, String source) {
        return newMetricsFactory(context).createMetricEvent(DOMAIN, source);
    }

    public static void recordCounterMetric(Context context, String source, String event) {
        MetricEvent metricEvent = createMetricEvent(context, source);
        // Each call counts one occurrence, so calling it twice for the same event records two
        // events, not one event with a count of 2.
        metricEvent.addCounter(event, 1.0);
        recordMetric(context, metricEvent);
    }

    public static void recordMetric(Context context, MetricEvent metricEvent){
        newMetricsFactory(context).record(metricEvent);

    }
}
