// Stand-in for the game: English texts, from every assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Language {
	private static final Map<String, String> TEXTS = new HashMap<>(Map.of("menu.savingLevel", "Saving world"));

	private Language() {
	}

	/** Loads the English language file of each namespace. */
	public static void load(Iterable<String> namespaces) {
		for (String namespace : namespaces) {
			try {
				String path = "assets/" + namespace + "/lang/en_us.json";
				for (URL url : Collections.list(Language.class.getClassLoader().getResources(path))) {
					try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
						JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
						json.entrySet().forEach(entry -> TEXTS.put(entry.getKey(), entry.getValue().getAsString()));
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/** A missing key shows as the key itself, as the game does. */
	static String translate(String key, Object... args) {
		String text = TEXTS.getOrDefault(key, key);
		// String.format throws on a missing argument; the game's translated text does not throw
		// from getString.
		return args.length == 0 ? text : String.format(text, args);
	}
}
