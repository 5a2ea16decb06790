/* Stand-in for the metrics service: makes events and records them. */
package com.amazon.client.metrics;

public interface MetricsFactory {
    MetricEvent createMetricEvent(String domain, String source);

    void record(MetricEvent event);
}
