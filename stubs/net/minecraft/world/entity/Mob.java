// Stand-in for the game: a mob with AI goals, attributes and navigation.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends Entity {
	public final GoalSelector goalSelector = new GoalSelector();
	public final GoalSelector targetSelector = new GoalSelector();
	private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
	private final PathNavigation navigation = new PathNavigation(this);
	private boolean persistenceRequired;

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(level);
		// Only these two attributes are set here, so asking for any other one gives null, whereas
		// a game mob also carries others, such as maximum health.
		attributes.put(Attributes.FOLLOW_RANGE, new AttributeInstance(16.0));
		attributes.put(Attributes.MOVEMENT_SPEED, new AttributeInstance(0.25));
	}

	public AttributeInstance getAttribute(Attribute attribute) {
		return attributes.get(attribute);
	}

	public PathNavigation getNavigation() {
		return navigation;
	}

	public void setPersistenceRequired() {
		persistenceRequired = true;
	}

	@Override
	public void tick() {
		super.tick();
		navigation.tick();
	}
}
