// Stand-in for the game: the dimensions of a world; this stand-in generates a flat overworld only.
package net.minecraft.world.level.levelgen;

public final class WorldDimensions {
}
