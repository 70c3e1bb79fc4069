/*
 * Benchmark step record holding position offsets plus yaw and pitch deltas.
 */
package dev.norsatec.fpstester.benchmarking.steps;

public record MovePlayerStep(double dx, double dy, double dz, double dyaw, double dpitch) implements BenchmarkStep {}
