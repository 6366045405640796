/*
 * Runs at the start of the client's mouse button and scroll handlers and asks the kernel whether
 * each event may go on. Both hooks do nothing off the client thread. A false answer from
 * Kernel.allow cancels the handler, so the click or scroll never reaches the game.
 */
package dev.tim.deckhand.mixin;

import dev.tim.deckhand.kernel.Kernel;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
abstract class MouseMixin {

    @Inject(method = "onButton", at = @At("HEAD"), cancellable = true)
    private void deckhand$button(long window, MouseButtonInfo button, int action, CallbackInfo ci) {
        if (!Kernel.clientThread()) return;

        // Passes button, action and modifiers after the "mouse" tag. Unlike the key hook, nothing
        // is reported to Hooks first.
        if (!Kernel.allow("mouse",
                button.button(),
                action,
                button.modifiers())) {
            ci.cancel();
        }
    }

    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void deckhand$scroll(long window, double h, double v, CallbackInfo ci) {
        if (!Kernel.clientThread()) return;

        // Passes both scroll offsets to the kernel unchanged, in the order received.
        if (!Kernel.allow("scroll", h, v)) {
            ci.cancel();
        }
    }
}
