/*
 * Adapts the static next(EspressoContext) of Target_java_lang_ThreadDollarThreadIdentifiers to the
 * args-array calling form of JavaSubstitution. Its Factory describes the substituted method and
 * builds instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;

public final class Target_java_lang_ThreadDollarThreadIdentifiers_next__ extends JavaSubstitution {
    @Override public final Object invoke(Object[] args) {
        EspressoContext context = getContext();
        // The descriptor lists no parameters, so args is never read. The context comes from the
        // node, and the result, a long per the "J" descriptor, is returned as an Object.
        return Target_java_lang_ThreadDollarThreadIdentifiers.next(context);
    }
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final JavaSubstitution create() { return new Target_java_lang_ThreadDollarThreadIdentifiers_next__(); }
        public Factory() { super("next", "Target_java_lang_ThreadDollarThreadIdentifiers", "J", new java.lang.String[] {}, false); }
        @Override
        public final String[] getMethodNames() { return Target_java_lang_ThreadDollarThreadIdentifiers.ECJHack.INSTANCE.getMethodNames("next"); }
        @Override
        public final String[] substitutionClassNames() { return Target_java_lang_ThreadDollarThreadIdentifiers.ECJHack.INSTANCE.substitutionClassNames(); }
    }
    private Target_java_lang_ThreadDollarThreadIdentifiers_next__() {
    }
    @Override public final JavaSubstitution split() { return new Factory().create(); }
}
