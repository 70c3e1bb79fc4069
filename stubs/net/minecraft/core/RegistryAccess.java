// Stand-in for the game: access to the registries; the game registers only blocks here.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;

public final class RegistryAccess {
	public static final RegistryAccess BUILTIN = new RegistryAccess();

	private RegistryAccess() {
	}

	@SuppressWarnings("unchecked")
	public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
		// Compared by identity, so only the Registries.BLOCK object itself passes.
		if ((Object) key != Registries.BLOCK) {
			throw new IllegalStateException("Missing registry: " + key);
		}
		return id -> (Optional<T>) Blocks.byId(id);
	}
}
