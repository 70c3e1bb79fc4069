// Stand-in for the game: a world's blocks, as both the server's and the client's level hold them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
	public abstract BlockState getBlockState(BlockPos pos);

	public RegistryAccess registryAccess() {
		return RegistryAccess.BUILTIN;
	}

	/** Only a client level shows particles. */
	public void addAlwaysVisibleParticle(ParticleOptions particle, boolean ignoreRange, double x, double y, double z,
			double xSpeed, double ySpeed, double zSpeed) {
	}
}
