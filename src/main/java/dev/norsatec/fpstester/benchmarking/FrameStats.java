package dev.norsatec.fpstester.benchmarking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Percentile frame-time stats over a whole section, computed from raw per-frame times. */
public record FrameStats(
	// the slowest 0.1% of frames, expressed as their average FPS
	double pointOnePercentLowFps,
	double medianFrameTimeMs,
	double p95FrameTimeMs,
	double p99FrameTimeMs,
	double maxFrameTimeMs
) {

	public static FrameStats of(List<Double> frameSeconds) {
		// No frames gives all zeros instead of a division by zero.
		if (frameSeconds.isEmpty()) {
			return new FrameStats(0, 0, 0, 0, 0);
		}
		List<Double> sorted = new ArrayList<>(frameSeconds);
		Collections.sort(sorted);
		int count = sorted.size();
		// average of the worst 0.1% of frames, converted to FPS — parallels the 1% low; at small N
		// it degrades to the single slowest frame, same as FpsBenchmark's max(1, ...)
		int worstCount = Math.max(1, count / 1000);
		double worstTotal = 0;
		for (int i = 0; i < worstCount; i++) {
			worstTotal += sorted.get(count - 1 - i);
		}
		return new FrameStats(
			worstCount / worstTotal,
			quantile(sorted, 0.50) * 1000,
			quantile(sorted, 0.95) * 1000,
			quantile(sorted, 0.99) * 1000,
			sorted.get(count - 1) * 1000);
	}

	private static double quantile(List<Double> sortedAscending, double p) {
		// Nearest-rank quantile: with 10 frames, p95 gives rank 10, the slowest frame.
		int rank = (int) Math.ceil(p * sortedAscending.size());
		return sortedAscending.get(Math.min(sortedAscending.size() - 1, Math.max(0, rank - 1)));
	}
}
