/*
 * Exports NativeArgumentLibrary for the closure argument type, with a self-specializing cached
 * node and a shared uncached instance. serialize writes a value into a NativeArgumentBuffer
 * through one of three case kinds: doClosure for an existing LibFFIClosure, doExecutableCached or
 * doExecutableSlowPath for executable interop objects, and doPointer for non-executable ones.
 * deserialize reads a return value through receiver.deserializeRet with the language instance. The
 * cached node keeps two bit sets, state_ for active cases and exclude_ for cases replaced by a
 * broader one, plus small per-case caches. A fast-path miss deoptimizes and re-specializes under
 * the node lock.
 */
package com.oracle.truffle.nfi.impl;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.TruffleLanguage.LanguageReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LibFFIType.ClosureType.class)
final class ClosureTypeGen {

    static {
        // Runs when the class is loaded, so library lookups for ClosureType receivers can find
        // these implementations.
        LibraryExport.register(LibFFIType.ClosureType.class, new NativeArgumentLibraryExports());
    }

    @GeneratedBy(LibFFIType.ClosureType.class)
    private static final class NativeArgumentLibraryExports extends LibraryExport<NativeArgumentLibrary> {

        private NativeArgumentLibraryExports() {
            // Binds this export to NativeArgumentLibrary for receivers of class ClosureType.
            super(NativeArgumentLibrary.class, LibFFIType.ClosureType.class, false);
        }

        @Override
        protected NativeArgumentLibrary createUncached(Object receiver) {
            assert receiver instanceof LibFFIType.ClosureType;
            // The uncached variant holds no receiver-specific data, so each call just builds a
            // fresh instance.
            return new Uncached();
        }

        @Override
        protected NativeArgumentLibrary createCached(Object receiver) {
            assert receiver instanceof LibFFIType.ClosureType;
            // A new cached node starts with state_ and exclude_ at zero, so its first serialize
            // and first deserialize both go through specialization.
            return new Cached();
        }

        @GeneratedBy(LibFFIType.ClosureType.class)
        private static final class Cached extends NativeArgumentLibrary {
            /**
             * Active-case bits: 0b1 doClosure, 0b10 doExecutableCached list, 0b100
             * doExecutableSlowPath with one cached interop library, 0b1000 doExecutableSlowPath
             * with uncached interop, 0b10000 doPointer cache list, 0b100000 doPointer with
             * uncached libraries, and 0b1000000 deserialize ready. CompilationFinal lets compiled
             * code fold these checks, which is why every change goes through
             * transferToInterpreterAndInvalidate first.
             */
            @CompilationFinal private int state_;
            /**
             * Excluded-case bits: 0b1 doExecutableCached, 0b10 the cached-library
             * doExecutableSlowPath, 0b100 the doPointer cache list. This code only ever sets these
             * bits, so a case replaced by a broader one is never re-enabled.
             */
            @CompilationFinal private int exclude_;

            /**
             * Looked up lazily on the first specialization that needs them and then kept for the
             * life of the node.
             */
            @CompilationFinal private ContextReference<NFIContext> nFILanguageImplContextReference_;
            @CompilationFinal private LanguageReference<NFILanguageImpl> nFILanguageImplReference_;

            /**
             * Head of a singly linked list of at most 3 entries, newest first, each keyed by the
             * identity of one executable value.
             */
            @Child private Cached.SerializeExecutableCachedData serialize_executableCached_cache;
            /**
             * A single interop library, created for the first executable value that activates slow
             * path 0, and reused for any later value it accepts.
             */
            @Child private InteropLibrary serialize_executableSlowPath0_interop_;
            /**
             * Head of a list of at most 3 entries for non-executable values, matched by the
             * libraries' accepts checks rather than by identity.
             */
            @Child private Cached.SerializePointer0Data serialize_pointer0_cache;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // The assertion checks that ClosureType receivers do not also use dynamic
                // dispatch; the result itself is a plain instanceof test.
                assert !(receiver_ instanceof LibFFIType.ClosureType) || ((DynamicDispatchLibrary)(Object)DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export 'com.oracle.truffle.nfi.impl.LibFFIType.ClosureType'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LibFFIType.ClosureType;
            }

            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            public void serialize(LibFFIType receiver_, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException {
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LibFFIType.ClosureType receiver = (LibFFIType.ClosureType) receiver_;
                int state = state_;
                // Testing all six serialize bits at once sends a node with no active case straight
                // to specialization.
                if ((state & 0b111111) != 0 /* is-active doClosure(ClosureType, NativeArgumentBuffer, LibFFIClosure) || doExecutableCached(ClosureType, NativeArgumentBuffer, Object, Object, InteropLibrary, ContextReference<NFIContext>, LibFFIClosure) || doExecutableSlowPath(ClosureType, NativeArgumentBuffer, Object, ContextReference<NFIContext>, InteropLibrary) || doExecutableSlowPath(ClosureType, NativeArgumentBuffer, Object, ContextReference<NFIContext>, InteropLibrary) || doPointer(ClosureType, NativeArgumentBuffer, Object, InteropLibrary, SerializeArgumentLibrary) || doPointer(ClosureType, NativeArgumentBuffer, Object, InteropLibrary, SerializeArgumentLibrary) */) {
                    // Other cases may be active too, so the runtime type check is needed in
                    // addition to the bit.
                    if ((state & 0b000001) != 0 /* is-active doClosure(ClosureType, NativeArgumentBuffer, LibFFIClosure) */ && (value instanceof LibFFIClosure)) {
                        LibFFIClosure closure = (LibFFIClosure) value;
                        LibFFIType.ClosureType.Serialize.doClosure(receiver, buffer, closure);
                        return;
                    }
                    if ((state & 0b111110) != 0 /* is-active doExecutableCached(ClosureType, NativeArgumentBuffer, Object, Object, InteropLibrary, ContextReference<NFIContext>, LibFFIClosure) || doExecutableSlowPath(ClosureType, NativeArgumentBuffer, Object, ContextReference<NFIContext>, InteropLibrary) || doExecutableSlowPath(ClosureType, NativeArgumentBuffer, Object, ContextReference<NFIContext>, InteropLibrary) || doPointer(ClosureType, NativeArgumentBuffer, Object, InteropLibrary, SerializeArgumentLibrary) || doPointer(ClosureType, NativeArgumentBuffer, Object, InteropLibrary, SerializeArgumentLibrary) */) {
                        if ((state & 0b000010) != 0 /* is-active doExecutableCached(ClosureType, NativeArgumentBuffer, Object, Object, InteropLibrary, ContextReference<NFIContext>, LibFFIClosure) */) {
                            // ExplodeLoop unrolls this walk in compiled code; matching uses ==, so
                            // an equal but distinct object misses and goes to specialization.
                            for (Cached.SerializeExecutableCachedData s2_ = this.serialize_executableCached_cache; s2_ != null; s2_ = s2_.next_) {
                                assert (s2_.interop_).accepts(s2_.cachedValue_);
                                if ((value) == (s2_.cachedValue_)) {
                                    assert LibFFIType.ClosureType.Serialize.isOther(s2_.cachedValue_);
                                    assert (s2_.interop_).isExecutable(s2_.cachedValue_);
                                    LibFFIType.ClosureType.Serialize.doExecutableCached(receiver, buffer, value, s2_.cachedValue_, s2_.interop_, this.nFILanguageImplContextReference_, s2_.cachedClosure_);
                                    return;
                                }
                            }
                        }
                        // The stored library may reject a value of another kind, so accepts is
                        // checked before isOther and isExecutable; on rejection the later cases
                        // are tried.
                        if ((state & 0b000100) != 0 /* is-active doExecutableSlowPath(ClosureType, NativeArgumentBuffer, Object, ContextReference<NFIContext>, InteropLibrary) */ && (this.serialize_executableSlowPath0_interop_.accepts(value)) && LibFFIType.ClosureType.Serialize.isOther(value) && (this.serialize_executableSlowPath0_interop_.isExecutable(value))) {
                            LibFFIType.ClosureType.Serialize.doExecutableSlowPath(receiver, buffer, value, this.nFILanguageImplContextReference_, this.serialize_executableSlowPath0_interop_);
                            return;
                        }
                        if ((state & 0b001000) != 0 /* is-active doExecutableSlowPath(ClosureType, NativeArgumentBuffer, Object, ContextReference<NFIContext>, InteropLibrary) */ && (LibFFIType.ClosureType.Serialize.isOther(value))) {
                            // Makes this node the location reported by the uncached library calls
                            // inside; the finally block restores the previous node even if a call
                            // throws.
                            Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                            try {
                                if (((InteropLibrary) INTEROP_LIBRARY_.getUncached(value)).isExecutable(value)) {
                                    LibFFIType.ClosureType.Serialize.doExecutableSlowPath(receiver, buffer, value, this.nFILanguageImplContextReference_, ((InteropLibrary) INTEROP_LIBRARY_.getUncached(value)));
                                    return;
                                }
                            } finally {
                                NodeUtil.popEncapsulatingNode(prev_);
                            }
                        }
                        // Each entry holds libraries created for one value, and a hit needs both
                        // libraries to accept the value and the value to be non-executable.
                        if ((state & 0b010000) != 0 /* is-active doPointer(ClosureType, NativeArgumentBuffer, Object, InteropLibrary, SerializeArgumentLibrary) */) {
                            for (Cached.SerializePointer0Data s5_ = this.serialize_pointer0_cache; s5_ != null; s5_ = s5_.next_) {
                                if ((s5_.interop_.accepts(value)) && (s5_.serialize_.accepts(value)) && LibFFIType.ClosureType.Serialize.isOther(value) && !(s5_.interop_.isExecutable(value))) {
                                    LibFFIType.ClosureType.Serialize.doPointer(receiver, buffer, value, s5_.interop_, s5_.serialize_);
                                    return;
                                }
                            }
                        }
                        // Fallback for non-executable values that no cached pointer entry accepts,
                        // using uncached libraries under this node as encapsulating node.
                        if ((state & 0b100000) != 0 /* is-active doPointer(ClosureType, NativeArgumentBuffer, Object, InteropLibrary, SerializeArgumentLibrary) */ && (LibFFIType.ClosureType.Serialize.isOther(value))) {
                            Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                            try {
                                if (!((InteropLibrary) INTEROP_LIBRARY_.getUncached(value)).isExecutable(value)) {
                                    LibFFIType.ClosureType.Serialize.doPointer(receiver, buffer, value, ((InteropLibrary) INTEROP_LIBRARY_.getUncached(value)), ((SerializeArgumentLibrary) SERIALIZE_ARGUMENT_LIBRARY_.getUncached(value)));
                                    return;
                                }
                            } finally {
                                NodeUtil.popEncapsulatingNode(prev_);
                            }
                        }
                    }
                }
                // No active case matched; compiled code is discarded before state changes so the
                // new bits can be folded on recompilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                serializeAndSpecialize(receiver, buffer, value);
            }

            /**
             * Tries the cases in the fast path's order: closure, executable cache, slow path 0,
             * slow path 1, pointer cache, pointer uncached. The first case whose guards hold is
             * recorded in state_ and then called. The node lock keeps concurrent specializations
             * from tearing state_ and the lists. It is released before each case runs, and hasLock
             * tells the finally block whether it still has to unlock.
             */
            private void serializeAndSpecialize(LibFFIType.ClosureType receiver, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    int exclude = exclude_;
                    // LibFFIClosure values need no cache, only the active bit.
                    if (value instanceof LibFFIClosure) {
                        LibFFIClosure closure = (LibFFIClosure) value;
                        this.state_ = state = state | 0b000001 /* add-active doClosure(ClosureType, NativeArgumentBuffer, LibFFIClosure) */;
                        lock.unlock();
                        hasLock = false;
                        LibFFIType.ClosureType.Serialize.doClosure(receiver, buffer, closure);
                        return;
                    } else if ((exclude & 0b000001) == 0 /* is-not-excluded doExecutableCached(ClosureType, NativeArgumentBuffer, Object, Object, InteropLibrary, ContextReference<NFIContext>, LibFFIClosure) */) {
                        // count2_ counts the entries walked, so a miss on a full list leaves it at
                        // 3 and blocks another entry.
                        int count2_ = 0;
                        Cached.SerializeExecutableCachedData s2_ = this.serialize_executableCached_cache;
                        if ((state & 0b000010) != 0 /* is-active doExecutableCached(ClosureType, NativeArgumentBuffer, Object, Object, InteropLibrary, ContextReference<NFIContext>, LibFFIClosure) */) {
                            // Walks the list only while its bit is active; after exclusion the
                            // head is null, so s2_ stays null.
                            while (s2_ != null) {
                                assert (s2_.interop_).accepts(s2_.cachedValue_);
                                if ((value) == (s2_.cachedValue_)) {
                                    assert LibFFIType.ClosureType.Serialize.isOther(s2_.cachedValue_);
                                    assert (s2_.interop_).isExecutable(s2_.cachedValue_);
                                    break;
                                }
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        if (s2_ == null) {
                            // Example: executable values A, B and C each add one entry; a fourth
                            // value D walks 3 entries, count2_ is 3, no entry is made, and D falls
                            // through to slow path 0, which then drops the list.
                            Object cachedValue__ = (value);
                            if (LibFFIType.ClosureType.Serialize.isOther(cachedValue__)) {
                                InteropLibrary interop__ = (InteropLibrary) super.insert((INTEROP_LIBRARY_.create(cachedValue__)));
                                if ((interop__.isExecutable(cachedValue__))) {
                                    if (count2_ < (3)) {
                                        // The constructor links the old head as next, so the new
                                        // entry is prepended.
                                        s2_ = super.insert(new Cached.SerializeExecutableCachedData(this.serialize_executableCached_cache));
                                        s2_.cachedValue_ = cachedValue__;
                                        s2_.interop_ = s2_.insertAccessor(interop__);
                                        ContextReference<NFIContext> nFILanguageImplContextReference__ = this.nFILanguageImplContextReference_;
                                        if (nFILanguageImplContextReference__ == null) {
                                            this.nFILanguageImplContextReference_ = (nFILanguageImplContextReference__ = super.lookupContextReference(NFILanguageImpl.class));
                                        }
                                        // One native closure is made per cached value with the
                                        // receiver's signature and then reused for every later
                                        // call with that same value.
                                        s2_.cachedClosure_ = LibFFIClosure.create((receiver).signature, value, nFILanguageImplContextReference__);
                                        this.serialize_executableCached_cache = s2_;
                                        // The state bit is set after the entry is fully filled in
                                        // and linked, so the fast path never sees an active bit
                                        // with a half-built head.
                                        this.state_ = state = state | 0b000010 /* add-active doExecutableCached(ClosureType, NativeArgumentBuffer, Object, Object, InteropLibrary, ContextReference<NFIContext>, LibFFIClosure) */;
                                    }
                                }
                            }
                        }
                        // Non-null here means either an existing identity match or the entry just
                        // added.
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            LibFFIType.ClosureType.Serialize.doExecutableCached(receiver, buffer, value, s2_.cachedValue_, s2_.interop_, this.nFILanguageImplContextReference_, s2_.cachedClosure_);
                            return;
                        }
                    }
                    if ((exclude & 0b000010) == 0 /* is-not-excluded doExecutableSlowPath(ClosureType, NativeArgumentBuffer, Object, ContextReference<NFIContext>, InteropLibrary) */) {
                        boolean ExecutableSlowPath0_duplicateFound_ = false;
                        // If slow path 0 is active and its library accepts this value, no state
                        // change is needed and the stored library is reused.
                        if ((state & 0b000100) != 0 /* is-active doExecutableSlowPath(ClosureType, NativeArgumentBuffer, Object, ContextReference<NFIContext>, InteropLibrary) */ && (this.serialize_executableSlowPath0_interop_.accepts(value)) && LibFFIType.ClosureType.Serialize.isOther(value) && (this.serialize_executableSlowPath0_interop_.isExecutable(value))) {
                            ExecutableSlowPath0_duplicateFound_ = true;
                        }
                        if (!ExecutableSlowPath0_duplicateFound_) {
                            if (LibFFIType.ClosureType.Serialize.isOther(value)) {
                                // A fresh library is created here to test whether this value is
                                // executable.
                                InteropLibrary serialize_executableSlowPath0_interop__ = super.insert((INTEROP_LIBRARY_.create(value)));
                                if ((serialize_executableSlowPath0_interop__.isExecutable(value))) {
                                    // Slow path 0 is installed only once; if it is already active
                                    // but its library rejected this value, nothing is stored and
                                    // control moves on to slow path 1.
                                    if ((state & 0b000100) == 0 /* is-not-active doExecutableSlowPath(ClosureType, NativeArgumentBuffer, Object, ContextReference<NFIContext>, InteropLibrary) */) {
                                        ContextReference<NFIContext> nFILanguageImplContextReference__ = this.nFILanguageImplContextReference_;
                                        if (nFILanguageImplContextReference__ == null) {
                                            this.nFILanguageImplContextReference_ = (nFILanguageImplContextReference__ = super.lookupContextReference(NFILanguageImpl.class));
                                        }
                                        this.serialize_executableSlowPath0_interop_ = super.insert((serialize_executableSlowPath0_interop__));
                                        // Once one library handles executable values in general,
                                        // the per-identity cache is excluded and its list is
                                        // dropped, so fewer nodes stay in the tree.
                                        this.exclude_ = exclude = exclude | 0b000001 /* add-excluded doExecutableCached(ClosureType, NativeArgumentBuffer, Object, Object, InteropLibrary, ContextReference<NFIContext>, LibFFIClosure) */;
                                        this.serialize_executableCached_cache = null;
                                        this.state_ = state = state & ~(0b000010 /* remove-active doExecutableCached(ClosureType, NativeArgumentBuffer, Object, Object, InteropLibrary, ContextReference<NFIContext>, LibFFIClosure) */) | 0b000100 /* add-active doExecutableSlowPath(ClosureType, NativeArgumentBuffer, Object, ContextReference<NFIContext>, InteropLibrary) */;
                                        ExecutableSlowPath0_duplicateFound_ = true;
                                    }
                                }
                            }
                        }
                        if (ExecutableSlowPath0_duplicateFound_) {
                            lock.unlock();
                            hasLock = false;
                            LibFFIType.ClosureType.Serialize.doExecutableSlowPath(receiver, buffer, value, this.nFILanguageImplContextReference_, this.serialize_executableSlowPath0_interop_);
                            return;
                        }
                    }
                    // Slow path 1 takes any executable value that isOther accepts, using the
                    // uncached interop library under this node.
                    Node prev_ = NodeUtil.pushEncapsulatingNode(this);
                    try {
                        if (LibFFIType.ClosureType.Serialize.isOther(value)) {
                            InteropLibrary serialize_executableSlowPath1_interop__ = ((InteropLibrary) INTEROP_LIBRARY_.getUncached(value));
                            if ((serialize_executableSlowPath1_interop__.isExecutable(value))) {
                                ContextReference<NFIContext> nFILanguageImplContextReference__ = this.nFILanguageImplContextReference_;
                                if (nFILanguageImplContextReference__ == null) {
                                    this.nFILanguageImplContextReference_ = (nFILanguageImplContextReference__ = super.lookupContextReference(NFILanguageImpl.class));
                                }
                                // Excludes both earlier executable cases and clears their active
                                // bits, so later executable values skip straight to bit 0b1000 in
                                // the fast path.
                                this.exclude_ = exclude = exclude | 0b000011 /* add-excluded doExecutableCached(ClosureType, NativeArgumentBuffer, Object, Object, InteropLibrary, ContextReference<NFIContext>, LibFFIClosure) | doExecutableSlowPath(ClosureType, NativeArgumentBuffer, Object, ContextReference<NFIContext>, InteropLibrary) */;
                                this.serialize_executableCached_cache = null;
                                this.state_ = state = state & ~(0b000110 /* remove-active doExecutableCached(ClosureType, NativeArgumentBuffer, Object, Object, InteropLibrary, ContextReference<NFIContext>, LibFFIClosure) | doExecutableSlowPath(ClosureType, NativeArgumentBuffer, Object, ContextReference<NFIContext>, InteropLibrary) */) | 0b001000 /* add-active doExecutableSlowPath(ClosureType, NativeArgumentBuffer, Object, ContextReference<NFIContext>, InteropLibrary) */;
                                lock.unlock();
                                hasLock = false;
                                // Passes the local reference, which is non-null here because it
                                // was just looked up if it was missing.
                                LibFFIType.ClosureType.Serialize.doExecutableSlowPath(receiver, buffer, value, nFILanguageImplContextReference__, serialize_executableSlowPath1_interop__);
                                return;
                            }
                        }
                    } finally {
                        NodeUtil.popEncapsulatingNode(prev_);
                    }
                    // Pointer cache: the same pattern as the executable cache, with the same limit
                    // of 3 entries, but guarded on non-executable values.
                    if ((exclude & 0b000100) == 0 /* is-not-excluded doPointer(ClosureType, NativeArgumentBuffer, Object, InteropLibrary, SerializeArgumentLibrary) */) {
                        int count5_ = 0;
                        Cached.SerializePointer0Data s5_ = this.serialize_pointer0_cache;
                        if ((state & 0b010000) != 0 /* is-active doPointer(ClosureType, NativeArgumentBuffer, Object, InteropLibrary, SerializeArgumentLibrary) */) {
                            while (s5_ != null) {
                                // An entry whose libraries accept the value is still skipped if
                                // the value is executable, so the walk continues.
                                if ((s5_.interop_.accepts(value)) && (s5_.serialize_.accepts(value)) && LibFFIType.ClosureType.Serialize.isOther(value)) {
                                    if (!(s5_.interop_.isExecutable(value))) {
                                        break;
                                    }
                                }
                                s5_ = s5_.next_;
                                count5_++;
                            }
                        }
                        // When the walk ends without a hit, s5_ is null and count5_ holds the list
                        // length, at most 3.
                        if (s5_ == null) {
                            if (LibFFIType.ClosureType.Serialize.isOther(value)) {
                                InteropLibrary interop__ = (InteropLibrary) super.insert((INTEROP_LIBRARY_.create(value)));
                                if (!(interop__.isExecutable(value))) {
                                    if (count5_ < (3)) {
                                        // Prepends an entry holding an interop library and a
                                        // SerializeArgumentLibrary, both created for this value
                                        // and adopted under the entry node.
                                        s5_ = super.insert(new Cached.SerializePointer0Data(this.serialize_pointer0_cache));
                                        s5_.interop_ = s5_.insertAccessor(interop__);
                                        s5_.serialize_ = s5_.insertAccessor((SERIALIZE_ARGUMENT_LIBRARY_.create(value)));
                                        this.serialize_pointer0_cache = s5_;
                                        this.state_ = state = state | 0b010000 /* add-active doPointer(ClosureType, NativeArgumentBuffer, Object, InteropLibrary, SerializeArgumentLibrary) */;
                                    }
                                }
                            }
                        }
                        if (s5_ != null) {
                            lock.unlock();
                            hasLock = false;
                            LibFFIType.ClosureType.Serialize.doPointer(receiver, buffer, value, s5_.interop_, s5_.serialize_);
                            return;
                        }
                    }
                    // Final fallback for non-executable values: it excludes the pointer cache,
                    // drops its list, and switches to uncached libraries.
                    Node prev__ = NodeUtil.pushEncapsulatingNode(this);
                    try {
                        if (LibFFIType.ClosureType.Serialize.isOther(value)) {
                            InteropLibrary serialize_pointer1_interop__ = ((InteropLibrary) INTEROP_LIBRARY_.getUncached(value));
                            if (!(serialize_pointer1_interop__.isExecutable(value))) {
                                this.exclude_ = exclude = exclude | 0b000100 /* add-excluded doPointer(ClosureType, NativeArgumentBuffer, Object, InteropLibrary, SerializeArgumentLibrary) */;
                                this.serialize_pointer0_cache = null;
                                this.state_ = state = state & ~(0b010000 /* remove-active doPointer(ClosureType, NativeArgumentBuffer, Object, InteropLibrary, SerializeArgumentLibrary) */) | 0b100000 /* add-active doPointer(ClosureType, NativeArgumentBuffer, Object, InteropLibrary, SerializeArgumentLibrary) */;
                                lock.unlock();
                                hasLock = false;
                                LibFFIType.ClosureType.Serialize.doPointer(receiver, buffer, value, serialize_pointer1_interop__, ((SerializeArgumentLibrary) SERIALIZE_ARGUMENT_LIBRARY_.getUncached(value)));
                                return;
                            }
                        }
                    } finally {
                        NodeUtil.popEncapsulatingNode(prev__);
                    }
                    // For an isOther value exactly one of the two uncached checks holds, so this
                    // is reached only when the value is not a LibFFIClosure and isOther rejects
                    // it. The state is left unchanged, so the next call specializes again.
                    throw new UnsupportedSpecializationException(this, new Node[] { null, null, null }, new Object[] { receiver, buffer, value });
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @SuppressWarnings("ContractViolation")
            @Override
            public NodeCost getCost() {
                // Only the six serialize bits are inspected; the deserialize bit 0b1000000 does
                // not affect the reported cost.
                int state = this.state_;
                if ((state & 0b111111) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) clears the lowest set bit, so zero means exactly one case is
                    // active. Example: 0b010000 & 0b001111 = 0 gives one case, while 0b000011 &
                    // 0b000010 = 0b10 gives two cases and POLYMORPHIC.
                    if ((state & 0b111111 & (state & 0b111111) - 1) == 0) {
                        Cached.SerializeExecutableCachedData s2_ = this.serialize_executableCached_cache;
                        Cached.SerializePointer0Data s5_ = this.serialize_pointer0_cache;
                        // With one active case, the node is monomorphic only if neither cache list
                        // holds more than one entry.
                        if ((s2_ == null || s2_.next_ == null) && (s5_ == null || s5_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                        return NodeCost.POLYMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @Override
            public Object deserialize(LibFFIType receiver_, NativeArgumentBuffer buffer) {
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LibFFIType.ClosureType receiver = (LibFFIType.ClosureType) receiver_;
                int state = state_;
                // Bit 0b1000000 is set only after nFILanguageImplReference_ is stored, so the
                // reference is non-null whenever this branch runs.
                if ((state & 0b1000000) != 0) {
                    return receiver.deserializeRet(buffer, (NFILanguageImpl)this.nFILanguageImplReference_.get());
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return deserializeRetNode_AndSpecialize(receiver, buffer);
            }

            /**
             * Looks up the language reference once, then stores it before setting the state bit,
             * which is the order the fast path relies on. The lock is released before
             * deserializeRet runs.
             */
            private Object deserializeRetNode_AndSpecialize(LibFFIType.ClosureType receiver, NativeArgumentBuffer buffer) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    LanguageReference<NFILanguageImpl> nFILanguageImplReference__ = this.nFILanguageImplReference_;
                    if (nFILanguageImplReference__ == null) {
                        this.nFILanguageImplReference_ = (nFILanguageImplReference__ = super.lookupLanguageReference(NFILanguageImpl.class));
                    }
                    this.state_ = state = state | 0b1000000;
                    lock.unlock();
                    hasLock = false;
                    return receiver.deserializeRet(buffer, (NFILanguageImpl)nFILanguageImplReference__.get());
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @GeneratedBy(LibFFIType.ClosureType.class)
            private static final class SerializeExecutableCachedData extends Node {

                /**
                 * The older entry in the list, or null at its tail.
                 */
                @Child Cached.SerializeExecutableCachedData next_;
                /**
                 * The exact object this entry matches with ==; the fast path asserts it is still
                 * an executable value accepted by interop_.
                 */
                @CompilationFinal Object cachedValue_;
                @Child InteropLibrary interop_;
                /**
                 * Native closure built once for cachedValue_ and handed to every matching
                 * doExecutableCached call.
                 */
                @CompilationFinal LibFFIClosure cachedClosure_;

                SerializeExecutableCachedData(Cached.SerializeExecutableCachedData next_) {
                    this.next_ = next_;
                }

                @SuppressWarnings("ContractViolation")
                @Override
                public NodeCost getCost() {
                    // Reporting NONE keeps these holder nodes out of cost figures, so only the
                    // outer node's cost counts.
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) super.insert(node);
                }
            }

            @GeneratedBy(LibFFIType.ClosureType.class)
            private static final class SerializePointer0Data extends Node {

                /**
                 * The older entry in the list, or null at its tail.
                 */
                @Child Cached.SerializePointer0Data next_;
                /**
                 * Interop library created for the value that made this entry and reused for any
                 * value it accepts.
                 */
                @Child InteropLibrary interop_;
                /**
                 * Serializer library created alongside interop_ and handed with it to doPointer.
                 */
                @Child SerializeArgumentLibrary serialize_;

                SerializePointer0Data(Cached.SerializePointer0Data next_) {
                    this.next_ = next_;
                }

                @SuppressWarnings("ContractViolation")
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    // Adopts the given library as a child of this entry, as in the executable
                    // cache entry.
                    return (T) super.insert(node);
                }
            }
        }

        @GeneratedBy(LibFFIType.ClosureType.class)
        private static final class Uncached extends NativeArgumentLibrary {

            /**
             * Both references are looked up once when the instance is built, not per call.
             */
            private final ContextReference<NFIContext> nFILanguageImplContextReference_ = lookupContextReference(NFILanguageImpl.class);
            private final LanguageReference<NFILanguageImpl> nFILanguageImplReference_ = lookupLanguageReference(NFILanguageImpl.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LibFFIType.ClosureType) || ((DynamicDispatchLibrary)(Object)DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export 'com.oracle.truffle.nfi.impl.LibFFIType.ClosureType'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LibFFIType.ClosureType;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // With no caches, every value takes the most general path.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void serialize(LibFFIType receiver_, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LibFFIType.ClosureType receiver = (LibFFIType.ClosureType) receiver_;
                if (value instanceof LibFFIClosure) {
                    LibFFIClosure closure = (LibFFIClosure) value;
                    LibFFIType.ClosureType.Serialize.doClosure(receiver, buffer, closure);
                    return;
                }
                // isOther is checked first, so interop is only asked about values that are not
                // LibFFIClosure instances.
                if ((LibFFIType.ClosureType.Serialize.isOther(value)) && ((InteropLibrary) INTEROP_LIBRARY_.getUncached(value)).isExecutable(value)) {
                    LibFFIType.ClosureType.Serialize.doExecutableSlowPath(receiver, buffer, value, this.nFILanguageImplContextReference_, ((InteropLibrary) INTEROP_LIBRARY_.getUncached(value)));
                    return;
                }
                if ((LibFFIType.ClosureType.Serialize.isOther(value)) && !(((InteropLibrary) INTEROP_LIBRARY_.getUncached(value)).isExecutable(value))) {
                    LibFFIType.ClosureType.Serialize.doPointer(receiver, buffer, value, ((InteropLibrary) INTEROP_LIBRARY_.getUncached(value)), ((SerializeArgumentLibrary) SERIALIZE_ARGUMENT_LIBRARY_.getUncached(value)));
                    return;
                }
                // Reached only when the value is not a LibFFIClosure and isOther rejects it.
                throw new UnsupportedSpecializationException(this, new Node[] { null, null, null }, new Object[] {receiver, buffer, value});
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object deserialize(LibFFIType receiver_, NativeArgumentBuffer buffer) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LibFFIType.ClosureType receiver = (LibFFIType.ClosureType) receiver_;
                // Gets the language instance from the reference stored at construction for each
                // call.
                return receiver.deserializeRet(buffer, (NFILanguageImpl)this.nFILanguageImplReference_.get());
            }
        }
    }

    /**
     * Resolved once when the class is initialized; INTEROP_LIBRARY_ provides both the per-value
     * cached libraries and the uncached ones.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<SerializeArgumentLibrary> SERIALIZE_ARGUMENT_LIBRARY_ = LibraryFactory.resolve(SerializeArgumentLibrary.class);

    /**
     * The class only holds the static export registration and factories, so it is never
     * instantiated.
     */
    private ClosureTypeGen() {
    }
}
