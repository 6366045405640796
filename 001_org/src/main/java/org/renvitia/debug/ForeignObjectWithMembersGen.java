/*
 * Connects ForeignObjectWithMembers objects to Truffle's InteropLibrary, so that member listing,
 * readability and invocability checks, member reads, member calls and display strings are answered
 * by the object's own methods. The static initializer registers one LibraryExport for the class.
 * When the interop framework asks that export for a library, it returns one of two shared
 * instances that keep no per-receiver state. Both instances assert through accepts that the
 * receiver is a ForeignObjectWithMembers, then cast it and forward the call with the other
 * arguments unchanged. They differ only in which methods sit behind TruffleBoundary.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import org.renvitia.debug.TruffleDebugNodes.ForeignObjectWithMembersNode.ForeignObjectWithMembers;

@GeneratedBy(ForeignObjectWithMembers.class)
final class ForeignObjectWithMembersGen {

    /**
     * Resolved once when the class loads and read only inside the accepts assertions, to check
     * that an accepted receiver does not also ask for dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs during class initialization; before this registration the interop framework has no
        // export to find for ForeignObjectWithMembers receivers.
        LibraryExport.register(ForeignObjectWithMembers.class, new InteropLibraryExports());
    }

    /**
     * Private and empty because the class is used only for its static registration and nested
     * types.
     */
    private ForeignObjectWithMembersGen() {
    }

    @GeneratedBy(ForeignObjectWithMembers.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, ForeignObjectWithMembers.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof ForeignObjectWithMembers;
            // Every receiver gets the same singleton. This works because Uncached has no fields
            // and reads everything from the receiver argument on each call.
            InteropLibrary uncached = Uncached.UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ForeignObjectWithMembers;
            // One shared node serves every receiver. Because it implements UnadoptableNode, it can
            // be used without being adopted into any single AST.
            return Cached.CACHE;
        }

        @GeneratedBy(ForeignObjectWithMembers.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            static final Cached CACHE = new Cached();

        @Override
        public boolean accepts(Object receiver) {
            // This check runs only when assertions are enabled, so the uncached
            // DynamicDispatchLibrary is enough. It fails if a ForeignObjectWithMembers reports a
            // dispatch target, because this export matches receivers by class alone.
            assert !(receiver instanceof ForeignObjectWithMembers) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
            // The check uses instanceof, so subclass instances are accepted as well and null
            // yields false.
            return receiver instanceof ForeignObjectWithMembers;
        }

        @Override
        public boolean hasMembers(Object receiver) {
            // The check is active only under -ea. Without it, a receiver of another type fails at
            // the cast below with a ClassCastException.
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignObjectWithMembers) receiver).hasMembers();
            }

        /**
         * In Cached, getMembers and the member methods below carry TruffleBoundary, so compiled
         * code calls them instead of inlining the object's logic. accepts, hasMembers and
         * toDisplayString stay inlinable.
         */
        @Override
        @TruffleBoundary
        public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignObjectWithMembers) receiver).getMembers(includeInternal);
            }

        @Override
            @TruffleBoundary
        public boolean isMemberReadable(Object receiver, String member) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignObjectWithMembers) receiver).isMemberReadable(member);
            }

        @Override
            @TruffleBoundary
        public boolean isMemberInvocable(Object receiver, String member) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignObjectWithMembers) receiver).isMemberInvocable(member);
            }

        @Override
            @TruffleBoundary
        public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignObjectWithMembers) receiver).readMember(member);
            }

        @Override
            @TruffleBoundary
        public Object invokeMember(Object receiver, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The varargs array is passed on as is, and any arity, identifier or type
                // exception comes from the object's own invokeMember. For example,
                // invokeMember(obj, "m", 1, 2) becomes obj.invokeMember("m", new Object[]{1, 2}).
                return ((ForeignObjectWithMembers) receiver).invokeMember(member, arguments);
            }

        @Override
        public Object toDisplayString(Object receiver, boolean allowSideEffects) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignObjectWithMembers) receiver).toDisplayString(allowSideEffects);
            }

        }


        /**
         * Serves callers that have no specialized node. DenyReplace stops the framework from
         * replacing this shared node, and here every method, accepts included, is behind
         * TruffleBoundary.
         */
        @GeneratedBy(ForeignObjectWithMembers.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            static final Uncached UNCACHED = new Uncached();

        @Override
            @TruffleBoundary
        public boolean accepts(Object receiver) {
            // This is the same dynamic-dispatch assertion as in Cached, repeated because the two
            // classes share no code.
            assert !(receiver instanceof ForeignObjectWithMembers) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ForeignObjectWithMembers;
            }

        @Override
            @TruffleBoundary
        public boolean hasMembers(Object receiver) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignObjectWithMembers) receiver).hasMembers();
            }

        @Override
            @TruffleBoundary
        public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignObjectWithMembers) receiver).getMembers(includeInternal);
            }

        @Override
            @TruffleBoundary
        public boolean isMemberReadable(Object receiver, String member) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignObjectWithMembers) receiver).isMemberReadable(member);
            }

        @Override
            @TruffleBoundary
        public boolean isMemberInvocable(Object receiver, String member) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignObjectWithMembers) receiver).isMemberInvocable(member);
            }

        @Override
            @TruffleBoundary
        public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignObjectWithMembers) receiver).readMember(member);
            }

        @Override
            @TruffleBoundary
        public Object invokeMember(Object receiver, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignObjectWithMembers) receiver).invokeMember(member, arguments);
            }

        @Override
            @TruffleBoundary
        public Object toDisplayString(Object receiver, boolean allowSideEffects) {
            assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignObjectWithMembers) receiver).toDisplayString(allowSideEffects);
            }

        }

    }

}
