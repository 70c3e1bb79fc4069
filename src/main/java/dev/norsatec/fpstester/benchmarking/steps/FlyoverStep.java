/*
 * Step record with position, angles and duration; yaw is wrapped, e.g. 270 becomes -90.
 */
package dev.norsatec.fpstester.benchmarking.steps;

import net.minecraft.util.Mth;

public record FlyoverStep(double x, double y, double z, double yaw, double pitch, double flyoverSeconds)
        implements BenchmarkStep {

    public FlyoverStep {
        yaw = Mth.wrapDegrees(yaw);
    }

}
