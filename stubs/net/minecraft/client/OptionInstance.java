// Stand-in for the game: one option's value, saved under its key in options.txt.
package net.minecraft.client;

import java.util.function.Function;

public final class OptionInstance<T> {
	private final String key;
	private final Function<String, T> parser;
	private T value;

	public OptionInstance(String key, T initialValue, Function<String, T> parser) {
		this.key = key;
		this.value = initialValue;
		this.parser = parser;
	}

	public T get() {
		return value;
	}

	/**
	 * No check here; the game's set replaces a value its range rejects with the default.
	 */
	public void set(T value) {
		this.value = value;
	}

	String key() {
		return key;
	}

	void load(String text) {
		value = parser.apply(text);
	}
}
