/*
 * Routes the getByte method of sun.misc.Unsafe that takes a base object, with names taken from
 * SharedUnsafe, to a child node that reads a byte at that base plus an offset. The factory holds
 * the signature and builds instances. invoke unpacks a boxed argument array. invokeInlined pops
 * the same arguments from the caller's operand stack and pushes the byte back. Both paths call the
 * node with the receiver, base and offset in that order.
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

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_GetByteWithBase__LLJ extends JavaSubstitution {

    /**
     * The return "B" and the three parameter descriptors line up with execute's arguments.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getByte"),
                        Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "B",
                        new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE,
                        (byte) 2, null, Target_sun_misc_Unsafe_GetByteWithBase__LLJ::new);

    /**
     * One node per instance means split copies do not share a node.
     */
    @Node.Child private Target_sun_misc_Unsafe.GetByteWithBase node = Target_sun_misc_UnsafeFactory.GetByteWithBaseNodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_GetByteWithBase__LLJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // A factory-made instance comes with its own fresh child node.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject arg0 = (StaticObject) args[0];
        final StaticObject arg1 = (StaticObject) args[1];
        // The long offset is unboxed from the array by this cast.
        final long arg2 = (long) args[2];
        byte result = node.execute(arg0, arg1, arg2);
        return result;
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // A long fills two slots, so the offset is at top - 1, the base at top - 3 and the
        // receiver at top - 4.
        final long arg2 = EspressoFrame.popLong(frame, top - 1);
        final StaticObject arg1 = EspressoFrame.popObject(frame, top - 3);
        final StaticObject arg0 = EspressoFrame.popObject(frame, top - 4);
        byte result = node.execute(arg0, arg1, arg2);
        // The byte is pushed as returned, without explicit conversion.
        frameAccess.pushResult(frame, result);
    }
}
