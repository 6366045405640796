/*
 * Reads the char at index i from a regex input that is either a Java String or an interop object
 * with array elements, and narrows the node to the input kinds it has seen. execute tests the bits
 * of specializationState in a fixed order: 0b1 for String, 0b10 for a chain of cached per-receiver
 * libraries, and 0b100 for the uncached interop path. If no enabled bit fits, executeAndSpecialize
 * takes the node lock, sets bits and inserts children, then runs the chosen method. When a
 * receiver fits neither of the at most two cache entries, the chain is dropped and excludeState
 * stops it from being rebuilt. getUncached returns one shared node that makes the same checks
 * without state.
 */
package com.oracle.truffle.regex.tregex.nodes.input;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.regex.runtime.nodes.ToCharNode;
import com.oracle.truffle.regex.runtime.nodes.ToCharNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(InputCharAtNode.class)
public final class InputCharAtNodeGen extends InputCharAtNode {

    /**
     * Bit set of enabled paths (0b1 String, 0b10 cached interop chain, 0b100 uncached interop),
     * written only under the lock; compilation-final so compiled code can fold the bit tests.
     */
    @CompilationFinal private int specializationState;
    /**
     * Bit 0b1 is set once the uncached interop path replaces the cached chain, so
     * executeAndSpecialize never builds cache entries again.
     */
    @CompilationFinal private int excludeState;
    /**
     * Head of a list of at most two entries, newest first, each holding a library specialized to
     * one receiver and its own ToCharNode.
     */
    @Child private BoxedCharArrayData boxedCharArrayCache;
    /**
     * ToCharNode shared by every input on the uncached interop path; inserted when bit 0b100 is
     * set.
     */
    @Child private ToCharNode boxedCharArrayToCharNode;

    private InputCharAtNodeGen() {
    }

    @SuppressWarnings("static-method")
    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public char execute(Object input, int i) {
        // The state is copied once so all tests in this call see one snapshot.
        int state = specializationState;
        if (state != 0) {
            // The String test comes first, so while bit 0b1 is set a String never reaches the
            // interop paths.
            if ((state & 0b1) != 0 && input instanceof String) {
                String inputJavaString_ = (String) input;
                return doString(inputJavaString_, i);
            }
            if ((state & 0b110) != 0) {
                if ((state & 0b10) != 0) {
                    BoxedCharArrayData s1_ = boxedCharArrayCache;
                    while (s1_ != null) {
                        // An entry is used only if its library accepts this receiver and reports
                        // array elements; running off the end of the chain leads to
                        // respecialization below.
                        if ((s1_.inputs.accepts(input)) && (s1_.inputs.hasArrayElements(input))) {
                            return doBoxedCharArray(input, i, s1_.inputs, s1_.toCharNode);
                        }
                        s1_ = s1_.next;
                    }
                }
                if ((state & 0b100) != 0) {
                    // The uncached library has no parent in the tree, so this node is pushed as
                    // the encapsulating node for the call and popped in finally even if the call
                    // throws.
                    Node prev = this;
                    prev = NodeUtil.pushEncapsulatingNode(prev);
                    try {
                        if ((INTEROP_LIBRARY.getUncached(input).hasArrayElements(input))) {
                            return doBoxedCharArray(input, i, INTEROP_LIBRARY.getUncached(input), boxedCharArrayToCharNode);
                        }
                    } finally {
                        NodeUtil.popEncapsulatingNode(prev);
                    }
                }
            }
        }
        // No enabled path fits: leave compiled code and invalidate it, because specialization
        // changes fields that compiled code treated as constant.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(input, i);
    }

    private char executeAndSpecialize(Object input, int i) {
        // Every state change happens under this lock; hasLock tells the finally block whether a
        // success path has already released it before running the operation.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            int exclude = excludeState;
            // A String needs no child nodes, so only the bit is set.
            if (input instanceof String) {
                String inputJavaString_ = (String) input;
                this.specializationState = state | 0b1;
                lock.unlock();
                hasLock = false;
                return doString(inputJavaString_, i);
            }
            // Cache entries are tried only while the uncached path has not replaced them.
            if ((exclude & 0b1) == 0) {
                int count1_ = 0;
                BoxedCharArrayData s1_ = this.boxedCharArrayCache;
                // Walk the existing chain for a fitting entry, counting entries passed so the
                // chain stays capped at two.
                if ((state & 0b10) != 0) {
                    while (s1_ != null) {
                        if ((s1_.inputs.accepts(input)) && (s1_.inputs.hasArrayElements(input))) {
                            break;
                        }
                        s1_ = s1_.next;
                        count1_++;
                    }
                }
                if (s1_ == null) {
                    InteropLibrary inputs_ = super.insert((INTEROP_LIBRARY.create(input)));
                    // A new entry is added only for array-like inputs while fewer than two exist;
                    // with two entries already present count1_ is 2, nothing is added, and control
                    // goes to the uncached path below.
                    if (inputs_.hasArrayElements(input) && (count1_ < (2))) {
                        // The new entry links to the old head and then becomes the head, so the
                        // newest receiver kind is tried first.
                        s1_ = super.insert(new BoxedCharArrayData(this.boxedCharArrayCache));
                        s1_.inputs = s1_.insertAccessor(inputs_);
                        s1_.toCharNode = s1_.insertAccessor(ToCharNode.create());
                        this.boxedCharArrayCache = s1_;
                        this.specializationState = state | 0b10;
                    }
                }
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doBoxedCharArray(input, i, s1_.inputs, s1_.toCharNode);
                }
            }
            // Fallback for a receiver the cache could not take, such as a third kind; if its
            // uncached library reports no array elements either, no path applies.
            Node prev1 = this;
            prev1 = NodeUtil.pushEncapsulatingNode(prev1);
            try {
                InteropLibrary inputs_ = INTEROP_LIBRARY.getUncached(input);
                if ((inputs_.hasArrayElements(input))) {
                    this.boxedCharArrayToCharNode = super.insert((ToCharNode.create()));
                    // Switching sets the exclude bit, drops the chain and clears bit 0b10, so
                    // later calls skip per-receiver checks; the String bit is kept.
                    this.excludeState = exclude | 0b1;
                    this.boxedCharArrayCache = null;
                    state = state & 0xfffffffd /* remove the cached boxed char array specialization */;
                    this.specializationState = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return doBoxedCharArray(input, i, inputs_, boxedCharArrayToCharNode);
                }
            } finally {
                NodeUtil.popEncapsulatingNode(prev1);
            }
            // Neither a String nor array-like: no path applies.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, input, i);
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
        } else {
            // state & (state - 1) is zero only when one bit is set, e.g. 0b10 & 0b01 = 0 but 0b11
            // & 0b10 = 0b10; a lone cached path still counts as polymorphic once its chain holds
            // two entries.
            if ((state & (state - 1)) == 0) {
                BoxedCharArrayData s1_ = boxedCharArrayCache;
                if ((s1_) == null || (s1_.next) == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @GeneratedBy(InputCharAtNode.class)
    private static final class BoxedCharArrayData extends Node {

        /**
         * Older entry, or null at the end of the chain.
         */
        @Child BoxedCharArrayData next;
        /**
         * Library specialized to the receiver that created this entry, checked with accepts on
         * every call.
         */
        @Child InteropLibrary inputs;
        @Child ToCharNode toCharNode;

        BoxedCharArrayData(BoxedCharArrayData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Entries add nothing to the cost; the enclosing node reports it.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    @GeneratedBy(InputCharAtNode.class)
    private static final class Uncached extends InputCharAtNode {

        /**
         * Same String-then-interop order as the cached node, but with uncached libraries and the
         * uncached ToCharNode, behind a boundary so compiled callers do not inline it.
         */
        @TruffleBoundary
        @SuppressWarnings("static-method")
        @Override
        public char execute(Object input, int i) {
            if (input instanceof String) {
                String inputJavaString_ = (String) input;
                return doString(inputJavaString_, i);
            }
            if (((InteropLibrary)InputCharAtNodeGen.INTEROP_LIBRARY.getUncached(input)).hasArrayElements(input)) {
                return doBoxedCharArray(input, i, INTEROP_LIBRARY.getUncached(input), ToCharNodeGen.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, input, i);
        }

        @Override
        public NodeCost getCost() {
            // Reported as megamorphic because it handles any receiver without caching.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        Uncached() {
        }

    }

    /**
     * Shared instance returned by getUncached.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once; used both to create receiver-specialized libraries and to get uncached ones.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Each call returns a new node with state 0, which specializes on its first execute.
     */
    public static InputCharAtNode create() {
        return new InputCharAtNodeGen();
    }

    public static InputCharAtNode getUncached() {
        return UNCACHED;
    }

}
