/*
 * Supplies the InteropLibrary implementation for RInteropScalar.RNumericInteropScalar receivers. A
 * static initializer registers an export, and its factory hands out either a node-based Cached
 * library or an Uncached one. Language, source location, meta object and isNumber messages go
 * straight to the receiver, and toDisplayString also passes the current RContext. Every fitsInX
 * and asX message for byte, short, int, long, float and double also goes to the receiver, together
 * with an InteropLibrary for the receiver's value object. In Cached, each of those messages first
 * tries a bounded, prepend-only list of per-value libraries, and once that list is full it
 * switches for good to an uncached lookup; the int fields state and exclude record which paths are
 * active and change only under the node lock.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RInteropScalar.RNumericInteropScalar.class)
final class RNumericInteropScalarGen {

    /**
     * Resolved once when the class loads. It is used only inside the accepts assertions of both
     * library variants, to check that an accepted receiver reports no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of the libraries handed to the receiver's numeric methods. create() builds an
     * adoptable library tied to one value object for the cached lists, and getUncached() serves
     * any value object for the fallback paths and for Uncached.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs when this class is initialized and links InteropLibrary lookups for receivers of
        // class RInteropScalar.RNumericInteropScalar to the factory below.
        LibraryExport.register(RInteropScalar.RNumericInteropScalar.class, new InteropLibraryExports());
    }

    /**
     * Private and empty, so the class is never instantiated; it only carries the static
     * registration and the nested types.
     */
    private RNumericInteropScalarGen() {
    }

    /**
     * Factory called to build a library for a given receiver. Both create methods only assert the
     * receiver type. With assertions off, another type fails with a ClassCastException in the
     * Cached or Uncached constructor instead.
     */
    @GeneratedBy(RInteropScalar.RNumericInteropScalar.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary as the library and to RNumericInteropScalar as
            // the receiver class.
            super(InteropLibrary.class, RInteropScalar.RNumericInteropScalar.class, false);
        }

        /**
         * Returns a new Uncached on each call. The new library records the receiver's exact class
         * and looks up the R language context reference in its field initializer.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RInteropScalar.RNumericInteropScalar;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * Each call yields a new Cached node with empty caches and state 0, so every call site
         * that adopts one specializes on its own.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RInteropScalar.RNumericInteropScalar;
            return new Cached(receiver);
        }

        /**
         * Node-based library for one call site. It starts uninitialized and specializes each
         * message lazily on first use. The per-message caches are child nodes, so they are adopted
         * into the tree and seen by the compiler.
         */
        @GeneratedBy(RInteropScalar.RNumericInteropScalar.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0x1 marks the context reference as loaded. Each numeric message then owns two
             * adjacent bits: the lower one marks its cached list as live and the upper one marks
             * its uncached fallback. So fitsInByte uses 0x2 and 0x4, asByte uses 0x8 and 0x10, and
             * so on up to asDouble with 0x800000 and 0x1000000. It is written only by the
             * specialize methods under the lock. Their fast-path callers deoptimize first, because
             * compiled code treats this field as a constant.
             */
            @CompilationFinal private volatile int state;
            /**
             * One bit per numeric message, in the same order as the state pairs: 0x1 for
             * fitsInByte up to 0x800 for asDouble. It is only ever ORed, so once a message falls
             * back to the uncached lookup its specialize method skips the list for the life of the
             * node.
             */
            @CompilationFinal private volatile int exclude;

            /**
             * Null until toDisplayStringAndSpecialize fills it. The fast path reads it only after
             * seeing bit 0x1 of state.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference;

            /**
             * Exact runtime class of the receiver this node was built for. accepts compares
             * against it, and castExact uses it so compiled code knows the receiver's exact type.
             */
            private final Class<? extends RInteropScalar.RNumericInteropScalar> receiverClass;

            /**
             * Head of a singly linked list of FitsInByteData entries, each holding a library that
             * accepted a different value object. New entries are prepended, so the newest comes
             * first. The head is set to null when fitsInByte falls back to the uncached lookup.
             */
            @Child private FitsInByteData fitsInByteCache;
            /**
             * The other eleven heads follow the same rules for their own message, each tied to its
             * own pair of state bits and its own exclude bit. Lists are never shared, so a value
             * object already cached for asByte gets a new entry when fitsInByte first meets it.
             */
            @Child private AsByteData asByteCache;
            @Child private FitsInShortData fitsInShortCache;
            @Child private AsShortData asShortCache;
            @Child private FitsInIntData fitsInIntCache;
            @Child private AsIntData asIntCache;
            @Child private FitsInLongData fitsInLongCache;
            @Child private AsLongData asLongCache;
            @Child private FitsInFloatData fitsInFloatCache;
            @Child private AsFloatData asFloatCache;
            @Child private FitsInDoubleData fitsInDoubleCache;
            @Child private AsDoubleData asDoubleCache;

            /**
             * Only the receiver's class is kept, not the receiver object, so the node serves any
             * later receiver of the same exact class.
             */
            Cached(Object originalReceiver) {
                RInteropScalar.RNumericInteropScalar receiver = ((RInteropScalar.RNumericInteropScalar) originalReceiver);
                this.receiverClass = receiver.getClass();
            }

            /**
             * Accepts only receivers whose class equals receiverClass exactly, so an instance of a
             * subclass is rejected. The assertion runs the uncached dynamic dispatch check only
             * for receivers that pass the class test.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != this.receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == this.receiverClass;
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // castExact narrows to the recorded class, which the accepts assertion has just
                // checked, and the call goes straight to the receiver. This message and the plain
                // ones after it need no state bits because they pass no extra arguments.
                return CompilerDirectives.castExact(receiver, this.receiverClass).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Any UnsupportedMessageException thrown by the receiver passes through unchanged.
                return CompilerDirectives.castExact(receiver, this.receiverClass).getLanguage();
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CompilerDirectives.castExact(receiver, this.receiverClass).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Same direct forwarding as getLanguage, including any UnsupportedMessageException
                // from the receiver.
                return CompilerDirectives.castExact(receiver, this.receiverClass).getSourceLocation();
            }

            /**
             * The only non-numeric message that needs extra input, the RContext. Once bit 0x1 is
             * set, the fast path reads the stored reference and calls get() on every call, so the
             * reference is cached but the context itself is fetched each time.
             */
            @Override
            public Object toDisplayString(Object receiverArg, boolean allowSideEffects) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RInteropScalar.RNumericInteropScalar receiver = CompilerDirectives.castExact(receiverArg, this.receiverClass);
                int state = this.state;
                if ((state & 0b1) != 0) {
                    ContextReference<RContext> contextRef = this.truffleRLanguageContextReference;
                    RContext ctx = contextRef.get();
                    return receiver.toDisplayString(allowSideEffects, ctx);
                }
                // Deoptimizes before state changes, so compiled code that assumed bit 0x1 was
                // clear is thrown away and rebuilt against the new state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.toDisplayStringAndSpecialize(receiver, allowSideEffects);
            }

            /**
             * Slow path of toDisplayString, run under the node lock. Its parameter type is
             * RBaseObject, wider than the fast path's receiver, because only toDisplayString is
             * called on it.
             */
            private Object toDisplayStringAndSpecialize(RBaseObject receiver, boolean allowSideEffects) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                try {
                    RContext ctx = null;
                    ContextReference<RContext> contextRef = this.truffleRLanguageContextReference;
                    // The lookup happens once per node. A later call that reaches this method,
                    // such as a second thread that was waiting for the lock, reuses the stored
                    // reference.
                    if (contextRef == null) {
                        this.truffleRLanguageContextReference = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctx = contextRef.get();
                    // The volatile write of state comes after the reference is stored, so a thread
                    // that reads bit 0x1 also sees the stored reference.
                    this.state = state = state | 0b1;
                    // The lock is released before the receiver runs, so display code never runs
                    // while holding the node lock. Clearing hasLock stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver.toDisplayString(allowSideEffects, ctx);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost depends on bit 0x1 alone: UNINITIALIZED until toDisplayString has specialized
             * and MONOMORPHIC afterwards, whatever the numeric caches hold.
             */
            @Override
            public NodeCost getCost() {
                int state = this.state;
                if ((state & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CompilerDirectives.castExact(receiver, this.receiverClass).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CompilerDirectives.castExact(receiver, this.receiverClass).getMetaObject();
            }

            @Override
            public boolean isNumber(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Answered by the receiver alone with no value library, unlike the fitsIn and as
                // messages below.
                return CompilerDirectives.castExact(receiver, this.receiverClass).isNumber();
            }

            /**
             * Mask 0x6 tests both fitsInByte bits at once: 0x2 means the list is live and 0x4
             * means the uncached fallback is active. The list is walked first and the first
             * accepting entry answers. Otherwise, if 0x4 is set, the boundary method answers. In
             * every other case the method deoptimizes and specializes.
             */
            @Override
            @ExplodeLoop
            public boolean fitsInByte(Object receiverArg) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RInteropScalar.RNumericInteropScalar receiver = CompilerDirectives.castExact(receiverArg, this.receiverClass);
                int state = this.state;
                if ((state & 0x6) != 0) {
                    if ((state & 0x2) != 0) {
                        // ExplodeLoop unrolls this walk in compiled code. The list never grows
                        // past the configured cache size, so the unrolled code stays bounded. Each
                        // step calls getValueObject again and asks that entry's library whether it
                        // accepts the object.
                        for (FitsInByteData s = this.fitsInByteCache; s != null; s = s.next) {
                            if (s.interop.accepts(receiver.getValueObject())) {
                                return receiver.fitsInByte(s.interop);
                            }
                        }
                    }
                    if ((state & 0x4) != 0) {
                        return this.fitsInByteBoundary(state, receiver);
                    }
                }
                // Reached on the first call, and also when the list is live but rejects the
                // current value object while 0x4 is still clear. For example, state 0x2 with one
                // entry and a value object that entry's library rejects.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.fitsInByteAndSpecialize(receiver);
            }

            /**
             * TruffleBoundary keeps the getUncached lookup and the receiver call out of compiled
             * code. The encapsulating node is set to this node for the duration, so uncached
             * library operations have a location. It is restored in finally even if the receiver
             * throws.
             */
            @TruffleBoundary
            private boolean fitsInByteBoundary(int state, RInteropScalar.RNumericInteropScalar receiver) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    InteropLibrary fitsInByteInterop = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                    return receiver.fitsInByte(fitsInByteInterop);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * Worked case with a cache size of 2. On the first call state is 0 and the list empty,
             * so count is 0, an entry is inserted and 0x2 is set. A second value object rejected
             * by that entry gives count 1, and another entry is prepended. A third value rejected
             * by both gives count 2, which is not below 2, so control falls through to the
             * uncached branch: exclude gets 0x1 and state swaps 0x2 for 0x4.
             */
            private boolean fitsInByteAndSpecialize(RInteropScalar.RNumericInteropScalar receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                int exclude = this.exclude;
                try {
                    // Exclude bit 0x1 means fitsInByte has already fallen back. The list search is
                    // then skipped and the uncached branch runs directly.
                    if ((exclude & 0x1) == 0) {
                        int count = 0;
                        FitsInByteData s = this.fitsInByteCache;
                        if ((state & 0x2) != 0) {
                            // Looks for an entry that already accepts this value object, such as
                            // one inserted by another thread while this one waited for the lock.
                            // count ends as the number of rejecting entries, which equals the list
                            // length when nothing matched.
                            while (s != null && !s.interop.accepts(receiver.getValueObject())) {
                                s = s.next;
                                count++;
                            }
                        }
                        // Only when no entry matched. With bit 0x2 clear the head is null, so
                        // count is 0 and an entry is added unless the configured cache size is
                        // zero or negative.
                        if (s == null) {
                            if (count < DSLConfig.getInteropLibraryCacheSize()) {
                                // The new entry takes the old head as next and is adopted by this
                                // node through insert. Its own library is then adopted beneath it,
                                // and the head field is updated only after interop is set.
                                s = super.insert(new FitsInByteData(this.fitsInByteCache));
                                // create() builds a library for this value object; its accepts
                                // later decides which value objects this entry serves.
                                s.interop = s.insertAccessor(INTEROP_LIBRARY.create(receiver.getValueObject()));
                                this.fitsInByteCache = s;
                                this.state = state = state | 0x2;
                            }
                        }
                        // Answers through the entry found or just added. The lock is dropped
                        // first, so the receiver's fitsInByte runs unlocked.
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return receiver.fitsInByte(s.interop);
                        }
                    }
                    // Reached when exclude bit 0x1 is set or when the list is full.
                    InteropLibrary fitsInByteInterop_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        // The library is fetched before any field changes, so if the lookup
                        // throws, the node's state stays as it was.
                        fitsInByteInterop_ = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                        // The fallback is permanent for this message: exclude 0x1 is set, the list
                        // is dropped, and mask 0xfffffffd clears only bit 0x2 before 0x4 is set.
                        // Example: state 0x3, with display ready and the list live, becomes 0x1
                        // and then 0x5.
                        this.exclude = exclude = exclude | 0x1;
                        this.fitsInByteCache = null;
                        state = state & 0xfffffffd;
                        this.state = state = state | 0x4;
                        lock.unlock();
                        hasLock = false;
                        return receiver.fitsInByte(fitsInByteInterop_);
                    } finally {
                        encapsulating.set(prev);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * asByte uses list bit 0x8 and fallback bit 0x10, tested together as 0x18. An
             * UnsupportedMessageException from the receiver's asByte propagates from both the list
             * path and the fallback path.
             */
            @Override
            @ExplodeLoop
            public byte asByte(Object receiverArg) throws UnsupportedMessageException {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RInteropScalar.RNumericInteropScalar receiver = CompilerDirectives.castExact(receiverArg, this.receiverClass);
                int state = this.state;
                if ((state & 0x18) != 0) {
                    if ((state & 0x8) != 0) {
                        for (AsByteData s = this.asByteCache; s != null; s = s.next) {
                            if (s.interop.accepts(receiver.getValueObject())) {
                                return receiver.asByte(s.interop);
                            }
                        }
                    }
                    if ((state & 0x10) != 0) {
                        // Taken only while bit 0x10 is set and no list entry answered, which after
                        // a fallback is always the case because the list bit 0x8 is cleared at the
                        // same time.
                        return this.asByteBoundary(state, receiver);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.asByteAndSpecialize(receiver);
            }

            /**
             * Works like the fitsInByte boundary but for asByte. A declared
             * UnsupportedMessageException leaves only after finally has restored the previous
             * encapsulating node.
             */
            @TruffleBoundary
            private byte asByteBoundary(int state, RInteropScalar.RNumericInteropScalar receiver) throws UnsupportedMessageException {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    InteropLibrary asByteInterop = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                    return receiver.asByte(asByteInterop);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * Uses exclude bit 0x2, list bit 0x8 and fallback bit 0x10. The node is specialized
             * before receiver.asByte runs: an entry is inserted or the fallback recorded first, so
             * a conversion that then throws still leaves the node specialized.
             */
            private byte asByteAndSpecialize(RInteropScalar.RNumericInteropScalar receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                int exclude = this.exclude;
                try {
                    if ((exclude & 0x2) == 0) {
                        int count = 0;
                        AsByteData s = this.asByteCache;
                        if ((state & 0x8) != 0) {
                            while (s != null && !s.interop.accepts(receiver.getValueObject())) {
                                s = s.next;
                                count++;
                            }
                        }
                        if (s == null) {
                            // Example with a cache size of 1: the first value object adds an entry
                            // with count 0. Any later value rejected by it reaches here with count
                            // 1, which is not below 1, so it falls back at once.
                            if (count < DSLConfig.getInteropLibraryCacheSize()) {
                                s = super.insert(new AsByteData(this.asByteCache));
                                s.interop = s.insertAccessor(INTEROP_LIBRARY.create(receiver.getValueObject()));
                                this.asByteCache = s;
                                this.state = state = state | 0x8;
                            }
                        }
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return receiver.asByte(s.interop);
                        }
                    }
                    InteropLibrary asByteInterop_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        asByteInterop_ = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                        this.exclude = exclude = exclude | 0x2;
                        this.asByteCache = null;
                        // Mask 0xfffffff7 clears list bit 0x8. For example, state 0x9 becomes 0x1
                        // and then 0x11 once 0x10 is added.
                        state = state & 0xfffffff7;
                        this.state = state = state | 0x10;
                        lock.unlock();
                        hasLock = false;
                        return receiver.asByte(asByteInterop_);
                    } finally {
                        encapsulating.set(prev);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * fitsInShort checks list bit 0x20 and fallback bit 0x40 together as 0x60. The
             * structure matches fitsInByte, but the entries live in fitsInShortCache, so a hit in
             * another message's list does not count here.
             */
            @Override
            @ExplodeLoop
            public boolean fitsInShort(Object receiverArg) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RInteropScalar.RNumericInteropScalar receiver = CompilerDirectives.castExact(receiverArg, this.receiverClass);
                int state = this.state;
                if ((state & 0x60) != 0) {
                    if ((state & 0x20) != 0) {
                        for (FitsInShortData s = this.fitsInShortCache; s != null; s = s.next) {
                            if (s.interop.accepts(receiver.getValueObject())) {
                                return receiver.fitsInShort(s.interop);
                            }
                        }
                    }
                    if ((state & 0x40) != 0) {
                        return this.fitsInShortBoundary(state, receiver);
                    }
                }
                // A walk that finds no accepting entry while 0x40 is clear ends up here, even
                // though the list bit 0x20 is set.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.fitsInShortAndSpecialize(receiver);
            }

            /**
             * Fetches a library for the current value object on each call instead of keeping one,
             * which is why this runs outside compiled code.
             */
            @TruffleBoundary
            private boolean fitsInShortBoundary(int state, RInteropScalar.RNumericInteropScalar receiver) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    InteropLibrary fitsInShortInterop = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                    return receiver.fitsInShort(fitsInShortInterop);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * Uses exclude bit 0x4. If another thread has already switched fitsInShort to the
             * fallback, that bit is set and the list is not consulted again.
             */
            private boolean fitsInShortAndSpecialize(RInteropScalar.RNumericInteropScalar receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                int exclude = this.exclude;
                try {
                    if ((exclude & 0x4) == 0) {
                        int count = 0;
                        FitsInShortData s = this.fitsInShortCache;
                        if ((state & 0x20) != 0) {
                            while (s != null && !s.interop.accepts(receiver.getValueObject())) {
                                s = s.next;
                                count++;
                            }
                        }
                        if (s == null) {
                            if (count < DSLConfig.getInteropLibraryCacheSize()) {
                                s = super.insert(new FitsInShortData(this.fitsInShortCache));
                                s.interop = s.insertAccessor(INTEROP_LIBRARY.create(receiver.getValueObject()));
                                // The head is replaced only after the entry is complete. Because
                                // entries are only prepended, the existing entries below it are
                                // unchanged.
                                this.fitsInShortCache = s;
                                this.state = state = state | 0x20;
                            }
                        }
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return receiver.fitsInShort(s.interop);
                        }
                    }
                    InteropLibrary fitsInShortInterop_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        fitsInShortInterop_ = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                        this.exclude = exclude = exclude | 0x4;
                        this.fitsInShortCache = null;
                        // Mask 0xffffffdf clears list bit 0x20 and keeps every other message's
                        // bits. For example, state 0x21 becomes 0x1 and then 0x41.
                        state = state & 0xffffffdf;
                        this.state = state = state | 0x40;
                        lock.unlock();
                        hasLock = false;
                        return receiver.fitsInShort(fitsInShortInterop_);
                    } finally {
                        encapsulating.set(prev);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * asShort uses list bit 0x80 and fallback bit 0x100, checked together as 0x180. Like
             * asByte, it declares UnsupportedMessageException and lets the receiver's exception
             * pass.
             */
            @Override
            @ExplodeLoop
            public short asShort(Object receiverArg) throws UnsupportedMessageException {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RInteropScalar.RNumericInteropScalar receiver = CompilerDirectives.castExact(receiverArg, this.receiverClass);
                int state = this.state;
                if ((state & 0x180) != 0) {
                    if ((state & 0x80) != 0) {
                        for (AsShortData s = this.asShortCache; s != null; s = s.next) {
                            if (s.interop.accepts(receiver.getValueObject())) {
                                return receiver.asShort(s.interop);
                            }
                        }
                    }
                    if ((state & 0x100) != 0) {
                        return this.asShortBoundary(state, receiver);
                    }
                }
                // Deoptimizes first, because the specialize method may write state and
                // asShortCache, which compiled code treats as constants.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.asShortAndSpecialize(receiver);
            }

            /**
             * The uncached asShort path. The previous encapsulating node is restored whether the
             * receiver returns or throws.
             */
            @TruffleBoundary
            private short asShortBoundary(int state, RInteropScalar.RNumericInteropScalar receiver) throws UnsupportedMessageException {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    InteropLibrary asShortInterop = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                    return receiver.asShort(asShortInterop);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * Uses exclude bit 0x8. When an entry already in the list accepts the value object,
             * nothing changes and the call is simply answered through it.
             */
            private short asShortAndSpecialize(RInteropScalar.RNumericInteropScalar receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                int exclude = this.exclude;
                try {
                    if ((exclude & 0x8) == 0) {
                        int count = 0;
                        AsShortData s = this.asShortCache;
                        if ((state & 0x80) != 0) {
                            while (s != null && !s.interop.accepts(receiver.getValueObject())) {
                                s = s.next;
                                count++;
                            }
                        }
                        if (s == null) {
                            if (count < DSLConfig.getInteropLibraryCacheSize()) {
                                s = super.insert(new AsShortData(this.asShortCache));
                                s.interop = s.insertAccessor(INTEROP_LIBRARY.create(receiver.getValueObject()));
                                this.asShortCache = s;
                                this.state = state = state | 0x80;
                            }
                        }
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return receiver.asShort(s.interop);
                        }
                    }
                    InteropLibrary asShortInterop_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        asShortInterop_ = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                        this.exclude = exclude = exclude | 0x8;
                        this.asShortCache = null;
                        // Mask 0xffffff7f clears list bit 0x80. For example, state 0x81 becomes
                        // 0x1 and then 0x101.
                        state = state & 0xffffff7f;
                        this.state = state = state | 0x100;
                        lock.unlock();
                        hasLock = false;
                        return receiver.asShort(asShortInterop_);
                    } finally {
                        encapsulating.set(prev);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * fitsInInt uses list bit 0x200 and fallback bit 0x400, checked together as 0x600.
             * Before the first specialization neither bit is set, so control goes straight to the
             * deopt below.
             */
            @Override
            @ExplodeLoop
            public boolean fitsInInt(Object receiverArg) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RInteropScalar.RNumericInteropScalar receiver = CompilerDirectives.castExact(receiverArg, this.receiverClass);
                int state = this.state;
                if ((state & 0x600) != 0) {
                    if ((state & 0x200) != 0) {
                        for (FitsInIntData s = this.fitsInIntCache; s != null; s = s.next) {
                            if (s.interop.accepts(receiver.getValueObject())) {
                                return receiver.fitsInInt(s.interop);
                            }
                        }
                    }
                    // After a fallback the list bit is clear and the head is null, so only this
                    // branch can answer.
                    if ((state & 0x400) != 0) {
                        return this.fitsInIntBoundary(state, receiver);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.fitsInIntAndSpecialize(receiver);
            }

            /**
             * Keeps the uncached lookup for fitsInInt out of compiled code, with the encapsulating
             * node set to this node.
             */
            @TruffleBoundary
            private boolean fitsInIntBoundary(int state, RInteropScalar.RNumericInteropScalar receiver) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    InteropLibrary fitsInIntInterop = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                    return receiver.fitsInInt(fitsInIntInterop);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * Uses exclude bit 0x10. A value object that matches no entry is added while count is
             * below DSLConfig.getInteropLibraryCacheSize(); otherwise fitsInInt switches to the
             * fallback.
             */
            private boolean fitsInIntAndSpecialize(RInteropScalar.RNumericInteropScalar receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                int exclude = this.exclude;
                try {
                    if ((exclude & 0x10) == 0) {
                        int count = 0;
                        FitsInIntData s = this.fitsInIntCache;
                        if ((state & 0x200) != 0) {
                            while (s != null && !s.interop.accepts(receiver.getValueObject())) {
                                s = s.next;
                                count++;
                            }
                        }
                        if (s == null) {
                            if (count < DSLConfig.getInteropLibraryCacheSize()) {
                                s = super.insert(new FitsInIntData(this.fitsInIntCache));
                                s.interop = s.insertAccessor(INTEROP_LIBRARY.create(receiver.getValueObject()));
                                this.fitsInIntCache = s;
                                this.state = state = state | 0x200;
                            }
                        }
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return receiver.fitsInInt(s.interop);
                        }
                    }
                    InteropLibrary fitsInIntInterop_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        fitsInIntInterop_ = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                        this.exclude = exclude = exclude | 0x10;
                        this.fitsInIntCache = null;
                        // Mask 0xfffffdff clears list bit 0x200. For example, state 0x201 becomes
                        // 0x1 and then 0x401.
                        state = state & 0xfffffdff;
                        this.state = state = state | 0x400;
                        lock.unlock();
                        hasLock = false;
                        return receiver.fitsInInt(fitsInIntInterop_);
                    } finally {
                        encapsulating.set(prev);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * asInt uses list bit 0x800 and fallback bit 0x1000, checked together as 0x1800. Its
             * receiver call is the same in both paths; only the source of the library differs.
             */
            @Override
            @ExplodeLoop
            public int asInt(Object receiverArg) throws UnsupportedMessageException {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RInteropScalar.RNumericInteropScalar receiver = CompilerDirectives.castExact(receiverArg, this.receiverClass);
                int state = this.state;
                if ((state & 0x1800) != 0) {
                    if ((state & 0x800) != 0) {
                        for (AsIntData s = this.asIntCache; s != null; s = s.next) {
                            if (s.interop.accepts(receiver.getValueObject())) {
                                return receiver.asInt(s.interop);
                            }
                        }
                    }
                    if ((state & 0x1000) != 0) {
                        return this.asIntBoundary(state, receiver);
                    }
                }
                // The list can hold at most the configured number of entries, so this deopt
                // repeats at most that many times before the fallback bit 0x1000 ends further
                // specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.asIntAndSpecialize(receiver);
            }

            /**
             * The uncached asInt path, kept behind a boundary like the other fallbacks.
             */
            @TruffleBoundary
            private int asIntBoundary(int state, RInteropScalar.RNumericInteropScalar receiver) throws UnsupportedMessageException {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    InteropLibrary asIntInterop = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                    return receiver.asInt(asIntInterop);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * Uses exclude bit 0x20. The lock guards the read-modify-write of state and exclude,
             * so concurrent specializations of different messages do not lose each other's bits.
             */
            private int asIntAndSpecialize(RInteropScalar.RNumericInteropScalar receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                int exclude = this.exclude;
                try {
                    if ((exclude & 0x20) == 0) {
                        int count = 0;
                        AsIntData s = this.asIntCache;
                        if ((state & 0x800) != 0) {
                            while (s != null && !s.interop.accepts(receiver.getValueObject())) {
                                s = s.next;
                                count++;
                            }
                        }
                        if (s == null) {
                            if (count < DSLConfig.getInteropLibraryCacheSize()) {
                                s = super.insert(new AsIntData(this.asIntCache));
                                s.interop = s.insertAccessor(INTEROP_LIBRARY.create(receiver.getValueObject()));
                                this.asIntCache = s;
                                this.state = state = state | 0x800;
                            }
                        }
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return receiver.asInt(s.interop);
                        }
                    }
                    InteropLibrary asIntInterop_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        asIntInterop_ = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                        this.exclude = exclude = exclude | 0x20;
                        this.asIntCache = null;
                        // Mask 0xfffff7ff clears only list bit 0x800, so other messages keep their
                        // bits. For example, state 0x803, with fitsInByte's list also live,
                        // becomes 0x3 and then 0x1003.
                        state = state & 0xfffff7ff;
                        this.state = state = state | 0x1000;
                        lock.unlock();
                        hasLock = false;
                        return receiver.asInt(asIntInterop_);
                    } finally {
                        encapsulating.set(prev);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * fitsInLong uses list bit 0x2000 and fallback bit 0x4000, checked together as 0x6000.
             * The shape is the same as the other fitsIn messages.
             */
            @Override
            @ExplodeLoop
            public boolean fitsInLong(Object receiverArg) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RInteropScalar.RNumericInteropScalar receiver = CompilerDirectives.castExact(receiverArg, this.receiverClass);
                int state = this.state;
                if ((state & 0x6000) != 0) {
                    if ((state & 0x2000) != 0) {
                        for (FitsInLongData s = this.fitsInLongCache; s != null; s = s.next) {
                            if (s.interop.accepts(receiver.getValueObject())) {
                                return receiver.fitsInLong(s.interop);
                            }
                        }
                    }
                    if ((state & 0x4000) != 0) {
                        return this.fitsInLongBoundary(state, receiver);
                    }
                }
                // Reached on a list miss while fallback bit 0x4000 is still clear.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.fitsInLongAndSpecialize(receiver);
            }

            /**
             * Fetches an uncached library for the current value object on each fitsInLong fallback
             * call.
             */
            @TruffleBoundary
            private boolean fitsInLongBoundary(int state, RInteropScalar.RNumericInteropScalar receiver) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    InteropLibrary fitsInLongInterop = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                    return receiver.fitsInLong(fitsInLongInterop);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * Uses exclude bit 0x40. A matching entry found during the search is reused without
             * changing count or state.
             */
            private boolean fitsInLongAndSpecialize(RInteropScalar.RNumericInteropScalar receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                int exclude = this.exclude;
                try {
                    if ((exclude & 0x40) == 0) {
                        int count = 0;
                        FitsInLongData s = this.fitsInLongCache;
                        if ((state & 0x2000) != 0) {
                            while (s != null && !s.interop.accepts(receiver.getValueObject())) {
                                s = s.next;
                                count++;
                            }
                        }
                        if (s == null) {
                            if (count < DSLConfig.getInteropLibraryCacheSize()) {
                                s = super.insert(new FitsInLongData(this.fitsInLongCache));
                                s.interop = s.insertAccessor(INTEROP_LIBRARY.create(receiver.getValueObject()));
                                this.fitsInLongCache = s;
                                this.state = state = state | 0x2000;
                            }
                        }
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return receiver.fitsInLong(s.interop);
                        }
                    }
                    InteropLibrary fitsInLongInterop_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        fitsInLongInterop_ = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                        this.exclude = exclude = exclude | 0x40;
                        this.fitsInLongCache = null;
                        // Mask 0xffffdfff clears list bit 0x2000. For example, state 0x2001
                        // becomes 0x1 and then 0x4001.
                        state = state & 0xffffdfff;
                        this.state = state = state | 0x4000;
                        lock.unlock();
                        hasLock = false;
                        return receiver.fitsInLong(fitsInLongInterop_);
                    } finally {
                        encapsulating.set(prev);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * asLong uses list bit 0x8000 and fallback bit 0x10000, checked together as 0x18000.
             * The receiver's exceptions propagate unchanged.
             */
            @Override
            @ExplodeLoop
            public long asLong(Object receiverArg) throws UnsupportedMessageException {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RInteropScalar.RNumericInteropScalar receiver = CompilerDirectives.castExact(receiverArg, this.receiverClass);
                int state = this.state;
                if ((state & 0x18000) != 0) {
                    if ((state & 0x8000) != 0) {
                        for (AsLongData s = this.asLongCache; s != null; s = s.next) {
                            if (s.interop.accepts(receiver.getValueObject())) {
                                return receiver.asLong(s.interop);
                            }
                        }
                    }
                    if ((state & 0x10000) != 0) {
                        return this.asLongBoundary(state, receiver);
                    }
                }
                // The specialize method decides between adding an asLong entry and switching to
                // the fallback.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.asLongAndSpecialize(receiver);
            }

            /**
             * The uncached asLong path; any exception passes through after the encapsulating node
             * is restored.
             */
            @TruffleBoundary
            private long asLongBoundary(int state, RInteropScalar.RNumericInteropScalar receiver) throws UnsupportedMessageException {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    InteropLibrary asLongInterop = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                    return receiver.asLong(asLongInterop);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * Uses exclude bit 0x80. Insertion and fallback are decided under the lock before the
             * receiver's asLong runs.
             */
            private long asLongAndSpecialize(RInteropScalar.RNumericInteropScalar receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                int exclude = this.exclude;
                try {
                    if ((exclude & 0x80) == 0) {
                        int count = 0;
                        AsLongData s = this.asLongCache;
                        if ((state & 0x8000) != 0) {
                            while (s != null && !s.interop.accepts(receiver.getValueObject())) {
                                s = s.next;
                                count++;
                            }
                        }
                        if (s == null) {
                            if (count < DSLConfig.getInteropLibraryCacheSize()) {
                                s = super.insert(new AsLongData(this.asLongCache));
                                s.interop = s.insertAccessor(INTEROP_LIBRARY.create(receiver.getValueObject()));
                                this.asLongCache = s;
                                this.state = state = state | 0x8000;
                            }
                        }
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return receiver.asLong(s.interop);
                        }
                    }
                    InteropLibrary asLongInterop_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        asLongInterop_ = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                        this.exclude = exclude = exclude | 0x80;
                        this.asLongCache = null;
                        // Mask 0xffff7fff clears list bit 0x8000. For example, state 0x8001
                        // becomes 0x1 and then 0x10001.
                        state = state & 0xffff7fff;
                        this.state = state = state | 0x10000;
                        lock.unlock();
                        hasLock = false;
                        return receiver.asLong(asLongInterop_);
                    } finally {
                        encapsulating.set(prev);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * fitsInFloat uses list bit 0x20000 and fallback bit 0x40000, checked together as
             * 0x60000.
             */
            @Override
            @ExplodeLoop
            public boolean fitsInFloat(Object receiverArg) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RInteropScalar.RNumericInteropScalar receiver = CompilerDirectives.castExact(receiverArg, this.receiverClass);
                int state = this.state;
                if ((state & 0x60000) != 0) {
                    if ((state & 0x20000) != 0) {
                        for (FitsInFloatData s = this.fitsInFloatCache; s != null; s = s.next) {
                            if (s.interop.accepts(receiver.getValueObject())) {
                                return receiver.fitsInFloat(s.interop);
                            }
                        }
                    }
                    if ((state & 0x40000) != 0) {
                        return this.fitsInFloatBoundary(state, receiver);
                    }
                }
                // Reached the first time fitsInFloat is called on this node, and on any later list
                // miss before the fallback is set.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.fitsInFloatAndSpecialize(receiver);
            }

            /**
             * The uncached fitsInFloat path behind a TruffleBoundary.
             */
            @TruffleBoundary
            private boolean fitsInFloatBoundary(int state, RInteropScalar.RNumericInteropScalar receiver) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    InteropLibrary fitsInFloatInterop = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                    return receiver.fitsInFloat(fitsInFloatInterop);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * Uses exclude bit 0x100. Each new entry gets its own adopted InteropLibrary for the
             * value object that triggered it.
             */
            private boolean fitsInFloatAndSpecialize(RInteropScalar.RNumericInteropScalar receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                int exclude = this.exclude;
                try {
                    if ((exclude & 0x100) == 0) {
                        int count = 0;
                        FitsInFloatData s = this.fitsInFloatCache;
                        if ((state & 0x20000) != 0) {
                            while (s != null && !s.interop.accepts(receiver.getValueObject())) {
                                s = s.next;
                                count++;
                            }
                        }
                        if (s == null) {
                            if (count < DSLConfig.getInteropLibraryCacheSize()) {
                                s = super.insert(new FitsInFloatData(this.fitsInFloatCache));
                                s.interop = s.insertAccessor(INTEROP_LIBRARY.create(receiver.getValueObject()));
                                this.fitsInFloatCache = s;
                                this.state = state = state | 0x20000;
                            }
                        }
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return receiver.fitsInFloat(s.interop);
                        }
                    }
                    InteropLibrary fitsInFloatInterop_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        fitsInFloatInterop_ = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                        this.exclude = exclude = exclude | 0x100;
                        this.fitsInFloatCache = null;
                        // Mask 0xfffdffff clears list bit 0x20000. For example, state 0x20001
                        // becomes 0x1 and then 0x40001.
                        state = state & 0xfffdffff;
                        this.state = state = state | 0x40000;
                        lock.unlock();
                        hasLock = false;
                        return receiver.fitsInFloat(fitsInFloatInterop_);
                    } finally {
                        encapsulating.set(prev);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * asFloat uses list bit 0x80000 and fallback bit 0x100000, checked together as
             * 0x180000.
             */
            @Override
            @ExplodeLoop
            public float asFloat(Object receiverArg) throws UnsupportedMessageException {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RInteropScalar.RNumericInteropScalar receiver = CompilerDirectives.castExact(receiverArg, this.receiverClass);
                int state = this.state;
                if ((state & 0x180000) != 0) {
                    if ((state & 0x80000) != 0) {
                        for (AsFloatData s = this.asFloatCache; s != null; s = s.next) {
                            if (s.interop.accepts(receiver.getValueObject())) {
                                return receiver.asFloat(s.interop);
                            }
                        }
                    }
                    if ((state & 0x100000) != 0) {
                        return this.asFloatBoundary(state, receiver);
                    }
                }
                // Deoptimizes before asFloatAndSpecialize can change state and the asFloat list.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.asFloatAndSpecialize(receiver);
            }

            /**
             * The uncached asFloat path; the receiver call and lookup stay out of compiled code.
             */
            @TruffleBoundary
            private float asFloatBoundary(int state, RInteropScalar.RNumericInteropScalar receiver) throws UnsupportedMessageException {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    InteropLibrary asFloatInterop = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                    return receiver.asFloat(asFloatInterop);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * Uses exclude bit 0x200. The search, insertion and fallback follow fitsInByte's
             * specialize method step for step.
             */
            private float asFloatAndSpecialize(RInteropScalar.RNumericInteropScalar receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                int exclude = this.exclude;
                try {
                    if ((exclude & 0x200) == 0) {
                        int count = 0;
                        AsFloatData s = this.asFloatCache;
                        if ((state & 0x80000) != 0) {
                            while (s != null && !s.interop.accepts(receiver.getValueObject())) {
                                s = s.next;
                                count++;
                            }
                        }
                        if (s == null) {
                            if (count < DSLConfig.getInteropLibraryCacheSize()) {
                                s = super.insert(new AsFloatData(this.asFloatCache));
                                s.interop = s.insertAccessor(INTEROP_LIBRARY.create(receiver.getValueObject()));
                                this.asFloatCache = s;
                                this.state = state = state | 0x80000;
                            }
                        }
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return receiver.asFloat(s.interop);
                        }
                    }
                    InteropLibrary asFloatInterop_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        asFloatInterop_ = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                        this.exclude = exclude = exclude | 0x200;
                        this.asFloatCache = null;
                        // Mask 0xfff7ffff clears list bit 0x80000. For example, state 0x80001
                        // becomes 0x1 and then 0x100001.
                        state = state & 0xfff7ffff;
                        this.state = state = state | 0x100000;
                        lock.unlock();
                        hasLock = false;
                        return receiver.asFloat(asFloatInterop_);
                    } finally {
                        encapsulating.set(prev);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * fitsInDouble uses list bit 0x200000 and fallback bit 0x400000, checked together as
             * 0x600000.
             */
            @Override
            @ExplodeLoop
            public boolean fitsInDouble(Object receiverArg) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RInteropScalar.RNumericInteropScalar receiver = CompilerDirectives.castExact(receiverArg, this.receiverClass);
                int state = this.state;
                if ((state & 0x600000) != 0) {
                    if ((state & 0x200000) != 0) {
                        for (FitsInDoubleData s = this.fitsInDoubleCache; s != null; s = s.next) {
                            if (s.interop.accepts(receiver.getValueObject())) {
                                return receiver.fitsInDouble(s.interop);
                            }
                        }
                    }
                    if ((state & 0x400000) != 0) {
                        return this.fitsInDoubleBoundary(state, receiver);
                    }
                }
                // On a miss the node deoptimizes, then either adds a fitsInDouble entry or
                // switches to the fallback.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.fitsInDoubleAndSpecialize(receiver);
            }

            /**
             * The uncached fitsInDouble path, with this node as the encapsulating node during the
             * call.
             */
            @TruffleBoundary
            private boolean fitsInDoubleBoundary(int state, RInteropScalar.RNumericInteropScalar receiver) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    InteropLibrary fitsInDoubleInterop = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                    return receiver.fitsInDouble(fitsInDoubleInterop);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * Uses exclude bit 0x400. The lock is released on every exit: explicitly before each
             * receiver call, or in the outer finally if something throws earlier.
             */
            private boolean fitsInDoubleAndSpecialize(RInteropScalar.RNumericInteropScalar receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                int exclude = this.exclude;
                try {
                    if ((exclude & 0x400) == 0) {
                        int count = 0;
                        FitsInDoubleData s = this.fitsInDoubleCache;
                        if ((state & 0x200000) != 0) {
                            while (s != null && !s.interop.accepts(receiver.getValueObject())) {
                                s = s.next;
                                count++;
                            }
                        }
                        if (s == null) {
                            if (count < DSLConfig.getInteropLibraryCacheSize()) {
                                s = super.insert(new FitsInDoubleData(this.fitsInDoubleCache));
                                s.interop = s.insertAccessor(INTEROP_LIBRARY.create(receiver.getValueObject()));
                                this.fitsInDoubleCache = s;
                                this.state = state = state | 0x200000;
                            }
                        }
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return receiver.fitsInDouble(s.interop);
                        }
                    }
                    InteropLibrary fitsInDoubleInterop_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        fitsInDoubleInterop_ = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                        this.exclude = exclude = exclude | 0x400;
                        this.fitsInDoubleCache = null;
                        // Mask 0xffdfffff clears list bit 0x200000. For example, state 0x200001
                        // becomes 0x1 and then 0x400001.
                        state = state & 0xffdfffff;
                        this.state = state = state | 0x400000;
                        lock.unlock();
                        hasLock = false;
                        return receiver.fitsInDouble(fitsInDoubleInterop_);
                    } finally {
                        encapsulating.set(prev);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * asDouble owns the highest pair: list bit 0x800000 and fallback bit 0x1000000,
             * checked together as 0x1800000. All 25 bits from 0x1 to 0x1000000 are now assigned.
             */
            @Override
            @ExplodeLoop
            public double asDouble(Object receiverArg) throws UnsupportedMessageException {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RInteropScalar.RNumericInteropScalar receiver = CompilerDirectives.castExact(receiverArg, this.receiverClass);
                int state = this.state;
                if ((state & 0x1800000) != 0) {
                    if ((state & 0x800000) != 0) {
                        for (AsDoubleData s = this.asDoubleCache; s != null; s = s.next) {
                            if (s.interop.accepts(receiver.getValueObject())) {
                                return receiver.asDouble(s.interop);
                            }
                        }
                    }
                    if ((state & 0x1000000) != 0) {
                        return this.asDoubleBoundary(state, receiver);
                    }
                }
                // Deoptimizes before asDoubleAndSpecialize updates the highest pair of state bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.asDoubleAndSpecialize(receiver);
            }

            /**
             * The uncached asDouble path; any receiver exception passes through after the
             * encapsulating node is restored.
             */
            @TruffleBoundary
            private double asDoubleBoundary(int state, RInteropScalar.RNumericInteropScalar receiver) throws UnsupportedMessageException {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    InteropLibrary asDoubleInterop = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                    return receiver.asDouble(asDoubleInterop);
                } finally {
                    encapsulating.set(prev);
                }
            }

            /**
             * Uses exclude bit 0x800, the highest exclude bit. The steps match the other numeric
             * messages.
             */
            private double asDoubleAndSpecialize(RInteropScalar.RNumericInteropScalar receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                int exclude = this.exclude;
                try {
                    if ((exclude & 0x800) == 0) {
                        int count = 0;
                        AsDoubleData s = this.asDoubleCache;
                        if ((state & 0x800000) != 0) {
                            while (s != null && !s.interop.accepts(receiver.getValueObject())) {
                                s = s.next;
                                count++;
                            }
                        }
                        if (s == null) {
                            if (count < DSLConfig.getInteropLibraryCacheSize()) {
                                s = super.insert(new AsDoubleData(this.asDoubleCache));
                                s.interop = s.insertAccessor(INTEROP_LIBRARY.create(receiver.getValueObject()));
                                this.asDoubleCache = s;
                                this.state = state = state | 0x800000;
                            }
                        }
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return receiver.asDouble(s.interop);
                        }
                    }
                    InteropLibrary asDoubleInterop_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        asDoubleInterop_ = INTEROP_LIBRARY.getUncached(receiver.getValueObject());
                        this.exclude = exclude = exclude | 0x800;
                        this.asDoubleCache = null;
                        // Mask 0xff7fffff clears list bit 0x800000. For example, state 0x800001
                        // becomes 0x1 and then 0x1000001.
                        state = state & 0xff7fffff;
                        this.state = state = state | 0x1000000;
                        lock.unlock();
                        hasLock = false;
                        return receiver.asDouble(asDoubleInterop_);
                    } finally {
                        encapsulating.set(prev);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * One list entry for fitsInByte. It is a Node so that its library and the link to the
             * next entry are adopted children of the owning Cached node.
             */
            @GeneratedBy(RInteropScalar.RNumericInteropScalar.class)
            private static final class FitsInByteData extends Node {

                /**
                 * Older entry, or null at the end of the list; set once by the constructor.
                 */
                @Child FitsInByteData next;
                /**
                 * Set right after the entry is inserted, through insertAccessor.
                 */
                @Child InteropLibrary interop;

                FitsInByteData(FitsInByteData next) {
                    this.next = next;
                }

                /**
                 * NONE keeps these helper entries out of the node cost that the owning library
                 * reports.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Node.insert is protected, so the owning library calls this wrapper to adopt
                    // the interop node as a child of this entry.
                    return super.insert(node);
                }
            }

            /**
             * asByte's list entry; it mirrors FitsInByteData, with next linking to older asByte
             * entries only.
             */
            @GeneratedBy(RInteropScalar.RNumericInteropScalar.class)
            private static final class AsByteData extends Node {

                @Child AsByteData next;
                @Child InteropLibrary interop;

                AsByteData(AsByteData next) {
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
             * fitsInShort's list entry, headed by fitsInShortCache and live while state bit 0x20
             * is set.
             */
            @GeneratedBy(RInteropScalar.RNumericInteropScalar.class)
            private static final class FitsInShortData extends Node {

                @Child FitsInShortData next;
                @Child InteropLibrary interop;

                FitsInShortData(FitsInShortData next) {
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
             * asShort's list entry, headed by asShortCache and live while state bit 0x80 is set.
             */
            @GeneratedBy(RInteropScalar.RNumericInteropScalar.class)
            private static final class AsShortData extends Node {

                @Child AsShortData next;
                @Child InteropLibrary interop;

                AsShortData(AsShortData next) {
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
             * fitsInInt's list entry, headed by fitsInIntCache and live while state bit 0x200 is
             * set.
             */
            @GeneratedBy(RInteropScalar.RNumericInteropScalar.class)
            private static final class FitsInIntData extends Node {

                @Child FitsInIntData next;
                @Child InteropLibrary interop;

                FitsInIntData(FitsInIntData next) {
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
             * asInt's list entry, headed by asIntCache and live while state bit 0x800 is set.
             */
            @GeneratedBy(RInteropScalar.RNumericInteropScalar.class)
            private static final class AsIntData extends Node {

                @Child AsIntData next;
                @Child InteropLibrary interop;

                AsIntData(AsIntData next) {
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
             * fitsInLong's list entry, headed by fitsInLongCache and live while state bit 0x2000
             * is set.
             */
            @GeneratedBy(RInteropScalar.RNumericInteropScalar.class)
            private static final class FitsInLongData extends Node {

                @Child FitsInLongData next;
                @Child InteropLibrary interop;

                FitsInLongData(FitsInLongData next) {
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
             * asLong's list entry, headed by asLongCache and live while state bit 0x8000 is set.
             */
            @GeneratedBy(RInteropScalar.RNumericInteropScalar.class)
            private static final class AsLongData extends Node {

                @Child AsLongData next;
                @Child InteropLibrary interop;

                AsLongData(AsLongData next) {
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
             * fitsInFloat's list entry, headed by fitsInFloatCache and live while state bit
             * 0x20000 is set.
             */
            @GeneratedBy(RInteropScalar.RNumericInteropScalar.class)
            private static final class FitsInFloatData extends Node {

                @Child FitsInFloatData next;
                @Child InteropLibrary interop;

                FitsInFloatData(FitsInFloatData next) {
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
             * asFloat's list entry, headed by asFloatCache and live while state bit 0x80000 is
             * set.
             */
            @GeneratedBy(RInteropScalar.RNumericInteropScalar.class)
            private static final class AsFloatData extends Node {

                @Child AsFloatData next;
                @Child InteropLibrary interop;

                AsFloatData(AsFloatData next) {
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
             * fitsInDouble's list entry, headed by fitsInDoubleCache and live while state bit
             * 0x200000 is set.
             */
            @GeneratedBy(RInteropScalar.RNumericInteropScalar.class)
            private static final class FitsInDoubleData extends Node {

                @Child FitsInDoubleData next;
                @Child InteropLibrary interop;

                FitsInDoubleData(FitsInDoubleData next) {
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
             * asDouble's list entry, headed by asDoubleCache and live while state bit 0x800000 is
             * set. Like every entry, it is dropped along with its list when its message falls
             * back.
             */
            @GeneratedBy(RInteropScalar.RNumericInteropScalar.class)
            private static final class AsDoubleData extends Node {

                @Child AsDoubleData next;
                @Child InteropLibrary interop;

                AsDoubleData(AsDoubleData next) {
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

        }

        /**
         * Library with no per-call-site state. It is not adoptable, every method runs behind a
         * TruffleBoundary, and each numeric message fetches an uncached library for the value
         * object on every call.
         */
        @GeneratedBy(RInteropScalar.RNumericInteropScalar.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Exact class recorded from the receiver at construction; accepts compares against it.
             */
            private final Class<? extends RInteropScalar.RNumericInteropScalar> receiverClass;
            /**
             * Looked up once when the library is created; toDisplayString calls get() on it for
             * each call.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference = super.lookupContextReference(TruffleRLanguage.class);

            Uncached(Object receiver) {
                this.receiverClass = ((RInteropScalar.RNumericInteropScalar) receiver).getClass();
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // Same exact-class rule and dispatch assertion as in Cached, but behind a boundary
                // because this library is never compiled into a call site.
                assert receiver.getClass() != this.receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == this.receiverClass;
            }

            @Override
            public boolean isAdoptable() {
                // False, so this library cannot be inserted as a child node into a tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because it serves any receiver of its class without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to RTruffleBaseObject rather than to the exact class, since only the base
                // method is called.
                return ((RTruffleBaseObject) receiver).hasLanguage();
            }

            @TruffleBoundary
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getLanguage();
            }

            @TruffleBoundary
            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).hasSourceLocation();
            }

            @TruffleBoundary
            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getSourceLocation();
            }

            @TruffleBoundary
            @Override
            public Object toDisplayString(Object receiverArg, boolean allowSideEffects) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject receiver = (RBaseObject) receiverArg;
                // Casts to RBaseObject and passes the context obtained from the stored reference
                // at call time.
                return receiver.toDisplayString(allowSideEffects, this.truffleRLanguageContextReference.get());
            }

            @TruffleBoundary
            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to RBaseObject; the meta object messages need nothing beyond that type.
                return ((RBaseObject) receiver).hasMetaObject();
            }

            @TruffleBoundary
            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RBaseObject) receiver).getMetaObject();
            }

            @TruffleBoundary
            @Override
            public boolean isNumber(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Plain cast to the numeric scalar type, then a direct call with no value library.
                return ((RInteropScalar.RNumericInteropScalar) receiver).isNumber();
            }

            @TruffleBoundary
            @Override
            public boolean fitsInByte(Object receiverArg) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                RInteropScalar.RNumericInteropScalar receiver = (RInteropScalar.RNumericInteropScalar) receiverArg;
                // Each call fetches an uncached library for the current value object, so no state
                // is kept between calls.
                return receiver.fitsInByte(INTEROP_LIBRARY.getUncached(receiver.getValueObject()));
            }

            @TruffleBoundary
            @Override
            public byte asByte(Object receiverArg) throws UnsupportedMessageException {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                RInteropScalar.RNumericInteropScalar receiver = (RInteropScalar.RNumericInteropScalar) receiverArg;
                // Any UnsupportedMessageException from the receiver's asByte propagates to the
                // caller.
                return receiver.asByte(INTEROP_LIBRARY.getUncached(receiver.getValueObject()));
            }

            @TruffleBoundary
            @Override
            public boolean fitsInShort(Object receiverArg) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                RInteropScalar.RNumericInteropScalar receiver = (RInteropScalar.RNumericInteropScalar) receiverArg;
                return receiver.fitsInShort(INTEROP_LIBRARY.getUncached(receiver.getValueObject()));
            }

            @TruffleBoundary
            @Override
            public short asShort(Object receiverArg) throws UnsupportedMessageException {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                RInteropScalar.RNumericInteropScalar receiver = (RInteropScalar.RNumericInteropScalar) receiverArg;
                return receiver.asShort(INTEROP_LIBRARY.getUncached(receiver.getValueObject()));
            }

            @TruffleBoundary
            @Override
            public boolean fitsInInt(Object receiverArg) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                RInteropScalar.RNumericInteropScalar receiver = (RInteropScalar.RNumericInteropScalar) receiverArg;
                // Same one-step lookup as fitsInByte, answered by the receiver's fitsInInt.
                return receiver.fitsInInt(INTEROP_LIBRARY.getUncached(receiver.getValueObject()));
            }

            @TruffleBoundary
            @Override
            public int asInt(Object receiverArg) throws UnsupportedMessageException {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                RInteropScalar.RNumericInteropScalar receiver = (RInteropScalar.RNumericInteropScalar) receiverArg;
                return receiver.asInt(INTEROP_LIBRARY.getUncached(receiver.getValueObject()));
            }

            @TruffleBoundary
            @Override
            public boolean fitsInLong(Object receiverArg) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                RInteropScalar.RNumericInteropScalar receiver = (RInteropScalar.RNumericInteropScalar) receiverArg;
                return receiver.fitsInLong(INTEROP_LIBRARY.getUncached(receiver.getValueObject()));
            }

            @TruffleBoundary
            @Override
            public long asLong(Object receiverArg) throws UnsupportedMessageException {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                RInteropScalar.RNumericInteropScalar receiver = (RInteropScalar.RNumericInteropScalar) receiverArg;
                // The receiver's asLong gets an uncached library for the value object fetched on
                // this call.
                return receiver.asLong(INTEROP_LIBRARY.getUncached(receiver.getValueObject()));
            }

            @TruffleBoundary
            @Override
            public boolean fitsInFloat(Object receiverArg) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                RInteropScalar.RNumericInteropScalar receiver = (RInteropScalar.RNumericInteropScalar) receiverArg;
                return receiver.fitsInFloat(INTEROP_LIBRARY.getUncached(receiver.getValueObject()));
            }

            @TruffleBoundary
            @Override
            public float asFloat(Object receiverArg) throws UnsupportedMessageException {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                RInteropScalar.RNumericInteropScalar receiver = (RInteropScalar.RNumericInteropScalar) receiverArg;
                return receiver.asFloat(INTEROP_LIBRARY.getUncached(receiver.getValueObject()));
            }

            @TruffleBoundary
            @Override
            public boolean fitsInDouble(Object receiverArg) {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                RInteropScalar.RNumericInteropScalar receiver = (RInteropScalar.RNumericInteropScalar) receiverArg;
                // The receiver's fitsInDouble gets a library fetched for the value object on this
                // call.
                return receiver.fitsInDouble(INTEROP_LIBRARY.getUncached(receiver.getValueObject()));
            }

            @TruffleBoundary
            @Override
            public double asDouble(Object receiverArg) throws UnsupportedMessageException {
                assert accepts(receiverArg) : "Invalid library usage. Library does not accept given receiver.";
                RInteropScalar.RNumericInteropScalar receiver = (RInteropScalar.RNumericInteropScalar) receiverArg;
                // Last numeric message; like the rest, it depends only on the receiver and its
                // value object at call time.
                return receiver.asDouble(INTEROP_LIBRARY.getUncached(receiver.getValueObject()));
            }

        }
    }
}
