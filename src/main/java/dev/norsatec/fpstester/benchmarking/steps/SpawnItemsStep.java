/*
 * Benchmark step record holding a list of items, an amount, a radius and a height.
 */
package dev.norsatec.fpstester.benchmarking.steps;

import java.util.List;

import net.minecraft.world.level.ItemLike;

public record SpawnItemsStep(List<ItemLike> items, int amount, double radius, double height)
        implements BenchmarkStep {}
