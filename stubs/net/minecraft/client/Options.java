// Stand-in for the game: the player's options, read from and saved to options.txt in the game folder.
package net.minecraft.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

public class Options {
	private final Path optionsFile;
	private final OptionInstance<Integer> framerateLimit = new OptionInstance<>("maxFps", 120, Integer::parseInt);
	private final OptionInstance<Boolean> enableVsync = new OptionInstance<>("enableVsync", true, Boolean::parseBoolean);
	private final OptionInstance<Integer> renderDistance = new OptionInstance<>("renderDistance", 12, Integer::parseInt);
	private final OptionInstance<Integer> simulationDistance = new OptionInstance<>("simulationDistance", 12,
		Integer::parseInt);
	private final OptionInstance<GraphicsStatus> graphicsMode = new OptionInstance<>("graphicsMode",
		GraphicsStatus.FANCY, text -> GraphicsStatus.valueOf(text.toUpperCase(Locale.ROOT)));
	private final OptionInstance<Integer> guiScale = new OptionInstance<>("guiScale", 0, Integer::parseInt);
	private final Map<SoundSource, OptionInstance<Double>> soundSources = new EnumMap<>(SoundSource.class);
	public boolean onboardAccessibility = true;

	public Options(Path gameDirectory) {
		this.optionsFile = gameDirectory.resolve("options.txt");
		for (SoundSource source : SoundSource.values()) {
			soundSources.put(source, new OptionInstance<>("soundCategory_" + source.name().toLowerCase(Locale.ROOT), 1.0,
				Double::parseDouble));
		}
		load();
	}

	public OptionInstance<Integer> framerateLimit() {
		return framerateLimit;
	}

	public OptionInstance<Boolean> enableVsync() {
		return enableVsync;
	}

	public OptionInstance<Integer> renderDistance() {
		return renderDistance;
	}

	public OptionInstance<Integer> simulationDistance() {
		return simulationDistance;
	}

	public OptionInstance<GraphicsStatus> graphicsMode() {
		return graphicsMode;
	}

	public OptionInstance<Integer> guiScale() {
		return guiScale;
	}

	public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) {
		return soundSources.get(source);
	}

	private List<OptionInstance<?>> all() {
		List<OptionInstance<?>> all = new ArrayList<>(List.of(framerateLimit, enableVsync, renderDistance,
			simulationDistance, graphicsMode, guiScale));
		all.addAll(soundSources.values());
		return all;
	}

	private void load() {
		if (!Files.isRegularFile(optionsFile)) {
			return;
		}
		Map<String, OptionInstance<?>> byKey = new HashMap<>();
		all().forEach(option -> byKey.put(option.key(), option));
		try {
			for (String line : Files.readAllLines(optionsFile)) {
				String[] parts = line.split(":", 2);
				if (parts.length < 2) {
					continue;
				}
				if (parts[0].equals("onboardAccessibility")) {
					onboardAccessibility = Boolean.parseBoolean(parts[1]);
				}
				OptionInstance<?> option = byKey.get(parts[0]);
				if (option != null) {
					// A value that fails to parse throws out of the constructor here, while the
					// game logs the bad value and goes on loading.
					option.load(parts[1]);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void save() {
		List<String> lines = new ArrayList<>();
		// The game's options.txt also holds a version line and many more keys than the ones
		// written here.
		lines.add("onboardAccessibility:" + onboardAccessibility);
		for (OptionInstance<?> option : all()) {
			Object value = option.get();
			lines.add(option.key() + ":" + (value instanceof Enum<?> e ? e.name().toLowerCase(Locale.ROOT) : value));
		}
		try {
			Files.write(optionsFile, lines);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
