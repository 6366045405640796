/*
 * Binds getFloatVolatile, which takes an Object base and a long offset and returns a float, to a
 * child node that does the read. Factory supplies the names, descriptors and inlining flag, and
 * create() makes a new instance. invoke() unpacks a boxed argument array. invokeInlined() reads
 * the same values from the caller's operand stack and pushes the result back. Both paths pass the
 * receiver, the base and the offset to the node in the same order.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetFloatVolatileWithBase__LLJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final String[] getMethodNames() {
            // The shared Unsafe helper maps "getFloatVolatile" to the names to match, possibly
            // more than one.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getFloatVolatile");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public boolean inlineInBytecode() {
            // True allows calls to use invokeInlined and skip building the argument array.
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetFloatVolatileWithBase__LLJ();
        }

        public Factory() {
            // The descriptors declare a float result and, in stack order, the receiver, an Object
            // base and a long offset.
            super("getFloatVolatile", "Target_sun_misc_Unsafe", "F", new String[] {"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true);
        }
    }

    private Target_sun_misc_Unsafe_GetFloatVolatileWithBase__LLJ() {
    }

    /**
     * Annotated as a child so the tree adopts it, and each instance gets its own.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetFloatVolatileWithBase node = Target_sun_misc_UnsafeFactory.GetFloatVolatileWithBaseNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        // Going through a new Factory keeps the copy's node separate from this one.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] _arguments) {
        StaticObject _this = (StaticObject) _arguments[0];
        StaticObject o = (StaticObject) _arguments[1];
        // Unboxing cast, and a null or non-Long element throws.
        long offset = (long) _arguments[2];
        return node.execute(_this, o, offset);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The long takes slots top-2 and top-1 and is read at top-1, which places the base at
        // top-3 and the receiver at top-4. With top 5 the reads are slots 4, 2 and 1.
        long offset = EspressoFrame.popLong(frame, top - 1);
        StaticObject o = EspressoFrame.popObject(frame, top - 3);
        StaticObject _this = EspressoFrame.popObject(frame, top - 4);
        frameAccess.pushResult(frame, node.execute(_this, o, offset));
    }
}
