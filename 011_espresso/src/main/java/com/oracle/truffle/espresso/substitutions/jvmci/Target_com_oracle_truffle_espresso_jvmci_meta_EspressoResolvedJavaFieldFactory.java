/*
 * Answers the guest getType0 call with a node that fills its caches once, then reuses them. The
 * first execute finds state zero and takes the slow path. That path reads four call targets from
 * the context's JVMCI metadata and wraps each in a direct call node. It also creates an init-check
 * node, adopts all five as children, sets the active bit and delegates to doDefault. Later calls
 * find the bit set and every child non-null, and pass the cached children straight to doDefault.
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

@GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField.class)
final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaFieldFactory {

    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField.GetType0.class)
    static final class GetType0NodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField.GetType0 {

        /**
         * Bit 0 is set only after all five child fields are stored, and zero means nothing is
         * cached yet; CompilationFinal lets compiled code treat the value as a constant.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * The child fields stay null until executeAndSpecialize fills them, which is why the fast
         * path null-checks each one before using it.
         */
        @Node.Child private DirectCallNode objectTypeConstructor_;
        @Node.Child private DirectCallNode arrayTypeConstructor_;
        @Node.Child private DirectCallNode forBasicType_;
        @Node.Child private DirectCallNode unresolvedTypeConstructor_;
        @Node.Child private InitCheck initCheck_;

        private GetType0NodeGen() {
        }

        @Override
        StaticObject execute(StaticObject field, StaticObject unresolvedType) {
            int state = this.state;
            // The fast path needs both the active bit and a non-null value in every cached field;
            // if any check fails, control falls through to the slow path.
            if (state != 0 /* is-active */) {
                DirectCallNode objectTypeConstructor__ = this.objectTypeConstructor_;
                if (objectTypeConstructor__ != null) {
                    DirectCallNode arrayTypeConstructor__ = this.arrayTypeConstructor_;
                    if (arrayTypeConstructor__ != null) {
                        DirectCallNode forBasicType__ = this.forBasicType_;
                        if (forBasicType__ != null) {
                            DirectCallNode unresolvedTypeConstructor__ = this.unresolvedTypeConstructor_;
                            if (unresolvedTypeConstructor__ != null) {
                                InitCheck initCheck__ = this.initCheck_;
                                if (initCheck__ != null) {
                                    EspressoContext context__ = this.getContext();
                                    return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField.GetType0.doDefault(field, unresolvedType, context__, objectTypeConstructor__, arrayTypeConstructor__, forBasicType__, unresolvedTypeConstructor__, initCheck__);
                                }
                            }
                        }
                    }
                }
            }
            // The slow path replaces child nodes, so any compiled code built on the old tree is
            // dropped and execution continues in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(field, unresolvedType);
        }

        /**
         * Builds all five children each time it runs, publishes them, marks the node active and
         * then computes the first result with the new caches.
         */
        private StaticObject executeAndSpecialize(StaticObject field, StaticObject unresolvedType) {
            int state = this.state;
            EspressoContext context__ = null;
            context__ = this.getContext();
            // insert adopts the new call node into this node's tree; the store-store fence orders
            // its construction before the field write that publishes it.
            DirectCallNode objectTypeConstructor = super.insert((DirectCallNode.create((context__.getMeta().jvmci.EspressoResolvedInstanceType_init.getCallTarget()))));
            VarHandle.storeStoreFence();
            this.objectTypeConstructor_ = objectTypeConstructor;
            DirectCallNode arrayTypeConstructor = super.insert((DirectCallNode.create((context__.getMeta().jvmci.EspressoResolvedArrayType_init.getCallTarget()))));
            VarHandle.storeStoreFence();
            this.arrayTypeConstructor_ = arrayTypeConstructor;
            DirectCallNode forBasicType = super.insert((DirectCallNode.create((context__.getMeta().jvmci.EspressoResolvedPrimitiveType_forBasicType.getCallTarget()))));
            VarHandle.storeStoreFence();
            this.forBasicType_ = forBasicType;
            DirectCallNode unresolvedTypeConstructor = super.insert((DirectCallNode.create((context__.getMeta().jvmci.UnresolvedJavaType_init.getCallTarget()))));
            VarHandle.storeStoreFence();
            this.unresolvedTypeConstructor_ = unresolvedTypeConstructor;
            InitCheck initCheck__ = (InitCheck) super.insert((InitCheckNodeGen.create()));
            // Fails with a NullPointerException carrying this message if InitCheckNodeGen.create
            // returns null, since the fast path treats a null child as an uninitialised cache.
            Objects.requireNonNull(initCheck__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.initCheck_ = initCheck__;
            // The active bit is stored last, so a later execute sees it set only after every child
            // field has been written above.
            state = state | 0b1 /* add-active */;
            this.state = state;
            return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField.GetType0.doDefault(field, unresolvedType, context__, this.objectTypeConstructor_, this.arrayTypeConstructor_, this.forBasicType_, this.unresolvedTypeConstructor_, initCheck__);
        }

        /**
         * The constructor is private, so this is the only way to obtain the node; NeverDefault
         * records that the result is never null.
         */
        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField.GetType0 create() {
            return new GetType0NodeGen();
        }

    }
}
