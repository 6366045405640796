/*
 * Makes RunnableInvoker objects usable through Truffle's InteropLibrary by registering an export
 * object when this class is loaded. The export hands out one of two shared singletons: a cached
 * library for use inside compiled node trees and an uncached one that runs behind compilation
 * boundaries. Both implementations check that the receiver is a RunnableInvoker, cast it, and
 * forward the member queries and invocations to the matching RunnableInvoker methods. They add no
 * behavior of their own, so member handling is decided entirely by RunnableInvoker.
 */
package com.oracle.truffle.trufflenode;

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
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(RunnableInvoker.class)
final class RunnableInvokerGen {

    private RunnableInvokerGen() {
    }

    /**
     * Resolved once and used only inside the accepts assertions, to confirm that the receiver does
     * not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // The registration runs in the static initializer, so the export exists once this class
        // has been initialized; the trailing false passed to the export constructor is handed on
        // to LibraryExport unchanged.
        LibraryExport.register(RunnableInvoker.class, new InteropLibraryExports());

    }

    @GeneratedBy(RunnableInvoker.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RunnableInvoker.class, false);
        }

        /**
         * Ignores the concrete receiver, apart from the assertion, and returns the same stateless
         * instance every time; this works because the forwarding methods keep no per-receiver
         * data.
         */
        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof RunnableInvoker;
            return INTEROP_LIBRARY_UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof RunnableInvoker;
            return INTEROP_LIBRARY_CACHED;
        }

        /**
         * Both singletons are created eagerly with the export class, so createCached and
         * createUncached never allocate.
         */
        private static final Cached INTEROP_LIBRARY_CACHED = new Cached();

        private static final Uncached INTEROP_LIBRARY_UNCACHED = new Uncached();

        /**
         * Library variant meant for partial-evaluated code: it has no boundaries, so calls into
         * RunnableInvoker can be inlined by the compiler.
         */
        @GeneratedBy(RunnableInvoker.class)
        private static final class Cached extends InteropLibrary {

            @Override
            public boolean accepts(Object receiver_) {
                // Only a RunnableInvoker receiver is checked, by asking the uncached
                // DynamicDispatchLibrary whether it names a dispatch target; any other receiver
                // passes the assertion and is simply rejected by the return below.
                assert !(receiver_ instanceof RunnableInvoker) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver_) == null : "" +
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RunnableInvoker;
            }

            /**
             * Returning false keeps the shared singleton from being adopted into a node tree,
             * since one instance is handed to every caller.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RunnableInvoker receiver_ = (RunnableInvoker) receiver;
                return receiver_.hasMembers();
            }

            @Override
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RunnableInvoker receiver_ = (RunnableInvoker) receiver;
                return receiver_.isMemberInvocable(member);
            }

            @Override
            public Object invokeMember(Object receiver, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RunnableInvoker receiver_ = (RunnableInvoker) receiver;
                return receiver_.invokeMember(member, arguments);
            }

            @Override
            public Object getMembers(Object receiver, boolean internal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RunnableInvoker receiver_ = (RunnableInvoker) receiver;
                return receiver_.getMembers(internal);
            }
        }

        @GeneratedBy(RunnableInvoker.class)
        private static final class Uncached extends InteropLibrary {

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof RunnableInvoker) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver_) == null : "" +
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RunnableInvoker;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reports megamorphic cost because this single instance serves any accepted receiver
             * without specializing.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RunnableInvoker receiver_ = (RunnableInvoker) receiver;
                return receiver_.hasMembers();
            }

            @Override
            @TruffleBoundary
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RunnableInvoker receiver_ = (RunnableInvoker) receiver;
                return receiver_.isMemberInvocable(member);
            }

            /**
             * Exceptions thrown by RunnableInvoker.invokeMember, such as arity or unknown-member
             * errors, pass straight through to the interop caller.
             */
            @Override
            @TruffleBoundary
            public Object invokeMember(Object receiver, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RunnableInvoker receiver_ = (RunnableInvoker) receiver;
                return receiver_.invokeMember(member, arguments);
            }

            @Override
            @TruffleBoundary
            public Object getMembers(Object receiver, boolean internal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RunnableInvoker receiver_ = (RunnableInvoker) receiver;
                return receiver_.getMembers(internal);
            }
        }
    }
}
