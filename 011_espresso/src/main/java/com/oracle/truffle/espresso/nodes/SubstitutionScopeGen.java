/*
 * When this class is loaded, it registers an InteropLibrary export for SubstitutionScope
 * receivers, so interop messages sent to such an object reach that object's own methods. The
 * uncached library and the cached library are both stateless singletons. Each message asserts that
 * the receiver is accepted, casts it to SubstitutionScope and forwards the call with its other
 * arguments. The result comes back as is, and checked exceptions pass through unchanged. The two
 * libraries differ in which methods are marked as Truffle boundaries, and only the uncached one
 * carries DenyReplace.
 */
package com.oracle.truffle.espresso.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

/**
 * The class holds no state of its own; loading it runs the static block below, and that block is
 * what makes the export available.
 */
@GeneratedBy(SubstitutionScope.class)
final class SubstitutionScopeGen {

    /**
     * This factory is resolved once and used only inside assertions, to check that a
     * SubstitutionScope receiver has no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private SubstitutionScopeGen() {
        // no instances
    }

    static {
        // Registration runs in the static initializer, so it takes effect the first time this
        // class is initialized; the receiver class and the export object are passed together.
        LibraryExport.register(SubstitutionScope.class, new InteropLibraryExports());
    }

    @GeneratedBy(SubstitutionScope.class)
    @SuppressWarnings("unused")
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * This library is used when no node is specialized for the receiver. Every message here is
         * a Truffle boundary, so compiled code calls into it out of line instead of inlining the
         * forwarded method.
         */
        @DenyReplace
        @GeneratedBy(SubstitutionScope.class)
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            /**
             * It accepts any instance of SubstitutionScope, including subclasses, and nothing
             * else.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // With assertions enabled, a SubstitutionScope that reports a dynamic dispatch
                // class fails here, because this export binds by static type only.
                assert !(receiver instanceof SubstitutionScope)
                        || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SubstitutionScope;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                // Each message re-checks acceptance only under assertions; without them, a wrong
                // receiver fails at the cast with a ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SubstitutionScope) receiver).hasMembers();
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isScope(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SubstitutionScope) receiver).isScope();
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SubstitutionScope) receiver).hasLanguage();
            }

            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Any UnsupportedMessageException thrown by the scope reaches the caller
                // unchanged.
                return ((SubstitutionScope) receiver).getLanguage();
            }

            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SubstitutionScope) receiver).readMember(member);
            }

            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SubstitutionScope) receiver).getMembers(includeInternal);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SubstitutionScope) receiver).isMemberReadable(member);
            }

            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SubstitutionScope) receiver).toDisplayString(allowSideEffects);
            }
        }

        /**
         * One shared instance serves every receiver; this works because it keeps no per-receiver
         * state.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * This library is handed out for specialized use. Unlike Uncached, only readMember and
         * isMemberReadable carry a boundary here, so the compiler may inline the other forwarded
         * calls into the calling node.
         */
        @GeneratedBy(SubstitutionScope.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SubstitutionScope)
                        || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SubstitutionScope;
            }

            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SubstitutionScope) receiver).hasMembers();
            }

            public boolean isScope(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SubstitutionScope) receiver).isScope();
            }

            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SubstitutionScope) receiver).hasLanguage();
            }

            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SubstitutionScope) receiver).getLanguage();
            }

            /**
             * Member lookup stays behind a boundary even in the cached library, so compiled code
             * calls it out of line.
             */
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SubstitutionScope) receiver).readMember(member);
            }

            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SubstitutionScope) receiver).getMembers(includeInternal);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SubstitutionScope) receiver).isMemberReadable(member);
            }

            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SubstitutionScope) receiver).toDisplayString(allowSideEffects);
            }
        }

        /**
         * This is also a single shared instance: createCached returns it for every receiver, so no
         * per-receiver cache is ever built.
         */
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            // The constructor binds this export to InteropLibrary for the SubstitutionScope
            // receiver class.
            super(InteropLibrary.class, SubstitutionScope.class, false, false, 0);
        }

        /**
         * Both factory methods ignore the receiver apart from an assertion on its type, and they
         * return the shared singleton.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof SubstitutionScope;
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SubstitutionScope;
            return CACHE;
        }
    }
}
