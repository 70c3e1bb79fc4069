/*
 * Builds the end-of-run benchmark report. write picks an output folder and collects the Minecraft
 * version, a machine snapshot and a best-effort settings snapshot. It renders the same per-section
 * results twice: as report.json and as a self-contained report.html that loads Chart.js. Both
 * renderers compute frame-time percentiles through FrameStats and metric rollups through
 * MetricStats, so the two files show the same figures. The JSON keeps every frame as a timed
 * sample. The HTML embeds a compact payload from sceneData (FPS averaged into time buckets, plus
 * the raw metric rows), which the page's script aligns and charts per scene.
 */
package dev.norsatec.fpstester.benchmarking.report;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.norsatec.fpstester.AutoRun;
import dev.norsatec.fpstester.FpsTester;
import dev.norsatec.fpstester.benchmarking.BenchmarkSectionResult;
import dev.norsatec.fpstester.benchmarking.FpsBenchmark;
import dev.norsatec.fpstester.benchmarking.FrameStats;
import dev.norsatec.fpstester.benchmarking.MetricSample;
import dev.norsatec.fpstester.benchmarking.profiles.BenchmarkProfiles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;

/** JSON report + interactive HTML page (with an FPS-over-time chart) written next to each run. */
public final class BenchmarkReport {

    /**
     * The pattern contains no colons, so the formatted timestamp can be used as a folder name on
     * every common file system.
     */
    private static final DateTimeFormatter FOLDER_FORMAT =
        DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss", Locale.ROOT);
    /**
     * Human-readable form used in the HTML title and in the header line under it.
     */
    private static final DateTimeFormatter DISPLAY_FORMAT =
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    /**
     * Loaded by a script tag in the page, so the charts render only when the viewer can fetch this
     * address; the tables and tiles need nothing external.
     */
    private static final String CHART_JS_URL = "https://cdn.jsdelivr.net/npm/chart.js@4.5.0/dist/chart.umd.min.js";
    /**
     * Target number of chart points per section. bucketize can produce fewer, because a bucket
     * closes only once its accumulated time reaches total / CHART_BUCKETS.
     */
    private static final int CHART_BUCKETS = 240;

    /**
     * Holds only static helpers, so no instances are created.
     */
    private BenchmarkReport() {
    }

    /**
     * Writes report.json and report.html into a timestamped folder and returns it.
     * When {@link AutoRun} supplies an export directory, the reports are written
     * directly into that directory instead.
     */
    public static Path write(List<BenchmarkSectionResult> results) throws IOException {
        // Captured once, so the folder name, the JSON generatedAt field and the HTML header all
        // show the same moment.
        LocalDateTime now = LocalDateTime.now();
        // A non-null export directory is used as-is, with no timestamped subfolder, so a second
        // write into it replaces the previous report.json and report.html.
        Path override = AutoRun.exportDir();
        Path dir = (override != null)
            ? override
            : Minecraft.getInstance().gameDirectory.toPath().resolve("fpstester").resolve(FOLDER_FORMAT.format(now));
        // createDirectories does not fail when the folder already exists, which the
        // export-directory case depends on.
        Files.createDirectories(dir);

        String mcVersion = BenchmarkProfiles.mcVersion();
        // Machine info is collected without a guard, so an exception here propagates to the caller
        // before either report file is written.
        MachineInfo machine = MachineInfo.collect();
        SettingsInfo settings;
        try {
            settings = SettingsInfo.collect();
        } catch (Throwable t) {
            // Never let settings capture cost the run its report.
            FpsTester.LOGGER.warn("Failed to capture settings for the report", t);
            // A null snapshot is the signal that toJson and toHtml check in order to leave the
            // settings out entirely.
            settings = null;
        }
        // The JSON is written first. If writing the HTML then throws, report.json stays on disk
        // and the IOException still reaches the caller.
        Files.writeString(dir.resolve("report.json"), toJson(mcVersion, now, machine, settings, results));
        Files.writeString(dir.resolve("report.html"), toHtml(mcVersion, now, machine, settings, results));
        // The returned folder is what openFolder and openHtml expect.
        return dir;
    }

    /** Opens the folder in the system file manager via Util's platform helper. */
    public static void openFolder(Path dir) {
        // Delegates to the game's platform helper, which hands the path to the operating system;
        // the path is not checked for existence here.
        Util.getPlatform().openFile(dir.toFile());
    }

    /** Opens the HTML page with the system's default application. */
    public static void openHtml(Path dir) {
        // The file name is fixed, so dir must be a folder produced by write.
        Util.getPlatform().openFile(dir.resolve("report.html").toFile());
    }

    /** Best-effort check for the Dynamic FPS mod; any failure counts as absent. */
    public static boolean dynamicFpsPresent() {
        // Throwable is caught rather than Exception, so errors such as class-loading failures also
        // produce false instead of escaping.
        try {
            return SettingsInfo.dynamicFpsLoaded();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Builds one JSON tree: run metadata, the machine block, the optional settings block and a
     * sections array with per-section statistics, per-frame samples and optional metrics.
     */
    private static String toJson(String mcVersion, LocalDateTime now, MachineInfo machine, SettingsInfo settings, List<BenchmarkSectionResult> results) {
        JsonObject root = new JsonObject();
        root.addProperty("minecraftVersion", mcVersion);
        // ISO local date-time carries no zone offset, so the value reflects the machine's local
        // clock.
        root.addProperty("generatedAt", now.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        root.addProperty("speedFactor", AutoRun.speed());

        JsonObject machineJson = new JsonObject();
        machineJson.addProperty("os", machine.os());
        machineJson.addProperty("javaVersion", machine.javaVersion());
        machineJson.addProperty("cpu", machine.cpu());
        machineJson.addProperty("gpu", machine.gpu());
        // Byte counts are stored raw here; only the HTML converts them to readable units.
        machineJson.addProperty("vramBytes", machine.vramBytes());
        machineJson.addProperty("totalRamBytes", machine.ramBytes());
        machineJson.addProperty("jvmMaxHeapBytes", machine.jvmMaxHeapBytes());
        root.add("machine", machineJson);

        if (settings != null) {
            root.add("settings", settingsJson(settings));
        }

        JsonArray sections = new JsonArray();
        for (BenchmarkSectionResult result : results) {
            JsonObject section = new JsonObject();
            section.addProperty("title", result.title());
            section.addProperty("frames", result.frames());
            section.addProperty("seconds", result.seconds());
            section.addProperty("avgFps", result.avgFps());
            section.addProperty("onePercentLowFps", result.onePercentLowFps());
            // Computed from the same frame list that toHtml uses, so the percentiles in both files
            // match.
            FrameStats frameStats = FrameStats.of(result.frameSeconds());
            section.addProperty("pointOnePercentLowFps", frameStats.pointOnePercentLowFps());
            section.addProperty("medianFrameTimeMs", frameStats.medianFrameTimeMs());
            section.addProperty("p95FrameTimeMs", frameStats.p95FrameTimeMs());
            section.addProperty("p99FrameTimeMs", frameStats.p99FrameTimeMs());
            section.addProperty("maxFrameTimeMs", frameStats.maxFrameTimeMs());

            section.addProperty("samplesComment", "[seconds since section start, frame time ms, FPS]");
            JsonArray samples = new JsonArray();
            // t is a running sum of unrounded frame times, so each row's timestamp marks the end
            // of its frame and rounding error does not accumulate. For example, frames of 0.016 s
            // and 0.017 s give rows at 0.016 and 0.033.
            double t = 0.0;
            for (double frameSeconds : result.frameSeconds()) {
                t += frameSeconds;
                JsonArray sample = new JsonArray();
                // Rounds the timestamp to six decimal places, i.e. microseconds.
                sample.add(Math.round(t * 1_000_000d) / 1_000_000d);
                // Example: 0.0166667 s × 1,000,000 rounds to 16667, and dividing by 1000 gives
                // 16.667 ms.
                sample.add(Math.round(frameSeconds * 1_000_000d) / 1000d); // frame time in ms, microsecond resolution
                // Example: 10 / 0.0166667 ≈ 599.9988, which rounds to 600, and dividing by 10
                // gives 60.0 FPS.
                sample.add(Math.round(10d / frameSeconds) / 10d);          // instantaneous FPS, 1 decimal
                samples.add(sample);
            }
            section.add("samples", samples);
            // A missing "metrics" key means the section collected no metric samples.
            if (!result.metricSamples().isEmpty()) {
                section.add("metrics", metricsJson(result.metricSamples()));
            }
            sections.add(section);
        }
        root.add("sections", sections);
        // Gson's default output is compact, on a single line; the appended newline makes the file
        // end with a line break.
        return new Gson().toJson(root) + "\n";
    }

    /**
     * Appends the page in document order: head and styles, meta line, machine list, optional
     * settings, summary table, per-scene tiles with a canvas, then the chart script. The table
     * rows, headings, canvases and the scenes array are all keyed by the same list index i.
     */
    private static String toHtml(String mcVersion, LocalDateTime now, MachineInfo machine, SettingsInfo settings, List<BenchmarkSectionResult> results) {
        // Starting just above zero instead of at zero keeps fps / maxFps finite in fpsCell, even
        // when every section averaged 0 FPS.
        double maxFps = 1e-9;
        double totalSeconds = 0.0;
        // Kept index-aligned with results so both the table and the tiles reuse one FrameStats per
        // section instead of recomputing it.
        List<FrameStats> frameStats = new ArrayList<>();
        for (BenchmarkSectionResult result : results) {
            maxFps = Math.max(maxFps, result.avgFps());
            totalSeconds += result.seconds();
            frameStats.add(FrameStats.of(result.frameSeconds()));
        }

        StringBuilder html = new StringBuilder();
        html.append("""
            <!doctype html>
            <html lang="en">
            <head>
            <meta charset="utf-8">
            """);
        // Only the version string is escaped; the formatted date contains nothing but digits,
        // dashes, spaces and colons.
        html.append("<title>FPS Tester — Minecraft ").append(escape(mcVersion)).append(" — ")
            .append(DISPLAY_FORMAT.format(now)).append("</title>\n");
        html.append("""
            <style>
            body { background:#141518; color:#e6e6e6; font-family:"Segoe UI",system-ui,sans-serif;
                   max-width:64rem; margin:2.5rem auto; padding:0 1rem; }
            h1 { font-size:1.4rem; margin-bottom:.25rem; }
            h2 { font-size:1.05rem; margin:2.25rem 0 .1rem; }
            .meta { color:#9aa0a6; margin-top:0; }
            .machine { display:grid; grid-template-columns:max-content 1fr; gap:.15rem 1rem;
                       margin-top:1.25rem; font-size:.9rem; }
            .machine dt { color:#9aa0a6; }
            .machine dd { margin:0; }
            table { border-collapse:collapse; width:100%; margin-top:1.5rem; }
            th, td { text-align:left; padding:.55rem .75rem; border-bottom:1px solid #26282c;
                     vertical-align:top; }
            th { color:#9aa0a6; font-weight:600; font-size:.85rem; text-transform:uppercase;
                 letter-spacing:.05em; }
            td.num { font-variant-numeric:tabular-nums; white-space:nowrap; }
            td.fps { width:14%; }
            th.group { text-align:center; }
            a { color:inherit; }
            .bar { height:5px; border-radius:2.5px; background:#4c8dff; margin-top:.35rem;
                   min-width:2px; }
            .bar.low { background:#e8a13c; }
            .bar.lowest { background:#e85c5c; }
            .chart { position:relative; height:20rem; margin-top:.5rem; }
            .warn { color:#e8a13c; }
            .stats { display:flex; flex-wrap:wrap; gap:.5rem; margin-top:.75rem; }
            .stat { background:#1b1d21; border:1px solid #26282c; border-radius:6px;
                    padding:.45rem .7rem .5rem; }
            .stat .label { display:block; color:#9aa0a6; font-size:.72rem;
                           margin-bottom:.15rem; }
            .stat .value { font-size:1.05rem; font-weight:600; overflow-wrap:anywhere; }
            .stat .sub { color:#9aa0a6; font-size:.78rem; font-weight:400;
                         margin-left:.25rem; white-space:nowrap; }
            .note { color:#9aa0a6; font-size:.78rem; margin:.5rem 0 0; }
            details { margin-top:.5rem; font-size:.9rem; }
            summary { cursor:pointer; color:#9aa0a6; }
            summary .mod-id { color:#e6e6e6; }
            pre { background:#1b1d21; border:1px solid #26282c; border-radius:4px;
                  padding:.75rem; overflow-x:auto; font-size:.8rem; line-height:1.4;
                  white-space:pre-wrap; word-break:break-all; margin:.5rem 0 0; }
            ul.mods { columns:3; margin:.5rem 0 0; padding-left:1.25rem; font-size:.85rem; }
            ul.mods .version { color:#9aa0a6; }
            </style>
            </head>
            <body>
            <h1>FPS Tester report</h1>
            """);
        // The word "scene" is pluralised by count. totalSeconds is the sum of section durations,
        // e.g. three scenes of 20.0 s print as "60.0 s measured".
        html.append("<p class=\"meta\">Minecraft ").append(escape(mcVersion)).append(" · generated ")
            .append(DISPLAY_FORMAT.format(now)).append(" · ").append(results.size())
            .append(results.size() == 1 ? " scene" : " scenes")
            .append(String.format(Locale.ROOT, " · %.1f s measured", totalSeconds)).append("</p>\n");

        html.append("<dl class=\"machine\">\n");
        machineRow(html, "CPU", machine.cpu());
        // The VRAM suffix is added only for a positive byte count; zero or a negative value leaves
        // it off.
        machineRow(html, "GPU", machine.gpu()
            + (machine.vramBytes() > 0 ? " (" + MachineInfo.formatBytes(machine.vramBytes()) + " VRAM)" : ""));
        machineRow(html, "RAM", MachineInfo.formatBytes(machine.ramBytes()));
        machineRow(html, "JVM heap", MachineInfo.formatBytes(machine.jvmMaxHeapBytes()) + " allocated");
        machineRow(html, "OS", machine.os());
        machineRow(html, "Java", machine.javaVersion());
        html.append("</dl>\n");

        // The focus-lost warning is emitted inside settingsHtml, so it appears only when the
        // settings snapshot was captured.
        if (settings != null) {
            settingsHtml(html, settings);
        }

        html.append("<table>\n");
        // The header has two rows. The rowspan cells cover both rows, and the "Frametime" group
        // spans the four columns named in the second row. Each body row must therefore supply
        // exactly ten cells.
        html.append("<tr>")
            .append("<th rowspan=\"2\">Scene</th>")
            .append("<th rowspan=\"2\">Avg FPS</th>")
            .append("<th rowspan=\"2\">1% low</th>")
            .append("<th rowspan=\"2\">0.1% low</th>")
            .append("<th colspan=\"4\" class=\"group\">Frametime (ms)</th>")
            .append("<th rowspan=\"2\">Frames</th>")
            .append("<th rowspan=\"2\">Time</th>")
            .append("</tr>\n");
        html.append("<tr><th>Median</th><th>P95</th><th>P99</th><th>Max</th></tr>\n");
        for (int i = 0; i < results.size(); i++) {
            BenchmarkSectionResult result = results.get(i);
            FrameStats stats = frameStats.get(i);
            // The title links to the scene's heading through #scene-i. The three FPS cells draw
            // bars scaled against the best average, and the remaining cells follow the header's
            // column order.
            html.append("<tr>")
                .append("<td><a href=\"#scene-").append(i).append("\">").append(escape(result.title())).append("</a></td>")
                .append(fpsCell(result.avgFps(), maxFps, "bar"))
                .append(fpsCell(result.onePercentLowFps(), maxFps, "bar low"))
                .append(fpsCell(stats.pointOnePercentLowFps(), maxFps, "bar lowest"))
                .append(String.format(Locale.ROOT, "<td class=\"num\">%.1f</td>", stats.medianFrameTimeMs()))
                .append(String.format(Locale.ROOT, "<td class=\"num\">%.1f</td>", stats.p95FrameTimeMs()))
                .append(String.format(Locale.ROOT, "<td class=\"num\">%.1f</td>", stats.p99FrameTimeMs()))
                .append(String.format(Locale.ROOT, "<td class=\"num\">%.1f</td>", stats.maxFrameTimeMs()))
                .append("<td class=\"num\">").append(result.frames()).append("</td>")
                .append(String.format(Locale.ROOT, "<td class=\"num\">%.1f s</td>", result.seconds()))
                .append("</tr>\n");
        }
        html.append("</table>\n");

        // The second pass emits one section per scene. Its heading id matches the anchors in the
        // table above.
        for (int i = 0; i < results.size(); i++) {
            BenchmarkSectionResult result = results.get(i);
            html.append("<h2 id=\"scene-").append(i).append("\">").append(escape(result.title())).append("</h2>\n");
            // Rolled up again here, separately from metricsJson, because the HTML path never
            // builds the JSON tree.
            MetricStats stats = MetricStats.of(result.metricSamples());
            FrameStats frames = frameStats.get(i);

            // Summary tiles for the scene; the chart below plots the same data over time.
            html.append("<div class=\"stats\">\n");
            statTile(html, "Avg FPS", round1Text(result.avgFps()), null);
            statTile(html, "1% low", round1Text(result.onePercentLowFps()), "FPS");
            statTile(html, "0.1% low", round1Text(frames.pointOnePercentLowFps()), "FPS");
            statTile(html, "Median frametime", round1Text(frames.medianFrameTimeMs()), "ms");
            statTile(html, "P95 frametime", round1Text(frames.p95FrameTimeMs()), "ms");
            statTile(html, "P99 frametime", round1Text(frames.p99FrameTimeMs()), "ms");
            statTile(html, "Max frametime", round1Text(frames.maxFrameTimeMs()), "ms");
            statTile(html, "Frames", String.valueOf(result.frames()), null);
            statTile(html, "Duration", round1Text(result.seconds()), "s");
            // The CPU tile appears only if at least one sample had a non-negative system CPU
            // reading. The peak is shown as sub text next to the average.
            if (stats.hasCpu()) {
                statTile(html, "CPU avg", Math.round(stats.avgCpu()) + "%", "peak " + Math.round(stats.maxCpu()) + "%");
            }
            if (stats.hasGpu()) {
                statTile(html, "GPU avg", Math.round(stats.avgGpu()) + "%", "peak " + Math.round(stats.maxGpu()) + "%");
            }
            // With no samples, MetricStats would report 0 bytes and 0 ms, so these two tiles are
            // skipped in that case.
            if (!result.metricSamples().isEmpty()) {
                statTile(html, "Heap peak", MachineInfo.formatBytes(stats.maxHeapUsed()), null);
                statTile(html, "GC pauses", stats.gcTimeMs() + " ms", stats.gcCount() + " collections");
            }
            html.append("</div>\n");

            // The script looks up "chart-" plus the scene's index in the scenes array, so results
            // must be iterated in the same order in both places.
            html.append("<div class=\"chart\"><canvas id=\"chart-").append(i).append("\"></canvas></div>\n");
        }

        // The library is loaded before the inline script that calls Chart, so it is defined by the
        // time the scenes are drawn.
        html.append("<script src=\"").append(CHART_JS_URL).append("\"></script>\n");
        // The Gson output from sceneData is a valid JavaScript array literal and is embedded
        // directly as the scenes constant.
        html.append("<script>\nconst scenes = ").append(sceneData(results)).append(";\n");
        // resample only moves j forward, so it assumes both the bucket times and the metric rows
        // ascend in time. Example: rows at 0.0 s with 40% and at 1.0 s with 60%, sampled at 0.25
        // s, give 40 + 20 × 0.25 = 45%. A -1 on either side produces a gap. The gc axis's
        // suggested maximum is four times the tallest bar, which keeps the GC bars in the lower
        // quarter of the chart.
        html.append("""
            Chart.defaults.color = "#9aa0a6";
            Chart.defaults.borderColor = "#26282c";
            Chart.defaults.font.family = '"Segoe UI",system-ui,sans-serif';
            const GIB = 1024 ** 3;
            // One combined chart per scene: FPS on the left axis, CPU/GPU % on the
            // right, heap and GC on hidden axes. The tooltip uses "index" mode, which
            // pairs items by dataset index — so every metric series is resampled onto
            // the FPS buckets' timestamps to keep all datasets aligned.
            function resample(series, times, pick) {
                let j = 0;
                return times.map(t => {
                    if (!series.length || t < series[0][0] || t > series[series.length - 1][0]) return null;
                    while (j < series.length - 1 && series[j + 1][0] < t) j++;
                    const a = series[j], b = series[Math.min(j + 1, series.length - 1)];
                    const va = pick(a), vb = pick(b);
                    if (va < 0 || vb < 0) return null;
                    const span = b[0] - a[0];
                    return span <= 0 ? va : va + (vb - va) * (t - a[0]) / span;
                });
            }
            scenes.forEach((scene, i) => {
                const canvas = document.getElementById("chart-" + i);
                if (!canvas) return;
                const times = scene.points.map(p => p[0]);
                const pts = values => values.map((v, k) => ({x: times[k], y: v}));
                const line = (color, label, axis, unit, data, extra) => Object.assign(
                    { label, data, borderColor: color, borderWidth: 1.5, pointRadius: 0,
                      yAxisID: axis, unit }, extra);
                const metric = (color, label, axis, unit, series, pick) =>
                    line(color, label, axis, unit, pts(resample(series, times, pick)));

                const datasets = [
                    line("#4c8dff", "FPS", "y", " FPS", scene.points.map(p => ({x: p[0], y: p[1]})),
                         { backgroundColor: "rgba(76,141,255,.12)", fill: "origin" }),
                    line("#9aa0a6", "avg", "y", " FPS", pts(times.map(() => scene.avg)),
                         { borderDash: [6, 6], borderWidth: 1 }),
                    line("#e8a13c", "1% low", "y", " FPS", pts(times.map(() => scene.low)),
                         { borderDash: [6, 6], borderWidth: 1 })
                ];
                // Metric rows: [seconds, system CPU %, JVM process CPU %, GPU %,
                // heap allocated bytes, heap used bytes, GC collections, GC ms];
                // -1 = unavailable. Same format as report.json.
                const M = scene.metrics;
                const hasPct = M.some(s => s[1] >= 0 || s[2] >= 0 || s[3] >= 0);
                if (M.some(s => s[1] >= 0))
                    datasets.push(metric("#e8654c", "CPU", "pct", "%", M, s => s[1]));
                if (M.some(s => s[2] >= 0))
                    datasets.push(metric("#f0a58f", "CPU (JVM)", "pct", "%", M, s => s[2]));
                if (M.some(s => s[3] >= 0))
                    datasets.push(metric("#b57edc", "GPU", "pct", "%", M, s => s[3]));
                if (M.length) {
                    datasets.push(metric("#7d848c", "heap alloc", "heap", " GB", M, s => s[4] / GIB));
                    datasets.push(metric("#57ab5a", "heap used", "heap", " GB", M, s => s[5] / GIB));
                }
                let maxGcMs = 0;
                const gcRows = M.filter(s => s[0] >= 0 && s[0] <= scene.seconds);
                if (gcRows.some(s => s[6] > 0 || s[7] > 0)) {
                    // GC events land on the nearest FPS bucket so the bars stay aligned
                    // with everything else; a zero-ms collection still gets a 1 ms blip.
                    // Boundary samples outside the section are left out — their deltas
                    // mostly happened before/after it.
                    const bars = times.map(t => ({x: t, y: 0, count: 0}));
                    gcRows.forEach(s => {
                        let k = times.findIndex(t => t >= s[0]);
                        if (k < 0) k = times.length - 1;
                        bars[k].y += Math.max(s[7], s[6] > 0 ? 1 : 0);
                        bars[k].count += s[6];
                        maxGcMs = Math.max(maxGcMs, bars[k].y);
                    });
                    datasets.push({ type: "bar", label: "GC", yAxisID: "gc", unit: " ms",
                        data: bars, backgroundColor: "#ffd166", barThickness: 3 });
                }

                new Chart(canvas, {
                    type: "line",
                    data: { datasets },
                    options: {
                        responsive: true, maintainAspectRatio: false, animation: false,
                        interaction: { mode: "index", intersect: false },
                        plugins: {
                            legend: { labels: { boxHeight: 1 } },
                            tooltip: {
                                filter: item => item.dataset.label !== "GC" || item.parsed.y > 0,
                                callbacks: {
                                    label: ctx => {
                                        const value = Math.round(ctx.parsed.y * 10) / 10;
                                        const text = ctx.dataset.label + ": " + value + (ctx.dataset.unit || "");
                                        return ctx.dataset.label === "GC"
                                            ? text + " (" + ctx.raw.count + " collections)" : text;
                                    }
                                }
                            }
                        },
                        scales: {
                            x: { type: "linear", min: 0, max: scene.seconds,
                                 title: { display: true, text: "seconds" } },
                            y: { beginAtZero: true, title: { display: true, text: "FPS" } },
                            // Custom scale ids don't start with x/y, so Chart.js
                            // needs the axis spelled out — without it, a scale no
                            // dataset references (e.g. gc in a GC-free scene)
                            // crashes axis resolution and kills every later chart.
                            pct: { axis: "y", display: hasPct, position: "right", min: 0, max: 100,
                                   grid: { drawOnChartArea: false },
                                   title: { display: true, text: "CPU / GPU %" } },
                            heap: { axis: "y", display: false, beginAtZero: true },
                            gc: { axis: "y", display: false, beginAtZero: true,
                                  suggestedMax: Math.max(1, maxGcMs) * 4 }
                        }
                    }
                });
            });
            </script>
            </body>
            </html>
            """);
        return html.toString();
    }

    /** Compact chart payload for the HTML page; frame-time detail stays in report.json. */
    private static String sceneData(List<BenchmarkSectionResult> results) {
        // Produces one object per section with only what the chart script reads: title, duration,
        // average, 1% low, bucketed points and metric rows.
        JsonArray scenes = new JsonArray();
        for (BenchmarkSectionResult result : results) {
            JsonArray points = new JsonArray();
            // Bucketed points replace per-frame samples, so a long scene still adds only about
            // CHART_BUCKETS pairs to the page.
            for (ChartPoint point : bucketize(result.frameSeconds())) {
                JsonArray pair = new JsonArray();
                pair.add(Math.round(point.timeSeconds() * 100d) / 100d); // seconds, 2 dp
                pair.add(Math.round(point.fps() * 10d) / 10d);           // FPS, 1 dp
                points.add(pair);
            }
            JsonObject scene = new JsonObject();
            scene.addProperty("title", result.title());
            // "seconds" becomes the x-axis maximum, and "avg" and "low" are drawn as flat dashed
            // lines across the chart.
            scene.addProperty("seconds", round2(result.seconds()));
            scene.addProperty("avg", round1(result.avgFps()));
            scene.addProperty("low", round1(result.onePercentLowFps()));
            scene.add("points", points);
            // Same eight-column layout as report.json. The script's column indices s[1] through
            // s[7] depend on this order.
            scene.add("metrics", metricRows(result.metricSamples()));
            scenes.add(scene);
        }
        return new Gson().toJson(scenes);
    }

    /**
     * Serialises the settings snapshot. Absent values are expressed by leaving keys out, not by
     * writing nulls.
     */
    private static JsonObject settingsJson(SettingsInfo settings) {
        JsonObject json = new JsonObject();
        // Must stay in line with the error and truncated fields handled below.
        json.addProperty("comment", "Environment snapshot for reproducibility. options = vanilla video settings " +
            "(authoritative even under Sodium); shaderPack is absent when none is active; configs embed " +
            "performance-mod config files verbatim and uninterpreted, content cut at " + SettingsInfo.MAX_BLOB_BYTES +
            " bytes (truncated=true), unreadable files carry an error instead");
        // A null options object means no video settings were captured, and the "options" key is
        // then omitted.
        SettingsInfo.VideoOptions options = settings.options();
        if (options != null) {
            JsonObject video = new JsonObject();
            video.addProperty("renderDistance", options.renderDistance());
            video.addProperty("simulationDistance", options.simulationDistance());
            video.addProperty("graphicsMode", options.graphicsMode());
            video.addProperty("fullscreen", options.fullscreen());
            video.addProperty("vsync", options.vsync());
            video.addProperty("framerateLimit", options.framerateLimit());
            video.addProperty("guiScale", options.guiScale());
            video.addProperty("windowWidth", options.windowWidth());
            video.addProperty("windowHeight", options.windowHeight());
            video.addProperty("comment", "vsync and framerateLimit are the player's saved values; " +
                "both are forced off/uncapped while a benchmark measures");
            json.add("options", video);
        }
        // The key is omitted when no shader pack is active.
        if (settings.shaderPack() != null) {
            json.addProperty("shaderPack", settings.shaderPack());
        }
        json.addProperty("dynamicFpsPresent", settings.dynamicFpsPresent());
        // Read from FpsBenchmark at report time rather than from the snapshot, so it reflects the
        // run that just finished.
        json.addProperty("benchmarkFocusLost", FpsBenchmark.focusLostDuringRun());

        JsonArray mods = new JsonArray();
        for (SettingsInfo.Mod mod : settings.mods()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", mod.id());
            entry.addProperty("version", mod.version());
            mods.add(entry);
        }
        json.add("mods", mods);

        // Each config entry carries either "error" or "content", never both. "truncated" appears
        // only when it is true.
        JsonArray configs = new JsonArray();
        for (SettingsInfo.ConfigBlob blob : settings.configs()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("modId", blob.modId());
            entry.addProperty("path", blob.path());
            if (blob.error() != null) {
                entry.addProperty("error", blob.error());
            } else {
                entry.addProperty("content", blob.content());
                if (blob.truncated()) {
                    entry.addProperty("truncated", true);
                }
            }
            configs.add(entry);
        }
        json.add("configs", configs);
        return json;
    }

    /**
     * Adds the rollup first, then the raw rows. Average and peak keys for CPU and GPU are written
     * only when that metric had a reading, so a reader should treat their absence as unavailable.
     */
    private static JsonObject metricsJson(List<MetricSample> samples) {
        MetricStats stats = MetricStats.of(samples);
        JsonObject metrics = new JsonObject();
        if (stats.hasCpu()) {
            metrics.addProperty("avgCpuPct", round1(stats.avgCpu()));
            metrics.addProperty("maxCpuPct", round1(stats.maxCpu()));
        }
        if (stats.hasGpu()) {
            metrics.addProperty("avgGpuPct", round1(stats.avgGpu()));
            metrics.addProperty("maxGpuPct", round1(stats.maxGpu()));
        }
        // Heap peak and GC totals are always written; with no usable readings they are 0.
        metrics.addProperty("maxHeapUsedBytes", stats.maxHeapUsed());
        metrics.addProperty("gcTotalCollections", stats.gcCount());
        metrics.addProperty("gcTotalTimeMs", stats.gcTimeMs());
        metrics.addProperty("samplesComment", "[seconds since section start, system CPU %, JVM process CPU %, GPU %, " +
            "heap allocated bytes, heap used bytes, GC collections since previous sample, GC ms since previous sample]; " +
            "-1 = metric unavailable; the first and last sample may fall just outside the section so the series " +
            "covers its edges");
        metrics.add("samples", metricRows(samples));
        return metrics;
    }

    /**
     * One row per sample in a fixed eight-column order. Time is rounded to 2 dp and percentages to
     * 1 dp. The -1 "unavailable" marker survives rounding unchanged.
     */
    private static JsonArray metricRows(List<MetricSample> samples) {
        JsonArray series = new JsonArray();
        for (MetricSample sample : samples) {
            JsonArray row = new JsonArray();
            row.add(round2(sample.timeSeconds()));
            row.add(round1(sample.cpuSystemPct()));
            row.add(round1(sample.cpuProcessPct()));
            row.add(round1(sample.gpuPct()));
            row.add(sample.heapAllocatedBytes());
            row.add(sample.heapUsedBytes());
            row.add(sample.gcCount());
            row.add(sample.gcTimeMs());
            series.add(row);
        }
        return series;
    }

    /** Per-section metric rollup: CPU/GPU averages and peaks, peak heap use and GC totals. */
    private record MetricStats(boolean hasCpu, double avgCpu, double maxCpu, boolean hasGpu, double avgGpu,
        double maxGpu, long maxHeapUsed, long gcCount, long gcTimeMs) {

        /**
         * Only system CPU feeds the CPU figures; JVM process CPU is not rolled up. Negative
         * readings are skipped. Example: system CPU readings of 40, -1 and 60 give avg 50, max 60
         * and hasCpu true. Maxima start at 0, so with no valid readings both average and peak are
         * 0.
         */
        static MetricStats of(List<MetricSample> samples) {
            double cpuSum = 0;
            int cpuSamples = 0;
            double cpuMax = 0;
            double gpuSum = 0;
            int gpuSamples = 0;
            double gpuMax = 0;
            long heapMax = 0;
            long gcCount = 0;
            long gcTimeMs = 0;
            for (MetricSample sample : samples) {
                if (sample.cpuSystemPct() >= 0) {
                    cpuSum += sample.cpuSystemPct();
                    cpuSamples++;
                    cpuMax = Math.max(cpuMax, sample.cpuSystemPct());
                }
                if (sample.gpuPct() >= 0) {
                    gpuSum += sample.gpuPct();
                    gpuSamples++;
                    gpuMax = Math.max(gpuMax, sample.gpuPct());
                }
                // Heap takes the peak across all samples. GC counts and times are summed, because
                // each sample holds only the increase since the previous sample.
                heapMax = Math.max(heapMax, sample.heapUsedBytes());
                gcCount += sample.gcCount();
                gcTimeMs += sample.gcTimeMs();
            }
            return new MetricStats(cpuSamples > 0, cpuSamples > 0 ? cpuSum / cpuSamples : 0, cpuMax,
                gpuSamples > 0, gpuSamples > 0 ? gpuSum / gpuSamples : 0, gpuMax, heapMax, gcCount, gcTimeMs);
        }
    }

    /**
     * Writes the settings block: video tiles plus a note, warnings, the mod list, then one
     * collapsible entry per config file.
     */
    private static void settingsHtml(StringBuilder html, SettingsInfo settings) {
        SettingsInfo.VideoOptions options = settings.options();
        if (options != null) {
            html.append("<div class=\"stats\">\n");
            statTile(html, "Render distance", String.valueOf(options.renderDistance()), "chunks");
            statTile(html, "Simulation distance", String.valueOf(options.simulationDistance()), "chunks");
            statTile(html, "Graphics", options.graphicsMode(), null);
            // Width and height are joined with a multiplication sign, and the window mode is shown
            // as sub text.
            statTile(html, "Display", options.windowWidth() + "×" + options.windowHeight(),
                options.fullscreen() ? "fullscreen" : "windowed");
            statTile(html, "VSync", options.vsync() ? "on" : "off", null);
            // Limits of 260 or more are shown as "uncapped", e.g. 300 shows "uncapped" and 120
            // shows "120".
            statTile(html, "FPS limit", options.framerateLimit() >= 260 ? "uncapped" : String.valueOf(options.framerateLimit()), null);
            // A scale of 0 is shown as "auto"; any other value is shown as its number.
            statTile(html, "GUI scale", options.guiScale() == 0 ? "auto" : String.valueOf(options.guiScale()), null);
            if (settings.shaderPack() != null) {
                statTile(html, "Shaders", settings.shaderPack(), null);
            }
            html.append("</div>\n");
            html.append("<p class=\"note\">VSync and FPS limit are the player's settings; runs always measure with vsync off, uncapped.</p>\n");
        }

        // The two warnings are independent: the first depends on the captured snapshot, the second
        // on FpsBenchmark's state at report time.
        if (settings.dynamicFpsPresent()) {
            html.append("<p class=\"warn\">⚠ Dynamic FPS is installed — results are invalid if the window lost focus during the run.</p>\n");
        }
        if (FpsBenchmark.focusLostDuringRun()) {
            html.append("<p class=\"warn\">⚠ The game window lost focus during this run; results may be throttled.</p>\n");
        }

        // The mod count goes in the summary and the full list stays collapsed until opened.
        html.append("<details><summary>").append(settings.mods().size()).append(" mods loaded</summary>\n");
        html.append("<ul class=\"mods\">\n");
        for (SettingsInfo.Mod mod : settings.mods()) {
            html.append("<li>").append(escape(mod.id())).append(" <span class=\"version\">")
                .append(escape(mod.version())).append("</span></li>\n");
        }
        html.append("</ul>\n</details>\n");

        // An entry with an error gets a summary only; continue skips the <pre> block. Otherwise
        // the escaped content follows, with "(truncated)" added to the summary when it was cut.
        for (SettingsInfo.ConfigBlob blob : settings.configs()) {
            html.append("<details><summary><span class=\"mod-id\">").append(escape(blob.modId())).append("</span> — ")
                .append(escape(blob.path()));
            if (blob.error() != null) {
                html.append(" (").append(escape(blob.error())).append(")</summary>\n</details>\n");
                continue;
            }
            if (blob.truncated()) {
                html.append(" (truncated)");
            }
            html.append("</summary>\n<pre>").append(escape(blob.content())).append("</pre>\n</details>\n");
        }
    }

    /**
     * The sub span is nested inside the value span, so the unit or peak sits on the same line as
     * the value. A null sub is omitted, and every piece of text is escaped.
     */
    private static void statTile(StringBuilder html, String label, String value, String sub) {
        html.append("<div class=\"stat\"><span class=\"label\">").append(escape(label))
            .append("</span><span class=\"value\">").append(escape(value));
        if (sub != null) {
            html.append("<span class=\"sub\">").append(escape(sub)).append("</span>");
        }
        html.append("</span></div>\n");
    }

    /**
     * Locale.ROOT keeps '.' as the decimal separator whatever the system locale, e.g. 59.96
     * formats as "60.0".
     */
    private static String round1Text(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Rounds to one decimal as a number, e.g. 12.34 → 123.4 → 123 → 12.3; -1 stays -1.
     */
    private static double round1(double value) {
        return Math.round(value * 10d) / 10d;
    }

    /**
     * Rounds to two decimals as a number, e.g. 1.234 → 123.4 → 123 → 1.23.
     */
    private static double round2(double value) {
        return Math.round(value * 100d) / 100d;
    }

    /**
     * Only the value is escaped; every caller here passes a constant label.
     */
    private static void machineRow(StringBuilder html, String label, String value) {
        html.append("<dt>").append(label).append("</dt><dd>").append(escape(value)).append("</dd>\n");
    }

    /**
     * The bar width is fps as a percentage of maxFps, clamped to [1, 100], e.g. 45 of 90 gives
     * 50.0%. "%%" in the pattern prints a literal percent sign.
     */
    private static String fpsCell(double fps, double maxFps, String barClass) {
        double percent = Math.max(1, Math.min(100, fps / maxFps * 100));
        return String.format(Locale.ROOT,
            "<td class=\"num fps\">%.1f<div class=\"%s\" style=\"width:%.1f%%\"></div></td>",
            fps, barClass, percent);
    }

    /** One point of the per-section FPS chart: end timestamp (s) and mean FPS over the bucket. */
    private record ChartPoint(double timeSeconds, double fps) {
    }

    /**
     * Averages the section's frame times into roughly {@link #CHART_BUCKETS} time buckets,
     * weighting each frame by its own duration: {@code fps = frames / duration}. This keeps
     * the report.html payload small regardless of how long a scene runs.
     */
    private static List<ChartPoint> bucketize(List<Double> frameSeconds) {
        // The first pass sums the whole section's duration, which fixes the bucket width before
        // any point is emitted.
        double total = 0;
        for (double frame : frameSeconds) {
            total += frame;
        }
        List<ChartPoint> points = new ArrayList<>();
        // An empty list, or one whose frame times sum to zero or less, yields no points and avoids
        // dividing by zero below.
        if (total <= 0) {
            return points;
        }
        // Example: a 24 s section gives 24 / 240 = 0.1 s per bucket.
        double bucketDuration = total / CHART_BUCKETS;
        double t = 0;
        double bucketTime = 0;
        int bucketFrames = 0;
        for (double frame : frameSeconds) {
            t += frame;
            bucketTime += frame;
            bucketFrames++;
            // A bucket closes on the first frame that brings its time to at least the bucket
            // width. With 0.04 s frames and 0.1 s buckets, it closes on the third frame (0.12 ≥
            // 0.1) and yields 3 / 0.12 = 25 FPS at the end time t. A single frame longer than the
            // width closes a bucket by itself.
            if (bucketTime >= bucketDuration) {
                points.add(new ChartPoint(t, bucketFrames / bucketTime));
                bucketTime = 0;
                bucketFrames = 0;
            }
        }
        // Leftover frames form a final, shorter bucket whose FPS is computed from its own
        // duration.
        if (bucketFrames > 0) {
            points.add(new ChartPoint(t, bucketFrames / bucketTime));
        }
        return points;
    }

    private static String escape(String text) {
        // & is replaced first, so the entities added by the later replacements are not escaped
        // again. For example, "a<b&c" becomes "a&lt;b&amp;c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
