/*
 * Stands in for the guest putOrderedObject call on Unsafe by handing the store to a host node. The
 * static factory says which guest methods and which signature are replaced. Each instance owns one
 * child node that performs the write. Calls come in two ways: invoke takes a boxed argument array,
 * and invokeInlined reads operands straight off the caller's frame. Both paths pass the same four
 * values, in the same order, to node.execute.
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
public final class Target_sun_misc_Unsafe_PutOrderedObject__LLJL extends JavaSubstitution {

    /**
     * Descriptors use the JVM format: V is a void return, J a long, and L...; entries are
     * references. The first entry is the Unsafe receiver, which is why arg0 is the receiver on
     * both call paths.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putOrderedObject"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(),
                    "V",
                    new String[]{
                                    "Lsun/misc/Unsafe;",
                                    "Ljava/lang/Object;",
                                    "J",
                                    "Ljava/lang/Object;"
                    },
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 2,
                    null,
                    Target_sun_misc_Unsafe_PutOrderedObject__LLJL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_PutOrderedObject__LLJL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Builds a fresh substitution through FACTORY, so the result gets its own node from the
        // field initializer instead of sharing this one.
        return FACTORY.create();
    }

    @Node.Child
    private Target_sun_misc_Unsafe.PutOrderedObject node = Target_sun_misc_UnsafeFactory.PutOrderedObjectNodeGen.create();

    @Override
    public final Object invoke(Object[] arguments) {
        final StaticObject arg0 = (StaticObject) arguments[0];
        final StaticObject arg1 = (StaticObject) arguments[1];
        // A null or wrongly typed entry fails here: unboxing null throws NullPointerException and
        // a mismatched cast throws ClassCastException.
        final long arg2 = ((Long) arguments[2]).longValue();
        final StaticObject arg3 = (StaticObject) arguments[3];
        node.execute(arg0, arg1, arg2, arg3);
        // The guest method returns void, so the boxed path answers with the guest null object.
        return StaticObject.NULL;
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // the long argument occupies two stack slots
        final StaticObject arg3 = EspressoFrame.popObject(frame, top - 1);
        // Reading from the highest slot down with top = 10: arg3 comes from 9, the long from 8
        // with 7 as its other half, arg1 from 6 and the receiver from 5, so five slots in all.
        final long arg2 = EspressoFrame.popLong(frame, top - 2);
        final StaticObject arg1 = EspressoFrame.popObject(frame, top - 4);
        final StaticObject arg0 = EspressoFrame.popObject(frame, top - 5);
        node.execute(arg0, arg1, arg2, arg3);
    }
}
