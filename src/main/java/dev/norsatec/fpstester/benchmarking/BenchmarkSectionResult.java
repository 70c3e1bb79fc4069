package dev.norsatec.fpstester.benchmarking;

import java.util.List;
import java.util.Locale;

/**
 * Summary of one measured section. {@code metricsStartNanos} and {@code metricsEndNanos} are the
 * {@link System#nanoTime()} window this section's metric samples are sliced from.
 */
public record BenchmarkSectionResult(
	String title,
	int frames,
	double seconds,
	double avgFps,
	double onePercentLowFps,
	List<Double> frameSeconds,
	long metricsStartNanos,
	long metricsEndNanos
) {

	/** This section's metric samples, sliced from the sampler history. */
	public List<MetricSample> metricSamples() {
		// Depends on the sampler's history still holding this window; an empty list comes back if
		// it has been dropped.
		return MetricsSampler.slice(metricsStartNanos, metricsEndNanos);
	}

	@Override
	public String toString() {
		// Locale.ROOT keeps the decimal point as "." whatever the system locale.
		return String.format(
			Locale.ROOT,
			"%s: avg %.1f FPS, 1%% low %.1f FPS (%d frames / %.1fs)",
			title,
			avgFps,
			onePercentLowFps,
			frames,
			seconds
		);
	}
}
