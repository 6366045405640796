/*
 * Resolves a named member of an LLVM interop struct type to a member pointer by choosing one of
 * three paths, each with its own bit in `state`: an inline cache keyed by (struct, ident), a
 * generic lookup, and an error path for non-struct types. `execute` reads `state` once and runs
 * the first active path that matches. On a miss it calls `executeAndSpecialize`, which holds the
 * node lock while it adds a cache entry, switches for good to the generic path, or turns on the
 * error path. `prepareForAOT` presets the generic and error paths, and the first call in the
 * interpreter afterwards calls `resetAOT_` and specializes again from the real arguments. The
 * `Uncached` singleton keeps no state and picks `doGeneric` or `doError` by type alone.
 */
package com.oracle.truffle.llvm.runtime.interop.export;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMForeignGetMemberPointerNode.class)
public final class LLVMForeignGetMemberPointerNodeGen extends LLVMForeignGetMemberPointerNode implements GenerateAOT.Provider {

    /**
     * Shared stateless instance handed out by getUncached.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 1 = AOT prepared, 2 = doCached, 4 = doGeneric, 8 = doError; it is volatile because
     * lock-free readers in execute must see writes made under the lock.
     */
    @CompilationFinal private volatile int state;
    /**
     * Bit 1 is set when doCached gives way to doGeneric, so no cache entries are added after that;
     * only resetAOT_ clears it.
     */
    @CompilationFinal private volatile int exclude;

    /**
     * Head of the cache list, newest entry first, holding at most 3 entries.
     */
    @CompilationFinal private CachedData cache;
    /**
     * Profile handed to doGeneric; it is created when doGeneric is turned on.
     */
    @CompilationFinal private BranchProfile generic;

    private LLVMForeignGetMemberPointerNodeGen() {
    }

    @Override
    @ExplodeLoop
    public LLVMPointer execute(final LLVMInteropType type, final LLVMPointer pointer, final String ident) throws UnsupportedMessageException, UnknownIdentifierException {
        final int stateLocal = state;
        // After AOT preparation, the first call in the interpreter goes through
        // executeAndSpecialize so that the preset state is reset.
        if (CompilerDirectives.inInterpreter() && (stateLocal & 0b1) != 0 /* is-active AOTPrepared */) {
            return executeAndSpecialize(type, pointer, ident);
        } else if ((stateLocal & 0b1110) != 0 /* not-first-execute */) {
            if ((stateLocal & 0b110) != 0 /* is-active doCached or doGeneric */ && type instanceof LLVMInteropType.Struct) {
                final LLVMInteropType.Struct cachedStruct0 = (LLVMInteropType.Struct) type;
                if ((stateLocal & 0b10) != 0 /* is-active doCached */) {
                    // Linear walk of the list: an entry matches only when its member's struct is
                    // this exact struct instance and its ident is equal to the requested ident.
                    for (CachedData cur = cache; cur != null; cur = cur.next) {
                        assert cur.cachedMember != null;
                        if (cur.cachedMember.struct == cachedStruct0 && cur.cachedIdent.equals(ident)) {
                            return doCached(cachedStruct0, pointer, ident, cur.cachedIdent, cur.cachedMember);
                        }
                    }
                }
                // Reached when no cache entry matched; the generic path handles any member of any
                // struct.
                if ((stateLocal & 0b100) != 0 /* is-active doGeneric */) {
                    return doGeneric(cachedStruct0, pointer, ident, generic);
                }
            }
            // fallbackGuard_ rejects a struct type while doGeneric is off, so a struct with no
            // cache hit goes on to respecialize and does not reach doError.
            if ((stateLocal & 0b1000) != 0 /* is-active doError */ && fallbackGuard_(stateLocal, type, pointer, ident)) {
                return doError(type, pointer, ident);
            }
        }
        // No active path fits these arguments, so compiled code is invalidated before
        // specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(type, pointer, ident);
    }

    private LLVMPointer executeAndSpecialize(final LLVMInteropType type, final LLVMPointer pointer, final String ident) throws UnknownIdentifierException, UnsupportedMessageException {
        // The lock serializes every change to state, exclude and cache.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Preset AOT state is dropped so that specialization starts again from the arguments
            // actually seen.
            if ((state & 0b1) != 0 /* is-active AOTPrepared */) {
                this.resetAOT_();
            }
            int stateLocal = state;
            int excludeLocal = exclude;
            if (type instanceof LLVMInteropType.Struct) {
                final LLVMInteropType.Struct cachedStruct0 = (LLVMInteropType.Struct) type;
                // exclude is zero only until doCached has been replaced by doGeneric.
                if (excludeLocal == 0 /* is-not-excluded doCached */) {
                    int cacheCount = 0;
                    CachedData entry = cache;
                    if ((stateLocal & 0b10) != 0 /* is-active doCached */) {
                        // When no entry matches, cacheCount ends up equal to the list length and
                        // is checked against the limit below.
                        while (entry != null) {
                            assert entry.cachedMember != null;
                            if (entry.cachedMember.struct == cachedStruct0 && entry.cachedIdent.equals(ident)) {
                                break;
                            }
                            entry = entry.next;
                            cacheCount++;
                        }
                    }
                    if (entry == null) {
                        String identValue = ident;
                        LLVMInteropType.StructMember cachedMember = cachedStruct0.findMember(identValue);
                        // An entry is added only if the member exists, belongs to this exact
                        // struct and fewer than 3 entries exist; with entries for a, b and c on
                        // struct S, a lookup of d fails the limit and goes to doGeneric.
                        if (cachedMember != null && cachedMember.struct == cachedStruct0 && cacheCount < 3) {
                            entry = new CachedData(cache);
                            entry.cachedIdent = identValue;
                            entry.cachedMember = cachedMember;
                            // The fence makes the entry's fields visible before the list head is
                            // published to readers that walk it without the lock.
                            MemoryFence.storeStore();
                            cache = entry;
                            stateLocal = stateLocal | 0b10 /* add-active doCached */;
                            state = stateLocal;
                        }
                    }
                    if (entry != null) {
                        // The lock is released before the specialization body runs, and
                        // hasLock=false stops the finally block from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return doCached(cachedStruct0, pointer, ident, entry.cachedIdent, entry.cachedMember);
                    }
                }
                // Reached when the member is missing, belongs to another struct, or the cache is
                // full; doCached is dropped and excluded, and doGeneric takes over every struct
                // from now on.
                this.generic = BranchProfile.create();
                excludeLocal = excludeLocal | 0b1 /* add-excluded doCached */;
                exclude = excludeLocal;
                cache = null;
                stateLocal = (stateLocal & 0xfffffffd /* remove-active doCached */) | 0b100 /* add-active doGeneric */;
                state = stateLocal;
                lock.unlock();
                hasLock = false;
                return doGeneric(cachedStruct0, pointer, ident, generic);
            } else {
                // Any non-struct type turns on the error path.
                state = stateLocal | 0b1000 /* add-active doError */;
                lock.unlock();
                hasLock = false;
                return doError(type, pointer, ident);
            }
        } finally {
            // Covers an exception thrown before any explicit unlock, for example from findMember.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        final int stateLocal = state;
        if ((stateLocal & 0b1110) == 0 /* is-not-active doCached, doGeneric, doError */) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateLocal & 0b1110 & ((stateLocal & 0b1110) - 0b1)) == 0 /* is-single-active doCached, doGeneric, doError */ && (cache == null || cache.next == null)) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(final TruffleLanguage<?> language, final RootNode root) {
        // When the node is adoptable, the caller must already hold the node lock.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateLocal = state;
        if ((stateLocal & 0b1) != 0 /* is-active AOTPrepared */) {
            return;
        }
        // The profile is created and disabled before the preset generic path can use it.
        this.generic = BranchProfile.create();
        this.generic.disable();
        exclude |= 1; /* add-excluded doCached */
        cache = null;
        // 0xd = 0b1101 turns on AOT prepared, doGeneric and doError; the 0xfffffffd mask clears
        // doCached.
        stateLocal = (stateLocal & 0xfffffffd /* remove-active doCached */) | 0xd /* add-active AOTPrepared, doGeneric, doError */;
        state = stateLocal;
    }

    private void resetAOT_() {
        int stateLocal = state;
        if ((stateLocal & 0b1) == 0) {
            return;
        }
        // reset is called only when doGeneric is on, the case in which generic has been created.
        if ((stateLocal & 0b100) != 0 /* is-active doGeneric */) {
            this.generic.reset();
        }
        // Every bit and exclusion is cleared, so the next specialization can use the cache again.
        state = 0 /* remove-active AOTPrepared, doCached, doGeneric, doError */;
        this.exclude = 0 /* remove-excluded doCached */;
    }

    private static boolean fallbackGuard_(final int state2, final LLVMInteropType type, final LLVMPointer pointer, final String ident) {
        // Returns false only for a struct type while doGeneric is off; such a type belongs to the
        // cache or generic path.
        if ((state2 & 0b100) == 0 /* is-not-active doGeneric */ && type instanceof LLVMInteropType.Struct) {
            return false;
        }
        return true;
    }

    public static LLVMForeignGetMemberPointerNode create() {
        return new LLVMForeignGetMemberPointerNodeGen();
    }

    public static LLVMForeignGetMemberPointerNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LLVMForeignGetMemberPointerNode.class)
    private static final class CachedData {

        @CompilationFinal CachedData next;
        @CompilationFinal String cachedIdent;
        @CompilationFinal LLVMInteropType.StructMember cachedMember;

        CachedData(final CachedData next) {
            this.next = next;
        }
    }

    @GeneratedBy(LLVMForeignGetMemberPointerNode.class)
    private static final class Uncached extends LLVMForeignGetMemberPointerNode {

        @Override
        @TruffleBoundary
        public LLVMPointer execute(final LLVMInteropType type, final LLVMPointer pointer, final String ident) throws UnsupportedMessageException, UnknownIdentifierException {
            if (type instanceof LLVMInteropType.Struct) {
                final LLVMInteropType.Struct cachedStruct0 = (LLVMInteropType.Struct) type;
                // The shared uncached profile stands in for a per-node one.
                return doGeneric(cachedStruct0, pointer, ident, BranchProfile.getUncached());
            } else {
                return doError(type, pointer, ident);
            }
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
