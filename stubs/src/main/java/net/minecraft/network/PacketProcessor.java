/*
 * Stand-in for the game's packet processor (no registry here serves the game): a received
 * packet waits with its listener until the client thread handles it.
 */
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;

public class PacketProcessor {

    /** One received packet with the listener that is to handle it. */
    public record ListenerAndPacket<T extends PacketListener>(T listener, Packet<T> packet) {
        public void handle() {
            packet.handle(listener);
        }
    }
}
