/*
 * Connects the guest Unsafe method putOrderedObject, with a base object, a long offset and an
 * object value, to a PutOrderedObject child node. The Factory takes names from the SharedUnsafe
 * table and allows bytecode inlining. invoke unboxes four array entries, while invokeInlined pops
 * the same four operands from the frame. Both then pass them to the node in the same order.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

// @formatter:off
// Checkstyle: stop
public final class Target_sun_misc_Unsafe_PutOrderedObject__LLJL extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The parameter order receiver, base, J offset, object value fixes both the array
            // indices and the stack offsets used below.
            super("putOrderedObject", "Target_sun_misc_Unsafe", "V", new String[] { "Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J", "Ljava/lang/Object;" }, true);
        }

        @Override
        public final String[] getMethodNames() {
            // Unlike the two other object puts, this one looks its names up in SharedUnsafe.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putOrderedObject");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_PutOrderedObject__LLJL();
        }
    }

    @Node.Child private Target_sun_misc_Unsafe.PutOrderedObject node = Target_sun_misc_UnsafeFactory.PutOrderedObjectNodeGen.create();

    private Target_sun_misc_Unsafe_PutOrderedObject__LLJL() {
    }

    @Override
    public final JavaSubstitution split() {
        return (new Target_sun_misc_Unsafe_PutOrderedObject__LLJL.Factory().create());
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
        // The operands are read top down: value at top - 1, offset ending at top - 2, base at top
        // - 4, receiver at top - 5. For example, top = 12 gives 11, 10, 8 and 7.
        final StaticObject putValue = EspressoFrame.popObject(frame, top - 1);
        // the long offset occupies two stack slots
        final long offset = EspressoFrame.popLong(frame, top - 2);
        // Reading from top - 3 instead would land inside the offset and yield the wrong base.
        final StaticObject base = EspressoFrame.popObject(frame, top - 4);
        final StaticObject __this = EspressoFrame.popObject(frame, top - 5);
        // The method is void, so the frame gets no pushed result.
        node.execute(__this, base, offset, putValue);
    }
}
// @formatter:on
// Checkstyle: resume
