/*
 * Converts a value bound for native code into the form passed across the interface, and in the
 * nested array node does so for each element of an argument array. Five cases are chosen by type
 * and by guard. An RStringVector is handled without helper nodes. Other non-string
 * RAbstractVectors are split by isTemporary into a temporary and a non-temporary path, which share
 * one GetObjectDataPtrNode. Any other RBaseObject goes through an FFIToNativeMirrorNode, and
 * everything else goes to fallback. As in the unwrap node, seen cases are bits in
 * specializationState, execute tries only those, and a miss leads to executeAndSpecialize under
 * the node lock.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CRFFIWrapVectorNode.class)
public final class CRFFIWrapVectorNodeGen extends CRFFIWrapVectorNode {

    /**
     * Bits: 0b1 RStringVector, 0b10 temporary vector, 0b100 non-temporary vector, 0b1000 mirror,
     * 0b10000 fallback. They are only ever added.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * Shared by both vector paths. Whichever of them is specialized first creates it, and the
     * other reuses it.
     */
    @Child private RObjectDataPtr.GetObjectDataPtrNode getObjectDataPtrNode;
    @Child private FFIToNativeMirrorNode toNativeMirrorNode;

    private CRFFIWrapVectorNodeGen() {
    }

    @Override
    protected Object execute(Object arg0) {
        {
            int state = specializationState;
            if ((state & 0b1) != 0 /* is-active temporaryToNative(RStringVector) */ && arg0 instanceof RStringVector) {
                RStringVector arg0_ = (RStringVector) arg0;
                return temporaryToNative(arg0_);
            }
            // The mask 0b110 lets one instanceof test serve both vector paths. isTemporary is
            // evaluated again on every call, so a vector whose temporary status does not match an
            // active bit falls through to the later checks and, if none match, to specialization.
            if ((state & 0b110) != 0 /* is-active temporaryToNative(RAbstractVector, GetObjectDataPtrNode) or nonTemporaryToNative(RAbstractVector, GetObjectDataPtrNode) */ && arg0 instanceof RAbstractVector) {
                RAbstractVector arg0_1 = (RAbstractVector) arg0;
                // String vectors are excluded from both vector paths by isStringVector, even when
                // they are not RStringVector instances.
                if ((state & 0b10) != 0 /* is-active temporaryToNative(RAbstractVector, GetObjectDataPtrNode) */ && isTemporary(arg0_1) && !CRFFIWrapVectorNode.isStringVector(arg0_1)) {
                    return temporaryToNative(arg0_1, this.getObjectDataPtrNode);
                }
                if ((state & 0b100) != 0 /* is-active nonTemporaryToNative(RAbstractVector, GetObjectDataPtrNode) */ && !isTemporary(arg0_1) && !CRFFIWrapVectorNode.isStringVector(arg0_1)) {
                    return nonTemporaryToNative(arg0_1, this.getObjectDataPtrNode);
                }
            }
            if ((state & 0b1000) != 0 /* is-active toNativeMirror(RBaseObject, FFIToNativeMirrorNode) */ && arg0 instanceof RBaseObject) {
                RBaseObject arg0_2 = (RBaseObject) arg0;
                return toNativeMirror(arg0_2, this.toNativeMirrorNode);
            }
            // fallbackGuard keeps an RBaseObject out of fallback until the mirror case is active.
            // For example, with state 0b10000 alone, an RBaseObject fails the guard and is sent to
            // specialization, which then sets 0b1000.
            if ((state & 0b10000) != 0 /* is-active fallback(Object) */ && fallbackGuard(state, arg0)) {
                return fallback(arg0);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0);
    }

    private Object executeAndSpecialize(Object arg0) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            if (arg0 instanceof RStringVector) {
                RStringVector arg0_ = (RStringVector) arg0;
                this.specializationState = state = state | 0b1;
                lock.unlock();
                hasLock = false;
                return temporaryToNative(arg0_);
            }
            // A vector for which isStringVector is true but which is not an RStringVector fails
            // both inner tests and goes on to the RBaseObject check.
            if (arg0 instanceof RAbstractVector) {
                RAbstractVector arg0_1 = (RAbstractVector) arg0;
                if (isTemporary(arg0_1) && !CRFFIWrapVectorNode.isStringVector(arg0_1)) {
                    // The null check lets the second vector path reuse the node the first one
                    // created, rather than replacing a child the compiled code may already rely
                    // on.
                    if (getObjectDataPtrNode == null) {
                        this.getObjectDataPtrNode = super.insert((RObjectDataPtr.GetObjectDataPtrNode.create()));
                    }
                    this.specializationState = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return temporaryToNative(arg0_1, this.getObjectDataPtrNode);
                }
                if (!isTemporary(arg0_1) && !CRFFIWrapVectorNode.isStringVector(arg0_1)) {
                    if (getObjectDataPtrNode == null) {
                        this.getObjectDataPtrNode = super.insert((RObjectDataPtr.GetObjectDataPtrNode.create()));
                    }
                    this.specializationState = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return nonTemporaryToNative(arg0_1, this.getObjectDataPtrNode);
                }
            }
            if (arg0 instanceof RBaseObject) {
                RBaseObject arg0_2 = (RBaseObject) arg0;
                // Inserted before bit 0b1000 is written, so the fast path never reads a null
                // mirror node.
                this.toNativeMirrorNode = super.insert((FFIToNativeMirrorNode.create()));
                this.specializationState = state = state | 0b1000;
                lock.unlock();
                hasLock = false;
                return toNativeMirror(arg0_2, this.toNativeMirrorNode);
            }
            // Everything that reaches here matches none of the earlier types, so fallback handles
            // it.
            this.specializationState = state = state | 0b10000;
            lock.unlock();
            hasLock = false;
            return fallback(arg0);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns true either when the mirror case is already active, because execute would then have
     * taken that case for any RBaseObject, or when the value is not an RBaseObject at all.
     */
    private static boolean fallbackGuard(int state, Object arg0) {
        return ((state & 0b1000) != 0 /* is-active toNativeMirror(RBaseObject, FFIToNativeMirrorNode) */ || !(arg0 instanceof RBaseObject));
    }

    /**
     * Array form of the wrap node. It keeps one cache entry per distinct array length, holding the
     * nodes from createWrapNodes for that length.
     */
    @GeneratedBy(CRFFIWrapVectorNode.CRFFIWrapVectorsNode.class)
    public static final class CRFFIWrapVectorsNodeGen extends CRFFIWrapVectorsNode {

        @CompilationFinal private volatile int specializationState;
        /**
         * List of entries with the newest first. Entries are child nodes so that the wrap nodes
         * they hold are adopted.
         */
        @Child private WrapArrayData wrapArrayCache;

        private CRFFIWrapVectorsNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object[] execute(Object[] arg0) {
            {
                int state = specializationState;
                if (state != 0) {
                    WrapArrayData s0_ = wrapArrayCache;
                    // @ExplodeLoop unrolls this search over the cached entries, which stay fixed
                    // until the next deoptimization.
                    while (s0_ != null) {
                        if (arg0.length == s0_.cachedLength) {
                            return wrapArray(arg0, s0_.cachedLength, s0_.wrapNodes);
                        }
                        s0_ = s0_.next;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        /**
         * The list is searched again under the lock, and count tracks how many entries were
         * skipped. A new entry goes at the head only while fewer than 99 exist. For example, with
         * lengths 1 through 99 cached, an array of length 100 throws
         * UnsupportedSpecializationException.
         */
        private Object[] executeAndSpecialize(Object[] arg0) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = specializationState;
            try {
                int count = 0;
                WrapArrayData s0_ = wrapArrayCache;
                if (state != 0) {
                    while (s0_ != null) {
                        if (arg0.length == s0_.cachedLength) {
                            break;
                        }
                        s0_ = s0_.next;
                        count++;
                    }
                }
                if (s0_ == null) {
                    // one cache entry per distinct argument array length
                    if (count < (99)) {
                        s0_ = super.insert(new WrapArrayData(wrapArrayCache));
                        s0_.cachedLength = arg0.length;
                        s0_.wrapNodes = s0_.insertArray((createWrapNodes(arg0.length)));
                        // The new entry becomes visible only after its length and nodes are set,
                        // which keeps concurrent searches from matching a half-built entry.
                        wrapArrayCache = s0_;
                        this.specializationState = state = state | 0b1;
                    }
                }
                // Only true when the 99-entry limit stopped a new entry from being added.
                if (s0_ == null) {
                    throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0);
                }
                lock.unlock();
                hasLock = false;
                return wrapArray(arg0, s0_.cachedLength, s0_.wrapNodes);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0) {
                // Bit 0b1 is the only bit, so cost is decided by the list: a single entry is
                // monomorphic and more than one is polymorphic.
                WrapArrayData s0_ = wrapArrayCache;
                if (s0_ == null || s0_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static CRFFIWrapVectorsNode create() {
            return new CRFFIWrapVectorsNodeGen();
        }

        @GeneratedBy(CRFFIWrapVectorNode.CRFFIWrapVectorsNode.class)
        private static final class WrapArrayData extends Node {

            @Child WrapArrayData next;
            @CompilationFinal int cachedLength;
            @Children CRFFIWrapVectorNode[] wrapNodes;

            WrapArrayData(WrapArrayData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T[] insertArray(T[] nodes) {
                return super.insert(nodes);
            }
        }
    }

    /**
     * Returns a fresh node with no recorded cases, so its first execute always goes through
     * specialization.
     */
    public static CRFFIWrapVectorNode create() {
        return new CRFFIWrapVectorNodeGen();
    }
}
