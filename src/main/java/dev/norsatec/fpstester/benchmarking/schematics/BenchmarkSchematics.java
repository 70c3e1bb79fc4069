/*
 * Builds the block lists for benchmark structures as offsets from a corner chosen by the caller.
 * The two large layouts are decoded from compact strings by Schematic.decode when the class
 * initializes, so a malformed string throws ExceptionInInitializerError on first use of the class.
 * Marker is a fixed one-block list. The three factory methods fill an ArrayList with nested loops
 * over x, z and y and return an unmodifiable copy, so the same arguments always give the same
 * block order.
 */
package dev.norsatec.fpstester.benchmarking.schematics;

import java.util.ArrayList;
import java.util.List;

/**
 * Benchmark schematics. Hand-drawn layouts live as encoded constants below; generated builds
 * come from factory methods ({@code chestField}, {@code glassStack}, {@code sandTower}).
 * Coordinates are offsets relative to a corner picked by the caller.
 */
public final class BenchmarkSchematics {
    /** See {@link Schematic#decode(String)} for the compact schematic format. */
    public static final List<SchematicBlock>
            SimpleLagMachine = Schematic.decode("minecraft:oak_fence"
            + "[east=true,north=false,south=true,waterlogged=false,west=false];minecraft"
            + ":oak_fence[east=true,north=false,south=false,waterlogged=false,west=true];\n"
            + "minecraft:oak_fence[east=false,north=false,south=true,waterlogged=false,"
            + "west=true];minecraft:oak_fence[east=false,north=true,south=true,"
            + "waterlogged=false,west=false];\nminecraft:redstone_wall_torch[facing=north,"
            + "lit=false];minecraft:redstone_wire[east=up,north=none,power=0,south=side,"
            + "west=none];\nminecraft:smooth_stone;minecraft:redstone_wall_torch[facing"
            + "=west,lit=false];minecraft:redstone_wall_torch[facing=east,"
            + "lit=false];\nminecraft:redstone_wire[east=none,north=side,power=0,south"
            + "=side,west=none];minecraft:redstone_wall_torch[facing=south,"
            + "lit=false];\nminecraft:redstone_wire[east=side,north=none,power=0,south=side,"
            + "west=none];minecraft:redstone_wire[east=side,north=none,power=0,south=none,"
            + "west=side];\nminecraft:redstone_wire[east=side,north=none,power=0,south=side,"
            + "west=side];minecraft:redstone_wire[east=side,north=side,power=0,south=side,"
            + "west=side];\nminecraft:redstone_wire[east=none,north=none,power=0,south=side,"
            + "west=side];minecraft:repeater[delay=1,facing=north,locked=false,"
            + "powered=true];\nminecraft:redstone_lamp[lit=true];minecraft:observer"
            + "[facing=north,powered=false];minecraft:crying_obsidian;\n"
            + "minecraft:oak_fence[east=true,north=true,south=false,waterlogged=false,"
            + "west=false];minecraft:oak_fence[east=false,north=true,south=false,"
            + "waterlogged=false,west=true];\nminecraft:redstone_wire[east=up,"
            + "north=none,power=0,south=none,west=side];minecraft:redstone_wire"
            + "[east=up,north=up,power=0,south=up,"
            + "west=up];\nminecraft:sticky_piston[extended=false,facing=up];"
            + "minecraft:observer[facing=south,powered=false];minecraft:observer"
            + "[facing=south,powered=true];\nminecraft:redstone_lamp[lit=false]"
            + "|0,0,0,0;1,0,0,1,10;11,0,0,2;0,0,1,3;9,0,1,4;11,0,1,3;0,0,2,3;6,0,2,5;\n"
            + "7,0,2,6;8,0,2,7;9,0,2,6;10,0,2,8;11,0,2,3;0,0,3,3;6,0,3,9;9,0,3,10;"
            + "11,0,3,3;0,0,4,3;2,0,4,11;3,0,4,12;\n4,0,4,13;5,0,4,12;6,0,4,14;"
            + "7,0,4,12;8,0,4,15;11,0,4,3;0,0,5,3;2,0,5,16;4,0,5,16;6,0,5,16;8,0,5,"
            + "16;11,0,5,3;\n0,0,6,3;2,0,6,17;4,0,6,17;6,0,6,17;8,0,6,17;11,0,6,3;"
            + "0,0,7,3;2,0,7,18;4,0,7,18;5,0,7,19;6,0,7,18;8,0,7,18;\n11,0,7,3;"
            + "0,0,8,3;2,0,8,6;4,0,8,6;6,0,8,6;8,0,8,6;11,0,8,3;0,0,9,3;11,0,9,3;"
            + "0,0,10,3;11,0,10,3;0,0,11,3;\n11,0,"
            + "11,3;0,0,12,20;1,0,12,1,10;11,0,12," + "21;9,1,1,6;7,1,2,22;8,1,2,"
            + "6;9,1,2,23;10,1,2,6;9,1,3,6;2,1,8," + "24;\n4,1,8,24;6,1,8,24;8,1,8,24;"
            + "9,2,1,9;8,2,2,12;10,2,2,12;9,2,3,9;2,2,8,6;2,3,6,6;4,3,6,6;6,3,6,6;8,3,6,6;\n"
            + "2,3,7,25;4,3,7,26;6,3,7,26;8,3,7,26;4,3,8,6;6,3,8,6;8,3,8,6;2,4,6,27;4,4,6,17;"
            + "6,4,6,17;8,4,6,17");

    /**
     * The palette has four states, indexed 0 to 3: stone, diamond ore, iron ore and glass. Each
     * entry is x,y,z,index with an optional run along +X. For example, 0,0,0,0,17 places stone at
     * x=0 through x=16. Row z=2 of the y=0 floor leaves x=1 and x=13 empty and holds diamond ore
     * at x=2 and iron ore at x=14. Layers y=1 to 3 repeat the same glass walls, and entries such
     * as 4,1,1,3,2 place glass at x=4 and x=5.
     */
    public static final List<SchematicBlock> GlassMaze = Schematic.decode(
            "minecraft:stone;minecraft:diamond_ore;minecraft:iron_ore;minecraft:glass"
                    + "|0,0,0,0,17;0,0,1,0,17;0,0,2,0,2;\n"
                    + "2,0,2,1;3,0,2,0,11;14,0,2,2;15,0,2,0,2;0,0,3,0,17;0,0,4,0,17;0,"
                    + "0,5,0,17;0,0,6,0,17;0,0,7,0,17;0,0,8,0,17;\n"
                    + "0,0,9,0,17;0,0,10,0,17;0,0,11,0,17;0,0,12,0," + "17;0,0,13,0,17;0,0,14,0,17;"
                    + "0,0,15,0,17;0,0,16,0,17;0,1,0,3,4;\n5,1,0,3,7;13,1,0,3,3;0,1,1,3;4,"
                    + "1,1,3,2;12,1,1,3;16,1,1,3;0,1,2,3;4,1,2,3,2;12,1,2,3;16,1,2,3;0,1,3,"
                    + "3;\n4,1,3,3,2;8,1,3,3,2;12," + "1,3,3;16,1,3,3;0,1,4,3;4,1,4,3,2;8,"
                    + "1,4,3,2;12,1,4,3;16,1,4,3;0,1,5,3;4,1,5,3,2;\n8,1,5,3,2;12,1,5,3;16,"
                    + "1,5,3;0,1,6,3;4,1,6,3,2;8,1,6,3,2;12,1,6,3;16,1,6,3;0,1,7,3;4,1,7,3,"
                    + "2;8,1,7,3,2;\n12,1,7,3;16,1,7,3;0,1,8,3;4,1,8,3,2;8,1,8,3,2;12,1,8,3"
                    + ";16,1,8,3;0,1,9,3;4,1,9,3,2;8,1,9,3,2;12,1,9,3;\n16,1,9,3;0,1,10,3;4,"
                    + "1,10,3,2;8,1,10,3,2;12,1,10,3;16,1,10,3;0,1,11,3;4,1,11,3,2;8,1,11,3,"
                    + "2;12,1,11,3;\n16,1,11,3;0,1,12,3;4,1,12,3,2;8,1,12,3,2;12,1,12,3;16,1"
                    + ",12,3;0,1,13,3;4,1,13,3,2;8,1,13,3,2;12,1,13,3;\n16,1,13,3;0,1,14,3;8"
                    + ",1,14,3,2;16,1,14,3;0,1,15,3;8,1,15,3,2;16,1,15,3;0,1,16,3,8;10,1,16,"
                    + "3,6;0,2,0,3,4;\n5,2,0,3,7;13,2,0,3,3;0,2,1,3;4,2,1,3,2;12,2,1,3;16,2,"
                    + "1,3;0,2,2,3;4,2,2,3,2;12,2,2,3;16,2,2,3;0,2,3,3;\n4,2,3,3,2;8,2,3,3,2"
                    + ";12,2,3,3;16,2,3,3;0,2,4,3;4,2,4,3,2;8,2,4,3,2;12,2,4,3;16,2,4,3;0,2,"
                    + "5,3;4,2,5,3,2;\n8,2,5,3,2;12,2,5,3;16,2,5,3;0,2,6,3;4,2,6,3,2;8,2,6,3"
                    + ",2;12,2,6,3;16,2,6,3;0,2,7,3;4,2,7,3,2;8,2,7,3,2;\n12,2,7,3;16,2,7,3;0"
                    + ",2,8,3;4,2,8,3,2;8,2,8,3,2;12,2,8,3;16,2,8,3;0,2,9,3;4,2,9,3,2;8,2,9,3"
                    + ",2;12,2,9,3;\n16,2,9,3;0,2,10,3;4,2,10,3,2;8,2,10,3,2;12,2,10,3;16,2,1"
                    + "0,3;0,2,11,3;4,2,11,3,2;8,2,11,3,2;12,2,11,3;\n16,2,11,3;0,2,12,3;4,2,"
                    + "12,3,2;8,2,12,3,2;12,2,12,3;16,2,12,3;0,2,13,3;4,2,13,3,2;8,2,13,3,2;1"
                    + "2,2,13,3;\n16,2,13,3;0,2,14,3;8,2,14,3,2;16,2,14,3;0,2,15,3;8,2,15,3,2"
                    + ";16,2,15,3;0,2,16,3,8;10,2,16,3,6;0,3,0,3,4;\n5,3,0,3,7;13,3,0,3,3;0,3"
                    + ",1,3;4,3,1,3,2;12,3,1,3;16,3,1,3;0,3,2,3;4,3,2,3,2;12,3,2,3;16,3,2,3;0"
                    + ",3,3,3;\n4,3,3,3,2;8,3,3,3,2;12,3,3,3;16,3,3,3;0,3,4,3;4,3,4,3,2;8,3,4,"
                    + "3,2;12,3,4,3;16,3,4,3;0,3,5,3;4,3,5,3,2;\n8,3,5,3,2;12,3,5,3;16,3,5,3;0,"
                    + "3,6,3;4,3,6,3,2;8,3,6,3,2;12,3,6,3;16,3,6,3;0,3,7,3;4,3,7,3,2;8,3,7,3,2"
                    + ";\n12,3,7,3;16,3,7,3;0,3,8,3;4,3,8,3,2;8,3,8,3,2;12,3,8,3;16,3,8,3;0,3,"
                    + "9,3;4,3,9,3,2;8,3,9,3,2;12,3,9,3;\n16,3,9,3;0,3,10,3;4,3,10,3,2;8,3,10,"
                    + "3,2;12,3,10,3;16,3,10,3;0,3,11,3;4,3,11,3,2;8,3,11,3,2;12,3,11,3;\n16,3"
                    + ",11,3;0,3,12,3;4,3,12,3,2;8,3,12,3,2;12,3,12,3;16,3,12,3;0,3,13,3;4,3,1"
                    + "3,3,2;8,3,13,3,2;12,3,13,3;\n16,3,13,3;0,3,14,3;8,3,14,3,2;16,3,14,3;0,"
                    + "3,15,3;8,3,15,3,2;16,3,15,3;0,3,16,3,8;10,3,16,3,6");

    /** One-block structure: a single {@code minecraft:iron_ore} at the corner. */
    public static final List<SchematicBlock> Marker = List.of(
            new SchematicBlock(0, 0, 0, "minecraft:iron_ore"));

    /**
     * A {@code sizeX}×{@code sizeZ} field: smooth stone at y=0, a stone brick slab at y=1, and a
     * column of {@code height} sand blocks starting at y=3.
     */
    public static List<SchematicBlock> sandTower(int sizeX, int sizeZ, int height) {
        // Each (x,z) cell adds 2 + height blocks, so sizeX=2, sizeZ=3, height=4 gives 6 cells
        // times 6, which is 36 blocks. A zero or negative sizeX or sizeZ gives an empty list.
        List<SchematicBlock> blocks = new ArrayList<>();
        // The x loop is outer and the z loop inner, so the list runs through one x column of cells
        // before the next, and each cell's blocks sit together in bottom-to-top order.
        for (int x = 0; x < sizeX; x++) {
            for (int z = 0; z < sizeZ; z++) {
                blocks.add(new SchematicBlock(x, 0, z, "minecraft:smooth_stone"));
                blocks.add(new SchematicBlock(x, 1, z, "minecraft:stone_brick_slab"));
                // Sand starts at y=3, so y=2 stays empty between the slab and the sand. A height
                // of zero or less adds no sand and leaves only the floor and the slab.
                for (int y = 3; y < 3 + height; y++) {
                    blocks.add(new SchematicBlock(x, y, z, "minecraft:sand"));
                }
            }
        }
        // List.copyOf returns an unmodifiable list, so callers cannot add to or change the
        // generated structure.
        return List.copyOf(blocks);
    }

    /** A {@code size}×{@code size} grid of chests, three high. */
    public static List<SchematicBlock> chestField(int size) {
        // Each of the size×size cells gets exactly three chests, so size=4 gives 4×4×3, which is
        // 48 blocks. A size of zero or less gives an empty list.
        List<SchematicBlock> blocks = new ArrayList<>();
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                // y is the innermost loop, so the three chests of each cell are adjacent in the
                // list, ordered y=0, 1, 2.
                for (int y = 0; y < 3; y++) {
                    blocks.add(new SchematicBlock(x, y, z, "minecraft:chest"));
                }
            }
        }
        return List.copyOf(blocks);
    }

    /**
     * Stacked {@code size}×{@code size} layers of stained glass, two blocks apart vertically,
     * in a repeating color cycle (red → lime → blue).
     */
    public static List<SchematicBlock> glassStack(int size, int layers) {
        // The array order fixes the color cycle, and adding an entry lengthens the cycle without
        // other changes because the index below uses colors.length.
        String[] colors = {"minecraft:red_stained_glass", "minecraft:lime_stained_glass",
                "minecraft:blue_stained_glass"};
        List<SchematicBlock> blocks = new ArrayList<>();
        for (int layer = 0; layer < layers; layer++) {
            // The modulo wraps the layer index onto the palette. For example, layers=4 gives red,
            // lime, blue, then red again for layer 3.
            String color = colors[layer % colors.length];
            for (int x = 0; x < size; x++) {
                for (int z = 0; z < size; z++) {
                    // Multiplying by 2 puts layers at y=0, 2, 4 and so on, leaving every odd y
                    // empty. The total is size×size×layers blocks, for example 3×3×4 = 36.
                    blocks.add(new SchematicBlock(x, layer * 2, z, color));
                }
            }
        }
        // The copy is unmodifiable, like the other factory results.
        return List.copyOf(blocks);
    }
}
