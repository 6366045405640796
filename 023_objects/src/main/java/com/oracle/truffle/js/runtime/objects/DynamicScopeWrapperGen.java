/*
 * Registers an InteropLibrary export for JSScope.DynamicScopeWrapper so that interop callers can
 * test, list, read, write and insert its members. When the class initializes, its static block
 * hands one InteropLibraryExports instance to LibraryExport.register. That export answers every
 * cached or uncached library request with one of two shared singletons. Both singletons accept
 * only DynamicScopeWrapper receivers and forward each member message to the receiver's method of
 * the same name, passing back its result and any checked interop exception. The uncached variant
 * differs in that each forwarding method is a compilation boundary and it reports megamorphic
 * cost.
 */
package com.oracle.truffle.js.runtime.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(JSScope.DynamicScopeWrapper.class)
final class DynamicScopeWrapperGen {

    /**
     * Java runs static initializers in textual order, so this field is set before the static block
     * below runs. The accepts assertion uses it to check that the receiver has no dynamic-dispatch
     * export, which would clash with this fixed per-class export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Constructing the export here also initializes its UNCACHED and CACHE singletons, so both
        // exist once registration completes.
        LibraryExport.register(JSScope.DynamicScopeWrapper.class, new DynamicScopeWrapperGen.InteropLibraryExports());
    }

    /**
     * The constructor is private because the class is used only for its static registration and
     * holds no instance state.
     */
    private DynamicScopeWrapperGen() {
    }

    /**
     * The export uses the receiver only in an assertion and returns shared instances. That works
     * because neither library variant keeps any per-receiver state.
     */
    @GeneratedBy(JSScope.DynamicScopeWrapper.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * This is the variant for cached use. Its methods carry no TruffleBoundary, so compiled
         * callers can inline the cast and the forwarding call.
         */
        @GeneratedBy(JSScope.DynamicScopeWrapper.class)
        private static final class Cached extends InteropLibrary {

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion runs only when Java assertions are enabled. Without them, accepts
                // is just the instanceof check, and subclasses of the wrapper are accepted too.
                assert !(receiver instanceof JSScope.DynamicScopeWrapper) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export 'com.oracle.truffle.js.runtime.objects.JSScope.DynamicScopeWrapper'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof JSScope.DynamicScopeWrapper;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance from being adopted into a node tree, so the
                // single CACHE object can serve every call site.
                return false;
            }

            @Override
            public boolean hasMembers(Object receiver) {
                // With assertions disabled, a receiver of the wrong type is not caught here and
                // fails with ClassCastException at the cast.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSScope.DynamicScopeWrapper) receiver).hasMembers();
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // includeInternal is passed through unchanged, and the receiver alone decides what
                // it includes or whether to throw UnsupportedMessageException.
                return ((JSScope.DynamicScopeWrapper) receiver).getMembers(includeInternal);
            }

            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSScope.DynamicScopeWrapper) receiver).isMemberReadable(member);
            }

            @Override
            public boolean isMemberModifiable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSScope.DynamicScopeWrapper) receiver).isMemberModifiable(member);
            }

            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSScope.DynamicScopeWrapper) receiver).isMemberInsertable(member);
            }

            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // UnknownIdentifierException and UnsupportedMessageException from the receiver
                // reach the caller unchanged.
                return ((JSScope.DynamicScopeWrapper) receiver).readMember(member);
            }

            @Override
            public void writeMember(Object receiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                // The value reaches the receiver without conversion, and any
                // UnsupportedTypeException comes from the receiver.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((JSScope.DynamicScopeWrapper) receiver).writeMember(member, value);
            }
        }

        /**
         * This variant is for uncached use. Each message is a TruffleBoundary, so compiled code
         * calls it opaquely instead of partially evaluating the forwarding.
         */
        @GeneratedBy(JSScope.DynamicScopeWrapper.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof JSScope.DynamicScopeWrapper) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export 'com.oracle.truffle.js.runtime.objects.JSScope.DynamicScopeWrapper'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof JSScope.DynamicScopeWrapper;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // It reports MEGAMORPHIC because one instance serves any receiver of the type
                // without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSScope.DynamicScopeWrapper) receiver).hasMembers();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSScope.DynamicScopeWrapper) receiver).getMembers(includeInternal);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSScope.DynamicScopeWrapper) receiver).isMemberReadable(member);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMemberModifiable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSScope.DynamicScopeWrapper) receiver).isMemberModifiable(member);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSScope.DynamicScopeWrapper) receiver).isMemberInsertable(member);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSScope.DynamicScopeWrapper) receiver).readMember(member);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void writeMember(Object receiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((JSScope.DynamicScopeWrapper) receiver).writeMember(member, value);
            }
        }

        /**
         * createUncached and createCached below hand out these two stateless instances.
         */
        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        private InteropLibraryExports() {
            // This binds the export to InteropLibrary and DynamicScopeWrapper, and the false
            // argument marks it as not a default export.
            super(InteropLibrary.class, JSScope.DynamicScopeWrapper.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Apart from this assertion the receiver is unused, so every wrapper gets the same
            // instance.
            assert receiver instanceof JSScope.DynamicScopeWrapper;
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof JSScope.DynamicScopeWrapper;
            return CACHE;
        }
    }
}
