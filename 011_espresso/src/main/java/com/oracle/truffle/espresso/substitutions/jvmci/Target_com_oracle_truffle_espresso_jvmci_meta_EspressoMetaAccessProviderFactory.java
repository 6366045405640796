/*
 * Holds the nodes behind the EspressoMetaAccessProvider lookups for types, fields, methods and
 * constructors. Each node starts with state 0 and empty child caches, so its first execute falls
 * to executeAndSpecialize. That method builds DirectCallNodes for the JVMCI guest constructors,
 * plus the forBasicType factory for types, adopts each with insert and publishes it behind a
 * store-store fence. It then sets state bit 0b1 and calls the matching doDefault. Later calls find
 * the bit set and every cache non-null and go straight to doDefault; the context is read with
 * getContext on every call rather than cached.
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
 * Has no fields of its own; callers obtain each node through the static create method of its
 * nested class.
 */
@GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.class)
final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProviderFactory {

    /**
     * Type lookup node: it caches call nodes for the EspressoResolvedInstanceType constructor, the
     * EspressoResolvedArrayType constructor and EspressoResolvedPrimitiveType.forBasicType, plus
     * an InitCheck, and hands all four to doDefault.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupJavaType.class)
    static final class LookupJavaTypeNodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupJavaType {

        /**
         * Holds 0 until the first executeAndSpecialize finishes, then 0b1. Because it is
         * CompilationFinal, compiled code treats it as a constant, which is why the slow path
         * invalidates before changing it.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * The child caches are adopted into this node's tree through insert and stay null until
         * the first specialization.
         */
        @Node.Child private DirectCallNode objectTypeConstructor_;
        @Node.Child private DirectCallNode arrayTypeConstructor_;
        @Node.Child private DirectCallNode forBasicType_;
        @Node.Child private InitCheck initCheck_;

        private LookupJavaTypeNodeGen() {
        }

        /**
         * The fast path runs only when the state bit is set and all four caches are non-null;
         * reading each field once into a local gives the call one consistent snapshot.
         */
        @Override
        StaticObject execute(StaticObject self, StaticObject type) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active doDefault(EspressoContext, DirectCallNode, DirectCallNode, DirectCallNode, InitCheck) */) {
                DirectCallNode objectTypeConstructor__cache = this.objectTypeConstructor_;
                if ((objectTypeConstructor__cache != null)) {
                    DirectCallNode arrayTypeConstructor__cache = this.arrayTypeConstructor_;
                    if ((arrayTypeConstructor__cache != null)) {
                        DirectCallNode forBasicType__cache = this.forBasicType_;
                        if ((forBasicType__cache != null)) {
                            InitCheck initCheck__cache = this.initCheck_;
                            if (initCheck__cache != null) {
                                EspressoContext context = getContext();
                                return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupJavaType.doDefault(self, type, context, objectTypeConstructor__cache, arrayTypeConstructor__cache, forBasicType__cache, initCheck__cache);
                            }
                        }
                    }
                }
            }
            // Reached on the first call, when the state is 0, or if any cache reads null; the
            // current compiled code is invalidated and execution continues in the interpreter
            // before the node specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(self, type);
        }

        /**
         * Each call builds all four caches anew and overwrites any earlier ones, so a repeat visit
         * replaces the whole set rather than filling only the missing cache.
         */
        private StaticObject executeAndSpecialize(StaticObject self, StaticObject type) {
            int state_0 = state_0_;
            EspressoContext context = null;
            context = getContext();
            // Looks up the call target of the guest EspressoResolvedInstanceType constructor
            // through the context's Meta, and insert makes the new DirectCallNode a child of this
            // node.
            DirectCallNode objectTypeConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedInstanceType_init.getCallTarget())));
            // Orders the node's construction before the field write, so a thread that sees a
            // non-null field in execute also sees a fully built node.
            VarHandle.storeStoreFence();
            objectTypeConstructor_ = objectTypeConstructor;
            DirectCallNode arrayTypeConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedArrayType_init.getCallTarget())));
            VarHandle.storeStoreFence();
            arrayTypeConstructor_ = arrayTypeConstructor;
            DirectCallNode forBasicType = (DirectCallNode) this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedPrimitiveType_forBasicType.getCallTarget())));
            VarHandle.storeStoreFence();
            forBasicType_ = forBasicType;
            InitCheck initCheck__ = (InitCheck) this.insert((InitCheckNodeGen.create()));
            // Only the InitCheck cache gets this check: a null from InitCheckNodeGen.create()
            // throws NullPointerException with this message before anything is stored.
            Objects.requireNonNull(initCheck__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                            + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            initCheck_ = initCheck__;
            // The bit is set only after all four caches are stored. For example, the first call
            // moves state_0_ from 0 to 1, and every later call reads 1 and, with the caches
            // non-null, takes the fast path.
            state_0 = state_0 | 0b1 /* add-active doDefault(EspressoContext, DirectCallNode, DirectCallNode, DirectCallNode, InitCheck) */;
            state_0_ = state_0;
            // The stored fields and the local InitCheck hold the same nodes that were just
            // created.
            return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupJavaType.doDefault(self, type, context, objectTypeConstructor_, arrayTypeConstructor_, forBasicType_, initCheck__);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupJavaType create() {
            return new LookupJavaTypeNodeGen();
        }
    }

    /**
     * Field lookup node, built the same way as the type lookup node but with two caches: the
     * EspressoResolvedJavaField constructor and the EspressoResolvedInstanceType constructor. It
     * has no InitCheck.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupJavaField.class)
    static final class LookupJavaFieldNodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupJavaField {

        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private DirectCallNode fieldConstructor_;
        @Node.Child private DirectCallNode objectTypeConstructor_;

        private LookupJavaFieldNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject self, StaticObject field) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active doDefault(EspressoContext, DirectCallNode, DirectCallNode) */) {
                DirectCallNode fieldConstructor__cache = this.fieldConstructor_;
                if ((fieldConstructor__cache != null)) {
                    DirectCallNode objectTypeConstructor__cache = this.objectTypeConstructor_;
                    if (objectTypeConstructor__cache != null) {
                        EspressoContext context = getContext();
                        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupJavaField.doDefault(self, field, context, fieldConstructor__cache, objectTypeConstructor__cache);
                    }
                }
            }
            // Taken on the first call, or if either cache reads null; invalidation discards
            // compiled code that relied on state 0.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(self, field);
        }

        private StaticObject executeAndSpecialize(StaticObject self, StaticObject field) {
            int state_0 = state_0_;
            EspressoContext context = null;
            context = getContext();
            // Each child is created, adopted with insert and published behind a fence before the
            // next one, and the state bit is written only after both.
            DirectCallNode fieldConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedJavaField_init.getCallTarget())));
            VarHandle.storeStoreFence();
            fieldConstructor_ = fieldConstructor;
            DirectCallNode objectTypeConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedInstanceType_init.getCallTarget())));
            VarHandle.storeStoreFence();
            objectTypeConstructor_ = objectTypeConstructor;
            state_0 = state_0 | 0b1 /* add-active doDefault(EspressoContext, DirectCallNode, DirectCallNode) */;
            state_0_ = state_0;
            return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupJavaField.doDefault(self, field, context, fieldConstructor_, objectTypeConstructor_);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupJavaField create() {
            return new LookupJavaFieldNodeGen();
        }
    }

    /**
     * Method lookup node: it caches the EspressoResolvedJavaMethod constructor and the
     * EspressoResolvedInstanceType constructor and passes both, with the context, to
     * LookupMethod.doDefault.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupMethod.class)
    static final class LookupMethodNodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupMethod {

        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private DirectCallNode methodConstructor_;
        @Node.Child private DirectCallNode objectTypeConstructor_;

        private LookupMethodNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject self, StaticObject method) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active doDefault(EspressoContext, DirectCallNode, DirectCallNode) */) {
                DirectCallNode methodConstructor__cache = this.methodConstructor_;
                if ((methodConstructor__cache != null)) {
                    DirectCallNode objectTypeConstructor__cache = this.objectTypeConstructor_;
                    if (objectTypeConstructor__cache != null) {
                        EspressoContext context = getContext();
                        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupMethod.doDefault(self, method, context, methodConstructor__cache, objectTypeConstructor__cache);
                    }
                }
            }
            // The first call, or a null cache, leads here; the slow path then rebuilds both
            // caches.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(self, method);
        }

        private StaticObject executeAndSpecialize(StaticObject self, StaticObject method) {
            int state_0 = state_0_;
            EspressoContext context = null;
            context = getContext();
            DirectCallNode methodConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedJavaMethod_init.getCallTarget())));
            VarHandle.storeStoreFence();
            methodConstructor_ = methodConstructor;
            DirectCallNode objectTypeConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedInstanceType_init.getCallTarget())));
            VarHandle.storeStoreFence();
            objectTypeConstructor_ = objectTypeConstructor;
            state_0 = state_0 | 0b1 /* add-active doDefault(EspressoContext, DirectCallNode, DirectCallNode) */;
            state_0_ = state_0;
            return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupMethod.doDefault(self, method, context, methodConstructor_, objectTypeConstructor_);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupMethod create() {
            return new LookupMethodNodeGen();
        }
    }

    /**
     * Constructor lookup node: it caches the same two call targets as the method lookup node and
     * differs only in calling LookupConstructor.doDefault.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupConstructor.class)
    static final class LookupConstructorNodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupConstructor {

        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private DirectCallNode methodConstructor_;
        @Node.Child private DirectCallNode objectTypeConstructor_;

        private LookupConstructorNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject self, StaticObject method) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active doDefault(EspressoContext, DirectCallNode, DirectCallNode) */) {
                DirectCallNode methodConstructor__cache = this.methodConstructor_;
                if ((methodConstructor__cache != null)) {
                    DirectCallNode objectTypeConstructor__cache = this.objectTypeConstructor_;
                    if (objectTypeConstructor__cache != null) {
                        EspressoContext context = getContext();
                        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupConstructor.doDefault(self, method, context, methodConstructor__cache, objectTypeConstructor__cache);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(self, method);
        }

        private StaticObject executeAndSpecialize(StaticObject self, StaticObject method) {
            int state_0 = state_0_;
            EspressoContext context = null;
            context = getContext();
            // The lookupConstructor substitution returns an EspressoResolvedJavaMethod, so this
            // node uses the same method-constructor call target as method lookup.
            DirectCallNode methodConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedJavaMethod_init.getCallTarget())));
            VarHandle.storeStoreFence();
            methodConstructor_ = methodConstructor;
            DirectCallNode objectTypeConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context.getMeta().jvmci.EspressoResolvedInstanceType_init.getCallTarget())));
            VarHandle.storeStoreFence();
            objectTypeConstructor_ = objectTypeConstructor;
            // Setting the bit after both fenced stores means a thread that reads state 1 and
            // non-null fields uses complete nodes.
            state_0 = state_0 | 0b1 /* add-active doDefault(EspressoContext, DirectCallNode, DirectCallNode) */;
            state_0_ = state_0;
            return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupConstructor.doDefault(self, method, context, methodConstructor_, objectTypeConstructor_);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoMetaAccessProvider.LookupConstructor create() {
            return new LookupConstructorNodeGen();
        }
    }
}
