// Stand-in for the game: the entity types the mod spawns.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
	public static final EntityType<Pig> PIG = new EntityType<>("minecraft:pig", Pig::new);

	private final String id;
	private final BiFunction<EntityType<T>, Level, T> factory;

	private EntityType(String id, BiFunction<EntityType<T>, Level, T> factory) {
		this.id = id;
		this.factory = factory;
	}

	/**
	 * The game's create gives null when the entity type is not enabled in the level; this stub
	 * always builds an entity.
	 */
	public T create(Level level) {
		return factory.apply(this, level);
	}

	@Override
	public String toString() {
		return id;
	}
}
