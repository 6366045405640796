/*
 * Specializing nodes for bootModules and platformModules, built on one pattern. Each node's first
 * execute drops to the interpreter, creates a DirectCallNode from the call target that
 * getCallTargetNoSubstitution returns for the matching method held in Meta, inserts it as a child,
 * sets a state bit, and then calls doDefault with the context and that call node. Later executions
 * find the bit and the child and call doDefault directly. The two classes differ only in which
 * Meta method they target.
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

@GeneratedBy(Target_jdk_internal_module_ModuleLoaderMap.class)
final class Target_jdk_internal_module_ModuleLoaderMapFactory {

    @GeneratedBy(Target_jdk_internal_module_ModuleLoaderMap.BootModules.class)
    static final class BootModulesNodeGen extends Target_jdk_internal_module_ModuleLoaderMap.BootModules {

        /**
         * Bit 0b1 marks doDefault as active. Being CompilationFinal, it is read as a constant by
         * compiled code and may only change after invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private DirectCallNode original;

        private BootModulesNodeGen() {
        }

        @Override
        StaticObject execute() {
            int state = this.state;
            StaticObject result;
            // Checkstyle: stop
            DirectCallNode original_;
            // Checkstyle: resume
            if (state != 0 /* is-active doDefault(EspressoContext, DirectCallNode) */&& // 
                            (original_ = this.original) != null) {
                // The context is fetched on each call rather than cached in the node.
                result = doDefault(getContext(), original_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                result = executeAndSpecialize();
            }
            return result;
        }

        @SuppressWarnings({"hiding", "static-method"})
        private StaticObject executeAndSpecialize() {
            int state = this.state;
            // Checkstyle: stop
            EspressoContext context = null;
            DirectCallNode original_;
            // Checkstyle: resume
            context = getContext();
            // The call node is created once per node instance and reused by every later execution.
            original_ = (DirectCallNode) this.insert((DirectCallNode.create(context.getMeta().jdk_internal_module_ModuleLoaderMap_bootModules.getCallTargetNoSubstitution())));
            // The fence keeps the child store ahead of the state store, so publishing the bit
            // never precedes the call node.
            VarHandle.storeStoreFence();
            this.original = original_;
            state |= 0b1 /* add-active doDefault(EspressoContext, DirectCallNode) */;
            // Only this path writes state, and it always sets the bit, so after one pass the node
            // stays specialized.
            this.state = state;

            StaticObject result = doDefault(context, original_);
            return result;
        }

        @NeverDefault
        public static Target_jdk_internal_module_ModuleLoaderMap.BootModules create() {
            return new BootModulesNodeGen();
        }
    }

    @GeneratedBy(Target_jdk_internal_module_ModuleLoaderMap.PlatformModules.class)
    static final class PlatformModulesNodeGen extends Target_jdk_internal_module_ModuleLoaderMap.PlatformModules {

        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private DirectCallNode original;

        private PlatformModulesNodeGen() {
        }

        @Override
        StaticObject execute() {
            int state = this.state;
            StaticObject result;
            // Checkstyle: stop
            DirectCallNode original_;
            // Checkstyle: resume
            if (state != 0 /* is-active doDefault(EspressoContext, DirectCallNode) */&& // 
                            (original_ = this.original) != null) {
                result = doDefault(getContext(), original_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                result = executeAndSpecialize();
            }
            return result;
        }

        @SuppressWarnings({"hiding", "static-method"})
        private StaticObject executeAndSpecialize() {
            int state = this.state;
            // Checkstyle: stop
            EspressoContext context = null;
            DirectCallNode original_;
            // Checkstyle: resume
            context = getContext();
            // Same as in BootModulesNodeGen, but bound to the platformModules method from Meta.
            original_ = (DirectCallNode) this.insert((DirectCallNode.create(context.getMeta().jdk_internal_module_ModuleLoaderMap_platformModules.getCallTargetNoSubstitution())));
            VarHandle.storeStoreFence();
            this.original = original_;
            state |= 0b1 /* add-active doDefault(EspressoContext, DirectCallNode) */;
            this.state = state;

            StaticObject result = doDefault(context, original_);
            return result;
        }

        @NeverDefault
        public static Target_jdk_internal_module_ModuleLoaderMap.PlatformModules create() {
            return new PlatformModulesNodeGen();
        }
    }
}
