// Stand-in for the game: the player on this client; its messages go to the chat or the action bar.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Entity {
	private final Minecraft minecraft;
	private final Abilities abilities = new Abilities();

	public LocalPlayer(Minecraft minecraft, Level level) {
		super(level);
		this.minecraft = minecraft;
	}

	public Abilities getAbilities() {
		return abilities;
	}

	public void displayClientMessage(Component message, boolean actionBar) {
		minecraft.addMessage(message, actionBar);
	}

	@Override
	protected double getEyeHeight() {
		return 1.62;
	}
}
