// Stand-in for the game: text styles (kept by name; nothing here draws colours).
package net.minecraft;

public enum ChatFormatting {
	/**
	 * Only four styles here; the game's enum has many more, each with its own code character.
	 */
	BOLD, GRAY, GOLD, RED
}
