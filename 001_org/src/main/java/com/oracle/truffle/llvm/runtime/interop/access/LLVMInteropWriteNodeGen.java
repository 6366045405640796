/*
 * Implements a self-specializing write of a value into a structured interop location, together
 * with three helper nodes that the write path creates as children. The outer node picks a path by
 * whether the receiver type is known (non-null) and hands off to a location writer. The location
 * writer picks a path by identifier kind (String member or long index) and by how the location's
 * type size compares with the write type. It builds a value converter or a long reinterpreter as
 * cached children for those paths. Each node keeps an int bit set in state_ naming its active
 * specializations. A miss moves to the interpreter, invalidates compiled code, and goes through
 * executeAndSpecialize, which installs a cache, sets its bit and performs the write. Uncached
 * singletons give the same dispatch for use outside an adopted tree, and prepareForAOT fills
 * caches ahead of time.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GenerateAOT.Provider;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode.LLVMI16DataEscapeNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode.LLVMI32DataEscapeNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode.LLVMI64DataEscapeNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNodeFactory.LLVMI16DataEscapeNodeGen;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNodeFactory.LLVMI32DataEscapeNodeGen;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNodeFactory.LLVMI64DataEscapeNodeGen;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropAccessNode.AccessLocation;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType.Structured;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM.ForeignToLLVMType;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Dispatches on the nullness of the Structured receiver: a non-null receiver goes to doKnownType
 * with an access node and a location writer, and a null receiver goes to doUnknownType with a
 * location writer alone. The two guards are complementary, so once both bits are set no input ever
 * leaves the fast path.
 */
@GeneratedBy(LLVMInteropWriteNode.class)
public final class LLVMInteropWriteNodeGen extends LLVMInteropWriteNode implements GenerateAOT.Provider {

    /**
     * Shared instance handed out by getUncached; it holds no per-call state, so one object serves
     * every caller.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once per class load; create(base) yields a library specialized to one receiver,
     * while getUncached(base) yields one that works for any receiver without caching.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * Enum constants indexed by ordinal for decodeForeignToLLVMType; dimensions = 1 lets compiled
     * code treat array elements as constants, so a decoded cached type folds to a constant.
     */
    @CompilationFinal(dimensions = 1) private static final ForeignToLLVMType[] FOREIGN_TO_L_L_VM_TYPE_VALUES = DSLSupport.lookupEnumConstants(ForeignToLLVM.ForeignToLLVMType.class);

    /**
     * Bit 0b1 marks the prepareForAOT state, 0b10 the known-type path and 0b100 the unknown-type
     * path. Being compilation-final, it is read as a constant by compiled code, so each change
     * happens only after a transfer to the interpreter.
     */
    @CompilationFinal private int state_;
    /**
     * Holder for the access node and location writer used when the receiver is non-null; it is
     * published only after both children are set.
     */
    @Child private KnownTypeData knownTypeCache;
    /**
     * Location writer used when the receiver is null; it is separate from the writer inside
     * knownTypeCache.
     */
    @Child private WriteLocationNode unknownTypeWrite;

    private LLVMInteropWriteNodeGen() {
    }

    /**
     * Fast path: the cached children are used only when their bit is set, the field is non-null
     * and the guard on receiver holds again; anything else falls through to respecialization.
     */
    @Override
    public void execute(Structured receiver, Object identifier, long index, Object value, ForeignToLLVMType writeType) {
        int state_0 = state_;
        // In the interpreter an AOT-prepared node is first sent through executeAndSpecialize,
        // which drops the eagerly built state and rebuilds it from actual inputs; compiled code
        // keeps using the prepared caches.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
            executeAndSpecialize(receiver, identifier, index, value, writeType);
            return;
        }
        // The combined mask skips both checks in one test when neither path is active yet, such as
        // on the first call with state_ equal to 0.
        if ((state_0 & 0b110) != 0 /* is-active execute(Structured, Object, long, Object, ForeignToLLVMType) */) {
            if ((state_0 & 0b10) != 0 /* is-active */) {
                KnownTypeData s0_ = knownTypeCache;
                if (s0_ != null) {
                    // The receiver guard is checked even with the bit set, because one node can
                    // see both null and non-null receivers and each path demands its own case.
                    if (receiver != null) {
                        doKnownType(receiver, identifier, index, value, writeType, s0_.access_, s0_.write_);
                        return;
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active */) {
                WriteLocationNode unknownTypeWrite__shared = unknownTypeWrite;
                if (unknownTypeWrite__shared != null) {
                    if (receiver == null) {
                        doUnknownType(receiver, identifier, index, value, writeType, unknownTypeWrite__shared);
                        return;
                    }
                }
            }
        }
        // Invalidates compiled code that assumed the current state_, so the specialization that
        // follows can change state_ and children.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(receiver, identifier, index, value, writeType);
    }

    /**
     * Runs only in the interpreter; it installs the cache for the case at hand, sets its bit and
     * performs the write right away, so the call that triggered specialization still completes.
     */
    private void executeAndSpecialize(Structured receiver, Object identifier, long index, Object value, ForeignToLLVMType writeType) {
        int state_0 = state_;
        // The AOT reset clears state_ and both caches; state_0 is reread so the bit updates below
        // start from 0 rather than from the stale prepared bits.
        if ((state_0 & 0b1) != 0 /* is-active prepareAOT */) {
            resetAOT_();
            state_0 = state_;
        }
        if (receiver != null) {
            // Builds a fresh holder each time this path is specialized; its children are inserted
            // into the holder so they become part of the node tree under it.
            KnownTypeData newCache = this.insert(new KnownTypeData());
            newCache.access_ = newCache.insert(LLVMInteropAccessNode.create());
            // The cache initializers must not yield null; a null result throws
            // NullPointerException with the message given, before anything is published.
            newCache.write_ = Objects.requireNonNull(newCache.insert(WriteLocationNodeGen.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Orders the stores into the new holder before the store that publishes it, so a
            // thread that sees knownTypeCache non-null also sees access_ and write_ set.
            VarHandle.storeStoreFence();
            knownTypeCache = newCache;
            // The bit is written after the cache field, matching the fast path, which reads the
            // bit and then checks the field for null.
            state_0 = state_0 | 0b10 /* is-active execute(Structured, Object, long, Object, ForeignToLLVMType=KnownType) */;
            state_ = state_0;
            doKnownType(receiver, identifier, index, value, writeType, newCache.access_, newCache.write_);
            return;
        }
        // Always true at this point, since the non-null case returned above; the null receiver is
        // passed through as is.
        if (receiver == null) {
            WriteLocationNode newCache1 = this.insert(WriteLocationNodeGen.create());
            Objects.requireNonNull(newCache1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            unknownTypeWrite = newCache1;
            state_0 = state_0 | 0b100 /* is-active execute(Structured, Object, long, Object, ForeignToLLVMType=UnknownType) */;
            state_ = state_0;
            doUnknownType(receiver, identifier, index, value, writeType, newCache1);
            return;
        }
        throw new UnsupportedSpecializationException(this, null, receiver, identifier, index, value, writeType);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // prepareForAOT mutates the tree, so an adoptable node demands that the caller hold the
        // tree lock; the check runs only with assertions enabled.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Makes the preparation idempotent: a second call finds bit 0b1 and leaves the already
        // prepared caches alone.
        if ((state_ & 0b1) != 0 /* is-active prepareAOT */) {
            return;
        }
        {
            // Unlike execution, preparation builds both paths up front because no inputs are known
            // yet.
            KnownTypeData newCache = this.insert(new KnownTypeData());
            newCache.access_ = newCache.insert(LLVMInteropAccessNode.create());
            newCache.write_ = Objects.requireNonNull(newCache.insert(WriteLocationNodeGen.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            knownTypeCache = newCache;
            // Guards against unbounded recursion while children prepare themselves; the child is
            // then cast to Provider and prepared with the same language and root.
            assert NodeUtil.assertRecursion(newCache.access_, 1);
            ((Provider) newCache.access_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(newCache.write_, 1);
            ((Provider) newCache.write_).prepareForAOT(language, root);
            // The bits are set directly on state_ here because nothing executes concurrently while
            // the lock is held.
            state_ |= 0b10 /* is-active execute(Structured, Object, long, Object, ForeignToLLVMType=KnownType) */;
        }
        {
            WriteLocationNode newCache1 = this.insert(WriteLocationNodeGen.create());
            Objects.requireNonNull(newCache1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            unknownTypeWrite = newCache1;
            assert NodeUtil.assertRecursion(unknownTypeWrite, 1);
            ((Provider) unknownTypeWrite).prepareForAOT(language, root);
            state_ |= 0b100 /* is-active execute(Structured, Object, long, Object, ForeignToLLVMType=UnknownType) */;
        }
        // Set last, so a node whose preparation failed part way does not claim the prepared state.
        state_ |= 0b1 /* is-active prepareAOT */;
    }

    /**
     * Does nothing unless the node was AOT-prepared; otherwise it discards both prepared caches so
     * that real inputs decide which paths exist.
     */
    private void resetAOT_() {
        if ((state_ & 0b1) == 0 /* is-not-active prepareAOT */) {
            return;
        }
        state_ = 0 /* reset */;
        knownTypeCache = null;
        unknownTypeWrite = null;
    }

    /**
     * Kept behind a boundary so that building the exception and its message is never compiled into
     * the caller; used by the uncached variant.
     */
    @TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException5_LL_JLL(Node node_, Object paramValue0, Object paramValue1, long paramValue2, Object paramValue3, Object paramValue4) {
        return new UnsupportedSpecializationException(node_, null, paramValue0, paramValue1, paramValue2, paramValue3, paramValue4);
    }

    /**
     * Each call yields a new, unspecialized node with state_ 0.
     */
    @NeverDefault
    public static LLVMInteropWriteNode create() {
        return new LLVMInteropWriteNodeGen();
    }

    /**
     * Returns the shared uncached variant rather than a new node.
     */
    @NeverDefault
    public static LLVMInteropWriteNode getUncached() {
        return UNCACHED;
    }

    /**
     * Inverse of encodeForeignToLLVMType: a non-negative value indexes the enum array and a
     * negative one means null. The converter's caches store ordinal + 2, so a stored 5 decodes
     * through decode(3) to the constant with ordinal 3, and an unset field of 0 decodes through
     * decode(-2) to null.
     */
    private static ForeignToLLVMType decodeForeignToLLVMType(int state) {
        return state >= 0 ? FOREIGN_TO_L_L_VM_TYPE_VALUES[state] : null;
    }

    /**
     * Maps null to -1 and any constant to its ordinal, so adding 2 always gives a positive value
     * for a set entry.
     */
    private static int encodeForeignToLLVMType(ForeignToLLVMType value) {
        return value != null ? value.ordinal() : -1;
    }

    /**
     * Groups the two children of the known-receiver path so they are published together through
     * one field write.
     */
    @GeneratedBy(LLVMInteropWriteNode.class)
    @DenyReplace
    private static final class KnownTypeData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMInteropAccessNode access_;
        @Child WriteLocationNode write_;

        KnownTypeData() {
        }
    }

    /**
     * Variant for calls outside an adopted tree: it takes the same branches as the cached node but
     * fetches uncached children on every call, and runs behind a boundary so none of it is
     * compiled into the caller.
     */
    @GeneratedBy(LLVMInteropWriteNode.class)
    @DenyReplace
    private static final class Uncached extends LLVMInteropWriteNode implements UnadoptableNode {

        @TruffleBoundary
        @Override
        public void execute(Structured receiver, Object identifier, long index, Object value, ForeignToLLVMType writeType) {
            // Same order as the cached node: the non-null receiver case is tried first, so a null
            // receiver alone reaches doUnknownType.
            if (receiver != null) {
                doKnownType(receiver, identifier, index, value, writeType, LLVMInteropAccessNodeGen.getUncached(), WriteLocationNodeGen.getUncached());
                return;
            }
            if (receiver == null) {
                doUnknownType(receiver, identifier, index, value, writeType, WriteLocationNodeGen.getUncached());
                return;
            }
            throw newUnsupportedSpecializationException5_LL_JLL(this, receiver, identifier, index, value, writeType);
        }
    }

    /**
     * Writes through an AccessLocation. String identifiers go to writeMember, and long identifiers
     * go to writeArrayElementTypeMatch when the location type is null or has the write type's
     * size, or to writeArrayElementToI8 when the location type is i8 and the write is wider than
     * one byte. All other inputs go to fallback. Each interop path first keeps a list of up to
     * three receiver-specialized libraries and then switches to an uncached library.
     */
    @GeneratedBy(LLVMInteropWriteNode.WriteLocationNode.class)
    static final class WriteLocationNodeGen extends WriteLocationNode implements Provider {

        /**
         * Field updaters allow volatile reads and compare-and-set on the list heads, so concurrent
         * specializations can prepend entries without locking.
         */
        static final InlineSupport.ReferenceField<WriteMember0Data> WRITE_MEMBER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeMember0Cache", WriteMember0Data.class);
        static final InlineSupport.ReferenceField<WriteArrayElementTypeMatch0Data> WRITE_ARRAY_ELEMENT_TYPE_MATCH0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeArrayElementTypeMatch0Cache", WriteArrayElementTypeMatch0Data.class);
        static final InlineSupport.ReferenceField<WriteArrayElementToI80Data> WRITE_ARRAY_ELEMENT_TO_I80_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeArrayElementToI80Cache", WriteArrayElementToI80Data.class);

        /**
         * Singleton for getUncached; it keeps no state across calls.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bits: 0b1 AOT-prepared, 0b10 member list, 0b100 member with uncached library, 0b1000
         * index type-match list, 0b10000 its uncached form, 0b100000 i8 list, 0b1000000 its
         * uncached form, 0b10000000 fallback.
         */
        @CompilationFinal private int state_;
        /**
         * Head of a linked list, newest entry first, of up to three libraries for String
         * identifiers, each bound to a receiver it accepts.
         */
        @Child @UnsafeAccessedField private WriteMember0Data writeMember0Cache;
        /**
         * Converter shared by every call on the uncached-library member path; it is set together
         * with writeMember1Exception before bit 0b100.
         */
        @Child private ConvertOutgoingNode writeMember1ConvertOutgoing;
        /**
         * Branch profile for the uncached member path; compilation-final so the profile's state is
         * constant in compiled code.
         */
        @CompilationFinal private BranchProfile writeMember1Exception;
        /**
         * List head for long identifiers whose location type is null or has the same size as the
         * write type.
         */
        @Child @UnsafeAccessedField private WriteArrayElementTypeMatch0Data writeArrayElementTypeMatch0Cache;
        /**
         * Children for the uncached form of the same-size index path, which replaces the list
         * above once that list is full.
         */
        @Child private WriteArrayElementTypeMatch1Data writeArrayElementTypeMatch1Cache;
        /**
         * List head for long identifiers written into an i8 location with a wider write type.
         */
        @Child @UnsafeAccessedField private WriteArrayElementToI80Data writeArrayElementToI80Cache;
        /**
         * Children for the uncached form of the i8 index path.
         */
        @Child private WriteArrayElementToI81Data writeArrayElementToI81Cache;

        private WriteLocationNodeGen() {
        }

        // The fallback applies only when no specialization that may still be activated would match.
        private boolean fallbackGuard_(int state_0, Object identifier, AccessLocation location, Object value, ForeignToLLVMType writeType) {
            // Returns false whenever a specialization that is not yet active could still take the
            // input, so such inputs respecialize instead of falling back. With bit 0b100 clear, a
            // String identifier is never treated as fallback; with 0b100 set, the member path has
            // taken every String already.
            if ((state_0 & 0b100) == 0 && identifier instanceof String) {
                return false;
            }
            // A long identifier counts as fallback only if neither index shape is still open: for
            // example a 4-byte write into a 2-byte location type that is not i8 fails both
            // conditions and returns true.
            if (identifier instanceof Long) {
                if ((state_0 & 0b10000) == 0 && isLocationTypeNullOrSameSize(location, writeType)) {
                    return false;
                }
                if ((state_0 & 0b1000000) == 0 && !isLocationTypeNullOrSameSize(location, writeType) && location.type.kind.foreignToLLVMType.isI8() && writeType.getSizeInBytes() > 1) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Checks run in the same order as specialization: member list, uncached member, type-match
         * list, uncached type-match, i8 list, uncached i8, fallback. ExplodeLoop unrolls the list
         * walks, which stay short because each list is capped at three entries.
         */
        @ExplodeLoop
        @Override
        void execute(Object identifier, AccessLocation location, Object value, ForeignToLLVMType writeType) {
            int state_0 = state_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                executeAndSpecialize(identifier, location, value, writeType);
                return;
            }
            // Mask 0b11111110 covers every specialization bit but not the AOT bit, so a node with
            // no specialization goes directly to respecialization.
            if ((state_0 & 0b11111110) != 0 /* is-active execute(Object, AccessLocation, Object, ForeignToLLVMType) */) {
                // The member paths are entered only for String identifiers; the identifier is cast
                // once and reused by both.
                if ((state_0 & 0b110) != 0 /* is-active */ && identifier instanceof String) {
                    String identifier1 = (String) identifier;
                    if ((state_0 & 0b10) != 0 /* is-active */) {
                        // Takes the first entry whose library accepts location.base; a receiver
                        // that no entry accepts falls through to the uncached member path or to
                        // respecialization.
                        for (WriteMember0Data s0_ = writeMember0Cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(location.base))) {
                                writeMember(identifier1, location, value, writeType, s0_.interop_, s0_.convertOutgoing_, s0_.exception_);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active */) {
                        ConvertOutgoingNode writeMember1Object_convertOutgoing__shared = this.writeMember1ConvertOutgoing;
                        if (writeMember1Object_convertOutgoing__shared != null) {
                            BranchProfile writeMember1Object_exception__shared = this.writeMember1Exception;
                            if (writeMember1Object_exception__shared != null) {
                                // Both shared fields were checked for null above because they are
                                // published one at a time before the bit; the call goes through a
                                // boundary because the library is fetched uncached.
                                writeMember1Boundary(state_0, identifier1, location, value, writeType, writeMember1Object_convertOutgoing__shared, writeMember1Object_exception__shared);
                                return;
                            }
                        }
                    }
                }
                // The four index bits are tested together before unboxing the Long, so a node that
                // has only member paths skips the cast.
                if ((state_0 & 0b1111000) != 0 /* is-active execute(Object, AccessLocation, Object, ForeignToLLVMType) */ && identifier instanceof Long) {
                    long identifier1 = (long) (Long) identifier;
                    if ((state_0 & 0b1000) != 0 /* is-active */) {
                        for (WriteArrayElementTypeMatch0Data s0_ = writeArrayElementTypeMatch0Cache; s0_ != null; s0_ = s0_.next_) {
                            // Besides accepting the receiver, each entry rechecks the size guard,
                            // since the same receiver can be written with different write types.
                            if ((s0_.interop_.accepts(location.base)) && isLocationTypeNullOrSameSize(location, writeType)) {
                                writeArrayElementTypeMatch(identifier1, location, value, writeType, s0_.interop_, s0_.convertOutgoing_, s0_.exception_);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active */) {
                        WriteArrayElementTypeMatch1Data s1_ = writeArrayElementTypeMatch1Cache;
                        if (s1_ != null) {
                            if (isLocationTypeNullOrSameSize(location, writeType)) {
                                writeArrayElementTypeMatch1Boundary(state_0, s1_, identifier1, location, value, writeType);
                                return;
                            }
                        }
                    }
                    // Guard order follows the specialization: not same size, location type i8,
                    // write size above one byte. For example an 8-byte write into an i8 location
                    // passes all three, while a 1-byte write does not.
                    if ((state_0 & 0b100000) != 0 /* is-active */) {
                        for (WriteArrayElementToI80Data s2_ = writeArrayElementToI80Cache; s2_ != null; s2_ = s2_.next_) {
                            if ((s2_.interop_.accepts(location.base)) && !isLocationTypeNullOrSameSize(location, writeType)) {
                                ForeignToLLVMType locationType = location.type.kind.foreignToLLVMType;
                                if ((locationType.isI8())) {
                                    int writeTypeSize = writeType.getSizeInBytes();
                                    if ((writeTypeSize > 1)) {
                                        writeArrayElementToI8(identifier1, location, value, writeType, s2_.interop_, s2_.toLong_, s2_.exception_, locationType, writeTypeSize);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b1000000) != 0 /* is-active */) {
                        WriteArrayElementToI81Data s3_ = writeArrayElementToI81Cache;
                        if (s3_ != null) {
                            if (!isLocationTypeNullOrSameSize(location, writeType)) {
                                ForeignToLLVMType locationType = location.type.kind.foreignToLLVMType;
                                if ((locationType.isI8())) {
                                    int writeTypeSize = writeType.getSizeInBytes();
                                    if ((writeTypeSize > 1)) {
                                        writeArrayElementToI81Boundary(state_0, s3_, identifier1, location, value, writeType);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // Fallback runs only if fallbackGuard_ agrees that no inactive specialization
                // would take the input; otherwise the input respecializes.
                if ((state_0 & 0b10000000) != 0 /* is-active fallback(Object, AccessLocation, Object, ForeignToLLVMType) */) {
                    if (fallbackGuard_(state_0, identifier, location, value, writeType)) {
                        fallback(identifier, location, value, writeType);
                        return;
                    }
                }
            }
            // Reached when no active path matched; the state is about to change, so compiled code
            // built on the current state_ is invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(identifier, location, value, writeType);
        }

        /**
         * Kept behind a boundary so that the uncached library lookup and its dispatch are not
         * compiled into the caller.
         */
        @TruffleBoundary
        private void writeMember1Boundary(int state, String identifier1, AccessLocation location, Object value, ForeignToLLVMType writeType, ConvertOutgoingNode writeMember1Object_convertOutgoing__shared, BranchProfile writeMember1Object_exception__shared) {
            // Installs this node as the current encapsulating node so that work done through the
            // uncached library can locate a node in the tree; the finally block restores the
            // previous node even if the write throws.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary interop = INTEROP_LIBRARY_.getUncached(location.base);
                writeMember(identifier1, location, value, writeType, interop, writeMember1Object_convertOutgoing__shared, writeMember1Object_exception__shared);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @TruffleBoundary
        private void writeArrayElementTypeMatch1Boundary(int state, WriteArrayElementTypeMatch1Data s1_, long identifier1, AccessLocation location, Object value, ForeignToLLVMType writeType) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary interop = INTEROP_LIBRARY_.getUncached(location.base);
                writeArrayElementTypeMatch(identifier1, location, value, writeType, interop, s1_.convertOutgoing_, s1_.exception_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @TruffleBoundary
        private void writeArrayElementToI81Boundary(int state, WriteArrayElementToI81Data s3_, long identifier1, AccessLocation location, Object value, ForeignToLLVMType writeType) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary interop = INTEROP_LIBRARY_.getUncached(location.base);
                ForeignToLLVMType locationType = location.type.kind.foreignToLLVMType;
                int writeTypeSize = writeType.getSizeInBytes();
                writeArrayElementToI8(identifier1, location, value, writeType, interop, s3_.toLong_, s3_.exception_, locationType, writeTypeSize);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Chooses and installs the first specialization whose guards hold, in the same order as
         * execute, then performs the write through it. Each receiver-specialized list is tried
         * before its uncached form, and a full list leads to the uncached form, which replaces it.
         */
        private void executeAndSpecialize(Object identifier, AccessLocation location, Object value, ForeignToLLVMType writeType) {
            int state_0 = state_;
            if ((state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                resetAOT_();
                state_0 = state_;
            }
            if (identifier instanceof String) {
                String identifier1 = (String) identifier;
                // Once the uncached member path is active the list is no longer consulted, so each
                // new String identifier goes directly to the uncached path.
                if ((state_0 & 0b100) == 0 /* is-not-active writeMember1(Object, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the current list head; the value is kept as s0_original
                        // for the compare-and-set that publishes a new head.
                        WriteMember0Data s0_ = (WriteMember0Data) WRITE_MEMBER0_CACHE_UPDATER.getVolatile(this);
                        WriteMember0Data s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.interop_.accepts(location.base))) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        if (s0_ == null) {
                            // Caps the list at three entries; a fourth receiver that no entry
                            // accepts leaves s0_ null and reaches the uncached member block below.
                            if (count0_ < (3)) {
                                // The new entry links to the old head, so the list grows at the
                                // front and existing entries stay reachable while it is published.
                                s0_ = this.insert(new WriteMember0Data(s0_original));
                                InteropLibrary interop = s0_.insert(INTEROP_LIBRARY_.create(location.base));
                                s0_.interop_ = Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                ConvertOutgoingNode convertOutgoing = s0_.insert(ConvertOutgoingNodeGen.create());
                                s0_.convertOutgoing_ = Objects.requireNonNull(convertOutgoing, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                BranchProfile exception = BranchProfile.create();
                                s0_.exception_ = Objects.requireNonNull(exception, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // Fails if another thread changed the head since the volatile
                                // read; the loop then runs the lookup again against the new list,
                                // which may now accept the receiver.
                                if (!WRITE_MEMBER0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    // Retry
                                    continue;
                                }
                                // Assigns state_ and state_0 together so later updates in this
                                // call build on the bit just set.
                                state_0 = state_ = (state_0 & 0b11111101) | 0b10 /* add writeMember0(Object, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */;
                            }
                        }
                        if (s0_ != null) {
                            writeMember(identifier1, location, value, writeType, s0_.interop_, s0_.convertOutgoing_, s0_.exception_);
                            return;
                        }
                        break;
                    }
                }
                {
                    // Uncached member path: it takes every String identifier with no extra guard,
                    // so no String reaches fallback. The shared converter and profile are
                    // published with fences before the bit.
                    InteropLibrary interop = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop = INTEROP_LIBRARY_.getUncached(location.base);
                        ConvertOutgoingNode convertOutgoing = this.insert(ConvertOutgoingNodeGen.create());
                        Objects.requireNonNull(convertOutgoing, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.writeMember1ConvertOutgoing = convertOutgoing;
                        BranchProfile exception = BranchProfile.create();
                        Objects.requireNonNull(exception, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.writeMember1Exception = exception;
                        // The receiver-specialized list is dropped and its bit cleared by the mask
                        // 0b11111101 at the same time bit 0b100 is set, so a node never keeps both
                        // member forms.
                        this.writeMember0Cache = null;
                        state_0 = state_ = state_0 & 0b11111101 | 0b100;
                        writeMember(identifier1, location, value, writeType, interop, convertOutgoing, exception);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    return;
                }
            }
            if (identifier instanceof Long) {
                long identifier1 = (long) (Long) identifier;
                // With the uncached type-match form active, the list is skipped, in the same way
                // as for members.
                if ((state_0 & 0b10000) == 0 /* is-not-active writeArrayElementTypeMatch1(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */) {
                    while (true) {
                        int count0_ = 0;
                        WriteArrayElementTypeMatch0Data s0_ = (WriteArrayElementTypeMatch0Data) WRITE_ARRAY_ELEMENT_TYPE_MATCH0_CACHE_UPDATER.getVolatile(this);
                        WriteArrayElementTypeMatch0Data s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.interop_.accepts(location.base))) {
                                if (isLocationTypeNullOrSameSize(location, writeType)) {
                                    break;
                                }
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        if (s0_ == null) {
                            // A new list entry is built only when the size guard holds; otherwise
                            // s0_ stays null and the code moves on to the uncached type-match
                            // block.
                            if (isLocationTypeNullOrSameSize(location, writeType)) {
                                if (count0_ < (3)) {
                                    s0_ = this.insert(new WriteArrayElementTypeMatch0Data(s0_original));
                                    InteropLibrary interop1 = s0_.insert(INTEROP_LIBRARY_.create(location.base));
                                    s0_.interop_ = Objects.requireNonNull(interop1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    ConvertOutgoingNode convertOutgoing = s0_.insert(ConvertOutgoingNodeGen.create());
                                    s0_.convertOutgoing_ = Objects.requireNonNull(convertOutgoing, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    BranchProfile exception1 = BranchProfile.create();
                                    s0_.exception_ = Objects.requireNonNull(exception1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    if (!WRITE_ARRAY_ELEMENT_TYPE_MATCH0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        // Retry
                                        continue;
                                    }
                                    state_0 = state_ = (state_0 & 0b11110111) | 0b1000 /* add writeArrayElementTypeMatch0(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */;
                                }
                            }
                        }
                        if (s0_ != null) {
                            writeArrayElementTypeMatch(identifier1, location, value, writeType, s0_.interop_, s0_.convertOutgoing_, s0_.exception_);
                            return;
                        }
                        break;
                    }
                }
                // The labeled block lets a failed size guard break out to the i8 paths while
                // keeping the encapsulating-node restore in finally.
                typeMatch1: {
                    InteropLibrary interop = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // The size guard is rechecked here since this block is also entered when
                        // the list was skipped because bit 0b10000 was set.
                        if (!isLocationTypeNullOrSameSize(location, writeType)) {
                            break typeMatch1;
                        }
                        WriteArrayElementTypeMatch1Data s1_ = this.insert(new WriteArrayElementTypeMatch1Data());
                        interop = INTEROP_LIBRARY_.getUncached(location.base);
                        ConvertOutgoingNode convertOutgoing1 = s1_.insert(ConvertOutgoingNodeGen.create());
                        s1_.convertOutgoing_ = Objects.requireNonNull(convertOutgoing1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        BranchProfile exception1 = BranchProfile.create();
                        s1_.exception_ = Objects.requireNonNull(exception1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        writeArrayElementTypeMatch1Cache = s1_;
                        // Same replacement rule as for members: the mask 0b11110111 clears the
                        // list bit while 0b10000 is set, and the list head is dropped.
                        writeArrayElementTypeMatch0Cache = null;
                        state_0 = state_ = (state_0 & 0b11110111) | 0b10000 /* add writeArrayElementTypeMatch1(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */;
                        writeArrayElementTypeMatch(identifier1, location, value, writeType, interop, convertOutgoing1, exception1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    return;
                }
                // Skips the i8 list once its uncached form is active; locals hold the decoded
                // location type and write size for the call made after a match.
                if ((state_0 & 0b1000000) == 0 /* is-not-active writeArrayElementToI81 */) {
                    int writeTypeSize_ = 0;
                    ForeignToLLVMType locationType_ = null;
                    while (true) {
                        int count1_ = 0;
                        WriteArrayElementToI80Data s2_ = (WriteArrayElementToI80Data) WRITE_ARRAY_ELEMENT_TO_I80_CACHE_UPDATER.getVolatile(this);
                        WriteArrayElementToI80Data s2_original = s2_;
                        while (s2_ != null) {
                            if ((s2_.interop_.accepts(location.base))) {
                                if (!isLocationTypeNullOrSameSize(location, writeType)) {
                                    locationType_ = location.type.kind.foreignToLLVMType;
                                    if ((locationType_.isI8())) {
                                        writeTypeSize_ = writeType.getSizeInBytes();
                                        if ((writeTypeSize_ > 1)) {
                                            break;
                                        }
                                    }
                                }
                            }
                            count1_++;
                            s2_ = s2_.next_;
                        }
                        if (s2_ == null) {
                            if (!isLocationTypeNullOrSameSize(location, writeType)) {
                                locationType_ = location.type.kind.foreignToLLVMType;
                                if ((locationType_.isI8())) {
                                    writeTypeSize_ = writeType.getSizeInBytes();
                                    if ((writeTypeSize_ > 1)) {
                                        if (count1_ < (3)) {
                                            s2_ = this.insert(new WriteArrayElementToI80Data(s2_original));
                                            InteropLibrary interop2 = s2_.insert(INTEROP_LIBRARY_.create(location.base));
                                            s2_.interop_ = Objects.requireNonNull(interop2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            ReinterpretLLVMAsLong toLong = s2_.insert(ReinterpretLLVMAsLongNodeGen.create());
                                            s2_.toLong_ = Objects.requireNonNull(toLong, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            BranchProfile exception1 = BranchProfile.create();
                                            s2_.exception_ = Objects.requireNonNull(exception1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            if (!WRITE_ARRAY_ELEMENT_TO_I80_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                                // Retry
                                                continue;
                                            }
                                            // The mask 0b10011111 clears both i8 bits before
                                            // setting 0b100000; the uncached i8 bit was already
                                            // clear on entry to this branch.
                                            state_0 = state_ = (state_0 & 0b10011111) | 0b100000 /* add writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType=i8, int) */;
                                        }
                                    }
                                }
                            }
                        }
                        if (s2_ != null) {
                            writeArrayElementToI8(identifier1, location, value, writeType, s2_.interop_, s2_.toLong_, s2_.exception_, locationType_, writeTypeSize_);
                            return;
                        }
                        break;
                    }
                }
                // Guards are checked one by one with early exits, so an input failing any of them
                // leaves the block and reaches fallback below.
                toI81: {
                    int writeTypeSize1_ = 0;
                    ForeignToLLVMType locationType1_ = null;
                    InteropLibrary interop3 = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // For example a write into a location whose type is null passes
                        // isLocationTypeNullOrSameSize and so breaks out here; only the type-match
                        // paths take it.
                        if (isLocationTypeNullOrSameSize(location, writeType)) {
                            break toI81;
                        }
                        locationType1_ = location.type.kind.foreignToLLVMType;
                        if (!locationType1_.isI8()) {
                            break toI81;
                        }
                        writeTypeSize1_ = writeType.getSizeInBytes();
                        if (writeTypeSize1_ <= 1) {
                            break toI81;
                        }
                        WriteArrayElementToI81Data s3_ = this.insert(new WriteArrayElementToI81Data());
                        interop3 = INTEROP_LIBRARY_.getUncached(location.base);
                        ReinterpretLLVMAsLong toLong = s3_.insert(ReinterpretLLVMAsLongNodeGen.create());
                        s3_.toLong_ = Objects.requireNonNull(toLong, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        BranchProfile exception1 = BranchProfile.create();
                        s3_.exception_ = Objects.requireNonNull(exception1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        writeArrayElementToI81Cache = s3_;
                        writeArrayElementToI80Cache = null;
                        // Switches from the i8 list to the uncached i8 form in one step: the list
                        // is dropped and the mask clears 0b100000 while 0b1000000 is set.
                        state_0 = state_ = (state_0 & 0b10011111) | 0b1000000;
                        writeArrayElementToI8(identifier1, location, value, writeType, interop3, toLong, exception1, locationType1_, writeTypeSize1_);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    return;
                }
            }
            // Reached by inputs that are neither String nor Long, or by Longs that fail both index
            // shapes; the bit is set before the call so later such inputs stay on the fast path.
            state_0 = state_ = state_0 | 0b10000000;
            fallback(identifier, location, value, writeType);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The tree lock must be held when the node is adoptable; the check runs only with
            // assertions enabled.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0 /* is-active prepareAOT */) {
                return;
            }
            // Only fallback is activated ahead of time, so in compiled code inputs that a
            // specialization would take fail fallbackGuard_ and transfer to the interpreter, where
            // the prepared state is reset.
            state_ |= 0b10000000 /* add fallback(Object, AccessLocation, Object, ForeignToLLVMType) */;
            state_ |= 0b1 /* is-active prepareAOT */;
        }

        /**
         * Clears every bit; no cache fields are touched because preparation installs none.
         */
        private void resetAOT_() {
            if ((state_ & 0b1) == 0 /* is-not-active prepareAOT */) {
                return;
            }
            state_ = 0 /* reset */;
        }

        /**
         * Each call yields a new node with state_ 0 and empty caches.
         */
        @NeverDefault
        public static WriteLocationNode create() {
            return new WriteLocationNodeGen();
        }

        @NeverDefault
        public static WriteLocationNode getUncached() {
            return UNCACHED;
        }

        /**
         * One member-path list entry: a library specialized for the receivers it accepts, with its
         * own converter and branch profile.
         */
        @GeneratedBy(LLVMInteropWriteNode.WriteLocationNode.class)
        @DenyReplace
        private static final class WriteMember0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child WriteMember0Data next_;
            @Child InteropLibrary interop_;
            @Child ConvertOutgoingNode convertOutgoing_;
            @CompilationFinal BranchProfile exception_;

            WriteMember0Data(WriteMember0Data next_) {
                this.next_ = next_;
            }
        }

        /**
         * One entry of the same-size index list, with the same shape as a member entry.
         */
        @GeneratedBy(LLVMInteropWriteNode.WriteLocationNode.class)
        @DenyReplace
        private static final class WriteArrayElementTypeMatch0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child WriteArrayElementTypeMatch0Data next_;
            @Child InteropLibrary interop_;
            @Child ConvertOutgoingNode convertOutgoing_;
            @CompilationFinal BranchProfile exception_;

            WriteArrayElementTypeMatch0Data(WriteArrayElementTypeMatch0Data next_) {
                this.next_ = next_;
            }
        }

        /**
         * Children of the uncached same-size index path; there is no library field because the
         * library is fetched uncached on each call.
         */
        @GeneratedBy(LLVMInteropWriteNode.WriteLocationNode.class)
        @DenyReplace
        private static final class WriteArrayElementTypeMatch1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child ConvertOutgoingNode convertOutgoing_;
            @CompilationFinal BranchProfile exception_;

            WriteArrayElementTypeMatch1Data() {
            }
        }

        /**
         * One entry of the i8 index list; it carries a long reinterpreter instead of a converter.
         */
        @GeneratedBy(LLVMInteropWriteNode.WriteLocationNode.class)
        @DenyReplace
        private static final class WriteArrayElementToI80Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child WriteArrayElementToI80Data next_;
            @Child InteropLibrary interop_;
            @Child ReinterpretLLVMAsLong toLong_;
            @CompilationFinal BranchProfile exception_;

            WriteArrayElementToI80Data(WriteArrayElementToI80Data next_) {
                this.next_ = next_;
            }
        }

        /**
         * Children of the uncached i8 index path.
         */
        @GeneratedBy(LLVMInteropWriteNode.WriteLocationNode.class)
        @DenyReplace
        private static final class WriteArrayElementToI81Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child ReinterpretLLVMAsLong toLong_;
            @CompilationFinal BranchProfile exception_;

            WriteArrayElementToI81Data() {
            }
        }

        /**
         * Applies the same guards in the same order as the cached node, but with uncached
         * libraries, converters, reinterpreters and profiles fetched for each call.
         */
        @GeneratedBy(LLVMInteropWriteNode.WriteLocationNode.class)
        @DenyReplace
        private static final class Uncached extends WriteLocationNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            void execute(Object identifier, AccessLocation location, Object value, ForeignToLLVMType writeType) {
                if (identifier instanceof String) {
                    String identifier1 = (String) identifier;
                    writeMember(identifier1, location, value, writeType, INTEROP_LIBRARY_.getUncached(location.base), ConvertOutgoingNodeGen.getUncached(), BranchProfile.getUncached());
                    return;
                }
                if (identifier instanceof Long) {
                    long identifier1 = (long) (Long) identifier;
                    if (isLocationTypeNullOrSameSize(location, writeType)) {
                        writeArrayElementTypeMatch(identifier1, location, value, writeType, INTEROP_LIBRARY_.getUncached(location.base), ConvertOutgoingNodeGen.getUncached(), BranchProfile.getUncached());
                        return;
                    }
                    // The first clause is implied by the failed check just above; the remaining
                    // clauses require an i8 location type and a write wider than one byte.
                    if (!isLocationTypeNullOrSameSize(location, writeType) && location.type.kind.foreignToLLVMType.isI8() && writeType.getSizeInBytes() > 1) {
                        writeArrayElementToI8(identifier1, location, value, writeType, INTEROP_LIBRARY_.getUncached(location.base), ReinterpretLLVMAsLongNodeGen.getUncached(),
                                        BranchProfile.getUncached(), location.type.kind.foreignToLLVMType, writeType.getSizeInBytes());
                        return;
                    }
                }
                // Reached by identifiers that are neither String nor Long and by Longs that fail
                // both index shapes.
                fallback(identifier, location, value, writeType);
            }
        }
    }

    /**
     * Produces a long from a value according to the byte size of the write type: sizes 2, 4 and 8
     * each use their own data-escape node, and every other size goes to fallback. For example a
     * 4-byte write type takes doI32 with the 32-bit escape node.
     */
    @GeneratedBy(LLVMInteropWriteNode.ReinterpretLLVMAsLong.class)
    static final class ReinterpretLLVMAsLongNodeGen extends ReinterpretLLVMAsLong implements Provider {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bits: 0b1 AOT-prepared, 0b10 size 2, 0b100 size 4, 0b1000 size 8, 0b10000 fallback; each
         * escape child is set before its bit.
         */
        @CompilationFinal private int state_;
        @Child private LLVMI16DataEscapeNode i16DataEscape;
        @Child private LLVMI32DataEscapeNode i32DataEscape;
        @Child private LLVMI64DataEscapeNode i64DataEscape;

        private ReinterpretLLVMAsLongNodeGen() {
        }

        // The fallback applies only when no specialization that may still be activated would match.
        private boolean fallbackGuard_(int state_0, Object value, ForeignToLLVMType writeType) {
            // Fallback is refused for a size whose specialization is still inactive; for example
            // with 0b10 clear a 2-byte write type returns false and leads to specialization of
            // doI16.
            if ((state_0 & 0b10) == 0 && writeType.getSizeInBytes() == 2) {
                return false;
            }
            if ((state_0 & 0b100) == 0 && writeType.getSizeInBytes() == 4) {
                return false;
            }
            if ((state_0 & 0b1000) == 0 && writeType.getSizeInBytes() == 8) {
                return false;
            }
            return true;
        }

        @Override
        long executeWithWriteType(Object value, ForeignToLLVMType writeType) {
            int state_0 = state_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(value, writeType);
            }
            // Mask 0b11110 covers all four result bits; a node with none of them goes directly to
            // respecialization.
            if ((state_0 & 0b11110) != 0) {
                if ((state_0 & 0b10) != 0 /* is-active */) {
                    LLVMI16DataEscapeNode i16DataEscape__shared = this.i16DataEscape;
                    if (i16DataEscape__shared != null) {
                        if ((writeType.getSizeInBytes() == 2)) {
                            return doI16(value, writeType, i16DataEscape__shared);
                        }
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active */) {
                    LLVMI32DataEscapeNode i32DataEscape__shared = this.i32DataEscape;
                    if (i32DataEscape__shared != null) {
                        if ((writeType.getSizeInBytes() == 4)) {
                            return doI32(value, writeType, i32DataEscape__shared);
                        }
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active */) {
                    LLVMI64DataEscapeNode i64DataEscape__shared = this.i64DataEscape;
                    if (i64DataEscape__shared != null) {
                        if ((writeType.getSizeInBytes() == 8)) {
                            return doI64(value, writeType, i64DataEscape__shared);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active fallback(Object, ForeignToLLVMType) */) {
                    if (fallbackGuard_(state_0, value, writeType)) {
                        return fallback(value, writeType);
                    }
                }
            }
            // No active path matched, so compiled code for the current state_ is invalidated
            // before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, writeType);
        }

        /**
         * Picks by write size in the order 2, 4, 8; any other size, such as 1 or 16, activates
         * fallback, which has no cache.
         */
        private long executeAndSpecialize(Object value, ForeignToLLVMType writeType) {
            int state_0 = state_;
            if ((state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                resetAOT_();
                state_0 = state_;
            }
            // Each size path inserts a fresh escape node and publishes it with a fence before
            // setting the bit, as the fast path reads the bit and then the field.
            if ((writeType.getSizeInBytes() == 2)) {
                LLVMI16DataEscapeNode i16DataEscape = this.insert(LLVMI16DataEscapeNodeGen.create());
                Objects.requireNonNull(i16DataEscape, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.i16DataEscape = i16DataEscape;
                state_0 = state_ = (state_0 & 0b11111101) | 0b10 /* add doI16(Object, ForeignToLLVMType, LLVMI16DataEscapeNode) */;
                return doI16(value, writeType, i16DataEscape);
            }
            if ((writeType.getSizeInBytes() == 4)) {
                LLVMI32DataEscapeNode i32DataEscape = this.insert(LLVMI32DataEscapeNodeGen.create());
                Objects.requireNonNull(i32DataEscape, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.i32DataEscape = i32DataEscape;
                state_0 = state_ = (state_0 & 0b11111011) | 0b100 /* add doI32(Object, ForeignToLLVMType, LLVMI32DataEscapeNode) */;
                return doI32(value, writeType, i32DataEscape);
            }
            if ((writeType.getSizeInBytes() == 8)) {
                LLVMI64DataEscapeNode i64DataEscape = this.insert(LLVMI64DataEscapeNodeGen.create());
                Objects.requireNonNull(i64DataEscape, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.i64DataEscape = i64DataEscape;
                state_0 = state_ = (state_0 & 0b11110111) | 0b1000 /* add doI64(Object, ForeignToLLVMType, LLVMI64DataEscapeNode) */;
                return doI64(value, writeType, i64DataEscape);
            }
            {
                // Setting this bit lets later calls with odd sizes reach fallback without
                // deoptimizing, as long as fallbackGuard_ agrees.
                state_0 = state_ = state_0 | 0b10000 /* add fallback(Object, ForeignToLLVMType) */;
                return fallback(value, writeType);
            }
        }

        /**
         * Builds all three escape nodes ahead of time and prepares each of them recursively, then
         * enables fallback and marks the node as prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0 /* is-active prepareAOT */) {
                return;
            }
            {
                LLVMI16DataEscapeNode newCache = this.insert(LLVMI16DataEscapeNodeGen.create());
                Objects.requireNonNull(newCache, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.i16DataEscape = newCache;
                assert NodeUtil.assertRecursion(i16DataEscape, 1);
                ((Provider) i16DataEscape).prepareForAOT(language, root);
                state_ |= 0b10 /* add doI16(Object, ForeignToLLVMType, LLVMI16DataEscapeNode) */;
            }
            {
                LLVMI32DataEscapeNode newCache1 = this.insert(LLVMI32DataEscapeNodeGen.create());
                Objects.requireNonNull(newCache1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.i32DataEscape = newCache1;
                assert NodeUtil.assertRecursion(i32DataEscape, 1);
                ((Provider) i32DataEscape).prepareForAOT(language, root);
                state_ |= 0b100 /* add doI32(Object, ForeignToLLVMType, LLVMI32DataEscapeNode) */;
            }
            {
                LLVMI64DataEscapeNode newCache2 = this.insert(LLVMI64DataEscapeNodeGen.create());
                Objects.requireNonNull(newCache2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.i64DataEscape = newCache2;
                assert NodeUtil.assertRecursion(i64DataEscape, 1);
                ((Provider) i64DataEscape).prepareForAOT(language, root);
                state_ |= 0b1000 /* add doI64(Object, ForeignToLLVMType, LLVMI64DataEscapeNode) */;
            }
            state_ |= 0b10000 /* add fallback(Object, ForeignToLLVMType) */;
            state_ |= 0b1 /* is-active prepareAOT */;
        }

        /**
         * Drops the prepared escape nodes as well as the bits, so the first interpreted call
         * rebuilds only the sizes it actually sees.
         */
        private void resetAOT_() {
            if ((state_ & 0b1) == 0 /* is-not-active prepareAOT */) {
                return;
            }
            state_ = 0 /* reset */;
            i16DataEscape = null;
            i32DataEscape = null;
            i64DataEscape = null;
        }

        /**
         * Each call yields a new, unspecialized reinterpreter.
         */
        @NeverDefault
        public static ReinterpretLLVMAsLong create() {
            return new ReinterpretLLVMAsLongNodeGen();
        }

        @NeverDefault
        public static ReinterpretLLVMAsLong getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached form that tests the sizes in the same order and fetches uncached escape nodes
         * for each call.
         */
        @GeneratedBy(LLVMInteropWriteNode.ReinterpretLLVMAsLong.class)
        @DenyReplace
        private static final class Uncached extends ReinterpretLLVMAsLong implements UnadoptableNode {

            @TruffleBoundary
            @Override
            long executeWithWriteType(Object value, ForeignToLLVMType writeType) {
                if ((writeType.getSizeInBytes() == 2)) {
                    return doI16(value, writeType, LLVMI16DataEscapeNodeGen.getUncached());
                }
                if ((writeType.getSizeInBytes() == 4)) {
                    return doI32(value, writeType, LLVMI32DataEscapeNodeGen.getUncached());
                }
                if ((writeType.getSizeInBytes() == 8)) {
                    return doI64(value, writeType, LLVMI64DataEscapeNodeGen.getUncached());
                }
                return fallback(value, writeType);
            }
        }
    }

    /**
     * Chooses how a value is converted for a location: doKnownType when the location type is given
     * and the write type has the same size as it, keyed by the location's foreign type; otherwise
     * doUnknownType when typeMismatch holds, keyed by the write type. Each kind keeps up to three
     * cached escape nodes; there is no fallback, so an input neither kind accepts throws
     * UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMInteropWriteNode.ConvertOutgoingNode.class)
    static final class ConvertOutgoingNodeGen extends ConvertOutgoingNode implements Provider {

        /**
         * Updaters for volatile reads and compare-and-set on the heads of the two cache lists.
         */
        static final InlineSupport.ReferenceField<KnownTypeData> KNOWN_TYPE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "knownTypeCache", KnownTypeData.class);
        static final InlineSupport.ReferenceField<UnknownTypeData> UNKNOWN_TYPE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "unknownTypeCache", UnknownTypeData.class);

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bits: 0b1 AOT-prepared, 0b10 known-type list, 0b100 unknown-type list.
         */
        @CompilationFinal private int state_;
        @Child @UnsafeAccessedField private KnownTypeData knownTypeCache;
        @Child @UnsafeAccessedField private UnknownTypeData unknownTypeCache;

        private ConvertOutgoingNodeGen() {
        }

        /**
         * Walks both lists in order; ExplodeLoop unrolls the walks, each bounded by the cap of
         * three entries.
         */
        @ExplodeLoop
        @Override
        Object execute(Object value, LLVMInteropType.Value locationType, ForeignToLLVMType writeType) {
            int state_0 = state_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(value, locationType, writeType);
            }
            if ((state_0 & 0b110) != 0) {
                if ((state_0 & 0b10) != 0 /* is-active */) {
                    KnownTypeData s0_ = knownTypeCache;
                    while (s0_ != null) {
                        // A null location type can never match a known-type entry, so it moves on
                        // to the unknown-type list.
                        if ((locationType != null)) {
                            // An entry matches when its stored type equals the location's foreign
                            // type and the write size equals that type's size; for example a
                            // stored 4-byte type accepts any 4-byte write type for a location of
                            // that type.
                            if ((decodeForeignToLLVMType(s0_.knownTypeState_ - 2) == locationType.kind.foreignToLLVMType) && (writeType.getSizeInBytes() == decodeForeignToLLVMType(s0_.knownTypeState_ - 2).getSizeInBytes())) {
                                return doKnownType(value, locationType, writeType, decodeForeignToLLVMType(s0_.knownTypeState_ - 2), s0_.dataEscape);
                            }
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active */) {
                    UnknownTypeData s1_ = unknownTypeCache;
                    while (s1_ != null) {
                        // An unknown-type entry is keyed by the exact write type and also requires
                        // typeMismatch to hold for the location against that type.
                        if ((typeMismatch(locationType, decodeForeignToLLVMType(s1_.unknownTypeState_ - 2))) && (decodeForeignToLLVMType(s1_.unknownTypeState_ - 2) == writeType)) {
                            return doUnknownType(value, locationType, writeType, decodeForeignToLLVMType(s1_.unknownTypeState_ - 2), s1_.dataEscape);
                        }
                        s1_ = s1_.next_;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, locationType, writeType);
        }

        /**
         * Runs only in the interpreter; it searches each list for a match, adds a new entry if the
         * guard holds and the list has fewer than three entries, and otherwise tries the next
         * kind.
         */
        private Object executeAndSpecialize(Object value, LLVMInteropType.Value locationType, ForeignToLLVMType writeType) {
            int state_0 = state_;
            if ((state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                resetAOT_();
                state_0 = state_;
            }
            if ((locationType != null)) {
                while (true) {
                    int count0_ = 0;
                    // Volatile read of the list head, kept as s0_original for the compare-and-set
                    // that publishes a new head.
                    KnownTypeData s0_ = (KnownTypeData) KNOWN_TYPE_CACHE_UPDATER.getVolatile(this);
                    KnownTypeData s0_original = s0_;
                    while (s0_ != null) {
                        if ((decodeForeignToLLVMType(s0_.knownTypeState_ - 2) == locationType.kind.foreignToLLVMType) && (writeType.getSizeInBytes() == decodeForeignToLLVMType(s0_.knownTypeState_ - 2).getSizeInBytes())) {
                            break;
                        }
                        count0_++;
                        s0_ = s0_.next_;
                    }
                    if (s0_ == null) {
                        ForeignToLLVMType cachedOutgoingType = locationType.kind.foreignToLLVMType;
                        // A size mismatch skips the known-type kind entirely; for example a 2-byte
                        // write into a location whose type is 8 bytes goes to the unknown-type
                        // search.
                        if (writeType.getSizeInBytes() == cachedOutgoingType.getSizeInBytes()) {
                            // With three entries present, a fourth location type is not cached
                            // here and the input is tried against the unknown-type kind instead.
                            if (count0_ < (3)) {
                                s0_ = this.insert(new KnownTypeData(s0_original));
                                // Stores ordinal + 2 into the fresh field, which starts at 0, so
                                // the stored value is never 0 and decodes back through
                                // decodeForeignToLLVMType.
                                s0_.knownTypeState_ |= encodeForeignToLLVMType(cachedOutgoingType) + 2;
                                s0_.dataEscape = s0_.insert(LLVMDataEscapeNode.create(cachedOutgoingType));
                                // A failed compare-and-set means another thread changed the head;
                                // the loop reruns the lookup against the new list.
                                if (!KNOWN_TYPE_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    // Retry
                                    continue;
                                }
                                state_0 = state_ = (state_0 & 0b11111101) | 0b10 /* add doKnownType(Object, Value, ForeignToLLVMType, ForeignToLLVMType, LLVMDataEscapeNode) */;
                            }
                        }
                    }
                    if (s0_ != null) {
                        return doKnownType(value, locationType, writeType, decodeForeignToLLVMType(s0_.knownTypeState_ - 2), s0_.dataEscape);
                    }
                    break;
                }
            }
            // Declared outside the loop because the result of the search is used after it, either
            // for the call or to decide on the exception.
            UnknownTypeData s1_;
            while (true) {
                int count1_ = 0;
                s1_ = (UnknownTypeData) UNKNOWN_TYPE_CACHE_UPDATER.getVolatile(this);
                UnknownTypeData s1_original = s1_;
                while (s1_ != null) {
                    if ((typeMismatch(locationType, decodeForeignToLLVMType(s1_.unknownTypeState_ - 2))) && (decodeForeignToLLVMType(s1_.unknownTypeState_ - 2) == writeType)) {
                        break;
                    }
                    count1_++;
                    s1_ = s1_.next_;
                }
                if (s1_ != null) {
                    break;
                }
                // Gives up when the guard does not hold or three entries already exist, leaving
                // s1_ null so the exception below is thrown.
                if (!typeMismatch(locationType, writeType) || count1_ >= 3) {
                    break;
                }
                // The new entry is linked in front of the old head and gets an escape node built
                // for the write type.
                s1_ = this.insert(new UnknownTypeData(s1_original));
                s1_.unknownTypeState_ |= encodeForeignToLLVMType(writeType) + 2;
                s1_.dataEscape = s1_.insert(LLVMDataEscapeNode.create(writeType));
                // On success the bit is set and the loop ends with s1_ on the new entry; on
                // failure the loop reruns the search against the updated list.
                if (UNKNOWN_TYPE_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                    state_0 = state_ = state_0 | 0b100 /* add doUnknownType(Object, Value, ForeignToLLVMType, ForeignToLLVMType, LLVMDataEscapeNode) */;
                    break;
                }
            }
            if (s1_ != null) {
                return doUnknownType(value, locationType, writeType, decodeForeignToLLVMType(s1_.unknownTypeState_ - 2), s1_.dataEscape);
            }
            // Reached when neither kind accepts the input or both caps are reached for new types.
            throw new UnsupportedSpecializationException(this, null, value, locationType, writeType);
        }

        /**
         * Sets only the prepared bit; since no list is built, compiled code in this state
         * transfers to the interpreter on every call.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0 /* is-active prepareAOT */) {
                return;
            }
            state_ |= 0b1 /* is-active prepareAOT */;
        }

        /**
         * Clears the prepared bit and every other bit, so the next interpreted call specializes
         * from scratch.
         */
        private void resetAOT_() {
            if ((state_ & 0b1) == 0 /* is-not-active prepareAOT */) {
                return;
            }
            state_ = 0 /* reset */;
        }

        /**
         * Kept behind a boundary so building the exception stays out of compiled code; used by the
         * uncached variant.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node node_, Object paramValue0, Object paramValue1, Object paramValue2) {
            return new UnsupportedSpecializationException(node_, null, paramValue0, paramValue1, paramValue2);
        }

        @NeverDefault
        public static ConvertOutgoingNode create() {
            return new ConvertOutgoingNodeGen();
        }

        @NeverDefault
        public static ConvertOutgoingNode getUncached() {
            return UNCACHED;
        }

        /**
         * One known-type entry: the encoded location type it serves and the escape node built for
         * that type.
         */
        @GeneratedBy(LLVMInteropWriteNode.ConvertOutgoingNode.class)
        @DenyReplace
        private static final class KnownTypeData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Link to the next entry; entries are prepended, so the newest is checked first.
             */
            @Child KnownTypeData next_;
            // encoded cached outgoing type: ordinal + 2
            @CompilationFinal private int knownTypeState_;
            @Child LLVMDataEscapeNode dataEscape;

            KnownTypeData(KnownTypeData next_) {
                this.next_ = next_;
            }
        }

        /**
         * One unknown-type entry: the encoded write type it serves and the escape node built for
         * that type.
         */
        @GeneratedBy(LLVMInteropWriteNode.ConvertOutgoingNode.class)
        @DenyReplace
        private static final class UnknownTypeData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Link to the next entry in the same prepend order as the known-type list.
             */
            @Child UnknownTypeData next_;
            // encoded cached write type: ordinal + 2
            @CompilationFinal private int unknownTypeState_;
            @Child LLVMDataEscapeNode dataEscape;

            UnknownTypeData(UnknownTypeData next_) {
                this.next_ = next_;
            }
        }

        /**
         * Uncached form without lists: it applies the two guards directly and fetches an uncached
         * escape node for the chosen type on each call.
         */
        @GeneratedBy(LLVMInteropWriteNode.ConvertOutgoingNode.class)
        @DenyReplace
        private static final class Uncached extends ConvertOutgoingNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            Object execute(Object value, LLVMInteropType.Value locationType, ForeignToLLVMType writeType) {
                // Same guard as the cached known-type kind: the location type must be given and
                // have the write type's size.
                if ((locationType != null)) {
                    if ((writeType.getSizeInBytes() == locationType.kind.foreignToLLVMType.getSizeInBytes())) {
                        return doKnownType(value, locationType, writeType, locationType.kind.foreignToLLVMType, LLVMDataEscapeNode.getUncached(locationType.kind.foreignToLLVMType));
                    }
                }
                // Reached when the location type is null or its size differs; the escape node is
                // chosen for the write type.
                if (typeMismatch(locationType, writeType)) {
                    return doUnknownType(value, locationType, writeType, writeType, LLVMDataEscapeNode.getUncached(writeType));
                }
                // Neither guard held, so the call fails the same way the cached node does when no
                // kind applies.
                throw newUnsupportedSpecializationException3(this, value, locationType, writeType);
            }
        }
    }
}
