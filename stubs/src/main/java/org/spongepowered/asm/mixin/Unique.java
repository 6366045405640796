/*
 * Stand-in for the mixin library's annotations (no registry here serves it): read by the
 * stand-in weaver in org.spongepowered.asm.mixin.standin.MixinAgent.
 */
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A member added to the target class only. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Unique {
}
