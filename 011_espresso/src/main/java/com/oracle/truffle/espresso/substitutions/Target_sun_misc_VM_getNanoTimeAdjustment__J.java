/*
 * Connects the static guest method getNanoTimeAdjustment, which takes one long and returns a long,
 * to Target_sun_misc_VM.getNanoTimeAdjustment, using the SharedVM INSTANCE for name lookups.
 */
package com.oracle.truffle.espresso.substitutions;

public final class Target_sun_misc_VM_getNanoTimeAdjustment__J extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("getNanoTimeAdjustment", "Target_sun_misc_VM", "J", new String[]{"J"}, false);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_VM.SharedVM.INSTANCE.getMethodNames("getNanoTimeAdjustment");
        }

        @Override
        public final String[] substitutionClassNames() {

            return Target_sun_misc_VM.SharedVM.INSTANCE.substitutionClassNames();
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_VM_getNanoTimeAdjustment__J();
        }
    }

    private Target_sun_misc_VM_getNanoTimeAdjustment__J() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // With no receiver in the descriptor list, the only argument sits at index 0; it is
        // unboxed here, so a null element throws NullPointerException.
        long _arg0 = (long) args[0];
        // The long result is boxed to a Long.
        return Target_sun_misc_VM.getNanoTimeAdjustment(_arg0);
    }
}
