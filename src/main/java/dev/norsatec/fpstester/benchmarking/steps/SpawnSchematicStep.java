/*
 * Benchmark step record wrapping a list of schematic blocks.
 */
package dev.norsatec.fpstester.benchmarking.steps;

import dev.norsatec.fpstester.benchmarking.schematics.SchematicBlock;

import java.util.List;

public record SpawnSchematicStep(List<SchematicBlock> blocks) implements BenchmarkStep {}
