// Stand-in for the game: the blocks the mod and its schematics name, registered by id.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class Blocks {
	private static final Map<String, Block> BY_ID = new HashMap<>();
	/**
	 * A Block takes the first listed value as a property's default, so every property built from
	 * this defaults to true in this stub, while the game's blocks default most of them, such as
	 * snowy, waterlogged, powered, locked and extended, to false.
	 */
	private static final String BOOL = "true|false";
	private static final String HORIZONTAL = "north|south|west|east";
	private static final String FACING = "north|east|south|west|up|down";
	private static final String WIRE = "none|side|up";

	public static final Block AIR = register(new Block("air"));
	public static final Block STONE = register(new Block("stone"));
	public static final Block BEDROCK = register(new Block("bedrock"));
	public static final Block GRASS_BLOCK = register(new Block("grass_block", "snowy=" + BOOL));
	public static final Block SMOOTH_STONE = register(new Block("smooth_stone"));
	public static final Block CRYING_OBSIDIAN = register(new Block("crying_obsidian"));
	public static final Block GLOWSTONE = register(new Block("glowstone"));
	public static final Block IRON_ORE = register(new Block("iron_ore"));
	public static final Block DIAMOND_ORE = register(new Block("diamond_ore"));
	public static final Block DIAMOND_BLOCK = register(new Block("diamond_block"));
	public static final Block GOLD_BLOCK = register(new Block("gold_block"));
	public static final Block REDSTONE_BLOCK = register(new Block("redstone_block"));
	public static final Block EMERALD_BLOCK = register(new Block("emerald_block"));
	public static final Block LAPIS_BLOCK = register(new Block("lapis_block"));
	public static final Block IRON_BLOCK = register(new Block("iron_block"));
	public static final Block SAND = register(new FallingBlock("sand"));
	public static final Block GLASS = register(new Block("glass"));
	public static final Block RED_STAINED_GLASS = register(new Block("red_stained_glass"));
	public static final Block LIME_STAINED_GLASS = register(new Block("lime_stained_glass"));
	public static final Block BLUE_STAINED_GLASS = register(new Block("blue_stained_glass"));
	public static final Block CHEST = register(new Block("chest", "facing=" + HORIZONTAL, "type=single|left|right",
		"waterlogged=" + BOOL));
	public static final Block STONE_BRICK_SLAB = register(new Block("stone_brick_slab", "type=bottom|top|double",
		"waterlogged=" + BOOL));
	public static final Block OAK_FENCE = register(new Block("oak_fence", "east=" + BOOL, "north=" + BOOL,
		"south=" + BOOL, "waterlogged=" + BOOL, "west=" + BOOL));
	public static final Block REDSTONE_WALL_TORCH = register(new Block("redstone_wall_torch", "facing=" + HORIZONTAL,
		"lit=" + BOOL));
	public static final Block REDSTONE_WIRE = register(new Block("redstone_wire", "east=" + WIRE, "north=" + WIRE,
		"power=0|1|2|3|4|5|6|7|8|9|10|11|12|13|14|15", "south=" + WIRE, "west=" + WIRE));
	public static final Block REPEATER = register(new Block("repeater", "delay=1|2|3|4", "facing=" + HORIZONTAL,
		"locked=" + BOOL, "powered=" + BOOL));
	public static final Block REDSTONE_LAMP = register(new Block("redstone_lamp", "lit=" + BOOL));
	public static final Block OBSERVER = register(new Block("observer", "facing=" + FACING, "powered=" + BOOL));
	public static final Block STICKY_PISTON = register(new Block("sticky_piston", "extended=" + BOOL,
		"facing=" + FACING));

	private Blocks() {
	}

	private static Block register(Block block) {
		BY_ID.put("minecraft:" + block.getId(), block);
		return block;
	}

	/** The block with this id; an id without a namespace is in "minecraft". */
	public static Optional<Block> byId(String id) {
		return Optional.ofNullable(BY_ID.get(id.contains(":") ? id : "minecraft:" + id));
	}
}
