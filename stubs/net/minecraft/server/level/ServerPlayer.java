// Stand-in for the game: the player as the server sees it.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {
	public ServerPlayer(ServerLevel level) {
		super(level);
	}

	/**
	 * Fixed here; the game's eye height changes with pose, such as crouching.
	 */
	@Override
	protected double getEyeHeight() {
		return 1.62;
	}
}
