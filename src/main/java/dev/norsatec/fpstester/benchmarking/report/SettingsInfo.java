/*
 * Captures client-side settings for a benchmark report: video options, the active shader pack, the
 * loaded mods and the raw text of config files belonging to known performance mods. collect reads
 * the mod list once and passes that same list to configBlobs, so the configs gathered match the
 * mods reported. Each reader catches its own failures: video options become null, the shader pack
 * null, the mod list empty, and a config read yields a blob with error set, instead of the whole
 * collection failing. Mod ids and file names are compared after normalize, which lowercases and
 * drops hyphens and underscores.
 */
package dev.norsatec.fpstester.benchmarking.report;

import com.mojang.blaze3d.platform.Window;

import dev.norsatec.fpstester.FpsTester;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModInfo;

record SettingsInfo(
        VideoOptions options,
        String shaderPack,
        List<Mod> mods,
        List<ConfigBlob> configs
) {

    /// Per-file cap on stored config text.
    static final int MAX_BLOB_BYTES = 64 * 1024;

    /**
     * graphicsMode holds the lowercased enum constant name of the game's graphics mode option.
     */
    record VideoOptions(
            int renderDistance, int simulationDistance, String graphicsMode,
            boolean fullscreen, boolean vsync, int framerateLimit, int guiScale,
            int windowWidth, int windowHeight
    ) {
    }

    record Mod(String id, String version) {
    }

    /// path: game-dir-relative (e.g. "config/sodium-options.json").
    /// content is null when error is set.
    record ConfigBlob(String modId, String path, String content, boolean truncated, String error) {
    }

    /// Maps mod id → known relevant files. Auto-scan of `config/` additionally picks up any whose file name starts with the mod id.
    private static final Map<String, List<String>> PERF_MOD_CONFIGS = Map.ofEntries(
            Map.entry("sodium", List.of("config/sodium-options.json")),
            Map.entry("sodiumextra", List.of("config/sodium-extra-options.json")),
            Map.entry("iris", List.of("config/iris.properties")),
            Map.entry("oculus", List.of("config/oculus.properties")),
            Map.entry("embeddium", List.of("config/embeddium-options.json")),
            Map.entry("rubidium", List.of("config/rubidium-options.json")),
            Map.entry("entityculling", List.of("config/entityculling.json")),
            Map.entry("immediatelyfast", List.of("config/immediatelyfast.json")),
            Map.entry("moreculling", List.of("config/moreculling.toml")),
            Map.entry("ebe", List.of("config/ebe.json")),
            Map.entry("dynamicfps", List.of("config/dynamic_fps.json")),
            Map.entry("nvidium", List.of()),
            Map.entry("vulkanmod", List.of()),
            Map.entry("lithium", List.of("config/lithium.properties")),
            Map.entry("canary", List.of("config/canary.properties")),
            Map.entry("c2me", List.of("config/c2me.toml")),
            Map.entry("krypton", List.of()),
            Map.entry("starlight", List.of()),
            Map.entry("ferritecore", List.of()),
            Map.entry("modernfix", List.of("config/modernfix-mixins.properties"))
    );

    static SettingsInfo collect() {
        Minecraft minecraft = Minecraft.getInstance();
        Path gameDir = minecraft.gameDirectory.toPath();
        List<Mod> mods = loadedMods();
        return new SettingsInfo(
                videoOptions(minecraft),
                shaderPack(gameDir),
                mods,
                configBlobs(gameDir, mods)
        );
    }

    /**
     * Checks the mod list captured in this snapshot, while dynamicFpsLoaded queries the live mod
     * list on each call and returns false if enumeration fails.
     */
    boolean dynamicFpsPresent() {
        for (Mod mod : this.mods) {
            if (normalize(mod.id()).equals("dynamicfps")) return true;
        }
        return false;
    }

    static boolean dynamicFpsLoaded() {
        for (Mod mod : loadedMods()) {
            if (normalize(mod.id()).equals("dynamicfps")) return true;
        }
        return false;
    }

    /**
     * Any failure reading options or the window returns null, so report code must accept a null
     * options field.
     */
    private static VideoOptions videoOptions(Minecraft minecraft) {
        try {
            Options options = minecraft.options;
            Window window = minecraft.getWindow();
            return new VideoOptions(
                    options.renderDistance().get(),
                    options.simulationDistance().get(),
                    options.graphicsMode().get().name().toLowerCase(Locale.ROOT),
                    window.isFullscreen(),
                    options.enableVsync().get(),
                    options.framerateLimit().get(),
                    options.guiScale().get(),
                    window.getWidth(),
                    window.getHeight()
            );
        } catch (Throwable e) {
            FpsTester.LOGGER.warn("Failed to read video options for the report", e);
            return null;
        }
    }

    private static List<Mod> loadedMods() {
        List<Mod> mods = new ArrayList<>();
        try {
            for (IModInfo mod : ModList.get().getMods()) {
                mods.add(new Mod(mod.getModId(), String.valueOf(mod.getVersion())));
            }
            // Sorting by id gives the report, and the config scan below, a stable order
            // independent of load order.
            mods.sort(Comparator.comparing(Mod::id));
        } catch (Throwable e) {
            FpsTester.LOGGER.warn("Failed to enumerate loaded mods for the report", e);
        }
        return mods;
    }

    /**
     * Files are tried in order and the first usable pack wins. A file is skipped when
     * enableShaders is explicitly "false", or when shaderPack is missing, blank or "OFF"; a
     * missing enableShaders counts as enabled. A read error is logged and the next file is tried,
     * and null means no pack was found.
     */
    private static String shaderPack(Path gameDir) {
        for (String file : new String[]{"config/iris.properties", "config/oculus.properties", "optionsshaders.txt"}) {
            Path path = gameDir.resolve(file);
            if (!Files.isRegularFile(path)) continue;
            try (InputStream in = Files.newInputStream(path)) {
                Properties properties = new Properties();
                properties.load(in);
                if ("false".equalsIgnoreCase(properties.getProperty("enableShaders"))) continue;
                String pack = properties.getProperty("shaderPack", "").trim();
                if (pack.isEmpty() || pack.equalsIgnoreCase("OFF")) continue;
                return pack;
            } catch (Exception e) {
                FpsTester.LOGGER.warn("Failed to read {} for the report", file, e);
            }
        }
        return null;
    }

    private static List<ConfigBlob> configBlobs(Path gameDir, List<Mod> mods) {
        // Keyed by game-relative path with putIfAbsent, so a file both listed explicitly and
        // matched by the prefix scan is stored once, under the first mod that reached it;
        // LinkedHashMap keeps that discovery order.
        Map<String, ConfigBlob> blobs = new LinkedHashMap<>();

        for (Mod mod : mods) {
            String id = normalize(mod.id());
            List<String> known = PERF_MOD_CONFIGS.get(id);
            // Mods absent from PERF_MOD_CONFIGS are skipped entirely, scan included; an entry with
            // an empty list, such as krypton, still triggers the prefix scan.
            if (known == null) continue;
            for (String path : known) {
                blobs.putIfAbsent(path, readBlob(mod.id(), gameDir, path));
            }
            // Any other file under config/ whose name starts with the mod id.
            try (DirectoryStream<Path> dir = Files.newDirectoryStream(gameDir.resolve("config"))) {
                for (Path file : dir) {
                    if (!Files.isRegularFile(file)) continue;
                    // Prefix match after normalizing both sides: "dynamic_fps.json" becomes
                    // "dynamicfps.json" and matches id "dynamicfps". Because mods are sorted,
                    // "sodium" scans before "sodiumextra" and claims "sodium-extra-options.json"
                    // first, labelling it sodium.
                    if (!normalize(file.getFileName().toString()).startsWith(id)) continue;
                    String path = "config/" + file.getFileName();
                    blobs.putIfAbsent(path, readBlob(mod.id(), gameDir, path));
                }
            } catch (Exception e) {
                // Runs per mod, so a missing config directory logs one warning for each matching
                // mod while the explicitly listed files are still recorded.
                FpsTester.LOGGER.warn("Failed to scan config/ for the report", e);
            }
        }

        // OptiFine files are attributed to "optifine" and only added when present, so they never
        // produce a "file not found" blob.
        for (String path : new String[]{"optionsof.txt", "optionsshaders.txt"}) {
            if (Files.isRegularFile(gameDir.resolve(path))) {
                blobs.putIfAbsent(path, readBlob("optifine", gameDir, path));
            }
        }

        return List.copyOf(blobs.values());
    }

    /**
     * A missing file yields a blob with null content and error "file not found"; any other
     * exception puts e.toString() in error. Otherwise at most MAX_BLOB_BYTES are read, and
     * truncated is set from the file size taken before reading, e.g. a 70000-byte file keeps its
     * first 65536 bytes with truncated true.
     */
    private static ConfigBlob readBlob(String modId, Path gameDir, String relPath) {
        Path file = gameDir.resolve(relPath);
        try {
            if (!Files.isRegularFile(file)) {
                return new ConfigBlob(modId, relPath, null, false, "file not found");
            }
            long size = Files.size(file);
            byte[] bytes;
            try (InputStream in = Files.newInputStream(file)) {
                bytes = in.readNBytes(MAX_BLOB_BYTES);
            }
            // Decoding a cut-off byte array can split a multi-byte UTF-8 character at the end; the
            // String constructor replaces malformed bytes rather than throwing.
            return new ConfigBlob(modId, relPath, new String(bytes, StandardCharsets.UTF_8),
                    size > MAX_BLOB_BYTES, null);
        } catch (Exception e) {
            return new ConfigBlob(modId, relPath, null, false, e.toString());
        }
    }

    private static String normalize(String text) {
        // Example: "Sodium-Extra" and "sodium_extra" both become "sodiumextra", matching the
        // PERF_MOD_CONFIGS key.
        return text.toLowerCase(Locale.ROOT).replace("-", "").replace("_", "");
    }
}
