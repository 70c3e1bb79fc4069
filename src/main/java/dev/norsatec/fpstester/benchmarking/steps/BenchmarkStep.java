package dev.norsatec.fpstester.benchmarking.steps;

/**
 * One scripted scene action.
 */
public interface BenchmarkStep {}
