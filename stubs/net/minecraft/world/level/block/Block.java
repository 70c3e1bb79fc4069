// Stand-in for the game: a block type, with the properties its states may hold.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
	private final String id;
	/** Property name to its allowed values; the first value is the default. */
	private final Map<String, List<String>> properties = new LinkedHashMap<>();
	private final BlockState defaultState;

	/** Each property is written "name=value1|value2|...". */
	public Block(String id, String... properties) {
		this.id = id;
		for (String property : properties) {
			String[] parts = property.split("=");
			this.properties.put(parts[0], List.of(parts[1].split("\\|")));
		}
		Map<String, String> defaults = new LinkedHashMap<>();
		this.properties.forEach((name, values) -> defaults.put(name, values.get(0)));
		this.defaultState = new BlockState(this, defaults);
	}

	public final BlockState defaultBlockState() {
		return defaultState;
	}

	public String getId() {
		return id;
	}

	public Map<String, List<String>> getProperties() {
		return properties;
	}

	/** Called when a state of this block is placed. */
	public void onPlace(BlockState state, ServerLevel level, BlockPos pos) {
	}

	/** Called when a tick scheduled for this block comes due. */
	protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
	}

	public final void scheduledTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		tick(state, level, pos, random);
	}

	@Override
	public String toString() {
		return "Block{" + id + "}";
	}
}
