/*
 * Intercepts chat: a message starting with ">" from a player in a battle is kept out of chat and
 * given to that battle. If the battle accepts it, the player sees an echo in coloured text, else a
 * translated wrong-player notice. Other messages, or players with no battle, go through the normal
 * handler.
 */
package dev.solleno.pocketmobs.mixin;

import dev.solleno.pocketmobs.battle.HasCurrentBattle;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_5837;
import net.minecraft.class_7471;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public class ServerPlayNetworkHandlerMixin {
    @Shadow
    public class_3222 field_14140;

    @Inject(method = "method_45064", at = @At("HEAD"), cancellable = true)
    private void onChatMessage(class_7471 signedChatMessage, class_2561 text, class_5837 filteredText, CallbackInfo ci) {
        if (!filteredText.comp_841().startsWith(">")) return;

        var battle = ((HasCurrentBattle) this.field_14140).getCurrentBattle();

        if (battle == null) return;

        // Cancelling stops the command from being broadcast as chat.
        ci.cancel();

        // The filtered raw text is used both as the command and as the echo.
        if (battle.write(this.field_14140, filteredText.comp_841())) {
            this.field_14140.method_43496(class_2561.method_43470(filteredText.comp_841()).method_27692(class_124.field_1063));
        } else {
            this.field_14140.method_43496(class_2561.method_43471("pocketmobs.battle.wrong_player"));
        }
    }
}
