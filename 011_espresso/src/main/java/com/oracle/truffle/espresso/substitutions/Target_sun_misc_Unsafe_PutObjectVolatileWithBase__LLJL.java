/*
 * Maps the guest Unsafe method putObjectVolatile, with a base object, a long offset and an object
 * value, onto a PutObjectVolatileWithBase child node. Two entry points share that node. invoke
 * reads the boxed arguments from an array. invokeInlined, which is enabled by inlineInBytecode,
 * pops the same four values straight off the caller's operand stack. Neither path produces a guest
 * result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

// @formatter:off
// Checkstyle: stop
public final class Target_sun_misc_Unsafe_PutObjectVolatileWithBase__LLJL extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // Four parameter descriptors: receiver, base object, J offset, object value.
            super("putObjectVolatile", "Target_sun_misc_Unsafe", "V", new String[] { "Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "Ljava/lang/Object;" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            // Unlike the primitive puts, the names come from the
            // SharedUnsafeObjectAccessToReference table.
            return Target_sun_misc_Unsafe.SharedUnsafeObjectAccessToReference.INSTANCE.getMethodNames("putObjectVolatile");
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
            return new Target_sun_misc_Unsafe_PutObjectVolatileWithBase__LLJL();
        }
    }

    @Node.Child private Target_sun_misc_Unsafe.PutObjectVolatileWithBase node = Target_sun_misc_UnsafeFactory.PutObjectVolatileWithBaseNodeGen.create();

    private Target_sun_misc_Unsafe_PutObjectVolatileWithBase__LLJL() {
    }

    @Override
    public final JavaSubstitution split() {
        return (new Target_sun_misc_Unsafe_PutObjectVolatileWithBase__LLJL.Factory().create());
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject __this = (StaticObject) arguments[0];
        StaticObject base = (StaticObject) arguments[1];
        // The offset is at index 2 here because the base object takes index 1.
        long offset = (long) (Long) arguments[2];
        StaticObject putValue = (StaticObject) arguments[3];
        node.execute(__this, base, offset, putValue);
        return StaticObject.NULL;
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // From bottom to top the operands are receiver, base, offset and value, and they are read
        // from the top down. With top = 10 the value is at 9, the offset at 8, the base at 6 and
        // the receiver at 5.
        final StaticObject putValue = EspressoFrame.popObject(frame, top - 1);
        // the long offset occupies two stack slots
        final long offset = EspressoFrame.popLong(frame, top - 2);
        // The jump to top - 4 steps over top - 3, the other half of the long offset.
        final StaticObject base = EspressoFrame.popObject(frame, top - 4);
        final StaticObject __this = EspressoFrame.popObject(frame, top - 5);
        // Nothing is pushed back onto the stack because the method is void.
        node.execute(__this, base, offset, putValue);
    }
}
// @formatter:on
// Checkstyle: resume
