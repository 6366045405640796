/*
 * Holds the specialized node classes behind the TypeLiteral bindings. ExtractLiteralTypeNodeGen
 * keeps no state and forwards each call, with the current context, to doCached.
 * GetReifiedTypeNodeGen starts uninitialised: its first execute drops to the interpreter, creates
 * and adopts a GetTypeLiteralNode, sets the active bit in state_0_ and then calls doCached. Later
 * calls take the fast path while that bit is set and the child exists. The same int also carries
 * the bits of two inlined branch profiles that are passed into doCached.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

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

    @GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.ExtractLiteralType.class)
    static final class ExtractLiteralTypeNodeGen extends Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.ExtractLiteralType {

        private ExtractLiteralTypeNodeGen() {
        }

        @Override
        void execute(StaticObject literalType, StaticObject elementType) {
            // The context is read on every call and nothing is cached, so this node has no
            // specialization state.
            EspressoContext context = getContext();
            doCached(literalType, elementType, context);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.ExtractLiteralType create() {
            return new ExtractLiteralTypeNodeGen();
        }
    }

    @GeneratedBy(Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.GetReifiedType.class)
    public static final class GetReifiedTypeNodeGen extends Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.GetReifiedType {

        /**
         * Finds state_0_ by the name string given here, so renaming that field breaks this lookup.
         */
        private static final InlineSupport.StateField STATE_0_GetReifiedType_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Each profile owns one bit of state_0_, at offsets 1 and 2, leaving bit 0 for the active
         * specialization flag.
         */
        private static final InlinedBranchProfile INLINED_NOT_VALID_FOREIGN_ = InlinedBranchProfile.inline(
                        InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetReifiedType_UPDATER.subUpdater(1, 1)));
        private static final InlinedBranchProfile INLINED_INVALID_INDEX_ = InlinedBranchProfile.inline(
                        InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetReifiedType_UPDATER.subUpdater(2, 1)));

        /**
         * Compilation-final, so compiled code treats its value as constant; any change must be
         * preceded by invalidation, as execute does before specializing.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @Node.Child private GetTypeLiteralNode getTypeLiteralNode;

        private GetReifiedTypeNodeGen() {
        }

        @Override
        StaticObject execute(final StaticObject literalType, final int index) {
            int state = state_0_;
            if ((state & 0b1) != 0 /* is-active doCached(StaticObject, int, GetTypeLiteralNode, InlineProfile, InlineProfile) */) {
                GetTypeLiteralNode getTypeLiteralNode_ = getTypeLiteralNode;
                if (getTypeLiteralNode_ != null) {
                    Node node__ = this;
                    return Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.GetReifiedType.doCached(literalType, index, node__, getTypeLiteralNode_, INLINED_NOT_VALID_FOREIGN_, INLINED_INVALID_INDEX_);
                }
            }
            // Reached on the first call or when the child is absent; deoptimizes and invalidates
            // compiled code before any state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(literalType, index);
        }

        private StaticObject executeAndSpecialize(StaticObject literalType, int index) {
            int state = state_0_;
            Node node__ = null;
            node__ = this;
            // insert adopts the new node as a child of this one so it joins the tree before use.
            GetTypeLiteralNode getTypeLiteralNode_ = (GetTypeLiteralNode) insert(GetTypeLiteralNodeGen.create());
            Objects.requireNonNull(getTypeLiteralNode_, "A specialization cache returned a default value. " +
                            "The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value " +
                            "or make sure the cache initializer never returns the default value.");
            // Orders the child's construction before the field write that publishes it, so another
            // thread that reads the field sees an initialised node.
            VarHandle.storeStoreFence();
            getTypeLiteralNode = getTypeLiteralNode_;
            // OR-ing into the current value keeps profile bits 1 and 2; for example state 0b110
            // becomes 0b111 rather than 0b001.
            state |= 0b1 /* add-active doCached(StaticObject, int, GetTypeLiteralNode, InlineProfile, InlineProfile) */;
            state_0_ = state;
            return Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.GetReifiedType.doCached(literalType, index, node__, getTypeLiteralNode_, INLINED_NOT_VALID_FOREIGN_, INLINED_INVALID_INDEX_);
        }

        @NeverDefault
        public static Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.GetReifiedType create() {
            return new GetReifiedTypeNodeGen();
        }
    }
}
