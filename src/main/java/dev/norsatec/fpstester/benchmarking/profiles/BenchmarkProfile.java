/*
 * Holds a world seed and an ordered list of benchmark steps.
 */
package dev.norsatec.fpstester.benchmarking.profiles;

import dev.norsatec.fpstester.benchmarking.steps.BenchmarkStep;

import java.util.List;

public record BenchmarkProfile(long seed, List<BenchmarkStep> steps) {}
