/*
 * Holds four specializing nodes, one per native-thread operation (init, isNativeThread, current0,
 * signal), each wrapping a DirectCallNode to the call target that Meta holds for that operation.
 * All four share one pattern: the first execute finds state_0 at zero, drops to the interpreter
 * and runs executeAndSpecialize, which creates and inserts the DirectCallNode, publishes it and
 * sets the state bit. Later executions see the bit and the stored node and go straight to the
 * matching doDefault in Target_sun_nio_ch_NativeThread, passing the context and the call node. The
 * nodes are built through their static create methods.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.EspressoContext;

import java.lang.invoke.VarHandle;

// ---------------------- GENERATED CLASS --------------------------
/**
 * DO NOT MODIFY - This class is generated.<br>
 * This class declares the node implementations for each substitution node defined in
 * {@link Target_sun_nio_ch_NativeThread}.
 */
@GeneratedBy(Target_sun_nio_ch_NativeThread.class)
public final class Target_sun_nio_ch_NativeThreadFactory {

    @GeneratedBy(Target_sun_nio_ch_NativeThread.Init.class)
    static final class InitNodeGen extends Target_sun_nio_ch_NativeThread.Init {

        /**
         * CompilationFinal lets compiled code treat the state as a constant, so changing it needs
         * the invalidation done before specializing.
         */
        @CompilerDirectives.CompilationFinal private int state_0;
        /**
         * Null until the first execution; as a Child field it is part of the node tree, which is
         * why it is set through insert.
         */
        @Node.Child private DirectCallNode directCall_;

        private InitNodeGen() {
        }

        @Override
        void execute() {
            int state = state_0;
            // The fast path is taken only after specialization, when state_0 is 1 and directCall_
            // is non-null.
            if (state != 0 && directCall_ != null) {
                EspressoContext context = getContext();
                Target_sun_nio_ch_NativeThread.Init.doDefault(context, directCall_);
                return;
            }
            // Reaching here in compiled code discards that code, since specializing changes the
            // CompilationFinal state it was built against.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize();
        }

        private void executeAndSpecialize() {
            int state = state_0;
            EspressoContext context = null;
            context = getContext();
            // The call target comes from Meta's sun_nio_ch_NativeThread_init entry via
            // getCallTargetNoSubstitution, and insert adopts the new node as a child of this one.
            DirectCallNode directCall = this.insert(DirectCallNode.create(context.getMeta().sun_nio_ch_NativeThread_init.getCallTargetNoSubstitution()));
            // The fence orders the node's initializing writes before the store to directCall_, so
            // another thread that reads a non-null directCall_ sees a fully built node.
            VarHandle.storeStoreFence();
            directCall_ = directCall;
            // Sets bit 0: from 0, 0 | 1 gives 1, and a repeated run keeps it at 1.
            state |= 1;
            state_0 = state;
            // The triggering call is carried out here too, so the first execution is not lost.
            Target_sun_nio_ch_NativeThread.Init.doDefault(context, directCall_);
        }

        @NeverDefault
        public static Target_sun_nio_ch_NativeThread.Init create() {
            return new InitNodeGen();
        }
    }

    @GeneratedBy(Target_sun_nio_ch_NativeThread.IsNativeThread.class)
    static final class IsNativeThreadNodeGen extends Target_sun_nio_ch_NativeThread.IsNativeThread {

        @CompilerDirectives.CompilationFinal private int state_0;
        @Node.Child private DirectCallNode directCall_;

        private IsNativeThreadNodeGen() {
        }

        /**
         * Same pattern as InitNodeGen, with arg0 forwarded and doDefault's boolean returned on
         * both paths.
         */
        @Override
        boolean execute(long arg0) {
            int state = state_0;
            if (state != 0 && directCall_ != null) {
                EspressoContext context = getContext();
                return Target_sun_nio_ch_NativeThread.IsNativeThread.doDefault(arg0, context, directCall_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        private boolean executeAndSpecialize(long arg0) {
            int state = state_0;
            EspressoContext context = null;
            context = getContext();
            // Uses Meta's sun_nio_ch_NativeThread_isNativeThread entry; each node class holds its
            // own DirectCallNode, so the four never share a call site.
            DirectCallNode directCall = this.insert(DirectCallNode.create(context.getMeta().sun_nio_ch_NativeThread_isNativeThread.getCallTargetNoSubstitution()));
            VarHandle.storeStoreFence();
            directCall_ = directCall;
            state |= 1;
            state_0 = state;
            return Target_sun_nio_ch_NativeThread.IsNativeThread.doDefault(arg0, context, directCall_);
        }

        @NeverDefault
        public static Target_sun_nio_ch_NativeThread.IsNativeThread create() {
            return new IsNativeThreadNodeGen();
        }
    }

    @GeneratedBy(Target_sun_nio_ch_NativeThread.Current0.class)
    static final class Current0NodeGen extends Target_sun_nio_ch_NativeThread.Current0 {

        @CompilerDirectives.CompilationFinal private int state_0;
        @Node.Child private DirectCallNode directCall_;

        private Current0NodeGen() {
        }

        /**
         * Returns the long from doDefault on the fast path and after specializing alike.
         */
        @Override
        long execute() {
            int state = state_0;
            if (state != 0 && directCall_ != null) {
                EspressoContext context = getContext();
                return Target_sun_nio_ch_NativeThread.Current0.doDefault(context, directCall_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize();
        }

        private long executeAndSpecialize() {
            int state = state_0;
            EspressoContext context = null;
            context = getContext();
            DirectCallNode directCall = this.insert(DirectCallNode.create(context.getMeta().sun_nio_ch_NativeThread_current0.getCallTargetNoSubstitution()));
            VarHandle.storeStoreFence();
            directCall_ = directCall;
            state |= 1;
            state_0 = state;
            return Target_sun_nio_ch_NativeThread.Current0.doDefault(context, directCall_);
        }

        @NeverDefault
        public static Target_sun_nio_ch_NativeThread.Current0 create() {
            return new Current0NodeGen();
        }
    }

    @GeneratedBy(Target_sun_nio_ch_NativeThread.Signal.class)
    static final class SignalNodeGen extends Target_sun_nio_ch_NativeThread.Signal {

        @CompilerDirectives.CompilationFinal private int state_0;
        @Node.Child private DirectCallNode directCall_;

        private SignalNodeGen() {
        }

        /**
         * Void like InitNodeGen, but forwards arg0 to doDefault on both paths.
         */
        @Override
        void execute(long arg0) {
            int state = state_0;
            if (state != 0 && directCall_ != null) {
                EspressoContext context = getContext();
                Target_sun_nio_ch_NativeThread.Signal.doDefault(arg0, context, directCall_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0);
        }

        private void executeAndSpecialize(long arg0) {
            int state = state_0;
            EspressoContext context = null;
            context = getContext();
            DirectCallNode directCall = this.insert(DirectCallNode.create(context.getMeta().sun_nio_ch_NativeThread_signal.getCallTargetNoSubstitution()));
            VarHandle.storeStoreFence();
            directCall_ = directCall;
            state |= 1;
            state_0 = state;
            Target_sun_nio_ch_NativeThread.Signal.doDefault(arg0, context, directCall_);
        }

        @NeverDefault
        public static Target_sun_nio_ch_NativeThread.Signal create() {
            return new SignalNodeGen();
        }
    }

}
