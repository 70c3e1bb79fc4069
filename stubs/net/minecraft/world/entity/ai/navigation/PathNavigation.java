// Stand-in for the game: walks a mob straight toward its target a little each server tick.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public final class PathNavigation {
	private final Mob mob;
	private Vec3 target;
	private double speedModifier;

	public PathNavigation(Mob mob) {
		this.mob = mob;
	}

	/**
	 * Always sets a straight-line target and returns true here, while the game searches for a path
	 * around blocks and returns false when none is found.
	 */
	public boolean moveTo(double x, double y, double z, double speed) {
		target = new Vec3(x, y, z);
		speedModifier = speed;
		return true;
	}

	public boolean isDone() {
		return target == null;
	}

	public void stop() {
		target = null;
	}

	public void tick() {
		if (target == null) {
			return;
		}
		double dx = target.x - mob.getX();
		double dy = target.y - mob.getY();
		double dz = target.z - mob.getZ();
		double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
		double step = mob.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue() * speedModifier;
		if (distance <= step) {
			mob.setPos(target.x, target.y, target.z);
			target = null;
			return;
		}
		mob.setPos(mob.getX() + dx / distance * step, mob.getY() + dy / distance * step, mob.getZ() + dz / distance * step);
	}
}
