/*
 * Supplies the nodes behind the bootModules and platformModules substitutions of ModuleLoaderMap.
 * On first use, each node builds a DirectCallNode for the method's call target without
 * substitution and keeps it as a child. It then hands that call node and the EspressoContext to
 * the inherited doDefault. The first execute finds specializationState zero, leaves compiled code
 * and specializes once; later calls take the fast path while bit 0 is set and the child is
 * non-null. The two node classes share this layout and differ in which Meta method they bind.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;

@GeneratedBy(Target_jdk_internal_module_ModuleLoaderMap.class)
final class Target_jdk_internal_module_ModuleLoaderMapFactory {

    @GeneratedBy(Target_jdk_internal_module_ModuleLoaderMap.BootModules.class)
    static final class BootModulesNodeGen extends Target_jdk_internal_module_ModuleLoaderMap.BootModules {
        /**
         * Bit 0 set means originalCallNode has been installed. Because the field is
         * CompilationFinal, compiled code folds it as a constant, so changing it needs the
         * invalidation done in execute.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;
        /**
         * Adopted through insert, so the call node becomes part of this node's tree; it is null
         * until the first executeAndSpecialize.
         */
        @Node.Child private DirectCallNode originalCallNode;

        private BootModulesNodeGen() {
        }

        @Override
        StaticObject execute() {
            int state = specializationState;
            // Both the bit and a non-null child are required, so a state seen before the field
            // still falls through to the slow path instead of calling through null.
            if (state != 0) {
                DirectCallNode originalCall = this.originalCallNode;
                if (originalCall != null) {
                    EspressoContext context = getContext();
                    return doDefault(context, originalCall);
                }
            }
            // Drops compiled code that assumed the unspecialized state before the tree is
            // modified.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize();
        }

        private StaticObject executeAndSpecialize() {
            int state = this.specializationState;
            EspressoContext context = null;
            context = getContext();

            // Binds the call to ModuleLoaderMap.bootModules as returned by
            // getCallTargetNoSubstitution, the target that doDefault receives.
            DirectCallNode originalCallNode = this.insert(DirectCallNode.create(context.getMeta().jdk_internal_module_ModuleLoaderMap_bootModules.getCallTargetNoSubstitution()));
            // Orders the child's construction and adoption before the field write, so a thread
            // that reads originalCallNode sees a fully built node.
            VarHandle.storeStoreFence();
            this.originalCallNode = originalCallNode;
            // From an initial state of 0 this gives 1; running it again ORs the same bit and
            // leaves 1.
            state = state | 0x0000_0001;
            this.specializationState = state;

            return doDefault(context, originalCallNode);
        }

        /**
         * Every call returns a new node, so each caller gets its own specialization state.
         */
        @NeverDefault
        public static Target_jdk_internal_module_ModuleLoaderMap.BootModules create() {
            return new BootModulesNodeGen();
        }
    }

    @GeneratedBy(Target_jdk_internal_module_ModuleLoaderMap.PlatformModules.class)
    static final class PlatformModulesNodeGen extends Target_jdk_internal_module_ModuleLoaderMap.PlatformModules {
        @CompilerDirectives.CompilationFinal private int specializationState;
        @Node.Child private DirectCallNode originalCallNode;

        private PlatformModulesNodeGen() {
        }

        @Override
        StaticObject execute() {
            int state = specializationState;
            if (state != 0) {
                DirectCallNode originalCall = this.originalCallNode;
                if (originalCall != null) {
                    EspressoContext context = getContext();
                    return doDefault(context, originalCall);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize();
        }

        private StaticObject executeAndSpecialize() {
            int state = this.specializationState;
            EspressoContext context = null;
            context = getContext();

            DirectCallNode originalCallNode = this.insert(DirectCallNode.create(context.getMeta().jdk_internal_module_ModuleLoaderMap_platformModules.getCallTargetNoSubstitution()));
            VarHandle.storeStoreFence();
            this.originalCallNode = originalCallNode;
            state = state | 0x0000_0001;
            this.specializationState = state;

            return doDefault(context, originalCallNode);
        }

        @NeverDefault
        public static Target_jdk_internal_module_ModuleLoaderMap.PlatformModules create() {
            return new PlatformModulesNodeGen();
        }
    }
}
