// Stand-in for the game: the world as the client holds it. Its blocks are those of the integrated server's
// level; chunks around the player load a few a tick, each posting ChunkEvent.Load.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public class ClientLevel extends Level {
	private static final int CHUNKS_PER_TICK = 64;
	/**
	 * Every particle lasts this many ticks in this stub, whereas in the game each particle type
	 * sets its own lifetime.
	 */
	private static final int PARTICLE_LIFETIME_TICKS = 20;

	private record Particle(ParticleOptions type, double x, double y, double z, long expires) {
	}

	private final ServerLevel serverLevel;
	private final Set<ChunkPos> loadedChunks = new HashSet<>();
	private final List<Particle> particles = new ArrayList<>();
	private long ticks;
	private boolean connected = true;

	public ClientLevel(ServerLevel serverLevel) {
		this.serverLevel = serverLevel;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		// The game's client level keeps its own copy of the blocks, which the server sends in
		// chunk packets; here each read goes straight to the server level.
		return serverLevel.getBlockState(pos);
	}

	@Override
	public void addAlwaysVisibleParticle(ParticleOptions particle, boolean ignoreRange, double x, double y, double z,
			double xSpeed, double ySpeed, double zSpeed) {
		particles.add(new Particle(particle, x, y, z, ticks + PARTICLE_LIFETIME_TICKS));
	}

	public int getParticleCount() {
		return particles.size();
	}

	public void disconnect() {
		connected = false;
	}

	/** One client tick: particles age, far chunks unload and the nearest missing ones load. */
	public void tick(Entity viewer, int renderDistance) {
		ticks++;
		particles.removeIf(particle -> particle.expires() <= ticks);
		int centerX = viewer.blockPosition().getX() >> 4;
		int centerZ = viewer.blockPosition().getZ() >> 4;
		loadedChunks.removeIf(pos -> Math.abs(pos.x - centerX) > renderDistance || Math.abs(pos.z - centerZ) > renderDistance);
		int budget = CHUNKS_PER_TICK;
		for (int ring = 0; ring <= renderDistance && budget > 0; ring++) {
			for (int dx = -ring; dx <= ring && budget > 0; dx++) {
				for (int dz = -ring; dz <= ring && budget > 0; dz++) {
					if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) {
						continue;
					}
					ChunkPos pos = new ChunkPos(centerX + dx, centerZ + dz);
					if (loadedChunks.add(pos)) {
						budget--;
						NeoForge.EVENT_BUS.post(new ChunkEvent.Load(new LevelChunk(this, pos)));
					}
				}
			}
		}
	}
}
