/*
 * Backs three JVMCI metadata queries on an Espresso method object: its local variable table, its
 * line number table and its exception handlers. Each node class starts with no cached children and
 * a zero state word, so its first execute drops into executeAndSpecialize. That method builds a
 * DirectCallNode for every constructor or factory call target it needs from the context's Meta
 * jvmci entries, adopts and publishes them, and sets bit 0 of the state. Every later execute finds
 * the bit set and passes the cached nodes straight to the parent class's doDefault. Instances come
 * only from the static create() methods.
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

// Checkstyle: stop
@GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.class)
final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethodFactory {

    /**
     * Node for the local variable table query; it caches six call nodes (Local,
     * LocalVariableTable, instance, array, primitive-by-basic-type and unresolved type targets)
     * plus one InitCheck node, all handed to doDefault on each call.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetLocalVariableTable.class)
    static final class GetLocalVariableTableNodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetLocalVariableTable {

        /**
         * Bit 0 is set once doDefault has its cached children; CompilationFinal lets compiled code
         * fold it as a constant, which is why it is only changed after
         * transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * The call-node fields are Child so they belong to this node's tree; they stay null until
         * executeAndSpecialize fills them.
         */
        @Node.Child private DirectCallNode localConstructor_;
        @Node.Child private DirectCallNode localVariableTableConstructor_;
        @Node.Child private DirectCallNode objectTypeConstructor_;
        @Node.Child private DirectCallNode arrayTypeConstructor_;
        @Node.Child private DirectCallNode forBasicType_;
        @Node.Child private DirectCallNode unresolvedTypeConstructor_;
        @Node.Child private InitCheck initCheck_;

        /**
         * Private so that callers go through create().
         */
        private GetLocalVariableTableNodeGen() {
        }

        /**
         * Reads the state once into a local so the check and the call see one snapshot.
         */
        @Override
        StaticObject execute(StaticObject method) {
            int state_0 = state_0_;
            // Takes the fast path only when the state bit is set and every one of the seven
            // children is non-null; a single missing child sends the call to the slow path.
            if ((state_0 != 0) && localConstructor_ != null && localVariableTableConstructor_ != null && objectTypeConstructor_ != null && arrayTypeConstructor_ != null && forBasicType_ != null && unresolvedTypeConstructor_ != null && initCheck_ != null) {
                EspressoContext context__ = super.getContext();
                DirectCallNode localConstructor__ = localConstructor_;
                DirectCallNode localVariableTableConstructor__ = localVariableTableConstructor_;
                DirectCallNode objectTypeConstructor__ = objectTypeConstructor_;
                DirectCallNode arrayTypeConstructor__ = arrayTypeConstructor_;
                DirectCallNode forBasicType__ = forBasicType_;
                DirectCallNode unresolvedTypeConstructor__ = unresolvedTypeConstructor_;
                InitCheck initCheck__ = initCheck_;
                return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetLocalVariableTable.doDefault(method, context__, localConstructor__, localVariableTableConstructor__, objectTypeConstructor__, arrayTypeConstructor__, forBasicType__, unresolvedTypeConstructor__, initCheck__);
            }
            // Invalidates any compiled code that assumed this node was already specialized, so the
            // rewrite below runs in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(method);
        }

        /**
         * Builds and installs all cached children, marks the node specialized, then serves the
         * current call. For each target the order is create, insert (adopting the node as a child
         * of this), fence, then store to the field, e.g. Local_init's call target becomes
         * localConstructor_ before LocalVariableTable_init is looked up.
         */
        private StaticObject executeAndSpecialize(StaticObject method) {
            int state_0 = state_0_;
            EspressoContext context__ = null;
            context__ = super.getContext();
            DirectCallNode localConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context__.getMeta().jvmci.Local_init.getCallTarget())));
            // The store-store fence makes the new node's own field writes visible before the field
            // that publishes it, so a thread that reads localConstructor_ never sees a half-built
            // node.
            VarHandle.storeStoreFence();
            localConstructor_ = localConstructor;
            DirectCallNode localVariableTableConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context__.getMeta().jvmci.LocalVariableTable_init.getCallTarget())));
            VarHandle.storeStoreFence();
            localVariableTableConstructor_ = localVariableTableConstructor;
            DirectCallNode objectTypeConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context__.getMeta().jvmci.EspressoResolvedInstanceType_init.getCallTarget())));
            VarHandle.storeStoreFence();
            objectTypeConstructor_ = objectTypeConstructor;
            DirectCallNode arrayTypeConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context__.getMeta().jvmci.EspressoResolvedArrayType_init.getCallTarget())));
            VarHandle.storeStoreFence();
            arrayTypeConstructor_ = arrayTypeConstructor;
            DirectCallNode forBasicType = (DirectCallNode) this.insert((DirectCallNode.create(context__.getMeta().jvmci.EspressoResolvedPrimitiveType_forBasicType.getCallTarget())));
            VarHandle.storeStoreFence();
            forBasicType_ = forBasicType;
            DirectCallNode unresolvedTypeConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context__.getMeta().jvmci.UnresolvedJavaType_init.getCallTarget())));
            VarHandle.storeStoreFence();
            unresolvedTypeConstructor_ = unresolvedTypeConstructor;
            // InitCheck is created the same way as the call nodes but through its own factory
            // instead of a call target.
            InitCheck initCheck__ = (InitCheck) this.insert((InitCheckNodeGen.create()));
            // The fast path reads a null child as 'not yet specialized', so a null InitCheck must
            // fail here instead of being cached.
            Objects.requireNonNull(initCheck__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            initCheck_ = initCheck__;
            // The state is written only after all children are stored, so a set bit always comes
            // with filled fields.
            state_0 |= 0b1; // mark doDefault as specialized
            state_0_ = state_0;
            // Passes the fields just assigned; they hold the same nodes as the locals above.
            return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetLocalVariableTable.doDefault(method, context__, localConstructor_, localVariableTableConstructor_, objectTypeConstructor_, arrayTypeConstructor_, forBasicType_, unresolvedTypeConstructor_, initCheck__);
        }

        /**
         * Only way to obtain this node; returns an unspecialized instance whose first execute runs
         * executeAndSpecialize.
         */
        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetLocalVariableTable create() {
            return new GetLocalVariableTableNodeGen();
        }

    }

    /**
     * Node for the line number table query; same scheme with a single cached call node for the
     * LineNumberTable constructor target.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetLineNumberTable.class)
    static final class GetLineNumberTableNodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetLineNumberTable {

        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private DirectCallNode lineNumberTableConstructor_;

        private GetLineNumberTableNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject method) {
            int state_0 = state_0_;
            // Fast path needs both the state bit and the one cached child.
            if ((state_0 != 0) && lineNumberTableConstructor_ != null) {
                EspressoContext context__ = super.getContext();
                DirectCallNode lineNumberTableConstructor__ = lineNumberTableConstructor_;
                return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetLineNumberTable.doDefault(method, context__, lineNumberTableConstructor__);
            }
            // Drops to the interpreter before rewriting state the compiled code may have folded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(method);
        }

        /**
         * Looks up LineNumberTable_init, adopts and fences its call node, publishes it, then sets
         * bit 0 and calls doDefault.
         */
        private StaticObject executeAndSpecialize(StaticObject method) {
            int state_0 = state_0_;
            EspressoContext context__ = null;
            context__ = super.getContext();
            DirectCallNode lineNumberTableConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context__.getMeta().jvmci.LineNumberTable_init.getCallTarget())));
            VarHandle.storeStoreFence();
            lineNumberTableConstructor_ = lineNumberTableConstructor;
            state_0 |= 0b1; // mark doDefault as specialized
            state_0_ = state_0;
            return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetLineNumberTable.doDefault(method, context__, lineNumberTableConstructor_);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetLineNumberTable create() {
            return new GetLineNumberTableNodeGen();
        }

    }

    /**
     * Node for the exception handler query; caches three call nodes for the ExceptionHandler,
     * resolved instance type and unresolved type constructor targets.
     */
    @GeneratedBy(Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetExceptionHandlers.class)
    static final class GetExceptionHandlersNodeGen extends Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetExceptionHandlers {

        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private DirectCallNode exceptionHandlerConstructor_;
        @Node.Child private DirectCallNode objectTypeConstructor_;
        @Node.Child private DirectCallNode unresolvedTypeConstructor_;

        private GetExceptionHandlersNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject method) {
            int state_0 = state_0_;
            // All three children must be non-null along with the state bit; otherwise the call
            // falls through to specialization.
            if ((state_0 != 0) && exceptionHandlerConstructor_ != null && objectTypeConstructor_ != null && unresolvedTypeConstructor_ != null) {
                EspressoContext context__ = super.getContext();
                DirectCallNode exceptionHandlerConstructor__ = exceptionHandlerConstructor_;
                DirectCallNode objectTypeConstructor__ = objectTypeConstructor_;
                DirectCallNode unresolvedTypeConstructor__ = unresolvedTypeConstructor_;
                return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetExceptionHandlers.doDefault(method, context__, exceptionHandlerConstructor__, objectTypeConstructor__, unresolvedTypeConstructor__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(method);
        }

        /**
         * Installs the three call nodes in a fixed order, each fenced before its field store, then
         * sets bit 0 last.
         */
        private StaticObject executeAndSpecialize(StaticObject method) {
            int state_0 = state_0_;
            EspressoContext context__ = null;
            context__ = super.getContext();
            DirectCallNode exceptionHandlerConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context__.getMeta().jvmci.ExceptionHandler_init.getCallTarget())));
            VarHandle.storeStoreFence();
            exceptionHandlerConstructor_ = exceptionHandlerConstructor;
            DirectCallNode objectTypeConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context__.getMeta().jvmci.EspressoResolvedInstanceType_init.getCallTarget())));
            VarHandle.storeStoreFence();
            objectTypeConstructor_ = objectTypeConstructor;
            DirectCallNode unresolvedTypeConstructor = (DirectCallNode) this.insert((DirectCallNode.create(context__.getMeta().jvmci.UnresolvedJavaType_init.getCallTarget())));
            VarHandle.storeStoreFence();
            unresolvedTypeConstructor_ = unresolvedTypeConstructor;
            state_0 |= 0b1; // mark doDefault as specialized
            state_0_ = state_0;
            return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetExceptionHandlers.doDefault(method, context__, exceptionHandlerConstructor_, objectTypeConstructor_, unresolvedTypeConstructor_);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetExceptionHandlers create() {
            return new GetExceptionHandlersNodeGen();
        }

    }

}
// Checkstyle: resume
