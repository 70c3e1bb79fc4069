// Stand-in for the game: looks up registered objects by id.
package net.minecraft.core;

import java.util.Optional;

public interface HolderLookup<T> {
	Optional<T> get(String id);

	interface RegistryLookup<T> extends HolderLookup<T> {
	}
}
