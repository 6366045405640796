/*
 * Lets a SingleMemberDescriptor answer Truffle InteropLibrary member messages so it can be
 * inspected as an object with readable members. Class initialization registers a LibraryExport,
 * from which the library runtime obtains either a Cached library node for specialized call sites
 * or an Uncached library for slow paths. Each variant type-checks the receiver and forwards
 * hasMembers, getMembers, isMemberReadable and readMember to the descriptor itself. readMember
 * alone takes extra arguments: a branch profile and the library node, where Cached supplies a
 * profile kept in its own state bits and Uncached supplies the shared uncached profile.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;

@GeneratedBy(SingleMemberDescriptor.class)
final class SingleMemberDescriptorGen {

    /**
     * Used only by the accepts assertions, to check that a SingleMemberDescriptor receiver does
     * not also provide dynamic dispatch, which would clash with this fixed export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once when this class is initialized and ties the export to SingleMemberDescriptor,
        // so InteropLibrary lookups on such receivers resolve here.
        LibraryExport.register(SingleMemberDescriptor.class, new InteropLibraryExports());
    }

    /**
     * Private and not called here; the class exists for its static registration and nested types.
     */
    private SingleMemberDescriptorGen() {
    }

    @GeneratedBy(SingleMemberDescriptor.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The library is InteropLibrary and the receiver class SingleMemberDescriptor; the two
            // false flags and zero pass to the LibraryExport base as given.
            super(InteropLibrary.class, SingleMemberDescriptor.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is only asserted, not stored: the returned Uncached works for any
            // SingleMemberDescriptor.
            assert receiver instanceof SingleMemberDescriptor;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SingleMemberDescriptor;
            // A new node per cached specialization, so its state bits, and thus its error profile,
            // are not shared with other call sites.
            return new Cached();
        }

        @GeneratedBy(SingleMemberDescriptor.class)
        private static final class Cached extends InteropLibrary {

            /**
             * State word for this node; bit 0 belongs to the profile used in readMember. Being
             * CompilationFinal, compiled code folds it as a constant until it changes.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Created with this class's lookup so the updater may access the private state_0_
             * field.
             */
            private static final InlineSupport.StateField STATE_READ_MEMBER_NODE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Claims one bit at offset 0 of state_0_ for the inlined profile; any other inlined
             * state added to this node must start at a later offset.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_READ_MEMBER_NODE_UPDATER.subUpdater(0 /* offset */, 1 /* bitCount */)));

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Assertion-only dynamic dispatch check; the returned answer is just the
                // instanceof test.
                assert !(receiver instanceof SingleMemberDescriptor) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SingleMemberDescriptor;
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Confirms, when assertions are on, that the node is adopted before use, because
                // readMember stores profile state on it.
                assert assertAdopted();
                return ((SingleMemberDescriptor) receiver).hasMembers();
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // includeInternal passes through unchanged; the descriptor decides which member
                // names to return.
                return ((SingleMemberDescriptor) receiver).getMembers(includeInternal);
            }

            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((SingleMemberDescriptor) receiver).isMemberReadable(member);
            }

            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                final SingleMemberDescriptor descriptor = ((SingleMemberDescriptor) receiver);
                // This library node is the node through which the inlined profile reaches
                // state_0_.
                final Node readMemberNode_ = ((Node) this);
                // The member name, profile and node go to the descriptor, which decides which
                // names are readable and what it throws for others.
                Object result = descriptor.readMember(member, INLINED_ERROR_PROFILE, readMemberNode_);
                return result;
            }
        }

        @GeneratedBy(SingleMemberDescriptor.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof SingleMemberDescriptor) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SingleMemberDescriptor;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SingleMemberDescriptor) receiver).hasMembers();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SingleMemberDescriptor) receiver).getMembers(includeInternal);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SingleMemberDescriptor) receiver).isMemberReadable(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver, String member) throws UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final SingleMemberDescriptor descriptor = ((SingleMemberDescriptor) receiver);
                final Node readMemberNode_ = ((Node) this);
                // The uncached profile replaces the inlined one because this shared node has no
                // state bits to record into.
                Object result = descriptor.readMember(member, InlinedBranchProfile.getUncached(), readMemberNode_);
                return result;
            }
        }
    }
}
