/*
 * Exports InteropLibrary for LLVMUserException, implementing five exception messages on the
 * exception itself and passing every other InteropLibrary message on to the object in its
 * unwindHeader field. Both createUncached and createCached wrap their library with createDelegate.
 * The wrapped library handles the messages in ENABLED_MESSAGES; for the rest it reads the delegate
 * through readDelegateExport and dispatches to the library returned by getDelegateExportLibrary.
 * Uncached is a shared singleton that looks up an uncached library for each delegate, while Cached
 * is built per receiver and keeps a child library specialized to that receiver's unwindHeader.
 */
package com.oracle.truffle.llvm.runtime.except;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ExceptionType;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.utilities.FinalBitSet;

@GeneratedBy(LLVMUserException.class)
final class LLVMUserExceptionGen {

    /**
     * Used both to build the message set and to obtain libraries for the unwindHeader delegate.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Only read in the accepts assertions.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        LibraryExport.register(LLVMUserException.class, new InteropLibraryExports());
    }

    private LLVMUserExceptionGen() {
    }

    @GeneratedBy(LLVMUserException.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        @Override
        protected InteropLibrary createUncached(Object receiver0) {
            assert receiver0 instanceof LLVMUserException;
            // Wraps the shared Uncached in a delegating library, so messages outside
            // ENABLED_MESSAGES reach the unwindHeader's uncached library.
            return createDelegate(INTEROP_LIBRARY_, UNCACHED);
        }

        @Override
        protected InteropLibrary createCached(Object receiver0) {
            assert receiver0 instanceof LLVMUserException;
            // Unlike the uncached path, a new Cached is built for each receiver because it
            // captures a library specialized to that receiver's unwindHeader.
            return createDelegate(INTEROP_LIBRARY_, new Cached(receiver0));
        }

        /**
         * These five names correspond to the five message methods overridden in both Uncached and
         * Cached. Any message missing from this list is sent to the unwindHeader instead of the
         * exception.
         */
        static final FinalBitSet ENABLED_MESSAGES = LibraryExport.createMessageBitSet(INTEROP_LIBRARY_, new String[]{"isException", "throwException", "getExceptionType", "hasExceptionMessage", "getExceptionMessage"});

        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMUserException.class, false, false, 0);
        }

        @GeneratedBy(LLVMUserException.class)
        private static final class Uncached extends InteropLibrary implements DelegateExport {

            protected Uncached() {
            }

            @SuppressWarnings("all")
            public FinalBitSet getDelegateExportMessages() {
                return ENABLED_MESSAGES;
            }

            @Override
            public Object readDelegateExport(Object receiver0) {
                // The delegate target is the unwindHeader field read at the time of the call, not
                // a value stored in the library.
                return ((LLVMUserException) receiver0).unwindHeader;
            }

            @Override
            public Library getDelegateExportLibrary(Object delegate0) {
                // Looks up an uncached library for whatever delegate it is given, so the one
                // singleton works for any unwindHeader.
                return INTEROP_LIBRARY_.getUncached(delegate0);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver0) {
                assert !(receiver0 instanceof LLVMUserException) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Checks only the receiver type and never inspects the unwindHeader, because the
                // uncached delegate library is resolved per call.
                return receiver0 instanceof LLVMUserException;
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
            public boolean isException(Object receiver0) {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMUserException) receiver0).isException();
            }

            @TruffleBoundary
            @Override
            public RuntimeException throwException(Object receiver0) throws UnsupportedMessageException {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMUserException) receiver0).throwException();
            }

            @TruffleBoundary
            @Override
            public ExceptionType getExceptionType(Object receiver0) throws UnsupportedMessageException {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMUserException) receiver0).getExceptionType();
            }

            @TruffleBoundary
            @Override
            public boolean hasExceptionMessage(Object receiver0) {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMUserException) receiver0).hasExceptionMessage();
            }

            @TruffleBoundary
            @Override
            public Object getExceptionMessage(Object receiver0) throws UnsupportedMessageException {
                assert accepts(receiver0) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMUserException) receiver0).getExceptionMessage();
            }

        }

        @GeneratedBy(LLVMUserException.class)
        private static final class Cached extends InteropLibrary implements DelegateExport {

            @Node.Child private InteropLibrary receiverUnwindHeaderInteropLibrary_;

            protected Cached(Object receiver0) {
                LLVMUserException cachedReceiver0 = (LLVMUserException) receiver0;
                // The child library is created for the unwindHeader held at construction time, and
                // insert attaches it as a child node of this library.
                this.receiverUnwindHeaderInteropLibrary_ = super.insert(INTEROP_LIBRARY_.create((cachedReceiver0.unwindHeader)));
            }

            @SuppressWarnings("all")
            public FinalBitSet getDelegateExportMessages() {
                return ENABLED_MESSAGES;
            }

            @Override
            public Object readDelegateExport(Object receiver0) {
                return ((LLVMUserException) receiver0).unwindHeader;
            }

            @Override
            public Library getDelegateExportLibrary(Object delegate0) {
                // Ignores the argument and returns the child library, which accepts has already
                // confirmed can handle the current receiver's unwindHeader.
                return this.receiverUnwindHeaderInteropLibrary_;
            }

            @Override
            public boolean accepts(Object receiver0) {
                assert !(receiver0 instanceof LLVMUserException) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!(receiver0 instanceof LLVMUserException)) {
                    return false;
                }
                // A receiver of the right type is still refused if the child library, built for
                // the first receiver's header, does not accept this receiver's unwindHeader. So
                // two LLVMUserException instances can need separate Cached libraries.
                if (!(this.receiverUnwindHeaderInteropLibrary_.accepts(((LLVMUserException) receiver0).unwindHeader))) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isException(Object receiver0) {
                // The message methods assert only the instanceof part of accepts, not the
                // unwindHeader check, then forward to the receiver's own method without a
                // TruffleBoundary.
                assert receiver0 instanceof LLVMUserException : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMUserException) receiver0).isException();
            }

            @Override
            public RuntimeException throwException(Object receiver0) throws UnsupportedMessageException {
                assert receiver0 instanceof LLVMUserException : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMUserException) receiver0).throwException();
            }

            @Override
            public ExceptionType getExceptionType(Object receiver0) throws UnsupportedMessageException {
                assert receiver0 instanceof LLVMUserException : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMUserException) receiver0).getExceptionType();
            }

            @Override
            public boolean hasExceptionMessage(Object receiver0) {
                assert receiver0 instanceof LLVMUserException : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMUserException) receiver0).hasExceptionMessage();
            }

            @Override
            public Object getExceptionMessage(Object receiver0) throws UnsupportedMessageException {
                assert receiver0 instanceof LLVMUserException : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMUserException) receiver0).getExceptionMessage();
            }

        }

    }

}
