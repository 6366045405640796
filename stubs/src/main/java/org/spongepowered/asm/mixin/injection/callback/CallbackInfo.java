/*
 * Stand-in for the mixin library's annotations (no registry here serves it): read by the
 * stand-in weaver in org.spongepowered.asm.mixin.standin.MixinAgent.
 */
package org.spongepowered.asm.mixin.injection.callback;

/** Handed to an injected handler; cancelling it makes the target method return at once. */
public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public void cancel() {
        if (!cancellable) {
            throw new IllegalStateException(name + " is not cancellable");
        }
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
