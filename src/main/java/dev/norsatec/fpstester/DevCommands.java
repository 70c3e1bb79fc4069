package dev.norsatec.fpstester;

import com.mojang.brigadier.CommandDispatcher;

import dev.norsatec.fpstester.commands.ClientCommands;

import net.minecraft.commands.CommandSourceStack;

/**
 * Presence-gated dev tooling: registers {@link ClientCommands} only when its class file is
 * on the classpath.
 */
public final class DevCommands {

	/** Checked by resource path so the class itself isn't loaded for the check. */
	private static final boolean PRESENT = DevCommands.class.getClassLoader()
		.getResource("dev/norsatec/fpstester/commands/ClientCommands.class") != null;

	private DevCommands() {
	}

	public static void registerIfPresent(CommandDispatcher<CommandSourceStack> dispatcher) {
		// PRESENT is computed once at class load, so ClientCommands is only referenced when its
		// class file exists.
		if (PRESENT) {
			ClientCommands.register(dispatcher);
		}
	}
}
