/*
 * Connects the parameterless Reflection.getCallerClass, returning a Class, to
 * Target_jdk_internal_reflect_Reflection.getCallerClass. It passes the current context's Meta and
 * this substitution instance, and keeps no cached node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;

public final class Target_jdk_internal_reflect_Reflection_getCallerClass__ extends JavaSubstitution {
    @Collect(value = Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("getCallerClass", "Target_jdk_internal_reflect_Reflection", "Ljava/lang/Class;", new java.lang.String[]{}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_reflect_Reflection_getCallerClass__();
        }
    }

    private Target_jdk_internal_reflect_Reflection_getCallerClass__() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_jdk_internal_reflect_Reflection_getCallerClass__.Factory().create();
    }

    @Override
    public final Object invoke(final java.lang.Object[] args) {
        // The context is read on every call instead of being cached in a field.
        EspressoContext context = this.getContext();
        return Target_jdk_internal_reflect_Reflection.getCallerClass(context.getMeta(), this);
    }
}
