// Stand-in for NeoForge: the mods the loader has loaded.
package net.neoforged.fml;

import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;

public final class ModList {
	private static final ModList INSTANCE = new ModList();

	private ModList() {
	}

	public static ModList get() {
		return INSTANCE;
	}

	public List<IModInfo> getMods() {
		return ModLoader.loadedMods();
	}
}
