/*
 * Runs at the start of the client's key handling on the client thread, where each press is first
 * reported to Hooks and the kernel then decides whether the event goes on. A veto cancels
 * keyPress, so the game never sees the key.
 */
package dev.tim.deckhand.mixin;

import dev.tim.deckhand.kernel.Hooks;
import dev.tim.deckhand.kernel.Kernel;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardHandler.class)
abstract class KeyboardMixin {

    @Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
    private void deckhand$key(long window, int action, KeyEvent key, CallbackInfo ci) {
        if (!Kernel.clientThread()) return;

        // Only presses reach Hooks, and they do so before the veto, so even a blocked press is
        // reported. Releases and repeats skip Hooks but are still checked below.
        if (action == GLFW.GLFW_PRESS) {
            Hooks.keyPressed(key);
        }

        if (!Kernel.allow("key",
                key.key(),
                key.keycode(),
                action,
                key.modifiers())) {
            ci.cancel();
        }
    }
}
