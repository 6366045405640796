/*
 * Truffle nodes that write a value into a foreign interop object. The top node picks a path by
 * whether a structured type is known, and WriteLocationNodeGen then picks one of four writes: a
 * named member, an array element of matching size, a wider value split into single-byte elements,
 * or a fallback. The location writer hands each write a ConvertOutgoingNode, which escapes values
 * by declared or requested type, or a ReinterpretLLVMAsLong node, which turns a 2-, 4- or 8-byte
 * value into a long. Each cached node keeps a stateBits mask of active specializations and widens
 * it under the node's lock in executeAndSpecialize, releasing the lock before running the chosen
 * specialization. Bit 0 marks ahead-of-time preparation, which the first interpreted call discards
 * before respecializing from real inputs. Each class has an Uncached twin that makes the same
 * decision on every call, with uncached libraries and children instead of stored ones.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNodeFactory;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Cached write node. In stateBits, bit 1 enables the known-type path, bit 2 the unknown-type path
 * and bit 0 marks the AOT-prepared state; each path owns the children it needs.
 */
@GeneratedBy(LLVMInteropWriteNode.class)
public final class LLVMInteropWriteNodeGen extends LLVMInteropWriteNode implements GenerateAOT.Provider {

    /**
     * Single shared instance returned by getUncached; it reports itself as not adoptable, so one
     * object can serve every caller without being inserted into a tree.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Used only on the known-type path and handed to doKnownType with knownTypeWrite_. It is
     * created when that path is first specialized or by prepareForAOT.
     */
    @Node.Child private LLVMInteropAccessNode knownTypeAccess_;
    /**
     * Each path owns its own location writer, so the caches built from known-type writes never mix
     * with those built from unknown-type writes.
     */
    @Node.Child private LLVMInteropWriteNode.WriteLocationNode knownTypeWrite_;
    @Node.Child private LLVMInteropWriteNode.WriteLocationNode unknownTypeWrite_;

    /**
     * Resolved once and shared by every node here; WriteLocationNodeGen uses it both to create
     * per-receiver cached libraries and to fetch uncached ones.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * Active-specialization mask. It is volatile so a thread reading it without the lock sees
     * values published under the lock, and compilation-final so compiled code folds it to a
     * constant and must be invalidated before it changes.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    private LLVMInteropWriteNodeGen() {
    }

    /**
     * Fast path. It reads stateBits once, then dispatches on whether type is null using only the
     * paths already enabled; an input no enabled path covers invalidates compiled code and goes to
     * executeAndSpecialize.
     */
    @Override
    public void execute(LLVMInteropType.Structured type, Object base, long offset, Object value, ForeignToLLVM.ForeignToLLVMType writeType) {
        int state = stateBits;
        // While interpreted, an AOT-prepared node sends its first call to the slow path, which
        // drops the speculative state and specializes on real inputs; compiled code keeps using
        // the prepared bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            executeAndSpecialize(type, base, offset, value, writeType);
            return;
        } else if ((state & 0b110) != 0 /* is-active knownType(LLVMInteropType$Structured, Object, long, Object, ForeignToLLVMType) || unknownType(LLVMInteropType$Structured, Object, long, Object, ForeignToLLVMType) */) {
            // The known-type path needs a non-null type and the unknown-type path needs null. E.g.
            // with state 0b010 a null type matches neither branch and falls through to
            // respecialization, which then adds bit 2.
            if ((state & 0b10) != 0 /* is-active knownType(LLVMInteropType$Structured, Object, long, Object, ForeignToLLVMType) */ && (type != null)) {
                doKnownType(type, base, offset, value, writeType, this.knownTypeAccess_, this.knownTypeWrite_);
                return;
            } else if ((state & 0b100) != 0 /* is-active unknownType(LLVMInteropType$Structured, Object, long, Object, ForeignToLLVMType) */ && (type == null)) {
                doUnknownType(type, base, offset, value, writeType, this.unknownTypeWrite_);
                return;
            }
        }
        // The active bits do not cover this input, so compiled code is invalidated before the node
        // rewrites itself.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(type, base, offset, value, writeType);
        return;
    }

    /**
     * Slow path, run holding the node's lock. It enables the path matching this input, inserts
     * that path's children, publishes the new state and unlocks before running the write, so the
     * write itself never runs under the lock.
     */
    private void executeAndSpecialize(LLVMInteropType.Structured type, Object base, long offset, Object value, ForeignToLLVM.ForeignToLLVMType writeType) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            // An AOT state is cleared first so the new bits are built from zero rather than OR-ed
            // onto the all-active AOT mask.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                this.resetAot();
            }
            state = this.stateBits;
            if (type != null) {
                // insert adopts the new child under this node before it is stored; the children
                // are replaced each time this path is specialized.
                this.knownTypeAccess_ = super.insert((LLVMInteropAccessNode.create()));
                this.knownTypeWrite_ = super.insert((WriteLocationNodeGen.create()));
                state = (state | 0b10 /* add-active knownType(LLVMInteropType$Structured, Object, long, Object, ForeignToLLVMType) */);
                this.stateBits = state;
                // The lock is released before the write runs; clearing hasLock stops the finally
                // block from unlocking a second time.
                lock.unlock();
                hasLock = false;
                doKnownType(type, base, offset, value, writeType, this.knownTypeAccess_, this.knownTypeWrite_);
                return;
            }
            if ((type == null)) {
                this.unknownTypeWrite_ = super.insert((WriteLocationNodeGen.create()));
                state = (state | 0b100 /* add-active unknownType(LLVMInteropType$Structured, Object, long, Object, ForeignToLLVMType) */);
                this.stateBits = state;
                lock.unlock();
                hasLock = false;
                doUnknownType(type, base, offset, value, writeType, this.unknownTypeWrite_);
                return;
            }
            // type is either null or not, so the two branches above cover every input.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, new Object[] {type, base, offset, value, writeType});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Derives the polymorphism from the two path bits: none set is UNINITIALIZED, exactly one is
     * MONOMORPHIC and both is POLYMORPHIC. The AOT bit is masked out.
     */
    @Override
    public NodeCost getCost() {
        int state = this.stateBits;
        if ((state & 0b110) == 0 /* is-not-active knownType(LLVMInteropType$Structured, Object, long, Object, ForeignToLLVMType) || unknownType(LLVMInteropType$Structured, Object, long, Object, ForeignToLLVMType) */) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active knownType(LLVMInteropType$Structured, Object, long, Object, ForeignToLLVMType) || unknownType(LLVMInteropType$Structured, Object, long, Object, ForeignToLLVMType) */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Prepares the node for ahead-of-time compilation: creates the children of both paths,
     * prepares each child in turn and marks both paths plus AOT active (0b111). For an adoptable
     * node the tree lock must be held, as the assert checks, and a second call returns at once.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.stateBits;
        if ((state & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        this.knownTypeAccess_ = super.insert((LLVMInteropAccessNode.create()));
        this.knownTypeWrite_ = super.insert((WriteLocationNodeGen.create()));
        // Evaluated only when assertions are enabled, before the child is prepared.
        assert (NodeUtil.assertRecursion(this.knownTypeAccess_, 1))
    ;
        ((GenerateAOT.Provider) this.knownTypeAccess_).prepareForAOT(language, root);
        assert (NodeUtil.assertRecursion(this.knownTypeWrite_, 1))
    ;
        ((GenerateAOT.Provider) this.knownTypeWrite_).prepareForAOT(language, root);
        this.unknownTypeWrite_ = super.insert((WriteLocationNodeGen.create()));
        assert (NodeUtil.assertRecursion(this.unknownTypeWrite_, 1))
    ;
        ((GenerateAOT.Provider) this.unknownTypeWrite_).prepareForAOT(language, root);
        state = (state | 0b111 /* add-active knownType(LLVMInteropType$Structured, Object, long, Object, ForeignToLLVMType) || unknownType(LLVMInteropType$Structured, Object, long, Object, ForeignToLLVMType) || AOT */);
        this.stateBits = state;
    }

    /**
     * Only acts when the AOT bit is set. It then zeroes every bit, so the next specialization
     * starts from an uninitialized node; the children stay in their fields until a path inserts
     * new ones.
     */
    private void resetAot() {
        int state = this.stateBits;
        if ((state & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        this.stateBits = 0;
    }

    /**
     * Each call returns a fresh node with no active path.
     */
    public static LLVMInteropWriteNode create() {
        return new LLVMInteropWriteNodeGen();
    }

    public static LLVMInteropWriteNode getUncached() {
        return UNCACHED;
    }

    /**
     * Non-adoptable variant that repeats the null/non-null decision on every call and passes the
     * uncached access and write nodes. TruffleBoundary keeps its body out of compiled code.
     */
    @GeneratedBy(LLVMInteropWriteNode.class)
    private static final class Uncached extends LLVMInteropWriteNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public void execute(LLVMInteropType.Structured type, Object base, long offset, Object value, ForeignToLLVM.ForeignToLLVMType writeType) {
            // Same order as the cached node: a non-null type takes the known-type path, and null
            // takes the other.
            if (type != null) {
                doKnownType(type, base, offset, value, writeType, LLVMInteropAccessNodeGen.getUncached(), WriteLocationNodeGen.getUncached());
                return;
            } else if ((type == null)) {
                doUnknownType(type, base, offset, value, writeType, WriteLocationNodeGen.getUncached());
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, new Object[] {type, base, offset, value, writeType});
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Not adoptable, so it is never inserted under a parent and the one UNCACHED instance can
         * be shared.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

    }
    /**
     * Cached location writer. stateBits: bit 0 AOT, bits 1/2 writeMember with a cached or uncached
     * library, bits 3/4 writeArrayElementTypeMatch cached/uncached, bits 5/6 writeArrayElementToI8
     * cached/uncached, bit 7 fallback. excludeBits bits 0 to 2 mark the cached forms that were
     * given up once their caches filled.
     */
    @GeneratedBy(LLVMInteropWriteNode.WriteLocationNode.class)
    static final class WriteLocationNodeGen extends WriteLocationNode implements GenerateAOT.Provider {

        /**
         * Shared instance for getUncached; it keeps no per-call state.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * One writeMember cache entry. The entries form a singly linked list with the newest
         * first, and each entry owns an InteropLibrary created for one receiver plus its own
         * converter and exception profile.
         */
        @GeneratedBy(LLVMInteropWriteNode.WriteLocationNode.class)
        private static final class WriteMember0Data extends Node {

            @Node.Child WriteMember0Data next_;
            @Node.Child InteropLibrary interop_;
            @Node.Child LLVMInteropWriteNode.ConvertOutgoingNode convertOutgoing_;
            /**
             * Set once before the entry is published and never reassigned, which is why it can be
             * compilation-final.
             */
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            WriteMember0Data(WriteMember0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Adopts a child under this entry rather than under the outer node, so the library and
             * converter sit below the entry in the tree.
             */
            @SuppressWarnings("unchecked")
            private <T extends Node> T insertAccessor(T node) {
                return (T) super.insert(node);
            }

        }
        /**
         * Cache entry for the same-size array-element write. It has the same shape as the member
         * entry and is matched by library acceptance plus the size guard.
         */
        @GeneratedBy(LLVMInteropWriteNode.WriteLocationNode.class)
        private static final class WriteArrayElementTypeMatch0Data extends Node {

            @Node.Child WriteArrayElementTypeMatch0Data next_;
            @Node.Child InteropLibrary interop_;
            @Node.Child LLVMInteropWriteNode.ConvertOutgoingNode convertOutgoing_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            WriteArrayElementTypeMatch0Data(WriteArrayElementTypeMatch0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            private <T extends Node> T insertAccessor(T node) {
                return (T) super.insert(node);
            }

        }
        /**
         * Cache entry for writing a wider value into byte elements. It carries a
         * ReinterpretLLVMAsLong child where the other entries hold a converter.
         */
        @GeneratedBy(LLVMInteropWriteNode.WriteLocationNode.class)
        private static final class WriteArrayElementToI80Data extends Node {

            @Node.Child WriteArrayElementToI80Data next_;
            @Node.Child InteropLibrary interop_;
            @Node.Child LLVMInteropWriteNode.ReinterpretLLVMAsLong toLong_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            WriteArrayElementToI80Data(WriteArrayElementToI80Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            private <T extends Node> T insertAccessor(T node) {
                return (T) super.insert(node);
            }

        }

        /**
         * Read once at the start of execute; the class comment gives the bit layout.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Once a bit here is set, executeAndSpecialize builds no more entries for that
         * specialization and goes straight to its uncached form. Only resetAot clears these bits.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        /**
         * Head of the writeMember list, which holds at most three entries. It is set to null when
         * writeMember switches to its uncached-library form.
         */
        @Node.Child private WriteMember0Data memberCache;
        /**
         * Used by the uncached-library writeMember form, which has no per-receiver entries; the
         * same converter and profile below serve every receiver.
         */
        @Node.Child private LLVMInteropWriteNode.ConvertOutgoingNode memberConvertOutgoing;
        @CompilerDirectives.CompilationFinal private BranchProfile memberException;
        /**
         * Head of the same-size array-element list, at most three entries.
         * typeMatchConvertOutgoing and typeMatchException serve its uncached form.
         */
        @Node.Child private WriteArrayElementTypeMatch0Data typeMatchCache;
        @Node.Child private LLVMInteropWriteNode.ConvertOutgoingNode typeMatchConvertOutgoing;
        @CompilerDirectives.CompilationFinal private BranchProfile typeMatchException;
        /**
         * Head of the byte-splitting list, at most three entries. i8ToLong and i8Exception serve
         * its uncached form.
         */
        @Node.Child private WriteArrayElementToI80Data i8Cache;
        @Node.Child private LLVMInteropWriteNode.ReinterpretLLVMAsLong i8ToLong;
        @CompilerDirectives.CompilationFinal private BranchProfile i8Exception;

        private WriteLocationNodeGen() {
        }

        @Override
        @ExplodeLoop
        void execute(Object member, LLVMInteropAccessNode.AccessLocation location, Object value, ForeignToLLVM.ForeignToLLVMType valueType) {
            int state = stateBits;
            // An AOT-prepared node respecializes on its first interpreted call, as in the outer
            // node.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(member, location, value, valueType);
                return;
            } else if ((state & 0b11111110) != 0 /* is-active writeMember(String, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) || writeArrayElementTypeMatch(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) || writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType, int) || fallback(Object, AccessLocation, Object, ForeignToLLVMType) */) {
                // A String member selects a member write. Mask 0b110 means the cached form, the
                // uncached-library form or both are on.
                if ((state & 0b110) != 0 /* is-active writeMember(String, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) || writeMember(String, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */ && (member instanceof String)) {
                    String memberCast = (String) member;
                    if ((state & 0b10) != 0 /* is-active writeMember(String, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */) {
                        WriteMember0Data s0 = this.memberCache;
                        while (s0 != null) {
                            // accepts tells whether the entry's library was created for a receiver
                            // like location.base; the first accepting entry wins.
                            if (s0.interop_.accepts(location.base)) {
                                writeMember(memberCast, location, value, valueType, s0.interop_, s0.convertOutgoing_, s0.exception_);
                                return;
                            }
                            s0 = s0.next_;
                        }
                    }
                    // The uncached-library form takes any receiver, so once the member cache has
                    // been given up it catches every String member.
                    if ((state & 0b100) != 0 /* is-active writeMember(String, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */) {
                        writeMember1Boundary(state, memberCast, location, value, valueType);
                        return;
                    }
                }
                // A Long member selects an array-element write. Mask 0b1111000 covers the cached
                // and uncached forms of both array specializations.
                if ((state & 0b1111000) != 0 /* is-active writeArrayElementTypeMatch(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) || writeArrayElementTypeMatch(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) || writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType, int) || writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType, int) */ && (member instanceof Long)) {
                    long memberCast = (long) member;
                    if ((state & 0b1000) != 0 /* is-active writeArrayElementTypeMatch(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */) {
                        WriteArrayElementTypeMatch0Data s0 = this.typeMatchCache;
                        while (s0 != null) {
                            // The size guard is checked on each call because an entry fixes only
                            // the library, not the location or value type.
                            if (s0.interop_.accepts(location.base) && WriteLocationNode.isLocationTypeNullOrSameSize(location, valueType)) {
                                writeArrayElementTypeMatch(memberCast, location, value, valueType, s0.interop_, s0.convertOutgoing_, s0.exception_);
                                return;
                            }
                            s0 = s0.next_;
                        }
                    }
                    // The library is fetched per call, so only the size guard is checked here.
                    if ((state & 0b10000) != 0 /* is-active writeArrayElementTypeMatch(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */ && WriteLocationNode.isLocationTypeNullOrSameSize(location, valueType)) {
                        writeArrayElementTypeMatch1Boundary(state, memberCast, location, value, valueType);
                        return;
                    }
                    if ((state & 0b100000) != 0 /* is-active writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType, int) */) {
                        WriteArrayElementToI80Data s0 = this.i8Cache;
                        while (s0 != null) {
                            // Byte splitting applies only when the size guard fails, the
                            // location's element type is I8 and the value is wider than one byte.
                            // E.g. a 4-byte value into an I8 location runs with
                            // writeTypeSizeInBytes 4, while a 1-byte value fails the last check
                            // and falls through.
                            if (s0.interop_.accepts(location.base) && !WriteLocationNode.isLocationTypeNullOrSameSize(location, valueType)) {
                                // The location type and value size are computed per call rather
                                // than stored in the entry, so one entry serves any wider size.
                                ForeignToLLVM.ForeignToLLVMType locationTypeCast = location.type.kind.foreignToLLVMType;
                                if (locationTypeCast.isI8()) {
                                    int writeTypeSizeInBytesCast = valueType.getSizeInBytes();
                                    if (writeTypeSizeInBytesCast > 1) {
                                        writeArrayElementToI8(memberCast, location, value, valueType, s0.interop_, s0.toLong_, s0.exception_, locationTypeCast, writeTypeSizeInBytesCast);
                                        return;
                                    }
                                }
                            }
                            s0 = s0.next_;
                        }
                    }
                    if ((state & 0b1000000) != 0 /* is-active writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType, int) */ && !WriteLocationNode.isLocationTypeNullOrSameSize(location, valueType)) {
                        ForeignToLLVM.ForeignToLLVMType locationTypeCast = location.type.kind.foreignToLLVMType;
                        if (locationTypeCast.isI8()) {
                            int writeTypeSizeInBytesCast = valueType.getSizeInBytes();
                            if (writeTypeSizeInBytesCast > 1) {
                                writeArrayElementToI81Boundary(state, memberCast, location, value, valueType);
                                return;
                            }
                        }
                    }
                }
                // Fallback runs only when fallbackGuard confirms that no other specialization's
                // enabled form would take this input; otherwise the node respecializes so a
                // matching form is added.
                if ((state & 0b10000000) != 0 /* is-active fallback(Object, AccessLocation, Object, ForeignToLLVMType) */ && (fallbackGuard(state, member, location, value, valueType))) {
                    fallback(member, location, value, valueType);
                    return;
                }
            }
            // No active form took this input; compiled code is invalidated before the node
            // rewrites itself.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(member, location, value, valueType);
        }

        /**
         * Member write with an uncached library, behind a TruffleBoundary so the uncached library
         * call stays out of compiled code. This node is set as the encapsulating node for the
         * call, and the previous one is restored even if the write throws.
         */
        @CompilerDirectives.TruffleBoundary
        private void writeMember1Boundary(int state, String member, LLVMInteropAccessNode.AccessLocation location, Object value, ForeignToLLVM.ForeignToLLVMType valueType) {
                                                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                            InteropLibrary memberInterop_ = INTEROP_LIBRARY_.getUncached(location.base);
                            writeMember(member, location, value, valueType, memberInterop_, this.memberConvertOutgoing, this.memberException);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same pattern as writeMember1Boundary for same-size array elements; all receivers share
         * typeMatchConvertOutgoing and typeMatchException.
         */
        @CompilerDirectives.TruffleBoundary
        private void writeArrayElementTypeMatch1Boundary(int state, long member, LLVMInteropAccessNode.AccessLocation location, Object value, ForeignToLLVM.ForeignToLLVMType valueType) {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                            InteropLibrary typeMatchInterop_ = INTEROP_LIBRARY_.getUncached(location.base);
                            writeArrayElementTypeMatch(member, location, value, valueType, typeMatchInterop_, this.typeMatchConvertOutgoing, this.typeMatchException);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same pattern for byte splitting. The location type and value size are recomputed here
         * because the caller passes only the raw arguments.
         */
        @CompilerDirectives.TruffleBoundary
        private void writeArrayElementToI81Boundary(int state, long member, LLVMInteropAccessNode.AccessLocation location, Object value, ForeignToLLVM.ForeignToLLVMType valueType) {
                                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                                    InteropLibrary i8Interop_ = INTEROP_LIBRARY_.getUncached(location.base);
                                    ForeignToLLVM.ForeignToLLVMType i8LocationType_ = location.type.kind.foreignToLLVMType;
                                    int i8WriteTypeSizeInBytes_ = valueType.getSizeInBytes();
                                    writeArrayElementToI8(member, location, value, valueType, i8Interop_, this.i8ToLong, this.i8Exception, i8LocationType_, i8WriteTypeSizeInBytes_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path, run holding the lock. For each member class it first tries the cached form,
         * reusing an accepting entry or adding one while fewer than three exist. Otherwise it uses
         * the uncached-library form, which excludes the cached form, drops its list and clears its
         * bit. Long members that fit neither array write, and members of any other class, end in
         * fallback.
         */
        private void executeAndSpecialize(Object member, LLVMInteropAccessNode.AccessLocation location, Object value, ForeignToLLVM.ForeignToLLVMType valueType) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                // Leaving the AOT state clears both stateBits and excludeBits before anything else
                // is read.
                if ((state & 0b1) != 0 /* is-active AOT */) {
                    this.resetAot();
                }
                state = this.stateBits;
                int exclude = this.excludeBits;
                if ((member instanceof String)) {
                    String memberCast = (String) member;
                    // The cached form is skipped entirely once it has been excluded.
                    if ((exclude & 0b1) == 0 /* is-not-excluded writeMember(String, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */) {
                        int count = 0;
                        WriteMember0Data s = this.memberCache;
                        if ((state & 0b10) != 0 /* is-active writeMember(String, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */) {
                            // Counts the entries walked, so the limit check knows how many
                            // libraries are already cached; e.g. three non-accepting entries leave
                            // count at 3, which blocks a fourth.
                            while (s != null) {
                                if (s.interop_.accepts(location.base)) {
                                    break;
                                }
                                s = s.next_;
                                count++;
                            }
                        }
                        // The new entry goes in front and links to the old head, so existing
                        // entries stay reachable.
                        if (s == null) {
                            if (count < (3)) {
                                s = super.insert(new WriteMember0Data(memberCache));
                                s.interop_ = s.insertAccessor((INTEROP_LIBRARY_.create(location.base)));
                                s.convertOutgoing_ = s.insertAccessor((ConvertOutgoingNodeGen.create()));
                                s.exception_ = BranchProfile.create();
                                // storeStore orders the entry's field writes before it is
                                // published in memberCache, so a thread walking the list without
                                // the lock never sees an entry with unset children.
                                MemoryFence.storeStore();
                                this.memberCache = s;
                                state = (state | 0b10 /* add-active writeMember(String, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */);
                                this.stateBits = state;
                            }
                        }
                        // s is non-null after an accepting entry or a new entry. If the list was
                        // full it is still null, and control moves to the uncached-library form.
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            writeMember(memberCast, location, value, valueType, s.interop_, s.convertOutgoing_, s.exception_);
                            return;
                        }
                    }
                    // Reached when the cached form is excluded or its list is full with no
                    // accepting entry.
                    @SuppressWarnings("unused") InteropLibrary memberInterop = null;
                                        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // The encapsulating node stays set while getUncached runs and through the
                        // write itself, and is restored in the finally block.
                        memberInterop = INTEROP_LIBRARY_.getUncached(location.base);
                        this.memberConvertOutgoing = super.insert(ConvertOutgoingNodeGen.create());
                        this.memberException = BranchProfile.create();
                        // Excluding the cached form, dropping its list and moving from bit 1 to
                        // bit 2 leaves a single form that accepts every receiver; e.g. state 0b10
                        // becomes 0b100.
                        exclude = (exclude | 0b1 /* add-excluded writeMember(String, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */);
                        this.excludeBits = exclude;
                        this.memberCache = null;
                        state = (state & 0xfffffffd /* remove-active writeMember(String, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */);
                        state = (state | 0b100 /* add-active writeMember(String, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */);
                        this.stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        writeMember(memberCast, location, value, valueType, memberInterop, this.memberConvertOutgoing, this.memberException);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    // Every String branch returns, so a String member never reaches fallback.
                    return;
                } else if ((member instanceof Long)) {
                    long memberCast = (long) member;
                    // The same scheme as for members, with the size guard added to both the cache
                    // walk and the new-entry check.
                    if ((exclude & 0b10) == 0 /* is-not-excluded writeArrayElementTypeMatch(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */) {
                        int count = 0;
                        WriteArrayElementTypeMatch0Data s = this.typeMatchCache;
                        if ((state & 0b1000) != 0 /* is-active writeArrayElementTypeMatch(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */) {
                            while (s != null) {
                                if (s.interop_.accepts(location.base) && WriteLocationNode.isLocationTypeNullOrSameSize(location, valueType)) {
                                    break;
                                }
                                s = s.next_;
                                count++;
                            }
                        }
                        if (s == null) {
                            // An entry is added only when this input passes the size guard;
                            // otherwise s stays null and the uncached form below checks the same
                            // guard.
                            if (WriteLocationNode.isLocationTypeNullOrSameSize(location, valueType)) {
                                if (count < (3)) {
                                    s = super.insert(new WriteArrayElementTypeMatch0Data(typeMatchCache));
                                    s.interop_ = s.insertAccessor((INTEROP_LIBRARY_.create(location.base)));
                                    s.convertOutgoing_ = s.insertAccessor((ConvertOutgoingNodeGen.create()));
                                    s.exception_ = BranchProfile.create();
                                    MemoryFence.storeStore();
                                    this.typeMatchCache = s;
                                    state = (state | 0b1000 /* add-active writeArrayElementTypeMatch(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */);
                                    this.stateBits = state;
                                }
                            }
                        }
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            writeArrayElementTypeMatch(memberCast, location, value, valueType, s.interop_, s.convertOutgoing_, s.exception_);
                            return;
                        }
                    }
                    @SuppressWarnings("unused") InteropLibrary typeMatchInterop = null;
                                        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // If the size guard fails here too, nothing changes and the byte-splitting
                        // specialization is tried next.
                        if (WriteLocationNode.isLocationTypeNullOrSameSize(location, valueType)) {
                            typeMatchInterop = INTEROP_LIBRARY_.getUncached(location.base);
                            this.typeMatchConvertOutgoing = super.insert(ConvertOutgoingNodeGen.create());
                            this.typeMatchException = BranchProfile.create();
                            exclude = (exclude | 0b10 /* add-excluded writeArrayElementTypeMatch(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */);
                            this.excludeBits = exclude;
                            this.typeMatchCache = null;
                            // 0xfffffff7 clears bit 3 and bit 4 is set, so the cached type-match
                            // form is replaced by the uncached one.
                            state = (state & 0xfffffff7 /* remove-active writeArrayElementTypeMatch(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */);
                            state = (state | 0b10000 /* add-active writeArrayElementTypeMatch(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */);
                            this.stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            writeArrayElementTypeMatch(memberCast, location, value, valueType, typeMatchInterop, this.typeMatchConvertOutgoing, this.typeMatchException);
                            return;
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    // These hold the values computed while checking the guards, so the chosen
                    // entry receives the location type and size it was matched against.
                    int writeTypeSizeInBytesCast = 0;
                    ForeignToLLVM.ForeignToLLVMType locationTypeCast = null;
                    if ((exclude & 0b100) == 0 /* is-not-excluded writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType, int) */) {
                        int count = 0;
                        WriteArrayElementToI80Data s = this.i8Cache;
                        if ((state & 0b100000) != 0 /* is-active writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType, int) */) {
                            while (s != null) {
                                // An entry matches only when its library accepts the receiver and
                                // all three byte-splitting guards hold; failing any of them moves
                                // on to the next entry.
                                if (s.interop_.accepts(location.base) && !WriteLocationNode.isLocationTypeNullOrSameSize(location, valueType)) {
                                    locationTypeCast = location.type.kind.foreignToLLVMType;
                                    if (locationTypeCast.isI8()) {
                                        writeTypeSizeInBytesCast = valueType.getSizeInBytes();
                                        if (writeTypeSizeInBytesCast > 1) {
                                            break;
                                        }
                                    }
                                }
                                s = s.next_;
                                count++;
                            }
                        }
                        if (s == null) {
                            // A new entry needs the same three guards: differing sizes, an I8
                            // location type and a value wider than one byte.
                            if (!WriteLocationNode.isLocationTypeNullOrSameSize(location, valueType)) {
                                locationTypeCast = location.type.kind.foreignToLLVMType;
                                if (locationTypeCast.isI8()) {
                                    writeTypeSizeInBytesCast = valueType.getSizeInBytes();
                                    if (writeTypeSizeInBytesCast > 1) {
                                        if (count < (3)) {
                                            s = super.insert(new WriteArrayElementToI80Data(i8Cache));
                                            s.interop_ = s.insertAccessor((INTEROP_LIBRARY_.create(location.base)));
                                            s.toLong_ = s.insertAccessor((ReinterpretLLVMAsLongNodeGen.create()));
                                            s.exception_ = BranchProfile.create();
                                            MemoryFence.storeStore();
                                            this.i8Cache = s;
                                            state = (state | 0b100000 /* add-active writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType, int) */);
                                            this.stateBits = state;
                                        }
                                    }
                                }
                            }
                        }
                        // A matching or new entry runs the write with the guard values computed
                        // above.
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            writeArrayElementToI8(memberCast, location, value, valueType, s.interop_, s.toLong_, s.exception_, locationTypeCast, writeTypeSizeInBytesCast);
                            return;
                        }
                    }
                    @SuppressWarnings("unused") InteropLibrary i8Interop = null;
                                        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_1 = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                    Node prev_1 = encapsulating_1.set(this);
                    try {
                        // The uncached form checks the same three guards; if any fails, nothing
                        // changes and control falls through to fallback.
                        if (!WriteLocationNode.isLocationTypeNullOrSameSize(location, valueType)) {
                            locationTypeCast = location.type.kind.foreignToLLVMType;
                            if (locationTypeCast.isI8()) {
                                writeTypeSizeInBytesCast = valueType.getSizeInBytes();
                                if (writeTypeSizeInBytesCast > 1) {
                                    i8Interop = INTEROP_LIBRARY_.getUncached(location.base);
                                    this.i8ToLong = super.insert(ReinterpretLLVMAsLongNodeGen.create());
                                    this.i8Exception = BranchProfile.create();
                                    exclude = (exclude | 0b100 /* add-excluded writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType, int) */);
                                    this.excludeBits = exclude;
                                    this.i8Cache = null;
                                    // 0xffffffdf clears bit 5 and bit 6 is set, replacing the
                                    // cached byte-splitting form with the uncached one.
                                    state = (state & 0xffffffdf /* remove-active writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType, int) */);
                                    state = (state | 0b1000000 /* add-active writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType, int) */);
                                    this.stateBits = state;
                                    lock.unlock();
                                    hasLock = false;
                                    writeArrayElementToI8(memberCast, location, value, valueType, i8Interop, this.i8ToLong, this.i8Exception, locationTypeCast, writeTypeSizeInBytesCast);
                                    return;
                                }
                            }
                        }
                    } finally {
                        encapsulating_1.set(prev_1);
                    }
                }
                // Reached for members that are neither String nor Long, and for Long members whose
                // location and value type fit neither array write; fallback is added to the active
                // set.
                state = (state | 0b10000000 /* add-active fallback(Object, AccessLocation, Object, ForeignToLLVMType) */);
                this.stateBits = state;
                lock.unlock();
                hasLock = false;
                fallback(member, location, value, valueType);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same single-bit test as the outer node over bits 1 to 7, with one more rule: MONOMORPHIC
         * also needs every cache list to hold at most one entry. A single active form with two
         * cached libraries therefore reports POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if ((state & 0b11111110) == 0 /* is-not-active writeMember(String, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) || writeMember(String, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) || writeArrayElementTypeMatch(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) || writeArrayElementTypeMatch(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) || writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType, int) || writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType, int) || fallback(Object, AccessLocation, Object, ForeignToLLVMType) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b11111110) & ((state & 0b11111110) - 1)) == 0 /* is-single-active writeMember(String, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) || writeMember(String, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) || writeArrayElementTypeMatch(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) || writeArrayElementTypeMatch(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) || writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType, int) || writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType, int) || fallback(Object, AccessLocation, Object, ForeignToLLVMType) */) {
                WriteMember0Data memberCache__ = this.memberCache;
                WriteArrayElementTypeMatch0Data typeMatchCache__ = this.typeMatchCache;
                WriteArrayElementToI80Data i8Cache__ = this.i8Cache;
                if ((memberCache__ == null || ((memberCache__.next_) == null)) && (typeMatchCache__ == null || ((typeMatchCache__.next_) == null)) && (i8Cache__ == null || ((i8Cache__.next_) == null))) {
                return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Enables only fallback plus AOT (0b10000001) and creates no entries or children. In
         * compiled code a String or Long member that a specialization would take fails
         * fallbackGuard and deoptimizes into executeAndSpecialize.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.stateBits;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            state = (state | 0b10000001 /* add-active fallback(Object, AccessLocation, Object, ForeignToLLVMType) || AOT */);
            this.stateBits = state;
        }

        /**
         * Also clears excludeBits, so after AOT the cached forms can be built again.
         */
        private void resetAot() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
        }

        /**
         * Returns false when a String or Long member would be taken by a specialization whose
         * uncached form is not yet active, because that form should be added rather than fallback
         * run; otherwise it returns true. E.g. a Long member with a same-size location and bit 4
         * clear returns false.
         */
        private static boolean fallbackGuard(int state, Object member, LLVMInteropAccessNode.AccessLocation location, Object value, ForeignToLLVM.ForeignToLLVMType valueType) {
            if ((state & 0b100) == 0 /* is-not-active writeMember(String, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */ && (member instanceof String)) {
                return false;
            } else if ((member instanceof Long)) {
                if ((state & 0b10000) == 0 /* is-not-active writeArrayElementTypeMatch(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ConvertOutgoingNode, BranchProfile) */ && (WriteLocationNode.isLocationTypeNullOrSameSize(location, valueType))) {
                    return false;
                } else if ((state & 0b1000000) == 0 /* is-not-active writeArrayElementToI8(long, AccessLocation, Object, ForeignToLLVMType, InteropLibrary, ReinterpretLLVMAsLong, BranchProfile, ForeignToLLVMType, int) */ && (!WriteLocationNode.isLocationTypeNullOrSameSize(location, valueType)) && (location.type.kind.foreignToLLVMType.isI8()) && valueType.getSizeInBytes() > 1) {
                    return false;
                }
            }
            return true;
        }

        public static WriteLocationNode create() {
            return new WriteLocationNodeGen();
        }

        public static WriteLocationNode getUncached() {
            return UNCACHED;
        }

        /**
         * Decides from scratch on every call, in the same order as the cached node: String members
         * go to writeMember, Long members with a same-size location to the type-match write, Long
         * members with a wider value into an I8 location to byte splitting, and everything else to
         * fallback. Libraries, converters and profiles are the uncached ones.
         */
        @GeneratedBy(LLVMInteropWriteNode.WriteLocationNode.class)
        private static final class Uncached extends WriteLocationNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            void execute(Object member, LLVMInteropAccessNode.AccessLocation location, Object value, ForeignToLLVM.ForeignToLLVMType valueType) {
                if ((member instanceof String)) {
                    String memberCast = (String) member;
                    writeMember(memberCast, location, value, valueType, INTEROP_LIBRARY_.getUncached(location.base), ConvertOutgoingNodeGen.getUncached(), BranchProfile.getUncached());
                    return;
                } else if ((member instanceof Long)) {
                    long memberCast = (long) member;
                    if (WriteLocationNode.isLocationTypeNullOrSameSize(location, valueType)) {
                        writeArrayElementTypeMatch(memberCast, location, value, valueType, INTEROP_LIBRARY_.getUncached(location.base), ConvertOutgoingNodeGen.getUncached(), BranchProfile.getUncached());
                        return;
                    } else if (!WriteLocationNode.isLocationTypeNullOrSameSize(location, valueType) && (location.type.kind.foreignToLLVMType.isI8()) && valueType.getSizeInBytes() > 1) {
                        writeArrayElementToI8(memberCast, location, value, valueType, INTEROP_LIBRARY_.getUncached(location.base), ReinterpretLLVMAsLongNodeGen.getUncached(), BranchProfile.getUncached(), location.type.kind.foreignToLLVMType, valueType.getSizeInBytes());
                        return;
                    }
                }
                fallback(member, location, value, valueType);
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
    /**
     * Chooses by the write type's byte size. Sizes 2, 4 and 8 each have their own escape child and
     * stateBits bit (1, 2, 3); any other size goes to fallback (bit 4).
     */
    @GeneratedBy(LLVMInteropWriteNode.ReinterpretLLVMAsLong.class)
    static final class ReinterpretLLVMAsLongNodeGen extends ReinterpretLLVMAsLong implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Each escape child is created the first time its size is seen, or all three at once by
         * prepareForAOT.
         */
        @Node.Child private LLVMDataEscapeNode.LLVMI16DataEscapeNode i16DataEscape_;
        @Node.Child private LLVMDataEscapeNode.LLVMI32DataEscapeNode i32DataEscape_;
        @Node.Child private LLVMDataEscapeNode.LLVMI64DataEscapeNode i64DataEscape_;

        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        private ReinterpretLLVMAsLongNodeGen() {
        }

        /**
         * Fast path; tries the 2-, 4- and 8-byte forms in order, then fallback, and respecializes
         * on a miss.
         */
        @Override
        long executeWithWriteType(Object value, ForeignToLLVM.ForeignToLLVMType writeType) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(value, writeType);
            } else if ((state & 0b11110) != 0 /* is-active doI16(Object, ForeignToLLVMType, LLVMI16DataEscapeNode) || doI32(Object, ForeignToLLVMType, LLVMI32DataEscapeNode) || doI64(Object, ForeignToLLVMType, LLVMI64DataEscapeNode) || fallback(Object, ForeignToLLVMType) */) {
                if ((state & 0b10) != 0 /* is-active doI16(Object, ForeignToLLVMType, LLVMI16DataEscapeNode) */ && (writeType.getSizeInBytes() == 2)) {
                    return doI16(value, writeType, this.i16DataEscape_);
                } else if ((state & 0b100) != 0 /* is-active doI32(Object, ForeignToLLVMType, LLVMI32DataEscapeNode) */ && (writeType.getSizeInBytes() == 4)) {
                    return doI32(value, writeType, this.i32DataEscape_);
                } else if ((state & 0b1000) != 0 /* is-active doI64(Object, ForeignToLLVMType, LLVMI64DataEscapeNode) */ && (writeType.getSizeInBytes() == 8)) {
                    return doI64(value, writeType, this.i64DataEscape_);
                } else if ((state & 0b10000) != 0 /* is-active fallback(Object, ForeignToLLVMType) */ && (fallbackGuard(state, value, writeType))) {
                    return fallback(value, writeType);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, writeType);
        }

        /**
         * Slow path, run holding the lock. It checks the size in the same order as execute and
         * enables exactly one specialization per call; e.g. a 1-byte write type matches none of 2,
         * 4 and 8 and turns on fallback.
         */
        private long executeAndSpecialize(Object value, ForeignToLLVM.ForeignToLLVMType writeType) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                if ((state & 0b1) != 0 /* is-active AOT */) {
                    this.resetAot();
                }
                state = this.stateBits;
                if (writeType.getSizeInBytes() == 2) {
                    this.i16DataEscape_ = (LLVMDataEscapeNode.LLVMI16DataEscapeNode) super.insert((LLVMDataEscapeNodeFactory.LLVMI16DataEscapeNodeGen.create()));
                    state = (state | 0b10 /* add-active doI16(Object, ForeignToLLVMType, LLVMI16DataEscapeNode) */);
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return doI16(value, writeType, this.i16DataEscape_);
                } else if (writeType.getSizeInBytes() == 4) {
                    this.i32DataEscape_ = (LLVMDataEscapeNode.LLVMI32DataEscapeNode) super.insert((LLVMDataEscapeNodeFactory.LLVMI32DataEscapeNodeGen.create()));
                    state = (state | 0b100 /* add-active doI32(Object, ForeignToLLVMType, LLVMI32DataEscapeNode) */);
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return doI32(value, writeType, this.i32DataEscape_);
                } else if (writeType.getSizeInBytes() == 8) {
                    this.i64DataEscape_ = (LLVMDataEscapeNode.LLVMI64DataEscapeNode) super.insert((LLVMDataEscapeNodeFactory.LLVMI64DataEscapeNodeGen.create()));
                    state = (state | 0b1000 /* add-active doI64(Object, ForeignToLLVMType, LLVMI64DataEscapeNode) */);
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return doI64(value, writeType, this.i64DataEscape_);
                } else {
                    state = (state | 0b10000 /* add-active fallback(Object, ForeignToLLVMType) */);
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return fallback(value, writeType);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same single-bit test over bits 1 to 4; there are no caches to inspect.
         */
        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if ((state & 0b11110) == 0 /* is-not-active doI16(Object, ForeignToLLVMType, LLVMI16DataEscapeNode) || doI32(Object, ForeignToLLVMType, LLVMI32DataEscapeNode) || doI64(Object, ForeignToLLVMType, LLVMI64DataEscapeNode) || fallback(Object, ForeignToLLVMType) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b11110) & ((state & 0b11110) - 1)) == 0 /* is-single-active doI16(Object, ForeignToLLVMType, LLVMI16DataEscapeNode) || doI32(Object, ForeignToLLVMType, LLVMI32DataEscapeNode) || doI64(Object, ForeignToLLVMType, LLVMI64DataEscapeNode) || fallback(Object, ForeignToLLVMType) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Creates and prepares all three escape children and marks every specialization active
         * (0b11111). Any write size then has an active form in AOT-compiled code without a
         * rewrite.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.stateBits;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.i16DataEscape_ = (LLVMDataEscapeNode.LLVMI16DataEscapeNode) super.insert((LLVMDataEscapeNodeFactory.LLVMI16DataEscapeNodeGen.create()));
            assert (NodeUtil.assertRecursion(this.i16DataEscape_, 1))
    ;
            ((GenerateAOT.Provider) this.i16DataEscape_).prepareForAOT(language, root);
            this.i32DataEscape_ = (LLVMDataEscapeNode.LLVMI32DataEscapeNode) super.insert((LLVMDataEscapeNodeFactory.LLVMI32DataEscapeNodeGen.create()));
            assert (NodeUtil.assertRecursion(this.i32DataEscape_, 1))
    ;
            ((GenerateAOT.Provider) this.i32DataEscape_).prepareForAOT(language, root);
            this.i64DataEscape_ = (LLVMDataEscapeNode.LLVMI64DataEscapeNode) super.insert((LLVMDataEscapeNodeFactory.LLVMI64DataEscapeNodeGen.create()));
            assert (NodeUtil.assertRecursion(this.i64DataEscape_, 1))
    ;
            ((GenerateAOT.Provider) this.i64DataEscape_).prepareForAOT(language, root);
            state = (state | 0b11111 /* add-active doI16(Object, ForeignToLLVMType, LLVMI16DataEscapeNode) || doI32(Object, ForeignToLLVMType, LLVMI32DataEscapeNode) || doI64(Object, ForeignToLLVMType, LLVMI64DataEscapeNode) || fallback(Object, ForeignToLLVMType) || AOT */);
            this.stateBits = state;
        }

        /**
         * Clears all bits when AOT is set, so the next call enables only the size it actually
         * sees.
         */
        private void resetAot() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Returns false when the size is 2, 4 or 8 and that form is not yet active, so fallback
         * never takes a size that a dedicated form could handle.
         */
        private static boolean fallbackGuard(int state, Object value, ForeignToLLVM.ForeignToLLVMType writeType) {
            if ((state & 0b10) == 0 /* is-not-active doI16(Object, ForeignToLLVMType, LLVMI16DataEscapeNode) */ && (writeType.getSizeInBytes() == 2)) {
                return false;
            } else if ((state & 0b100) == 0 /* is-not-active doI32(Object, ForeignToLLVMType, LLVMI32DataEscapeNode) */ && (writeType.getSizeInBytes() == 4)) {
                return false;
            } else if ((state & 0b1000) == 0 /* is-not-active doI64(Object, ForeignToLLVMType, LLVMI64DataEscapeNode) */ && (writeType.getSizeInBytes() == 8)) {
                return false;
            }
            return true;
        }

        public static LLVMInteropWriteNode.ReinterpretLLVMAsLong create() {
            return new ReinterpretLLVMAsLongNodeGen();
        }

        public static LLVMInteropWriteNode.ReinterpretLLVMAsLong getUncached() {
            return UNCACHED;
        }

        /**
         * Picks the escape node by size on every call, using the uncached escape nodes from the
         * factory.
         */
        @GeneratedBy(LLVMInteropWriteNode.ReinterpretLLVMAsLong.class)
        private static final class Uncached extends ReinterpretLLVMAsLong {

            @Override
            @CompilerDirectives.TruffleBoundary
            long executeWithWriteType(Object value, ForeignToLLVM.ForeignToLLVMType writeType) {
                if (writeType.getSizeInBytes() == 2) {
                    return doI16(value, writeType, LLVMDataEscapeNodeFactory.LLVMI16DataEscapeNodeGen.getUncached());
                } else if (writeType.getSizeInBytes() == 4) {
                    return doI32(value, writeType, LLVMDataEscapeNodeFactory.LLVMI32DataEscapeNodeGen.getUncached());
                } else if (writeType.getSizeInBytes() == 8) {
                    return doI64(value, writeType, LLVMDataEscapeNodeFactory.LLVMI64DataEscapeNodeGen.getUncached());
                }
                return fallback(value, writeType);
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
    /**
     * Converts a value for an outgoing write using two caches of up to three entries each.
     * doKnownType is keyed by the declared value type's ForeignToLLVMType when its size equals the
     * write type's; doUnknownType is keyed by the write type when typeMismatch holds. Inputs that
     * fit neither, or that would need a fourth entry, raise UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMInteropWriteNode.ConvertOutgoingNode.class)
    static final class ConvertOutgoingNodeGen extends ConvertOutgoingNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Known-type cache entry: the outgoing type it was built for, plus an escape node created
         * for that type.
         */
        @GeneratedBy(LLVMInteropWriteNode.ConvertOutgoingNode.class)
        private static final class KnownTypeData extends Node {

            @Node.Child KnownTypeData next_;
            /**
             * Compared by reference with type.kind.foreignToLLVMType on each call.
             */
            @CompilerDirectives.CompilationFinal ForeignToLLVM.ForeignToLLVMType cachedOutgoingType;
            @Node.Child LLVMDataEscapeNode dataEscape;

            KnownTypeData(KnownTypeData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            private <T extends Node> T insertAccessor(T node) {
                return (T) super.insert(node);
            }

        }
        /**
         * Unknown-type cache entry keyed by the write type, with an escape node created for that
         * write type.
         */
        @GeneratedBy(LLVMInteropWriteNode.ConvertOutgoingNode.class)
        private static final class UnknownTypeData extends Node {

            @Node.Child UnknownTypeData next_;
            @CompilerDirectives.CompilationFinal ForeignToLLVM.ForeignToLLVMType cachedType;
            @Node.Child LLVMDataEscapeNode dataEscape;

            UnknownTypeData(UnknownTypeData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            private <T extends Node> T insertAccessor(T node) {
                return (T) super.insert(node);
            }

        }

        /**
         * Bit 1 enables the known-type cache, bit 2 the unknown-type cache and bit 0 marks AOT.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @Node.Child private KnownTypeData knownTypeCache;
        @Node.Child private UnknownTypeData unknownTypeCache;

        private ConvertOutgoingNodeGen() {
        }

        @Override
        @ExplodeLoop
        Object execute(Object value, LLVMInteropType.Value type, ForeignToLLVM.ForeignToLLVMType writeType) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(value, type, writeType);
            } else if ((state & 0b110) != 0 /* is-active doKnownType(Object, LLVMInteropType$Value, ForeignToLLVMType, ForeignToLLVMType, LLVMDataEscapeNode) || doUnknownType(Object, LLVMInteropType$Value, ForeignToLLVMType, ForeignToLLVMType, LLVMDataEscapeNode) */) {
                if ((state & 0b10) != 0 /* is-active doKnownType(Object, LLVMInteropType$Value, ForeignToLLVMType, ForeignToLLVMType, LLVMDataEscapeNode) */ && (type != null)) {
                    KnownTypeData s0 = this.knownTypeCache;
                    while (s0 != null) {
                        // An entry matches when its type is the same reference as the value's type
                        // and the write type has the same byte size. E.g. an entry for a 4-byte
                        // type matches a 4-byte write type but not an 8-byte one.
                        if ((s0.cachedOutgoingType == type.kind.foreignToLLVMType) && (writeType.getSizeInBytes() == s0.cachedOutgoingType.getSizeInBytes())) {
                            return doKnownType(value, type, writeType, s0.cachedOutgoingType, s0.dataEscape);
                        }
                        s0 = s0.next_;
                    }
                }
                if ((state & 0b100) != 0 /* is-active doUnknownType(Object, LLVMInteropType$Value, ForeignToLLVMType, ForeignToLLVMType, LLVMDataEscapeNode) */) {
                    UnknownTypeData s0 = this.unknownTypeCache;
                    while (s0 != null) {
                        // typeMismatch is evaluated against the cached type, and the entry must
                        // have been built for this exact write type.
                        if (typeMismatch(type, s0.cachedType) && (s0.cachedType == writeType)) {
                            return doUnknownType(value, type, writeType, s0.cachedType, s0.dataEscape);
                        }
                        s0 = s0.next_;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, type, writeType);
        }

        /**
         * Slow path, run holding the lock. It tries the known-type cache when type is non-null,
         * then the unknown-type cache, adding an entry while a list has fewer than three; the
         * conversion runs after the lock is released.
         */
        private Object executeAndSpecialize(Object value, LLVMInteropType.Value type, ForeignToLLVM.ForeignToLLVMType writeType) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                if ((state & 0b1) != 0 /* is-active AOT */) {
                    this.resetAot();
                }
                state = this.stateBits;
                if (type != null) {
                    int count = 0;
                    KnownTypeData s = this.knownTypeCache;
                    if ((state & 0b10) != 0 /* is-active doKnownType(Object, LLVMInteropType$Value, ForeignToLLVMType, ForeignToLLVMType, LLVMDataEscapeNode) */) {
                        while (s != null) {
                            if ((s.cachedOutgoingType == type.kind.foreignToLLVMType) && (writeType.getSizeInBytes() == s.cachedOutgoingType.getSizeInBytes())) {
                                break;
                            }
                            s = s.next_;
                            count++;
                        }
                    }
                    // A new known-type entry needs the write size to equal the outgoing type's
                    // size. If the sizes differ, or three entries already exist, the input is
                    // tried against the unknown-type cache.
                    if (s == null) {
                        ForeignToLLVM.ForeignToLLVMType outgoingTypeCast = type.kind.foreignToLLVMType;
                        if (writeType.getSizeInBytes() == outgoingTypeCast.getSizeInBytes()) {
                            if (count < (3)) {
                                s = super.insert(new KnownTypeData(knownTypeCache));
                                s.cachedOutgoingType = outgoingTypeCast;
                                s.dataEscape = s.insertAccessor((LLVMDataEscapeNode.create(outgoingTypeCast)));
                                // Orders the entry's field writes before it is published, so
                                // unlocked readers never see a half-built entry.
                                MemoryFence.storeStore();
                                this.knownTypeCache = s;
                                state = (state | 0b10 /* add-active doKnownType(Object, LLVMInteropType$Value, ForeignToLLVMType, ForeignToLLVMType, LLVMDataEscapeNode) */);
                                this.stateBits = state;
                            }
                        }
                    }
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return doKnownType(value, type, writeType, s.cachedOutgoingType, s.dataEscape);
                    }
                }
                // Reached when type is null or no known-type entry fits the input.
                int count = 0;
                UnknownTypeData s = this.unknownTypeCache;
                if ((state & 0b100) != 0 /* is-active doUnknownType(Object, LLVMInteropType$Value, ForeignToLLVMType, ForeignToLLVMType, LLVMDataEscapeNode) */) {
                    while (s != null) {
                        if (typeMismatch(type, s.cachedType)) {
                            if ((s.cachedType == writeType)) {
                                break;
                            }
                        }
                        s = s.next_;
                        count++;
                    }
                }
                if (s == null) {
                    // The write type itself becomes the key of the new unknown-type entry.
                    ForeignToLLVM.ForeignToLLVMType cachedTypeCast = writeType;
                    if (typeMismatch(type, cachedTypeCast)) {
                        if (count < (3)) {
                            s = super.insert(new UnknownTypeData(unknownTypeCache));
                            s.cachedType = cachedTypeCast;
                            s.dataEscape = s.insertAccessor((LLVMDataEscapeNode.create(writeType)));
                            MemoryFence.storeStore();
                            this.unknownTypeCache = s;
                            state = (state | 0b100 /* add-active doUnknownType(Object, LLVMInteropType$Value, ForeignToLLVMType, ForeignToLLVMType, LLVMDataEscapeNode) */);
                            this.stateBits = state;
                        }
                    }
                }
                // Neither cache took the input: typeMismatch was false, or the unknown-type list
                // already holds three non-matching entries.
                if (s == null) {
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {value, type, writeType});
                }
                lock.unlock();
                hasLock = false;
                return doUnknownType(value, type, writeType, s.cachedType, s.dataEscape);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports MONOMORPHIC only when a single cache is active and each list holds at most one
         * entry.
         */
        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if ((state & 0b110) == 0 /* is-not-active doKnownType(Object, LLVMInteropType$Value, ForeignToLLVMType, ForeignToLLVMType, LLVMDataEscapeNode) || doUnknownType(Object, LLVMInteropType$Value, ForeignToLLVMType, ForeignToLLVMType, LLVMDataEscapeNode) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active doKnownType(Object, LLVMInteropType$Value, ForeignToLLVMType, ForeignToLLVMType, LLVMDataEscapeNode) || doUnknownType(Object, LLVMInteropType$Value, ForeignToLLVMType, ForeignToLLVMType, LLVMDataEscapeNode) */) {
                KnownTypeData knownTypeCache__ = this.knownTypeCache;
                UnknownTypeData unknownTypeCache__ = this.unknownTypeCache;
                if ((knownTypeCache__ == null || ((knownTypeCache__.next_) == null)) && (unknownTypeCache__ == null || ((unknownTypeCache__.next_) == null))) {
                return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Sets only the AOT bit. With no cache bit active, compiled code misses on every input,
         * and the slow path resets the state and specializes normally.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.stateBits;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            state = (state | 0b1 /* add-active AOT */);
            this.stateBits = state;
        }

        /**
         * Clears all bits when AOT is set; the cache lists are left as they are.
         */
        private void resetAot() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.stateBits = 0;
        }

        public static ConvertOutgoingNode create() {
            return new ConvertOutgoingNodeGen();
        }

        public static ConvertOutgoingNode getUncached() {
            return UNCACHED;
        }

        /**
         * Same decision without caches. It uses the known type when type is non-null and the sizes
         * agree, the unknown type when typeMismatch holds, and otherwise throws; escape nodes come
         * from LLVMDataEscapeNode.getUncached for the chosen type.
         */
        @GeneratedBy(LLVMInteropWriteNode.ConvertOutgoingNode.class)
        private static final class Uncached extends ConvertOutgoingNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            Object execute(Object value, LLVMInteropType.Value type, ForeignToLLVM.ForeignToLLVMType writeType) {
                // When type is non-null but its size differs from the write type's, the call falls
                // through to the typeMismatch check.
                if (type != null && (writeType.getSizeInBytes() == type.kind.foreignToLLVMType.getSizeInBytes())) {
                    return doKnownType(value, type, writeType, type.kind.foreignToLLVMType, LLVMDataEscapeNode.getUncached(type.kind.foreignToLLVMType));
                } else if (typeMismatch(type, writeType)) {
                    return doUnknownType(value, type, writeType, writeType, LLVMDataEscapeNode.getUncached(writeType));
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {value, type, writeType});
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
