/*
 * Benchmark step record carrying one boolean enabled flag.
 */
package dev.norsatec.fpstester.benchmarking.steps;

public record SetMeasurementEnabled(boolean enabled) implements BenchmarkStep {}
