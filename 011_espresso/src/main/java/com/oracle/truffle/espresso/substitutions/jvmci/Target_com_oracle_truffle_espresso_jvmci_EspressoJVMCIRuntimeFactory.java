/*
 * Backs the lookupType and resolveMethod substitutions with two self-specializing Truffle nodes.
 * Each node starts with bit 0 of state clear, so its first execute drops to the interpreter, and
 * executeAndSpecialize builds DirectCallNode children for call targets read from the context's
 * meta.jvmci table, stores them and then sets the bit. Every later execute sees the bit and the
 * non-null children, and hands them with the current EspressoContext to the matching doDefault in
 * the enclosing substitution class. The children are written before the state bit, and the fast
 * path checks both, so a partly built cache never reaches doDefault.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.espresso.nodes.bytecodes.InitCheck;
import com.oracle.truffle.espresso.nodes.bytecodes.InitCheckNodeGen;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

// @formatter:off
@GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime.class)
final class Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntimeFactory {

    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime.LookupType.class)
    static final class LookupTypeNodeGen extends Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime.LookupType {

        /**
         * Bit 0 set means the doDefault path is active. The field is compilation-final, so
         * compiled code folds the test, and any change must follow a deoptimizing transfer as done
         * in execute.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Cached call nodes filled once by executeAndSpecialize. They stay null until then, and
         * execute reads null as not yet specialized.
         */
        @Child private DirectCallNode objectTypeConstructor;
        @Child private DirectCallNode arrayTypeConstructor;
        @Child private DirectCallNode forBasicType;
        @Child private DirectCallNode unresolvedTypeConstructor;
        @Child private InitCheck initCheck;

        private LookupTypeNodeGen() {
        }

        /**
         * The fast path needs the active bit and all five cached children. Each field is read once
         * into a local, so the value checked is the value passed even if another thread is
         * specializing at the same time.
         */
        @Override
        StaticObject execute(com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg0, com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg1,
                        com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg2,
                        boolean arg3) {
            DirectCallNode subObjectTypeConstructor = this.objectTypeConstructor;
            DirectCallNode subArrayTypeConstructor = this.arrayTypeConstructor;
            DirectCallNode subForBasicType = this.forBasicType;
            DirectCallNode subUnresolvedTypeConstructor = this.unresolvedTypeConstructor;
            InitCheck subInitCheck = this.initCheck;
            EspressoContext context;
            if ((state & 0b1) != 0 /* is-active doDefault(..) */
                            && subObjectTypeConstructor != null
                            && subArrayTypeConstructor != null
                            && subForBasicType != null
                            && subUnresolvedTypeConstructor != null
                            && subInitCheck != null) {
                context = getContext();
                return Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime.LookupType.doDefault(arg0, arg1, arg2, arg3, context, subObjectTypeConstructor, subArrayTypeConstructor,
                                subForBasicType, subUnresolvedTypeConstructor, subInitCheck);
            } else {
                // Compiled code is invalidated before specializing so that no compilation keeps
                // the old, folded state value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0, arg1, arg2, arg3);
            }
        }

        private StaticObject executeAndSpecialize(com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg0, com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg1,
                        com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg2, boolean arg3) {
            // Example: on the first call state is 0 and the fast path fails. This method builds
            // the children, state becomes 0b1, and after that execute takes the fast path.
            int oldState = state;
            EspressoContext context = null;
            context = getContext();
            // Each child is adopted with insert before it is published. The fence orders the
            // node's construction stores before the field store, so a thread that sees a non-null
            // field also sees an initialized node.
            DirectCallNode objectTypeConstructor_ = this.insert(DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedInstanceType_init.getCallTarget()));
            VarHandle.storeStoreFence();
            this.objectTypeConstructor = objectTypeConstructor_;
            DirectCallNode arrayTypeConstructor_ = this.insert(DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedArrayType_init.getCallTarget()));
            VarHandle.storeStoreFence();
            this.arrayTypeConstructor = arrayTypeConstructor_;
            DirectCallNode forBasicType_ = this.insert(DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedPrimitiveType_forBasicType.getCallTarget()));
            VarHandle.storeStoreFence();
            this.forBasicType = forBasicType_;
            DirectCallNode unresolvedTypeConstructor_ = this.insert(DirectCallNode.create(context.getMeta().jvmci.UnresolvedJavaType_init.getCallTarget()));
            VarHandle.storeStoreFence();
            this.unresolvedTypeConstructor = unresolvedTypeConstructor_;
            InitCheck initCheckNode = this.insert(InitCheckNodeGen.create());
            // The cached InitCheck must not be null, because null is how the fast path reads "not
            // cached". A null here throws NullPointerException with this message instead of
            // specializing.
            Objects.requireNonNull(initCheckNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.initCheck = initCheckNode;
            // The bit is set only after all five fields are stored.
            oldState = oldState | 0b1 /* add-active doDefault(..) */;
            state = oldState;
            // Passes the fields just stored, which hold the same nodes built above.
            return Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime.LookupType.doDefault(arg0, arg1, arg2, arg3, context, objectTypeConstructor, arrayTypeConstructor, forBasicType,
                            unresolvedTypeConstructor,
                            initCheckNode);
        }

        /**
         * Returns a new node with empty state. The annotation tells caching callers that the
         * result is never the default value.
         */
        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime.LookupType create() {
            return new LookupTypeNodeGen();
        }
    }

    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime.ResolveMethod.class)
    static final class ResolveMethodNodeGen extends Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime.ResolveMethod {

        /**
         * Uses the same state protocol as LookupTypeNodeGen, with two cached children instead of
         * five.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Child private DirectCallNode objectTypeConstructor;
        @Child private DirectCallNode methodConstructor;

        private ResolveMethodNodeGen() {
        }

        @Override
        StaticObject execute(com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg0, com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg1,
                        com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg2,
                        com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg3) {
            DirectCallNode subObjectTypeConstructor = this.objectTypeConstructor;
            DirectCallNode subMethodConstructor = this.methodConstructor;
            EspressoContext context;
            // The active bit plus both non-null children select the cached path. Otherwise the
            // code leaves compiled code and specializes.
            if ((state & 0b1) != 0 /* is-active doDefault(..) */
                            && subObjectTypeConstructor != null
                            && subMethodConstructor != null) {
                context = getContext();
                return Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime.ResolveMethod.doDefault(arg0, arg1, arg2, arg3, context, subObjectTypeConstructor, subMethodConstructor);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0, arg1, arg2, arg3);
            }
        }

        private StaticObject executeAndSpecialize(com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg0, com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg1,
                        com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg2, com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg3) {
            int oldState = state;
            EspressoContext context = null;
            context = getContext();
            // Builds and publishes the two call nodes in the same insert, fence, store order used
            // for lookupType.
            DirectCallNode objectTypeConstructor_ = this.insert(DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedInstanceType_init.getCallTarget()));
            VarHandle.storeStoreFence();
            this.objectTypeConstructor = objectTypeConstructor_;
            DirectCallNode methodConstructor_ = this.insert(DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedJavaMethod_init.getCallTarget()));
            VarHandle.storeStoreFence();
            this.methodConstructor = methodConstructor_;
            // The bit is set last, after both children are visible, and the call then goes
            // straight to doDefault.
            oldState = oldState | 0b1 /* add-active doDefault(..) */;
            state = oldState;
            return Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime.ResolveMethod.doDefault(arg0, arg1, arg2, arg3, context, objectTypeConstructor, methodConstructor);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime.ResolveMethod create() {
            return new ResolveMethodNodeGen();
        }
    }
}
