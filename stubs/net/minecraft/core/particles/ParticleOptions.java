// Stand-in for the game: a kind of particle to spawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
	String id();
}
