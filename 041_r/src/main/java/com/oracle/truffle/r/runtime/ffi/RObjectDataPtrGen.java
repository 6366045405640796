/*
 * Registers RObjectDataPtr as an exporter of NativeTypeLibrary, so calls to that library on an
 * RObjectDataPtr go to its hasNativeType and getNativeType methods. Two library forms exist, and
 * both accept only receivers of the exact class they were made for. Cached fetches the R context
 * reference the first time getNativeType runs, under the node lock. Uncached looks the reference
 * up when it is built and runs each call behind a Truffle boundary. getNativeType always passes
 * the current RContext to the receiver.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RObjectDataPtr.class)
@SuppressWarnings({"unused", "cast"})
final class RObjectDataPtrGen {
    static {
        // Registration happens when this class is initialized. Until then the library cannot find
        // the export for RObjectDataPtr.
        LibraryExport.register(RObjectDataPtr.class, new NativeTypeLibraryExports());
    }

    // Used only inside assertions, to check that an accepted receiver does not also claim dynamic
    // dispatch.
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private RObjectDataPtrGen() {
    }

    @GeneratedBy(RObjectDataPtr.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, RObjectDataPtr.class, false);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof RObjectDataPtr;
            NativeTypeLibrary lib = new Uncached(receiver_);
            return lib;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof RObjectDataPtr;
            return new Cached(receiver);
        }

        @GeneratedBy(RObjectDataPtr.class)
        private static final class Cached extends NativeTypeLibrary {

            private final Class<? extends RObjectDataPtr> receiverClass_;

            /**
             * 0 until the first getNativeType call completes executeAndSpecialize. It is then 0b1
             * for good.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Filled in lazily under the lock and read without it once state_ is set. It stays
             * null if only hasNativeType is ever called.
             */
            @CompilerDirectives.CompilationFinal private ContextReference<RContext> contextReference;
            Cached(Object receiver_) {
                RObjectDataPtr receiver = (RObjectDataPtr) receiver_;
                this.receiverClass_ = receiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != receiverClass_ || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return this.receiverClass_ == receiver_.getClass();
            }

            @Override
            public boolean hasNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // castExact lets the compiler treat the receiver as exactly receiverClass_, which
                // is safe because accepts has already checked that equality.
                RObjectDataPtr receiver = (RObjectDataPtr) CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.hasNativeType();
            }

            @Override
            public Object getNativeType(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RObjectDataPtr $lrcv = (RObjectDataPtr) CompilerDirectives.castExact($receiver, receiverClass_);

                int state = state_;
                // The fast path is taken only after executeAndSpecialize has stored
                // contextReference. Without that, the read below could return null.
                if (state != 0 /* is-active */) {
                    ContextReference<RContext> contextRef_;
                    contextRef_ = this.contextReference;
                    RContext ctx = contextRef_.get();
                    return $lrcv.getNativeType(ctx);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize($lrcv);
                }
            }

            /**
             * Looks up the context reference once and keeps it. The state bit is set only after
             * the reference is stored, and the lock is released before the receiver runs.
             */
            private Object executeAndSpecialize(RObjectDataPtr $lrcv) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    RContext ctx = null;
                    ContextReference<RContext> contextRef_ = this.contextReference;
                    if (contextRef_ == null) {
                        this.contextReference = contextRef_ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctx = contextRef_.get();
                    state_ = state = state | 0b1 /* add-active */;
                    lock.unlock();
                    hasLock = false;
                    return $lrcv.getNativeType(ctx);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only two levels are possible, because this library has a single case.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }

        @GeneratedBy(RObjectDataPtr.class)
        private static final class Uncached extends NativeTypeLibrary {

            private final Class<? extends RObjectDataPtr> receiverClass_;
            /**
             * Looked up when the object is built, so getNativeType needs no lazy step or lock.
             */
            private final ContextReference<RContext> contextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached(Object receiver_) {
                RObjectDataPtr receiver = (RObjectDataPtr) receiver_;
                this.receiverClass_ = receiver.getClass();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != receiverClass_ || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return this.receiverClass_ == receiver_.getClass();
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr receiver = (RObjectDataPtr) receiver_;
                return receiver.hasNativeType();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getNativeType(Object $receiver) {
                // The cast is a plain one here, since there is no compiled fast path that an exact
                // cast would help.
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr $lrcv = (RObjectDataPtr) $receiver;
                return $lrcv.getNativeType(contextReference.get());
            }

        }

    }

}
