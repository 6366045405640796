/*
 * Provides one specializing node per substituted method of the resolved instance type. On a node's
 * first execute, the call drops to the interpreter. It creates one cached child and adopts it with
 * insert. The child is a direct call node bound to a constructor call target read from the
 * context's meta, or, for Initialize, an init-check node. It stores the child behind a store-store
 * fence, sets bit 0 of state_, and runs doDefault. Later calls read state_ and the child and go
 * straight to doDefault with the current context. Each node's only mutable state is its state_ int
 * and its one child field.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.bytecodes.InitCheck;
import com.oracle.truffle.espresso.nodes.bytecodes.InitCheckNodeGen;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Container only: every nested node class has a private constructor, so callers obtain nodes
 * through each class's static create().
 */
@GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.class)
@SuppressWarnings("javadoc")
final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory {

    /**
     * Caches a call node for the EspressoResolvedInstanceType_init call target and hands it, with
     * the current context, to doDefault.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.EspressoSingleImplementor.class)
    static final class EspressoSingleImplementorNodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.EspressoSingleImplementor {

        /**
         * Zero until the first execute completes specialization, then 1. CompilationFinal lets
         * compiled code fold it as a constant, so any change must be preceded by invalidation, as
         * execute does.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Null until executeAndSpecialize installs it. Marked as a child so the inserted call node
         * has this node as its parent.
         */
        @Node.Child private DirectCallNode objectTypeConstructor_;

        private EspressoSingleImplementorNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject type) {
            // Reads the state once into a local so the check and the child read below work on one
            // snapshot of the field.
            int state = state_;
            if (state != 0 /* is-active execute(StaticObject) */) {
                DirectCallNode objectTypeConstructor__ = this.objectTypeConstructor_;
                // Both the state bit and a non-null child are required for the fast path. If
                // either is missing, control falls through to specialization.
                if (objectTypeConstructor__ != null) {
                    EspressoContext context = getContext();
                    return doDefault(type, context, objectTypeConstructor__);
                }
            }
            // Leaves compiled code before state_ and the child field change. Code compiled while
            // the node was unspecialized would otherwise keep treating the old values as
            // constants.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(type);
        }

        /**
         * Runs in the interpreter after invalidation. It builds the child from the context's meta,
         * publishes it, marks the node active, and performs the first call. If two threads race
         * here, each builds and stores its own child, and the last store wins.
         */
        private StaticObject executeAndSpecialize(StaticObject type) {
            int state = state_;
            EspressoContext context = null;
            context = getContext();
            // DirectCallNode.create binds to the constructor's call target. insert adopts the
            // result into this node's tree before it is used.
            DirectCallNode objectTypeConstructor = this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedInstanceType_init.getCallTarget())));
            // Orders the writes that built the call node before the field write below, so a thread
            // that reads a non-null objectTypeConstructor_ sees a fully initialized node.
            VarHandle.storeStoreFence();
            objectTypeConstructor_ = objectTypeConstructor;
            // Worked value: from the initial 0, 0 | 0b1 gives 1, which the fast path reads as
            // active. Repeating the OR on an already active node leaves 1.
            state = state | 0b1 /* add-active execute(StaticObject) */;
            state_ = state;
            // Passes the field just written. In this single-threaded step it holds the call node
            // built above.
            return doDefault(type, context, objectTypeConstructor_);
        }

        /**
         * create always returns a new instance, so it never yields null.
         */
        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.EspressoSingleImplementor create() {
            return new Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.EspressoSingleImplementorNodeGen();
        }

    }

    /**
     * Same pattern as the single-implementor node, but the cached call node targets
     * EspressoResolvedJavaMethod_init.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetClassInitializer.class)
    static final class GetClassInitializerNodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetClassInitializer {

        /**
         * 0 before specialization, 1 after; changes only after invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        @Node.Child private DirectCallNode methodConstructor_;

        private GetClassInitializerNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject type) {
            int state = state_;
            if (state != 0 /* is-active execute(StaticObject) */) {
                DirectCallNode methodConstructor__ = this.methodConstructor_;
                if (methodConstructor__ != null) {
                    EspressoContext context = getContext();
                    return doDefault(type, context, methodConstructor__);
                }
            }
            // Discards compiled code before the first specialization writes state_ and
            // methodConstructor_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(type);
        }

        private StaticObject executeAndSpecialize(StaticObject type) {
            int state = state_;
            EspressoContext context = null;
            context = getContext();
            // The call target comes from the meta of the context current at specialization time.
            // Once cached, it is reused on every later call through this node.
            DirectCallNode methodConstructor = this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedJavaMethod_init.getCallTarget())));
            // Fence before publishing so readers of methodConstructor_ never observe a partly
            // built call node.
            VarHandle.storeStoreFence();
            methodConstructor_ = methodConstructor;
            state = state | 0b1 /* add-active execute(StaticObject) */;
            state_ = state;
            return doDefault(type, context, methodConstructor_);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetClassInitializer create() {
            return new Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.GetClassInitializerNodeGen();
        }

    }

    /**
     * Caches a call node to EspressoResolvedJavaMethod_init, like GetClassInitializer, and
     * delegates each call to doDefault.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetDeclaredConstructors0.class)
    static final class GetDeclaredConstructors0NodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetDeclaredConstructors0 {

        @CompilerDirectives.CompilationFinal private int state_;
        @Node.Child private DirectCallNode methodConstructor_;

        private GetDeclaredConstructors0NodeGen() {
        }

        @Override
        StaticObject execute(StaticObject type) {
            int state = state_;
            if (state != 0 /* is-active execute(StaticObject) */) {
                DirectCallNode methodConstructor__ = this.methodConstructor_;
                if (methodConstructor__ != null) {
                    EspressoContext context = getContext();
                    return doDefault(type, context, methodConstructor__);
                }
            }
            // Unspecialized or incomplete state: leave compiled code and specialize once.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(type);
        }

        private StaticObject executeAndSpecialize(StaticObject type) {
            int state = state_;
            EspressoContext context = null;
            context = getContext();
            DirectCallNode methodConstructor = this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedJavaMethod_init.getCallTarget())));
            // Publishes the new call node only after its construction is ordered before this
            // write.
            VarHandle.storeStoreFence();
            methodConstructor_ = methodConstructor;
            state = state | 0b1 /* add-active execute(StaticObject) */;
            state_ = state;
            return doDefault(type, context, methodConstructor_);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetDeclaredConstructors0 create() {
            return new Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.GetDeclaredConstructors0NodeGen();
        }

    }

    /**
     * Same method-constructor caching as the two nodes above, used for the declared-methods
     * substitution.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetDeclaredMethods0.class)
    static final class GetDeclaredMethods0NodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetDeclaredMethods0 {

        @CompilerDirectives.CompilationFinal private int state_;
        @Node.Child private DirectCallNode methodConstructor_;

        private GetDeclaredMethods0NodeGen() {
        }

        @Override
        StaticObject execute(StaticObject type) {
            int state = state_;
            if (state != 0 /* is-active execute(StaticObject) */) {
                DirectCallNode methodConstructor__ = this.methodConstructor_;
                if (methodConstructor__ != null) {
                    EspressoContext context = getContext();
                    return doDefault(type, context, methodConstructor__);
                }
            }
            // First call, or a missing child: invalidate and specialize in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(type);
        }

        private StaticObject executeAndSpecialize(StaticObject type) {
            int state = state_;
            EspressoContext context = null;
            context = getContext();
            DirectCallNode methodConstructor = this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedJavaMethod_init.getCallTarget())));
            // Store-store fence before making the cached call node visible through the field.
            VarHandle.storeStoreFence();
            methodConstructor_ = methodConstructor;
            state = state | 0b1 /* add-active execute(StaticObject) */;
            state_ = state;
            return doDefault(type, context, methodConstructor_);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetDeclaredMethods0 create() {
            return new Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.GetDeclaredMethods0NodeGen();
        }

    }

    /**
     * Differs from its siblings by caching an InitCheck child instead of a call node and by
     * returning nothing.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.Initialize.class)
    static final class InitializeNodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.Initialize {

        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Created by InitCheckNodeGen.create on first execute and adopted here.
         */
        @Node.Child private InitCheck initCheck_;

        private InitializeNodeGen() {
        }

        @Override
        void execute(StaticObject type) {
            int state = state_;
            if (state != 0 /* is-active execute(StaticObject) */) {
                InitCheck initCheck__ = this.initCheck_;
                if (initCheck__ != null) {
                    EspressoContext context = getContext();
                    // The void variant ignores doDefault's completion value and returns right
                    // after the call.
                    doDefault(type, context, initCheck__);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(type);
        }

        private void executeAndSpecialize(StaticObject type) {
            int state = state_;
            EspressoContext context = null;
            context = getContext();
            // insert makes the new init-check node a child of this node before it is stored.
            InitCheck initCheck = this.insert((InitCheckNodeGen.create()));
            // Throws NullPointerException with this message if the init-check factory returned
            // null. No state is changed in that case, so the next call tries to specialize again.
            // The call-node siblings have no such check.
            Objects.requireNonNull(initCheck, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Orders the init-check node's construction before its publication below.
            VarHandle.storeStoreFence();
            initCheck_ = initCheck;
            state = state | 0b1 /* add-active execute(StaticObject) */;
            state_ = state;
            // Uses the local rather than re-reading the field; both refer to the same node in this
            // single-threaded step.
            doDefault(type, context, initCheck);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.Initialize create() {
            return new Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.InitializeNodeGen();
        }

    }

    /**
     * Caches a call node to EspressoResolvedInstanceType_init, as the single-implementor node
     * does, and delegates to doDefault.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetInterfaces0.class)
    static final class GetInterfaces0NodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetInterfaces0 {

        @CompilerDirectives.CompilationFinal private int state_;
        @Node.Child private DirectCallNode objectTypeConstructor_;

        private GetInterfaces0NodeGen() {
        }

        @Override
        StaticObject execute(StaticObject type) {
            int state = state_;
            if (state != 0 /* is-active execute(StaticObject) */) {
                DirectCallNode objectTypeConstructor__ = this.objectTypeConstructor_;
                if (objectTypeConstructor__ != null) {
                    EspressoContext context = getContext();
                    return doDefault(type, context, objectTypeConstructor__);
                }
            }
            // Specializes on first use; later calls with state 1 and a non-null child skip this.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(type);
        }

        private StaticObject executeAndSpecialize(StaticObject type) {
            int state = state_;
            EspressoContext context = null;
            context = getContext();
            DirectCallNode objectTypeConstructor = this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedInstanceType_init.getCallTarget())));
            // Fence so the cached call node is fully built before objectTypeConstructor_ can be
            // seen as non-null.
            VarHandle.storeStoreFence();
            objectTypeConstructor_ = objectTypeConstructor;
            state = state | 0b1 /* add-active execute(StaticObject) */;
            state_ = state;
            return doDefault(type, context, objectTypeConstructor_);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetInterfaces0 create() {
            return new Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.GetInterfaces0NodeGen();
        }

    }

    /**
     * Another instance-type-constructor node. Its execute and specialization steps match
     * GetInterfaces0NodeGen.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetSuperclass0.class)
    static final class GetSuperclass0NodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetSuperclass0 {

        @CompilerDirectives.CompilationFinal private int state_;
        @Node.Child private DirectCallNode objectTypeConstructor_;

        private GetSuperclass0NodeGen() {
        }

        @Override
        StaticObject execute(StaticObject type) {
            int state = state_;
            if (state != 0 /* is-active execute(StaticObject) */) {
                DirectCallNode objectTypeConstructor__ = this.objectTypeConstructor_;
                if (objectTypeConstructor__ != null) {
                    EspressoContext context = getContext();
                    return doDefault(type, context, objectTypeConstructor__);
                }
            }
            // Invalidates compiled code before the one-time write of state_ and the child.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(type);
        }

        private StaticObject executeAndSpecialize(StaticObject type) {
            int state = state_;
            EspressoContext context = null;
            context = getContext();
            DirectCallNode objectTypeConstructor = this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedInstanceType_init.getCallTarget())));
            // Orders the call node's construction before publication through the field.
            VarHandle.storeStoreFence();
            objectTypeConstructor_ = objectTypeConstructor;
            state = state | 0b1 /* add-active execute(StaticObject) */;
            state_ = state;
            return doDefault(type, context, objectTypeConstructor_);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetSuperclass0 create() {
            return new Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.GetSuperclass0NodeGen();
        }

    }

    /**
     * Caches a call node to EspressoResolvedJavaField_init and passes it to doDefault.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetInstanceFields0.class)
    static final class GetInstanceFields0NodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetInstanceFields0 {

        @CompilerDirectives.CompilationFinal private int state_;
        @Node.Child private DirectCallNode fieldConstructor_;

        private GetInstanceFields0NodeGen() {
        }

        @Override
        StaticObject execute(StaticObject type) {
            int state = state_;
            if (state != 0 /* is-active execute(StaticObject) */) {
                DirectCallNode fieldConstructor__ = this.fieldConstructor_;
                if (fieldConstructor__ != null) {
                    EspressoContext context = getContext();
                    return doDefault(type, context, fieldConstructor__);
                }
            }
            // Falls back to specialization when the node is not yet active.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(type);
        }

        private StaticObject executeAndSpecialize(StaticObject type) {
            int state = state_;
            EspressoContext context = null;
            context = getContext();
            // Binds to the field-constructor call target from the context's meta at first call.
            DirectCallNode fieldConstructor = this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedJavaField_init.getCallTarget())));
            // Store-store fence so the adopted field-constructor call node is visible before the
            // field that references it.
            VarHandle.storeStoreFence();
            fieldConstructor_ = fieldConstructor;
            state = state | 0b1 /* add-active execute(StaticObject) */;
            state_ = state;
            return doDefault(type, context, fieldConstructor_);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetInstanceFields0 create() {
            return new Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.GetInstanceFields0NodeGen();
        }

    }

    /**
     * Uses the same EspressoResolvedJavaField_init call target as the instance-fields node, for
     * the static-fields substitution.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetStaticFields0.class)
    static final class GetStaticFields0NodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetStaticFields0 {

        @CompilerDirectives.CompilationFinal private int state_;
        @Node.Child private DirectCallNode fieldConstructor_;

        private GetStaticFields0NodeGen() {
        }

        @Override
        StaticObject execute(StaticObject type) {
            int state = state_;
            if (state != 0 /* is-active execute(StaticObject) */) {
                DirectCallNode fieldConstructor__ = this.fieldConstructor_;
                if (fieldConstructor__ != null) {
                    EspressoContext context = getContext();
                    return doDefault(type, context, fieldConstructor__);
                }
            }
            // First call path: invalidate, then build and cache the field-constructor call node.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(type);
        }

        private StaticObject executeAndSpecialize(StaticObject type) {
            int state = state_;
            EspressoContext context = null;
            context = getContext();
            DirectCallNode fieldConstructor = this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedJavaField_init.getCallTarget())));
            // Publishes the cached call node only after its construction is ordered before this
            // store.
            VarHandle.storeStoreFence();
            fieldConstructor_ = fieldConstructor;
            state = state | 0b1 /* add-active execute(StaticObject) */;
            state_ = state;
            return doDefault(type, context, fieldConstructor_);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetStaticFields0 create() {
            return new Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.GetStaticFields0NodeGen();
        }

    }
}
