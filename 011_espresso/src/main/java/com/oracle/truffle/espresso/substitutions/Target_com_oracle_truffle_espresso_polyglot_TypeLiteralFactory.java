/*
 * Supplies the node classes behind two TypeLiteral substitutions. GetReifiedTypeNodeGen
 * specializes lazily. On its first execute, bit 0 of state_0_ is clear, so it leaves compiled code
 * and runs executeAndSpecialize. That method inserts a GetTypeLiteralNode child, publishes it,
 * sets bit 0 and calls doCached. Later calls see bit 0 and the child and go straight to doCached.
 * ExtractLiteralTypeNodeGen keeps no state: each execute fetches the context and calls doCached.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.espresso.nodes.interop.GetTypeLiteralNode;
import com.oracle.truffle.espresso.nodes.interop.GetTypeLiteralNodeGen;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.class)
public final class Target_com_oracle_truffle_espresso_polyglot_TypeLiteralFactory {

    @GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.GetReifiedType.class)
    public static final class GetReifiedTypeNodeGen extends Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.GetReifiedType {

        /**
         * One int field, state_0_, is shared. Bit 0 flags the doCached path as active.
         * subUpdater(1, 1) and subUpdater(2, 1) give each inlined branch profile its own one-bit
         * slice, bit 1 and bit 2, so all three flags live in the same int.
         */
        private static final InlineSupport.StateField STATE_0_GetReifiedType_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        private static final InlinedBranchProfile INLINED_NOT_VALID_FOREIGN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetReifiedType_UPDATER.subUpdater(1, 1)));
        private static final InlinedBranchProfile INLINED_INVALID_INDEX_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetReifiedType_UPDATER.subUpdater(2, 1)));

        /**
         * Compiled code treats this value as a constant, so any change to it needs the preceding
         * transferToInterpreterAndInvalidate to throw away code built on the old value.
         */
        @CompilerDirectives.CompilationFinal
        @InlineSupport.UnsafeAccessedField private int state_0_;

        @Child private GetTypeLiteralNode getTypeLiteralNode_;

        private GetReifiedTypeNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject left_, int right_) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active doCached(StaticObject, int, Node, GetTypeLiteralNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                GetTypeLiteralNode getTypeLiteralNode__ = this.getTypeLiteralNode_;
                // A null child means specialization has not finished, so the call falls through to
                // executeAndSpecialize instead of passing null into doCached.
                if (getTypeLiteralNode__ != null) {
                    Node node__ = this;
                    return Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.GetReifiedType.doCached(left_, right_, node__, getTypeLiteralNode__, INLINED_NOT_VALID_FOREIGN_, INLINED_INVALID_INDEX_);
                }
            }
            // Leaving compiled code and invalidating it is required before executeAndSpecialize
            // changes the compilation-final state and child fields.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left_, right_);
        }

        private StaticObject executeAndSpecialize(StaticObject left_, int right_) {
            int state_0 = state_0_;
            Node node__ = null;
            node__ = this;
            // insert adopts the new node as a child of this node so that it becomes part of this
            // node's tree.
            GetTypeLiteralNode getTypeLiteralNode__ = (GetTypeLiteralNode) super.insert(GetTypeLiteralNodeGen.create());
            // If the factory ever returned null, this fails immediately with the message given,
            // instead of caching a default value.
            Objects.requireNonNull(getTypeLiteralNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence makes the child's construction writes visible before the reference to it
            // is stored, so another thread that reads the field sees a fully built node.
            VarHandle.storeStoreFence();
            this.getTypeLiteralNode_ = getTypeLiteralNode__;
            // OR-ing in bit 0 keeps bits 1 and 2, which hold the branch-profile state, unchanged.
            // For example, a state of 0b100 becomes 0b101.
            state_0 = state_0 | 0b1 /* add active doCached(StaticObject, int, Node, GetTypeLiteralNode, InlinedBranchProfile, InlinedBranchProfile) */;
            state_0_ = state_0;
            return Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.GetReifiedType.doCached(left_, right_, node__, getTypeLiteralNode__, INLINED_NOT_VALID_FOREIGN_, INLINED_INVALID_INDEX_);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.GetReifiedType create() {
            return new GetReifiedTypeNodeGen();
        }

    }

    @GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.ExtractLiteralType.class)
    static final class ExtractLiteralTypeNodeGen extends Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.ExtractLiteralType {

        private ExtractLiteralTypeNodeGen() {
        }

        /**
         * The context is looked up on every call rather than cached, which is why this node needs
         * neither state bits nor a specialization step.
         */
        @Override
        void execute(StaticObject left_, StaticObject right_) {
            EspressoContext context__ = this.getContext();
            doCached(left_, right_, context__);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.ExtractLiteralType create() {
            return new ExtractLiteralTypeNodeGen();
        }

    }

}
