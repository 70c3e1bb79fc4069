package dev.norsatec.fpstester.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;

import dev.norsatec.fpstester.FpsTest;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/**
 * Dev client commands: {@code /fpstester start} starts a run in the current world, as the Options
 * screen's button does.
 */
public final class ClientCommands {

	private ClientCommands() {
	}

	/**
	 * DevCommands.registerIfPresent calls this only when this class file is present, so a build
	 * without it has no /fpstester command at all.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("fpstester")
			.then(Commands.literal("start").executes(context -> {
				FpsTest.start();
				return Command.SINGLE_SUCCESS;
			})));
	}
}
