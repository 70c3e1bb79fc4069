// Stand-in for the game: the data packs and features a world is made with (only the default here).
package net.minecraft.world.level;

public final class WorldDataConfiguration {
	public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();

	private WorldDataConfiguration() {
	}
}
