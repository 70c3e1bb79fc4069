/*
 * Step record holding a block and three offsets; SEARCH_DISTANCE is a shared constant of 64.
 */
package dev.norsatec.fpstester.benchmarking.steps;

import net.minecraft.world.level.block.Block;

public record MoveToBlockStep(Block block, double dx, double dy, double dz) implements BenchmarkStep {

    public static final int SEARCH_DISTANCE = 64;

}
