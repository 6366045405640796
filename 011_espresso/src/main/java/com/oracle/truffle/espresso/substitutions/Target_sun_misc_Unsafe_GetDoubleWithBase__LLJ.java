/*
 * Routes getDouble calls with an Object base and a long offset to a child node that returns a
 * double. Factory provides the names and descriptors, allows inlining in bytecode and creates
 * instances. invoke() reads a boxed argument array. invokeInlined() reads the same three values
 * from the caller's operand stack and pushes the result. On both paths the node gets the receiver,
 * the base and the offset in that order.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_GetDoubleWithBase__LLJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final String[] getMethodNames() {
            // Looks up names under "getDouble", and several may be returned.
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getDouble");
        }

        @Override
        public final String[] substitutionClassNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public boolean inlineInBytecode() {
            // Turns on the stack-based invokeInlined path.
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_GetDoubleWithBase__LLJ();
        }

        public Factory() {
            // Parameters in stack order are the receiver, an Object base and a long offset; the
            // result is a double.
            super("getDouble", "Target_sun_misc_Unsafe", "D", new String[] {"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true);
        }
    }

    private Target_sun_misc_Unsafe_GetDoubleWithBase__LLJ() {
    }

    /**
     * Child node adopted into the tree, with one for each instance.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetDoubleWithBase node = Target_sun_misc_UnsafeFactory.GetDoubleWithBaseNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        // The returned instance has its own fresh node.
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
        // The offset spans top-2 and top-1 and is read at top-1, so the base is at top-3 and the
        // receiver at top-4. For top 7 the reads are slots 6, 4 and 3.
        long offset = EspressoFrame.popLong(frame, top - 1);
        StaticObject o = EspressoFrame.popObject(frame, top - 3);
        StaticObject _this = EspressoFrame.popObject(frame, top - 4);
        frameAccess.pushResult(frame, node.execute(_this, o, offset));
    }
}
