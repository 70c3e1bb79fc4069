/*
 * Benchmark step record with no fields, identified purely by its type.
 */
package dev.norsatec.fpstester.benchmarking.steps;

public record TeleportToTestingGroundStep() implements BenchmarkStep {}
