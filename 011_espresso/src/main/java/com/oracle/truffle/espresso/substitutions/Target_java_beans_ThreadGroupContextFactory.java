/*
 * Supplies InitNodeGen, the node behind the substitution of the ThreadGroupContext constructor. On
 * the first execute, state_0_ is zero. executeAndSpecialize then builds a DirectCallNode to the
 * constructor's call target as returned by getCallTargetNoSubstitution, inserts it as the child,
 * marks the state and runs doCached. Later calls reuse that call node. Each call looks up the
 * context afresh and passes it to doCached together with the receiver and the call node.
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

@GeneratedBy(Target_java_beans_ThreadGroupContext.class)
public final class Target_java_beans_ThreadGroupContextFactory {

    @GeneratedBy(Target_java_beans_ThreadGroupContext.Init.class)
    static final class InitNodeGen extends Target_java_beans_ThreadGroupContext.Init {

        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * This child holds the DirectCallNode. It stays null until the first execute.
         */
        @Node.Child private DirectCallNode original_;

        private InitNodeGen() {
        }

        @Override
        void execute(StaticObject left_) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active doCached(StaticObject, EspressoContext, DirectCallNode) */) {
                DirectCallNode original__ = this.original_;
                if (original__ != null) {
                    // The context is fetched on every call and never stored in a field, so only
                    // the call node is cached.
                    EspressoContext espressoContext__ = this.getContext();
                    doCached(left_, espressoContext__, original__);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(left_);
        }

        private void executeAndSpecialize(StaticObject left_) {
            int state_0 = state_0_;
            EspressoContext espressoContext__ = null;
            espressoContext__ = this.getContext();
            // The call target comes from the context's Meta handle
            // java_beans_ThreadGroupContext_init. The node is created once here and afterwards
            // reused for every call that takes the fast path.
            DirectCallNode original__ = (DirectCallNode) super.insert(DirectCallNode.create(espressoContext__.getMeta().java_beans_ThreadGroupContext_init.getCallTargetNoSubstitution()));
            // The fence makes the new node's construction writes visible before its reference is
            // stored in original_.
            VarHandle.storeStoreFence();
            this.original_ = original__;
            state_0 = state_0 | 0b1 /* add active doCached(StaticObject, EspressoContext, DirectCallNode) */;
            state_0_ = state_0;
            // The field read here holds the same node that was just assigned from the local
            // variable, so doCached receives the freshly created call node.
            doCached(left_, espressoContext__, original_);
            return;
        }

        @NeverDefault
        public static Target_java_beans_ThreadGroupContext.Init create() {
            return new InitNodeGen();
        }

    }
}
