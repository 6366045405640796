/*
 * Binds getCharVolatile, which takes an Object base and a long offset and returns a char, to a
 * child node that does the read. Factory gives the method names, descriptors and inlining flag,
 * and create() makes a fresh instance. invoke() unpacks a boxed argument array. invokeInlined()
 * pulls the same values from the caller's operand stack and pushes the result. The node receives
 * the receiver, base and offset in that order on either path.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetCharVolatileWithBase__LLJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final String[] getMethodNames() {
            // Names come from the shared Unsafe helper for "getCharVolatile", and the result may
            // list several names.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getCharVolatile");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public boolean inlineInBytecode() {
            // True allows calls through invokeInlined, which skips building an argument array.
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetCharVolatileWithBase__LLJ();
        }

        public Factory() {
            // The descriptors declare a char result and, in stack order, the receiver, an Object
            // base and a long offset.
            super("getCharVolatile", "Target_sun_misc_Unsafe", "C", new String[] {"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true);
        }
    }

    private Target_sun_misc_Unsafe_GetCharVolatileWithBase__LLJ() {
    }

    /**
     * Annotated as a child so the tree adopts it, and each instance builds its own.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetCharVolatileWithBase node = Target_sun_misc_UnsafeFactory.GetCharVolatileWithBaseNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        // Creating through a new Factory keeps the copy's node state apart from this one's.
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
        // The long spans top-2 and top-1 and is read at top-1, leaving the base at top-3 and the
        // receiver at top-4. With top 12 the reads are slots 11, 9 and 8.
        long offset = EspressoFrame.popLong(frame, top - 1);
        StaticObject o = EspressoFrame.popObject(frame, top - 3);
        StaticObject _this = EspressoFrame.popObject(frame, top - 4);
        frameAccess.pushResult(frame, node.execute(_this, o, offset));
    }
}
