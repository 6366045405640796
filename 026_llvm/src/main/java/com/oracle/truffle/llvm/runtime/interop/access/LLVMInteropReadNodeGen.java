/*
 * Reads an LLVM value out of a foreign interop object, given an optional structured base type, a
 * byte offset and a requested ForeignToLLVM type. The outer node picks one of three read paths: a
 * class with virtual methods at offset 0, a known structured type, or no type. Each path ends in a
 * ReadLocationNode, which reads a member for a String index or an array element for a Long index.
 * For a wider value read from I8 elements, ReinterpretLongAsLLVM turns the assembled long into the
 * requested type. Each node records the cases it has seen in a stateBits word and rewrites itself
 * as new inputs arrive; the Uncached singletons apply the same guards without keeping any state.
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
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.interop.convert.ToLLVM;
import com.oracle.truffle.llvm.runtime.interop.convert.ToLLVMNodeGen;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Self-specializing form of LLVMInteropReadNode. execute runs the cases already switched on in
 * stateBits, and executeAndSpecialize switches on a new case under the node lock and then runs it.
 */
@GeneratedBy(LLVMInteropReadNode.class)
public final class LLVMInteropReadNodeGen extends LLVMInteropReadNode implements GenerateAOT.Provider {

    /**
     * Shared stateless instance returned by getUncached. It checks every guard on each call
     * instead of recording cases.
     */
    private static final LLVMInteropReadNodeGen.Uncached UNCACHED = new LLVMInteropReadNodeGen.Uncached();

    /**
     * Bit 0 marks the node as prepared by prepareForAOT. Bit 1 is doClazzCached, bit 2 doClazz,
     * bit 3 doKnownType and bit 4 doUnknownType. The field is volatile because
     * executeAndSpecialize writes it under the lock while execute reads it without the lock.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once doClazzCached has been replaced by doClazz, and only resetAOT clears it
     * again. While it is set, executeAndSpecialize no longer adds class cache entries.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Linked list of class entries, newest first. executeAndSpecialize adds an entry only while
     * fewer than three are present, so the list holds at most three classes.
     */
    @CompilerDirectives.CompilationFinal private LLVMInteropReadNodeGen.ClazzCachedData clazzCache;
    /**
     * Children used only by doClazz, created when that case is first switched on or by
     * prepareForAOT.
     */
    @Node.Child private LLVMInteropAccessNode clazzAccess_;
    @Node.Child private LLVMInteropReadNode.ReadLocationNode clazzRead_;
    /**
     * Children for doKnownType. They are kept apart from the doClazz children, so each case keeps
     * its own profile.
     */
    @Node.Child private LLVMInteropAccessNode knownTypeAccess_;
    @Node.Child private LLVMInteropReadNode.ReadLocationNode knownTypeRead_;
    /**
     * Read child for doUnknownType, which needs no access node because no base type is known.
     */
    @Node.Child private LLVMInteropReadNode.ReadLocationNode unknownTypeRead_;

    /**
     * Resolved once and shared by the nested ReadLocationNodeGen, which either creates cached
     * InteropLibrary nodes from it or fetches uncached ones per receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    private LLVMInteropReadNodeGen() {
    }

    /**
     * Fast path. It tests the active cases in the same order in which executeAndSpecialize would
     * pick them, so compiled code only keeps branches for cases that have actually occurred.
     */
    @Override
    @ExplodeLoop
    public Object execute(LLVMInteropType.Structured baseType, Object base, long byteOffset, ForeignToLLVM.ForeignToLLVMType type) {
        int state_0 = stateBits;
        // A node prepared ahead of time must go through executeAndSpecialize on its first
        // interpreted call, because that call runs resetAOT and then specializes on real inputs.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
            return executeAndSpecialize(baseType, base, byteOffset, type);
        }
        // Mask 0b11110 covers all four case bits. If none is set, the node is still uninitialized
        // and falls through to specialization.
        if ((state_0 & 0b11110) != 0) {
            if ((state_0 & 0b110 /* is-active doClazzCached || doClazz */) != 0 && baseType instanceof LLVMInteropType.Clazz) {
                LLVMInteropType.Clazz clazz = (LLVMInteropType.Clazz) baseType;
                if ((state_0 & 0b10 /* is-active doClazzCached */) != 0) {
                    LLVMInteropReadNodeGen.ClazzCachedData s0_ = clazzCache;
                    while (s0_ != null) {
                        // Class identity is compared by reference, and only reads at offset 0 use
                        // the cached vtable. For example, the same class read at offset 8 misses
                        // here and can only be served by doKnownType.
                        if (clazz == s0_.cachedType_ && (byteOffset == 0L)) {
                            assert s0_.cachedType_ != null;
                            assert s0_.cachedType_.hasVirtualMethods();
                            return doClazzCached(clazz, base, byteOffset, type, s0_.cachedType_, s0_.vTable_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                // Generic class case, used after three distinct classes have been seen. It
                // rechecks hasVirtualMethods on each call instead of relying on a cached entry.
                if ((state_0 & 0b100 /* is-active doClazz */) != 0 && clazz != null && hasVirtualMethods(clazz) && byteOffset == 0L) {
                    return doClazz(clazz, base, byteOffset, type, clazzAccess_, clazzRead_);
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active doKnownType || doUnknownType */) {
                // A Clazz with virtual methods read at offset 0 never reaches doKnownType, because
                // of the second condition. A known type read at a nonzero offset, or one without
                // virtual methods, does.
                if ((state_0 & 0b1000 /* is-active doKnownType */) != 0 && baseType != null && (byteOffset != 0L || !hasVirtualMethods(baseType))) {
                    return doKnownType(baseType, base, byteOffset, type, knownTypeAccess_, knownTypeRead_);
                } else if ((state_0 & 0b10000 /* is-active doUnknownType */) != 0 && baseType == null) {
                    return doUnknownType(baseType, base, byteOffset, type, unknownTypeRead_);
                }
            }
        }
        // No active case accepted these inputs. Compiled code that assumed the current state is
        // discarded before a new case is switched on.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(baseType, base, byteOffset, type);
    }

    /**
     * Runs while holding the node lock, so concurrent callers cannot interleave changes to the
     * cache list, the child fields and the state words. The lock is released before the chosen
     * read runs, so the read itself never executes under the lock.
     */
    private Object executeAndSpecialize(LLVMInteropType.Structured baseType, Object base, long byteOffset, ForeignToLLVM.ForeignToLLVMType type) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Clears the ahead-of-time state first, so the decisions below start from an empty
            // state.
            if ((stateBits & 0b1) != 0) {
                resetAOT();
            }
            int state_0 = stateBits;
            int exclude = excludeBits;
            if (baseType instanceof LLVMInteropType.Clazz) {
                LLVMInteropType.Clazz clazz = (LLVMInteropType.Clazz) baseType;
                // Tests the whole exclude word, of which only bit 0 is ever set in this node. Once
                // doClazz has taken over, no more class entries are added.
                if (exclude == 0 /* is-not excluded doClazzCached */) {
                    // Counts the entries walked without a match. Compared against the limit of
                    // three, it decides between adding an entry and switching to doClazz.
                    int cazCount0_ = 0;
                    LLVMInteropReadNodeGen.ClazzCachedData s0_ = clazzCache;
                    if ((state_0 & 0b10 /* is-active doClazzCached */) != 0) {
                        while (s0_ != null) {
                            if (clazz == s0_.cachedType_ && (byteOffset == 0L)) {
                                assert s0_.cachedType_ != null;
                                assert s0_.cachedType_.hasVirtualMethods();
                                break;
                            }
                            s0_ = s0_.next_;
                            cazCount0_++;
                        }
                    }
                    // A miss at offset 0 adds a new entry in front of the list, but only for a
                    // class with virtual methods. With three classes already cached, s0_ stays
                    // null and the code below falls through to doClazz.
                    if (s0_ == null && byteOffset == 0L) {
                        if (clazz != null && clazz.hasVirtualMethods() && cazCount0_ < 3) {
                            s0_ = new ClazzCachedData(clazzCache);
                            s0_.cachedType_ = clazz;
                            // The vtable is captured when the entry is created. Later hits pass
                            // this stored value instead of asking the class again.
                            s0_.vTable_ = clazz.getVTable();
                            // The store-store fence makes the entry's fields visible before the
                            // entry is published in clazzCache, because execute walks the list
                            // without holding the lock.
                            MemoryFence.storeStore();
                            clazzCache = s0_;
                            state_0 = state_0 | 0b10 /* add-active doClazzCached */;
                            this.stateBits = state_0;
                        }
                    }
                    // The lock is released before the read runs. hasLock is cleared so that the
                    // finally block does not unlock a second time.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doClazzCached(clazz, base, byteOffset, type, s0_.cachedType_, s0_.vTable_);
                    }
                }
                // Reached for a fourth distinct class, or once doClazzCached has been excluded.
                // The node creates the doClazz children, bans further caching and drops the class
                // list.
                if (clazz != null && hasVirtualMethods(clazz) && byteOffset == 0L) {
                    clazzAccess_ = super.insert(LLVMInteropAccessNode.create());
                    clazzRead_ = super.insert(ReadLocationNodeGen.create());
                    this.excludeBits = exclude |= 0b1 /* add-excluded doClazzCached */;
                    clazzCache = null;
                    // The mask 0xfffffffd clears bit 1 only, which switches off doClazzCached
                    // while keeping every other active case.
                    state_0 = state_0 & 0xfffffffd /* remove-active doClazzCached */;
                    state_0 = state_0 | 0b100 /* add-active doClazz */;
                    this.stateBits = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doClazz(clazz, base, byteOffset, type, clazzAccess_, clazzRead_);
                }
            }
            // Same guard as the fast path. Cases only add bits here, so both a known-type and an
            // unknown-type case can be active at the same time.
            if (baseType != null && (byteOffset != 0L || !hasVirtualMethods(baseType))) {
                knownTypeAccess_ = super.insert(LLVMInteropAccessNode.create());
                knownTypeRead_ = super.insert(ReadLocationNodeGen.create());
                state_0 = state_0 | 0b1000 /* add-active doKnownType */;
                this.stateBits = state_0;
                lock.unlock();
                hasLock = false;
                return doKnownType(baseType, base, byteOffset, type, knownTypeAccess_, knownTypeRead_);
            } else if (baseType == null) {
                unknownTypeRead_ = super.insert(ReadLocationNodeGen.create());
                state_0 = state_0 | 0b10000 /* add-active doUnknownType */;
                this.stateBits = state_0;
                lock.unlock();
                hasLock = false;
                return doUnknownType(baseType, base, byteOffset, type, unknownTypeRead_);
            } else {
                // Reached when baseType is non-null, byteOffset is 0, hasVirtualMethods reports
                // true and the Clazz branch did not return. For example, a structured type that is
                // not a Clazz gets here.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {baseType, base, byteOffset, type});
            }
        } finally {
            // Releases the lock only on the paths that have not already released it, including
            // exception paths.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Derived entirely from stateBits and the length of clazzCache, so reading it changes no
     * state.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = stateBits;
        // No case bit is set, so nothing has been specialized yet.
        if ((state_0 & 0b11110) == 0b0) {
            return NodeCost.UNINITIALIZED;
        }
        // a single active specialization with at most one cache entry
        if ((state_0 & 0b11110 & (state_0 & 0b11110) - 1) == 0) {
            // Only clazzCache can have more than one entry. With state 0b10 and two classes
            // cached, the node is reported as polymorphic. With state 0b1010, the check above
            // already fails, because 0b1010 & 0b1001 is 0b1000, which is nonzero.
            LLVMInteropReadNodeGen.ClazzCachedData s0_ = clazzCache;
            if (s0_ == null || s0_.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Puts the node into a state that does not depend on runtime inputs. Every child is created
     * and prepared recursively, and bit 0 is set so that the first interpreted call resets
     * everything.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Callers must hold the tree lock while preparing an adoptable node. The lock is cast to
        // ReentrantLock only to check that it is owned.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = stateBits;
        // Already prepared, so preparing again would only recreate the children.
        if ((state_0 & 0b1) != 0) {
            return;
        }
        // Class entries hold per-class identities and vtables, so the prepared node excludes
        // doClazzCached and relies on the doClazz children instead.
        clazzAccess_ = super.insert(LLVMInteropAccessNode.create());
        clazzRead_ = super.insert(ReadLocationNodeGen.create());
        this.excludeBits |= 0b1 /* add-excluded doClazzCached */;
        clazzCache = null;
        state_0 = state_0 & 0xfffffffd /* remove-active doClazzCached */;
        // The recursion check asserts that the child's subtree does not contain this node again
        // before the prepare call recurses into it.
        assert (NodeUtil.assertRecursion(clazzAccess_, 1));
        ((GenerateAOT.Provider) clazzAccess_).prepareForAOT(language, root);
        assert (NodeUtil.assertRecursion(clazzRead_, 1));
        ((GenerateAOT.Provider) clazzRead_).prepareForAOT(language, root);
        knownTypeAccess_ = super.insert(LLVMInteropAccessNode.create());
        knownTypeRead_ = super.insert(ReadLocationNodeGen.create());
        assert (NodeUtil.assertRecursion(knownTypeAccess_, 1));
        ((GenerateAOT.Provider) knownTypeAccess_).prepareForAOT(language, root);
        assert (NodeUtil.assertRecursion(knownTypeRead_, 1));
        ((GenerateAOT.Provider) knownTypeRead_).prepareForAOT(language, root);
        unknownTypeRead_ = super.insert(ReadLocationNodeGen.create());
        assert (NodeUtil.assertRecursion(unknownTypeRead_, 1));
        ((GenerateAOT.Provider) unknownTypeRead_).prepareForAOT(language, root);
        // 0b11101 sets bit 0 together with doClazz, doKnownType and doUnknownType. Bit 1 for
        // doClazzCached stays clear.
        this.stateBits = state_0 | 0b11101;
    }

    /**
     * Undoes prepareForAOT by zeroing both state words. The children stay in place, but the next
     * call specializes again from an empty state. It does nothing if bit 0 is not set.
     */
    private void resetAOT() {
        int state_0 = stateBits;
        if ((state_0 & 0b1) == 0) {
            return;
        }
        this.stateBits = 0b0;
        this.excludeBits = 0b0;
    }

    /**
     * Each call returns a fresh node with an empty state, which must be adopted into a tree before
     * its lock-based specialization can be used.
     */
    public static LLVMInteropReadNode create() {
        return new LLVMInteropReadNodeGen();
    }

    /**
     * The shared Uncached instance, for callers that have no node tree to adopt into.
     */
    public static LLVMInteropReadNode getUncached() {
        return UNCACHED;
    }

    /**
     * One cached class together with the vtable read when the entry was made. Entries are plain
     * objects rather than nodes, so their fields are marked compilation-final for the compiler to
     * fold.
     */
    @GeneratedBy(LLVMInteropReadNode.class)
    private static final class ClazzCachedData {

        /**
         * Link to the entry that was first before this one was added. It is null at the end of the
         * list.
         */
        @CompilerDirectives.CompilationFinal ClazzCachedData next_;

        @CompilerDirectives.CompilationFinal LLVMInteropType.Clazz cachedType_;

        @CompilerDirectives.CompilationFinal LLVMInteropType.VTable vTable_;

        ClazzCachedData(LLVMInteropReadNodeGen.ClazzCachedData next_) {
            this.next_ = next_;
        }

    }

    /**
     * Stateless variant used for uncached calls. It is a TruffleBoundary, so compiled callers do
     * not inline its guard chain.
     */
    @GeneratedBy(LLVMInteropReadNode.class)
    private static final class Uncached extends LLVMInteropReadNode {

        /**
         * Tries doClazz, then doKnownType, then doUnknownType, in the same order as the
         * specializing path, but without class caching. It passes the uncached access and read
         * nodes.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(LLVMInteropType.Structured baseType, Object base, long byteOffset, ForeignToLLVM.ForeignToLLVMType type) {
            if ((baseType instanceof LLVMInteropType.Clazz)) {
                LLVMInteropType.Clazz clazz = (LLVMInteropType.Clazz) baseType;
                // The instanceof test has already ruled out null, so the clazz != null check
                // always holds here.
                if (clazz != null && hasVirtualMethods(clazz) && byteOffset == 0L) {
                    return doClazz(clazz, base, byteOffset, type, LLVMInteropAccessNodeGen.getUncached(), ReadLocationNodeGen.getUncached());
                }
            }
            if (baseType != null && (byteOffset != 0L || !hasVirtualMethods(baseType))) {
                return doKnownType(baseType, base, byteOffset, type, LLVMInteropAccessNodeGen.getUncached(), ReadLocationNodeGen.getUncached());
            } else if (baseType == null) {
                return doUnknownType(baseType, base, byteOffset, type, ReadLocationNodeGen.getUncached());
            } else {
                // Same failure case as the specializing node: a non-null type at offset 0 for
                // which hasVirtualMethods is true and which no class branch handled.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {baseType, base, byteOffset, type});
            }
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Returning false keeps this shared singleton from being inserted into any tree, so it has
         * no parent and no lock.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
    /**
     * Reads the addressed location of the foreign value. A String index reads a member and a Long
     * index reads an array element, either directly or by assembling several I8 elements. Any
     * other input goes to fallback.
     */
    @GeneratedBy(LLVMInteropReadNode.ReadLocationNode.class)
    static final class ReadLocationNodeGen extends LLVMInteropReadNode.ReadLocationNode implements GenerateAOT.Provider {

        private static final LLVMInteropReadNodeGen.ReadLocationNodeGen.Uncached UNCACHED = new LLVMInteropReadNodeGen.ReadLocationNodeGen.Uncached();

        /**
         * Bit 0 marks AOT preparation. Bits 1 and 2 are readMember cached and uncached, bits 3 and
         * 4 readArrayElementTypeMatch cached and uncached, bits 5 and 6 readArrayElementFromI8
         * cached and uncached, and bit 7 is fallback.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bits 0, 1 and 2 record that the cached form of readMember, readArrayElementTypeMatch or
         * readArrayElementFromI8 has been given up for its uncached form.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Up to three entries, each holding an InteropLibrary specialized to one receiver seen at
         * location.base. An entry is picked by calling accepts on the current base.
         */
        @Node.Child private LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadMember0Data readMember0Cache;
        /**
         * Conversion child and exception profile shared by every uncached readMember call. The
         * library itself is fetched on each call.
         */
        @Node.Child private ToLLVM readMemberToLLVM;
        @CompilerDirectives.CompilationFinal private BranchProfile readMemberException;
        /**
         * Per-receiver entries for element reads where the location type and the requested type
         * pass isLocationTypeNullOrSameSize.
         */
        @Node.Child private LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementTypeMatch0Data readArrayElementTypeMatch0Cache;
        @Node.Child private ToLLVM readArrayElementTypeMatchToLLVM;
        @CompilerDirectives.CompilationFinal private BranchProfile readArrayElementTypeMatchException;
        /**
         * Per-receiver entries for widening reads from I8 elements, limited to three like the
         * other lists.
         */
        @Node.Child private LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementFromI80Data readArrayElementFromI80Cache;
        /**
         * Single holder of the conversion children and profiles for the uncached I8 path. Unlike
         * the cached entries, it has no library and no next link.
         */
        @Node.Child private LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementFromI81Data readArrayElementFromI81Cache;

        private ReadLocationNodeGen() {
        }

        /**
         * Tests the String cases first, then the Long cases, then fallback. Within each group, the
         * cached list is tried before the uncached form.
         */
        @Override
        @ExplodeLoop
        Object execute(Object index, LLVMInteropAccessNode.AccessLocation location, ForeignToLLVM.ForeignToLLVMType type) {
            int state_0 = stateBits;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(index, location, type);
            }
            if ((state_0 & 0b11111110) != 0) {
                // The index type decides the group. A String selects member reads, whatever
                // location.base is.
                if ((state_0 & 0b110 /* is-active readMember cached || readMember uncached */) != 0 && index instanceof String) {
                    String identifier = (String) index;
                    if ((state_0 & 0b10 /* is-active readMember cached */) != 0) {
                        LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadMember0Data s0_ = readMember0Cache;
                        while (s0_ != null) {
                            // An entry is reused only if its library accepts the current base
                            // object. Otherwise the next entry is tried, and after the last one
                            // the uncached form is tried.
                            if ((s0_.interop_.accepts(location.base))) {
                                return readMember(identifier, location, type, s0_.interop_, s0_.toLLVM_, s0_.exception_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b100 /* is-active readMember uncached */) != 0) {
                        return readMemberBoundary(state_0, identifier, location, type);
                    }
                }
                // Mask 0b1111000 covers bits 3 to 6, the cached and uncached forms of both
                // element-read cases.
                if ((state_0 & 0b1111000 /* is-active readArrayElementTypeMatch || readArrayElementFromI8 */) != 0 && index instanceof Long) {
                    long offset = (Long) index;
                    if ((state_0 & 0b1000 /* is-active readArrayElementTypeMatch cached */) != 0) {
                        LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementTypeMatch0Data s2_ = readArrayElementTypeMatch0Cache;
                        while (s2_ != null) {
                            // The size guard is checked for every entry, because an entry is keyed
                            // by receiver only, not by requested type.
                            if ((s2_.interop_.accepts(location.base)) && isLocationTypeNullOrSameSize(location, type)) {
                                return readArrayElementTypeMatch(offset, location, type, s2_.interop_, s2_.toLLVM_, s2_.exception_);
                            }
                            s2_ = s2_.next_;
                        }
                    }
                    // The uncached form still needs the size guard to hold. Otherwise the input
                    // falls through to the I8 cases.
                    if ((state_0 & 0b10000 /* is-active readArrayElementTypeMatch uncached */) != 0 && isLocationTypeNullOrSameSize(location, type)) {
                        return readArrayElementTypeMatchBoundary(state_0, offset, location, type);
                    }
                    if ((state_0 & 0b100000 /* is-active readArrayElementFromI8 cached */) != 0) {
                        LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementFromI80Data s4_ = readArrayElementFromI80Cache;
                        while (s4_ != null) {
                            // Widening applies only when the size guard fails, the location's
                            // element kind maps to I8 and the requested type is wider than one
                            // byte. For example, an I32 request has getSizeInBytes 4, which is
                            // greater than 1.
                            if ((s4_.interop_.accepts(location.base)) && !isLocationTypeNullOrSameSize(location, type)) {
                                ForeignToLLVM.ForeignToLLVMType sourceType1 = location.type.kind.foreignToLLVMType;
                                if (sourceType1.isI8()) {
                                    int llvmByteSize2 = type.getSizeInBytes();
                                    if (llvmByteSize2 > 1) {
                                        return readArrayElementFromI8(offset, location, type, s4_.interop_, s4_.toLLVM_, s4_.fromLongToLLVM_, s4_.exception_, s4_.outOfBounds_, sourceType1, llvmByteSize2);
                                    }
                                }
                            }
                            s4_ = s4_.next_;
                        }
                    }
                    if ((state_0 & 0b1000000 /* is-active readArrayElementFromI8 uncached */) != 0) {
                        LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementFromI81Data s6_ = readArrayElementFromI81Cache;
                        // s6_ is assigned before bit 6 is published, but the null check keeps the
                        // fast path from dereferencing a missing holder.
                        if (s6_ != null && !isLocationTypeNullOrSameSize(location, type)) {
                            ForeignToLLVM.ForeignToLLVMType sourceType = location.type.kind.foreignToLLVMType;
                            if (sourceType.isI8()) {
                                int llvmByteSize = type.getSizeInBytes();
                                if (llvmByteSize > 1) {
                                    return readArrayElementFromI81Boundary(state_0, s6_, offset, location, type);
                                }
                            }
                        }
                    }
                }
                // fallback runs only if fallbackGuard agrees that no inactive specialization could
                // take the input. Other inputs go on to specialization below.
                if ((state_0 & 0b10000000 /* is-active fallback */) != 0 && fallbackGuard(state_0, index, location, type)) {
                    return fallback(index, location, type);
                }
            }
            // Nothing active matched, so compiled code for the current state is invalidated before
            // a case is added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(index, location, type);
        }

        /**
         * Runs outside compiled code, so that fetching an uncached library per receiver is not
         * inlined. This node is set as the encapsulating node for the duration of the call, and
         * the previous one is restored afterwards.
         */
        @CompilerDirectives.TruffleBoundary
        private Object readMemberBoundary(int state_0, String identifier, LLVMInteropAccessNode.AccessLocation location, ForeignToLLVM.ForeignToLLVMType type) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary interop__ = INTEROP_LIBRARY.getUncached(location.base);
                return readMember(identifier, location, type, interop__, readMemberToLLVM, readMemberException);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same boundary pattern as readMemberBoundary, sharing the single conversion child and
         * profile of the uncached element read.
         */
        @CompilerDirectives.TruffleBoundary
        private Object readArrayElementTypeMatchBoundary(int state_0, long offset, LLVMInteropAccessNode.AccessLocation location, ForeignToLLVM.ForeignToLLVMType type) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary interop__ = INTEROP_LIBRARY.getUncached(location.base);
                return readArrayElementTypeMatch(offset, location, type, interop__, readArrayElementTypeMatchToLLVM, readArrayElementTypeMatchException);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Takes its conversion nodes and profiles from the shared holder s6_. It recomputes the
         * source type and byte size, which the fast path has already checked.
         */
        @CompilerDirectives.TruffleBoundary
        private Object readArrayElementFromI81Boundary(int state_0, LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementFromI81Data s6_, long offset, LLVMInteropAccessNode.AccessLocation location, ForeignToLLVM.ForeignToLLVMType type) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary interop__1 = INTEROP_LIBRARY.getUncached(location.base);
                ForeignToLLVM.ForeignToLLVMType sourceType_ = location.type.kind.foreignToLLVMType;
                int llvmByteSize_ = type.getSizeInBytes();
                return readArrayElementFromI8(offset, location, type, interop__1, s6_.toLLVM_, s6_.fromLongToLLVM_, s6_.exception_, s6_.outOfBounds_, sourceType_, llvmByteSize_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Runs under the node lock, like the outer node's version. For each index kind it first
         * tries to add a per-receiver entry, and past three entries it switches to the uncached
         * form. Inputs that no case accepts end in fallback.
         */
        private Object executeAndSpecialize(Object index, LLVMInteropAccessNode.AccessLocation location, ForeignToLLVM.ForeignToLLVMType type) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Drops the ahead-of-time state, so that caches are built from real receivers.
                if ((stateBits & 0b1) != 0) {
                    resetAOT();
                }
                int state_0 = stateBits;
                int exclude = excludeBits;
                if ((index instanceof String)) {
                    String identifier = (String) index;
                    // Cached member reads are still allowed only while exclude bit 0 is clear.
                    if ((exclude & 0b1 /* is-not excluded readMember cached */) == 0) {
                        int readMember0Cache_count0_ = 0;
                        LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadMember0Data s0_ = readMember0Cache;
                        if ((state_0 & 0b10 /* is-active readMember cached */) != 0) {
                            while (s0_ != null) {
                                if ((s0_.interop_.accepts(location.base))) {
                                    break;
                                }
                                s0_ = s0_.next_;
                                readMember0Cache_count0_++;
                            }
                        }
                        if (s0_ == null) {
                            // A fourth distinct receiver leaves s0_ null, which leads to the
                            // uncached switch below.
                            if (readMember0Cache_count0_ < (3)) {
                                // The entry is itself a node. It is inserted under this node, and
                                // its own children are inserted under the entry through
                                // insertAccessor.
                                s0_ = super.insert(new LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadMember0Data(readMember0Cache));
                                s0_.interop_ = s0_.insertAccessor((INTEROP_LIBRARY.create(location.base)));
                                s0_.toLLVM_ = s0_.insertAccessor((ToLLVMNodeGen.create()));
                                s0_.exception_ = BranchProfile.create();
                                // The fence makes the entry's children visible before
                                // readMember0Cache points to it, because execute walks the list
                                // without locking.
                                MemoryFence.storeStore();
                                readMember0Cache = s0_;
                                state_0 = state_0 | 0b10 /* add-active readMember cached */;
                                this.stateBits = state_0;
                            }
                        }
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return readMember(identifier, location, type, s0_.interop_, s0_.toLLVM_, s0_.exception_);
                        }
                    }
                    // Switches to uncached member reads. The uncached library is fetched while
                    // this node is the encapsulating node, so any node lookup during the fetch
                    // sees this node.
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = INTEROP_LIBRARY.getUncached(location.base);
                        readMemberToLLVM = super.insert((ToLLVMNodeGen.create()));
                        readMemberException = (BranchProfile.create());
                        // Excluding the cached form and dropping the list means that every later
                        // String index uses readMemberBoundary.
                        this.excludeBits = exclude |= 0b1 /* add-excluded readMember cached */;
                        readMember0Cache = null;
                        state_0 = state_0 & 0xfffffffd /* remove-active readMember cached */;
                        state_0 = state_0 | 0b100 /* add-active readMember uncached */;
                        this.stateBits = state_0;
                        lock.unlock();
                        hasLock = false;
                        return readMember(identifier, location, type, interop__, readMemberToLLVM, readMemberException);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                } else if ((index instanceof Long)) {
                    long offset = (Long) index;
                    // The cached element-read case is tried only while exclude bit 1 is clear.
                    if ((exclude & 0b10 /* is-not excluded readArrayElementTypeMatch cached */) == 0) {
                        int readArrayElementTypeMatch0Cache_count0_ = 0;
                        LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementTypeMatch0Data s2_ = readArrayElementTypeMatch0Cache;
                        if ((state_0 & 0b1000 /* is-active readArrayElementTypeMatch cached */) != 0) {
                            while (s2_ != null) {
                                if ((s2_.interop_.accepts(location.base)) && isLocationTypeNullOrSameSize(location, type)) {
                                    break;
                                }
                                s2_ = s2_.next_;
                                readArrayElementTypeMatch0Cache_count0_++;
                            }
                        }
                        // A new entry is created only when the size guard holds. Otherwise the
                        // input is left to the I8 path.
                        if (s2_ == null && isLocationTypeNullOrSameSize(location, type)) {
                            if (readArrayElementTypeMatch0Cache_count0_ < (3)) {
                                s2_ = super.insert(new LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementTypeMatch0Data(readArrayElementTypeMatch0Cache));
                                s2_.interop_ = s2_.insertAccessor((INTEROP_LIBRARY.create(location.base)));
                                s2_.toLLVM_ = s2_.insertAccessor((ToLLVMNodeGen.create()));
                                s2_.exception_ = BranchProfile.create();
                                MemoryFence.storeStore();
                                readArrayElementTypeMatch0Cache = s2_;
                                state_0 = state_0 | 0b1000 /* add-active readArrayElementTypeMatch cached */;
                                this.stateBits = state_0;
                            }
                        }
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return readArrayElementTypeMatch(offset, location, type, s2_.interop_, s2_.toLLVM_, s2_.exception_);
                        }
                    }
                    // Uncached element read, used past three receivers. If the size guard fails,
                    // this try block does nothing and control continues to the I8 path.
                    InteropLibrary interop__1 = null;
                    EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                    Node prev_1 = encapsulating_1.set(this);
                    try {
                        if (isLocationTypeNullOrSameSize(location, type)) {
                            interop__1 = INTEROP_LIBRARY.getUncached(location.base);
                            readArrayElementTypeMatchToLLVM = super.insert((ToLLVMNodeGen.create()));
                            readArrayElementTypeMatchException = (BranchProfile.create());
                            this.excludeBits = exclude |= 0b10 /* add-excluded readArrayElementTypeMatch cached */;
                            readArrayElementTypeMatch0Cache = null;
                            // The mask 0xfffffff7 clears bit 3, so the cached element read is
                            // switched off.
                            state_0 = state_0 & 0xfffffff7 /* remove-active readArrayElementTypeMatch cached */;
                            state_0 = state_0 | 0b10000 /* add-active readArrayElementTypeMatch uncached */;
                            this.stateBits = state_0;
                            lock.unlock();
                            hasLock = false;
                            return readArrayElementTypeMatch(offset, location, type, interop__1, readArrayElementTypeMatchToLLVM, readArrayElementTypeMatchException);
                        }
                    } finally {
                        encapsulating_1.set(prev_1);
                    }

                    // These are filled in by the loop or the miss branch and are passed on to
                    // readArrayElementFromI8 when an entry is found.
                    ForeignToLLVM.ForeignToLLVMType sourceType_ = null;
                    int llvmByteSize_ = 0;
                    if ((exclude & 0b100 /* is-not excluded readArrayElementFromI8 cached */) == 0) {
                        int readArrayElementFromI80Cache_count0_ = 0;
                        LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementFromI80Data s4_ = readArrayElementFromI80Cache;
                        if ((state_0 & 0b100000 /* is-active readArrayElementFromI8 cached */) != 0) {
                            while (s4_ != null) {
                                // When an entry accepts the base but the type guards fail, the
                                // loop moves on and the counter still grows. Repeated guard misses
                                // therefore count toward the limit of three.
                                if ((s4_.interop_.accepts(location.base)) && !isLocationTypeNullOrSameSize(location, type)) {
                                    sourceType_ = location.type.kind.foreignToLLVMType;
                                    if (sourceType_.isI8()) {
                                        llvmByteSize_ = type.getSizeInBytes();
                                        if (llvmByteSize_ > 1) {
                                            break;
                                        }
                                    }
                                }
                                s4_ = s4_.next_;
                                readArrayElementFromI80Cache_count0_++;
                            }
                        }
                        // Adds an entry only when all three widening conditions hold and the list
                        // is under its limit.
                        if (s4_ == null && !isLocationTypeNullOrSameSize(location, type)) {
                            sourceType_ = location.type.kind.foreignToLLVMType;
                            if (sourceType_.isI8()) {
                                llvmByteSize_ = type.getSizeInBytes();
                                if (llvmByteSize_ > 1) {
                                    if (readArrayElementFromI80Cache_count0_ < (3)) {
                                        s4_ = super.insert(new LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementFromI80Data(readArrayElementFromI80Cache));
                                        s4_.interop_ = s4_.insertAccessor((INTEROP_LIBRARY.create(location.base)));
                                        s4_.toLLVM_ = s4_.insertAccessor((ToLLVMNodeGen.create()));
                                        // The reinterpret child turns the long assembled from the
                                        // I8 elements into the requested type.
                                        s4_.fromLongToLLVM_ = s4_.insertAccessor((ReinterpretLongAsLLVMNodeGen.create()));
                                        s4_.exception_ = BranchProfile.create();
                                        s4_.outOfBounds_ = BranchProfile.create();
                                        MemoryFence.storeStore();
                                        readArrayElementFromI80Cache = s4_;
                                        state_0 = state_0 | 0b100000 /* add-active readArrayElementFromI8 cached */;
                                        this.stateBits = state_0;
                                    }
                                }
                            }
                        }
                        if (s4_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return readArrayElementFromI8(offset, location, type, s4_.interop_, s4_.toLLVM_, s4_.fromLongToLLVM_, s4_.exception_, s4_.outOfBounds_, sourceType_, llvmByteSize_);
                        }
                    }
                    InteropLibrary interop__2 = null;
                    ForeignToLLVM.ForeignToLLVMType sourceType_1 = null;
                    int llvmByteSize_1 = 0;
                    EncapsulatingNodeReference encapsulating_2 = EncapsulatingNodeReference.getCurrent();
                    Node prev_2 = encapsulating_2.set(this);
                    try {
                        // Uncached widening path. A new holder is created and published, exclude
                        // bit 2 is set, the I8 list is dropped and the uncached bit 6 is switched
                        // on.
                        if (!isLocationTypeNullOrSameSize(location, type)) {
                            sourceType_1 = location.type.kind.foreignToLLVMType;
                            if (sourceType_1.isI8()) {
                                llvmByteSize_1 = type.getSizeInBytes();
                                if (llvmByteSize_1 > 1) {
                                    LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementFromI81Data s6_ = super.insert(new LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementFromI81Data());
                                    interop__2 = INTEROP_LIBRARY.getUncached(location.base);
                                    s6_.toLLVM_ = s6_.insertAccessor((ToLLVMNodeGen.create()));
                                    s6_.fromLongToLLVM_ = s6_.insertAccessor((ReinterpretLongAsLLVMNodeGen.create()));
                                    s6_.exception_ = (BranchProfile.create());
                                    s6_.outOfBounds_ = (BranchProfile.create());
                                    MemoryFence.storeStore();
                                    readArrayElementFromI81Cache = s6_;
                                    this.excludeBits = exclude |= 0b100 /* add-excluded readArrayElementFromI8 cached */;
                                    readArrayElementFromI80Cache = null;
                                    // The mask 0xffffffdf clears bit 5, so the cached I8 read is
                                    // switched off.
                                    state_0 = state_0 & 0xffffffdf /* remove-active readArrayElementFromI8 cached */;
                                    state_0 = state_0 | 0b1000000 /* add-active readArrayElementFromI8 uncached */;
                                    this.stateBits = state_0;
                                    lock.unlock();
                                    hasLock = false;
                                    return readArrayElementFromI8(offset, location, type, interop__2, s6_.toLLVM_, s6_.fromLongToLLVM_, s6_.exception_, s6_.outOfBounds_, sourceType_1, llvmByteSize_1);
                                }
                            }
                        }
                    } finally {
                        encapsulating_2.set(prev_2);
                    }

                }
                // Any index that is neither String nor Long reaches this point. So does a Long
                // index whose size guard fails when the element kind is not I8 or the requested
                // size is at most one byte.
                this.stateBits = state_0 | (0b10000000 /* add-active fallback */);
                lock.unlock();
                hasLock = false;
                return fallback(index, location, type);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Checks the active bits and the length of each of the three per-receiver lists. The
         * uncached forms keep no list.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = stateBits;
            if ((state_0 & 0b11111110) == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            // a single active specialization with at most one cache entry
            if ((state_0 & 0b11111110 & (state_0 & 0b11111110) - 1) == 0) {
                // If any of the three lists holds two or more entries, the node counts as
                // polymorphic, even with a single active bit.
                LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadMember0Data s0_ = readMember0Cache;
                LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementTypeMatch0Data s2_ = readArrayElementTypeMatch0Cache;
                LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementFromI80Data s4_ = readArrayElementFromI80Cache;
                if ((s0_ == null || s0_.next_ == null) && (s2_ == null || s2_.next_ == null)
                        && (s4_ == null || s4_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Prepares this node for ahead-of-time use by switching on only the AOT bit and fallback,
         * without creating any children.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = stateBits;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // With 0b10000001, a String or Long input that fallbackGuard rejects is sent to
            // executeAndSpecialize. There resetAOT clears the state before the first real
            // specialization.
            this.stateBits = state_0 | 0b10000001;
        }

        /**
         * Clears both state words, which also forgets any exclusions. The cache list fields are
         * not cleared here.
         */
        private void resetAOT() {
            int state_0 = stateBits;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.stateBits = 0b0;
            this.excludeBits = 0b0;
        }

        /**
         * Returns false when the input satisfies the guards of a case whose uncached bit is still
         * clear, so the input is specialized instead of reaching fallback. For example, with state
         * 0b10000010 and a String index for a new receiver, the cache misses, bit 2 is clear and
         * the guard fails, so a new entry is added.
         */
        private static boolean fallbackGuard(int state_0, Object index, LLVMInteropAccessNode.AccessLocation location, ForeignToLLVM.ForeignToLLVMType type) {
            if (((state_0 & 0b100) == 0 /* is-not readMember uncached */ && (index instanceof String))) {
                return false;
            }
            if (((state_0 & 0b10000) == 0 /* is-not readArrayElementTypeMatch uncached */ && (index instanceof Long) && isLocationTypeNullOrSameSize(location, type))) {
                return false;
            }
            if (((state_0 & 0b1000000) == 0 /* is-not readArrayElementFromI8 uncached */ && (index instanceof Long) && !isLocationTypeNullOrSameSize(location, type) && location.type.kind.foreignToLLVMType.isI8() && (type.getSizeInBytes() > 1))) {
                return false;
            }
            return true;
        }

        /**
         * Returns a fresh node with an empty state.
         */
        public static LLVMInteropReadNode.ReadLocationNode create() {
            return new LLVMInteropReadNodeGen.ReadLocationNodeGen();
        }

        /**
         * The shared stateless instance, whose execute is a TruffleBoundary.
         */
        public static LLVMInteropReadNode.ReadLocationNode getUncached() {
            return UNCACHED;
        }

        /**
         * Per-receiver cache entry for member reads. It is a node so that its library and
         * conversion children are adopted, and it reports NONE as its cost so that it is not
         * counted as a separate node.
         */
        @GeneratedBy(LLVMInteropReadNode.ReadLocationNode.class)
        private static final class ReadMember0Data extends Node {

            /**
             * Older entry in the list. It is a child link, so the whole chain stays adopted under
             * the outer node.
             */
            @Node.Child LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadMember0Data next_;

            @Node.Child InteropLibrary interop_;

            @Node.Child ToLLVM toLLVM_;

            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            ReadMember0Data(LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadMember0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Inserts the node as a child of this entry rather than of the enclosing node,
                // which gives the entry its own children.
                return super.insert(node);
            }

        }

        /**
         * Per-receiver cache entry for element reads where the size guard holds. Its layout
         * matches the member-read entry.
         */
        @GeneratedBy(LLVMInteropReadNode.ReadLocationNode.class)
        private static final class ReadArrayElementTypeMatch0Data extends Node {

            @Node.Child LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementTypeMatch0Data next_;

            @Node.Child InteropLibrary interop_;

            @Node.Child ToLLVM toLLVM_;

            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            ReadArrayElementTypeMatch0Data(LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementTypeMatch0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        /**
         * Per-receiver cache entry for widening I8 reads. It adds a reinterpret child for the
         * assembled long and a second profile for out-of-bounds accesses.
         */
        @GeneratedBy(LLVMInteropReadNode.ReadLocationNode.class)
        private static final class ReadArrayElementFromI80Data extends Node {

            @Node.Child LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementFromI80Data next_;

            @Node.Child InteropLibrary interop_;

            @Node.Child ToLLVM toLLVM_;

            @Node.Child LLVMInteropReadNode.ReinterpretLongAsLLVM fromLongToLLVM_;

            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            @CompilerDirectives.CompilationFinal BranchProfile outOfBounds_;

            ReadArrayElementFromI80Data(LLVMInteropReadNodeGen.ReadLocationNodeGen.ReadArrayElementFromI80Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        /**
         * Holder for the uncached widening path. It is created once when that path is switched on,
         * and the library is fetched per call.
         */
        @GeneratedBy(LLVMInteropReadNode.ReadLocationNode.class)
        private static final class ReadArrayElementFromI81Data extends Node {

            @Node.Child ToLLVM toLLVM_;

            @Node.Child LLVMInteropReadNode.ReinterpretLongAsLLVM fromLongToLLVM_;

            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            @CompilerDirectives.CompilationFinal BranchProfile outOfBounds_;

            ReadArrayElementFromI81Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        /**
         * Stateless version. It applies the same index-kind and size guards in order and uses
         * uncached libraries, conversion nodes and profiles.
         */
        @GeneratedBy(LLVMInteropReadNode.ReadLocationNode.class)
        private static final class Uncached extends LLVMInteropReadNode.ReadLocationNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            Object execute(Object index, LLVMInteropAccessNode.AccessLocation location, ForeignToLLVM.ForeignToLLVMType type) {
                if ((index instanceof String)) {
                    String identifier = (String) index;
                    // For member reads, the library is fetched for location.base on every call.
                    return readMember(identifier, location, type, INTEROP_LIBRARY.getUncached(location.base), ToLLVMNodeGen.getUncached(), BranchProfile.getUncached());
                } else if ((index instanceof Long)) {
                    long offset = (Long) index;
                    if (isLocationTypeNullOrSameSize(location, type)) {
                        return readArrayElementTypeMatch(offset, location, type, INTEROP_LIBRARY.getUncached(location.base), ToLLVMNodeGen.getUncached(), BranchProfile.getUncached());
                    } else if (!isLocationTypeNullOrSameSize(location, type) && location.type.kind.foreignToLLVMType.isI8() && (type.getSizeInBytes() > 1)) {
                        return readArrayElementFromI8(offset, location, type, INTEROP_LIBRARY.getUncached(location.base), ToLLVMNodeGen.getUncached(), ReinterpretLongAsLLVMNodeGen.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), location.type.kind.foreignToLLVMType, type.getSizeInBytes());
                    }
                }
                // Reached for any index that is neither String nor Long, and for Long indexes that
                // fail both element guards.
                return fallback(index, location, type);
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
     * Converts a long into the requested LLVM type by choosing a conversion by type predicate. It
     * keeps no cache and takes no lock, so each branch only sets a bit.
     */
    @GeneratedBy(LLVMInteropReadNode.ReinterpretLongAsLLVM.class)
    static final class ReinterpretLongAsLLVMNodeGen extends LLVMInteropReadNode.ReinterpretLongAsLLVM implements GenerateAOT.Provider {

        private static final LLVMInteropReadNodeGen.ReinterpretLongAsLLVMNodeGen.Uncached UNCACHED = new LLVMInteropReadNodeGen.ReinterpretLongAsLLVMNodeGen.Uncached();

        /**
         * Bit 0 marks AOT preparation. Bits 1 to 6 are I16, I32, I64, Float, Double and Pointer,
         * and bit 7 is Fallback. Unlike in the other two nodes, the field is not volatile.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private ReinterpretLongAsLLVMNodeGen() {
        }

        /**
         * Each branch is gated by its bit, so compiled code keeps only the conversions that have
         * been seen.
         */
        @Override
        Object executeWithAccessType(long object, ForeignToLLVM.ForeignToLLVMType type) {
            int state_0 = stateBits;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(object, type);
            }
            if ((state_0 & 0b11111110) != 0) {
                if ((state_0 & 0b10 /* is-active I16 */) != 0 && type.isI16()) {
                    return toI16(object, type);
                } else if ((state_0 & 0b100 /* is-active I32 */) != 0 && type.isI32()) {
                    return toI32(object, type);
                } else if ((state_0 & 0b1000 /* is-active I64 */) != 0 && type.isI64()) {
                    return toI64(object, type);
                } else if ((state_0 & 0b10000 /* is-active Float */) != 0 && type.isFloat()) {
                    return toFloat(object, type);
                } else if ((state_0 & 0b100000 /* is-active Double */) != 0 && type.isDouble()) {
                    return toDouble(object, type);
                } else if ((state_0 & 0b1000000 /* is-active Pointer */) != 0 && type.isPointer()) {
                    return toPointer(object, type);
                } else if ((state_0 & 0b10000000 /* is-active Fallback */) != 0 && fallbackGuard(state_0, object, type)) {
                    return fallback(object, type);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(object, type);
        }

        /**
         * Tests the type predicates in a fixed order, sets the first matching bit and runs that
         * conversion. A type for which none of them holds switches on Fallback.
         */
        private Object executeAndSpecialize(long object, ForeignToLLVM.ForeignToLLVMType type) {
            if ((stateBits & 0b1) != 0) {
                resetAOT();
            }
            int state_0 = stateBits;
            if (type.isI16()) {
                state_0 = state_0 | 0b10 /* add-active I16 */;
                this.stateBits = state_0;
                return toI16(object, type);
            } else if (type.isI32()) {
                state_0 = state_0 | 0b100 /* add-active I32 */;
                this.stateBits = state_0;
                return toI32(object, type);
            } else if (type.isI64()) {
                state_0 = state_0 | 0b1000 /* add-active I64 */;
                this.stateBits = state_0;
                return toI64(object, type);
            } else if (type.isFloat()) {
                state_0 = state_0 | 0b10000 /* add-active Float */;
                this.stateBits = state_0;
                return toFloat(object, type);
            } else if (type.isDouble()) {
                state_0 = state_0 | 0b100000 /* add-active Double */;
                this.stateBits = state_0;
                return toDouble(object, type);
            } else if (type.isPointer()) {
                state_0 = state_0 | 0b1000000 /* add-active Pointer */;
                this.stateBits = state_0;
                return toPointer(object, type);
            } else {
                state_0 = state_0 | 0b10000000 /* add-active Fallback */;
                this.stateBits = state_0;
                return fallback(object, type);
            }
        }

        /**
         * There are no caches, so the cost depends only on how many bits 1 to 7 are set.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = stateBits;
            if ((state_0 & 0b11111110) == 0b0) {
                return NodeCost.UNINITIALIZED;
            }
            // exactly one active specialization
            if ((state_0 & 0b11111110 & (state_0 & 0b11111110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Sets all eight bits, so that a prepared node can convert any type without specializing
         * first.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = stateBits;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // 0b11111111 is the AOT bit plus every conversion and Fallback.
            this.stateBits = state_0 | 0b11111111;
        }

        /**
         * Clears the whole state, after which the next call specializes on the real type.
         */
        private void resetAOT() {
            int state_0 = stateBits;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.stateBits = 0b0;
        }

        /**
         * Returns false when the type matches a conversion whose bit is still clear, so the input
         * is specialized instead of reaching Fallback. For example, with only Fallback set, an I32
         * type fails the guard and switches on bit 2.
         */
        private static boolean fallbackGuard(int state_0, long object, ForeignToLLVM.ForeignToLLVMType type) {
            if (((state_0 & 0b10) == 0 /* is-not I16 */ && type.isI16())) {
                return false;
            }
            if (((state_0 & 0b100) == 0 /* is-not I32 */ && type.isI32())) {
                return false;
            }
            if (((state_0 & 0b1000) == 0 /* is-not I64 */ && type.isI64())) {
                return false;
            }
            if (((state_0 & 0b10000) == 0 /* is-not Float */ && type.isFloat())) {
                return false;
            }
            if (((state_0 & 0b100000) == 0 /* is-not Double */ && type.isDouble())) {
                return false;
            }
            if (((state_0 & 0b1000000) == 0 /* is-not Pointer */ && type.isPointer())) {
                return false;
            }
            return true;
        }

        /**
         * Returns a fresh node with an empty state.
         */
        public static LLVMInteropReadNode.ReinterpretLongAsLLVM create() {
            return new LLVMInteropReadNodeGen.ReinterpretLongAsLLVMNodeGen();
        }

        /**
         * The shared stateless instance.
         */
        public static LLVMInteropReadNode.ReinterpretLongAsLLVM getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless conversion that tests the same predicates in the same order, for callers that
         * have no tree.
         */
        @GeneratedBy(LLVMInteropReadNode.ReinterpretLongAsLLVM.class)
        private static final class Uncached extends LLVMInteropReadNode.ReinterpretLongAsLLVM {

            /**
             * A TruffleBoundary, so compiled callers call it instead of inlining the predicate
             * chain.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            Object executeWithAccessType(long object, ForeignToLLVM.ForeignToLLVMType type) {
                if (type.isI16()) {
                    return toI16(object, type);
                } else if (type.isI32()) {
                    return toI32(object, type);
                } else if (type.isI64()) {
                    return toI64(object, type);
                } else if (type.isFloat()) {
                    return toFloat(object, type);
                } else if (type.isDouble()) {
                    return toDouble(object, type);
                } else if (type.isPointer()) {
                    return toPointer(object, type);
                } else {
                    return fallback(object, type);
                }
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * A shared singleton, so it refuses adoption into a tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
}
