/*
 * Replaces the guest putShortVolatile call on Unsafe that takes a base object, an offset and a
 * short, and hands the work to a host node. The factory records the names and signature to match,
 * and each instance keeps its own child node. invoke unboxes an argument array, and invokeInlined
 * pops the same values from the caller's frame. Both then call node.execute with the receiver, the
 * base, the offset and the value, in that order.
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
public final class Target_sun_misc_Unsafe_PutShortVolatileWithBase__LLJL extends JavaSubstitution {

    /**
     * S in the descriptor is a short and J a long. The array lists the Unsafe receiver first, then
     * the base object, the offset and the value.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putShortVolatile"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(),
                    "V",
                    new String[]{
                                    "Lsun/misc/Unsafe;",
                                    "Ljava/lang/Object;",
                                    "J",
                                    "S"
                    },
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 2,
                    null,
                    Target_sun_misc_Unsafe_PutShortVolatileWithBase__LLJL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_PutShortVolatileWithBase__LLJL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Each split yields a new substitution, and with it a node of its own.
        return FACTORY.create();
    }

    @Node.Child
    private Target_sun_misc_Unsafe.PutShortVolatileWithBase node = Target_sun_misc_UnsafeFactory.PutShortVolatileWithBaseNodeGen.create();

    @Override
    public final Object invoke(Object[] arguments) {
        final StaticObject arg0 = (StaticObject) arguments[0];
        final StaticObject arg1 = (StaticObject) arguments[1];
        final long arg2 = ((Long) arguments[2]).longValue();
        // The array must hold a Short at index 3; an Integer there would throw ClassCastException,
        // and null would throw NullPointerException on unboxing.
        final short arg3 = ((Short) arguments[3]).shortValue();
        node.execute(arg0, arg1, arg2, arg3);
        // The void result is reported as the guest null object.
        return StaticObject.NULL;
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // the long argument occupies two stack slots
        final short arg3 = (short) EspressoFrame.popInt(frame, top - 1);
        final long arg2 = EspressoFrame.popLong(frame, top - 2);
        // The long was read at top - 2 and also fills top - 3, so the base object sits at top - 4
        // and the receiver at top - 5; with top = 8 that is slots 7, 6, 4 and 3.
        final StaticObject arg1 = EspressoFrame.popObject(frame, top - 4);
        final StaticObject arg0 = EspressoFrame.popObject(frame, top - 5);
        node.execute(arg0, arg1, arg2, arg3);
    }
}
