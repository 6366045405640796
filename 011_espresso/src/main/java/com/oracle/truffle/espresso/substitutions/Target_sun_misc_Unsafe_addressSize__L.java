/*
 * Returns the guest Unsafe addressSize as an int by calling the static
 * Target_sun_misc_Unsafe.addressSize with only the receiver, and it keeps no child node. The
 * Factory marks the method as trivial and inlinable into bytecode, with names from
 * SharedUnsafeAppend0. invoke returns the value boxed. invokeInlined pops the receiver and pushes
 * the int back onto the caller's stack through frameAccess.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

// @formatter:off
// Checkstyle: stop
public final class Target_sun_misc_Unsafe_addressSize__L extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("addressSize", "Target_sun_misc_Unsafe", "I", new String[] { "Lsun/misc/Unsafe;" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("addressSize");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames();
        }

        @Override
        public boolean isTrivial() {
            return true;
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_addressSize__L();
        }
    }

    private Target_sun_misc_Unsafe_addressSize__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return (new Target_sun_misc_Unsafe_addressSize__L.Factory().create());
    }

    @Override
    public boolean isTrivial() {
        return true;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject __this = (StaticObject) arguments[0];
        // The int result is autoboxed to Integer as the Object return value.
        return Target_sun_misc_Unsafe.addressSize(__this);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The receiver is the single operand, so it sits directly at top - 1. With top = 4 it is
        // read from slot 3.
        final StaticObject __this = EspressoFrame.popObject(frame, top - 1);
        // Unlike the void puts, this path has a result and must push it for the following bytecode
        // to consume.
        frameAccess.pushResult(frame, Target_sun_misc_Unsafe.addressSize(__this));
    }
}
// @formatter:on
// Checkstyle: resume
