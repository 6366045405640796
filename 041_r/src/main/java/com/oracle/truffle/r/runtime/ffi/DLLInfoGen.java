/*
 * Makes DLLInfo objects usable through the Truffle interop protocol by registering, when the class
 * is initialized, a LibraryExport that hands out two InteropLibrary implementations. Cached is a
 * per-call-site node that specializes lazily. Bit 0b1 of its state_ records that the language
 * context reference is ready for toDisplayString. Bit 0b10 records that the profiles and
 * data-pointer child node for readArrayElement exist. Until a bit is set, the call deoptimizes and
 * initializes under the node lock. Uncached keeps no per-site state and passes uncached profiles
 * and nodes, and both variants delegate each message to the receiver's own methods.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RTruffleBaseObject;
import com.oracle.truffle.r.runtime.ffi.DLL.DLLInfo;

import java.util.concurrent.locks.Lock;

@GeneratedBy(DLL.DLLInfo.class)
final class DLLInfoGen {

    private DLLInfoGen() {
    }

    /**
     * Per-call-site library for any instance of DLLInfo. Compiled code treats fields marked
     * CompilationFinal as constants, so every write to them follows a
     * transferToInterpreterAndInvalidate.
     */
    @GeneratedBy(DLL.DLLInfo.class)
    private static final class Cached extends InteropLibrary {

        /**
         * Bit 0b1 is set once the context reference is stored, and bit 0b10 once the array-read
         * profiles and child node are stored. Volatile, so a thread that reads a set bit also sees
         * the fields written before it.
         */
        @CompilerDirectives.CompilationFinal
        private volatile int state_;
        /**
         * Null until the first toDisplayString specializes. It is then reused, and get() is called
         * on it for every display.
         */
        @CompilerDirectives.CompilationFinal
        private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
        /**
         * Both binary profiles are passed unchanged to DLLInfo.readArrayElement, which decides
         * what they profile.
         */
        @CompilerDirectives.CompilationFinal private ConditionProfile readArrayElementNode__prof1_;
        @CompilerDirectives.CompilationFinal private ConditionProfile readArrayElementNode__prof2_;
        /**
         * Held as a child node so that it belongs to this library's node tree once inserted.
         */
        @Node.Child private RObjectDataPtr.GetObjectDataPtrNode readArrayElementNode__getObjectDataPtrNode_;

        Cached() {
        }

        @Override
        public boolean accepts(Object receiver_) {
            // This export is tied to the static type, so the assertion rejects a DLLInfo that also
            // declares dynamic dispatch. The instanceof test also accepts subclasses of DLLInfo.
            assert !(receiver_ instanceof DLLInfo) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
            return receiver_ instanceof DLLInfo;
        }

        @Override
        public boolean hasLanguage(Object receiver_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            // The cached variant must be adopted into a node tree before use. The asserts run only
            // with assertions enabled.
            assert assertAdopted();
            DLLInfo receiver = (DLLInfo) (receiver_);
            return receiver.hasLanguage();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver_) throws UnsupportedMessageException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            DLLInfo receiver = (DLLInfo) (receiver_);
            return (Class<? extends TruffleLanguage<?>>) receiver.getLanguage();
        }

        @Override
        public boolean hasSourceLocation(Object receiver_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            DLLInfo receiver = (DLLInfo) (receiver_);
            return receiver.hasSourceLocation();
        }

        @Override
        public SourceSection getSourceLocation(Object receiver_) throws UnsupportedMessageException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            DLLInfo receiver = (DLLInfo) (receiver_);
            return receiver.getSourceLocation();
        }

        /**
         * Fast path when bit 0b1 is set: it reads the current context from the stored reference on
         * each call and passes it to the receiver. Otherwise it leaves compiled code and
         * specializes first.
         */
        public Object toDisplayString(Object arg0_, boolean arg1_) {
            assert accepts(arg0_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            DLL.DLLInfo arg0 = (DLL.DLLInfo) (arg0_);
            int state = state_;
            if ((state & 0b1) != 0) {
                ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                RContext ctx__ = (RContext) truffleRLanguageContextReference__.get();
                return (arg0.toDisplayString(arg1_, ctx__));
            } else {
                // Compiled code must be invalidated because specialization writes CompilationFinal
                // fields that it may have folded as constants.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return toDisplayStringNode_AndSpecialize(arg0, arg1_);
            }
        }

        /**
         * Specializes while holding the library lock, but releases the lock before calling the
         * receiver, so display code never runs under it. The finally block unlocks only if an
         * exception left the lock held, for example from the context lookup.
         */
        private Object toDisplayStringNode_AndSpecialize(RBaseObject arg0, boolean arg1) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                Object result;
                RContext ctx__ = null;
                ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                // If another caller stored the reference while this one waited for the lock, that
                // reference is reused instead of being looked up again.
                if (truffleRLanguageContextReference__ == null) {
                    this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                }
                ctx__ = (RContext) truffleRLanguageContextReference__.get();
                // The bit is published only after the reference field is written. Seeing 0b1 on
                // the fast path therefore implies a non-null reference.
                state = state | 0b1;
                state_ = state;
                lock.unlock();
                hasLock = false;
                result = arg0.toDisplayString(arg1, ctx__);
                return result;
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Only bit 0b1 is consulted. After only readArrayElement has specialized (state 0b10), the
         * cost still reports UNINITIALIZED.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-uninitialized */ ) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public boolean hasMetaObject(Object receiver_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            DLLInfo receiver = (DLLInfo) (receiver_);
            return receiver.hasMetaObject();
        }

        @Override
        public Object getMetaObject(Object receiver_) throws UnsupportedMessageException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            DLLInfo receiver = (DLLInfo) (receiver_);
            return receiver.getMetaObject();
        }

        @Override
        public boolean hasArrayElements(Object receiver_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            DLLInfo receiver = (DLLInfo) (receiver_);
            return receiver.hasArrayElements();
        }

        @Override
        public long getArraySize(Object receiver_) throws UnsupportedMessageException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            DLLInfo receiver = (DLLInfo) (receiver_);
            return receiver.getArraySize();
        }

        @Override
        public boolean isArrayElementReadable(Object receiver_, long key) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            DLLInfo receiver = (DLLInfo) (receiver_);
            return receiver.isArrayElementReadable(key);
        }

        /**
         * Fast path once bit 0b10 is set: it hands the stored profiles and child node to the
         * receiver. Otherwise it deoptimizes and creates them.
         */
        @Override
        public Object readArrayElement(Object arg0_, long arg1_) throws UnsupportedMessageException, InvalidArrayIndexException {
            assert accepts(arg0_) : "Invalid library usage. Library does not accept given receiver.";
            assert assertAdopted();
            DLLInfo arg0 = (DLLInfo) (arg0_);
            int state = state_;
            if ((state & 0b10) != 0) {
                return arg0.readArrayElement(arg1_, readArrayElementNode__prof1_, readArrayElementNode__prof2_, readArrayElementNode__getObjectDataPtrNode_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(arg0, arg1_);
            }
        }

        /**
         * Each call creates fresh profiles and a new child node and overwrites any stored earlier.
         * After the bit is set, calls take the fast path and no longer come here.
         */
        private Object readArrayElementNode_AndSpecialize(DLLInfo arg0, long arg1) throws InvalidArrayIndexException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                Object result;
                readArrayElementNode__prof1_ = ConditionProfile.createBinaryProfile();
                readArrayElementNode__prof2_ = ConditionProfile.createBinaryProfile();
                // insert adopts the new node as a child of this library, giving it a parent before
                // it is used.
                readArrayElementNode__getObjectDataPtrNode_ = super.insert((RObjectDataPtr.GetObjectDataPtrNode.create()));
                // The bit is set after all three fields are assigned, so the fast path never sees
                // a partly initialized set.
                state = state | 0b10;
                state_ = state;
                lock.unlock();
                hasLock = false;
                result = arg0.readArrayElement(arg1, readArrayElementNode__prof1_, readArrayElementNode__prof2_, readArrayElementNode__getObjectDataPtrNode_);
                return result;
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }
    }

    /**
     * Shared variant with no specialization. It cannot be adopted, and it reports MEGAMORPHIC. Its
     * methods are TruffleBoundary, so compiled code calls them instead of inlining them.
     */
    @GeneratedBy(DLL.DLLInfo.class)
    private static final class Uncached extends InteropLibrary {

        /**
         * Looked up once in the constructor. It is read on every toDisplayString call, because the
         * context itself is obtained per call.
         */
        private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

        Uncached() {
            this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
        }

        @TruffleBoundary
        @Override
        public boolean accepts(Object receiver_) {
            assert !(receiver_ instanceof DLLInfo) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
            return receiver_ instanceof DLLInfo;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @TruffleBoundary
        @Override
        public boolean hasLanguage(Object receiver_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            // Calls go through this wider base type. accepts has already limited receivers to
            // DLLInfo.
            RTruffleBaseObject receiver = (RTruffleBaseObject) (receiver_);
            return receiver.hasLanguage();
        }

        @TruffleBoundary
        @SuppressWarnings("unchecked")
        @Override
        public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver_) throws UnsupportedMessageException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            RTruffleBaseObject receiver = (RTruffleBaseObject) (receiver_);
            return (Class<? extends TruffleLanguage<?>>) receiver.getLanguage();
        }

        @TruffleBoundary
        @Override
        public boolean hasSourceLocation(Object receiver_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            RTruffleBaseObject receiver = (RTruffleBaseObject) (receiver_);
            return receiver.hasSourceLocation();
        }

        @TruffleBoundary
        @Override
        public SourceSection getSourceLocation(Object receiver_) throws UnsupportedMessageException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            RTruffleBaseObject receiver = (RTruffleBaseObject) (receiver_);
            return receiver.getSourceLocation();
        }

        @TruffleBoundary
        @Override
        public Object toDisplayString(Object arg0_, boolean arg1_) {
            assert accepts(arg0_) : "Invalid library usage. Library does not accept given receiver.";
            RBaseObject arg0 = (RBaseObject) (arg0_);
            // No state is cached, so the current context is fetched from the reference on every
            // call.
            return arg0.toDisplayString(arg1_, ((RContext) (truffleRLanguageContextReference_.get())));
        }

        @TruffleBoundary
        @Override
        public boolean hasMetaObject(Object receiver_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            RBaseObject receiver = (RBaseObject) (receiver_);
            return receiver.hasMetaObject();
        }

        @TruffleBoundary
        @Override
        public Object getMetaObject(Object receiver_) throws UnsupportedMessageException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            RBaseObject receiver = (RBaseObject) (receiver_);
            return receiver.getMetaObject();
        }

        @TruffleBoundary
        @Override
        public boolean hasArrayElements(Object receiver_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            DLLInfo receiver = (DLLInfo) (receiver_);
            return receiver.hasArrayElements();
        }

        @TruffleBoundary
        @Override
        public long getArraySize(Object receiver_) throws UnsupportedMessageException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            DLLInfo receiver = (DLLInfo) (receiver_);
            return receiver.getArraySize();
        }

        @TruffleBoundary
        @Override
        public boolean isArrayElementReadable(Object receiver_, long key) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            DLLInfo receiver = (DLLInfo) (receiver_);
            return receiver.isArrayElementReadable(key);
        }

        @TruffleBoundary
        @Override
        public Object readArrayElement(Object arg0_, long arg1_) throws InvalidArrayIndexException {
            assert accepts(arg0_) : "Invalid library usage. Library does not accept given receiver.";
            DLLInfo arg0 = (DLLInfo) (arg0_);
            // Uncached profiles and an uncached data-pointer node are passed, so nothing is
            // remembered between calls.
            return arg0.readArrayElement(arg1_, ConditionProfile.getUncached(), ConditionProfile.getUncached(), RObjectDataPtr.GetObjectDataPtrNode.getUncached());
        }

    }
    /**
     * Binds InteropLibrary to the DLLInfo class. The registry calls createCached for call-site
     * nodes and createUncached for the shared slow path.
     */
    @GeneratedBy(DLL.DLLInfo.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, DLLInfo.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof DLLInfo;
            // Needs nothing from the receiver, so each instance works for any DLLInfo.
            InteropLibrary uncached = new DLLInfoGen.Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof DLLInfo;
            return new DLLInfoGen.Cached();
        }

    }

    /**
     * Used only inside the accepts assertions, to confirm that a receiver has no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once when this class is initialized. After that, library lookups for DLLInfo
        // receivers resolve to this export.
        LibraryExport.register(DLLInfo.class, new DLLInfoGen.InteropLibraryExports());
    }
}
