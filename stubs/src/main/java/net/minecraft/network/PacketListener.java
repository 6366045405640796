/*
 * Stand-in for the game's packet listener (no registry here serves the game): the side that
 * handles packets, and which way its packets flow.
 */
package net.minecraft.network;

import net.minecraft.network.protocol.PacketFlow;

public interface PacketListener {
    PacketFlow flow();
}
