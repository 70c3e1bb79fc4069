// Stand-in for NeoForge: the mod loader. It reads each META-INF/neoforge.mods.toml on the classpath, applies the
// mixin configs it names, constructs the @Mod class and registers the @EventBusSubscriber classes it finds beside it.
// With no class transformer here, a mixin's @Inject(at = @At("HEAD")) handlers are called by the stand-in
// target method through injectHead, which returns true when a handler cancelled the call.
package net.neoforged.fml;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforgespi.language.IModInfo;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.slf4j.Logger;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class ModLoader {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final String MIXIN_DESCRIPTOR = "Lorg/spongepowered/asm/mixin/Mixin;";

	private record ModInfo(String getModId, String getDisplayName, String getVersion) implements IModInfo {
	}

	private record HeadHandler(String target, String method, boolean cancellable, Object mixin, Method handler) {
	}

	private static final List<IModInfo> MODS = new ArrayList<>();
	private static final List<HeadHandler> HEAD_HANDLERS = new ArrayList<>();
	private static boolean loaded;

	private ModLoader() {
	}

	static List<IModInfo> loadedMods() {
		return List.copyOf(MODS);
	}

	/** Loads every mod once. */
	public static synchronized void loadMods() {
		if (loaded) {
			return;
		}
		loaded = true;
		ClassLoader loader = ModLoader.class.getClassLoader();
		try {
			for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
				Map<String, List<Map<String, String>>> tables = readToml(toml);
				for (Map<String, String> mixins : tables.getOrDefault("mixins", List.of())) {
					applyMixinConfig(loader, mixins.get("config"));
				}
				List<Class<?>> classes = classesBeside(toml, loader);
				for (Map<String, String> mod : tables.getOrDefault("mods", List.of())) {
					loadMod(new ModInfo(mod.get("modId"), mod.get("displayName"), mod.get("version")), classes);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void loadMod(ModInfo mod, List<Class<?>> classes) {
		MODS.add(mod);
		LOGGER.info("Loading mod {} ({}) version {}", mod.getModId(), mod.getDisplayName(), mod.getVersion());
		for (Class<?> type : classes) {
			Mod annotation = type.getAnnotation(Mod.class);
			if (annotation != null && annotation.value().equals(mod.getModId())
					&& Arrays.asList(annotation.dist()).contains(Dist.CLIENT)) {
				try {
					// Only a no-argument constructor is used, whereas NeoForge can also pass the
					// mod's event bus, container or Dist into it.
					Constructor<?> constructor = type.getDeclaredConstructor();
					constructor.setAccessible(true);
					constructor.newInstance();
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Failed to construct mod " + mod.getModId(), e);
				}
			}
		}
		for (Class<?> type : classes) {
			EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
			if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(mod.getModId()))
					&& Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
				// All matching subscribers go on the game bus, whereas NeoForge can also register
				// them on a mod's own bus.
				NeoForge.EVENT_BUS.register(type);
				LOGGER.info("Registered {} on the game bus", type.getName());
			}
		}
	}

	/** The classes in the jar or folder that holds the mods.toml. */
	private static List<Class<?>> classesBeside(URL toml, ClassLoader loader) throws IOException {
		List<String> names = new ArrayList<>();
		if (toml.getProtocol().equals("jar")) {
			try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
				jar.stream().map(entry -> entry.getName()).filter(name -> name.endsWith(".class")).forEach(names::add);
			}
		} else {
			Path root;
			try {
				root = Path.of(toml.toURI()).getParent().getParent();
			} catch (URISyntaxException e) {
				throw new IOException(e);
			}
			try (Stream<Path> files = Files.walk(root)) {
				files.filter(file -> file.toString().endsWith(".class"))
					.forEach(file -> names.add(root.relativize(file).toString().replace('\\', '/')));
			}
		}
		List<Class<?>> classes = new ArrayList<>();
		for (String name : names) {
			if (name.endsWith("module-info.class")) {
				continue;
			}
			try {
				classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
			} catch (ClassNotFoundException | LinkageError e) {
				LOGGER.debug("Skipping {}: {}", name, e.toString());
			}
		}
		return classes;
	}

	/** Reads the tables of a mods.toml: each [[name]] entry's key = "value" lines. */
	private static Map<String, List<Map<String, String>>> readToml(URL url) throws IOException {
		Map<String, List<Map<String, String>>> tables = new HashMap<>();
		Map<String, String> current = new LinkedHashMap<>();
		tables.computeIfAbsent("", key -> new ArrayList<>()).add(current);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("[")) {
					// [mods] and [[mods]] land in one list, and only single-line key = value pairs
					// are kept, whereas NeoForge reads the file with a full TOML parser.
					String name = line.replace("[", "").replace("]", "").trim();
					current = new LinkedHashMap<>();
					tables.computeIfAbsent(name, key -> new ArrayList<>()).add(current);
				} else if (!line.startsWith("#") && line.contains("=")) {
					String value = line.substring(line.indexOf('=') + 1).trim();
					if (value.length() >= 2 && (value.startsWith("\"") || value.startsWith("'"))) {
						value = value.substring(1, value.length() - 1);
					}
					current.put(line.substring(0, line.indexOf('=')).trim(), value);
				}
			}
		}
		return tables;
	}

	private static void applyMixinConfig(ClassLoader loader, String config) throws IOException {
		JsonObject json;
		try (InputStream in = loader.getResourceAsStream(config)) {
			if (in == null) {
				throw new IOException("Missing mixin config " + config);
			}
			json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		String pkg = json.get("package").getAsString();
		for (String side : List.of("mixins", "client")) {
			JsonArray names = json.has(side) ? json.getAsJsonArray(side) : new JsonArray();
			for (JsonElement name : names) {
				applyMixin(loader, pkg + "." + name.getAsString());
			}
		}
		LOGGER.info("Applied mixin config {}", config);
	}

	private static void applyMixin(ClassLoader loader, String className) throws IOException {
		List<String> targets = new ArrayList<>();
		try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
			if (in == null) {
				throw new IOException("Missing mixin class " + className);
			}
			new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
				@Override
				public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
					return descriptor.equals(MIXIN_DESCRIPTOR) ? new AnnotationVisitor(Opcodes.ASM9) {
						@Override
						public AnnotationVisitor visitArray(String name) {
							return new AnnotationVisitor(Opcodes.ASM9) {
								@Override
								public void visit(String unused, Object value) {
									targets.add(value instanceof Type type ? type.getClassName() : value.toString().replace('/', '.'));
								}
							};
						}
					} : null;
				}
			}, ClassReader.SKIP_CODE);
		}
		try {
			Class<?> mixinClass = Class.forName(className, true, loader);
			Constructor<?> constructor = mixinClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			// Mixin never instantiates mixin classes. Here the handlers run on this separate
			// instance, so `this` inside a handler is not the target object.
			Object mixin = constructor.newInstance();
			for (Method method : mixinClass.getDeclaredMethods()) {
				Inject inject = method.getAnnotation(Inject.class);
				if (inject == null || Arrays.stream(inject.at()).noneMatch(at -> at.value().equals("HEAD"))) {
					continue;
				}
				method.setAccessible(true);
				for (String target : targets) {
					for (String name : inject.method()) {
						// Only the name before '(' is kept, so every overload with that name
						// matches, unlike Mixin, which also honours a given descriptor.
						HEAD_HANDLERS.add(new HeadHandler(target, name.split("\\(")[0], inject.cancellable(), mixin, method));
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Failed to apply mixin " + className, e);
		}
	}

	/** Calls the HEAD handlers injected into this method of the target's class; true when one cancelled. */
	public static boolean injectHead(Object target, String method, Object... args) {
		for (HeadHandler handler : HEAD_HANDLERS) {
			if (!handler.method().equals(method) || !isTarget(target.getClass(), handler.target())) {
				continue;
			}
			CallbackInfo callback = new CallbackInfo(method, handler.cancellable());
			Object[] handlerArgs = Arrays.copyOf(args, args.length + 1);
			handlerArgs[args.length] = callback;
			try {
				handler.handler().invoke(handler.mixin(), handlerArgs);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(e.getCause());
			}
			if (callback.isCancelled()) {
				return true;
			}
		}
		return false;
	}

	private static boolean isTarget(Class<?> type, String target) {
		for (Class<?> current = type; current != null; current = current.getSuperclass()) {
			if (current.getName().equals(target)) {
				return true;
			}
		}
		return false;
	}
}
