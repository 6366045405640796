/*
 * Substitutes the sun.misc.Unsafe putFloatVolatile variant that takes an Object base, a long
 * offset and a float, passing them to a PutFloatVolatileWithBase node. It registers under the
 * volatile names and uses its own node. invoke takes boxed arguments, and invokeInlined reads them
 * from the caller's frame. Both paths call node.execute once and return nothing.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_PutFloatVolatileWithBase__LLJF extends JavaSubstitution {

    /**
     * Registers under the putFloatVolatile names with a void return and four descriptors: the
     * receiver, the base object, the long offset and the float.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
        Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putFloatVolatile"),
        Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(),
        "V",
        new String[]{
            "Lsun/misc/Unsafe;",
            "Ljava/lang/Object;",
            "J",
            "F",
        },
        true,
        LanguageFilter.AlwaysValid.INSTANCE,
        (byte)2,
        null,
        Target_sun_misc_Unsafe_PutFloatVolatileWithBase__LLJF::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * Generated node shared by both entry points that performs the store.
     */
    @Node.Child private Target_sun_misc_Unsafe.PutFloatVolatileWithBase node = Target_sun_misc_UnsafeFactory.PutFloatVolatileWithBaseNodeGen.create();

    public Target_sun_misc_Unsafe_PutFloatVolatileWithBase__LLJF() {
        super(FACTORY);
    }

    /**
     * Builds an independent copy through the factory, with its own node child.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * Unboxing casts throw on a mismatched or null entry. StaticObject.NULL stands for the void
     * result.
     */
    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        long arg2 = (long) args[2];
        float arg3 = (float) args[3];
        node.execute(arg0, arg1, arg2, arg3);
        return StaticObject.NULL;
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // Unlike the byte, char and boolean forms, the float has its own slot kind, so it is
        // popped directly with no narrowing.
        float arg3 = com.oracle.truffle.espresso.nodes.EspressoFrame.popFloat(frame, top - 1);
        long arg2 = com.oracle.truffle.espresso.nodes.EspressoFrame.popLong(frame, top - 2);
        // The long spans top - 3 and top - 2, which puts the base at top - 4 and the receiver at
        // top - 5. With top = 9, for example, these are slots 8, 7, 5 and 4.
        StaticObject arg1 = com.oracle.truffle.espresso.nodes.EspressoFrame.popObject(frame, top - 4);
        StaticObject arg0 = com.oracle.truffle.espresso.nodes.EspressoFrame.popObject(frame, top - 5);
        node.execute(arg0, arg1, arg2, arg3);
    }
}
