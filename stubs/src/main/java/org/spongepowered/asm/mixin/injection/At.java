/*
 * Stand-in for the mixin library's annotations (no registry here serves it): read by the
 * stand-in weaver in org.spongepowered.asm.mixin.standin.MixinAgent.
 */
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Where a handler is called; the stand-in weaver knows "HEAD". */
@Retention(RetentionPolicy.RUNTIME)
public @interface At {
    String value();
}
