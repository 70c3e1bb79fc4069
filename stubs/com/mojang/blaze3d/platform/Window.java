// Stand-in for the game: the game window, with the size and mode it was opened in.
package com.mojang.blaze3d.platform;

/**
 * Size and mode never change here, unlike the game's window.
 */
public final class Window {
	private final int width;
	private final int height;
	private final boolean fullscreen;

	public Window(int width, int height, boolean fullscreen) {
		this.width = width;
		this.height = height;
		this.fullscreen = fullscreen;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}
}
