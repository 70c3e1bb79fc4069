/*
 * Benchmark step record with no fields; the type itself is the whole instruction.
 */
package dev.norsatec.fpstester.benchmarking.steps;

public record ClearSchematicStep() implements BenchmarkStep {}
