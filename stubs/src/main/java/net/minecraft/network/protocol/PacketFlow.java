/*
 * Stand-in for the game's packet direction (no registry here serves the game).
 */
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND
}
