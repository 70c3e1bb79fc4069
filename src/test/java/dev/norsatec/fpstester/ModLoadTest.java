/*
 * Checks that the game lists the mod with its display name and a numeric version, and that the
 * translation key and Options button resolve to "Start FPS Test". It then loads the mod's classes
 * again in a loader that cannot find ClientCommands.class and calls DevCommands.registerIfPresent
 * there. No fpstester command may be registered as a result.
 */
package dev.norsatec.fpstester;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.net.URL;
import java.net.URLClassLoader;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModInfo;

import org.junit.jupiter.api.Test;

class ModLoadTest {
	@Test
	void gameLoadsTheModFromItsModsToml() {
		Minecraft minecraft = TestGame.get();
		TestGame.reset();
		// Fails with NoSuchElementException if no loaded mod has this id.
		IModInfo mod = ModList.get().getMods().stream().filter(m -> m.getModId().equals(FpsTester.MODID)).findFirst()
			.orElseThrow();
		assertEquals("FPS Tester", mod.getDisplayName());
		assertTrue(mod.getVersion().matches("\\d+\\.\\d+\\.\\d+.*"), mod.getVersion());
		assertEquals("Start FPS Test", Component.translatable("fpstester.button.start").getString());
		// The subscribers registered from their annotations answer the game's events.
		TestGame.type("options");
		assertTrue(minecraft.screen.children().stream().anyMatch(w -> w.getMessage().getString().equals("Start FPS Test")));
	}

	@Test
	void devCommandsAreLeftOutWhenClientCommandsIsMissing() throws Exception {
		URL classes = DevCommands.class.getProtectionDomain().getCodeSource().getLocation();
		// A jar without ClientCommands.class: the mod's classes are loaded again, with that file hidden.
		try (URLClassLoader withoutCommands = new URLClassLoader(new URL[] {classes}, DevCommands.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith("dev.norsatec.")) {
					return super.loadClass(name, resolve);
				}
				// Taking the per-name lock and reusing an already defined class avoids defining
				// the same name twice in this loader.
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					return loaded != null ? loaded : findClass(name);
				}
			}

			@Override
			public URL getResource(String name) {
				return name.endsWith("commands/ClientCommands.class") ? null : super.getResource(name);
			}
		}) {
			CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
			withoutCommands.loadClass(DevCommands.class.getName()).getMethod("registerIfPresent", CommandDispatcher.class)
				.invoke(null, dispatcher);
			// With nothing registered, "fpstester start" does not parse, and execute throws.
			assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("fpstester start", new CommandSourceStack()));
		}
	}
}
