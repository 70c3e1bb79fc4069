// Stand-in for the game: the level's chunk storage, holding the chunk tags written to it.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;

public final class ChunkMap {
	private final Map<ChunkPos, CompoundTag> stored = new HashMap<>();

	public void write(ChunkPos pos, CompoundTag tag) {
		stored.put(pos, tag);
	}

	/** Writes here finish at once, so there is nothing left to wait for. */
	public void flushWorker() {
	}

	/**
	 * Returns at once; the game's read gives a future.
	 */
	public Optional<CompoundTag> read(ChunkPos pos) {
		return Optional.ofNullable(stored.get(pos));
	}
}
