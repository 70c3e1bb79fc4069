// Stand-in for the game's command library: a literal word of a command tree, its children and its command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LiteralArgumentBuilder<S> {
	private final String literal;
	private final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();
	private Command<S> command;

	private LiteralArgumentBuilder(String literal) {
		this.literal = literal;
	}

	public static <S> LiteralArgumentBuilder<S> literal(String name) {
		return new LiteralArgumentBuilder<>(name);
	}

	public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
		LiteralArgumentBuilder<S> existing = children.get(child.literal);
		if (existing == null) {
			children.put(child.literal, child);
		} else {
			// Registering the same word twice merges the two trees, as the library does.
			child.children.values().forEach(existing::then);
			if (child.command != null) {
				existing.command = child.command;
			}
		}
		return this;
	}

	public LiteralArgumentBuilder<S> executes(Command<S> command) {
		this.command = command;
		return this;
	}

	public String getLiteral() {
		return literal;
	}

	public LiteralArgumentBuilder<S> child(String word) {
		return children.get(word);
	}

	public Command<S> getCommand() {
		return command;
	}
}
