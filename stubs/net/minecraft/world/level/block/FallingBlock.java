// Stand-in for the game: a block that falls while there is air below it, one block each scheduled tick.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModLoader;

public class FallingBlock extends Block {
	public FallingBlock(String id) {
		super(id);
	}

	@Override
	public void onPlace(BlockState state, ServerLevel level, BlockPos pos) {
		// The game checks a falling block two ticks after it is placed.
		level.scheduleTick(pos, this, 2);
	}

	@Override
	protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// The handlers that the loaded mixin configs inject at the head of this method run first.
		if (ModLoader.injectHead(this, "tick", state, level, pos, random)) {
			return;
		}
		// The game spawns a falling entity; here the block just steps down.
		BlockPos below = pos.below();
		if (below.getY() >= ServerLevel.MIN_Y && level.getBlockState(below).isAir()) {
			level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
			level.setBlockAndUpdate(below, state);
		}
	}
}
