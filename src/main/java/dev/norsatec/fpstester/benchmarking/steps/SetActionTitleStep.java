/*
 * Benchmark step record carrying a single title string.
 */
package dev.norsatec.fpstester.benchmarking.steps;

public record SetActionTitleStep(String title) implements BenchmarkStep {}
