/*
 * Registers RubyArray's InteropLibrary messages and provides two exports for them: Cached, a node
 * that builds helper nodes and profiles on first use, and Uncached, which passes shared uncached
 * helpers on every call. Both cast the receiver to RubyArray and forward to its methods, and five
 * messages need no helper and forward directly. In Cached, the read, write and remove messages
 * share one BranchProfile, and the modifiable, insertable and removable checks share one
 * IsFrozenNode. Each of these six messages has its own bit in state_0_. Messages not overridden
 * here fall to the RubyDynamicObjectGen exports that both classes extend.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.interop.TranslateInteropRubyExceptionNode;
import org.renvitia.language.RubyDynamicObjectGen;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.dispatch.InternalRespondToNode;
import org.renvitia.language.objects.IsFrozenNode;
import org.renvitia.language.objects.IsFrozenNodeGen;

@GeneratedBy(RubyArray.class)
final class RubyArrayGen {

    static {
        // Runs when this class is initialized, registering the exports below for RubyArray
        // receivers under InteropLibrary.
        LibraryExport.register(RubyArray.class, new InteropLibraryExports());
    }

    private RubyArrayGen() {
    }

    @GeneratedBy(RubyArray.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RubyArray.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RubyArray;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RubyArray;
            return new Cached(receiver);
        }

        @GeneratedBy(RubyArray.class)
        private static final class Cached extends RubyDynamicObjectGen.InteropLibraryExports.Cached {

            /**
             * Holds one bit per message: 0b1 read, 0b10 write, 0b100 remove, 0b1000 modifiable,
             * 0b10000 insertable and 0b100000 removable. Bits are only ever added, never cleared.
             * For example, after a first read and a first isArrayElementModifiable, the field
             * holds 0b1001, which is 9.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Shared by readArrayElement, writeArrayElement and removeArrayElement; whichever
             * specializes first creates it and the others reuse it.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile errorProfile;
            /**
             * Shared by the modifiable, insertable and removable checks and created by whichever
             * of them runs first.
             */
            @Node.Child private IsFrozenNode isFrozenNode;
            @Node.Child private TranslateInteropRubyExceptionNode translateRubyException;
            @Node.Child private InternalRespondToNode definedNode;
            @CompilerDirectives.CompilationFinal private ConditionProfile dynamicProfile;
            @CompilerDirectives.CompilationFinal private ConditionProfile ivarFoundProfile;
            /**
             * Each element-access message gets its own DispatchNode, unlike errorProfile, which
             * the three messages share.
             */
            @Node.Child private DispatchNode readArrayElementNode__readArrayElement_dispatch_;
            @Node.Child private DispatchNode writeArrayElementNode__writeArrayElement_dispatch_;
            @Node.Child private DispatchNode removeArrayElementNode__removeArrayElement_dispatch_;

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public boolean hasArrayElements(Object arg0Value) {
                // The asserts catch a receiver this export does not accept, or a node not adopted
                // into a tree. With assertions off, the RubyArray cast is what fails on a wrong
                // receiver.
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Needs no cached helper, so it forwards without reading or changing state_0_.
                return ((RubyArray) ((Object) (arg0Value))).hasArrayElements();
            }

            @Override
            public long getArraySize(Object arg0Value) throws UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyArray) ((Object) (arg0Value))).getArraySize();
            }

            @Override
            public Object readArrayElement(Object arg0Value, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyArray array = (RubyArray) ((Object) (arg0Value));
                int state_0 = state_0_;
                // Taken only when the read bit is set and both the shared profile and this
                // message's dispatch node are present; otherwise control falls through to
                // specialization.
                if ((state_0 & 0b1) != 0 /* is-active readArrayElement(RubyArray, long, BranchProfile, DispatchNode) */ ) {
                    BranchProfile errorProfile_ = errorProfile;
                    if (errorProfile_ != null) {
                        DispatchNode dispatch__ = readArrayElementNode__readArrayElement_dispatch_;
                        if (dispatch__ != null) {
                            return array.readArrayElement(arg1Value, errorProfile_, dispatch__);
                        }
                    }
                }
                // Compiled code reads state_0_ and the child fields as constants, so it is
                // invalidated before they change and is later recompiled with the new
                // specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(array, arg1Value);
            }

            /**
             * Reuses errorProfile if another message already made it, inserts a new DispatchNode
             * for reads, sets bit 0b1, and then performs the read with these helpers.
             */
            private Object readArrayElementNode_AndSpecialize(RubyArray array, long arg1Value) throws InvalidArrayIndexException {
                int state_0 = state_0_;
                BranchProfile errorProfile_ = errorProfile;
                if (errorProfile_ == null) {
                    errorProfile_ = (BranchProfile.create());
                    // A null is what marks the profile as not yet created, so an initializer
                    // returning null would make every call miss the fast path; it is rejected with
                    // an exception instead.
                    if (errorProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // The profile is stored only if the field is still empty, so all three access
                // messages keep using one instance.
                if (errorProfile == null) {
                    VarHandle.storeStoreFence();
                    errorProfile = errorProfile_;
                }
                // Inserting adopts the DispatchNode as a child of this library node, so it takes
                // part in this node's tree.
                DispatchNode dispatch__ = (insert(DispatchNode.create()));
                Objects.requireNonNull(dispatch__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence makes the node's construction visible before the field that publishes
                // it. state_0_ is written only after both helpers are stored, and the fast path
                // still null-checks each of them.
                VarHandle.storeStoreFence();
                readArrayElementNode__readArrayElement_dispatch_ = dispatch__;
                state_0 = state_0 | 0b1 /* add-active readArrayElement(RubyArray, long, BranchProfile, DispatchNode) */;
                state_0_ = state_0;
                return array.readArrayElement(arg1Value, errorProfile_, dispatch__);
            }

            @Override
            public void writeArrayElement(Object arg0Value, long arg1Value, Object arg2Value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyArray array = (RubyArray) ((Object) (arg0Value));
                int state_0 = state_0_;
                // Same pattern as readArrayElement, guarded by bit 0b10 and the write message's
                // own dispatch node.
                if ((state_0 & 0b10) != 0 /* is-active writeArrayElement(RubyArray, long, Object, BranchProfile, DispatchNode) */ ) {
                    BranchProfile errorProfile_ = errorProfile;
                    if (errorProfile_ != null) {
                        DispatchNode dispatch__ = writeArrayElementNode__writeArrayElement_dispatch_;
                        if (dispatch__ != null) {
                            array.writeArrayElement(arg1Value, arg2Value, errorProfile_, dispatch__);
                            // Returns at once; falling through would run the slow path and perform
                            // the write a second time.
                            return;
                        }
                    }
                }
                // As with reads, compiled code is invalidated before any specialization state is
                // modified.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementNode_AndSpecialize(array, arg1Value, arg2Value);
            }

            /**
             * Mirrors the read specialization but stores into the write dispatch field and sets
             * bit 0b10. A profile already created by an earlier read or remove is reused.
             */
            private void writeArrayElementNode_AndSpecialize(RubyArray array, long arg1Value, Object arg2Value) throws InvalidArrayIndexException {
                int state_0 = state_0_;
                BranchProfile errorProfile_ = errorProfile;
                if (errorProfile_ == null) {
                    errorProfile_ = (BranchProfile.create());
                    if (errorProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (errorProfile == null) {
                    VarHandle.storeStoreFence();
                    errorProfile = errorProfile_;
                }
                DispatchNode dispatch__ = (insert(DispatchNode.create()));
                Objects.requireNonNull(dispatch__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                writeArrayElementNode__writeArrayElement_dispatch_ = dispatch__;
                state_0 = state_0 | 0b10 /* add-active writeArrayElement(RubyArray, long, Object, BranchProfile, DispatchNode) */;
                state_0_ = state_0;
                array.writeArrayElement(arg1Value, arg2Value, errorProfile_, dispatch__);
            }

            @Override
            public void removeArrayElement(Object arg0Value, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyArray array = (RubyArray) ((Object) (arg0Value));
                int state_0 = state_0_;
                // Checks the dispatch node before the profile, matching the argument order of
                // RubyArray.removeArrayElement, and is guarded by bit 0b100.
                if ((state_0 & 0b100) != 0 /* is-active removeArrayElement(RubyArray, long, DispatchNode, BranchProfile) */ ) {
                    DispatchNode dispatch__ = removeArrayElementNode__removeArrayElement_dispatch_;
                    if (dispatch__ != null) {
                        BranchProfile errorProfile_ = errorProfile;
                        if (errorProfile_ != null) {
                            array.removeArrayElement(arg1Value, dispatch__, errorProfile_);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                removeArrayElementNode_AndSpecialize(array, arg1Value);
            }

            /**
             * Inserts and publishes the remove dispatch node first, then reuses or creates
             * errorProfile, and sets bit 0b100 only after both helpers are stored.
             */
            private void removeArrayElementNode_AndSpecialize(RubyArray array, long arg1Value) throws InvalidArrayIndexException {
                int state_0 = state_0_;
                DispatchNode dispatch__ = (insert(DispatchNode.create()));
                Objects.requireNonNull(dispatch__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                removeArrayElementNode__removeArrayElement_dispatch_ = dispatch__;
                BranchProfile errorProfile_ = errorProfile;
                if (errorProfile_ == null) {
                    errorProfile_ = (BranchProfile.create());
                    if (errorProfile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (errorProfile == null) {
                    VarHandle.storeStoreFence();
                    errorProfile = errorProfile_;
                }
                state_0 = state_0 | 0b100 /* add-active removeArrayElement(RubyArray, long, DispatchNode, BranchProfile) */;
                state_0_ = state_0;
                array.removeArrayElement(arg1Value, dispatch__, errorProfile_);
            }

            @Override
            public boolean isArrayElementReadable(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Forwards directly, because RubyArray.isArrayElementReadable takes no
                // IsFrozenNode, unlike the three checks below.
                return ((RubyArray) ((Object) (arg0Value))).isArrayElementReadable(arg1Value);
            }

            @Override
            public boolean isArrayElementModifiable(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyArray array = (RubyArray) ((Object) (arg0Value));
                int state_0 = state_0_;
                // Guarded by bit 0b1000 and the shared isFrozenNode, which the insertable or
                // removable check may already have inserted.
                if ((state_0 & 0b1000) != 0 /* is-active isArrayElementModifiable(RubyArray, long, IsFrozenNode) */ ) {
                    IsFrozenNode isFrozenNode_ = isFrozenNode;
                    if (isFrozenNode_ != null) {
                        return array.isArrayElementModifiable(arg1Value, isFrozenNode_);
                    }
                }
                // Compiled code is invalidated before the slow path adds the bit or the node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementModifiableNode_AndSpecialize(array, arg1Value);
            }

            /**
             * Inserts an IsFrozenNode only if none exists yet. The new bit is computed before the
             * node is published but stored after it, so the bit never precedes the node.
             */
            private boolean isArrayElementModifiableNode_AndSpecialize(RubyArray array, long arg1Value) {
                int state_0 = state_0_;
                IsFrozenNode isFrozenNode_ = isFrozenNode;
                if (isFrozenNode_ == null) {
                    isFrozenNode_ = (insert(IsFrozenNodeGen.create()));
                    if (isFrozenNode_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                state_0 = state_0 | 0b1000 /* add-active isArrayElementModifiable(RubyArray, long, IsFrozenNode) */;
                // The field is set only while still empty, so a node already stored by the
                // insertable or removable check is kept rather than replaced.
                if (isFrozenNode == null) {
                    VarHandle.storeStoreFence();
                    isFrozenNode = isFrozenNode_;
                }
                // Written last, after the node is published, so a visible bit implies a stored
                // node.
                state_0_ = state_0;
                return array.isArrayElementModifiable(arg1Value, isFrozenNode_);
            }

            @Override
            public boolean isArrayElementInsertable(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyArray array = (RubyArray) ((Object) (arg0Value));
                int state_0 = state_0_;
                // Same shape as isArrayElementModifiable, using bit 0b10000.
                if ((state_0 & 0b10000) != 0 /* is-active isArrayElementInsertable(RubyArray, long, IsFrozenNode) */ ) {
                    IsFrozenNode isFrozenNode_ = isFrozenNode;
                    if (isFrozenNode_ != null) {
                        return array.isArrayElementInsertable(arg1Value, isFrozenNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementInsertableNode_AndSpecialize(array, arg1Value);
            }

            /**
             * Shares the same IsFrozenNode. If the modifiable check ran first, only the bit is
             * added, taking state_0_ from 0b1000 to 0b11000, which is 24.
             */
            private boolean isArrayElementInsertableNode_AndSpecialize(RubyArray array, long arg1Value) {
                int state_0 = state_0_;
                IsFrozenNode isFrozenNode_ = isFrozenNode;
                if (isFrozenNode_ == null) {
                    isFrozenNode_ = (insert(IsFrozenNodeGen.create()));
                    if (isFrozenNode_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                state_0 = state_0 | 0b10000 /* add-active isArrayElementInsertable(RubyArray, long, IsFrozenNode) */;
                if (isFrozenNode == null) {
                    VarHandle.storeStoreFence();
                    isFrozenNode = isFrozenNode_;
                }
                state_0_ = state_0;
                return array.isArrayElementInsertable(arg1Value, isFrozenNode_);
            }

            @Override
            public boolean isArrayElementRemovable(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyArray array = (RubyArray) ((Object) (arg0Value));
                int state_0 = state_0_;
                // Uses bit 0b100000, the highest of the six.
                if ((state_0 & 0b100000) != 0 /* is-active isArrayElementRemovable(RubyArray, long, IsFrozenNode) */ ) {
                    IsFrozenNode isFrozenNode_ = isFrozenNode;
                    if (isFrozenNode_ != null) {
                        return array.isArrayElementRemovable(arg1Value, isFrozenNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementRemovableNode_AndSpecialize(array, arg1Value);
            }

            /**
             * Works like the other two predicate specializations. Once all six messages have
             * specialized, state_0_ is 0b111111, which is 63.
             */
            private boolean isArrayElementRemovableNode_AndSpecialize(RubyArray array, long arg1Value) {
                int state_0 = state_0_;
                IsFrozenNode isFrozenNode_ = isFrozenNode;
                if (isFrozenNode_ == null) {
                    isFrozenNode_ = (insert(IsFrozenNodeGen.create()));
                    if (isFrozenNode_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                state_0 = state_0 | 0b100000 /* add-active isArrayElementRemovable(RubyArray, long, IsFrozenNode) */;
                if (isFrozenNode == null) {
                    VarHandle.storeStoreFence();
                    isFrozenNode = isFrozenNode_;
                }
                state_0_ = state_0;
                return array.isArrayElementRemovable(arg1Value, isFrozenNode_);
            }

            @Override
            public boolean hasIterator(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Iteration support is decided by RubyArray alone, with no cached helper.
                return ((RubyArray) ((Object) (arg0Value))).hasIterator();
            }

            @Override
            public Object getIterator(Object arg0Value) throws UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyArray) ((Object) (arg0Value))).getIterator();
            }

        }

        /**
         * Stateless counterpart used without a specialized node. Each method sits behind a
         * TruffleBoundary so it is not partially evaluated. It passes uncached BranchProfile,
         * DispatchNode and IsFrozenNode instances to the same RubyArray methods that Cached calls.
         */
        @GeneratedBy(RubyArray.class)
        @DenyReplace
        private static final class Uncached extends RubyDynamicObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            /**
             * Overridden only to place the inherited acceptance check behind a TruffleBoundary.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0Value) {
                return super.accepts(arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                // Like the cached version, this needs no helper and forwards directly.
                return ((RubyArray) ((Object) (arg0Value))).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object arg0Value) throws UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyArray) ((Object) (arg0Value))).getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object arg0Value, long arg1Value) throws InvalidArrayIndexException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                RubyArray array = (RubyArray) ((Object) (arg0Value));
                // Uncached helpers carry no per-site state, so this one path serves every call
                // site in place of the cached profile and dispatch node.
                return array.readArrayElement(arg1Value, BranchProfile.getUncached(), DispatchNode.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeArrayElement(Object arg0Value, long arg1Value, Object arg2Value) throws InvalidArrayIndexException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                RubyArray array = (RubyArray) ((Object) (arg0Value));
                // Calls the same RubyArray method as the cached write, with shared uncached
                // helpers instead of fields.
                array.writeArrayElement(arg1Value, arg2Value, BranchProfile.getUncached(), DispatchNode.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void removeArrayElement(Object arg0Value, long arg1Value) throws InvalidArrayIndexException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                RubyArray array = (RubyArray) ((Object) (arg0Value));
                // Follows RubyArray.removeArrayElement's argument order, with the dispatch node
                // before the profile.
                array.removeArrayElement(arg1Value, DispatchNode.getUncached(), BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyArray) ((Object) (arg0Value))).isArrayElementReadable(arg1Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementModifiable(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                RubyArray array = (RubyArray) ((Object) (arg0Value));
                // Reads frozen state through the uncached IsFrozenNode; the insertable and
                // removable checks below do the same.
                return array.isArrayElementModifiable(arg1Value, IsFrozenNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementInsertable(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                RubyArray array = (RubyArray) ((Object) (arg0Value));
                return array.isArrayElementInsertable(arg1Value, IsFrozenNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementRemovable(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                RubyArray array = (RubyArray) ((Object) (arg0Value));
                return array.isArrayElementRemovable(arg1Value, IsFrozenNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasIterator(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyArray) ((Object) (arg0Value))).hasIterator();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getIterator(Object arg0Value) throws UnsupportedMessageException {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards directly to RubyArray, as the cached getIterator does.
                return ((RubyArray) ((Object) (arg0Value))).getIterator();
            }

        }
    }
}
