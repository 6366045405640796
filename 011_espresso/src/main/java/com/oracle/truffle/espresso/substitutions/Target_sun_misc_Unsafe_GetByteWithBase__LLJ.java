/*
 * Routes calls to getByte, which takes an Object base and a long offset and returns a byte, to a
 * child node that does the read. Factory reports the names and descriptors, allows inlining in
 * bytecode, and creates instances. invoke() handles a boxed argument array. invokeInlined() takes
 * the same three values from the caller's operand stack and pushes the node's result back onto it.
 * In both paths the node receives the receiver, the base and the offset in the same order.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetByteWithBase__LLJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final String[] getMethodNames() {
            // Looks up the names under "getByte" in the shared helper, so more than one method
            // name may be returned.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getByte");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public boolean inlineInBytecode() {
            // True enables the stack-based invokeInlined path for this substitution.
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetByteWithBase__LLJ();
        }

        public Factory() {
            // The parameter descriptors list the receiver, the Object base and the long offset, in
            // the order they sit on the stack.
            super("getByte", "Target_sun_misc_Unsafe", "B", new String[] {"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true);
        }
    }

    private Target_sun_misc_Unsafe_GetByteWithBase__LLJ() {
    }

    /**
     * Child annotation adopts the node into the tree; every instance creates its own.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetByteWithBase node = Target_sun_misc_UnsafeFactory.GetByteWithBaseNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        // Returns an independent instance whose node starts out fresh.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] _arguments) {
        StaticObject _this = (StaticObject) _arguments[0];
        StaticObject o = (StaticObject) _arguments[1];
        // The element must be a boxed Long, otherwise the cast throws.
        long offset = (long) _arguments[2];
        return node.execute(_this, o, offset);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The long offset takes slots top-2 and top-1 and is read at top-1, so the base is at
        // top-3 and the receiver at top-4. For example, top 8 reads slots 7, 5 and 4.
        long offset = EspressoFrame.popLong(frame, top - 1);
        StaticObject o = EspressoFrame.popObject(frame, top - 3);
        StaticObject _this = EspressoFrame.popObject(frame, top - 4);
        frameAccess.pushResult(frame, node.execute(_this, o, offset));
    }
}
