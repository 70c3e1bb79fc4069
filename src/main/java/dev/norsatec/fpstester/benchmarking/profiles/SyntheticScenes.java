/*
 * Builds the fixed, ordered list of benchmark steps for a run of synthetic scenes: a one-time
 * setup block, then one section per scene, flattened into a single immutable list. Most scene
 * sections follow one pattern: teleport back to the testing ground, show the scene name as an
 * action title, spawn content, place the player, wait one second, run the measured action between
 * SetMeasurementEnabled(true) and SetMeasurementEnabled(false), then clear what was spawned. Setup
 * and teardown steps therefore sit outside the measurement bracket, and each section starts from
 * the testing ground regardless of where the previous one left the player.
 */
package dev.norsatec.fpstester.benchmarking.profiles;

import dev.norsatec.fpstester.benchmarking.schematics.BenchmarkSchematics;
import dev.norsatec.fpstester.benchmarking.schematics.SchematicBlock;
import dev.norsatec.fpstester.benchmarking.steps.BenchmarkStep;
import dev.norsatec.fpstester.benchmarking.steps.BlockToggleStep;
import dev.norsatec.fpstester.benchmarking.steps.CircleBlockStep;
import dev.norsatec.fpstester.benchmarking.steps.ClearMobsStep;
import dev.norsatec.fpstester.benchmarking.steps.ClearSchematicStep;
import dev.norsatec.fpstester.benchmarking.steps.MobPathfindStep;
import dev.norsatec.fpstester.benchmarking.steps.MovePlayerStep;
import dev.norsatec.fpstester.benchmarking.steps.MoveToBlockStep;
import dev.norsatec.fpstester.benchmarking.steps.ParticleSpawnerStep;
import dev.norsatec.fpstester.benchmarking.steps.PrepareTestingGroundStep;
import dev.norsatec.fpstester.benchmarking.steps.SetActionTitleStep;
import dev.norsatec.fpstester.benchmarking.steps.SetMeasurementEnabled;
import dev.norsatec.fpstester.benchmarking.steps.SetSandGravityStep;
import dev.norsatec.fpstester.benchmarking.steps.SpawnItemsStep;
import dev.norsatec.fpstester.benchmarking.steps.SpawnMobStep;
import dev.norsatec.fpstester.benchmarking.steps.SpawnSchematicStep;
import dev.norsatec.fpstester.benchmarking.steps.TeleportToTestingGroundStep;
import dev.norsatec.fpstester.benchmarking.steps.WaitForChunksStep;
import dev.norsatec.fpstester.benchmarking.steps.WaitStep;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

final class SyntheticScenes {
    /**
     * Private constructor: the class only exposes static step builders and is never instantiated.
     */
    private SyntheticScenes() {
    }

    /**
     * The first section (prepare ground, teleport, wait 3.0 for chunks) comes once before every
     * scene; the scenes follow in the order listed, and concat turns the nested lists into one
     * unmodifiable list.
     */
    static List<BenchmarkStep> all() {
        return concat(List.of(
                List.of(
                        new PrepareTestingGroundStep(),
                        new TeleportToTestingGroundStep(),
                        new WaitForChunksStep(3.0)
                ),
                buildTestingGroundSteps(
                        "Simple lag machine",
                        BenchmarkSchematics.SimpleLagMachine,
                        List.of(),
                        10.0
                ),
                // Falling blocks: sand towers of three footprints.

                buildTestingGroundSteps(
                        "Falling blocks (1x1x250)",
                        BenchmarkSchematics.sandTower(1, 1, 250),
                        List.of(),
                        12.0
                ),
                buildTestingGroundSteps(
                        "Falling blocks (3x3x250)",
                        BenchmarkSchematics.sandTower(3, 3, 250),
                        List.of(),
                        12.0
                ),
                buildTestingGroundSteps(
                        "Falling blocks (5x5x250)",
                        BenchmarkSchematics.sandTower(5, 5, 250),
                        List.of(),
                        12.0
                ),
                buildMazeHerdingSteps(),
                // Particles at three grid sizes.

                buildParticleSteps("Particles (16x16)", 16),
                buildParticleSteps("Particles (24x24)", 24),
                buildParticleSteps("Particles (32x32)", 32),
                buildBlockEntitySteps(),
                buildEntityCrowdSteps(),
                buildTranslucencySteps(),
                buildItemDropSteps(),
                buildLightToggleSteps()
        ));
    }

    /**
     * Sand gravity is switched off before the schematic is spawned and only switched back on just
     * before measurement starts, so sand in the towers stays put while the player is placed and
     * only falls inside the measured window. additionalSetupSteps are inserted after the spawn and
     * before the player move; every caller here passes an empty list. length fills the last
     * CircleBlockStep argument, the slot the other scenes fill with a fixed 12.0 or 15.0.
     */
    private static List<BenchmarkStep> buildTestingGroundSteps(
            String name, List<SchematicBlock> schematic,
            List<BenchmarkStep> additionalSetupSteps, double length
    ) {
        ArrayList<BenchmarkStep> steps = new ArrayList<>();
        steps.add(new TeleportToTestingGroundStep());
        steps.add(new SetActionTitleStep(name));
        steps.add(new SetSandGravityStep(false));
        steps.add(new SpawnSchematicStep(schematic));
        steps.addAll(additionalSetupSteps);
        steps.add(new MovePlayerStep(0, 5, 0, 0, 0));
        steps.add(new WaitStep(1.0));
        // Re-enabled before measuring so the collapse is part of the measured run rather than the
        // setup.
        steps.add(new SetSandGravityStep(true));
        steps.add(new SetMeasurementEnabled(true));
        steps.add(new CircleBlockStep(Blocks.CRYING_OBSIDIAN, 10.0, 10.0, length));
        steps.add(new SetMeasurementEnabled(false));
        steps.add(new ClearSchematicStep());
        return steps;
    }

    private static List<BenchmarkStep> buildParticleSteps(String name, int gridSize) {
        ArrayList<Vec3> positions = new ArrayList<>();
        // half centres the grid on the origin: for gridSize 16, half is 7.5, so x and z run from
        // -7.5 to 7.5; the three scenes produce 256, 576 and 1024 positions.
        double half = (gridSize - 1) / 2.0;
        for (int x = 0; x < gridSize; x++) {
            for (int z = 0; z < gridSize; z++) {
                positions.add(new Vec3(x - half, 1, z - half));
            }
        }
        return List.of(
                new TeleportToTestingGroundStep(),
                new SetActionTitleStep(name),
                new MovePlayerStep(0, 25, 0, 0, 90),
                new WaitStep(1.0),
                new SetMeasurementEnabled(true),
                new ParticleSpawnerStep(12.0, 0.1, ParticleTypes.LARGE_SMOKE, List.copyOf(positions)),
                new SetMeasurementEnabled(false),
                new WaitStep(5.0)
        );
    }

    // Block entity load: a 28x28 field of chests.

    private static List<BenchmarkStep> buildBlockEntitySteps() {
        // Unlike the tower scenes, sand gravity is not touched here, and the chests are removed
        // after measurement is turned off.
        return List.of(
                new TeleportToTestingGroundStep(),
                new SetActionTitleStep("Block entities (28x28x3 chests)"),
                new SpawnSchematicStep(BenchmarkSchematics.chestField(28)),
                new MovePlayerStep(0, 10, 0, 0, 0),
                new WaitStep(1.0),
                new SetMeasurementEnabled(true),
                new CircleBlockStep(Blocks.CRYING_OBSIDIAN, 20.0, 10.0, 12.0),
                new SetMeasurementEnabled(false),
                new ClearSchematicStep()
        );
    }

    // Entity crowd: 200 pigs viewed from above the marker platform (y=16).

    private static List<BenchmarkStep> buildEntityCrowdSteps() {
        // Pigs are spawned before measurement starts and given a further 2.0 wait, so the spawn
        // itself is not measured; mobs are cleared before the schematic.
        return List.of(
                new TeleportToTestingGroundStep(),
                new SetActionTitleStep("Entity crowd (200 pigs)"),
                new SpawnSchematicStep(BenchmarkSchematics.Marker),
                new MovePlayerStep(0, 16, 0, 0, 90),
                new WaitStep(1.0),
                new SpawnMobStep(EntityType.PIG, 200, 5.0, Blocks.IRON_ORE, true),
                new WaitStep(2.0),
                new SetMeasurementEnabled(true),
                new CircleBlockStep(Blocks.CRYING_OBSIDIAN, 14.0, 10.0, 12.0),
                new SetMeasurementEnabled(false),
                new ClearMobsStep(),
                new ClearSchematicStep()
        );
    }

    // Translucency: a 24x24x8 stack of glass.

    private static List<BenchmarkStep> buildTranslucencySteps() {
        return List.of(
                new TeleportToTestingGroundStep(),
                new SetActionTitleStep("Translucency (24x24x8 glass)"),
                new SpawnSchematicStep(BenchmarkSchematics.glassStack(24, 8)),
                new MovePlayerStep(0, 12, 0, 0, 0),
                new WaitStep(1.0),
                new SetMeasurementEnabled(true),
                new CircleBlockStep(Blocks.CRYING_OBSIDIAN, 20.0, 10.0, 12.0),
                new SetMeasurementEnabled(false),
                new ClearSchematicStep()
        );
    }

    // Item drop: 3000 block items spawned while measuring.

    private static List<BenchmarkStep> buildItemDropSteps() {
        // Here the spawn step sits inside the measurement bracket, so creating the 3000 items is
        // measured together with the circling that follows.
        return List.of(
                new TeleportToTestingGroundStep(),
                new SetActionTitleStep("Item drop (3000)"),
                new SpawnSchematicStep(BenchmarkSchematics.Marker),
                new MovePlayerStep(0, 12, 0, 0, 0),
                new WaitStep(1.0),
                new SetMeasurementEnabled(true),
                new SpawnItemsStep(List.of(
                        Blocks.DIAMOND_BLOCK, Blocks.GOLD_BLOCK, Blocks.REDSTONE_BLOCK,
                        Blocks.EMERALD_BLOCK, Blocks.LAPIS_BLOCK, Blocks.IRON_BLOCK
                ), 3000, 20.0, 25.0),
                new CircleBlockStep(Blocks.CRYING_OBSIDIAN, 16.0, 10.0, 15.0),
                new SetMeasurementEnabled(false),
                new ClearMobsStep(),
                new ClearSchematicStep()
        );
    }
    // Light toggle: 16x16 grid at 3-block spacing around the player.

    private static List<BenchmarkStep> buildLightToggleSteps() {
        ArrayList<Vec3> positions = new ArrayList<>();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // x*3-22 spaces the 16 columns 3 blocks apart: x=0 gives -22 and x=15 gives 23, so
                // the 256 positions span -22..23 on both axes at y=4.
                positions.add(new Vec3(x * 3 - 22, 4, z * 3 - 22));
            }
        }
        return List.of(
                new TeleportToTestingGroundStep(),
                new SetActionTitleStep("Light toggle (16x16)"),
                new MovePlayerStep(0, 45, 0, 0, 90),
                new WaitStep(1.0),
                new SetMeasurementEnabled(true),
                new BlockToggleStep(12.0, 0.5, Blocks.GLOWSTONE, Blocks.AIR, List.copyOf(positions)),
                new SetMeasurementEnabled(false)
        );
    }

    /**
     * Maze scene: after the maze is spawned the player is moved to the crying obsidian block, 50
     * pigs are spawned (flag false, where the crowd scene passes true), and only MobPathfindStep
     * toward diamond ore is measured. Teardown clears the schematic before the mobs, the reverse
     * of the crowd and item scenes.
     */
    private static List<BenchmarkStep> buildMazeHerdingSteps() {
        return List.of(
                new TeleportToTestingGroundStep(),
                new SetActionTitleStep("Maze"),
                new SpawnSchematicStep(BenchmarkSchematics.GlassMaze),
                new MovePlayerStep(0, 5, 0, 0, 0),
                new WaitStep(1.0),
                new MoveToBlockStep(Blocks.CRYING_OBSIDIAN, 0, 15, 0),
                new MovePlayerStep(0, 0, 0, 0, 90),
                new SpawnMobStep(EntityType.PIG, 50, 3.0, Blocks.IRON_ORE, false),
                new WaitStep(1.0),
                new SetMeasurementEnabled(true),
                new MobPathfindStep(Blocks.DIAMOND_ORE, 2.0, 8.0),
                new SetMeasurementEnabled(false),
                new ClearSchematicStep(),
                new ClearMobsStep()
        );
    }

    private static List<BenchmarkStep> concat(List<List<BenchmarkStep>> sections) {
        List<BenchmarkStep> steps = new ArrayList<>();
        // Sections are appended in list order, so step order inside and across sections is
        // preserved.
        sections.forEach(steps::addAll);
        // List.copyOf returns an unmodifiable list and rejects null steps.
        return List.copyOf(steps);
    }
}
