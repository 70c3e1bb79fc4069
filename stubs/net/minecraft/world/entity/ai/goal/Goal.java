// Stand-in for the game: one AI goal of a mob, known by its name.
package net.minecraft.world.entity.ai.goal;

public record Goal(String name) {
}
