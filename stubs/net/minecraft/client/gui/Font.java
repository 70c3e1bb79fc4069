// Stand-in for the game: the font, measured at a fixed width a character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
	private static final int CHARACTER_WIDTH = 6;

	public final int lineHeight = 9;

	public int width(String text) {
		return text.length() * CHARACTER_WIDTH;
	}

	public int width(Component text) {
		return width(text.getString());
	}
}
