/*
 * Exposes a SulongNFILibrary object through InteropLibrary member messages (hasMembers,
 * getMembers, isMemberReadable, readMember) and forwards them to the object's own methods.
 * getMembers, isMemberReadable and readMember also receive an InteropLibrary for the wrapped
 * library field. The static block registers the export. Unlike the other exports, createCached
 * builds a new Cached node for each receiver, and that node holds a child InteropLibrary
 * specialized to that receiver's inner library. The shared Uncached instance instead looks up an
 * uncached library for the inner library on each call.
 */
package com.oracle.truffle.llvm.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(SulongNFILibrary.class)
final class SulongNFILibraryGen {

    /**
     * Used only in the accepts assertions, to check that no dynamic dispatch target is declared
     * for a SulongNFILibrary receiver.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source for the inner-library InteropLibrary instances: create(...) for the cached child node
     * and getUncached(...) for each slow-path call.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    private SulongNFILibraryGen() {
    }

    static {
        // Registered at class initialization; message lookups for SulongNFILibrary depend on it.
        LibraryExport.register(SulongNFILibrary.class, new InteropLibraryExports());
    }

    @GeneratedBy(SulongNFILibrary.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Only the uncached path is a singleton; cached instances carry per-receiver child state,
         * so they cannot be shared.
         */
        private static final SulongNFILibraryGen.InteropLibraryExports.Uncached UNCACHED = new SulongNFILibraryGen.InteropLibraryExports.Uncached();

        /**
         * Specialized for one inner library. Because isAdoptable is not overridden here, these
         * nodes can be adopted, unlike the uncached singleton.
         */
        @GeneratedBy(SulongNFILibrary.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Child node so that it is adopted together with this node and takes part in its
             * specialization and compilation.
             */
            @Node.Child private InteropLibrary receiverLibraryInteropLibrary_;

            protected Cached(Object receiver) {
                SulongNFILibrary castReceiver = (SulongNFILibrary) receiver;
                // Creates the library for the inner library value of the receiver seen at
                // creation, and insert adopts it as a child of this node.
                this.receiverLibraryInteropLibrary_ = super.insert((InteropLibrary) INTEROP_LIBRARY_.create(castReceiver.library));
            }

            @Override
            public boolean accepts(Object arg0Value_) {
                assert !(arg0Value_ instanceof SulongNFILibrary) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // A non-SulongNFILibrary receiver, including null, is rejected before its field is
                // read.
                if (!(arg0Value_ instanceof SulongNFILibrary)) {
                    return false;
                }
                {
                    InteropLibrary receiverLibraryInteropLibrary__ = this.receiverLibraryInteropLibrary_;
                    // A matching wrapper is still rejected when its inner library is not accepted
                    // by the child made for the first receiver; the caller must then use a
                    // different instance, so one Cached node only serves wrappers whose inner
                    // libraries its child accepts.
                    if (!(receiverLibraryInteropLibrary__.accepts(((SulongNFILibrary) arg0Value_).library))) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public boolean hasMembers(Object arg0Value_) {
                // Checks only the receiver type, not the inner-library condition in accepts;
                // callers are expected to have called accepts already.
                assert arg0Value_ instanceof SulongNFILibrary : "Invalid library usage. Library does not accept given receiver.";
                SulongNFILibrary arg0Value = (SulongNFILibrary) arg0Value_;
                // Needs no inner library, so the child node is not passed.
                boolean val0 = arg0Value.hasMembers();
                return val0;
            }

            @Override
            public Object getMembers(Object arg0Value_, boolean arg1Value) throws UnsupportedMessageException {
                assert arg0Value_ instanceof SulongNFILibrary : "Invalid library usage. Library does not accept given receiver.";
                SulongNFILibrary arg0Value = (SulongNFILibrary) arg0Value_;
                // The same child node is passed to getMembers, isMemberReadable and readMember, so
                // all three use the library built for the inner library.
                InteropLibrary getMembersNode__getMembers_interop__ = this.receiverLibraryInteropLibrary_;
                Object val0 = arg0Value.getMembers(arg1Value, getMembersNode__getMembers_interop__);
                return val0;
            }

            @Override
            public NodeCost getCost() {
                // Monomorphic, because each instance is bound to the one inner library its child
                // was created for.
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public boolean isMemberReadable(Object arg0Value_, String arg1Value) {
                assert arg0Value_ instanceof SulongNFILibrary : "Invalid library usage. Library does not accept given receiver.";
                SulongNFILibrary arg0Value = (SulongNFILibrary) arg0Value_;
                InteropLibrary isMemberReadableNode__isMemberReadable_interop__ = this.receiverLibraryInteropLibrary_;
                boolean val0 = arg0Value.isMemberReadable(arg1Value, isMemberReadableNode__isMemberReadable_interop__);
                return val0;
            }

            @Override
            public Object readMember(Object arg0Value_, String arg1Value) throws UnsupportedMessageException, UnknownIdentifierException {
                assert arg0Value_ instanceof SulongNFILibrary : "Invalid library usage. Library does not accept given receiver.";
                SulongNFILibrary arg0Value = (SulongNFILibrary) arg0Value_;
                InteropLibrary readMemberNode__readMember_interop__ = this.receiverLibraryInteropLibrary_;
                Object val0 = arg0Value.readMember(arg1Value, readMemberNode__readMember_interop__);
                return val0;
            }

        }
        @GeneratedBy(SulongNFILibrary.class)
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object arg0Value_) {
                assert !(arg0Value_ instanceof SulongNFILibrary) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only the type is checked here; with no child node, the inner library needs no
                // check.
                return arg0Value_ instanceof SulongNFILibrary;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so the single UNCACHED instance can be shared across callers
                // outside any AST.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Megamorphic, because this instance serves any SulongNFILibrary whatever its
                // inner library.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasMembers(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFILibrary arg0Value = (SulongNFILibrary) arg0Value_;
                boolean val0 = arg0Value.hasMembers();
                return val0;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getMembers(Object arg0Value_, boolean arg1Value) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFILibrary arg0Value = (SulongNFILibrary) arg0Value_;
                // Looks up an uncached library for this receiver's inner library on each call
                // instead of keeping a child node.
                Object val0 = arg0Value.getMembers(arg1Value, (InteropLibrary) INTEROP_LIBRARY_.getUncached(arg0Value.library));
                return val0;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isMemberReadable(Object arg0Value_, String arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFILibrary arg0Value = (SulongNFILibrary) arg0Value_;
                // Same per-call lookup as getMembers, so each call reflects the inner library of
                // the receiver at hand.
                boolean val0 = arg0Value.isMemberReadable(arg1Value, (InteropLibrary) INTEROP_LIBRARY_.getUncached(arg0Value.library));
                return val0;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readMember(Object arg0Value_, String arg1Value) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFILibrary arg0Value = (SulongNFILibrary) arg0Value_;
                // The exceptions declared for an unsupported message or an unknown member pass up
                // from the receiver's readMember unchanged.
                Object val0 = arg0Value.readMember(arg1Value, (InteropLibrary) INTEROP_LIBRARY_.getUncached(arg0Value.library));
                return val0;
            }

        }
        private InteropLibraryExports() {
            // Gives the base export the interop library and receiver classes that lookups are
            // matched against.
            super(InteropLibrary.class, SulongNFILibrary.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof SulongNFILibrary;
            // The receiver is only asserted; every call shares UNCACHED.
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SulongNFILibrary;
            // A fresh node for each receiver, because its child library is bound to that
            // receiver's inner library.
            return new Cached(receiver);
        }
    }

}
