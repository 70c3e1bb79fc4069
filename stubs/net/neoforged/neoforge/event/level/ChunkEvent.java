// Stand-in for NeoForge: posted when a chunk loads.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.Event;

public abstract class ChunkEvent extends Event {
	private final LevelChunk chunk;

	/**
	 * This stub has no getChunk, unlike NeoForge's ChunkEvent.
	 */
	protected ChunkEvent(LevelChunk chunk) {
		this.chunk = chunk;
	}

	public static class Load extends ChunkEvent {
		public Load(LevelChunk chunk) {
			super(chunk);
		}
	}
}
