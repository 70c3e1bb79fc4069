// Stand-in for the game: the server level's chunk source.
package net.minecraft.server.level;

public final class ServerChunkCache {
	public final ChunkMap chunkMap = new ChunkMap();
}
