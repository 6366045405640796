/*
 * Supplies the node that runs the guest printHelpMessage(boolean) substitution and caches the two
 * call nodes it needs. On first use, execute finds the node inactive, drops to the interpreter and
 * calls executeAndSpecialize. That method builds and adopts a call node for the printHelpMessage
 * target and one for PrintStream.println, publishes both, then sets the active bit. Later calls
 * take the fast path straight to doCached with the current Meta.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.meta.Meta;

import java.lang.invoke.VarHandle;

@GeneratedBy(Target_sun_launcher_LauncherHelper.class)
public final class Target_sun_launcher_LauncherHelperFactory {

    @GeneratedBy(Target_sun_launcher_LauncherHelper.PrintHelpMessage.class)
    static final class PrintHelpMessageNodeGen extends Target_sun_launcher_LauncherHelper.PrintHelpMessage {

        /**
         * Bit 0 marks the node as specialized; zero means the call nodes have not been installed
         * yet.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        @Node.Child private DirectCallNode originalPrintHelpMessage_;
        @Node.Child private DirectCallNode println_;

        private PrintHelpMessageNodeGen() {
        }

        @SuppressWarnings("unused")
        @Override
        void execute(boolean arg0) {
            int state = stateBits;
            // Requires the active bit and both cached call nodes; if any is missing, the call
            // falls back to specialization instead of passing null to doCached.
            if (state != 0 /* is-active */ && originalPrintHelpMessage_ != null && println_ != null) {
                Meta doCached_meta = this.getMeta();
                doCached(arg0, doCached_meta, originalPrintHelpMessage_, println_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0);
        }

        private void executeAndSpecialize(boolean arg0) {
            int state = stateBits;
            Meta meta = null;
            meta = this.getMeta();
            DirectCallNode originalPrintHelpMessage = this.insert(DirectCallNode.create(meta.sun_launcher_LauncherHelper_printHelpMessage.getCallTargetNoSubstitution()));
            // Keeps the adoption of the new node ordered before the field write, so a thread that
            // reads a non-null field sees a fully inserted node.
            VarHandle.storeStoreFence();
            originalPrintHelpMessage_ = originalPrintHelpMessage;
            DirectCallNode println = this.insert(DirectCallNode.create(meta.java_io_PrintStream_println.getCallTarget()));
            VarHandle.storeStoreFence();
            println_ = println;
            state = state | 0b1 /* add-active */;
            stateBits = state;
            doCached(arg0, meta, originalPrintHelpMessage_, println_);
        }

        @NeverDefault
        public static Target_sun_launcher_LauncherHelper.PrintHelpMessage create() {
            return new PrintHelpMessageNodeGen();
        }

    }
}
