// Stand-in for the game: creates and opens singleplayer worlds, starting their integrated server.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

public class WorldOpenFlows {
	/** This stand-in's save: the world's name, seed and game mode. */
	private static final String LEVEL_FILE = "level.properties";

	private final Minecraft minecraft;
	private final LevelStorageSource levelSource;

	public WorldOpenFlows(Minecraft minecraft, LevelStorageSource levelSource) {
		this.minecraft = minecraft;
		this.levelSource = levelSource;
	}

	public void createFreshLevel(String levelName, LevelSettings settings, WorldOptions options,
			Function<RegistryAccess, WorldDimensions> dimensions, Screen lastScreen) {
		// The dimensions are applied and the result dropped, while the game builds the new world
		// from them.
		dimensions.apply(RegistryAccess.BUILTIN);
		Properties level = new Properties();
		level.setProperty("LevelName", settings.levelName());
		level.setProperty("seed", Long.toString(options.seed()));
		level.setProperty("gameType", settings.gameType().name());
		try {
			Path dir = Files.createDirectories(levelSource.getBaseDir().resolve(levelName));
			try (Writer writer = Files.newBufferedWriter(dir.resolve(LEVEL_FILE))) {
				level.store(writer, null);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		start(new WorldData(settings.levelName(), settings.gameType(), settings.gameRules(), options.seed()));
	}

	/** Opens a saved world with the game's default gamerules. */
	public void openWorld(String levelName, Runnable onCancel) {
		Properties level = new Properties();
		try (Reader reader = Files.newBufferedReader(levelSource.getBaseDir().resolve(levelName).resolve(LEVEL_FILE))) {
			level.load(reader);
		} catch (IOException e) {
			onCancel.run();
			return;
		}
		start(new WorldData(level.getProperty("LevelName", levelName), GameType.valueOf(level.getProperty("gameType")),
			new GameRules(), Long.parseLong(level.getProperty("seed"))));
	}

	private void start(WorldData worldData) {
		IntegratedServer server = new IntegratedServer(worldData);
		NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
		ServerPlayer player = new ServerPlayer(server.overworld());
		player.moveTo(0.5, ServerLevel.GROUND_Y + 1, 0.5, 0, 0);
		server.getPlayerList().getPlayers().add(player);
		// The game starts the server on its own thread and shows progress screens before the
		// player joins; here the join is immediate.
		minecraft.joinWorld(server, player);
	}
}
