/*
 * Builds Truffle nodes for two array operations, select and shift. Each operation has a singleton
 * NodeFactory whose create method wraps up to two argument child nodes in a specialized node. Each
 * node evaluates its children and checks bits in its state_0_ word to find an enabled
 * specialization whose guards hold. If none matches, it drops to the interpreter, invalidates
 * compiled code and calls executeAndSpecialize. The shift node's store-dependent cases keep a
 * linked chain of cached ArrayStoreLibrary entries, and fall back to uncached library lookups
 * behind a Truffle boundary.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.InlinedIntValueProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.cast.ToIntNode;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Resolved once for the whole class; the boundary methods below use it to fetch an uncached
     * library for whatever store the array holds when no cached entry applies.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    @GeneratedBy(ArrayNodes.SelectNode.class)
    public static final class SelectNodeFactory implements NodeFactory<ArrayNodes.SelectNode> {

        private SelectNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.SelectNode> getNodeClass() {
            return ArrayNodes.SelectNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares two RubyNode children, which become argumentNodes0_ (the receiver) and
            // argumentNodes1_ (the block).
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted construction shape is one RubyNode array, matching create below.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.SelectNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be a RubyNode array or null; a null
            // array yields a node whose two children are both null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ArrayNodes.SelectNode> getInstance() {
            return SELECT_NODE_FACTORY_INSTANCE;
        }

        /**
         * getInstance hands out this same object on every call.
         */
        private static final SelectNodeFactory SELECT_NODE_FACTORY_INSTANCE = new SelectNodeFactory();

        @NeverDefault
        public static ArrayNodes.SelectNode create(RubyNode[] argumentNodes) {
            return new SelectNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.SelectNode.class)
        public static final class SelectNodeGen extends ArrayNodes.SelectNode {

            /**
             * Layout of state_0_: bit 0 marks the select specialization as enabled, bits 1–2
             * belong to the inlined iterator node and bits 3–4 belong to the inlined size profile.
             */
            private static final InlineSupport.StateField STATE_0_SelectNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The iterator node keeps no object of its own per use; its state lives in bits 1–2 of
             * state_0_ and in the two iteratorNode__ reference fields of each SelectNodeGen.
             */
            private static final ArrayEachIteratorNode INLINED_ITERATOR_NODE_ = ArrayEachIteratorNodeGen.inline(InlineSupport.InlineTarget.create(ArrayEachIteratorNode.class,
                    SelectNodeGen.STATE_0_SelectNode_UPDATER.subUpdater(1, 2),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "iteratorNode__field1_", Node.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "iteratorNode__field2_", Node.class)));
            /**
             * The profile's state bits (3–4) and its cached int value live in this node, so each
             * SelectNodeGen profiles its own array sizes.
             */
            private static final InlinedIntValueProfile INLINED_ARRAY_SIZE_PROFILE_ = InlinedIntValueProfile.inline(InlineSupport.InlineTarget.create(InlinedIntValueProfile.class,
                    SelectNodeGen.STATE_0_SelectNode_UPDATER.subUpdater(3, 2),
                    InlineSupport.IntField.create(MethodHandles.lookup(), "arraySizeProfile__field1_")));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Compiled code treats this word as a constant, so any change to it must first leave
             * compiled code, which is done with transferToInterpreterAndInvalidate before
             * executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node iteratorNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node iteratorNode__field2_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int arraySizeProfile__field1_;

            /**
             * Takes the first two array elements, and any position past the array's end is left
             * null.
             */
            private SelectNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once into a local so every guard below tests the same snapshot of the
                // state.
                int state_0 = state_0_;
                // Both children are evaluated before any type check, so their side effects happen
                // even when the call then fails to specialize.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path applies only after bit 0 has been set and the receiver is a
                // RubyArray and the block is a RubyProc.
                if ((state_0 & 0b1) != 0 && (argumentNodes0Value_ instanceof RubyArray)) {
                    RubyArray selfValue = (RubyArray) argumentNodes0Value_;
                    if ((argumentNodes1Value_ instanceof RubyProc)) {
                        RubyProc blockValue = (RubyProc) argumentNodes1Value_;
                        return select(selfValue, blockValue, INLINED_ITERATOR_NODE_, INLINED_ARRAY_SIZE_PROFILE_);
                    }
                }
                // Reaching here means the state does not cover these values, so compiled code
                // built on the old state is discarded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Rechecks the types without the state bit; on a match it sets bit 0 before calling
             * select, so later calls take the fast path in execute. For example, a first call with
             * an array and a proc turns state_0_ from 0 into 1.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if ((argumentNodes0Value instanceof RubyArray)) {
                    RubyArray selfValue = (RubyArray) argumentNodes0Value;
                    if ((argumentNodes1Value instanceof RubyProc)) {
                        RubyProc blockValue = (RubyProc) argumentNodes1Value;
                        {
                            state_0 = state_0 | 0b1;
                            state_0_ = state_0;
                            return select(selfValue, blockValue, INLINED_ITERATOR_NODE_, INLINED_ARRAY_SIZE_PROFILE_);
                        }
                    }
                }
                // Any other pairing, such as a receiver that is not a RubyArray or a block that is
                // not a RubyProc, ends here, reporting both children and the values they produced.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_ }, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    @GeneratedBy(ArrayNodes.ShiftNode.class)
    public static final class ShiftNodeFactory implements NodeFactory<ArrayNodes.ShiftNode> {

        private ShiftNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.ShiftNode> getNodeClass() {
            return ArrayNodes.ShiftNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.ShiftNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ArrayNodes.ShiftNode> getInstance() {
            return SHIFT_NODE_FACTORY_INSTANCE;
        }

        private static final ShiftNodeFactory SHIFT_NODE_FACTORY_INSTANCE = new ShiftNodeFactory();

        @NeverDefault
        public static ArrayNodes.ShiftNode create(RubyNode[] argumentNodes) {
            return new ShiftNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.ShiftNode.class)
        public static final class ShiftNodeGen extends ArrayNodes.ShiftNode {

            /**
             * One cache entry for the cached no-count shift; entries are linked through next_, and
             * each keeps an ArrayStoreLibrary for the store kinds it accepts.
             */
            @GeneratedBy(ArrayNodes.ShiftNode.class)
            @DenyReplace
            private static final class ShiftOther0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child ShiftOther0Data next_;
                @Node.Child ArrayStoreLibrary stores_;

                ShiftOther0Data(ShiftOther0Data next_) {
                    this.next_ = next_;
                }

            }
            /**
             * Cache entry for the cached positive-count shift, holding a library plus its own
             * ConditionProfile that is passed to shiftMany.
             */
            @GeneratedBy(ArrayNodes.ShiftNode.class)
            @DenyReplace
            private static final class ShiftMany0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child ShiftMany0Data next_;
                @Node.Child ArrayStoreLibrary stores_;
                @CompilerDirectives.CompilationFinal ConditionProfile minProfile_;

                ShiftMany0Data(ShiftMany0Data next_) {
                    this.next_ = next_;
                }

            }
            /**
             * Field handles over the two cache chain heads, which are marked for unsafe access.
             */
            static final InlineSupport.ReferenceField<ShiftOther0Data> SHIFT_OTHER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "shiftOther0_cache", ShiftOther0Data.class);
            static final InlineSupport.ReferenceField<ShiftMany0Data> SHIFT_MANY0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "shiftMany0_cache", ShiftMany0Data.class);

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit meanings: 0 empty with no count, 1 cached other, 2 uncached other, 3 negative
             * count, 4 zero count, 5 positive count on an empty array, 6 cached many, 7 uncached
             * many, 8 non-Integer count. Mask 0b111 gates the no-count group and 0b11111000 gates
             * the Integer group.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private ShiftOther0Data shiftOther0_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private ShiftMany0Data shiftMany0_cache;
            /**
             * Profile used only by the uncached many case; it is null-checked before use, so that
             * case is skipped until it is set.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile shiftMany1_minProfile_;
            /**
             * Converts a count that is provided but not an Integer; null until that case is
             * enabled.
             */
            @Node.Child private ToIntNode shiftNToInt_toIntNode_;

            private ShiftNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Same dispatch as execute, but the receiver already arrives typed as a RubyArray and
             * no children are evaluated.
             */
            @ExplodeLoop
            @Override
            public Object executeShift(RubyArray argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // A zero state means no case is enabled yet, so the call goes straight to
                // specialization.
                if (state_0 != 0) {
                    // No count was passed, so only the three bits for the NotProvided cases apply.
                    if (((state_0 & 0b111)) != 0 && (RubyTypes.isNotProvided(argumentNodes1Value))) {
                        NotProvided argumentNodes1Value_ = RubyTypes.asNotProvided(argumentNodes1Value);
                        // Tested first so that the store-based cases below only ever see non-empty
                        // arrays.
                        if ((state_0 & 0b1) != 0 && (ArrayGuards.isEmptyArray(argumentNodes0Value))) {
                            return shiftEmpty(argumentNodes0Value, argumentNodes1Value_);
                        }
                        if ((state_0 & 0b10) != 0) {
                            ShiftOther0Data s1_ = this.shiftOther0_cache;
                            // Walks the chain and takes the first entry whose library accepts the
                            // current store; ExplodeLoop unrolls this walk in compiled code, so
                            // the chain length bounds the code size.
                            while (s1_ != null) {
                                {
                                    Object store__ = argumentNodes0Value.getStore();
                                    // The store is re-read for each entry, and an empty array
                                    // never matches here even if its store is accepted.
                                    if ((s1_.stores_.accepts(store__)) && ((!ArrayGuards.isEmptyArray(argumentNodes0Value)))) {
                                        return shiftOther(argumentNodes0Value, argumentNodes1Value_, store__, s1_.stores_);
                                    }
                                }
                                s1_ = s1_.next_;
                            }
                        }
                        // Used when no cached entry accepted the store; it looks up a library per
                        // call, outside compiled code.
                        if ((state_0 & 0b100) != 0 && (!ArrayGuards.isEmptyArray(argumentNodes0Value))) {
                            return shiftOther1Boundary(state_0, argumentNodes0Value, argumentNodes1Value_);
                        }
                    }
                    // Integer counts are checked in order: negative, zero, positive on an empty
                    // array, positive with a cached library, then positive with an uncached
                    // library. For example, a count of 3 on a three-element array whose store a
                    // cached entry accepts goes to shiftMany with that entry's library and
                    // profile.
                    if (((state_0 & 0b11111000)) != 0 && (argumentNodes1Value instanceof Integer)) {
                        int argumentNodes1Value_ = (Integer) argumentNodes1Value;
                        if ((state_0 & 0b1000) != 0 && (argumentNodes1Value_ < 0)) {
                            return shiftNegative(argumentNodes0Value, argumentNodes1Value_);
                        }
                        if ((state_0 & 0b10000) != 0 && (argumentNodes1Value_ == 0)) {
                            return shiftZero(argumentNodes0Value, argumentNodes1Value_);
                        }
                        if ((state_0 & 0b100000) != 0 && (argumentNodes1Value_ > 0) && (ArrayGuards.isEmptyArray(argumentNodes0Value))) {
                            return shiftManyEmpty(argumentNodes0Value, argumentNodes1Value_);
                        }
                        if ((state_0 & 0b1000000) != 0) {
                            ShiftMany0Data s6_ = this.shiftMany0_cache;
                            while (s6_ != null) {
                                {
                                    Object store__1 = argumentNodes0Value.getStore();
                                    if ((s6_.stores_.accepts(store__1)) && ((argumentNodes1Value_ > 0 && !ArrayGuards.isEmptyArray(argumentNodes0Value)))) {
                                        return shiftMany(argumentNodes0Value, argumentNodes1Value_, store__1, s6_.stores_, s6_.minProfile_);
                                    }
                                }
                                s6_ = s6_.next_;
                            }
                        }
                        // Also requires shiftMany1_minProfile_ to be set, since that shared
                        // profile is handed to shiftMany.
                        if ((state_0 & 0b10000000) != 0 && (shiftMany1_minProfile_ != null) && ((argumentNodes1Value_ > 0 && !ArrayGuards.isEmptyArray(argumentNodes0Value)))) {
                            return shiftMany1Boundary(state_0, argumentNodes0Value, argumentNodes1Value_, shiftMany1_minProfile_);
                        }
                    }
                    // A count that was passed but is not an Integer goes through the ToIntNode;
                    // the non-Integer guard keeps this case apart from the Integer group above.
                    if ((state_0 & 0b100000000) != 0 && (shiftNToInt_toIntNode_ != null) && (RubyGuards.wasProvided(argumentNodes1Value)) && (!RubyGuards.isInteger(argumentNodes1Value))) {
                        return shiftNToInt(argumentNodes0Value, argumentNodes1Value, shiftNToInt_toIntNode_);
                    }
                }
                // None of the enabled cases matched these values, so compiled code is invalidated
                // and the state is extended.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value, argumentNodes1Value);
            }

            @CompilerDirectives.TruffleBoundary
            private Object shiftOther1Boundary(int state_0, RubyArray argumentNodes0Value, NotProvided argumentNodes1Value_) {
                // Makes this node the current encapsulating node, so the uncached library has a
                // node location while it runs.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object store__ = argumentNodes0Value.getStore();
                    // Looked up on each call for the exact store, so any store kind is handled
                    // without adding a cache entry.
                    ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached(store__);
                    return shiftOther(argumentNodes0Value, argumentNodes1Value_, store__, stores__);
                } finally {
                    // Restored in finally, so the previous node is set back even when shiftOther
                    // throws.
                    encapsulating_.set(prev_);
                }
            }

            @CompilerDirectives.TruffleBoundary
            private Object shiftMany1Boundary(int state_0, RubyArray argumentNodes0Value, int argumentNodes1Value_, ConditionProfile minProfile__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object store__1 = argumentNodes0Value.getStore();
                    // A fresh uncached lookup per call, as in shiftOther1Boundary.
                    ArrayStoreLibrary stores__1 = ARRAY_STORE_LIBRARY_.getUncached(store__1);
                    return shiftMany(argumentNodes0Value, argumentNodes1Value_, store__1, stores__1, minProfile__);
                } finally {
                    // Restores the previous encapsulating node even if shiftMany throws.
                    encapsulating_.set(prev_);
                }
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // A receiver that is not a RubyArray skips all cases and goes to specialization
                // with the raw values.
                if (state_0 != 0 && (argumentNodes0Value_ instanceof RubyArray)) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    if (((state_0 & 0b111)) != 0 && (RubyTypes.isNotProvided(argumentNodes1Value_))) {
                        NotProvided argumentNodes1Value__ = RubyTypes.asNotProvided(argumentNodes1Value_);
                        if ((state_0 & 0b1) != 0 && (ArrayGuards.isEmptyArray(argumentNodes0Value__))) {
                            return shiftEmpty(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b10) != 0) {
                            // Same first-accepting-entry walk as in executeShift, unrolled in
                            // compiled code.
                            ShiftOther0Data s1_ = this.shiftOther0_cache;
                            while (s1_ != null) {
                                {
                                    Object store__ = argumentNodes0Value__.getStore();
                                    if ((s1_.stores_.accepts(store__)) && ((!ArrayGuards.isEmptyArray(argumentNodes0Value__)))) {
                                        return shiftOther(argumentNodes0Value__, argumentNodes1Value__, store__, s1_.stores_);
                                    }
                                }
                                s1_ = s1_.next_;
                            }
                        }
                        if ((state_0 & 0b100) != 0 && (!ArrayGuards.isEmptyArray(argumentNodes0Value__))) {
                            // Uncached no-count fallback for this entry point, entered only for
                            // non-empty arrays.
                            return shiftOther1Boundary0(state_0, argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    // Integer counts are tested in the same order as in executeShift, so both
                    // entry points agree on which case wins.
                    if (((state_0 & 0b11111000)) != 0 && (argumentNodes1Value_ instanceof Integer)) {
                        int argumentNodes1Value__ = (Integer) argumentNodes1Value_;
                        if ((state_0 & 0b1000) != 0 && (argumentNodes1Value__ < 0)) {
                            return shiftNegative(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b10000) != 0 && (argumentNodes1Value__ == 0)) {
                            return shiftZero(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b100000) != 0 && (argumentNodes1Value__ > 0) && (ArrayGuards.isEmptyArray(argumentNodes0Value__))) {
                            return shiftManyEmpty(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b1000000) != 0) {
                            // Cached positive-count walk; both the store and the count guard are
                            // rechecked for each entry.
                            ShiftMany0Data s6_ = this.shiftMany0_cache;
                            while (s6_ != null) {
                                {
                                    Object store__1 = argumentNodes0Value__.getStore();
                                    if ((s6_.stores_.accepts(store__1)) && ((argumentNodes1Value__ > 0 && !ArrayGuards.isEmptyArray(argumentNodes0Value__)))) {
                                        return shiftMany(argumentNodes0Value__, argumentNodes1Value__, store__1, s6_.stores_, s6_.minProfile_);
                                    }
                                }
                                s6_ = s6_.next_;
                            }
                        }
                        if ((state_0 & 0b10000000) != 0 && (shiftMany1_minProfile_ != null) && ((argumentNodes1Value__ > 0 && !ArrayGuards.isEmptyArray(argumentNodes0Value__)))) {
                            // Uncached positive-count fallback, reached only once the shared
                            // profile has been set.
                            return shiftMany1Boundary1(state_0, argumentNodes0Value__, argumentNodes1Value__, shiftMany1_minProfile_);
                        }
                    }
                    // Handles a count that is not an Integer by converting it through the shared
                    // ToIntNode.
                    if ((state_0 & 0b100000000) != 0 && (shiftNToInt_toIntNode_ != null) && (RubyGuards.wasProvided(argumentNodes1Value_)) && (!RubyGuards.isInteger(argumentNodes1Value_))) {
                        return shiftNToInt(argumentNodes0Value__, argumentNodes1Value_, shiftNToInt_toIntNode_);
                    }
                }
                // Passes the unconverted child values, so executeAndSpecialize can recheck the
                // receiver's type itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object shiftOther1Boundary0(int state_0, RubyArray argumentNodes0Value__, NotProvided argumentNodes1Value__) {
                // Sets this node as the encapsulating node for the uncached library call and
                // restores the previous one afterwards.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object store__ = argumentNodes0Value__.getStore();
                    ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached(store__);
                    return shiftOther(argumentNodes0Value__, argumentNodes1Value__, store__, stores__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @CompilerDirectives.TruffleBoundary
            private Object shiftMany1Boundary1(int state_0, RubyArray argumentNodes0Value__, int argumentNodes1Value__, ConditionProfile minProfile__) {
                // Same boundary handling as shiftMany1Boundary; the previous encapsulating node is
                // restored in finally.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object store__1 = argumentNodes0Value__.getStore();
                    ArrayStoreLibrary stores__1 = ARRAY_STORE_LIBRARY_.getUncached(store__1);
                    return shiftMany(argumentNodes0Value__, argumentNodes1Value__, store__1, stores__1, minProfile__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

        }
    }

}
