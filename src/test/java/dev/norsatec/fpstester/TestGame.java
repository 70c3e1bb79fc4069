package dev.norsatec.fpstester;

import static org.junit.jupiter.api.Assertions.fail;

import dev.norsatec.fpstester.benchmarking.FpsBenchmark;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.PlayerInput;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The game stand-in with the mod, started once for all tests as the README's start does, and its loop. */
final class TestGame {
	static final Path DIR = Path.of("target", "test-game");

	private static Minecraft minecraft;
	private static int ticks;

	private TestGame() {
	}

	/**
	 * Boots once for every test in this JVM, after deleting the old game folder; synchronized so
	 * two callers cannot boot twice.
	 */
	static synchronized Minecraft get() {
		if (minecraft == null) {
			delete(DIR);
			minecraft = Main.boot(DIR.toFile());
			NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> ticks++);
		}
		return minecraft;
	}

	/** A line typed by the player. */
	static void type(String line) {
		PlayerInput.handle(get(), line);
	}

	/**
	 * Runs loop iterations, not ticks, until done, and fails with what the game shows once the
	 * seconds have passed.
	 */
	static void runUntil(BooleanSupplier done, double seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > end) {
				fail("Timed out; the game shows:\n" + PlayerInput.look(get()));
			}
			get().runOnce();
		}
	}

	static void runTicks(int count) {
		// Counts client ticks from the listener added in get(), so it waits for count more ticks
		// whatever the frame rate.
		int target = ticks + count;
		runUntil(() -> ticks >= target, 30);
	}

	/** Back at the title screen, out of any world and run. */
	static void reset() {
		if (get().level != null) {
			type("leave");
		}
		// Two ticks let leaving finish before checking that no run is left.
		runTicks(2);
		if (FpsBenchmark.isRunning()) {
			fail("A run is still going");
		}
		type("esc");
		runTicks(1);
	}

	/** The newest report folder under the game folder, or null. */
	static Path newestReport() throws IOException {
		Path root = DIR.resolve("fpstester");
		if (!Files.isDirectory(root)) {
			return null;
		}
		try (Stream<Path> dirs = Files.list(root)) {
			// Folder names are timestamps, so the greatest name is the newest.
			return dirs.max(Comparator.naturalOrder()).orElse(null);
		}
	}

	static void delete(Path dir) {
		if (!Files.exists(dir)) {
			return;
		}
		try (Stream<Path> files = Files.walk(dir)) {
			// Reverse order deletes files before the folders that hold them.
			for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
				Files.delete(file);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
