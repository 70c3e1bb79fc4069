// Stand-in for the game: anything that can be held as an item.
package net.minecraft.world.level;

public interface ItemLike {
}
