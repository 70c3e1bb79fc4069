// Stand-in for the game: the graphics modes.
package net.minecraft.client;

public enum GraphicsStatus {
	FAST, FANCY, FABULOUS
}
