/*
 * Substitutes the guest Unsafe method putObject, which takes a base object, a long offset and an
 * object value, with a PutObjectWithBase child node. Factory describes the method, takes its names
 * from SharedUnsafeObjectAccessToReference and opts into bytecode inlining. Calls arrive either
 * boxed through invoke or as operand-stack slots through invokeInlined, and both paths call the
 * same node with the same four values.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

// @formatter:off
// Checkstyle: stop
public final class Target_sun_misc_Unsafe_PutObjectWithBase__LLJL extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The receiver comes first, then the base, then J for the offset, then the object
            // value.
            super("putObject", "Target_sun_misc_Unsafe", "V", new String[] { "Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "Ljava/lang/Object;" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeObjectAccessToReference.INSTANCE.getMethodNames("putObject");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafeObjectAccessToReference.INSTANCE.substitutionClassNames();
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_PutObjectWithBase__LLJL();
        }
    }

    /**
     * Both invoke and invokeInlined go through this single child node.
     */
    @Node.Child private Target_sun_misc_Unsafe.PutObjectWithBase node = Target_sun_misc_UnsafeFactory.PutObjectWithBaseNodeGen.create();

    private Target_sun_misc_Unsafe_PutObjectWithBase__LLJL() {
    }

    @Override
    public final JavaSubstitution split() {
        return (new Target_sun_misc_Unsafe_PutObjectWithBase__LLJL.Factory().create());
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject __this = (StaticObject) arguments[0];
        StaticObject base = (StaticObject) arguments[1];
        long offset = (long) (Long) arguments[2];
        StaticObject putValue = (StaticObject) arguments[3];
        node.execute(__this, base, offset, putValue);
        return StaticObject.NULL;
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The value is on top of the stack at top - 1. The two-slot offset ends at top - 2, so
        // with top = 7 the offset is read at 5, the base at 3 and the receiver at 2.
        final StaticObject putValue = EspressoFrame.popObject(frame, top - 1);
        // the long offset occupies two stack slots
        final long offset = EspressoFrame.popLong(frame, top - 2);
        // The slot at top - 3 belongs to the offset, so the base is read one slot lower.
        final StaticObject base = EspressoFrame.popObject(frame, top - 4);
        final StaticObject __this = EspressoFrame.popObject(frame, top - 5);
        // Void method: no result goes back onto the stack, unlike addressSize, which pushes one.
        node.execute(__this, base, offset, putValue);
    }
}
// @formatter:on
// Checkstyle: resume
