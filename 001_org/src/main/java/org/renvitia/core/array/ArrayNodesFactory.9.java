/*
 * Builds Truffle nodes for two array operations, concat and delete, each through a singleton
 * NodeFactory that wraps an array of argument nodes. The concat node evaluates three children on
 * every call and uses bits of state_0_ to pick one of four paths, based on whether the second
 * argument was provided and on the length of the trailing Object[]. When no active path accepts
 * the values, executeAndSpecialize sets a new bit, lazily creates shared helper nodes, and runs
 * that path. Length-specific paths live in a short ConcatManyData list, which one general path
 * replaces.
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
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.cast.ToAryNode;
import org.renvitia.core.cast.ToAryNodeGen;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;

/**
 * Holds no state of its own; each nested factory describes and creates one node type from
 * ArrayNodes.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    @GeneratedBy(ArrayNodes.ConcatNode.class)
    public static final class ConcatNodeFactory implements NodeFactory<ArrayNodes.ConcatNode> {

        /**
         * The single shared factory returned by getInstance; the private constructor below keeps
         * it the only instance.
         */
        private static final ConcatNodeFactory CONCAT_NODE_FACTORY_INSTANCE = new ConcatNodeFactory();

        private ConcatNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.ConcatNode> getNodeClass() {
            return ArrayNodes.ConcatNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Lists three RubyNode children, matching the three argument fields that the node
            // evaluates in execute.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted creation shape is one RubyNode[] argument, which createNode checks
            // before delegating to create.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.ConcatNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; a null array passes
            // through and yields a node whose three children are all null, while any other count
            // or type throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ArrayNodes.ConcatNode> getInstance() {
            return CONCAT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.ConcatNode create(RubyNode[] argumentNodes) {
            // Each call builds a fresh node; @NeverDefault records that the result is never null.
            return new ConcatNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.ConcatNode.class)
        public static final class ConcatNodeGen extends ArrayNodes.ConcatNode {

            /**
             * Atomic accessor for the concatMany_cache field, so executeAndSpecialize can read the
             * list head with volatile semantics and prepend an entry with compareAndSet when
             * several threads specialize at once.
             */
            static final InlineSupport.ReferenceField<ConcatManyData> CONCAT_MANY_CACHE_UPDATER = InlineSupport
                    .ReferenceField
                    .create(MethodHandles.lookup(),
                            "concatMany_cache",
                            ConcatManyData.class);

            /**
             * Children for the receiver, the optional second argument and the trailing argument
             * array; slots past the end of the constructor array stay null.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * Bits 0 to 3 mark the active concat paths (concatZero, concatOne, concatMany,
             * concatManyGeneral), and bits 4 and 5 belong to the inlined ToAryNode through
             * subUpdater(4, 2), which is why every path test masks with 0b1111. CompilationFinal
             * lets compiled code fold these bits, so any change must be preceded by invalidation.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Reference slot handed to the inlined ToAryNode as its own child storage.
             */
            @Child @InlineSupport.UnsafeAccessedField private Node toAryNode_field1_;
            /**
             * Shared by concatOne, concatMany and concatManyGeneral: created once by whichever
             * path first needs it and reused by the others. In execute a null value counts as a
             * failed guard and sends the call to specialization.
             */
            @Child private ArrayAppendManyNode appendManyNode;
            /**
             * Needed only by concatMany and concatManyGeneral, never by concatOne.
             */
            @Child private ArrayCopyOnWriteNode cowNode;
            @CompilerDirectives.CompilationFinal private ConditionProfile selfArgProfile;
            /**
             * Head of the list of per-length concatMany entries, newest first; cleared to null
             * when concatManyGeneral takes over.
             */
            @Child @InlineSupport.UnsafeAccessedField private ConcatManyData concatMany_cache;
            /**
             * Set only when concatManyGeneral is enabled, and its non-null value is part of that
             * path's guard.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile concatManyGeneral_loopProfile_;

            /**
             * Copies up to the first three entries of argumentNodes; extra entries are ignored.
             */
            private ConcatNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? argumentNodes[2] : null);
            }

            /**
             * ExplodeLoop unrolls the walk over concatMany_cache in compiled code, which stays
             * small because new entries are only added below the default cache limit.
             */
            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once so all checks in this call see the same bits even if
                // another thread specializes meanwhile.
                int state_0 = state_0_;
                // All three children run left to right before any type check, so their side
                // effects happen whichever path is taken.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Every path needs a RubyArray receiver and an Object[] rest array; with no bits
                // set the call goes straight to specialization.
                if ((state_0 & 0b1111) != 0 /* is-active any concat specialization */) {
                    if (argumentNodes0Value_ instanceof RubyArray) {
                        RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                        if (argumentNodes2Value_ instanceof Object[]) {
                            Object[] argumentNodes2Value__ = (Object[]) argumentNodes2Value_;
                            // concatZero covers a call with no arguments: the second value is
                            // NotProvided and the rest array is empty.
                            if ((state_0 & 0b0001) != 0 /* is-state_0 concatZero(RubyArray, NotProvided, Object[]) */ && RubyTypes.isNotProvided(argumentNodes1Value_)) {
                                NotProvided argumentNodes1Value__ = RubyTypes.asNotProvided(argumentNodes1Value_);
                                if (argumentNodes2Value__.length == 0) {
                                    return concatZero(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__);
                                }
                            }
                            // The three remaining paths all need a provided second value;
                            // concatOne takes an empty rest array and the other two a non-empty
                            // one.
                            if ((state_0 & 0b1110) != 0 /* is-state_0 concatOne(RubyArray, Object, Object[], ToAryNode, ArrayAppendManyNode) || concatMany(RubyArray, Object, Object[], int, ToAryNode, ArrayAppendManyNode, ArrayCopyOnWriteNode, ConditionProfile) || concatManyGeneral(RubyArray, Object, Object[], ToAryNode, ArrayAppendManyNode, ArrayCopyOnWriteNode, ConditionProfile, LoopConditionProfile) */) {
                                if ((state_0 & 0b0010) != 0 /* is-state_0 concatOne(RubyArray, Object, Object[], ToAryNode, ArrayAppendManyNode) */) {
                                    ArrayAppendManyNode appendManyNode__ = this.appendManyNode;
                                    if (appendManyNode__ != null) {
                                        if (RubyGuards.wasProvided(argumentNodes1Value_)) {
                                            if (argumentNodes2Value__.length == 0) {
                                                return concatOne(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, INLINED_TO_ARY_NODE, appendManyNode__);
                                            }
                                        }
                                    }
                                }
                                if ((state_0 & 0b0100) != 0 /* is-state_0 concatMany(RubyArray, Object, Object[], int, ToAryNode, ArrayAppendManyNode, ArrayCopyOnWriteNode, ConditionProfile) */) {
                                    if (RubyGuards.wasProvided(argumentNodes1Value_)) {
                                        if (argumentNodes2Value__.length > 0) {
                                            // Looks for an entry whose cachedLength_ equals the
                                            // rest length; with entries for lengths 2 and 5, a
                                            // length-5 array hits the second and passes 5 to
                                            // concatMany, while length 3 matches none and falls
                                            // through.
                                            for (ConcatManyData s2_ = concatMany_cache; s2_ != null; s2_ = s2_.next_) {
                                                ArrayAppendManyNode appendManyNode__1 = this.appendManyNode;
                                                if (appendManyNode__1 != null) {
                                                    ArrayCopyOnWriteNode cowNode__ = this.cowNode;
                                                    if (cowNode__ != null) {
                                                        ConditionProfile selfArgProfile__ = this.selfArgProfile;
                                                        if (selfArgProfile__ != null) {
                                                            if (argumentNodes2Value__.length == s2_.cachedLength_) {
                                                                // Rechecks under assertions that the creation-time
                                                                // guard cachedLength_ <= 16 still holds for the
                                                                // entry.
                                                                assert DSLSupport.assertIdempotence(s2_.cachedLength_ <= 16);
                                                                return concatMany(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, s2_.cachedLength_, INLINED_TO_ARY_NODE, appendManyNode__1, cowNode__, selfArgProfile__);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // concatManyGeneral accepts any non-empty rest length, so once
                                // active it handles every length the cache list would have.
                                if ((state_0 & 0b1000) != 0 /* is-state_0 concatManyGeneral(RubyArray, Object, Object[], ToAryNode, ArrayAppendManyNode, ArrayCopyOnWriteNode, ConditionProfile, LoopConditionProfile) */) {
                                    ArrayAppendManyNode appendManyNode__2 = this.appendManyNode;
                                    if (appendManyNode__2 != null) {
                                        ArrayCopyOnWriteNode cowNode__1 = this.cowNode;
                                        if (cowNode__1 != null) {
                                            ConditionProfile selfArgProfile__1 = this.selfArgProfile;
                                            if (selfArgProfile__1 != null) {
                                                LoopConditionProfile concatManyGeneral_loopProfile__ = this.concatManyGeneral_loopProfile_;
                                                if (concatManyGeneral_loopProfile__ != null) {
                                                    if (RubyGuards.wasProvided(argumentNodes1Value_)) {
                                                        if (argumentNodes2Value__.length > 0) {
                                                            return concatManyGeneral(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, INLINED_TO_ARY_NODE, appendManyNode__2, cowNode__1, selfArgProfile__1, concatManyGeneral_loopProfile__);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // No active path matched: control returns to the interpreter and compiled code is
                // discarded, because the state it folded as constant is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Tries paths in the order concatZero, concatOne, concatMany, concatManyGeneral; the
             * first whose guards pass gets its bit set and stored in state_0_ before its result is
             * returned.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                // Snapshots the path bits and the cache count so the finally block can tell
                // whether this call made the node polymorphic.
                int oldState = state_0 & 0b1111;
                int oldCacheCount = countCaches();
                try {
                    if (argumentNodes0Value instanceof RubyArray) {
                        RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                        if (argumentNodes2Value instanceof Object[]) {
                            Object[] argumentNodes2Value_ = (Object[]) argumentNodes2Value;
                            if (RubyTypes.isNotProvided(argumentNodes1Value)) {
                                NotProvided argumentNodes1Value_ = RubyTypes.asNotProvided(argumentNodes1Value);
                                if (argumentNodes2Value_.length == 0) {
                                    state_0 = state_0 | 0b0001 /* add-state_0 concatZero(RubyArray, NotProvided, Object[]) */;
                                    state_0_ = state_0;
                                    return concatZero(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                                }
                            }
                            if (RubyGuards.wasProvided(argumentNodes1Value)) {
                                if (argumentNodes2Value_.length == 0) {
                                    // Reuses appendManyNode if another path already created it;
                                    // otherwise inserts a new one so it is adopted as a child of
                                    // this node.
                                    ArrayAppendManyNode appendManyNodeShared = this.appendManyNode;
                                    ArrayAppendManyNode appendManyNode_;
                                    if (appendManyNodeShared != null) {
                                        appendManyNode_ = appendManyNodeShared;
                                    } else {
                                        appendManyNode_ = this.insert((ArrayAppendManyNodeGen.create()));
                                        if (appendManyNode_ == null) {
                                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                        }
                                    }
                                    if (this.appendManyNode == null) {
                                        // The fence makes the new child fully visible before the
                                        // field that compiled code reads without locking is set.
                                        VarHandle.storeStoreFence();
                                        this.appendManyNode = appendManyNode_;
                                    }
                                    state_0 = state_0 | 0b0010 /* add-state_0 concatOne(RubyArray, Object, Object[], ToAryNode, ArrayAppendManyNode) */;
                                    state_0_ = state_0;
                                    return concatOne(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, INLINED_TO_ARY_NODE, appendManyNode_);
                                }
                            }
                            // Skipped once concatManyGeneral is active, since that path already
                            // covers every non-empty length and the list has been cleared.
                            if ((state_0 & 0b1000) == 0 /* is-not-state_0 concatManyGeneral(RubyArray, Object, Object[], ToAryNode, ArrayAppendManyNode, ArrayCopyOnWriteNode, ConditionProfile, LoopConditionProfile) */) {
                                if (RubyGuards.wasProvided(argumentNodes1Value)) {
                                    if (argumentNodes2Value_.length > 0) {
                                        // retried when another thread changed the cache list concurrently
                                        while (true) {
                                            // Each pass rescans from the current list head,
                                            // counting entries so the cache limit can be checked
                                            // if none matches.
                                            int count15_ = 0;
                                            ConcatManyData s2_ = CONCAT_MANY_CACHE_UPDATER.getVolatile(this);
                                            ConcatManyData o2_original = s2_;
                                            while (s2_ != null) {
                                                ArrayAppendManyNode appendManyNode__1;
                                                ArrayCopyOnWriteNode cowNode__;
                                                ConditionProfile selfArgProfile__;
                                                // A matching entry needs the shared nodes present
                                                // and the same length; a match ends the scan and
                                                // that entry is reused.
                                                if ((appendManyNode__1 = this.appendManyNode) != null && (cowNode__ = this.cowNode) != null && (selfArgProfile__ = this.selfArgProfile) != null && (argumentNodes2Value_.length == s2_.cachedLength_)) {
                                                    assert DSLSupport.assertIdempotence(s2_.cachedLength_ <= 16);
                                                    break;
                                                }
                                                s2_ = s2_.next_;
                                                ++count15_;
                                            }
                                            // A new entry is added only for lengths up to 16 and
                                            // below getDefaultCacheLimit entries; if the limit
                                            // were 3 and entries existed for lengths 1, 2 and 4, a
                                            // length-6 call leaves s2_ null and falls through to
                                            // concatManyGeneral.
                                            if (s2_ == null) {
                                                int concatManyLength_ = argumentNodes2Value_.length;
                                                if (concatManyLength_ <= 16) {
                                                    if (count15_ < (this.getDefaultCacheLimit())) {
                                                        // The new entry points at the snapshot head, so
                                                        // installing it with compareAndSet makes it the new
                                                        // first element.
                                                        s2_ = this.insert(new ConcatManyData(o2_original));
                                                        s2_.cachedLength_ = concatManyLength_;
                                                        ArrayAppendManyNode appendManyNode1Shared = this.appendManyNode;
                                                        ArrayAppendManyNode appendManyNode_1;
                                                        if (appendManyNode1Shared != null) {
                                                            appendManyNode_1 = appendManyNode1Shared;
                                                        } else {
                                                            // A missing shared node is inserted under the new
                                                            // entry rather than this node, then also stored in
                                                            // this node's field for the other paths.
                                                            appendManyNode_1 = s2_.insert((ArrayAppendManyNodeGen.create()));
                                                            if (appendManyNode_1 == null) {
                                                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                            }
                                                        }
                                                        if (this.appendManyNode == null) {
                                                            this.appendManyNode = appendManyNode_1;
                                                        }
                                                        ArrayCopyOnWriteNode cowNodeShared = this.cowNode;
                                                        ArrayCopyOnWriteNode cowNode_;
                                                        if (cowNodeShared != null) {
                                                            cowNode_ = cowNodeShared;
                                                        } else {
                                                            cowNode_ = s2_.insert((ArrayCopyOnWriteNodeGen.create()));
                                                            if (cowNode_ == null) {
                                                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                            }
                                                        }
                                                        if (this.cowNode == null) {
                                                            this.cowNode = cowNode_;
                                                        }
                                                        ConditionProfile selfArgProfileShared = this.selfArgProfile;
                                                        ConditionProfile selfArgProfile_;
                                                        if (selfArgProfileShared != null) {
                                                            selfArgProfile_ = selfArgProfileShared;
                                                        } else {
                                                            selfArgProfile_ = ConditionProfile.create();
                                                            if (selfArgProfile_ == null) {
                                                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                            }
                                                        }
                                                        if (this.selfArgProfile == null) {
                                                            this.selfArgProfile = selfArgProfile_;
                                                        }
                                                        // Fails if another thread changed the list head
                                                        // since the snapshot; the loop then retries against
                                                        // the new list and may find the entry that thread
                                                        // added.
                                                        if (!CONCAT_MANY_CACHE_UPDATER.compareAndSet(this, o2_original, s2_)) {
                                                            continue;
                                                        }
                                                        state_0 = state_0 | 0b0100 /* add-state_0 concatMany(RubyArray, Object, Object[], int, ToAryNode, ArrayAppendManyNode, ArrayCopyOnWriteNode, ConditionProfile) */;
                                                        state_0_ = state_0;
                                                    }
                                                }
                                            }
                                            // Reached with either a found or a newly installed
                                            // entry, both of which guarantee the shared fields
                                            // read here are set.
                                            if (s2_ != null) {
                                                return concatMany(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, s2_.cachedLength_, INLINED_TO_ARY_NODE, appendManyNode, cowNode, selfArgProfile);
                                            }
                                            // No entry could be used, so control leaves the loop
                                            // and tries the general path.
                                            break;
                                        }
                                    }
                                }
                            }
                            if (RubyGuards.wasProvided(argumentNodes1Value)) {
                                if (argumentNodes2Value_.length > 0) {
                                    ArrayAppendManyNode appendManyNode_2Shared = this.appendManyNode;
                                    ArrayAppendManyNode appendManyNode_2;
                                    if (appendManyNode_2Shared != null) {
                                        appendManyNode_2 = appendManyNode_2Shared;
                                    } else {
                                        appendManyNode_2 = this.insert((ArrayAppendManyNodeGen.create()));
                                        if (appendManyNode_2 == null) {
                                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                        }
                                    }
                                    if (this.appendManyNode == null) {
                                        VarHandle.storeStoreFence();
                                        this.appendManyNode = appendManyNode_2;
                                    }
                                    ArrayCopyOnWriteNode cowNode_1Shared = this.cowNode;
                                    ArrayCopyOnWriteNode cowNode_1;
                                    if (cowNode_1Shared != null) {
                                        cowNode_1 = cowNode_1Shared;
                                    } else {
                                        cowNode_1 = this.insert((ArrayCopyOnWriteNodeGen.create()));
                                        if (cowNode_1 == null) {
                                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                        }
                                    }
                                    if (this.cowNode == null) {
                                        VarHandle.storeStoreFence();
                                        this.cowNode = cowNode_1;
                                    }
                                    ConditionProfile selfArgProfile_1Shared = this.selfArgProfile;
                                    ConditionProfile selfArgProfile_1;
                                    if (selfArgProfile_1Shared != null) {
                                        selfArgProfile_1 = selfArgProfile_1Shared;
                                    } else {
                                        selfArgProfile_1 = ConditionProfile.create();
                                        if (selfArgProfile_1 == null) {
                                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                        }
                                    }
                                    if (this.selfArgProfile == null) {
                                        VarHandle.storeStoreFence();
                                        this.selfArgProfile = selfArgProfile_1;
                                    }
                                    // The loop profile belongs only to concatManyGeneral and is
                                    // created once, when that path is enabled.
                                    LoopConditionProfile loopProfile = LoopConditionProfile.create();
                                    Objects.requireNonNull(loopProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    VarHandle.storeStoreFence();
                                    this.concatManyGeneral_loopProfile_ = loopProfile;
                                    // Clearing the list and bit 2 retires concatMany: 0xfffffffb
                                    // is all ones except 0b0100, so state 0b0110 becomes 0b1010
                                    // after adding bit 3, and later non-empty calls go straight to
                                    // concatManyGeneral.
                                    this.concatMany_cache = null;
                                    state_0 = (state_0 & 0xfffffffb); /* Remove concatMany(RubyArray, Object, Object[], int, ToAryNode, ArrayAppendManyNode, ArrayCopyOnWriteNode, ConditionProfile) */
                                    state_0 = state_0 | 0b1000 /* add-state_0 concatManyGeneral(RubyArray, Object, Object[], ToAryNode, ArrayAppendManyNode, ArrayCopyOnWriteNode, ConditionProfile, LoopConditionProfile) */;
                                    state_0_ = state_0;
                                    return concatManyGeneral(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, INLINED_TO_ARY_NODE, appendManyNode_2, cowNode_1, selfArgProfile_1, loopProfile);
                                }
                            }
                        }
                    }
                    // Reached when the receiver is not a RubyArray, the rest value is not an
                    // Object[], or the second value is absent while the rest array is non-empty.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
                } finally {
                    // An old state of zero means this was the node's first specialization, which
                    // is never reported as polymorphic.
                    if (oldState != 0) {
                        checkForPolymorphicSpecialize(oldState, oldCacheCount);
                    }
                }
            }

            /**
             * Reports when the path bits differ from before or the concatMany list grew, for
             * example when a second cached length is added.
             */
            private void checkForPolymorphicSpecialize(int oldState, int oldCacheCount) {
                int state_0 = this.state_0_;
                int newState = ((state_0 & 0b1111));
                if (oldState != newState || oldCacheCount < countCaches()) {
                    this.reportPolymorphicSpecialize();
                }
            }

            /**
             * Counts concatMany entries by following next_; an empty list gives zero.
             */
            private int countCaches() {
                int concatMany_count = 0;
                ConcatManyData s2_ = this.concatMany_cache;
                while (s2_ != null) {
                    concatMany_count++;
                    s2_ = s2_.next_;
                }
                return concatMany_count;
            }

            /**
             * One entry per cached rest length; next_ is a child so the whole chain stays adopted
             * in the node tree, and DenyReplace keeps an entry from being swapped out.
             */
            @GeneratedBy(ArrayNodes.ConcatNode.class)
            @DenyReplace
            private static final class ConcatManyData extends Node implements DSLSupport.SpecializationDataNode {

                @Child ConcatManyData next_;

                /**
                 * Written once before the entry is published; CompilationFinal lets compiled code
                 * fold it as a constant.
                 */
                @CompilerDirectives.CompilationFinal int cachedLength_;

                ConcatManyData(ConcatManyData next_) {
                    this.next_ = next_;
                }
            }

            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Binds the shared inlined ToAryNode to bits 4 and 5 of state_0_ and to
             * toAryNode_field1_, so one static instance serves every concat node while each node
             * keeps its own state.
             */
            private static final ToAryNode INLINED_TO_ARY_NODE = ToAryNodeGen.inline(InlineSupport.InlineTarget.create(ToAryNode.class, STATE_0_UPDATER.subUpdater(4, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toAryNode_field1_", Node.class)));
        }
    }

    /**
     * Same shape as the concat factory: one RubyNode[] argument describes three RubyNode children.
     */
    @GeneratedBy(ArrayNodes.DeleteNode.class)
    public static final class DeleteNodeFactory implements NodeFactory<ArrayNodes.DeleteNode> {

        private static final DeleteNodeFactory DELETE_NODE_FACTORY_INSTANCE = new DeleteNodeFactory();

        private DeleteNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.DeleteNode> getNodeClass() {
            return ArrayNodes.DeleteNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.DeleteNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[], and throws
            // IllegalArgumentException for anything else.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ArrayNodes.DeleteNode> getInstance() {
            return DELETE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.DeleteNode create(RubyNode[] argumentNodes) {
            // Each call builds a fresh delete node that is never null.
            return new DeleteNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.DeleteNode.class)
        public static final class DeleteNodeGen extends ArrayNodes.DeleteNode {

            /**
             * Accessors bound by field name through MethodHandles.lookup, resolved once when the
             * class is initialized.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Atomic accessors for the heads of the two per-specialization entry lists, allowing
             * volatile reads and compareAndSet updates.
             */
            static final InlineSupport.ReferenceField<DeleteMutable0Data> DELETE_MUTABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "deleteMutable0_cache", DeleteMutable0Data.class);
            static final InlineSupport.ReferenceField<DeleteNotMutable0Data> DELETE_NOT_MUTABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "deleteNotMutable0_cache", DeleteNotMutable0Data.class);

            /**
             * List entry for the mutable delete case; next_ chains entries and stores_ holds one
             * ArrayStoreLibrary child.
             */
            @GeneratedBy(ArrayNodes.DeleteNode.class)
            @DenyReplace
            private static final class DeleteMutable0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child DeleteMutable0Data next_;
                @Child ArrayStoreLibrary stores_;

                DeleteMutable0Data(DeleteMutable0Data next_) {
                    this.next_ = next_;
                }
            }
            /**
             * List entry for the not-mutable delete case, holding two ArrayStoreLibrary children,
             * stores_ and newStores_, besides the next_ link.
             */
            @GeneratedBy(ArrayNodes.DeleteNode.class)
            @DenyReplace
            private static final class DeleteNotMutable0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child DeleteNotMutable0Data next_;
                @Child ArrayStoreLibrary stores_;
                @Child ArrayStoreLibrary newStores_;

                DeleteNotMutable0Data(DeleteNotMutable0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }
}
