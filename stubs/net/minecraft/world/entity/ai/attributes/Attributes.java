// Stand-in for the game: the attributes the mod and the mobs use.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
	public static final Attribute FOLLOW_RANGE = new Attribute("minecraft:generic.follow_range");
	public static final Attribute MOVEMENT_SPEED = new Attribute("minecraft:generic.movement_speed");

	private Attributes() {
	}
}
