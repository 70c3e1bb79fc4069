/*
 * Checks that Schematic.decode turns a palette and numeric records into SchematicBlocks, and which
 * exception each kind of malformed input raises.
 */
package dev.norsatec.fpstester.benchmarking.schematics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class SchematicTest {
	@Test
	void decodeReadsPaletteIndicesAndRunsAndSkipsCryingObsidian() {
		// Record 0,1,2,0,3 yields three stone blocks, stepping the first number from 0. A run of 0
		// yields none, a four-number record yields one block, and palette index 1 (crying
		// obsidian) yields nothing.
		List<SchematicBlock> blocks = Schematic.decode("minecraft:stone;minecraft:crying_obsidian;\n"
			+ "minecraft:glass | 0,1,2,0,3; 5,5,5,1,4;\n7,0,0,2,0;1,1,1,2;");
		assertEquals(List.of(
			new SchematicBlock(0, 1, 2, "minecraft:stone"),
			new SchematicBlock(1, 1, 2, "minecraft:stone"),
			new SchematicBlock(2, 1, 2, "minecraft:stone"),
			new SchematicBlock(1, 1, 1, "minecraft:glass")), blocks);
	}

	@Test
	void decodeRejectsMalformedInput() {
		assertThrows(IllegalArgumentException.class, () -> Schematic.decode("minecraft:stone;0,0,0,0"));
		assertThrows(IllegalArgumentException.class, () -> Schematic.decode("minecraft:stone|0,0,0"));
		assertThrows(NumberFormatException.class, () -> Schematic.decode("minecraft:stone|0,x,0,0"));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> Schematic.decode("minecraft:stone|0,0,0,1"));
	}
}
