// Stand-in for the game: who runs a command (here always the local player's client).
package net.minecraft.commands;

public final class CommandSourceStack {
}
