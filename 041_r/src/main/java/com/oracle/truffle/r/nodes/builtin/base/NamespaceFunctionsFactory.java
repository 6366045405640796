/*
 * Holds the self-specializing nodes for the namespace builtins: looking up, testing, registering
 * and unregistering a namespace by name, testing whether a value is a namespace environment, and
 * fetching the registry. Each node records its active cases in state_0_, and its execute tries
 * those cases in order. When none fits, execute leaves compiled code, and executeAndSpecialize
 * sets a case bit and calls the matching overload. A name is accepted either as a value implicitly
 * castable to RStringVector, with the cast code kept in bits 2–3, or as an RSymbol. Any other name
 * raises UnsupportedSpecializationException and leaves the state unchanged.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.env.REnvironment;

@GeneratedBy(NamespaceFunctions.class)
public final class NamespaceFunctionsFactory {

    @GeneratedBy(NamespaceFunctions.GetRegisteredNamespace.class)
    public static final class GetRegisteredNamespaceNodeGen extends NamespaceFunctions.GetRegisteredNamespace {

        /**
         * Bit 0 switches on the string-vector case, bit 1 the symbol case, and bits 2–3 keep the
         * cast code; both cases can be on together.
         */
        private @CompilationFinal int state_0_;

        private GetRegisteredNamespaceNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object nameValue) {
            int state_0 = state_0_;
            // For example, state 0b1001 has bit 0 set, and (0b1001 & 0b1100) >>> 2 = 2 is the code
            // handed to RTypesGen to check and convert the name.
            if ((state_0 & 0b1) != 0 /* is-active implicit-cast-to-RStringVector(type1) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b1100) >>> 2, nameValue)) {
                RStringVector nameValue_1 = RTypesGen.asImplicitRStringVector((state_0 & 0b1100) >>> 2, nameValue);
                return this.doGetRegisteredNamespace(nameValue_1);
            }
            if ((state_0 & 0b10) != 0 /* is-active RSymbol(type2) */ && (nameValue instanceof RSymbol)) {
                RSymbol nameValue_2 = (RSymbol) nameValue;
                return this.doGetRegisteredNamespace(nameValue_2);
            }
            // No active case fits, so compiled code relying on the current state is invalidated
            // before it changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nameValue);
        }

        private Object executeAndSpecialize(Object nameValue) {
            int state_0 = state_0_;
            int andSpecialize;
            // A non-zero code means the name converts implicitly. The code is shifted into bits
            // 2–3 and ORed with the existing state, so cases already active stay active.
            if ((andSpecialize = RTypesGen.specializeImplicitRStringVector(nameValue)) != 0) {
                RStringVector nameValue_1 = RTypesGen.asImplicitRStringVector(andSpecialize, nameValue);
                state_0 = state_0 | (andSpecialize << 2) /* set-active implicit-cast-to-RStringVector(type1) */;
                state_0_ = state_0 = state_0 | 0b1 /* set-active implicit-cast-to-RStringVector(type1) */;
                return this.doGetRegisteredNamespace(nameValue_1);
            }
            if (nameValue instanceof RSymbol) {
                RSymbol nameValue_2 = (RSymbol) nameValue;
                state_0_ = state_0 = state_0 | 0b10 /* set-active RSymbol(type2) */;
                return this.doGetRegisteredNamespace(nameValue_2);
            }
            // Reached when the name neither converts to a string vector nor is a symbol; state_0_
            // is not written, so a later valid call can still specialize.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, nameValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Only bits 0–1 count here, so the cast code does not affect the result. For example,
            // state 0b1001 gives 0b1001 & 0b1000 & 0b11 = 0, which is monomorphic, and 0b0011
            // gives 0b0010, which is polymorphic.
            if ((state_0 & 0b11) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & (state_0 - 1) & 0b11) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static NamespaceFunctions.GetRegisteredNamespace create() {
            return new GetRegisteredNamespaceNodeGen();
        }

    }

    @GeneratedBy(NamespaceFunctions.IsRegisteredNamespace.class)
    public static final class IsRegisteredNamespaceNodeGen extends NamespaceFunctions.IsRegisteredNamespace {

        private @CompilationFinal int state_0_;

        private IsRegisteredNamespaceNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object nameValue) {
            int state_0 = state_0_;
            // The stored cast code is reused so that a value converted once is checked the same
            // way on every later call.
            if ((state_0 & 0b1) != 0 /* is-active implicit-cast-to-RStringVector(type1) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b1100) >>> 2, nameValue)) {
                RStringVector nameValue_1 = RTypesGen.asImplicitRStringVector((state_0 & 0b1100) >>> 2, nameValue);
                return this.doIsRegisteredNamespace(nameValue_1);
            }
            if ((state_0 & 0b10) != 0 /* is-active RSymbol(type2) */ && (nameValue instanceof RSymbol)) {
                RSymbol nameValue_2 = (RSymbol) nameValue;
                return this.doIsRegisteredNamespace(nameValue_2);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nameValue);
        }

        private Object executeAndSpecialize(Object nameValue) {
            int state_0 = state_0_;
            int andSpecialize;
            // The first name that converts records its cast code. A later name needing a different
            // code misses the fast path and comes back here.
            if ((andSpecialize = RTypesGen.specializeImplicitRStringVector(nameValue)) != 0) {
                RStringVector nameValue_1 = RTypesGen.asImplicitRStringVector(andSpecialize, nameValue);
                state_0 = state_0 | (andSpecialize << 2) /* set-active implicit-cast-to-RStringVector(type1) */;
                state_0_ = state_0 = state_0 | 0b1 /* set-active implicit-cast-to-RStringVector(type1) */;
                return this.doIsRegisteredNamespace(nameValue_1);
            }
            if (nameValue instanceof RSymbol) {
                RSymbol nameValue_2 = (RSymbol) nameValue;
                state_0_ = state_0 = state_0 | 0b10 /* set-active RSymbol(type2) */;
                return this.doIsRegisteredNamespace(nameValue_2);
            }
            // Names of any other type are rejected without changing state.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, nameValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & (state_0 - 1) & 0b11) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static NamespaceFunctions.IsRegisteredNamespace create() {
            return new IsRegisteredNamespaceNodeGen();
        }

    }

    @GeneratedBy(NamespaceFunctions.IsNamespaceEnv.class)
    public static final class IsNamespaceEnvNodeGen extends NamespaceFunctions.IsNamespaceEnv {

        /**
         * Bit 0 is the environment case and bit 1 the fallback. There are no cast bits, so getCost
         * compares the whole value.
         */
        private @CompilationFinal int state_0_;

        private IsNamespaceEnvNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object envValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active REnvironment(type1) */ && (envValue instanceof REnvironment)) {
                REnvironment envValue_1 = (REnvironment) envValue;
                return this.doIsNamespaceEnv(envValue_1);
            }
            // The fallback guard runs on every call so that an environment never takes the generic
            // path while the environment case is off.
            if ((state_0 & 0b10) != 0 /* is-active fallback(Object) */ && fallbackGuard(state_0, envValue)) {
                return this.doIsNamespaceEnv(envValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(envValue);
        }

        /**
         * Never throws: every input ends in one of the two doIsNamespaceEnv calls.
         */
        private byte executeAndSpecialize(Object envValue) {
            int state_0 = state_0_;
            if (envValue instanceof REnvironment) {
                REnvironment envValue_1 = (REnvironment) envValue;
                state_0_ = state_0 = state_0 | 0b1 /* set-active REnvironment(type1) */;
                return this.doIsNamespaceEnv(envValue_1);
            }
            // Any value that is not an environment switches on the fallback and goes to the Object
            // overload.
            state_0_ = state_0 = state_0 | 0b10 /* set-active fallback(Object) */;
            return this.doIsNamespaceEnv(envValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // The whole state is tested. For example, 0b10 & 0b01 = 0 is monomorphic, and 0b11 &
            // 0b10 = 0b10 is polymorphic.
            if (state_0 == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & (state_0 - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns false only for an environment whose own case is still off, so specialization
         * records the environment case first.
         */
        private static boolean fallbackGuard(int state_0, Object envValue) {
            if ((state_0 & 0b1) == 0 /* is-not-active REnvironment(type1) */ && (envValue instanceof REnvironment)) {
                return false;
            }
            return true;
        }

        public static NamespaceFunctions.IsNamespaceEnv create() {
            return new IsNamespaceEnvNodeGen();
        }

    }

    @GeneratedBy(NamespaceFunctions.GetNamespaceRegistry.class)
    public static final class GetNamespaceRegistryNodeGen extends NamespaceFunctions.GetNamespaceRegistry {

        private GetNamespaceRegistryNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return this.doGetNamespaceRegistry();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static NamespaceFunctions.GetNamespaceRegistry create() {
            return new GetNamespaceRegistryNodeGen();
        }

    }

    @GeneratedBy(NamespaceFunctions.RegisterNamespace.class)
    public static final class RegisterNamespaceNodeGen extends NamespaceFunctions.RegisterNamespace {

        private @CompilationFinal int state_0_;

        private RegisterNamespaceNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object nameValue, Object envValue) {
            int state_0 = state_0_;
            // The mask 0b11 passes if either name case is on. The environment test is shared by
            // both, so a non-environment env argument always falls to specialization, which then
            // throws.
            if ((state_0 & 0b11) != 0 /* is-active REnvironment(type3) */ && (envValue instanceof REnvironment)) {
                REnvironment envValue_3 = (REnvironment) envValue;
                // Inside the shared environment check, the name is matched in the same order as
                // specialization: string vector first, then symbol.
                if ((state_0 & 0b01) != 0 /* is-active implicit-cast-to-RStringVector(type1) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b1100) >>> 2, nameValue)) {
                    RStringVector nameValue_1 = RTypesGen.asImplicitRStringVector((state_0 & 0b1100) >>> 2, nameValue);
                    return this.registerNamespace(nameValue_1, envValue_3);
                }
                if ((state_0 & 0b10) != 0 /* is-active RSymbol(type2) */ && (nameValue instanceof RSymbol)) {
                    RSymbol nameValue_2 = (RSymbol) nameValue;
                    return this.registerNamespace(nameValue_2, envValue_3);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nameValue, envValue);
        }

        /**
         * Both name cases require env to be an REnvironment. A non-environment env is rejected
         * whatever the name is, and the node's state stays as it was.
         */
        private RNull executeAndSpecialize(Object nameValue, Object envValue) {
            int state_0 = state_0_;
            if (envValue instanceof REnvironment) {
                REnvironment envValue_3 = (REnvironment) envValue;
                int andSpecialize;
                if ((andSpecialize = RTypesGen.specializeImplicitRStringVector(nameValue)) != 0) {
                    RStringVector nameValue_1 = RTypesGen.asImplicitRStringVector(andSpecialize, nameValue);
                    state_0 = state_0 | (andSpecialize << 2) /* set-active implicit-cast-to-RStringVector(type1) */;
                    state_0_ = state_0 = state_0 | 0b1 /* set-active implicit-cast-to-RStringVector(type1) */;
                    return this.registerNamespace(nameValue_1, envValue_3);
                }
                if (nameValue instanceof RSymbol) {
                    RSymbol nameValue_2 = (RSymbol) nameValue;
                    state_0_ = state_0 = state_0 | 0b10 /* set-active RSymbol(type2) */;
                    return this.registerNamespace(nameValue_2, envValue_3);
                }
            }
            // The exception carries both arguments, one null child entry per argument.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, nameValue, envValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Only the two name-case bits are counted, since the environment check adds no bit of
            // its own.
            if ((state_0 & 0b11) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & (state_0 - 1) & 0b11) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static NamespaceFunctions.RegisterNamespace create() {
            return new RegisterNamespaceNodeGen();
        }

    }

    @GeneratedBy(NamespaceFunctions.UnregisterNamespace.class)
    public static final class UnregisterNamespaceNodeGen extends NamespaceFunctions.UnregisterNamespace {

        private @CompilationFinal int state_0_;

        private UnregisterNamespaceNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object nameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active implicit-cast-to-RStringVector(type1) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b1100) >>> 2, nameValue)) {
                RStringVector nameValue_1 = RTypesGen.asImplicitRStringVector((state_0 & 0b1100) >>> 2, nameValue);
                return this.unregisterNamespace(nameValue_1);
            }
            if ((state_0 & 0b10) != 0 /* is-active RSymbol(type2) */ && (nameValue instanceof RSymbol)) {
                RSymbol nameValue_2 = (RSymbol) nameValue;
                return this.unregisterNamespace(nameValue_2);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Entered only after compiled code has been invalidated, so the state change below is
            // seen by later compilations.
            return executeAndSpecialize(nameValue);
        }

        private Object executeAndSpecialize(Object nameValue) {
            int state_0 = state_0_;
            int andSpecialize;
            if ((andSpecialize = RTypesGen.specializeImplicitRStringVector(nameValue)) != 0) {
                RStringVector nameValue_1 = RTypesGen.asImplicitRStringVector(andSpecialize, nameValue);
                state_0 = state_0 | (andSpecialize << 2) /* set-active implicit-cast-to-RStringVector(type1) */;
                state_0_ = state_0 = state_0 | 0b1 /* set-active implicit-cast-to-RStringVector(type1) */;
                return this.unregisterNamespace(nameValue_1);
            }
            if (nameValue instanceof RSymbol) {
                RSymbol nameValue_2 = (RSymbol) nameValue;
                state_0_ = state_0 = state_0 | 0b10 /* set-active RSymbol(type2) */;
                return this.unregisterNamespace(nameValue_2);
            }
            // Any other name type is rejected here, and no case bit is set.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, nameValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // The result is uninitialized until the first accepted name, monomorphic with one name
            // case on, and polymorphic when both string-vector and symbol names have been seen.
            if ((state_0 & 0b11) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & (state_0 - 1) & 0b11) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static NamespaceFunctions.UnregisterNamespace create() {
            return new UnregisterNamespaceNodeGen();
        }

    }
}
