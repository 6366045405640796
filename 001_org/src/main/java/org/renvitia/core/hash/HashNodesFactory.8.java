/*
 * Builds Truffle nodes for two hash operations, one returning a RubyHash's size and one rehashing
 * it, each reached through a singleton NodeFactory that checks its argument array before building
 * a node. Each node evaluates its single child and then dispatches on bits in stateBits that
 * record which specializations are active. A value not covered by an active specialization drops
 * to the interpreter, invalidates compiled code and chooses a specialization in
 * executeAndSpecialize. The rehash node keeps a linked chain of cached HashStoreLibrary entries,
 * each keyed on the store it accepts and capped by HashGuards.hashStrategyLimit(). When the cap is
 * hit it discards the chain and makes uncached library calls behind a boundary.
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
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.hash.library.HashStoreLibrary;
import org.renvitia.language.RubyNode;

@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    @GeneratedBy(HashNodes.SizeNode.class)
    public static final class SizeNodeFactory implements NodeFactory<HashNodes.SizeNode> {

        private SizeNodeFactory() {
        }

        @Override
        public Class<HashNodes.SizeNode> getNodeClass() {
            return HashNodes.SizeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        @Override
        public HashNodes.SizeNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]. A null or empty array
            // gives a node whose argumentNode is null, because the constructor maps both cases to
            // null. Any other shape, such as two arguments, raises IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<HashNodes.SizeNode> getInstance() {
            return SIZE_NODE_FACTORY_INSTANCE;
        }

        private static final SizeNodeFactory SIZE_NODE_FACTORY_INSTANCE = new SizeNodeFactory();

        @NeverDefault
        public static HashNodes.SizeNode create(RubyNode[] argumentNodes) {
            return new SizeNodeGen(argumentNodes);
        }

        @GeneratedBy(HashNodes.SizeNode.class)
        public static final class SizeNodeGen extends HashNodes.SizeNode {

            @Child private RubyNode argumentNode;
            /**
             * Bit 0b1 is set once a RubyHash has been seen, and zero means nothing is specialized
             * yet. CompilationFinal lets compiled code treat the field as a constant, which is why
             * every write to it happens after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int stateBits;

            private SizeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode = argumentNodes == null || 0 >= argumentNodes.length ? null : argumentNodes[0];
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateBits = this.stateBits;
                Object argumentValue_ = argumentNode.execute(frameValue);
                // The fast path runs only when a specialization is active and the value is a
                // RubyHash. Anything else goes to the slow path, including the very first call,
                // when stateBits is still zero.
                if (stateBits != 0 && argumentValue_ instanceof RubyHash) {
                    RubyHash hash = (RubyHash) argumentValue_;
                    return size(hash);
                }
                // Deoptimizes first so that the state change made in executeAndSpecialize leads to
                // recompilation instead of contradicting constants already folded into compiled
                // code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue_);
            }

            private int executeAndSpecialize(Object argumentValue_) {
                int stateBits = this.stateBits;
                if (argumentValue_ instanceof RubyHash) {
                    RubyHash hash = (RubyHash) argumentValue_;
                    stateBits |= 0b1;
                    this.stateBits = stateBits;
                    return size(hash);
                }
                // A value that is not a RubyHash is reported together with the child node, and
                // stateBits is left unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode}, argumentValue_);
            }
        }
    }

    /**
     * Resolved once and shared by the cached and uncached paths of the rehash node.
     */
    private static final LibraryFactory<HashStoreLibrary> HASH_STORE_LIBRARY_ = LibraryFactory.resolve(HashStoreLibrary.class);

    @GeneratedBy(HashNodes.RehashNode.class)
    public static final class RehashNodeFactory implements NodeFactory<HashNodes.RehashNode> {

        private RehashNodeFactory() {
        }

        @Override
        public Class<HashNodes.RehashNode> getNodeClass() {
            return HashNodes.RehashNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        @Override
        public HashNodes.RehashNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<HashNodes.RehashNode> getInstance() {
            return REHASH_NODE_FACTORY_INSTANCE;
        }

        private static final RehashNodeFactory REHASH_NODE_FACTORY_INSTANCE = new RehashNodeFactory();

        @NeverDefault
        public static HashNodes.RehashNode create(RubyNode[] argumentNodes) {
            return new RehashNodeGen(argumentNodes);
        }

        @GeneratedBy(HashNodes.RehashNode.class)
        public static final class RehashNodeGen extends HashNodes.RehashNode {

            @Child private RubyNode argumentNode;
            /**
             * Bit 0b1 marks the identity path, 0b10 the cached-library chain and 0b100 the
             * uncached boundary. Switching to the boundary clears 0b10, and the guard in
             * executeAndSpecialize stops 0b10 from being set again afterwards.
             */
            @CompilerDirectives.CompilationFinal private int stateBits;
            /**
             * Head of a singly linked list in which new entries are prepended, so the newest
             * library is tried first. The updater below gives volatile reads and compare-and-set
             * on this field.
             */
            @Child @InlineSupport.UnsafeAccessedField private RehashNotIdentity0Data rehashNotIdentityCache;

            static final InlineSupport.ReferenceField<RehashNotIdentity0Data> REHASH_NOT_IDENTITY_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "rehashNotIdentityCache", RehashNotIdentity0Data.class);

            private RehashNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode = argumentNodes == null || 0 >= argumentNodes.length ? null : argumentNodes[0];
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int stateBits = this.stateBits;
                Object argumentValue_ = argumentNode.execute(frameValue);
                if (stateBits != 0 && argumentValue_ instanceof RubyHash) {
                    RubyHash hash = (RubyHash) argumentValue_;
                    // Hashes compared by identity take this branch before any library lookup.
                    if ((stateBits & 0b1) != 0 /* is-active rehashIdentity(RubyHash) */ && (HashGuards.isCompareByIdentity(hash))) {
                        return rehashIdentity(hash);
                    }
                    if ((stateBits & 0b10) != 0 /* is-active rehashNotIdentity(RubyHash, HashStoreLibrary) */) {
                        RehashNotIdentity0Data s2_ = rehashNotIdentityCache;
                        // ExplodeLoop unrolls this walk in compiled code, and the chain length is
                        // bounded by hashStrategyLimit. The first entry whose library accepts the
                        // hash's store is used.
                        while (s2_ != null) {
                            if ((s2_.hashes.accepts(hash.store))
                                            && !(HashGuards.isCompareByIdentity(hash))) {
                                return rehashNotIdentity(hash, s2_.hashes);
                            }
                            s2_ = s2_.next;
                        }
                    }
                    // This is the path used once the chain has been abandoned. A non-identity hash
                    // that no cached entry accepts, while the boundary is still inactive, falls
                    // through to specialization.
                    if ((stateBits & 0b100) != 0 /* is-active rehashNotIdentityBoundary(int, RubyHash) */ && !(HashGuards.isCompareByIdentity(hash))) {
                        return rehashNotIdentityBoundary(stateBits, hash);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue_);
            }

            /**
             * TruffleBoundary keeps the uncached library call out of compiled code. This node is
             * set as the encapsulating node for the duration of the call and restored in finally,
             * even if the rehash throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object rehashNotIdentityBoundary(int stateBits, RubyHash hash) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    HashStoreLibrary hashes = HASH_STORE_LIBRARY_.getUncached(hash.store);
                    return rehashNotIdentity(hash, hashes);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private RubyHash executeAndSpecialize(Object argumentValue_) {
                int stateBits = this.stateBits;
                if (argumentValue_ instanceof RubyHash) {
                    RubyHash hash = (RubyHash) argumentValue_;
                    // The identity check comes first, so an identity-compared hash never creates a
                    // library entry.
                    if (HashGuards.isCompareByIdentity(hash)) {
                        stateBits |= 0b1;
                        this.stateBits = stateBits;
                        return rehashIdentity(hash);
                    }
                    // Once the boundary is active, no more cached entries are created.
                    if ((stateBits & 0b100) == 0 /* is-not-active rehashNotIdentityBoundary(int, RubyHash) */) {
                        while (true) {
                            // s1_bci counts the entries skipped before a match or the end of the
                            // chain, and the limit check below uses it.
                            int s1_bci = 0;
                            // Volatile read of the head. The snapshot kept in s2_original_ lets
                            // the compare-and-set below detect an entry inserted concurrently.
                            RehashNotIdentity0Data s2_ = REHASH_NOT_IDENTITY_CACHE_UPDATER.getVolatile(this);
                            RehashNotIdentity0Data s2_original_ = s2_;
                            while (s2_ != null) {
                                if (!s2_.hashes.accepts(hash.store)
                                                || HashGuards.isCompareByIdentity(hash)) {
                                    s2_ = s2_.next;
                                    s1_bci++;
                                } else {
                                    break;
                                }
                            }
                            // Example with a limit of 4: if three entries do not match, s1_bci is
                            // 3 and a fourth entry is prepended. If four entries do not match,
                            // nothing is added and control falls through to the uncached path.
                            if (s2_ == null && !HashGuards.isCompareByIdentity(hash) && s1_bci < (HashGuards.hashStrategyLimit())) {
                                s2_ = this.insert(new RehashNotIdentity0Data(s2_original_));
                                // The library is adopted as a child of the new entry rather than
                                // of this node, so it belongs to that entry in the chain.
                                HashStoreLibrary hashes = s2_.insert(HASH_STORE_LIBRARY_.create(hash.store));
                                Objects.requireNonNull(hashes, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.hashes = hashes;
                                // If the head changed since the snapshot, the new entry is
                                // discarded and the loop retries from a fresh read, where it may
                                // find the other thread's matching entry.
                                if (!REHASH_NOT_IDENTITY_CACHE_UPDATER.compareAndSet(this, s2_original_, s2_)) {
                                    continue;
                                }
                                stateBits |= 0b10;
                                this.stateBits = stateBits;
                            }
                            // s2_ is either an existing matching entry or the entry just inserted.
                            if (s2_ != null) {
                                return rehashNotIdentity(hash, s2_.hashes);
                            }
                            // Reached only when the limit leaves no room for a new entry, and
                            // leads to the uncached path below.
                            break;
                        }
                    }
                    HashStoreLibrary hashes = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (!HashGuards.isCompareByIdentity(hash)) {
                            hashes = HASH_STORE_LIBRARY_.getUncached(hash.store);
                            // Dropping the chain releases its cached libraries, and from here on
                            // the boundary path handles every non-identity store.
                            rehashNotIdentityCache = null;
                            // Example: state 0b11 becomes (0b11 & ~0b10) | 0b100, which is 0b101,
                            // so the identity bit is kept.
                            stateBits = (stateBits & 0xfffffffd /* remove-active rehashNotIdentity(RubyHash, HashStoreLibrary) */) | 0b100 /* add-active rehashNotIdentityBoundary(int, RubyHash) */;
                            this.stateBits = stateBits;
                            return rehashNotIdentity(hash, hashes);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Reached for values that are not a RubyHash.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode}, argumentValue_);
            }

            @GeneratedBy(HashNodes.RehashNode.class)
            @DenyReplace
            private static final class RehashNotIdentity0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * The older entry, where null ends the chain.
                 */
                @Child RehashNotIdentity0Data next;
                @Child HashStoreLibrary hashes;

                RehashNotIdentity0Data(RehashNotIdentity0Data next) {
                    this.next = next;
                }
            }
        }
    }

}
