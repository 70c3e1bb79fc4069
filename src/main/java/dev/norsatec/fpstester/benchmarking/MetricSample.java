package dev.norsatec.fpstester.benchmarking;

/**
 * One 500ms sample of system and game health. CPU/GPU percentages are -1 when unavailable (GPU on
 * non-Windows or without a 3D GPU-engine counter); GC values are per-interval deltas.
 */
public record MetricSample(
        double timeSeconds,
        double cpuSystemPct,
        double cpuProcessPct,
        double gpuPct,
        long heapAllocatedBytes,
        long heapUsedBytes,
        long gcCount,
        long gcTimeMs
) {}
