// Stand-in for the game: the saves folder, one folder a world.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

public final class LevelStorageSource {
	private final Path baseDir;

	public LevelStorageSource(Path baseDir) {
		this.baseDir = baseDir;
	}

	public Path getBaseDir() {
		return baseDir;
	}

	public boolean levelExists(String name) {
		return Files.isDirectory(baseDir.resolve(name));
	}

	public LevelStorageAccess createAccess(String name) throws IOException {
		return new LevelStorageAccess(baseDir.resolve(name));
	}

	public static final class LevelStorageAccess implements AutoCloseable {
		private final Path levelDirectory;

		private LevelStorageAccess(Path levelDirectory) {
			this.levelDirectory = levelDirectory;
		}

		/** Deletes the world's folder and everything in it. */
		public void deleteLevel() throws IOException {
			try (Stream<Path> files = Files.walk(levelDirectory)) {
				for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
					Files.delete(file);
				}
			}
		}

		/**
		 * Does nothing in this stub, while the game's access locks the world folder when it is
		 * created and releases that lock on close.
		 */
		@Override
		public void close() throws IOException {
		}
	}
}
