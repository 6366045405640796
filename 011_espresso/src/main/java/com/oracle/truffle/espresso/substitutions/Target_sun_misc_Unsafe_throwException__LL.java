/*
 * Connects the guest method throwException (Unsafe receiver, Throwable) to
 * Target_sun_misc_Unsafe.throwException along two entry points. invoke reads the receiver and
 * argument from an Object array, while invokeInlined pops them straight off the caller's frame
 * below the given stack top. Factory and instance both report isTrivial, and Factory also reports
 * inlineInBytecode alongside the frame-based entry point.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_sun_misc_Unsafe_throwException__LL extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("throwException", "Target_sun_misc_Unsafe", "V", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Throwable;"}, true);
        }

        @Override
        public final String[] getMethodNames() {
            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("throwException");
        }

        @Override
        public final String[] substitutionClassNames() {

            return Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames();
        }

        @Override
        public boolean isTrivial() {
            return true;
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_sun_misc_Unsafe_throwException__LL();
        }
    }

    private Target_sun_misc_Unsafe_throwException__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    /**
     * Answers true here as in Factory, so the factory and its instances agree.
     */
    @Override
    public boolean isTrivial() {
        return true;
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject self0 = (StaticObject) args[0];
        StaticObject _arg0 = (StaticObject) args[1];
        EspressoContext context = getContext();
        Target_sun_misc_Unsafe.throwException(self0, _arg0, context.getMeta());
        return StaticObject.NULL;
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The operand stack holds the receiver below the argument, so the Throwable is at top - 1
        // and the Unsafe receiver at top - 2; with top 5, for example, they are slots 4 and 3.
        StaticObject _arg0 = EspressoFrame.popObject(frame, top - 1);
        StaticObject self0 = EspressoFrame.popObject(frame, top - 2);
        EspressoContext context = getContext();
        Target_sun_misc_Unsafe.throwException(self0, _arg0, context.getMeta());
    }
}
