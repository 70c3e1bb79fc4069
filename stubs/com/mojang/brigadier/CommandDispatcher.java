// Stand-in for the game's command library: a tree of literal commands that runs typed input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

	public void register(LiteralArgumentBuilder<S> command) {
		root.then(command);
	}

	/** Walks the tree word by word and runs the command of the last word. */
	public int execute(String input, S source) throws CommandSyntaxException {
		LiteralArgumentBuilder<S> node = root;
		// Only literal words are matched here; Brigadier also parses typed arguments.
		for (String word : input.trim().split("\\s+")) {
			node = node.child(word);
			if (node == null) {
				throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input);
			}
		}
		if (node.getCommand() == null) {
			throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input);
		}
		return node.getCommand().run(new CommandContext<>(source));
	}
}
