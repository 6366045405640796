/*
 * Implements six array-style interop messages for StaticObject receivers, each as a cached node
 * and an Uncached variant that call an operation method inherited from the matching parent node
 * class. A cached node starts with state_ at 0. Its first execute call drops into
 * executeAndSpecialize, which checks that the receiver is a StaticObject, sets bit 0b1 and then
 * runs the operation, so later StaticObject calls take the fast path. The read and write nodes
 * also insert InvokeEspressoNode and InteropUnwrapNode children on that first call, while their
 * Uncached variants pass shared uncached instances instead. A receiver that is not a StaticObject
 * ends in UnsupportedSpecializationException.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNodeGen;
import com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNodeGen;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holds one nested node class per message; callers reach each one through its create() for a
 * cached node or getUncached() for the shared instance.
 */
@GeneratedBy(MapEntryInteropInteropNodes.class)
public final class MapEntryInteropInteropNodesFactory {

    @GeneratedBy(MapEntryInteropInteropNodes.HasArrayElementsNode.class)
    static final class HasArrayElementsNodeGen extends MapEntryInteropInteropNodes.HasArrayElementsNode {

        /**
         * Built once when the class loads and returned by every getUncached() call; Uncached
         * declares no fields, so one instance can serve all callers.
         */
        private static final HasArrayElementsNodeGen.Uncached UNCACHED = new HasArrayElementsNodeGen.Uncached();

        /**
         * Bit 0b1 records that a StaticObject receiver has been seen. Because the field is
         * CompilationFinal, compiled code treats its value as a constant, which is why any change
         * to it is preceded by an invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private HasArrayElementsNodeGen() {
        }

        @Override
        public Object execute(Object receiverArg) {
            int state = state_;
            // Both checks must pass: with state_ at 1 and a StaticObject receiver the call goes
            // straight to hasArrayElements; with state_ at 0, or with any other receiver type,
            // control falls through to the slow path.
            if (state != 0 /* is-state_0 hasArrayElements(StaticObject) */ && receiverArg instanceof StaticObject) {
                StaticObject receiver = (StaticObject) receiverArg;
                return hasArrayElements(receiver);
            }
            // Drops compiled code that was built for the current state before executeAndSpecialize
            // rewrites state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverArg);
        }

        private boolean executeAndSpecialize(Object receiverArg) {
            int state = state_;
            if (receiverArg instanceof StaticObject) {
                StaticObject receiver = (StaticObject) receiverArg;
                // The bit is stored before the operation runs, so later calls take the fast path
                // even if this call's operation throws.
                state = state | 0b1 /* add-state_0 hasArrayElements(StaticObject) */;
                state_ = state;
                return hasArrayElements(receiver);
            }
            // No bit is set here, so each later call with a non-StaticObject receiver goes through
            // the slow path again and throws again.
            throw new UnsupportedSpecializationException(this, null, receiverArg);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException unsupportedSpecialization(Node node, Object receiver) {
            return new UnsupportedSpecializationException(node, null, receiver);
        }

        @NeverDefault
        public static MapEntryInteropInteropNodes.HasArrayElementsNode create() {
            return new HasArrayElementsNodeGen();
        }

        @NeverDefault
        public static MapEntryInteropInteropNodes.HasArrayElementsNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MapEntryInteropInteropNodes.HasArrayElementsNode.class)
        @DenyReplace
        private static final class Uncached extends MapEntryInteropInteropNodes.HasArrayElementsNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverArg) {
                // There is no state and no fast path: the type check runs on every call, and the
                // TruffleBoundary keeps the body out of compiled code.
                if (receiverArg instanceof StaticObject) {
                    StaticObject receiver = (StaticObject) receiverArg;
                    return hasArrayElements(receiver);
                }
                throw HasArrayElementsNodeGen.unsupportedSpecialization(this, receiverArg);
            }
        }
    }

    @GeneratedBy(MapEntryInteropInteropNodes.GetArraySizeNode.class)
    static final class GetArraySizeNodeGen extends MapEntryInteropInteropNodes.GetArraySizeNode {

        private static final GetArraySizeNodeGen.Uncached UNCACHED = new GetArraySizeNodeGen.Uncached();

        /**
         * Same one-bit scheme as in the node above: 0 until the first StaticObject receiver, then
         * 1 for the node's lifetime.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private GetArraySizeNodeGen() {
        }

        @Override
        public long execute(Object receiverArg) throws UnsupportedMessageException {
            int state = state_;
            // When the type check passes, getArraySize's long result is returned directly, with no
            // boxing; a failed check leads to the specializing path below.
            if (state != 0 /* is-state_0 getArraySize(StaticObject) */ && receiverArg instanceof StaticObject) {
                StaticObject receiver = (StaticObject) receiverArg;
                return getArraySize(receiver);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverArg);
        }

        private long executeAndSpecialize(Object receiverArg) {
            int state = state_;
            if (receiverArg instanceof StaticObject) {
                StaticObject receiver = (StaticObject) receiverArg;
                // OR-ing into the current value keeps the update idempotent: if state_ is already
                // 1, it stays 1.
                state = state | 0b1 /* add-state_0 getArraySize(StaticObject) */;
                state_ = state;
                return getArraySize(receiver);
            }
            // Non-StaticObject receivers are reported with the receiver as the only value in the
            // exception.
            throw new UnsupportedSpecializationException(this, null, receiverArg);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException unsupportedSpecialization(Node node, Object receiver) {
            return new UnsupportedSpecializationException(node, null, receiver);
        }

        @NeverDefault
        public static MapEntryInteropInteropNodes.GetArraySizeNode create() {
            return new GetArraySizeNodeGen();
        }

        @NeverDefault
        public static MapEntryInteropInteropNodes.GetArraySizeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MapEntryInteropInteropNodes.GetArraySizeNode.class)
        @DenyReplace
        private static final class Uncached extends MapEntryInteropInteropNodes.GetArraySizeNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public long execute(Object receiverArg) throws UnsupportedMessageException {
                // Any checked exception declared for getArraySize propagates unchanged from this
                // uncached path.
                if (receiverArg instanceof StaticObject) {
                    StaticObject receiver = (StaticObject) receiverArg;
                    return getArraySize(receiver);
                }
                throw GetArraySizeNodeGen.unsupportedSpecialization(this, receiverArg);
            }
        }
    }

    @GeneratedBy(MapEntryInteropInteropNodes.IsArrayElementModifiableNode.class)
    static final class IsArrayElementModifiableNodeGen extends MapEntryInteropInteropNodes.IsArrayElementModifiableNode {

        private static final IsArrayElementModifiableNodeGen.Uncached UNCACHED = new IsArrayElementModifiableNodeGen.Uncached();

        /**
         * Set to 1 by executeAndSpecialize; never reset by any code in this class.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private IsArrayElementModifiableNodeGen() {
        }

        @Override
        public boolean execute(Object receiverArg, long index) {
            int state = state_;
            // The index is passed through unchecked; any range handling is left to
            // isArrayElementModifiable.
            if (state != 0 /* is-state_0 isArrayElementModifiable(StaticObject, long) */ && receiverArg instanceof StaticObject) {
                StaticObject receiver = (StaticObject) receiverArg;
                return isArrayElementModifiable(receiver, index);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverArg, index);
        }

        private boolean executeAndSpecialize(Object receiverArg, long index) {
            int state = state_;
            if (receiverArg instanceof StaticObject) {
                StaticObject receiver = (StaticObject) receiverArg;
                // The index takes no part in the state decision: only the receiver type selects
                // the specialization.
                state = state | 0b1 /* add-state_0 isArrayElementModifiable(StaticObject, long) */;
                state_ = state;
                return isArrayElementModifiable(receiver, index);
            }
            // Both the receiver and the index are recorded in the exception, so a report shows the
            // whole failing call.
            throw new UnsupportedSpecializationException(this, null, receiverArg, index);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException unsupportedSpecialization(Node node, Object receiver,
                        long index) {
            return new UnsupportedSpecializationException(node, null, receiver, index);
        }

        @NeverDefault
        public static MapEntryInteropInteropNodes.IsArrayElementModifiableNode create() {
            return new IsArrayElementModifiableNodeGen();
        }

        @NeverDefault
        public static MapEntryInteropInteropNodes.IsArrayElementModifiableNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MapEntryInteropInteropNodes.IsArrayElementModifiableNode.class)
        @DenyReplace
        private static final class Uncached extends MapEntryInteropInteropNodes.IsArrayElementModifiableNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Object receiverArg, long index) {
                if (receiverArg instanceof StaticObject) {
                    StaticObject receiver = (StaticObject) receiverArg;
                    return isArrayElementModifiable(receiver, index);
                }
                // The index is forwarded along with the receiver so that the reported values match
                // what the caller passed.
                throw IsArrayElementModifiableNodeGen.unsupportedSpecialization(this, receiverArg, index);
            }
        }
    }

    @GeneratedBy(MapEntryInteropInteropNodes.IsArrayElementReadableNode.class)
    static final class IsArrayElementReadableNodeGen extends MapEntryInteropInteropNodes.IsArrayElementReadableNode {

        private static final IsArrayElementReadableNodeGen.Uncached UNCACHED = new IsArrayElementReadableNodeGen.Uncached();

        @CompilerDirectives.CompilationFinal private int state_;

        private IsArrayElementReadableNodeGen() {
        }

        @Override
        public Object execute(Object receiverArg, long index) {
            int state = state_;
            // The declared return type is Object, so the boolean result of isArrayElementReadable
            // is boxed on return.
            if (state != 0 /* is-state_0 isArrayElementReadable(StaticObject, long) */ && receiverArg instanceof StaticObject) {
                StaticObject receiver = (StaticObject) receiverArg;
                return isArrayElementReadable(receiver, index);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverArg, index);
        }

        /**
         * Returns a primitive boolean, which execute boxes to Object when it returns this value.
         */
        private boolean executeAndSpecialize(Object receiverArg, long index) {
            int state = state_;
            if (receiverArg instanceof StaticObject) {
                StaticObject receiver = (StaticObject) receiverArg;
                state = state | 0b1 /* add-state_0 isArrayElementReadable(StaticObject, long) */;
                state_ = state;
                return isArrayElementReadable(receiver, index);
            }
            throw new UnsupportedSpecializationException(this, null, receiverArg, index);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException unsupportedSpecialization(Node node, Object receiver,
                        long index) {
            return new UnsupportedSpecializationException(node, null, receiver, index);
        }

        @NeverDefault
        public static MapEntryInteropInteropNodes.IsArrayElementReadableNode create() {
            return new IsArrayElementReadableNodeGen();
        }

        @NeverDefault
        public static MapEntryInteropInteropNodes.IsArrayElementReadableNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MapEntryInteropInteropNodes.IsArrayElementReadableNode.class)
        @DenyReplace
        private static final class Uncached extends MapEntryInteropInteropNodes.IsArrayElementReadableNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverArg, long index) {
                if (receiverArg instanceof StaticObject) {
                    StaticObject receiver = (StaticObject) receiverArg;
                    return isArrayElementReadable(receiver, index);
                }
                // Uses the boundary helper so that the exception is not built inside the uncached
                // execute frame.
                throw IsArrayElementReadableNodeGen.unsupportedSpecialization(this, receiverArg, index);
            }
        }
    }

    @GeneratedBy(MapEntryInteropInteropNodes.WriteArrayElementNode.class)
    static final class WriteArrayElementNodeGen extends MapEntryInteropInteropNodes.WriteArrayElementNode {

        private static final WriteArrayElementNodeGen.Uncached UNCACHED = new WriteArrayElementNodeGen.Uncached();

        /**
         * Bit 0b1 is set only after both child fields below have been filled in.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Null until the first StaticObject call, when executeAndSpecialize inserts an
         * InvokeEspressoNode; it is then passed to every writeArrayElement call.
         */
        @Node.Child private InvokeEspressoNode invokeNode_;
        /**
         * Null until the first specialization, when an InteropUnwrapNode is inserted; it is the
         * fifth argument to writeArrayElement.
         */
        @Node.Child private InteropUnwrapNode unwrapNode_;

        private WriteArrayElementNodeGen() {
        }

        @Override
        public void execute(Object receiverArg, long index, Object valueArg) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
            int state = state_;
            // The state bit alone is not trusted: both children are also null-checked, and if
            // either is still null the call falls through to executeAndSpecialize.
            if (state != 0 /* is-state_0 writeArrayElement(StaticObject, long, Object, InvokeEspressoNode, InteropUnwrapNode) */ && receiverArg instanceof StaticObject) {
                StaticObject receiver = (StaticObject) receiverArg;
                InvokeEspressoNode invokeNodeValue_ = this.invokeNode_;
                if (invokeNodeValue_ != null) {
                    InteropUnwrapNode unwrapNodeValue_ = this.unwrapNode_;
                    if (unwrapNodeValue_ != null) {
                        writeArrayElement(receiver, index, valueArg, invokeNodeValue_, unwrapNodeValue_);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(receiverArg, index, valueArg);
        }

        private void executeAndSpecialize(Object receiverArg, long index, Object valueArg) throws InvalidArrayIndexException {
            int state = state_;
            if (receiverArg instanceof StaticObject) {
                StaticObject receiver = (StaticObject) receiverArg;
                // insert adopts the new child so that this node becomes its parent before the
                // child is used.
                InvokeEspressoNode invokeNodeValue_ = this.insert(InvokeEspressoNodeGen.create());
                // Fails at once if create() returned null, rather than storing a null child that
                // would send every later call back to this slow path.
                Objects.requireNonNull(invokeNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Makes sure the child's own fields are written before the reference to it is
                // published in invokeNode_, so another thread that reads the field sees a fully
                // built node.
                VarHandle.storeStoreFence();
                this.invokeNode_ = invokeNodeValue_;
                // The same insert, check, fence and publish sequence runs for the unwrap child.
                InteropUnwrapNode unwrapNodeValue_ = this.insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(unwrapNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.unwrapNode_ = unwrapNodeValue_;
                // The state bit is written last, so a fast path that sees bit 0b1 also finds both
                // children stored.
                state = state | 0b1 /* add-state_0 writeArrayElement(StaticObject, long, Object, InvokeEspressoNode, InteropUnwrapNode) */;
                state_ = state;
                // Uses the local references just created rather than re-reading the fields.
                writeArrayElement(receiver, index, valueArg, invokeNodeValue_, unwrapNodeValue_);
                return;
            }
            // The receiver, index and value are all recorded in the exception.
            throw new UnsupportedSpecializationException(this, null, receiverArg, index, valueArg);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException unsupportedSpecialization(Node node, Object receiver,
                        long index, Object valueArg) {
            return new UnsupportedSpecializationException(node, null, receiver, index, valueArg);
        }

        @NeverDefault
        public static MapEntryInteropInteropNodes.WriteArrayElementNode create() {
            return new WriteArrayElementNodeGen();
        }

        @NeverDefault
        public static MapEntryInteropInteropNodes.WriteArrayElementNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MapEntryInteropInteropNodes.WriteArrayElementNode.class)
        @DenyReplace
        private static final class Uncached extends MapEntryInteropInteropNodes.WriteArrayElementNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Object receiverArg, long index, Object valueArg) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                if (receiverArg instanceof StaticObject) {
                    StaticObject receiver = (StaticObject) receiverArg;
                    // Each call gets the uncached InvokeEspressoNode and InteropUnwrapNode from
                    // getUncached(), since this shared node cannot hold children of its own.
                    writeArrayElement(receiver, index, valueArg, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
                    return;
                }
                throw WriteArrayElementNodeGen.unsupportedSpecialization(this, receiverArg, index, valueArg);
            }
        }
    }

    @GeneratedBy(MapEntryInteropInteropNodes.ReadArrayElementNode.class)
    static final class ReadArrayElementNodeGen extends MapEntryInteropInteropNodes.ReadArrayElementNode {

        private static final ReadArrayElementNodeGen.Uncached UNCACHED = new ReadArrayElementNodeGen.Uncached();

        /**
         * Same lifecycle as in the write node: set to 1 once both children exist and a
         * StaticObject receiver has been seen.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Inserted on first specialization and passed as the third argument to readArrayElement.
         */
        @Child private InvokeEspressoNode invokeNode_;
        /**
         * Inserted on first specialization right after invokeNode_, so it is the last field
         * written before the state bit.
         */
        @Child private InteropUnwrapNode unwrapNode_;

        private ReadArrayElementNodeGen() {
        }

        @Override
        public Object execute(Object receiverArg, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
            int state = state_;
            // A node whose state bit is set but whose children read as null still re-enters
            // executeAndSpecialize instead of calling with null nodes.
            if (state != 0 /* is-state_0 readArrayElement(StaticObject, long, InvokeEspressoNode, InteropUnwrapNode) */ && receiverArg instanceof StaticObject) {
                StaticObject receiver = (StaticObject) receiverArg;
                InvokeEspressoNode invokeNodeValue_ = this.invokeNode_;
                if (invokeNodeValue_ != null) {
                    InteropUnwrapNode unwrapNodeValue_ = this.unwrapNode_;
                    if (unwrapNodeValue_ != null) {
                        return readArrayElement(receiver, index, invokeNodeValue_, unwrapNodeValue_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverArg, index);
        }

        private Object executeAndSpecialize(Object receiverArg, long index) throws InvalidArrayIndexException {
            int state = state_;
            if (receiverArg instanceof StaticObject) {
                StaticObject receiver = (StaticObject) receiverArg;
                // Every pass through this method inserts a new InvokeEspressoNode and overwrites
                // the previous child.
                InvokeEspressoNode invokeNodeValue_ = this.insert(InvokeEspressoNodeGen.create());
                Objects.requireNonNull(invokeNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the child's construction before its publication in invokeNode_, as in the
                // write node.
                VarHandle.storeStoreFence();
                this.invokeNode_ = invokeNodeValue_;
                InteropUnwrapNode unwrapNodeValue_ = this.insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(unwrapNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.unwrapNode_ = unwrapNodeValue_;
                // Setting the bit after both stores is what makes the fast path's null checks pass
                // after this point.
                state = state | 0b1 /* add-state_0 readArrayElement(StaticObject, long, InvokeEspressoNode, InteropUnwrapNode) */;
                state_ = state;
                // The element returned by readArrayElement is passed back to the caller from this
                // first call too, not just from the fast path.
                return readArrayElement(receiver, index, invokeNodeValue_, unwrapNodeValue_);
            }
            // Reached only for non-StaticObject receivers; the children are not inserted in that
            // case.
            throw new UnsupportedSpecializationException(this, null, receiverArg, index);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException unsupportedSpecialization(Node node, Object receiver,
                        long index) {
            return new UnsupportedSpecializationException(node, null, receiver, index);
        }

        @NeverDefault
        public static MapEntryInteropInteropNodes.ReadArrayElementNode create() {
            return new ReadArrayElementNodeGen();
        }

        @NeverDefault
        public static MapEntryInteropInteropNodes.ReadArrayElementNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(MapEntryInteropInteropNodes.ReadArrayElementNode.class)
        @DenyReplace
        private static final class Uncached extends MapEntryInteropInteropNodes.ReadArrayElementNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiverArg, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                if (receiverArg instanceof StaticObject) {
                    StaticObject receiver = (StaticObject) receiverArg;
                    // Both uncached helper nodes are fetched on every call and passed to
                    // readArrayElement together with the receiver and index.
                    return readArrayElement(receiver, index, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
                }
                throw ReadArrayElementNodeGen.unsupportedSpecialization(this, receiverArg, index);
            }
        }
    }
}
