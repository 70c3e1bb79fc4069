// Stand-in for the game: a registry of named game objects.
package net.minecraft.core;

public interface Registry<T> {
}
