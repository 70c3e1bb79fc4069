/*
 * Benchmark step record with no fields, so its type alone carries the instruction.
 */
package dev.norsatec.fpstester.benchmarking.steps;

public record ClearMobsStep() implements BenchmarkStep {}
