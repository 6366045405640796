/*
 * Routes the guest calls SystemModuleFinders.of(SystemModules) and SystemModuleFinders.ofSystem()
 * through nodes that lazily create a direct call to the method's call target from
 * getCallTargetNoSubstitution. Each node starts with state 0. Its first execute leaves compiled
 * code, creates and adopts the DirectCallNode, publishes it, sets bit 0b1 and calls doDefault.
 * Later calls find the bit and the cached node and go straight to doDefault with the current Meta.
 */
package com.oracle.truffle.espresso.substitutions;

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
         * Bit 0b1 is set once the call node is cached; while the state is 0, every execute takes
         * the specializing path.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private DirectCallNode original;

        private OfNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject systemModules) {
            int state = this.state;
            // The fast path needs both the state bit and a non-null call node.
            if (state != 0) {
                DirectCallNode originalCached = this.original;
                if (originalCached != null) {
                    Meta meta = this.getMeta();
                    return doDefault(systemModules, meta, originalCached);
                }
            }
            // The node is not set up yet, so compiled code that assumed the current state is
            // invalidated and specialization runs in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(systemModules);
        }

        private StaticObject executeAndSpecialize(StaticObject systemModules) {
            int state = this.state;
            Meta metaCached = null;
            metaCached = this.getMeta();
            DirectCallNode original_ = this.insert(DirectCallNode.create(metaCached.jdk_internal_module_SystemModuleFinders_of.getCallTargetNoSubstitution()));
            // Orders the adopted call node's construction before its store into the field, so a
            // thread that reads a non-null field sees a complete node.
            VarHandle.storeStoreFence();
            this.original = original_;
            this.state = state = state | 0b1;
            // Reads the field just stored, which holds the same node as original_.
            return doDefault(systemModules, metaCached, original);
        }

        @NeverDefault
        public static Target_jdk_internal_module_SystemModuleFinders.Of create() {
            return new OfNodeGen();
        }
    }

    @GeneratedBy(Target_jdk_internal_module_SystemModuleFinders.OfSystem.class)
    static final class OfSystemNodeGen extends Target_jdk_internal_module_SystemModuleFinders.OfSystem {
        @CompilerDirectives.CompilationFinal private int state;
        @Node.Child private DirectCallNode original;

        private OfSystemNodeGen() {
        }

        @Override
        StaticObject execute() {
            int state = this.state;
            // Same scheme as OfNodeGen but with no argument: state bit 0b1 plus a non-null call
            // node select the fast path.
            if (state != 0) {
                DirectCallNode originalCached = this.original;
                if (originalCached != null) {
                    Meta meta = this.getMeta();
                    return doDefault(meta, originalCached);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize();
        }

        private StaticObject executeAndSpecialize() {
            int state = this.state;
            Meta metaCached = null;
            metaCached = this.getMeta();
            DirectCallNode original_ = this.insert(DirectCallNode.create(metaCached.jdk_internal_module_SystemModuleFinders_ofSystem.getCallTargetNoSubstitution()));
            VarHandle.storeStoreFence();
            this.original = original_;
            this.state = state = state | 0b1;
            return doDefault(metaCached, original);
        }

        @NeverDefault
        public static Target_jdk_internal_module_SystemModuleFinders.OfSystem create() {
            return new OfSystemNodeGen();
        }
    }
}
