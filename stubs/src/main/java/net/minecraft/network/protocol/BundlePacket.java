/*
 * Stand-in for the game's bundle packet (no registry here serves the game): several packets
 * received as one, handled in turn.
 */
package net.minecraft.network.protocol;

import java.util.List;

import net.minecraft.network.PacketListener;

public class BundlePacket<T extends PacketListener> implements Packet<T> {
    private final List<Packet<? super T>> packets;

    public BundlePacket(List<Packet<? super T>> packets) {
        this.packets = packets;
    }

    public Iterable<Packet<? super T>> subPackets() {
        return packets;
    }

    @Override
    public void handle(T listener) {
        for (Packet<? super T> packet : packets) {
            packet.handle(listener);
        }
    }
}
