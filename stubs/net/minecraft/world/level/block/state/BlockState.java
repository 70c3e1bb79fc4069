// Stand-in for the game: a block with values for its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockState {
	private final Block block;
	private final Map<String, String> values;

	public BlockState(Block block, Map<String, String> values) {
		this.block = block;
		this.values = Map.copyOf(values);
	}

	public Block getBlock() {
		return block;
	}

	public boolean is(Block other) {
		return block == other;
	}

	public boolean isAir() {
		return block == Blocks.AIR;
	}

	/**
	 * The property and value are not checked here, so an unknown property is simply added, while
	 * the game throws an IllegalArgumentException for a property the state does not have or a
	 * value it does not allow.
	 */
	public BlockState setValue(String property, String value) {
		Map<String, String> changed = new LinkedHashMap<>(values);
		changed.put(property, value);
		return new BlockState(block, changed);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof BlockState state && state.block == block && state.values.equals(values);
	}

	@Override
	public int hashCode() {
		return block.hashCode() * 31 + values.hashCode();
	}

	@Override
	public String toString() {
		return block.getId() + (values.isEmpty() ? "" : values.toString());
	}
}
