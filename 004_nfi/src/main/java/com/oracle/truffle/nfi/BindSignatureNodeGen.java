/*
 * Binds a first argument, read through NativeSymbolLibrary, to a signature given as the second
 * argument. It picks at run time one of six increasingly general ways to reach the parent's
 * doCachedSignature, doCachedSignatureString or doGeneric. execute tries the active ways in a
 * fixed order, each backed by a small newest-first list of entries holding the signature object or
 * text, library nodes and a signature parsed once. On a miss it leaves compiled code, and
 * executeAndSpecialize adds an entry under the lock. stateBits marks active ways and exclude marks
 * replaced ones; a newer, more general way drops the caches of those it replaces.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.nfi.spi.NativeSymbolLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(BindSignatureNode.class)
final class BindSignatureNodeGen extends BindSignatureNode {

    /**
     * Shared instance returned by getUncached; it holds no caches, so one object serves every
     * caller.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once and reused both to create cached library nodes and to fetch uncached libraries
     * for a given value.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<NativeSymbolLibrary> NATIVE_SYMBOL_LIBRARY_ = LibraryFactory.resolve(NativeSymbolLibrary.class);

    /**
     * One bit per active specialization, in the order tried: 0b1 identity with cached libraries,
     * 0b10 identity with uncached libraries, 0b100 string with cached libraries, 0b1000 string
     * with uncached libraries, 0b10000 generic with cached libraries, 0b100000 generic with
     * uncached libraries. Zero means nothing has been specialized yet.
     */
    @CompilationFinal private int stateBits;
    /**
     * Same bit layout as stateBits for the first five specializations, marking those replaced by a
     * more general one; an excluded specialization is never re-added and its list stays null.
     */
    @CompilationFinal private int exclude;

    /**
     * Heads of singly linked entry lists, newest first; each is a child so the library nodes
     * inside are adopted into the tree. A list is only read while its bit is set in stateBits.
     */
    @Child private CachedSignature0Data cachedSignature0_cache;
    @Child private CachedSignature1Data cachedSignature1_cache;
    @Child private CachedSignatureString0Data cachedSignatureString0_cache;
    @Child private CachedSignatureString1Data cachedSignatureString1_cache;
    @Child private Generic0Data generic0_cache;

    private BindSignatureNodeGen() {
    }

    /**
     * Fast path: returns from the first entry, in bit order, whose guard matches. The lists hold
     * at most 5 or 3 entries, so full explosion can unroll them in compiled code. A miss, or state
     * 0, falls through to specialization.
     */
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    @Override
    Object execute(Object arg0Value, Object arg1Value) throws UnsupportedMessageException, UnsupportedTypeException {
        int state = stateBits;
        if (state != 0 /* is-active */) {
            // Guard: the cached symbol library must accept the first argument, and the second
            // argument must be the very object cached (reference equality, not equals).
            if ((state & 0b1) != 0 /* is-active cachedSignature(Object, Object, Object, InteropLibrary, NativeSymbolLibrary, Object) */) {
                CachedSignature0Data s = cachedSignature0_cache;
                while (s != null) {
                    // The interop library was created for the cached object, so it must still
                    // accept it.
                    assert s.interop.accepts(s.cachedSignature);
                    if (s.symbolLibrary.accepts(arg0Value) && arg1Value == s.cachedSignature) {
                        return doCachedSignature(arg0Value, arg1Value, s.cachedSignature, s.interop, s.symbolLibrary, s.parsedSignature);
                    }
                    s = s.next;
                }
            }
            if ((state & 0b10) != 0 /* is-active cachedSignature(Object, Object, Object, InteropLibrary, NativeSymbolLibrary, Object) */) {
                CachedSignature1Data s = cachedSignature1_cache;
                while (s != null) {
                    // Only identity is checked; the libraries are fetched uncached inside the
                    // boundary, so one entry serves any first argument.
                    if (arg1Value == s.cachedSignature) {
                        return cachedSignature1Boundary(state, s, arg0Value, arg1Value);
                    }
                    s = s.next;
                }
            }
            if ((state & 0b100) != 0 /* is-active cachedSignatureString(Object, Object, InteropLibrary, String, NativeSymbolLibrary, Object) */) {
                CachedSignatureString0Data s = cachedSignatureString0_cache;
                while (s != null) {
                    // Matches by string content, so distinct signature objects with the same text
                    // share an entry; asString is read again on every check.
                    if (s.interop.accepts(arg1Value) && s.symbolLibrary.accepts(arg0Value)
                                    && s.cachedSignature.equals(asString(s.interop, arg1Value))) {
                        return doCachedSignatureString(arg0Value, arg1Value, s.interop, s.cachedSignature, s.symbolLibrary, s.parsedSignature);
                    }
                    s = s.next;
                }
            }
            if ((state & 0b1000) != 0 /* is-active cachedSignatureString(Object, Object, InteropLibrary, String, NativeSymbolLibrary, Object) */) {
                CachedSignatureString1Data s = cachedSignatureString1_cache;
                while (s != null) {
                    {
                        // Uncached library calls run with this node pushed as encapsulating node;
                        // the finally pops it even if asString throws.
                        Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                        try {
                            if (s.cachedSignature.equals(asString(INTEROP_LIBRARY_.getUncached(arg1Value), arg1Value))) {
                                return doCachedSignatureString(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached(arg1Value), s.cachedSignature, NATIVE_SYMBOL_LIBRARY_.getUncached(arg0Value), s.parsedSignature);
                            }
                        } finally {
                            NodeUtil.popEncapsulatingNode(prev_);
                        }
                    }
                    s = s.next;
                }
            }
            // Matches when both cached libraries accept the arguments, without looking at the
            // signature at all.
            if ((state & 0b10000) != 0 /* is-active generic(Object, Object, InteropLibrary, NativeSymbolLibrary) */) {
                Generic0Data s = generic0_cache;
                while (s != null) {
                    if (s.interop.accepts(arg1Value) && s.symbolLibrary.accepts(arg0Value)) {
                        return doGeneric(arg0Value, arg1Value, s.interop, s.symbolLibrary);
                    }
                    s = s.next;
                }
            }
            if ((state & 0b100000) != 0 /* is-active generic(Object, Object, InteropLibrary, NativeSymbolLibrary) */) {
                // Catch-all with no guard: once this bit is set, any input not matched above lands
                // here.
                return generic1Boundary(state, arg0Value, arg1Value);
            }
        }
        // Specialization rewrites @CompilationFinal fields, so compiled code built on the old
        // values must be invalidated before they change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * Keeps the uncached library lookups and the call out of partially evaluated code; the state
     * argument is not read.
     */
    @TruffleBoundary
    private Object cachedSignature1Boundary(int state, CachedSignature1Data s, Object arg0Value, Object arg1Value) throws UnsupportedMessageException, UnsupportedTypeException {
        {
            Node prev_ = NodeUtil.pushEncapsulatingNode(this);
            try {
                return doCachedSignature(arg0Value, arg1Value, s.cachedSignature, INTEROP_LIBRARY_.getUncached(s.cachedSignature), NATIVE_SYMBOL_LIBRARY_.getUncached(arg0Value), s.parsedSignature);
            } finally {
                NodeUtil.popEncapsulatingNode(prev_);
            }
        }
    }

    /**
     * Same boundary as cachedSignature1Boundary, for the generic path with uncached libraries for
     * both arguments.
     */
    @TruffleBoundary
    private Object generic1Boundary(int state, Object arg0Value, Object arg1Value) throws UnsupportedMessageException, UnsupportedTypeException {
        {
            Node prev_ = NodeUtil.pushEncapsulatingNode(this);
            try {
                return doGeneric(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached(arg1Value), NATIVE_SYMBOL_LIBRARY_.getUncached(arg0Value));
            } finally {
                NodeUtil.popEncapsulatingNode(prev_);
            }
        }
    }

    /**
     * Under getLock(), re-reads state and exclude, since another thread may have specialized
     * meanwhile. It then tries each non-excluded specialization in execute's order, finding a
     * matching entry or adding one while its list is below the limit. The lock is released before
     * the chosen specialization runs. hasLock tells the outer finally whether it must still
     * unlock, so the lock is released exactly once on every path, including exceptions thrown
     * while parsing.
     */
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value) throws UnsupportedMessageException, UnsupportedTypeException {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            // Local copies are updated and written back to the fields together with each new
            // entry.
            int exclude = this.exclude;
            if ((exclude & 0b1) == 0 /* is-not-excluded cachedSignature(Object, Object, Object, InteropLibrary, NativeSymbolLibrary, Object) */) {
                // Counts entries walked; on no match the count equals the list length, which is
                // compared with the limit of 5.
                int count1_ = 0;
                CachedSignature0Data s = this.cachedSignature0_cache;
                if ((state & 0b1) != 0 /* is-active cachedSignature(Object, Object, Object, InteropLibrary, NativeSymbolLibrary, Object) */) {
                    while (s != null) {
                        assert s.interop.accepts(s.cachedSignature);
                        if (s.symbolLibrary.accepts(arg0Value) && arg1Value == s.cachedSignature) {
                            break;
                        }
                        s = s.next;
                        count1_++;
                    }
                }
                // No match: a new entry is added at the head unless five are already cached, in
                // which case s stays null and the next specialization is tried. Example: a sixth
                // distinct signature object gives count1_ = 5, so control moves to the
                // uncached-library identity cache, which then excludes this one.
                if (s == null) {
                    if (count1_ < (5)) {
                        s = super.insert(new CachedSignature0Data(this.cachedSignature0_cache));
                        s.cachedSignature = arg1Value;
                        s.interop = s.insertAccessor(INTEROP_LIBRARY_.create(s.cachedSignature));
                        s.symbolLibrary = s.insertAccessor(NATIVE_SYMBOL_LIBRARY_.create(arg0Value));
                        // Parsing happens once per entry; later hits reuse parsedSignature. If it
                        // throws, nothing is published, because the head and state are written
                        // only afterwards.
                        s.parsedSignature = BindSignatureNode.parseSignature(arg0Value, s.cachedSignature, s.interop, s.symbolLibrary);
                        this.cachedSignature0_cache = s;
                        state = state | 0b1 /* add-active cachedSignature(Object, Object, Object, InteropLibrary, NativeSymbolLibrary, Object) */;
                        this.stateBits = state;
                    }
                }
                if (s != null) {
                    // Released before the call so the specialization runs without holding the
                    // lock.
                    lock.unlock();
                    hasLock = false;
                    return BindSignatureNode.doCachedSignature(arg0Value, arg1Value, s.cachedSignature, s.interop, s.symbolLibrary, s.parsedSignature);
                }
            }
            if ((exclude & 0b10) == 0 /* is-not-excluded cachedSignature(Object, Object, Object, InteropLibrary, NativeSymbolLibrary, Object) */) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    int count2_ = 0;
                    CachedSignature1Data s = this.cachedSignature1_cache;
                    if ((state & 0b10) != 0 /* is-active cachedSignature(Object, Object, Object, InteropLibrary, NativeSymbolLibrary, Object) */) {
                        while (s != null) {
                            if (arg1Value == s.cachedSignature) {
                                break;
                            }
                            s = s.next;
                            count2_++;
                        }
                    }
                    if (s == null) {
                        if (count2_ < (5)) {
                            s = super.insert(new CachedSignature1Data(this.cachedSignature1_cache));
                            s.cachedSignature = arg1Value;
                            // Parses with uncached libraries; the entry keeps only the object and
                            // the result, no library nodes.
                            s.parsedSignature = BindSignatureNode.parseSignature(arg0Value, s.cachedSignature, INTEROP_LIBRARY_.getUncached(s.cachedSignature), NATIVE_SYMBOL_LIBRARY_.getUncached(arg0Value));
                            this.cachedSignature1_cache = s;
                            // Adding here excludes the cached-library identity cache and drops its
                            // list; the mask clears bit 0 and keeps the rest, then bit 1 is set.
                            exclude = exclude | 0b1 /* add-excluded cachedSignature(Object, Object, Object, InteropLibrary, NativeSymbolLibrary, Object) */;
                            this.exclude = exclude;
                            this.cachedSignature0_cache = null;
                            state = (state & 0b11111110) /* remove-active cachedSignature(Object, Object, Object, InteropLibrary, NativeSymbolLibrary, Object) */;
                            state = state | 0b10 /* add-active cachedSignature(Object, Object, Object, InteropLibrary, NativeSymbolLibrary, Object) */;
                            this.stateBits = state;
                        }
                    }
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return doCachedSignature(arg0Value, arg1Value, s.cachedSignature, INTEROP_LIBRARY_.getUncached(s.cachedSignature), NATIVE_SYMBOL_LIBRARY_.getUncached(arg0Value), s.parsedSignature);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            if ((exclude & 0b100) == 0 /* is-not-excluded cachedSignatureString(Object, Object, InteropLibrary, String, NativeSymbolLibrary, Object) */) {
                int count3_ = 0;
                CachedSignatureString0Data s = this.cachedSignatureString0_cache;
                if ((state & 0b100) != 0 /* is-active cachedSignatureString(Object, Object, InteropLibrary, String, NativeSymbolLibrary, Object) */) {
                    while (s != null) {
                        if (s.interop.accepts(arg1Value) && s.symbolLibrary.accepts(arg0Value)
                                        && s.cachedSignature.equals(asString(s.interop, arg1Value))) {
                            break;
                        }
                        s = s.next;
                        count3_++;
                    }
                }
                // The string is read through a library node inserted as a child of this node, and
                // the guard is checked on that string before an entry is built.
                if (s == null) {
                    {
                        InteropLibrary interop__ = super.insert((INTEROP_LIBRARY_.create(arg1Value)));
                        String signature = asString(interop__, arg1Value);
                        if (signature.equals(asString(interop__, arg1Value))) {
                            if (count3_ < (5)) {
                                s = super.insert(new CachedSignatureString0Data(this.cachedSignatureString0_cache));
                                s.interop = s.insertAccessor(interop__);
                                s.cachedSignature = signature;
                                s.symbolLibrary = s.insertAccessor(NATIVE_SYMBOL_LIBRARY_.create(arg0Value));
                                s.parsedSignature = BindSignatureNode.parseSignature(arg0Value, arg1Value, interop__, s.symbolLibrary);
                                this.cachedSignatureString0_cache = s;
                                // 0b11 excludes both identity specializations and drops their
                                // lists; the mask clears bits 0 and 1 before this list's bit is
                                // set.
                                exclude = exclude | 0b11 /* add-excluded cachedSignature(Object, Object, Object, InteropLibrary, NativeSymbolLibrary, Object) */;
                                this.exclude = exclude;
                                this.cachedSignature0_cache = null;
                                this.cachedSignature1_cache = null;
                                state = (state & 0b11111100) /* remove-active cachedSignature(Object, Object, Object, InteropLibrary, NativeSymbolLibrary, Object) */;
                                state = state | 0b100 /* add-active cachedSignatureString(Object, Object, InteropLibrary, String, NativeSymbolLibrary, Object) */;
                                this.stateBits = state;
                            }
                        }
                    }
                }
                if (s != null) {
                    lock.unlock();
                    hasLock = false;
                    return doCachedSignatureString(arg0Value, arg1Value, s.interop, s.cachedSignature, s.symbolLibrary, s.parsedSignature);
                }
            }
            if ((exclude & 0b1000) == 0 /* is-not-excluded cachedSignatureString(Object, Object, InteropLibrary, String, NativeSymbolLibrary, Object) */) {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    int count4_ = 0;
                    CachedSignatureString1Data s = this.cachedSignatureString1_cache;
                    if ((state & 0b1000) != 0 /* is-active cachedSignatureString(Object, Object, InteropLibrary, String, NativeSymbolLibrary, Object) */) {
                        while (s != null) {
                            // Linear search by text; each comparison reads the string again
                            // through the uncached library.
                            if (s.cachedSignature.equals(asString(INTEROP_LIBRARY_.getUncached(arg1Value), arg1Value))) {
                                break;
                            }
                            s = s.next;
                            count4_++;
                        }
                    }
                    if (s == null) {
                        {
                            InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(arg1Value);
                            String signature = asString(interop__, arg1Value);
                            if (signature.equals(asString(interop__, arg1Value))) {
                                if (count4_ < (5)) {
                                    s = super.insert(new CachedSignatureString1Data(this.cachedSignatureString1_cache));
                                    s.cachedSignature = signature;
                                    s.parsedSignature = BindSignatureNode.parseSignature(arg0Value, arg1Value, interop__, NATIVE_SYMBOL_LIBRARY_.getUncached(arg0Value));
                                    this.cachedSignatureString1_cache = s;
                                    // 0b111 excludes every earlier specialization, and all three
                                    // earlier lists are dropped.
                                    exclude = exclude | 0b111 /* add-excluded cachedSignatureString(Object, Object, InteropLibrary, String, NativeSymbolLibrary, Object) */;
                                    this.exclude = exclude;
                                    this.cachedSignature0_cache = null;
                                    this.cachedSignature1_cache = null;
                                    this.cachedSignatureString0_cache = null;
                                    state = (state & 0b11111000) /* remove-active cachedSignatureString(Object, Object, InteropLibrary, String, NativeSymbolLibrary, Object) */;
                                    state = state | 0b1000 /* add-active cachedSignatureString(Object, Object, InteropLibrary, String, NativeSymbolLibrary, Object) */;
                                    this.stateBits = state;
                                }
                            }
                        }
                    }
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return doCachedSignatureString(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached(arg1Value), s.cachedSignature, NATIVE_SYMBOL_LIBRARY_.getUncached(arg0Value), s.parsedSignature);
                    }
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
            if ((exclude & 0b10000) == 0 /* is-not-excluded generic(Object, Object, InteropLibrary, NativeSymbolLibrary) */) {
                int count5_ = 0;
                Generic0Data s = this.generic0_cache;
                if ((state & 0b10000) != 0 /* is-active generic(Object, Object, InteropLibrary, NativeSymbolLibrary) */) {
                    while (s != null) {
                        if (s.interop.accepts(arg1Value) && s.symbolLibrary.accepts(arg0Value)) {
                            break;
                        }
                        s = s.next;
                        count5_++;
                    }
                }
                if (s == null) {
                    // The generic cache holds at most 3 library pairs; a fourth combination no
                    // pair accepts falls through to the uncached generic path below.
                    if (count5_ < (3)) {
                        s = super.insert(new Generic0Data(this.generic0_cache));
                        s.interop = s.insertAccessor(INTEROP_LIBRARY_.create(arg1Value));
                        s.symbolLibrary = s.insertAccessor(NATIVE_SYMBOL_LIBRARY_.create(arg0Value));
                        this.generic0_cache = s;
                        // 0b1111 excludes all four signature caches, so from here on no signature
                        // is cached and doGeneric is called without a parsed signature.
                        exclude = exclude | 0b1111 /* add-excluded cachedSignatureString(Object, Object, InteropLibrary, String, NativeSymbolLibrary, Object) */;
                        this.exclude = exclude;
                        this.cachedSignature0_cache = null;
                        this.cachedSignature1_cache = null;
                        this.cachedSignatureString0_cache = null;
                        this.cachedSignatureString1_cache = null;
                        state = (state & 0b11110000) /* remove-active cachedSignatureString(Object, Object, InteropLibrary, String, NativeSymbolLibrary, Object) */;
                        state = state | 0b10000 /* add-active generic(Object, Object, InteropLibrary, NativeSymbolLibrary) */;
                        this.stateBits = state;
                    }
                }
                if (s != null) {
                    lock.unlock();
                    hasLock = false;
                    return doGeneric(arg0Value, arg1Value, s.interop, s.symbolLibrary);
                }
            }
            {
                Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    // Final state: the five other specializations are excluded and every list
                    // dropped. The mask 0b11100000 clears bits 0 to 4, leaving 0b100000, so
                    // execute goes straight to generic1Boundary from now on.
                    exclude = exclude | 0b11111 /* add-excluded generic(Object, Object, InteropLibrary, NativeSymbolLibrary) */;
                    this.exclude = exclude;
                    this.cachedSignature0_cache = null;
                    this.cachedSignature1_cache = null;
                    this.cachedSignatureString0_cache = null;
                    this.cachedSignatureString1_cache = null;
                    this.generic0_cache = null;
                    state = (state & 0b11100000) /* remove-active generic(Object, Object, InteropLibrary, NativeSymbolLibrary) */;
                    state = state | 0b100000 /* add-active generic(Object, Object, InteropLibrary, NativeSymbolLibrary) */;
                    this.stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return doGeneric(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached(arg1Value), NATIVE_SYMBOL_LIBRARY_.getUncached(arg0Value));
                } finally {
                    NodeUtil.popEncapsulatingNode(prev_);
                }
            }
        } finally {
            // Still held only if something threw before one of the unlock calls above.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // state & (state - 1) is zero only when at most one bit is set. Zero is UNINITIALIZED, and
        // one bit with every list of length 0 or 1 is MONOMORPHIC. For example, state 0b100 with
        // two string entries is POLYMORPHIC.
        int state = stateBits;
        if ((state & (state - 1)) == 0 /* is-single-active */) {
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                CachedSignature0Data cachedSignature0__ = this.cachedSignature0_cache;
                CachedSignature1Data cachedSignature1__ = this.cachedSignature1_cache;
                CachedSignatureString0Data cachedSignatureString0__ = this.cachedSignatureString0_cache;
                CachedSignatureString1Data cachedSignatureString1__ = this.cachedSignatureString1_cache;
                Generic0Data generic0__ = this.generic0_cache;
                if ((cachedSignature0__ == null || cachedSignature0__.next == null) && (cachedSignature1__ == null || cachedSignature1__.next == null) && (cachedSignatureString0__ == null || cachedSignatureString0__.next == null) && (cachedSignatureString1__ == null || cachedSignatureString1__.next == null) && (generic0__ == null || generic0__.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Each call gives a fresh node with empty state, ready to be adopted into a tree.
     */
    public static BindSignatureNode create() {
        return new BindSignatureNodeGen();
    }

    /**
     * Returns the shared instance, which is not adoptable and always uses uncached libraries.
     */
    public static BindSignatureNode getUncached() {
        return UNCACHED;
    }

    /**
     * Identity cache entry with cached libraries: the signature object, library nodes created for
     * it and for the first argument seen, and its parsed form.
     */
    @GeneratedBy(BindSignatureNode.class)
    private static final class CachedSignature0Data extends Node {

        @Child CachedSignature0Data next;

        @CompilationFinal Object cachedSignature;
        @Child InteropLibrary interop;
        @Child NativeSymbolLibrary symbolLibrary;

        @CompilationFinal Object parsedSignature;

        /**
         * Takes the current head so the new entry is linked in front of it.
         */
        CachedSignature0Data(CachedSignature0Data next) {
            this.next = next;
        }

        /**
         * Entries report NONE so only the owning node counts in cost reporting.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the owning node can adopt library nodes as children
            // of this entry.
            return super.insert(node);
        }
    }

    /**
     * Identity cache entry without library nodes; libraries are fetched uncached on each use, so
     * only the object and its parsed form are kept.
     */
    @GeneratedBy(BindSignatureNode.class)
    private static final class CachedSignature1Data extends Node {

        @Child CachedSignature1Data next;

        @CompilationFinal Object cachedSignature;
        @CompilationFinal Object parsedSignature;

        CachedSignature1Data(CachedSignature1Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }
    }

    /**
     * String cache entry: signature text compared with equals, plus cached libraries and the
     * parsed form.
     */
    @GeneratedBy(BindSignatureNode.class)
    private static final class CachedSignatureString0Data extends Node {

        @Child CachedSignatureString0Data next;

        @Child InteropLibrary interop;
        @CompilationFinal String cachedSignature;
        @Child NativeSymbolLibrary symbolLibrary;

        @CompilationFinal Object parsedSignature;

        CachedSignatureString0Data(CachedSignatureString0Data next) {
            this.next = next;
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
     * String cache entry with uncached libraries; it holds only the text and the parsed form.
     */
    @GeneratedBy(BindSignatureNode.class)
    private static final class CachedSignatureString1Data extends Node {

        @Child CachedSignatureString1Data next;

        @CompilationFinal String cachedSignature;
        @CompilationFinal Object parsedSignature;

        CachedSignatureString1Data(CachedSignatureString1Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }
    }

    /**
     * Generic entry: only a pair of cached libraries, with no signature state.
     */
    @GeneratedBy(BindSignatureNode.class)
    private static final class Generic0Data extends Node {

        @Child Generic0Data next;

        @Child InteropLibrary interop;
        @Child NativeSymbolLibrary symbolLibrary;

        Generic0Data(Generic0Data next) {
            this.next = next;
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
     * Stand-alone variant used outside a tree: every call takes the generic path through uncached
     * libraries behind a boundary.
     */
    @GeneratedBy(BindSignatureNode.class)
    private static final class Uncached extends BindSignatureNode {

        @TruffleBoundary
        @Override
        Object execute(Object arg0Value, Object arg1Value) throws UnsupportedMessageException, UnsupportedTypeException {
            return doGeneric(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached(arg1Value), NATIVE_SYMBOL_LIBRARY_.getUncached(arg0Value));
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Returns false so the shared instance is never adopted by a parent node.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
