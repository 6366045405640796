/*
 * Runs at the start of the client's setScreen and lets the kernel veto a screen change, though
 * only on the client thread.
 */
package dev.tim.deckhand.mixin;

import dev.tim.deckhand.kernel.Kernel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// setScreen belongs to the client itself, not to its in-game overlay.
@Mixin(Minecraft.class)
abstract class GuiMixin {

    @Inject(method = "setScreen", at = @At("HEAD"), cancellable = true)
    private void deckhand$screen(Screen screen, CallbackInfo ci) {
        if (!Kernel.clientThread()) return;

        // A false answer cancels before setScreen's body runs, so the current screen stays open.
        if (!Kernel.allow("screen", screen)) {
            ci.cancel();
        }
    }
}
