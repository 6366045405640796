/*
 * Picks the first element of an input, with separate paths for R NULL, R missing, empty vectors,
 * non-vector values and non-empty vectors, each recorded as a bit in state_0_ once seen. Non-empty
 * vectors are read through VectorDataLibrary, at first through a chain of cached library instances
 * held in onVectorCache, one per accepted data representation. When the chain reaches its
 * configured size, the node switches for good to an uncached lookup on each call and marks the
 * cached path excluded. execute tries the recorded paths in order, and executeAndSpecialize, under
 * the node lock, records a new path or grows the cache before running it.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.MessageData;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FindFirstNode.class)
public final class FindFirstNodeGen extends FindFirstNode {

    /**
     * Resolved once: create gives an instance bound to one data representation for the cache, and
     * getUncached gives a lookup that works for any data.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bits 0b1 null, 0b10 missing, 0b100 empty vector, 0b1000 non-vector, 0b10000 cached vector,
     * 0b100000 uncached vector; bits 6 and 7 hold the RMissing cast code and bits 8 to 14 the
     * RAbstractVector cast code.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Bit 0b1 is set once the cached vector path has been given up; it is never cleared, so the
     * cache is not rebuilt.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the cache chain; new entries are prepended, so the most recently added
     * representation is tested first.
     */
    @Child private VectorCacheEntry onVectorCache;

    private FindFirstNodeGen(Class<?> elementClass, MessageData message, Object defaultValue) {
        super(elementClass, message, defaultValue);
    }

    private FindFirstNodeGen(Class<?> elementClass, Object defaultValue) {
        super(elementClass, defaultValue);
    }

    @Override
    @ExplodeLoop
    public Object execute(Object input) {
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active onNull(RNull) */ && RTypes.isRNull(input)) {
            RNull input0_ = RTypes.asRNull(input);
            return onNull(input0_);
        }
        if ((state_0 & 0b10) != 0 /* is-active onMissing(RMissing) */ && RTypesGen.isImplicitRMissing((state_0 & 0b000011000000) >>> 6, input)) {
            RMissing input1_ = RTypesGen.asImplicitRMissing((state_0 & 0b000011000000) >>> 6, input);
            return onMissing(input1_);
        }
        if ((state_0 & 0b100) != 0 /* is-active onEmptyVector(RAbstractVector) */ && RTypesGen.isImplicitRAbstractVector((state_0 & 0b111111100000000) >>> 8, input)) {
            RAbstractVector empty1_ = RTypesGen.asImplicitRAbstractVector((state_0 & 0b111111100000000) >>> 8, input);
            // A non-empty vector is not returned here and falls through to the onNonVector and
            // onVector checks.
            if (isVectorEmpty(empty1_)) {
                return onEmptyVector(empty1_);
            }
        }
        if ((state_0 & 0b1000) != 0 /* is-active onNonVector(Object) */ && (nonVector(input))) {
            return onNonVector(input);
        }
        // 0b110000 covers both the cached and uncached vector paths; the inner tests choose
        // between them.
        if ((state_0 & 0b110000) != 0 /* is-active onVector(RAbstractVector, VectorDataLibrary) */ && RTypesGen.isImplicitRAbstractVector((state_0 & 0b111111100000000) >>> 8, input)) {
            RAbstractVector genericInput_ = RTypesGen.asImplicitRAbstractVector((state_0 & 0b111111100000000) >>> 8, input);
            if ((state_0 & 0b010000) != 0 /* is-active onVector(RAbstractVector, VectorDataLibrary) */) {
                for (VectorCacheEntry s1_ = onVectorCache; s1_ != null; s1_ = s1_.next) {
                    // An entry is used only if its library accepts this vector's data; if no entry
                    // fits, the uncached test or respecialization follows.
                    if ((s1_.dataLib.accepts(genericInput_.getData())) && (!isVectorEmpty(genericInput_))) {
                        return onVector(genericInput_, s1_.dataLib);
                    }
                }
            }
            if ((state_0 & 0b100000) != 0 /* is-active onVector(RAbstractVector, VectorDataLibrary) */ && (!isVectorEmpty(genericInput_))) {
                // Only reachable after the cache was abandoned, because setting 0b100000 also
                // clears 0b10000.
                return onVector1Boundary(state_0, genericInput_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(input);
    }

    @CompilerDirectives.TruffleBoundary
    private Object onVector1Boundary(int state_0, RAbstractVector genericInput_) {
        EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulatingNode.set(this);
        try {
            VectorDataLibrary vectorAccess = VECTOR_DATA_LIBRARY.getUncached(genericInput_.getData());
            return onVector(genericInput_, vectorAccess);
        } finally {
            encapsulatingNode.set(encapsulatingNode_);
        }
    }

    private Object executeAndSpecialize(Object input) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = state_0_;
        // Both words are read after locking, so decisions see any bits another thread added.
        int exclude = exclude_;
        try {
            if (RTypes.isRNull(input)) {
                RNull input0_ = RTypes.asRNull(input);
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active onNull(RNull) */;
                lock.unlock();
                hasLock = false;
                return onNull(input0_);
            }
            int rMissingCast0;
            if ((rMissingCast0 = RTypesGen.specializeImplicitRMissing(input)) != 0) {
                RMissing input1_ = RTypesGen.asImplicitRMissing(rMissingCast0, input);
                state_0 = state_0 | (rMissingCast0 << 6);
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active onMissing(RMissing) */;
                lock.unlock();
                hasLock = false;
                return onMissing(input1_);
            }
            int rAbstractVectorCast0;
            if ((rAbstractVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(input)) != 0) {
                RAbstractVector empty2_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast0, input);
                // Empty vectors are split off here, before onNonVector, so the vector path below
                // only handles non-empty data.
                if (isVectorEmpty(empty2_)) {
                    // The cast code found for this input is ORed into bits 8 to 14, a field shared
                    // with the onVector paths.
                    state_0 = state_0 | (rAbstractVectorCast0 << 8);
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active onEmptyVector(RAbstractVector) */;
                    lock.unlock();
                    hasLock = false;
                    return onEmptyVector(empty2_);
                }
            }
            if (nonVector(input)) {
                this.state_0_ = state_0 = state_0 | 0b1000 /* add-active onNonVector(Object) */;
                lock.unlock();
                hasLock = false;
                return onNonVector(input);
            }
            int rAbstractVectorCast01;
            if ((rAbstractVectorCast01 = RTypesGen.specializeImplicitRAbstractVector(input)) != 0) {
                RAbstractVector genericInput0_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast01, input);
                // The cached path is tried only while it has not been excluded.
                if ((exclude) == 0) {
                    int count_ = 0;
                    VectorCacheEntry s0_ = onVectorCache;
                    if ((state_0 & 0b010000) != 0 /* is-active onVector(RAbstractVector, VectorDataLibrary) */) {
                        // Walks the chain until an entry accepts the data, counting the entries
                        // passed; when none accepts, count_ ends as the chain length.
                        while (s0_ != null && (!(s0_.dataLib.accepts(genericInput0_.getData())) || isVectorEmpty(genericInput0_) )) {
                            s0_ = s0_.next;
                            count_++;
                        }
                    }
                    if (s0_ == null) {
                        // Grows the chain while it is below the configured size. If that size were
                        // 2 and two entries already exist, a third representation gives count_ 2,
                        // no entry is added, and control goes to the uncached path below.
                        if (!isVectorEmpty(genericInput0_) && count_ < (DSLConfig.getGenericDataLibraryCacheSize())) {
                            // The new entry takes the old head as next and is adopted as a child
                            // before it becomes the head.
                            s0_ = super.insert(new VectorCacheEntry(onVectorCache));
                            s0_.dataLib = s0_.insertAccessor(VECTOR_DATA_LIBRARY.create(genericInput0_.getData()));
                            onVectorCache = s0_;
                            state_0 = state_0 | (rAbstractVectorCast01 << 8);
                            this.state_0_ = state_0 = state_0 | 0b010000 /* add-active onVector(RAbstractVector, VectorDataLibrary) */;
                        }
                    } else {
                        state_0 = state_0 | (rAbstractVectorCast01 << 8);
                        this.state_0_ = state_0 = state_0 | 0b010000 /* add-active onVector(RAbstractVector, VectorDataLibrary) */;
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return onVector(genericInput0_, s0_.dataLib);
                    }
                }
                VectorDataLibrary vectorAccess0_ = null;
                EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulatingNode.set(this);
                try {
                    if ((!isVectorEmpty(genericInput0_))) {
                        vectorAccess0_ = VECTOR_DATA_LIBRARY.getUncached(genericInput0_.getData());
                        // Switching to uncached drops the whole cache and its bit, so execute no
                        // longer walks the chain for any input.
                        this.exclude_ = exclude = exclude | 0b1 /* add-excluded onVector(RAbstractVector, VectorDataLibrary) */;
                        this.onVectorCache = null;
                        state_0 = (state_0 & ~0b010000) /* remove-inactive onVector(RAbstractVector, VectorDataLibrary) */;
                        state_0 = state_0 | (rAbstractVectorCast01 << 8);
                        this.state_0_ = state_0 = state_0 | 0b100000 /* add-active onVector(RAbstractVector, VectorDataLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return onVector(genericInput0_, vectorAccess0_);
                    }
                } finally {
                    encapsulatingNode.set(encapsulatingNode_);
                }
            }
            // Reached for inputs that match none of the paths above.
            throw new UnsupportedSpecializationException(this, new Node[] { null }, input);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // Only the low six bits count as specializations. A single active bit is still POLYMORPHIC
        // when the cache holds two or more entries, for example state 0b10000 with two chained
        // libraries.
        if ((state_0 & 0b111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state_0 & 0b111111) & ((state_0 & 0b111111) - 1)) == 0 /* is-single-active  */) {
            VectorCacheEntry s0_ = onVectorCache;
            if (s0_ == null || s0_.next == null) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static FindFirstNode create(Class<?> elementClass, MessageData message, Object defaultValue) {
        return new FindFirstNodeGen(elementClass, message, defaultValue);
    }

    /**
     * Matches the constructor without a message, passing only the element class and default value.
     */
    public static FindFirstNode create(Class<?> elementClass, Object defaultValue) {
        return new FindFirstNodeGen(elementClass, defaultValue);
    }

    @GeneratedBy(FindFirstNode.class)
    private static final class VectorCacheEntry extends Node {

        @Child VectorCacheEntry next;
        @Child VectorDataLibrary dataLib;

        VectorCacheEntry(VectorCacheEntry next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Reports NONE, so the link itself adds nothing to the node's cost.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected Node.insert, so the enclosing node can adopt the library as a
            // child of this entry.
            return super.insert(node);
        }

    }
}
