/*
 * Benchmark step record carrying one duration, in seconds.
 */
package dev.norsatec.fpstester.benchmarking.steps;

public record WaitForChunksStep(double quietSeconds) implements BenchmarkStep {}
