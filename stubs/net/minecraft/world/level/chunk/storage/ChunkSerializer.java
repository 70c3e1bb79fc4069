// Stand-in for the game: turns a chunk into the tag it is saved as; this stand-in's chunks hold no saved sections.
package net.minecraft.world.level.chunk.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ChunkSerializer {
	private ChunkSerializer() {
	}

	public static CompoundTag write(ServerLevel level, LevelChunk chunk) {
		CompoundTag tag = new CompoundTag();
		tag.putInt("DataVersion", 3955);
		tag.putInt("xPos", chunk.getPos().x);
		tag.putInt("yPos", ServerLevel.MIN_Y >> 4);
		tag.putInt("zPos", chunk.getPos().z);
		tag.putString("Status", "minecraft:full");
		return tag;
	}
}
