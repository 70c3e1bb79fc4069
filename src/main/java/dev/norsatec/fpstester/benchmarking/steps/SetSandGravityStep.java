/*
 * Benchmark step record carrying one boolean enabled flag.
 */
package dev.norsatec.fpstester.benchmarking.steps;

public record SetSandGravityStep(boolean enabled) implements BenchmarkStep {}
