/*
 * Connects InteropLibrary member messages for ObjectFieldDescriptor receivers to static methods on
 * ObjectFieldDescriptor, so a descriptor can be inspected through interop as an object with
 * readable members. Loading the class registers a LibraryExport that returns one shared Uncached
 * or Cached library for every receiver, and neither keeps per-receiver state. Each message asserts
 * that the receiver is accepted, casts it and delegates. The Uncached variant wraps its calls in
 * TruffleBoundary and reports megamorphic cost, while the Cached variant leaves them open to
 * inlining.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(ObjectFieldDescriptor.class)
final class ObjectFieldDescriptorGen {

    private ObjectFieldDescriptorGen() {
    }

    /**
     * Read only inside the accepts assertions, to detect an ObjectFieldDescriptor that also
     * declares dynamic dispatch, which this export does not allow.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens during static initialization of this class; before that,
        // InteropLibrary has no export for ObjectFieldDescriptor.
        LibraryExport.register(ObjectFieldDescriptor.class, new InteropLibraryExports());
    }

    @GeneratedBy(ObjectFieldDescriptor.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof ObjectFieldDescriptor;
            // Every descriptor gets the same UNCACHED object; a receiver of another type is caught
            // only by the assertion.
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ObjectFieldDescriptor;
            // Returns the shared CACHE instance, so cached call sites for different descriptors
            // reuse one library.
            return CACHE;
        }

        /**
         * Both singletons are created once when InteropLibraryExports is initialized and hold no
         * receiver.
         */
        private static final Uncached UNCACHED = new Uncached();

        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            // Ties this export to InteropLibrary and to the ObjectFieldDescriptor receiver class.
            super(InteropLibrary.class, ObjectFieldDescriptor.class, false, false, 0);
        }

        @GeneratedBy(ObjectFieldDescriptor.class)
        private static final class Uncached extends InteropLibrary {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // The result is an instanceof test, so null and any other type give false; the
                // assertion fails only for a descriptor whose dynamic dispatch yields a non-null
                // class.
                assert !(receiver instanceof ObjectFieldDescriptor) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ObjectFieldDescriptor;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so the shared instance is never inserted as a child node into an
                // AST.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because this single instance serves every receiver
                // without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // With assertions disabled there is no receiver check left; a wrong receiver fails
                // at the cast with ClassCastException.
                return ObjectFieldDescriptor.hasMembers((ObjectFieldDescriptor) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // includeInternal is passed on unchanged; any filtering it causes is up to
                // ObjectFieldDescriptor.getMembers.
                return ObjectFieldDescriptor.getMembers((ObjectFieldDescriptor) receiver, includeInternal);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The member name is passed on as is; what counts as readable is decided by
                // ObjectFieldDescriptor.isMemberReadable.
                return ObjectFieldDescriptor.isMemberReadable((ObjectFieldDescriptor) receiver, member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Any UnsupportedMessageException or UnknownIdentifierException thrown by
                // ObjectFieldDescriptor.readMember reaches the caller unchanged.
                return ObjectFieldDescriptor.readMember((ObjectFieldDescriptor) receiver, member);
            }

        }

        @GeneratedBy(ObjectFieldDescriptor.class)
        private static final class Cached extends InteropLibrary {

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof ObjectFieldDescriptor) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Same receiver test as the Uncached variant, repeated because the two classes
                // share no superclass besides InteropLibrary.
                return receiver instanceof ObjectFieldDescriptor;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ObjectFieldDescriptor.hasMembers((ObjectFieldDescriptor) receiver);
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ObjectFieldDescriptor.getMembers((ObjectFieldDescriptor) receiver, includeInternal);
            }

            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ObjectFieldDescriptor.isMemberReadable((ObjectFieldDescriptor) receiver, member);
            }

            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Identical to the Uncached readMember apart from the missing TruffleBoundary, so
                // both variants return the same value for the same member.
                return ObjectFieldDescriptor.readMember((ObjectFieldDescriptor) receiver, member);
            }

        }

    }

}
