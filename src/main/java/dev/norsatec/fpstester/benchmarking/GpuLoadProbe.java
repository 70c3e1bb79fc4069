package dev.norsatec.fpstester.benchmarking;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oshi.util.platform.windows.PerfCounterWildcardQuery;
import oshi.util.tuples.Pair;

/**
 * Reads 3D-engine utilization from Windows' "GPU Engine" performance counters. The probe is
 * disabled off Windows, after any failure, and after two reads in a row that find no engine
 * instances; a single empty read does not disable it.
 */
final class GpuLoadProbe {

    /**
     * Anything other than a "Windows" prefix, including a missing os.name, starts the probe
     * disabled, so sample() returns -1 without touching PDH.
     */
    private static volatile boolean disabled = !System.getProperty("os.name", "")
            .startsWith("Windows");
    private static int emptyReads;

    private GpuLoadProbe() {}

    /** 3D-engine utilization in percent (capped at 100), or -1 if unavailable. */
    static double sample() {
        if (disabled) return -1;
        try {
            double value = Win.sample();
            if (value == Win.NO_INSTANCES) {
                // Only two empty reads in a row disable the probe; any successful read resets the
                // count at the reset below.
                if (++emptyReads >= 2) disabled = true;
                return -1;
            }
            emptyReads = 0;
            return value;
        } catch (Throwable t) {
            disabled = true;
            return -1;
        }
    }

    private static final class Win {

        /** sample() saw no GPU Engine instances at all. */
        static final double NO_INSTANCES = -2;

        /** Matches the 3D engine instances and their utilization counter. */
        private enum GpuEngineProperty implements PerfCounterWildcardQuery.PdhCounterWildcardProperty {
            NAME("*engtype_3D*"),
            UTILIZATION_PERCENTAGE("Utilization Percentage");

            private final String counter;

            GpuEngineProperty(String counter) {
                this.counter = counter;
            }

            @Override
            public String getCounter() {
                return counter;
            }
        }

        private static Map<String, Long> prevRaw;
        private static long prevNanos;

        /**
         * Sums the 100ns busy-time deltas of all 3D engine instances since the previous call and
         * relates them to the elapsed wall-clock time. Returns -1 when there is no previous reading.
         */
        static double sample() {
            Pair<List<String>, Map<GpuEngineProperty, List<Long>>> counters =
                    PerfCounterWildcardQuery.queryInstancesAndValuesFromPDH(GpuEngineProperty.class, "GPU Engine");
            List<String> names = counters.getA();
            List<Long> raws = counters.getB().get(GpuEngineProperty.UTILIZATION_PERCENTAGE);
            long now = System.nanoTime();
            // The timestamp is taken right after the query, so the interval measures the time
            // between PDH reads.
            if (names == null || raws == null) return NO_INSTANCES;

            Map<String, Long> current = new HashMap<>();
            for (int i = 0; i < names.size() && i < raws.size(); i++) {
                // Instances with the same name are summed instead of overwritten.
                current.merge(names.get(i), raws.get(i), Long::sum);
            }
            // An empty map counts as no instances, and prevRaw is left alone, so the next
            // non-empty read still diffs against the last good one.
            if (current.isEmpty()) return NO_INSTANCES;

            double result = -1;
            // The first call only stores a baseline. A clock that has not advanced also yields -1,
            // which avoids dividing by zero.
            if (prevRaw != null && now > prevNanos) {
                long busy100ns = 0;
                for (var entry : current.entrySet()) {
                    Long previous = prevRaw.get(entry.getKey());
                    // Instances that are new since the last read, or whose counter went down,
                    // contribute nothing, so a reset counter never gives a negative delta.
                    if (previous == null || entry.getValue() <= previous) continue;
                    busy100ns += entry.getValue() - previous;
                }
                // Busy time is in 100ns units; convert to ns and relate it to the wall-clock interval.
                result = Math.min(100, 100.0 * (busy100ns * 100.0) / (now - prevNanos));
            }
            // The baseline advances even when result is -1, so every call pairs with the call
            // before it.
            prevRaw = current;
            prevNanos = now;
            return result;
        }
    }
}
