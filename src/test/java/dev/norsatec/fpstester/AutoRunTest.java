/*
 * Checks AutoRun in separate JVMs, because AutoRun reads its FPSTESTER_ variables once per
 * process. The first case boots the game's main class with autorun on, waits for it to exit by
 * itself, then inspects the log, the export folder, the saved options and the saves folder. The
 * second case runs AutoRunProbe with several variable sets and compares the single line it prints.
 */
package dev.norsatec.fpstester;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** AutoRun reads its variables once, when the game starts, so each case starts a game of its own. */
class AutoRunTest {
	private static final Path GAME = Path.of("target", "autorun-game");
	private static final Path EXPORT = Path.of("target", "autorun-reports");

	/**
	 * Uses this JVM's java binary and classpath. The three FPSTESTER_ variables inherited from the
	 * test's own environment are removed before env is added, so only env decides what the child
	 * sees. Standard error is merged into output.
	 */
	private static Process start(String mainClass, Map<String, String> env, Path output) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), mainClass, "--gameDir", GAME.toString());
		builder.environment().remove("FPSTESTER_AUTORUN");
		builder.environment().remove("FPSTESTER_SPEED");
		builder.environment().remove("FPSTESTER_EXPORT_DIR");
		builder.environment().putAll(env);
		return builder.redirectErrorStream(true).redirectOutput(output.toFile()).start();
	}

	/**
	 * Waits up to 60 seconds for the probe. It keeps only the text after the last newline, which
	 * is the whole text when there is none, because lastIndexOf returns -1 and adding 1 gives 0.
	 */
	private static String probe(Map<String, String> env) throws Exception {
		Path output = Files.createTempFile("autorun", ".txt");
		Process process = start(AutoRunProbe.class.getName(), env, output);
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		String lines = Files.readString(output);
		return lines.substring(lines.lastIndexOf('\n') + 1);
	}

	@Test
	void autorunRunsTheBenchmarkUnattendedAndStopsTheGame() throws Exception {
		// Both folders are emptied first, so the report, options and saves checked below can only
		// come from this run.
		TestGame.delete(GAME);
		TestGame.delete(EXPORT);
		Path log = Files.createTempFile("autorun", ".log");
		Process game = start("net.minecraft.client.main.Main", Map.of("FPSTESTER_AUTORUN", "1",
			"FPSTESTER_SPEED", "40", "FPSTESTER_EXPORT_DIR", EXPORT.toString()), log);
		assertTrue(game.waitFor(240, TimeUnit.SECONDS), "the game stops by itself");
		assertEquals(0, game.exitValue());
		String output = Files.readString(log);
		assertTrue(output.contains("FPSTESTER_AUTORUN: run ended, exiting game"), output);
		assertTrue(Files.size(EXPORT.resolve("report.json")) > 0 && Files.exists(EXPORT.resolve("report.html")));
		String options = Files.readString(GAME.resolve("options.txt"));
		assertTrue(options.contains("onboardAccessibility:false") && options.contains("soundCategory_master:0.0"));
		// The benchmark world must be gone once the run ends.
		assertTrue(!Files.exists(GAME.resolve("saves").resolve(FpsTest.BENCHMARK_WORLD)));
	}

	@Test
	void variablesAreReadWithFallbacks() throws Exception {
		// A value of "true" does not turn autorun on, and a blank export dir falls back to null. A
		// speed that is not a number, or is negative, falls back to 1.0. The last case shows that
		// the speed is trimmed and that the export path uses the platform's separator.
		assertEquals("false 1.0 null", probe(Map.of("FPSTESTER_AUTORUN", "true", "FPSTESTER_EXPORT_DIR", " ")));
		assertEquals("false 1.0 null", probe(Map.of("FPSTESTER_SPEED", "fast")));
		assertEquals("false 1.0 null", probe(Map.of("FPSTESTER_SPEED", "-2")));
		assertEquals("true 2.5 out" + File.separator + "reports", probe(Map.of("FPSTESTER_AUTORUN", "1",
			"FPSTESTER_SPEED", " 2.5 ", "FPSTESTER_EXPORT_DIR", "out/reports")));
	}
}
