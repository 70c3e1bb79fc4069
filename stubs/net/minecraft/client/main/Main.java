// Stand-in for the game: its start. Loads the mods as NeoForge does, shows the first screen, reads the player's
// typed input from standard input and runs the game loop until the game stops.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.AccessibilityOnboardingScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Language;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforgespi.language.IModInfo;

public final class Main {
	private Main() {
	}

	/** Arguments: {@code --gameDir <folder>} (default {@code run}). */
	public static void main(String[] args) {
		// Only --gameDir given as the first two arguments is read; the game's option parser
		// accepts its options in any order.
		File gameDir = new File(args.length >= 2 && args[0].equals("--gameDir") ? args[1] : "run");
		Minecraft minecraft = boot(gameDir);
		Thread reader = new Thread(() -> readInput(minecraft), "Input");
		reader.setDaemon(true);
		reader.start();
		System.out.println("Type help for what you can do.");
		minecraft.run();
	}

	/** Creates the client, loads the mods and shows the first screen. */
	public static Minecraft boot(File gameDir) {
		gameDir.mkdirs();
		Minecraft minecraft = new Minecraft(gameDir);
		ModLoader.loadMods();
		List<String> namespaces = new ArrayList<>(List.of("minecraft"));
		for (IModInfo mod : ModList.get().getMods()) {
			namespaces.add(mod.getModId());
		}
		Language.load(namespaces);
		NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(minecraft.commandDispatcher));
		minecraft.setScreen(minecraft.options.onboardAccessibility
			? new AccessibilityOnboardingScreen(minecraft.options) : new TitleScreen());
		return minecraft;
	}

	/** Each line is handed to the game; "wait <seconds>" pauses the typing instead. */
	private static void readInput(Minecraft minecraft) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("wait ")) {
					Thread.sleep((long) (Double.parseDouble(line.substring(5).trim()) * 1000));
				} else if (!line.isBlank()) {
					minecraft.queueInput(line.trim());
				}
			}
		} catch (IOException | NumberFormatException e) {
			System.out.println("Input stopped: " + e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
