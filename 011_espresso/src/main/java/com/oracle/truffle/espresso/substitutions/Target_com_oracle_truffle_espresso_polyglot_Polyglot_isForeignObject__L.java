/*
 * Answers the guest call isForeignObject(Object) returning boolean by delegating to the static
 * isForeignObject on the Polyglot target class. It has two entry paths that share that delegate.
 * invoke takes its argument from an Object array and returns the boolean boxed. invokeInlined
 * works directly on an interpreter frame: it pops the argument off the operand stack and pushes
 * the result back as an int. The Factory and the instance both report isTrivial, and the Factory
 * also reports inlineInBytecode.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Polyglot_isForeignObject__L extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("isForeignObject", "Target_com_oracle_truffle_espresso_polyglot_Polyglot", "Z", new String[] {"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Polyglot_isForeignObject__L();
        }

        /**
         * This returns true, matching the instance-level isTrivial below, so the Factory and the
         * instances it creates describe the substitution the same way.
         */
        @Override
        public boolean isTrivial() {
            return true;
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Polyglot_isForeignObject__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Polyglot_isForeignObject__L.Factory().create();
    }

    @Override
    public boolean isTrivial() {
        return true;
    }

    @Override
    public final Object invoke(final Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        return Target_com_oracle_truffle_espresso_polyglot_Polyglot.isForeignObject(arg0);
    }

    @Override
    public final void invokeInlined(final VirtualFrame frame, final int top, final InlinedFrameAccess inlinedFrameAccess) {
        // With one argument on the operand stack, that argument sits in the topmost slot, top - 1.
        // For example, with top = 5 the object is read from slot 4.
        StaticObject arg0 = EspressoFrame.popObject(frame, top - 1);
        boolean result = Target_com_oracle_truffle_espresso_polyglot_Polyglot.isForeignObject(arg0);
        // The frame holds the boolean as an int. True is pushed as 1 and false as 0.
        inlinedFrameAccess.pushResult(frame, result ? 1 : 0);
    }

}
