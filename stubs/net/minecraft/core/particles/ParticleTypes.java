// Stand-in for the game: the particle types the mod spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
	public static final ParticleOptions LARGE_SMOKE = () -> "minecraft:large_smoke";

	private ParticleTypes() {
	}
}
