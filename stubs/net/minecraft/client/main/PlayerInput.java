// Stand-in for the game: the player's mouse and keyboard, as typed lines.
package net.minecraft.client.main;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Lifecycle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

public final class PlayerInput {
	static final String HELP = """
		options          open the Options screen
		press <label>    press the button with that label on the screen
		esc              press Escape
		world <name>     open the world with that name, or create it
		leave            save and quit to the title screen
		/<command>       run a client command; any other text is said in chat
		look             print the screen, the text drawn in the last frame, the chat and the action bar
		focus on|off     give the game window focus or take it away
		wait <seconds>   pause before the next line
		quit             stop the game""";

	private PlayerInput() {
	}

	public static void handle(Minecraft minecraft, String line) {
		String[] parts = line.split(" ", 2);
		String argument = parts.length > 1 ? parts[1].trim() : "";
		switch (parts[0]) {
			case "options" -> minecraft.setScreen(new OptionsScreen(minecraft.screen, minecraft.options));
			case "press" -> press(minecraft, argument);
			case "esc" -> {
				if (minecraft.screen != null) {
					minecraft.screen.keyPressed(Screen.KEY_ESCAPE, 0, 0);
				}
			}
			case "world" -> openWorld(minecraft, argument);
			case "leave" -> leave(minecraft);
			case "look" -> System.out.println(look(minecraft));
			case "focus" -> minecraft.setWindowActive(!argument.equals("off"));
			case "quit" -> minecraft.stop();
			case "help" -> System.out.println(HELP);
			default -> {
				if (line.startsWith("/") || minecraft.player != null) {
					chat(minecraft, line);
				} else {
					System.out.println("Unknown input '" + line + "'; type help");
				}
			}
		}
	}

	private static void press(Minecraft minecraft, String label) {
		if (minecraft.screen != null) {
			for (AbstractWidget widget : minecraft.screen.children()) {
				if (widget instanceof Button button && button.getMessage().getString().equalsIgnoreCase(label)) {
					button.onPress();
					return;
				}
			}
		}
		System.out.println("No button '" + label + "' on this screen");
	}

	private static void openWorld(Minecraft minecraft, String name) {
		if (minecraft.level != null || name.isEmpty()) {
			System.out.println(name.isEmpty() ? "Name the world" : "Leave this world first");
		} else if (minecraft.getLevelSource().levelExists(name)) {
			minecraft.createWorldOpenFlows().openWorld(name, () -> System.out.println("Could not open '" + name + "'"));
		} else {
			LevelSettings settings = new LevelSettings(name, GameType.CREATIVE, false, Difficulty.NORMAL, true,
				new GameRules(), WorldDataConfiguration.DEFAULT, Lifecycle.stable());
			minecraft.createWorldOpenFlows().createFreshLevel(name, settings, new WorldOptions(new Random().nextLong(),
				true, false), WorldPresets::createNormalWorldDimensions, minecraft.screen);
		}
	}

	private static void leave(Minecraft minecraft) {
		if (minecraft.level == null) {
			System.out.println("Not in a world");
			return;
		}
		minecraft.level.disconnect();
		minecraft.disconnect(new GenericMessageScreen(Component.translatable("menu.savingLevel")));
		minecraft.setScreen(new TitleScreen());
	}

	private static void chat(Minecraft minecraft, String line) {
		if (minecraft.player == null) {
			System.out.println("Join a world to chat");
		} else if (line.startsWith("/")) {
			try {
				// Only the client dispatcher is tried here; in NeoForge, a command the client does
				// not know is sent on to the server, while here it fails and the error shows in
				// chat.
				minecraft.commandDispatcher.execute(line.substring(1), new CommandSourceStack());
			} catch (CommandSyntaxException e) {
				minecraft.addMessage(Component.literal(e.getMessage()).withStyle(ChatFormatting.RED), false);
			}
		} else {
			// In the game, plain chat goes to the server, which echoes it back to the players; in
			// this stub the line goes straight into the local chat.
			minecraft.addMessage(Component.literal("<Player> " + line), false);
		}
	}

	/** What the player would see now. */
	public static String look(Minecraft minecraft) {
		StringBuilder text = new StringBuilder();
		Screen screen = minecraft.screen;
		text.append("Screen: ").append(screen == null ? "none (in the world)"
			: screen.getTitle().getString() + " (" + screen.getClass().getSimpleName() + ")").append('\n');
		if (screen != null) {
			// Widgets on the same row print on one line, left to right.
			Map<Integer, List<AbstractWidget>> rows = new TreeMap<>();
			for (AbstractWidget widget : screen.children()) {
				rows.computeIfAbsent(widget.getY(), y -> new ArrayList<>()).add(widget);
			}
			for (List<AbstractWidget> row : rows.values()) {
				row.sort(Comparator.comparingInt(AbstractWidget::getX));
				text.append(' ');
				for (AbstractWidget widget : row) {
					String label = widget.getMessage().getString();
					text.append(' ').append(widget instanceof Button ? "[" + label + "]" : label);
				}
				text.append('\n');
			}
		}
		text.append("Drawn: ").append(String.join(" | ", minecraft.getLastFrameText())).append('\n');
		if (minecraft.player != null) {
			text.append(String.format("Player: %.1f %.1f %.1f, camera yaw %.1f pitch %.1f%n", minecraft.player.getX(),
				minecraft.player.getY(), minecraft.player.getZ(), minecraft.getCameraYaw(), minecraft.getCameraPitch()));
		}
		text.append("Action bar: ").append(minecraft.getActionBar()).append('\n');
		text.append("Chat:");
		minecraft.getChat().forEach(line -> text.append("\n  ").append(line));
		return text.toString();
	}
}
