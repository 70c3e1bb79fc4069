package dev.norsatec.fpstester.benchmarking.schematics;

import java.util.ArrayList;
import java.util.List;

/**
 * Decoder for the compact schematic format: a palette of block states (`;` separated), a `|`,
 * then placement entries (`;` separated), each entry {@code x,y,z,paletteIndex[,run]}, where
 * {@code run} places {@code run} consecutive blocks along +X. Whitespace is ignored.
 */
public final class Schematic {
    private Schematic() {
    }

    /** Entries with a `,run` suffix expand to that many identical blocks along +X. */
    public static List<SchematicBlock> decode(String encoded) {
        // Strips all whitespace, including the newlines inside the encoded constants. Whitespace
        // inside a block state is removed too, so states must not rely on spaces.
        String compact = encoded.replaceAll("\\s", "");
        // Only the first '|' splits the palette from the entries. A second '|' would end up inside
        // the entry section and fail to parse as a number.
        int split = compact.indexOf('|');
        if (split < 0) {
            throw new IllegalArgumentException("No '|' between palette and block entries");
        }
        // Palette position is the index used by entries, so reordering the palette changes every
        // placement that refers to it.
        String[] palette = compact.substring(0, split).split(";");
        List<SchematicBlock> blocks = new ArrayList<>();
        // String.split drops trailing empty strings, so a trailing ';' is tolerated. An empty
        // field in the middle produces a one-part entry that fails the length check below.
        for (String entry : compact.substring(split + 1).split(";")) {
            String[] parts = entry.split(",");
            if (parts.length != 4 && parts.length != 5) {
                throw new IllegalArgumentException("Bad schematic entry '" + entry + "'");
            }
            int x = Integer.parseInt(parts[0]);
            int y = Integer.parseInt(parts[1]);
            int z = Integer.parseInt(parts[2]);
            // An index outside the palette throws ArrayIndexOutOfBoundsException, and a
            // non-numeric field throws NumberFormatException.
            String state = palette[Integer.parseInt(parts[3])];
            // The check compares the exact state string, so a crying obsidian state written with
            // properties would not be skipped. A skipped entry with a run suffix skips the whole
            // run.
            if (state.equals("minecraft:crying_obsidian")) {
                // Crying obsidian entries are skipped and never placed.
                continue;
            }
            // A run of 0 or less places nothing for that entry. Overlapping entries are not
            // merged, so duplicates are kept in order.
            int run = parts.length == 5 ? Integer.parseInt(parts[4]) : 1;
            for (int i = 0; i < run; i++) {
                blocks.add(new SchematicBlock(x + i, y, z, state));
            }
        }
        // The returned list is mutable, and the order follows the entry order of the encoded
        // string.
        return blocks;
    }
}
