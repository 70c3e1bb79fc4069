package dev.norsatec.fpstester;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.AccessibilityOnboardingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.sounds.SoundSource;

/**
 * Unattended benchmarking, enabled by the {@code FPSTESTER_AUTORUN} env var. Skips the
 * accessibility splash, waits for the title screen to settle, then kicks off the test.
 */
public final class AutoRun {

	/**
	 * Read once at class load, so changing the variable needs a client restart; only the exact
	 * value "1" enables it.
	 */
	private static final boolean ENABLED = "1".equals(System.getenv("FPSTESTER_AUTORUN"));
	/** Consecutive settled-title-screen ticks required before firing. */
	private static final int STABLE_TICKS = 40;
	/**
	 * Parsed once; a missing, blank, non-numeric, zero, negative or infinite value falls back to
	 * 1.0.
	 */
	private static final double SPEED = parseSpeed();

	private static boolean triggered;
	/** Whether master volume has already been muted for this session. */
	private static boolean muted;
	private static int stableTicks;

	private AutoRun() {
	}

	public static boolean enabled() {
		return ENABLED;
	}

	/** Directory from {@code FPSTESTER_EXPORT_DIR}, or {@code null} when unset or blank. */
	public static Path exportDir() {
		String dir = System.getenv("FPSTESTER_EXPORT_DIR");
		return dir == null || dir.isBlank() ? null : Path.of(dir);
	}

	/** The replay speed multiplier from {@code FPSTESTER_SPEED} (default {@code 1.0}). */
	public static double speed() {
		return SPEED;
	}

	private static double parseSpeed() {
		String raw = System.getenv("FPSTESTER_SPEED");
		if (raw == null || raw.isBlank()) {
			return 1.0;
		}
		try {
			double speed = Double.parseDouble(raw.trim());
			// NaN also fails here, because every comparison with NaN is false.
			if (speed > 0 && Double.isFinite(speed)) {
				return speed;
			}
		} catch (NumberFormatException ignored) {
		}
		FpsTester.LOGGER.warn("Ignoring invalid FPSTESTER_SPEED '{}': want a positive number", raw);
		return 1.0;
	}

	public static void onClientTick(Minecraft minecraft) {
		if (!ENABLED || triggered) {
			return;
		}
		// Master volume is set to zero once, on the first enabled tick, so a later change by the
		// user is not undone.
		if (!muted) {
			minecraft.options.getSoundSourceOptionInstance(SoundSource.MASTER).set(0.0D);
			muted = true;
		}

		Screen screen = minecraft.screen;
		boolean overlayGone = minecraft.getOverlay() == null;

		// Skip the accessibility onboarding straight to the title screen.
		if (screen instanceof AccessibilityOnboardingScreen) {
			minecraft.options.onboardAccessibility = false;
			minecraft.setScreen(new TitleScreen());
			return;
		}
		if (screen instanceof TitleScreen && overlayGone) {
			// With 40 ticks (about two seconds at 20 ticks per second), any other screen or an
			// active overlay resets the count to zero.
			if (++stableTicks >= STABLE_TICKS) {
				// Set before the start call so later ticks return early and the benchmark is never
				// launched twice.
				triggered = true;
				FpsTester.LOGGER.info("FPSTESTER_AUTORUN: starting benchmark");
				FpsTest.start();
			}
		} else {
			stableTicks = 0;
		}
	}
}
