// Stand-in for the game's serialization library: how stable a world's settings are.
package com.mojang.serialization;

public final class Lifecycle {
	private static final Lifecycle STABLE = new Lifecycle();

	private Lifecycle() {
	}

	public static Lifecycle stable() {
		return STABLE;
	}
}
