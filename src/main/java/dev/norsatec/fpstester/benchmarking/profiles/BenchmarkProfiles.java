package dev.norsatec.fpstester.benchmarking.profiles;

import dev.norsatec.fpstester.benchmarking.steps.BenchmarkStep;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The benchmark profile: the world steps from {@link Profile_Common#worldSteps()} followed by the
 * synthetic scenes from {@link SyntheticScenes}.
 */
public final class BenchmarkProfiles {

    /** Classpath resource holding the benchmarked Minecraft version. */
    private static final String MC_VERSION_RESOURCE = "/assets/fpstester/mc_version.txt";

    private BenchmarkProfiles() {}

    public static BenchmarkProfile current() {
        // World steps run before synthetic scenes; the copy keeps the caller's lists unchanged.
        List<BenchmarkStep> steps = new ArrayList<>(Profile_Common.worldSteps());
        steps.addAll(SyntheticScenes.all());
        // An immutable copy, so the returned profile cannot be changed afterwards.
        return new BenchmarkProfile(Profile_Common.SEED, List.copyOf(steps));
    }

    /** The benchmarked Minecraft version, read from {@link #MC_VERSION_RESOURCE}. */
    public static String mcVersion() {
        try (InputStream in = BenchmarkProfiles.class.getResourceAsStream(MC_VERSION_RESOURCE)) {
            // A missing resource is a build error, reported as an unchecked exception and not as
            // null.
            if (in == null) throw new IllegalStateException("Missing " + MC_VERSION_RESOURCE);
            // The contents are trimmed so that a trailing newline in the file does not become part
            // of the version.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
