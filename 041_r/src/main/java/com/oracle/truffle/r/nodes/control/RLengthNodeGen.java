/*
 * Computes the R length of any runtime value as an int by sending it, according to its Java type,
 * to the matching length method inherited from RLengthNode. executeInteger is the fast path: it
 * reads the bits in state_0_ that record which value kinds this node has already seen and tests
 * only those kinds; a value that matches none of them goes to executeAndSpecialize.
 * executeAndSpecialize takes the node lock, sets the bit for the value's kind, builds any cache
 * that kind needs, and then computes the length. Vector containers and foreign objects keep short
 * linked caches of libraries; when a cache is full, an uncached variant replaces it, and a bit in
 * exclude_ stops the cached variant from being tried again. getCost reports this state to the
 * runtime, and Uncached handles the same kinds with no state at all.
 */
package com.oracle.truffle.r.nodes.control;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.profile.VectorLengthProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.CharSXPWrapper;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RExternalPtr;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RS4Object;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

/**
 * Specialising node whose behaviour is driven by two bit sets and three linked caches, all written
 * only under the node lock in executeAndSpecialize and read without it in executeInteger.
 */
@GeneratedBy(RLengthNode.class)
public final class RLengthNodeGen extends RLengthNode {

    /**
     * Bit set of active cases, in test order. Bits 0 to 8 are the scalar kinds, from RNull to
     * RComplex. Bit 9 is the cached container case and bit 10 the uncached one. Bits 11 to 15 are
     * environment, argument list, function, S4 object and external pointer. Bits 16 and 17 are the
     * cached and uncached foreign array cases, and bits 18 and 19 the cached and uncached foreign
     * object cases. Compiled code treats the value as a constant, so any change must invalidate
     * that code.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Bits for cached variants that have been given up for good: bit 0 for containers, bit 1 for
     * foreign arrays, bit 2 for foreign objects. Once set, a bit is never cleared, so the cached
     * list for that case stays null.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Head of the container cache list, newest entry first; each entry holds a library bound to
     * one kind of vector data.
     */
    @Child private ContainerCache containerCache_;
    /**
     * Length profile shared by every call of the uncached container case; it is created once, when
     * that case turns on.
     */
    @CompilationFinal private VectorLengthProfile container1LengthProfile_;
    /**
     * The single length profile used for every environment this node sees, created when the
     * environment case first turns on.
     */
    @CompilationFinal private VectorLengthProfile getLength0LengthProfile_;
    /**
     * Head of the cached foreign array list; each entry's library accepts some foreign objects
     * that have array elements.
     */
    @Child private ForeignArraySizeCache getForeignArraySize0Cache_;
    /**
     * Head of the cached foreign object list, for foreign values without array elements.
     */
    @Child private ForeignObjectSizeCache getForeignObjectSize0Cache_;

    private RLengthNodeGen() {
    }

    @Override
    @ExplodeLoop
    public int executeInteger(Object value_) {
        // Reads the volatile field once so that every test below sees the same snapshot, even if
        // another thread specialises the node in the meantime.
        int state_0 = state_0_;
        // Each test needs both the active bit and a type match, so a value of a kind not yet seen
        // falls past every test and reaches the slow path at the end.
        if ((state_0 & 0b1) != 0 /* is-active doNull(RNull) */
                        && value_ instanceof RNull) {
            RNull value = (RNull) value_;
            return doNull(value);
        }
        if ((state_0 & 0b10) != 0 /* is-active doLogical(byte) */
                        && value_ instanceof Byte) {
            byte value = (byte) value_;
            return doLogical(value);
        }
        if ((state_0 & 0b100) != 0 /* is-active doInteger(int) */
                        && value_ instanceof Integer) {
            int value = (int) value_;
            return doInteger(value);
        }
        if ((state_0 & 0b1000) != 0 /* is-active doDouble(double) */
                        && value_ instanceof Double) {
            double value = (double) value_;
            return doDouble(value);
        }
        if ((state_0 & 0b10000) != 0 /* is-active doString(String) */
                        && value_ instanceof String) {
            String value = (String) value_;
            return doString(value);
        }
        if ((state_0 & 0b100000) != 0 /* is-active doSymbol(RSymbol) */
                        && value_ instanceof RSymbol) {
            RSymbol value = (RSymbol) value_;
            return doSymbol(value);
        }
        if ((state_0 & 0b1000000) != 0 /* is-active doChar(CharSXPWrapper) */
                        && value_ instanceof CharSXPWrapper) {
            CharSXPWrapper value = (CharSXPWrapper) value_;
            return doChar(value);
        }
        if ((state_0 & 0b10000000) != 0 /* is-active doChar(RRaw) */
                        && value_ instanceof RRaw) {
            RRaw value = (RRaw) value_;
            return doChar(value);
        }
        if ((state_0 & 0b100000000) != 0 /* is-active doComplex(RComplex) */
                        && value_ instanceof RComplex) {
            RComplex value = (RComplex) value_;
            return doComplex(value);
        }
        // The mask covers bits 9 and 10. The uncached case clears bit 9 when it turns on, so at
        // most one of the two inner branches ever runs.
        if ((state_0 & 0b11000000000) != 0 /* is-active doContainer(RAbstractContainer, VectorLengthProfile, VectorDataLibrary) || doContainer(RAbstractContainer, VectorLengthProfile, VectorDataLibrary) */
                        && value_ instanceof RAbstractContainer) {
            RAbstractContainer value = (RAbstractContainer) value_;
            if ((state_0 & 0b1000000000 /* is-active doContainer(RAbstractContainer, VectorLengthProfile, VectorDataLibrary) */) != 0) {
                // The first entry whose library accepts this value's data is used. If no entry
                // accepts the data and the uncached case is not active, control reaches the slow
                // path, which may add a new entry.
                for (ContainerCache s = containerCache_; s != null; s = s.next_) {
                    if (s.lib.accepts(value.getData())) {
                        return doContainer(value, s.lengthProfile, s.lib);
                    }
                }
            }
            if ((state_0 & 0b10000000000 /* is-active doContainer(RAbstractContainer, VectorLengthProfile, VectorDataLibrary) */) != 0) {
                // Goes through a method marked as a boundary, so the dynamic library lookup stays
                // out of compiled code.
                return container1Boundary(state_0, value);
            }
        }
        if ((state_0 & 0b100000000000) != 0 /* is-active getLength(REnvironment, VectorLengthProfile) */
                        && value_ instanceof REnvironment) {
            REnvironment value = (REnvironment) value_;
            // Every environment shares the one profile in getLength0LengthProfile_.
            return getLength(value, this.getLength0LengthProfile_);
        }
        if ((state_0 & 0b1000000000000) != 0 /* is-active getLength(RArgsValuesAndNames) */
                        && value_ instanceof RArgsValuesAndNames) {
            RArgsValuesAndNames value = (RArgsValuesAndNames) value_;
            return getLength(value);
        }
        if ((state_0 & 0b10000000000000) != 0 /* is-active getLength(RFunction) */
                        && value_ instanceof RFunction) {
            RFunction value = (RFunction) value_;
            return getLength(value);
        }
        if ((state_0 & 0b100000000000000) != 0 /* is-active getLength(RS4Object) */
                        && value_ instanceof RS4Object) {
            RS4Object value = (RS4Object) value_;
            return getLength(value);
        }
        if ((state_0 & 0b1000000000000000) != 0 /* is-active getLength(RExternalPtr) */
                        && value_ instanceof RExternalPtr) {
            RExternalPtr value = (RExternalPtr) value_;
            return getLength(value);
        }
        // The mask covers bits 16 to 19. A TruffleObject is tried as a foreign array first and as
        // a plain foreign object second; hasArrayElements decides which of the two applies.
        if ((state_0 & 0b11110000000000000000) != 0 /* is-active getForeignArraySize(TruffleObject, InteropLibrary) || getForeignArraySize(TruffleObject, InteropLibrary) || getForeignObjectSize(TruffleObject, InteropLibrary) || getForeignObjectSize(TruffleObject, InteropLibrary) */
                        && value_ instanceof TruffleObject) {
            TruffleObject value = (TruffleObject) value_;
            if ((state_0 & 0b10000000000000000 /* is-active getForeignArraySize(TruffleObject, InteropLibrary) */) != 0) {
                for (ForeignArraySizeCache s = getForeignArraySize0Cache_; s != null; s = s.next_) {
                    // An entry is used only if its library accepts the value, the value passes
                    // isForeignObject, and the library reports array elements. Otherwise the loop
                    // moves on to the next entry.
                    if (s.interop.accepts(value) && isForeignObject(value)) {
                        if (s.interop.hasArrayElements(value)) {
                            return getForeignArraySize(value, s.interop);
                        }
                    }
                }
            }
            if ((state_0 & 0b100000000000000000 /* is-active getForeignArraySize(TruffleObject, InteropLibrary) */) != 0) {
                // Makes this node the current encapsulating node while uncached library calls run;
                // the finally block restores the previous node even if a call throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    if (isForeignObject(value)) {
                        InteropLibrary arrayInterop = INTEROP_LIBRARY.getUncached();
                        if (arrayInterop.hasArrayElements(value)) {
                            // The array size itself is computed inside a boundary method, which
                            // looks up the uncached library again there.
                            return getForeignArraySize1Boundary(state_0, value);
                        }
                    }
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }
            // Same as the array case above, but it only takes values whose library reports no
            // array elements.
            if ((state_0 & 0b1000000000000000000 /* is-active getForeignObjectSize(TruffleObject, InteropLibrary) */) != 0) {
                for (ForeignObjectSizeCache s = getForeignObjectSize0Cache_; s != null; s = s.next_) {
                    if (s.interop.accepts(value) && isForeignObject(value)) {
                        if (!s.interop.hasArrayElements(value)) {
                            return getForeignObjectSize(value, s.interop);
                        }
                    }
                }
            }
            if ((state_0 & 0b10000000000000000000 /* is-active getForeignObjectSize(TruffleObject, InteropLibrary) */) != 0) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    if (isForeignObject(value)) {
                        InteropLibrary objectInterop = INTEROP_LIBRARY.getUncached();
                        if (!objectInterop.hasArrayElements(value)) {
                            // Boundary call that keeps uncached interop dispatch out of compiled
                            // code.
                            return getForeignObjectSize1Boundary(state_0, value);
                        }
                    }
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }
        }
        // No active case matched. Compiled code that relied on the current state is discarded
        // before the slow path changes that state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value_);
    }

    @TruffleBoundary
    private int container1Boundary(int state_0, RAbstractContainer value) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulating = encapsulating_.set(this);
        try {
            VectorDataLibrary container1Lib = VECTOR_DATA_LIBRARY.getUncached(value.getData());
            return doContainer(value, container1LengthProfile_, container1Lib);
        } finally {
            encapsulating_.set(encapsulating);
        }
    }

    @TruffleBoundary
    private int getForeignArraySize1Boundary(int state_0, TruffleObject value) {
        InteropLibrary arrayInterop = INTEROP_LIBRARY.getUncached();
        return getForeignArraySize(value, arrayInterop);
    }

    @TruffleBoundary
    private int getForeignObjectSize1Boundary(int state_0, TruffleObject value) {
        InteropLibrary objectInterop = INTEROP_LIBRARY.getUncached();
        return getForeignObjectSize(value, objectInterop);
    }

    /**
     * Slow path. Under the node lock it finds the first case that accepts the value, records that
     * case in state_0_, exclude_ and the caches, releases the lock, and only then computes the
     * length, so the length method never runs while the lock is held. The previous state,
     * exclusions and cache count are kept so the finally block can report new polymorphism.
     */
    private int executeAndSpecialize(Object value_) {
        Lock lock = getLock();
        // hasLock is cleared each time the lock is released early, so that the finally block
        // releases it only on paths that never did.
        boolean hasLock = true;
        lock.lock();
        int state_0 = state_0_;
        int exclude = exclude_;
        int oldState_0 = state_0;
        int oldExclude_ = exclude;
        // Caches are counted only if the node is already specialised. A node going from
        // uninitialised to its first case does not need a count, because nothing is reported for
        // it in the finally block.
        int oldCount_ = state_0 == 0 ? 0 : countCaches();
        try {
            if (value_ instanceof RNull) {
                RNull value = (RNull) value_;
                // Sets the bit in both the field and the local copy, so later masks in this call
                // start from the updated value.
                this.state_0_ = state_0 = state_0 | 0b1;
                lock.unlock();
                hasLock = false;
                return doNull(value);
            }
            if (value_ instanceof Byte) {
                byte value = (byte) value_;
                this.state_0_ = state_0 = state_0 | 0b10;
                lock.unlock();
                hasLock = false;
                return doLogical(value);
            }
            if (value_ instanceof Integer) {
                int value = (int) value_;
                this.state_0_ = state_0 = state_0 | 0b100;
                lock.unlock();
                hasLock = false;
                return doInteger(value);
            }
            if (value_ instanceof Double) {
                double value = (double) value_;
                this.state_0_ = state_0 = state_0 | 0b1000;
                lock.unlock();
                hasLock = false;
                return doDouble(value);
            }
            if (value_ instanceof String) {
                String value = (String) value_;
                this.state_0_ = state_0 = state_0 | 0b10000;
                lock.unlock();
                hasLock = false;
                return doString(value);
            }
            if (value_ instanceof RSymbol) {
                RSymbol value = (RSymbol) value_;
                this.state_0_ = state_0 = state_0 | 0b100000;
                lock.unlock();
                hasLock = false;
                return doSymbol(value);
            }
            if (value_ instanceof CharSXPWrapper) {
                CharSXPWrapper value = (CharSXPWrapper) value_;
                this.state_0_ = state_0 = state_0 | 0b1000000;
                lock.unlock();
                hasLock = false;
                return doChar(value);
            }
            if (value_ instanceof RRaw) {
                RRaw value = (RRaw) value_;
                this.state_0_ = state_0 = state_0 | 0b10000000;
                lock.unlock();
                hasLock = false;
                return doChar(value);
            }
            if (value_ instanceof RComplex) {
                RComplex value = (RComplex) value_;
                this.state_0_ = state_0 = state_0 | 0b100000000;
                lock.unlock();
                hasLock = false;
                return doComplex(value);
            }
            if (value_ instanceof RAbstractContainer) {
                RAbstractContainer value = (RAbstractContainer) value_;
                // The cached container case is considered only while exclude bit 0 is clear.
                if ((exclude & 0b1) == 0 /* is-not-exclude doContainer(RAbstractContainer, VectorLengthProfile, VectorDataLibrary) */) {
                    int containerLibrary_cacheCount = 0;
                    ContainerCache s = this.containerCache_;
                    // Walks the list only if bit 9 is set, counting the entries it passes. The
                    // loop stops at the first entry that accepts the data, leaving s non-null.
                    if ((state_0 & 0b1000000000) != 0 /* is-active doContainer(RAbstractContainer, VectorLengthProfile, VectorDataLibrary) */) {
                        while (s != null) {
                            if (s.lib.accepts(value.getData())) {
                                break;
                            }
                            s = s.next_;
                            containerLibrary_cacheCount++;
                        }
                    }
                    // Adds an entry when none accepts the data and the list is shorter than the
                    // configured limit. For example, with a limit of 2 and two entries that reject
                    // the data, the count reaches 2, no entry is added, and control falls through
                    // to the uncached case.
                    if (s == null && containerLibrary_cacheCount < DSLConfig.getGenericVectorAccessCacheSize()) {
                        // The new entry links to the old head and becomes the new head. insert
                        // adopts it as a child of this node.
                        s = super.insert(new ContainerCache(containerCache_));
                        s.lengthProfile = VectorLengthProfile.create();
                        // The library is created for this particular data object, so it only
                        // accepts data that its accepts check approves.
                        s.lib = s.insertAccessor(VECTOR_DATA_LIBRARY.create(value.getData()));
                        containerCache_ = s;
                        this.state_0_ = state_0 = state_0 | 0b1000000000;
                    }
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return doContainer(value, s.lengthProfile, s.lib);
                    }
                }
                {
                    VectorDataLibrary container1Lib = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulating = encapsulating_.set(this);
                    try {
                        this.container1LengthProfile_ = VectorLengthProfile.create();
                        container1Lib = VECTOR_DATA_LIBRARY.getUncached(value.getData());
                        this.exclude_ = exclude = exclude | 0b1 /* add-exclude doContainer(RAbstractContainer, VectorLengthProfile, VectorDataLibrary) */;
                        this.containerCache_ = null;
                        // 0xfffffdff is every bit except bit 9.
                        state_0 = state_0 & 0xfffffdff /* remove-state_0 doContainer(RAbstractContainer, VectorLengthProfile, VectorDataLibrary) */;
                        this.state_0_ = state_0 = state_0 | 0b10000000000 /* add-state_0 doContainer(RAbstractContainer, VectorLengthProfile, VectorDataLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doContainer(value, container1LengthProfile_, container1Lib);
                    } finally {
                        encapsulating_.set(encapsulating);
                    }
                }
            }
            if (value_ instanceof REnvironment) {
                REnvironment value = (REnvironment) value_;
                // Creates the shared environment profile before publishing bit 11, so the fast
                // path never reads a null profile.
                this.getLength0LengthProfile_ = VectorLengthProfile.create();
                this.state_0_ = state_0 = state_0 | 0b100000000000;
                lock.unlock();
                hasLock = false;
                return getLength(value, getLength0LengthProfile_);
            }
            if (value_ instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames value = (RArgsValuesAndNames) value_;
                this.state_0_ = state_0 = state_0 | 0b1000000000000;
                lock.unlock();
                hasLock = false;
                return getLength(value);
            }
            if (value_ instanceof RFunction) {
                RFunction value = (RFunction) value_;
                this.state_0_ = state_0 = state_0 | 0b10000000000000;
                lock.unlock();
                hasLock = false;
                return getLength(value);
            }
            if (value_ instanceof RS4Object) {
                RS4Object value = (RS4Object) value_;
                this.state_0_ = state_0 = state_0 | 0b100000000000000;
                lock.unlock();
                hasLock = false;
                return getLength(value);
            }
            if (value_ instanceof RExternalPtr) {
                RExternalPtr value = (RExternalPtr) value_;
                this.state_0_ = state_0 = state_0 | 0b1000000000000000;
                lock.unlock();
                hasLock = false;
                return getLength(value);
            }
            // Order matters here: the foreign array cases come before the foreign object cases. A
            // TruffleObject that fails isForeignObject, or that no case accepts, falls through
            // every branch and reaches the exception below.
            if (value_ instanceof TruffleObject) {
                TruffleObject value = (TruffleObject) value_;
                if ((exclude & 0b10) == 0 /* is-not-exclude getForeignArraySize(TruffleObject, InteropLibrary) */) {
                    int interopLibrary_cacheCount = 0;
                    ForeignArraySizeCache s = this.getForeignArraySize0Cache_;
                    if ((state_0 & 0b10000000000000000) != 0 /* is-active getForeignArraySize(TruffleObject, InteropLibrary) */) {
                        // Entries whose library rejects the value, or that see no array elements,
                        // are skipped; interopLibrary_cacheCount counts how many were passed.
                        while (s != null) {
                            if (s.interop.accepts(value) && isForeignObject(value)) {
                                if (s.interop.hasArrayElements(value)) {
                                    break;
                                }
                            }
                            s = s.next_;
                            interopLibrary_cacheCount++;
                        }
                    }
                    // A new entry is added only if the value is foreign, has array elements and
                    // the list is below DSLConfig.getInteropLibraryCacheSize().
                    if (s == null) {
                        if (isForeignObject(value)) {
                            InteropLibrary interopLibrary_ = super.insert(INTEROP_LIBRARY.create(value));
                            if (interopLibrary_.hasArrayElements(value)) {
                                if (interopLibrary_cacheCount < DSLConfig.getInteropLibraryCacheSize()) {
                                    s = super.insert(new ForeignArraySizeCache(getForeignArraySize0Cache_));
                                    s.interop = s.insertAccessor(interopLibrary_);
                                    getForeignArraySize0Cache_ = s;
                                    this.state_0_ = state_0 = state_0 | 0b10000000000000000;
                                }
                            }
                        }
                    }
                    // s is non-null if an existing entry matched or a new one was just added.
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return getForeignArraySize(value, s.interop);
                    }
                }
                {
                    InteropLibrary arrayInterop = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulating = encapsulating_.set(this);
                    try {
                        if (isForeignObject(value)) {
                            arrayInterop = INTEROP_LIBRARY.getUncached();
                            if (arrayInterop.hasArrayElements(value)) {
                                this.exclude_ = exclude = exclude | 0b10 /* add-exclude getForeignArraySize(TruffleObject, InteropLibrary) */;
                                this.getForeignArraySize0Cache_ = null;
                                // 0xfffeffff clears bit 16 only; bit 17 is set on the next line.
                                state_0 = state_0 & 0xfffeffff /* remove-state_0 getForeignArraySize(TruffleObject, InteropLibrary) */;
                                this.state_0_ = state_0 = state_0 | 0b100000000000000000 /* add-state_0 getForeignArraySize(TruffleObject, InteropLibrary) */;
                                lock.unlock();
                                hasLock = false;
                                return getForeignArraySize(value, arrayInterop);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulating);
                    }
                }
                // Mirrors the array branch above, with the hasArrayElements condition negated and
                // exclude bit 2 as the guard.
                if ((exclude & 0b100) == 0 /* is-not-exclude getForeignObjectSize(TruffleObject, InteropLibrary) */) {
                    int interopLibrary_cacheCount = 0;
                    ForeignObjectSizeCache s = this.getForeignObjectSize0Cache_;
                    if ((state_0 & 0b1000000000000000000) != 0 /* is-active getForeignObjectSize(TruffleObject, InteropLibrary) */) {
                        while (s != null) {
                            if (s.interop.accepts(value) && isForeignObject(value)) {
                                if (!s.interop.hasArrayElements(value)) {
                                    break;
                                }
                            }
                            s = s.next_;
                            interopLibrary_cacheCount++;
                        }
                    }
                    // As in the array case, the entry is created only for a foreign value without
                    // array elements and only if the list has room.
                    if (s == null) {
                        if (isForeignObject(value)) {
                            InteropLibrary interopLibrary_ = super.insert(INTEROP_LIBRARY.create(value));
                            if (!interopLibrary_.hasArrayElements(value)) {
                                if (interopLibrary_cacheCount < DSLConfig.getInteropLibraryCacheSize()) {
                                    s = super.insert(new ForeignObjectSizeCache(getForeignObjectSize0Cache_));
                                    s.interop = s.insertAccessor(interopLibrary_);
                                    getForeignObjectSize0Cache_ = s;
                                    this.state_0_ = state_0 = state_0 | 0b1000000000000000000;
                                }
                            }
                        }
                    }
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return getForeignObjectSize(value, s.interop);
                    }
                }
                {
                    InteropLibrary objectInterop = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulating = encapsulating_.set(this);
                    try {
                        if (isForeignObject(value)) {
                            objectInterop = INTEROP_LIBRARY.getUncached();
                            if (!objectInterop.hasArrayElements(value)) {
                                this.exclude_ = exclude = exclude | 0b100 /* add-exclude getForeignObjectSize(TruffleObject, InteropLibrary) */;
                                this.getForeignObjectSize0Cache_ = null;
                                state_0 = state_0 & 0xfffbffff /* remove-state_0 getForeignObjectSize(TruffleObject, InteropLibrary) */;
                                this.state_0_ = state_0 = state_0 | 0b10000000000000000000 /* add-state_0 getForeignObjectSize(TruffleObject, InteropLibrary) */;
                                lock.unlock();
                                hasLock = false;
                                return getForeignObjectSize(value, objectInterop);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulating);
                    }
                }
            }
            // No case accepts the value. The node array has one null entry for the single operand.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, value_);
        } finally {
            // Reports polymorphism only if the node was already specialised when this call began.
            if (oldState_0 != 0 || oldExclude_ != 0) {
                checkForPolymorphicSpecialize(oldState_0, oldExclude_, oldCount_);
            }
            // Releases the lock on paths that exit while still holding it, such as the exception
            // above or a failure while building a cache.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports to the runtime when any state or exclude bit changed, or, if the bits are unchanged,
     * when the cache lists grew. For example, adding a second container entry leaves the bits the
     * same but raises the count from 1 to 2, so it is reported.
     */
    private void checkForPolymorphicSpecialize(int oldState_0, int oldExclude_, int oldCount_) {
        int newState_0 = state_0_;
        int newExclude_ = exclude_;
        if ((oldState_0 ^ newState_0) != 0 || (oldExclude_ ^ newExclude_) != 0) {
            reportPolymorphicSpecialize();
        } else {
            int newCount_ = countCaches();
            if (oldCount_ < newCount_) {
                reportPolymorphicSpecialize();
            }
        }
    }

    /**
     * Returns the total number of entries in all three lists. The two foreign lists are added into
     * one counter, since only the total is used.
     */
    private int countCaches() {
        int containerLibrary_cacheCount = 0;
        ContainerCache containerLibrary_cache = this.containerCache_;
        while (containerLibrary_cache != null) {
            containerLibrary_cacheCount++;
            containerLibrary_cache = containerLibrary_cache.next_;
        }
        int interopLibrary_cacheCount = 0;
        ForeignArraySizeCache interopLibrary_cache = this.getForeignArraySize0Cache_;
        if (interopLibrary_cache != null) {
            while (interopLibrary_cache != null) {
                interopLibrary_cacheCount++;
                interopLibrary_cache = interopLibrary_cache.next_;
            }
        }
        {
            ForeignObjectSizeCache interopLibrary_cache1 = this.getForeignObjectSize0Cache_;
            if (interopLibrary_cache1 != null) {
                while (interopLibrary_cache1 != null) {
                    interopLibrary_cacheCount++;
                    interopLibrary_cache1 = interopLibrary_cache1.next_;
                }
            }
        }
        return containerLibrary_cacheCount + interopLibrary_cacheCount;
    }

    @Override
    public NodeCost getCost() {
        int state_0 = this.state_0_;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is zero only when one bit is
            // set. For example, 0b1000000000 & 0b0111111111 is 0.
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
                ContainerCache containerCache__ = this.containerCache_;
                ForeignArraySizeCache getForeignArraySize0Cache__ = this.getForeignArraySize0Cache_;
                ForeignObjectSizeCache getForeignObjectSize0Cache__ = this.getForeignObjectSize0Cache_;
                if ((containerCache__ == null || containerCache__.next_ == null) && (getForeignArraySize0Cache__ == null || getForeignArraySize0Cache__.next_ == null) && (getForeignObjectSize0Cache__ == null || getForeignObjectSize0Cache__.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Each call returns a new node whose state is uninitialised; it specialises on first
     * execution.
     */
    public static RLengthNode create() {
        return new RLengthNodeGen();
    }

    /**
     * Returns the one shared stateless instance.
     */
    public static RLengthNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(RLengthNode.class)
    private static final class ContainerCache extends Node {

        @Child ContainerCache next_;
        @CompilationFinal VectorLengthProfile lengthProfile;
        @Child VectorDataLibrary lib;

        ContainerCache(ContainerCache next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            // Reports NONE so that the entry node does not add to the cost reported for the tree.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T nodeToInsert) {
            return super.insert(nodeToInsert);
        }

    }
    @GeneratedBy(RLengthNode.class)
    private static final class ForeignArraySizeCache extends Node {

        @Child ForeignArraySizeCache next_;
        @Child InteropLibrary interop;

        ForeignArraySizeCache(ForeignArraySizeCache next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T nodeToInsert) {
            return super.insert(nodeToInsert);
        }

    }
    @GeneratedBy(RLengthNode.class)
    private static final class ForeignObjectSizeCache extends Node {

        @Child ForeignObjectSizeCache next_;
        @Child InteropLibrary interop;

        ForeignObjectSizeCache(ForeignObjectSizeCache next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T nodeToInsert) {
            return super.insert(nodeToInsert);
        }

    }

    /**
     * The library factories are resolved once and shared by all nodes, cached and uncached alike.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    private static final Uncached UNCACHED = new Uncached();

    @GeneratedBy(RLengthNode.class)
    private static final class Uncached extends RLengthNode {

        @Override
        @TruffleBoundary
        public int executeInteger(Object value_) {
            if (value_ instanceof RNull) {
                RNull value = (RNull) value_;
                return doNull(value);
            }
            if (value_ instanceof Byte) {
                byte value = (byte) value_;
                return doLogical(value);
            }
            if (value_ instanceof Integer) {
                int value = (int) value_;
                return doInteger(value);
            }
            if (value_ instanceof Double) {
                double value = (double) value_;
                return doDouble(value);
            }
            if (value_ instanceof String) {
                String value = (String) value_;
                return doString(value);
            }
            if (value_ instanceof RSymbol) {
                RSymbol value = (RSymbol) value_;
                return doSymbol(value);
            }
            if (value_ instanceof CharSXPWrapper) {
                CharSXPWrapper value = (CharSXPWrapper) value_;
                return doChar(value);
            }
            if (value_ instanceof RRaw) {
                RRaw value = (RRaw) value_;
                return doChar(value);
            }
            if (value_ instanceof RComplex) {
                RComplex value = (RComplex) value_;
                return doComplex(value);
            }
            if (value_ instanceof RAbstractContainer) {
                RAbstractContainer value = (RAbstractContainer) value_;
                // Uses the uncached profile and a library looked up for this value's data.
                return doContainer(value, VectorLengthProfile.getUncached(), VECTOR_DATA_LIBRARY.getUncached(value.getData()));
            }
            if (value_ instanceof REnvironment) {
                REnvironment value = (REnvironment) value_;
                return getLength(value, VectorLengthProfile.create());
            }
            if (value_ instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames value = (RArgsValuesAndNames) value_;
                return getLength(value);
            }
            if (value_ instanceof RFunction) {
                RFunction value = (RFunction) value_;
                return getLength(value);
            }
            if (value_ instanceof RS4Object) {
                RS4Object value = (RS4Object) value_;
                return getLength(value);
            }
            if (value_ instanceof RExternalPtr) {
                RExternalPtr value = (RExternalPtr) value_;
                return getLength(value);
            }
            // Array first, then object, as in the cached node. A TruffleObject that fails
            // isForeignObject matches neither case and reaches the exception.
            if (value_ instanceof TruffleObject) {
                TruffleObject value = (TruffleObject) value_;
                if (isForeignObject(value)) {
                    if (INTEROP_LIBRARY.getUncached(value).hasArrayElements(value)) {
                        return getForeignArraySize(value, INTEROP_LIBRARY.getUncached(value));
                    }
                }
                if (isForeignObject(value)) {
                    if (!INTEROP_LIBRARY.getUncached(value).hasArrayElements(value)) {
                        return getForeignObjectSize(value, INTEROP_LIBRARY.getUncached(value));
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, value_);
        }

        @Override
        public NodeCost getCost() {
            // MEGAMORPHIC, because this node handles every value kind without specialising.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

    }
}
