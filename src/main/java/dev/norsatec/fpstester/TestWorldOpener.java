/*
 * Gives each benchmark a fresh world. recreate first deletes any save with the given name, then
 * builds level settings and world options from the seed and asks the client to create and open the
 * new level; delete offers only the deletion step. A failed deletion throws an unchecked
 * exception, so creation is never attempted over a save that could not be removed.
 */
package dev.norsatec.fpstester;

import com.mojang.serialization.Lifecycle;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.client.Minecraft;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.level.storage.LevelStorageSource;

/**
 * Wipes and recreates the benchmark save so it runs with the same seed every time.
 */
public final class TestWorldOpener {

	private TestWorldOpener() {
	}

	/**
	 * Deletes the existing save (if any), then creates and opens a fresh world.
	 */
	public static void recreate(String levelName, long seed) {
		Minecraft minecraft = Minecraft.getInstance();
		deleteExistingWorld(minecraft, levelName);

		// Spectator mode on peaceful, not hardcore, with commands allowed. The default gamerules
		// created here are overridden by BenchmarkRules when the server starts.
		LevelSettings settings = new LevelSettings(
			levelName,
			GameType.SPECTATOR,
			false,
			Difficulty.PEACEFUL,
			true,
			new GameRules(),
			WorldDataConfiguration.DEFAULT,
			Lifecycle.stable()
		);
		// The same seed with structures on and no bonus chest, so every run generates identical
		// terrain.
		WorldOptions options = new WorldOptions(seed, true, false);

		minecraft.createWorldOpenFlows().createFreshLevel(
			levelName,
			settings,
			options,
			WorldPresets::createNormalWorldDimensions,
			null
		);
	}

	public static void delete(String levelName) {
		deleteExistingWorld(Minecraft.getInstance(), levelName);
	}

	private static void deleteExistingWorld(Minecraft minecraft, String levelName) {
		// A missing save is not an error; only an existing one is opened and deleted.
		if (!minecraft.getLevelSource().levelExists(levelName)) {
			return;
		}
		try (LevelStorageSource.LevelStorageAccess access = minecraft.getLevelSource().createAccess(levelName)) {
			access.deleteLevel();
		} catch (IOException e) {
			throw new UncheckedIOException("Failed to delete previous benchmark world", e);
		}
	}
}
