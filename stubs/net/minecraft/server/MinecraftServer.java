// Stand-in for the game: a server running one world; work handed to it runs on its next tick.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.WorldData;

public abstract class MinecraftServer {
	private final WorldData worldData;
	private final ServerLevel overworld;
	private final PlayerList playerList = new PlayerList();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private boolean running = true;

	protected MinecraftServer(WorldData worldData) {
		this.worldData = worldData;
		this.overworld = new ServerLevel(worldData.getSeed());
	}

	public WorldData getWorldData() {
		return worldData;
	}

	public ServerLevel overworld() {
		return overworld;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void halt() {
		running = false;
		tasks.clear();
	}

	/** One server tick: the work handed to the server, then the world. */
	public void tickServer() {
		if (!running) {
			return;
		}
		Runnable task;
		while ((task = tasks.poll()) != null) {
			task.run();
		}
		overworld.tick();
	}
}
