/*
 * Stand-in for the mixin library's annotations (no registry here serves it): read by the
 * stand-in weaver in org.spongepowered.asm.mixin.standin.MixinAgent.
 */
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A member that the target class declares itself; it is not copied. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Shadow {
}
