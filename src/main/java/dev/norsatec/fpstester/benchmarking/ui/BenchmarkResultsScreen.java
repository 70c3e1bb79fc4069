/*
 * Shows the outcome of a finished or cancelled benchmark: a per-section table of average, 1% low
 * and 0.1% low FPS, a frame-weighted overall FPS, warnings and buttons. The constructor snapshots
 * FpsBenchmark.results() into rows once. init first computes the total content height so it can
 * centre vertically, then places widgets top-down using the same increments. The report buttons
 * appear only with a non-null report directory and copy summary only with rows, and closing always
 * opens a new title screen.
 */
package dev.norsatec.fpstester.benchmarking.ui;

import dev.norsatec.fpstester.FpsTest;
import dev.norsatec.fpstester.benchmarking.BenchmarkSectionResult;
import dev.norsatec.fpstester.benchmarking.FpsBenchmark;
import dev.norsatec.fpstester.benchmarking.FrameStats;
import dev.norsatec.fpstester.benchmarking.profiles.BenchmarkProfiles;
import dev.norsatec.fpstester.benchmarking.report.BenchmarkReport;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

/** Summary of a finished run, with buttons for the report, rerun, and menus. */
public final class BenchmarkResultsScreen extends Screen {

    private static final int ROW_HEIGHT = 12;
    private static final int NUM_COL_WIDTH = 58;

    /**
     * The 0.1% low is computed in the constructor from the section's frame times via FrameStats,
     * while the other fields are copied.
     */
    private record Row(String title, double avgFps, double onePercentLow, double pointOnePercentLow,
            int frames, double seconds) {}

    /**
     * May be null; the open-report and open-folder row is then left out of both the layout and the
     * widgets.
     */
    private final Path reportDir;
    private final List<Row> rows;
    /**
     * Total frames over total seconds, so long sections weigh more: 600 frames in 10 s plus 300 in
     * 20 s gives 30, not the 37.5 mean of the section rates.
     */
    private final double overallFps;

    public BenchmarkResultsScreen(boolean cancelled, Path reportDir) {
        // The cancelled flag only picks the title key.
        super(Component.translatable(cancelled ? "fpstester.results.cancelled" : "fpstester.results.title"));
        this.reportDir = reportDir;
        this.rows = new ArrayList<>();
        int totalFrames = 0;
        double totalSeconds = 0.0;
        for (BenchmarkSectionResult result : FpsBenchmark.results()) {
            rows.add(new Row(result.title(), result.avgFps(), result.onePercentLowFps(),
                    FrameStats.of(result.frameSeconds()).pointOnePercentLowFps(),
                    result.frames(), result.seconds()));
            totalFrames += result.frames();
            totalSeconds += result.seconds();
        }
        // With no sections or zero total time the value is 0 instead of the NaN from 0/0.
        this.overallFps = totalSeconds > 0.0 ? totalFrames / totalSeconds : 0.0;
    }

    @Override
    protected void init() {
        List<Component> warnings = new ArrayList<>();
        // Warnings are checked only when there are results to warn about.
        if (!rows.isEmpty()) {
            if (FpsBenchmark.focusLostDuringRun()) {
                warnings.add(warn("fpstester.results.warn.focus"));
            }
            if (BenchmarkReport.dynamicFpsPresent()) {
                warnings.add(warn("fpstester.results.warn.dynamic_fps"));
            }
        }

        // This sum must mirror the y increments below or centring breaks; 9 + 8 is the 17 after
        // the title. With three rows, no warnings and a report directory: 17 + 19 + 48 + 10 + 68 =
        // 162.
        int contentHeight = 9 + 8;
        if (rows.isEmpty()) {
            contentHeight += 25;
        } else {
            contentHeight += 19 + (rows.size() + 1) * ROW_HEIGHT + 10
                    + warnings.size() * ROW_HEIGHT + (warnings.isEmpty() ? 0 : 6);
        }
        int buttonRows = 2 + (reportDir != null ? 1 : 0);
        // Each button row takes 24 pixels, minus the final 4-pixel gap below the last 20-pixel
        // button.
        contentHeight += buttonRows * 24 - 4;

        // Never starts above 8 pixels, even when the content is taller than the screen.
        int y = Math.max(8, (this.height - contentHeight) / 2);
        addCentered(this.title, y);
        y += 17;

        if (rows.isEmpty()) {
            addCentered(Component.translatable("fpstester.results.no_report"), y);
            y += 25;
        } else {
            addCentered(Component.empty()
                    .append(Component.literal(round1(overallFps) + " FPS").withStyle(ChatFormatting.BOLD))
                    .append(Component.literal("  "))
                    .append(Component.translatable("fpstester.results.overall").withStyle(ChatFormatting.GRAY)), y);
            y += 19;
            // addTable returns the y below its last row, and 10 pixels of spacing follow.
            y = addTable(y) + 10;
            for (Component warning : warnings) {
                addCentered(warning, y);
                y += ROW_HEIGHT;
            }
            if (!warnings.isEmpty()) {
                y += 6;
            }
        }

        // A 200-pixel column centred on screen; paired buttons are 98 pixels wide with a 4-pixel
        // gap between them.
        int leftX = this.width / 2 - 100;
        if (reportDir != null) {
            addRenderableWidget(Button.builder(Component.translatable("fpstester.results.open_report"),
                    btn -> BenchmarkReport.openHtml(reportDir))
                    .bounds(leftX, y, 98, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("fpstester.results.open_folder"),
                    btn -> BenchmarkReport.openFolder(reportDir))
                    .bounds(leftX + 102, y, 98, 20).build());
            y += 24;
        }
        // With no rows there is nothing to copy, so rerun takes the full width.
        if (rows.isEmpty()) {
            addRenderableWidget(Button.builder(Component.translatable("fpstester.results.run_again"),
                    btn -> FpsTest.start())
                    .bounds(leftX, y, 200, 20).build());
        } else {
            addRenderableWidget(Button.builder(Component.translatable("fpstester.results.copy_summary"),
                    this::copySummary)
                    .bounds(leftX, y, 98, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("fpstester.results.run_again"),
                    btn -> FpsTest.start())
                    .bounds(leftX + 102, y, 98, 20).build());
        }
        y += 24;
        addRenderableWidget(Button.builder(Component.translatable("fpstester.results.main_menu"),
                btn -> this.returnToTitle())
                .bounds(leftX, y, 200, 20).build());
    }

    /** Lays out the results table; returns the y under its last row. */
    private int addTable(int y) {
        Component sceneHeader = header("fpstester.results.col.scene");
        int titleColWidth = this.font.width(sceneHeader);
        for (Row row : rows) {
            titleColWidth = Math.max(titleColWidth, this.font.width(row.title()));
        }
        // 16 pixels of padding separate the titles from the first number column.
        titleColWidth += 16;
        int tableWidth = titleColWidth + NUM_COL_WIDTH * 3;
        int left = this.width / 2 - tableWidth / 2;
        // Column positions are right edges, since the numbers are right-aligned to them.
        int col1Right = left + titleColWidth + NUM_COL_WIDTH;
        int col2Right = col1Right + NUM_COL_WIDTH;
        int col3Right = col2Right + NUM_COL_WIDTH;

        addLeft(sceneHeader, left, y);
        addRight(header("fpstester.results.col.avg"), col1Right, y);
        addRight(header("fpstester.results.col.low1"), col2Right, y);
        addRight(header("fpstester.results.col.low01"), col3Right, y);
        y += ROW_HEIGHT;

        for (Row row : rows) {
            addLeft(Component.literal(row.title()), left, y);
            addRight(Component.literal(round1(row.avgFps())), col1Right, y);
            addRight(Component.literal(round1(row.onePercentLow())), col2Right, y);
            addRight(Component.literal(round1(row.pointOnePercentLow())), col3Right, y);
            y += ROW_HEIGHT;
        }
        return y;
    }

    private void copySummary(Button button) {
        StringBuilder text = new StringBuilder("FPS Tester — Minecraft ")
                .append(BenchmarkProfiles.mcVersion()).append('\n');
        for (Row row : rows) {
            // Locale.ROOT keeps dot decimals whatever the user's locale, and %% prints a literal
            // percent, e.g. "Village: 120.5 avg / 80.2 1% low / 60.1 0.1% low FPS (1205 frames,
            // 10.0 s)".
            text.append(String.format(Locale.ROOT,
                    "%s: %.1f avg / %.1f 1%% low / %.1f 0.1%% low FPS (%d frames, %.1f s)\n",
                    row.title(), row.avgFps(), row.onePercentLow(), row.pointOnePercentLow(),
                    row.frames(), row.seconds()));
        }
        text.append(String.format(Locale.ROOT, "Overall: %.1f FPS avg", overallFps));
        Minecraft.getInstance().keyboardHandler.setClipboard(text.toString());
        // Relabels the clicked button as confirmation that the copy happened.
        button.setMessage(Component.translatable("fpstester.results.copied"));
    }

    private static Component header(String key) {
        return Component.translatable(key).withStyle(ChatFormatting.GRAY);
    }

    private static Component warn(String key) {
        return Component.translatable(key).withStyle(ChatFormatting.GOLD);
    }

    private void addCentered(Component text, int y) {
        // Centres by subtracting half the rendered width from the screen middle.
        addLeft(text, this.width / 2 - this.font.width(text) / 2, y);
    }

    private void addLeft(Component text, int x, int y) {
        StringWidget widget = new StringWidget(text, this.font);
        widget.setPosition(x, y);
        addRenderableWidget(widget);
    }

    private void addRight(Component text, int right, int y) {
        // Right-aligns by starting the text its own width to the left of the given edge.
        addLeft(text, right - this.font.width(text), y);
    }

    private static String round1(double value) {
        // One decimal place with a dot, e.g. 123.456 becomes 123.5.
        return String.format(Locale.ROOT, "%.1f", value);
    }

    @Override
    public void onClose() {
        // Routes any close request, such as Escape, to a new title screen, the same as the main
        // menu button.
        returnToTitle();
    }

    private void returnToTitle() {
        this.minecraft.setScreen(new TitleScreen());
    }
}
