package dev.norsatec.fpstester.mixin;

import dev.norsatec.fpstester.benchmarking.BenchmarkRunner;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds falling blocks in place while a {@code SetSandGravityStep(false)} is in force, so
 * structures stand intact until gravity is turned back on.
 */
@Mixin(FallingBlock.class)
public class FallingBlockMixin {

	/**
	 * Checked at HEAD of every scheduled tick; cancelling skips the whole tick, so no falling
	 * block entity is spawned while gravity is off.
	 */
	@Inject(method = "tick", at = @At("HEAD"), cancellable = true)
	private void fpstester$holdWhileGravityOff(BlockState state, ServerLevel level, BlockPos pos, RandomSource random,
			CallbackInfo ci) {
		if (BenchmarkRunner.isSandGravityDisabled()) {
			ci.cancel();
		}
	}
}
