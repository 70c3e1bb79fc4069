// Stand-in for the game: a mob's list of AI goals.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class GoalSelector {
	private final List<Goal> goals = new ArrayList<>();

	public void addGoal(Goal goal) {
		goals.add(goal);
	}

	public void removeAllGoals(Predicate<Goal> filter) {
		goals.removeIf(filter);
	}

	public List<Goal> getAvailableGoals() {
		return List.copyOf(goals);
	}
}
