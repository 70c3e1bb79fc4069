// Stand-in for the game: a line of text on a screen.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
	public StringWidget(Component message, Font font) {
		super(0, 0, font.width(message), font.lineHeight, message);
	}
}
