// Stand-in for the game: the server of a singleplayer world, run by the client.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.WorldData;

public final class IntegratedServer extends MinecraftServer {
	public IntegratedServer(WorldData worldData) {
		super(worldData);
	}
}
