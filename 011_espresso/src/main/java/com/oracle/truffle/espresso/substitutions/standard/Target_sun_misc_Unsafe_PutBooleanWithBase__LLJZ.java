/*
 * Substitutes the sun.misc.Unsafe putBoolean variant that takes an Object base, a long offset and
 * a boolean value, handing the write to a generated PutBooleanWithBase node. Calls arrive two
 * ways: invoke unpacks a boxed argument array, and invokeInlined reads the same four operands
 * straight from the caller's frame. Both paths end in one node.execute call, and neither produces
 * a value.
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
public final class Target_sun_misc_Unsafe_PutBooleanWithBase__LLJZ extends JavaSubstitution {

    /**
     * Describes the target: the putBoolean names and holder classes from SharedUnsafe, a void
     * return, and parameter descriptors with the Unsafe receiver first, then base, offset and
     * value. The method reference lets the factory build new instances.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
        Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putBoolean"),
        Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(),
        "V",
        new String[]{
            "Lsun/misc/Unsafe;",
            "Ljava/lang/Object;",
            "J",
            "Z",
        },
        true,
        LanguageFilter.AlwaysValid.INSTANCE,
        (byte)2,
        null,
        Target_sun_misc_Unsafe_PutBooleanWithBase__LLJZ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * Generated node that performs the write; both invoke paths share it.
     */
    @Node.Child private Target_sun_misc_Unsafe.PutBooleanWithBase node = Target_sun_misc_UnsafeFactory.PutBooleanWithBaseNodeGen.create();

    public Target_sun_misc_Unsafe_PutBooleanWithBase__LLJZ() {
        super(FACTORY);
    }

    /**
     * Asks the factory for a new instance, with its own node child, rather than handing back this
     * one.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * Each cast also unboxes, so a wrong type raises ClassCastException and a null primitive slot
     * raises NullPointerException. StaticObject.NULL stands for the void result.
     */
    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        long arg2 = (long) args[2];
        boolean arg3 = (boolean) args[3];
        node.execute(arg0, arg1, arg2, arg3);
        return StaticObject.NULL;
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // A boolean sits in an int slot, so any nonzero value is true: 2 gives true, 0 gives
        // false.
        boolean arg3 = com.oracle.truffle.espresso.nodes.EspressoFrame.popInt(frame, top - 1) != 0;
        long arg2 = com.oracle.truffle.espresso.nodes.EspressoFrame.popLong(frame, top - 2);
        // The long fills two slots, so the base is at top - 4, not top - 3. For example, with top
        // = 10 the value is at 9, the long at 8, the base at 6 and the receiver at 5.
        StaticObject arg1 = com.oracle.truffle.espresso.nodes.EspressoFrame.popObject(frame, top - 4);
        StaticObject arg0 = com.oracle.truffle.espresso.nodes.EspressoFrame.popObject(frame, top - 5);
        node.execute(arg0, arg1, arg2, arg3);
    }
}
