/*
 * Lets a SingleElementArray answer Truffle InteropLibrary array messages so other languages and
 * tools can read it as an array. A static initializer registers one LibraryExport for the class,
 * and the Truffle library runtime then asks that export for a Cached library, used as an adoptable
 * node in compiled paths, or an Uncached one, used from slow paths. Both variants type-check the
 * receiver and forward hasArrayElements, getArraySize, isArrayElementReadable and readArrayElement
 * to the array's own methods. Only readArrayElement differs: Cached passes a branch profile stored
 * in its own state field, while Uncached passes the shared uncached profile.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;

@GeneratedBy(SingleElementArray.class)
final class SingleElementArrayGen {

    /**
     * Resolved once at class load and read only inside the accepts assertions, which confirm that
     * a SingleElementArray receiver does not also supply dynamic dispatch, since that would
     * conflict with this static export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Binds the export to SingleElementArray when this class is initialized, so InteropLibrary
        // lookups for that receiver class find it.
        LibraryExport.register(SingleElementArray.class, new InteropLibraryExports());
    }

    /**
     * Private, and not called here: the class only hosts the static registration and its nested
     * types.
     */
    private SingleElementArrayGen() {
    }

    @GeneratedBy(SingleElementArray.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Names InteropLibrary as the exported library and SingleElementArray as the receiver
            // class; the remaining flags and zero go to the LibraryExport base unchanged.
            super(InteropLibrary.class, SingleElementArray.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof SingleElementArray;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SingleElementArray;
            return new Cached();
        }

        @GeneratedBy(SingleElementArray.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Packed node state; bit 0 backs the error profile used by readArrayElement.
             * CompilationFinal lets compiled code treat the bits as constants until they change.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * A lookup made inside this class gives the updater access to the private state_0_
             * field.
             */
            private static final InlineSupport.StateField STATE_READ_ARRAY_ELEMENT_NODE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Inlines the profile into this node using one bit at offset 0 of state_0_; any
             * further inlined state must use later offsets so bits do not overlap.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_READ_ARRAY_ELEMENT_NODE_UPDATER.subUpdater(0 /* offset */, 1 /* bitCount */)));

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SingleElementArray) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SingleElementArray;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Under assertions only, checks that this cached node was inserted into a tree
                // before use, since its profile state lives on the node.
                assert assertAdopted();
                return ((SingleElementArray) receiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((SingleElementArray) receiver).getArraySize();
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final SingleElementArray array = ((SingleElementArray) receiver);
                // The library node itself is the node the inlined profile reads and writes
                // state_0_ through.
                final Node readArrayElementNode_ = ((Node) this);
                // The array method gets the index, the profile and this node, and decides which
                // indices succeed and what it throws.
                Object result = array.readArrayElement(index, INLINED_ERROR_PROFILE, readArrayElementNode_);
                return result;
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((SingleElementArray) receiver).isArrayElementReadable(index);
            }
        }

        @GeneratedBy(SingleElementArray.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SingleElementArray) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SingleElementArray;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SingleElementArray) receiver).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SingleElementArray) receiver).getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver, long index) throws InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final SingleElementArray array = ((SingleElementArray) receiver);
                final Node readArrayElementNode_ = ((Node) this);
                // The uncached profile stands in for INLINED_ERROR_PROFILE because this shared,
                // unadopted node has no state word to record into.
                Object result = array.readArrayElement(index, InlinedBranchProfile.getUncached(), readArrayElementNode_);
                return result;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SingleElementArray) receiver).isArrayElementReadable(index);
            }
        }
    }
}
