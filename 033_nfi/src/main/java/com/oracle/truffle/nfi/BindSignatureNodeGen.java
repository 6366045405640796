/*
 * Binds an NFI symbol to a signature object through one of three strategies, chosen at run time
 * and recorded in stateBits. The first caches up to five entries keyed by backend and signature
 * identity, guarded by the single-context assumption. The second caches up to five entries keyed
 * by the signature's string content, each with a parsed source and an indirect call node. The
 * third is a generic fallback. execute reads the state without locking and dispatches, while
 * executeAndSpecialize runs under the node lock to add entries and move to later strategies.
 * Enabling a later strategy excludes the earlier ones and drops their caches. The Uncached variant
 * always takes the generic path.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.source.Source;

import java.util.concurrent.locks.Lock;

@GeneratedBy(BindSignatureNode.class)
final class BindSignatureNodeGen extends BindSignatureNode {

    /**
     * A single shared instance serves every caller that asks for the uncached form.
     */
    private static final BindSignatureNodeGen.Uncached UNCACHED = new BindSignatureNodeGen.Uncached();

    /**
     * Resolved once and used to create an InteropLibrary for each new string-cache entry's
     * signature object.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0b1 marks the identity cache active, 0b10 the string cache and 0b100 the generic path;
     * zero means nothing is specialized yet.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bits set here block a strategy for good, so executeAndSpecialize never re-adds identity
     * entries once the string cache or generic path is in use.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Looked up lazily on the first specialization that needs it and then reused by all paths.
     */
    @CompilationFinal private ContextReference<NFIContext> languageContextRef;

    /**
     * Head of a newest-first linked list of identity entries; it is a plain field because the
     * entries are not nodes.
     */
    @CompilationFinal private BindSignatureNodeGen.CachedSignatureData signatureDataCache;
    /**
     * A child because the entries are nodes that own adopted InteropLibrary and IndirectCallNode
     * children.
     */
    @Child private BindSignatureNodeGen.CachedSignatureStringData signatureStringCache;

    private BindSignatureNodeGen() {
    }

    /**
     * The cache loops are unrolled in compiled code, so each cached entry becomes one guarded
     * branch.
     */
    @Override
    @ExplodeLoop
    Object execute(NFISymbol symbolObject, Object signatureObject) throws UnsupportedMessageException, UnsupportedTypeException {
        int state_0 = stateBits;
        {
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active cachedSignature */) {
                    CachedSignatureData cur = signatureDataCache;
                    while (cur != null) {
                        // An entry whose assumption has failed is unlinked, and the call
                        // respecializes instead of trusting the stale parsed signature.
                        if (!Assumption.isValidAssumption(cur.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeCachedSignature(cur);
                            return executeAndSpecialize(symbolObject, signatureObject);
                        }
                        // Both keys are compared by reference, so an equal but distinct signature
                        // object misses this cache.
                        if ((symbolObject.backend == cur.cachedBackend && signatureObject == cur.cachedSignature)) {
                            ContextReference<NFIContext> languageContextRef__ = this.languageContextRef;
                            return BindSignatureNode.doCachedSignature(symbolObject, signatureObject, cur.cachedBackend, cur.cachedSignature, languageContextRef__, cur.parsedSignature);
                        }
                        cur = cur.next;
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active cachedSignatureString */) {
                    CachedSignatureStringData s2_ = signatureStringCache;
                    while (s2_ != null) {
                        // The signature is converted to a string on every call, and only entries
                        // whose library accepts the object are compared.
                        if (s2_.interop.accepts(signatureObject) && s2_.cachedSignature.equals(BindSignatureNode.asString(s2_.interop, signatureObject))) {
                            ContextReference<NFIContext> languageContextRef__ = this.languageContextRef;
                            NFIContext ctx = languageContextRef__.get();
                            return BindSignatureNode.doCachedSignatureString(symbolObject, signatureObject, s2_.interop, s2_.cachedSignature, s2_.signatureSource, ctx, s2_.call);
                        }
                        s2_ = s2_.next;
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active generic */) {
                    ContextReference<NFIContext> languageContextRef__ = this.languageContextRef;
                    return BindSignatureNode.doGeneric(symbolObject, signatureObject, languageContextRef__);
                }
            }
            // Reached when the state is zero or no active strategy matched; compiled code is
            // discarded before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(symbolObject, signatureObject);
        }
    }

    /**
     * Searches and extends the caches in strategy order under the lock and returns the result of
     * the first strategy that applies. Each operation itself runs after the lock is released.
     */
    private Object executeAndSpecialize(NFISymbol symbolObject, Object signatureObject) throws UnsupportedTypeException {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = stateBits;
        int exclude = excludeBits;
        try {
            if ((exclude & 0b1) == 0 /* is-not-exclude cachedSignature */) {
                CachedSignatureData cur = signatureDataCache;
                int count0_ = 0;
                if ((state_0 & 0b1) != 0 /* is-active cachedSignature */) {
                    while (cur != null) {
                        if ((symbolObject.backend == cur.cachedBackend && signatureObject == cur.cachedSignature)
                                        && ((cur.assumption == null || Assumption.isValidAssumption(cur.assumption)))) {
                            if (this.languageContextRef == null) {
                                this.languageContextRef = super.lookupContextReference(NFILanguage.class);
                            }
                            break;
                        }
                        cur = cur.next;
                        count0_++;
                    }
                }
                if (cur == null /* no matching cachedSignature entry */) {
                    Assumption assumption0 = NFILanguage.getSingleContextAssumption();
                    // count0_ holds the number of entries passed, so with five entries it is 5,
                    // the limit test fails, cur stays null and the call falls through to the
                    // string cache.
                    if (Assumption.isValidAssumption(assumption0) && count0_ < (5)) {
                        cur = new CachedSignatureData(signatureDataCache);
                        cur.cachedBackend = symbolObject.backend;
                        cur.cachedSignature = signatureObject;
                        if (this.languageContextRef == null) {
                            this.languageContextRef = super.lookupContextReference(NFILanguage.class);
                        }
                        // Parsing happens once per entry, and its result is reused by every later
                        // call that hits this entry.
                        cur.parsedSignature = BindSignatureNode.parseSignature(cur.cachedBackend, cur.cachedSignature, languageContextRef);

                        cur.assumption = assumption0;
                        // Ensures the entry's fields are written before the entry is published to
                        // the fast path, which reads signatureDataCache without the lock.
                        MemoryFence.storeStore();
                        signatureDataCache = cur;
                        stateBits = state_0 |= 0b1 /* add-active cachedSignature */;
                    }
                }
                if (cur != null /* is-active cachedSignature */) {
                    // The lock is released before the operation runs, and hasLock is cleared so
                    // the finally block does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return BindSignatureNode.doCachedSignature(symbolObject, signatureObject, cur.cachedBackend, cur.cachedSignature, languageContextRef, cur.parsedSignature);
                }
            }
            NFIContext ctx = null;
            if ((exclude & 0b10) == 0 /* is-not-exclude cachedSignatureString */) {
                CachedSignatureStringData s2_ = signatureStringCache;
                int count2_ = 0;
                if ((state_0 & 0b10) != 0 /* is-active cachedSignatureString */) {
                    while (s2_ != null) {
                        if (s2_.interop.accepts(signatureObject) && s2_.cachedSignature.equals(BindSignatureNode.asString(s2_.interop, signatureObject))) {
                            if (this.languageContextRef == null) {
                                this.languageContextRef = super.lookupContextReference(NFILanguage.class);
                            }
                            ctx = this.languageContextRef.get();
                            break;
                        }
                        s2_ = s2_.next;
                        count2_++;
                    }
                }
                if (s2_ == null /* no matching cachedSignatureString entry */) {
                    // Creates and adopts a library specialized for this signature object; it
                    // becomes the entry's accept guard.
                    InteropLibrary interop = super.insert(INTEROP_LIBRARY_.create(signatureObject));
                    String signature2 = BindSignatureNode.asString(interop, signatureObject);
                    // Like the identity cache, this cache holds at most five entries; a sixth
                    // distinct string falls through to the generic path.
                    if (signature2.equals(BindSignatureNode.asString(interop, signatureObject)) && count2_ < (5)) {
                        s2_ = super.insert(new CachedSignatureStringData(signatureStringCache));
                        s2_.interop = s2_.insertAccessor((interop));
                        s2_.cachedSignature = signature2;
                        s2_.signatureSource = BindSignatureNode.createSignatureSource(symbolObject.backend, signature2);
                        if (this.languageContextRef == null) {
                            this.languageContextRef = super.lookupContextReference(NFILanguage.class);
                        }
                        ctx = this.languageContextRef.get();
                        s2_.call = s2_.insertAccessor((IndirectCallNode.create()));
                        MemoryFence.storeStore();
                        signatureStringCache = s2_;
                        // Adding a string entry retires the identity cache: with state 0b1 the
                        // result is 0b10 and excludeBits gains 0b1.
                        excludeBits = exclude |= 0b1 /* add-exclude cachedSignature */;
                        signatureDataCache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active cachedSignature */;
                        stateBits = state_0 |= 0b10 /* add-active cachedSignatureString */;
                    }
                }
                if (s2_ != null /* is-active cachedSignatureString */) {
                    lock.unlock();
                    hasLock = false;
                    return BindSignatureNode.doCachedSignatureString(symbolObject, signatureObject, s2_.interop, s2_.cachedSignature, s2_.signatureSource, ctx, s2_.call);
                }
            }
            if (this.languageContextRef == null) {
                this.languageContextRef = super.lookupContextReference(NFILanguage.class);
            }
            ContextReference<NFIContext> context = this.languageContextRef;
            // The generic path replaces both caches, so state becomes exactly 0b100 and neither
            // cache can be specialized again.
            excludeBits = exclude |= 0b11 /* add-exclude cachedSignature, cachedSignatureString */;
            signatureDataCache = null;
            signatureStringCache = null;
            state_0 = state_0 & 0xfffffffc /* remove-active cachedSignature, cachedSignatureString */;
            stateBits = state_0 |= 0b100 /* add-active generic */;
            lock.unlock();
            hasLock = false;
            return BindSignatureNode.doGeneric(symbolObject, signatureObject, context);
        } finally {
            // Unlocks only when an exception escaped before an explicit unlock, for example from
            // parseSignature or asString.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // The cost comes from the state bits plus the length of each list.
        int state_0 = stateBits;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) clears the lowest set bit, so it is zero only for a single bit: 0b10 gives
        // 0b10 & 0b01 = 0, while 0b11 gives 0b10.
        if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
            CachedSignatureData c0 = signatureDataCache;
            CachedSignatureStringData c1 = signatureStringCache;
            // A single active strategy counts as monomorphic only if each list holds at most one
            // entry.
            if ((c0 == null || c0.next == null) && (c1 == null || c1.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Unlinks the given entry, matched by reference, from the identity list under the lock. When
     * the list becomes empty it clears bit 0b1, so a state of zero later sends execute back to
     * specialization.
     */
    void removeCachedSignature(final Object cur) {
        Lock lock = getLock();
        lock.lock();
        try {
            CachedSignatureData prev = null;
            CachedSignatureData cur2 = signatureDataCache;
            while (cur2 != null) {
                if (cur2 == cur) {
                    if (prev == null) {
                        signatureDataCache = ((cur2.next));
                    } else {
                        prev.next = ((cur2.next));
                    }
                    break;
                }
                prev = cur2;
                cur2 = cur2.next;
            }
            if (signatureDataCache == null) {
                stateBits = stateBits & 0xfffffffe /* remove-active cachedSignature */;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * A new node starts with state zero, so its first execute call specializes.
     */
    public static BindSignatureNode create() {
        return new BindSignatureNodeGen();
    }

    /**
     * Returns the shared node that always uses the generic path.
     */
    public static BindSignatureNode getUncached() {
        return UNCACHED;
    }

    /**
     * One identity-cache entry; the constructor takes the current head, so new entries are
     * prepended.
     */
    @GeneratedBy(BindSignatureNode.class)
    private static final class CachedSignatureData {

        @CompilationFinal CachedSignatureData next;
        @CompilationFinal String cachedBackend;
        @CompilationFinal Object cachedSignature;
        @CompilationFinal NFISignature parsedSignature;
        @CompilationFinal Assumption assumption;

        CachedSignatureData(BindSignatureNodeGen.CachedSignatureData next) {
            this.next = next;
        }
    }

    /**
     * One string-cache entry, a node so that its children are adopted into the tree; it reports
     * cost NONE and leaves cost to the outer node.
     */
    @GeneratedBy(BindSignatureNode.class)
    private static final class CachedSignatureStringData extends Node {

        @Child BindSignatureNodeGen.CachedSignatureStringData next;

        @Child InteropLibrary interop;
        @CompilationFinal String cachedSignature;
        @CompilationFinal Source signatureSource;
        @Child IndirectCallNode call;

        CachedSignatureStringData(BindSignatureNodeGen.CachedSignatureStringData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert to the outer node so it can adopt children into this
            // entry.
            return (T) super.insert(node);
        }
    }

    /**
     * Context-free form shared by all callers. It cannot be adopted into a tree, and its boundary
     * keeps the generic call out of compiled callers.
     */
    @GeneratedBy(BindSignatureNode.class)
    private static final class Uncached extends BindSignatureNode {

        /**
         * Resolved once when the shared instance is constructed, not lazily as in the cached node.
         */
        private final ContextReference<NFIContext> languageContextRef = super.lookupContextReference(NFILanguage.class);

        @Override
        @TruffleBoundary
        Object execute(NFISymbol symbolObject, Object signatureObject) throws UnsupportedMessageException, UnsupportedTypeException {
            ContextReference<NFIContext> languageContextRef__ = this.languageContextRef;
            return BindSignatureNode.doGeneric(symbolObject, signatureObject, languageContextRef__);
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
