/*
 * Resolves where an identifier lives inside a structured LLVM interop type, picking an array,
 * class-inheritance or struct case from the runtime type and keeping small per-node caches so
 * repeated accesses of the same shape skip the member lookup. The outer node tries its active
 * cases in execute; on a miss, executeAndSpecialize takes the node lock, adds a cache entry or
 * switches to a generic case, releases the lock and then runs the chosen do-method. The nested
 * MakeAccessLocation node turns the looked-up member type into a location: value types directly,
 * structured types by recursing through another outer node, with up to three InteropLibrary
 * instances cached by the receivers they accept. In each node the ints state_0_ and exclude_
 * record which cases are active and which caches were abandoned; they are compilation-final, so
 * every change first invalidates compiled code. Stateless uncached variants serve the same calls
 * through the generic cases only.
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

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Specializing form of LLVMInteropAccessNode. Its state bits, from bit 0 up, mean: prepared for
 * AOT, cached element size, generic array, cached class inheritance member, cached struct member,
 * generic struct. Its exclude bits 0 to 2 mark the element-size, class-inheritance and
 * struct-member caches as abandoned.
 */
@GeneratedBy(LLVMInteropAccessNode.class)
final class LLVMInteropAccessNodeGen extends LLVMInteropAccessNode implements GenerateAOT.Provider {

    /**
     * Shared instance behind getUncached; it refuses adoption, so one object can serve every
     * caller.
     */
    private static final LLVMInteropAccessNodeGen.Uncached UNCACHED = new LLVMInteropAccessNodeGen.Uncached();
    /**
     * Resolved once so the nested node can create cached or uncached InteropLibrary instances for
     * each receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Head of a singly linked list, newest entry first and never longer than three, pairing an
     * element size with its own MakeAccessLocation child.
     */
    @Child private LLVMInteropAccessNodeGen.ArrayCachedTypeSizeData arrayCachedTypeSize_cache;
    /**
     * Child of the generic array case, installed when the size cache is abandoned or by
     * prepareForAOT.
     */
    @Child private LLVMInteropAccessNode.MakeAccessLocation array_makeAccessLocation_;

    /**
     * Head of at most three cached inheritance members, each with its own recursive access node.
     */
    @Child private LLVMInteropAccessNodeGen.ClazzInheritanceData clazzInheritance_cache;

    /**
     * Head of at most three cached members that are not inheritance members, each with its own
     * MakeAccessLocation child.
     */
    @Child private LLVMInteropAccessNodeGen.StructMemberData structMember_cache;
    /**
     * This and the next child serve the generic struct case and are installed together with it.
     */
    @Child private LLVMInteropAccessNode struct_recursiveNode_;
    @Child private LLVMInteropAccessNode.MakeAccessLocation struct_makeAccessLocation_;

    /**
     * Caches named here are never refilled until resetAOT_ clears the bits: 0b1 element sizes,
     * 0b10 class inheritance, 0b100 struct members.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Volatile because execute reads it without the lock while executeAndSpecialize writes it
     * under the lock; bits 0b111110 are the active cases.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;

    /**
     * Instances come only from create().
     */
    private LLVMInteropAccessNodeGen() {
    }

    @Override
    @ExplodeLoop
    protected LLVMInteropAccessNode.AccessLocation execute(LLVMInteropType.Structured type, Object receiver, long identifier) {
        int state_0 = state_0_;
        // In the interpreter a node still marked prepared for AOT always goes to
        // executeAndSpecialize, which clears the prepared state and specializes for the real
        // inputs.
        if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(type, receiver, identifier);
        }
        // With no case bit set the node is uninitialized and goes straight to specialization.
        if ((state_0 & 0b111110) != 0) {
            // The size cache and the generic array case never apply together, since switching to
            // generic clears bit 0b10.
            if ((state_0 & 0b110) != 0 && type instanceof LLVMInteropType.Array) {
                LLVMInteropType.Array arrayType_ = (LLVMInteropType.Array) type;
                if ((state_0 & 0b10) != 0) {
                    LLVMInteropAccessNodeGen.ArrayCachedTypeSizeData s = arrayCachedTypeSize_cache;
                    while (s != null) {
                        // Only the element size is compared, so any two Array types with equal
                        // element size share an entry.
                        if (s.cachedElementSize_ == arrayType_.elementSize) {
                            return doArrayCachedTypeSize(arrayType_, receiver, identifier, s.makeAccessLocation_, s.cachedElementSize_);
                        }
                        s = s.next_;
                    }
                }
                if ((state_0 & 0b100) != 0) {
                    return doArray(arrayType_, receiver, identifier, array_makeAccessLocation_);
                }
            }
            if ((state_0 & 0b1000) != 0 && type instanceof LLVMInteropType.Clazz) {
                LLVMInteropType.Clazz clazzType_ = (LLVMInteropType.Clazz) type;
                // Entries are matched through LLVMInteropAccessNode.checkMember against the
                // identifier rather than by comparing identifiers.
                LLVMInteropAccessNodeGen.ClazzInheritanceData s = clazzInheritance_cache;
                while (s != null) {
                    if (LLVMInteropAccessNode.checkMember(clazzType_, s.cachedMember_, identifier)) {
                        // Only inheritance members are ever stored in this list, by the insertion
                        // check in executeAndSpecialize.
                        assert s.cachedMember_.isInheritanceMember;
                        return doClazzInheritance(clazzType_, receiver, identifier, s.cachedMember_, s.recursiveNode_);
                    }
                    s = s.next_;
                }
            }
            // A Clazz that no inheritance entry matched also reaches this check when it is a
            // Struct instance.
            if ((state_0 & 0b110000) != 0 && type instanceof LLVMInteropType.Struct) {
                LLVMInteropType.Struct structType_ = (LLVMInteropType.Struct) type;
                if ((state_0 & 0b10000) != 0) {
                    LLVMInteropAccessNodeGen.StructMemberData s = structMember_cache;
                    while (s != null) {
                        if (LLVMInteropAccessNode.checkMember(structType_, s.cachedMember_, identifier)) {
                            // The struct cache holds only non-inheritance members, mirroring the
                            // class cache.
                            assert !s.cachedMember_.isInheritanceMember;
                            return doStructMember(structType_, receiver, identifier, s.cachedMember_, s.makeAccessLocation_);
                        }
                        s = s.next_;
                    }
                }
                // Generic struct case, active only once the class and struct member caches were
                // abandoned.
                if ((state_0 & 0b100000) != 0) {
                    return doStruct(structType_, receiver, identifier, struct_recursiveNode_, struct_makeAccessLocation_);
                }
            }
        }
        // State and caches are compilation-final, so compiled code that assumed the old state is
        // discarded before they change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(type, receiver, identifier);
    }

    /**
     * Chooses and installs a case under the node lock, then runs it. Cases are tried in the same
     * order as in execute; a cache gets a new entry only while it has fewer than three, and a miss
     * on a full cache switches to the generic form, sets the matching exclude bit and drops the
     * cache. Each entry is fully built before it is published, and its state bit is set
     * afterwards, so the unlocked reader in execute never sees a bit without its data.
     */
    private LLVMInteropAccessNode.AccessLocation executeAndSpecialize(LLVMInteropType.Structured type, Object receiver, long identifier) {
        Lock lock = getLock();
        // Each return path unlocks before running its case, so the case body, which may recurse
        // into other nodes, runs without the lock; this flag stops the finally block from
        // unlocking twice.
        boolean hasLock = true;
        lock.lock();
        try {
            // A prepared node starts from an empty state; clearing exclude_ as well lets every
            // cache refill.
            if ((state_0_ & 0b1) != 0 /* prepared for AOT */) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            int exclude = exclude_;
            if (type instanceof LLVMInteropType.Array) {
                LLVMInteropType.Array arrayType_ = (LLVMInteropType.Array) type;
                // Skipped once the size cache was abandoned, which goes straight to the generic
                // array case.
                if ((exclude & 0b1) == 0) {
                    // Counts entries walked; on a miss it ends equal to the cache size.
                    int arrayCachedTypeSize_cache_length = 0;
                    LLVMInteropAccessNodeGen.ArrayCachedTypeSizeData s = arrayCachedTypeSize_cache;
                    // If the bit is clear the list is empty, so the walk is skipped and s stays at
                    // the null head.
                    if ((state_0 & 0b10) != 0) {
                        while (s != null) {
                            if (s.cachedElementSize_ == arrayType_.elementSize) {
                                break;
                            }
                            s = s.next_;
                            arrayCachedTypeSize_cache_length++;
                        }
                    }
                    // New entries only while fewer than three exist: after sizes 4, 8 and 16 are
                    // cached, a size of 2 walks three entries, counts 3, and goes to the generic
                    // array case.
                    if (s == null && (arrayCachedTypeSize_cache_length) < (3)) {
                        // The entry links to the current head and is adopted by this node before
                        // its own child is inserted.
                        s = this.insert(new LLVMInteropAccessNodeGen.ArrayCachedTypeSizeData(arrayCachedTypeSize_cache));
                        s.makeAccessLocation_ = s.insertAccessor((MakeAccessLocationNodeGen.create()));
                        s.cachedElementSize_ = arrayType_.elementSize;
                        // Makes the entry's fields visible before the entry becomes reachable from
                        // arrayCachedTypeSize_cache, which execute reads without the lock.
                        MemoryFence.storeStore();
                        arrayCachedTypeSize_cache = s;
                        state_0 = state_0 | 0b10;
                        state_0_ = state_0;
                    }
                    // s is either a matching old entry or the one just added.
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return doArrayCachedTypeSize(arrayType_, receiver, identifier, s.makeAccessLocation_, s.cachedElementSize_);
                    }
                }
                // The generic array case replaces the size cache: bit 0b1 blocks new entries, the
                // list is dropped, bit 0b10 is cleared by mask 0xfffffffd and bit 0b100 set.
                array_makeAccessLocation_ = this.insert((MakeAccessLocationNodeGen.create()));
                exclude = exclude | 0b1 /* exclude cached element sizes */;
                exclude_ = exclude;
                arrayCachedTypeSize_cache = null;
                state_0 = state_0 & 0xfffffffd;
                state_0 = state_0 | 0b100;
                state_0_ = state_0;
                lock.unlock();
                hasLock = false;
                return doArray(arrayType_, receiver, identifier, array_makeAccessLocation_);
            } else if ((exclude & 0b10) == 0 && type instanceof LLVMInteropType.Clazz) {
                LLVMInteropType.Clazz clazzType_ = (LLVMInteropType.Clazz) type;
                int clazzInheritance_cache_length = 0;
                LLVMInteropAccessNodeGen.ClazzInheritanceData s = clazzInheritance_cache;
                if ((state_0 & 0b1000) != 0) {
                    while (s != null) {
                        if (LLVMInteropAccessNode.checkMember(clazzType_, s.cachedMember_, identifier)) {
                            assert s.cachedMember_.isInheritanceMember;
                            break;
                        }
                        s = s.next_;
                        clazzInheritance_cache_length++;
                    }
                }
                // Only on a miss is the member looked up afresh.
                if (s == null) {
                    LLVMInteropType.StructMember member = LLVMInteropAccessNode.findMember(clazzType_, identifier);
                    // A member is cached only if checkMember accepts it and it is an inheritance
                    // member; otherwise s stays null and the struct cases decide.
                    if (LLVMInteropAccessNode.checkMember(clazzType_, member, identifier) && member.isInheritanceMember && (clazzInheritance_cache_length) < (3)) {
                        s = this.insert(new LLVMInteropAccessNodeGen.ClazzInheritanceData(clazzInheritance_cache));
                        s.cachedMember_ = member;
                        // Each entry owns a separate recursive access node, handed to
                        // doClazzInheritance with the cached member.
                        s.recursiveNode_ = s.insertAccessor((LLVMInteropAccessNode.create()));
                        MemoryFence.storeStore();
                        clazzInheritance_cache = s;
                        state_0 = state_0 | 0b1000;
                        state_0_ = state_0;
                    }
                }
                if (s != null) {
                    lock.unlock();
                    hasLock = false;
                    return doClazzInheritance(clazzType_, receiver, identifier, s.cachedMember_, s.recursiveNode_);
                }
            }
            // Reached by any non-Array type that the class branch did not serve.
            if (type instanceof LLVMInteropType.Struct) {
                LLVMInteropType.Struct structType_ = (LLVMInteropType.Struct) type;
                // Skipped once the struct member cache was abandoned.
                if ((exclude & 0b100) == 0) {
                    int structMember_cache_length = 0;
                    LLVMInteropAccessNodeGen.StructMemberData s = structMember_cache;
                    if ((state_0 & 0b10000) != 0) {
                        while (s != null) {
                            if (LLVMInteropAccessNode.checkMember(structType_, s.cachedMember_, identifier)) {
                                assert !s.cachedMember_.isInheritanceMember;
                                break;
                            }
                            s = s.next_;
                            structMember_cache_length++;
                        }
                    }
                    if (s == null) {
                        LLVMInteropType.StructMember member = LLVMInteropAccessNode.findMember(structType_, identifier);
                        // Inheritance members are never cached here, so such a member goes to the
                        // generic struct case.
                        if (LLVMInteropAccessNode.checkMember(structType_, member, identifier) && !member.isInheritanceMember && (structMember_cache_length) < (3)) {
                            s = this.insert(new LLVMInteropAccessNodeGen.StructMemberData(structMember_cache));
                            s.cachedMember_ = member;
                            s.makeAccessLocation_ = s.insertAccessor((MakeAccessLocationNodeGen.create()));
                            // Same publishing order as the array cache: fields first, then the
                            // list head, then the state bit.
                            MemoryFence.storeStore();
                            structMember_cache = s;
                            state_0 = state_0 | 0b10000;
                            state_0_ = state_0;
                        }
                    }
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return doStructMember(structType_, receiver, identifier, s.cachedMember_, s.makeAccessLocation_);
                    }
                }
                // The generic struct case replaces both the class and struct member caches:
                // exclude bits 0b110 are set, both lists dropped, bits 0b1000 and 0b10000 cleared
                // by mask 0xffffffe7, and bit 0b100000 set.
                struct_recursiveNode_ = this.insert((LLVMInteropAccessNode.create()));
                struct_makeAccessLocation_ = this.insert((MakeAccessLocationNodeGen.create()));
                exclude = exclude | 0b110 /* exclude class inheritance and cached struct members */;
                exclude_ = exclude;
                clazzInheritance_cache = null;
                structMember_cache = null;
                state_0 = state_0 & 0xffffffe7;
                state_0 = state_0 | 0b100000;
                state_0_ = state_0;
                lock.unlock();
                hasLock = false;
                return doStruct(structType_, receiver, identifier, struct_recursiveNode_, struct_makeAccessLocation_);
            }
            // Reached for a type that is neither an Array nor a Struct and was not served by the
            // class inheritance cache; the null entries mean no child node produced the three
            // values.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, type, receiver, identifier);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * UNINITIALIZED with no case bit; MONOMORPHIC when exactly one case bit is set and each cache
     * has at most one entry; POLYMORPHIC otherwise. The single-bit test x & (x - 1) == 0 gives
     * 0b100 & 0b011 = 0, while 0b110 & 0b101 = 0b100.
     */
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if (((state_0 & 0b111110) & ((state_0 & 0b111110) - 1)) == 0 /* is-single-active */) {
                LLVMInteropAccessNodeGen.ArrayCachedTypeSizeData arrayCachedTypeSize__ = this.arrayCachedTypeSize_cache;
                LLVMInteropAccessNodeGen.ClazzInheritanceData clazzInheritance__ = this.clazzInheritance_cache;
                LLVMInteropAccessNodeGen.StructMemberData structMember__ = this.structMember_cache;
                // A single cache entry, or none, keeps the node monomorphic even when the active
                // case is a cache.
                if ((arrayCachedTypeSize__ == null || arrayCachedTypeSize__.next_ == null) && (clazzInheritance__ == null || clazzInheritance__.next_ == null) && (structMember__ == null || structMember__.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Pre-installs the generic array case, prepares its child recursively and sets bits 0b101 with
     * the size cache excluded; struct and class cases stay unset. Callers must hold the node lock
     * when the node is adoptable, and a second call returns at once. The first interpreted
     * execution later clears this through resetAOT_.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* prepared for AOT */) {
            return;
        }
        // Same installation as the generic array path in executeAndSpecialize, minus running it.
        array_makeAccessLocation_ = this.insert((MakeAccessLocationNodeGen.create()));
        exclude_ = exclude_ | 0b1;
        arrayCachedTypeSize_cache = null;
        state_0 = state_0 & 0xfffffffd;
        assert NodeUtil.assertRecursion(array_makeAccessLocation_, 1);
        ((GenerateAOT.Provider) array_makeAccessLocation_).prepareForAOT(language, root);
        state_0 = state_0 | 0b101 /* generic array access, prepared for AOT */;
        state_0_ = state_0;
    }

    /**
     * Acts only on a prepared node, zeroing state and exclude bits; child fields stay in place and
     * are replaced when a case is installed again.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0) {
            return;
        }
        state_0_ = 0;
        exclude_ = 0;
    }

    /**
     * Each call yields a fresh, unspecialized node.
     */
    public static LLVMInteropAccessNode create() {
        return new LLVMInteropAccessNodeGen();
    }

    public static LLVMInteropAccessNode getUncached() {
        return UNCACHED;
    }

    /**
     * One entry of the element-size cache; being a Node lets its child join the tree through
     * insertAccessor.
     */
    @GeneratedBy(LLVMInteropAccessNode.class)
    private static final class ArrayCachedTypeSizeData extends Node {

        @Child LLVMInteropAccessNodeGen.ArrayCachedTypeSizeData next_;
        @Child LLVMInteropAccessNode.MakeAccessLocation makeAccessLocation_;
        /**
         * Compared against Array.elementSize on every lookup; set once before the entry is
         * published.
         */
        @CompilerDirectives.CompilationFinal long cachedElementSize_;

        ArrayCachedTypeSizeData(LLVMInteropAccessNodeGen.ArrayCachedTypeSizeData next__) {
            this.next_ = next__;
        }

        /**
         * Entries report NONE so they do not count toward the owning node's cost.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected Node.insert so the owning node can adopt children into this
            // entry.
            return super.insert(node);
        }

    }
    /**
     * One entry of the class inheritance cache, holding the matched member and its own recursive
     * access node.
     */
    @GeneratedBy(LLVMInteropAccessNode.class)
    private static final class ClazzInheritanceData extends Node {

        @Child LLVMInteropAccessNodeGen.ClazzInheritanceData next_;
        /**
         * Always an inheritance member, checked against each identifier with checkMember.
         */
        @CompilerDirectives.CompilationFinal LLVMInteropType.StructMember cachedMember_;
        @Child LLVMInteropAccessNode recursiveNode_;

        ClazzInheritanceData(LLVMInteropAccessNodeGen.ClazzInheritanceData next__) {
            this.next_ = next__;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * One entry of the struct member cache, holding a non-inheritance member and its own
     * MakeAccessLocation child.
     */
    @GeneratedBy(LLVMInteropAccessNode.class)
    private static final class StructMemberData extends Node {

        @Child LLVMInteropAccessNodeGen.StructMemberData next_;
        @CompilerDirectives.CompilationFinal LLVMInteropType.StructMember cachedMember_;
        @Child LLVMInteropAccessNode.MakeAccessLocation makeAccessLocation_;

        StructMemberData(LLVMInteropAccessNodeGen.StructMemberData next__) {
            this.next_ = next__;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * Stateless variant behind getUncached: every call goes straight to the generic array or
     * struct case with uncached nested nodes, behind a TruffleBoundary so it is never inlined into
     * compiled code.
     */
    @GeneratedBy(LLVMInteropAccessNode.class)
    private static final class Uncached extends LLVMInteropAccessNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        protected LLVMInteropAccessNode.AccessLocation execute(LLVMInteropType.Structured type, Object receiver, long identifier) {
            // Only Array and Struct are handled here; there is no class inheritance case.
            if (type instanceof LLVMInteropType.Array) {
                LLVMInteropType.Array arrayType_ = (LLVMInteropType.Array) type;
                return doArray(arrayType_, receiver, identifier, MakeAccessLocationNodeGen.getUncached());
            }
            if (type instanceof LLVMInteropType.Struct) {
                LLVMInteropType.Struct structType_ = (LLVMInteropType.Struct) type;
                // The recursive node passed is the shared uncached outer node itself.
                return doStruct(structType_, receiver, identifier, LLVMInteropAccessNodeGen.getUncached(), MakeAccessLocationNodeGen.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, type, receiver, identifier);
        }

        /**
         * Always MEGAMORPHIC, since it serves every input without specializing.
         */
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Refusing adoption lets one instance be shared across trees.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

    }
    /**
     * Turns a member and its type into an access location. Value types go to doValue for any
     * member; structured types need a String member for the object cases or a Long member for the
     * array cases, each with a cache of up to three InteropLibrary instances keyed by accepted
     * receivers, then a generic case with the uncached library. State bits from bit 0: prepared
     * for AOT, value, cached object, generic object, cached array, generic array; exclude bits 0
     * and 1 abandon the object and array caches.
     */
    @GeneratedBy(LLVMInteropAccessNode.MakeAccessLocation.class)
    static final class MakeAccessLocationNodeGen extends LLVMInteropAccessNode.MakeAccessLocation implements GenerateAOT.Provider {

        /**
         * Shared uncached instance returned by getUncached.
         */
        private static final MakeAccessLocationNodeGen.Uncached UNCACHED = new MakeAccessLocationNodeGen.Uncached();

        /**
         * Up to three entries, newest first, each holding a library that accepts some earlier
         * receiver.
         */
        @Child private LLVMInteropAccessNodeGen.MakeAccessLocationNodeGen.RecursiveObject0Data recursiveObject0_cache;
        /**
         * Children and profile of the generic object case, installed when that case becomes
         * active.
         */
        @Child private LLVMInteropAccessNode recursiveObject1_recursive_;
        @CompilerDirectives.CompilationFinal private BranchProfile recursiveObject1_notFound_;

        /**
         * Array-index counterparts of the object cache and generic object fields above.
         */
        @Child private LLVMInteropAccessNodeGen.MakeAccessLocationNodeGen.RecursiveArray0Data recursiveArray0_cache;
        @Child private LLVMInteropAccessNode recursiveArray1_recursive_;
        @CompilerDirectives.CompilationFinal private BranchProfile recursiveArray1_notFound_;

        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Read without the lock on the fast path and written under the lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;

        private MakeAccessLocationNodeGen() {
        }

        /**
         * Tries value, then object, then array cases, taking one snapshot of state_0_; cache walks
         * are unrolled, bounded at three entries. A receiver that no cached library accepts, or a
         * case not yet active, respecializes.
         */
        @Override
        @ExplodeLoop
        protected LLVMInteropAccessNode.AccessLocation execute(Object receiver, Object member, LLVMInteropType type, long offset) {
            int state_0 = state_0_;
            // A node still marked prepared always respecializes in the interpreter, clearing that
            // mark first.
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(receiver, member, type, offset);
            }
            if ((state_0 & 0b111110) != 0) {
                // The value case does not look at the member at all.
                if ((state_0 & 0b10) != 0 && type instanceof LLVMInteropType.Value) {
                    LLVMInteropType.Value valueType = (LLVMInteropType.Value) type;
                    return doValue(receiver, member, valueType, offset);
                }
                if ((state_0 & 0b111100) != 0 && type instanceof LLVMInteropType.Structured) {
                    LLVMInteropType.Structured structuredType = (LLVMInteropType.Structured) type;
                    // A String member selects the object cases; it needs both a Structured type
                    // and an active object bit.
                    if ((state_0 & 0b1100) != 0 && member instanceof String) {
                        String memberString_ = (String) member;
                        if ((state_0 & 0b100) != 0) {
                            LLVMInteropAccessNodeGen.MakeAccessLocationNodeGen.RecursiveObject0Data s = recursiveObject0_cache;
                            while (s != null) {
                                // The key is whether the cached library accepts this receiver.
                                if ((s.interop_.accepts(receiver))) {
                                    return doRecursiveObject(receiver, memberString_, structuredType, offset, s.interop_, s.recursive_, s.notFound_);
                                }
                                s = s.next_;
                            }
                        }
                        if ((state_0 & 0b1000) != 0) {
                            // The generic object case runs behind a boundary because it fetches an
                            // uncached library for each call.
                            return recursiveObjectBoundary_(state_0, receiver, memberString_, structuredType, offset);
                        }
                    }
                    // Only a boxed Long matches; an Integer member matches neither branch and ends
                    // in the exception in executeAndSpecialize.
                    if ((state_0 & 0b110000) != 0 && member instanceof Long) {
                        long index = ((long) member);
                        if ((state_0 & 0b10000) != 0) {
                            LLVMInteropAccessNodeGen.MakeAccessLocationNodeGen.RecursiveArray0Data s = recursiveArray0_cache;
                            while (s != null) {
                                if ((s.interop_.accepts(receiver))) {
                                    return doRecursiveArray(receiver, index, structuredType, offset, s.interop_, s.recursive_, s.notFound_);
                                }
                                s = s.next_;
                            }
                        }
                        if ((state_0 & 0b100000) != 0) {
                            return recursiveArrayBoundary_(state_0, receiver, index, structuredType, offset);
                        }
                    }
                }
            }
            // Invalidate compiled code before state and caches change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, member, type, offset);
        }

        /**
         * Runs the generic object case with this node set as the encapsulating node, so uncached
         * library calls inside are attributed to it, and restores the previous node even when the
         * case throws.
         */
        @CompilerDirectives.TruffleBoundary
        private LLVMInteropAccessNode.AccessLocation recursiveObjectBoundary_(int state_0, Object receiver, String memberString_, LLVMInteropType.Structured structuredType, long offset) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary recursiveObject1_interop__ = (INTEROP_LIBRARY_.getUncached(receiver));
                return doRecursiveObject(receiver, memberString_, structuredType, offset, recursiveObject1_interop__, recursiveObject1_recursive_, recursiveObject1_notFound_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Array-index counterpart of recursiveObjectBoundary_, with the same encapsulating-node
         * handling.
         */
        @CompilerDirectives.TruffleBoundary
        private LLVMInteropAccessNode.AccessLocation recursiveArrayBoundary_(int state_0, Object receiver, long index, LLVMInteropType.Structured structuredType, long offset) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary recursiveArray1_interop__ = (INTEROP_LIBRARY_.getUncached(receiver));
                return doRecursiveArray(receiver, index, structuredType, offset, recursiveArray1_interop__, recursiveArray1_recursive_, recursiveArray1_notFound_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Installs a case under the node lock and runs it unlocked, with the same three-entry
         * limit, exclude bits and publish order as the outer node's specializer.
         */
        private LLVMInteropAccessNode.AccessLocation executeAndSpecialize(Object receiver, Object member, LLVMInteropType type, long offset) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* prepared for AOT */) {
                    this.resetAOT_();
                }
                int state_0 = state_0_;
                int exclude = exclude_;
                // The value case has no cache and never excludes anything; it only sets bit 0b10.
                if (type instanceof LLVMInteropType.Value) {
                    LLVMInteropType.Value valueType = (LLVMInteropType.Value) type;
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return doValue(receiver, member, valueType, offset);
                }
                if (type instanceof LLVMInteropType.Structured) {
                    LLVMInteropType.Structured structuredType = (LLVMInteropType.Structured) type;
                    if (member instanceof String) {
                        String memberString_ = (String) member;
                        // Skipped once the object cache was abandoned.
                        if ((exclude & 0b1) == 0) {
                            int recursiveObject0_cache_length = 0;
                            LLVMInteropAccessNodeGen.MakeAccessLocationNodeGen.RecursiveObject0Data s = recursiveObject0_cache;
                            if ((state_0 & 0b100) != 0) {
                                while (s != null) {
                                    if ((s.interop_.accepts(receiver))) {
                                        break;
                                    }
                                    s = s.next_;
                                    recursiveObject0_cache_length++;
                                }
                            }
                            // With three libraries already cached and none accepting this
                            // receiver, the count reaches 3 and the generic object case takes
                            // over.
                            if (s == null && (recursiveObject0_cache_length) < (3)) {
                                s = this.insert(new LLVMInteropAccessNodeGen.MakeAccessLocationNodeGen.RecursiveObject0Data(recursiveObject0_cache));
                                // The library is created for this receiver and adopted by the
                                // entry; its accepts check is the cache key on later calls.
                                s.interop_ = s.insertAccessor((INTEROP_LIBRARY_.create(receiver)));
                                s.recursive_ = s.insertAccessor((LLVMInteropAccessNode.create()));
                                // Each entry gets its own profile for doRecursiveObject.
                                s.notFound_ = BranchProfile.create();
                                // Entry fields become visible before the entry is reachable from
                                // the head field that execute reads unlocked.
                                MemoryFence.storeStore();
                                recursiveObject0_cache = s;
                                state_0 = state_0 | 0b100;
                                state_0_ = state_0;
                            }
                            if (s != null) {
                                lock.unlock();
                                hasLock = false;
                                return doRecursiveObject(receiver, memberString_, structuredType, offset, s.interop_, s.recursive_, s.notFound_);
                            }
                        }
                        // The generic object case runs with this node as the encapsulating node
                        // for the uncached library lookup and the first call.
                        InteropLibrary recursiveObject1_interop__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            recursiveObject1_interop__ = (INTEROP_LIBRARY_.getUncached(receiver));
                            recursiveObject1_recursive_ = this.insert((LLVMInteropAccessNode.create()));
                            recursiveObject1_notFound_ = BranchProfile.create();
                            // Bit 0b1 stops new object entries; the list is dropped, bit 0b100
                            // cleared by mask 0xfffffffb and bit 0b1000 set.
                            exclude = exclude | 0b1 /* exclude cached object receivers */;
                            exclude_ = exclude;
                            recursiveObject0_cache = null;
                            state_0 = state_0 & 0xfffffffb;
                            state_0 = state_0 | 0b1000;
                            state_0_ = state_0;
                            lock.unlock();
                            hasLock = false;
                            return doRecursiveObject(receiver, memberString_, structuredType, offset, recursiveObject1_interop__, recursiveObject1_recursive_, recursiveObject1_notFound_);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    } else if (member instanceof Long) {
                        long index = ((long) member);
                        // Skipped once the array cache was abandoned.
                        if ((exclude & 0b10) == 0) {
                            int recursiveArray0_cache_length = 0;
                            LLVMInteropAccessNodeGen.MakeAccessLocationNodeGen.RecursiveArray0Data s = recursiveArray0_cache;
                            if ((state_0 & 0b10000) != 0) {
                                while (s != null) {
                                    if ((s.interop_.accepts(receiver))) {
                                        break;
                                    }
                                    s = s.next_;
                                    recursiveArray0_cache_length++;
                                }
                            }
                            // Same three-entry limit as the object cache.
                            if (s == null && (recursiveArray0_cache_length) < (3)) {
                                s = this.insert(new LLVMInteropAccessNodeGen.MakeAccessLocationNodeGen.RecursiveArray0Data(recursiveArray0_cache));
                                s.interop_ = s.insertAccessor((INTEROP_LIBRARY_.create(receiver)));
                                s.recursive_ = s.insertAccessor((LLVMInteropAccessNode.create()));
                                s.notFound_ = BranchProfile.create();
                                MemoryFence.storeStore();
                                recursiveArray0_cache = s;
                                state_0 = state_0 | 0b10000;
                                state_0_ = state_0;
                            }
                            if (s != null) {
                                lock.unlock();
                                hasLock = false;
                                return doRecursiveArray(receiver, index, structuredType, offset, s.interop_, s.recursive_, s.notFound_);
                            }
                        }
                        InteropLibrary recursiveArray1_interop__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            recursiveArray1_interop__ = (INTEROP_LIBRARY_.getUncached(receiver));
                            recursiveArray1_recursive_ = this.insert((LLVMInteropAccessNode.create()));
                            recursiveArray1_notFound_ = BranchProfile.create();
                            // Bit 0b10 stops new array entries; the list is dropped, bit 0b10000
                            // cleared by mask 0xffffffef and bit 0b100000 set.
                            exclude = exclude | 0b10 /* exclude cached array receivers */;
                            exclude_ = exclude;
                            recursiveArray0_cache = null;
                            state_0 = state_0 & 0xffffffef;
                            state_0 = state_0 | 0b100000;
                            state_0_ = state_0;
                            lock.unlock();
                            hasLock = false;
                            return doRecursiveArray(receiver, index, structuredType, offset, recursiveArray1_interop__, recursiveArray1_recursive_, recursiveArray1_notFound_);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Reached when the type is neither Value nor Structured, or a Structured type
                // comes with a member that is neither String nor Long.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, receiver, member, type, offset);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule as the outer node: one active case bit with at most one entry per cache
         * is MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state_0 & 0b111110) & ((state_0 & 0b111110) - 1)) == 0 /* is-single-active */) {
                    LLVMInteropAccessNodeGen.MakeAccessLocationNodeGen.RecursiveObject0Data recursiveObject0__ = this.recursiveObject0_cache;
                    LLVMInteropAccessNodeGen.MakeAccessLocationNodeGen.RecursiveArray0Data recursiveArray0__ = this.recursiveArray0_cache;
                    if ((recursiveObject0__ == null || recursiveObject0__.next_ == null) && (recursiveArray0__ == null || recursiveArray0__.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Marks only the value case active, with the prepared bit (0b11); object and array cases
         * are left for run time, and no children are prepared. The node lock must be held when the
         * node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            state_0_ = state_0 | 0b11 /* value access, prepared for AOT */;
        }

        /**
         * Zeroes state and exclude bits only on a prepared node so every case can be installed
         * afresh.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
            exclude_ = 0;
        }

        /**
         * Each call yields a fresh, unspecialized node.
         */
        public static LLVMInteropAccessNode.MakeAccessLocation create() {
            return new MakeAccessLocationNodeGen();
        }

        public static LLVMInteropAccessNode.MakeAccessLocation getUncached() {
            return UNCACHED;
        }

        /**
         * One entry of the object cache: a library that accepts the receiver it was created for, a
         * recursive access node and a profile, all handed to doRecursiveObject.
         */
        @GeneratedBy(LLVMInteropAccessNode.MakeAccessLocation.class)
        private static final class RecursiveObject0Data extends Node {

            @Child LLVMInteropAccessNodeGen.MakeAccessLocationNodeGen.RecursiveObject0Data next_;
            /**
             * Adopted through insertAccessor so it belongs to this entry's subtree.
             */
            @Child InteropLibrary interop_;
            @Child LLVMInteropAccessNode recursive_;
            @CompilerDirectives.CompilationFinal BranchProfile notFound_;

            RecursiveObject0Data(LLVMInteropAccessNodeGen.MakeAccessLocationNodeGen.RecursiveObject0Data next__) {
                this.next_ = next__;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }
        /**
         * One entry of the array-index cache, laid out like the object cache entry and passed to
         * doRecursiveArray.
         */
        @GeneratedBy(LLVMInteropAccessNode.MakeAccessLocation.class)
        private static final class RecursiveArray0Data extends Node {

            @Child LLVMInteropAccessNodeGen.MakeAccessLocationNodeGen.RecursiveArray0Data next_;
            @Child InteropLibrary interop_;
            @Child LLVMInteropAccessNode recursive_;
            @CompilerDirectives.CompilationFinal BranchProfile notFound_;

            RecursiveArray0Data(LLVMInteropAccessNodeGen.MakeAccessLocationNodeGen.RecursiveArray0Data next__) {
                this.next_ = next__;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }
        /**
         * Stateless variant behind getUncached, used without caches and behind a TruffleBoundary.
         */
        @GeneratedBy(LLVMInteropAccessNode.MakeAccessLocation.class)
        private static final class Uncached extends LLVMInteropAccessNode.MakeAccessLocation {

            @Override
            @CompilerDirectives.TruffleBoundary
            protected LLVMInteropAccessNode.AccessLocation execute(Object receiver, Object member, LLVMInteropType type, long offset) {
                if (type instanceof LLVMInteropType.Value) {
                    LLVMInteropType.Value valueType = (LLVMInteropType.Value) type;
                    return doValue(receiver, member, valueType, offset);
                }
                if (type instanceof LLVMInteropType.Structured) {
                    LLVMInteropType.Structured structuredType = (LLVMInteropType.Structured) type;
                    if (member instanceof String) {
                        String memberString_ = (String) member;
                        // Each call fetches an uncached library for the receiver and uses the
                        // outer uncached access node and an uncached profile.
                        return doRecursiveObject(receiver, memberString_, structuredType, offset, (INTEROP_LIBRARY_.getUncached(receiver)), LLVMInteropAccessNodeGen.getUncached(), BranchProfile.getUncached());
                    } else if (member instanceof Long) {
                        long index = ((long) member);
                        return doRecursiveArray(receiver, index, structuredType, offset, (INTEROP_LIBRARY_.getUncached(receiver)), LLVMInteropAccessNodeGen.getUncached(), BranchProfile.getUncached());
                    }
                }
                // Same rejection as the specializing node for unsupported type or member classes.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, receiver, member, type, offset);
            }

            /**
             * Always MEGAMORPHIC, since it serves every input without specializing.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Refusing adoption lets one instance be shared across trees.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
}
