package dev.tim.deckhand.mixin;

import dev.tim.deckhand.kernel.Kernel;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.BundlePacket;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets the kernel veto inbound client-bound packets on the client thread before they
 * are handled. A vetoed packet is dropped; the sub-packets of an allowed bundle are
 * reported individually afterwards.
 */
@Mixin(targets = "net.minecraft.network.PacketProcessor$ListenerAndPacket")
abstract class PacketInMixin {

    @Shadow @Final private PacketListener listener;
    @Shadow @Final private Packet<?> packet;

    @Inject(method = "handle", at = @At("HEAD"), cancellable = true)
    private void deckhand$packetIn(CallbackInfo ci) {
        // Only client-bound packets are considered; server-bound flow on this processor is left
        // untouched.
        if (listener.flow() != PacketFlow.CLIENTBOUND) return;
        if (!Kernel.clientThread()) return;

        // A vetoed bundle is dropped whole, so none of its sub-packets are handled or reported.
        if (!Kernel.allow("packet.in", packet)) {
            ci.cancel();
            return;
        }

        // The bundle itself passed the veto; its sub-packets are only reported through fire, which
        // cannot cancel them individually.
        if (packet instanceof BundlePacket<?> bundle) {
            for (Packet<?> p : bundle.subPackets()) {
                Kernel.fire("packet.in", p);
            }
        }
    }
}
