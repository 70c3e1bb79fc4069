// Stand-in for the game: a chunk position (16 x 16 block columns).
package net.minecraft.world.level;

public final class ChunkPos {
	public final int x;
	public final int z;

	public ChunkPos(int x, int z) {
		this.x = x;
		this.z = z;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ChunkPos pos && pos.x == x && pos.z == z;
	}

	@Override
	public int hashCode() {
		return x * 31 + z;
	}

	@Override
	public String toString() {
		return "[" + x + ", " + z + "]";
	}
}
