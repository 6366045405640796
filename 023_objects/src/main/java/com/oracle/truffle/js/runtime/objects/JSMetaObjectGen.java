/*
 * Registers an InteropLibrary export for JSMetaObject that exposes read-only member access through
 * hasMembers, getMembers, isMemberReadable and readMember. Its static block registers one
 * InteropLibraryExports instance when the class initializes, and that export answers cached and
 * uncached library requests with two shared stateless singletons. Each exported message asserts
 * acceptance, casts the receiver and forwards to the JSMetaObject method of the same name.
 * Messages not overridden here, such as writeMember, keep InteropLibrary's default behavior.
 */
package com.oracle.truffle.js.runtime.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(JSMetaObject.class)
final class JSMetaObjectGen {

    /**
     * This field is initialized ahead of the static block by textual order. Only the accepts
     * assertions read it.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens once, when this class is initialized.
        LibraryExport.register(JSMetaObject.class, new JSMetaObjectGen.InteropLibraryExports());
    }

    private JSMetaObjectGen() {
    }

    /**
     * The export creates no per-receiver state. Both factory methods return preallocated
     * singletons.
     */
    @GeneratedBy(JSMetaObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * This is the cached variant. It has no TruffleBoundary, so forwarding calls can be
         * inlined in compiled code.
         */
        @GeneratedBy(JSMetaObject.class)
        private static final class Cached extends InteropLibrary {

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // With assertions on, this rejects a JSMetaObject that also resolves through
                // DynamicDispatchLibrary. With assertions off, only the instanceof test decides.
                assert !(receiver instanceof JSMetaObject) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export 'com.oracle.truffle.js.runtime.objects.JSMetaObject'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof JSMetaObject;
            }

            @Override
            public boolean isAdoptable() {
                // The instance is not adoptable, so one instance is shared rather than inserted
                // into each caller's node tree.
                return false;
            }

            @Override
            public boolean hasMembers(Object receiver) {
                // If assertions are disabled, a foreign receiver surfaces as ClassCastException at
                // the cast instead of this assertion error.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSMetaObject) receiver).hasMembers();
            }

            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Whether a name resolves, and any UnknownIdentifierException, is decided by
                // JSMetaObject.
                return ((JSMetaObject) receiver).readMember(member);
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The flag is forwarded as given, and the returned member collection comes
                // straight from the receiver.
                return ((JSMetaObject) receiver).getMembers(includeInternal);
            }

            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSMetaObject) receiver).isMemberReadable(member);
            }
        }

        /**
         * This is the uncached variant. Every message is marked TruffleBoundary, so compiled
         * callers treat it as an opaque call.
         */
        @GeneratedBy(JSMetaObject.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof JSMetaObject) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export 'com.oracle.truffle.js.runtime.objects.JSMetaObject'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof JSMetaObject;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC signals that this single instance handles any JSMetaObject without
                // specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSMetaObject) receiver).hasMembers();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSMetaObject) receiver).readMember(member);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSMetaObject) receiver).getMembers(includeInternal);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSMetaObject) receiver).isMemberReadable(member);
            }
        }

        /**
         * These are the instances createUncached and createCached return for every receiver.
         */
        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        private InteropLibraryExports() {
            // The false argument marks this export as not a default export for JSMetaObject.
            super(InteropLibrary.class, JSMetaObject.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is checked only under assertions and does not affect which instance is
            // returned.
            assert receiver instanceof JSMetaObject;
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof JSMetaObject;
            return CACHE;
        }
    }
}
