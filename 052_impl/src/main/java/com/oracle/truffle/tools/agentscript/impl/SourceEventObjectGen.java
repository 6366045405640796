/*
 * Makes SourceEventObject answer interop member messages by forwarding each one to a static method
 * on SourceEventObject. The static initializer registers the export when this holder class is
 * initialized. After that, the library lookup hands out one shared Cached instance or one shared
 * Uncached instance. Both check the receiver with a plain instanceof test, cast it, and forward
 * hasMembers, getMembers, isMemberReadable and readMember. Neither keeps any per-receiver or
 * per-call-site state, so no ordering between calls is required.
 */
package com.oracle.truffle.tools.agentscript.impl;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(SourceEventObject.class)
final class SourceEventObjectGen {

    /**
     * Resolved once and read only inside assertions, to confirm that a SourceEventObject receiver
     * does not also report a dynamic dispatch target, which would conflict with this static
     * export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Until this runs, the library lookup for SourceEventObject has no InteropLibrary export
        // to find.
        LibraryExport.register(SourceEventObject.class, new InteropLibraryExports());
    }

    private SourceEventObjectGen() {
    }

    @GeneratedBy(SourceEventObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Both instances hold no fields, so one of each can serve every receiver and every call
         * site.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, SourceEventObject.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The receiver type is checked only under assertions; with assertions off, any
            // receiver gets the same shared instance.
            assert receiverValue instanceof SourceEventObject;
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof SourceEventObject;
            // Returning the shared instance instead of a new node works because Cached keeps no
            // state and reports itself as not adoptable.
            return CACHE;
        }

        @GeneratedBy(SourceEventObject.class)
        private static final class Cached extends InteropLibrary {

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof SourceEventObject) ||
                ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance depends only on the Java type, so every SourceEventObject, including
                // subclasses, is accepted by the same instance.
                return receiver_ instanceof SourceEventObject;
            }

            @Override
            public boolean isAdoptable() {
                // The shared instance must never be inserted as a child into an AST, because one
                // object would then need several parents.
                return false;
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cast relies on accepts having held; without assertions, a wrong receiver
                // fails here with ClassCastException.
                return SourceEventObject.hasMembers((SourceEventObject) receiver);
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return SourceEventObject.getMembers((SourceEventObject) receiver, includeInternal);
            }

            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return SourceEventObject.isMemberReadable((SourceEventObject) receiver, member);
            }

            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return SourceEventObject.readMember((SourceEventObject) receiver, member);
            }
        }

        @GeneratedBy(SourceEventObject.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            /**
             * The boundary keeps partial evaluation from inlining these uncached paths into
             * compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof SourceEventObject) ||
                ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof SourceEventObject;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports that this one instance serves any receiver of the type without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return SourceEventObject.hasMembers((SourceEventObject) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return SourceEventObject.getMembers((SourceEventObject) receiver, includeInternal);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return SourceEventObject.isMemberReadable((SourceEventObject) receiver, member);
            }

            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return SourceEventObject.readMember((SourceEventObject) receiver, member);
            }
        }
    }
}
