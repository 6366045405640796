/*
 * Builds and runs the specialized nodes for an array element read and an array element write, each
 * reached through a singleton NodeFactory whose create method wraps an array of argument nodes.
 * The read node evaluates its receiver, index and length children, then picks one of six
 * specializations using the bits in state_0_. On a miss it falls back to executeAndSpecialize,
 * which builds the caches that specialization needs, publishes them, sets its bit and runs it.
 * Several caches are shared between specializations, so whichever activates first creates them and
 * later ones reuse them. The write node holds its four children and declares its cache fields.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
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
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.objects.IsANode;

/**
 * Holds one nested factory per node class and has no state of its own; callers reach each factory
 * through its getInstance or create method.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Stateless factory for the read node; getInstance hands out one shared instance, and the
     * private constructor keeps any other instance from being built.
     */
    @GeneratedBy(ArrayNodes.IndexNode.class)
    public static final class IndexNodeFactory implements NodeFactory<ArrayNodes.IndexNode> {

        private static final IndexNodeFactory INDEX_NODE_FACTORY_INSTANCE = new IndexNodeFactory();

        private IndexNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.IndexNode> getNodeClass() {
            return ArrayNodes.IndexNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three entries, one each for the receiver, index and length children that the
            // generated node evaluates in that order.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single creation signature, one RubyNode array, which matches create below.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.IndexNode createNode(Object... arguments) {
            // Accepts exactly one argument, either a RubyNode array or null; null passes because
            // the node constructor treats it as an empty child list. Anything else, such as two
            // arguments or a String, ends in IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ArrayNodes.IndexNode> getInstance() {
            return INDEX_NODE_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault holds because this always returns a newly built node and never null.
         */
        @NeverDefault
        public static ArrayNodes.IndexNode create(RubyNode[] argumentNodes) {
            return new IndexNodeGen(argumentNodes);
        }

        /**
         * The state_0_ bits record which specializations are active, and executeAndSpecialize
         * fills each cache field below before it sets the matching bit.
         */
        @GeneratedBy(ArrayNodes.IndexNode.class)
        public static final class IndexNodeGen extends ArrayNodes.IndexNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;

            /**
             * Bit set of active specializations: 0b1 integer index with no length, 0b10 range
             * index, 0b100 arithmetic-sequence index, 0b1000 any other index object, 0b10000
             * integer index and length, 0b100000 index and length that need conversion to int. A
             * node that saw an Integer index and then a range holds 0b11. Because the field is
             * CompilationFinal, compiled code treats the bits as constant, and changing them
             * requires invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Shared by the 0b1 and 0b10000 specializations; whichever activates first creates it.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile negativeIndexProfile;
            /**
             * Shared by the 0b10 range and 0b10000 slice specializations.
             */
            @Node.Child private ArrayIndexNodes.ReadSliceNormalizedNode readSliceNode;
            /**
             * Shared by the 0b100 and 0b1000 specializations; both use it to test whether the
             * index is an arithmetic sequence.
             */
            @Node.Child private IsANode isANode;
            /**
             * This and the next three children each belong to one specialization: 0b1, 0b10, 0b100
             * and 0b1000 in that order.
             */
            @Node.Child private ArrayIndexNodes.ReadNormalizedNode index_readNode_;
            @Node.Child private RangeNodes.NormalizedStartLengthNode indexRange_startLengthNode_;
            @Node.Child private DispatchNode indexArithmeticSequence_callSliceArithmeticSequence_;
            @Node.Child private ArrayNodes.AtNode indexFallback_accessWithIndexConversion_;
            /**
             * Groups the two int conversion nodes of the 0b100000 specialization so that one field
             * publishes both together.
             */
            @Node.Child private SliceFallbackData sliceFallback_cache;

            /**
             * Takes children by position. A null array or one shorter than three leaves the
             * remaining fields null; for a two-element array, argumentNodes2_ stays null.
             */
            private IndexNodeGen(RubyNode[] childNodes) {
                this.argumentNodes0_ = childNodes != null && 0 < childNodes.length ? childNodes[0] : null;
                this.argumentNodes1_ = childNodes != null && 1 < childNodes.length ? childNodes[1] : null;
                this.argumentNodes2_ = childNodes != null && 2 < childNodes.length ? childNodes[2] : null;
            }

            /**
             * Entry for callers that already hold int index and length values. It skips child
             * evaluation and consults only the two bits for specializations that take a length,
             * 0b10000 and 0b100000. Any other state, such as 0b11, masks to zero against 0b110000
             * and goes straight to respecialization.
             */
            @Override
            Object executeIntIndices(RubyArray arrayValue, int indexValue, int lengthValue) {
                int state_0 = state_0_;
                if ((state_0 & 0b110000) != 0) {
                    if ((state_0 & 0b10000) != 0) {
                        // Each cache is read into a local and null-checked, so a field that is not
                        // yet published counts as a miss rather than an error.
                        ArrayIndexNodes.ReadSliceNormalizedNode readSliceNode__2 = this.readSliceNode;
                        if (readSliceNode__2 != null) {
                            ConditionProfile negativeIndexProfile__3 = this.negativeIndexProfile;
                            if (negativeIndexProfile__3 != null) {
                                return slice(arrayValue, indexValue, lengthValue, readSliceNode__2, negativeIndexProfile__3);
                            }
                        }
                    }
                    if ((state_0 & 0b100000) != 0) {
                        SliceFallbackData sliceFallbackCache__1 = this.sliceFallback_cache;
                        // The guard is checked again here because the bit only says the
                        // specialization is active, not that these particular values fit it.
                        if (sliceFallbackCache__1 != null && RubyGuards.wasProvided(lengthValue)
                                && (!RubyGuards.isInteger(indexValue) || !RubyGuards.isInteger(lengthValue))) {
                            return sliceFallback(arrayValue, indexValue, lengthValue, sliceFallbackCache__1.indexToInt_, sliceFallbackCache__1.lengthToInt_);
                        }
                    }
                }
                // A miss leaves compiled code and invalidates it before any state can change,
                // since the bits and caches are compilation-final.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arrayValue, indexValue, lengthValue);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so every check below sees the same bit set
                // even if specialization updates the field.
                int state_0 = state_0_;
                // All three children run before any guard, so their side effects happen once and
                // in receiver, index, length order whichever specialization is chosen.
                Object receiverValue_ = this.argumentNodes0_.execute(frameValue);
                Object indexValue_ = this.argumentNodes1_.execute(frameValue);
                Object lengthValue_ = this.argumentNodes2_.execute(frameValue);
                // A state of 0 means nothing is specialized yet, and no specialization accepts a
                // receiver that is not a RubyArray, so both cases go to executeAndSpecialize.
                if (state_0 != 0 && receiverValue_ instanceof RubyArray receiverValue_1) {
                    // The four no-length specializations share one test on the mask 0b1111 and on
                    // the length being the NotProvided marker, then each tests its own bit in
                    // activation order.
                    if ((state_0 & 0b1111) != 0 && RubyTypes.isNotProvided(lengthValue_)) {
                        NotProvided lengthValue__ = RubyTypes.asNotProvided(lengthValue_);
                        if ((state_0 & 0b1) != 0 && indexValue_ instanceof Integer) {
                            int indexValue__ = (int) indexValue_;
                            ConditionProfile negativeIndexProfile__1 = this.negativeIndexProfile;
                            if (negativeIndexProfile__1 != null) {
                                ArrayIndexNodes.ReadNormalizedNode indexReadNode__ = this.index_readNode_;
                                if (indexReadNode__ != null) {
                                    return index(receiverValue_1, indexValue__, lengthValue__, negativeIndexProfile__1, indexReadNode__);
                                }
                            }
                        }
                        // Reached when the integer path did not return, for example when bit 0b1
                        // is set but this index is a range.
                        if ((state_0 & 0b1110) != 0) {
                            if ((state_0 & 0b10) != 0) {
                                RangeNodes.NormalizedStartLengthNode indexRangeStartLength__ = this.indexRange_startLengthNode_;
                                if (indexRangeStartLength__ != null) {
                                    ArrayIndexNodes.ReadSliceNormalizedNode readSliceNode__ = this.readSliceNode;
                                    if (readSliceNode__ != null && RubyGuards.isRubyRange(indexValue_)) {
                                        return indexRange(receiverValue_1, indexValue_, lengthValue__, indexRangeStartLength__, readSliceNode__);
                                    }
                                }
                            }
                            if ((state_0 & 0b100) != 0) {
                                IsANode isANode__ = this.isANode;
                                if (isANode__ != null) {
                                    DispatchNode indexArithmeticSequenceCall__ = this.indexArithmeticSequence_callSliceArithmeticSequence_;
                                    // Here the arithmetic-sequence test is the guard itself, so
                                    // the cached IsANode must already exist before the guard can
                                    // run.
                                    if (indexArithmeticSequenceCall__ != null && isArithmeticSequence(indexValue_, isANode__)) {
                                        return indexArithmeticSequence(receiverValue_1, indexValue_, lengthValue__, isANode__, indexArithmeticSequenceCall__);
                                    }
                                }
                            }
                            if ((state_0 & 0b1000) != 0) {
                                IsANode isANode__1 = this.isANode;
                                if (isANode__1 != null) {
                                    ArrayNodes.AtNode indexFallbackAccess__ = this.indexFallback_accessWithIndexConversion_;
                                    // The fallback guard excludes integers, ranges and arithmetic
                                    // sequences explicitly, so it cannot take an index meant for
                                    // an earlier specialization even when several bits are set.
                                    if (indexFallbackAccess__ != null && !RubyGuards.isInteger(indexValue_) && !RubyGuards.isRubyRange(indexValue_) && !isArithmeticSequence(indexValue_, isANode__1)) {
                                        return indexFallback(receiverValue_1, indexValue_, lengthValue__, isANode__1, indexFallbackAccess__);
                                    }
                                }
                            }
                        }
                    }
                    // The slice path needs both index and length boxed as Integer; a length of any
                    // other type skips to the conversion path below.
                    if ((state_0 & 0b10000) != 0 && indexValue_ instanceof Integer) {
                        int indexValue__1 = (int) indexValue_;
                        if (lengthValue_ instanceof Integer) {
                            int lengthValue__1 = (int) lengthValue_;
                            ArrayIndexNodes.ReadSliceNormalizedNode readSliceNode__1 = this.readSliceNode;
                            if (readSliceNode__1 != null) {
                                ConditionProfile negativeIndexProfile__2 = this.negativeIndexProfile;
                                if (negativeIndexProfile__2 != null) {
                                    return slice(receiverValue_1, indexValue__1, lengthValue__1, readSliceNode__1, negativeIndexProfile__2);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b100000) != 0) {
                        SliceFallbackData sliceFallbackCache__ = this.sliceFallback_cache;
                        // Conversion path: a length was given and at least one of index or length
                        // fails RubyGuards.isInteger, so sliceFallback turns both into ints with
                        // the cached ToIntNodes.
                        if (sliceFallbackCache__ != null && RubyGuards.wasProvided(lengthValue_)
                                && (!RubyGuards.isInteger(indexValue_) || !RubyGuards.isInteger(lengthValue_))) {
                            return sliceFallback(receiverValue_1, indexValue_, lengthValue_, sliceFallbackCache__.indexToInt_, sliceFallbackCache__.lengthToInt_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The values already computed are passed on, so the children are not evaluated a
                // second time.
                return executeAndSpecialize(receiverValue_, indexValue_, lengthValue_);
            }

            /**
             * Runs in the interpreter after invalidation and tries the specializations in a fixed
             * order: integer index, range, arithmetic sequence and other object when no length is
             * given, then integer slice and converting slice. The first whose guard holds builds
             * its caches, publishes them, ORs its bit into state_0_ and returns its result. Bits
             * are only ever added, so earlier specializations stay active alongside the new one.
             */
            private Object executeAndSpecialize(Object receiverValue, Object indexValue, Object lengthValue) {
                int state_0 = state_0_;
                if (receiverValue instanceof RubyArray receiverValue_) {
                    if (RubyTypes.isNotProvided(lengthValue)) {
                        NotProvided lengthValue_ = RubyTypes.asNotProvided(lengthValue);
                        if (indexValue instanceof Integer) {
                            int indexValue_ = (int) indexValue;
                            // Reuses the profile if the slice specialization already made it, so
                            // both specializations feed one profile.
                            ConditionProfile negativeIndexProfile_shared = this.negativeIndexProfile;
                            ConditionProfile negativeIndexProfile__4;
                            if (negativeIndexProfile_shared != null) {
                                negativeIndexProfile__4 = negativeIndexProfile_shared;
                            } else {
                                negativeIndexProfile__4 = ConditionProfile.create();
                                // Null is the uninitialized marker for a shared cache, so a null
                                // from the initializer could not be told apart from no cache at
                                // all and is rejected.
                                if (negativeIndexProfile__4 == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            // The fence orders the profile's construction before its publication,
                            // so a thread reading the field on the fast path sees a fully built
                            // object.
                            if (this.negativeIndexProfile == null) {
                                VarHandle.storeStoreFence();
                                this.negativeIndexProfile = negativeIndexProfile__4;
                            }
                            // insert adopts the new child into this node's tree before the field
                            // stores it.
                            ArrayIndexNodes.ReadNormalizedNode indexReadNode__ = this.insert(ArrayIndexNodes.ReadNormalizedNode.create());
                            Objects.requireNonNull(indexReadNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.index_readNode_ = indexReadNode__;
                            // The bit is written after every cache it depends on, so a fast path
                            // that sees the bit also finds those fields set.
                            this.state_0_ = state_0 = state_0 | 0b1;
                            return index(receiverValue_, indexValue_, lengthValue_, negativeIndexProfile__4, indexReadNode__);
                        }
                        if (RubyGuards.isRubyRange(indexValue)) {
                            // The range cache is published before the shared readSliceNode; a
                            // reader that saw only the first fails the readSliceNode null check in
                            // execute and comes back here.
                            RangeNodes.NormalizedStartLengthNode indexRangeStartLength__ = this.insert(RangeNodes.NormalizedStartLengthNode.create());
                            Objects.requireNonNull(indexRangeStartLength__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.indexRange_startLengthNode_ = indexRangeStartLength__;
                            ArrayIndexNodes.ReadSliceNormalizedNode readSliceNode_shared = this.readSliceNode;
                            ArrayIndexNodes.ReadSliceNormalizedNode readSliceNode__3;
                            if (readSliceNode_shared != null) {
                                readSliceNode__3 = readSliceNode_shared;
                            } else {
                                readSliceNode__3 = this.insert(ArrayIndexNodesFactory.ReadSliceNormalizedNodeGen.create());
                                if (readSliceNode__3 == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (this.readSliceNode == null) {
                                VarHandle.storeStoreFence();
                                this.readSliceNode = readSliceNode__3;
                            }
                            this.state_0_ = state_0 = state_0 | 0b10;
                            return indexRange(receiverValue_, indexValue, lengthValue_, indexRangeStartLength__, readSliceNode__3);
                        }
                        {
                            // The IsANode is needed to evaluate the guard, so it is created before
                            // the guard runs but stored in the shared field only if the guard
                            // holds.
                            IsANode isANode_shared = this.isANode;
                            IsANode isANode__2;
                            if (isANode_shared != null) {
                                isANode__2 = isANode_shared;
                            } else {
                                isANode__2 = this.insert(IsANode.create());
                                if (isANode__2 == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (isArithmeticSequence(indexValue, isANode__2)) {
                                if (this.isANode == null) {
                                    VarHandle.storeStoreFence();
                                    this.isANode = isANode__2;
                                }
                                // The dispatch node belongs to this specialization alone and is
                                // created only after its guard has passed.
                                DispatchNode indexArithmeticSequenceCall__ = this.insert(DispatchNode.create());
                                Objects.requireNonNull(indexArithmeticSequenceCall__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                this.indexArithmeticSequence_callSliceArithmeticSequence_ = indexArithmeticSequenceCall__;
                                this.state_0_ = state_0 = state_0 | 0b100;
                                return indexArithmeticSequence(receiverValue_, indexValue, lengthValue_, isANode__2, indexArithmeticSequenceCall__);
                            }
                        }
                        // Not reached by an Integer index, which returned above; the isInteger
                        // test also excludes any other value RubyGuards.isInteger accepts, and
                        // ranges returned earlier too.
                        if (!RubyGuards.isInteger(indexValue) && !RubyGuards.isRubyRange(indexValue)) {
                            IsANode isANode_shared1 = this.isANode;
                            IsANode isANode__4;
                            if (isANode_shared1 != null) {
                                isANode__4 = isANode_shared1;
                            } else {
                                isANode__4 = this.insert(IsANode.create());
                                if (isANode__4 == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            // Same IsANode reuse as the block above, but the guard is negated, so
                            // only objects that are not arithmetic sequences take this path.
                            if (!isArithmeticSequence(indexValue, isANode__4)) {
                                if (this.isANode == null) {
                                    VarHandle.storeStoreFence();
                                    this.isANode = isANode__4;
                                }
                                ArrayNodes.AtNode indexFallbackAccess__ = this.insert(ArrayNodes.AtNode.create());
                                Objects.requireNonNull(indexFallbackAccess__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                this.indexFallback_accessWithIndexConversion_ = indexFallbackAccess__;
                                this.state_0_ = state_0 = state_0 | 0b1000;
                                return indexFallback(receiverValue_, indexValue, lengthValue_, isANode__4, indexFallbackAccess__);
                            }
                        }
                    }
                    // Reached when a length is present or when none of the no-length guards held.
                    if (indexValue instanceof Integer) {
                        int indexValue_1 = (int) indexValue;
                        if (lengthValue instanceof Integer) {
                            int lengthValue_1 = (int) lengthValue;
                            // Both caches of this specialization are shared, so each is reused if
                            // the range or integer-index specialization created it first.
                            ArrayIndexNodes.ReadSliceNormalizedNode readSliceNode_shared1 = this.readSliceNode;
                            ArrayIndexNodes.ReadSliceNormalizedNode readSliceNode__4;
                            if (readSliceNode_shared1 != null) {
                                readSliceNode__4 = readSliceNode_shared1;
                            } else {
                                readSliceNode__4 = this.insert(ArrayIndexNodesFactory.ReadSliceNormalizedNodeGen.create());
                                if (readSliceNode__4 == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (this.readSliceNode == null) {
                                VarHandle.storeStoreFence();
                                this.readSliceNode = readSliceNode__4;
                            }
                            ConditionProfile negativeIndexProfile_shared1 = this.negativeIndexProfile;
                            ConditionProfile negativeIndexProfile__5;
                            if (negativeIndexProfile_shared1 != null) {
                                negativeIndexProfile__5 = negativeIndexProfile_shared1;
                            } else {
                                negativeIndexProfile__5 = ConditionProfile.create();
                                if (negativeIndexProfile__5 == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            if (this.negativeIndexProfile == null) {
                                VarHandle.storeStoreFence();
                                this.negativeIndexProfile = negativeIndexProfile__5;
                            }
                            // After this, both shared caches are set, so any later activation of
                            // 0b1 or 0b10 finds them already present.
                            this.state_0_ = state_0 = state_0 | 0b10000;
                            return slice(receiverValue_, indexValue_1, lengthValue_1, readSliceNode__4, negativeIndexProfile__5);
                        }
                    }
                    // An Integer index with a non-integer length object comes here, and so does a
                    // non-integer index with any provided length; an Integer index with an Integer
                    // length never does, since it returned above.
                    if (RubyGuards.wasProvided(lengthValue)
                            && (!RubyGuards.isInteger(indexValue) || !RubyGuards.isInteger(lengthValue))) {
                        // The data node is inserted first, and the two ToIntNodes are inserted
                        // under it, so they become its children rather than direct children of
                        // this node.
                        SliceFallbackData sliceFallbackCache__2 = this.insert(new SliceFallbackData());
                        ToIntNode indexToInt__ = sliceFallbackCache__2.insert(ToIntNodeGen.create());
                        Objects.requireNonNull(indexToInt__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        sliceFallbackCache__2.indexToInt_ = indexToInt__;
                        ToIntNode lengthToInt__ = sliceFallbackCache__2.insert(ToIntNodeGen.create());
                        Objects.requireNonNull(lengthToInt__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        sliceFallbackCache__2.lengthToInt_ = lengthToInt__;
                        // One fence covers both conversion nodes, since they only become visible
                        // together through sliceFallback_cache.
                        VarHandle.storeStoreFence();
                        this.sliceFallback_cache = sliceFallbackCache__2;
                        this.state_0_ = state_0 = state_0 | 0b100000;
                        return sliceFallback(receiverValue_, indexValue, lengthValue, indexToInt__, lengthToInt__);
                    }
                }
                // Reached when the receiver is not a RubyArray or no guard held; the exception
                // carries the three children and the values they produced.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, receiverValue, indexValue, lengthValue);
            }

            /**
             * Child node holding the conversion caches of the 0b100000 specialization. DenyReplace
             * keeps it from being replaced in the tree, and its fields are package-private, so the
             * outer node reads them directly.
             */
            @GeneratedBy(ArrayNodes.IndexNode.class)
            @DenyReplace
            private static final class SliceFallbackData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child ToIntNode indexToInt_;
                @Node.Child ToIntNode lengthToInt_;

                SliceFallbackData() {
                }

            }

        }

    }

    /**
     * Same singleton factory pattern as the read node's factory, here for the write node with four
     * argument children.
     */
    @GeneratedBy(ArrayNodes.SetIndexNode.class)
    public static final class SetIndexNodeFactory implements NodeFactory<ArrayNodes.SetIndexNode> {

        private static final SetIndexNodeFactory SET_INDEX_NODE_FACTORY_INSTANCE = new SetIndexNodeFactory();

        private SetIndexNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.SetIndexNode> getNodeClass() {
            return ArrayNodes.SetIndexNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Four child slots, one for each position in the argument array passed to create.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.SetIndexNode createNode(Object... arguments) {
            // Same acceptance rule as the read node's createNode: exactly one argument that is a
            // RubyNode array or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ArrayNodes.SetIndexNode> getInstance() {
            return SET_INDEX_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a newly built node, which is what NeverDefault promises.
         */
        @NeverDefault
        public static ArrayNodes.SetIndexNode create(RubyNode[] argumentNodes) {
            return new SetIndexNodeGen(argumentNodes);
        }

        /**
         * Holds the four children and the cache slots of the write node; the state starts at zero
         * and every cache field starts null.
         */
        @GeneratedBy(ArrayNodes.SetIndexNode.class)
        public static final class SetIndexNodeGen extends ArrayNodes.SetIndexNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;

            /**
             * Activation bits for the write node, CompilationFinal like the read node's so
             * compiled code can treat them as constant.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * The profiles are CompilationFinal fields rather than children because they are not
             * nodes, while ToIntNode and the write and range nodes are Child fields so they join
             * the node tree.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile negativeDenormalizedIndex;
            @CompilerDirectives.CompilationFinal private BranchProfile negativeNormalizedIndex;
            @Node.Child private ToIntNode startToInt;
            @Node.Child private ArrayWriteNormalizedNode set_writeNode_;
            @Node.Child private RangeNodes.NormalizedStartLengthNode setRange_normalizedStartLength_;
            @CompilerDirectives.CompilationFinal private BranchProfile setRange_negativeStart_;

            /**
             * Same positional rule as the read node: a null or short array leaves the later
             * children null, so a three-element array leaves argumentNodes3_ null.
             */
            private SetIndexNodeGen(RubyNode[] childNodes) {
                this.argumentNodes0_ = childNodes != null && 0 < childNodes.length ? childNodes[0] : null;
                this.argumentNodes1_ = childNodes != null && 1 < childNodes.length ? childNodes[1] : null;
                this.argumentNodes2_ = childNodes != null && 2 < childNodes.length ? childNodes[2] : null;
                this.argumentNodes3_ = childNodes != null && 3 < childNodes.length ? childNodes[3] : null;
            }

        }

    }

}
