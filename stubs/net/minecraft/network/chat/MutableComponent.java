// Stand-in for the game: a text with appended siblings and styles.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
	private final Supplier<String> contents;
	private final List<Component> siblings = new ArrayList<>();

	MutableComponent(Supplier<String> contents) {
		this.contents = contents;
	}

	public MutableComponent append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	/** Nothing here draws colours, so a style changes no text. */
	public MutableComponent withStyle(ChatFormatting format) {
		return this;
	}

	@Override
	public String getString() {
		StringBuilder text = new StringBuilder(contents.get());
		for (Component sibling : siblings) {
			text.append(sibling.getString());
		}
		return text.toString();
	}

	@Override
	public String toString() {
		return getString();
	}
}
