/*
 * Lets the Truffle interop protocol treat a BindingLocalVariablesObject as an object whose members
 * are local variables. Reads, writes and existence checks are forwarded to the object's own
 * methods along with binding nodes that do the lookup. A static initializer registers
 * InteropLibraryExports for the class. That export hands out either a Cached library, which keeps
 * inlined node state in its own fields for use in compiled code, or an Uncached one, which uses
 * the nodes' shared uncached instances behind Truffle boundaries. Both variants accept only
 * instances of BindingLocalVariablesObject, and their message methods do nothing beyond the cast
 * and the forwarding.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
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

import java.lang.invoke.MethodHandles;

import org.renvitia.core.binding.BindingNodes;
import org.renvitia.core.binding.BindingNodesFactory;

@GeneratedBy(BindingLocalVariablesObject.class)
final class BindingLocalVariablesObjectGen {

    /**
     * Resolved once when the class is initialised. It is read only inside assert statements in the
     * two accepts methods, so it has no effect when assertions are disabled.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Export of InteropLibrary for BindingLocalVariablesObject, installed by the static block at
     * the end of the outer class.
     */
    @GeneratedBy(BindingLocalVariablesObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, BindingLocalVariablesObject.class, false, false, 0);
        }

        /**
         * Returns a new Uncached on every call. The receiver type is only asserted here; with
         * assertions off, a wrong receiver surfaces later as a ClassCastException from the casts
         * in the message methods.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof BindingLocalVariablesObject;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        /**
         * Each cached library gets its own Cached instance, so the node state held in its fields
         * belongs to that instance alone and is not shared with other adopted libraries.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof BindingLocalVariablesObject;
            return new Cached();
        }

        /**
         * Specialising variant. Its three binding nodes are not separate objects but static
         * inlined descriptors, and their per-instance state lives in the fields below. For that
         * reason each message method passes this as the node that owns that state.
         */
        @GeneratedBy(BindingLocalVariablesObject.class)
        private static final class Cached extends InteropLibrary {

            /**
             * One int is shared by all three inlined nodes and split by bit range: bits 0 to 3 for
             * the read node, 4 to 7 for the write node, and 8 and 9 for the existence node.
             * Changing any node's width means moving the ranges so they do not overlap.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Extra reference slot of the existence-check node. Unlike the three child fields
             * below, it is typed Object rather than Node.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object memberExistsNode__memberExists_hasLocalVariableNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node readMemberNode__readMember_localVariableGetNode__field1_;
            /**
             * The write node needs two reference slots, this one and the next, while the read node
             * needs only one.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node writeMemberNode__writeMember_localVariableSetNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node writeMemberNode__writeMember_localVariableSetNode__field2_;

            protected Cached() {
            }

            @Override
            public boolean hasMembers(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                BindingLocalVariablesObject arg0Value_ = (BindingLocalVariablesObject) arg0Value;
                return arg0Value_.hasMembers();
            }

            /**
             * Unlike the other cached message methods, this one sits behind a Truffle boundary, so
             * compiled code calls getMembers instead of inlining it.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object arg0Value, boolean arg1Value) throws UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                BindingLocalVariablesObject arg0Value_ = (BindingLocalVariablesObject) arg0Value;
                return arg0Value_.getMembers(arg1Value);
            }

            /**
             * Acceptance is a plain instanceof test, so subclasses of BindingLocalVariablesObject
             * would be accepted as well.
             */
            @Override
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof BindingLocalVariablesObject) || BindingLocalVariablesObjectGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof BindingLocalVariablesObject;
            }

            @Override
            public Object readMember(Object arg0Value, String arg1Value) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                BindingLocalVariablesObject arg0Value_ = (BindingLocalVariablesObject) arg0Value;
                {
                    // Passing this gives the inlined get node the library instance whose fields
                    // hold its state; the static descriptor alone carries no per-instance state.
                    Node node__ = this;
                    return arg0Value_.readMember(arg1Value, INLINED_READ_MEMBER_NODE__READ_MEMBER_LOCAL_VARIABLE_GET_NODE_, node__);
                }
            }

            @Override
            public void writeMember(Object arg0Value, String arg1Value, Object arg2Value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                BindingLocalVariablesObject arg0Value_ = (BindingLocalVariablesObject) arg0Value;
                {
                    Node node__ = this;
                    arg0Value_.writeMember(arg1Value, arg2Value, INLINED_WRITE_MEMBER_NODE__WRITE_MEMBER_LOCAL_VARIABLE_SET_NODE_, node__);
                    return;
                }
            }

            /**
             * Readable and modifiable always give the same answer. Both call memberExists with the
             * same inlined node and therefore share bits 8 and 9, so a name counts as modifiable
             * exactly when it counts as readable.
             */
            @Override
            public boolean isMemberReadable(Object arg0Value, String arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                BindingLocalVariablesObject arg0Value_ = (BindingLocalVariablesObject) arg0Value;
                {
                    Node node__ = this;
                    return arg0Value_.memberExists(arg1Value, INLINED_MEMBER_EXISTS_NODE__MEMBER_EXISTS_HAS_LOCAL_VARIABLE_NODE_, node__);
                }
            }

            @Override
            public boolean isMemberModifiable(Object arg0Value, String arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                BindingLocalVariablesObject arg0Value_ = (BindingLocalVariablesObject) arg0Value;
                {
                    Node node__ = this;
                    return arg0Value_.memberExists(arg1Value, INLINED_MEMBER_EXISTS_NODE__MEMBER_EXISTS_HAS_LOCAL_VARIABLE_NODE_, node__);
                }
            }

            /**
             * Insertability is decided by the object itself, which receives this library rather
             * than a node, so no state bits are set aside for it.
             */
            @Override
            public boolean isMemberInsertable(Object arg0Value, String arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                BindingLocalVariablesObject arg0Value_ = (BindingLocalVariablesObject) arg0Value;
                {
                    InteropLibrary interopLibrary__ = this;
                    return arg0Value_.isMemberInsertable(arg1Value, interopLibrary__);
                }
            }

            /**
             * All three StateField handles point at state_0_. Each subUpdater call takes a window
             * of it given as start and length: (0, 4) for reads, (4, 4) for writes and (8, 2) for
             * existence checks.
             */
            private static final com.oracle.truffle.api.dsl.InlineSupport.StateField STATE_0_ReadMemberNode__UPDATER = com.oracle.truffle.api.dsl.InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The field name strings passed to ReferenceField.create must match the field
             * declarations above exactly, since the fields are looked up by name through
             * MethodHandles.lookup().
             */
            private static final BindingNodes.LocalVariableGetNode INLINED_READ_MEMBER_NODE__READ_MEMBER_LOCAL_VARIABLE_GET_NODE_ = BindingNodesFactory.LocalVariableGetNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(BindingNodes.LocalVariableGetNode.class, STATE_0_ReadMemberNode__UPDATER.subUpdater(0, 4), com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readMemberNode__readMember_localVariableGetNode__field1_", Node.class)));
            private static final com.oracle.truffle.api.dsl.InlineSupport.StateField STATE_0_WriteMemberNode__UPDATER = com.oracle.truffle.api.dsl.InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The write node's two reference slots are supplied in order, field1_ first and then
             * field2_.
             */
            private static final BindingNodes.LocalVariableSetNode INLINED_WRITE_MEMBER_NODE__WRITE_MEMBER_LOCAL_VARIABLE_SET_NODE_ = BindingNodesFactory.LocalVariableSetNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(BindingNodes.LocalVariableSetNode.class, STATE_0_WriteMemberNode__UPDATER.subUpdater(4, 4), com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeMemberNode__writeMember_localVariableSetNode__field1_", Node.class), com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeMemberNode__writeMember_localVariableSetNode__field2_", Node.class)));
            private static final com.oracle.truffle.api.dsl.InlineSupport.StateField STATE_0_MemberExistsNode__UPDATER = com.oracle.truffle.api.dsl.InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Its reference slot is created with Object.class, matching the Object-typed field it
             * names.
             */
            private static final BindingNodes.HasLocalVariableNode INLINED_MEMBER_EXISTS_NODE__MEMBER_EXISTS_HAS_LOCAL_VARIABLE_NODE_ = BindingNodesFactory.HasLocalVariableNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(BindingNodes.HasLocalVariableNode.class, STATE_0_MemberExistsNode__UPDATER.subUpdater(8, 2), com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.create(MethodHandles.lookup(), "memberExistsNode__memberExists_hasLocalVariableNode__field1_", Object.class)));

        }

        /**
         * Variant used where no specialising library is kept. It has no fields, cannot be adopted
         * into a node tree and cannot be replaced. Every one of its methods runs behind a Truffle
         * boundary, so compiled code calls them rather than inlining them.
         */
        @GeneratedBy(BindingLocalVariablesObject.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof BindingLocalVariablesObject) || BindingLocalVariablesObjectGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof BindingLocalVariablesObject;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((BindingLocalVariablesObject) arg0Value).hasMembers();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object arg0Value, boolean arg1Value) throws UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((BindingLocalVariablesObject) arg0Value).getMembers(arg1Value);
            }

            /**
             * Uses the get node's shared uncached instance and passes this as the owning node: the
             * same call shape as the cached path, but with no stored state.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object arg0Value, String arg1Value) throws UnknownIdentifierException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                BindingLocalVariablesObject arg0Value_ = (BindingLocalVariablesObject) arg0Value;
                return arg0Value_.readMember(arg1Value, BindingNodesFactory.LocalVariableGetNodeGen.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeMember(Object arg0Value, String arg1Value, Object arg2Value) throws UnknownIdentifierException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                BindingLocalVariablesObject arg0Value_ = (BindingLocalVariablesObject) arg0Value;
                arg0Value_.writeMember(arg1Value, arg2Value, BindingNodesFactory.LocalVariableSetNodeGen.getUncached(), this);
            }

            /**
             * As in Cached, readable and modifiable both reduce to memberExists, here using the
             * uncached existence node.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object arg0Value, String arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                BindingLocalVariablesObject arg0Value_ = (BindingLocalVariablesObject) arg0Value;
                return arg0Value_.memberExists(arg1Value, BindingNodesFactory.HasLocalVariableNodeGen.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberModifiable(Object arg0Value, String arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                BindingLocalVariablesObject arg0Value_ = (BindingLocalVariablesObject) arg0Value;
                return arg0Value_.memberExists(arg1Value, BindingNodesFactory.HasLocalVariableNodeGen.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInsertable(Object arg0Value, String arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                BindingLocalVariablesObject arg0Value_ = (BindingLocalVariablesObject) arg0Value;
                return arg0Value_.isMemberInsertable(arg1Value, this);
            }

        }
    }

    /**
     * Not instantiable; the class exists only for its nested export and its static registration.
     */
    private BindingLocalVariablesObjectGen() {
    }

    static {
        // Runs once when this class is initialised, pairing BindingLocalVariablesObject with a
        // single InteropLibraryExports instance.
        LibraryExport.register(BindingLocalVariablesObject.class, new InteropLibraryExports());
    }

}
