/*
 * Supplies CloseScope0NodeGen, the specializing node for ScopedMemoryAccess closeScope0. Its first
 * execute drops to the interpreter and builds a CloseScopeData holding a new Once. It publishes
 * that data in closeScope_cache behind a store-store fence, sets bit 1 of state_0_ and runs
 * doCloseScope. Later calls find both fields set and pass the cached Once straight to
 * doCloseScope. As a result, the Once lives once per node instance, not once per call.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;

@GeneratedBy(Target_jdk_internal_misc_ScopedMemoryAccess.class)
public final class Target_jdk_internal_misc_ScopedMemoryAccessFactory {

    @GeneratedBy(Target_jdk_internal_misc_ScopedMemoryAccess.CloseScope0.class)
    static final class CloseScope0NodeGen extends Target_jdk_internal_misc_ScopedMemoryAccess.CloseScope0 {

        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Holds the cached Once. It is compilation-final, so compiled code treats it as a
         * constant, and any change must go through transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private CloseScopeData closeScope_cache;
    
        private CloseScope0NodeGen() {
        }
    
        @Override
        void execute(StaticObject arg0Value, StaticObject arg1Value) {
            int state_0 = this.state_0_;
            if (state_0 != 0) {
                CloseScopeData s0_ = this.closeScope_cache;
                if (s0_ != null) {
                    Target_jdk_internal_misc_ScopedMemoryAccess.CloseScope0.doCloseScope(arg0Value, arg1Value, s0_.warn_);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0Value, arg1Value);
        }
    
        private void executeAndSpecialize(StaticObject arg0Value, StaticObject arg1Value) {
            int state_0 = this.state_0_;
            CloseScopeData s0_ = new CloseScopeData();
            s0_.warn_ = Target_jdk_internal_misc_ScopedMemoryAccess.Once.create();
            // Orders the writes into s0_ before s0_ is published, so a thread that reads a
            // non-null cache also sees its warn_ field set.
            VarHandle.storeStoreFence();
            this.closeScope_cache = s0_;
            state_0 |= 1;
            this.state_0_ = state_0;
            Target_jdk_internal_misc_ScopedMemoryAccess.CloseScope0.doCloseScope(arg0Value, arg1Value, s0_.warn_);
        }
    
        @NeverDefault
        public static Target_jdk_internal_misc_ScopedMemoryAccess.CloseScope0 create() {
            return new CloseScope0NodeGen();
        }

        @GeneratedBy(Target_jdk_internal_misc_ScopedMemoryAccess.CloseScope0.class)
        @DenyReplace
        private static final class CloseScopeData implements DSLSupport.SpecializationDataNode {

            /**
             * Compilation-final, so compiled code can fold this reference to a constant.
             */
            @CompilerDirectives.CompilationFinal Target_jdk_internal_misc_ScopedMemoryAccess.Once warn_;

            CloseScopeData() {
            }
        }
    
    }
}
