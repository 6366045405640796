/*
 * Holds the node classes behind the R gamma-family builtins, each of which specializes itself on
 * its first call. Seven of them take one argument, implicitly convert it to an RDoubleVector,
 * record the conversion code in a state int and pass the vector to the inherited digamma method
 * together with an attribute-copy child. PsiGamma takes two vectors and first tries up to three
 * cached BinaryMapNode entries, then switches for good to one generic map node. In every class
 * execute tests the state first and otherwise falls into executeAndSpecialize, which updates
 * children and state under the node lock before computing the result. getCost reads the same
 * state.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.primitive.BinaryMapNode;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.attributes.UnaryCopyAttributesNode;

import java.util.concurrent.locks.Lock;

/**
 * Holds no state of its own; it only groups the node classes and their create factories.
 */
@GeneratedBy(BaseGammaFunctions.class)
public final class BaseGammaFunctionsFactory {

    /**
     * In stateBits, bit 0 marks the digamma path active and bits 1–2 hold the argument's
     * implicit-cast code; no method here ever clears them.
     */
    @GeneratedBy(BaseGammaFunctions.DiGamma.class)
    public static final class DiGammaNodeGen extends BaseGammaFunctions.DiGamma {

        /**
         * Attribute-copy child passed to digamma; null until the first successful specialization
         * creates and adopts it.
         */
        @Child private UnaryCopyAttributesNode copyAttributesNode;
        /**
         * Read once per call into a local, so the active bit and the cast code tested come from
         * one snapshot; volatile so a value written under the lock by another thread is seen.
         */
        @CompilationFinal private volatile int stateBits;

        private DiGammaNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object chkVec0) {
            int state = stateBits;
            // Takes the fast path only once the node is specialized and the argument still fits
            // the recorded cast. Example: with stateBits 0b101, (0b101 & 0b110) >>> 1 gives cast
            // code 2, and that code drives both the check and the conversion.
            if ((state & 0b1) != 0 /* is-active digamma */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, chkVec0)) {
                RDoubleVector chkVec = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, chkVec0);
                return digamma(chkVec, copyAttributesNode);
            } else {
                // Any miss leaves compiled code and invalidates it, because the node is about to
                // change its children and state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(chkVec0);
            }
        }

        private RDoubleVector executeAndSpecialize(Object chkVec0) {
            // The node lock serializes specialization, so two threads can't insert children or
            // merge state bits at the same time.
            Lock lock = this.getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int fastPathState_ = state;
                int chkVecCast;
                // specializeImplicitRDoubleVector returns 0 when no implicit conversion applies,
                // otherwise a nonzero code that is stored so the fast path can repeat the same
                // conversion.
                if ((chkVecCast = RTypesGen.specializeImplicitRDoubleVector(chkVec0)) != 0) {
                    RDoubleVector chkVec = RTypesGen.asImplicitRDoubleVector(chkVecCast, chkVec0);
                    // The child must be in place before stateBits is published, because the fast
                    // path uses copyAttributesNode as soon as it sees bit 0.
                    this.copyAttributesNode = this.insert(UnaryCopyAttributesNode.create());
                    // OR merges the new cast code with any earlier one, so a later call with
                    // another kind of input adds its bits next to the old ones.
                    fastPathState_ = fastPathState_ | (chkVecCast << 1);
                    fastPathState_ = fastPathState_ | (0b1 /* add active digamma */);
                    stateBits = fastPathState_;
                    // The lock is released before digamma runs so the computation doesn't hold it;
                    // clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return digamma(chkVec, copyAttributesNode);
                } else {
                    // No conversion to RDoubleVector fits this argument; the node array holds null
                    // because the argument has no child node.
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{chkVec0});
                }
            } finally {
                // True only when leaving by an exception, so the lock is released exactly once on
                // every path.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The constructor is private, so instances come only from here.
         */
        public static BaseGammaFunctions.DiGamma create() {
            return new DiGammaNodeGen();
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not digamma */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

    }
    /**
     * Same state layout and flow as the DiGamma node: bit 0 marks it active, bits 1–2 hold the
     * cast code, and the result also comes from the inherited digamma method.
     */
    @GeneratedBy(BaseGammaFunctions.Gamma.class)
    public static final class GammaNodeGen extends BaseGammaFunctions.Gamma {

        /**
         * Set once, under the lock, by the first successful specialization.
         */
        @Child private UnaryCopyAttributesNode copyAttributesNode;
        @CompilationFinal private volatile int stateBits;

        private GammaNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object chkVec0) {
            int state = stateBits;
            // The argument must still convert with the stored code, or the call re-specializes.
            if ((state & 0b1) != 0 /* is-active digamma */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, chkVec0)) {
                RDoubleVector chkVec = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, chkVec0);
                return digamma(chkVec, copyAttributesNode);
            } else {
                // Invalidation comes before the rewrite so no compiled code keeps running on the
                // old state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(chkVec0);
            }
        }

        private RDoubleVector executeAndSpecialize(Object chkVec0) {
            Lock lock = this.getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int fastPathState_ = state;
                int chkVecCast;
                if ((chkVecCast = RTypesGen.specializeImplicitRDoubleVector(chkVec0)) != 0) {
                    RDoubleVector chkVec = RTypesGen.asImplicitRDoubleVector(chkVecCast, chkVec0);
                    // The child is inserted before the state write that makes the fast path use
                    // it.
                    this.copyAttributesNode = this.insert(UnaryCopyAttributesNode.create());
                    fastPathState_ = fastPathState_ | (chkVecCast << 1);
                    fastPathState_ = fastPathState_ | (0b1 /* add active digamma */);
                    stateBits = fastPathState_;
                    // Unlocks early so digamma runs outside the lock.
                    lock.unlock();
                    hasLock = false;
                    return digamma(chkVec, copyAttributesNode);
                } else {
                    // Raised when the argument can't become an RDoubleVector.
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{chkVec0});
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public static BaseGammaFunctions.Gamma create() {
            return new GammaNodeGen();
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // Bit 0 alone decides between UNINITIALIZED and MONOMORPHIC.
            if ((state & 0b1) == 0 /* is-not digamma */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

    }
    /**
     * Same flow as the DiGamma node; the result comes from digamma with the attribute-copy child.
     */
    @GeneratedBy(BaseGammaFunctions.GammaBase.class)
    public static final class GammaBaseNodeGen extends BaseGammaFunctions.GammaBase {

        /**
         * Null until the first specialization.
         */
        @Child private UnaryCopyAttributesNode copyAttributesNode;
        @CompilationFinal private volatile int stateBits;

        private GammaBaseNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object chkVec0) {
            int state = stateBits;
            // Cast code in bits 1–2 is shifted down by one before use; for example, state 0b011
            // yields code 1.
            if ((state & 0b1) != 0 /* is-active digamma */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, chkVec0)) {
                RDoubleVector chkVec = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, chkVec0);
                return digamma(chkVec, copyAttributesNode);
            } else {
                // Leaves compiled code before the node rewrites itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(chkVec0);
            }
        }

        private RDoubleVector executeAndSpecialize(Object chkVec0) {
            Lock lock = this.getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int fastPathState_ = state;
                int chkVecCast;
                if ((chkVecCast = RTypesGen.specializeImplicitRDoubleVector(chkVec0)) != 0) {
                    RDoubleVector chkVec = RTypesGen.asImplicitRDoubleVector(chkVecCast, chkVec0);
                    // Must exist before stateBits makes the fast path reachable.
                    this.copyAttributesNode = this.insert(UnaryCopyAttributesNode.create());
                    fastPathState_ = fastPathState_ | (chkVecCast << 1);
                    fastPathState_ = fastPathState_ | (0b1 /* add active digamma */);
                    stateBits = fastPathState_;
                    // Lock is released before computing; hasLock keeps the finally block from
                    // unlocking again.
                    lock.unlock();
                    hasLock = false;
                    return digamma(chkVec, copyAttributesNode);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{chkVec0});
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public static BaseGammaFunctions.GammaBase create() {
            return new GammaBaseNodeGen();
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not digamma */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

    }
    /**
     * Same layout as the DiGamma node: bit 0 active, bits 1–2 cast code, result from digamma.
     */
    @GeneratedBy(BaseGammaFunctions.Lgamma.class)
    public static final class LgammaNodeGen extends BaseGammaFunctions.Lgamma {

        @Child private UnaryCopyAttributesNode copyAttributesNode;
        @CompilationFinal private volatile int stateBits;

        private LgammaNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object chkVec0) {
            int state = stateBits;
            // Fast path only when active and the argument matches the stored cast.
            if ((state & 0b1) != 0 /* is-active digamma */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, chkVec0)) {
                RDoubleVector chkVec = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, chkVec0);
                return digamma(chkVec, copyAttributesNode);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(chkVec0);
            }
        }

        private RDoubleVector executeAndSpecialize(Object chkVec0) {
            Lock lock = this.getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int fastPathState_ = state;
                int chkVecCast;
                if ((chkVecCast = RTypesGen.specializeImplicitRDoubleVector(chkVec0)) != 0) {
                    RDoubleVector chkVec = RTypesGen.asImplicitRDoubleVector(chkVecCast, chkVec0);
                    // Adopted under the lock before the state that exposes it is written.
                    this.copyAttributesNode = this.insert(UnaryCopyAttributesNode.create());
                    fastPathState_ = fastPathState_ | (chkVecCast << 1);
                    fastPathState_ = fastPathState_ | (0b1 /* add active digamma */);
                    stateBits = fastPathState_;
                    lock.unlock();
                    hasLock = false;
                    return digamma(chkVec, copyAttributesNode);
                } else {
                    // Thrown when the argument has no implicit conversion to RDoubleVector.
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{chkVec0});
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public static BaseGammaFunctions.Lgamma create() {
            return new LgammaNodeGen();
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not digamma */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

    }
    /**
     * Same state layout and flow as the DiGamma node, with digamma supplying the result.
     */
    @GeneratedBy(BaseGammaFunctions.PentaGamma.class)
    public static final class PentaGammaNodeGen extends BaseGammaFunctions.PentaGamma {

        @Child private UnaryCopyAttributesNode copyAttributesNode;
        @CompilationFinal private volatile int stateBits;

        private PentaGammaNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object chkVec0) {
            int state = stateBits;
            // Both the activity bit and the stored cast must match, or the call specializes again.
            if ((state & 0b1) != 0 /* is-active digamma */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, chkVec0)) {
                RDoubleVector chkVec = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, chkVec0);
                return digamma(chkVec, copyAttributesNode);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(chkVec0);
            }
        }

        private RDoubleVector executeAndSpecialize(Object chkVec0) {
            Lock lock = this.getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int fastPathState_ = state;
                int chkVecCast;
                if ((chkVecCast = RTypesGen.specializeImplicitRDoubleVector(chkVec0)) != 0) {
                    RDoubleVector chkVec = RTypesGen.asImplicitRDoubleVector(chkVecCast, chkVec0);
                    // Inserted before stateBits is published, since the fast path reads this
                    // child.
                    this.copyAttributesNode = this.insert(UnaryCopyAttributesNode.create());
                    fastPathState_ = fastPathState_ | (chkVecCast << 1);
                    fastPathState_ = fastPathState_ | (0b1 /* add active digamma */);
                    stateBits = fastPathState_;
                    // Lock released before the computation; the finally block sees hasLock false.
                    lock.unlock();
                    hasLock = false;
                    return digamma(chkVec, copyAttributesNode);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{chkVec0});
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public static BaseGammaFunctions.PentaGamma create() {
            return new PentaGammaNodeGen();
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not digamma */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

    }
    /**
     * stateBits: bit 0 marks the cached fast path active, bit 1 the generic path, bits 2–3 hold
     * the first argument's cast code and bits 4–5 the second's. Bit 0 of exclude is set once the
     * generic path takes over, after which the fast path is never tried again.
     */
    @GeneratedBy(BaseGammaFunctions.PsiGamma.class)
    public static final class PsiGammaNodeGen extends BaseGammaFunctions.PsiGamma {

        /**
         * Head of a linked list of cached map nodes, newest first and at most three long; null
         * before the first fast specialization and after the switch to the generic path.
         */
        @Child private PsiGammaFastData psiGammaFastCache;
        /**
         * Single map node used for every pair once the generic path is active.
         */
        @Child private BinaryMapNode psiGammaGenericBinaryMapNode;
        @CompilationFinal private volatile int stateBits;
        /**
         * Read and written only inside executeAndSpecialize, under the lock.
         */
        @CompilationFinal private volatile int exclude;

        private PsiGammaNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frameValue, Object first0, Object second0) {
            int state = stateBits;
            // Both arguments must match their recorded cast codes; a mismatch in either one drops
            // to specialization.
            if ((state & 0b11) != 0 /* is-active psiGammaFast || psiGammaGeneric */ && RTypesGen.isImplicitRDoubleVector((state & 0b1100) >>> 2, first0)) {
                RDoubleVector first = RTypesGen.asImplicitRDoubleVector((state & 0b1100) >>> 2, first0);
                if (RTypesGen.isImplicitRDoubleVector((state & 0b110000) >>> 4, second0)) {
                    RDoubleVector second = RTypesGen.asImplicitRDoubleVector((state & 0b110000) >>> 4, second0);
                    // Returns through the first cached map node whose isSupported accepts this
                    // pair of vectors.
                    if ((state & 0b1) != 0 /* is-active psiGammaFast */) {
                        PsiGammaFastData s1_ = psiGammaFastCache;
                        while (s1_ != null) {
                            if ((s1_.binaryMapNode.isSupported(first, second))) {
                                return psiGammaFast(first, second, s1_.binaryMapNode);
                            }
                            s1_ = s1_.next;
                        }
                    }
                    // Reached when no cache entry accepted the pair, or when only the generic path
                    // is active.
                    if ((state & 0b10) != 0 /* is-active psiGammaGeneric */) {
                        return psiGammaGeneric(first, second, psiGammaGenericBinaryMapNode);
                    }
                }
            }
            // If neither path handled the call, leave compiled code and rewrite the node.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(first0, second0);
        }

        private RDoubleVector executeAndSpecialize(Object first0, Object second0) {
            Lock lock = this.getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                // exclude is copied like the state and written back before the generic child is
                // used.
                int exclude = this.exclude;
                int fastPathState_ = state;
                int firstCast;
                if ((firstCast = RTypesGen.specializeImplicitRDoubleVector(first0)) != 0) {
                    RDoubleVector first = RTypesGen.asImplicitRDoubleVector(firstCast, first0);
                    int secondCast;
                    if ((secondCast = RTypesGen.specializeImplicitRDoubleVector(second0)) != 0) {
                        RDoubleVector second = RTypesGen.asImplicitRDoubleVector(secondCast, second0);
                        // Tries the fast path only if it hasn't been excluded.
                        if ((exclude & 0b1 /* is-not-exclude psiGammaFast */) == 0) {
                            // Counts the entries passed; when the search fails it equals the list
                            // length.
                            int count0_ = 0;
                            PsiGammaFastData s1_ = this.psiGammaFastCache;
                            if ((fastPathState_ & 0b1 /* is-active psiGammaFast */) != 0) {
                                while (s1_ != null) {
                                    if ((s1_.binaryMapNode.isSupported(first, second))) {
                                        break;
                                    }
                                    s1_ = s1_.next;
                                    count0_++;
                                }
                            }
                            // If no entry fits, a new map node is built with createFastCached, and
                            // it joins the list only if it supports the inputs and fewer than
                            // three entries exist. Example: three entries all reject the pair, so
                            // count0_ is 3, 3 < 3 fails, s1_ stays null and control moves to the
                            // generic path.
                            if (s1_ == null) {
                                BinaryMapNode psiGammaFast_binaryMapNode__ = this.insert(createFastCached(first, second));
                                if ((psiGammaFast_binaryMapNode__.isSupported(first, second)) && count0_ < (3)) {
                                    // The new entry is prepended: its next is the old head, and it
                                    // becomes the head.
                                    s1_ = this.insert(new PsiGammaFastData(psiGammaFastCache));
                                    s1_.binaryMapNode = s1_.insertAccessor((psiGammaFast_binaryMapNode__));
                                    psiGammaFastCache = s1_;
                                    fastPathState_ = fastPathState_ | (firstCast << 2);
                                    fastPathState_ = fastPathState_ | (secondCast << 4);
                                    fastPathState_ = fastPathState_ | (0b1 /* add active psiGammaFast */);
                                }
                            } else {
                                // An existing entry matched, so only the cast codes and the active
                                // bit are merged again.
                                fastPathState_ = fastPathState_ | (firstCast << 2);
                                fastPathState_ = fastPathState_ | (secondCast << 4);
                                fastPathState_ = fastPathState_ | (0b1 /* add active psiGammaFast */);
                            }
                            // Null here means the fast path couldn't take this pair.
                            if (s1_ != null) {
                                stateBits = fastPathState_;
                                lock.unlock();
                                hasLock = false;
                                return psiGammaFast(first, second, s1_.binaryMapNode);
                            }
                        }
                        // Generic replaces fast: insert the generic child, mark fast as excluded,
                        // drop the cache and clear bit 0, so the fast branch in execute is skipped
                        // from then on.
                        psiGammaGenericBinaryMapNode = this.insert(createGeneric(first, second));
                        exclude = (exclude | ( 0b1 /* add-exclude psiGammaFast */));
                        this.exclude = exclude;
                        psiGammaFastCache = null;
                        fastPathState_ = (fastPathState_ & 0xfffffffe);
                        fastPathState_ = fastPathState_ | (firstCast << 2);
                        fastPathState_ = fastPathState_ | (secondCast << 4);
                        // The mask clears bit 1 before setting it, so bit 1 ends up set whatever
                        // it held.
                        fastPathState_ = fastPathState_ & 0xfffffffd | (0b10 /* add active psiGammaGeneric */);
                        stateBits = fastPathState_;
                        lock.unlock();
                        hasLock = false;
                        return psiGammaGeneric(first, second, psiGammaGenericBinaryMapNode);
                    }
                }
                // Reached when either argument has no implicit conversion to RDoubleVector.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{first0, second0});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public static BaseGammaFunctions.PsiGamma create() {
            return new PsiGammaNodeGen();
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b11) == 0 /* is-not (psiGammaFast || psiGammaGeneric) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b11) & ((state & 0b11) - 0b1 /* is single active psiGammaFast || psiGammaGeneric */)) == 0) {
                PsiGammaFastData s17_ = this.psiGammaFastCache;
                if ((s17_ == null || s17_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * One cache entry: a map node plus the link to the next entry, both adopted as children so
         * the list stays part of the node tree.
         */
        @GeneratedBy(BaseGammaFunctions.PsiGamma.class)
        private static final class PsiGammaFastData extends Node {

            @Child PsiGammaFastData next;
            @Child BinaryMapNode binaryMapNode;

            PsiGammaFastData(PsiGammaFastData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                // NONE keeps entries from counting as a separate cost; the owner reports for them.
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            final <T> T insertAccessor(T nodeAccessor) {
                return (T) super.insert((Node) nodeAccessor);
            }

        }
    }
    /**
     * Same layout and flow as the DiGamma node: bit 0 active, bits 1–2 the cast code, result from
     * digamma.
     */
    @GeneratedBy(BaseGammaFunctions.TetraGamma.class)
    public static final class TetraGammaNodeGen extends BaseGammaFunctions.TetraGamma {

        @Child private UnaryCopyAttributesNode copyAttributesNode;
        @CompilationFinal private volatile int stateBits;

        private TetraGammaNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object chkVec0) {
            int state = stateBits;
            // Checks the activity bit and the stored cast before converting.
            if ((state & 0b1) != 0 /* is-active digamma */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, chkVec0)) {
                RDoubleVector chkVec = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, chkVec0);
                return digamma(chkVec, copyAttributesNode);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(chkVec0);
            }
        }

        private RDoubleVector executeAndSpecialize(Object chkVec0) {
            Lock lock = this.getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int fastPathState_ = state;
                int chkVecCast;
                if ((chkVecCast = RTypesGen.specializeImplicitRDoubleVector(chkVec0)) != 0) {
                    RDoubleVector chkVec = RTypesGen.asImplicitRDoubleVector(chkVecCast, chkVec0);
                    // Created under the lock before the state write that makes it reachable.
                    this.copyAttributesNode = this.insert(UnaryCopyAttributesNode.create());
                    fastPathState_ = fastPathState_ | (chkVecCast << 1);
                    fastPathState_ = fastPathState_ | (0b1 /* add active digamma */);
                    stateBits = fastPathState_;
                    // Unlocks before digamma runs; hasLock stops a second unlock in finally.
                    lock.unlock();
                    hasLock = false;
                    return digamma(chkVec, copyAttributesNode);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{chkVec0});
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public static BaseGammaFunctions.TetraGamma create() {
            return new TetraGammaNodeGen();
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not digamma */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

    }
    /**
     * Same layout and flow as the DiGamma node, with the result from digamma and the
     * attribute-copy child.
     */
    @GeneratedBy(BaseGammaFunctions.TriGamma.class)
    public static final class TriGammaNodeGen extends BaseGammaFunctions.TriGamma {

        @Child private UnaryCopyAttributesNode copyAttributesNode;
        @CompilationFinal private volatile int stateBits;

        private TriGammaNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object chkVec0) {
            int state = stateBits;
            // Bits 1–2 shifted down give the cast code; state 0b101, for example, gives 2.
            if ((state & 0b1) != 0 /* is-active digamma */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, chkVec0)) {
                RDoubleVector chkVec = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, chkVec0);
                return digamma(chkVec, copyAttributesNode);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(chkVec0);
            }
        }

        private RDoubleVector executeAndSpecialize(Object chkVec0) {
            Lock lock = this.getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int fastPathState_ = state;
                int chkVecCast;
                if ((chkVecCast = RTypesGen.specializeImplicitRDoubleVector(chkVec0)) != 0) {
                    RDoubleVector chkVec = RTypesGen.asImplicitRDoubleVector(chkVecCast, chkVec0);
                    // Must be inserted before stateBits is published.
                    this.copyAttributesNode = this.insert(UnaryCopyAttributesNode.create());
                    fastPathState_ = fastPathState_ | (chkVecCast << 1);
                    fastPathState_ = fastPathState_ | (0b1 /* add active digamma */);
                    stateBits = fastPathState_;
                    // Releases the lock before the computation so other threads can specialize or
                    // run.
                    lock.unlock();
                    hasLock = false;
                    return digamma(chkVec, copyAttributesNode);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{chkVec0});
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public static BaseGammaFunctions.TriGamma create() {
            return new TriGammaNodeGen();
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // UNINITIALIZED until bit 0 is set, then MONOMORPHIC.
            if ((state & 0b1) == 0 /* is-not digamma */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

    }
}
