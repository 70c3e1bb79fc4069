// Stand-in for the game: chat and screen text, translated from the loaded language files.
package net.minecraft.network.chat;

public interface Component {
	String getString();

	static MutableComponent literal(String text) {
		return new MutableComponent(() -> text);
	}

	static MutableComponent translatable(String key, Object... args) {
		return new MutableComponent(() -> Language.translate(key, args));
	}

	static MutableComponent empty() {
		return literal("");
	}
}
