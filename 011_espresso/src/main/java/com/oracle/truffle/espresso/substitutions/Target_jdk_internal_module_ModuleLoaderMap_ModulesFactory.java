/*
 * Provides ClinitNodeGen, the node behind the <clinit> substitution of
 * Target_jdk_internal_module_ModuleLoaderMap_Modules. Its first execute drops to the interpreter,
 * builds a DirectCallNode from the call target that getCallTargetNoSubstitution returns for the
 * class initializer held in Meta, stores it as a child, sets a state bit and runs clinit. Later
 * executions call clinit directly with the cached call node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.EspressoContext;

import java.lang.invoke.VarHandle;

@GeneratedBy(Target_jdk_internal_module_ModuleLoaderMap_Modules.class)
public final class Target_jdk_internal_module_ModuleLoaderMap_ModulesFactory {
    @GeneratedBy(Target_jdk_internal_module_ModuleLoaderMap_Modules.Clinit.class)
    public static final class ClinitNodeGen extends Target_jdk_internal_module_ModuleLoaderMap_Modules.Clinit {

        /**
         * Bit 0b1 means the clinit path is active. A non-null child is also checked, so the fast
         * path never runs with a missing call node.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private DirectCallNode original;

        private ClinitNodeGen() {
        }

        @Override
        public void execute() {
            int state = this.state;
            // Checkstyle: stop
            DirectCallNode original_;
            // Checkstyle: resume
            if (state != 0 /* is-active clinit(EspressoContext, DirectCallNode) */&& // 
                            (original_ = this.original) != null) {
                clinit(getContext(), original_);
            } else {
                // Invalidates compiled code that relied on the unspecialized state before that
                // state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize();
            }
        }

        @SuppressWarnings({"hiding", "static-method"})
        private void executeAndSpecialize() {
            int state = this.state;
            // Checkstyle: stop
            EspressoContext context = null;
            DirectCallNode original_;
            // Checkstyle: resume
            context = getContext();
            original_ = (DirectCallNode) this.insert((DirectCallNode.create(context.getMeta().jdk_internal_module_ModuleLoaderMap_Modules_clinit.getCallTargetNoSubstitution())));
            // Keeps the child store before the state store, so the bit is not visible ahead of the
            // call node.
            VarHandle.storeStoreFence();
            this.original = original_;
            state |= 0b1 /* add-active clinit(EspressoContext, DirectCallNode) */;
            this.state = state;

            clinit(context, original_);
        }

        @NeverDefault
        public static Target_jdk_internal_module_ModuleLoaderMap_Modules.Clinit create() {
            return new ClinitNodeGen();
        }
    }
}
