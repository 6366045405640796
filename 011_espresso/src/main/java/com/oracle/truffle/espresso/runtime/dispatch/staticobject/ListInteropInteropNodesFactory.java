/*
 * Implements the array-style interop messages for Espresso objects handled as lists: has-elements,
 * size, read, write and remove, plus four per-index capability checks. Each message forwards to
 * the helper of the same name on its abstract node class and differs only in which child nodes it
 * supplies. Every message has a cached node from create() and one shared uncached instance from
 * getUncached(). A cached node starts with state 0, so its first call drops to the interpreter,
 * builds and adopts its children, and sets bit 0b01; later calls take the fast path that reuses
 * those fields. A receiver that is not a StaticObject, including null, ends in
 * UnsupportedSpecializationException carrying the call's arguments.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNode;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNodeGen;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ListInterop.ListAdd;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ListInterop.ListGet;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ListInterop.ListRemove;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ListInterop.ListSet;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ListInteropInteropNodes.GetArraySizeNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ListInteropInteropNodes.HasArrayElementsNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ListInteropInteropNodes.IsArrayElementInsertableNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ListInteropInteropNodes.IsArrayElementModifiableNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ListInteropInteropNodes.IsArrayElementReadableNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ListInteropInteropNodes.IsArrayElementRemovableNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ListInteropInteropNodes.ReadArrayElementNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ListInteropInteropNodes.RemoveArrayElementNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ListInteropInteropNodes.WriteArrayElementNode;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holds one nested node implementation per interop message and has no fields or methods of its
 * own; callers reach the nodes only through each nested class's static create() and getUncached().
 */
@GeneratedBy(ListInteropInteropNodes.class)
public final class ListInteropInteropNodesFactory {

    /**
     * Answers whether the receiver has array elements; it caches no children, so specializing only
     * flips the state bit before calling hasArrayElements.
     */
    @GeneratedBy(ListInteropInteropNodes.HasArrayElementsNode.class)
    static final class HasArrayElementsNodeGen extends HasArrayElementsNode {

        /**
         * Built once when the class is initialized and handed out by getUncached(), so every
         * caller of the uncached path shares this one instance.
         */
        private static final HasArrayElementsNodeGen.Uncached UNCACHED = new HasArrayElementsNodeGen.Uncached();

        @CompilationFinal private int state;

        /**
         * Private, so instances come only from create(), which gives each call site its own node
         * with its own state.
         */
        private HasArrayElementsNodeGen() {
        }

        @Override
        public Object execute(Object receiver) {
            // Reads the field into a local once so the guard and the rest of the call use the same
            // value.
            int state = this.state;
            // Fast path: needs both a specialized node and a StaticObject receiver. A null
            // receiver fails instanceof, so it never takes this branch and goes through
            // invalidation on every such call.
            if (state != 0 && receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                return hasArrayElements(receiver_);
            }
            // Discards any compiled code built on the current state and continues in the
            // interpreter, where the node may rewrite its own fields.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver);
        }

        /**
         * Runs the first time and whenever the fast-path guard fails; it records the StaticObject
         * case in state and computes the result in the same call.
         */
        private boolean executeAndSpecialize(Object receiver) {
            int state = this.state;
            if (receiver instanceof StaticObject) {
                // OR keeps any bits already set, so from 0 the state becomes 1 and a second
                // specialization leaves it at 1; nothing shown here ever clears it.
                state = state | 0b01;
                this.state = state;

                StaticObject receiver_ = (StaticObject) receiver;
                return hasArrayElements(receiver_);
            } else {
                // Any receiver other than a StaticObject has no specialization, so the call fails
                // instead of returning a default answer.
                throw newUnsupportedSpecialization(this, receiver);
            }
        }

        /**
         * Kept behind a boundary so that building the exception and its argument array is not
         * compiled into partially evaluated code.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node node, Object receiver) {
            // Passes no child nodes (null) and only the receiver as the supplied value, so the
            // exception reports exactly what the caller handed in.
            return new UnsupportedSpecializationException(node, null, new Object[]{receiver});
        }

        /**
         * Returns a fresh, unspecialized node with state 0; the first execute on it specializes
         * it.
         */
        @NeverDefault
        public static HasArrayElementsNode create() {
            return new HasArrayElementsNodeGen();
        }

        /**
         * Returns the shared UNCACHED instance instead of allocating, so this path creates no
         * per-call-site state.
         */
        @NeverDefault
        public static HasArrayElementsNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless variant for uncached callers. DenyReplace forbids node rewriting, and
         * UnadoptableNode keeps it from being adopted into a tree, which lets one instance be
         * shared by many parents.
         */
        @GeneratedBy(ListInteropInteropNodes.HasArrayElementsNode.class)
        @DenyReplace
        private static final class Uncached extends HasArrayElementsNode implements UnadoptableNode {


            /**
             * Behind a boundary because this path is never specialized; it performs the same type
             * test on every call instead of consulting any state.
             */
            @TruffleBoundary
            @Override
            public Object execute(Object receiver) {
                if (receiver instanceof StaticObject) {
                    StaticObject receiver_ = (StaticObject) receiver;
                    return hasArrayElements(receiver_);
                } else {
                    throw newUnsupportedSpecialization(this, receiver);
                }
            }
        }
    }

    /**
     * Returns the element count by handing the receiver, the List.size method from getMeta() and a
     * lookup-and-invoke child node to getArraySize.
     */
    @GeneratedBy(ListInteropInteropNodes.GetArraySizeNode.class)
    static final class GetArraySizeNodeGen extends GetArraySizeNode {

        private static final GetArraySizeNodeGen.Uncached UNCACHED = new GetArraySizeNodeGen.Uncached();

        /**
         * Same meaning as in the other nodes: 0 until first use, then 0b01; on the fast path it is
         * checked together with the size child.
         */
        @CompilationFinal private int state;

        /**
         * Child that getArraySize uses to call the size method; null until the first
         * specialization inserts it.
         */
        @Child private LookupAndInvokeKnownMethodNode size;

        private GetArraySizeNodeGen() {
        }

        @Override
        public long execute(Object receiver) throws UnsupportedMessageException {
            // The fast path requires a non-zero state, a StaticObject receiver and a non-null size
            // child; if any one of them fails, the call falls through to specialization.
            int state = this.state;
            if (state != 0 && receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                // The size Method is looked up through getMeta() on every call instead of being
                // cached in a field.
                Method listSizeMethod = getMeta().java_util_List_size;
                LookupAndInvokeKnownMethodNode size_ = this.size;
                if (size_ != null) {
                    return getArraySize(receiver_, listSizeMethod, size_);
                }
            }
            // Reached on the first call, for a non-StaticObject receiver, or if the size child is
            // still null; control returns to the interpreter before any field changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver);
        }

        /**
         * Creates and publishes the size child, then sets state, then computes the size. Each run
         * inserts a new child, so coming here again replaces the previously cached child.
         */
        private long executeAndSpecialize(Object receiver) {
            int state = this.state;
            if (receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                Method listSizeMethod = getMeta().java_util_List_size;
                // insert adopts the new node as this node's child, giving it a parent before it is
                // stored and used.
                LookupAndInvokeKnownMethodNode size_ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                // A null child would make the fast-path null check fail forever, so a null from
                // the factory is rejected right away.
                Objects.requireNonNull(size_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the writes that initialized the child before the write that publishes it,
                // so another thread that reads a non-null size also sees a fully built node.
                VarHandle.storeStoreFence();
                this.size = size_;
                // State is written only after the child is stored, so a thread that sees the new
                // state is not guaranteed a child by ordering alone; the fast path therefore still
                // checks size for null.
                state = state | 0b01;
                this.state = state;

                // Computes the result right away, so the call that triggered specialization still
                // returns the real size.
                return getArraySize(receiver_, listSizeMethod, size_);
            } else {
                throw newUnsupportedSpecialization(this, receiver);
            }
        }

        /**
         * Reports a receiver that is not a list object, keeping the exception's allocation out of
         * compiled code.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node node, Object receiver) {
            return new UnsupportedSpecializationException(node, null, new Object[]{receiver});
        }

        /**
         * Each node from here starts unspecialized and builds its own size child on first use.
         */
        @NeverDefault
        public static GetArraySizeNode create() {
            return new GetArraySizeNodeGen();
        }

        /**
         * The singleton needs no adoption because it holds no children of its own.
         */
        @NeverDefault
        public static GetArraySizeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached size query: it fetches the uncached lookup-and-invoke node on every call
         * instead of storing a child.
         */
        @GeneratedBy(ListInteropInteropNodes.GetArraySizeNode.class)
        @DenyReplace
        private static final class Uncached extends GetArraySizeNode implements UnadoptableNode {


            /**
             * Runs behind a boundary, so neither the type test nor the size call is partially
             * evaluated into the caller.
             */
            @TruffleBoundary
            @Override
            public long execute(Object receiver) throws UnsupportedMessageException {
                if (receiver instanceof StaticObject) {
                    StaticObject receiver_ = (StaticObject) receiver;
                    Method listSizeMethod = getMeta().java_util_List_size;
                    // The uncached lookup-and-invoke node keeps no per-site cache, so each call
                    // does its own dispatch work.
                    LookupAndInvokeKnownMethodNode size_ = LookupAndInvokeKnownMethodNodeGen.getUncached();
                    return getArraySize(receiver_, listSizeMethod, size_);
                } else {
                    throw newUnsupportedSpecialization(this, receiver);
                }
            }
        }
    }

    /**
     * Reads one element by index; readArrayElement gets a get node, the size Method with its
     * invoke node, an unwrap node for the result and an error profile.
     */
    @GeneratedBy(ListInteropInteropNodes.ReadArrayElementNode.class)
    static final class ReadArrayElementNodeGen extends ReadArrayElementNode {

        private static final ReadArrayElementNodeGen.Uncached UNCACHED = new ReadArrayElementNodeGen.Uncached();

        /**
         * Bit 0b01 is set only after all four cached values below have been stored.
         */
        @CompilationFinal private int state;

        /**
         * Node that performs the element read; inserted on first specialization.
         */
        @Child private ListGet listGet;
        /**
         * Invoke node for the size method, handed to readArrayElement alongside the size Method.
         */
        @Child private LookupAndInvokeKnownMethodNode size;
        /**
         * Unwrap node passed on to readArrayElement together with the other children.
         */
        @Child private InteropUnwrapNode unwrapNode;

        @CompilationFinal private BranchProfile error;

        private ReadArrayElementNodeGen() {
        }

        /**
         * The index is passed through unchanged, so negative or too-large values reach
         * readArrayElement without being checked here.
         */
        @Override
        public Object execute(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
            int state = this.state;
            // Each nested null check guards one cached value; all four must be present, or the
            // call respecializes.
            if (state != 0 && receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                ListGet listGet_ = this.listGet;
                if (listGet_ != null) {
                    Method listSizeMethod = getMeta().java_util_List_size;
                    LookupAndInvokeKnownMethodNode size_ = this.size;
                    if (size_ != null) {
                        InteropUnwrapNode unwrapNode_ = this.unwrapNode;
                        if (unwrapNode_ != null) {
                            BranchProfile error_ = this.error;
                            if (error_ != null) {
                                return readArrayElement(receiver_, index, listGet_, listSizeMethod, size_, unwrapNode_, error_);
                            }
                        }
                    }
                }
            }
            // Any missing cache or foreign receiver leads here, which invalidates compiled code
            // before the fields are rebuilt.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, index);
        }

        /**
         * Only InvalidArrayIndexException is declared here, although the public execute also
         * declares UnsupportedMessageException.
         */
        private Object executeAndSpecialize(Object receiver, long index) throws InvalidArrayIndexException {
            int state = this.state;
            if (receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                // The get node is inserted and published first; the same create, null check, fence
                // and store sequence then repeats for each later cache.
                ListGet listGet_ = this.insert(ListInteropFactory.ListGetNodeGen.create());
                Objects.requireNonNull(listGet_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.listGet = listGet_;
                Method listSizeMethod = getMeta().java_util_List_size;
                // The size invoke node is built the same way as in the size message, so each node
                // type keeps its own copy.
                LookupAndInvokeKnownMethodNode size_ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(size_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.size = size_;
                // The unwrap node is adopted here as well, so it has a parent before
                // readArrayElement uses it.
                InteropUnwrapNode unwrapNode_ = this.insert(InteropUnwrapNodeGen.create());
                Objects.requireNonNull(unwrapNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.unwrapNode = unwrapNode_;
                // A fresh profile per specialization; the fence that follows publishes it only
                // after it is fully constructed.
                BranchProfile error_ = BranchProfile.create();
                Objects.requireNonNull(error_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error = error_;
                // State is set last, after all four fields are published, marking the node as
                // specialized.
                state = state | 0b01;
                this.state = state;

                // The specializing call performs the read itself instead of retrying through the
                // fast path.
                return readArrayElement(receiver_, index, listGet_, listSizeMethod, size_, unwrapNode_, error_);
            } else {
                // The exception's values array holds the receiver and the index, boxed as a Long.
                throw newUnsupportedSpecialization(this, receiver, index);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node node, Object receiver, long index) {
            // Boxes the long index into the reported values so the exception shows both arguments.
            return new UnsupportedSpecializationException(node, null, new Object[]{receiver, index});
        }

        /**
         * A new read node with no children yet; its first read specializes it.
         */
        @NeverDefault
        public static ReadArrayElementNode create() {
            return new ReadArrayElementNodeGen();
        }

        /**
         * The shared uncached reader returned here is never specialized.
         */
        @NeverDefault
        public static ReadArrayElementNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached reader: every dependency is obtained from its own getUncached() on each call.
         */
        @GeneratedBy(ListInteropInteropNodes.ReadArrayElementNode.class)
        @DenyReplace
        private static final class Uncached extends ReadArrayElementNode implements UnadoptableNode {


            /**
             * The boundary keeps this whole uncached path out of compiled code, including the four
             * getUncached() calls.
             */
            @TruffleBoundary
            @Override
            public Object execute(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                if (receiver instanceof StaticObject) {
                    StaticObject receiver_ = (StaticObject) receiver;
                    ListGet listGet_ = ListInteropFactory.ListGetNodeGen.getUncached();
                    Method listSizeMethod = getMeta().java_util_List_size;
                    LookupAndInvokeKnownMethodNode size_ = LookupAndInvokeKnownMethodNodeGen.getUncached();
                    InteropUnwrapNode unwrapNode_ = InteropUnwrapNodeGen.getUncached();
                    // The uncached profile is shared, so this path keeps no per-site branch
                    // record.
                    BranchProfile error_ = BranchProfile.getUncached();
                    return readArrayElement(receiver_, index, listGet_, listSizeMethod, size_, unwrapNode_, error_);
                } else {
                    throw newUnsupportedSpecialization(this, receiver, index);
                }
            }
        }
    }

    /**
     * Writes one element; writeArrayElement receives both a set node and an add node together with
     * the size Method, its invoke node and an error profile, and the choice between set and add is
     * made there.
     */
    @GeneratedBy(ListInteropInteropNodes.WriteArrayElementNode.class)
    static final class WriteArrayElementNodeGen extends WriteArrayElementNode {

        private static final WriteArrayElementNodeGen.Uncached UNCACHED = new WriteArrayElementNodeGen.Uncached();

        /**
         * Becomes 0b01 only after all four cached values are stored.
         */
        @CompilationFinal private int state;

        /**
         * Set node, published first during specialization.
         */
        @Child private ListSet listSet;
        /**
         * Add node, kept beside the set node because both are passed on every write.
         */
        @Child private ListAdd listAdd;
        @Child private LookupAndInvokeKnownMethodNode size;

        @CompilationFinal private BranchProfile error;

        private WriteArrayElementNodeGen() {
        }

        @Override
        public void execute(Object receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
            // The value argument is passed through without any type check here; only the
            // receiver's type decides the path.
            int state = this.state;
            if (state != 0 && receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                ListSet listSet_ = this.listSet;
                if (listSet_ != null) {
                    ListAdd listAdd_ = this.listAdd;
                    if (listAdd_ != null) {
                        Method listSizeMethod = getMeta().java_util_List_size;
                        LookupAndInvokeKnownMethodNode size_ = this.size;
                        if (size_ != null) {
                            BranchProfile error_ = this.error;
                            if (error_ != null) {
                                writeArrayElement(receiver_, index, value, listSet_, listAdd_, listSizeMethod, size_, error_);
                                // The return matters: without it, a successful fast-path write
                                // would fall through into invalidation and perform the write a
                                // second time.
                                return;
                            }
                        }
                    }
                }
            }
            // Invalidates compiled code, then rebuilds every cache, even those that were already
            // present.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(receiver, index, value);
        }

        /**
         * Declares fewer checked exceptions than the public execute; apart from the exception for
         * a foreign receiver, failures come only from writeArrayElement.
         */
        private void executeAndSpecialize(Object receiver, long index, Object value) throws InvalidArrayIndexException, UnsupportedMessageException {
            int state = this.state;
            if (receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                // The set node is adopted through insert so it has a parent before use.
                ListSet listSet_ = this.insert(ListInteropFactory.ListSetNodeGen.create());
                Objects.requireNonNull(listSet_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.listSet = listSet_;
                // The add node is published after the set node, each behind its own fence.
                ListAdd listAdd_ = this.insert(ListInteropFactory.ListAddNodeGen.create());
                Objects.requireNonNull(listAdd_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.listAdd = listAdd_;
                Method listSizeMethod = getMeta().java_util_List_size;
                // The size invoke node is created the same way as in the read node, giving this
                // node its own instance.
                LookupAndInvokeKnownMethodNode size_ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(size_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.size = size_;
                // A new profile is created, not shared with other nodes.
                BranchProfile error_ = BranchProfile.create();
                Objects.requireNonNull(error_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error = error_;
                // State is set after all four fields, so a node with state 1 has had every cache
                // set at least once.
                state = state | 0b01;
                this.state = state;

                // The specializing call writes the value directly; nothing is returned.
                writeArrayElement(receiver_, index, value, listSet_, listAdd_, listSizeMethod, size_, error_);
            } else {
                // The reported values array holds all three arguments: receiver, boxed index and
                // value.
                throw newUnsupportedSpecialization(this, receiver, index, value);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node node, Object receiver, long index, Object value) {
            return new UnsupportedSpecializationException(node, null, new Object[]{receiver, index, value});
        }

        /**
         * A fresh write node; it has no children until its first write.
         */
        @NeverDefault
        public static WriteArrayElementNode create() {
            return new WriteArrayElementNodeGen();
        }

        /**
         * Returns the shared instance instead of building a new one.
         */
        @NeverDefault
        public static WriteArrayElementNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached writer that gets uncached set, add and size nodes on every call.
         */
        @GeneratedBy(ListInteropInteropNodes.WriteArrayElementNode.class)
        @DenyReplace
        private static final class Uncached extends WriteArrayElementNode implements UnadoptableNode {


            /**
             * Behind a boundary, so a write here is always interpreted and never inlined into the
             * caller.
             */
            @TruffleBoundary
            @Override
            public void execute(Object receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                if (receiver instanceof StaticObject) {
                    StaticObject receiver_ = (StaticObject) receiver;
                    ListSet listSet_ = ListInteropFactory.ListSetNodeGen.getUncached();
                    ListAdd listAdd_ = ListInteropFactory.ListAddNodeGen.getUncached();
                    Method listSizeMethod = getMeta().java_util_List_size;
                    LookupAndInvokeKnownMethodNode size_ = LookupAndInvokeKnownMethodNodeGen.getUncached();
                    // The uncached profile records nothing per call site.
                    BranchProfile error_ = BranchProfile.getUncached();
                    writeArrayElement(receiver_, index, value, listSet_, listAdd_, listSizeMethod, size_, error_);
                } else {
                    throw newUnsupportedSpecialization(this, receiver, index, value);
                }
            }
        }
    }

    /**
     * Removes the element at an index; removeArrayElement receives the remove node, the size
     * Method with its invoke node and an error profile.
     */
    @GeneratedBy(ListInteropInteropNodes.RemoveArrayElementNode.class)
    static final class RemoveArrayElementNodeGen extends RemoveArrayElementNode {

        private static final RemoveArrayElementNodeGen.Uncached UNCACHED = new RemoveArrayElementNodeGen.Uncached();

        /**
         * Becomes 0b01 once remove, size and error caches are in place.
         */
        @CompilationFinal private int state;

        /**
         * Node that removeArrayElement uses for the removal.
         */
        @Child private ListRemove listRemove;
        @Child private LookupAndInvokeKnownMethodNode size;

        @CompilationFinal private BranchProfile error;

        private RemoveArrayElementNodeGen() {
        }

        @Override
        public void execute(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
            // Reads state once; the three cached fields are then each checked for null before use.
            int state = this.state;
            if (state != 0 && receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                ListRemove listRemove_ = this.listRemove;
                if (listRemove_ != null) {
                    Method listSizeMethod = getMeta().java_util_List_size;
                    LookupAndInvokeKnownMethodNode size_ = this.size;
                    if (size_ != null) {
                        BranchProfile error_ = this.error;
                        if (error_ != null) {
                            removeArrayElement(receiver_, index, listRemove_, listSizeMethod, size_, error_);
                            // Returns right after removal so the fast path does not fall into
                            // respecialization and remove a second element.
                            return;
                        }
                    }
                }
            }
            // Reached on first use, for a foreign receiver, or if any cache is null.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(receiver, index);
        }

        /**
         * Declares both checked exceptions because removeArrayElement may raise either one.
         */
        private void executeAndSpecialize(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
            int state = this.state;
            if (receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                // The remove node is created first and published through the same fence-then-store
                // sequence as the others.
                ListRemove listRemove_ = this.insert(ListInteropFactory.ListRemoveNodeGen.create());
                Objects.requireNonNull(listRemove_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.listRemove = listRemove_;
                Method listSizeMethod = getMeta().java_util_List_size;
                // The size invoke node follows, adopted through insert.
                LookupAndInvokeKnownMethodNode size_ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(size_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.size = size_;
                // The error profile is created last, just before the state update.
                BranchProfile error_ = BranchProfile.create();
                Objects.requireNonNull(error_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error = error_;
                // Setting the bit here completes the specialization for this node.
                state = state | 0b01;
                this.state = state;

                removeArrayElement(receiver_, index, listRemove_, listSizeMethod, size_, error_);
            } else {
                // A foreign receiver raises the exception with the receiver and boxed index.
                throw newUnsupportedSpecialization(this, receiver, index);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node node, Object receiver, long index) {
            // Only the two call arguments make up the exception's values.
            return new UnsupportedSpecializationException(node, null, new Object[]{receiver, index});
        }

        /**
         * Returns an unspecialized remove node with null caches.
         */
        @NeverDefault
        public static RemoveArrayElementNode create() {
            return new RemoveArrayElementNodeGen();
        }

        /**
         * Hands out the one uncached remover.
         */
        @NeverDefault
        public static RemoveArrayElementNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached remover that fetches every dependency from getUncached() per call.
         */
        @GeneratedBy(ListInteropInteropNodes.RemoveArrayElementNode.class)
        @DenyReplace
        private static final class Uncached extends RemoveArrayElementNode implements UnadoptableNode {


            /**
             * The boundary keeps the type test and removal out of compiled code.
             */
            @TruffleBoundary
            @Override
            public void execute(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                if (receiver instanceof StaticObject) {
                    StaticObject receiver_ = (StaticObject) receiver;
                    ListRemove listRemove_ = ListInteropFactory.ListRemoveNodeGen.getUncached();
                    Method listSizeMethod = getMeta().java_util_List_size;
                    LookupAndInvokeKnownMethodNode size_ = LookupAndInvokeKnownMethodNodeGen.getUncached();
                    BranchProfile error_ = BranchProfile.getUncached();
                    removeArrayElement(receiver_, index, listRemove_, listSizeMethod, size_, error_);
                } else {
                    throw newUnsupportedSpecialization(this, receiver, index);
                }
            }
        }
    }

    /**
     * Tells whether an index can be read; only the size Method and its invoke node are passed to
     * isArrayElementReadable, no element accessor.
     */
    @GeneratedBy(ListInteropInteropNodes.IsArrayElementReadableNode.class)
    static final class IsArrayElementReadableNodeGen extends IsArrayElementReadableNode {

        private static final IsArrayElementReadableNodeGen.Uncached UNCACHED = new IsArrayElementReadableNodeGen.Uncached();

        /**
         * Becomes 0b01 once the size child is stored.
         */
        @CompilationFinal private int state;

        /**
         * The only cached child; the answer depends on what isArrayElementReadable does with the
         * size call.
         */
        @Child private LookupAndInvokeKnownMethodNode size;

        private IsArrayElementReadableNodeGen() {
        }

        /**
         * Returns Object, so the boolean from isArrayElementReadable is boxed on this path.
         */
        @Override
        public Object execute(Object receiver, long index) {
            int state = this.state;
            // The fast path needs the state bit, a StaticObject receiver and the size child.
            if (state != 0 && receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                Method listSizeMethod = getMeta().java_util_List_size;
                LookupAndInvokeKnownMethodNode size_ = this.size;
                if (size_ != null) {
                    return isArrayElementReadable(receiver_, index, listSizeMethod, size_);
                }
            }
            // Falls back to specialization, which also handles the first call.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, index);
        }

        /**
         * Returns a primitive boolean that execute then boxes to Object.
         */
        private boolean executeAndSpecialize(Object receiver, long index) {
            int state = this.state;
            if (receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                Method listSizeMethod = getMeta().java_util_List_size;
                // Creates a new invoke node that belongs to this node only.
                LookupAndInvokeKnownMethodNode size_ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(size_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.size = size_;
                // State is set after the child is published.
                state = state | 0b01;
                this.state = state;

                // The index is passed through unchecked; any range test happens inside
                // isArrayElementReadable.
                return isArrayElementReadable(receiver_, index, listSizeMethod, size_);
            } else {
                // A foreign receiver is reported, not answered with false.
                throw newUnsupportedSpecialization(this, receiver, index);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node node, Object receiver, long index) {
            // Packs the receiver and boxed index for the report.
            return new UnsupportedSpecializationException(node, null, new Object[]{receiver, index});
        }

        /**
         * Fresh readability node with state 0.
         */
        @NeverDefault
        public static IsArrayElementReadableNode create() {
            return new IsArrayElementReadableNodeGen();
        }

        /**
         * Returns the shared uncached readability node.
         */
        @NeverDefault
        public static IsArrayElementReadableNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached readability check that obtains the uncached invoke node on each call.
         */
        @GeneratedBy(ListInteropInteropNodes.IsArrayElementReadableNode.class)
        @DenyReplace
        private static final class Uncached extends IsArrayElementReadableNode implements UnadoptableNode {


            /**
             * Behind a boundary; this Object-returning method also boxes its boolean result.
             */
            @TruffleBoundary
            @Override
            public Object execute(Object receiver, long index) {
                if (receiver instanceof StaticObject) {
                    StaticObject receiver_ = (StaticObject) receiver;
                    Method listSizeMethod = getMeta().java_util_List_size;
                    LookupAndInvokeKnownMethodNode size_ = LookupAndInvokeKnownMethodNodeGen.getUncached();
                    return isArrayElementReadable(receiver_, index, listSizeMethod, size_);
                } else {
                    throw newUnsupportedSpecialization(this, receiver, index);
                }
            }
        }
    }

    /**
     * Tells whether an index can be modified, again using only the size Method and its invoke
     * node.
     */
    @GeneratedBy(ListInteropInteropNodes.IsArrayElementModifiableNode.class)
    static final class IsArrayElementModifiableNodeGen extends IsArrayElementModifiableNode {

        private static final IsArrayElementModifiableNodeGen.Uncached UNCACHED = new IsArrayElementModifiableNodeGen.Uncached();

        /**
         * Becomes 0b01 once the size child has been stored.
         */
        @CompilationFinal private int state;

        /**
         * Size invoke node, null until first specialization.
         */
        @Child private LookupAndInvokeKnownMethodNode size;

        private IsArrayElementModifiableNodeGen() {
        }

        /**
         * Unlike the readability check, this returns a primitive boolean, so nothing is boxed.
         */
        @Override
        public boolean execute(Object receiver, long index) {
            int state = this.state;
            // All three conditions (state bit, receiver type and child present) must hold for the
            // fast path.
            if (state != 0 && receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                Method listSizeMethod = getMeta().java_util_List_size;
                LookupAndInvokeKnownMethodNode size_ = this.size;
                if (size_ != null) {
                    return isArrayElementModifiable(receiver_, index, listSizeMethod, size_);
                }
            }
            // Invalidates compiled code, then specializes in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, index);
        }

        /**
         * Creates the size child, publishes it, sets state and answers in one pass.
         */
        private boolean executeAndSpecialize(Object receiver, long index) {
            int state = this.state;
            if (receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                Method listSizeMethod = getMeta().java_util_List_size;
                // Adopted through insert so the child has a parent.
                LookupAndInvokeKnownMethodNode size_ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(size_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.size = size_;
                // Sets the bit only after the child store and its fence.
                state = state | 0b01;
                this.state = state;

                // Negative or oversized indices reach isArrayElementModifiable unchanged.
                return isArrayElementModifiable(receiver_, index, listSizeMethod, size_);
            } else {
                // A foreign receiver throws instead of answering false.
                throw newUnsupportedSpecialization(this, receiver, index);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node node, Object receiver, long index) {
            // The values array carries the receiver and the boxed index.
            return new UnsupportedSpecializationException(node, null, new Object[]{receiver, index});
        }

        /**
         * Each call returns a separate unspecialized node.
         */
        @NeverDefault
        public static IsArrayElementModifiableNode create() {
            return new IsArrayElementModifiableNodeGen();
        }

        /**
         * Returns the single shared uncached instance.
         */
        @NeverDefault
        public static IsArrayElementModifiableNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached modifiability check with no stored children.
         */
        @GeneratedBy(ListInteropInteropNodes.IsArrayElementModifiableNode.class)
        @DenyReplace
        private static final class Uncached extends IsArrayElementModifiableNode implements UnadoptableNode {


            /**
             * The boundary keeps this check interpreted on every call.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver, long index) {
                if (receiver instanceof StaticObject) {
                    StaticObject receiver_ = (StaticObject) receiver;
                    Method listSizeMethod = getMeta().java_util_List_size;
                    LookupAndInvokeKnownMethodNode size_ = LookupAndInvokeKnownMethodNodeGen.getUncached();
                    return isArrayElementModifiable(receiver_, index, listSizeMethod, size_);
                } else {
                    throw newUnsupportedSpecialization(this, receiver, index);
                }
            }
        }
    }

    /**
     * Tells whether an element can be inserted at an index, passing isArrayElementInsertable the
     * size Method and its invoke node.
     */
    @GeneratedBy(ListInteropInteropNodes.IsArrayElementInsertableNode.class)
    static final class IsArrayElementInsertableNodeGen extends IsArrayElementInsertableNode {

        private static final IsArrayElementInsertableNodeGen.Uncached UNCACHED = new IsArrayElementInsertableNodeGen.Uncached();

        /**
         * Set to 0b01 on first specialization and never cleared in the code shown.
         */
        @CompilationFinal private int state;

        /**
         * Size invoke node; the fast path needs it to be non-null.
         */
        @Child private LookupAndInvokeKnownMethodNode size;

        private IsArrayElementInsertableNodeGen() {
        }

        /**
         * Returns a primitive boolean straight from isArrayElementInsertable.
         */
        @Override
        public boolean execute(Object receiver, long index) {
            int state = this.state;
            // A null receiver fails instanceof and goes to the slow path.
            if (state != 0 && receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                Method listSizeMethod = getMeta().java_util_List_size;
                LookupAndInvokeKnownMethodNode size_ = this.size;
                if (size_ != null) {
                    return isArrayElementInsertable(receiver_, index, listSizeMethod, size_);
                }
            }
            // Takes the slow path and invalidates compiled code.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, index);
        }

        /**
         * Builds the size child and answers right away.
         */
        private boolean executeAndSpecialize(Object receiver, long index) {
            int state = this.state;
            if (receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                Method listSizeMethod = getMeta().java_util_List_size;
                // Each insertability node gets its own invoke node.
                LookupAndInvokeKnownMethodNode size_ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(size_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.size = size_;
                // State follows the published child.
                state = state | 0b01;
                this.state = state;

                // The index is forwarded without any bounds check.
                return isArrayElementInsertable(receiver_, index, listSizeMethod, size_);
            } else {
                // A foreign receiver is an error, not a false answer.
                throw newUnsupportedSpecialization(this, receiver, index);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node node, Object receiver, long index) {
            // Reports the receiver and the boxed index.
            return new UnsupportedSpecializationException(node, null, new Object[]{receiver, index});
        }

        /**
         * Returns a new insertability node with no child.
         */
        @NeverDefault
        public static IsArrayElementInsertableNode create() {
            return new IsArrayElementInsertableNodeGen();
        }

        /**
         * Shared instance; no allocation per caller.
         */
        @NeverDefault
        public static IsArrayElementInsertableNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached insertability check that uses the uncached invoke node per call.
         */
        @GeneratedBy(ListInteropInteropNodes.IsArrayElementInsertableNode.class)
        @DenyReplace
        private static final class Uncached extends IsArrayElementInsertableNode implements UnadoptableNode {


            /**
             * Kept behind a boundary, so it is never compiled into the caller.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver, long index) {
                if (receiver instanceof StaticObject) {
                    StaticObject receiver_ = (StaticObject) receiver;
                    Method listSizeMethod = getMeta().java_util_List_size;
                    LookupAndInvokeKnownMethodNode size_ = LookupAndInvokeKnownMethodNodeGen.getUncached();
                    return isArrayElementInsertable(receiver_, index, listSizeMethod, size_);
                } else {
                    throw newUnsupportedSpecialization(this, receiver, index);
                }
            }
        }
    }

    /**
     * Tells whether the element at an index can be removed; isArrayElementRemovable receives the
     * size Method and its invoke node.
     */
    @GeneratedBy(ListInteropInteropNodes.IsArrayElementRemovableNode.class)
    static final class IsArrayElementRemovableNodeGen extends IsArrayElementRemovableNode {

        private static final IsArrayElementRemovableNodeGen.Uncached UNCACHED = new IsArrayElementRemovableNodeGen.Uncached();

        /**
         * Becomes 0b01 after the size child is cached.
         */
        @CompilationFinal private int state;

        /**
         * Child used for the size call inside isArrayElementRemovable.
         */
        @Child private LookupAndInvokeKnownMethodNode size;

        private IsArrayElementRemovableNodeGen() {
        }

        /**
         * The fast path and specialization mirror the other index checks; only the helper called
         * differs.
         */
        @Override
        public boolean execute(Object receiver, long index) {
            int state = this.state;
            // Requires the state bit, a StaticObject receiver and a non-null child.
            if (state != 0 && receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                Method listSizeMethod = getMeta().java_util_List_size;
                LookupAndInvokeKnownMethodNode size_ = this.size;
                if (size_ != null) {
                    return isArrayElementRemovable(receiver_, index, listSizeMethod, size_);
                }
            }
            // Any failed condition invalidates compiled code and respecializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, index);
        }

        /**
         * Inserts a size child, publishes it behind a fence, then sets state.
         */
        private boolean executeAndSpecialize(Object receiver, long index) {
            int state = this.state;
            if (receiver instanceof StaticObject) {
                StaticObject receiver_ = (StaticObject) receiver;
                Method listSizeMethod = getMeta().java_util_List_size;
                // A new invoke node is adopted for this node alone.
                LookupAndInvokeKnownMethodNode size_ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(size_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.size = size_;
                // State changes only after the child is visible.
                state = state | 0b01;
                this.state = state;

                // The index is passed along unchanged for isArrayElementRemovable to judge.
                return isArrayElementRemovable(receiver_, index, listSizeMethod, size_);
            } else {
                // A receiver other than StaticObject causes an exception.
                throw newUnsupportedSpecialization(this, receiver, index);
            }
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node node, Object receiver, long index) {
            // Packs the receiver and boxed index into the exception.
            return new UnsupportedSpecializationException(node, null, new Object[]{receiver, index});
        }

        @NeverDefault
        public static IsArrayElementRemovableNode create() {
            // Fresh removability node; it specializes on its first call.
            return new IsArrayElementRemovableNodeGen();
        }

        @NeverDefault
        public static IsArrayElementRemovableNode getUncached() {
            // Returns the shared uncached removability node.
            return UNCACHED;
        }

        /**
         * Uncached removability check; it gets the uncached invoke node on each call.
         */
        @GeneratedBy(ListInteropInteropNodes.IsArrayElementRemovableNode.class)
        @DenyReplace
        private static final class Uncached extends IsArrayElementRemovableNode implements UnadoptableNode {


            /**
             * The boundary keeps this last uncached check out of compiled code, like every other
             * uncached execute in this class.
             */
            @TruffleBoundary
            @Override
            public boolean execute(Object receiver, long index) {
                if (receiver instanceof StaticObject) {
                    StaticObject receiver_ = (StaticObject) receiver;
                    Method listSizeMethod = getMeta().java_util_List_size;
                    LookupAndInvokeKnownMethodNode size_ = LookupAndInvokeKnownMethodNodeGen.getUncached();
                    return isArrayElementRemovable(receiver_, index, listSizeMethod, size_);
                } else {
                    throw newUnsupportedSpecialization(this, receiver, index);
                }
            }
        }
    }
}
