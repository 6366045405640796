/*
 * Holds four specialized nodes, one per NativeThread operation, and each forwards to the guest
 * method through a lazily created DirectCallNode. Every node starts with state 0. Its first
 * execute leaves compiled code and builds the call node from the target returned by the Meta
 * method's getCallTargetNoSubstitution. It then publishes the node behind a store-store fence and
 * sets state bit 0b1. Later executes that find a nonzero state and a cached node go straight to
 * doDefault.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.EspressoContext;

import java.lang.invoke.VarHandle;

@GeneratedBy(Target_sun_nio_ch_NativeThread.class)
public final class Target_sun_nio_ch_NativeThreadFactory {

    /**
     * Node for current0: it returns the long produced by doDefault from the context and the cached
     * call node.
     */
    @GeneratedBy(Target_sun_nio_ch_NativeThread.Current0.class)
    static final class Current0NodeGen extends Target_sun_nio_ch_NativeThread.Current0 {

        /**
         * Bit 0b1 records that callNode is set. Because the field is CompilationFinal, compiled
         * code folds it as a constant, which is why every change to it comes after
         * transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Child node for the guest current0 call target; it is null until the first execute.
         */
        @Node.Child private DirectCallNode callNode;

        private Current0NodeGen() {
        }

        @Override
        long execute() {
            int s = state;
            // Both checks are needed: state gates the compiled fast path, and the null test covers
            // a node that has not been published yet. On the first call state is 0 and control
            // falls through to specialization; the second call finds state 1 and a cached node.
            if (s != 0) {
                // Fast path once the call node has been cached
                DirectCallNode cachedCallNode = callNode;
                if (cachedCallNode != null) {
                    EspressoContext context = getContext();
                    return doDefault(context, cachedCallNode);
                }
            }
            // Invalidates compiled code that assumed the uninitialized state before any field is
            // changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize();
        }

        private long executeAndSpecialize() {
            int s = state;
            EspressoContext context = null;
            context = getContext();
            // insert adopts the new DirectCallNode as a child of this node so that it becomes part
            // of the node tree.
            DirectCallNode callNode_ = insert(DirectCallNode.create(context.getMeta().sun_nio_ch_NativeThread_current0.getCallTargetNoSubstitution()));
            // Orders the construction of the call node before its publication in callNode, so a
            // reader that sees the field also sees an initialized node.
            VarHandle.storeStoreFence();
            callNode = callNode_;
            s |= 0b1;
            state = s;
            return doDefault(context, callNode);
        }

        @NeverDefault
        public static Target_sun_nio_ch_NativeThread.Current0 create() {
            return new Current0NodeGen();
        }

    }

    /**
     * Same scheme as Current0NodeGen, for the void init call; execute returns nothing, so both
     * paths just run doDefault.
     */
    @GeneratedBy(Target_sun_nio_ch_NativeThread.Init.class)
    static final class InitNodeGen extends Target_sun_nio_ch_NativeThread.Init {

        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private DirectCallNode callNode;

        private InitNodeGen() {
        }

        @Override
        void execute() {
            int s = state;
            if (s != 0) {
                DirectCallNode cachedCallNode = callNode;
                if (cachedCallNode != null) {
                    EspressoContext context = getContext();
                    doDefault(context, cachedCallNode);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize();
        }

        private void executeAndSpecialize() {
            int s = state;
            EspressoContext context = null;
            context = getContext();
            DirectCallNode callNode_ = insert(DirectCallNode.create(context.getMeta().sun_nio_ch_NativeThread_init.getCallTargetNoSubstitution()));
            VarHandle.storeStoreFence();
            callNode = callNode_;
            s |= 0b1;
            state = s;
            doDefault(context, callNode);
        }

        @NeverDefault
        public static Target_sun_nio_ch_NativeThread.Init create() {
            return new InitNodeGen();
        }

    }

    /**
     * Same scheme for isNativeThread; the long argument is passed unchanged to doDefault on both
     * the fast path and the slow path.
     */
    @GeneratedBy(Target_sun_nio_ch_NativeThread.IsNativeThread.class)
    static final class IsNativeThreadNodeGen extends Target_sun_nio_ch_NativeThread.IsNativeThread {

        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private DirectCallNode callNode;

        private IsNativeThreadNodeGen() {
        }

        @Override
        boolean execute(long aNativeThread) {
            int s = state;
            if (s != 0) {
                DirectCallNode cachedCallNode = callNode;
                if (cachedCallNode != null) {
                    EspressoContext context = getContext();
                    return doDefault(aNativeThread, context, cachedCallNode);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(aNativeThread);
        }

        private boolean executeAndSpecialize(long aNativeThread) {
            int s = state;
            EspressoContext context = null;
            context = getContext();
            DirectCallNode callNode_ = insert(DirectCallNode.create(context.getMeta().sun_nio_ch_NativeThread_isNativeThread.getCallTargetNoSubstitution()));
            VarHandle.storeStoreFence();
            callNode = callNode_;
            s |= 0b1;
            state = s;
            return doDefault(aNativeThread, context, callNode);
        }

        @NeverDefault
        public static Target_sun_nio_ch_NativeThread.IsNativeThread create() {
            return new IsNativeThreadNodeGen();
        }

    }

    /**
     * Same scheme for the void signal call, which passes nativeThread to doDefault along with the
     * context and the cached call node.
     */
    @GeneratedBy(Target_sun_nio_ch_NativeThread.Signal.class)
    static final class SignalNodeGen extends Target_sun_nio_ch_NativeThread.Signal {

        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private DirectCallNode callNode;

        private SignalNodeGen() {
        }

        @Override
        void execute(long nativeThread) {
            int s = state;
            if (s != 0) {
                DirectCallNode cachedCallNode = callNode;
                if (cachedCallNode != null) {
                    EspressoContext context = getContext();
                    doDefault(nativeThread, context, cachedCallNode);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(nativeThread);
        }

        private void executeAndSpecialize(long nativeThread) {
            int s = state;
            EspressoContext context = null;
            context = getContext();
            DirectCallNode callNode_ = insert(DirectCallNode.create(context.getMeta().sun_nio_ch_NativeThread_signal.getCallTargetNoSubstitution()));
            VarHandle.storeStoreFence();
            callNode = callNode_;
            s |= 0b1;
            state = s;
            doDefault(nativeThread, context, callNode);
        }

        @NeverDefault
        public static Target_sun_nio_ch_NativeThread.Signal create() {
            return new SignalNodeGen();
        }

    }

}
