/*
 * Benchmark step record holding an integer distance and a target block.
 */
package dev.norsatec.fpstester.benchmarking.steps;

import net.minecraft.world.level.block.Block;

public record LookAtBlockStep(int distance, Block block) implements BenchmarkStep {}
