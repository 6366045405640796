/*
 * Dispatches managed-memory writes, dispatch-object reads, pointer copies and foreign reads to
 * access methods such as writeNative, readConverted and executeCached, choosing one by guards on
 * the linkage, the access size and the target object. Each cached node keeps an int state whose
 * bits record the cases it has seen. The fast execute path tests only those bits with their
 * guards. A miss falls back to the interpreter, which, under the node's lock, turns on the first
 * matching case, inserts its child nodes and runs it after unlocking. Bit 1 marks a node filled in
 * ahead of time by prepareForAOT, and the first interpreted execute after that resets the node and
 * specializes it again. Each cached node has a shared, non-adoptable uncached twin that runs the
 * same guard chain behind a TruffleBoundary with uncached helpers.
 */
package com.oracle.truffle.llvm.interop.exports;

import static com.oracle.truffle.llvm.interop.exports.ManagedAccessSpecs.isAlignedAccess;
import static com.oracle.truffle.llvm.interop.exports.ManagedAccessSpecs.isForeignAccess;
import static com.oracle.truffle.llvm.interop.exports.ManagedAccessSpecs.isInBounds;
import static com.oracle.truffle.llvm.interop.exports.ManagedAccessSpecs.isManagedAccess;
import static com.oracle.truffle.llvm.interop.exports.ManagedAccessSpecs.isMisaligned;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GenerateAOT.Provider;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.llvm.interop.exports.ManagedAccessSpecs.ExecuteNodeBase;
import com.oracle.truffle.llvm.interop.exports.ManagedAccessSpecs.ForeignReadNodeBase;
import com.oracle.truffle.llvm.interop.exports.ManagedAccessSpecs.PointerAccessNodeBase;
import com.oracle.truffle.llvm.interop.exports.ManagedAccessSpecs.WriteNodeBase;
import com.oracle.truffle.llvm.interop.exports.ManagedStoreNodes.ManagedNodeFactory;
import com.oracle.truffle.llvm.interop.exports.ManagedStoreSpecs.StoreNode;
import com.oracle.truffle.llvm.interop.foreign.nodes.ForeignLayoutDescriptor;
import com.oracle.truffle.llvm.interop.foreign.nodes.ForeignReadNodeFactory;
import com.oracle.truffle.llvm.interop.foreign.nodes.ForeignValueConverter;
import com.oracle.truffle.llvm.interop.foreign.nodes.ForeignWriteNodeFactory;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM.ForeignToLLVMType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the four node pairs (cached and uncached) together with the two library factories that
 * PointerAccessNode and its uncached twin share.
 */
@GeneratedBy(ManagedAccessSpecs.class)
public final class ManagedReadWriteNodes {

    /**
     * Resolved once per class load; the cached pointer node creates dispatched library nodes from
     * these factories, while the uncached one asks them for their uncached instances on every
     * call.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> readLibraryFactory = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
    private static final LibraryFactory<LLVMManagedWriteLibrary> writeLibraryFactory = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    @GeneratedBy(ManagedAccessSpecs.WriteNodeBase.class)
    public static final class CachedWriteNode extends WriteNodeBase implements GenerateAOT.Provider {

        /**
         * Returned by getUncachedNode; one instance can serve every caller because it reports
         * itself as not adoptable and keeps no state.
         */
        private static final UncachedWriteNode UNCACHED = new UncachedWriteNode();

        /**
         * Bit 1 means prepared by prepareForAOT and still to be reset before interpreted use; bits
         * 2, 4, 8, 16, 32, 64 and 128 each mark one active case in test order: native, misaligned,
         * in-bounds, long, small managed, fill and fallback. The mask 0xfe selects just the case
         * bits.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;
        /**
         * Bit 1 is set once the misaligned case activates; after that the native case is never
         * activated again, until reset clears this field.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludedState;

        /**
         * Pair 1 serves the small aligned managed case (state 32), pair 2 the fill case (64) and
         * pair 3 the unaligned out-of-bounds case (128); each pair stays null until its case first
         * activates.
         */
        @Node.Child private ExecuteNodeBase readNode1;
        @Node.Child private StoreNode writeNode1;

        @Node.Child private ExecuteNodeBase readNode2;
        @Node.Child private StoreNode writeNode2;

        @Node.Child private ExecuteNodeBase readNode3;
        @Node.Child private StoreNode writeNode3;

        private CachedWriteNode() {
        }

        @Override
        public boolean execute(DispatchObject managed, long linkage, int size, boolean fill, Object value) {
            // Reading the volatile state once into a local lets every test in this call see one
            // snapshot, even while another thread is specializing.
            int s = state;
            // A prepared node is reset only while interpreting; compiled code keeps using the
            // prepared bits as they are.
            if (CompilerDirectives.inInterpreter() && (s & 1) != 0) {
                return specializeAndExecute(managed, linkage, size, fill, value);
            }
            // The first active case whose guard holds wins. For example, with s = 8 | 16 and an
            // aligned, in-bounds, non-fill 8-byte managed write, both guards hold, but
            // writeInBounds runs because it is tested first.
            if ((s & 0xfe) != 0) {
                if ((s & 2) != 0 && isAlignedAccess(linkage, size) && !isManagedAccess(managed, linkage)) {
                    return writeNative(managed, linkage, size, fill, value);
                }
                if ((s & 4) != 0 && isMisaligned(linkage, size) && !isManagedAccess(managed, linkage)) {
                    return writeMisaligned(managed, linkage, size, fill, value);
                }
                if ((s & 8) != 0 && !isMisaligned(linkage, size) && isInBounds(managed, linkage, size) && !fill) {
                    return writeInBounds(managed, linkage, size, fill, value);
                }
                if ((s & 16) != 0 && isAlignedAccess(linkage, size) && size == 8 && isManagedAccess(managed, linkage)) {
                    return writeLong(managed, linkage, size, fill, value);
                }
                if ((s & 32) != 0 && isAlignedAccess(linkage, size) && size < 8 && isManagedAccess(managed, linkage)) {
                    return writeWithNodes(managed, linkage, size, fill, value, readNode1, writeNode1);
                }
                if ((s & 64) != 0 && !isAlignedAccess(linkage, size) && fill) {
                    return writeWithNodesAlt(managed, linkage, size, fill, value, readNode2, writeNode2);
                }
                if ((s & 128) != 0 && !isAlignedAccess(linkage, size) && !isInBounds(managed, linkage, size)) {
                    return writeWithNodesFallback(managed, linkage, size, fill, value, readNode3, writeNode3);
                }
            }
            {
                // No active case fits these arguments, so compiled code is dropped and the
                // interpreter adds a case.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeAndExecute(managed, linkage, size, fill, value);
            }
        }

        /**
         * Runs under the node's lock so that two threads cannot update state or insert children at
         * the same time; the cases are tried in the same order as in execute, so the first guard
         * that holds is the one that gets activated.
         */
        private boolean specializeAndExecute(DispatchObject managed, long linkage, int size, boolean fill, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // A prepared node drops its prepared bits before real profiling starts, so that
                // only cases actually met end up active.
                if ((state & 1) != 0) {
                    reset();
                }
                int s = state;
                int excl = excludedState;
                // The native case is offered only while excludedState is 0, meaning the misaligned
                // case has never been activated on this node.
                if (excl == 0 && isAlignedAccess(linkage, size) && !isManagedAccess(managed, linkage)) {
                    this.state = s = s | 2;
                    // The lock is released before the write itself, so it is not held while other
                    // nodes run; clearing hasLock keeps the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return writeNative(managed, linkage, size, fill, value);
                }
                if (isMisaligned(linkage, size) && !isManagedAccess(managed, linkage)) {
                    this.excludedState = excl = excl | 1;
                    // Clearing bit 2 replaces the native case with the misaligned one, e.g. s = 2
                    // becomes (2 & ~2) | 4 = 4, which leaves the node monomorphic on the
                    // misaligned case.
                    this.state = s = (s & 0xfffffffd) | 4;
                    lock.unlock();
                    hasLock = false;
                    return writeMisaligned(managed, linkage, size, fill, value);
                }
                if (!isMisaligned(linkage, size) && isInBounds(managed, linkage, size) && !fill) {
                    this.state = s = s | 8;
                    lock.unlock();
                    hasLock = false;
                    return writeInBounds(managed, linkage, size, fill, value);
                }
                if (isAlignedAccess(linkage, size) && size == 8 && isManagedAccess(managed, linkage)) {
                    this.state = s = s | 16;
                    lock.unlock();
                    hasLock = false;
                    return writeLong(managed, linkage, size, fill, value);
                }
                if (isAlignedAccess(linkage, size) && size < 8 && isManagedAccess(managed, linkage)) {
                    // The children are assigned before the volatile state write, so a thread that
                    // reads bit 32 in execute also sees these fields set.
                    this.readNode1 = super.insert(CachedReadNode.createNode());
                    this.writeNode1 = super.insert(ManagedNodeFactory.createStoreNode());
                    this.state = s = s | 32;
                    lock.unlock();
                    hasLock = false;
                    return writeWithNodes(managed, linkage, size, fill, value, readNode1, writeNode1);
                }
                if (!isAlignedAccess(linkage, size) && fill) {
                    this.readNode2 = super.insert(CachedReadNode.createNode());
                    this.writeNode2 = super.insert(ManagedNodeFactory.createStoreNode());
                    this.state = s = s | 64;
                    lock.unlock();
                    hasLock = false;
                    return writeWithNodesAlt(managed, linkage, size, fill, value, readNode2, writeNode2);
                }
                if (!isAlignedAccess(linkage, size) && !isInBounds(managed, linkage, size)) {
                    this.readNode3 = super.insert(CachedReadNode.createNode());
                    this.writeNode3 = super.insert(ManagedNodeFactory.createStoreNode());
                    this.state = s = s | 128;
                    lock.unlock();
                    hasLock = false;
                    return writeWithNodesFallback(managed, linkage, size, fill, value, readNode3, writeNode3);
                }
                // Reached only when no guard holds; the node array is all nulls because none of
                // the five arguments came from a child node.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null}, new Object[]{managed, linkage, size, fill, value});
            } finally {
                // Still holding the lock here means no case released it, which happens on the
                // exception path.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // A single active bit is detected by x & (x - 1) == 0. For example, s = 8 gives 8 & 7
            // = 0 (monomorphic), while s = 40 (bits 8 and 32) gives 40 & 39 = 32 (polymorphic).
            int s = state;
            if ((s & 0xfe) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((s & 0xfe) & (((s & 0xfe) - 1))) == 0)) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the node's lock while preparing an adoptable node, because fields
            // are written here without taking it.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int s = state;
            // Already prepared, so the children and state are left untouched.
            if ((s & 1) != 0) {
                return;
            }
            // Mirrors activating the misaligned case: native is excluded and its bit is cleared,
            // so the prepared node never routes to writeNative.
            excludedState |= 1;
            s = (s & 0xfffffffd);

            // All three child pairs are created and prepared, because any of the node-based cases
            // may be taken once the node runs; assertRecursion guards against a child preparing
            // itself again.
            this.readNode1 = super.insert(CachedReadNode.createNode());
            this.writeNode1 = super.insert(ManagedNodeFactory.createStoreNode());
            assert NodeUtil.assertRecursion(this.readNode1, 1);
            ((Provider) this.readNode1).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.writeNode1, 1);
            ((Provider) this.writeNode1).prepareForAOT(language, root);

            this.readNode2 = super.insert(CachedReadNode.createNode());
            this.writeNode2 = super.insert(ManagedNodeFactory.createStoreNode());
            assert NodeUtil.assertRecursion(this.readNode2, 1);
            ((Provider) this.readNode2).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.writeNode2, 1);
            ((Provider) this.writeNode2).prepareForAOT(language, root);

            this.readNode3 = super.insert(CachedReadNode.createNode());
            this.writeNode3 = super.insert(ManagedNodeFactory.createStoreNode());
            assert NodeUtil.assertRecursion(this.readNode3, 1);
            ((Provider) this.readNode3).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.writeNode3, 1);
            ((Provider) this.writeNode3).prepareForAOT(language, root);
            // 0xfd is every bit from 1 to 128 except 2, so the node is marked prepared with every
            // case active except native.
            this.state = s | 0xfd;
        }

        /**
         * Only a prepared node is reset; both state fields return to 0, and the child fields stay
         * until a case that needs them activates and replaces them.
         */
        private void reset() {
            if ((state & 1) == 0) {
                return;
            }
            this.state = 0;
            this.excludedState = 0;
        }

        /**
         * Each call site gets its own instance, because the state and children describe that
         * site's profile.
         */
        public static WriteNodeBase createNode() {
            return new CachedWriteNode();
        }

        public static WriteNodeBase getUncachedNode() {
            return UNCACHED;
        }

        @GeneratedBy(ManagedAccessSpecs.WriteNodeBase.class)
        private static final class UncachedWriteNode extends WriteNodeBase {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(DispatchObject managed, long linkage, int size, boolean fill, Object value) {
                if (isMisaligned(linkage, size) && !isManagedAccess(managed, linkage)) {
                    return writeMisaligned(managed, linkage, size, fill, value);
                }
                if (!isMisaligned(linkage, size) && isInBounds(managed, linkage, size) && !fill) {
                    return writeInBounds(managed, linkage, size, fill, value);
                }
                if (isAlignedAccess(linkage, size) && size == 8 && isManagedAccess(managed, linkage)) {
                    return writeLong(managed, linkage, size, fill, value);
                }
                if (isAlignedAccess(linkage, size) && size < 8 && isManagedAccess(managed, linkage)) {
                    return writeWithNodes(managed, linkage, size, fill, value, CachedReadNode.getUncachedNode(), ManagedNodeFactory.createUncachedStoreNode());
                }
                if (!isAlignedAccess(linkage, size) && fill) {
                    return writeWithNodesAlt(managed, linkage, size, fill, value, CachedReadNode.getUncachedNode(), ManagedNodeFactory.createUncachedStoreNode());
                }
                if (!isAlignedAccess(linkage, size) && !isInBounds(managed, linkage, size)) {
                    return writeWithNodesFallback(managed, linkage, size, fill, value, CachedReadNode.getUncachedNode(), ManagedNodeFactory.createUncachedStoreNode());
                }
                // Reached when no guard holds, with the same argument packaging as the cached
                // node.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null}, new Object[]{managed, linkage, size, fill, value});
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }

    }

    @GeneratedBy(ManagedAccessSpecs.ExecuteNodeBase.class)
    public static final class CachedReadNode extends ExecuteNodeBase implements GenerateAOT.Provider {

        private static final UncachedReadNode UNCACHED = new UncachedReadNode();

        private CachedReadNode() {
        }

        @Override
        public DispatchObject execute(DispatchObject managed) {
            return executeNode(managed);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Only checks the locking precondition shared by all prepareForAOT implementations
            // here.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static ExecuteNodeBase createNode() {
            return new CachedReadNode();
        }

        public static ExecuteNodeBase getUncachedNode() {
            return UNCACHED;
        }

        @GeneratedBy(ManagedAccessSpecs.ExecuteNodeBase.class)
        private static final class UncachedReadNode extends ExecuteNodeBase {

            @Override
            @CompilerDirectives.TruffleBoundary
            public DispatchObject execute(DispatchObject managed) {
                return executeNode(managed);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }

    }

    @GeneratedBy(ManagedAccessSpecs.PointerAccessNodeBase.class)
    static final class PointerAccessNode extends PointerAccessNodeBase implements GenerateAOT.Provider {

        private static final UncachedPointerAccessNode UNCACHED = new UncachedPointerAccessNode();

        /**
         * Bit 1 is prepared and bit 2 is cached libraries; getCost and reset read only these two
         * bits.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;
        /**
         * The read and write libraries and the three profiles are published through this one
         * field, so a reader either sees a complete holder or null.
         */
        @Node.Child private CachedLibraries libraries;

        private PointerAccessNode() {
        }

        @Override
        void execute(DispatchObject managed, long foreignPointer, LLVMManagedPointer pointer, long byteOffset, long size) {
            int s = state;
            if (CompilerDirectives.inInterpreter() && (s & 1) != 0) {
                specializeAndExecute(managed, foreignPointer, pointer, byteOffset, size);
                return;
            }
            if ((s & 2) != 0) {
                CachedLibraries l = libraries;
                // reset sets libraries back to null, so a set bit with a missing holder still
                // falls through to specialization instead of dereferencing null.
                if (l != null) {
                    executeCached(managed, foreignPointer, pointer, byteOffset, size, l.readLibrary, l.writeLibrary, l.branchProfile, l.loopProfile, l.tailLoopProfile);
                    return;
                }
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specializeAndExecute(managed, foreignPointer, pointer, byteOffset, size);
            }
        }

        private void specializeAndExecute(DispatchObject managed, long foreignPointer, LLVMManagedPointer pointer, long byteOffset, long size) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state & 1) != 0) {
                    reset();
                }
                int s = state;
                // Each specialization builds and inserts a new holder that replaces any earlier
                // one.
                CachedLibraries l = super.insert(new CachedLibraries());
                // The argument to createDispatched is the limit of specialized library instances
                // kept before dispatch goes generic: 1 for reads and 3 for writes.
                l.readLibrary = (LLVMManagedReadLibrary) l.insertChild(readLibraryFactory.createDispatched(1));
                l.writeLibrary = (LLVMManagedWriteLibrary) l.insertChild(writeLibraryFactory.createDispatched(3));
                l.branchProfile = ConditionProfile.createBinaryProfile();
                l.loopProfile = LoopConditionProfile.createCountingProfile();
                l.tailLoopProfile = LoopConditionProfile.createCountingProfile();
                // The store-store fence makes the holder's fields visible before the reference to
                // it, because execute reads libraries without the lock.
                MemoryFence.storeStore();
                libraries = l;
                // The state bit is set after the holder is published, so the fast path's bit test
                // is followed by a non-null holder unless reset intervenes.
                this.state = s = s | 2;
                lock.unlock();
                hasLock = false;
                executeCached(managed, foreignPointer, pointer, byteOffset, size, l.readLibrary, l.writeLibrary, l.branchProfile, l.loopProfile, l.tailLoopProfile);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            if ((state & 2) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int s = state;
            if ((s & 1) != 0) {
                return;
            }
            CachedLibraries l = super.insert(new CachedLibraries());
            l.readLibrary = (LLVMManagedReadLibrary) l.insertChild(readLibraryFactory.createDispatched(1));
            l.writeLibrary = (LLVMManagedWriteLibrary) l.insertChild(writeLibraryFactory.createDispatched(3));
            l.branchProfile = ConditionProfile.createBinaryProfile();
            l.loopProfile = LoopConditionProfile.createCountingProfile();
            l.tailLoopProfile = LoopConditionProfile.createCountingProfile();
            // Profiles are disabled in the prepared holder, so the prepared code does not depend
            // on counts it has not gathered.
            l.branchProfile.disable();
            l.loopProfile.disable();
            l.tailLoopProfile.disable();
            MemoryFence.storeStore();
            libraries = l;
            // Only library nodes that implement Provider can be prepared; others are left as
            // created.
            if (l.readLibrary instanceof Provider) {
                assert NodeUtil.assertRecursion(l.readLibrary, 1);
                ((Provider) l.readLibrary).prepareForAOT(language, root);
            }
            if (l.writeLibrary instanceof Provider) {
                assert NodeUtil.assertRecursion(l.writeLibrary, 1);
                ((Provider) l.writeLibrary).prepareForAOT(language, root);
            }
            // s | 3 marks the node as both prepared and cached, so compiled code can use the
            // holder at once.
            this.state = s | 3;
        }

        /**
         * On a prepared node the profiles are reset before the holder is dropped, so that their
         * disabled or recorded data does not carry over; specializeAndExecute then builds a fresh
         * holder.
         */
        private void reset() {
            int s = state;
            if ((s & 1) == 0) {
                return;
            }
            if ((s & 2) != 0) {
                libraries.branchProfile.reset();
                libraries.loopProfile.reset();
                libraries.tailLoopProfile.reset();
            }
            this.state = 0;
            this.libraries = null;
        }

        public static PointerAccessNodeBase createNode() {
            return new PointerAccessNode();
        }

        public static PointerAccessNodeBase getUncachedNode() {
            return UNCACHED;
        }

        @GeneratedBy(ManagedAccessSpecs.PointerAccessNodeBase.class)
        private static final class CachedLibraries extends Node {

            @Child LLVMManagedReadLibrary readLibrary;
            @Child LLVMManagedWriteLibrary writeLibrary;
            @CompilerDirectives.CompilationFinal ConditionProfile branchProfile;
            @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile;
            @CompilerDirectives.CompilationFinal LoopConditionProfile tailLoopProfile;

            CachedLibraries() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings({
                            "unchecked",
                            "cast"
            })
            private <T extends Node> T insertChild(T hiddenChild) {
                return (T) super.insert(hiddenChild);
            }
        }

        @GeneratedBy(ManagedAccessSpecs.PointerAccessNodeBase.class)
        private static final class UncachedPointerAccessNode extends PointerAccessNodeBase {

            @Override
            @CompilerDirectives.TruffleBoundary
            void execute(DispatchObject managed, long foreignPointer, LLVMManagedPointer pointer, long byteOffset, long size) {
                executeCached(managed, foreignPointer, pointer, byteOffset, size,
                                (LLVMManagedReadLibrary) readLibraryFactory.getUncached(),
                                (LLVMManagedWriteLibrary) writeLibraryFactory.getUncached(),
                                ConditionProfile.getUncached(),
                                LoopConditionProfile.getUncached(),
                                LoopConditionProfile.getUncached());
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }

    }

    @GeneratedBy(ManagedAccessSpecs.ForeignReadNodeBase.class)
    static final class CachedForeignReadNode extends ForeignReadNodeBase implements GenerateAOT.Provider {

        private static final UncachedForeignReadNode UNCACHED = new UncachedForeignReadNode();

        @CompilerDirectives.CompilationFinal private volatile int state;

        /**
         * readNode1 and readNode2 serve case 4, readNode3 serves case 8, and readNode4 and
         * readNode5 serve case 16; each stays null until its case activates.
         */
        @Node.Child private ForeignValueConverter readNode1;
        @Node.Child private ForeignLayoutDescriptor readNode2;

        @Node.Child private ForeignValueConverter readNode3;

        @Node.Child private ForeignValueConverter readNode4;
        @Node.Child private ForeignLayoutDescriptor readNode5;

        private CachedForeignReadNode() {
        }

        @Override
        public Object execute(DispatchObject managed, long linkage, ForeignToLLVMType type) {
            int s = state;
            if (CompilerDirectives.inInterpreter() && (s & 1) != 0) {
                return specializeAndExecute(managed, linkage, type);
            }
            // The first active case whose guard holds wins, in the same order that
            // specializeAndExecute tries them.
            if ((s & 0x1e) != 0) {
                if ((s & 2) != 0 && isAlignedAccess(linkage, type.getSizeInBytes()) && !isManagedAccess(managed, linkage) && isMisaligned(linkage, type.getSizeInBytes())) {
                    return readConverted(managed, linkage, type);
                }
                if ((s & 4) != 0 && isManagedAccess(managed, linkage) && isAlignedAccess(linkage, type.getSizeInBytes())) {
                    return readWithLayoutAlt(managed, linkage, type, readNode1, readNode2);
                }
                if ((s & 8) != 0 && isForeignAccess(managed, linkage)) {
                    return readWithConverter(managed, linkage, type, readNode3);
                }
                if ((s & 16) != 0 && !isForeignAccess(managed, linkage)) {
                    return readWithLayout(managed, linkage, type, readNode4, readNode5);
                }
            }
            {
                // No active case fits these arguments, so compiled code is invalidated and the
                // interpreter adds a case.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeAndExecute(managed, linkage, type);
            }
        }

        private Object specializeAndExecute(DispatchObject managed, long linkage, ForeignToLLVMType type) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state & 1) != 0) {
                    reset();
                }
                int s = state;
                if (isAlignedAccess(linkage, type.getSizeInBytes()) && !isManagedAccess(managed, linkage) && isMisaligned(linkage, type.getSizeInBytes())) {
                    this.state = s = s | 2;
                    lock.unlock();
                    hasLock = false;
                    return readConverted(managed, linkage, type);
                }
                // The children are assigned before the volatile state write, so execute sees them
                // once it sees bit 4.
                if (isManagedAccess(managed, linkage) && isAlignedAccess(linkage, type.getSizeInBytes())) {
                    this.readNode1 = super.insert(ForeignWriteNodeFactory.createValueConverter());
                    this.readNode2 = super.insert(ForeignReadNodeFactory.createLayoutDescriptor());
                    this.state = s = s | 4;
                    lock.unlock();
                    hasLock = false;
                    return readWithLayoutAlt(managed, linkage, type, readNode1, readNode2);
                }
                if (isForeignAccess(managed, linkage)) {
                    this.readNode3 = super.insert(ForeignWriteNodeFactory.createValueConverter());
                    this.state = s = s | 8;
                    lock.unlock();
                    hasLock = false;
                    return readWithConverter(managed, linkage, type, readNode3);
                }
                // For a given isForeignAccess result, this guard is the negation of the previous
                // one, so one of the two matches whenever the first two cases do not.
                if (!isForeignAccess(managed, linkage)) {
                    this.readNode4 = super.insert(ForeignWriteNodeFactory.createValueConverter());
                    this.readNode5 = super.insert(ForeignReadNodeFactory.createLayoutDescriptor());
                    this.state = s = s | 16;
                    lock.unlock();
                    hasLock = false;
                    return readWithLayout(managed, linkage, type, readNode4, readNode5);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{managed, linkage, type});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int s = state;
            // Uses the same single-bit test as the write node, restricted to mask 0x1e; for
            // example, s = 6 gives 6 & 5 = 4, so the node is polymorphic.
            if ((s & 0x1e) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((s & 0x1e) & (((s & 0x1e) - 1))) == 0)) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int s = state;
            if ((s & 1) != 0) {
                return;
            }

            // Every child is created and prepared, since the prepared node may take any of the
            // four cases.
            this.readNode1 = super.insert(ForeignWriteNodeFactory.createValueConverter());
            this.readNode2 = super.insert(ForeignReadNodeFactory.createLayoutDescriptor());
            assert NodeUtil.assertRecursion(this.readNode1, 1);
            ((Provider) this.readNode1).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.readNode2, 1);
            ((Provider) this.readNode2).prepareForAOT(language, root);

            this.readNode3 = super.insert(ForeignWriteNodeFactory.createValueConverter());
            assert NodeUtil.assertRecursion(this.readNode3, 1);
            ((Provider) this.readNode3).prepareForAOT(language, root);

            this.readNode4 = super.insert(ForeignWriteNodeFactory.createValueConverter());
            this.readNode5 = super.insert(ForeignReadNodeFactory.createLayoutDescriptor());
            assert NodeUtil.assertRecursion(this.readNode4, 1);
            ((Provider) this.readNode4).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.readNode5, 1);
            ((Provider) this.readNode5).prepareForAOT(language, root);
            // 0x1f marks the node as prepared with all four read cases active.
            this.state = s | 0x1f;
        }

        /**
         * Clears only the state; the child fields are overwritten when their cases activate again.
         */
        private void reset() {
            if ((state & 1) == 0) {
                return;
            }
            this.state = 0;
        }

        public static ForeignReadNodeBase createNode() {
            return new CachedForeignReadNode();
        }

        public static ForeignReadNodeBase getUncachedNode() {
            return UNCACHED;
        }

        @GeneratedBy(ManagedAccessSpecs.ForeignReadNodeBase.class)
        private static final class UncachedForeignReadNode extends ForeignReadNodeBase {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(DispatchObject obj, long linkage, ForeignToLLVMType type) {
                if (isAlignedAccess(linkage, type.getSizeInBytes()) && !isManagedAccess(obj, linkage) && isMisaligned(linkage, type.getSizeInBytes())) {
                    return readConverted(obj, linkage, type);
                }
                if (isManagedAccess(obj, linkage) && isAlignedAccess(linkage, type.getSizeInBytes())) {
                    return readWithLayoutAlt(obj, linkage, type, ForeignWriteNodeFactory.createValueConverterUncached(), ForeignReadNodeFactory.createLayoutDescriptorUncached());
                }
                if (isForeignAccess(obj, linkage)) {
                    return readWithConverter(obj, linkage, type, ForeignWriteNodeFactory.createValueConverterUncached());
                }
                if (!isForeignAccess(obj, linkage)) {
                    return readWithLayout(obj, linkage, type, ForeignWriteNodeFactory.createValueConverterUncached(), ForeignReadNodeFactory.createLayoutDescriptorUncached());
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{obj, linkage, type});
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }

    }

}
