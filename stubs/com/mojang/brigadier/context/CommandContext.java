// Stand-in for the game's command library: the source of a running command.
package com.mojang.brigadier.context;

public final class CommandContext<S> {
	private final S source;

	public CommandContext(S source) {
		this.source = source;
	}

	public S getSource() {
		return source;
	}
}
