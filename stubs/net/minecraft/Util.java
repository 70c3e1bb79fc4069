// Stand-in for the game: the platform helper. This machine has no desktop, so opening a file only logs it.
package net.minecraft;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public final class Util {
	private static final Logger LOGGER = LogUtils.getLogger();

	private Util() {
	}

	public static OS getPlatform() {
		// Always Linux here; the game reports the system it runs on.
		return OS.LINUX;
	}

	public enum OS {
		LINUX;

		/** The files asked to be opened, oldest first. */
		public final List<File> opened = new ArrayList<>();

		public void openFile(File file) {
			opened.add(file);
			LOGGER.info("Opening {} (no desktop here to show it)", file);
		}
	}
}
