/*
 * Benchmark step record carrying separate raining and thundering flags.
 */
package dev.norsatec.fpstester.benchmarking.steps;

public record SetWeatherStep(boolean raining, boolean thundering) implements BenchmarkStep {}
