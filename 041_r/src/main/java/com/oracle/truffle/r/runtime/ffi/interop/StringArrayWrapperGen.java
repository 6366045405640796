/*
 * Routes Truffle library messages sent to a StringArrayWrapper receiver to the wrapper's own
 * methods, for both the interop protocol and the native-type protocol. The class initializer
 * registers one export per library. Each export hands out a cached library for call sites inside
 * an AST and an uncached library for slow-path calls. The interop libraries check the receiver
 * type, cast it and forward each array and pointer message unchanged, and they share stateless
 * instances. The cached native-type library keeps one state bit and a context reference that it
 * looks up lazily: the first getNativeType call specializes under a lock, and later calls read the
 * RContext directly.
 */
package com.oracle.truffle.r.runtime.ffi.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(StringArrayWrapper.class)
final class StringArrayWrapperGen {

    static {
        // Both exports are bound to StringArrayWrapper once, when this class is initialized, and
        // each receives its own new export object.
        LibraryExport.register(StringArrayWrapper.class, new InteropLibraryExports(), new NativeTypeLibraryExports());
    }

    /**
     * Resolved once and shared by every accepts method below; only its uncached instance is used,
     * and only inside assertions, to confirm that a StringArrayWrapper receiver reports no dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * No instances are needed, because the class only holds the static registration and the nested
     * exports.
     */
    private StringArrayWrapperGen() {
    }

    /**
     * Supplies NativeTypeLibrary implementations; unlike the interop export, it builds a new
     * Cached instance on each request because that instance carries specialization state.
     */
    @GeneratedBy(StringArrayWrapper.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, StringArrayWrapper.class, false);
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            // States the precondition that this export is only asked for StringArrayWrapper
            // receivers; nothing is checked when assertions are disabled.
            assert receiver instanceof StringArrayWrapper;
            // A fresh node per request keeps state_ and the context reference from being shared
            // between call sites.
            return new Cached();
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof StringArrayWrapper;
            return new Uncached();
        }

        @GeneratedBy(StringArrayWrapper.class)
        private static final class Cached extends NativeTypeLibrary {

            /**
             * Null until executeAndSpecialize first runs, then set once; it is treated as a
             * compilation constant afterwards.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Bit 0 set means the getNativeType specialization is active; the value 0 means
             * uninitialized, as getCost reports.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof StringArrayWrapper) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any instance of StringArrayWrapper passes the instanceof test, including
                // subclasses; every other object is rejected.
                return receiver instanceof StringArrayWrapper;
            }

            public boolean hasNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Only the cached variant requires a parent RootNode; the uncached variant below
                // skips this check.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                return receiver.hasNativeType();
            }

            @Override
            public Object getNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                // The volatile field is read once into a local, so the test and the branch it
                // chooses see the same value.
                int state = state_;
                // Once bit 0 is set, the context reference is non-null, because
                // executeAndSpecialize stores the reference before it publishes the bit.
                if ((state & 0b1) != 0 /* is-active getNativeType(StringArrayWrapper, RContext) */) {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    RContext context1 = (RContext) truffleRLanguageContextReference__.get();
                    return receiver.getNativeType(context1);
                } else {
                    // Leaves compiled code and invalidates it, so the recompiled version sees the
                    // state bit that executeAndSpecialize is about to set.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(receiver);
                }
            }

            /**
             * Takes the node lock so that racing first calls do not interleave. It looks up the
             * context reference if it is still null, sets bit 0, and then releases the lock before
             * calling the receiver, so the wrapper's code never runs while the lock is held.
             */
            private Object executeAndSpecialize(StringArrayWrapper receiver) {
                Lock lock = getLock();
                // Tracks whether the finally block still owes an unlock; it turns false after the
                // early unlock, so the lock is released exactly once whether the call returns or
                // throws.
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    RContext context1;
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = this.truffleRLanguageContextReference_;
                        // Because this check runs under the lock, the lookup happens at most once
                        // per library instance, even when two threads reach the slow path.
                        if (truffleRLanguageContextReference_ == null) {
                            truffleRLanguageContextReference_ = this.truffleRLanguageContextReference_ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        context1 = (RContext) truffleRLanguageContextReference_.get();
                    }
                    // OR-ing the bit is idempotent, so a second thread that also took the slow
                    // path leaves state_ at 0b1.
                    state = state | 0b1 /* add-active getNativeType(StringArrayWrapper, RContext) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.getNativeType(context1);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * A state of 0 gives UNINITIALIZED; the only other reachable value, 0b1, gives
             * MONOMORPHIC.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }

        /**
         * Stateless fallback used when no specializing node is available; every message method
         * sits behind a TruffleBoundary, so compiled callers do not inline the wrapper's code.
         */
        @GeneratedBy(StringArrayWrapper.class)
        private static final class Uncached extends NativeTypeLibrary {

            /**
             * Looked up when the library is built, so each getNativeType call only reads the
             * current RContext from it.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof StringArrayWrapper) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof StringArrayWrapper;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                return receiver.hasNativeType();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                RContext context1;
                context1 = (RContext) truffleRLanguageContextReference_.get();
                return receiver.getNativeType(context1);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                // Reported as megamorphic because it handles every accepted receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

        }
    }

    /**
     * Exposes StringArrayWrapper as an interop array that can also act as a native pointer; each
     * message calls the wrapper method of the same name.
     */
    @GeneratedBy(StringArrayWrapper.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Both libraries hold no fields, so one instance of each serves every receiver and every
         * call site.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, StringArrayWrapper.class, false);
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof StringArrayWrapper;
            // Handing out the shared CACHE works only because Cached has no state and refuses
            // adoption.
            return CACHE;
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof StringArrayWrapper;
            return UNCACHED;
        }

        /**
         * Forwards without a RootNode assertion and without specialization, unlike the native-type
         * Cached class.
         */
        @GeneratedBy(StringArrayWrapper.class)
        private static final class Cached extends InteropLibrary {

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof StringArrayWrapper) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof StringArrayWrapper;
            }

            @Override
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                return receiver.hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                return receiver.getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                return receiver.isArrayElementReadable(index);
            }

            @Override
            public Object readArrayElement(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                return receiver.readArrayElement(index);
            }

            @Override
            public boolean isPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                return receiver.isPointer();
            }

            @Override
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                receiver.toNative();
            }

            @Override
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                return receiver.asPointer();
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

        }

        /**
         * Shares the same forwarding as Cached, but with each message behind a TruffleBoundary for
         * calls made from uncompiled or generic code.
         */
        @GeneratedBy(StringArrayWrapper.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof StringArrayWrapper) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof StringArrayWrapper;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                return receiver.hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                return receiver.getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                return receiver.isArrayElementReadable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                return receiver.readArrayElement(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                return receiver.isPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                receiver.toNative();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                StringArrayWrapper receiver = (StringArrayWrapper) receiver_;
                return receiver.asPointer();
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Always megamorphic, since this library is never adopted or specialized.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

        }
    }
}
