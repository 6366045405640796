/*
 * Routes the three-argument execute of FormatInfo to doInt, doString, doVector or doVectorGeneric,
 * chosen by the runtime types of the arguments. Each enabled route is recorded as a bit in state.
 * execute tests only the enabled routes, and on a miss hands over to executeAndSpecialize, which
 * enables the matching route under a lock and then calls it. Vector inputs are served by a chain
 * of VectorData entries, each holding a VectorAccess and a factory. When the chain cannot serve an
 * input within DSLConfig.getVectorAccessCacheSize(), the chain is dropped for good and every
 * vector goes through doVectorGeneric with one shared factory.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FormatInfo.class)
public final class FormatInfoNodeGen extends FormatInfo {

    /**
     * Bits 0 to 3 enable doInt, doString, cached doVector and doVectorGeneric in that order. Bits
     * 4 to 10 hold the implicit-cast mask used to view x as an RAbstractVector; the mask only ever
     * gains bits.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    /**
     * Bit 0 set means cached doVector is excluded for good, so executeAndSpecialize never rebuilds
     * the chain once it has fallen back to the generic route.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude;
    /**
     * Head of the chain of cached vector accessors; new entries are prepended, so the newest entry
     * is tried first.
     */
    @Child private VectorData vectorCache;
    /**
     * Set only when the generic route is enabled, and then used for every vector.
     */
    @Child private RDataFactory.VectorFactory vectorGenericFactory;

    private FormatInfoNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object xValue, Object nsmallValue, Object widthValue) {
        int stateValue = state;
        // nsmall and width must both be Integer on every route; if either is not, the call falls
        // through to executeAndSpecialize, which throws.
        if ((stateValue & 0b1111) != 0 /* is-active nsmall.Integer() && width.Integer() */ && nsmallValue instanceof Integer) {
            int nsmallValueInt = (int) nsmallValue;
            if (widthValue instanceof Integer) {
                int widthValueInt = (int) widthValue;
                if ((stateValue & 0b1) != 0 /* is-active x.Integer() */ && xValue instanceof Integer) {
                    int xValueInt = (int) xValue;
                    return doInt(xValueInt, nsmallValueInt, widthValueInt);
                }
                if ((stateValue & 0b10) != 0 /* is-active x.String() */ && xValue instanceof String) {
                    String xValueString = (String) xValue;
                    return doString(xValueString, nsmallValueInt, widthValueInt);
                }
                // The mask is taken from bits 4 to 10. For example, stateValue 0b1010100 gives
                // (0b1010100 & 0b11111110000) >>> 4 = 0b101, so only the casts in that mask are
                // tried for x.
                if ((stateValue & 0b1100) != 0 /* is-active x.ImplicitRAbstractVector() */ && RTypesGen.isImplicitRAbstractVector((stateValue & 0b11111110000) >>> 4, xValue)) {
                    RAbstractVector xValueRAbstractVector = RTypesGen.asImplicitRAbstractVector((stateValue & 0b11111110000) >>> 4, xValue);
                    if ((stateValue & 0b100) != 0 /* is-active x.ImplicitRAbstractVector() == cached vAccess */) {
                        VectorData s3_ = vectorCache;
                        // Uses the first entry whose accessor supports x; if none does and the
                        // generic route is off, control reaches respecialization.
                        while (s3_ != null) {
                            if ((s3_.vAccess.supports(xValueRAbstractVector))) {
                                return doVector(xValueRAbstractVector, nsmallValueInt, widthValueInt, s3_.vAccess, s3_.factory);
                            }
                            s3_ = s3_.next;
                        }
                    }
                    if ((stateValue & 0b1000) != 0 /* is-active x.ImplicitRAbstractVector() == cached vAccess=generic factory=generic */) {
                        return doVectorGeneric(xValueRAbstractVector, nsmallValueInt, widthValueInt, vectorGenericFactory);
                    }
                }
            }
        }
        // The node is about to change its state, so compiled code that assumed the old state must
        // be discarded before proceeding in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, nsmallValue, widthValue);
    }

    /**
     * Enables the first route that fits the arguments and calls it. The lock covers every change
     * to state, exclude and children, and it is released before the chosen method runs; hasLock
     * makes the finally block release it only if no return path already did.
     */
    private Object executeAndSpecialize(Object xValue, Object nsmallValue, Object widthValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateValue = state;
        try {
            // Counts the chain entries scanned, so that a new entry is added only while the chain
            // is shorter than the cache limit.
            int count37_ = 0;
            if (nsmallValue instanceof Integer) {
                int nsmallValueInt = (int) nsmallValue;
                if (widthValue instanceof Integer) {
                    int widthValueInt = (int) widthValue;
                    if (xValue instanceof Integer) {
                        int xValueInt = (int) xValue;
                        stateValue |= 0b1;
                        state = stateValue;
                        lock.unlock();
                        hasLock = false;
                        return doInt(xValueInt, nsmallValueInt, widthValueInt);
                    } else if (xValue instanceof String) {
                        String xValueString = (String) xValue;
                        stateValue |= 0b10;
                        state = stateValue;
                        lock.unlock();
                        hasLock = false;
                        return doString(xValueString, nsmallValueInt, widthValueInt);
                    }
                    int cast38_ = RTypesGen.specializeImplicitRAbstractVector(xValue);

                    if (cast38_ != 0) {
                        RAbstractVector castXValue38_ = RTypesGen.asImplicitRAbstractVector(cast38_, xValue);

                        // Skipped once the generic route has replaced the cached one.
                        if ((exclude & 0b1) == 0 /* is-not doVector(RAbstractVector, int, int, VectorAccess, VectorFactory) */) {
                            VectorData s3_ = vectorCache;
                            if ((stateValue & 0b100) != 0 /* is-active x.ImplicitRAbstractVector() == cached vAccess */) {
                                while (s3_ != null) {
                                    if ((s3_.vAccess.supports(castXValue38_))) {
                                        break;
                                    }
                                    s3_ = s3_.next;
                                    count37_++;
                                }
                            }
                            // No entry supports x, so a fresh accessor from x.access() is tried.
                            // With a limit of 2 and two non-matching entries, count37_ is 2, the
                            // test 2 < 2 fails, s3_ stays null and the generic route is taken
                            // below.
                            if (s3_ == null) {
                                {
                                    VectorAccess vAccess__ = super.insert((castXValue38_.access()));
                                    if (vAccess__.supports(castXValue38_) && (s3_ == null) && (count37_ < (DSLConfig.getVectorAccessCacheSize()))) {
                                        s3_ = super.insert(new VectorData(vectorCache));
                                        s3_.vAccess = s3_.insertAccessor(vAccess__);
                                        s3_.factory = s3_.insertAccessor(RDataFactory.VectorFactory.create());
                                        vectorCache = s3_;
                                        // The cast used for this value is ORed into the mask, so
                                        // later calls accept vectors reached through any cast seen
                                        // so far.
                                        stateValue |= cast38_ << 4;
                                        stateValue |= 0b100;
                                        state = stateValue;
                                    }
                                }
                            } else {
                                stateValue |= cast38_ << 4;
                                stateValue |= 0b100;
                                state = stateValue;
                            }
                            if (s3_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doVector(castXValue38_, nsmallValueInt, widthValueInt, s3_.vAccess, s3_.factory);
                            }
                        }

                        // Switching to the generic route sets the exclude bit, drops the chain,
                        // and clears bit 2 with the mask 0xfffffffb while setting bit 3, so
                        // execute no longer walks the chain.
                        this.vectorGenericFactory = super.insert((RDataFactory.VectorFactory.create()));
                        exclude |= 0b1;
                        vectorCache = null;
                        stateValue = (stateValue & 0xfffffffb) /* remove doVector(RAbstractVector, int, int, VectorAccess, VectorFactory) */;
                        stateValue |= cast38_ << 4;
                        stateValue |= 0b1000;
                        state = stateValue;
                        lock.unlock();
                        hasLock = false;
                        return doVectorGeneric(castXValue38_, nsmallValueInt, widthValueInt, vectorGenericFactory);
                    }

                }

            }
            // Reached when nsmall or width is not an Integer, or when x is neither Integer, String
            // nor implicitly convertible to RAbstractVector.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, xValue, nsmallValue, widthValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Uninitialized when no route bit is set. x & (x - 1) is zero only when a single bit is set:
     * 0b100 & 0b011 = 0 counts as one route, while 0b101 & 0b100 does not. Even with a single
     * route, a chain of two or more entries counts as polymorphic.
     */
    @Override
    public NodeCost getCost() {
        int stateValue_ = this.state;
        if ((stateValue_ & 0b1111) == 0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateValue_ & 0b1111 & ((stateValue_ & 0b1111) - 1)) == 0 /* is-single-active */) {
            VectorData s0_ = vectorCache;
            if (s0_ == null || s0_.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * One link of the accessor chain. It is a node so that its accessor and factory are adopted
     * into the tree, and it reports NONE so that it adds nothing to the cost of the enclosing
     * node.
     */
    @GeneratedBy(FormatInfo.class)
    private static final class VectorData extends Node {

        @Child VectorData next;
        @Child VectorAccess vAccess;
        @Child RDataFactory.VectorFactory factory;

        VectorData(VectorData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Returns a node with state zero, so the first execute always goes through
     * executeAndSpecialize.
     */
    public static FormatInfo create() {
        return new FormatInfoNodeGen();
    }
}
