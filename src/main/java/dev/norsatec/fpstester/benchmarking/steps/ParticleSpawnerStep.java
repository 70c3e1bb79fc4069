/*
 * Benchmark step record holding a duration, a delay in seconds, particle options and a list of
 * positions.
 */
package dev.norsatec.fpstester.benchmarking.steps;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;

public record ParticleSpawnerStep(double seconds, double delaySeconds, ParticleOptions particle,
        List<Vec3> positions) implements BenchmarkStep {}
