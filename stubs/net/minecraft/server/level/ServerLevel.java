// Stand-in for the game: the server's overworld. Blocks are kept in a map over flat ground; block ticks,
// entities and weather are ticked by the server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class ServerLevel extends Level {
	public static final int MIN_Y = -64;
	public static final int MAX_Y = 320;
	/** The flat ground: bedrock at the bottom, stone up to this height, grass on top. */
	public static final int GROUND_Y = 63;

	private record ScheduledTick(long due, long order, BlockPos pos, Block block) {
	}

	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final PriorityQueue<ScheduledTick> scheduledTicks = new PriorityQueue<>(
		Comparator.comparingLong(ScheduledTick::due).thenComparingLong(ScheduledTick::order));
	private final Set<BlockPos> scheduledPositions = new HashSet<>();
	private final Map<UUID, Entity> entities = new LinkedHashMap<>();
	private final ServerChunkCache chunkSource = new ServerChunkCache();
	private final RandomSource random;
	private long gameTime;
	private long tickOrder;

	private int clearWeatherTime;
	private int rainTime;
	private boolean raining;
	private boolean thundering;

	public ServerLevel(long seed) {
		this.random = RandomSource.create(seed);
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		BlockState placed = blocks.get(pos);
		if (placed != null) {
			return placed;
		}
		int y = pos.getY();
		if (y < MIN_Y || y > GROUND_Y) {
			return Blocks.AIR.defaultBlockState();
		}
		return (y == MIN_Y ? Blocks.BEDROCK : y == GROUND_Y ? Blocks.GRASS_BLOCK : Blocks.STONE).defaultBlockState();
	}

	/** Places the state, then lets the placed block and a falling block above it react, as the game does. */
	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		if (pos.getY() < MIN_Y || pos.getY() >= MAX_Y) {
			return false;
		}
		BlockPos key = pos.immutable();
		blocks.put(key, state);
		state.getBlock().onPlace(state, this, key);
		// Only the block above reacts here; the game updates all six neighbours.
		BlockPos above = key.above();
		if (getBlockState(above).getBlock() instanceof FallingBlock falling) {
			scheduleTick(above, falling, 2);
		}
		return true;
	}

	public int getHeight(Heightmap.Types type, int x, int z) {
		// The heightmap type is ignored and any non-air block counts, unlike the game.
		for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
			if (!getBlockState(new BlockPos(x, y, z)).isAir()) {
				return y + 1;
			}
		}
		return MIN_Y;
	}

	/** A block already waiting for a tick at that position is not scheduled twice. */
	public void scheduleTick(BlockPos pos, Block block, int delay) {
		BlockPos key = pos.immutable();
		// Ticks are kept apart by position alone; the game keys them by position and block.
		if (scheduledPositions.add(key)) {
			scheduledTicks.add(new ScheduledTick(gameTime + delay, tickOrder++, key, block));
		}
	}

	public boolean addFreshEntity(Entity entity) {
		entities.put(entity.getUUID(), entity);
		return true;
	}

	public Entity getEntity(UUID id) {
		return entities.get(id);
	}

	public void removeEntity(Entity entity) {
		entities.remove(entity.getUUID());
	}

	public Collection<Entity> getAllEntities() {
		return List.copyOf(entities.values());
	}

	public void setWeatherParameters(int clearWeatherTime, int rainTime, boolean raining, boolean thundering) {
		this.clearWeatherTime = clearWeatherTime;
		this.rainTime = rainTime;
		this.raining = raining;
		this.thundering = thundering;
	}

	public boolean isRaining() {
		return raining;
	}

	public boolean isThundering() {
		return thundering;
	}

	public ServerChunkCache getChunkSource() {
		return chunkSource;
	}

	/** One server tick: the block ticks that are due, then every entity. */
	public void tick() {
		gameTime++;
		if (clearWeatherTime > 0) {
			clearWeatherTime--;
		}
		// The counters only count down; rain and thunder never change on their own here, unlike
		// the game.
		if (rainTime > 0) {
			rainTime--;
		}
		while (!scheduledTicks.isEmpty() && scheduledTicks.peek().due() <= gameTime) {
			ScheduledTick tick = scheduledTicks.poll();
			scheduledPositions.remove(tick.pos());
			BlockState state = getBlockState(tick.pos());
			// A tick whose block was replaced meanwhile is dropped.
			if (state.is(tick.block())) {
				tick.block().scheduledTick(state, this, tick.pos(), random);
			}
		}
		for (Entity entity : new ArrayList<>(entities.values())) {
			entity.tick();
		}
	}
}
