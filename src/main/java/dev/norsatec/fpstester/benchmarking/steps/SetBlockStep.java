/*
 * Benchmark step record holding integer block coordinates and the block to use.
 */
package dev.norsatec.fpstester.benchmarking.steps;

import net.minecraft.world.level.block.Block;

public record SetBlockStep(int x, int y, int z, Block block) implements BenchmarkStep {}
