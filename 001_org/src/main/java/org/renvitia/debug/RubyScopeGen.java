/*
 * Makes RubyScope objects answer Truffle interop messages by registering an InteropLibrary export
 * for the RubyScope class. The export offers a cached implementation, which lives in a node tree
 * and remembers which cases it has met, and an uncached one, which keeps no state. For readMember,
 * isMemberReadable and isMemberModifiable, the name "self" goes to a readSelf helper and every
 * other name goes to a helper that takes a local-variable node. writeMember always goes to one
 * helper. The cached form keeps its seen-case flags, and the state of four inlined nodes, in a
 * single int. All other messages forward straight to the matching RubyScope instance method.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.source.SourceSection;

import java.lang.invoke.MethodHandles;

import org.renvitia.core.binding.BindingNodes.HasLocalVariableNode;
import org.renvitia.core.binding.BindingNodes.LocalVariableGetNode;
import org.renvitia.core.binding.BindingNodes.LocalVariableSetNode;
import org.renvitia.core.binding.BindingNodesFactory.HasLocalVariableNodeGen;
import org.renvitia.core.binding.BindingNodesFactory.LocalVariableGetNodeGen;
import org.renvitia.core.binding.BindingNodesFactory.LocalVariableSetNodeGen;

@GeneratedBy(RubyScope.class)
final class RubyScopeGen {

    /**
     * Resolved once and used only inside the accepts assertions. It checks that a RubyScope
     * receiver does not also name a dynamic dispatch target, since acceptance here rests on the
     * class alone.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registering in the static initializer ties these exports to RubyScope. Once this class
        // is loaded, InteropLibrary lookups on a RubyScope receiver resolve to the Cached or
        // Uncached implementation below.
        LibraryExport.register(RubyScope.class, new InteropLibraryExports());
    }

    private RubyScopeGen() {
    }

    @GeneratedBy(RubyScope.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Declares that this export implements InteropLibrary for receivers of class RubyScope.
         * The remaining arguments are export flags and a priority passed through to LibraryExport.
         */
        private InteropLibraryExports() {
            super(InteropLibrary.class, RubyScope.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RubyScope;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RubyScope;
            return new Cached();
        }

        @GeneratedBy(RubyScope.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Child slot owned by the inlined LocalVariableGetNode that readMember uses for names
             * other than "self". It is reached through the ReferenceField built below, not by
             * direct access.
             */
            @Child @UnsafeAccessedField private Node readMember_read_localVariableGetNode__field1_;
            /**
             * First of two child slots given to the inlined LocalVariableSetNode that writeMember
             * uses. Both slots are bound by name in the InlineTarget below.
             */
            @Child @UnsafeAccessedField private Node writeMember_writeMember_localVariableSetNode__field1_;
            @Child @UnsafeAccessedField private Node writeMember_writeMember_localVariableSetNode__field2_;
            /**
             * Typed Object because the inlined HasLocalVariableNode declares its reference field
             * as Object. The node alone decides what is stored here.
             */
            @CompilationFinal @UnsafeAccessedField private Object isMemberReadable_isMemberReadable_hasLocalVariableNode__field1_;
            @CompilationFinal @UnsafeAccessedField private Object isMemberModifiable_isMemberModifiable_hasLocalVariableNode__field1_;
            /**
             * Holds every state bit of this node. Bits 0-1 belong to readMember, 2-3 to
             * isMemberReadable and 4-5 to isMemberModifiable, one bit per case with the low bit
             * for "self". Bits 6-9, 10-11, 12-13 and 14-17 belong to the four inlined nodes, so 18
             * of the 32 bits are in use. New bits must not overlap these ranges.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * The four updaters below are separate views of the same state_0_ field. Each is
             * narrowed with subUpdater to a disjoint window before being handed to one inlined
             * node.
             */
            private static final StateField STATE_0_ReadMember_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final StateField STATE_0_IsMemberReadable_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final StateField STATE_0_IsMemberModifiable_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final StateField STATE_0_WriteMember_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Inlined node for reads: it keeps 4 state bits starting at bit 6 and one reference
             * field. The instance is static and shared, and all per-node data lives in this Cached
             * node's fields.
             */
            private static final LocalVariableGetNode INLINED_READ_MEMBER_READ_LOCAL_VARIABLE_GET_NODE_ = LocalVariableGetNodeGen.inline(InlineTarget.create(LocalVariableGetNode.class, STATE_0_ReadMember_UPDATER.subUpdater(6, 4), ReferenceField.create(MethodHandles.lookup(), "readMember_read_localVariableGetNode__field1_", Node.class)));
            /**
             * Inlined check for readable names, with 2 bits starting at bit 10. It is kept apart
             * from the modifiable check so that the two never share state.
             */
            private static final HasLocalVariableNode INLINED_IS_MEMBER_READABLE_IS_MEMBER_READABLE_HAS_LOCAL_VARIABLE_NODE_ = HasLocalVariableNodeGen.inline(InlineTarget.create(HasLocalVariableNode.class, STATE_0_IsMemberReadable_UPDATER.subUpdater(10, 2), ReferenceField.create(MethodHandles.lookup(), "isMemberReadable_isMemberReadable_hasLocalVariableNode__field1_", Object.class)));
            private static final HasLocalVariableNode INLINED_IS_MEMBER_MODIFIABLE_IS_MEMBER_MODIFIABLE_HAS_LOCAL_VARIABLE_NODE_ = HasLocalVariableNodeGen.inline(InlineTarget.create(HasLocalVariableNode.class, STATE_0_IsMemberModifiable_UPDATER.subUpdater(12, 2), ReferenceField.create(MethodHandles.lookup(), "isMemberModifiable_isMemberModifiable_hasLocalVariableNode__field1_", Object.class)));
            /**
             * Inlined setter with 4 state bits starting at bit 14 and two child reference fields.
             * It is used by writeMember without any case bits of its own.
             */
            private static final LocalVariableSetNode INLINED_WRITE_MEMBER_WRITE_MEMBER_LOCAL_VARIABLE_SET_NODE_ = LocalVariableSetNodeGen.inline(InlineTarget.create(LocalVariableSetNode.class, STATE_0_WriteMember_UPDATER.subUpdater(14, 4), ReferenceField.create(MethodHandles.lookup(), "writeMember_writeMember_localVariableSetNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "writeMember_writeMember_localVariableSetNode__field2_", Node.class)));

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RubyScope) || RubyScopeGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RubyScope;
            }

            @Override
            public Object readMember(Object receiverValue_, String memberName) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyScope receiverValue = (RubyScope) receiverValue_;
                // Reads the state once so both fast-path checks test the same snapshot.
                int state_0 = state_0_;
                // With neither read bit set, nothing has been specialized, so the code skips
                // straight to the slow path below.
                if ((state_0 & 0b11) != 0) {
                    // A case runs on the fast path only if its bit is already set. If "self" has
                    // not been seen yet, a "self" read falls through to specialization even when
                    // the other bit is set.
                    if ((state_0 & 0b1) != 0 && "self".equals(memberName)) {
                        return RubyScope.ReadMember.readSelf(receiverValue, memberName);
                    }
                    if ((state_0 & 0b10) != 0 && !("self".equals(memberName))) {
                        Node node__ = this;
                        return RubyScope.ReadMember.read(receiverValue, memberName, INLINED_READ_MEMBER_READ_LOCAL_VARIABLE_GET_NODE_, node__);
                    }
                }
                // A miss invalidates any compiled code for this node, so the next compilation sees
                // the newly set bit. Specialization then runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberAndSpecialize(receiverValue, memberName);
            }

            /**
             * Turns on the case matching memberName and runs it. Example: with state 0, a read of
             * "self" sets bit 0, making state 1. A later read of "x" misses the fast path, sets
             * bit 1, and state becomes 3. From then on, both cases stay on the fast path.
             */
            private Object readMemberAndSpecialize(RubyScope receiverValue, String memberName) throws UnknownIdentifierException {
                int state_0 = state_0_;
                if ("self".equals(memberName)) {
                    // The bit is stored before readSelf runs. If the helper throws
                    // UnknownIdentifierException, the case stays enabled anyway.
                    state_0 = state_0_ = state_0 | 0b1;
                    return RubyScope.ReadMember.readSelf(receiverValue, memberName);
                }
                {
                    Node node__ = null;
                    // This guard is the complement of the "self" test, so each name takes exactly
                    // one of the two cases. The read helper gets this node so the inlined get node
                    // can find its fields in it.
                    if (!("self".equals(memberName))) {
                        node__ = this;
                        state_0 = state_0_ = state_0 | 0b10;
                        return RubyScope.ReadMember.read(receiverValue, memberName, INLINED_READ_MEMBER_READ_LOCAL_VARIABLE_GET_NODE_, node__);
                    }
                }
                throw new UnsupportedSpecializationException(this, null, receiverValue, memberName);
            }

            @Override
            public boolean isMemberReadable(Object receiverValue_, String memberName) {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyScope receiverValue = (RubyScope) receiverValue_;
                // Same scheme as readMember, using bit 2 for "self" and bit 3 for other names.
                int state_0 = state_0_;
                if ((state_0 & 0b1100) != 0) {
                    if ((state_0 & 0b100) != 0 && "self".equals(memberName)) {
                        return RubyScope.IsMemberReadable.readSelf(receiverValue, memberName);
                    }
                    if ((state_0 & 0b1000) != 0 && !("self".equals(memberName))) {
                        Node node__ = this;
                        // This node is passed as the owner of the inlined HasLocalVariableNode's
                        // state (bits 10-11) and its reference field.
                        return RubyScope.IsMemberReadable.isMemberReadable(receiverValue, memberName, INLINED_IS_MEMBER_READABLE_IS_MEMBER_READABLE_HAS_LOCAL_VARIABLE_NODE_, node__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableAndSpecialize(receiverValue, memberName);
            }

            /**
             * Enables bit 2 or bit 3 according to whether memberName is "self", and sets the bit
             * before calling the helper. Example: state 0b11 plus a first check of "y" gives
             * 0b1011.
             */
            private boolean isMemberReadableAndSpecialize(RubyScope receiverValue, String memberName) {
                int state_0 = state_0_;
                if ("self".equals(memberName)) {
                    state_0 = state_0_ = state_0 | 0b100;
                    return RubyScope.IsMemberReadable.readSelf(receiverValue, memberName);
                }
                {
                    Node node__ = null;
                    if (!("self".equals(memberName))) {
                        node__ = this;
                        state_0 = state_0_ = state_0 | 0b1000;
                        return RubyScope.IsMemberReadable.isMemberReadable(receiverValue, memberName, INLINED_IS_MEMBER_READABLE_IS_MEMBER_READABLE_HAS_LOCAL_VARIABLE_NODE_, node__);
                    }
                }
                throw new UnsupportedSpecializationException(this, null, receiverValue, memberName);
            }

            @Override
            public boolean isMemberModifiable(Object receiverValue_, String memberName) {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyScope receiverValue = (RubyScope) receiverValue_;
                // Same scheme again, using bit 4 for "self" and bit 5 for other names. Its inlined
                // node is separate from the readable check's node.
                int state_0 = state_0_;
                if ((state_0 & 0b110000) != 0) {
                    if ((state_0 & 0b10000) != 0 && "self".equals(memberName)) {
                        return RubyScope.IsMemberModifiable.readSelf(receiverValue, memberName);
                    }
                    if ((state_0 & 0b100000) != 0 && !("self".equals(memberName))) {
                        Node node__ = this;
                        return RubyScope.IsMemberModifiable.isMemberModifiable(receiverValue, memberName, INLINED_IS_MEMBER_MODIFIABLE_IS_MEMBER_MODIFIABLE_HAS_LOCAL_VARIABLE_NODE_, node__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableAndSpecialize(receiverValue, memberName);
            }

            /**
             * Enables bit 4 or bit 5 for memberName, then delegates to the matching
             * IsMemberModifiable helper.
             */
            private boolean isMemberModifiableAndSpecialize(RubyScope receiverValue, String memberName) {
                int state_0 = state_0_;
                if ("self".equals(memberName)) {
                    state_0 = state_0_ = state_0 | 0b10000;
                    return RubyScope.IsMemberModifiable.readSelf(receiverValue, memberName);
                }
                {
                    Node node__ = null;
                    if (!("self".equals(memberName))) {
                        node__ = this;
                        state_0 = state_0_ = state_0 | 0b100000;
                        return RubyScope.IsMemberModifiable.isMemberModifiable(receiverValue, memberName, INLINED_IS_MEMBER_MODIFIABLE_IS_MEMBER_MODIFIABLE_HAS_LOCAL_VARIABLE_NODE_, node__);
                    }
                }
                throw new UnsupportedSpecializationException(this, null, receiverValue, memberName);
            }

            @Override
            public void writeMember(Object receiverValue_, String memberName, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyScope receiverValue = (RubyScope) receiverValue_;
                // The same node is passed twice: once as an InteropLibrary, for the helper's own
                // interop calls, and once as the owner of the inlined set node's state (bits
                // 14-17) and two child fields.
                InteropLibrary interopLibrary__ = this;
                Node node__ = this;
                RubyScope.WriteMember.writeMember(receiverValue, memberName, value, interopLibrary__, INLINED_WRITE_MEMBER_WRITE_MEMBER_LOCAL_VARIABLE_SET_NODE_, node__);
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyScope) receiver).toDisplayString(allowSideEffects);
            }

            @Override
            public boolean isScope(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyScope) receiver).isScope();
            }

            @Override
            public boolean hasScopeParent(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyScope) receiver).hasScopeParent();
            }

            @Override
            public Object getScopeParent(Object receiverValue_) throws UnsupportedMessageException {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyScope receiverValue = (RubyScope) receiverValue_;
                InteropLibrary node__ = this;
                return receiverValue.getScopeParent(node__);
            }

            /**
             * Marked as a boundary, so compiled code calls it without inlining the RubyScope call.
             * The same holds for getSourceLocation and getMembers below.
             */
            @Override
            @TruffleBoundary
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyScope) receiver).hasSourceLocation();
            }

            @TruffleBoundary
            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyScope) receiver).getSourceLocation();
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyScope) receiver).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyScope) receiver).getLanguage();
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyScope) receiver).hasMembers();
            }

            @TruffleBoundary
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyScope) receiver).getMembers(includeInternal);
            }

            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyScope) receiver).isMemberInsertable(member);
            }
        }

        /**
         * Stateless implementation used when no cached node is available. It cannot be adopted
         * into a tree or replaced, so its methods skip the assertAdopted check.
         */
        @GeneratedBy(RubyScope.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            /**
             * Every method here is a boundary, so compiled callers never inline this code and see
             * it only as a call.
             */
            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RubyScope) || RubyScopeGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RubyScope;
            }

            @TruffleBoundary
            @Override
            public Object readMember(Object receiverValue_, String memberName) throws UnknownIdentifierException {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                RubyScope receiverValue = (RubyScope) receiverValue_;
                if ("self".equals(memberName)) {
                    return RubyScope.ReadMember.readSelf(receiverValue, memberName);
                }
                {
                    if (!("self".equals(memberName))) {
                        return RubyScope.ReadMember.read(receiverValue, memberName, LocalVariableGetNodeGen.getUncached(), this);
                    }
                }
                throw newUnsupportedSpecializationException2(this, receiverValue, memberName);
            }

            @TruffleBoundary
            @Override
            public boolean isMemberReadable(Object receiverValue_, String memberName) {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                RubyScope receiverValue = (RubyScope) receiverValue_;
                if ("self".equals(memberName)) {
                    return RubyScope.IsMemberReadable.readSelf(receiverValue, memberName);
                }
                {
                    if (!("self".equals(memberName))) {
                        return RubyScope.IsMemberReadable.isMemberReadable(receiverValue, memberName, HasLocalVariableNodeGen.getUncached(), this);
                    }
                }
                throw newUnsupportedSpecializationException2(this, receiverValue, memberName);
            }

            @TruffleBoundary
            @Override
            public boolean isMemberModifiable(Object receiverValue_, String memberName) {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                RubyScope receiverValue = (RubyScope) receiverValue_;
                if ("self".equals(memberName)) {
                    return RubyScope.IsMemberModifiable.readSelf(receiverValue, memberName);
                }
                {
                    if (!("self".equals(memberName))) {
                        return RubyScope.IsMemberModifiable.isMemberModifiable(receiverValue, memberName, HasLocalVariableNodeGen.getUncached(), this);
                    }
                }
                throw newUnsupportedSpecializationException2(this, receiverValue, memberName);
            }

            @TruffleBoundary
            @Override
            public void writeMember(Object receiverValue_, String memberName, Object value) throws UnknownIdentifierException {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                RubyScope receiverValue = (RubyScope) receiverValue_;
                RubyScope.WriteMember.writeMember(receiverValue, memberName, value, this, LocalVariableSetNodeGen.getUncached(), this);
            }

            @TruffleBoundary
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyScope) receiver).toDisplayString(allowSideEffects);
            }

            @TruffleBoundary
            @Override
            public boolean isScope(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyScope) receiver).isScope();
            }

            @TruffleBoundary
            @Override
            public boolean hasScopeParent(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyScope) receiver).hasScopeParent();
            }

            @TruffleBoundary
            @Override
            public Object getScopeParent(Object receiverValue_) throws UnsupportedMessageException {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                RubyScope receiverValue = (RubyScope) receiverValue_;
                return receiverValue.getScopeParent(this);
            }

            @TruffleBoundary
            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyScope) receiver).hasSourceLocation();
            }

            @TruffleBoundary
            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyScope) receiver).getSourceLocation();
            }

            @TruffleBoundary
            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyScope) receiver).hasLanguage();
            }

            @TruffleBoundary
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyScope) receiver).getLanguage();
            }

            @TruffleBoundary
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyScope) receiver).hasMembers();
            }

            @TruffleBoundary
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyScope) receiver).getMembers(includeInternal);
            }

            @TruffleBoundary
            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyScope) receiver).isMemberInsertable(member);
            }

            @TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object arg0, Object arg1) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0, arg1);
            }
        }
    }
}
