/*
 * Benchmark step record holding a block, a speed and a duration in seconds.
 */
package dev.norsatec.fpstester.benchmarking.steps;

import net.minecraft.world.level.block.Block;

public record MobPathfindStep(Block block, double speed, double seconds) implements BenchmarkStep {}
