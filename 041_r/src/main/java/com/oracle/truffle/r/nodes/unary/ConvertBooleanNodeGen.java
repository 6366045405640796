/*
 * Converts one R operand to a logical byte through a self-specializing Truffle node.
 * executeByte(VirtualFrame) evaluates the child operand, using a typed execute when exactly one
 * primitive case is active, then dispatches the value in executeByte(VirtualFrame, Object).
 * stateBits records which conversion cases have been seen, plus two packed fields naming the
 * implicit casts accepted for logical vectors and for general vectors. excludeBits records cases
 * that were retired in favour of more general ones. A value no active case accepts goes to
 * executeAndSpecialize, which under the node lock picks the first matching case, updates bits and
 * caches, and runs it.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.interop.ConvertForeignObjectNode;
import com.oracle.truffle.r.runtime.nodes.RNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ConvertBooleanNode.class)
public final class ConvertBooleanNodeGen extends ConvertBooleanNode {

    /**
     * Resolved once; create() gives a cached library node specialized to one data object,
     * getUncached() gives an instance usable for any data without adoption.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    @Child private RNode operand;
    /**
     * Bits 0 to 11 are one per case: 0 doNull, 1 doInt, 2 doDouble, 3 doLogical, 4 doComplex, 5
     * doString, 6 doRLogical, 7 doRaw, 8 cached doVector, 9 uncached doVector, 10 doForeignObject,
     * 11 doObject. Bits 12 to 13 hold the implicit casts for RLogicalVector, bits 14 to 20 those
     * for RAbstractVector. Being compilation-final, any change must be preceded by invalidating
     * compiled code.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once doRLogical is retired, bit 1 once cached doVector is retired; an excluded
     * case is never specialized again.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Linked list of cached libraries for length-one logical vectors, newest entry at the head.
     */
    @Child private RLogicalData rLogicalCache;
    /**
     * Linked list of cached libraries for general vectors, newest entry at the head.
     */
    @Child private Vector0Data vectorCache;
    /**
     * Inserted lazily the first time a foreign object is specialized.
     */
    @Child private ConvertForeignObjectNode foreignObjectConvert;

    private ConvertBooleanNodeGen(RNode operand) {
        this.operand = operand;
    }

    @Override
    public RNode getOperand() {
        return operand;
    }

    @ExplodeLoop
    @Override
    public byte executeByte(VirtualFrame frameValue, Object operandValue) {
        // Read once so every check below uses one snapshot even if another thread specializes
        // meanwhile.
        int state = stateBits;
        // Cases are tried in the same order executeAndSpecialize adds them, so earlier cases win
        // when several could match.
        if ((state & 0b1) != 0 /* is-active doNull(RNull) */ && RTypes.isRNull(operandValue)) {
            RNull operand_ = RTypes.asRNull(operandValue);
            return doNull(operand_);
        }
        if ((state & 0b10) != 0 /* is-active doInt(int) */ && operandValue instanceof Integer) {
            int operand_ = (int) operandValue;
            return doInt(operand_);
        }
        if ((state & 0b100) != 0 /* is-active doDouble(double) */ && operandValue instanceof Double) {
            double operand_ = (double) operandValue;
            return doDouble(operand_);
        }
        if ((state & 0b1000) != 0 /* is-active doLogical(byte) */ && operandValue instanceof Byte) {
            byte operand_ = (byte) operandValue;
            return doLogical(operand_);
        }
        if ((state & 0b10000) != 0 /* is-active doComplex(RComplex) */ && operandValue instanceof RComplex) {
            RComplex operand_ = (RComplex) operandValue;
            return doComplex(operand_);
        }
        if ((state & 0b100000) != 0 /* is-active doString(String) */ && operandValue instanceof String) {
            String operand_ = (String) operandValue;
            return doString(operand_);
        }
        // The field from bits 12 to 13 limits which implicit casts are accepted. A cached entry is
        // used only if its library accepts the data and reports length 1; a length-3 logical
        // vector finds no entry and falls through to the later cases, such as doVector.
        if ((state & 0b1000000) != 0 /* is-active doRLogical(RLogicalVector, VectorDataLibrary) */ && RTypesGen.isImplicitRLogicalVector((state & 0b11000000000000) >>> 12, operandValue)) {
            RLogicalVector operandValue_ = RTypesGen.asImplicitRLogicalVector((state & 0b11000000000000) >>> 12, operandValue);
            for (RLogicalData s = rLogicalCache; s != null; s = s.next) {
                if (s.library.accepts(operandValue_.getData()) && s.library.getLength(operandValue_.getData()) == 1) {
                    return doRLogical(operandValue_, s.library);
                }
            }
        }
        if ((state & 0b10000000) != 0 /* is-active doRaw(RRaw) */ && operandValue instanceof RRaw) {
            RRaw operand_ = (RRaw) operandValue;
            return doRaw(operand_);
        }
        // Mask 0b1100000000 covers both the cached (bit 8) and uncached (bit 9) doVector cases;
        // the field from bits 14 to 20 limits the implicit casts accepted.
        if ((state & 0b1100000000) != 0 /* is-active doVector(RAbstractVector, VectorDataLibrary) */ && RTypesGen.isImplicitRAbstractVector((state & 0b111111100000000000000) >>> 14, operandValue)) {
            RAbstractVector operandValue_ = RTypesGen.asImplicitRAbstractVector((state & 0b111111100000000000000) >>> 14, operandValue);
            if ((state & 0b100000000) != 0 /* is-active doVector(RAbstractVector, VectorDataLibrary) */) {
                for (Vector0Data s = vectorCache; s != null; s = s.next) {
                    if (s.dataLib.accepts(operandValue_.getData())) {
                        return doVector(operandValue_, s.dataLib);
                    }
                }
            }
            // Reached only when no cached entry accepts the data, or the cached case was retired.
            if ((state & 0b1000000000) != 0 /* is-active doVector(RAbstractVector, VectorDataLibrary) */) {
                return vector1Boundary(state, operandValue_);
            }
        }
        // Being a TruffleObject is not enough; if isForeignObject is false the value falls through
        // to the fallback check.
        if ((state & 0b10000000000) != 0 /* is-active doForeignObject(VirtualFrame, TruffleObject, ConvertForeignObjectNode) */ && operandValue instanceof TruffleObject) {
            TruffleObject operand_ = (TruffleObject) operandValue;
            if (RRuntime.isForeignObject(operand_)) {
                return doForeignObject(frameValue, operand_, this.foreignObjectConvert);
            }
        }
        // fallbackGuard_ keeps doObject from taking vectors, foreign objects, or an RNull that
        // doNull has not yet claimed.
        if ((state & 0b100000000000) != 0 /* is-active doObject(Object) */ && fallbackGuard_(state, operandValue)) {
            return doObject(operandValue);
        }
        // The state is about to change, so compiled code relying on the current bits is
        // invalidated first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, operandValue);
    }

    /**
     * Runs doVector with an uncached library outside compiled code, used once the cached vector
     * list was abandoned or overflowed.
     */
    @CompilerDirectives.TruffleBoundary
    private byte vector1Boundary(int state, RAbstractVector operandValue_) {
        // Makes this node current while the uncached library runs, so it sees a location in the
        // tree; the previous node is restored in finally, even on an exception.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary dataLib = VECTOR_DATA_LIBRARY.getUncached(operandValue_.getData());
            return doVector(operandValue_, dataLib);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    @Override
    public byte executeByte(VirtualFrame frameValue) {
        int state = stateBits;
        // Low 12 bits equal exactly bit 1: the first test rejects any other case bit, the second
        // requires some bit. For state 0b10 the typed path runs; for 0b110 both doInt and doDouble
        // are active and the generic path below is taken.
        if ((state & 0b111111111101) == 0 && (state & 0b111111111111) != 0 /* only-active doInt(int) */) {
            try {
                int operand_executed = operand.executeInteger(frameValue);
                return doInt(operand_executed);
            } catch (UnexpectedResultException ex) {
                Object operand__ = ex.getResult();
                return executeAndSpecialize(frameValue, operand__);
            }
        } else if ((state & 0b111111111011) == 0 && (state & 0b111111111111) != 0 /* only-active doDouble(double) */) {
            try {
                double operand_executed = operand.executeDouble(frameValue);
                return doDouble(operand_executed);
            } catch (UnexpectedResultException ex) {
                Object operand__ = ex.getResult();
                return executeAndSpecialize(frameValue, operand__);
            }
        } else if ((state & 0b111111110111) == 0 && (state & 0b111111111111) != 0 /* only-active doLogical(byte) */) {
            try {
                byte operand_executed = operand.executeByte(frameValue);
                return doLogical(operand_executed);
            } catch (UnexpectedResultException ex) {
                Object operand__ = ex.getResult();
                return executeAndSpecialize(frameValue, operand__);
            }
        }
        // Generic path: box the operand and dispatch on its runtime type.
        Object operand_ = operand.execute(frameValue);
        return executeByte(frameValue, operand_);
    }

    private byte executeAndSpecialize(VirtualFrame frameValue, Object operandValue) {
        // The lock serializes specialization between threads; hasLock records an early release so
        // finally does not unlock twice.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            if (RTypes.isRNull(operandValue)) {
                RNull operandValue_ = RTypes.asRNull(operandValue);
                // State is published before unlocking, and the specialization itself runs without
                // holding the lock.
                this.stateBits = state = state | 0b1 /* add-active doNull(RNull) */;
                lock.unlock();
                hasLock = false;
                return doNull(operandValue_);
            }
            if (operandValue instanceof Integer) {
                int operandValue_ = (int) operandValue;
                this.stateBits = state = state | 0b10 /* add-active doInt(int) */;
                lock.unlock();
                hasLock = false;
                return doInt(operandValue_);
            }
            if (operandValue instanceof Double) {
                double operandValue_ = (double) operandValue;
                this.stateBits = state = state | 0b100 /* add-active doDouble(double) */;
                lock.unlock();
                hasLock = false;
                return doDouble(operandValue_);
            }
            if (operandValue instanceof Byte) {
                byte operandValue_ = (byte) operandValue;
                this.stateBits = state = state | 0b1000 /* add-active doLogical(byte) */;
                lock.unlock();
                hasLock = false;
                return doLogical(operandValue_);
            }
            if (operandValue instanceof RComplex) {
                RComplex operandValue_ = (RComplex) operandValue;
                this.stateBits = state = state | 0b10000 /* add-active doComplex(RComplex) */;
                lock.unlock();
                hasLock = false;
                return doComplex(operandValue_);
            }
            if (operandValue instanceof String) {
                String operandValue_ = (String) operandValue;
                this.stateBits = state = state | 0b100000 /* add-active doString(String) */;
                lock.unlock();
                hasLock = false;
                return doString(operandValue_);
            }
            // Skipped once cached doVector has retired doRLogical.
            if ((exclude & 0b1) == 0 /* is-not-exclude doRLogical(RLogicalVector, VectorDataLibrary) */) {
                int count2_ = 0;
                int implicitOperandValue_;
                if ((implicitOperandValue_ = RTypesGen.specializeImplicitRLogicalVector(operandValue)) != 0) {
                    RLogicalVector operandValue_ = RTypesGen.asImplicitRLogicalVector(implicitOperandValue_, operandValue);
                    count2_ = 0;
                    RLogicalData s = rLogicalCache;
                    if ((state & 0b1000000) != 0 /* is-active doRLogical(RLogicalVector, VectorDataLibrary) */) {
                        // Walks the list for an entry that accepts the data with length 1,
                        // counting the entries passed so the list size can be bounded.
                        while (s != null && (!s.library.accepts(operandValue_.getData()) || s.library.getLength(operandValue_.getData()) != 1)) {
                            s = s.next;
                            count2_++;
                        }
                    }
                    if (s == null) {
                        {
                            VectorDataLibrary library_ = super.insert(VECTOR_DATA_LIBRARY.create(operandValue_.getData()));
                            // Only length-one data is cached, and only while the list is shorter
                            // than the typed cache size; otherwise s stays null and the value
                            // falls to later cases. With a size of 2 and two non-matching entries,
                            // no entry is added and the value may reach doVector.
                            if (library_.getLength(operandValue_.getData()) == 1 && count2_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                s = super.insert(new RLogicalData(rLogicalCache));
                                s.library = s.insertAccessor(library_);
                                this.rLogicalCache = s;
                                // Records this cast kind in bits 12 to 13 so the fast path accepts
                                // the same representation later.
                                state = state | (implicitOperandValue_ << 12);
                                this.stateBits = state = state | 0b1000000 /* add-active doRLogical(RLogicalVector, VectorDataLibrary) */;
                            }
                        }
                    } else {
                        state = state | (implicitOperandValue_ << 12);
                        this.stateBits = state = state | 0b1000000 /* add-active doRLogical(RLogicalVector, VectorDataLibrary) */;
                    }
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return doRLogical(operandValue_, s.library);
                    }
                }
            }
            if (operandValue instanceof RRaw) {
                RRaw operandValue_ = (RRaw) operandValue;
                this.stateBits = state = state | 0b10000000 /* add-active doRaw(RRaw) */;
                lock.unlock();
                hasLock = false;
                return doRaw(operandValue_);
            }
            int implicitOperandValue_;
            if ((implicitOperandValue_ = RTypesGen.specializeImplicitRAbstractVector(operandValue)) != 0) {
                RAbstractVector operandValue_ = RTypesGen.asImplicitRAbstractVector(implicitOperandValue_, operandValue);
                if ((exclude & 0b10) == 0 /* is-not-exclude doVector(RAbstractVector, VectorDataLibrary) */) {
                    int count1_ = 0;
                    Vector0Data s = vectorCache;
                    if ((state & 0b100000000) != 0 /* is-active doVector(RAbstractVector, VectorDataLibrary) */) {
                        while (s != null && !s.dataLib.accepts(operandValue_.getData())) {
                            s = s.next;
                            count1_++;
                        }
                    }
                    if (s == null) {
                        // Once count1_ reaches the generic cache size no entry is added and the
                        // uncached block below takes over.
                        if (count1_ < (DSLConfig.getGenericDataLibraryCacheSize())) {
                            s = super.insert(new Vector0Data(vectorCache));
                            s.dataLib = s.insertAccessor(VECTOR_DATA_LIBRARY.create(operandValue_.getData()));
                            this.vectorCache = s;
                            // Adding a cached vector entry retires doRLogical: it is excluded, its
                            // list is dropped, and 0xffffffbf clears bit 6.
                            this.excludeBits = exclude = exclude | 0b1 /* add-exclude doRLogical(RLogicalVector, VectorDataLibrary) */;
                            this.rLogicalCache = null;
                            state = (state & 0xffffffbf /* remove-active doRLogical(RLogicalVector, VectorDataLibrary) */);
                            state = state | (implicitOperandValue_ << 14);
                            this.stateBits = state = state | 0b100000000 /* add-active doVector(RAbstractVector, VectorDataLibrary) */;
                        }
                    } else {
                        state = state | (implicitOperandValue_ << 14);
                        this.stateBits = state = state | 0b100000000 /* add-active doVector(RAbstractVector, VectorDataLibrary) */;
                    }
                    if (s != null) {
                        lock.unlock();
                        hasLock = false;
                        return doVector(operandValue_, s.dataLib);
                    }
                }
                {
                    // Reached when cached doVector is excluded or its list is full.
                    VectorDataLibrary dataLib = null;
                    /* Uncached */ {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            dataLib = VECTOR_DATA_LIBRARY.getUncached(operandValue_.getData());
                            // Going uncached retires both cached cases: both are excluded, both
                            // lists dropped, and 0xfffffebf clears bits 6 and 8 before bit 9 is
                            // set.
                            this.excludeBits = exclude = exclude | 0b11 /* add-exclude doRLogical(RLogicalVector, VectorDataLibrary) doVector(RAbstractVector, VectorDataLibrary) */;
                            this.rLogicalCache = null;
                            this.vectorCache = null;
                            state = (state & 0xfffffebf /* remove-active doRLogical(RLogicalVector, VectorDataLibrary) doVector(RAbstractVector, VectorDataLibrary) */);
                            state = state | (implicitOperandValue_ << 14);
                            this.stateBits = state = state | 0b1000000000 /* add-active doVector(RAbstractVector, VectorDataLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return doVector(operandValue_, dataLib);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            if (operandValue instanceof TruffleObject) {
                TruffleObject operandValue_ = (TruffleObject) operandValue;
                if (RRuntime.isForeignObject(operandValue_)) {
                    // The converter is inserted before bit 10 is published, so the fast path never
                    // reads a null converter.
                    this.foreignObjectConvert = super.insert(ConvertForeignObjectNode.create());
                    this.stateBits = state = state | 0b10000000000 /* add-active doForeignObject(VirtualFrame, TruffleObject, ConvertForeignObjectNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignObject(frameValue, operandValue_, this.foreignObjectConvert);
                }
            }
            // Catch-all for values no earlier case took, such as a TruffleObject that is not
            // foreign.
            this.stateBits = state = state | 0b100000000000 /* add-active doObject(Object) */;
            lock.unlock();
            hasLock = false;
            return doObject(operandValue);
        } finally {
            // Only when no branch released the lock, as when an exception leaves before any
            // return.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b111111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1) & 0b111111111111) == 0) {
            Node n0 = rLogicalCache;
            Node n1 = vectorCache;
            if ((n0 == null || ((RLogicalData) n0).next == null) && (n1 == null || ((Vector0Data) n1).next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * While doNull is inactive an RNull yields false so it reaches specialization and gets doNull;
     * otherwise any value that is neither an implicit vector nor a foreign object yields true.
     */
    private static boolean fallbackGuard_(int state, Object operandValue) {
        if (((state & 0b1) != 0) || !(RTypes.isRNull(operandValue))) {
            if (RTypesGen.isImplicitRAbstractVector(operandValue)) {
                return false;
            }
            if (operandValue instanceof TruffleObject) {
                TruffleObject operandValue_ = (TruffleObject) operandValue;
                if (RRuntime.isForeignObject(operandValue_)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Creates a new node for the given operand.
     */
    public static ConvertBooleanNode create(RNode operand) {
        // The new node has no case bits, so its first execution always specializes.
        return new ConvertBooleanNodeGen(operand);
    }

    @GeneratedBy(ConvertBooleanNode.class)
    private static final class RLogicalData extends Node {

        @Child RLogicalData next;
        @Child VectorDataLibrary library;

        RLogicalData(RLogicalData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Entries report NONE so they do not count in cost reports; getCost inspects the list
            // itself.
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T nodeValue) {
            return (T) super.insert(nodeValue);
        }
    }

    @GeneratedBy(ConvertBooleanNode.class)
    private static final class Vector0Data extends Node {

        @Child Vector0Data next;
        @Child VectorDataLibrary dataLib;

        Vector0Data(Vector0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Reports NONE for the same reason as RLogicalData; the enclosing node accounts for
            // the list length.
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T nodeValue) {
            return (T) super.insert(nodeValue);
        }
    }
}
