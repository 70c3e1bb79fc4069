/*
 * Benchmark step record holding a block, a radius, a speed and a duration in seconds.
 */
package dev.norsatec.fpstester.benchmarking.steps;

import net.minecraft.world.level.block.Block;

public record CircleBlockStep(Block block, double radius, double speed, double seconds) implements BenchmarkStep {}
