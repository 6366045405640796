/*
 * Supplies the nodes behind the substitutions of SystemModuleFinders.of and ofSystem. Each node
 * builds, on first execution, a DirectCallNode for its method's call target without substitution
 * and keeps it as a child. It then passes that call node and Meta to the inherited doDefault; the
 * Of variant also forwards its systemModules argument. Bit 0 of specializationState marks the call
 * node as built. Later calls use the fast path only when that bit is set and the child is
 * non-null.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;

@GeneratedBy(Target_jdk_internal_module_SystemModuleFinders.class)
final class Target_jdk_internal_module_SystemModuleFindersFactory {

    @GeneratedBy(Target_jdk_internal_module_SystemModuleFinders.Of.class)
    static final class OfNodeGen extends Target_jdk_internal_module_SystemModuleFinders.Of {
        /**
         * Folded as a constant in compiled code; it changes once, from 0 to 1, after execute has
         * invalidated that code.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;
        @Node.Child private DirectCallNode originalCallNode;

        private OfNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject systemModules) {
            int state = specializationState;
            // A non-null child is needed besides the bit, so a partially observed state takes the
            // slow path.
            if (state != 0) {
                DirectCallNode originalCall = this.originalCallNode;
                if (originalCall != null) {
                    Meta meta = getMeta();
                    return doDefault(systemModules, meta, originalCall);
                }
            }
            // The systemModules argument is carried through unchanged to the specializing call.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(systemModules);
        }

        private StaticObject executeAndSpecialize(StaticObject systemModules) {
            int state = this.specializationState;
            Meta meta = null;
            meta = getMeta();

            // Binds the call to SystemModuleFinders.of; the local is kept apart from the field
            // until the fence.
            DirectCallNode originalCallNode_ = this.insert(DirectCallNode.create(meta.jdk_internal_module_SystemModuleFinders_of.getCallTargetNoSubstitution()));
            // Orders the child's construction before its publication in originalCallNode, so other
            // threads see a fully built node.
            VarHandle.storeStoreFence();
            this.originalCallNode = originalCallNode_;
            // From 0 this gives 1; repeating the step leaves it at 1.
            state = state | 0x0000_0001;
            this.specializationState = state;

            // Reads the field just written, so the same call node as the fast path is used.
            return doDefault(systemModules, meta, originalCallNode);
        }

        @NeverDefault
        public static Target_jdk_internal_module_SystemModuleFinders.Of create() {
            return new OfNodeGen();
        }
    }

    @GeneratedBy(Target_jdk_internal_module_SystemModuleFinders.OfSystem.class)
    static final class OfSystemNodeGen extends Target_jdk_internal_module_SystemModuleFinders.OfSystem {
        @CompilerDirectives.CompilationFinal private int specializationState;
        @Node.Child private DirectCallNode originalCallNode;

        private OfSystemNodeGen() {
        }

        @Override
        StaticObject execute() {
            int state = specializationState;
            if (state != 0) {
                DirectCallNode originalCall = this.originalCallNode;
                if (originalCall != null) {
                    Meta meta = getMeta();
                    return doDefault(meta, originalCall);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize();
        }

        private StaticObject executeAndSpecialize() {
            int state = this.specializationState;
            Meta meta = null;
            meta = getMeta();

            // Bound to SystemModuleFinders.ofSystem.
            DirectCallNode originalCallNode_ = this.insert(DirectCallNode.create(meta.jdk_internal_module_SystemModuleFinders_ofSystem.getCallTargetNoSubstitution()));
            VarHandle.storeStoreFence();
            this.originalCallNode = originalCallNode_;
            state = state | 0x0000_0001;
            this.specializationState = state;

            return doDefault(meta, originalCallNode);
        }

        @NeverDefault
        public static Target_jdk_internal_module_SystemModuleFinders.OfSystem create() {
            return new OfSystemNodeGen();
        }
    }
}
