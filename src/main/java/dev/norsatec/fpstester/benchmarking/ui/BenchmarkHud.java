/*
 * Draws a live panel in the top-left corner while a benchmark runs, and on each call also notifies
 * FpsBenchmark that a frame passed, so it must be invoked once per rendered frame. render first
 * measures every text line to size the panel, then stacks from the top: header, optional
 * substatus, FPS line, step progress bar, frame-history bar graph and, if MetricsSampler returned
 * history, labelled mini graphs. The frame graph reads into a static buffer shared across calls,
 * while miniPanel and miniBars lay out each mini graph with its newest sample at the right.
 */
package dev.norsatec.fpstester.benchmarking.ui;

import dev.norsatec.fpstester.benchmarking.FpsBenchmark;
import dev.norsatec.fpstester.benchmarking.MetricsSampler;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Top-left live panel: header, progress bar, a frame-time bar graph and, when
 * metrics are available, mini graphs for CPU, GPU, RAM (allocated behind used)
 * and GC. Frame-time bars change colour while measurement is recording.
 */
public final class BenchmarkHud {

    private static final int GRAPH_WIDTH = 120;
    private static final int GRAPH_HEIGHT = 36;
    private static final int PROGRESS_HEIGHT = 3;
    private static final int MARGIN = 4;
    private static final int PADDING = 4;
    private static final int LINE_HEIGHT = 10;
    private static final int GAP = 3;
    private static final int MINI_HEIGHT = 18;
    private static final int MINI_BAR = 2;
    private static final int MINI_SAMPLES = 60;

    private static final int COLOR_PANEL = 0xA0101010;
    private static final int COLOR_TRACK = 0x80000000;
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_SUBSTATUS = 0xFFB8B8B8;
    /** Per-step progress. */
    private static final int COLOR_PROGRESS = 0xFFE0E0E0;
    private static final int COLOR_BAR = 0xFF9090A0;
    private static final int COLOR_MEASURING = 0xFF58D858;

    private static final int COLOR_CPU = 0xFFE8654C;
    private static final int COLOR_GPU = 0xFFB57EDC;
    private static final int COLOR_RAM_ALLOCATED = 0xFF565B63;
    private static final int COLOR_RAM_USED = 0xFF57AB5A;
    private static final int COLOR_GC = 0xFFFFD166;

    private static final double GIB = 1024.0 * 1024.0 * 1024.0;

    /**
     * Reused every frame as the copy target for FpsBenchmark.copyHistory; because it is static and
     * shared, render is not reentrant.
     */
    private static final float[] samples = new float[GRAPH_WIDTH];

    private BenchmarkHud() {}

    public static void render(GuiGraphics graphics) {
        if (!FpsBenchmark.isRunning()) {
            return;
        }
        // Called before any state is read, and only while a benchmark is running, so the current
        // frame is counted.
        FpsBenchmark.onFrame();

        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;
        boolean measuring = FpsBenchmark.isMeasuring();

        // Integer addition happens before string concatenation, so step index 2 of a ten-step
        // profile shows as 3/10.
        String header = FpsBenchmark.stepIndex() + 1 + "/" + FpsBenchmark.profile().steps().size();
        String title = FpsBenchmark.sectionTitle();
        if (!title.isEmpty()) {
            header += "  " + title;
        }
        String fpsText = minecraft.getFps() + " FPS";
        String substatus = FpsBenchmark.substatus();

        // The substatus line sits between the header and the FPS line only when it is non-empty.
        int lines = substatus.isEmpty() ? 2 : 3;

        List<MetricsSampler.HudSample> metrics = MetricsSampler.hudHistory(MINI_SAMPLES);
        boolean hasGpu = false;
        for (MetricsSampler.HudSample sample : metrics) {
            // A negative GPU percentage means not reported; one reported sample anywhere in the
            // window enables the GPU graph.
            if (sample.gpuPct() >= 0.0) {
                hasGpu = true;
                break;
            }
        }
        // CPU + optional GPU + RAM + GC.
        int metricBlocks = metrics.isEmpty() ? 0 : (hasGpu ? 4 : 3);

        int contentWidth = Math.max(GRAPH_WIDTH, font.width(header));
        contentWidth = Math.max(contentWidth, font.width(substatus));
        // Reserves room for the REC tag plus a 6-pixel gap while recording, so the tag cannot
        // overlap the FPS text.
        contentWidth = Math.max(contentWidth, font.width(fpsText) + (measuring ? font.width("REC") + 6 : 0));
        int panelWidth = contentWidth + PADDING * 2;
        // Each metric block is GAP + MINI_HEIGHT + LINE_HEIGHT, matching the label, track and
        // spacing laid out below. Example with two text lines and no metrics: 8 + 20 + 3 + 3 + 36
        // = 70 pixels; four blocks add 4 × 31 = 124.
        int panelHeight = PADDING * 2 + LINE_HEIGHT * lines + PROGRESS_HEIGHT + GAP
                + GRAPH_HEIGHT + metricBlocks * (GAP + MINI_HEIGHT + LINE_HEIGHT);
        int left = MARGIN;
        int top = MARGIN;
        graphics.fill(left, top, left + panelWidth, top + panelHeight, COLOR_PANEL);

        int textX = left + PADDING;
        int textY = top + PADDING;
        drawText(graphics, font, header, textX, textY, COLOR_TEXT);
        if (!substatus.isEmpty()) {
            drawText(graphics, font, substatus, textX, textY + LINE_HEIGHT, COLOR_SUBSTATUS);
        }
        // Lands on the second or third line, whichever is last.
        int fpsY = textY + LINE_HEIGHT * (lines - 1);
        drawText(graphics, font, fpsText, textX, fpsY, COLOR_TEXT);
        if (measuring) {
            // Right-aligned against the content edge, on the same line as the FPS text.
            drawText(graphics, font, "REC", textX + contentWidth - font.width("REC"), fpsY, COLOR_MEASURING);
        }

        int barTop = textY + LINE_HEIGHT * lines;
        graphics.fill(textX, barTop, textX + contentWidth, barTop + PROGRESS_HEIGHT, COLOR_TRACK);
        // Progress is capped at 1; e.g. 0.5 of a 120-pixel width fills 60 pixels, and zero or
        // negative values fill nothing.
        int filled = Math.round(Math.min(1.0F, FpsBenchmark.stepProgress()) * contentWidth);
        if (filled > 0) {
            graphics.fill(textX, barTop, textX + filled, barTop + PROGRESS_HEIGHT, COLOR_PROGRESS);
        }

        int graphTop = barTop + PROGRESS_HEIGHT + GAP;
        int graphBottom = graphTop + GRAPH_HEIGHT;
        graphics.fill(textX, graphTop, textX + GRAPH_WIDTH, graphBottom, COLOR_TRACK);

        int count = FpsBenchmark.copyHistory(samples);
        float max = 0.0F;
        // The scale comes from the largest value in the whole buffer.
        for (float sample : samples) {
            max = Math.max(max, sample);
        }
        if (count > 0 && max > 0.0F) {
            int barColor = measuring ? COLOR_MEASURING : COLOR_BAR;
            for (int i = 0; i < GRAPH_WIDTH; i++) {
                if (samples[i] <= 0.0F) {
                    continue;
                }
                // Bars scale to that maximum with a 1-pixel floor; e.g. 16.7 against a max of 33.4
                // gives 18 of 36 pixels.
                int barHeight = Math.max(1, Math.round(samples[i] / max * GRAPH_HEIGHT));
                graphics.fill(textX + i, graphBottom - barHeight, textX + i + 1, graphBottom, barColor);
            }
        }

        if (metrics.isEmpty()) {
            return;
        }
        // The newest sample is the last list entry and feeds the text labels; the values array is
        // refilled for each metric in turn.
        int n = metrics.size();
        MetricsSampler.HudSample latest = metrics.get(n - 1);
        float[] values = new float[n];
        int y = graphBottom;

        // CPU: system load in percent.
        for (int i = 0; i < n; i++) {
            values[i] = (float) metrics.get(i).cpuSystemPct();
        }
        // A negative latest CPU reading shows a dash; negative history entries draw no bar because
        // miniBars skips non-positive values.
        String cpuLabel = latest.cpuSystemPct() >= 0.0
                ? "CPU " + Math.round(latest.cpuSystemPct()) + "%" : "CPU –";
        int track = miniPanel(graphics, font, cpuLabel, textX, y + GAP);
        miniBars(graphics, textX, track, values, n, 100.0F, COLOR_CPU);
        y = track + MINI_HEIGHT;

        // GPU: utilisation in percent, only shown when reported.
        if (hasGpu) {
            for (int i = 0; i < n; i++) {
                values[i] = (float) metrics.get(i).gpuPct();
            }
            String gpuLabel = latest.gpuPct() >= 0.0
                    ? "GPU " + Math.round(latest.gpuPct()) + "%" : "GPU –";
            track = miniPanel(graphics, font, gpuLabel, textX, y + GAP);
            miniBars(graphics, textX, track, values, n, 100.0F, COLOR_GPU);
            y = track + MINI_HEIGHT;
        }

        // RAM: allocated drawn behind used, both scaled to the highest allocated value.
        float maxAllocated = 0.0F;
        // Both RAM series are scaled to the largest allocated value, so used bars stay relative to
        // capacity; allocated is drawn first so used overlays it.
        for (int i = 0; i < n; i++) {
            values[i] = metrics.get(i).heapAllocatedBytes();
            maxAllocated = Math.max(maxAllocated, values[i]);
        }
        // Dividing by 1024³ gives binary units; e.g. 2147483648 used bytes prints as 2.0.
        String ramLabel = String.format(Locale.ROOT, "RAM %.1f / %.1f GB",
                latest.heapUsedBytes() / GIB, latest.heapAllocatedBytes() / GIB);
        track = miniPanel(graphics, font, ramLabel, textX, y + GAP);
        miniBars(graphics, textX, track, values, n, maxAllocated, COLOR_RAM_ALLOCATED);
        for (int i = 0; i < n; i++) {
            values[i] = metrics.get(i).heapUsedBytes();
        }
        miniBars(graphics, textX, track, values, n, maxAllocated, COLOR_RAM_USED);
        y = track + MINI_HEIGHT;

        // GC: collection time per sample, at least 1 when a collection happened.
        float maxGc = 1.0F;
        // maxGc starts at 1, so the scale is always positive, and a sample with collections but
        // under 1 ms still gets the value 1 and a visible bar.
        long gcCount = 0;
        long gcTimeMs = 0;
        for (int i = 0; i < n; i++) {
            MetricsSampler.HudSample sample = metrics.get(i);
            values[i] = Math.max(sample.gcTimeMs(), sample.gcCount() > 0 ? 1 : 0);
            maxGc = Math.max(maxGc, values[i]);
            gcCount += sample.gcCount();
            gcTimeMs += sample.gcTimeMs();
        }
        // Totals cover only the shown window, e.g. GC ×3 · 42 ms.
        String gcLabel = "GC \u00D7" + gcCount + " \u00B7 " + gcTimeMs + " ms";
        track = miniPanel(graphics, font, gcLabel, textX, y + GAP);
        miniBars(graphics, textX, track, values, n, maxGc, COLOR_GC);
    }

    private static void drawText(GuiGraphics graphics, Font font, String text, int x, int y, int color) {
        graphics.drawString(font, text, x, y, color);
    }

    /** Draws a mini-panel label and its track; returns the track's top y. */
    private static int miniPanel(GuiGraphics graphics, Font font, String label, int x, int y) {
        drawText(graphics, font, label, x, y, COLOR_SUBSTATUS);
        // The track starts one text line below the label; the caller places the next block at top
        // + MINI_HEIGHT plus GAP.
        int top = y + LINE_HEIGHT;
        graphics.fill(x, top, x + GRAPH_WIDTH, top + MINI_HEIGHT, COLOR_TRACK);
        return top;
    }

    /** Bar graph scaled to the given max, newest sample at the right edge. */
    private static void miniBars(GuiGraphics graphics, int x, int trackTop, float[] values,
            int count, float max, int color) {
        // A non-positive scale would mean dividing by zero or a negative, so nothing is drawn.
        if (max <= 0.0F) {
            return;
        }
        for (int i = 0; i < count; i++) {
            if (values[i] <= 0.0F) {
                continue;
            }
            // Ratios above 1 are clamped to the full track height.
            int barHeight = Math.max(1, Math.round(Math.min(1.0F, values[i] / max) * MINI_HEIGHT));
            // Bars are 2 pixels wide and end at the right edge: the newest (i = count - 1) starts
            // at x + 118, and sixty samples exactly fill the 120-pixel track.
            int left = x + GRAPH_WIDTH - (count - i) * MINI_BAR;
            graphics.fill(left, trackTop + MINI_HEIGHT - barHeight,
                    left + MINI_BAR, trackTop + MINI_HEIGHT, color);
        }
    }
}
