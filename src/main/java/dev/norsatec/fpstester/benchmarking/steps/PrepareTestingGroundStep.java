/*
 * Benchmark step record without fields, identified purely by its type.
 */
package dev.norsatec.fpstester.benchmarking.steps;

public record PrepareTestingGroundStep() implements BenchmarkStep {}
