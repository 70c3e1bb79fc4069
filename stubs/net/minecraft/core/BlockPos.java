// Stand-in for the game: a block position.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockPos {
	protected int x;
	protected int y;
	protected int z;

	public BlockPos(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public BlockPos offset(int dx, int dy, int dz) {
		return new BlockPos(x + dx, y + dy, z + dz);
	}

	public BlockPos above() {
		return offset(0, 1, 0);
	}

	public BlockPos below() {
		return offset(0, -1, 0);
	}

	public BlockPos immutable() {
		return this;
	}

	/** Every position in the box, as one mutable position that moves on each step, as the game does. */
	public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
		int minX = Math.min(a.x, b.x), minY = Math.min(a.y, b.y), minZ = Math.min(a.z, b.z);
		int maxX = Math.max(a.x, b.x), maxY = Math.max(a.y, b.y), maxZ = Math.max(a.z, b.z);
		long total = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
		return () -> new Iterator<>() {
			private final MutableBlockPos cursor = new MutableBlockPos();
			private long index;

			@Override
			public boolean hasNext() {
				return index < total;
			}

			@Override
			public BlockPos next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				int sizeX = maxX - minX + 1;
				int sizeY = maxY - minY + 1;
				cursor.x = minX + (int) (index % sizeX);
				cursor.y = minY + (int) (index / sizeX % sizeY);
				cursor.z = minZ + (int) (index / sizeX / sizeY);
				index++;
				return cursor;
			}
		};
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof BlockPos pos && pos.x == x && pos.y == y && pos.z == z;
	}

	@Override
	public int hashCode() {
		return (y + z * 31) * 31 + x;
	}

	@Override
	public String toString() {
		return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
	}

	/**
	 * Unlike the game's MutableBlockPos, this one has no set or move methods, so only code in this
	 * class can move it, as betweenClosed does through the fields.
	 */
	public static final class MutableBlockPos extends BlockPos {
		public MutableBlockPos() {
			super(0, 0, 0);
		}

		@Override
		public BlockPos immutable() {
			return new BlockPos(x, y, z);
		}
	}
}
