/*
 * Answers byte-buffer interop messages for a StaticObject receiver: whether it has buffer
 * elements, whether it is writable, its size, typed reads and writes, and a bulk read into a byte
 * array. Each cached node forwards to a static helper on the matching
 * ByteBufferInteropInteropNodes class. Each cached node keeps a @CompilationFinal state int that
 * is 0 until its first call; that call drops to the interpreter, inserts the
 * LookupAndInvokeKnownMethodNode children and BranchProfile it needs, and sets bit 0b1, so later
 * calls take the fast path while the bit and every cache are present. The Method handles passed to
 * the helpers are read from getMeta() on every call rather than stored. Each node class also has
 * one Uncached instance that does the same StaticObject test behind a @TruffleBoundary with
 * uncached helpers, and any other receiver ends in UnsupportedSpecializationException.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InvalidBufferOffsetException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNode;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNodeGen;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ByteBufferInteropInteropNodes.GetBufferSizeNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ByteBufferInteropInteropNodes.HasBufferElementsNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ByteBufferInteropInteropNodes.IsBufferWritableNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ByteBufferInteropInteropNodes.ReadBufferByteNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ByteBufferInteropInteropNodes.ReadBufferDoubleNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ByteBufferInteropInteropNodes.ReadBufferFloatNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ByteBufferInteropInteropNodes.ReadBufferIntNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ByteBufferInteropInteropNodes.ReadBufferLongNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ByteBufferInteropInteropNodes.ReadBufferNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ByteBufferInteropInteropNodes.ReadBufferShortNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ByteBufferInteropInteropNodes.WriteBufferByteNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ByteBufferInteropInteropNodes.WriteBufferDoubleNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ByteBufferInteropInteropNodes.WriteBufferFloatNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ByteBufferInteropInteropNodes.WriteBufferIntNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ByteBufferInteropInteropNodes.WriteBufferLongNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.ByteBufferInteropInteropNodes.WriteBufferShortNode;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.nio.ByteOrder;
import java.util.Objects;

/**
 * Holds no state of its own; callers reach each node through a nested class's create(), which
 * builds a new instance, or getUncached(), which returns the shared instance.
 */
@GeneratedBy(ByteBufferInteropInteropNodes.class)
public final class ByteBufferInteropInteropNodesFactory {

    /**
     * Cached node whose only decision is the receiver's type; it owns no child nodes, so
     * specializing just records that a StaticObject has been seen.
     */
    @GeneratedBy(ByteBufferInteropInteropNodes.HasBufferElementsNode.class)
    static final class HasBufferElementsNodeGen extends HasBufferElementsNode {

        @CompilationFinal private int state;

        private HasBufferElementsNodeGen() {
        }

        @Override
        public boolean execute(Object arg0) {
            // The field is read once into a local so the test and the branch taken agree even if
            // another thread specializes the node at the same moment.
            int state = this.state;
            // Both conditions are needed: state 1 with a StaticObject returns straight away, while
            // state 0, null or any other receiver type falls through to the slow path.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                // hasBufferElements takes only the receiver; no Meta method, invoke node or
                // profile is involved for this message.
                return HasBufferElementsNode.hasBufferElements(arg0_);
            }
            // Compiled code has folded state, so it must be abandoned before the slow path writes
            // it; a non-StaticObject receiver reaches this line on every call, so such calls keep
            // deoptimizing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        /**
         * Repeats the type test because the fast path may have failed on state alone; it declares
         * no checked exception, matching execute.
         */
        private boolean executeAndSpecialize(Object arg0) {
            int state = this.state;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                // OR-ing makes the write idempotent: 0|1 and 1|1 both give 1, so racing or
                // repeated specializations leave the same value.
                state = state | 0b1;
                this.state = state;

                // Same helper call as the fast path, so the specializing call returns what a later
                // fast-path call would.
                return HasBufferElementsNode.hasBufferElements(arg0_);
            }
            // Reached for null and for every non-StaticObject receiver; the null second argument
            // means no specialization nodes are reported with the failure.
            throw new UnsupportedSpecializationException(this, null, arg0);
        }

        @NeverDefault
        public static HasBufferElementsNode create() {
            return new HasBufferElementsNodeGen();
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException1(Node node, Object arg0) {
            return new UnsupportedSpecializationException(node, null, arg0);
        }

        @NeverDefault
        public static HasBufferElementsNode getUncached() {
            return UNCACHED;
        }

        /**
         * Built once during class initialization and then handed out by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ByteBufferInteropInteropNodes.HasBufferElementsNode.class)
        @DenyReplace
        private static final class Uncached extends HasBufferElementsNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public boolean execute(Object arg0) {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0_ = (StaticObject) arg0;
                    return HasBufferElementsNode.hasBufferElements(arg0_);
                }
                throw HasBufferElementsNodeGen.newUnsupportedSpecializationException1(this, arg0);
            }
        }
    }

    /**
     * Decides writability by handing the receiver, the Method in
     * getMeta().java_nio_Buffer_isReadOnly and one cached invoke node to
     * IsBufferWritableNode.isBufferWritable; this class only chooses between the cached and
     * specializing paths.
     */
    @GeneratedBy(ByteBufferInteropInteropNodes.IsBufferWritableNode.class)
    static final class IsBufferWritableNodeGen extends IsBufferWritableNode {

        /**
         * Holds 0 until the first StaticObject call and 1 afterwards; its only assignment ORs in
         * 0b1, so once set it stays set for the life of this node.
         */
        @CompilationFinal private int state;
        /**
         * Invoke node handed to isBufferWritable; it is null until executeAndSpecialize inserts
         * it, and the fast path treats null as "not yet specialized".
         */
        @Child private LookupAndInvokeKnownMethodNode lookup_;

        private IsBufferWritableNodeGen() {
        }

        @Override
        public boolean execute(Object arg0) throws UnsupportedMessageException {
            int state = this.state;
            // Passing the state bit and the type test is not enough: the child is null-checked
            // too, so a node seen halfway through specialization by another thread takes the slow
            // path instead of passing null.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                // Local copy so the null check and the call use the same reference even if the
                // field is replaced concurrently.
                LookupAndInvokeKnownMethodNode lookup__ = this.lookup_;
                if (lookup__ != null) {
                    // Only the invoke node is cached; the Method itself is fetched from Meta again
                    // on each call.
                    Method isReadOnly_ = this.getMeta().java_nio_Buffer_isReadOnly;
                    return IsBufferWritableNode.isBufferWritable(arg0_, isReadOnly_, lookup__);
                }
            }
            // Compiled code may have folded both state and the @Child field, so it is invalidated
            // before the slow path writes them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        /**
         * Declares no checked exception, so isBufferWritable throws none; the
         * UnsupportedMessageException clause on execute is allowed by the overridden method but
         * not needed by either body.
         */
        private boolean executeAndSpecialize(Object arg0) {
            int state = this.state;
            Method isReadOnly_ = null;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                isReadOnly_ = this.getMeta().java_nio_Buffer_isReadOnly;
                LookupAndInvokeKnownMethodNode lookup__;
                // insert adopts the new child under this node before it is published; if this
                // method runs again, for example from two threads racing on a fresh node, the
                // second child replaces the first.
                lookup__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                // Enforces that a cached child is never null, since null is the fast path's marker
                // for a missing cache; a null return fails here with NullPointerException and this
                // message.
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders every store that built the child before the store that
                // publishes it, so a thread that reads a non-null lookup_ sees a fully built node.
                VarHandle.storeStoreFence();
                this.lookup_ = lookup__;
                // The bit is set only after lookup_ is stored; on a fresh node state goes from 0
                // to 0|1 = 1 and the next call passes the gate.
                state = state | 0b1;
                this.state = state;

                // The first result comes from the child just inserted, so the specializing call
                // still answers the message.
                return IsBufferWritableNode.isBufferWritable(arg0_, isReadOnly_, lookup__);
            }
            // Thrown in the interpreter for null or any receiver that is not a StaticObject.
            throw new UnsupportedSpecializationException(this, null, arg0);
        }

        @NeverDefault
        public static IsBufferWritableNode create() {
            // Returns a new node with state 0 and no child; the child is added only on first
            // execution.
            return new IsBufferWritableNodeGen();
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException1(Node node, Object arg0) {
            // Used only by Uncached.execute, keeping the allocation behind a @TruffleBoundary.
            return new UnsupportedSpecializationException(node, null, arg0);
        }

        @NeverDefault
        public static IsBufferWritableNode getUncached() {
            // Always the same instance; it keeps no cache, so callers share it without influencing
            // one another.
            return UNCACHED;
        }

        /**
         * Initialized with the enclosing class and returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ByteBufferInteropInteropNodes.IsBufferWritableNode.class)
        @DenyReplace
        private static final class Uncached extends IsBufferWritableNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public boolean execute(Object arg0) throws UnsupportedMessageException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0_ = (StaticObject) arg0;
                    // LookupAndInvokeKnownMethodNodeGen.getUncached() stands where the cached
                    // child would go, while the same Meta method as the cached path is passed.
                    return IsBufferWritableNode.isBufferWritable(arg0_, this.getMeta().java_nio_Buffer_isReadOnly, LookupAndInvokeKnownMethodNodeGen.getUncached());
                } else {
                    throw IsBufferWritableNodeGen.newUnsupportedSpecializationException1(this, arg0);
                }
            }
        }
    }

    /**
     * Reports a buffer's size as a long by handing the receiver, the Method in
     * getMeta().java_nio_Buffer_limit and a cached invoke node to GetBufferSizeNode.getBufferSize.
     */
    @GeneratedBy(ByteBufferInteropInteropNodes.GetBufferSizeNode.class)
    static final class GetBufferSizeNodeGen extends GetBufferSizeNode {

        /**
         * 0 means size_ has not been installed yet; 1 after the first StaticObject call.
         */
        @CompilationFinal private int state;
        /**
         * Invoke node passed together with the limit Method to getBufferSize; null until the first
         * specialization.
         */
        @Child private LookupAndInvokeKnownMethodNode size_;

        private GetBufferSizeNodeGen() {
        }

        @Override
        public long execute(Object arg0) throws UnsupportedMessageException {
            int state = this.state;
            // A fresh node with state 0 takes the slow path once, even for a valid StaticObject
            // buffer; after that only a wrong receiver type or a null child leaves this branch.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                LookupAndInvokeKnownMethodNode size__ = this.size_;
                // A null size_ sends the call to executeAndSpecialize, which installs it.
                if (size__ != null) {
                    // Looked up from Meta on each call; only size_ is kept in the node.
                    Method limit_ = this.getMeta().java_nio_Buffer_limit;
                    return GetBufferSizeNode.getBufferSize(arg0_, limit_, size__);
                }
            }
            // Deoptimizes, then specializes; repeated calls with a non-StaticObject receiver come
            // through here each time and then throw.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        /**
         * No checked exception is declared, so getBufferSize throws none on this path even though
         * execute lists UnsupportedMessageException.
         */
        private long executeAndSpecialize(Object arg0) {
            int state = this.state;
            Method limit_ = null;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                limit_ = this.getMeta().java_nio_Buffer_limit;
                LookupAndInvokeKnownMethodNode size__;
                // Creates and adopts a new invoke node; a second specialization would replace it
                // rather than add another.
                size__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                // Null would look exactly like the not-yet-cached marker the fast path tests, so
                // it is rejected at once.
                Objects.requireNonNull(size__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Makes the child's construction visible to other threads before the size_ store
                // does.
                VarHandle.storeStoreFence();
                this.size_ = size__;
                // Marks the node specialized only after size_ is in place; repeating 0b1 keeps the
                // value at 1.
                state = state | 0b1;
                this.state = state;

                // Answers the first call with the child that was just installed.
                return GetBufferSizeNode.getBufferSize(arg0_, limit_, size__);
            }
            // Null or any non-StaticObject argument is reported with no specialization nodes and
            // the receiver as the single value.
            throw new UnsupportedSpecializationException(this, null, arg0);
        }

        @NeverDefault
        public static GetBufferSizeNode create() {
            // Each call yields an independent node that has not specialized.
            return new GetBufferSizeNodeGen();
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException1(Node node, Object arg0) {
            // Failure builder kept behind @TruffleBoundary for the Uncached path.
            return new UnsupportedSpecializationException(node, null, arg0);
        }

        @NeverDefault
        public static GetBufferSizeNode getUncached() {
            // Returns the static singleton; there is one per node class, not per caller.
            return UNCACHED;
        }

        /**
         * Created once at class initialization.
         */
        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ByteBufferInteropInteropNodes.GetBufferSizeNode.class)
        @DenyReplace
        private static final class Uncached extends GetBufferSizeNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public long execute(Object arg0) throws UnsupportedMessageException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0_ = (StaticObject) arg0;
                    // Uses the uncached invoke node with the same limit Method the cached path
                    // fetches.
                    return GetBufferSizeNode.getBufferSize(arg0_, this.getMeta().java_nio_Buffer_limit, LookupAndInvokeKnownMethodNodeGen.getUncached());
                } else {
                    throw GetBufferSizeNodeGen.newUnsupportedSpecializationException1(this, arg0);
                }
            }
        }
    }

    /**
     * Reads one byte at offset arg1 by passing the receiver, the offset, the Method in
     * getMeta().java_nio_ByteBuffer_getByte, a cached invoke node and a BranchProfile to
     * ReadBufferByteNode.readBufferByte; byte order plays no part in this node.
     */
    @GeneratedBy(ByteBufferInteropInteropNodes.ReadBufferByteNode.class)
    static final class ReadBufferByteNodeGen extends ReadBufferByteNode {

        /**
         * Set to 1 once get_ and error_ are installed; the fast path still null-checks both.
         */
        @CompilationFinal private int state;
        /**
         * Invoke node for the getByte Method, adopted through insert so it is a child of this
         * node.
         */
        @Child private LookupAndInvokeKnownMethodNode get_;
        @CompilationFinal private BranchProfile error_;

        private ReadBufferByteNodeGen() {
        }

        @Override
        public byte execute(Object arg0, long arg1) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            // First of three nested checks: state and type here, then get_ and error_ below; any
            // failure, for example state 0 on first use, goes to the slow path.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                LookupAndInvokeKnownMethodNode get__ = this.get_;
                if (get__ != null) {
                    BranchProfile error__ = this.error_;
                    if (error__ != null) {
                        // The getByte Method is looked up per call; the offset arg1 is forwarded
                        // unchanged, whatever its value, since this node does not inspect it.
                        Method byteValue_ = this.getMeta().java_nio_ByteBuffer_getByte;
                        return ReadBufferByteNode.readBufferByte(arg0_, arg1, byteValue_, get__, error__);
                    }
                }
            }
            // The slow path writes @Child and @CompilationFinal fields that compiled code may hold
            // as constants, so compiled code is invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0, arg1);
        }

        /**
         * Declares only InvalidBufferOffsetException, so readBufferByte throws no
         * UnsupportedMessageException; a bad offset can still escape from the specializing call.
         */
        private byte executeAndSpecialize(Object arg0, long arg1) throws InvalidBufferOffsetException {
            int state = this.state;
            Method byteValue_ = null;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                byteValue_ = this.getMeta().java_nio_ByteBuffer_getByte;
                LookupAndInvokeKnownMethodNode get__;
                // The invoke node is created and published before the profile, so get_ becomes
                // non-null first.
                get__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(get__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Publication fence for get_, matching the one placed before error_.
                VarHandle.storeStoreFence();
                this.get_ = get__;
                BranchProfile error__;
                // A fresh BranchProfile per node, so each call site keeps its own history of the
                // error branch.
                error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the profile's construction before error_ becomes visible to other
                // threads.
                VarHandle.storeStoreFence();
                this.error_ = error__;
                // Set after both caches are stored; a first call with a StaticObject and offset 0
                // leaves state 1 with get_ and error_ non-null, then reads offset 0.
                state = state | 0b1;
                this.state = state;

                return ReadBufferByteNode.readBufferByte(arg0_, arg1, byteValue_, get__, error__);
            }
            // The failure lists both arguments, the receiver and the long offset.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1);
        }

        @NeverDefault
        public static ReadBufferByteNode create() {
            // Returns a fresh node with neither get_ nor error_ installed.
            return new ReadBufferByteNodeGen();
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2LJ(Node node, Object arg0, long arg1) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1);
        }

        @NeverDefault
        public static ReadBufferByteNode getUncached() {
            return UNCACHED;
        }

        /**
         * Instantiated once when the class initializes.
         */
        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ByteBufferInteropInteropNodes.ReadBufferByteNode.class)
        @DenyReplace
        private static final class Uncached extends ReadBufferByteNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public byte execute(Object arg0, long arg1) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0_ = (StaticObject) arg0;
                    // BranchProfile.getUncached() replaces the per-node profile, so this path
                    // records no branch history.
                    return ReadBufferByteNode.readBufferByte(arg0_, arg1, this.getMeta().java_nio_ByteBuffer_getByte, LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
                }
                throw ReadBufferByteNodeGen.newUnsupportedSpecializationException2LJ(this, arg0, arg1);
            }
        }
    }

    /**
     * Writes one byte by passing the receiver, offset arg1, value arg2, the isReadOnly and putByte
     * Methods, two distinct invoke nodes and a BranchProfile to
     * WriteBufferByteNode.writeBufferByte.
     */
    @GeneratedBy(ByteBufferInteropInteropNodes.WriteBufferByteNode.class)
    static final class WriteBufferByteNodeGen extends WriteBufferByteNode {

        /**
         * 1 once lookup_, put_ and error_ all exist; nothing in this class clears it.
         */
        @CompilationFinal private int state;
        /**
         * Invoke node dedicated to the isReadOnly Method.
         */
        @Child private LookupAndInvokeKnownMethodNode lookup_;
        /**
         * Separate invoke node for the putByte Method, so each of the two Methods has its own
         * child.
         */
        @Child private LookupAndInvokeKnownMethodNode put_;
        /**
         * Profile forwarded to writeBufferByte as its last argument.
         */
        @CompilationFinal private BranchProfile error_;

        private WriteBufferByteNodeGen() {
        }

        @Override
        public void execute(Object arg0, long arg1, byte arg2) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            // After the state and type gate, the three cached fields are checked one by one, and
            // the first null sends the call to executeAndSpecialize.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                LookupAndInvokeKnownMethodNode lookup__ = this.lookup_;
                if (lookup__ != null) {
                    LookupAndInvokeKnownMethodNode put__ = this.put_;
                    if (put__ != null) {
                        BranchProfile error__ = this.error_;
                        if (error__ != null) {
                            // Both Methods are read from Meta on each call, in the order the
                            // helper takes them.
                            Method isReadOnly_ = this.getMeta().java_nio_Buffer_isReadOnly;
                            Method putByteValue_ = this.getMeta().java_nio_ByteBuffer_putByte;
                            WriteBufferByteNode.writeBufferByte(arg0_, arg1, arg2, isReadOnly_, lookup__, putByteValue_, put__, error__);
                            // Returns here so the deoptimizing fall-through below runs only when
                            // some cache is missing.
                            return;
                        }
                    }
                }
            }
            // A missing cache or foreign receiver deoptimizes here; the value arg2 is passed on
            // untouched.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1, arg2);
        }

        /**
         * Declares both checked exceptions, so writeBufferByte may throw
         * UnsupportedMessageException as well as InvalidBufferOffsetException, even on the first
         * call.
         */
        private void executeAndSpecialize(Object arg0, long arg1, byte arg2) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            Method putByteValue_ = null;
            Method isReadOnly_ = null;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                isReadOnly_ = this.getMeta().java_nio_Buffer_isReadOnly;
                LookupAndInvokeKnownMethodNode lookup__;
                // The isReadOnly child is created and published before the put child; the fast
                // path does not depend on that order, since it null-checks each one.
                lookup__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.lookup_ = lookup__;
                putByteValue_ = this.getMeta().java_nio_ByteBuffer_putByte;
                LookupAndInvokeKnownMethodNode put__;
                // Second, independent invoke node, not shared with lookup_.
                put__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(put__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.put_ = put__;
                BranchProfile error__;
                // The profile is the last cache created.
                error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                // Set once all three caches are published; a first write of value 7 at offset 3
                // stores them, moves state to 1, then performs the write.
                state = state | 0b1;
                this.state = state;

                WriteBufferByteNode.writeBufferByte(arg0_, arg1, arg2, isReadOnly_, lookup__, putByteValue_, put__, error__);
                return;
            }
            // The failure lists receiver, offset and value.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2);
        }

        @NeverDefault
        public static WriteBufferByteNode create() {
            // Each call builds an unspecialized node with all three caches null.
            return new WriteBufferByteNodeGen();
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3LJB(Node node, Object arg0, long arg1, byte arg2) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1, arg2);
        }

        @NeverDefault
        public static WriteBufferByteNode getUncached() {
            return UNCACHED;
        }

        /**
         * Constructed once at class initialization.
         */
        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ByteBufferInteropInteropNodes.WriteBufferByteNode.class)
        @DenyReplace
        private static final class Uncached extends WriteBufferByteNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public void execute(Object arg0, long arg1, byte arg2) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0_ = (StaticObject) arg0;
                    // getUncached() is called twice, filling both the isReadOnly slot and the
                    // putByte slot with uncached invoke nodes in place of the two children.
                    WriteBufferByteNode.writeBufferByte(arg0_, arg1, arg2, this.getMeta().java_nio_Buffer_isReadOnly, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_putByte, LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
                    return;
                } else {
                    throw WriteBufferByteNodeGen.newUnsupportedSpecializationException3LJB(this, arg0, arg1, arg2);
                }
            }
        }
    }

    /**
     * Reads a short at offset arg2 in the requested ByteOrder arg1; the helper receives the
     * getShort Method plus the ByteBuffer order and setOrder Methods, each paired with its own
     * invoke node, and a profile.
     */
    @GeneratedBy(ByteBufferInteropInteropNodes.ReadBufferShortNode.class)
    static final class ReadBufferShortNodeGen extends ReadBufferShortNode {

        /**
         * 1 after get_, order_, setOrder_ and error_ have all been installed by one specializing
         * call.
         */
        @CompilationFinal private int state;
        /**
         * Invoke node paired with the getShort Method.
         */
        @Child private LookupAndInvokeKnownMethodNode get_;
        /**
         * Invoke node paired with the order Method.
         */
        @Child private LookupAndInvokeKnownMethodNode order_;
        /**
         * Invoke node paired with the setOrder Method.
         */
        @Child private LookupAndInvokeKnownMethodNode setOrder_;
        /**
         * Profile passed as the final helper argument.
         */
        @CompilationFinal private BranchProfile error_;

        private ReadBufferShortNodeGen() {
        }

        @Override
        public short execute(Object arg0, ByteOrder arg1, long arg2) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            // Four caches sit behind this gate; a null in any of them, which only happens before a
            // specialization completes, sends the call to the slow path.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                LookupAndInvokeKnownMethodNode get__ = this.get_;
                if (get__ != null) {
                    LookupAndInvokeKnownMethodNode order__ = this.order_;
                    if (order__ != null) {
                        LookupAndInvokeKnownMethodNode setOrder__ = this.setOrder_;
                        if (setOrder__ != null) {
                            BranchProfile error__ = this.error_;
                            if (error__ != null) {
                                // All three Methods are re-read from Meta on every fast-path call.
                                Method shortValue_ = this.getMeta().java_nio_ByteBuffer_getShort;
                                Method orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                                Method setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                                // Argument order is receiver, ByteOrder, offset, then each Method
                                // followed by its invoke node, then the profile; keep that pairing
                                // if a Method is added.
                                return ReadBufferShortNode.readBufferShort(arg0_, arg1, arg2, shortValue_, get__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
                            }
                        }
                    }
                }
            }
            // Invalidates compiled code before any of the four cache fields or state are written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0, arg1, arg2);
        }

        /**
         * Only InvalidBufferOffsetException is declared, so readBufferShort throws no
         * UnsupportedMessageException; arg1 is not checked by this node.
         */
        private short executeAndSpecialize(Object arg0, ByteOrder arg1, long arg2) throws InvalidBufferOffsetException {
            int state = this.state;
            Method setOrderMethod_ = null;
            Method orderMethod_ = null;
            Method shortValue_ = null;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                shortValue_ = this.getMeta().java_nio_ByteBuffer_getShort;
                LookupAndInvokeKnownMethodNode get__;
                // First of three children, adopted under this node and fenced before publication.
                get__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(get__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.get_ = get__;
                orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode order__;
                // Child for the order Method, created after get_ is published.
                order__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(order__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.order_ = order__;
                setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrder__;
                // Child for the setOrder Method, the last invoke node installed.
                setOrder__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrder__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.setOrder_ = setOrder__;
                BranchProfile error__;
                // Profile created after all invoke nodes.
                error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                // The first read with ByteOrder.BIG_ENDIAN at offset 2 installs three invoke nodes
                // and a profile, moves state from 0 to 1, then reads the short at offset 2.
                state = state | 0b1;
                this.state = state;

                return ReadBufferShortNode.readBufferShort(arg0_, arg1, arg2, shortValue_, get__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
            }
            // The failure carries the receiver, the ByteOrder and the offset.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2);
        }

        @NeverDefault
        public static ReadBufferShortNode create() {
            // Returns a node with state 0 and no caches.
            return new ReadBufferShortNodeGen();
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3LLJ(Node node, Object arg0, Object arg1, long arg2) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1, arg2);
        }

        @NeverDefault
        public static ReadBufferShortNode getUncached() {
            return UNCACHED;
        }

        /**
         * Built once at class initialization.
         */
        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ByteBufferInteropInteropNodes.ReadBufferShortNode.class)
        @DenyReplace
        private static final class Uncached extends ReadBufferShortNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public short execute(Object arg0, ByteOrder arg1, long arg2) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0_ = (StaticObject) arg0;
                    // Three uncached invoke nodes and an uncached profile take the places of the
                    // four cached fields, with the same three Meta methods.
                    return ReadBufferShortNode.readBufferShort(arg0_, arg1, arg2, this.getMeta().java_nio_ByteBuffer_getShort, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_order, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
                }
                throw ReadBufferShortNodeGen.newUnsupportedSpecializationException3LLJ(this, arg0, arg1, arg2);
            }
        }
    }

    /**
     * Writes short arg3 at offset arg2 in byte order arg1; writeBufferShort takes thirteen
     * arguments: receiver, order, offset, value, then four Method and invoke-node pairs
     * (isReadOnly, putShort, order, setOrder) and a profile.
     */
    @GeneratedBy(ByteBufferInteropInteropNodes.WriteBufferShortNode.class)
    static final class WriteBufferShortNodeGen extends WriteBufferShortNode {

        /**
         * 1 once all five cached fields are set.
         */
        @CompilationFinal private int state;
        /**
         * isReadOnly invoke node, the first of four children.
         */
        @Child private LookupAndInvokeKnownMethodNode lookup_;
        /**
         * Invoke node paired with putShort.
         */
        @Child private LookupAndInvokeKnownMethodNode put_;
        /**
         * Invoke node paired with the order Method.
         */
        @Child private LookupAndInvokeKnownMethodNode order_;
        /**
         * Invoke node paired with the setOrder Method.
         */
        @Child private LookupAndInvokeKnownMethodNode setOrder_;
        /**
         * Profile for the helper's error branch.
         */
        @CompilationFinal private BranchProfile error_;

        private WriteBufferShortNodeGen() {
        }

        @Override
        public void execute(Object arg0, ByteOrder arg1, long arg2, short arg3) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            // After the state and type gate, five field null checks follow; failing any one
            // deoptimizes and specializes.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                LookupAndInvokeKnownMethodNode lookup__ = this.lookup_;
                if (lookup__ != null) {
                    LookupAndInvokeKnownMethodNode put__ = this.put_;
                    if (put__ != null) {
                        LookupAndInvokeKnownMethodNode order__ = this.order_;
                        if (order__ != null) {
                            LookupAndInvokeKnownMethodNode setOrder__ = this.setOrder_;
                            if (setOrder__ != null) {
                                BranchProfile error__ = this.error_;
                                if (error__ != null) {
                                    // The four Methods are fetched from Meta per call, none stored
                                    // in the node.
                                    Method isReadOnly_ = this.getMeta().java_nio_Buffer_isReadOnly;
                                    Method putShortValue_ = this.getMeta().java_nio_ByteBuffer_putShort;
                                    Method orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                                    Method setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                                    WriteBufferShortNode.writeBufferShort(arg0_, arg1, arg2, arg3, isReadOnly_, lookup__, putShortValue_, put__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Also reached the first time, while state is still 0.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1, arg2, arg3);
        }

        /**
         * Both checked exceptions may propagate from writeBufferShort, even during specialization.
         */
        private void executeAndSpecialize(Object arg0, ByteOrder arg1, long arg2, short arg3) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            Method setOrderMethod_ = null;
            Method orderMethod_ = null;
            Method putShortValue_ = null;
            Method isReadOnly_ = null;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                isReadOnly_ = this.getMeta().java_nio_Buffer_isReadOnly;
                LookupAndInvokeKnownMethodNode lookup__;
                // Children are inserted in parameter order: isReadOnly, putShort, order, setOrder,
                // each fenced before its field store.
                lookup__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.lookup_ = lookup__;
                putShortValue_ = this.getMeta().java_nio_ByteBuffer_putShort;
                LookupAndInvokeKnownMethodNode put__;
                put__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(put__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.put_ = put__;
                orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode order__;
                order__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(order__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.order_ = order__;
                setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrder__;
                setOrder__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrder__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.setOrder_ = setOrder__;
                BranchProfile error__;
                // Profile is installed after the four invoke nodes.
                error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                // Writing the value 300 at offset 8 in LITTLE_ENDIAN on a fresh node installs five
                // caches, sets state 0|1 = 1, then writes.
                state = state | 0b1;
                this.state = state;

                WriteBufferShortNode.writeBufferShort(arg0_, arg1, arg2, arg3, isReadOnly_, lookup__, putShortValue_, put__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
                return;
            }
            // The failure lists receiver, ByteOrder, offset and value.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2, arg3);
        }

        @NeverDefault
        public static WriteBufferShortNode create() {
            // Each node starts unspecialized.
            return new WriteBufferShortNodeGen();
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException4LLJS(Node node, Object arg0, Object arg1, long arg2, short arg3) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1, arg2, arg3);
        }

        @NeverDefault
        public static WriteBufferShortNode getUncached() {
            return UNCACHED;
        }

        /**
         * Created when the class initializes.
         */
        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ByteBufferInteropInteropNodes.WriteBufferShortNode.class)
        @DenyReplace
        private static final class Uncached extends WriteBufferShortNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public void execute(Object arg0, ByteOrder arg1, long arg2, short arg3) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0_ = (StaticObject) arg0;
                    // Four getUncached() invoke nodes and BranchProfile.getUncached() stand in for
                    // the cached fields.
                    WriteBufferShortNode.writeBufferShort(arg0_, arg1, arg2, arg3, this.getMeta().java_nio_Buffer_isReadOnly, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_putShort, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_order, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
                    return;
                } else {
                    throw WriteBufferShortNodeGen.newUnsupportedSpecializationException4LLJS(this, arg0, arg1, arg2, arg3);
                }
            }
        }
    }

    /**
     * Reads an int at offset arg2 in byte order arg1 with the same three Method/invoke-node pairs
     * as the short read, using the getInt Method for the value.
     */
    @GeneratedBy(ByteBufferInteropInteropNodes.ReadBufferIntNode.class)
    static final class ReadBufferIntNodeGen extends ReadBufferIntNode {

        /**
         * 1 after get_, order_, setOrder_ and error_ are in place.
         */
        @CompilationFinal private int state;
        @Child private LookupAndInvokeKnownMethodNode get_;
        @Child private LookupAndInvokeKnownMethodNode order_;
        @Child private LookupAndInvokeKnownMethodNode setOrder_;
        @CompilationFinal private BranchProfile error_;

        private ReadBufferIntNodeGen() {
        }

        @Override
        public int execute(Object arg0, ByteOrder arg1, long arg2) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            // Fresh nodes and non-StaticObject receivers fail here; afterwards, the four nested
            // null checks guard the call.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                LookupAndInvokeKnownMethodNode get__ = this.get_;
                if (get__ != null) {
                    LookupAndInvokeKnownMethodNode order__ = this.order_;
                    if (order__ != null) {
                        LookupAndInvokeKnownMethodNode setOrder__ = this.setOrder_;
                        if (setOrder__ != null) {
                            BranchProfile error__ = this.error_;
                            if (error__ != null) {
                                // getInt, order and setOrder are looked up in Meta each time.
                                Method intValue_ = this.getMeta().java_nio_ByteBuffer_getInt;
                                Method orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                                Method setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                                return ReadBufferIntNode.readBufferInt(arg0_, arg1, arg2, intValue_, get__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
                            }
                        }
                    }
                }
            }
            // Deoptimizes before the slow path writes caches.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0, arg1, arg2);
        }

        /**
         * Declares only InvalidBufferOffsetException, so readBufferInt throws no
         * UnsupportedMessageException.
         */
        private int executeAndSpecialize(Object arg0, ByteOrder arg1, long arg2) throws InvalidBufferOffsetException {
            int state = this.state;
            Method setOrderMethod_ = null;
            Method orderMethod_ = null;
            Method intValue_ = null;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                intValue_ = this.getMeta().java_nio_ByteBuffer_getInt;
                LookupAndInvokeKnownMethodNode get__;
                // Adopts the getInt invoke node; later inserts follow the same create, check,
                // fence, publish order.
                get__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(get__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.get_ = get__;
                orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode order__;
                order__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(order__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.order_ = order__;
                setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrder__;
                setOrder__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrder__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.setOrder_ = setOrder__;
                BranchProfile error__;
                error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                // Reading at offset 12 on a fresh node installs the three invoke nodes and the
                // profile, sets state to 1, then returns the int read.
                state = state | 0b1;
                this.state = state;

                return ReadBufferIntNode.readBufferInt(arg0_, arg1, arg2, intValue_, get__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
            }
            // Thrown for any receiver that is not a StaticObject.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2);
        }

        @NeverDefault
        public static ReadBufferIntNode create() {
            // New node per call.
            return new ReadBufferIntNodeGen();
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3LLJ(Node node, Object arg0, Object arg1, long arg2) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1, arg2);
        }

        @NeverDefault
        public static ReadBufferIntNode getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ByteBufferInteropInteropNodes.ReadBufferIntNode.class)
        @DenyReplace
        private static final class Uncached extends ReadBufferIntNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public int execute(Object arg0, ByteOrder arg1, long arg2) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0_ = (StaticObject) arg0;
                    // Passes uncached helper nodes and the same getInt, order and setOrder
                    // Methods.
                    return ReadBufferIntNode.readBufferInt(arg0_, arg1, arg2, this.getMeta().java_nio_ByteBuffer_getInt, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_order, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
                }
                throw ReadBufferIntNodeGen.newUnsupportedSpecializationException3LLJ(this, arg0, arg1, arg2);
            }
        }
    }

    /**
     * Writes int arg3 at offset arg2 in byte order arg1; the helper gets isReadOnly, putInt, order
     * and setOrder, each with an invoke node, plus a profile.
     */
    @GeneratedBy(ByteBufferInteropInteropNodes.WriteBufferIntNode.class)
    static final class WriteBufferIntNodeGen extends WriteBufferIntNode {

        /**
         * 1 once lookup_, put_, order_, setOrder_ and error_ are set.
         */
        @CompilationFinal private int state;
        @Child private LookupAndInvokeKnownMethodNode lookup_;
        @Child private LookupAndInvokeKnownMethodNode put_;
        @Child private LookupAndInvokeKnownMethodNode order_;
        @Child private LookupAndInvokeKnownMethodNode setOrder_;
        @CompilationFinal private BranchProfile error_;

        private WriteBufferIntNodeGen() {
        }

        @Override
        public void execute(Object arg0, ByteOrder arg1, long arg2, int arg3) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            // Five caches to check after this gate; any null means the first specialization has
            // not finished.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                LookupAndInvokeKnownMethodNode lookup__ = this.lookup_;
                if (lookup__ != null) {
                    LookupAndInvokeKnownMethodNode put__ = this.put_;
                    if (put__ != null) {
                        LookupAndInvokeKnownMethodNode order__ = this.order_;
                        if (order__ != null) {
                            LookupAndInvokeKnownMethodNode setOrder__ = this.setOrder_;
                            if (setOrder__ != null) {
                                BranchProfile error__ = this.error_;
                                if (error__ != null) {
                                    // The four Methods come from Meta on each call.
                                    Method isReadOnly_ = this.getMeta().java_nio_Buffer_isReadOnly;
                                    Method putIntValue_ = this.getMeta().java_nio_ByteBuffer_putInt;
                                    Method orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                                    Method setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                                    WriteBufferIntNode.writeBufferInt(arg0_, arg1, arg2, arg3, isReadOnly_, lookup__, putIntValue_, put__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Entry to the slow path, also taken by foreign receivers.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1, arg2, arg3);
        }

        /**
         * Both checked exceptions are declared, so writeBufferInt's UnsupportedMessageException
         * can surface here.
         */
        private void executeAndSpecialize(Object arg0, ByteOrder arg1, long arg2, int arg3) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            Method setOrderMethod_ = null;
            Method orderMethod_ = null;
            Method putIntValue_ = null;
            Method isReadOnly_ = null;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                isReadOnly_ = this.getMeta().java_nio_Buffer_isReadOnly;
                LookupAndInvokeKnownMethodNode lookup__;
                // The isReadOnly child is created first; each child is fenced before its field
                // store.
                lookup__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.lookup_ = lookup__;
                putIntValue_ = this.getMeta().java_nio_ByteBuffer_putInt;
                LookupAndInvokeKnownMethodNode put__;
                put__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(put__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.put_ = put__;
                orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode order__;
                order__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(order__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.order_ = order__;
                setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrder__;
                setOrder__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrder__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.setOrder_ = setOrder__;
                BranchProfile error__;
                error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                // After one int write at offset 0 on a fresh node, state is 1 and all five caches
                // are non-null.
                state = state | 0b1;
                this.state = state;

                WriteBufferIntNode.writeBufferInt(arg0_, arg1, arg2, arg3, isReadOnly_, lookup__, putIntValue_, put__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
                return;
            }
            // Failure lists all four arguments.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2, arg3);
        }

        @NeverDefault
        public static WriteBufferIntNode create() {
            // Returns an unspecialized node.
            return new WriteBufferIntNodeGen();
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException4LLJI(Node node, Object arg0, Object arg1, long arg2, int arg3) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1, arg2, arg3);
        }

        @NeverDefault
        public static WriteBufferIntNode getUncached() {
            return UNCACHED;
        }

        /**
         * Singleton created at class initialization.
         */
        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ByteBufferInteropInteropNodes.WriteBufferIntNode.class)
        @DenyReplace
        private static final class Uncached extends WriteBufferIntNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public void execute(Object arg0, ByteOrder arg1, long arg2, int arg3) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0_ = (StaticObject) arg0;
                    // Uncached invoke nodes and profile replace the five caches.
                    WriteBufferIntNode.writeBufferInt(arg0_, arg1, arg2, arg3, this.getMeta().java_nio_Buffer_isReadOnly, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_putInt, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_order, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
                    return;
                } else {
                    throw WriteBufferIntNodeGen.newUnsupportedSpecializationException4LLJI(this, arg0, arg1, arg2, arg3);
                }
            }
        }
    }

    /**
     * Reads a long at offset arg2 in byte order arg1 through readBufferLong; both the offset and
     * the result are long.
     */
    @GeneratedBy(ByteBufferInteropInteropNodes.ReadBufferLongNode.class)
    static final class ReadBufferLongNodeGen extends ReadBufferLongNode {

        /**
         * 1 once get_, order_, setOrder_ and error_ are installed.
         */
        @CompilationFinal private int state;
        @Child private LookupAndInvokeKnownMethodNode get_;
        @Child private LookupAndInvokeKnownMethodNode order_;
        @Child private LookupAndInvokeKnownMethodNode setOrder_;
        @CompilationFinal private BranchProfile error_;

        private ReadBufferLongNodeGen() {
        }

        @Override
        public long execute(Object arg0, ByteOrder arg1, long arg2) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            // Type and state gate before four cache null checks.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                LookupAndInvokeKnownMethodNode get__ = this.get_;
                if (get__ != null) {
                    LookupAndInvokeKnownMethodNode order__ = this.order_;
                    if (order__ != null) {
                        LookupAndInvokeKnownMethodNode setOrder__ = this.setOrder_;
                        if (setOrder__ != null) {
                            BranchProfile error__ = this.error_;
                            if (error__ != null) {
                                // getLong, order and setOrder are fetched from Meta each call.
                                Method longValue_ = this.getMeta().java_nio_ByteBuffer_getLong;
                                Method orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                                Method setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                                return ReadBufferLongNode.readBufferLong(arg0_, arg1, arg2, longValue_, get__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
                            }
                        }
                    }
                }
            }
            // Invalidates compiled code before the slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0, arg1, arg2);
        }

        /**
         * Only InvalidBufferOffsetException is declared, so readBufferLong throws no
         * UnsupportedMessageException.
         */
        private long executeAndSpecialize(Object arg0, ByteOrder arg1, long arg2) throws InvalidBufferOffsetException {
            int state = this.state;
            Method setOrderMethod_ = null;
            Method orderMethod_ = null;
            Method longValue_ = null;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                longValue_ = this.getMeta().java_nio_ByteBuffer_getLong;
                LookupAndInvokeKnownMethodNode get__;
                // Children follow the create, check, fence, publish order used for every cache.
                get__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(get__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.get_ = get__;
                orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode order__;
                order__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(order__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.order_ = order__;
                setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrder__;
                setOrder__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrder__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.setOrder_ = setOrder__;
                BranchProfile error__;
                error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                // A first read at offset 16 installs four caches, sets state to 1, then returns
                // the long.
                state = state | 0b1;
                this.state = state;

                return ReadBufferLongNode.readBufferLong(arg0_, arg1, arg2, longValue_, get__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
            }
            // The failure carries receiver, ByteOrder and offset.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2);
        }

        @NeverDefault
        public static ReadBufferLongNode create() {
            // New, unspecialized node.
            return new ReadBufferLongNodeGen();
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3LLJ(Node node, Object arg0, Object arg1, long arg2) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1, arg2);
        }

        @NeverDefault
        public static ReadBufferLongNode getUncached() {
            return UNCACHED;
        }

        /**
         * Built once, returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ByteBufferInteropInteropNodes.ReadBufferLongNode.class)
        @DenyReplace
        private static final class Uncached extends ReadBufferLongNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public long execute(Object arg0, ByteOrder arg1, long arg2) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0_ = (StaticObject) arg0;
                    // Same three Methods, uncached invoke nodes and profile.
                    return ReadBufferLongNode.readBufferLong(arg0_, arg1, arg2, this.getMeta().java_nio_ByteBuffer_getLong, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_order, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
                }
                throw ReadBufferLongNodeGen.newUnsupportedSpecializationException3LLJ(this, arg0, arg1, arg2);
            }
        }
    }

    /**
     * Writes long arg3 at offset arg2; both are long, so swapping them still compiles, and the
     * argument order must be kept as it is.
     */
    @GeneratedBy(ByteBufferInteropInteropNodes.WriteBufferLongNode.class)
    static final class WriteBufferLongNodeGen extends WriteBufferLongNode {

        /**
         * 1 after all five caches are published.
         */
        @CompilationFinal private int state;
        @Child private LookupAndInvokeKnownMethodNode lookup_;
        @Child private LookupAndInvokeKnownMethodNode put_;
        @Child private LookupAndInvokeKnownMethodNode order_;
        @Child private LookupAndInvokeKnownMethodNode setOrder_;
        @CompilationFinal private BranchProfile error_;

        private WriteBufferLongNodeGen() {
        }

        @Override
        public void execute(Object arg0, ByteOrder arg1, long arg2, long arg3) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            // Gate before five cache null checks.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                LookupAndInvokeKnownMethodNode lookup__ = this.lookup_;
                if (lookup__ != null) {
                    LookupAndInvokeKnownMethodNode put__ = this.put_;
                    if (put__ != null) {
                        LookupAndInvokeKnownMethodNode order__ = this.order_;
                        if (order__ != null) {
                            LookupAndInvokeKnownMethodNode setOrder__ = this.setOrder_;
                            if (setOrder__ != null) {
                                BranchProfile error__ = this.error_;
                                if (error__ != null) {
                                    // isReadOnly, putLong, order and setOrder are read from Meta
                                    // per call.
                                    Method isReadOnly_ = this.getMeta().java_nio_Buffer_isReadOnly;
                                    Method putLongValue_ = this.getMeta().java_nio_ByteBuffer_putLong;
                                    Method orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                                    Method setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                                    WriteBufferLongNode.writeBufferLong(arg0_, arg1, arg2, arg3, isReadOnly_, lookup__, putLongValue_, put__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Slow path entry; also taken by every non-StaticObject receiver.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1, arg2, arg3);
        }

        /**
         * Declares both checked exceptions, which may come from writeBufferLong.
         */
        private void executeAndSpecialize(Object arg0, ByteOrder arg1, long arg2, long arg3) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            Method setOrderMethod_ = null;
            Method orderMethod_ = null;
            Method putLongValue_ = null;
            Method isReadOnly_ = null;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                isReadOnly_ = this.getMeta().java_nio_Buffer_isReadOnly;
                LookupAndInvokeKnownMethodNode lookup__;
                // The isReadOnly child is created first; each later child is fenced and published
                // in turn.
                lookup__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.lookup_ = lookup__;
                putLongValue_ = this.getMeta().java_nio_ByteBuffer_putLong;
                LookupAndInvokeKnownMethodNode put__;
                put__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(put__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.put_ = put__;
                orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode order__;
                order__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(order__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.order_ = order__;
                setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrder__;
                setOrder__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrder__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.setOrder_ = setOrder__;
                BranchProfile error__;
                error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                // After a first long write at offset 24, state is 1 and every cache field is set.
                state = state | 0b1;
                this.state = state;

                WriteBufferLongNode.writeBufferLong(arg0_, arg1, arg2, arg3, isReadOnly_, lookup__, putLongValue_, put__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
                return;
            }
            // The failure lists receiver, ByteOrder, offset and value.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2, arg3);
        }

        @NeverDefault
        public static WriteBufferLongNode create() {
            // Returns a fresh node.
            return new WriteBufferLongNodeGen();
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException4LLJJ(Node node, Object arg0, Object arg1, long arg2, long arg3) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1, arg2, arg3);
        }

        @NeverDefault
        public static WriteBufferLongNode getUncached() {
            return UNCACHED;
        }

        /**
         * Singleton created at class initialization.
         */
        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ByteBufferInteropInteropNodes.WriteBufferLongNode.class)
        @DenyReplace
        private static final class Uncached extends WriteBufferLongNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public void execute(Object arg0, ByteOrder arg1, long arg2, long arg3) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0_ = (StaticObject) arg0;
                    // Uncached invoke nodes and profile stand in for the five caches.
                    WriteBufferLongNode.writeBufferLong(arg0_, arg1, arg2, arg3, this.getMeta().java_nio_Buffer_isReadOnly, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_putLong, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_order, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
                    return;
                } else {
                    throw WriteBufferLongNodeGen.newUnsupportedSpecializationException4LLJJ(this, arg0, arg1, arg2, arg3);
                }
            }
        }
    }

    /**
     * Reads a float at offset arg2 in byte order arg1 through readBufferFloat, using getFloat with
     * order and setOrder.
     */
    @GeneratedBy(ByteBufferInteropInteropNodes.ReadBufferFloatNode.class)
    static final class ReadBufferFloatNodeGen extends ReadBufferFloatNode {

        /**
         * 1 once get_, order_, setOrder_ and error_ exist.
         */
        @CompilationFinal private int state;
        @Child private LookupAndInvokeKnownMethodNode get_;
        @Child private LookupAndInvokeKnownMethodNode order_;
        @Child private LookupAndInvokeKnownMethodNode setOrder_;
        @CompilationFinal private BranchProfile error_;

        private ReadBufferFloatNodeGen() {
        }

        @Override
        public float execute(Object arg0, ByteOrder arg1, long arg2) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            // Gate before four null checks on the caches.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                LookupAndInvokeKnownMethodNode get__ = this.get_;
                if (get__ != null) {
                    LookupAndInvokeKnownMethodNode order__ = this.order_;
                    if (order__ != null) {
                        LookupAndInvokeKnownMethodNode setOrder__ = this.setOrder_;
                        if (setOrder__ != null) {
                            BranchProfile error__ = this.error_;
                            if (error__ != null) {
                                // getFloat, order and setOrder are read from Meta on each call.
                                Method floatValue_ = this.getMeta().java_nio_ByteBuffer_getFloat;
                                Method orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                                Method setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                                return ReadBufferFloatNode.readBufferFloat(arg0_, arg1, arg2, floatValue_, get__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
                            }
                        }
                    }
                }
            }
            // Compiled code is invalidated before caches are written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0, arg1, arg2);
        }

        /**
         * Only InvalidBufferOffsetException is declared, so readBufferFloat throws no
         * UnsupportedMessageException.
         */
        private float executeAndSpecialize(Object arg0, ByteOrder arg1, long arg2) throws InvalidBufferOffsetException {
            int state = this.state;
            Method setOrderMethod_ = null;
            Method orderMethod_ = null;
            Method floatValue_ = null;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                floatValue_ = this.getMeta().java_nio_ByteBuffer_getFloat;
                LookupAndInvokeKnownMethodNode get__;
                // Every cache follows the same create, check, fence, publish pattern.
                get__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(get__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.get_ = get__;
                orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode order__;
                order__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(order__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.order_ = order__;
                setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrder__;
                setOrder__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrder__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.setOrder_ = setOrder__;
                BranchProfile error__;
                error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                // On a fresh node a float read at offset 4 installs four caches, sets state to 1,
                // then reads.
                state = state | 0b1;
                this.state = state;

                return ReadBufferFloatNode.readBufferFloat(arg0_, arg1, arg2, floatValue_, get__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
            }
            // The failure lists receiver, ByteOrder and offset.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2);
        }

        @NeverDefault
        public static ReadBufferFloatNode create() {
            // Each call returns a separate node.
            return new ReadBufferFloatNodeGen();
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3LLJ(Node node, Object arg0, Object arg1, long arg2) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1, arg2);
        }

        @NeverDefault
        public static ReadBufferFloatNode getUncached() {
            return UNCACHED;
        }

        /**
         * Singleton built once.
         */
        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ByteBufferInteropInteropNodes.ReadBufferFloatNode.class)
        @DenyReplace
        private static final class Uncached extends ReadBufferFloatNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public float execute(Object arg0, ByteOrder arg1, long arg2) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0_ = (StaticObject) arg0;
                    // Uncached helpers with the same three Methods.
                    return ReadBufferFloatNode.readBufferFloat(arg0_, arg1, arg2, this.getMeta().java_nio_ByteBuffer_getFloat, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_order, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
                }
                throw ReadBufferFloatNodeGen.newUnsupportedSpecializationException3LLJ(this, arg0, arg1, arg2);
            }
        }
    }

    /**
     * Writes float arg3 at offset arg2 in byte order arg1; the helper receives isReadOnly,
     * putFloat, order and setOrder with invoke nodes, and a profile.
     */
    @GeneratedBy(ByteBufferInteropInteropNodes.WriteBufferFloatNode.class)
    static final class WriteBufferFloatNodeGen extends WriteBufferFloatNode {

        /**
         * 1 after all five caches are published.
         */
        @CompilationFinal private int state;
        @Child private LookupAndInvokeKnownMethodNode lookup_;
        @Child private LookupAndInvokeKnownMethodNode put_;
        @Child private LookupAndInvokeKnownMethodNode order_;
        @Child private LookupAndInvokeKnownMethodNode setOrder_;
        @CompilationFinal private BranchProfile error_;

        private WriteBufferFloatNodeGen() {
        }

        @Override
        public void execute(Object arg0, ByteOrder arg1, long arg2, float arg3) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            // Gate before five cache null checks.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                LookupAndInvokeKnownMethodNode lookup__ = this.lookup_;
                if (lookup__ != null) {
                    LookupAndInvokeKnownMethodNode put__ = this.put_;
                    if (put__ != null) {
                        LookupAndInvokeKnownMethodNode order__ = this.order_;
                        if (order__ != null) {
                            LookupAndInvokeKnownMethodNode setOrder__ = this.setOrder_;
                            if (setOrder__ != null) {
                                BranchProfile error__ = this.error_;
                                if (error__ != null) {
                                    // Four Methods are looked up in Meta per call.
                                    Method isReadOnly_ = this.getMeta().java_nio_Buffer_isReadOnly;
                                    Method putFloatValue_ = this.getMeta().java_nio_ByteBuffer_putFloat;
                                    Method orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                                    Method setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                                    WriteBufferFloatNode.writeBufferFloat(arg0_, arg1, arg2, arg3, isReadOnly_, lookup__, putFloatValue_, put__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Slow path entry for fresh nodes and foreign receivers.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1, arg2, arg3);
        }

        /**
         * Both checked exceptions may come from writeBufferFloat.
         */
        private void executeAndSpecialize(Object arg0, ByteOrder arg1, long arg2, float arg3) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            Method setOrderMethod_ = null;
            Method orderMethod_ = null;
            Method putFloatValue_ = null;
            Method isReadOnly_ = null;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                isReadOnly_ = this.getMeta().java_nio_Buffer_isReadOnly;
                LookupAndInvokeKnownMethodNode lookup__;
                // The isReadOnly child first; the others follow in parameter order.
                lookup__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.lookup_ = lookup__;
                putFloatValue_ = this.getMeta().java_nio_ByteBuffer_putFloat;
                LookupAndInvokeKnownMethodNode put__;
                put__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(put__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.put_ = put__;
                orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode order__;
                order__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(order__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.order_ = order__;
                setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrder__;
                setOrder__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrder__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.setOrder_ = setOrder__;
                BranchProfile error__;
                error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                // After a first float write at offset 0, state is 1 and the caches are set.
                state = state | 0b1;
                this.state = state;

                WriteBufferFloatNode.writeBufferFloat(arg0_, arg1, arg2, arg3, isReadOnly_, lookup__, putFloatValue_, put__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
                return;
            }
            // The failure lists all four arguments.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2, arg3);
        }

        @NeverDefault
        public static WriteBufferFloatNode create() {
            // Fresh, unspecialized node.
            return new WriteBufferFloatNodeGen();
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException4LLJF(Node node, Object arg0, Object arg1, long arg2, float arg3) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1, arg2, arg3);
        }

        @NeverDefault
        public static WriteBufferFloatNode getUncached() {
            return UNCACHED;
        }

        /**
         * Singleton built once.
         */
        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ByteBufferInteropInteropNodes.WriteBufferFloatNode.class)
        @DenyReplace
        private static final class Uncached extends WriteBufferFloatNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public void execute(Object arg0, ByteOrder arg1, long arg2, float arg3) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0_ = (StaticObject) arg0;
                    // Uncached helpers replace all five caches.
                    WriteBufferFloatNode.writeBufferFloat(arg0_, arg1, arg2, arg3, this.getMeta().java_nio_Buffer_isReadOnly, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_putFloat, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_order, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
                    return;
                } else {
                    throw WriteBufferFloatNodeGen.newUnsupportedSpecializationException4LLJF(this, arg0, arg1, arg2, arg3);
                }
            }
        }
    }

    /**
     * Reads a double at offset arg2 in byte order arg1 through readBufferDouble, with getDouble,
     * order and setOrder.
     */
    @GeneratedBy(ByteBufferInteropInteropNodes.ReadBufferDoubleNode.class)
    static final class ReadBufferDoubleNodeGen extends ReadBufferDoubleNode {

        /**
         * 1 once all four caches are installed.
         */
        @CompilationFinal private int state;
        @Child private LookupAndInvokeKnownMethodNode get_;
        @Child private LookupAndInvokeKnownMethodNode order_;
        @Child private LookupAndInvokeKnownMethodNode setOrder_;
        @CompilationFinal private BranchProfile error_;

        private ReadBufferDoubleNodeGen() {
        }

        @Override
        public double execute(Object arg0, ByteOrder arg1, long arg2) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            // Gate before four cache null checks.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                LookupAndInvokeKnownMethodNode get__ = this.get_;
                if (get__ != null) {
                    LookupAndInvokeKnownMethodNode order__ = this.order_;
                    if (order__ != null) {
                        LookupAndInvokeKnownMethodNode setOrder__ = this.setOrder_;
                        if (setOrder__ != null) {
                            BranchProfile error__ = this.error_;
                            if (error__ != null) {
                                // getDouble, order and setOrder are fetched from Meta per call.
                                Method doubleValue_ = this.getMeta().java_nio_ByteBuffer_getDouble;
                                Method orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                                Method setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                                return ReadBufferDoubleNode.readBufferDouble(arg0_, arg1, arg2, doubleValue_, get__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
                            }
                        }
                    }
                }
            }
            // Deoptimizes before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0, arg1, arg2);
        }

        /**
         * Only InvalidBufferOffsetException is declared, so readBufferDouble throws no
         * UnsupportedMessageException.
         */
        private double executeAndSpecialize(Object arg0, ByteOrder arg1, long arg2) throws InvalidBufferOffsetException {
            int state = this.state;
            Method setOrderMethod_ = null;
            Method orderMethod_ = null;
            Method doubleValue_ = null;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                doubleValue_ = this.getMeta().java_nio_ByteBuffer_getDouble;
                LookupAndInvokeKnownMethodNode get__;
                // The getDouble child is installed first, then the order and setOrder children,
                // then the profile.
                get__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(get__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.get_ = get__;
                orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode order__;
                order__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(order__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.order_ = order__;
                setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrder__;
                setOrder__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrder__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.setOrder_ = setOrder__;
                BranchProfile error__;
                error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                // A first double read at offset 8 sets state to 1 after installing four caches.
                state = state | 0b1;
                this.state = state;

                return ReadBufferDoubleNode.readBufferDouble(arg0_, arg1, arg2, doubleValue_, get__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
            }
            // The failure lists receiver, ByteOrder and offset.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2);
        }

        @NeverDefault
        public static ReadBufferDoubleNode create() {
            // New node per call.
            return new ReadBufferDoubleNodeGen();
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3LLJ(Node node, Object arg0, Object arg1, long arg2) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1, arg2);
        }

        @NeverDefault
        public static ReadBufferDoubleNode getUncached() {
            return UNCACHED;
        }

        /**
         * Singleton built once.
         */
        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ByteBufferInteropInteropNodes.ReadBufferDoubleNode.class)
        @DenyReplace
        private static final class Uncached extends ReadBufferDoubleNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public double execute(Object arg0, ByteOrder arg1, long arg2) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0_ = (StaticObject) arg0;
                    // Uncached helpers with the same three Methods.
                    return ReadBufferDoubleNode.readBufferDouble(arg0_, arg1, arg2, this.getMeta().java_nio_ByteBuffer_getDouble, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_order, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
                }
                throw ReadBufferDoubleNodeGen.newUnsupportedSpecializationException3LLJ(this, arg0, arg1, arg2);
            }
        }
    }

    /**
     * Writes double arg3 at offset arg2 in byte order arg1; the helper receives isReadOnly,
     * putDouble, order and setOrder with invoke nodes, and a profile.
     */
    @GeneratedBy(ByteBufferInteropInteropNodes.WriteBufferDoubleNode.class)
    static final class WriteBufferDoubleNodeGen extends WriteBufferDoubleNode {

        /**
         * 1 after all five caches are set.
         */
        @CompilationFinal private int state;
        @Child private LookupAndInvokeKnownMethodNode lookup_;
        @Child private LookupAndInvokeKnownMethodNode put_;
        @Child private LookupAndInvokeKnownMethodNode order_;
        @Child private LookupAndInvokeKnownMethodNode setOrder_;
        @CompilationFinal private BranchProfile error_;

        private WriteBufferDoubleNodeGen() {
        }

        @Override
        public void execute(Object arg0, ByteOrder arg1, long arg2, double arg3) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            // Gate before five cache null checks.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                LookupAndInvokeKnownMethodNode lookup__ = this.lookup_;
                if (lookup__ != null) {
                    LookupAndInvokeKnownMethodNode put__ = this.put_;
                    if (put__ != null) {
                        LookupAndInvokeKnownMethodNode order__ = this.order_;
                        if (order__ != null) {
                            LookupAndInvokeKnownMethodNode setOrder__ = this.setOrder_;
                            if (setOrder__ != null) {
                                BranchProfile error__ = this.error_;
                                if (error__ != null) {
                                    // Four Methods are read from Meta on each call.
                                    Method isReadOnly_ = this.getMeta().java_nio_Buffer_isReadOnly;
                                    Method putDoubleValue_ = this.getMeta().java_nio_ByteBuffer_putDouble;
                                    Method orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                                    Method setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                                    WriteBufferDoubleNode.writeBufferDouble(arg0_, arg1, arg2, arg3, isReadOnly_, lookup__, putDoubleValue_, put__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Slow path for fresh nodes and foreign receivers.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1, arg2, arg3);
        }

        /**
         * Both checked exceptions may come from writeBufferDouble.
         */
        private void executeAndSpecialize(Object arg0, ByteOrder arg1, long arg2, double arg3) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            Method setOrderMethod_ = null;
            Method orderMethod_ = null;
            Method putDoubleValue_ = null;
            Method isReadOnly_ = null;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                isReadOnly_ = this.getMeta().java_nio_Buffer_isReadOnly;
                LookupAndInvokeKnownMethodNode lookup__;
                // Children are installed in parameter order, each fenced before its store.
                lookup__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.lookup_ = lookup__;
                putDoubleValue_ = this.getMeta().java_nio_ByteBuffer_putDouble;
                LookupAndInvokeKnownMethodNode put__;
                put__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(put__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.put_ = put__;
                orderMethod_ = this.getMeta().java_nio_ByteBuffer_order;
                LookupAndInvokeKnownMethodNode order__;
                order__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(order__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.order_ = order__;
                setOrderMethod_ = this.getMeta().java_nio_ByteBuffer_setOrder;
                LookupAndInvokeKnownMethodNode setOrder__;
                setOrder__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(setOrder__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.setOrder_ = setOrder__;
                BranchProfile error__;
                error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                // A first double write at offset 16 leaves state 1 and all caches set.
                state = state | 0b1;
                this.state = state;

                WriteBufferDoubleNode.writeBufferDouble(arg0_, arg1, arg2, arg3, isReadOnly_, lookup__, putDoubleValue_, put__, orderMethod_, order__, setOrderMethod_, setOrder__, error__);
                return;
            }
            // The failure lists all four arguments.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2, arg3);
        }

        @NeverDefault
        public static WriteBufferDoubleNode create() {
            // Fresh node per call.
            return new WriteBufferDoubleNodeGen();
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException4LLJD(Node node, Object arg0, Object arg1, long arg2, double arg3) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1, arg2, arg3);
        }

        @NeverDefault
        public static WriteBufferDoubleNode getUncached() {
            return UNCACHED;
        }

        /**
         * Singleton built once.
         */
        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ByteBufferInteropInteropNodes.WriteBufferDoubleNode.class)
        @DenyReplace
        private static final class Uncached extends WriteBufferDoubleNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public void execute(Object arg0, ByteOrder arg1, long arg2, double arg3) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0_ = (StaticObject) arg0;
                    // Uncached helpers stand in for the five caches.
                    WriteBufferDoubleNode.writeBufferDouble(arg0_, arg1, arg2, arg3, this.getMeta().java_nio_Buffer_isReadOnly, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_putDouble, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_order, LookupAndInvokeKnownMethodNodeGen.getUncached(), this.getMeta().java_nio_ByteBuffer_setOrder, LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
                    return;
                } else {
                    throw WriteBufferDoubleNodeGen.newUnsupportedSpecializationException4LLJD(this, arg0, arg1, arg2, arg3);
                }
            }
        }
    }

    /**
     * Bulk read: passes the receiver, offset arg1, destination array arg2 and the two ints arg3
     * and arg4 to ReadBufferNode.readBuffer together with the whole Meta, one cached invoke node
     * and a profile; this node does not inspect arg2, arg3 or arg4.
     */
    @GeneratedBy(ByteBufferInteropInteropNodes.ReadBufferNode.class)
    static final class ReadBufferNodeGen extends ReadBufferNode {

        /**
         * 1 once readBuffer_ and error_ are installed.
         */
        @CompilationFinal private int state;
        /**
         * Single invoke node; the helper chooses the Method from the Meta it receives.
         */
        @Child private LookupAndInvokeKnownMethodNode readBuffer_;
        @CompilationFinal private BranchProfile error_;

        private ReadBufferNodeGen() {
        }

        @Override
        public void execute(Object arg0, long arg1, byte[] arg2, int arg3, int arg4) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = this.state;
            // Gate before two cache null checks.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                LookupAndInvokeKnownMethodNode readBuffer__ = this.readBuffer_;
                if (readBuffer__ != null) {
                    BranchProfile error__ = this.error_;
                    if (error__ != null) {
                        // The whole Meta is passed on instead of a single Method.
                        Meta meta_ = this.getMeta();
                        ReadBufferNode.readBuffer(arg0_, arg1, arg2, arg3, arg4, meta_, readBuffer__, error__);
                        return;
                    }
                }
            }
            // Deoptimizes before the slow path writes readBuffer_, error_ and state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0, arg1, arg2, arg3, arg4);
        }

        /**
         * Only InvalidBufferOffsetException is declared, so readBuffer throws no
         * UnsupportedMessageException.
         */
        private void executeAndSpecialize(Object arg0, long arg1, byte[] arg2, int arg3, int arg4) throws InvalidBufferOffsetException {
            int state = this.state;
            Meta meta_ = null;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0_ = (StaticObject) arg0;
                meta_ = this.getMeta();
                LookupAndInvokeKnownMethodNode readBuffer__;
                // Adopted invoke node, fenced before publication like every other cache.
                readBuffer__ = this.insert(LookupAndInvokeKnownMethodNodeGen.create());
                Objects.requireNonNull(readBuffer__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readBuffer_ = readBuffer__;
                BranchProfile error__;
                error__ = BranchProfile.create();
                Objects.requireNonNull(error__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.error_ = error__;
                // A first bulk read on a fresh node installs the invoke node and profile, sets
                // state to 1, then performs the read.
                state = state | 0b1;
                this.state = state;

                ReadBufferNode.readBuffer(arg0_, arg1, arg2, arg3, arg4, meta_, readBuffer__, error__);
                return;
            }
            // The failure lists all five arguments, including the array.
            throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2, arg3, arg4);
        }

        @NeverDefault
        public static ReadBufferNode create() {
            // Returns a node with no caches.
            return new ReadBufferNodeGen();
        }

        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException5LJLII(Node node, Object arg0, long arg1, Object arg2, int arg3, int arg4) {
            return new UnsupportedSpecializationException(node, null, arg0, arg1, arg2, arg3, arg4);
        }

        @NeverDefault
        public static ReadBufferNode getUncached() {
            return UNCACHED;
        }

        /**
         * Singleton created at class initialization.
         */
        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(ByteBufferInteropInteropNodes.ReadBufferNode.class)
        @DenyReplace
        private static final class Uncached extends ReadBufferNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public void execute(Object arg0, long arg1, byte[] arg2, int arg3, int arg4) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0_ = (StaticObject) arg0;
                    // getMeta(), the uncached invoke node and the uncached profile replace the
                    // cached values.
                    ReadBufferNode.readBuffer(arg0_, arg1, arg2, arg3, arg4, this.getMeta(), LookupAndInvokeKnownMethodNodeGen.getUncached(), BranchProfile.getUncached());
                    return;
                } else {
                    throw ReadBufferNodeGen.newUnsupportedSpecializationException5LJLII(this, arg0, arg1, arg2, arg3, arg4);
                }
            }
        }
    }
}
