/*
 * Hooks VariablesObject into Truffle interop as an object with members, so that member listing,
 * reads, writes and the readable, modifiable and insertable queries reach VariablesObject's static
 * handlers. Initializing the class runs the static block, which registers an
 * InteropLibraryExports; that export supplies either the one shared Uncached library or a new
 * Cached node. Every handler except hasMembers also receives an InteropLibrary for the receiver's
 * scope field, so work on the scope goes through interop. Uncached looks that library up on each
 * call. Cached holds it as a child node and accepts only receivers whose scope that child accepts.
 */
package com.oracle.truffle.tools.agentscript.impl;

import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;

@com.oracle.truffle.api.dsl.GeneratedBy(VariablesObject.class)
final class VariablesObjectGen {

    /**
     * Used only inside the accepts assertions, to confirm that VariablesObject receivers have no
     * dynamic dispatch target that would bypass this export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Supplies libraries for the scope field: an uncached one fetched per message in Uncached, a
     * created node held once per Cached instance.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    private VariablesObjectGen() {
    }

    static {
        // Runs once, when this class is initialized; only after it can LibraryExport hand out the
        // libraries below for VariablesObject receivers.
        LibraryExport.register(VariablesObject.class, new InteropLibraryExports());
    }

    @com.oracle.truffle.api.dsl.GeneratedBy(VariablesObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Ties this export to InteropLibrary with VariablesObject as its receiver class.
            super(InteropLibrary.class, VariablesObject.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof VariablesObject;
            // Returns the single UNCACHED instance for every receiver; it holds no receiver-bound
            // state, so one instance can be shared.
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof VariablesObject;
            // Each call builds a new Cached node bound to the scope this receiver carries.
            return new Cached(receiver);
        }

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Usable from anywhere without a parent node: it is not adoptable, DenyReplace blocks node
         * replacement, and TruffleBoundary on each message keeps the slow lookups out of compiled
         * code.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(VariablesObject.class)
        @com.oracle.truffle.api.nodes.DenyReplace
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Accepts any VariablesObject, whatever its scope, because the scope's library is
                // resolved per call; the assertion only guards against a receiver that also
                // declares a dynamic dispatch target.
                assert !(receiver instanceof VariablesObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof VariablesObject;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                // MEGAMORPHIC tells node-cost reporting that this one instance handles every
                // receiver.
                return com.oracle.truffle.api.nodes.NodeCost.MEGAMORPHIC;
            }

            @Override
            @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receivervalue) {
                // Unlike Cached, the check here runs the full accepts, which for Uncached amounts
                // to the type test plus the dispatch assertion.
                assert accepts(receivervalue) : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject receiver = (VariablesObject) receivervalue;
                // hasMembers needs nothing from scope, so no library is fetched for it.
                boolean result_ = VariablesObject.hasMembers(receiver);
                return result_;
            }

            @Override
            @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receivervalue, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receivervalue) : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject receiver = (VariablesObject) receivervalue;
                // getUncached picks a library fitting whatever scope object this receiver holds,
                // so any kind of scope works, at the cost of a lookup on each call.
                Object result_ = VariablesObject.getMembers(receiver, includeInternal, INTEROP_LIBRARY_.getUncached(receiver.scope));
                return result_;
            }

            @Override
            @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
            public Object readMember(Object receivervalue, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receivervalue) : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject receiver = (VariablesObject) receivervalue;
                // UnsupportedMessageException and UnknownIdentifierException from the handler pass
                // straight through to the interop caller.
                Object result_ = VariablesObject.readMember(receiver, member, INTEROP_LIBRARY_.getUncached(receiver.scope));
                return result_;
            }

            @Override
            @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receivervalue, String member) {
                assert accepts(receivervalue) : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject receiver = (VariablesObject) receivervalue;
                boolean result_ = VariablesObject.isMemberReadable(receiver, member, INTEROP_LIBRARY_.getUncached(receiver.scope));
                return result_;
            }

            @Override
            @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
            public void writeMember(Object receivervalue, String member, Object value) throws UnknownIdentifierException, UnsupportedTypeException, UnsupportedMessageException {
                assert accepts(receivervalue) : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject receiver = (VariablesObject) receivervalue;
                // writeMember returns nothing; any UnknownIdentifier, UnsupportedType or
                // UnsupportedMessage exception from the handler propagates unchanged.
                VariablesObject.writeMember(receiver, member, value, INTEROP_LIBRARY_.getUncached(receiver.scope));
            }

            @Override
            @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
            public boolean isMemberModifiable(Object receivervalue, String member) {
                assert accepts(receivervalue) : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject receiver = (VariablesObject) receivervalue;
                boolean result_ = VariablesObject.isMemberModifiable(receiver, member, INTEROP_LIBRARY_.getUncached(receiver.scope));
                return result_;
            }

            @Override
            @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
            public boolean isMemberInsertable(Object receivervalue, String member) {
                assert accepts(receivervalue) : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject receiver = (VariablesObject) receivervalue;
                boolean result_ = VariablesObject.isMemberInsertable(receiver, member, INTEROP_LIBRARY_.getUncached(receiver.scope));
                return result_;
            }

        }

        /**
         * Node form for one call site: the scope library becomes an inserted child, so it is
         * adopted into this node's tree and can specialize on the scope objects it sees.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(VariablesObject.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Library created for the scope of the receiver this node was built for; accepts and
             * every message that uses scope go through it.
             */
            @com.oracle.truffle.api.nodes.Node.Child private InteropLibrary scopeInterop_;

            protected Cached(Object receiver) {
                VariablesObject castedReceiver = ((VariablesObject) receiver);
                this.scopeInterop_ = super.insert((INTEROP_LIBRARY_.create(castedReceiver.scope)));
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof VariablesObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!(receiver instanceof VariablesObject)) {
                    return false;
                }
                VariablesObject castedReceiver = ((VariablesObject) receiver);
                // Example: a node built for a VariablesObject whose scope is of one kind rejects
                // one whose scope the child library cannot accept, so the caller falls back to
                // another library rather than sending that scope through this child.
                if (!this.scopeInterop_.accepts(castedReceiver.scope)) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean hasMembers(Object receivervalue) {
                // Only a type assertion: the caller must run accepts first, and accepts has
                // already covered scope.
                assert receivervalue instanceof VariablesObject : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject receiver = (VariablesObject) receivervalue;
                boolean result_ = VariablesObject.hasMembers(receiver);
                return result_;
            }

            @Override
            public Object getMembers(Object receivervalue, boolean includeInternal) throws UnsupportedMessageException {
                assert receivervalue instanceof VariablesObject : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject receiver = (VariablesObject) receivervalue;
                InteropLibrary scopeInterop__ = this.scopeInterop_;
                // The cached child replaces the per-call lookup that the Uncached version makes.
                Object result_ = VariablesObject.getMembers(receiver, includeInternal, scopeInterop__);
                return result_;
            }

            @Override
            public Object readMember(Object receivervalue, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert receivervalue instanceof VariablesObject : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject receiver = (VariablesObject) receivervalue;
                InteropLibrary scopeInterop__ = this.scopeInterop_;
                Object result_ = VariablesObject.readMember(receiver, member, scopeInterop__);
                return result_;
            }

            @Override
            public boolean isMemberReadable(Object receivervalue, String member) {
                assert receivervalue instanceof VariablesObject : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject receiver = (VariablesObject) receivervalue;
                InteropLibrary scopeInterop__ = this.scopeInterop_;
                boolean result_ = VariablesObject.isMemberReadable(receiver, member, scopeInterop__);
                return result_;
            }

            @Override
            public void writeMember(Object receivervalue, String member, Object value) throws UnknownIdentifierException, UnsupportedTypeException, UnsupportedMessageException {
                assert receivervalue instanceof VariablesObject : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject receiver = (VariablesObject) receivervalue;
                InteropLibrary scopeInterop__ = this.scopeInterop_;
                // Writes go through the same child as reads, so both share one specialization for
                // the scope.
                VariablesObject.writeMember(receiver, member, value, scopeInterop__);
            }

            @Override
            public boolean isMemberModifiable(Object receivervalue, String member) {
                assert receivervalue instanceof VariablesObject : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject receiver = (VariablesObject) receivervalue;
                InteropLibrary scopeInterop__ = this.scopeInterop_;
                boolean result_ = VariablesObject.isMemberModifiable(receiver, member, scopeInterop__);
                return result_;
            }

            @Override
            public boolean isMemberInsertable(Object receivervalue, String member) {
                assert receivervalue instanceof VariablesObject : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject receiver = (VariablesObject) receivervalue;
                InteropLibrary scopeInterop__ = this.scopeInterop_;
                boolean result_ = VariablesObject.isMemberInsertable(receiver, member, scopeInterop__);
                return result_;
            }

            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                // MONOMORPHIC reports that this node is bound to one receiver shape through its
                // child.
                return com.oracle.truffle.api.nodes.NodeCost.MONOMORPHIC;
            }

        }

    }
}
