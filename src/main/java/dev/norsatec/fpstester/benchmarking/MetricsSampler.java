package dev.norsatec.fpstester.benchmarking;

import dev.norsatec.fpstester.FpsTester;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.util.ArrayList;
import java.util.List;

import oshi.SystemInfo;
import oshi.hardware.CentralProcessor;

/**
 * Background thread that records, every 500ms, system CPU load, process CPU load, JVM heap and GC
 * totals, and Windows GPU-engine utilization.
 *
 * <p>System CPU and GPU percentages are machine-wide, so load from other processes shows up in
 * them; the process-specific measurement is cpuProcessPct.
 */
public final class MetricsSampler {

    private static final long INTERVAL_MS = 500;

    private record RawSample(long nanos, double cpuSystemPct, double cpuProcessPct, double gpuPct,
                             long heapAllocatedBytes, long heapUsedBytes, long gcCountTotal, long gcTimeMsTotal) {}

    private static final List<RawSample> samples = new ArrayList<>();
    private static Thread thread;

    private MetricsSampler() {}

    public static void start() {
        // Stopping first means at most one sampler thread runs; the old thread's final sample
        // lands before the clear, because join waits up to 1s.
        stop();
        synchronized (samples) {
            samples.clear();
        }
        thread = new Thread(MetricsSampler::run, "fpstester-metrics");
        thread.setDaemon(true);
        thread.start();
    }

    public static void stop() {
        if (thread == null) return;
        // The interrupt makes the loop take one last sample and then return, rather than quitting
        // mid-sleep.
        thread.interrupt();
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
    }

    /** A HUD sample with GC totals converted to per-interval deltas. */
    public record HudSample(double cpuSystemPct, double gpuPct, long heapAllocatedBytes, long heapUsedBytes,
                            long gcCount, long gcTimeMs) {}

    /**
     * The {@code maxCount} most recent HUD samples. One older sample is read as well so that the
     * oldest returned sample has a real GC delta; that extra sample is not returned.
     */
    public static List<HudSample> hudHistory(int maxCount) {
        List<RawSample> snapshot;
        synchronized (samples) {
            // One sample beyond maxCount is copied so the oldest returned entry has a real GC
            // delta. For example, 10 stored samples with maxCount 4 copies indices 5 to 9.
            snapshot = new ArrayList<>(samples.subList(Math.max(0, samples.size() - maxCount - 1), samples.size()));
        }
        List<HudSample> result = new ArrayList<>(snapshot.size());
        for (int i = 0; i < snapshot.size(); i++) {
            RawSample s = snapshot.get(i);
            // GC deltas are clamped at 0, so a drop in the totals never shows as a negative count.
            long gcCount = i == 0 ? 0 : Math.max(0, s.gcCountTotal - snapshot.get(i - 1).gcCountTotal);
            long gcTime = i == 0 ? 0 : Math.max(0, s.gcTimeMsTotal - snapshot.get(i - 1).gcTimeMsTotal);
            result.add(new HudSample(s.cpuSystemPct, s.gpuPct, s.heapAllocatedBytes,
                    s.heapUsedBytes, gcCount, gcTime));
        }
        // The extra leading sample is dropped only when it exists; with few samples, the first
        // entry's GC delta stays 0.
        return result.size() > maxCount ? result.subList(1, result.size()) : result;
    }

    /**
     * The samples inside a capture window plus one on each side, with times relative to the
     * window start. GC totals become per-interval deltas.
     */
    public static List<MetricSample> slice(long startNanos, long endNanos) {
        List<RawSample> snapshot;
        synchronized (samples) {
            snapshot = new ArrayList<>(samples);
        }
        // The samples are appended in nanoTime order, so linear scans find the window bounds.
        int first = 0;
        while (first < snapshot.size() && snapshot.get(first).nanos < startNanos) first++;
        int end = first;
        while (end < snapshot.size() && snapshot.get(end).nanos <= endNanos) end++;
        // Keep one sample of context on each side of the window.
        if (first > 0) first--;
        if (end < snapshot.size()) end++;
        List<MetricSample> result = new ArrayList<>(end - first);
        for (int i = first; i < end; i++) {
            RawSample s = snapshot.get(i);
            // prev is the sample before i in the full snapshot, not in the slice, so the first
            // returned sample still gets a real delta when one exists.
            RawSample prev = i > 0 ? snapshot.get(i - 1) : null;
            long gcCount = prev == null ? 0 : Math.max(0, s.gcCountTotal - prev.gcCountTotal);
            long gcTime = prev == null ? 0 : Math.max(0, s.gcTimeMsTotal - prev.gcTimeMsTotal);
            result.add(new MetricSample((s.nanos - startNanos) / 1e9,
                    s.cpuSystemPct, s.cpuProcessPct, s.gpuPct, s.heapAllocatedBytes, s.heapUsedBytes,
                    gcCount, gcTime));
        }
        return result;
    }

    private static void run() {
        CentralProcessor processor = null;
        long[] prevTicks = null;
        try {
            processor = new SystemInfo().getHardware().getProcessor();
            // The first tick array is the baseline; each later reading covers the ticks since the
            // previous one.
            prevTicks = processor.getSystemCpuLoadTicks();
        } catch (Throwable t) {
            FpsTester.LOGGER.warn("CPU load sampling unavailable", t);
        }
        List<GarbageCollectorMXBean> gcBeans = ManagementFactory.getGarbageCollectorMXBeans();
        OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
        do {
            boolean last = false;
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                last = true; // one final sample, then exit
            }

            double cpuSystem = -1;
            if (processor != null) {
                try {
                    cpuSystem = processor.getSystemCpuLoadBetweenTicks(prevTicks) * 100;
                    prevTicks = processor.getSystemCpuLoadTicks();
                } catch (Throwable t) {
                    // After one failure, system CPU stays -1 for the rest of this thread's life.
                    processor = null;
                }
            }
            double cpuProcess = -1;
            if (osBean instanceof com.sun.management.OperatingSystemMXBean sunOs) {
                double load = sunOs.getProcessCpuLoad();
                // A negative load is treated as unavailable and left at -1.
                if (load >= 0) cpuProcess = load * 100;
            }

            Runtime runtime = Runtime.getRuntime();
            long allocated = runtime.totalMemory();
            long used = allocated - runtime.freeMemory();

            long gcCount = 0;
            long gcTimeMs = 0;
            for (GarbageCollectorMXBean gc : gcBeans) {
                long count = gc.getCollectionCount();
                long time = gc.getCollectionTime();
                // Negative counts and times are skipped, so a collector that reports nothing does
                // not lower the totals.
                if (count > 0) gcCount += count;
                if (time > 0) gcTimeMs += time;
            }

            RawSample sample = new RawSample(System.nanoTime(), cpuSystem, cpuProcess,
                    GpuLoadProbe.sample(), allocated, used, gcCount, gcTimeMs);
            synchronized (samples) {
                samples.add(sample);
            }
            if (last) return;
        } while (true);
    }
}
