/*
 * Registers the SerializableLibrary export for LLVM80BitFloat when the class is initialized, and
 * supplies a cached and an uncached implementation. The cached node's serialize tries one adopted
 * InteropLibrary for the target first. On a miss it goes to executeAndSpecialize, which installs
 * that cache or, once the cache rejects a target, switches for good to an uncached InteropLibrary
 * lookup per call. Bit 0 of state marks the cached path and bit 1 the fallback. Both
 * implementations delegate to the receiver's own isSerializable and serialize.
 */
package com.oracle.truffle.llvm.runtime.floating;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.nfi.api.SerializableLibrary;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

@GeneratedBy(LLVM80BitFloat.class)
final class LLVM80BitFloatGen {

    private LLVM80BitFloatGen() {
    }

    @GeneratedBy(LLVM80BitFloat.class)
    private static final class SerializableLibraryExports extends LibraryExport<SerializableLibrary> {

        private SerializableLibraryExports() {
            // Ties this export to SerializableLibrary and to LLVM80BitFloat as the receiver class.
            super(SerializableLibrary.class, LLVM80BitFloat.class, false, false, 0);
        }

        @Override
        protected SerializableLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVM80BitFloat;
            // The uncached class has no fields, so a new instance per request carries no state.
            SerializableLibrary uncached = new SerializableLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected SerializableLibrary createCached(Object receiver) {
            assert receiver instanceof LLVM80BitFloat;
            // A cached library starts with state 0, so its first serialize call specializes.
            return new SerializableLibraryExports.Cached();
        }

        @GeneratedBy(LLVM80BitFloat.class)
        private static final class Cached extends SerializableLibrary {

            /**
             * The single cache entry, published with compare-and-set through
             * SERIALIZE0_CACHE_UPDATER and set to null when the fallback is chosen.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private SerializableLibraryExports.Cached.Serialize0Data serialize0_cache;
            /**
             * Bit 0b1 means the cached interop is in use and 0b10 means the uncached fallback; 0
             * means not yet specialized. Being CompilationFinal, it is treated as a constant in
             * compiled code, hence the invalidation before any change.
             */
            @CompilerDirectives.CompilationFinal private int state;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object arg0) {
                // Receivers using dynamic dispatch are rejected, but only when assertions are
                // enabled.
                assert !(arg0 instanceof LLVM80BitFloat) || LLVM80BitFloatGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // A plain instanceof test, so subclasses of LLVM80BitFloat are accepted too.
                return arg0 instanceof LLVM80BitFloat;
            }

            @Override
            public boolean isSerializable(Object arg0) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert SerializableLibraryExports.assertAdopted(this);
                // This message keeps no cache; the receiver answers directly.
                return ((LLVM80BitFloat) arg0).isSerializable();
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public void serialize(Object arg0, Object arg1) throws UnsupportedMessageException {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert SerializableLibraryExports.assertAdopted(this);
                LLVM80BitFloat receiverValue_ = (LLVM80BitFloat)arg0;
                // Read once, so all checks in this call agree on one value.
                int state = this.state;
                if (state != 0) {
                    if ((state & 0b1) != 0) {
                        SerializableLibraryExports.Cached.Serialize0Data s0_ = this.serialize0_cache;
                        if (s0_ != null) {
                            // The cached library applies only if it accepts this target; otherwise
                            // the fallback check or respecialization follows.
                            if ((s0_.interop_.accepts(arg1))) {
                                receiverValue_.serialize(arg1, s0_.interop_);
                                return;
                            }
                        }
                    }
                    // With bit 1 set, every cache miss goes through the boundary call and never
                    // specializes again.
                    if ((state & 0b10) != 0) {
                        serialize1Boundary(arg0, arg1, state);
                        return;
                    }
                }
                // State is about to change, so compiled code that assumed the old state is
                // invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(arg0, arg1);
            }

            /**
             * Runs the per-call uncached lookup outside compiled code. This node is the
             * encapsulating node during serialize, and the previous node is restored in finally
             * even if serialize throws.
             */
            @CompilerDirectives.TruffleBoundary
            private void serialize1Boundary(Object arg0, Object arg1, int state_0) throws UnsupportedMessageException {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        LLVM80BitFloat receiverValue_ = (LLVM80BitFloat)arg0;
                        {
                            InteropLibrary interop_ = LLVM80BitFloatGen.INTEROP_LIBRARY_.getUncached(arg1);
                            receiverValue_.serialize(arg1, interop_);
                            return;
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Interpreter-side specialization. Unless the fallback bit is already set, it reuses
             * the one cached InteropLibrary if that accepts arg1, or creates one if none exists. A
             * cache that rejects arg1 exhausts the limit of one entry and leads to the permanent
             * uncached fallback.
             */
            private void executeAndSpecialize(Object arg0, Object arg1) throws UnsupportedMessageException {
                int state = this.state;
                if ((state & 0b10) == 0) {
                    while (true) {
                        // Counts rejecting entries against the limit of 1. Example: the cache
                        // rejects a new target, count3_ becomes 1, the creation step is skipped,
                        // and the loop breaks to the fallback.
                        int count3_ = 0;
                        // The volatile read matches the compare-and-set below, so concurrent
                        // specializations observe each other's entry.
                        SerializableLibraryExports.Cached.Serialize0Data s0_ = SERIALIZE0_CACHE_UPDATER.getVolatile(this);
                        SerializableLibraryExports.Cached.Serialize0Data s0_original_ = s0_;
                        if (s0_ != null && count3_ < (1)) {
                            if ((s0_.interop_.accepts(arg1))) {
                            } else {
                                count3_++;
                                s0_ = null;
                            }
                        }
                        // No cache yet: the data node is adopted first, then an InteropLibrary
                        // created for arg1 is adopted beneath it.
                        if (s0_ == null && count3_ < (1)) {
                            s0_ = super.insert(new SerializableLibraryExports.Cached.Serialize0Data());
                            InteropLibrary interop__ = s0_.insert(LLVM80BitFloatGen.INTEROP_LIBRARY_.create(arg1));
                            s0_.interop_ = Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // The field changed since it was read, so the loop repeats with the
                            // current value instead of clobbering it.
                            if (!SERIALIZE0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                continue;
                            } else {
                                state = state | 0b1 /* add SERIALIZE[0].args.interop */;
                                this.state = state;
                            }
                        }
                        // A usable cache exists, either found or just published; bit 0 is set if
                        // needed, then the cache is used.
                        if (s0_ != null) {
                            int state_previous = state;
                            state = state | 0b1 /* add SERIALIZE[0].args.interop */;
                            if (state_previous != state) {
                                this.state = state;
                            }
                            LLVM80BitFloat receiverValue_ = (LLVM80BitFloat)arg0;
                            receiverValue_.serialize(arg1, s0_.interop_);
                            return;
                        }
                        // The cache rejected arg1, so control falls through to the uncached
                        // fallback.
                        break;
                    }
                }
                InteropLibrary interop__1 = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        LLVM80BitFloat receiverValue_1 = (LLVM80BitFloat)arg0;
                        {
                            interop__1 = LLVM80BitFloatGen.INTEROP_LIBRARY_.getUncached(arg1);
                            // Clearing the entry and bit 0 before setting bit 1 sends later calls
                            // straight to the boundary. Example: state 0b01 becomes 0b00, then
                            // 0b10.
                            this.serialize0_cache = null;
                            state = (state & 0xfffffffe) /* remove SERIALIZE[0].args.interop */;
                            state = state | 0b10 /* add SERIALIZE[1] */;
                            this.state = state;
                            receiverValue_1.serialize(arg1, interop__1);
                            return;
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Field handle for the volatile read and compare-and-set on serialize0_cache.
             */
            static final InlineSupport.ReferenceField<SerializableLibraryExports.Cached.Serialize0Data> SERIALIZE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "serialize0_cache", SerializableLibraryExports.Cached.Serialize0Data.class);
            @GeneratedBy(LLVM80BitFloat.class)
            @DenyReplace
            private static final class Serialize0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InteropLibrary interop_;

                Serialize0Data() {
                }
            }

        }
        @GeneratedBy(LLVM80BitFloat.class)
        @DenyReplace
        private static final class Uncached extends SerializableLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof LLVM80BitFloat) || LLVM80BitFloatGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof LLVM80BitFloat;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isSerializable(Object arg0) {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVM80BitFloat) arg0).isSerializable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void serialize(Object arg0, Object arg1) throws UnsupportedMessageException {
                assert this.accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                LLVM80BitFloat receiverValue_ = (LLVM80BitFloat)arg0;
                {
                    // Fetches an uncached InteropLibrary for the target on each call.
                    receiverValue_.serialize(arg1, LLVM80BitFloatGen.INTEROP_LIBRARY_.getUncached(arg1));
                    return;
                }
            }

        }
    }
    /**
     * Needed only by the accepts assertions that rule out dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of both cached InteropLibrary nodes and uncached lookups for serialization targets.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    static {
        // The static registration takes effect as soon as this class is initialized.
        LibraryExport.register(LLVM80BitFloat.class, new SerializableLibraryExports());
    }

}
