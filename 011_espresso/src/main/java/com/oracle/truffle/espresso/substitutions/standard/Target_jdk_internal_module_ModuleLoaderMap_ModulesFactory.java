/*
 * Supplies the node behind the substitution for the static initializer of ModuleLoaderMap$Modules.
 * ClinitNodeGen creates, on first execution, a DirectCallNode for the initializer's call target
 * without substitution and passes it with the EspressoContext to the inherited clinit. Bit 0 of
 * specializationState records that the call node exists. Calls after the first skip creation while
 * the bit is set and the child is non-null; otherwise they leave compiled code and specialize.
 */
package com.oracle.truffle.espresso.substitutions.standard;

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
         * CompilationFinal, so compiled code treats the value as constant; it moves from 0 to 1
         * once, after invalidation.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;
        @Node.Child private DirectCallNode originalCallNode;

        private ClinitNodeGen() {
        }

        @Override
        public void execute() {
            int state = specializationState;
            // A set bit with a null child still falls to the slow path rather than passing null to
            // clinit.
            if (state != 0) {
                DirectCallNode originalCall = this.originalCallNode;
                if (originalCall != null) {
                    EspressoContext context = getContext();
                    clinit(context, originalCall);
                    return;
                }
            }
            // Invalidates compiled code before the tree changes, since the state and child are
            // folded as constants.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize();
        }

        private void executeAndSpecialize() {
            int state = this.specializationState;
            EspressoContext context = null;
            context = getContext();

            // Created, adopted into this node's tree and held in a local first, so the field is
            // written only after the fence below.
            DirectCallNode originalCallNode_ = this.insert(DirectCallNode.create(context.getMeta().jdk_internal_module_ModuleLoaderMap_Modules_clinit.getCallTargetNoSubstitution()));
            // Makes the child's construction visible before its publication, so concurrent readers
            // of originalCallNode see a complete node.
            VarHandle.storeStoreFence();
            this.originalCallNode = originalCallNode_;
            // For the initial state 0 this yields 1, the only bit the fast path tests.
            state = state | 0x0000_0001;
            this.specializationState = state;

            // Passes the field, which by now holds the call node just stored.
            clinit(context, originalCallNode);
        }

        @NeverDefault
        public static Target_jdk_internal_module_ModuleLoaderMap_Modules.Clinit create() {
            return new ClinitNodeGen();
        }
    }
}
