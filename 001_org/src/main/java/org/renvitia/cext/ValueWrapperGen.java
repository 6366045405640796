/*
 * Connects Truffle interop messages to ValueWrapper by registering an InteropLibrary export for
 * that class when this class loads. The export hands out two kinds of library node. Cached nodes
 * sit in an AST and keep the profiling and specialization bits of three inlined helpers in one int
 * field. Uncached nodes keep no state and run every message behind a TruffleBoundary. Most
 * messages call the matching ValueWrapper instance method; toNative, asPointer and readMember call
 * static ValueWrapper methods, passing helper nodes plus the library node itself so the helpers
 * can find their state.
 */
package org.renvitia.cext;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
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

import org.renvitia.cext.ValueWrapperManager.AllocateHandleNode;
import org.renvitia.cext.ValueWrapperManagerFactory.AllocateHandleNodeGen;
import org.renvitia.core.MarkingServiceNodes.KeepAliveNode;
import org.renvitia.core.MarkingServiceNodesFactory.KeepAliveNodeGen;

@GeneratedBy(ValueWrapper.class)
final class ValueWrapperGen {

    /**
     * Used only inside the accepts assertions, to check that a ValueWrapper receiver does not also
     * choose its library through dynamic dispatch, which would bypass this static export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private ValueWrapperGen() {
    }

    static {
        // Registration runs in the static initializer, so the export is known to Truffle as soon
        // as this class is initialized, before any library lookup for a ValueWrapper receiver uses
        // it.
        LibraryExport.register(ValueWrapper.class, new InteropLibraryExports());
    }

    @GeneratedBy(ValueWrapper.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, ValueWrapper.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof ValueWrapper;
            // A fresh Uncached node is made on each request; it has no fields, so every instance
            // behaves the same.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ValueWrapper;
            // A new Cached node starts with state_0_ at zero, so every inlined helper starts with
            // no specialization chosen and every branch profile unvisited.
            return new Cached();
        }

        @GeneratedBy(ValueWrapper.class)
        private static final class Cached extends InteropLibrary {

            /**
             * One int holds the state of all inlined helpers as disjoint bit ranges: bits 0-1 for
             * the AllocateHandleNode specializations, bit 2 for the toNative create-handle
             * profile, bits 3-7 for KeepAliveNode, bit 8 for the asPointer tagged-object profile
             * and bit 9 for the readMember error profile, ten bits in all. Any change to a range
             * must keep it from overlapping the others.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Three updaters name the same field; each is only a base for the subUpdater ranges
             * carved out below, grouping them by the message that uses them.
             */
            private static final StateField STATE_0_ToNativeNode__UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final StateField STATE_0_AsPointerNode__UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final StateField STATE_0_ReadMemberNode__UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final AllocateHandleNode INLINED_TO_NATIVE_NODE__TO_NATIVE_CREATE_NATIVE_HANDLE_NODE_ = AllocateHandleNodeGen.inline(InlineTarget.create(AllocateHandleNode.class, STATE_0_ToNativeNode__UPDATER.subUpdater(0, 2)));
            private static final InlinedBranchProfile INLINED_TO_NATIVE_NODE__TO_NATIVE_CREATE_HANDLE_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_ToNativeNode__UPDATER.subUpdater(2, 1)));
            private static final KeepAliveNode INLINED_AS_POINTER_NODE__AS_POINTER_KEEP_ALIVE_NODE_ = KeepAliveNodeGen.inline(InlineTarget.create(KeepAliveNode.class, STATE_0_AsPointerNode__UPDATER.subUpdater(3, 5)));
            private static final InlinedBranchProfile INLINED_AS_POINTER_NODE__AS_POINTER_TAGGED_OBJECT_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_AsPointerNode__UPDATER.subUpdater(8, 1)));
            private static final InlinedBranchProfile INLINED_READ_MEMBER_NODE__READ_MEMBER_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReadMemberNode__UPDATER.subUpdater(9, 1)));

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Acceptance is a plain instanceof test, so any ValueWrapper subclass is accepted
                // and no receiver identity is cached.
                assert !(receiver_ instanceof ValueWrapper) || ValueWrapperGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof ValueWrapper;
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The node must be adopted into a tree, because the inlined helpers store their
                // state in this node and rely on it being a real AST node.
                assert assertAdopted();
                ValueWrapper receiver_ = (ValueWrapper) receiver;
                // Methods that need no helper node simply forward to the receiver, so their
                // behaviour is wholly ValueWrapper's.
                return receiver_.hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ValueWrapper receiver_ = (ValueWrapper) receiver;
                return receiver_.getLanguage();
            }

            @Override
            @TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ValueWrapper receiver_ = (ValueWrapper) receiver;
                return receiver_.toDisplayString(allowSideEffects);
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ValueWrapper receiver_ = (ValueWrapper) receiver;
                return receiver_.isPointer();
            }

            @Override
            public void toNative(Object value_) {
                assert accepts(value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ValueWrapper value = (ValueWrapper) value_;
                // The helpers are static singletons shared by every Cached node; passing this
                // tells them whose state_0_ bits to read and update, so it must be the node that
                // owns the field.
                Node node__ = this;
                ValueWrapper.toNative(value, INLINED_TO_NATIVE_NODE__TO_NATIVE_CREATE_NATIVE_HANDLE_NODE_, INLINED_TO_NATIVE_NODE__TO_NATIVE_CREATE_HANDLE_PROFILE_, node__);
            }

            @Override
            public long asPointer(Object value_) throws UnsupportedMessageException {
                assert accepts(value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ValueWrapper value = (ValueWrapper) value_;
                Node node__ = this;
                // The KeepAliveNode and tagged-object profile get their own bits (3-8), so running
                // asPointer never disturbs the toNative bits.
                return ValueWrapper.asPointer(value, INLINED_AS_POINTER_NODE__AS_POINTER_KEEP_ALIVE_NODE_, INLINED_AS_POINTER_NODE__AS_POINTER_TAGGED_OBJECT_PROFILE_, node__);
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ValueWrapper receiver_ = (ValueWrapper) receiver;
                return receiver_.hasMembers();
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ValueWrapper receiver_ = (ValueWrapper) receiver;
                return receiver_.getMembers(includeInternal);
            }

            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ValueWrapper receiver_ = (ValueWrapper) receiver;
                return receiver_.isMemberReadable(member);
            }

            @Override
            public Object readMember(Object value_, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ValueWrapper value = (ValueWrapper) value_;
                Node node__ = this;
                // Only the error profile is passed; it records whether the failing branch inside
                // ValueWrapper.readMember has ever run, in bit 9.
                return ValueWrapper.readMember(value, member, INLINED_READ_MEMBER_NODE__READ_MEMBER_ERROR_PROFILE_, node__);
            }
        }
        @GeneratedBy(ValueWrapper.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof ValueWrapper) || ValueWrapperGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof ValueWrapper;
            }

            @Override
            @TruffleBoundary
            public boolean hasLanguage(Object receiver) {
                // No assertAdopted check here, since this node is meant to be used without a
                // parent.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ValueWrapper receiver_ = (ValueWrapper) receiver;
                return receiver_.hasLanguage();
            }

            @Override
            @TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ValueWrapper receiver_ = (ValueWrapper) receiver;
                return receiver_.getLanguage();
            }

            @Override
            @TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ValueWrapper receiver_ = (ValueWrapper) receiver;
                return receiver_.toDisplayString(allowSideEffects);
            }

            @Override
            @TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ValueWrapper receiver_ = (ValueWrapper) receiver;
                return receiver_.isPointer();
            }

            @Override
            @TruffleBoundary
            public void toNative(Object value_) {
                assert accepts(value_) : "Invalid library usage. Library does not accept given receiver.";
                ValueWrapper value = (ValueWrapper) value_;
                // The uncached AllocateHandleNode tests for a shared object on every call instead
                // of remembering which case it has seen, and the uncached profile records nothing;
                // this is passed only as the node argument.
                ValueWrapper.toNative(value, AllocateHandleNodeGen.getUncached(), InlinedBranchProfile.getUncached(), this);
            }

            @Override
            @TruffleBoundary
            public long asPointer(Object value_) {
                assert accepts(value_) : "Invalid library usage. Library does not accept given receiver.";
                ValueWrapper value = (ValueWrapper) value_;
                return ValueWrapper.asPointer(value, KeepAliveNodeGen.getUncached(), InlinedBranchProfile.getUncached(), this);
            }

            @Override
            @TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ValueWrapper receiver_ = (ValueWrapper) receiver;
                return receiver_.hasMembers();
            }

            @Override
            @TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ValueWrapper receiver_ = (ValueWrapper) receiver;
                return receiver_.getMembers(includeInternal);
            }

            @Override
            @TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ValueWrapper receiver_ = (ValueWrapper) receiver;
                return receiver_.isMemberReadable(member);
            }

            @Override
            @TruffleBoundary
            public Object readMember(Object value_, String member) throws UnknownIdentifierException {
                assert accepts(value_) : "Invalid library usage. Library does not accept given receiver.";
                ValueWrapper value = (ValueWrapper) value_;
                // The same static readMember as the cached path runs here, so both paths report
                // unknown members in the same way; only the profile differs.
                return ValueWrapper.readMember(value, member, InlinedBranchProfile.getUncached(), this);
            }
        }
    }
}
