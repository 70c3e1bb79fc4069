// Stand-in for the game: a text with appended siblings and styles.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
	private final Supplier<String> contents;
	private final List<Component> siblings = new ArrayList<>();
	private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

	MutableComponent(Supplier<String> contents) {
		this.contents = contents;
	}

	public MutableComponent append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent withStyle(ChatFormatting format) {
		style.add(format);
		return this;
	}

	public Set<ChatFormatting> getStyle() {
		return style;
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
