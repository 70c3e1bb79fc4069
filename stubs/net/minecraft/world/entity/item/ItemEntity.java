// Stand-in for the game: a dropped item, which falls until it rests on a block.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
	private static final double FALL_PER_TICK = 0.5;

	private final ItemStack item;
	private int pickupDelay;

	/**
	 * The three speed arguments are ignored here, while the game's constructor gives the new item
	 * entity that motion.
	 */
	public ItemEntity(Level level, double x, double y, double z, ItemStack item, double xSpeed, double ySpeed,
			double zSpeed) {
		super(level);
		this.item = item;
		setPos(x, y, z);
	}

	public void setNeverPickUp() {
		pickupDelay = Short.MAX_VALUE;
	}

	@Override
	public void tick() {
		setOldPosAndRot();
		double below = getY() - FALL_PER_TICK;
		if (level.getBlockState(new BlockPos(Mth.floor(getX()), Mth.floor(below), Mth.floor(getZ()))).isAir()) {
			setPos(getX(), below, getZ());
		} else {
			setPos(getX(), Mth.floor(below) + 1, getZ());
		}
	}
}
