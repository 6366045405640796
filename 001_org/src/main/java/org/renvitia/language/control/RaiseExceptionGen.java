/*
 * Registers an InteropLibrary export for RaiseException that delegates interop messages on a
 * RaiseException to the object in its exception field. The export builds two kinds of library: a
 * shared uncached one that looks up an uncached library for the delegate on every call, and a
 * cached one that creates a library for the exception seen at creation and keeps it as a child.
 * Registration happens once, when this class is initialized.
 */
package org.renvitia.language.control;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.utilities.FinalBitSet;

@GeneratedBy(RaiseException.class)
final class RaiseExceptionGen {

    private RaiseExceptionGen() {
    }

    @GeneratedBy(RaiseException.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RaiseException.class, false, false, 0);
        }

        /**
         * The set of messages delegated to the exception; both library kinds report it from
         * getDelegateExportMessages.
         */
        static final FinalBitSet ENABLED_MESSAGES = createMessageBitSet(INTEROP_LIBRARY_);

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RaiseException;
            // Wraps the single UNCACHED instance in a delegating library, so no per-receiver state
            // is built.
            InteropLibrary uncached = InteropLibraryExports.createDelegate(INTEROP_LIBRARY_, UNCACHED);
            return uncached;
        }

        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(RaiseException.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements LibraryExport.DelegateExport, UnadoptableNode {

            protected Uncached() {
            }

            @Override
            public FinalBitSet getDelegateExportMessages() {
                return InteropLibraryExports.ENABLED_MESSAGES;
            }

            @Override
            public Object readDelegateExport(Object receiver_) {
                return ((RaiseException) receiver_).exception;
            }

            @Override
            public Library getDelegateExportLibrary(Object delegate_) {
                // Resolves an uncached library for the given delegate on each call, since this
                // instance holds no state.
                return INTEROP_LIBRARY_.getUncached(delegate_);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RaiseException) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RaiseException;
            }

        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RaiseException;
            return createDelegate(INTEROP_LIBRARY_, new Cached(receiver));
        }

        @GeneratedBy(RaiseException.class)
        private static final class Cached extends InteropLibrary implements LibraryExport.DelegateExport {

            /**
             * Library specialized on the exception object present when this Cached was built; as a
             * Child it is adopted into this node.
             */
            @Child private InteropLibrary receiverExceptionInteropLibrary_;

            protected Cached(Object receiver) {
                RaiseException castReceiver = (RaiseException) receiver;
                // The exception is read once here, so a later receiver with a different exception
                // must pass the check in accepts.
                this.receiverExceptionInteropLibrary_ = INTEROP_LIBRARY_.create(castReceiver.exception);
            }

            @Override
            public FinalBitSet getDelegateExportMessages() {
                return InteropLibraryExports.ENABLED_MESSAGES;
            }

            @Override
            public Object readDelegateExport(Object receiver_) {
                return ((RaiseException) receiver_).exception;
            }

            @Override
            public Library getDelegateExportLibrary(Object delegate) {
                return this.receiverExceptionInteropLibrary_;
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RaiseException) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!(receiver instanceof RaiseException)) {
                    return false;
                } else {
                    // For example, if this library was made for one exception object and the
                    // receiver now holds an object that library does not accept, this returns
                    // false even though the receiver type matches.
                    if (!(this.receiverExceptionInteropLibrary_.accepts(((RaiseException) receiver).exception))) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }

        }

    }

    /**
     * Factory used to build both the cached and the uncached interop libraries for the delegate
     * exception.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * Used only inside the two accepts assertions, to check that receivers have no dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    // Registered after the library factories so the export sees them initialized
    static {
        LibraryExport.register(RaiseException.class, new RaiseExceptionGen.InteropLibraryExports());
    }
}
