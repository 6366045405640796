/*
 * Substitutes an Unsafe getFloatVolatile method that takes a base object and a long offset, and
 * delegates the read to a generated node. invoke takes its values from a boxed argument array.
 * invokeInlined pops them from the caller's operand stack and pushes the node's result back
 * through the inlined-frame accessor, so both paths run the same node.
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
public final class Target_sun_misc_Unsafe_GetFloatVolatileWithBase__LLJ extends JavaSubstitution {

    /**
     * Return descriptor F is float. The parameters are the Unsafe receiver, an Object base and a J
     * (long) offset.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getFloatVolatile"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "F",
                    new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 2, null, Target_sun_misc_Unsafe_GetFloatVolatileWithBase__LLJ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_GetFloatVolatileWithBase__LLJ() {
        super(FACTORY);
    }

    /**
     * This is a per-instance child node, so each substitution has its own node in the Truffle
     * tree.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetFloatVolatileWithBase node = Target_sun_misc_UnsafeFactory.GetFloatVolatileWithBaseNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Values are read in descriptor order: receiver, base, offset.
        StaticObject self = (StaticObject) args[0];
        StaticObject base = (StaticObject) args[1];
        long offset = (long) args[2];
        return node.execute(self, base, offset);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess inlinedAccess) {
        // The offset occupies two slots, at top - 1 and top - 2, so the base sits at top - 3. With
        // top = 8, the slots read are 7 for the offset, 5 for the base and 4 for the receiver.
        long offset = EspressoFrame.popLong(frame, top - 1);
        StaticObject base = EspressoFrame.popObject(frame, top - 3);
        StaticObject self = EspressoFrame.popObject(frame, top - 4);
        inlinedAccess.pushResult(frame, node.execute(self, base, offset));
    }
}
