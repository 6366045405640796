/*
 * Stand-in for the game's network packet (no registry here serves the game): a packet is handled
 * by handing itself to its listener.
 */
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    void handle(T listener);
}
