/*
 * Checks FrameStats.of against a shuffled list of frame times and against an empty list, comparing
 * whole FrameStats values.
 */
package dev.norsatec.fpstester.benchmarking;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class FrameStatsTest {
	@Test
	void pointOnePercentLowAveragesTheSlowestFramesAndQuantilesUseNearestRank() {
		List<Double> frames = new ArrayList<>(Collections.nCopies(1978, 0.010));
		frames.addAll(Collections.nCopies(20, 0.020));
		frames.add(0.050);
		frames.add(0.030);
		// The shuffle means the expected result must hold whatever order the frames arrive in.
		Collections.shuffle(frames);
		// 2000 frames: the slowest 2 (0.05 s and 0.03 s) give 2 / 0.08 = 25 FPS.
		assertEquals(new FrameStats(25.0, 10.0, 10.0, 20.0, 50.0), FrameStats.of(frames));
	}

	@Test
	void noFramesGiveZerosRatherThanADivisionByZero() {
		assertEquals(new FrameStats(0, 0, 0, 0, 0), FrameStats.of(List.of()));
	}
}
