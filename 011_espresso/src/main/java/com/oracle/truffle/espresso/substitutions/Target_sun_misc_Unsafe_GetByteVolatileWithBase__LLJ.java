/*
 * Binds the getByteVolatile method, which takes an Object base and a long offset and returns a
 * byte, to a child node that does the read. The nested Factory supplies the method names,
 * descriptors and inlining flag, and create() builds a fresh instance. A call reaches the node by
 * one of two paths: invoke() unpacks a boxed argument array, while invokeInlined() reads the same
 * values from the caller's operand stack and pushes the result back. Both paths pass the receiver,
 * base and offset to the node in that order.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetByteVolatileWithBase__LLJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final String[] getMethodNames() {
            // Names come from the shared Unsafe helper keyed by the base name, so the array may
            // hold more than one name.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getByteVolatile");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public boolean inlineInBytecode() {
            // Returning true lets calls go through invokeInlined without building an argument
            // array.
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetByteVolatileWithBase__LLJ();
        }

        public Factory() {
            // The descriptors declare a byte result and, in stack order, a receiver, an Object
            // base and a long offset.
            super("getByteVolatile", "Target_sun_misc_Unsafe", "B", new String[] {"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true);
        }
    }

    private Target_sun_misc_Unsafe_GetByteVolatileWithBase__LLJ() {
    }

    /**
     * Marked as a child so the node is adopted into the tree, and each instance gets its own node.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetByteVolatileWithBase node = Target_sun_misc_UnsafeFactory.GetByteVolatileWithBaseNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        // Building through a new Factory gives the copy its own node, so it shares no node state
        // with this instance.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] _arguments) {
        StaticObject _this = (StaticObject) _arguments[0];
        StaticObject o = (StaticObject) _arguments[1];
        // The cast unboxes a Long, and a null or non-Long element throws.
        long offset = (long) _arguments[2];
        return node.execute(_this, o, offset);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // A long fills two stack slots, top-2 and top-1, and is read at top-1. That puts the base
        // at top-3 and the receiver at top-4, so with top 10 the reads are slots 9, 7 and 6.
        long offset = EspressoFrame.popLong(frame, top - 1);
        StaticObject o = EspressoFrame.popObject(frame, top - 3);
        StaticObject _this = EspressoFrame.popObject(frame, top - 4);
        frameAccess.pushResult(frame, node.execute(_this, o, offset));
    }
}
