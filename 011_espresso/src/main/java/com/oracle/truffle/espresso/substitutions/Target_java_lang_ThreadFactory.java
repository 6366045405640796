/*
 * Holds the specialized nodes behind the start0 and getStackTrace0 substitutions of
 * Target_java_lang_Thread. On its first execution, Start0NodeGen resolves the call targets of the
 * guest Thread.exit and Thread.dispatchUncaughtException methods, keeps them as child
 * DirectCallNodes and records this in state_0_. Later executions reuse those nodes and go straight
 * to doCached. GetStackTrace0NodeGen keeps no state and forwards to doGetStackTrace.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;

@GeneratedBy(Target_java_lang_Thread.class)
public final class Target_java_lang_ThreadFactory {
    @GeneratedBy(Target_java_lang_Thread.Start0.class)
    static final class Start0NodeGen extends Target_java_lang_Thread.Start0 {

        /**
         * When bit 0 is set, both call nodes have been inserted. The field is compilation-final,
         * so compiled code treats it as a constant, and it may only change after invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private DirectCallNode threadExit_;
        @Node.Child private DirectCallNode dispatchUncaught_;

        private Start0NodeGen() {
        }

        @Override
        void execute(final StaticObject thread) {
            int s0_ = this.state_0_;
            if (s0_ != 0) {
                DirectCallNode threadExit = this.threadExit_;
                if (threadExit != null) {
                    DirectCallNode dispatchUncaught = this.dispatchUncaught_;
                    if (dispatchUncaught != null) {
                        EspressoContext context = getContext();
                        doCached(thread, context, threadExit, dispatchUncaught);
                        return;
                    }
                }
            }
            // Execution reaches here only when bit 0 is clear or a child is still null. Compiled
            // code is discarded so that recompilation sees the new state and the new children.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(thread);
        }

        private void executeAndSpecialize(final StaticObject thread) {
            int s0_ = this.state_0_;
            EspressoContext context = null;
            context = getContext();
            DirectCallNode threadExit = this.insert(DirectCallNode.create((((context)).getMeta()).java_lang_Thread_exit.getCallTarget()));
            // The fence orders the node's construction before its publication in the field, so a
            // thread that reads a non-null field sees a fully built node.
            VarHandle.storeStoreFence();
            this.threadExit_ = threadExit;
            DirectCallNode dispatchUncaught = this.insert(DirectCallNode.create((((context)).getMeta()).java_lang_Thread_dispatchUncaughtException.getCallTarget()));
            VarHandle.storeStoreFence();
            this.dispatchUncaught_ = dispatchUncaught;
            // 1 << 0 is 1, so this sets bit 0. It happens only after both fields are stored, and
            // from then on the fast path in execute is taken.
            s0_ = s0_ | 1 << 0;
            this.state_0_ = s0_;
            doCached(thread, context, threadExit_, dispatchUncaught_);
        }

        @NeverDefault
        public static Target_java_lang_Thread.Start0 create() {
            return new Start0NodeGen();
        }

    }

    @GeneratedBy(Target_java_lang_Thread.GetStackTrace0.class)
    static final class GetStackTrace0NodeGen extends Target_java_lang_Thread.GetStackTrace0 {

        private GetStackTrace0NodeGen() {
        }

        @Override
        StaticObject execute(final StaticObject thread) {
            return doGetStackTrace(thread);
        }

        @NeverDefault
        public static Target_java_lang_Thread.GetStackTrace0 create() {
            return new GetStackTrace0NodeGen();
        }

    }
}
