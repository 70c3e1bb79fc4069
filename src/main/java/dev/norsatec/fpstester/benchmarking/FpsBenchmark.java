/*
 * Holds all run state in static fields, fed from two sides. The runner sets the step, progress,
 * titles and whether measuring is on, while onFrame receives each rendered frame. start must reset
 * everything before frames count, and stop closes any open section and halts metric sampling.
 * Frame times fill 0.1-second buckets that become FPS samples in a 240-slot ring buffer. While
 * measuring, they also accumulate per section, and that section becomes a result when measuring is
 * switched off.
 */
package dev.norsatec.fpstester.benchmarking;

import dev.norsatec.fpstester.FpsTester;
import dev.norsatec.fpstester.benchmarking.profiles.BenchmarkProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Shared benchmark state: run progress and status text, the rolling FPS history, and the
 * per-section frame times that {@link #onFrame()} records.
 */
public final class FpsBenchmark {

	public static final int HISTORY_SIZE = 240;
	private static final double SAMPLE_SECONDS = 0.1;

	private static volatile boolean running;
	private static BenchmarkProfile profile;
	private static int stepIndex;
	private static float stepProgress;
	private static String sectionTitle = "";
	private static String substatus = "";
	private static boolean measuring;

	/**
	 * A ring buffer: historyCursor is the next slot to write, and historyFilled counts valid
	 * samples up to HISTORY_SIZE.
	 */
	private static final float[] fpsHistory = new float[HISTORY_SIZE];
	private static int historyCursor;
	private static int historyFilled;
	private static double bucketSeconds;
	private static int bucketFrames;

	private static final List<Double> sectionFrameSeconds = new ArrayList<>();
	private static final List<BenchmarkSectionResult> results = new ArrayList<>();

	// 0 = no frame measured yet
	private static long lastFrameNanos;
	private static long sectionStartNanos;

	private static boolean focusLost;

	private FpsBenchmark() {
	}

	public static boolean isRunning() {
		return running;
	}

	public static void start(BenchmarkProfile newProfile) {
		profile = newProfile;
		stepIndex = 0;
		stepProgress = 0;
		sectionTitle = "";
		substatus = "";
		measuring = false;

		historyCursor = 0;
		historyFilled = 0;
		bucketSeconds = 0;
		bucketFrames = 0;

		sectionFrameSeconds.clear();
		results.clear();

		// Zero makes the next onFrame record only a timestamp, so time from before the run is
		// never counted as a frame.
		lastFrameNanos = 0;
		focusLost = false;

		MetricsSampler.start();
		running = true;
	}

	public static void stop() {
		if (measuring) {
			setMeasuring(false);
		}
		MetricsSampler.stop();
		running = false;
	}

	public static BenchmarkProfile profile() {
		return profile;
	}

	public static int stepIndex() {
		return stepIndex;
	}

	public static void setStepIndex(int index) {
		stepIndex = index;
	}

	public static float stepProgress() {
		return stepProgress;
	}

	public static void setStepProgress(float progress) {
		stepProgress = progress;
	}

	public static String sectionTitle() {
		return sectionTitle;
	}

	public static void setSectionTitle(String title) {
		sectionTitle = title;
	}

	public static String substatus() {
		return substatus;
	}

	public static void setSubstatus(String text) {
		substatus = text;
	}

	public static boolean isMeasuring() {
		return measuring;
	}

	/** Starts or stops measuring the current section; stopping finalizes its result. */
	public static void setMeasuring(boolean enabled) {
		// Calls that repeat the current value do nothing, so a section is only cleared or
		// finalized on a real change.
		if (measuring == enabled) {
			return;
		}
		measuring = enabled;
		if (enabled) {
			sectionFrameSeconds.clear();
			sectionStartNanos = System.nanoTime();
		} else if (!sectionFrameSeconds.isEmpty()) {
			BenchmarkSectionResult result = summarize(sectionTitle, sectionFrameSeconds);
			results.add(result);
			FpsTester.LOGGER.info("Benchmark section finished: {}", result);
			sectionFrameSeconds.clear();
		}
	}

	/**
	 * Called once per rendered frame. Feeds the frame time into the rolling FPS history and,
	 * while measuring, into the current section; non-positive frame times are discarded.
	 */
	public static void onFrame() {
		long now = System.nanoTime();
		if (lastFrameNanos == 0L) {
			lastFrameNanos = now;
			return;
		}

		double frameSeconds = (now - lastFrameNanos) / 1_000_000_000.0;
		lastFrameNanos = now;
		// A zero gap between readings would give infinite FPS, so such frames are dropped from
		// both the history and the section.
		if (frameSeconds <= 0) {
			return;
		}

		if (!focusLost && !Minecraft.getInstance().isWindowActive()) {
			focusLost = true;
		}

		bucketSeconds += frameSeconds;
		bucketFrames++;
		// Example: at 60 FPS, about six frames of 0.0167s reach 0.1s, which gives 6 / 0.1 = 60 for
		// that slot.
		if (bucketSeconds >= SAMPLE_SECONDS) {
			fpsHistory[historyCursor] = (float) (bucketFrames / bucketSeconds);
			historyCursor = (historyCursor + 1) % HISTORY_SIZE;
			historyFilled = Math.min(historyFilled + 1, HISTORY_SIZE);
			bucketSeconds = 0;
			bucketFrames = 0;
		}

		if (measuring) {
			sectionFrameSeconds.add(frameSeconds);
		}
	}

	public static float currentFps() {
		if (historyFilled == 0) {
			return 0;
		}
		// The newest sample sits just behind the cursor; floorMod wraps a cursor of 0 to slot 239.
		return fpsHistory[Math.floorMod(historyCursor - 1, HISTORY_SIZE)];
	}

	/** Copies history oldest-to-newest, right-aligned; returns the filled count. */
	public static int copyHistory(float[] out) {
		// Example: with 5 samples and a 10-slot output, slots 0–4 are zeroed and slots 5–9 get the
		// samples in order, so the newest is last.
		int count = Math.min(historyFilled, out.length);
		Arrays.fill(out, 0, out.length - count, 0f);
		for (int i = 0; i < count; i++) {
			out[out.length - count + i] = fpsHistory[Math.floorMod(historyCursor - count + i, HISTORY_SIZE)];
		}
		return count;
	}

	public static boolean focusLostDuringRun() {
		return focusLost;
	}

	public static List<BenchmarkSectionResult> results() {
		return Collections.unmodifiableList(results);
	}

	private static BenchmarkSectionResult summarize(String title, List<Double> frameSeconds) {
		double total = 0;
		for (double s : frameSeconds) {
			total += s;
		}
		double avgFps = frameSeconds.size() / total;

		List<Double> sorted = new ArrayList<>(frameSeconds);
		sorted.sort(Collections.reverseOrder());
		// Averages the slowest hundredth of frames: 250 frames use 2, and fewer than 200 use the
		// single slowest frame. Example: worst frames of 0.05s and 0.03s give 2 / 0.08 = 25 FPS.
		int worstCount = Math.max(1, sorted.size() / 100);
		double worstTotal = 0;
		for (int i = 0; i < worstCount; i++) {
			worstTotal += sorted.get(i);
		}
		double onePercentLow = worstCount / worstTotal;

		return new BenchmarkSectionResult(
			title, frameSeconds.size(), total, avgFps, onePercentLow, List.copyOf(frameSeconds),
			sectionStartNanos, System.nanoTime());
	}
}
