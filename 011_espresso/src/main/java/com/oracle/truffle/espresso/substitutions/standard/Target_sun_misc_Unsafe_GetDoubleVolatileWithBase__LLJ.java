/*
 * Substitutes an Unsafe getDoubleVolatile method that takes a base object and a long offset, and
 * delegates the read to a generated node. Calls arrive on one of two paths. invoke unpacks a boxed
 * argument array. invokeInlined pops the same three values straight from the caller's operand
 * stack and pushes the node's result back through the inlined-frame accessor.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_GetDoubleVolatileWithBase__LLJ extends JavaSubstitution {

    /**
     * Return descriptor D is double. The parameters are the Unsafe receiver, an Object base and a
     * J (long) offset, which are the three values both entry paths read.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getDoubleVolatile"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "D",
                    new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 2, null, Target_sun_misc_Unsafe_GetDoubleVolatileWithBase__LLJ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_GetDoubleVolatileWithBase__LLJ() {
        super(FACTORY);
    }

    /**
     * Each instance gets its own generated node, and the child annotation lets Truffle adopt it
     * into this substitution's tree.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetDoubleVolatileWithBase node = Target_sun_misc_UnsafeFactory.GetDoubleVolatileWithBaseNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Argument order follows the descriptor list: receiver, base, offset.
        StaticObject self = (StaticObject) args[0];
        StaticObject base = (StaticObject) args[1];
        long offset = (long) args[2];
        return node.execute(self, base, offset);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess inlinedAccess) {
        // A long takes two operand-stack slots, so the offset is read at top - 1 and top - 2 is
        // skipped. With top = 10, the offset comes from slot 9, the base from 7 and the receiver
        // from 6.
        long offset = EspressoFrame.popLong(frame, top - 1);
        StaticObject base = EspressoFrame.popObject(frame, top - 3);
        StaticObject self = EspressoFrame.popObject(frame, top - 4);
        inlinedAccess.pushResult(frame, node.execute(self, base, offset));
    }
}
