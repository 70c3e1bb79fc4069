/*
 * Builds the fixed, ordered list of world benchmark steps that BenchmarkProfiles.current() places
 * before the synthetic scenes and pairs with SEED. The list opens with an unmeasured warm-up, then
 * runs six scenes. Each scene sets its action title, teleports, waits for chunks or time, and then
 * measures only between a SetMeasurementEnabled(true) and the next SetMeasurementEnabled(false).
 * The rainy forest turns weather on before its measurement and off after it, and the amethyst
 * scene takes two measured waits around placing one glowstone block.
 */
package dev.norsatec.fpstester.benchmarking.profiles;

import dev.norsatec.fpstester.benchmarking.steps.BenchmarkStep;
import dev.norsatec.fpstester.benchmarking.steps.FlyoverStep;
import dev.norsatec.fpstester.benchmarking.steps.SetActionTitleStep;
import dev.norsatec.fpstester.benchmarking.steps.SetBlockStep;
import dev.norsatec.fpstester.benchmarking.steps.SetMeasurementEnabled;
import dev.norsatec.fpstester.benchmarking.steps.SetWeatherStep;
import dev.norsatec.fpstester.benchmarking.steps.TeleportStep;
import dev.norsatec.fpstester.benchmarking.steps.WaitForChunksStep;
import dev.norsatec.fpstester.benchmarking.steps.WaitStep;

import java.util.List;

import net.minecraft.world.level.block.Blocks;

/**
 * The world benchmark steps, laid out for the world generated from {@link #SEED}.
 */
final class Profile_Common {

    /**
     * The coordinates in worldSteps() are tied to the world built from this seed, and
     * BenchmarkProfiles.current() stores it in the profile next to those steps, so changing one
     * means changing the other.
     */
    static final long SEED = -7_649_949_940_957_896_961L;

    private Profile_Common() {}

    /**
     * List.of returns an immutable list that rejects null elements; current() copies it into an
     * ArrayList before adding the synthetic scenes, so callers must not try to modify it directly.
     */
    static List<BenchmarkStep> worldSteps() {
        // Step order is the control flow: every measured span is bracketed by an enable/disable
        // pair, and the list ends with measurement disabled, so whatever comes next starts
        // unmeasured. The warm-up waits 10.0 for chunks against 2.0 in later scenes.
        return List.of(
                // Warm up: load the first area without measuring
                new SetMeasurementEnabled(false),
                new SetActionTitleStep("Warming up"),
                new TeleportStep(315.64, 142.04, -81.16, -662.55, 16.95),
                new WaitForChunksStep(10.0),

                // Cherry forest
                new SetActionTitleStep("Cherry forest"),
                new TeleportStep(106.22, 114.00, 42.02, -135.15, 3.15),
                new WaitForChunksStep(2.0),
                new SetMeasurementEnabled(true),
                new FlyoverStep(106.22, 134.16, 42.02, -132.15, 6, 2.5),
                new FlyoverStep(211.92, 134.16, -53.66, -132.15, 6, 15),
                new SetMeasurementEnabled(false),

                // Rainy forest
                new SetActionTitleStep("Rainy forest"),
                new TeleportStep(60.76, 117.76, -181.96, 128.85, 12.75),
                new SetWeatherStep(true, true),
                new WaitForChunksStep(2.0),
                new SetMeasurementEnabled(true),
                new FlyoverStep(-52.2, 117.76, -272.93, 128.85, 12.75, 15),
                new SetMeasurementEnabled(false),
                new SetWeatherStep(false, false),

                // Amethyst: measure before and after placing a glowstone block
                new SetActionTitleStep("Amethyst"),
                new TeleportStep(321.26, -0.83, -163.10, 144.00, -1.65),
                new WaitForChunksStep(2.0),
                new SetMeasurementEnabled(true),
                new WaitStep(3.0),
                new SetMeasurementEnabled(false),
                new SetBlockStep(318, 0, -167, Blocks.GLOWSTONE),
                new SetMeasurementEnabled(true),
                new WaitStep(3.0),
                new SetMeasurementEnabled(false),

                // Ancient city: two flyovers
                new SetActionTitleStep("Ancient city"),
                new TeleportStep(293.73, -44.00, -254.46, -810.00, 1.95),
                new WaitForChunksStep(2.0),
                new SetMeasurementEnabled(true),
                new FlyoverStep(394.97, -44.00, -254.46, -810.00, 1.95, 5),
                new SetMeasurementEnabled(false),
                new TeleportStep(404.68, -36.88, -371.44, -720.75, 4.95),
                new WaitStep(1.0),
                new SetMeasurementEnabled(true),
                new FlyoverStep(407.65, -36.88, -143.85, -720.75, 4.95, 10),
                new SetMeasurementEnabled(false),

                // Lava pool
                new SetActionTitleStep("Lava pool"),
                new TeleportStep(275.79, -54.49, -203.74, -677.85, 4.95),
                new WaitForChunksStep(2.0),
                new SetMeasurementEnabled(true),
                new WaitStep(5.0),
                new SetMeasurementEnabled(false),

                // Ocean
                new SetActionTitleStep("Ocean"),
                new TeleportStep(292.79, 73.37, 286.52, -1024.50, 6.30),
                new WaitForChunksStep(2.0),
                new SetMeasurementEnabled(true),
                new FlyoverStep(246.92, 73.37, 318.04, -1024.50, 6.30, 10),
                new SetMeasurementEnabled(false));
    }
}
