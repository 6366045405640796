/*
 * Builds and runs the specialized nodes for two array operations: a four-argument write into an
 * array by index or range, and a one-argument clear of an array. Each node keeps an int bit set of
 * the specializations it has activated. On an unmatched call, executeAndSpecialize tests the
 * arguments in a fixed order, stores the child nodes and profiles the chosen case needs, sets that
 * case's bit and then calls the case's method. Some caches serve more than one case, so an
 * instance already present is reused rather than replaced. Arguments that fit no case raise
 * UnsupportedSpecializationException.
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
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.cast.ToIntNode;
import org.renvitia.core.cast.ToIntNodeGen;
import org.renvitia.core.range.RangeNodes;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.objects.shared.IsSharedNode;
import org.renvitia.language.objects.shared.IsSharedNodeGen;

/**
 * Generated factories and node code for the array node classes, with their specialization caches
 * and data nodes.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Factory for the indexed-write node; its node class below holds every cache the write
     * specializations use.
     */
    @GeneratedBy(ArrayNodes.SetIndexNode.class)
    public static final class SetIndexNodeFactory implements NodeFactory<ArrayNodes.SetIndexNode> {

        /**
         * Node class whose fields are filled lazily, one case at a time, by executeAndSpecialize.
         */
        @GeneratedBy(ArrayNodes.SetIndexNode.class)
        public static final class SetIndexNodeGen extends ArrayNodes.SetIndexNode {

            /**
             * Child nodes for the four operands, in order: the receiver, the index or range, the
             * value or length, and the optional replacement value.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @Child private RubyNode argumentNodes3_;

            /**
             * One bit per activated specialization: 0b1 set, 0b10 setRange, 0b100 fallbackBinary,
             * 0b1000 negativeLength, 0b10000 setTernary with an array value, 0b100000 setTernary
             * with a converted value, 0b1000000 fallbackTernary.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Both profiles are shared by set and the array-valued setTernary, so whichever case
             * activates first creates them and the other reuses them.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile negativeDenormalizedIndex;
            @CompilerDirectives.CompilationFinal private BranchProfile negativeNormalizedIndex;
            /**
             * Shared by fallbackBinary and fallbackTernary to convert a start index that is not an
             * Integer.
             */
            @Child private ToIntNode startToInt;
            /**
             * Each field from here on belongs to exactly one case and is written once, when that
             * case activates.
             */
            @Child private ArrayWriteNormalizedNode set_writeNode_;
            @Child private RangeNodes.NormalizedStartLengthNode setRange_normalizedStartLength_;
            @CompilerDirectives.CompilationFinal private BranchProfile setRange_negativeStart_;
            /**
             * Grouped caches for the array-valued and converted-value four-argument cases.
             */
            @Child private SetTernary0Data setTernary0_cache;
            @Child private SetTernary1Data setTernary1_cache;
            /**
             * Converts the length in fallbackTernary; unlike startToInt it is not shared.
             */
            @Child private ToIntNode fallbackTernary_lengthToInt_;

            /**
             * Chooses the first case whose guards match, in source order, so a narrower case
             * always wins over a later fallback with overlapping guards.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value,
                    Object argumentNodes2Value, Object argumentNodes3Value) {
                // Works on a local copy of the bits and writes the result back once, after the
                // chosen case's caches are stored.
                int state_0 = state_0_;
                // Every case needs a RubyArray receiver; any other receiver falls straight through
                // to the exception at the end.
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    // A NotProvided fourth operand selects the two-operand forms, where the third
                    // operand is the value to write.
                    if (RubyTypes.isNotProvided(argumentNodes3Value)) {
                        NotProvided argumentNodes3Value_ = RubyTypes.asNotProvided(argumentNodes3Value);
                        // For a call like a[1] = x the index arrives as Integer 1, so this branch
                        // sets bit 0b1 and calls set.
                        if (argumentNodes1Value instanceof Integer) {
                            int argumentNodes1Value_ = (int) argumentNodes1Value;
                            {
                                ArrayWriteNormalizedNode writeNode__ = insert((ArrayWriteNormalizedNodeGen.create()));
                                // A null here would be indistinguishable from the uninitialized
                                // field, so a non-shared cache must never be null.
                                Objects.requireNonNull(writeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // Keeps the inserted node's own initialization from being
                                // reordered after the store that publishes it in the field.
                                VarHandle.storeStoreFence();
                                set_writeNode_ = writeNode__;
                                // Shared cache: reuse the profile already stored by another case,
                                // or create one if none exists yet.
                                ConditionProfile negativeDenormalizedIndex__shared = negativeDenormalizedIndex;
                                ConditionProfile negativeDenormalizedIndex__cached = negativeDenormalizedIndex__shared != null ? negativeDenormalizedIndex__shared : ConditionProfile.create();
                                if (negativeDenormalizedIndex__cached == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                                // Publishes the profile only if no other case has done so, so both
                                // cases keep using the same instance.
                                if (negativeDenormalizedIndex == null) {
                                    VarHandle.storeStoreFence();
                                    negativeDenormalizedIndex = negativeDenormalizedIndex__cached;
                                }
                                BranchProfile negativeNormalizedIndex__shared = negativeNormalizedIndex;
                                BranchProfile negativeNormalizedIndex__cached = negativeNormalizedIndex__shared != null ? negativeNormalizedIndex__shared : BranchProfile.create();
                                if (negativeNormalizedIndex__cached == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                                if (negativeNormalizedIndex == null) {
                                    VarHandle.storeStoreFence();
                                    negativeNormalizedIndex = negativeNormalizedIndex__cached;
                                }
                                // The bit is set only after every cache this case uses has been
                                // stored.
                                state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                                return set(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value, argumentNodes3Value_, writeNode__, negativeDenormalizedIndex__cached, negativeNormalizedIndex__cached);
                            }
                        }
                        // A range second operand, as in a[1..2] = x, selects setRange with bit
                        // 0b10.
                        if (RubyGuards.isRubyRange(argumentNodes1Value)) {
                            {
                                RangeNodes.NormalizedStartLengthNode normalizedStartLength__ = insert((RangeNodes.NormalizedStartLengthNode.create()));
                                Objects.requireNonNull(normalizedStartLength__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                setRange_normalizedStartLength_ = normalizedStartLength__;
                                // This profile belongs to setRange alone, so it is created fresh
                                // rather than shared.
                                BranchProfile negativeStart__ = (BranchProfile.create());
                                Objects.requireNonNull(negativeStart__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                setRange_negativeStart_ = negativeStart__;
                                state_0 = state_0 | 0b10;
                                state_0_ = state_0;
                                return setRange(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value_, normalizedStartLength__, negativeStart__);
                            }
                        }
                        // Anything that is neither an Integer nor a range goes to fallbackBinary,
                        // which converts it through startToInt.
                        if (!RubyGuards.isInteger(argumentNodes1Value) && !RubyGuards.isRubyRange(argumentNodes1Value)) {
                            {
                                ToIntNode startToInt__shared = startToInt;
                                ToIntNode startToInt__cached = startToInt__shared != null ? startToInt__shared : insert(ToIntNodeGen.create());
                                if (startToInt__cached == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                                if (startToInt == null) {
                                    VarHandle.storeStoreFence();
                                    startToInt = startToInt__cached;
                                }
                                state_0 = state_0 | 0b100;
                                state_0_ = state_0;
                                return fallbackBinary(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value_, startToInt__cached);
                            }
                        }
                    }
                    // From here the fourth operand was provided or the two-operand guards did not
                    // match; the three-operand forms need Integer start and length.
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        if (argumentNodes2Value instanceof Integer) {
                            int argumentNodes2Value_ = (int) argumentNodes2Value;
                            // Checked before the non-negative cases: a[0, -1] = x has an Integer
                            // length below zero and a provided value, so it goes to negativeLength
                            // with bit 0b1000 and no caches.
                            if (RubyGuards.wasProvided(argumentNodes3Value) && argumentNodes2Value_ < 0) {
                                state_0 = state_0 | 0b1000;
                                state_0_ = state_0;
                                return negativeLength(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value);
                            }
                            // For a[0, 2] = [7] the start is 0, the length 2 and the value an
                            // array, so this case activates with bit 0b10000.
                            if (argumentNodes3Value instanceof RubyArray && argumentNodes2Value_ >= 0) {
                                RubyArray argumentNodes3Value_ = (RubyArray) argumentNodes3Value;
                                {
                                    // The data node is inserted as a child first so that its own
                                    // child nodes can be inserted beneath it.
                                    SetTernary0Data s4_ = insert(new SetTernary0Data());
                                    // Same sharing rule as in set: the profiles created there are
                                    // reused here, and the reverse.
                                    ConditionProfile negativeDenormalizedIndex_1_shared = negativeDenormalizedIndex;
                                    ConditionProfile negativeDenormalizedIndex_1_cached = negativeDenormalizedIndex_1_shared != null ? negativeDenormalizedIndex_1_shared : ConditionProfile.create();
                                    if (negativeDenormalizedIndex_1_cached == null) {
                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                    }
                                    if (negativeDenormalizedIndex == null) {
                                        negativeDenormalizedIndex = negativeDenormalizedIndex_1_cached;
                                    }
                                    BranchProfile negativeNormalizedIndex_1_shared = negativeNormalizedIndex;
                                    BranchProfile negativeNormalizedIndex_1_cached = negativeNormalizedIndex_1_shared != null ? negativeNormalizedIndex_1_shared : BranchProfile.create();
                                    if (negativeNormalizedIndex_1_cached == null) {
                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                    }
                                    if (negativeNormalizedIndex == null) {
                                        negativeNormalizedIndex = negativeNormalizedIndex_1_cached;
                                    }
                                    {
                                        // Profile used only by this case, stored inside the data
                                        // node rather than on the main node.
                                        ConditionProfile moveNeeded__ = ConditionProfile.create();
                                        Objects.requireNonNull(moveNeeded__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s4_.moveNeeded_ = moveNeeded__;
                                        s4_.prepareToCopy_ = s4_.insert((ArrayPrepareForCopyNode.create()));
                                        // shift_ and copyRange_ are two separate instances of the
                                        // same node type, so each keeps its own specialization
                                        // state.
                                        s4_.shift_ = s4_.insert((ArrayCopyCompatibleRangeNode.create()));
                                        s4_.copyRange_ = s4_.insert((ArrayCopyCompatibleRangeNode.create()));
                                        s4_.truncate_ = s4_.insert((ArrayTruncateNode.create()));
                                        // One fence covers all of the data node's fields before
                                        // the node itself is published in setTernary0_cache.
                                        VarHandle.storeStoreFence();
                                        setTernary0_cache = s4_;
                                        state_0 = state_0 | 0b10000;
                                        state_0_ = state_0;
                                        return setTernary(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, negativeDenormalizedIndex_1_cached, negativeNormalizedIndex_1_cached, moveNeeded__, s4_.prepareToCopy_, s4_.shift_, s4_.copyRange_, s4_.truncate_);
                                    }
                                }
                            }
                            // A provided non-array value with a non-negative Integer length is
                            // handed to setTernary together with a converter and a nested write
                            // node.
                            if (!RubyGuards.isRubyArray(argumentNodes3Value) && RubyGuards.wasProvided(argumentNodes3Value) && argumentNodes2Value_ >= 0) {
                                {
                                    SetTernary1Data s5_ = insert(new SetTernary1Data());
                                    // Inserted under the data node, so the converter's parent is
                                    // s5_ rather than this node.
                                    ArrayConvertNode convert__ = s5_.insert(ArrayConvertNodeGen.create());
                                    Objects.requireNonNull(convert__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s5_.convert_ = convert__;
                                    // A separate SetIndexNode with its own state, passed to
                                    // setTernary along with the converter.
                                    s5_.recurse_ = s5_.insert((ArrayNodes.SetIndexNode.create()));
                                    VarHandle.storeStoreFence();
                                    setTernary1_cache = s5_;
                                    state_0 = state_0 | 0b100000;
                                    state_0_ = state_0;
                                    return setTernary(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value, convert__, s5_.recurse_);
                                }
                            }
                        }
                    }
                    // Reached when the start or length is not an Integer and a value was provided;
                    // both operands then go through ToIntNode, and a non-Integer start with a
                    // negative Integer length also lands here because negativeLength needs both as
                    // Integer.
                    if ((!RubyGuards.isInteger(argumentNodes1Value)
                            || !RubyGuards.isInteger(argumentNodes2Value))
                            && RubyGuards.wasProvided(argumentNodes3Value)) {
                        {
                            // Reuses the start converter fallbackBinary may already have stored,
                            // keeping one instance for both cases.
                            ToIntNode startToInt_1_shared = startToInt;
                            ToIntNode startToInt_1_cached = startToInt_1_shared != null ? startToInt_1_shared : insert(ToIntNodeGen.create());
                            if (startToInt_1_cached == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                            if (startToInt == null) {
                                VarHandle.storeStoreFence();
                                startToInt = startToInt_1_cached;
                            }
                            {
                                // The length converter is created fresh each time this case
                                // activates and is not shared with any other case.
                                ToIntNode lengthToInt__ = insert((ToIntNodeGen.create()));
                                Objects.requireNonNull(lengthToInt__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                fallbackTernary_lengthToInt_ = lengthToInt__;
                                state_0 = state_0 | 0b1000000;
                                state_0_ = state_0;
                                return fallbackTernary(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, startToInt_1_cached, lengthToInt__);
                            }
                        }
                    }
                }
                // Reports the child nodes and the actual values that matched no case.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_, argumentNodes1_, argumentNodes2_, argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }

            /**
             * Holds the caches of the array-valued four-operand case under one child node;
             * DenyReplace prevents it from being replaced in the tree.
             */
            @GeneratedBy(ArrayNodes.SetIndexNode.class)
            @DenyReplace
            private static final class SetTernary0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Profile created once when the case activates and not changed after compilation.
                 */
                @CompilerDirectives.CompilationFinal ConditionProfile moveNeeded_;
                @Child ArrayPrepareForCopyNode prepareToCopy_;
                @Child ArrayCopyCompatibleRangeNode shift_;
                @Child ArrayCopyCompatibleRangeNode copyRange_;
                @Child ArrayTruncateNode truncate_;

                SetTernary0Data() {}
            }

            /**
             * Holds the converter and nested write node of the converted-value case under one
             * child node.
             */
            @GeneratedBy(ArrayNodes.SetIndexNode.class)
            @DenyReplace
            private static final class SetTernary1Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child ArrayConvertNode convert_;
                @Child ArrayNodes.SetIndexNode recurse_;

                SetTernary1Data() {}
            }
        }
    }

    /**
     * Factory for the clear node, reached through one shared instance.
     */
    @GeneratedBy(ArrayNodes.ClearNode.class)
    public static final class ClearNodeFactory implements NodeFactory<ArrayNodes.ClearNode> {

        /**
         * The single instance returned by getInstance; the private constructor prevents others.
         */
        private static final ClearNodeFactory CLEAR_NODE_FACTORY_INSTANCE = new ClearNodeFactory();

        private ClearNodeFactory() {}

        @Override
        public Class<ArrayNodes.ClearNode> getNodeClass() {
            return ArrayNodes.ClearNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates one RubyNode child.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One construction form exists: a single RubyNode array.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.ClearNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode array; any other shape
            // raises IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ArrayNodes.ClearNode> getInstance() {
            return CLEAR_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new node, never null.
         */
        @NeverDefault
        public static ArrayNodes.ClearNode create(RubyNode[] argumentNodes) {
            return new ClearNodeGen(argumentNodes);
        }

        /**
         * Node class whose only case clears a RubyArray, using an IsSharedNode whose state lives
         * inside this node.
         */
        @GeneratedBy(ArrayNodes.ClearNode.class)
        public static final class ClearNodeGen extends ArrayNodes.ClearNode {

            /**
             * Gives access to state_0_ so parts of it can be handed to inlined nodes.
             */
            private static final InlineSupport.StateField STATE_0_ClearNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined IsSharedNode keeps its state in 4 bits of state_0_ starting at bit 1,
             * leaving bit 0 for this node's own case, and its reference data in
             * isSharedNode__field1_.
             */
            private static final IsSharedNode INLINED_IS_SHARED_NODE_ = IsSharedNodeGen.inline(InlineSupport.InlineTarget.create(IsSharedNode.class, STATE_0_ClearNode_UPDATER.subUpdater(1, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isSharedNode__field1_", Object.class)));

            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 marks the clear case as active; bits 1 to 4 belong to the inlined
             * IsSharedNode.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Reference storage owned by the inlined IsSharedNode, reached only through its field
             * handle.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object isSharedNode__field1_;

            private ClearNodeGen(RubyNode[] argumentNodes) {
                // Takes the first element when the array is non-null and non-empty; otherwise the
                // child stays null.
                this.argumentNodes0_ = argumentNodes != null && (0) < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once so both the guard and the call see the same bits.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Fast path: taken only once bit 0 is set and the value is a RubyArray.
                if ((state_0 & 0b1) != 0 /* is-state_0 clear(RubyArray, IsShared) */ && argumentNodes0Value_ instanceof RubyArray) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    return clear(argumentNodes0Value__, INLINED_IS_SHARED_NODE_);
                }
                // Invalidates any compiled code for this node before specializing, since the state
                // bits are about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Activates the single case; it returns what clear returns for the array.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Only a RubyArray receiver is accepted; the bit is stored before clear runs.
                if (argumentNodes0Value instanceof RubyArray argumentNodes0Value_) {
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return clear(argumentNodes0Value_, INLINED_IS_SHARED_NODE_);
                }
                // Any other value reports the child node and the value that matched no case.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }
        }
    }
}
