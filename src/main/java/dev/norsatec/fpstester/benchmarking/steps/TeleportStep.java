/*
 * Step record with position and angles; the constructor wraps yaw, e.g. 190 becomes -170.
 */
package dev.norsatec.fpstester.benchmarking.steps;

import net.minecraft.util.Mth;

public record TeleportStep(double x, double y, double z, double yaw, double pitch) implements BenchmarkStep {

    public TeleportStep {
        yaw = Mth.wrapDegrees(yaw);
    }

}
