/*
 * Supplies the two self-specializing Truffle nodes behind the wrap and getTypeForStaticBase
 * substitutions of EspressoConstantReflectionProvider. Each node starts with state 0 and no call
 * node, so its first execute falls through to executeAndSpecialize. That method builds a
 * DirectCallNode for a guest constructor's call target, adopts it as a child, publishes it and
 * sets bit 0 of state. Later calls take the fast path and pass the cached call node and the
 * current EspressoContext to the base class's static doDefault. The call node must be stored
 * before the state bit is written, and execute checks both.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;

// @formatter:off


@GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.class)
final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProviderFactory {

    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.Wrap.class)
    static final class WrapNodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.Wrap {

        /**
         * Bit 0 is set once doDefault is active. Because the field is CompilationFinal, compiled
         * code treats it as a constant, so it may only change after
         * transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Call node for the EspressoObjectConstant_init call target. It is created lazily on the
         * first execution and reused by every later call on this node.
         */
        @Node.Child private DirectCallNode constantObjectConstructor;

        private WrapNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject self, StaticObject a) {
            int state = this.state;
            // Both the state bit and a non-null child are required. A thread that sees the bit
            // before the child store becomes visible still takes the slow path instead of passing
            // null to doDefault.
            if (state != 0 /* is-active doDefault(StaticObject, StaticObject, EspressoContext, DirectCallNode) */ && constantObjectConstructor != null) {
                EspressoContext context = getContext();
                return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.Wrap.doDefault(self, a, context, constantObjectConstructor);
            }
            // Drops any compiled code for this node before its CompilationFinal state changes, so
            // machine code never keeps running the uninitialized path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(self, a);
        }

        private StaticObject executeAndSpecialize(StaticObject self, StaticObject a) {
            int state = this.state;
            EspressoContext context = null;
            context = getContext();
            // insert adopts the new call node as a child of this node, giving it a parent in the
            // tree before it is used.
            DirectCallNode constantObjectConstructor_ = (DirectCallNode) super.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoObjectConstant_init.getCallTarget())));
            // The fence makes the fully built call node visible to other threads before its
            // reference is written to the field.
            VarHandle.storeStoreFence();
            constantObjectConstructor = constantObjectConstructor_;
            // Sets bit 0, so for example state 0 becomes 1 and the fast-path check in execute
            // passes from the next call on.
            state = state | 0b1 /* add-active doDefault(StaticObject, StaticObject, EspressoContext, DirectCallNode) */;
            this.state = state;
            return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.Wrap.doDefault(self, a, context, constantObjectConstructor);
        }

        /**
         * NeverDefault tells the DSL that this factory never returns null, so callers may cache
         * the result without a null check.
         */
        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.Wrap create() {
            return new WrapNodeGen();
        }

    }

    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.GetTypeForStaticBase.class)
    static final class GetTypeForStaticBaseNodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.GetTypeForStaticBase {

        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Call node for the EspressoResolvedInstanceType_init call target, filled in on first
         * execution exactly as in WrapNodeGen.
         */
        @Node.Child private DirectCallNode objectTypeConstructor;

        private GetTypeForStaticBaseNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject self, StaticObject a) {
            int state = this.state;
            if (state != 0 /* is-active doDefault(StaticObject, StaticObject, EspressoContext, DirectCallNode) */ && objectTypeConstructor != null) {
                EspressoContext context = getContext();
                return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.GetTypeForStaticBase.doDefault(self, a, context, objectTypeConstructor);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(self, a);
        }

        private StaticObject executeAndSpecialize(StaticObject self, StaticObject a) {
            int state = this.state;
            EspressoContext context = null;
            context = getContext();
            // Same order as in WrapNodeGen: create, adopt, fence, publish, then set the state bit.
            DirectCallNode objectTypeConstructor_ = (DirectCallNode) super.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedInstanceType_init.getCallTarget())));
            VarHandle.storeStoreFence();
            objectTypeConstructor = objectTypeConstructor_;
            state = state | 0b1 /* add-active doDefault(StaticObject, StaticObject, EspressoContext, DirectCallNode) */;
            this.state = state;
            return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.GetTypeForStaticBase.doDefault(self, a, context, objectTypeConstructor);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.GetTypeForStaticBase create() {
            return new GetTypeForStaticBaseNodeGen();
        }

    }
}
