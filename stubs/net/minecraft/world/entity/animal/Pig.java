// Stand-in for the game: a pig, with the goals the game gives it.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

public class Pig extends Mob {
	public Pig(EntityType<? extends Mob> type, Level level) {
		super(type, level);
		// The game also adds tempt and random-look goals.
		goalSelector.addGoal(new Goal("float"));
		goalSelector.addGoal(new Goal("panic"));
		goalSelector.addGoal(new Goal("breed"));
		goalSelector.addGoal(new Goal("follow_parent"));
		goalSelector.addGoal(new Goal("random_stroll"));
		goalSelector.addGoal(new Goal("look_at_player"));
	}
}
