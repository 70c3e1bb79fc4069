// Stand-in for NeoForge: what a mod's neoforge.mods.toml says of it.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
	String getModId();

	String getDisplayName();

	String getVersion();
}
