/*
 * Picks the code path for R matrix multiplication by node self-specialization: each call tests the
 * paths already enabled in stateBits in a fixed order and runs the first whose cast codes and
 * guards accept both operands. A miss drops to executeAndSpecialize, which, under the node lock,
 * enables the first path that fits, records it and its implicit-cast codes in stateBits, and runs
 * it. The order is zero-dimension cases, then same-type double, complex, integer and logical
 * pairs, then mixed atomic/double and atomic/complex pairs, and doRaw last. Mixed pairs with a
 * double side keep a bounded chain of per-data library caches and switch to an uncached library
 * once that chain is full. Three nested node classes apply the same cached-then-uncached scheme to
 * the integer, complex and double kernels.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.binary.BinaryMapArithmeticFunctionNode;
import com.oracle.truffle.r.nodes.control.RLengthNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetDimAttributeNode;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;
import com.oracle.truffle.r.runtime.ops.BinaryArithmetic;
import com.oracle.truffle.r.runtime.ops.na.NACheck;

import java.util.concurrent.locks.Lock;

/**
 * Both execute entry points read stateBits once into a local, so one call sees one consistent
 * snapshot even if another thread specializes at the same time. Every write to stateBits,
 * excludeBits and the cache fields in this class happens in executeAndSpecialize while getLock()
 * is held.
 */
@GeneratedBy(MatMult.class)
public final class MatMultNodeGen extends MatMult {

    /**
     * Resolved once per class. create(data) builds a library node that later checks, through
     * accepts, that new data is of the same kind; the cached chains use it. getUncached(data)
     * returns a dispatching instance that is looked up on every call; it is used once a chain has
     * been given up.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bits 0x1 to 0x80000 mark active paths: 0x1 both0Dim, 0x2 left0Dim, 0x10 right0Dim, 0x80
     * multiplyDouble, 0x100 complex pair, 0x200 int pair, 0x400 logical pair, 0x800 logical/int,
     * 0x1000 int/logical, 0x2000 to 0x10000 the four mixed double paths, 0x20000 and 0x40000 the
     * mixed complex paths, 0x80000 doRaw. Bits 0x4, 0x8, 0x20 and 0x40 only record that a guard
     * node exists. From bit 20 upward, per-operand fields hold implicit-cast codes; for example,
     * the left double code sits in bits 20-21.
     */
    private @CompilationFinal volatile long stateBits;
    /**
     * Bit 0b1 shuts off the cached multiply5 chain and bit 0b10 the multiply7 chain once their
     * uncached successors are enabled. executeAndSpecialize checks these bits before growing
     * either chain, so a side that went uncached stays uncached for the life of the node.
     */
    private @CompilationFinal volatile int excludeBits;
    /**
     * Head of a list, newest entry first, of at most three guard-node sets for the double/double
     * zero-dimension path; both execute loops walk it entry by entry.
     */
    @Child private Both0DimData both0Dim_cache;
    /**
     * A single holder, not a list. executeAndSpecialize replaces the object in this field as guard
     * nodes are added in stages, so callers must read the field again rather than keep an older
     * reference.
     */
    @Child private Left0DimData left0Dim_cache;
    /**
     * Right-side counterpart of left0Dim_cache. It is staged the same way under bits 0x20, 0x40
     * and 0x10.
     */
    @Child private Right0DimData right0Dim_cache;
    /**
     * Kernel child for the double/double path, built with this node's promoteDimNames.
     */
    @Child private MatMult.MatMultAsDouble multiplyDouble_matMult_;
    /**
     * Kernel child for the complex/complex path. MatMultAsComplex.create takes no promoteDimNames,
     * unlike the double kernels.
     */
    @Child private MatMult.MatMultAsComplex multiply0_matMult_;
    /**
     * The int/int, logical/logical, logical/int and int/logical paths each own a separate
     * MatMultAsInt, so the library chains inside those kernels grow independently.
     */
    @Child private MatMult.MatMultAsInt multiply1_matMult_;
    @Child private MatMult.MatMultAsInt multiply2_matMult_;
    @Child private MatMult.MatMultAsInt multiply3_matMult_;
    @Child private MatMult.MatMultAsInt multiply4_matMult_;
    /**
     * Chain, newest first, for atomic-left/double-right pairs. Each entry pairs a library bound to
     * one kind of left data with its own double kernel.
     */
    @Child private Multiply5Data multiply5_cache;
    /**
     * Kernel for the uncached atomic-left/double-right path. It is created when multiply5 is given
     * up, and the boundary helpers read it on every call.
     */
    @Child private MatMult.MatMultAsDouble multiply6_matMult_;
    /**
     * Chain for double-left/atomic-right pairs; it mirrors multiply5_cache, with the library bound
     * to the right operand's data.
     */
    @Child private Multiply7Data multiply7_cache;
    @Child private MatMult.MatMultAsDouble multiply8_matMult_;
    /**
     * Binary profile handed to the atomic-left/complex-right multiply. It is a plain
     * compilation-final field rather than a child, because a ConditionProfile is not a Node.
     */
    @CompilationFinal private ConditionProfile multiply9_isNAProfile_;
    @Child private MatMult.MatMultAsComplex multiply9_matMult_;
    /**
     * Profile for the complex-left/atomic-right path. It is set at the same moment as
     * multiply10_matMult_, just before bit 0x40000 is published.
     */
    @CompilationFinal private ConditionProfile multiply10_isNAProfile_;
    @Child private MatMult.MatMultAsComplex multiply10_matMult_;

    /**
     * Private: instances come only from create. MatMult keeps promoteDimNames, and this class
     * reads it back only when building MatMultAsDouble kernels.
     */
    private MatMultNodeGen(boolean promoteDimNames) {
        super(promoteDimNames);
    }

    @Override
    @ExplodeLoop
    protected Object executeObject(Object leftValueObject, Object rightValueObject) {
        // The one volatile read of the call. Every later test uses this local, so a concurrent
        // specialization cannot make the checks in one call disagree.
        long state = stateBits;
        // Bit 0x1 gates both0Dim. The two-bit field at 20-21 is handed back to RTypesGen to say
        // which casts to double the left operand may use. Codes from separate specializations are
        // ORed together, so the field accumulates them rather than being overwritten.
        if ((state & 0b1L) != 0 && RTypesGen
                        .isImplicitRDoubleVector((int) ((state & 0b1100000000000000000000L) >>> 20), leftValueObject)) {
            RDoubleVector leftValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0b1100000000000000000000L) >>> 20), leftValueObject);
            if (RTypesGen.isImplicitRDoubleVector((int) ((state & 0b110000000000000000000000L) >>> 22), rightValueObject)) {
                RDoubleVector rightValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0b110000000000000000000000L) >>> 22), rightValueObject);
                // An entry matches only if bothZeroDim holds with that entry's own dim nodes.
                // Walking off the end of the chain is not a failure: control simply continues with
                // the later paths.
                for (Both0DimData s1_ = this.both0Dim_cache; s1_ != null; s1_ = s1_.next_) {
                    if (bothZeroDim(leftValue, rightValue, s1_.getADimsNode_, s1_.getBDimsNode_)) {
                        return both0Dim(leftValue, rightValue, s1_.getADimsNode_, s1_.getBDimsNode_, s1_.setDimsNode_);
                    }
                }
            }
        }
        // Either 0x2 or 0x10 opens this block, because left0Dim and right0Dim share the seven-bit
        // RAbstractVector cast fields at bits 24-30 and 31-37. Each path then rechecks its own bit
        // inside.
        if ((state & 0b10010L) != 0
                        && RTypesGen.isImplicitRAbstractVector((int) ((state & 0x7f000000L) >>> 24), leftValueObject)) {
            RAbstractVector leftValue = RTypesGen.asImplicitRAbstractVector((int) ((state & 0x7f000000L) >>> 24), leftValueObject);
            if (RTypesGen.isImplicitRAbstractVector((int) ((state & 0x3f80000000L) >>> 31), rightValueObject)) {
                RAbstractVector rightValue = RTypesGen.asImplicitRAbstractVector((int) ((state & 0x3f80000000L) >>> 31), rightValueObject);
                if ((state & 0b10L) != 0) {
                    // Read fresh from the field. The holder is stored before bit 0x2 is published,
                    // so it is present whenever that bit is set.
                    Left0DimData s2_ = this.left0Dim_cache;
                    if (s2_ != null) {
                        // left0Dim needs a zero dimension on the left and a right operand that
                        // isEmpty rejects. If the left has a zero dimension but the right counts
                        // as empty, control falls through to the later paths.
                        if (hasZeroDim(leftValue, s2_.getADimsNode_) && !MatMult.isEmpty(rightValue, s2_.getLength_)) {
                            return left0Dim(leftValue, rightValue, s2_.getLength_, s2_.setDims_, s2_.getADimsNode_, s2_.getBDimsNode_);
                        }
                    }
                }
                if ((state & 0b10000L) != 0) {
                    Right0DimData s3_ = this.right0Dim_cache;
                    if (s3_ != null) {
                        // The same test with the roles swapped. When both this guard and the
                        // left0Dim guard hold, left0Dim wins because it is tried first.
                        if (hasZeroDim(rightValue, s3_.getBDimsNode_) && !MatMult.isEmpty(leftValue, s3_.getLength_)) {
                            return right0Dim(leftValue, rightValue, s3_.getLength_, s3_.setDims_, s3_.getADimsNode_, s3_.getBDimsNode_);
                        }
                    }
                }
            }
        }
        // Plain double product. It is reached when both0Dim is off or its chain had no matching
        // entry, and it reads the same double cast fields at 20-21 and 22-23 as both0Dim.
        if ((state & 0b10000000L) != 0 && RTypesGen.isImplicitRDoubleVector((int) ((state & 0b1100000000000000000000L) >>> 20), leftValueObject)) {
            RDoubleVector leftValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0b1100000000000000000000L) >>> 20), leftValueObject);
            if (RTypesGen.isImplicitRDoubleVector((int) ((state & 0b110000000000000000000000L) >>> 22), rightValueObject)) {
                RDoubleVector rightValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0b110000000000000000000000L) >>> 22), rightValueObject);
                return multiplyDouble(leftValue, rightValue, this.multiplyDouble_matMult_);
            }
        }
        // Complex pair: the left cast field is bits 38-39 and the right is 40-41. The mixed
        // complex paths further down reuse these same fields.
        if ((state & 0b100000000L) != 0 && RTypesGen
                        .isImplicitRComplexVector((int) ((state & 0xc000000000L) >>> 38), leftValueObject)) {
            RComplexVector leftValue = RTypesGen.asImplicitRComplexVector((int) ((state & 0xc000000000L) >>> 38), leftValueObject);
            if (RTypesGen.isImplicitRComplexVector((int) ((state & 0x30000000000L) >>> 40), rightValueObject)) {
                RComplexVector rightValue = RTypesGen.asImplicitRComplexVector((int) ((state & 0x30000000000L) >>> 40), rightValueObject);
                return multiply(leftValue, rightValue, this.multiply0_matMult_);
            }
        }
        // Int pair: the left field is bits 42-43 and the right is 44-45. Both are shared with the
        // mixed logical/int and int/logical paths.
        if ((state & 0x200L) != 0 && RTypesGen.isImplicitRIntVector((int) ((state & 0xc0000000000L) >>> 42),
                        leftValueObject)) {
            RIntVector leftValue = RTypesGen.asImplicitRIntVector((int) ((state & 0xc0000000000L) >>> 42), leftValueObject);
            if (RTypesGen.isImplicitRIntVector((int) ((state & 0x300000000000L) >>> 44), rightValueObject)) {
                RIntVector rightValue = RTypesGen.asImplicitRIntVector((int) ((state & 0x300000000000L) >>> 44), rightValueObject);
                return multiply(leftValue, rightValue, this.multiply1_matMult_);
            }
        }
        // 0xc00 covers both logical-left paths, so the left cast is done once. The inner tests
        // then choose logical/logical (0x400) or logical/int (0x800); the latter reuses the right
        // int field at 44-45.
        if ((state & 0xc00L) != 0 && RTypesGen
                        .isImplicitRLogicalVector((int) ((state & 0xc00000000000L) >>> 46), leftValueObject)) {
            RLogicalVector leftValue = RTypesGen.asImplicitRLogicalVector((int) ((state & 0xc00000000000L) >>> 46), leftValueObject);
            if ((state & 0x400L) != 0 && RTypesGen
                            .isImplicitRLogicalVector((int) ((state & 0x3000000000000L) >>> 48), rightValueObject)) {
                RLogicalVector rightValue = RTypesGen.asImplicitRLogicalVector((int) ((state & 0x3000000000000L) >>> 48),
                                rightValueObject);
                return multiply(leftValue, rightValue, this.multiply2_matMult_);
            }
            if ((state & 0x800L) != 0 && RTypesGen
                            .isImplicitRIntVector((int) ((state & 0x300000000000L) >>> 44), rightValueObject)) {
                RIntVector rightValue = RTypesGen.asImplicitRIntVector((int) ((state & 0x300000000000L) >>> 44), rightValueObject);
                return multiply(leftValue, rightValue, this.multiply3_matMult_);
            }
        }
        // int/logical reads the left int field at 42-43 and the right logical field at 48-49. Both
        // fields are also written by other paths.
        if ((state & 0x1000L) != 0 && RTypesGen
                        .isImplicitRIntVector((int) ((state & 0xc0000000000L) >>> 42), leftValueObject)) {
            RIntVector leftValue = RTypesGen.asImplicitRIntVector((int) ((state & 0xc0000000000L) >>> 42), leftValueObject);
            if (RTypesGen.isImplicitRLogicalVector((int) ((state & 0x3000000000000L) >>> 48), rightValueObject)) {
                RLogicalVector rightValue = RTypesGen.asImplicitRLogicalVector((int) ((state & 0x3000000000000L) >>> 48), rightValueObject);
                return multiply(leftValue, rightValue, this.multiply4_matMult_);
            }
        }
        // 0x6000 enters for either the cached path (0x2000) or the uncached one (0x4000). The left
        // atomic cast is in bits 50-56, and the right reuses the double field at 22-23.
        if ((state & 0x6000L) != 0 && RTypesGen
                        .isImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000000000L) >>> 50), leftValueObject)) {
            RAbstractAtomicVector leftValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000000000L) >>> 50), leftValueObject);
            if (RTypesGen.isImplicitRDoubleVector((int) ((state & 0b110000000000000000000000L) >>> 22), rightValueObject)) {
                RDoubleVector rightValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0b110000000000000000000000L) >>> 22), rightValueObject);
                if ((state & 0x2000L) != 0) {
                    // Cached entries are tried first. An entry fits only if its library accepts
                    // the left data and the left operand is not complex; complex left operands are
                    // left to later paths.
                    for (Multiply5Data s10_ = this.multiply5_cache; s10_ != null; s10_ = s10_.next_) {
                        if (s10_.aDataLib_.accepts(leftValue.getData()) && !RBaseNode.isRComplexVector(leftValue)) {
                            return multiply(leftValue, rightValue, s10_.aDataLib_, s10_.matMult_);
                        }
                    }
                }
                // Once the chain has been dropped, every non-complex left operand goes through the
                // boundary. A complex left passes both tests and reaches the checks below.
                if ((state & 0x4000L) != 0 && !RBaseNode.isRComplexVector(leftValue)) {
                    return multiply6Boundary(state, leftValue, rightValue);
                }
            }
        }
        // Mirror of the atomic/double block with the sides swapped. The left is cast to double
        // through bits 20-21, and the right atomic cast is in bits 57-63.
        if ((state & 0x18000L) != 0 && RTypesGen
                        .isImplicitRDoubleVector((int) ((state & 0b1100000000000000000000L) >>> 20), leftValueObject)) {
            RDoubleVector leftValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0b1100000000000000000000L) >>> 20), leftValueObject);
            if (RTypesGen.isImplicitRAbstractAtomicVector((int) ((state & 0xfe00000000000000L) >>> 57), rightValueObject)) {
                RAbstractAtomicVector rightValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0xfe00000000000000L) >>> 57),
                                rightValueObject);
                if ((state & 0x8000L) != 0) {
                    // Entries are tried newest first, since each new entry is pushed on the head.
                    // The library test is made against the right operand's data.
                    for (Multiply7Data s12_ = this.multiply7_cache; s12_ != null; s12_ = s12_.next_) {
                        if (s12_.bDataLib_.accepts(rightValue.getData()) && !RBaseNode.isRComplexVector(rightValue)) {
                            return multiply(leftValue, rightValue, s12_.bDataLib_, s12_.matMult_);
                        }
                    }
                }
                // Uncached route for double-left/atomic-right. It is only reachable after 0x10000
                // has been enabled, and at that point the multiply7 chain is empty.
                if ((state & 0x10000L) != 0 && !RBaseNode.isRComplexVector(rightValue)) {
                    return multiply8Boundary(state, leftValue, rightValue);
                }
            }
        }
        // Atomic left with complex right. It reuses the left atomic field at 50-56 and the complex
        // right field at 40-41, and unlike the double-side paths it has no complex check on the
        // left.
        if ((state & 0x20000L) != 0 && RTypesGen
                        .isImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000000000L) >>> 50), leftValueObject)) {
            RAbstractAtomicVector leftValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000000000L) >>> 50), leftValueObject);
            if (RTypesGen.isImplicitRComplexVector((int) ((state & 0x30000000000L) >>> 40), rightValueObject)) {
                RComplexVector rightValue = RTypesGen.asImplicitRComplexVector((int) ((state & 0x30000000000L) >>> 40), rightValueObject);
                return multiply(leftValue, rightValue, this.multiply9_isNAProfile_, this.multiply9_matMult_);
            }
        }
        // Complex left with atomic right. It reads the complex left field at 38-39 and the atomic
        // right field at 57-63.
        if ((state & 0x40000L) != 0 && RTypesGen
                        .isImplicitRComplexVector((int) ((state & 0xc000000000L) >>> 38), leftValueObject)) {
            RComplexVector leftValue = RTypesGen.asImplicitRComplexVector((int) ((state & 0xc000000000L) >>> 38), leftValueObject);
            if (RTypesGen.isImplicitRAbstractAtomicVector((int) ((state & 0xfe00000000000000L) >>> 57), rightValueObject)) {
                RAbstractAtomicVector rightValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0xfe00000000000000L) >>> 57),
                                rightValueObject);
                return multiply(leftValue, rightValue, this.multiply10_isNAProfile_, this.multiply10_matMult_);
            }
        }
        // doRaw runs only when its bit is set and fallbackGuard_ confirms that no typed path would
        // apply. A node that once fell back can therefore still respecialize when later arguments
        // fit a typed path.
        if ((state & 0x80000L) != 0 && fallbackGuard_(state, leftValueObject, rightValueObject)) {
            return doRaw(leftValueObject, rightValueObject);
        }
        // Invalidates compiled code before state changes, so the next compilation sees the new
        // stateBits. executeAndSpecialize both updates the state and returns the result for this
        // call.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValueObject, rightValueObject);
    }

    /**
     * Runs the uncached atomic-left/double-right case behind a compilation boundary, because
     * getUncached looks a library up on every call. While the library is in use this node is the
     * encapsulating node, and finally restores the previous one even if multiply throws.
     */
    @TruffleBoundary
    private Object multiply6Boundary(long state, RAbstractAtomicVector leftValue, RDoubleVector rightValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary multiply6_aDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(leftValue.getData());
            return multiply(leftValue, rightValue, multiply6_aDataLib__, multiply6_matMult_);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Boundary for the double-left/atomic-right uncached case. The uncached library is fetched for
     * the right operand's data, and the encapsulating node is handled as in multiply6Boundary.
     */
    @TruffleBoundary
    private Object multiply8Boundary(long state, RDoubleVector leftValue, RAbstractAtomicVector rightValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary multiply8_bDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(rightValue.getData());
            return multiply(leftValue, rightValue, multiply8_bDataLib__, multiply8_matMult_);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    // true only when none of the typed specializations can take the arguments
    private boolean fallbackGuard_(long state, Object leftValueObject, Object rightValueObject) {
        // Each block returns false as soon as some path's guards would accept the arguments. A
        // guard whose node does not exist yet (0x4, 0x8, 0x20 or 0x40 clear) is treated as
        // passing, which also keeps the code from reading a holder that was never created.
        if (RTypesGen.isImplicitRAbstractVector(leftValueObject) && RTypesGen.isImplicitRAbstractVector(rightValueObject)) {
            RAbstractVector leftValue = RTypesGen.asImplicitRAbstractVector(leftValueObject);
            // Example: with only 0x4 set, a left operand that hasZeroDim rejects skips to the
            // right0Dim test. With 0x4 and 0x8 both set, a zero-dimension left and a right that
            // isEmpty rejects makes this method return false.
            if ((state & 0b100L) == 0 || hasZeroDim(leftValue, this.left0Dim_cache.getADimsNode_)) {
                RAbstractVector rightValue = RTypesGen.asImplicitRAbstractVector(rightValueObject);
                if ((state & 0b1000L) == 0 || !MatMult.isEmpty(rightValue, this.left0Dim_cache.getLength_)) {
                    return false;
                }
            }
            RAbstractVector rightValue = RTypesGen.asImplicitRAbstractVector(rightValueObject);
            if ((state & 0b100000L) == 0 || hasZeroDim(rightValue, this.right0Dim_cache.getBDimsNode_)) {
                RAbstractVector leftValue1 = RTypesGen.asImplicitRAbstractVector(leftValueObject);
                if ((state & 0b1000000L) == 0 || !MatMult.isEmpty(leftValue1, this.right0Dim_cache.getLength_)) {
                    return false;
                }
            }
        }
        // A double pair always returns false, since multiplyDouble takes every such pair without
        // any further guard.
        if (RTypesGen.isImplicitRDoubleVector(leftValueObject) && RTypesGen.isImplicitRDoubleVector(rightValueObject)) {
            return false;
        }
        // Same-type int pairs and logical left with logical or int right are all unguarded typed
        // paths, so any of these returns false at once.
        if (RTypesGen.isImplicitRIntVector(leftValueObject) && RTypesGen.isImplicitRIntVector(rightValueObject)) {
            return false;
        } else if (RTypesGen.isImplicitRLogicalVector(leftValueObject)) {
            if (RTypesGen.isImplicitRLogicalVector(rightValueObject)) {
                return false;
            } else if (RTypesGen.isImplicitRIntVector(rightValueObject)) {
                return false;
            }
        }
        if (RTypesGen.isImplicitRIntVector(leftValueObject) && RTypesGen.isImplicitRLogicalVector(rightValueObject)) {
            return false;
        } else if (RTypesGen.isImplicitRAbstractAtomicVector(leftValueObject) && RTypesGen.isImplicitRDoubleVector(rightValueObject)) {
            RAbstractAtomicVector leftValue = RTypesGen.asImplicitRAbstractAtomicVector(leftValueObject);
            if (!RBaseNode.isRComplexVector(leftValue)) {
                return false;
            }
        }
        if (RTypesGen.isImplicitRDoubleVector(leftValueObject) && RTypesGen.isImplicitRAbstractAtomicVector(rightValueObject)) {
            RAbstractAtomicVector rightValue = RTypesGen.asImplicitRAbstractAtomicVector(rightValueObject);
            if (!RBaseNode.isRComplexVector(rightValue)) {
                return false;
            }
        }
        if (RTypesGen.isImplicitRAbstractAtomicVector(leftValueObject) && RTypesGen.isImplicitRComplexVector(rightValueObject)) {
            return false;
        } else if (RTypesGen.isImplicitRComplexVector(leftValueObject) && RTypesGen.isImplicitRAbstractAtomicVector(rightValueObject)) {
            return false;
        }
        // Reached only when neither operand pair fits any typed path, for example when an operand
        // is not an implicit RAbstractVector of the kinds tested above.
        return true;
    }

    /**
     * Frame-taking entry point with the same dispatch as executeObject. The frame is not
     * consulted, so both entry points give the same result for the same state; this one calls its
     * own boundary helpers, multiply6Boundary0 and multiply8Boundary1.
     */
    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object leftValueObject, Object rightValueObject) {
        long state = stateBits;
        if ((state & 0b1L) != 0
                        && RTypesGen.isImplicitRDoubleVector((int) ((state & 0b1100000000000000000000L) >>> 20), leftValueObject)) {
            RDoubleVector leftValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0b1100000000000000000000L) >>> 20), leftValueObject);
            if (RTypesGen.isImplicitRDoubleVector((int) ((state & 0b110000000000000000000000L) >>> 22), rightValueObject)) {
                RDoubleVector rightValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0b110000000000000000000000L) >>> 22), rightValueObject);
                // The chain holds at most three entries, because executeAndSpecialize stops adding
                // at that count, so the unrolled walk has a small fixed bound.
                for (Both0DimData s1_ = this.both0Dim_cache; s1_ != null; s1_ = s1_.next_) {
                    if (bothZeroDim(leftValue, rightValue, s1_.getADimsNode_, s1_.getBDimsNode_)) {
                        return both0Dim(leftValue, rightValue, s1_.getADimsNode_, s1_.getBDimsNode_, s1_.setDimsNode_);
                    }
                }
            }
        }
        // The RAbstractVector cast fields are seven bits wide, against two bits for the typed
        // vector fields, so more distinct cast codes can accumulate in them.
        if ((state & 0b10010L) != 0
                        && RTypesGen.isImplicitRAbstractVector((int) ((state & 0x7f000000L) >>> 24), leftValueObject)) {
            RAbstractVector leftValue = RTypesGen.asImplicitRAbstractVector((int) ((state & 0x7f000000L) >>> 24), leftValueObject);
            if (RTypesGen.isImplicitRAbstractVector((int) ((state & 0x3f80000000L) >>> 31), rightValueObject)) {
                RAbstractVector rightValue = RTypesGen.asImplicitRAbstractVector((int) ((state & 0x3f80000000L) >>> 31), rightValueObject);
                if ((state & 0b10L) != 0) {
                    Left0DimData s2_ = this.left0Dim_cache;
                    if (s2_ != null) {
                        if (hasZeroDim(leftValue, s2_.getADimsNode_) && !MatMult.isEmpty(rightValue, s2_.getLength_)) {
                            return left0Dim(leftValue, rightValue, s2_.getLength_, s2_.setDims_, s2_.getADimsNode_, s2_.getBDimsNode_);
                        }
                    }
                }
                if ((state & 0b10000L) != 0) {
                    Right0DimData s3_ = this.right0Dim_cache;
                    if (s3_ != null) {
                        if (hasZeroDim(rightValue, s3_.getBDimsNode_) && !MatMult.isEmpty(leftValue, s3_.getLength_)) {
                            return right0Dim(leftValue, rightValue, s3_.getLength_, s3_.setDims_, s3_.getADimsNode_, s3_.getBDimsNode_);
                        }
                    }
                }
            }
        }
        // The double pair is tested after the zero-dimension paths. A double pair whose left has a
        // zero dimension and whose right is not empty is therefore served by left0Dim when 0x2 is
        // set, not by multiplyDouble.
        if ((state & 0b10000000L) != 0 && RTypesGen.isImplicitRDoubleVector((int) ((state & 0b1100000000000000000000L) >>> 20), leftValueObject)) {
            RDoubleVector leftValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0b1100000000000000000000L) >>> 20), leftValueObject);
            if (RTypesGen.isImplicitRDoubleVector((int) ((state & 0b110000000000000000000000L) >>> 22), rightValueObject)) {
                RDoubleVector rightValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0b110000000000000000000000L) >>> 22), rightValueObject);
                return multiplyDouble(leftValue, rightValue, this.multiplyDouble_matMult_);
            }
        }
        if ((state & 0b100000000L) != 0 && RTypesGen
                        .isImplicitRComplexVector((int) ((state & 0xc000000000L) >>> 38), leftValueObject)) {
            RComplexVector leftValue = RTypesGen.asImplicitRComplexVector((int) ((state & 0xc000000000L) >>> 38), leftValueObject);
            if (RTypesGen.isImplicitRComplexVector((int) ((state & 0x30000000000L) >>> 40), rightValueObject)) {
                RComplexVector rightValue = RTypesGen.asImplicitRComplexVector((int) ((state & 0x30000000000L) >>> 40), rightValueObject);
                return multiply(leftValue, rightValue, this.multiply0_matMult_);
            }
        }
        if ((state & 0x200L) != 0 && RTypesGen.isImplicitRIntVector((int) ((state & 0xc0000000000L) >>> 42),
                        leftValueObject)) {
            RIntVector leftValue = RTypesGen.asImplicitRIntVector((int) ((state & 0xc0000000000L) >>> 42), leftValueObject);
            if (RTypesGen.isImplicitRIntVector((int) ((state & 0x300000000000L) >>> 44), rightValueObject)) {
                RIntVector rightValue = RTypesGen.asImplicitRIntVector((int) ((state & 0x300000000000L) >>> 44), rightValueObject);
                return multiply(leftValue, rightValue, this.multiply1_matMult_);
            }
        }
        if ((state & 0xc00L) != 0 && RTypesGen
                        .isImplicitRLogicalVector((int) ((state & 0xc00000000000L) >>> 46), leftValueObject)) {
            RLogicalVector leftValue = RTypesGen.asImplicitRLogicalVector((int) ((state & 0xc00000000000L) >>> 46), leftValueObject);
            // logical/logical is tested before logical/int, so a right operand that could take
            // either cast goes to the logical/logical kernel.
            if ((state & 0x400L) != 0 && RTypesGen
                            .isImplicitRLogicalVector((int) ((state & 0x3000000000000L) >>> 48), rightValueObject)) {
                RLogicalVector rightValue = RTypesGen.asImplicitRLogicalVector((int) ((state & 0x3000000000000L) >>> 48), rightValueObject);
                return multiply(leftValue, rightValue, this.multiply2_matMult_);
            }
            if ((state & 0x800L) != 0 && RTypesGen
                            .isImplicitRIntVector((int) ((state & 0x300000000000L) >>> 44), rightValueObject)) {
                RIntVector rightValue = RTypesGen.asImplicitRIntVector((int) ((state & 0x300000000000L) >>> 44), rightValueObject);
                return multiply(leftValue, rightValue, this.multiply3_matMult_);
            }
        }
        if ((state & 0x1000L) != 0 && RTypesGen
                        .isImplicitRIntVector((int) ((state & 0xc0000000000L) >>> 42), leftValueObject)) {
            RIntVector leftValue = RTypesGen.asImplicitRIntVector((int) ((state & 0xc0000000000L) >>> 42), leftValueObject);
            if (RTypesGen.isImplicitRLogicalVector((int) ((state & 0x3000000000000L) >>> 48), rightValueObject)) {
                RLogicalVector rightValue = RTypesGen.asImplicitRLogicalVector((int) ((state & 0x3000000000000L) >>> 48), rightValueObject);
                return multiply(leftValue, rightValue, this.multiply4_matMult_);
            }
        }
        if ((state & 0x6000L) != 0 && RTypesGen
                        .isImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000000000L) >>> 50), leftValueObject)) {
            RAbstractAtomicVector leftValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000000000L) >>> 50), leftValueObject);
            if (RTypesGen.isImplicitRDoubleVector((int) ((state & 0b110000000000000000000000L) >>> 22), rightValueObject)) {
                RDoubleVector rightValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0b110000000000000000000000L) >>> 22), rightValueObject);
                if ((state & 0x2000L) != 0) {
                    for (Multiply5Data s10_ = this.multiply5_cache; s10_ != null; s10_ = s10_.next_) {
                        if (s10_.aDataLib_.accepts(leftValue.getData()) && !RBaseNode.isRComplexVector(leftValue)) {
                            return multiply(leftValue, rightValue, s10_.aDataLib_, s10_.matMult_);
                        }
                    }
                }
                // Goes through multiply6Boundary0, the execute-side twin of multiply6Boundary, so
                // the uncached lookup stays out of compiled code.
                if ((state & 0x4000L) != 0 && !RBaseNode.isRComplexVector(leftValue)) {
                    return multiply6Boundary0(state, leftValue, rightValue);
                }
            }
        }
        if ((state & 0x18000L) != 0 && RTypesGen
                        .isImplicitRDoubleVector((int) ((state & 0b1100000000000000000000L) >>> 20), leftValueObject)) {
            RDoubleVector leftValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0b1100000000000000000000L) >>> 20), leftValueObject);
            if (RTypesGen.isImplicitRAbstractAtomicVector((int) ((state & 0xfe00000000000000L) >>> 57), rightValueObject)) {
                RAbstractAtomicVector rightValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0xfe00000000000000L) >>> 57),
                                rightValueObject);
                if ((state & 0x8000L) != 0) {
                    for (Multiply7Data s12_ = this.multiply7_cache; s12_ != null; s12_ = s12_.next_) {
                        if (s12_.bDataLib_.accepts(rightValue.getData()) && !RBaseNode.isRComplexVector(rightValue)) {
                            return multiply(leftValue, rightValue, s12_.bDataLib_, s12_.matMult_);
                        }
                    }
                }
                // Goes through multiply8Boundary1, whose behavior matches multiply8Boundary.
                if ((state & 0x10000L) != 0 && !RBaseNode.isRComplexVector(rightValue)) {
                    return multiply8Boundary1(state, leftValue, rightValue);
                }
            }
        }
        if ((state & 0x20000L) != 0 && RTypesGen
                        .isImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000000000L) >>> 50), leftValueObject)) {
            RAbstractAtomicVector leftValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0x1fc000000000000L) >>> 50), leftValueObject);
            if (RTypesGen.isImplicitRComplexVector((int) ((state & 0x30000000000L) >>> 40), rightValueObject)) {
                RComplexVector rightValue = RTypesGen.asImplicitRComplexVector((int) ((state & 0x30000000000L) >>> 40), rightValueObject);
                return multiply(leftValue, rightValue, this.multiply9_isNAProfile_, this.multiply9_matMult_);
            }
        }
        if ((state & 0x40000L) != 0 && RTypesGen
                        .isImplicitRComplexVector((int) ((state & 0xc000000000L) >>> 38), leftValueObject)) {
            RComplexVector leftValue = RTypesGen.asImplicitRComplexVector((int) ((state & 0xc000000000L) >>> 38), leftValueObject);
            if (RTypesGen.isImplicitRAbstractAtomicVector((int) ((state & 0xfe00000000000000L) >>> 57), rightValueObject)) {
                RAbstractAtomicVector rightValue = RTypesGen.asImplicitRAbstractAtomicVector((int) ((state & 0xfe00000000000000L) >>> 57),
                                rightValueObject);
                return multiply(leftValue, rightValue, this.multiply10_isNAProfile_, this.multiply10_matMult_);
            }
        }
        // As in executeObject, doRaw is rechecked against fallbackGuard_ on every call, not only
        // once when it was enabled.
        if ((state & 0x80000L) != 0 && fallbackGuard_(state, leftValueObject, rightValueObject)) {
            return doRaw(leftValueObject, rightValueObject);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValueObject, rightValueObject);
    }

    /**
     * Twin of multiply6Boundary used by execute, with the same encapsulating-node handling and
     * uncached lookup on the left data.
     */
    @TruffleBoundary
    private Object multiply6Boundary0(long state, RAbstractAtomicVector leftValue, RDoubleVector rightValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary multiply6_aDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(leftValue.getData());
            return multiply(leftValue, rightValue, multiply6_aDataLib__, multiply6_matMult_);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Twin of multiply8Boundary used by execute, fetching the uncached library for the right
     * operand's data.
     */
    @TruffleBoundary
    private Object multiply8Boundary1(long state, RDoubleVector leftValue, RAbstractAtomicVector rightValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary multiply8_bDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(rightValue.getData());
            return multiply(leftValue, rightValue, multiply8_bDataLib__, multiply8_matMult_);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Slow path. Under getLock() it rereads the state, tries each path in the fast-path order,
     * enables the first whose types and guards fit, and runs it. Cache fields are written before
     * stateBits, so a fast-path reader that sees a bit also sees its holder. The lock is released
     * before the chosen body runs, and hasLock is cleared so finally does not unlock twice; if a
     * guard or node creation throws, finally still releases the lock.
     */
    private RAbstractVector executeAndSpecialize(Object leftValueObject, Object rightValueObject) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            long state = stateBits;
            int exclude = excludeBits;
            int doubleCast0;
            int doubleCast1;
            // Both operands must cast to double. A nonzero return is the cast code that will be
            // ORed into the field at bit 20 or 22, and a zero from either side means the cast is
            // impossible, so the both0Dim attempt is skipped.
            if ((doubleCast0 = RTypesGen.specializeImplicitRDoubleVector(leftValueObject)) != 0
                            && (doubleCast1 = RTypesGen.specializeImplicitRDoubleVector(rightValueObject)) != 0) {
                RDoubleVector leftValue = RTypesGen.asImplicitRDoubleVector(doubleCast0, leftValueObject);
                RDoubleVector rightValue = RTypesGen.asImplicitRDoubleVector(doubleCast1, rightValueObject);
                // Counts the entries walked, so when nothing matched it equals the chain length,
                // which the limit check compares against.
                int count1_ = 0;
                Both0DimData s1_ = this.both0Dim_cache;
                // With bit 0x1 clear the chain is empty, since the cache field and the bit are set
                // together, so s1_ stays null and a first entry may be created.
                if ((state & 0b1L) != 0) {
                    while (s1_ != null) {
                        if (bothZeroDim(leftValue, rightValue, s1_.getADimsNode_, s1_.getBDimsNode_)) {
                            break;
                        }
                        s1_ = s1_.next_;
                        count1_++;
                    }
                }
                if (s1_ == null) {
                    // The dim nodes are created and adopted before the guard is tested, because
                    // bothZeroDim needs them as arguments; they are kept in an entry only if the
                    // guard passes.
                    SpecialAttributesFunctions.GetDimAttributeNode getADimsNode__ = super.insert(SpecialAttributesFunctions.GetDimAttributeNode.create());
                    SpecialAttributesFunctions.GetDimAttributeNode getBDimsNode__ = super.insert(SpecialAttributesFunctions.GetDimAttributeNode.create());
                    // At most three entries. With three non-matching entries count1_ is 3, nothing
                    // is added and s1_ stays null; control goes on to the later paths, where
                    // multiplyDouble takes the pair.
                    if (bothZeroDim(leftValue, rightValue, getADimsNode__, getBDimsNode__) && count1_ < 3) {
                        // The new entry links to the old head and then becomes the head, so it is
                        // the first one tried next time.
                        s1_ = super.insert(new Both0DimData(this.both0Dim_cache));
                        s1_.getADimsNode_ = s1_.insertAccessor(getADimsNode__);
                        s1_.getBDimsNode_ = s1_.insertAccessor(getBDimsNode__);
                        s1_.setDimsNode_ = s1_.insertAccessor(SpecialAttributesFunctions.SetDimAttributeNode.create());
                        this.both0Dim_cache = s1_;
                        // Cast codes are ORed in and never replaced, so codes recorded by earlier
                        // calls keep working.
                        state = state | (long) doubleCast0 << 20;
                        state = state | (long) doubleCast1 << 22;
                        stateBits = state = state | 0b1L;
                    }
                } else {
                    // An entry matched even though the fast path missed, for example because this
                    // call needed a cast code not yet in the fields. ORing the codes in lets the
                    // fast path take the pair next time.
                    state = state | (long) doubleCast0 << 20;
                    state = state | (long) doubleCast1 << 22;
                    stateBits = state = state | 0b1L;
                }
                // s1_ is null only when the guard failed or the chain was full. In those cases
                // nothing is returned here and the RAbstractVector paths are tried next.
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return both0Dim(leftValue, rightValue, s1_.getADimsNode_, s1_.getBDimsNode_, s1_.setDimsNode_);
                }
            }
            int abstractCast0;
            int abstractCast1;
            // The zero-dimension paths accept any RAbstractVector on either side. Their cast codes
            // are recorded only when one of the two paths is actually enabled.
            if ((abstractCast0 = RTypesGen.specializeImplicitRAbstractVector(leftValueObject)) != 0
                            && (abstractCast1 = RTypesGen.specializeImplicitRAbstractVector(rightValueObject)) != 0) {
                RAbstractVector leftValue = RTypesGen.asImplicitRAbstractVector(abstractCast0, leftValueObject);
                RAbstractVector rightValue = RTypesGen.asImplicitRAbstractVector(abstractCast1, rightValueObject);
                // left0Dim guard nodes are created lazily, one per bit. 0x4 covers the left dim
                // node and 0x8 the length node. Each new Left0DimData replaces the cache field, and
                // the holder made for 0x8 carries over the dim node made for 0x4. Only when 0x2 is
                // set does the cache hold the full set of nodes used by left0Dim.
                Left0DimData s2_ = this.left0Dim_cache;
                // Set when left0Dim is already fully enabled and its guard passes, so no nodes
                // need building and only cast codes may be added.
                boolean left0Dim_duplicationFound = false;
                if ((state & 0b10L) != 0 && hasZeroDim(leftValue, s2_.getADimsNode_) && !MatMult.isEmpty(rightValue, s2_.getLength_)) {
                    left0Dim_duplicationFound = true;
                }
                if (!left0Dim_duplicationFound) {
                    // First stage: only the left dim node is built and 0x4 is set. This lets
                    // fallbackGuard_ test hasZeroDim even while left0Dim itself stays off.
                    if ((state & 0b100L) == 0) {
                        s2_ = super.insert(new Left0DimData());
                        this.left0Dim_cache = s2_;
                        s2_.getADimsNode_ = s2_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                        state = state | 0b100L;
                        stateBits = state;
                    }
                    // A left operand with no zero dimension stops the build here, and right0Dim is
                    // tried next with the stage bits kept.
                    if (hasZeroDim(leftValue, s2_.getADimsNode_)) {
                        if ((state & 0b1000L) == 0) {
                            s2_ = super.insert(new Left0DimData());
                            s2_.getADimsNode_ = s2_.insertAccessor(this.left0Dim_cache.getADimsNode_);
                            this.left0Dim_cache = s2_;
                            s2_.getLength_ = s2_.insertAccessor(RLengthNode.create());
                            state = state | 0b1000L;
                            stateBits = state;
                        }
                        // If isEmpty reports the right operand as empty, 0x2 stays clear and
                        // control moves on to right0Dim with stages 0x4 and 0x8 still set.
                        if (!MatMult.isEmpty(rightValue, s2_.getLength_)) {
                            // Final stage: a fresh holder with all four nodes. The cast codes are
                            // recorded only now, when left0Dim is actually enabled.
                            if ((state & 0b10L) == 0) {
                                s2_ = super.insert(new Left0DimData());
                                s2_.getLength_ = s2_.insertAccessor(RLengthNode.create());
                                s2_.setDims_ = s2_.insertAccessor(SpecialAttributesFunctions.SetDimAttributeNode.create());
                                s2_.getADimsNode_ = s2_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                s2_.getBDimsNode_ = s2_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                this.left0Dim_cache = s2_;
                                state = state | (long) abstractCast0 << 24;
                                state = state | (long) abstractCast1 << 31;
                                stateBits = state = state | 0b10L;
                                left0Dim_duplicationFound = true;
                            }
                        }
                    }
                } else {
                    // Already enabled and matching: only the cast codes for this call may be new,
                    // so they are ORed in.
                    state = state | (long) abstractCast0 << 24;
                    state = state | (long) abstractCast1 << 31;
                    stateBits = state = state | 0b10L;
                }
                // Runs left0Dim outside the lock, using whichever holder the guard was just
                // evaluated with.
                if (left0Dim_duplicationFound) {
                    lock.unlock();
                    hasLock = false;
                    return left0Dim(leftValue, rightValue, s2_.getLength_, s2_.setDims_, s2_.getADimsNode_, s2_.getBDimsNode_);
                }
                // Same three stages for the right operand under bits 0x20, 0x40 and 0x10. This is
                // reached only when left0Dim was not chosen for this call.
                Right0DimData s3_ = this.right0Dim_cache;
                boolean right0Dim_duplicationFound = false;
                if ((state & 0b10000L) != 0 && hasZeroDim(rightValue, s3_.getBDimsNode_) && !MatMult.isEmpty(leftValue, s3_.getLength_)) {
                    right0Dim_duplicationFound = true;
                }
                if (!right0Dim_duplicationFound) {
                    // Builds only the right dim node, so fallbackGuard_ can test hasZeroDim on the
                    // right operand before right0Dim is enabled.
                    if ((state & 0b100000L) == 0) {
                        s3_ = super.insert(new Right0DimData());
                        this.right0Dim_cache = s3_;
                        s3_.getBDimsNode_ = s3_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                        state = state | 0b100000L;
                        stateBits = state;
                    }
                    if (hasZeroDim(rightValue, s3_.getBDimsNode_)) {
                        if ((state & 0b1000000L) == 0) {
                            s3_ = super.insert(new Right0DimData());
                            s3_.getBDimsNode_ = s3_.insertAccessor(this.right0Dim_cache.getBDimsNode_);
                            this.right0Dim_cache = s3_;
                            s3_.getLength_ = s3_.insertAccessor(RLengthNode.create());
                            state = state | 0b1000000L;
                            stateBits = state;
                        }
                        // The left operand must be non-empty. If isEmpty accepts it, right0Dim is
                        // not enabled and the typed paths are tried next.
                        if (!MatMult.isEmpty(leftValue, s3_.getLength_)) {
                            if ((state & 0b10000L) == 0) {
                                s3_ = super.insert(new Right0DimData());
                                s3_.getLength_ = s3_.insertAccessor(RLengthNode.create());
                                s3_.setDims_ = s3_.insertAccessor(SpecialAttributesFunctions.SetDimAttributeNode.create());
                                s3_.getADimsNode_ = s3_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                s3_.getBDimsNode_ = s3_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                this.right0Dim_cache = s3_;
                                state = state | (long) abstractCast0 << 24;
                                state = state | (long) abstractCast1 << 31;
                                stateBits = state = state | 0b10000L;
                                right0Dim_duplicationFound = true;
                            }
                        }
                    }
                } else {
                    state = state | (long) abstractCast0 << 24;
                    state = state | (long) abstractCast1 << 31;
                    stateBits = state = state | 0b10000L;
                }
                // Runs right0Dim with the holder the guard used. The cast fields at 24-30 and
                // 31-37 now cover this call's operands.
                if (right0Dim_duplicationFound) {
                    lock.unlock();
                    hasLock = false;
                    return right0Dim(leftValue, rightValue, s3_.getLength_, s3_.setDims_, s3_.getADimsNode_, s3_.getBDimsNode_);
                }
            }
            int doubleCast01;
            // Double pairs that get here always end here, so doRaw never receives two implicit
            // double vectors.
            if ((doubleCast01 = RTypesGen.specializeImplicitRDoubleVector(leftValueObject)) != 0
                            && (doubleCast1 = RTypesGen.specializeImplicitRDoubleVector(rightValueObject)) != 0) {
                RDoubleVector leftValue = RTypesGen.asImplicitRDoubleVector(doubleCast01, leftValueObject);
                RDoubleVector rightValue = RTypesGen.asImplicitRDoubleVector(doubleCast1, rightValueObject);
                // Reaching this again, for instance with a cast code not yet recorded, replaces
                // the kernel child with a new one before state is updated.
                this.multiplyDouble_matMult_ = super.insert(MatMult.MatMultAsDouble.create(this.promoteDimNames));
                state = state | (long) doubleCast01 << 20;
                state = state | (long) doubleCast1 << 22;
                stateBits = state = state | 0b10000000L;
                lock.unlock();
                hasLock = false;
                return multiplyDouble(leftValue, rightValue, this.multiplyDouble_matMult_);
            }
            int complexCast0;
            int complexCast1;
            // Complex pair; the cast codes go to bits 38 and 40, and MatMultAsComplex is created
            // without promoteDimNames.
            if ((complexCast0 = RTypesGen.specializeImplicitRComplexVector(leftValueObject)) != 0
                            && (complexCast1 = RTypesGen.specializeImplicitRComplexVector(rightValueObject)) != 0) {
                RComplexVector leftValue = RTypesGen.asImplicitRComplexVector(complexCast0, leftValueObject);
                RComplexVector rightValue = RTypesGen.asImplicitRComplexVector(complexCast1, rightValueObject);
                this.multiply0_matMult_ = super.insert(MatMult.MatMultAsComplex.create());
                state = state | (long) complexCast0 << 38;
                state = state | (long) complexCast1 << 40;
                stateBits = state = state | 0b100000000L;
                lock.unlock();
                hasLock = false;
                return multiply(leftValue, rightValue, this.multiply0_matMult_);
            }
            int intCast0;
            int intCast1;
            // Int pair with codes at bits 42 and 44. Because it is tried before the logical paths,
            // a pair that casts to int on both sides uses this kernel.
            if ((intCast0 = RTypesGen.specializeImplicitRIntVector(leftValueObject)) != 0
                            && (intCast1 = RTypesGen.specializeImplicitRIntVector(rightValueObject)) != 0) {
                RIntVector leftValue = RTypesGen.asImplicitRIntVector(intCast0, leftValueObject);
                RIntVector rightValue = RTypesGen.asImplicitRIntVector(intCast1, rightValueObject);
                this.multiply1_matMult_ = super.insert(MatMult.MatMultAsInt.create());
                state = state | (long) intCast0 << 42;
                state = state | (long) intCast1 << 44;
                stateBits = state = state | 0x200L;
                lock.unlock();
                hasLock = false;
                return multiply(leftValue, rightValue, this.multiply1_matMult_);
            }
            int logicalCast0;
            int logicalCast1;
            // The logical left is cast once and then paired with a logical or int right. If the
            // right fits neither, control moves on to int/logical and the atomic paths.
            if ((logicalCast0 = RTypesGen.specializeImplicitRLogicalVector(leftValueObject)) != 0) {
                RLogicalVector leftValue = RTypesGen.asImplicitRLogicalVector(logicalCast0, leftValueObject);
                if ((logicalCast1 = RTypesGen.specializeImplicitRLogicalVector(rightValueObject)) != 0) {
                    RLogicalVector rightValue = RTypesGen.asImplicitRLogicalVector(logicalCast1, rightValueObject);
                    this.multiply2_matMult_ = super.insert(MatMult.MatMultAsInt.create());
                    state = state | (long) logicalCast0 << 46;
                    state = state | (long) logicalCast1 << 48;
                    stateBits = state = state | 0x400L;
                    lock.unlock();
                    hasLock = false;
                    return multiply(leftValue, rightValue, this.multiply2_matMult_);
                }
                if ((intCast1 = RTypesGen.specializeImplicitRIntVector(rightValueObject)) != 0) {
                    RIntVector rightValue = RTypesGen.asImplicitRIntVector(intCast1, rightValueObject);
                    this.multiply3_matMult_ = super.insert(MatMult.MatMultAsInt.create());
                    state = state | (long) logicalCast0 << 46;
                    state = state | (long) intCast1 << 44;
                    stateBits = state = state | 0x800L;
                    lock.unlock();
                    hasLock = false;
                    return multiply(leftValue, rightValue, this.multiply3_matMult_);
                }
            }
            int intCast01;
            // int/int was already tried above, so this matters only when the right cannot cast to
            // int but can cast to logical.
            if ((intCast01 = RTypesGen.specializeImplicitRIntVector(leftValueObject)) != 0) {
                RIntVector leftValue = RTypesGen.asImplicitRIntVector(intCast01, leftValueObject);
                if ((logicalCast1 = RTypesGen.specializeImplicitRLogicalVector(rightValueObject)) != 0) {
                    RLogicalVector rightValue = RTypesGen.asImplicitRLogicalVector(logicalCast1, rightValueObject);
                    this.multiply4_matMult_ = super.insert(MatMult.MatMultAsInt.create());
                    state = state | (long) intCast01 << 42;
                    state = state | (long) logicalCast1 << 48;
                    stateBits = state = state | 0x1000L;
                    lock.unlock();
                    hasLock = false;
                    return multiply(leftValue, rightValue, this.multiply4_matMult_);
                }
            }
            int atomicCast0;
            // Atomic left with double right. The cast codes go to bits 50 and 22, the latter field
            // being shared with the double pair paths.
            if ((atomicCast0 = RTypesGen.specializeImplicitRAbstractAtomicVector(leftValueObject)) != 0 &&
                            (doubleCast1 = RTypesGen.specializeImplicitRDoubleVector(rightValueObject)) != 0) {
                RAbstractAtomicVector leftValue = RTypesGen.asImplicitRAbstractAtomicVector(atomicCast0, leftValueObject);
                RDoubleVector rightValue = RTypesGen.asImplicitRDoubleVector(doubleCast1, rightValueObject);
                // The cached chain is consulted and grown only while exclude bit 0b1 is clear.
                if ((exclude & 0b1) == 0) {
                    int count10_ = 0;
                    Multiply5Data s10_ = this.multiply5_cache;
                    if ((state & 0x2000L) != 0) {
                        while (s10_ != null) {
                            if (s10_.aDataLib_.accepts(leftValue.getData()) && !RBaseNode.isRComplexVector(leftValue)) {
                                break;
                            }
                            s10_ = s10_.next_;
                            count10_++;
                        }
                    }
                    if (s10_ == null) {
                        // The chain grows while it is shorter than
                        // DSLConfig.getTypedVectorDataLibraryCacheSize(). For example, with a
                        // limit of 2 and two entries that reject this data, count10_ is 2, nothing
                        // is added, and the uncached step below runs.
                        if (!RBaseNode.isRComplexVector(leftValue) && count10_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                            s10_ = super.insert(new Multiply5Data(this.multiply5_cache));
                            // The library is created for this left data, so its accepts test later
                            // matches data of the same kind.
                            s10_.aDataLib_ = s10_.insertAccessor(VECTOR_DATA_LIBRARY_.create(leftValue.getData()));
                            s10_.matMult_ = s10_.insertAccessor(MatMult.MatMultAsDouble.create(this.promoteDimNames));
                            this.multiply5_cache = s10_;
                            state = state | (long) atomicCast0 << 50;
                            state = state | (long) doubleCast1 << 22;
                            stateBits = state = state | 0x2000L;
                        }
                    } else {
                        state = state | (long) atomicCast0 << 50;
                        state = state | (long) doubleCast1 << 22;
                        stateBits = state = state | 0x2000L;
                    }
                    if (s10_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return multiply(leftValue, rightValue, s10_.aDataLib_, s10_.matMult_);
                    }
                }
                // Uncached step, reached when the chain is full, excluded, or turned away a
                // complex left. For a non-complex left it sets exclude bit 0b1, drops the whole
                // chain and clears 0x2000, so every later such pair goes through multiply6. For a
                // complex left nothing changes and the later paths are tried.
                VectorDataLibrary multiply6_aDataLib__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (!RBaseNode.isRComplexVector(leftValue)) {
                        multiply6_aDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(leftValue.getData());
                        this.multiply6_matMult_ = super.insert(MatMult.MatMultAsDouble.create(this.promoteDimNames));
                        this.excludeBits = exclude = exclude | 0b1;
                        this.multiply5_cache = null;
                        state = state & ~0x2000L;
                        state = state | (long) atomicCast0 << 50;
                        state = state | (long) doubleCast1 << 22;
                        stateBits = state = state | 0x4000L;
                        lock.unlock();
                        hasLock = false;
                        return multiply(leftValue, rightValue, multiply6_aDataLib__, this.multiply6_matMult_);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            int atomicCast1;
            int doubleCast02;
            // Double left with atomic right. It follows the same cached, then uncached, sequence
            // as the block above, with the library bound to the right data and exclude bit 0b10.
            if ((doubleCast02 = RTypesGen.specializeImplicitRDoubleVector(leftValueObject)) != 0) {
                RDoubleVector leftValue = RTypesGen.asImplicitRDoubleVector(doubleCast02, leftValueObject);
                if ((atomicCast1 = RTypesGen.specializeImplicitRAbstractAtomicVector(rightValueObject)) != 0) {
                    RAbstractAtomicVector rightValue = RTypesGen.asImplicitRAbstractAtomicVector(atomicCast1, rightValueObject);
                    // The multiply7 chain is grown only while bit 0b10 is clear. Once set, the
                    // code goes straight to the uncached step.
                    if ((exclude & 0b10) == 0) {
                        int count12_ = 0;
                        Multiply7Data s12_ = this.multiply7_cache;
                        if ((state & 0x8000L) != 0) {
                            while (s12_ != null) {
                                if (s12_.bDataLib_.accepts(rightValue.getData()) && !RBaseNode.isRComplexVector(rightValue)) {
                                    break;
                                }
                                s12_ = s12_.next_;
                                count12_++;
                            }
                        }
                        if (s12_ == null) {
                            // The limit and the complex check mirror the multiply5 case; a complex
                            // right operand is never given a chain entry.
                            if (!RBaseNode.isRComplexVector(rightValue) && count12_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                                s12_ = super.insert(new Multiply7Data(this.multiply7_cache));
                                s12_.bDataLib_ = s12_.insertAccessor(VECTOR_DATA_LIBRARY_.create(rightValue.getData()));
                                s12_.matMult_ = s12_.insertAccessor(MatMult.MatMultAsDouble.create(this.promoteDimNames));
                                this.multiply7_cache = s12_;
                                state = state | (long) doubleCast02 << 20;
                                state = state | (long) atomicCast1 << 57;
                                stateBits = state = state | 0x8000L;
                            }
                        } else {
                            state = state | (long) doubleCast02 << 20;
                            state = state | (long) atomicCast1 << 57;
                            stateBits = state = state | 0x8000L;
                        }
                        if (s12_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return multiply(leftValue, rightValue, s12_.bDataLib_, s12_.matMult_);
                        }
                    }
                    // Sets exclude bit 0b10, clears multiply7_cache and 0x8000, and enables
                    // 0x10000. A complex right skips all of this and falls through to the complex
                    // paths.
                    VectorDataLibrary multiply8_bDataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (!RBaseNode.isRComplexVector(rightValue)) {
                            multiply8_bDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(rightValue.getData());
                            this.multiply8_matMult_ = super.insert(MatMult.MatMultAsDouble.create(this.promoteDimNames));
                            this.excludeBits = exclude = exclude | 0b10;
                            this.multiply7_cache = null;
                            state = state & ~0x8000L;
                            state = state | (long) doubleCast02 << 20;
                            state = state | (long) atomicCast1 << 57;
                            stateBits = state = state | 0x10000L;
                            lock.unlock();
                            hasLock = false;
                            return multiply(leftValue, rightValue, multiply8_bDataLib__, this.multiply8_matMult_);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            int atomicCast01;
            // Atomic left with complex right. The cast codes go to bits 50 and 40, and the profile
            // and kernel are newly made each time this is enabled.
            if ((atomicCast01 = RTypesGen.specializeImplicitRAbstractAtomicVector(leftValueObject)) != 0 &&
                            (complexCast1 = RTypesGen.specializeImplicitRComplexVector(rightValueObject)) != 0) {
                RAbstractAtomicVector leftValue = RTypesGen.asImplicitRAbstractAtomicVector(atomicCast01, leftValueObject);
                RComplexVector rightValue = RTypesGen.asImplicitRComplexVector(complexCast1, rightValueObject);
                // The profile is assigned directly rather than inserted, because a
                // ConditionProfile is not a node.
                this.multiply9_isNAProfile_ = ConditionProfile.createBinaryProfile();
                this.multiply9_matMult_ = super.insert(MatMult.MatMultAsComplex.create());
                state = state | (long) atomicCast01 << 50;
                state = state | (long) complexCast1 << 40;
                stateBits = state = state | 0x20000L;
                lock.unlock();
                hasLock = false;
                return multiply(leftValue, rightValue, this.multiply9_isNAProfile_, this.multiply9_matMult_);
            }
            int complexCast01;
            // Complex left with atomic right, tried last among the typed paths. The cast codes go
            // to bits 38 and 57.
            if ((complexCast01 = RTypesGen.specializeImplicitRComplexVector(leftValueObject)) != 0) {
                RComplexVector leftValue = RTypesGen.asImplicitRComplexVector(complexCast01, leftValueObject);
                if ((atomicCast1 = RTypesGen.specializeImplicitRAbstractAtomicVector(rightValueObject)) != 0) {
                    RAbstractAtomicVector rightValue = RTypesGen.asImplicitRAbstractAtomicVector(atomicCast1, rightValueObject);
                    this.multiply10_isNAProfile_ = ConditionProfile.createBinaryProfile();
                    this.multiply10_matMult_ = super.insert(MatMult.MatMultAsComplex.create());
                    state = state | (long) complexCast01 << 38;
                    state = state | (long) atomicCast1 << 57;
                    stateBits = state = state | 0x40000L;
                    lock.unlock();
                    hasLock = false;
                    return multiply(leftValue, rightValue, this.multiply10_isNAProfile_, this.multiply10_matMult_);
                }
            }
            // Nothing typed fits, so doRaw is enabled. Because the fast path gates doRaw with
            // fallbackGuard_, this bit does not block typed paths that later arguments might fit.
            stateBits = state = state | 0x80000L;
            lock.unlock();
            hasLock = false;
            return doRaw(leftValueObject, rightValueObject);
        } finally {
            // Releases the lock only if no return path already did; this covers exceptions thrown
            // by guards or node creation.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports the cost as uninitialized until some path bit is set. The mask 0xfff93 keeps the
     * path bits and leaves out the stage bits 0x4, 0x8, 0x20 and 0x40, so building a guard node
     * alone does not change the cost. For example, state 0x2080 gives 0x2080 & 0x207F = 0x2000,
     * which is nonzero, so the node is polymorphic.
     */
    @Override
    public NodeCost getCost() {
        long state = stateBits;
        if ((state & 0xfff93L) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero only when x has at most one bit set; x is nonzero here, so that
            // means exactly one path. The node is then monomorphic unless a chain holds a second
            // entry.
            if (((state & 0xfff93L) & ((state & 0xfff93L) - 1L)) == 0) {
                Both0DimData s1_ = this.both0Dim_cache;
                Multiply5Data s10_ = this.multiply5_cache;
                Multiply7Data s12_ = this.multiply7_cache;
                if ((s1_ == null || s1_.next_ == null) && ((s10_ == null || s10_.next_ == null) && (s12_ == null || s12_.next_ == null))) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Factory for the node. promoteDimNames is fixed for the life of the node and passed to every
     * MatMultAsDouble kernel it creates.
     */
    public static MatMult create(boolean promoteDimNames) {
        return new MatMultNodeGen(promoteDimNames);
    }

    /**
     * List cell for the both0Dim chain. next_ is a child, so the whole chain is adopted into the
     * node tree together with each entry's dim nodes.
     */
    @GeneratedBy(MatMult.class)
    private static final class Both0DimData extends Node {

        @Child Both0DimData next_;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getADimsNode_;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getBDimsNode_;
        @Child SpecialAttributesFunctions.SetDimAttributeNode setDimsNode_;

        Both0DimData(Both0DimData next_) {
            this.next_ = next_;
        }

        /**
         * NONE keeps holder nodes out of cost reporting; only the owning node's getCost decides.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Exposes Node.insert to the enclosing node, so it can adopt a child into this holder and
         * get it back with its own static type.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }
    }

    /**
     * Filled in stages: a holder may have only getADimsNode_ set, or getADimsNode_ and getLength_,
     * and only the holder stored together with bit 0x2 has all four nodes.
     */
    @GeneratedBy(MatMult.class)
    private static final class Left0DimData extends Node {

        @Child RLengthNode getLength_;
        @Child SpecialAttributesFunctions.SetDimAttributeNode setDims_;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getADimsNode_;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getBDimsNode_;

        Left0DimData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }
    }

    /**
     * Staged like Left0DimData but for the right side: getBDimsNode_ comes first, then getLength_,
     * then the full set stored with bit 0x10.
     */
    @GeneratedBy(MatMult.class)
    private static final class Right0DimData extends Node {

        @Child RLengthNode getLength_;
        @Child SpecialAttributesFunctions.SetDimAttributeNode setDims_;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getADimsNode_;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getBDimsNode_;

        Right0DimData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }
    }

    /**
     * Chain cell for atomic-left/double-right. Its library was created for one kind of left data,
     * and its kernel is owned by this entry alone.
     */
    @GeneratedBy(MatMult.class)
    private static final class Multiply5Data extends Node {

        @Child Multiply5Data next_;
        @Child VectorDataLibrary aDataLib_;
        @Child MatMult.MatMultAsDouble matMult_;

        Multiply5Data(Multiply5Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }
    }

    /**
     * Chain cell for double-left/atomic-right. The library tests the right operand's data, and
     * each entry has its own double kernel.
     */
    @GeneratedBy(MatMult.class)
    private static final class Multiply7Data extends Node {

        @Child Multiply7Data next_;
        @Child VectorDataLibrary bDataLib_;
        @Child MatMult.MatMultAsDouble matMult_;

        Multiply7Data(Multiply7Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }
    }

    /**
     * Integer kernel node with two paths. Bit 0b1 walks a chain of IntMultiply0Data entries, each
     * holding cached libraries for one left and one right kind of data along with profiles and
     * arithmetic nodes. Bit 0b10 uses one IntMultiply1Data that keeps the same helpers but fetches
     * uncached libraries on every call. Once the chain is full, the uncached path replaces it for
     * good through excludeBits.
     */
    @GeneratedBy(MatMultAsInt.class)
    protected static final class MatMultAsIntNodeGen extends MatMultAsInt {

        /**
         * Only 0b1 (cached chain) and 0b10 (uncached holder) are used, and switching to 0b10
         * clears 0b1.
         */
        private @CompilationFinal volatile int stateBits;
        /**
         * Nonzero once the uncached path is enabled, after which the chain is never grown again.
         */
        private @CompilationFinal volatile int excludeBits;
        @Child private IntMultiply0Data intMultiply0_cache;
        @Child private IntMultiply1Data intMultiply1_cache;

        private MatMultAsIntNodeGen() {
        }

        @Override
        @ExplodeLoop
        protected RIntVector executeObject(Object leftValueObject, Object rightValueObject) {
            int state = stateBits;
            // Both operands must be RAbstractVector by plain instanceof. Anything else
            // respecializes, and executeAndSpecialize then throws
            // UnsupportedSpecializationException.
            if (state != 0
                            && leftValueObject instanceof RAbstractVector) {
                RAbstractVector leftValue = (RAbstractVector) leftValueObject;
                if (rightValueObject instanceof RAbstractVector) {
                    RAbstractVector rightValue = (RAbstractVector) rightValueObject;
                    if ((state & 0b1) != 0) {
                        for (IntMultiply0Data s1_ = this.intMultiply0_cache; s1_ != null; s1_ = s1_.next_) {
                            // An entry needs both its libraries to accept their data. A pair that
                            // matches on only one side is a miss for that entry.
                            if (s1_.aDataLib_.accepts(leftValue.getData()) && s1_.bDataLib_.accepts(rightValue.getData())) {
                                return intMultiply(leftValue, rightValue, s1_.aDataLib_, s1_.bDataLib_, s1_.aIsMatrix_, s1_.bIsMatrix_, s1_.getADimsNode_, s1_.getBDimsNode_, s1_.notOneColumn_,
                                                s1_.notOneRow_, s1_.mult_, s1_.add_, s1_.na_);
                            }
                        }
                    }
                    // The uncached holder is consulted only after the chain. While 0b10 is set the
                    // chain has been cleared, so in practice only one of the two paths serves.
                    if ((state & 0b10) != 0) {
                        IntMultiply1Data s2_ = this.intMultiply1_cache;
                        if (s2_ != null) {
                            return intMultiply1Boundary(state, s2_, leftValue, rightValue);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValueObject, rightValueObject);
        }

        /**
         * Fetches uncached libraries for both data objects on every call, behind a compilation
         * boundary. The profiles, dim nodes, arithmetic nodes and NACheck still come from the one
         * shared holder.
         */
        @TruffleBoundary
        private RIntVector intMultiply1Boundary(int state, IntMultiply1Data s2_, RAbstractVector leftValue, RAbstractVector rightValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary aDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(leftValue.getData());
                VectorDataLibrary bDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(rightValue.getData());
                return intMultiply(leftValue, rightValue, aDataLib__, bDataLib__, s2_.aIsMatrix_, s2_.bIsMatrix_, s2_.getADimsNode_, s2_.getBDimsNode_, s2_.notOneColumn_, s2_.notOneRow_, s2_.mult_, s2_.add_,
                                s2_.na_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Under the lock, it grows the cached chain while exclude is 0 and the chain is below
         * DSLConfig.getTypedVectorDataLibraryCacheSize(); otherwise it builds the uncached holder,
         * sets exclude, empties the chain and swaps 0b1 for 0b10. Non-vector arguments throw, with
         * the lock released by finally.
         */
        private RIntVector executeAndSpecialize(Object leftValueObject, Object rightValueObject) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                if (leftValueObject instanceof RAbstractVector) {
                    RAbstractVector leftValue = (RAbstractVector) leftValueObject;
                    if (rightValueObject instanceof RAbstractVector) {
                        RAbstractVector rightValue = (RAbstractVector) rightValueObject;
                        // With exclude set, the chain is skipped entirely and control goes
                        // straight to the uncached holder.
                        if (exclude == 0) {
                            int count1_ = 0;
                            IntMultiply0Data s1_ = this.intMultiply0_cache;
                            if ((state & 0b1) != 0) {
                                while (s1_ != null) {
                                    if (s1_.aDataLib_.accepts(leftValue.getData()) && s1_.bDataLib_.accepts(rightValue.getData())) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    count1_++;
                                }
                            }
                            if (s1_ == null) {
                                // For example, with a limit of 4 and four non-matching entries,
                                // count1_ is 4, no entry is added, s1_ stays null, and the
                                // uncached path below is built.
                                if (count1_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                                    s1_ = super.insert(new IntMultiply0Data(this.intMultiply0_cache));
                                    s1_.aDataLib_ = s1_.insertAccessor(VECTOR_DATA_LIBRARY_.create(leftValue.getData()));
                                    s1_.bDataLib_ = s1_.insertAccessor(VECTOR_DATA_LIBRARY_.create(rightValue.getData()));
                                    // Profiles and the NACheck are created per entry, so entries
                                    // never share profiling data.
                                    s1_.aIsMatrix_ = ConditionProfile.createBinaryProfile();
                                    s1_.bIsMatrix_ = ConditionProfile.createBinaryProfile();
                                    s1_.getADimsNode_ = s1_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                    s1_.getBDimsNode_ = s1_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                    s1_.notOneColumn_ = ConditionProfile.createBinaryProfile();
                                    s1_.notOneRow_ = ConditionProfile.createBinaryProfile();
                                    // Each entry gets its own multiply and add nodes, built from
                                    // the BinaryArithmetic MULTIPLY and ADD operations.
                                    s1_.mult_ = s1_.insertAccessor(new BinaryMapArithmeticFunctionNode(BinaryArithmetic.MULTIPLY.createOperation()));
                                    s1_.add_ = s1_.insertAccessor(new BinaryMapArithmeticFunctionNode(BinaryArithmetic.ADD.createOperation()));
                                    s1_.na_ = NACheck.create();
                                    // Checkstyle: stop
                                    // @formatter:off
                                        this.intMultiply0_cache = s1_;
                                        stateBits = state = state | 0b1;
                                    // @formatter:on
                                    // Checkstyle: resume
                                }
                            }
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return intMultiply(leftValue, rightValue, s1_.aDataLib_, s1_.bDataLib_, s1_.aIsMatrix_, s1_.bIsMatrix_, s1_.getADimsNode_, s1_.getBDimsNode_, s1_.notOneColumn_,
                                                s1_.notOneRow_, s1_.mult_, s1_.add_, s1_.na_);
                            }
                        }
                        // Reached when the chain is excluded or full. The libraries here are
                        // uncached and are not stored in the holder; the fast path fetches them
                        // again per call in intMultiply1Boundary.
                        VectorDataLibrary bDataLib__ = null;
                        VectorDataLibrary aDataLib__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            IntMultiply1Data s2_ = super.insert(new IntMultiply1Data());
                            aDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(leftValue.getData());
                            bDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(rightValue.getData());
                            s2_.aIsMatrix_ = ConditionProfile.createBinaryProfile();
                            s2_.bIsMatrix_ = ConditionProfile.createBinaryProfile();
                            s2_.getADimsNode_ = s2_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                            s2_.getBDimsNode_ = s2_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                            s2_.notOneColumn_ = ConditionProfile.createBinaryProfile();
                            s2_.notOneRow_ = ConditionProfile.createBinaryProfile();
                            s2_.mult_ = s2_.insertAccessor(new BinaryMapArithmeticFunctionNode(BinaryArithmetic.MULTIPLY.createOperation()));
                            s2_.add_ = s2_.insertAccessor(new BinaryMapArithmeticFunctionNode(BinaryArithmetic.ADD.createOperation()));
                            s2_.na_ = NACheck.create();
                            // Checkstyle: stop
                            // @formatter:off
                                this.intMultiply1_cache = s2_;
                                // The holder is published first, then exclude is set and the chain
                                // dropped, and stateBits is written last, so a reader that sees
                                // 0b10 finds the holder.
                                this.excludeBits = exclude = exclude | 0b1;
                                this.intMultiply0_cache = null;
                                state = state & ~0b1;
                                stateBits = state = state | 0b10;
                            // @formatter:on
                            // Checkstyle: resume
                            lock.unlock();
                            hasLock = false;
                            return intMultiply(leftValue, rightValue, aDataLib__, bDataLib__, s2_.aIsMatrix_, s2_.bIsMatrix_, s2_.getADimsNode_, s2_.getBDimsNode_, s2_.notOneColumn_, s2_.notOneRow_,
                                            s2_.mult_, s2_.add_, s2_.na_);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Only non-RAbstractVector arguments reach this point. The null child array
                // records that this node has no child nodes for the arguments.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, leftValueObject, rightValueObject);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * state can only be 0, 0b1 or 0b10, because the switch clears 0b1. Any nonzero state is
         * therefore single-bit, and the node is polymorphic only when the chain holds two or more
         * entries.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0) {
                IntMultiply0Data s1_ = this.intMultiply0_cache;
                if ((s1_ == null || s1_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Factory used by the outer node for each integer and logical path, so every path gets its
         * own kernel state.
         */
        public static MatMultAsInt create() {
            return new MatMultAsIntNodeGen();
        }

        /**
         * Helpers for the uncached path. It has no next_ and no library fields, because libraries
         * are looked up per call.
         */
        @GeneratedBy(MatMultAsInt.class)
        private static final class IntMultiply1Data extends Node {

            @CompilationFinal ConditionProfile aIsMatrix_;
            @CompilationFinal ConditionProfile bIsMatrix_;
            @Child GetDimAttributeNode getADimsNode_;
            @Child GetDimAttributeNode getBDimsNode_;
            @CompilationFinal ConditionProfile notOneColumn_;
            @CompilationFinal ConditionProfile notOneRow_;
            @Child BinaryMapArithmeticFunctionNode mult_;
            @Child BinaryMapArithmeticFunctionNode add_;
            @CompilationFinal NACheck na_;

            IntMultiply1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }
        }

        /**
         * Chain cell for the cached path. The two libraries bind it to one kind of left data and
         * one kind of right data.
         */
        @GeneratedBy(MatMultAsInt.class)
        private static final class IntMultiply0Data extends Node {

            @Child IntMultiply0Data next_;
            @Child VectorDataLibrary aDataLib_;
            @Child VectorDataLibrary bDataLib_;
            @CompilationFinal ConditionProfile aIsMatrix_;
            @CompilationFinal ConditionProfile bIsMatrix_;
            @Child GetDimAttributeNode getADimsNode_;
            @Child GetDimAttributeNode getBDimsNode_;
            @CompilationFinal ConditionProfile notOneColumn_;
            @CompilationFinal ConditionProfile notOneRow_;
            @Child BinaryMapArithmeticFunctionNode mult_;
            @Child BinaryMapArithmeticFunctionNode add_;
            @CompilationFinal NACheck na_;

            IntMultiply0Data(IntMultiply0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }
        }
    }

    /**
     * Complex kernel node with the same cached-chain and uncached-holder scheme as the integer
     * kernel. Both operands must be RComplexVector, and the work goes to complexMultiply.
     */
    @GeneratedBy(MatMultAsComplex.class)
    protected static final class MatMultAsComplexNodeGen extends MatMultAsComplex {

        private @CompilationFinal volatile int stateBits;
        private @CompilationFinal volatile int excludeBits;
        @Child private ComplexMultiply0Data complexMultiply0_cache;
        @Child private ComplexMultiply1Data complexMultiply1_cache;

        private MatMultAsComplexNodeGen() {
        }

        @Override
        @ExplodeLoop
        protected RComplexVector executeObject(Object leftValueObject, Object rightValueObject) {
            int state = stateBits;
            // Uses instanceof RComplexVector, not an implicit cast. Other vector types
            // respecialize and then end in UnsupportedSpecializationException.
            if (state != 0
                            && leftValueObject instanceof RComplexVector) {
                RComplexVector leftValue = (RComplexVector) leftValueObject;
                if (rightValueObject instanceof RComplexVector) {
                    RComplexVector rightValue = (RComplexVector) rightValueObject;
                    if ((state & 0b1) != 0) {
                        // An entry is chosen only when both of its libraries accept the operands'
                        // data; entries are walked newest first.
                        for (ComplexMultiply0Data s1_ = this.complexMultiply0_cache; s1_ != null; s1_ = s1_.next_) {
                            if (s1_.aDataLib_.accepts(leftValue.getData()) && s1_.bDataLib_.accepts(rightValue.getData())) {
                                return complexMultiply(leftValue, rightValue, s1_.aDataLib_, s1_.bDataLib_, s1_.aIsMatrix_, s1_.bIsMatrix_, s1_.getADimsNode_, s1_.getBDimsNode_, s1_.notOneColumn_,
                                                s1_.notOneRow_, s1_.mult_, s1_.add_, s1_.na_);
                            }
                        }
                    }
                    if ((state & 0b10) != 0) {
                        ComplexMultiply1Data s2_ = this.complexMultiply1_cache;
                        if (s2_ != null) {
                            return complexMultiply1Boundary(state, s2_, leftValue, rightValue);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValueObject, rightValueObject);
        }

        /**
         * Uncached complex path behind a compilation boundary. Library lookups happen on every
         * call, while the profiles and arithmetic nodes come from the shared holder.
         */
        @TruffleBoundary
        private RComplexVector complexMultiply1Boundary(int state, ComplexMultiply1Data s2_, RComplexVector leftValue, RComplexVector rightValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary aDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(leftValue.getData());
                VectorDataLibrary bDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(rightValue.getData());
                return complexMultiply(leftValue, rightValue, aDataLib__, bDataLib__, s2_.aIsMatrix_, s2_.bIsMatrix_, s2_.getADimsNode_, s2_.getBDimsNode_, s2_.notOneColumn_, s2_.notOneRow_,
                                s2_.mult_, s2_.add_, s2_.na_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Specializes the complex kernel under the lock: it grows the chain up to the DSLConfig
         * limit, then switches permanently to the uncached holder. Non-complex operands throw.
         */
        private RComplexVector executeAndSpecialize(Object leftValueObject, Object rightValueObject) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                if (leftValueObject instanceof RComplexVector) {
                    RComplexVector leftValue = (RComplexVector) leftValueObject;
                    if (rightValueObject instanceof RComplexVector) {
                        RComplexVector rightValue = (RComplexVector) rightValueObject;
                        // A nonzero exclude means the uncached holder already exists, so the chain
                        // walk and growth are skipped.
                        if (exclude == 0) {
                            int count1_ = 0;
                            ComplexMultiply0Data s1_ = this.complexMultiply0_cache;
                            if ((state & 0b1) != 0) {
                                while (s1_ != null) {
                                    if (s1_.aDataLib_.accepts(leftValue.getData()) && s1_.bDataLib_.accepts(rightValue.getData())) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    count1_++;
                                }
                            }
                            if (s1_ == null) {
                                // The same limit as the integer kernel: once the count of
                                // non-matching entries reaches the limit, the uncached holder is
                                // built instead.
                                if (count1_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                                    s1_ = super.insert(new ComplexMultiply0Data(this.complexMultiply0_cache));
                                    s1_.aDataLib_ = s1_.insertAccessor(VECTOR_DATA_LIBRARY_.create(leftValue.getData()));
                                    s1_.bDataLib_ = s1_.insertAccessor(VECTOR_DATA_LIBRARY_.create(rightValue.getData()));
                                    s1_.aIsMatrix_ = ConditionProfile.createBinaryProfile();
                                    s1_.bIsMatrix_ = ConditionProfile.createBinaryProfile();
                                    s1_.getADimsNode_ = s1_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                    s1_.getBDimsNode_ = s1_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                    s1_.notOneColumn_ = ConditionProfile.createBinaryProfile();
                                    s1_.notOneRow_ = ConditionProfile.createBinaryProfile();
                                    s1_.mult_ = s1_.insertAccessor(new BinaryMapArithmeticFunctionNode(BinaryArithmetic.MULTIPLY.createOperation()));
                                    s1_.add_ = s1_.insertAccessor(new BinaryMapArithmeticFunctionNode(BinaryArithmetic.ADD.createOperation()));
                                    s1_.na_ = NACheck.create();
                                    // Checkstyle: stop
                                    // @formatter:off
                                        this.complexMultiply0_cache = s1_;
                                        stateBits = state = state | 0b1;
                                    // @formatter:on
                                    // Checkstyle: resume
                                }
                            }
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return complexMultiply(leftValue, rightValue, s1_.aDataLib_, s1_.bDataLib_, s1_.aIsMatrix_, s1_.bIsMatrix_, s1_.getADimsNode_, s1_.getBDimsNode_, s1_.notOneColumn_,
                                                s1_.notOneRow_, s1_.mult_, s1_.add_, s1_.na_);
                            }
                        }
                        VectorDataLibrary bDataLib__ = null;
                        VectorDataLibrary aDataLib__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            // The holder is built once the chain can no longer grow. Its fields
                            // match a chain entry except for next_ and the two libraries.
                            ComplexMultiply1Data s2_ = super.insert(new ComplexMultiply1Data());
                            aDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(leftValue.getData());
                            bDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(rightValue.getData());
                            s2_.aIsMatrix_ = ConditionProfile.createBinaryProfile();
                            s2_.bIsMatrix_ = ConditionProfile.createBinaryProfile();
                            s2_.getADimsNode_ = s2_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                            s2_.getBDimsNode_ = s2_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                            s2_.notOneColumn_ = ConditionProfile.createBinaryProfile();
                            s2_.notOneRow_ = ConditionProfile.createBinaryProfile();
                            s2_.mult_ = s2_.insertAccessor(new BinaryMapArithmeticFunctionNode(BinaryArithmetic.MULTIPLY.createOperation()));
                            s2_.add_ = s2_.insertAccessor(new BinaryMapArithmeticFunctionNode(BinaryArithmetic.ADD.createOperation()));
                            s2_.na_ = NACheck.create();
                            // Checkstyle: stop
                            // @formatter:off
                                this.complexMultiply1_cache = s2_;
                                // The order of writes ends with stateBits, so the fast path never
                                // sees 0b10 without the holder in place.
                                this.excludeBits = exclude = exclude | 0b1;
                                this.complexMultiply0_cache = null;
                                state = state & ~0b1;
                                stateBits = state = state | 0b10;
                            // @formatter:on
                            // Checkstyle: resume
                            lock.unlock();
                            hasLock = false;
                            return complexMultiply(leftValue, rightValue, aDataLib__, bDataLib__, s2_.aIsMatrix_, s2_.bIsMatrix_, s2_.getADimsNode_, s2_.getBDimsNode_, s2_.notOneColumn_,
                                            s2_.notOneRow_, s2_.mult_, s2_.add_, s2_.na_);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Reached only when an operand is not an RComplexVector.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, leftValueObject, rightValueObject);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Single-bit state with at most one chain entry counts as monomorphic. The uncached state
         * 0b10 is always monomorphic, since the chain is null then.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0) {
                ComplexMultiply0Data s1_ = this.complexMultiply0_cache;
                if ((s1_ == null || s1_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static MatMultAsComplex create() {
            return new MatMultAsComplexNodeGen();
        }

        /**
         * Cached chain cell for complex operands. It holds its own libraries, profiles, dim nodes,
         * arithmetic nodes and NACheck.
         */
        @GeneratedBy(MatMultAsComplex.class)
        private static final class ComplexMultiply0Data extends Node {

            @Child ComplexMultiply0Data next_;
            @Child VectorDataLibrary aDataLib_;
            @Child VectorDataLibrary bDataLib_;
            @CompilationFinal ConditionProfile aIsMatrix_;
            @CompilationFinal ConditionProfile bIsMatrix_;
            @Child GetDimAttributeNode getADimsNode_;
            @Child GetDimAttributeNode getBDimsNode_;
            @CompilationFinal ConditionProfile notOneColumn_;
            @CompilationFinal ConditionProfile notOneRow_;
            @Child BinaryMapArithmeticFunctionNode mult_;
            @Child BinaryMapArithmeticFunctionNode add_;
            @CompilationFinal NACheck na_;

            ComplexMultiply0Data(ComplexMultiply0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }
        }

        /**
         * Helpers for the uncached complex path. The libraries are not kept here because
         * complexMultiply1Boundary fetches them per call.
         */
        @GeneratedBy(MatMultAsComplex.class)
        private static final class ComplexMultiply1Data extends Node {

            @CompilationFinal ConditionProfile aIsMatrix_;
            @CompilationFinal ConditionProfile bIsMatrix_;
            @Child GetDimAttributeNode getADimsNode_;
            @Child GetDimAttributeNode getBDimsNode_;
            @CompilationFinal ConditionProfile notOneColumn_;
            @CompilationFinal ConditionProfile notOneRow_;
            @Child BinaryMapArithmeticFunctionNode mult_;
            @Child BinaryMapArithmeticFunctionNode add_;
            @CompilationFinal NACheck na_;

            ComplexMultiply1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }
        }
    }

    /**
     * Double kernel node. Unlike the other two, its execute takes each operand's data object as a
     * separate argument and matches libraries against those objects directly. It also carries a
     * lengthEquals_ profile and keeps promoteDimNames for MatMultAsDouble.
     */
    @GeneratedBy(MatMultAsDouble.class)
    protected static final class MatMultAsDoubleNodeGen extends MatMultAsDouble {

        private @CompilationFinal volatile int stateBits;
        private @CompilationFinal volatile int excludeBits;
        @Child private UbleMultiply0Data ubleMultiply0_cache;
        @Child private UbleMultiply1Data ubleMultiply1_cache;

        /**
         * promoteDimNames comes from the outer node's value through MatMultAsDouble.create.
         */
        private MatMultAsDoubleNodeGen(boolean promoteDimNames) {
            super(promoteDimNames);
        }

        @Override
        @ExplodeLoop
        protected RDoubleVector executeObject(Object leftValueObject, Object leftDataObject, Object rightValueObject, Object rightDataObject) {
            int state = stateBits;
            // Only the value arguments are type-checked. The data arguments go to the libraries'
            // accepts tests, not to leftValue.getData().
            if (state != 0
                            && leftValueObject instanceof RAbstractVector) {
                RAbstractVector leftValue = (RAbstractVector) leftValueObject;
                if (rightValueObject instanceof RAbstractVector) {
                    RAbstractVector rightValue = (RAbstractVector) rightValueObject;
                    if ((state & 0b1) != 0) {
                        for (UbleMultiply0Data s1_ = this.ubleMultiply0_cache; s1_ != null; s1_ = s1_.next_) {
                            // An entry fits when its libraries accept the two data arguments as
                            // passed, which may differ from what the value objects would report.
                            if (s1_.aDataLib_.accepts(leftDataObject) && s1_.bDataLib_.accepts(rightDataObject)) {
                                return doubleMultiply(leftValue, leftDataObject, rightValue, rightDataObject, s1_.aDataLib_, s1_.bDataLib_, s1_.aIsMatrix_, s1_.bIsMatrix_, s1_.lengthEquals_,
                                                s1_.getADimsNode_, s1_.getBDimsNode_, s1_.mult_, s1_.add_, s1_.na_);
                            }
                        }
                    }
                    if ((state & 0b10) != 0) {
                        UbleMultiply1Data s2_ = this.ubleMultiply1_cache;
                        if (s2_ != null) {
                            return ubleMultiply1Boundary(state, s2_, leftValue, leftDataObject, rightValue, rightDataObject);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValueObject, leftDataObject, rightValueObject, rightDataObject);
        }

        /**
         * Uncached double path: getUncached is called on the data arguments each time, inside a
         * compilation boundary, with this node set as the encapsulating node.
         */
        @TruffleBoundary
        private RDoubleVector ubleMultiply1Boundary(int state, UbleMultiply1Data s2_, RAbstractVector leftValue, Object leftDataObject, RAbstractVector rightValue, Object rightDataObject) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary aDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(leftDataObject);
                VectorDataLibrary bDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(rightDataObject);
                return doubleMultiply(leftValue, leftDataObject, rightValue, rightDataObject, aDataLib__, bDataLib__, s2_.aIsMatrix_, s2_.bIsMatrix_, s2_.lengthEquals_, s2_.getADimsNode_,
                                s2_.getBDimsNode_, s2_.mult_, s2_.add_, s2_.na_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same scheme as the other kernels, keyed on the data arguments. Non-RAbstractVector
         * values throw with all four arguments reported.
         */
        private RDoubleVector executeAndSpecialize(Object leftValueObject, Object leftDataObject, Object rightValueObject, Object rightDataObject) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                if (leftValueObject instanceof RAbstractVector) {
                    RAbstractVector leftValue = (RAbstractVector) leftValueObject;
                    if (rightValueObject instanceof RAbstractVector) {
                        RAbstractVector rightValue = (RAbstractVector) rightValueObject;
                        if (exclude == 0) {
                            int count1_ = 0;
                            UbleMultiply0Data s1_ = this.ubleMultiply0_cache;
                            if ((state & 0b1) != 0) {
                                while (s1_ != null) {
                                    // Only the data arguments decide whether an entry matches; the
                                    // value arguments were only checked for being RAbstractVector.
                                    if (s1_.aDataLib_.accepts(leftDataObject) && s1_.bDataLib_.accepts(rightDataObject)) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    count1_++;
                                }
                            }
                            if (s1_ == null) {
                                if (count1_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                                    s1_ = super.insert(new UbleMultiply0Data(this.ubleMultiply0_cache));
                                    s1_.aDataLib_ = s1_.insertAccessor(VECTOR_DATA_LIBRARY_.create(leftDataObject));
                                    s1_.bDataLib_ = s1_.insertAccessor(VECTOR_DATA_LIBRARY_.create(rightDataObject));
                                    s1_.aIsMatrix_ = ConditionProfile.createBinaryProfile();
                                    s1_.bIsMatrix_ = ConditionProfile.createBinaryProfile();
                                    // lengthEquals_ exists only in the double kernel holders and
                                    // is handed to doubleMultiply alongside the matrix profiles.
                                    s1_.lengthEquals_ = ConditionProfile.createBinaryProfile();
                                    s1_.getADimsNode_ = s1_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                    s1_.getBDimsNode_ = s1_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                    s1_.mult_ = s1_.insertAccessor(new BinaryMapArithmeticFunctionNode(BinaryArithmetic.MULTIPLY.createOperation()));
                                    s1_.add_ = s1_.insertAccessor(new BinaryMapArithmeticFunctionNode(BinaryArithmetic.ADD.createOperation()));
                                    s1_.na_ = NACheck.create();
                                    // Checkstyle: stop
                                    // @formatter:off
                                        this.ubleMultiply0_cache = s1_;
                                        stateBits = state = state | 0b1;
                                    // @formatter:on
                                    // Checkstyle: resume
                                }
                            }
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doubleMultiply(leftValue, leftDataObject, rightValue, rightDataObject, s1_.aDataLib_, s1_.bDataLib_, s1_.aIsMatrix_, s1_.bIsMatrix_, s1_.lengthEquals_,
                                                s1_.getADimsNode_, s1_.getBDimsNode_, s1_.mult_, s1_.add_, s1_.na_);
                            }
                        }
                        VectorDataLibrary bDataLib__ = null;
                        VectorDataLibrary aDataLib__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            // Built once the chain is excluded or full. The uncached libraries are
                            // fetched for the data arguments and are not kept in the holder.
                            UbleMultiply1Data s2_ = super.insert(new UbleMultiply1Data());
                            aDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(leftDataObject);
                            bDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(rightDataObject);
                            s2_.aIsMatrix_ = ConditionProfile.createBinaryProfile();
                            s2_.bIsMatrix_ = ConditionProfile.createBinaryProfile();
                            s2_.lengthEquals_ = ConditionProfile.createBinaryProfile();
                            s2_.getADimsNode_ = s2_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                            s2_.getBDimsNode_ = s2_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                            s2_.mult_ = s2_.insertAccessor(new BinaryMapArithmeticFunctionNode(BinaryArithmetic.MULTIPLY.createOperation()));
                            s2_.add_ = s2_.insertAccessor(new BinaryMapArithmeticFunctionNode(BinaryArithmetic.ADD.createOperation()));
                            s2_.na_ = NACheck.create();
                            // Checkstyle: stop
                            // @formatter:off
                                this.ubleMultiply1_cache = s2_;
                                // Sets exclude, drops the chain and clears 0b1 before publishing
                                // 0b10, matching the order used in the other two kernels.
                                this.excludeBits = exclude = exclude | 0b1;
                                this.ubleMultiply0_cache = null;
                                state = state & ~0b1;
                                stateBits = state = state | 0b10;
                            // @formatter:on
                            // Checkstyle: resume
                            lock.unlock();
                            hasLock = false;
                            return doubleMultiply(leftValue, leftDataObject, rightValue, rightDataObject, aDataLib__, bDataLib__, s2_.aIsMatrix_, s2_.bIsMatrix_, s2_.lengthEquals_, s2_.getADimsNode_,
                                            s2_.getBDimsNode_, s2_.mult_, s2_.add_, s2_.na_);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // The null array has four slots, one per execute argument, and all four arguments
                // are passed to the exception.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, leftValueObject, leftDataObject, rightValueObject, rightDataObject);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Like the other kernels, state takes only the values 0, 0b1 or 0b10. Cost depends only on
         * the number of chain entries once the node is initialized.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0) {
                UbleMultiply0Data s1_ = this.ubleMultiply0_cache;
                if ((s1_ == null || s1_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Factory used by the outer node for the double, atomic/double and double/atomic paths,
         * each passing the outer promoteDimNames.
         */
        public static MatMultAsDouble create(boolean promoteDimNames) {
            return new MatMultAsDoubleNodeGen(promoteDimNames);
        }

        /**
         * Helpers for the uncached double path, including the lengthEquals_ profile. Libraries are
         * looked up per call in ubleMultiply1Boundary.
         */
        @GeneratedBy(MatMultAsDouble.class)
        private static final class UbleMultiply1Data extends Node {

            @CompilationFinal ConditionProfile aIsMatrix_;
            @CompilationFinal ConditionProfile bIsMatrix_;
            @CompilationFinal ConditionProfile lengthEquals_;
            @Child GetDimAttributeNode getADimsNode_;
            @Child GetDimAttributeNode getBDimsNode_;
            @Child BinaryMapArithmeticFunctionNode mult_;
            @Child BinaryMapArithmeticFunctionNode add_;
            @CompilationFinal NACheck na_;

            UbleMultiply1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }
        }

        /**
         * Cached chain cell for the double kernel. Its libraries were created from data arguments
         * and test later data arguments with accepts.
         */
        @GeneratedBy(MatMultAsDouble.class)
        private static final class UbleMultiply0Data extends Node {

            @Child UbleMultiply0Data next_;
            @Child VectorDataLibrary aDataLib_;
            @Child VectorDataLibrary bDataLib_;
            @CompilationFinal ConditionProfile aIsMatrix_;
            @CompilationFinal ConditionProfile bIsMatrix_;
            @CompilationFinal ConditionProfile lengthEquals_;
            @Child GetDimAttributeNode getADimsNode_;
            @Child GetDimAttributeNode getBDimsNode_;
            @Child BinaryMapArithmeticFunctionNode mult_;
            @Child BinaryMapArithmeticFunctionNode add_;
            @CompilationFinal NACheck na_;

            UbleMultiply0Data(UbleMultiply0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) insert(node);
            }
        }
    }
}
