// Stand-in for the game: parses "namespace:block[property=value,...]" against the block registry.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockStateParser {
	private BlockStateParser() {
	}

	public static BlockResult parseForBlock(HolderLookup<Block> lookup, String input, boolean allowNbt)
			throws CommandSyntaxException {
		int open = input.indexOf('[');
		String id = open < 0 ? input : input.substring(0, open);
		Block block = lookup.get(id).orElseThrow(() -> new CommandSyntaxException("Unknown block type '" + id + "'"));
		BlockState state = block.defaultBlockState();
		if (open < 0) {
			return new BlockResult(state);
		}
		if (!input.endsWith("]")) {
			throw new CommandSyntaxException("Expected closing ] for block state properties: " + input);
		}
		String body = input.substring(open + 1, input.length() - 1);
		if (body.isEmpty()) {
			return new BlockResult(state);
		}
		for (String pair : body.split(",")) {
			String[] parts = pair.split("=", 2);
			List<String> allowed = block.getProperties().get(parts[0]);
			if (allowed == null) {
				throw new CommandSyntaxException("Block " + id + " does not have property '" + parts[0] + "'");
			}
			if (parts.length < 2 || !allowed.contains(parts[1])) {
				throw new CommandSyntaxException("Block " + id + " does not accept '" + pair + "' for " + parts[0]);
			}
			// A property given twice keeps its last value in this stub, whereas the game's parser
			// rejects the repeat with a duplicate-property error.
			state = state.setValue(parts[0], parts[1]);
		}
		return new BlockResult(state);
	}

	public record BlockResult(BlockState blockState) {
	}
}
