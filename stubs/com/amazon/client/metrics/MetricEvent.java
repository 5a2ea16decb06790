/* Stand-in for the metrics service: one event, its domain, source and counters. */
package com.amazon.client.metrics;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetricEvent {
    private final String mDomain;
    private final String mSource;
    private final Map<String, Double> mCounters = new LinkedHashMap<>();

    MetricEvent(String domain, String source) {
        mDomain = domain;
        mSource = source;
    }

    public void addCounter(String name, double value) {
        mCounters.merge(name, value, Double::sum);
    }

    @Override
    public String toString() {
        return "domain=" + mDomain + " source=" + mSource + " counters=" + mCounters;
    }
}
