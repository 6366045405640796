/*
 * Stand-in for the mixin library's annotations (no registry here serves it): read by the
 * stand-in weaver in org.spongepowered.asm.mixin.standin.MixinAgent.
 */
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a shadowed member as final in the target. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Final {
}
