// Stand-in for the game: one frame's drawing; nothing reaches a screen, but the text drawn is kept.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
	private final List<String> drawnText = new ArrayList<>();
	/** Nothing is drawn here, so a filled rectangle leaves no trace. */
	public void fill(int minX, int minY, int maxX, int maxY, int color) {
	}

	public int drawString(Font font, String text, int x, int y, int color) {
		drawnText.add(text);
		return x + font.width(text);
	}

	public List<String> getDrawnText() {
		return List.copyOf(drawnText);
	}
}
