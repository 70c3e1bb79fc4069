/*
 * Benchmark step record holding a duration, a period, two blocks and a list of positions.
 */
package dev.norsatec.fpstester.benchmarking.steps;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public record BlockToggleStep(double seconds, double periodSeconds, Block blockA, Block blockB,
        List<Vec3> positions) implements BenchmarkStep {}
