/*
 * Specializing Truffle nodes for four managed-memory intrinsics: a two-operand allocation,
 * realloc, free and a pointer-plus-long store. Each node keeps an int state bitmask in which bit 0
 * marks AOT preparation and the higher bits mark which specializations are active. The fast path
 * tests those bits and reads the matching cache fields. An unmatched input drops to the
 * interpreter and calls executeAndSpecialize, which installs a cache, sets a bit and runs the
 * operation. prepareForAOT switches on every specialization ahead of time, and the first
 * interpreted execution afterwards calls reset and specializes again from the real values.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.managed.nodes.alloc.ManagedAllocateNode;
import com.oracle.truffle.llvm.memory.access.AccessKind;
import com.oracle.truffle.llvm.memory.access.MemoryLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMMemoryIntrinsic;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ManagedIntrinsicSpec.class)
public final class ManagedIntrinsicNodes {

    /**
     * Shared by every node here. It creates the cached, dispatched and uncached MemoryLibrary
     * instances that the managed-pointer specializations use.
     */
    private static final LibraryFactory<MemoryLibrary> libraryFactory = LibraryFactory.resolve(MemoryLibrary.class);

    /**
     * Evaluates two i64 operands and passes them, with a cached allocation node and branch
     * profile, to allocate. There is one specialization, and it accepts only long values.
     */
    @GeneratedBy(ManagedIntrinsicSpec.BinaryIntrinsicSpec.class)
    public static final class ManagedBinaryIntrinsic extends ManagedIntrinsicSpec.BinaryIntrinsicSpec implements GenerateAOT.Provider {

        /**
         * Bit 0 means prepared for AOT. Bit 1 means the long/long specialization is active and the
         * cache field is populated. It is CompilationFinal, so compiled code treats it as a
         * constant, and every change is preceded by an invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;
        /**
         * Written once, in executeAndSpecialize or prepareForAOT, after its own children are
         * filled in. It is cleared only by reset.
         */
        @Child private ManagedBinaryCache cache;

        /**
         * Holds the per-node state for the single specialization, so the allocation node and
         * profile can be published together through one reference.
         */
        @GeneratedBy(ManagedIntrinsicSpec.BinaryIntrinsicSpec.class)
        @DenyReplace
        private static final class ManagedBinaryCache extends Node implements DSLSupport.SpecializationDataNode {
            @Child ManagedAllocateNode allocateNode;
            @CompilerDirectives.CompilationFinal BranchProfile branchProfile;
        }

        private ManagedBinaryIntrinsic(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        /**
         * Children are evaluated as i64 first. If either yields a non-long, the boxed result goes
         * to executeAndSpecialize, which throws UnsupportedSpecializationException because it
         * accepts only Long.
         */
        @Override
        public Object executeGeneric(VirtualFrame frame) {
            int state = this.state;
            long leftValue;
            try {
                leftValue = left.executeI64(frame);
            } catch (UnexpectedResultException e) {
                // The left child has already run and produced a non-long. The right child is
                // evaluated generically, so each child still runs exactly once before
                // specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = right.executeGeneric(frame);
                return executeAndSpecialize(e.getResult(), rightValue);
            }
            long rightValue;
            try {
                rightValue = right.executeI64(frame);
            } catch (UnexpectedResultException e) {
                // Both children have already been evaluated at this point, so only the values are
                // forwarded. No child is re-executed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue, e.getResult());
            }
            // An AOT-prepared node still has its cache installed. The first time it runs in the
            // interpreter it goes through executeAndSpecialize anyway, so reset can replace the
            // prepared state with one based on real inputs.
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                // prepared for AOT: respecialize on the first interpreted execution
                return executeAndSpecialize(leftValue, rightValue);
            } else {
                // State 0b10 means the cache is active. The null check protects against reading
                // the field before publication or after a reset.
                if ((state & (1 << 1)) != 0) {
                    ManagedBinaryCache binaryCache = this.cache;
                    if (binaryCache != null) {
                        return allocate(leftValue, rightValue, binaryCache.allocateNode, binaryCache.branchProfile);
                    }
                }
                // This is reached when no active specialization matched. Invalidating compiled
                // code first matters because executeAndSpecialize changes the CompilationFinal
                // state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue, rightValue);
            }
        }

        /**
         * Takes Object parameters because it is also fed values boxed from
         * UnexpectedResultException. It clears AOT state, checks both values are Long, and builds
         * and publishes the cache.
         */
        private LLVMPointer executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = this.state;
            // drop the AOT-prepared state before specializing
            if ((state & 1) != 0) {
                // reset sets state to 0 and drops the cache. The local copy is re-read so the bit
                // set below starts from 0 and not from the prepared mask.
                reset();
                state = this.state;
            }

            // evaluate and insert specialization
            long leftValue_;
            long rightValue_;
            // Only boxed Long passes. For example, left = 8L with right = 16L specializes, but a
            // Double on either side skips to the throw.
            if (leftValue instanceof Long) {
                leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    rightValue_ = (long) rightValue;
                    // insert adopts the new cache node under this node before it is published, so
                    // its children have a parent when they execute.
                    ManagedBinaryCache binaryCache = super.insert(new ManagedBinaryCache());
                    binaryCache.allocateNode = binaryCache.insert(ManagedAllocateNode.create());
                    BranchProfile branchProfile = BranchProfile.create();
                    // BranchProfile.create is required to return a real profile. A null would mean
                    // the cache cannot be used, so it fails here instead of on the fast path.
                    Objects.requireNonNull(branchProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    binaryCache.branchProfile = branchProfile;
                    // The store-store fence orders the writes to the cache's fields before the
                    // write of this.cache. A thread that sees the reference therefore sees an
                    // initialized allocateNode and profile.
                    VarHandle.storeStoreFence();
                    this.cache = binaryCache;
                    // The state is updated after publication, so a reader that sees bit 1 finds a
                    // non-null cache in the common case. The fast path still null-checks.
                    this.state = state = state | (1 << 1);
                    return allocate(leftValue_, rightValue_, binaryCache.allocateNode, branchProfile);
                }
            }

            // Both children are reported so the exception can name the operand nodes together with
            // the offending values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        /**
         * Installs the only specialization, prepares its allocation node for AOT recursively, then
         * sets bit 1 and finally bit 0. The resulting state is 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adoptable node must be prepared while the AST lock is held by this thread.
            // Unadoptable nodes are exempt.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            int state = this.state;
            // A second call is a no-op, because bit 0 stays set until reset runs on the first
            // interpreted execution.
            if ((state & 1) != 0) {
                // already prepared for AOT
                return;
            }
            ManagedBinaryCache binaryCache;
            binaryCache = super.insert(new ManagedBinaryCache());
            binaryCache.allocateNode = binaryCache.insert(ManagedAllocateNode.create());
            BranchProfile branchProfile = BranchProfile.create();
            Objects.requireNonNull(branchProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The profile is disabled just below, so AOT-compiled code does not depend on branch
            // observations that were never made.
            binaryCache.branchProfile = branchProfile;
            // disable branch profiles
            binaryCache.branchProfile.disable();
            VarHandle.storeStoreFence();
            this.cache = binaryCache;
            // Only the direct child allocation node is prepared, with recursion depth asserted at
            // 1, before the state bits claim the specialization is active.
            assert NodeUtil.assertRecursion(binaryCache.allocateNode, 1);
            ((GenerateAOT.Provider) binaryCache.allocateNode).prepareForAOT(language, root);
            this.state = state = state | (1 << 1);

            // Bit 0 is set last. Setting it earlier would let executeGeneric observe the prepared
            // marker before the specialization bit and cache are in place.
            this.state = state = state | (1 << 0);
        }

        /**
         * Clears everything only if bit 0 is set. A node specialized normally keeps its state, so
         * calling this outside the AOT path changes nothing.
         */
        private void reset() {
            int state = this.state;
            if ((state & 1) == 0) {
                return;
            }
            this.state = state = 0;
            this.cache = null;
        }

        /**
         * Factory used instead of the private constructor. It returns the spec type, so callers do
         * not depend on this class.
         */
        public static ManagedIntrinsicSpec.BinaryIntrinsicSpec create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new ManagedBinaryIntrinsic(left, right);
        }

    }

    /**
     * Realloc with a pointer operand and an i64 size. Native non-null, native null, managed via a
     * cached library, managed via a direct allocation node, and managed non-library pointers each
     * have their own state bit and cache.
     */
    @GeneratedBy(ManagedIntrinsicSpec.ReallocIntrinsicSpec.class)
    public static final class ManagedReallocNode extends ManagedIntrinsicSpec.ReallocIntrinsicSpec implements GenerateAOT.Provider {

        /**
         * Bits: 0 AOT, 1 native non-null, 2 native null, 3 managed with a cached library, 4
         * managed direct, 5 managed non-library fallback. Masks 0b110 and 0b111000 group the
         * native and managed bits.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;
        /**
         * Used when bit 1 is set. It holds the native realloc intrinsic node.
         */
        @Child private NativeReallocCache reallocCache;
        /**
         * Used when bit 2 is set. Despite its name, it holds a NullReallocCache whose allocation
         * node serves null native pointers.
         */
        @Child private NullReallocCache allocateNode;
        /**
         * Used when bit 3 is set. It is published with compare-and-set through
         * managedReallocCacheField rather than a plain write.
         */
        @Child private ManagedReallocCache managedRealloc_cache;
        /**
         * Used when bit 4 is set. Installing it clears bit 3 and nulls managedRealloc_cache, so
         * the two managed library paths are never active at once.
         */
        @Child private DirectReallocCache allocateNode_;

        @GeneratedBy(ManagedIntrinsicSpec.ReallocIntrinsicSpec.class)
        @DenyReplace
        private static final class NativeReallocCache extends Node implements DSLSupport.SpecializationDataNode {
            /**
             * Adopted child that carries out the native reallocation for non-null native pointers.
             */
            @Child LLVMMemoryIntrinsic.LLVMRealloc reallocNode;
        }

        @GeneratedBy(ManagedIntrinsicSpec.ReallocIntrinsicSpec.class)
        @DenyReplace
        private static final class NullReallocCache extends Node implements DSLSupport.SpecializationDataNode {
            @Child ManagedAllocateNode allocateNode;
        }

        @GeneratedBy(ManagedIntrinsicSpec.ReallocIntrinsicSpec.class)
        @DenyReplace
        private static final class ManagedReallocCache extends Node implements DSLSupport.SpecializationDataNode {
            /**
             * Created for the specific receiver object of the first managed pointer seen. The fast
             * path checks accepts before reusing it for another receiver.
             */
            @Child MemoryLibrary memoryLibrary;
            @Child ManagedAllocateNode allocateNode;
            @CompilerDirectives.CompilationFinal BranchProfile managedProfile;
            @CompilerDirectives.CompilationFinal BranchProfile fallbackProfile;
        }

        @GeneratedBy(ManagedIntrinsicSpec.ReallocIntrinsicSpec.class)
        @DenyReplace
        private static final class DirectReallocCache extends Node implements DSLSupport.SpecializationDataNode {
            @Child ManagedAllocateNode allocateNode;
        }

        private ManagedReallocNode(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        /**
         * The pointer operand has no typed execute and is always evaluated generically. Only the
         * size is evaluated as i64, and a non-long size leads to an
         * UnsupportedSpecializationException.
         */
        @Override
        public Object executeGeneric(VirtualFrame frame) {
            int state = this.state;
            Object leftValue = left.executeGeneric(frame);
            long rightValue;
            try {
                rightValue = right.executeI64(frame);
            } catch (UnexpectedResultException e) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frame, leftValue, e.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                // prepared for AOT: respecialize on the first interpreted execution
                return executeAndSpecialize(frame, leftValue, rightValue);
            } else {
                // 0b111110 covers bits 1–5. If none are set, no specialization exists yet and
                // control goes straight to specialization.
                if ((state & (0b111110)) != 0) {
                    Object pointerValue = leftValue;
                    // Native checks run only if bit 1 or 2 is set and the value really is a native
                    // pointer. Null and non-null are then split by isNull.
                    if ((state & (0b110)) != 0 && LLVMTypes.isNativePointer(pointerValue)) {
                        LLVMNativePointer nativeLeftValue = (LLVMNativePointer) LLVMTypes.asNativePointer(pointerValue);
                        if ((state & (1 << 1)) != 0) {
                            NativeReallocCache nativeCache = this.reallocCache;
                            // Bit 1 handles only non-null pointers. A null native pointer falls
                            // through to the null specialization, or to respecialization if bit 2
                            // is unset.
                            if (nativeCache != null && !(nativeLeftValue.isNull())) {
                                return reallocNative(nativeLeftValue, rightValue, nativeCache.reallocNode);
                            }
                        }
                        if ((state & (1 << 2)) != 0) {
                            NullReallocCache nullCache = this.allocateNode;
                            if (nullCache != null && (nativeLeftValue.isNull())) {
                                return reallocNull(nativeLeftValue, rightValue, nullCache.allocateNode);
                            }
                        }
                    }
                    // The managed group is tried after the native group. A native pointer never
                    // reaches it because isManagedPointer is false for it.
                    if ((state & (0b111000)) != 0 && LLVMTypes.isManagedPointer(pointerValue)) {
                        LLVMManagedPointer managedLeftValue = LLVMTypes.asManagedPointer(pointerValue);
                        if ((state & 1 << 3) != 0) {
                            ManagedReallocCache managedCache = this.managedRealloc_cache;
                            // The cached library is reused only for a receiver it accepts and for
                            // a pointer with library access. Any other receiver falls through to
                            // bit 4 or respecialization.
                            if (managedCache != null && managedCache.memoryLibrary.accepts(managedLeftValue.getObject()) && AccessKind.isLibraryAccess(managedLeftValue)) {
                                return reallocManaged(frame, managedLeftValue, rightValue, managedCache.memoryLibrary, managedCache.allocateNode, managedCache.managedProfile, managedCache.fallbackProfile);
                            }
                        }
                        if ((state & (1 << 4)) != 0) {
                            DirectReallocCache directCache = this.allocateNode_;
                            // The direct path accepts any receiver with library access. That is
                            // why it replaces the single-receiver cache once a second receiver
                            // type appears.
                            if (directCache != null && AccessKind.isLibraryAccess(managedLeftValue)) {
                                return reallocManagedUncached(frame, managedLeftValue, rightValue, directCache.allocateNode);
                            }
                        }
                        if ((state & (1 << 5)) != 0) {
                            // Bit 5 is for managed pointers without library access, and needs no
                            // cache.
                            if (!AccessKind.isLibraryAccess(managedLeftValue)) {
                                return reallocFallback(managedLeftValue, rightValue);
                            }
                        }
                    }
                }
                // Reached when the pointer kind, nullness, receiver or access kind matches no
                // active bit. For example, a managed pointer arriving at a node with state 0b10
                // ends up here.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frame, leftValue, rightValue);
            }
        }

        /**
         * Specializes in this order: native non-null, native null, managed cached, managed direct,
         * managed fallback. The first match installs its cache, sets its bit and runs the
         * operation.
         */
        private Object executeAndSpecialize(VirtualFrame frame, Object leftValue, Object rightValue) {
            int state = this.state;
            // drop the AOT-prepared state before specializing
            if ((state & 1) != 0) {
                reset();
                state = this.state;
            }

            // evaluate and insert specialization
            long rightValue_;
            // A non-long size rules out every specialization and goes directly to the throw.
            if (rightValue instanceof Long) {
                rightValue_ = (long) rightValue;
                if (LLVMTypes.isNativePointer(leftValue)) {
                    LLVMNativePointer nativeLeftValue = LLVMTypes.asNativePointer(leftValue);
                    // Each call installs a fresh NativeReallocCache and overwrites the field. The
                    // fast path normally stops this branch being reached twice.
                    if (!(nativeLeftValue.isNull())) {
                        NativeReallocCache nativeCache = super.insert(new NativeReallocCache());
                        nativeCache.reallocNode = nativeCache.insert(LLVMMemoryIntrinsic.LLVMRealloc.create());
                        VarHandle.storeStoreFence();
                        this.reallocCache = nativeCache;
                        this.state = state = state | (1 << 1);
                        return reallocNative(nativeLeftValue, rightValue_, nativeCache.reallocNode);
                    }
                    // Always true when reached, since the non-null case returned above. The
                    // condition is kept as written.
                    if ((nativeLeftValue.isNull())) {
                        NullReallocCache nullCache = super.insert(new NullReallocCache());
                        nullCache.allocateNode = nullCache.insert(ManagedAllocateNode.create());
                        VarHandle.storeStoreFence();
                        this.allocateNode = nullCache;
                        this.state = state = state | (1 << 2);
                        return reallocNull(nativeLeftValue, rightValue_, nullCache.allocateNode);
                    }
                }
                // The managed path is tried only after the native one. Both native cases return,
                // so a native pointer never reaches it.
                if (LLVMTypes.isManagedPointer(leftValue)) {
                    LLVMManagedPointer managedLeftValue = LLVMTypes.asManagedPointer(leftValue);
                    // Once the direct specialization (bit 4) exists, the cached-library loop is
                    // skipped entirely and the direct path below is taken.
                    if ((state & (1 << 4)) == 0) {
                        // single cached library entry, published with compare-and-set
                        while (true) {
                            // Counts cached entries rejected in this iteration. With a limit of 1,
                            // a single rejection prevents creating another entry.
                            int count = 0;
                            // Volatile read, so a cache published by another thread's
                            // compare-and-set is seen together with its initialized fields.
                            ManagedReallocCache cache = managedReallocCacheField.getVolatile(this);
                            ManagedReallocCache oldCache = cache;
                            // For example, an existing cache for receiver A that is asked about
                            // receiver B gives count = 1 and cache = null, so no new entry is made
                            // and the loop breaks.
                            if (cache != null && (!cache.memoryLibrary.accepts(managedLeftValue.getObject()) || !AccessKind.isLibraryAccess(managedLeftValue))) {
                                count++;
                                cache = null;
                            }
                            // A new entry is built only when none exists yet and the pointer uses
                            // library access. Non-library pointers skip it and reach the fallback.
                            if (cache == null && count < 1 && AccessKind.isLibraryAccess(managedLeftValue)) {
                                cache = super.insert(new ManagedReallocCache());
                                // libraryFactory.create specializes the library to this receiver
                                // object, which is why later uses must check accepts first.
                                MemoryLibrary createdLibrary = cache.insert((libraryFactory.create(managedLeftValue.getObject())));
                                Objects.requireNonNull(createdLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cache.memoryLibrary = createdLibrary;
                                cache.allocateNode = cache.insert(ManagedAllocateNode.create());
                                BranchProfile managedProfile = BranchProfile.create();
                                Objects.requireNonNull(managedProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cache.managedProfile = managedProfile;
                                BranchProfile fallbackProfile = BranchProfile.create();
                                Objects.requireNonNull(fallbackProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cache.fallbackProfile = fallbackProfile;
                                // If another thread changed the field since oldCache was read,
                                // this attempt is discarded and the loop re-reads and decides
                                // again.
                                if (!ManagedReallocNode.managedReallocCacheField.compareAndSet(this, oldCache, cache)) {
                                    continue;
                                }
                                // Bit 3 is set only after a successful compare-and-set, so the
                                // state never advertises a cache that was not published.
                                this.state = state = state | (1 << 3);
                            }
                            // Non-null here means either an accepted existing entry or one just
                            // published. Either way the cached-library realloc runs.
                            if (cache != null) {
                                return reallocManaged(frame, managedLeftValue, rightValue_, cache.memoryLibrary, cache.allocateNode, cache.managedProfile, cache.fallbackProfile);
                            }
                            // Reached when the single entry was rejected or the pointer lacks
                            // library access. Control moves on to the direct and fallback checks.
                            break;
                        }
                    }
                    // A library-access pointer that the single cache could not take gets the
                    // direct specialization. For example, a second receiver type ends up here.
                    if ((AccessKind.isLibraryAccess(managedLeftValue))) {
                        DirectReallocCache directCache = super.insert(new DirectReallocCache());
                        directCache.allocateNode = directCache.insert(ManagedAllocateNode.create());
                        VarHandle.storeStoreFence();
                        this.allocateNode_ = directCache;
                        // The managed cache is dropped and bit 3 cleared (0xfffffff7 is all bits
                        // except 3). Together with the bit-4 guard this ensures no further
                        // cached-library entries are made.
                        this.managedRealloc_cache = null;
                        this.state = state = state & 0xfffffff7;
                        this.state = state = state | (1 << 4);
                        return reallocManagedUncached(frame, managedLeftValue, rightValue_, directCache.allocateNode);
                    }
                    // Managed pointers without library access are handled by the cache-free
                    // fallback. No fence is needed because nothing is published.
                    if (!(AccessKind.isLibraryAccess(managedLeftValue))) {
                        this.state = state = state | (1 << 5);
                        return reallocFallback(managedLeftValue, rightValue_);
                    }
                }
            }

            // Reached for a non-long size or a value that is neither a native nor a managed
            // pointer.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        /**
         * Installs the native, null and direct caches and prepares each child allocation or
         * realloc node. It also clears bit 3, then sets bits 4, 5 and 0, for a final state of
         * 0b110111.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            int state = this.state;
            if ((state & 1) != 0) {
                // already prepared for AOT
                return;
            }
            NativeReallocCache nativeCache;
            nativeCache = super.insert(new NativeReallocCache());
            nativeCache.reallocNode = nativeCache.insert(LLVMMemoryIntrinsic.LLVMRealloc.create());
            VarHandle.storeStoreFence();
            this.reallocCache = nativeCache;
            assert NodeUtil.assertRecursion(nativeCache.reallocNode, 1);
            ((GenerateAOT.Provider) nativeCache.reallocNode).prepareForAOT(language, root);
            this.state = state = state | (1 << 1);
            NullReallocCache nullCache;
            nullCache = super.insert(new NullReallocCache());
            nullCache.allocateNode = nullCache.insert(ManagedAllocateNode.create());
            VarHandle.storeStoreFence();
            this.allocateNode = nullCache;
            assert NodeUtil.assertRecursion(nullCache.allocateNode, 1);
            ((GenerateAOT.Provider) nullCache.allocateNode).prepareForAOT(language, root);
            this.state = state = state | (1 << 2);
            DirectReallocCache directCache;
            directCache = super.insert(new DirectReallocCache());
            directCache.allocateNode = directCache.insert(ManagedAllocateNode.create());
            VarHandle.storeStoreFence();
            this.allocateNode_ = directCache;
            // The cached-library specialization is left out of AOT preparation, because its
            // library depends on an actual receiver. The direct path covers managed library access
            // instead.
            this.managedRealloc_cache = null;
            this.state = state = state & 0xfffffff7;
            assert NodeUtil.assertRecursion(directCache.allocateNode, 1);
            ((GenerateAOT.Provider) directCache.allocateNode).prepareForAOT(language, root);
            this.state = state = state | (1 << 4);
            // The fallback needs no cache, so setting bit 5 is the only preparation it requires.
            this.state = state = state | (1 << 5);

            // Bit 0 is set last, so a reader seeing it also sees all the caches installed above.
            this.state = state = state | (1 << 0);
        }

        /**
         * Drops the three caches that prepareForAOT installs and zeroes the state.
         * managedRealloc_cache is not touched here.
         */
        private void reset() {
            int state = this.state;
            if ((state & 1) == 0) {
                return;
            }
            this.state = state = 0;
            this.reallocCache = null;
            this.allocateNode = null;
            this.allocateNode_ = null;
        }

        /**
         * Field accessor over managedRealloc_cache. It gives the volatile read and compare-and-set
         * that the single-entry cache loop in executeAndSpecialize relies on.
         */
        static final InlineSupport.ReferenceField<ManagedReallocCache> managedReallocCacheField = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedRealloc_cache",
                        ManagedReallocCache.class);

        /**
         * Factory returning the realloc node for the given pointer and size child nodes.
         */
        public static ManagedIntrinsicSpec.ReallocIntrinsicSpec create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new ManagedReallocNode(left, right);
        }

    }

    /**
     * Frees a pointer. Managed library-access pointers go through a dispatched MemoryLibrary.
     * Managed non-library pointers and null native pointers go to freeFallback, and non-null
     * native pointers go to freeNative.
     */
    @GeneratedBy(ManagedIntrinsicSpec.UnaryIntrinsicSpec.class)
    public static final class ManagedFreeIntrinsic extends ManagedIntrinsicSpec.UnaryIntrinsicSpec implements GenerateAOT.Provider {

        /**
         * Bits: 0 AOT, 1 managed library, 2 managed fallback, 3 native null, 4 native non-null.
         * The groups are 0b110 managed and 0b11000 native, and the AOT state is 0b11111.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Child private LLVMExpressionNode left;
        /**
         * A dispatched library, not one bound to a receiver, so the fast path checks only access
         * kind and never accepts.
         */
        @Child private MemoryLibrary memoryLibrary;

        private ManagedFreeIntrinsic(LLVMExpressionNode left) {
            this.left = left;
        }

        /**
         * Expression entry point. It evaluates the child and returns whatever the chosen free
         * specialization returns.
         */
        @Override
        public Object executeGeneric(VirtualFrame frame) {
            int state = this.state;
            Object leftValue = left.executeGeneric(frame);
            // In the interpreter, an AOT-prepared node always respecializes on its first run
            // instead of using the prepared bits.
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                // prepared for AOT: respecialize on the first interpreted execution
                return executeAndSpecialize(leftValue);
            } else {
                // The managed group is tested before the native group, matching the order
                // executeAndSpecialize uses to install bits.
                if ((state & (0b11110)) != 0) {
                    // Bit 1 requires the library field to be non-null as well. Bit 2 requires the
                    // pointer to lack library access, so at most one managed branch matches.
                    if ((state & (0b110)) != 0 && LLVMTypes.isManagedPointer(leftValue)) {
                        LLVMManagedPointer managedLeftValue = LLVMTypes.asManagedPointer(leftValue);
                        if ((state & (1 << 1)) != 0) {
                            MemoryLibrary memoryLibrary = this.memoryLibrary;
                            if (memoryLibrary != null && AccessKind.isLibraryAccess(managedLeftValue)) {
                                return freeManaged(managedLeftValue, memoryLibrary);
                            }
                        }
                        if ((state & (1 << 2)) != 0) {
                            if (!AccessKind.isLibraryAccess(managedLeftValue)) {
                                return freeFallback(managedLeftValue);
                            }
                        }
                    }
                    // A null native pointer uses bit 3 and freeFallback, the same target as
                    // non-library managed pointers. A non-null one uses bit 4.
                    if ((state & (0b11000)) != 0 && LLVMTypes.isNativePointer(leftValue)) {
                        LLVMNativePointer nativeLeftValue = LLVMTypes.asNativePointer(leftValue);
                        if ((state & (1 << 3)) != 0 && (nativeLeftValue.isNull())) {
                            return freeFallback(nativeLeftValue);
                        }
                        if ((state & (1 << 4)) != 0) {
                            if (!(nativeLeftValue.isNull())) {
                                return freeNative(nativeLeftValue);
                            }
                        }
                    }
                }
                // Any unmatched value, for example a native pointer at a node with only bit 1 set,
                // invalidates and specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue);
            }
        }

        /**
         * Same dispatch as executeGeneric for a caller that already holds a pointer value. It
         * discards results and returns nothing.
         */
        public void execute(LLVMPointer leftValue) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                // prepared for AOT: respecialize on the first interpreted execution
                executeAndSpecialize(leftValue);
                return;
            } else {
                if ((state & (0b11110)) != 0) {
                    if ((state & (0b110)) != 0 && LLVMTypes.isManagedPointer(leftValue)) {
                        LLVMManagedPointer managedLeftValue = LLVMTypes.asManagedPointer(leftValue);
                        if ((state & (1 << 1)) != 0) {
                            MemoryLibrary memoryLibrary = this.memoryLibrary;
                            if (memoryLibrary != null && AccessKind.isLibraryAccess(managedLeftValue)) {
                                freeManaged(managedLeftValue, memoryLibrary);
                                return;
                            }
                        }
                        if ((state & (1 << 2)) != 0) {
                            if (!AccessKind.isLibraryAccess(managedLeftValue)) {
                                freeFallback(managedLeftValue);
                                return;
                            }
                        }
                    }
                    if ((state & (0b11000)) != 0 && LLVMTypes.isNativePointer(leftValue)) {
                        LLVMNativePointer nativeLeftValue = LLVMTypes.asNativePointer(leftValue);
                        if ((state & (1 << 3)) != 0 && (nativeLeftValue.isNull())) {
                            freeFallback(nativeLeftValue);
                            return;
                        }
                        if ((state & (1 << 4)) != 0) {
                            if (!(nativeLeftValue.isNull())) {
                                freeNative(nativeLeftValue);
                                return;
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(leftValue);
            }
        }

        /**
         * Installs the first matching specialization in this order: managed library, managed
         * fallback, native null, native non-null. It then sets the bit and runs the free.
         */
        private Object executeAndSpecialize(Object leftValue) {
            int state = this.state;
            // drop the AOT-prepared state before specializing
            if ((state & 1) != 0) {
                reset();
                state = this.state;
            }

            // evaluate and insert specialization
            if (LLVMTypes.isManagedPointer(leftValue)) {
                LLVMManagedPointer managedLeftValue = LLVMTypes.asManagedPointer(leftValue);
                if ((AccessKind.isLibraryAccess(managedLeftValue))) {
                    // The limit of 1 given to createDispatched bounds how many receiver-specific
                    // library instances the dispatched library caches internally.
                    MemoryLibrary createdLibrary = super.insert((MemoryLibrary) libraryFactory.createDispatched(1));
                    Objects.requireNonNull(createdLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.memoryLibrary = createdLibrary;
                    this.state = state = state | (1 << 1);
                    return freeManaged(managedLeftValue, createdLibrary);
                }
                // Reached only when library access is false. The bit is set without a fence
                // because no cache is stored.
                if (!(AccessKind.isLibraryAccess(managedLeftValue))) {
                    this.state = state = state | (1 << 2);
                    return freeFallback(managedLeftValue);
                }
            }
            if (LLVMTypes.isNativePointer(leftValue)) {
                LLVMNativePointer nativeLeftValue = LLVMTypes.asNativePointer(leftValue);
                // Null and non-null native pointers get separate bits, so a node that has seen
                // only non-null pointers respecializes on its first null pointer.
                if ((nativeLeftValue.isNull())) {
                    this.state = state = state | (1 << 3);
                    return freeFallback(nativeLeftValue);
                }
                if (!(nativeLeftValue.isNull())) {
                    this.state = state = state | (1 << 4);
                    return freeNative(nativeLeftValue);
                }
            }

            // Only the single child is reported, along with the value that was neither a managed
            // nor a native pointer.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left}, leftValue);
        }

        /**
         * Creates the dispatched library, prepares it if it supports AOT, and then sets all four
         * specialization bits before bit 0.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            int state = this.state;
            if ((state & 1) != 0) {
                // already prepared for AOT
                return;
            }
            MemoryLibrary createdLibrary = super.insert((MemoryLibrary) libraryFactory.createDispatched(1));
            Objects.requireNonNull(createdLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.memoryLibrary = createdLibrary;
            // The library is prepared only when it implements GenerateAOT.Provider. Otherwise the
            // bits are still set and it runs as it is.
            if (createdLibrary instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(createdLibrary, 1);
                ((GenerateAOT.Provider) createdLibrary).prepareForAOT(language, root);
            }
            this.state = state = state | (1 << 1);
            this.state = state = state | (1 << 2);
            this.state = state = state | (1 << 3);
            this.state = state = state | (1 << 4);

            this.state = state = state | (1 << 0);
        }

        /**
         * Drops the library and state only after AOT preparation. Normally specialized nodes are
         * unaffected.
         */
        private void reset() {
            int state = this.state;
            if ((state & 1) == 0) {
                return;
            }
            this.state = state = 0;
            this.memoryLibrary = null;
        }

        /**
         * Factory taking only the pointer child, since free has one operand.
         */
        public static ManagedIntrinsicSpec.UnaryIntrinsicSpec create(LLVMExpressionNode left) {
            return new ManagedFreeIntrinsic(left);
        }

    }

    /**
     * Stores a long through a pointer that the caller passes in directly, so there are no child
     * nodes. The dispatch and bit layout are the same as for free, and an uncached singleton is
     * provided for use outside an AST.
     */
    @GeneratedBy(ManagedIntrinsicSpec.StoreIntrinsicSpec.class)
    public static final class ManagedStoreIntrinsic extends ManagedIntrinsicSpec.StoreIntrinsicSpec implements GenerateAOT.Provider {

        /**
         * Shared singleton returned by getUncached. It keeps no state and resolves everything on
         * each call.
         */
        private static final UncachedManagedStore UNCACHED = new UncachedManagedStore();

        /**
         * Bits: 0 AOT, 1 managed library, 2 managed fallback, 3 native null, 4 native non-null.
         */
        @CompilerDirectives.CompilationFinal private int state;
        @Child private MemoryLibrary memoryLibrary;

        private ManagedStoreIntrinsic() {
        }

        /**
         * The caller supplies both values, so no typed execute or UnexpectedResultException
         * handling is needed. Only the pointer kind, nullness and access kind drive dispatch.
         */
        public void execute(LLVMPointer leftValue, long rightValue) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                // prepared for AOT: respecialize on the first interpreted execution
                executeAndSpecialize(leftValue, rightValue);
                return;
            } else {
                // 0b11110 covers bits 1–4. An empty mask leads straight to specialization.
                if ((state & (0b11110)) != 0) {
                    if ((state & (0b110)) != 0 && LLVMTypes.isManagedPointer(leftValue)) {
                        LLVMManagedPointer managedLeftValue = LLVMTypes.asManagedPointer(leftValue);
                        if ((state & (1 << 1)) != 0) {
                            MemoryLibrary memoryLibrary = this.memoryLibrary;
                            if (memoryLibrary != null && AccessKind.isLibraryAccess(managedLeftValue)) {
                                storeManaged(managedLeftValue, rightValue, memoryLibrary);
                                return;
                            }
                        }
                        if ((state & (1 << 2)) != 0) {
                            if (!AccessKind.isLibraryAccess(managedLeftValue)) {
                                storeFallback(managedLeftValue, rightValue);
                                return;
                            }
                        }
                    }
                    if ((state & (0b11000)) != 0 && LLVMTypes.isNativePointer(leftValue)) {
                        LLVMNativePointer nativeLeftValue = LLVMTypes.asNativePointer(leftValue);
                        if ((state & (1 << 3)) != 0 && (nativeLeftValue.isNull())) {
                            storeFallback(nativeLeftValue, rightValue);
                            return;
                        }
                        if ((state & (1 << 4)) != 0) {
                            if (!(nativeLeftValue.isNull())) {
                                storeNative(nativeLeftValue, rightValue);
                                return;
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(leftValue, rightValue);
            }
        }

        /**
         * Tries managed library, managed fallback, native null and native non-null in that order.
         * The first match sets its bit and performs the store.
         */
        private void executeAndSpecialize(LLVMPointer leftValue, long rightValue) {
            int state = this.state;
            // drop the AOT-prepared state before specializing
            if ((state & 1) != 0) {
                reset();
                state = this.state;
            }

            // evaluate and insert specialization
            if (LLVMTypes.isManagedPointer(leftValue)) {
                LLVMManagedPointer managedLeftValue = LLVMTypes.asManagedPointer(leftValue);
                if ((AccessKind.isLibraryAccess(managedLeftValue))) {
                    // As in free, this is a dispatched library with limit 1, created once and then
                    // shared by every later library-access store on this node.
                    MemoryLibrary createdLibrary = super.insert((MemoryLibrary) libraryFactory.createDispatched(1));
                    Objects.requireNonNull(createdLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.memoryLibrary = createdLibrary;
                    this.state = state = state | (1 << 1);
                    storeManaged(managedLeftValue, rightValue, createdLibrary);
                    return;
                }
                if (!(AccessKind.isLibraryAccess(managedLeftValue))) {
                    this.state = state = state | (1 << 2);
                    storeFallback(managedLeftValue, rightValue);
                    return;
                }
            }
            if (LLVMTypes.isNativePointer(leftValue)) {
                LLVMNativePointer nativeLeftValue = LLVMTypes.asNativePointer(leftValue);
                if ((nativeLeftValue.isNull())) {
                    this.state = state = state | (1 << 3);
                    storeFallback(nativeLeftValue, rightValue);
                    return;
                }
                if (!(nativeLeftValue.isNull())) {
                    this.state = state = state | (1 << 4);
                    storeNative(nativeLeftValue, rightValue);
                    return;
                }
            }

            // The exception is given no child nodes, because this node has none. It carries the
            // pointer and the value.
            throw new UnsupportedSpecializationException(this, null, leftValue, rightValue);
        }

        /**
         * Prepares the dispatched library when it supports AOT, then sets bits 1–4 and finally bit
         * 0, for a state of 0b11111.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            int state = this.state;
            if ((state & 1) != 0) {
                // already prepared for AOT
                return;
            }
            MemoryLibrary createdLibrary = super.insert((MemoryLibrary) libraryFactory.createDispatched(1));
            Objects.requireNonNull(createdLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.memoryLibrary = createdLibrary;
            if (createdLibrary instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(createdLibrary, 1);
                ((GenerateAOT.Provider) createdLibrary).prepareForAOT(language, root);
            }
            this.state = state = state | (1 << 1);
            this.state = state = state | (1 << 2);
            this.state = state = state | (1 << 3);
            this.state = state = state | (1 << 4);

            this.state = state = state | (1 << 0);
        }

        /**
         * Only meaningful after AOT preparation. It zeroes the state and drops the library so
         * executeAndSpecialize starts fresh.
         */
        private void reset() {
            int state = this.state;
            if ((state & 1) == 0) {
                return;
            }
            this.state = state = 0;
            this.memoryLibrary = null;
        }

        /**
         * Builds the exception behind a boundary, so the uncached path does not pull exception
         * construction into compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException unsupported(Node arg0Value, Object arg1Value, long arg2Value) {
            return new UnsupportedSpecializationException(arg0Value, null, arg1Value, arg2Value);
        }

        /**
         * Factory for the cached, specializing store node.
         */
        public static ManagedIntrinsicSpec.StoreIntrinsicSpec create() {
            return new ManagedStoreIntrinsic();
        }

        /**
         * Unadoptable variant that cannot be placed in an AST. It runs the same decision order as
         * executeAndSpecialize without storing any state.
         */
        @GeneratedBy(ManagedIntrinsicSpec.StoreIntrinsicSpec.class)
        @DenyReplace
        private static final class UncachedManagedStore extends ManagedIntrinsicSpec.StoreIntrinsicSpec implements UnadoptableNode {

            /**
             * Runs behind a TruffleBoundary, since each call redoes all type checks and library
             * lookups.
             */
            @CompilerDirectives.TruffleBoundary
            public void execute(LLVMPointer leftValue, long rightValue) {
                if (LLVMTypes.isManagedPointer(leftValue)) {
                    LLVMManagedPointer managedLeftValue = LLVMTypes.asManagedPointer(leftValue);
                    if ((AccessKind.isLibraryAccess(managedLeftValue))) {
                        // The uncached library resolves the receiver on every call, so no per-node
                        // cache or accepts check is required.
                        MemoryLibrary uncachedLibrary = ((MemoryLibrary) libraryFactory.getUncached());
                        storeManaged(managedLeftValue, rightValue, uncachedLibrary);
                        return;
                    }
                    if (!(AccessKind.isLibraryAccess(managedLeftValue))) {
                        storeFallback(managedLeftValue, rightValue);
                        return;
                    }
                }
                if (LLVMTypes.isNativePointer(leftValue)) {
                    LLVMNativePointer nativeLeftValue = LLVMTypes.asNativePointer(leftValue);
                    if ((nativeLeftValue.isNull())) {
                        storeFallback(nativeLeftValue, rightValue);
                        return;
                    }
                    if (!(nativeLeftValue.isNull())) {
                        storeNative(nativeLeftValue, rightValue);
                        return;
                    }
                }
                // Reached only when the pointer is neither managed nor native. The helper builds
                // the exception behind a boundary.
                throw ManagedStoreIntrinsic.unsupported(this, leftValue, rightValue);
            }

        }

        /**
         * Returns the stateless singleton for callers that store without a node of their own in
         * the AST.
         */
        public static ManagedIntrinsicSpec.StoreIntrinsicSpec getUncached() {
            return UNCACHED;
        }

    }
}
