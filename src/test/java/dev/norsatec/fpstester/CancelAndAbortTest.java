/*
 * Each case starts a run from the title screen with an empty report folder and waits for
 * BenchmarkScreen. It then ends the run by pressing Escape after some sections, by pressing Escape
 * before any section, or by leaving the world. It checks the screen that follows and whether a
 * report folder was written.
 */
package dev.norsatec.fpstester;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.norsatec.fpstester.benchmarking.FpsBenchmark;
import dev.norsatec.fpstester.benchmarking.ui.BenchmarkResultsScreen;
import dev.norsatec.fpstester.benchmarking.ui.BenchmarkScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Escape on the benchmark screen cancels a run; leaving the world aborts it. */
class CancelAndAbortTest {
	private final Minecraft minecraft = TestGame.get();

	@BeforeEach
	void startFromTheTitleScreen() {
		TestGame.reset();
		// Deleting the report folder lets newestReport return null unless this case wrote a
		// report.
		TestGame.delete(TestGame.DIR.resolve("fpstester"));
		TestGame.type("options");
		TestGame.type("press Start FPS Test");
		TestGame.runUntil(() -> minecraft.screen instanceof BenchmarkScreen, 30);
	}

	@Test
	void escapeCancelsAndReportsTheSectionsMeasuredSoFar() throws Exception {
		// Focus stays off while at least two sections are measured, so the report is flagged
		// benchmarkFocusLost and the results screen shows the warning.
		TestGame.type("focus off");
		TestGame.runUntil(() -> FpsBenchmark.results().size() >= 2, 60);
		TestGame.type("focus on");
		TestGame.type("esc");
		assertFalse(FpsBenchmark.isRunning());
		assertTrue(minecraft.screen instanceof BenchmarkResultsScreen);
		assertEquals("FPS Test Cancelled", minecraft.screen.getTitle().getString());
		assertTrue(minecraft.screen.children().stream().anyMatch(w -> w.getMessage().getString()
			.startsWith("The game window lost focus")), "warning shown");
		Path report = TestGame.newestReport();
		JsonObject json = JsonParser.parseString(Files.readString(report.resolve("report.json"))).getAsJsonObject();
		// The report holds exactly the sections measured before the cancel.
		assertEquals(FpsBenchmark.results().size(), json.getAsJsonArray("sections").size());
		assertTrue(json.getAsJsonObject("settings").get("benchmarkFocusLost").getAsBoolean());
	}

	@Test
	void cancellingWithNothingMeasuredWritesNoReport() throws Exception {
		// Escape right after BenchmarkScreen appears, before any section has finished.
		TestGame.type("esc");
		assertTrue(minecraft.screen instanceof BenchmarkResultsScreen);
		List<String> texts = minecraft.screen.children().stream().map(w -> w.getMessage().getString()).toList();
		assertTrue(texts.contains("Nothing was measured, so no report was written."));
		assertFalse(texts.contains("Open Report"));
		assertNull(TestGame.newestReport());
	}

	@Test
	void leavingTheWorldAbortsWithoutAReport() throws Exception {
		// At least one section is measured first, so the absent report comes from leaving, not
		// from empty results.
		TestGame.runUntil(() -> !FpsBenchmark.results().isEmpty(), 60);
		TestGame.type("leave");
		TestGame.runTicks(1);
		assertFalse(FpsBenchmark.isRunning());
		assertTrue(minecraft.screen instanceof TitleScreen);
		assertNull(TestGame.newestReport());
	}
}
