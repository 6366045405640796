/*
 * Substitutes the guest Unsafe.putByte(Object, long, byte) with a generated Truffle node that
 * stores a byte at the base object plus offset. The node is called from two paths. invoke unboxes
 * an argument array and returns the guest null, while invokeInlined pops the four operands from
 * the interpreter stack. The Factory gives the descriptor and the names, and turns on inlining so
 * that the second path is used.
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
 * @see sun.misc.Unsafe#putByte(java.lang.Object, long, byte)
 */
public final class Target_sun_misc_Unsafe_PutByteWithBase__LLJB extends JavaSubstitution {

    /**
     * Generated store node. A new one is made for every instance.
     */
    @Node.Child private Target_sun_misc_Unsafe.PutByteWithBase node = Target_sun_misc_UnsafeFactory.PutByteWithBaseNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // Same name as the address-only putByte. This descriptor is the one with an Object
            // base before the offset.
            super("putByte", "Target_sun_misc_Unsafe", "V", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "B"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            // Resolved through the shared Unsafe helper with the key "putByte".
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putByte");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public boolean inlineInBytecode() {
            // Turns on the inlined entry point below.
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_PutByteWithBase__LLJB();
        }
    }

    private Target_sun_misc_Unsafe_PutByteWithBase__LLJB() {
    }

    @Override
    public final JavaSubstitution split() {
        // Split copies get their own node through a fresh Factory instance.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Checkstyle: stop
        StaticObject _unsafe = (StaticObject) args[0];
        StaticObject base = (StaticObject) args[1];
        long offset = (long) args[2];
        byte value = (byte) args[3];
        node.execute(_unsafe, base, offset, value);
        // Void target, so the guest null is returned.
        return StaticObject.NULL;
        // Checkstyle: resume
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameInfo) {
        // Checkstyle: stop
        byte value = (byte) EspressoFrame.popInt(frame, top - 1);
        long offset = EspressoFrame.popLong(frame, top - 2);
        StaticObject base = EspressoFrame.popObject(frame, top - 4);
        StaticObject _unsafe = EspressoFrame.popObject(frame, top - 5);
        node.execute(_unsafe, base, offset, value);
        // Checkstyle: resume
    }
}
