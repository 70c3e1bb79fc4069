// Stand-in for the game: world presets.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.WorldDimensions;

public final class WorldPresets {
	private WorldPresets() {
	}

	/**
	 * The registries are ignored here, while the game builds the overworld, nether and end from
	 * them.
	 */
	public static WorldDimensions createNormalWorldDimensions(RegistryAccess registries) {
		return new WorldDimensions();
	}
}
