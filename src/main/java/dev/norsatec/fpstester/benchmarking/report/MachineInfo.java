/*
 * Snapshots host and runtime details for a benchmark report. OS, Java version and max heap come
 * from system properties and Runtime; CPU, total RAM and GPU come from OSHI inside a catch of
 * Throwable, so a hardware query failure is logged and collect still returns a record, with
 * "Unknown" names and 0 sizes for anything not yet read.
 */
package dev.norsatec.fpstester.benchmarking.report;

import dev.norsatec.fpstester.FpsTester;

import java.util.Locale;

import oshi.SystemInfo;
import oshi.hardware.GraphicsCard;
import oshi.hardware.HardwareAbstractionLayer;

record MachineInfo(String os, String javaVersion, String cpu, String gpu, long vramBytes, long ramBytes,
                   long jvmMaxHeapBytes) {

    static MachineInfo collect() {
        String os = System.getProperty("os.name") + " " + System.getProperty("os.version");
        String javaVersion = System.getProperty("java.version");
        long jvmMaxHeap = Runtime.getRuntime().maxMemory();

        String cpu = "Unknown";
        String gpu = "Unknown";
        // 0 marks an unknown size; formatBytes prints any value of 0 or less as "Unknown".
        long vram = 0;
        long ram = 0;

        try {
            HardwareAbstractionLayer hardware = new SystemInfo().getHardware();
            cpu = hardware.getProcessor().getProcessorIdentifier().getName().trim();
            ram = hardware.getMemory().getTotal();

            // Pick the adapter with the most VRAM.
            GraphicsCard best = null;
            for (GraphicsCard card : hardware.getGraphicsCards()) {
                // Replace best only if this card has strictly more VRAM; earlier card wins on ties
                if (best == null || card.getVRam() > best.getVRam()) {
                    best = card;
                }
            }
            // With no graphics cards reported, gpu stays "Unknown" and vram stays 0.
            if (best != null) {
                gpu = best.getName().trim();
                vram = best.getVRam();
            }
        } catch (Throwable e) {
            // Values assigned before the failure are kept: if the CPU name was read but the memory
            // query threw, the record has a real cpu and ram 0.
            FpsTester.LOGGER.warn("Failed to read hardware info for the report", e);
        }

        return new MachineInfo(os, javaVersion, cpu, gpu, vram, ram, jvmMaxHeap);
    }

    static String formatBytes(long bytes) {
        if (bytes <= 0) return "Unknown";
        // Binary gigabytes with one decimal: 8589934592 bytes gives "8.0 GB"; Locale.ROOT keeps a
        // dot as the decimal separator whatever the system locale.
        return String.format(Locale.ROOT, "%.1f GB", bytes / (1024.0 * 1024.0 * 1024.0));
    }
}
