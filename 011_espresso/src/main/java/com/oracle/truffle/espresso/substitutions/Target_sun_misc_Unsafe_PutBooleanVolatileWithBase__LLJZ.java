/*
 * Substitutes the guest Unsafe.putBooleanVolatile(Object, long, boolean) by passing the receiver,
 * base object, offset and value to a generated Truffle node that performs the store. Two entry
 * points reach the same node. invoke works from a boxed argument array and returns the guest null
 * for the void result. invokeInlined reads the operands straight off the interpreter's operand
 * stack. The wrapper code matches the plain putBoolean one, so any volatile ordering comes from
 * the node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

/**
 * Target method:
 *
 * @see sun.misc.Unsafe#putBooleanVolatile(java.lang.Object, long, boolean)
 */
public final class Target_sun_misc_Unsafe_PutBooleanVolatileWithBase__LLJZ extends JavaSubstitution {

    /**
     * Per-instance child node from the generated factory. split relies on this initializer to give
     * each copy its own node.
     */
    @Node.Child private Target_sun_misc_Unsafe.PutBooleanVolatileWithBase node = Target_sun_misc_UnsafeFactory.PutBooleanVolatileWithBaseNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // Void ('V') result. The parameters are the Unsafe receiver, an Object base, a long
            // offset and a boolean ('Z') value.
            super("putBooleanVolatile", "Target_sun_misc_Unsafe", "V", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "Z"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            // Names are resolved by the shared Unsafe helper keyed by "putBooleanVolatile".
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putBooleanVolatile");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public boolean inlineInBytecode() {
            // Opts into bytecode inlining, which is the path served by invokeInlined below.
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_PutBooleanVolatileWithBase__LLJZ();
        }
    }

    private Target_sun_misc_Unsafe_PutBooleanVolatileWithBase__LLJZ() {
    }

    @Override
    public final JavaSubstitution split() {
        // Each split yields an independent instance with its own child node.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Checkstyle: stop
        StaticObject _unsafe = (StaticObject) args[0];
        StaticObject base = (StaticObject) args[1];
        long offset = (long) args[2];
        boolean value = (boolean) args[3];
        node.execute(_unsafe, base, offset, value);
        // The target returns nothing, so the guest null stands in as the result.
        return StaticObject.NULL;
        // Checkstyle: resume
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameInfo) {
        // Checkstyle: stop
        boolean value = EspressoFrame.popInt(frame, top - 1) != 0;
        long offset = EspressoFrame.popLong(frame, top - 2);
        StaticObject base = EspressoFrame.popObject(frame, top - 4);
        StaticObject _unsafe = EspressoFrame.popObject(frame, top - 5);
        node.execute(_unsafe, base, offset, value);
        // Checkstyle: resume
    }
}
