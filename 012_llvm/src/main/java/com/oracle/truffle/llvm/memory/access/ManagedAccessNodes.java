/*
 * Dispatches reads, writes and copies on managed pointers to specialized cases. Each cached node
 * keeps a compilation-final int state: bit 0 marks AOT preparation, and the higher bits mark which
 * cases are active. The fast path tests those bits and the matching guard; any other call
 * deoptimizes into specialize, which installs the caches for the case at hand, sets its bit and
 * performs the access. prepareForAOT installs every case without input and sets bit 0, and the
 * first interpreted call after that resets the node and specializes normally. Each operation also
 * has one shared uncached node that re-evaluates guards and builds helpers on every call.
 */
package com.oracle.truffle.llvm.memory.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.llvm.managed.nodes.cast.CachedToLongCastNode;
import com.oracle.truffle.llvm.managed.nodes.cast.ForeignToLLVMConversionNode;
import com.oracle.truffle.llvm.managed.nodes.cast.ManagedForeignCastNode;
import com.oracle.truffle.llvm.managed.nodes.cast.ToLongCastNode;
import com.oracle.truffle.llvm.memory.access.AccessChecks.CopyNodeBase;
import com.oracle.truffle.llvm.memory.access.AccessChecks.ReadCache;
import com.oracle.truffle.llvm.memory.access.AccessChecks.WriteCache;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM.ForeignToLLVMType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(AccessChecks.class)
public final class ManagedAccessNodes {

    /**
     * Resolved once and shared by every copy node: cached copiers create dispatched library
     * instances from these factories, and the uncached copier takes their uncached instances.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> readLibraryFactory = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
    private static final LibraryFactory<LLVMManagedWriteLibrary> writeLibraryFactory = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Cached reader with two complementary cases chosen by whether the offset is an object start.
     * An object-start read needs one foreign cast node. Any other offset needs a ReadCacheNode
     * holding a cast node, a long conversion node and two flags.
     */
    @GeneratedBy(ReadCache.class)
    static final class ReadSpecializedNode extends ReadCache implements GenerateAOT.Provider {

        /**
         * The single stateless instance returned by getUncached and shared by all callers.
         */
        private static final UnadoptableReadNode uncached = new UnadoptableReadNode();
        // bit 0: prepared for AOT, other bits: active specializations
        @CompilerDirectives.CompilationFinal
        private int state;
        /**
         * Child for the object-start case. It stays null until that case is specialized or AOT
         * prepared, and the fast path tests it for null before use.
         */
        @Node.Child
        private ForeignToLLVMConversionNode castNode;
        /**
         * Holds every cache of the other-offset case in one adopted node, so one field write after
         * the fence publishes them together.
         */
        @Node.Child
        private ReadCacheNode cacheNode;

        /**
         * Instances come only from create(); state starts at 0, so the first call always goes
         * through specialize.
         */
        private ReadSpecializedNode() {
            super();
        }

        @Override
        public Object read(ManagedPointer pointer, long offset, ForeignToLLVMType type) {
            int state = this.state;
            // After AOT preparation (bit 0 set), the first interpreted call goes to specialize,
            // which resets the node and rebuilds only what this call needs.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specialize(pointer, offset, type);
            }
            // Each case checks its bit, then its cached child, then re-checks its guard. Because
            // the guards are complementary, at most one active case can match a given pointer and
            // offset.
            if ((state & 0b110) != 0) {  // fast-path
                if ((state & 0b10) != 0) {
                    ForeignToLLVMConversionNode castNode_ = this.castNode;
                    // The child is read once into a local and tested, so a reset that cleared the
                    // field after state was read leads to specialize instead of a null
                    // dereference.
                    if (castNode_ != null) {
                        if (AccessChecks.isObjectStart(pointer, offset)) {
                            return readObjectStart(pointer, offset, type, castNode_);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    ReadCacheNode cacheNode_ = this.cacheNode;
                    if (cacheNode_ != null) {
                        if (!AccessChecks.isObjectStart(pointer, offset)) {
                            return readOther(pointer, offset, type, cacheNode_.castNode, cacheNode_.conversionNode, cacheNode_.pointerFlag, cacheNode_.managedFlag);
                        }
                    }
                }
            }
            // state and the children are compilation final, so compiled code must be invalidated
            // before specialize changes them; otherwise it would keep running with the old
            // constants.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specialize(pointer, offset, type);
        }

        /**
         * Runs in the interpreter. It takes the case whose guard holds for this call, builds and
         * adopts its caches, publishes them, adds the case bit and then performs the read with the
         * fresh caches.
         */
        private Object specialize(ManagedPointer pointer, long offset, ForeignToLLVMType type) {

            int state = this.state;
            // Clears the AOT setup first. Example: state 0b111 resets to 0, and a following
            // object-start read leaves state 0b10 with only castNode set.
            if ((state & 0b1) != 0) {
                reset();
                state = this.state;
            }

            if (AccessChecks.isObjectStart(pointer, offset)) {
                // insert adopts the new node as a child of this node before it is stored, so it
                // has a parent when executed.
                ForeignToLLVMConversionNode castNodeInlined = (ForeignToLLVMConversionNode) insert(ManagedForeignCastNode.create());
                Objects.requireNonNull(castNodeInlined, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the construction of the child before the field write, so a
                // thread reading castNode without a lock sees a fully built node. The state bit is
                // written only after the field, for the same reason.
                VarHandle.storeStoreFence();
                this.castNode = castNodeInlined;
                this.state = (state = state | 0b10);
                return readObjectStart(pointer, offset, type, castNodeInlined);
            }

            if (!AccessChecks.isObjectStart(pointer, offset)) {
                // All four caches are built and stored on the unpublished ReadCacheNode first, and
                // only then is it assigned to this.cacheNode, so the fast path never sees a partly
                // filled bundle.
                ReadCacheNode cacheNode_ = (ReadCacheNode) insert(new ReadCacheNode());
                {
                    ForeignToLLVMConversionNode castNode__;
                    // The cast node is inserted under cacheNode_, not under this node, so it
                    // belongs to the bundle and is dropped with it on reset.
                    castNode__ = (ForeignToLLVMConversionNode) cacheNode_.insert(ManagedForeignCastNode.create());
                    Objects.requireNonNull(castNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    cacheNode_.castNode = castNode__;
                    ToLongCastNode conversionNode__;
                    conversionNode__ = (ToLongCastNode) cacheNode_.insert(CachedToLongCastNode.create());
                    Objects.requireNonNull(conversionNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    cacheNode_.conversionNode = conversionNode__;
                    boolean pointerFlag__;
                    // Both flags are computed once here and kept compilation final, so compiled
                    // code treats them as constants until a reset replaces the bundle.
                    pointerFlag__ = computePointerFlag();
                    cacheNode_.pointerFlag = pointerFlag__;
                    boolean managedFlag__;
                    managedFlag__ = computeManagedFlag();
                    cacheNode_.managedFlag = managedFlag__;
                    VarHandle.storeStoreFence();
                    this.cacheNode = cacheNode_;
                    this.state = (state = state | 0b100);
                    return readOther(pointer, offset, type, castNode__, conversionNode__, pointerFlag__, managedFlag__);
                }
            }

            throw new UnsupportedSpecializationException(this, null, new Object[]{pointer, offset, type});
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // For an adoptable node the caller must hold the AST lock, because this method inserts
            // children and rewrites state outside specialize.
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            ForeignToLLVMConversionNode castNode_;
            castNode_ = (ForeignToLLVMConversionNode) insert(ManagedForeignCastNode.create());
            Objects.requireNonNull(castNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.castNode = castNode_;
            // Each created child is prepared too, which requires the created cast and conversion
            // nodes to implement GenerateAOT.Provider, since they are cast to it.
            assert NodeUtil.assertRecursion(this.castNode, 1);
            ((GenerateAOT.Provider) this.castNode).prepareForAOT(language, root);
            this.state = (state = state | 0b10);
            ReadCacheNode cacheNode_ = (ReadCacheNode) insert(new ReadCacheNode());
            {
                ForeignToLLVMConversionNode castNode__;
                castNode__ = (ForeignToLLVMConversionNode) cacheNode_.insert(ManagedForeignCastNode.create());
                Objects.requireNonNull(castNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cacheNode_.castNode = castNode__;
                ToLongCastNode conversionNode__;
                conversionNode__ = (ToLongCastNode) cacheNode_.insert(CachedToLongCastNode.create());
                Objects.requireNonNull(conversionNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cacheNode_.conversionNode = conversionNode__;
                boolean pointerFlag__;
                pointerFlag__ = computePointerFlag();
                cacheNode_.pointerFlag = pointerFlag__;
                boolean managedFlag__;
                managedFlag__ = computeManagedFlag();
                cacheNode_.managedFlag = managedFlag__;
                VarHandle.storeStoreFence();
                this.cacheNode = cacheNode_;
            }
            assert NodeUtil.assertRecursion(cacheNode_.castNode, 1);
            ((GenerateAOT.Provider) cacheNode_.castNode).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(cacheNode_.conversionNode, 1);
            ((GenerateAOT.Provider) cacheNode_.conversionNode).prepareForAOT(language, root);
            this.state = (state = state | 0b100);
            // Bit 0 is written last, once every cache exists; it is the marker that tells the next
            // interpreted call to reset.
            this.state = state | 0b1;
        }

        /**
         * Only undoes AOT preparation. With bit 0 clear it returns and leaves normally specialized
         * caches intact; otherwise it drops state and both children so specialize starts from
         * nothing.
         */
        private void reset() {
            if ((this.state & 0b1) == 0) {
                return;
            }
            this.state = 0;
            this.castNode = null;
            this.cacheNode = null;
        }

        /**
         * The boundary keeps building the exception out of compiled code. Only the uncached reader
         * calls it.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException unsupported(Node node, Object pointer, long offset, Object type) {
            return new UnsupportedSpecializationException(node, null, pointer, offset, type);
        }

        /**
         * Each call returns a new cached node with its own state and caches, unlike getUncached,
         * which always hands out the same shared instance.
         */
        public static ReadCache create() {
            return new ReadSpecializedNode();
        }

        public static ReadCache getUncached() {
            return uncached;
        }

        @GeneratedBy(ReadCache.class)
        @DenyReplace
        private static final class ReadCacheNode extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignToLLVMConversionNode castNode;
            @Node.Child ToLongCastNode conversionNode;
            @CompilerDirectives.CompilationFinal boolean pointerFlag;
            @CompilerDirectives.CompilationFinal boolean managedFlag;

            ReadCacheNode() {
            }

        }

        /**
         * Stateless reader used through getUncached. It implements UnadoptableNode, so the one
         * shared instance is never attached to a tree.
         */
        @GeneratedBy(ReadCache.class)
        @DenyReplace
        private static final class UnadoptableReadNode extends ReadCache implements UnadoptableNode {

            /**
             * Tests isObjectStart, fetches uncached cast nodes and computes both flags on every
             * call, so nothing is stored. The boundary keeps this per-call work out of compiled
             * callers.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object read(ManagedPointer pointer, long offset, ForeignToLLVMType type) {
                if (AccessChecks.isObjectStart(pointer, offset)) {
                    return readObjectStart(pointer, offset, type, ManagedForeignCastNode.getUncached());
                } else if (!AccessChecks.isObjectStart(pointer, offset)) {
                    return readOther(pointer, offset, type, ManagedForeignCastNode.getUncached(), CachedToLongCastNode.getUncached(), computePointerFlag(), computeManagedFlag());
                }
                throw ReadSpecializedNode.unsupported(this, pointer, offset, type);
            }
        }

    }

    /**
     * Cached writer with three cases tried in a fixed order: a range holding no object (primitive
     * write, no cache), an object start (one computed flag), and a fallback for every other write
     * (its own flag).
     */
    @GeneratedBy(WriteCache.class)
    public static final class WriteSpecializedNode extends WriteCache implements GenerateAOT.Provider {

        /**
         * Shared stateless writer returned by getUncached.
         */
        private static final UnadoptableWriteNode uncached = new UnadoptableWriteNode();
        // bit 0: prepared for AOT, other bits: active specializations
        @CompilerDirectives.CompilationFinal
        private int state;
        /**
         * Each flagged case keeps its flag in a small holder that is published after a fence. A
         * null holder makes the fast path fall through to specialize.
         */
        @CompilerDirectives.CompilationFinal
        private WriteCacheData cacheData;
        /**
         * Holder for the fallback case. Its flag is computed separately from cacheData's even
         * though both come from computeFlag.
         */
        @CompilerDirectives.CompilationFinal
        private WriteFallbackData fallbackData;

        private WriteSpecializedNode() {
            super();
        }

        /**
         * Guard of the fallback case. The fast path reaches it only after the active earlier cases
         * failed, so it re-checks only the inactive ones and returns false when one of them would
         * match, letting specialize add that case. Example: with state 0b1000, a write to an
         * object-free range fails here, deoptimizes, and specialize sets 0b10, giving state
         * 0b1010.
         */
        private boolean matchesCache(int state, ManagedPointer pointer, long offset, int bytes, boolean useOpenRead, Object data) {
            if ((state & 0b10) == 0) {
                if (AccessChecks.isObjectRangeFree(pointer, offset, bytes)) {
                    return false;
                }
            }
            if ((state & 0b100) == 0) {
                if (AccessChecks.isObjectStart(pointer, offset)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void write(ManagedPointer pointer, long offset, int bytes, boolean useOpenRead, Object data) {
            int state = this.state;
            // As in the reader, an interpreted call after AOT preparation resets and
            // respecializes.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                specialize(pointer, offset, bytes, useOpenRead, data);
                return;
            }
            // The mask 0b1110 covers the three case bits: 0b10 primitive, 0b100 object start,
            // 0b1000 fallback.
            if ((state & 0b1110) != 0) {  // fast-path
                if ((state & 0b10) != 0) {
                    // The primitive case has no cached data, so its bit alone enables it.
                    if (AccessChecks.isObjectRangeFree(pointer, offset, bytes)) {
                        writePrimitive(pointer, offset, bytes, useOpenRead, data);
                        return;
                    }
                }
                if ((state & 0b100) != 0) {
                    WriteCacheData cacheData_ = this.cacheData;
                    if (cacheData_ != null) {
                        if (AccessChecks.isObjectStart(pointer, offset)) {
                            writeObjectStart(pointer, offset, bytes, useOpenRead, data, cacheData_.flag);
                            return;
                        }
                    }
                }
                if ((state & 0b1000) != 0) {
                    WriteFallbackData fallbackData = this.fallbackData;
                    if (fallbackData != null) {
                        if (matchesCache(state, pointer, offset, bytes, useOpenRead, data)) {
                            writeOther(pointer, offset, bytes, useOpenRead, data, fallbackData.flag);
                            return;
                        }
                    }
                }
            }
            // Case bits, holders and flags are compilation final, so compiled code is invalidated
            // before specialize changes them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            specialize(pointer, offset, bytes, useOpenRead, data);
        }

        /**
         * Tests the guards in the same order as the fast path, so a write that would fit several
         * cases goes to the first. The primitive case only sets its bit; the other two compute a
         * flag, publish it in a new holder and set their bit.
         */
        private void specialize(ManagedPointer pointer, long offset, int bytes, boolean useOpenRead, Object data) {

            int state = this.state;
            if ((state & 0b1) != 0) {
                reset();
                state = this.state;
            }

            // The object-free range test comes first, so such a write never reaches the
            // object-start test.
            if (AccessChecks.isObjectRangeFree(pointer, offset, bytes)) {
                this.state = (state = state | 0b10);
                writePrimitive(pointer, offset, bytes, useOpenRead, data);
                return;
            }

            // Reached only when the range holds an object; the offset test then separates object
            // starts from the fallback.
            if (AccessChecks.isObjectStart(pointer, offset)) {
                WriteCacheData cacheData_ = new WriteCacheData();
                cacheData_.flag = computeFlag();
                VarHandle.storeStoreFence();
                this.cacheData = cacheData_;
                this.state = (state = state | 0b100);
                writeObjectStart(pointer, offset, bytes, useOpenRead, data, cacheData_.flag);
                return;
            }

            // Reached when both guards failed, so the fallback handles the write directly without
            // calling matchesCache.
            if (true) {
                WriteFallbackData fallbackData_ = new WriteFallbackData();
                fallbackData_.flag = computeFlag();
                VarHandle.storeStoreFence();
                this.fallbackData = fallbackData_;
                this.state = (state = state | 0b1000);
                writeOther(pointer, offset, bytes, useOpenRead, data, fallbackData_.flag);
                return;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            if (true) {
                this.state = (state = state | 0b10);
            }
            if (true) {
                WriteCacheData cacheData_ = new WriteCacheData();
                cacheData_.flag = computeFlag();
                VarHandle.storeStoreFence();
                this.cacheData = cacheData_;
                this.state = (state = state | 0b100);
            }
            if (true) {
                WriteFallbackData fallbackData_ = new WriteFallbackData();
                fallbackData_.flag = computeFlag();
                VarHandle.storeStoreFence();
                this.fallbackData = fallbackData_;
                this.state = (state = state | 0b1000);
            }
            this.state = state | 0b1;
        }

        /**
         * As in the reader, only AOT state is undone: bit 0 clear means the current caches stay.
         */
        private void reset() {
            if ((this.state & 0b1) == 0) {
                return;
            }
            this.state = 0;
            this.cacheData = null;
            this.fallbackData = null;
        }

        /**
         * Each call yields a new cached writer, while getUncached returns the single shared
         * stateless one.
         */
        public static WriteCache create() {
            return new WriteSpecializedNode();
        }

        public static WriteCache getUncached() {
            return uncached;
        }

        /**
         * Holder for the object-start flag. It is a plain object, not a Node, because it has no
         * children to adopt.
         */
        @GeneratedBy(WriteCache.class)
        @DenyReplace
        private static final class WriteCacheData implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal boolean flag;

            WriteCacheData() {
            }

        }

        @GeneratedBy(WriteCache.class)
        @DenyReplace
        private static final class WriteFallbackData implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal boolean flag;

            WriteFallbackData() {
            }

        }

        /**
         * Stateless writer used through getUncached, never adopted into a tree.
         */
        @GeneratedBy(WriteCache.class)
        @DenyReplace
        private static final class UnadoptableWriteNode extends WriteCache implements UnadoptableNode {

            /**
             * Runs the same guards in the same order as the cached writer, computing the flag anew
             * on each call. The boundary keeps that work out of compiled callers.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void write(ManagedPointer pointer, long offset, int bytes, boolean useOpenRead, Object data) {
                if (AccessChecks.isObjectRangeFree(pointer, offset, bytes)) {
                    writePrimitive(pointer, offset, bytes, useOpenRead, data);
                } else if (AccessChecks.isObjectStart(pointer, offset)) {
                    writeObjectStart(pointer, offset, bytes, useOpenRead, data, computeFlag());
                } else if (true) {
                    writeOther(pointer, offset, bytes, useOpenRead, data, computeFlag());
                }
            }
        }
    }

    /**
     * Cached copier with one case: copyCached, run with a dispatched read library, a dispatched
     * write library, a condition profile and two loop profiles. Bit 0b10 marks it active and bit 0
     * marks AOT preparation.
     */
    @GeneratedBy(CopyNodeBase.class)
    static final class CopySpecializedNode extends CopyNodeBase implements GenerateAOT.Provider {

        private static final UnadoptableCopyNode uncached = new UnadoptableCopyNode();
        // bit 0: prepared for AOT, bit 1: cached specialization active
        @CompilerDirectives.CompilationFinal
        private int state;
        /**
         * The libraries are children so they are adopted and can dispatch on the receiver passed
         * to them.
         */
        @Node.Child
        private LLVMManagedReadLibrary readLibrary;
        @Node.Child
        private LLVMManagedWriteLibrary writeLibrary;
        /**
         * Profiles are created in specialize and disabled in prepareForAOT; reset clears their
         * recorded data.
         */
        @CompilerDirectives.CompilationFinal
        private ConditionProfile conditionProfile;
        @CompilerDirectives.CompilationFinal
        private LoopConditionProfile loopProfile;
        @CompilerDirectives.CompilationFinal
        private LoopConditionProfile secondLoopProfile;

        private CopySpecializedNode() {
            super();
        }

        @Override
        void copy(ManagedPointer targetAddress, long targetOffset, LLVMManagedPointer sourceAddress, long sourceOffset, long length) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                specialize(targetAddress, targetOffset, sourceAddress, sourceOffset, length);
                return;
            }
            // All five caches must be non-null. If any is null, specialize rebuilds all of them.
            if ((state & 0b10) != 0) {  // fast-path
                LLVMManagedReadLibrary readLibrary_ = this.readLibrary;
                if (readLibrary_ != null) {
                    LLVMManagedWriteLibrary writeLibrary_ = this.writeLibrary;
                    if (writeLibrary_ != null) {
                        ConditionProfile conditionProfile_ = this.conditionProfile;
                        if (conditionProfile_ != null) {
                            LoopConditionProfile loopProfile_ = this.loopProfile;
                            if (loopProfile_ != null) {
                                LoopConditionProfile secondLoopProfile_ = this.secondLoopProfile;
                                if (secondLoopProfile_ != null) {
                                    copyCached(targetAddress, targetOffset, sourceAddress, sourceOffset, length, readLibrary_, writeLibrary_, conditionProfile_, loopProfile_, secondLoopProfile_);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Libraries and profiles are compilation final or child fields, so compiled code is
            // invalidated before specialize replaces them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            specialize(targetAddress, targetOffset, sourceAddress, sourceOffset, length);
        }

        /**
         * Builds all five caches, publishing each after its own fence, then sets bit 0b10 and
         * performs the copy.
         */
        private void specialize(ManagedPointer targetAddress, long targetOffset, LLVMManagedPointer sourceAddress, long sourceOffset, long length) {

            int state = this.state;
            if ((state & 0b1) != 0) {
                reset();
                state = this.state;
            }

            if (true) {
                // The argument to createDispatched is the dispatch cache limit: one receiver is
                // cached for reading and three for writing.
                LLVMManagedReadLibrary readLibrary_ = (LLVMManagedReadLibrary) insert((LLVMManagedReadLibrary) readLibraryFactory.createDispatched(1));
                Objects.requireNonNull(readLibrary_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readLibrary = readLibrary_;
                LLVMManagedWriteLibrary writeLibrary_ = (LLVMManagedWriteLibrary) insert((LLVMManagedWriteLibrary) writeLibraryFactory.createDispatched(3));
                Objects.requireNonNull(writeLibrary_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeLibrary = writeLibrary_;
                ConditionProfile conditionProfile_ = ConditionProfile.create();
                Objects.requireNonNull(conditionProfile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.conditionProfile = conditionProfile_;
                LoopConditionProfile loopProfile_ = LoopConditionProfile.create();
                Objects.requireNonNull(loopProfile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.loopProfile = loopProfile_;
                LoopConditionProfile secondLoopProfile_ = LoopConditionProfile.create();
                Objects.requireNonNull(secondLoopProfile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.secondLoopProfile = secondLoopProfile_;
                this.state = (state = state | 0b10);
                copyCached(targetAddress, targetOffset, sourceAddress, sourceOffset, length, readLibrary_, writeLibrary_, conditionProfile_, loopProfile_, secondLoopProfile_);
                return;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            if (true) {
                LLVMManagedReadLibrary readLibrary_ = (LLVMManagedReadLibrary) insert((LLVMManagedReadLibrary) readLibraryFactory.createDispatched(1));
                Objects.requireNonNull(readLibrary_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readLibrary = readLibrary_;
                LLVMManagedWriteLibrary writeLibrary_ = (LLVMManagedWriteLibrary) insert((LLVMManagedWriteLibrary) writeLibraryFactory.createDispatched(3));
                Objects.requireNonNull(writeLibrary_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeLibrary = writeLibrary_;
                ConditionProfile conditionProfile_ = ConditionProfile.create();
                Objects.requireNonNull(conditionProfile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.conditionProfile = conditionProfile_;
                LoopConditionProfile loopProfile_ = LoopConditionProfile.create();
                Objects.requireNonNull(loopProfile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.loopProfile = loopProfile_;
                LoopConditionProfile secondLoopProfile_ = LoopConditionProfile.create();
                Objects.requireNonNull(secondLoopProfile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.secondLoopProfile = secondLoopProfile_;
                // Disabled profiles stop recording, so code prepared ahead of time does not depend
                // on profiled values.
                conditionProfile_.disable();
                loopProfile_.disable();
                secondLoopProfile_.disable();
                // The instanceof checks let libraries without AOT support pass unprepared instead
                // of failing a cast.
                if ((readLibrary_ instanceof GenerateAOT.Provider aotNode)) {
                    assert NodeUtil.assertRecursion(readLibrary_, 1);
                    aotNode.prepareForAOT(language, root);
                }
                if ((writeLibrary_ instanceof GenerateAOT.Provider aotNode)) {
                    assert NodeUtil.assertRecursion(writeLibrary_, 1);
                    aotNode.prepareForAOT(language, root);
                }
                this.state = (state = state | 0b10);
            }
            this.state = state | 0b1;
        }

        /**
         * Nulls the libraries but keeps the profile objects, clearing their recorded data.
         * specialize then replaces all five with new instances.
         */
        private void reset() {
            if ((this.state & 0b1) == 0) {
                return;
            }
            this.state = 0;
            this.readLibrary = null;
            this.writeLibrary = null;
            this.conditionProfile.reset();
            this.loopProfile.reset();
            this.secondLoopProfile.reset();
        }

        public static CopyNodeBase create() {
            return new CopySpecializedNode();
        }

        /**
         * Returns the shared stateless copier, while create gives each caller its own cached node.
         */
        public static CopyNodeBase getUncached() {
            return uncached;
        }

        /**
         * Stateless copier used through getUncached, never adopted into a tree.
         */
        @GeneratedBy(CopyNodeBase.class)
        @DenyReplace
        private static final class UnadoptableCopyNode extends CopyNodeBase implements UnadoptableNode {

            /**
             * Passes uncached libraries from the shared factories and uncached profiles, using the
             * same uncached loop profile for both loop parameters. The boundary keeps the call out
             * of compiled code.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            void copy(ManagedPointer targetAddress, long targetOffset, LLVMManagedPointer sourceAddress, long sourceOffset, long length) {
                copyCached(targetAddress, targetOffset, sourceAddress, sourceOffset, length, readLibraryFactory.getUncached(), writeLibraryFactory.getUncached(), ConditionProfile.getUncached(), LoopConditionProfile.getUncached(), LoopConditionProfile.getUncached());
            }
        }
    }

}
