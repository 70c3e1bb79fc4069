package dev.norsatec.fpstester.benchmarking.steps;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;

/**
 * Scene step spawning amount mobs over seconds near the block; keepAi false clears their goals, so
 * they stand without AI.
 */
public record SpawnMobStep(EntityType<? extends Mob> type, int amount, double seconds, Block block, boolean keepAi)
        implements BenchmarkStep {}
