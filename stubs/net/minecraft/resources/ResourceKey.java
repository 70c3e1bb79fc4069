// Stand-in for the game: the key of a registry.
package net.minecraft.resources;

public final class ResourceKey<T> {
	private final String location;

	private ResourceKey(String location) {
		this.location = location;
	}

	/**
	 * Each call makes a new key, unlike the game, which interns keys so that equal locations give
	 * one object.
	 */
	public static <T> ResourceKey<T> create(String location) {
		return new ResourceKey<>(location);
	}

	@Override
	public String toString() {
		return "ResourceKey[" + location + "]";
	}
}
