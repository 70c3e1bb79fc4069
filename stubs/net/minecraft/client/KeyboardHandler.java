// Stand-in for the game: the keyboard handler, with the clipboard kept in memory (there is no desktop here).
package net.minecraft.client;

public class KeyboardHandler {
	private String clipboard = "";

	public void setClipboard(String text) {
		clipboard = text;
	}

	public String getClipboard() {
		return clipboard;
	}
}
