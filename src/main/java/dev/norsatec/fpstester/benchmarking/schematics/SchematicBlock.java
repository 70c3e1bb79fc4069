package dev.norsatec.fpstester.benchmarking.schematics;

/**
 * One block of a design: its offset within the structure, and the full block-state ID.
 * Anchoring relative to an actual position is the caller's job.
 */
public record SchematicBlock(int dx, int dy, int dz, String state) {
}
