/*
 * Node factories for three hash operations: setting a default proc, setting a default value, and
 * shifting an entry out. Each node first evaluates its child argument nodes. It then uses bits in
 * `state_` to pick a fast path it has already enabled. When no enabled path fits, it moves to the
 * interpreter, sets the matching bit and runs the operation, or throws
 * `UnsupportedSpecializationException`. The shift node keeps a short chain of per-store
 * `HashStoreLibrary` instances and gives it up for one uncached library path once the chain is
 * full.
 */
package org.renvitia.core.hash;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.hash.library.HashStoreLibrary;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.objects.shared.PropagateSharingNode;
import org.renvitia.language.objects.shared.PropagateSharingNodeGen;

@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Resolved once per class. The shift node draws both kinds of library from it: `create` builds
     * per-store instances for its cache chain, and `getUncached` serves its generic path.
     */
    private static final LibraryFactory<HashStoreLibrary> HASH_STORE_LIBRARY_ = LibraryFactory
            .resolve(HashStoreLibrary.class);

    /**
     * Stateless singleton factory. It is reached through `getInstance`, and every node it makes
     * has exactly two `RubyNode` children.
     */
    @GeneratedBy(HashNodes.SetDefaultProcNode.class)
    public static final class SetDefaultProcNodeFactory implements NodeFactory<HashNodes.SetDefaultProcNode> {

        private static final SetDefaultProcNodeFactory SET_DEFAULT_PROC_NODE_FACTORY_INSTANCE = new SetDefaultProcNodeFactory();

        private SetDefaultProcNodeFactory() {
        }

        @Override
        public Class<HashNodes.SetDefaultProcNode> getNodeClass() {
            return HashNodes.SetDefaultProcNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The children are listed in evaluation order: the hash node first, then the proc
            // node.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public HashNodes.SetDefaultProcNode createNode(Object... arguments) {
            // Only one argument is accepted, either a `RubyNode[]` or null. Any other shape, such
            // as two separate `RubyNode` objects, throws `IllegalArgumentException`.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<HashNodes.SetDefaultProcNode> getInstance() {
            return SET_DEFAULT_PROC_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HashNodes.SetDefaultProcNode create(RubyNode[] argumentNodes) {
            return new SetDefaultProcNodeGen(argumentNodes);
        }

        @GeneratedBy(HashNodes.SetDefaultProcNode.class)
        public static final class SetDefaultProcNodeGen extends HashNodes.SetDefaultProcNode {

            /**
             * Bits 0 and 1 of `state_` record which proc specializations are active. Bits 2–9 and
             * 10–13 are handed to the inlined sharing node through the sub-updaters built below.
             */
            private static final InlineSupport.StateField STATE_UPDATER;
            private static final PropagateSharingNode INLINED_SHARING_NODE_;
            @Child
            private RubyNode hashNode_;
            @Child
            private RubyNode procNode_;
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_;
            /**
             * This field, `sharingNodeField3_` and `sharingNodeChild_` hold the inlined sharing
             * node's data inside this node. They are read and written only through the reference
             * fields passed to `inline`.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private Object sharingNodeField2_;
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private Object sharingNodeField3_;
            @Child
            @InlineSupport.UnsafeAccessedField
            private Node sharingNodeChild_;

            static {
                STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_");
                // Field names are resolved by reflection through the lookup, so renaming `state_`
                // or the sharing fields without changing these strings breaks class
                // initialisation.
                INLINED_SHARING_NODE_ = PropagateSharingNodeGen.inline(InlineSupport.InlineTarget.create(PropagateSharingNode.class, SetDefaultProcNodeGen.STATE_UPDATER.subUpdater(2, 8), SetDefaultProcNodeGen.STATE_UPDATER.subUpdater(10, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sharingNodeField2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sharingNodeField3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sharingNodeChild_", Node.class)));
            }

            private SetDefaultProcNodeGen(RubyNode[] argumentNodes) {
                // If the array is null or shorter than two, the missing child stays null, and
                // `execute` then fails with a `NullPointerException` when it calls that child.
                hashNode_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                procNode_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // A fresh array is built on every call, so changing it does not swap the node's
                // children.
                return new RubyNode[]{hashNode_, procNode_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // State is read once, before the children run. Each child is therefore evaluated
                // only once per call, even when the fast path misses and `executeAndSpecialize`
                // takes over with the values already computed.
                int state = state_;
                Object hashValue = hashNode_.execute(frameValue);
                Object procValue = procNode_.execute(frameValue);
                // Bit 0 means "proc argument seen" and bit 1 means "nil argument seen". Example:
                // with state 1, a nil proc misses here and falls through. Specializing then sets
                // bit 1, so state becomes 3 and later nil calls take the fast path.
                if ((state & 3) != 0 && hashValue instanceof RubyHash) {
                    RubyHash hashCastValue = (RubyHash) hashValue;
                    if ((state & 1) != 0 && procValue instanceof RubyProc) {
                        return setDefaultProc(hashCastValue, (RubyProc) procValue, INLINED_SHARING_NODE_);
                    }
                    if ((state & 2) != 0 && RubyTypes.isNil(procValue)) {
                        Nil procCastValue = RubyTypes.asNil(procValue);
                        return setDefaultProc(hashCastValue, procCastValue);
                    }
                }
                // Invalidates compiled code, so that the new state bit is compiled into the next
                // version and not ignored by stale machine code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(hashValue, procValue);
            }

            /**
             * `RubyProc` is tested before nil, and the first matching case sets its bit and runs.
             * A non-hash receiver, or a proc argument that is neither a proc nor nil (say an
             * integer), reaches the throw and leaves state unchanged.
             */
            private Object executeAndSpecialize(Object hashValue, Object procValue) {
                int state = state_;
                if (hashValue instanceof RubyHash) {
                    RubyHash hashCastValue = (RubyHash) hashValue;
                    if (procValue instanceof RubyProc) {
                        state |= 1;
                        state_ = state;
                        return setDefaultProc(hashCastValue, (RubyProc) procValue, INLINED_SHARING_NODE_);
                    }
                    if (RubyTypes.isNil(procValue)) {
                        Nil procCastValue = RubyTypes.asNil(procValue);
                        state |= 2;
                        state_ = state;
                        return setDefaultProc(hashCastValue, procCastValue);
                    }
                }
                // The exception carries both children and both evaluated values, so the error can
                // report which operand was unsupported.
                throw new UnsupportedSpecializationException(this, new Node[]{hashNode_, procNode_}, hashValue, procValue);
            }
        }
    }

    /**
     * Same construction scheme as the proc factory, but the second child yields an arbitrary
     * default value rather than a proc or nil.
     */
    @GeneratedBy(HashNodes.SetDefaultValueNode.class)
    public static final class SetDefaultValueNodeFactory implements NodeFactory<HashNodes.SetDefaultValueNode> {

        private static final SetDefaultValueNodeFactory SET_DEFAULT_VALUE_NODE_FACTORY_INSTANCE = new SetDefaultValueNodeFactory();

        private SetDefaultValueNodeFactory() {
        }

        @Override
        public Class<HashNodes.SetDefaultValueNode> getNodeClass() {
            return HashNodes.SetDefaultValueNode.class;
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
        public HashNodes.SetDefaultValueNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<HashNodes.SetDefaultValueNode> getInstance() {
            return SET_DEFAULT_VALUE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HashNodes.SetDefaultValueNode create(RubyNode[] argumentNodes) {
            return new SetDefaultValueNodeGen(argumentNodes);
        }

        @GeneratedBy(HashNodes.SetDefaultValueNode.class)
        public static final class SetDefaultValueNodeGen extends HashNodes.SetDefaultValueNode {

            /**
             * Only bit 0 is used for this node's own specialization. The inlined sharing node gets
             * bits 1–8 and 9–12, one place lower than in the proc node because only one bit sits
             * beneath them.
             */
            private static final InlineSupport.StateField STATE_UPDATER;
            private static final PropagateSharingNode INLINED_SHARING_NODE_;
            @Child
            private RubyNode hashNode_;
            @Child
            private RubyNode valueNode_;
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_;
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private Object sharingNodeField2_;
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private Object sharingNodeField3_;
            @Child
            @InlineSupport.UnsafeAccessedField
            private Node sharingNodeChild_;

            static {
                STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_");
                INLINED_SHARING_NODE_ = PropagateSharingNodeGen.inline(InlineSupport.InlineTarget.create(PropagateSharingNode.class, SetDefaultValueNodeGen.STATE_UPDATER.subUpdater(1, 8), SetDefaultValueNodeGen.STATE_UPDATER.subUpdater(9, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sharingNodeField2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sharingNodeField3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sharingNodeChild_", Node.class)));
            }

            private SetDefaultValueNodeGen(RubyNode[] argumentNodes) {
                hashNode_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                valueNode_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = state_;
                Object hashValue = hashNode_.execute(frameValue);
                Object valueValue = valueNode_.execute(frameValue);
                // The value argument is not type-checked. Once bit 0 is set, any `RubyHash`
                // receiver takes this path whatever the value is.
                if ((state & 1) != 0 && hashValue instanceof RubyHash) {
                    RubyHash hashCastValue = (RubyHash) hashValue;
                    return setDefault(hashCastValue, valueValue, INLINED_SHARING_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(hashValue, valueValue);
            }

            /**
             * The only requirement is a `RubyHash` receiver. Anything else throws without changing
             * state.
             */
            private Object executeAndSpecialize(Object hashValue, Object valueValue) {
                int state = state_;
                if (hashValue instanceof RubyHash) {
                    RubyHash hashCastValue = (RubyHash) hashValue;
                    state |= 1;
                    state_ = state;
                    return setDefault(hashCastValue, valueValue, INLINED_SHARING_NODE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{hashNode_, valueNode_}, hashValue, valueValue);
            }
        }
    }

    /**
     * Factory for the one-child shift node, whose only operand is the hash being shifted.
     */
    @GeneratedBy(HashNodes.ShiftNode.class)
    public static final class ShiftNodeFactory implements NodeFactory<HashNodes.ShiftNode> {

        private static final ShiftNodeFactory SHIFT_NODE_FACTORY_INSTANCE = new ShiftNodeFactory();

        private ShiftNodeFactory() {
        }

        @Override
        public Class<HashNodes.ShiftNode> getNodeClass() {
            return HashNodes.ShiftNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public HashNodes.ShiftNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<HashNodes.ShiftNode> getInstance() {
            return SHIFT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HashNodes.ShiftNode create(RubyNode[] argumentNodes) {
            return new ShiftNodeGen(argumentNodes);
        }

        @GeneratedBy(HashNodes.ShiftNode.class)
        public static final class ShiftNodeGen extends HashNodes.ShiftNode {

            /**
             * Gives atomic access to the head of the cache chain, so that concurrent specializers
             * can prepend entries with compare-and-set and not overwrite each other.
             */
            static final InlineSupport.ReferenceField<ShiftCacheData> SHIFT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "shiftCache", ShiftCacheData.class);
            @Child
            private RubyNode hashNode_;
            /**
             * Bit 0 means the empty-hash path is active, bit 1 means the cached-library chain is
             * active, and bit 2 means the uncached-library path is active.
             */
            @CompilerDirectives.CompilationFinal
            private int state_;
            /**
             * Dispatch node created the first time an empty hash is shifted, and passed to
             * `shiftEmpty` on later empty shifts.
             */
            @Child
            private DispatchNode emptyDispatchNode_;
            @Child
            @InlineSupport.UnsafeAccessedField
            private ShiftNodeGen.ShiftCacheData shiftCache;

            private ShiftNodeGen(RubyNode[] argumentNodes) {
                hashNode_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The `@ExplodeLoop` annotation lets compiled code unroll the walk over the cache
                // chain. This is workable because the chain is capped at
                // `HashGuards.hashStrategyLimit()` entries.
                int state = state_;
                Object hashValue = hashNode_.execute(frameValue);
                if (state != 0 && hashValue instanceof RubyHash) {
                    RubyHash hashCastValue = (RubyHash) hashValue;
                    if ((state & 1) != 0) {
                        DispatchNode callDefault = emptyDispatchNode_;
                        // The empty case is checked first, so a non-empty hash never reaches
                        // `shiftEmpty`. The null test guards against seeing bit 0 before the
                        // dispatch node has been stored.
                        if (callDefault != null && hashCastValue.empty()) {
                            return shiftEmpty(hashCastValue, callDefault);
                        }
                    }
                    if ((state & 2) != 0) {
                        // Entries are tested newest-first. The first entry whose library accepts
                        // this hash's store is used.
                        for (ShiftNodeGen.ShiftCacheData s1_ = shiftCache; s1_ != null; s1_ = s1_.next) {
                            if (s1_.hashStore.accepts(hashCastValue.store) && !hashCastValue.empty()) {
                                return shift(hashCastValue, s1_.hashStore);
                            }
                        }
                    }
                    // Reached only if no cached entry accepted the store. The uncached path
                    // handles any store type, but only for non-empty hashes.
                    if ((state & 4) != 0 && !hashCastValue.empty()) {
                        return shiftBoundary(state, hashCastValue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(hashValue);
            }

            @CompilerDirectives.TruffleBoundary
            private Object shiftBoundary(int state, RubyHash hashCastValue) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    HashStoreLibrary hashStores = HashNodesFactory.HASH_STORE_LIBRARY_.getUncached(hashCastValue.store);
                    return shift(hashCastValue, hashStores);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * Runs in the interpreter after a fast-path miss. It tries the paths in the same order
             * as `execute`: the empty path, then the cache chain (only while bit 2 is clear), then
             * the uncached path.
             */
            private TruffleObject executeAndSpecialize(Object value) {
                int state = state_;
                if (value instanceof RubyHash) {
                    RubyHash hashCastValue = (RubyHash) value;
                    if (hashCastValue.empty()) {
                        DispatchNode callDefault = insert(DispatchNode.create());
                        Objects.requireNonNull(callDefault, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The store-store fence makes sure the inserted dispatch node is fully set
                        // up before the field publishes it to `execute`, which reads it without a
                        // lock.
                        VarHandle.storeStoreFence();
                        emptyDispatchNode_ = callDefault;
                        state |= 1;
                        state_ = state;
                        return shiftEmpty(hashCastValue, callDefault);
                    }

                    if ((state & 4) == 0) {
                        while (true) {
                            // Each retry starts the count from zero and rereads the chain head,
                            // because a failed compare-and-set means another thread changed the
                            // list.
                            int cacheCount = 0;
                            ShiftNodeGen.ShiftCacheData s2_ = SHIFT_CACHE_UPDATER.getVolatile(this);
                            ShiftNodeGen.ShiftCacheData s2_original_ = s2_;

                            // Walks past entries whose library rejects this store, counting them.
                            // The walk stops at the first entry that accepts, or at the end of the
                            // chain.
                            while (s2_ != null && (!s2_.hashStore.accepts(hashCastValue.store) || hashCastValue.empty())) {
                                ++cacheCount;
                                s2_ = s2_.next;
                            }

                            // A new entry is added only when none matched and the chain is still
                            // under the limit. Example: with a limit of 3 and two rejecting
                            // entries, `cacheCount` is 2, so a third is added. With three
                            // rejecting entries, this block is skipped and the uncached path is
                            // used.
                            if (s2_ == null && !hashCastValue.empty() && cacheCount < HashGuards.hashStrategyLimit()) {
                                // The new entry's `next` is the old head, so it is prepended. Its
                                // library is built for this specific store, so later calls match
                                // it with `accepts`.
                                s2_ = insert(new ShiftNodeGen.ShiftCacheData(s2_original_));
                                HashStoreLibrary hashStores = s2_.insert(HashNodesFactory.HASH_STORE_LIBRARY_.create(hashCastValue.store));
                                Objects.requireNonNull(hashStores, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.hashStore = hashStores;
                                // another thread changed the cache list: retry
                                if (!SHIFT_CACHE_UPDATER.compareAndSet(this, s2_original_, s2_)) {
                                    continue;
                                }
                                state |= 2;
                                state_ = state;
                            }

                            // A non-null `s2_` is either an existing accepting entry or the entry
                            // just published, and either one serves this call.
                            if (s2_ != null) {
                                return shift(hashCastValue, s2_.hashStore);
                            }
                            break;
                        }
                    }
                    // Switching to the uncached path is permanent for this node. Once bit 2 is
                    // set, the chain branch above is skipped on later specializations.
                    HashStoreLibrary hashStores = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        if (!hashCastValue.empty()) {
                            hashStores = HashNodesFactory.HASH_STORE_LIBRARY_.getUncached(hashCastValue.store);
                            // Drops the cache chain and clears bit 1 (`& -3` clears only the
                            // value-2 bit) before setting bit 2. Example: state 3 becomes 1, then
                            // 5, so `execute` no longer walks the chain.
                            shiftCache = null;
                            state = state & -3;
                            state |= 4;
                            state_ = state;
                            return shift(hashCastValue, hashStores);
                        }
                    } finally {
                        encapsulating.set(prev);
                    }
                }
                // Reached when the operand is not a `RubyHash`. State is left unchanged.
                throw new UnsupportedSpecializationException(this, new Node[]{hashNode_}, value);
            }

            @GeneratedBy(HashNodes.ShiftNode.class)
            @DenyReplace
            private static final class ShiftCacheData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Points to the older entry. The chain runs from newest to oldest and ends at
                 * null.
                 */
                @Child
                ShiftNodeGen.ShiftCacheData next;
                @Child
                HashStoreLibrary hashStore;

                ShiftCacheData(ShiftNodeGen.ShiftCacheData next) {
                    this.next = next;
                }
            }
        }
    }
}
