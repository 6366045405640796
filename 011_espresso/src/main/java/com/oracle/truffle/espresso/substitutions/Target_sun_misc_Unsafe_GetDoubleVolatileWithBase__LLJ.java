/*
 * Binds getDoubleVolatile, which takes an Object base and a long offset and returns a double, to a
 * child node that does the read. Factory supplies the names, descriptors and inlining flag, and
 * create() makes a new instance. invoke() unpacks a boxed argument array. invokeInlined() reads
 * the same three values off the caller's operand stack and pushes the node's result back. The
 * receiver, base and offset reach the node in that order on both paths.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetDoubleVolatileWithBase__LLJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final String[] getMethodNames() {
            // The shared Unsafe helper maps "getDoubleVolatile" to one or more method names.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getDoubleVolatile");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public boolean inlineInBytecode() {
            // True routes eligible calls through invokeInlined instead of an argument array.
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetDoubleVolatileWithBase__LLJ();
        }

        public Factory() {
            // The descriptors declare a double result and, in stack order, the receiver, an Object
            // base and a long offset.
            super("getDoubleVolatile", "Target_sun_misc_Unsafe", "D", new String[] {"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true);
        }
    }

    private Target_sun_misc_Unsafe_GetDoubleVolatileWithBase__LLJ() {
    }

    /**
     * The child annotation has the tree adopt this node, and each instance holds its own.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetDoubleVolatileWithBase node = Target_sun_misc_UnsafeFactory.GetDoubleVolatileWithBaseNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        // A new Factory builds a copy that shares no node state with this instance.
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
        // The long uses slots top-2 and top-1 and is read at top-1, so the base is at top-3 and
        // the receiver at top-4. For top 9 the reads are slots 8, 6 and 5.
        long offset = EspressoFrame.popLong(frame, top - 1);
        StaticObject o = EspressoFrame.popObject(frame, top - 3);
        StaticObject _this = EspressoFrame.popObject(frame, top - 4);
        frameAccess.pushResult(frame, node.execute(_this, o, offset));
    }
}
