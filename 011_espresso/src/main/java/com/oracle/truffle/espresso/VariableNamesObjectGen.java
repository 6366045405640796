/*
 * Exposes VariableNamesObject to Truffle interop as a read-only array. A static initializer
 * registers an export with LibraryExport. The export's factories return one shared uncached and
 * one shared cached InteropLibrary instance for every receiver. Each array message asserts that
 * accepts holds, casts the receiver and forwards to the method of the same name on it. The two
 * variants differ only in which messages carry TruffleBoundary.
 */
package com.oracle.truffle.espresso;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(EspressoScope.VariableNamesObject.class)
final class VariableNamesObjectGen {

    /**
     * Used only inside the accepts assertions, to confirm that an accepted receiver does not also
     * declare a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private VariableNamesObjectGen() {
    }

    static {
        // The export is registered when this class is initialized, so lookups for
        // VariableNamesObject depend on that initializer having run.
        LibraryExport.register(EspressoScope.VariableNamesObject.class, new InteropLibraryExports());
    }

    @GeneratedBy(EspressoScope.VariableNamesObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Both library instances have no fields, so a single instance of each can serve every
         * receiver.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, EspressoScope.VariableNamesObject.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Like every assert here, this check runs only with assertions enabled; without them a
            // foreign receiver is not caught at this point.
            assert receiver instanceof EspressoScope.VariableNamesObject;
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof EspressoScope.VariableNamesObject;
            return CACHE;
        }

        @GeneratedBy(EspressoScope.VariableNamesObject.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // For a VariableNamesObject the uncached DynamicDispatchLibrary must report no
                // dispatch target (null), otherwise the assertion fails. The result itself is a
                // plain instanceof test, so a null receiver yields false.
                assert !(receiver instanceof EspressoScope.VariableNamesObject) || VariableNamesObjectGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof EspressoScope.VariableNamesObject;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                // With assertions off, a receiver of another type fails at the cast with
                // ClassCastException instead of this message.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoScope.VariableNamesObject) receiver).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Any UnsupportedMessageException thrown by the receiver passes through unchanged.
                return ((EspressoScope.VariableNamesObject) receiver).getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The long index is passed on unchecked; range checks and any
                // InvalidArrayIndexException come from the receiver's readArrayElement.
                return ((EspressoScope.VariableNamesObject) receiver).readArrayElement(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoScope.VariableNamesObject) receiver).isArrayElementReadable(index);
            }
        }

        @GeneratedBy(EspressoScope.VariableNamesObject.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof EspressoScope.VariableNamesObject) || VariableNamesObjectGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof EspressoScope.VariableNamesObject;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoScope.VariableNamesObject) receiver).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoScope.VariableNamesObject) receiver).getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoScope.VariableNamesObject) receiver).readArrayElement(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoScope.VariableNamesObject) receiver).isArrayElementReadable(index);
            }
        }
    }
}
