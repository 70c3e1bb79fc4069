package dev.norsatec.fpstester.benchmarking;

import dev.norsatec.fpstester.FpsTester;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;

/**
 * An area far from spawn in the overworld: 4225 empty chunks are written to disk around the
 * center, and a smooth stone platform is placed at its middle.
 */
final class TestingGround {

    static final int CENTER_X = 10_000;
    static final int CENTER_Z = 10_000;
    static final int PLATFORM_Y = 64;
    static final int PLATFORM_SIZE = 64;
    /**
     * CHUNK_RADIUS 32 gives SIDE 65 and 4225 chunks.
     */
    static final int CHUNK_RADIUS = 32; // (2*R+1)^2 preseeded chunks

    private static final int SIDE = 2 * CHUNK_RADIUS + 1;
    private static final int TOTAL_CHUNKS = SIDE * SIDE;

    /** Progress counter and ready flag, read from the render thread while preparing. */
    private static volatile int chunksDone;
    private static volatile boolean ready;
    /** Bumped per begin(); a prepare() whose epoch has gone stale stops touching the counter. */
    private static volatile int epoch;

    private TestingGround() {}

    static float progress() {
        return chunksDone / (float) TOTAL_CHUNKS;
    }

    static boolean isReady() {
        return ready;
    }

    /** Resets progress and runs the preparation on the server thread. */
    static synchronized void begin(IntegratedServer server) {
        chunksDone = 0;
        ready = false;
        // Each begin takes a fresh epoch. An older prepare() still running stops updating the
        // counter and the ready flag, so it cannot report progress for the newer run: its epoch
        // check and update hold the same lock as this reset, so none falls in between.
        int myEpoch = ++epoch;
        server.execute(() -> prepare(server.overworld(), myEpoch));
    }

    private static void prepare(ServerLevel level, int myEpoch) {
        ChunkMap storage = level.getChunkSource().chunkMap;
        // Block to chunk coordinates: 10000 >> 4 = 625.
        int chunkX0 = CENTER_X >> 4;
        int chunkZ0 = CENTER_Z >> 4;

        // Serialize a fresh empty chunk once and use its NBT as the template for every chunk.
        LevelChunk template = new LevelChunk(level, new ChunkPos(chunkX0, chunkZ0));
        CompoundTag templateTag = ChunkSerializer.write(level, template);

        int done = 0;
        for (int chunkX = chunkX0 - CHUNK_RADIUS; chunkX <= chunkX0 + CHUNK_RADIUS; chunkX++) {
            for (int chunkZ = chunkZ0 - CHUNK_RADIUS; chunkZ <= chunkZ0 + CHUNK_RADIUS; chunkZ++) {
                // Each chunk gets its own copy, because the template tag is changed per position.
                CompoundTag tag = templateTag.copy();
                tag.putInt("xPos", chunkX);
                tag.putInt("zPos", chunkZ);
                // Chunks are written straight to storage instead of being generated, so later
                // loads find them empty.
                storage.write(new ChunkPos(chunkX, chunkZ), tag);
                synchronized (TestingGround.class) {
                    if (myEpoch == epoch) {
                        done++;
                        chunksDone = done;
                    }
                }
            }
        }
        // Wait for the pending chunk writes to finish.
        storage.flushWorker();

        BlockState floor = Blocks.SMOOTH_STONE.defaultBlockState();
        // The half-open ranges give exactly 64 by 64 blocks, from x 9968 to 10031.
        for (int x = CENTER_X - PLATFORM_SIZE / 2; x < CENTER_X + PLATFORM_SIZE / 2; x++) {
            for (int z = CENTER_Z - PLATFORM_SIZE / 2; z < CENTER_Z + PLATFORM_SIZE / 2; z++) {
                level.setBlockAndUpdate(new BlockPos(x, PLATFORM_Y, z), floor);
            }
        }
        synchronized (TestingGround.class) {
            if (myEpoch == epoch) {
                ready = true;
            }
        }

        FpsTester.LOGGER.info("Testing ground ready: {} empty chunks pre-seeded", TOTAL_CHUNKS);
    }
}
