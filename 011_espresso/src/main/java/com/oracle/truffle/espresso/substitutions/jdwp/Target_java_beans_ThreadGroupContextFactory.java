/*
 * Supplies the node that the ThreadGroupContext constructor substitution runs. On its first
 * execution the node builds and caches a direct call to the constructor's call target without
 * substitution. Every call then passes that call node, the context and the argument to the parent
 * class's doCached.
 */
package com.oracle.truffle.espresso.substitutions.jdwp;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;

@GeneratedBy(Target_java_beans_ThreadGroupContext.class)
public final class Target_java_beans_ThreadGroupContextFactory {
    @GeneratedBy(Target_java_beans_ThreadGroupContext.Init.class)
    static final class InitNodeGen extends Target_java_beans_ThreadGroupContext.Init {

        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private DirectCallNode original;

        private InitNodeGen() {
        }

        @Override
        void execute(StaticObject arg0) {
            final int state = this.state;
            // The fast path needs both the state bit and a non-null call node. With state 0 the
            // first call goes to executeAndSpecialize, which sets state to 0b1 so that later calls
            // stay here.
            if (state != 0 /* is-active original */ && original != null) {
                EspressoContext context0 = this.getContext();
                doCached(arg0, context0, original);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(arg0);
            }
        }

        private void executeAndSpecialize(StaticObject arg0) {
            int state = this.state;
            EspressoContext context0 = null;
            context0 = this.getContext();
            DirectCallNode original_ = this.insert(DirectCallNode.create((context0.getMeta().java_beans_ThreadGroupContext_init.getCallTargetNoSubstitution())));
            // The fence keeps the stores that build the call node ahead of the store that
            // publishes it in original, so a reader that sees it non-null sees it complete.
            VarHandle.storeStoreFence();
            this.original = original_;
            state = state | 0b1 /* add-active original */;
            this.state = state;
            doCached(arg0, context0, this.original);
        }

        @NeverDefault
        public static Target_java_beans_ThreadGroupContext.Init create() {
            return new InitNodeGen();
        }
    }
}
