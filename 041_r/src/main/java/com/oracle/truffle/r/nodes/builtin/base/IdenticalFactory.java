/*
 * Dispatches R's identical comparison of x and y, with six flag arguments and a depth, to the
 * matching doInternalIdentical routine of IdenticalInternal, chosen by the runtime types of the
 * values. executeByte reads the bit set in state_ and tries only the routines already enabled. On
 * a miss it leaves compiled code, and executeAndSpecialize, holding the node lock, finds the first
 * applicable routine, creates its children or cache entries, records it in state_ and calls it.
 * Vector and list pairs keep linked caches of VectorDataLibrary instances up to a configured
 * limit; past that limit, one entry with per-call libraries replaces the cache for good. The
 * shared Uncached instance runs the same dispatch order with no recorded state.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.nodes.builtin.base.Identical.IdenticalInternal;
import com.oracle.truffle.r.nodes.builtin.base.Identical.IdenticalRecursiveAttrNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.CharSXPWrapper;
import com.oracle.truffle.r.runtime.data.RExternalPtr;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RInteropScalar;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RPromise;
import com.oracle.truffle.r.runtime.data.RS4Object;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractListBaseVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.env.REnvironment;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

/**
 * Holds the library factory used by every node below, plus the specializing node class. The outer
 * class has no instance members of its own.
 */
@GeneratedBy(Identical.class)
public final class IdenticalFactory {

    /**
     * Resolved once and used in two ways. create(data) builds a library bound to one data object's
     * class and is stored in the cached vector and list entries. getUncached(data) returns a
     * library that works for any data object; the boundary methods and the Uncached node fetch
     * these on every call.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Specializing node. Its child fields hold per-case helper nodes and caches. state_ records
     * which cases are active and which implicit vector conversions have been seen for x and y.
     * exclude_ records which cached cases have been replaced permanently. Instances come only from
     * create(), because the constructor is private.
     */
    @GeneratedBy(Identical.IdenticalInternal.class)
    public static final class IdenticalInternalNodeGen extends IdenticalInternal {

        /**
         * The single stateless instance returned by getUncached(). It is built when the class
         * loads and is shared by every caller that needs an uncached comparison.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Head of the linked cache for implicit-vector pairs, with the newest entry first. It is
         * set to null, and stays unused, once bit 0x1 of exclude_ has been set.
         */
        @Child private InternalIdenticalGeneric0Data internalIdenticalGeneric0__cache;
        /**
         * Attribute comparison child for the RPairList case. It is inserted together with the
         * nested IdenticalInternal child when that case first runs.
         */
        @Child private IdenticalRecursiveAttrNode internalIdenticalGeneric6_identicalRecursiveAttrNode__;
        /**
         * Attribute comparison child for the RS4Object case. It is inserted when that case is
         * first activated.
         */
        @Child private IdenticalRecursiveAttrNode internalIdenticalGeneric4_identicalRecursiveAttrNode__;
        /**
         * The single entry used after the vector cache is given up. It stores only the profiles
         * and an attribute child, because libraries are fetched on each call inside the boundary
         * method.
         */
        @Child private InternalIdenticalGeneric1Data internalIdenticalGeneric1__cache;
        /**
         * The single entry used for list vectors after the list cache is given up. Like the vector
         * equivalent, it stores no libraries.
         */
        @Child private InternalIdenticalGeneric3Data internalIdenticalGeneric3__cache;
        /**
         * Head of the linked cache for list-vector pairs. A new entry is prepended for each new
         * combination of data classes, up to the typed vector data library limit.
         */
        @Child private InternalIdenticalGeneric2Data internalIdenticalGeneric2__cache;
        /**
         * Attribute comparison child passed to the RFunction comparison. It is created the first
         * time two functions are compared.
         */
        @Child private IdenticalRecursiveAttrNode internalIdentical6_identicalRecursiveAttrNode__;
        /**
         * Nested IdenticalInternal child handed to the RPairList comparison, alongside its
         * attribute child.
         */
        @Child private IdenticalInternal internalIdenticalGeneric6_identicalRecursiveNode__;

        /**
         * Bit 0x1 bars the cached vector case and bit 0x2 bars the cached list case. These bits
         * are only ever set, never cleared. Once a cache overflows, its cached specialization
         * never comes back for this node.
         */
        @CompilationFinal private volatile int exclude_;

        /**
         * Bits 0 to 19 each mark one active case, in dispatch order from 0x1 (null) to 0x80000
         * (fallback). Bits 20 and up hold implicit vector conversion codes. The field is written
         * only under the lock and is compilation-final, so compiled code treats it as a constant
         * and must be invalidated before it changes.
         */
        @CompilationFinal private volatile long state_;

        /**
         * Private; use create(). A new node starts with state_ and exclude_ at zero, so its first
         * call always goes through executeAndSpecialize.
         */
        private IdenticalInternalNodeGen() {
        }

        /**
         * Fast path. Reads state_ once into a local so every test sees the same snapshot. Active
         * cases are tried in a fixed order: null, missing, scalars, environments, symbols,
         * functions, vectors, lists, S4, external pointers, pair lists, interop scalars, foreign
         * objects, promises. The first match returns. ExplodeLoop unrolls the cache walks, which
         * are bounded by the cache limits.
         */
        @ExplodeLoop
        public byte executeByte(Object x, Object y, Object singleVal, Object strictPromise, Object strictFunction, Object numbers, Object attribAsSet, Object ignoreNoLong, int depth) {
            long state = state_;
            // With no case bit set, nothing has run yet, so the whole chain is skipped and the
            // call goes straight to specialization.
            if ((state & 0xfffffL) != 0) {
                // Some case other than the fallback is active. The typed cases below also require
                // all six flags to be Booleans; otherwise only the fallback test after them can
                // apply.
                if ((state & 0x7ffffL) != 0) {
                    // Each flag is unboxed in turn. If any one of them is not a Boolean, for
                    // example numbers passed as an Integer, every typed case is skipped and only
                    // the fallback test remains.
                    if (singleVal instanceof Boolean) {
                        boolean singleValBoolean = (boolean) singleVal;
                        if (strictPromise instanceof Boolean) {
                            boolean strictPromiseBoolean = (boolean) strictPromise;
                            if (strictFunction instanceof Boolean) {
                                boolean strictFunctionBoolean = (boolean) strictFunction;
                                if (numbers instanceof Boolean) {
                                    boolean numbersBoolean = (boolean) numbers;
                                    if (attribAsSet instanceof Boolean) {
                                        boolean attribAsSetBoolean = (boolean) attribAsSet;
                                        if (ignoreNoLong instanceof Boolean) {
                                            boolean ignoreNoLongBoolean = (boolean) ignoreNoLong;
                                            // Null and missing are tested before any type-specific
                                            // case. So NULL paired with a vector, for instance, is
                                            // handled by the null routine and never by the vector
                                            // one.
                                            if ((state & 0x3L) != 0) {
                                                if ((state & 0x1L) != 0) {
                                                    // Either side being NULL is enough to pick this
                                                    // routine; the other side may be of any type.
                                                    if ((RBaseNode.isRNull(x) || RBaseNode.isRNull(y))) {
                                                        return doInternalIdenticalNull(x, y, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                                    }
                                                }
                                                if ((state & 0x2L) != 0) {
                                                    if ((RBaseNode.isRMissing(x) || RBaseNode.isRMissing(y))) {
                                                        return doInternalIdenticalMissing(x, y, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                                    }
                                                }
                                            }
                                            if ((state & 0x4L) != 0) {
                                                // Scalars match only when both sides have the same
                                                // boxed type. A Byte paired with a Double matches
                                                // neither scalar case and continues down the chain.
                                                if (x instanceof Byte) {
                                                    byte xByte = (byte) x;
                                                    if (y instanceof Byte) {
                                                        byte yByte = (byte) y;
                                                        return doInternalIdentical(xByte, yByte, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                                    }
                                                }
                                            }
                                            if ((state & 0x8L) != 0) {
                                                // Plain Java strings and CharSXPWrapper values are
                                                // separate cases. A String paired with a
                                                // CharSXPWrapper matches neither of them.
                                                if (x instanceof String) {
                                                    String xString = (String) x;
                                                    if (y instanceof String) {
                                                        String yString = (String) y;
                                                        return doInternalIdentical(xString, yString, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                                    }
                                                }
                                            }
                                            if ((state & 0x10L) != 0) {
                                                if (x instanceof CharSXPWrapper) {
                                                    CharSXPWrapper xCharSXPWrapper = (CharSXPWrapper) x;
                                                    if (y instanceof CharSXPWrapper) {
                                                        CharSXPWrapper yCharSXPWrapper = (CharSXPWrapper) y;
                                                        return doInternalIdentical(xCharSXPWrapper, yCharSXPWrapper, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                                    }
                                                }
                                            }
                                            if ((state & 0x20L) != 0) {
                                                if (x instanceof Double) {
                                                    double xDouble = (double) x;
                                                    if (y instanceof Double) {
                                                        double yDouble = (double) y;
                                                        return doInternalIdentical(xDouble, yDouble, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                                    }
                                                }
                                            }
                                            if ((state & 0x40L) != 0) {
                                                if (x instanceof REnvironment) {
                                                    REnvironment xREnvironment = (REnvironment) x;
                                                    if (y instanceof REnvironment) {
                                                        REnvironment yREnvironment = (REnvironment) y;
                                                        return doInternalIdentical(xREnvironment, yREnvironment, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                                    }
                                                }
                                            }
                                            if ((state & 0x80L) != 0) {
                                                if (x instanceof RSymbol) {
                                                    RSymbol xRSymbol = (RSymbol) x;
                                                    if (y instanceof RSymbol) {
                                                        RSymbol yRSymbol = (RSymbol) y;
                                                        return doInternalIdentical(xRSymbol, yRSymbol, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                                    }
                                                }
                                            }
                                            if ((state & 0x100L) != 0) {
                                                if (x instanceof RFunction) {
                                                    RFunction xRFunction = (RFunction) x;
                                                    if (y instanceof RFunction) {
                                                        RFunction yRFunction = (RFunction) y;
                                                        // The RFunction routine gets the attribute child
                                                        // stored when this case was activated.
                                                        // executeAndSpecialize inserts that child before it
                                                        // publishes the bit, so the child is never null
                                                        // here.
                                                        return doInternalIdentical(xRFunction, yRFunction, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, this.internalIdentical6_identicalRecursiveAttrNode__);
                                                    }
                                                }
                                            }
                                            if ((state & 0x600L) != 0) {
                                                // the implicit cast types of x and y are kept in state bits 20-26 and 27-33
                                                if (RTypesGen.isImplicitRAbstractVector((int) ((state & 0x7f00000L) >>> 20) /* extract-implicit-state_0 x */, x)) {
                                                    RAbstractVector xRAbstractVector = RTypesGen.asImplicitRAbstractVector((int) ((state & 0x7f00000L) >>> 20) /* extract-implicit-state_0 x */, x);
                                                    if (RTypesGen.isImplicitRAbstractVector((int) ((state & 0x3f8000000L) >>> 27) /* extract-implicit-state_0 y */, y)) {
                                                        RAbstractVector yRAbstractVector = RTypesGen.asImplicitRAbstractVector((int) ((state & 0x3f8000000L) >>> 27) /* extract-implicit-state_0 y */, y);
                                                        {
                                                            if ((state & 0x200L) != 0) {
                                                                InternalIdenticalGeneric0Data s10_ = internalIdenticalGeneric0__cache;
                                                                // Walks the cached entries, newest first. The first
                                                                // entry whose two libraries accept the current data
                                                                // objects, and for which vectorsLists is false,
                                                                // handles the call. If no entry accepts, the loop
                                                                // ends with null and dispatch continues.
                                                                while (s10_ != null) {
                                                                    if ((s10_.xDataLib_.accepts(xRAbstractVector.getData())) && (s10_.yDataLib_.accepts(yRAbstractVector.getData())) && ((!(vectorsLists(xRAbstractVector, yRAbstractVector))))) {
                                                                        return doInternalIdenticalGeneric(xRAbstractVector, yRAbstractVector, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, s10_.xDataLib_, s10_.yDataLib_, s10_.xClassProfile_, s10_.yClassProfile_, s10_.vecLengthProfile_, s10_.differentTypesProfile_, s10_.isDoubleProfile_, s10_.identicalRecursiveAttrNode_);
                                                                    }
                                                                    s10_ = s10_.next_;
                                                                }
                                                            }
                                                            if ((state & 0x400L) != 0) {
                                                                InternalIdenticalGeneric1Data s11 = internalIdenticalGeneric1__cache;
                                                                // The uncached vector entry needs no accepts test,
                                                                // only the vectorsLists check, because its libraries
                                                                // are looked up per call inside the boundary method.
                                                                if ((s11 != null) && ((!(vectorsLists(xRAbstractVector, yRAbstractVector))))) {
                                                                    return internalIdenticalGeneric1Boundary(state, s11, xRAbstractVector, yRAbstractVector, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // List vectors are matched with a plain instanceof
                                            // rather than through the implicit conversion codes
                                            // used for vectors.
                                            if ((state & 0x1800L) != 0) {
                                                if (x instanceof RAbstractListBaseVector) {
                                                    RAbstractListBaseVector xRAbstractListBaseVector = (RAbstractListBaseVector) x;
                                                    if (y instanceof RAbstractListBaseVector) {
                                                        RAbstractListBaseVector yRAbstractListBaseVector = (RAbstractListBaseVector) y;
                                                        if ((state & 0x800L) != 0) {
                                                            InternalIdenticalGeneric2Data s12_ = internalIdenticalGeneric2__cache;
                                                            while (s12_ != null) {
                                                                // Unlike vector entries, list entries are matched on
                                                                // library acceptance alone; there is no vectorsLists
                                                                // condition.
                                                                if ((s12_.xDataLib_.accepts(xRAbstractListBaseVector.getData())) && (s12_.yDataLib_.accepts(yRAbstractListBaseVector.getData()))) {
                                                                    return doInternalIdenticalGeneric(xRAbstractListBaseVector, yRAbstractListBaseVector, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, s12_.xDataLib_, s12_.yDataLib_, s12_.xClassProfile_, s12_.yClassProfile_, s12_.vecLengthProfile_, s12_.differentTypesProfile_, s12_.identicalRecursiveNode_, s12_.identicalRecursiveAttrNode_);
                                                                }
                                                                s12_ = s12_.next_;
                                                            }
                                                        }
                                                        if ((state & 0x1000L) != 0) {
                                                            InternalIdenticalGeneric3Data s13 = internalIdenticalGeneric3__cache;
                                                            // Once it exists, the uncached list entry takes
                                                            // every pair of list vectors. It goes through its
                                                            // boundary method so the per-call library lookups
                                                            // stay out of compiled code.
                                                            if (s13 != null) {
                                                                return internalIdenticalGeneric3Boundary(state, s13, xRAbstractListBaseVector, yRAbstractListBaseVector, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // S4 objects are compared with the attribute child
                                            // stored on activation. External pointers, handled
                                            // next, need no child at all.
                                            if ((state & 0x2000L) != 0) {
                                                if (x instanceof RS4Object) {
                                                    RS4Object xRS4Object = (RS4Object) x;
                                                    if (y instanceof RS4Object) {
                                                        RS4Object yRS4Object = (RS4Object) y;
                                                        return doInternalIdenticalGeneric(xRS4Object, yRS4Object, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, this.internalIdenticalGeneric4_identicalRecursiveAttrNode__);
                                                    }
                                                }
                                            }
                                            if ((state & 0x4000L) != 0) {
                                                if (x instanceof RExternalPtr) {
                                                    RExternalPtr xRExternalPtr = (RExternalPtr) x;
                                                    if (y instanceof RExternalPtr) {
                                                        RExternalPtr yRExternalPtr = (RExternalPtr) y;
                                                        return doInternalIdenticalGeneric(xRExternalPtr, yRExternalPtr, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                                    }
                                                }
                                            }
                                            if ((state & 0x8000L) != 0) {
                                                if (x instanceof RPairList) {
                                                    RPairList xRPairList = (RPairList) x;
                                                    if (y instanceof RPairList) {
                                                        RPairList yRPairList = (RPairList) y;
                                                        // Pair lists need both the nested IdenticalInternal
                                                        // and the attribute child, because their comparison
                                                        // can recurse into elements and attributes.
                                                        return doInternalIdenticalGeneric(xRPairList, yRPairList, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, internalIdenticalGeneric6_identicalRecursiveNode__, this.internalIdenticalGeneric6_identicalRecursiveAttrNode__);
                                                    }
                                                }
                                            }
                                            // Interop scalars, foreign objects and promises all go
                                            // to doInternalIdenticalForeignObject. Only the
                                            // TruffleObject case adds the areForeignObjects guard,
                                            // so two TruffleObjects that fail it fall through.
                                            if ((state & 0x10000L) != 0) {
                                                if (x instanceof RInteropScalar) {
                                                    RInteropScalar xRInteropScalar = (RInteropScalar) x;
                                                    if (y instanceof RInteropScalar) {
                                                        RInteropScalar yRInteropScalar = (RInteropScalar) y;
                                                        return doInternalIdenticalForeignObject(xRInteropScalar, yRInteropScalar, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                                    }
                                                }
                                            }
                                            if ((state & 0x20000L) != 0) {
                                                if (x instanceof TruffleObject) {
                                                    TruffleObject xTruffleObject = (TruffleObject) x;
                                                    if (y instanceof TruffleObject) {
                                                        TruffleObject yTruffleObject = (TruffleObject) y;
                                                        if ((areForeignObjects(xTruffleObject, yTruffleObject))) {
                                                            return doInternalIdenticalForeignObject(xTruffleObject, yTruffleObject, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                                        }
                                                    }
                                                }
                                            }
                                            if ((state & 0x40000L) != 0) {
                                                if (x instanceof RPromise) {
                                                    RPromise xRPromise = (RPromise) x;
                                                    if (y instanceof RPromise) {
                                                        RPromise yRPromise = (RPromise) y;
                                                        return doInternalIdenticalForeignObject(xRPromise, yRPromise, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The fallback runs only if it was activated and fallbackGuard_ finds that no
                // inactive case could take these arguments. Without that check, a case that has
                // become applicable would be hidden behind the fallback forever.
                if ((state & 0x80000L) != 0 && fallbackGuard_(state, x, y, singleVal, strictPromise, strictFunction, numbers, attribAsSet, ignoreNoLong, depth)) {
                    return doInternalIdenticalWrongTypes(x, y, singleVal, strictPromise, strictFunction, numbers, attribAsSet, ignoreNoLong, depth);
                }
            }
            // Every miss ends here. Compiled code is discarded because state_ is about to change,
            // and the slow path then both records and performs the right case.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(x, y, singleVal, strictPromise, strictFunction, numbers, attribAsSet, ignoreNoLong, depth);
        }

        /**
         * Runs the uncached vector comparison outside compiled code. For the duration it makes
         * this node the encapsulating node, so uncached library calls have a node for their
         * context. It fetches libraries for whatever data objects the vectors hold, and the
         * finally block restores the previous encapsulating node even if the comparison throws.
         */
        @TruffleBoundary
        private byte internalIdenticalGeneric1Boundary(long state, InternalIdenticalGeneric1Data s11_, RAbstractVector xRAbstractVector, RAbstractVector yRAbstractVector, boolean singleValBoolean, boolean strictPromiseBoolean, boolean strictFunctionBoolean, boolean numbersBoolean, boolean attribAsSetBoolean, boolean ignoreNoLongBoolean, int depth) {

            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                // Because libraries are fetched per call, any data class is handled without a
                // cache entry. The profiles and attribute child still come from the single stored
                // entry.
                VectorDataLibrary xDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(xRAbstractVector.getData());
                VectorDataLibrary yDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(yRAbstractVector.getData());
                return doInternalIdenticalGeneric(xRAbstractVector, yRAbstractVector, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, xDataLib__, yDataLib__, s11_.xClassProfile_, s11_.yClassProfile_, s11_.vecLengthProfile_, s11_.differentTypesProfile_, s11_.isDoubleProfile_, s11_.identicalRecursiveAttrNode_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same pattern as the vector boundary method, applied to list vectors. It also passes the
         * entry's nested IdenticalInternal child for element comparison.
         */
        @TruffleBoundary
        private byte internalIdenticalGeneric3Boundary(long state, InternalIdenticalGeneric3Data s13_, RAbstractListBaseVector xRAbstractListBaseVector, RAbstractListBaseVector yRAbstractListBaseVector, boolean singleValBoolean, boolean strictPromiseBoolean, boolean strictFunctionBoolean, boolean numbersBoolean, boolean attribAsSetBoolean, boolean ignoreNoLongBoolean, int depth) {

            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                VectorDataLibrary xDataLib__1 = VECTOR_DATA_LIBRARY_.getUncached(xRAbstractListBaseVector.getData());
                VectorDataLibrary yDataLib__1 = VECTOR_DATA_LIBRARY_.getUncached(yRAbstractListBaseVector.getData());
                return doInternalIdenticalGeneric(xRAbstractListBaseVector, yRAbstractListBaseVector, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, xDataLib__1, yDataLib__1, s13_.xClassProfile_, s13_.yClassProfile_, s13_.vecLengthProfile_, s13_.differentTypesProfile_, s13_.identicalRecursiveNode_, s13_.identicalRecursiveAttrNode_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path. Holding the node lock, it repeats the dispatch order on the raw arguments. It
         * creates any children or cache entries the matching case needs and publishes the new bits
         * to state_. Only then does it release the lock and call the routine, so comparisons never
         * run while the lock is held. If nothing matches, it activates the fallback.
         */
        private byte executeAndSpecialize(Object x, Object y, Object singleVal, Object strictPromise, Object strictFunction, Object numbers, Object attribAsSet, Object ignoreNoLong, int depth) {
            Lock lock = getLock();
            // Records whether the lock is still held. Each successful path clears this flag right
            // after unlocking, so the finally block unlocks only when the method leaves before
            // reaching its own unlock.
            boolean hasLock = true;
            lock.lock();
            // Local copies of state_ and exclude_ are updated step by step and written back to the
            // volatile fields as each case completes its setup.
            long state = state_;
            int exclude = exclude_;
            try {
                if (singleVal instanceof Boolean) {
                    boolean singleValBoolean = (boolean) singleVal;
                    if (strictPromise instanceof Boolean) {
                        boolean strictPromiseBoolean = (boolean) strictPromise;
                        if (strictFunction instanceof Boolean) {
                            boolean strictFunctionBoolean = (boolean) strictFunction;
                            if (numbers instanceof Boolean) {
                                boolean numbersBoolean = (boolean) numbers;
                                if (attribAsSet instanceof Boolean) {
                                    boolean attribAsSetBoolean = (boolean) attribAsSet;
                                    if (ignoreNoLong instanceof Boolean) {
                                        boolean ignoreNoLongBoolean = (boolean) ignoreNoLong;
                                        if (RBaseNode.isRNull(x) || RBaseNode.isRNull(y)) {
                                            // The bit is stored before unlocking so that later
                                            // calls take the fast path. ORing keeps every earlier
                                            // bit, so active cases accumulate; for example, a node
                                            // that has seen NULL and then two Bytes ends with
                                            // state 0x5.
                                            this.state_ = state = state | 0x1L;
                                            lock.unlock();
                                            hasLock = false;
                                            return doInternalIdenticalNull(x, y, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                        }
                                        if (RBaseNode.isRMissing(x) || RBaseNode.isRMissing(y)) {
                                            this.state_ = state = state | 0x2L;
                                            lock.unlock();
                                            hasLock = false;
                                            return doInternalIdenticalMissing(x, y, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                        }
                                        if (x instanceof Byte) {
                                            byte xByte = (byte) x;
                                            if (y instanceof Byte) {
                                                byte yByte = (byte) y;
                                                this.state_ = state = state | 0x4L;
                                                lock.unlock();
                                                hasLock = false;
                                                return doInternalIdentical(xByte, yByte, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                        if (x instanceof String) {
                                            String xString = (String) x;
                                            if (y instanceof String) {
                                                String yString = (String) y;
                                                this.state_ = state = state | 0x8L;
                                                lock.unlock();
                                                hasLock = false;
                                                return doInternalIdentical(xString, yString, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                        if (x instanceof CharSXPWrapper) {
                                            CharSXPWrapper xCharSXPWrapper = (CharSXPWrapper) x;
                                            if (y instanceof CharSXPWrapper) {
                                                CharSXPWrapper yCharSXPWrapper = (CharSXPWrapper) y;
                                                this.state_ = state = state | 0x10L;
                                                lock.unlock();
                                                hasLock = false;
                                                return doInternalIdentical(xCharSXPWrapper, yCharSXPWrapper, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                        if (x instanceof Double) {
                                            double xDouble = (double) x;
                                            if (y instanceof Double) {
                                                double yDouble = (double) y;
                                                this.state_ = state = state | 0x20L;
                                                lock.unlock();
                                                hasLock = false;
                                                return doInternalIdentical(xDouble, yDouble, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                        if (x instanceof REnvironment) {
                                            REnvironment xREnvironment = (REnvironment) x;
                                            if (y instanceof REnvironment) {
                                                REnvironment yREnvironment = (REnvironment) y;
                                                this.state_ = state = state | 0x40L;
                                                lock.unlock();
                                                hasLock = false;
                                                return doInternalIdentical(xREnvironment, yREnvironment, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                        if (x instanceof RSymbol) {
                                            RSymbol xRSymbol = (RSymbol) x;
                                            if (y instanceof RSymbol) {
                                                RSymbol yRSymbol = (RSymbol) y;
                                                this.state_ = state = state | 0x80L;
                                                lock.unlock();
                                                hasLock = false;
                                                return doInternalIdentical(xRSymbol, yRSymbol, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                        if (x instanceof RFunction) {
                                            RFunction xRFunction = (RFunction) x;
                                            if (y instanceof RFunction) {
                                                RFunction yRFunction = (RFunction) y;
                                                // The child is inserted before the RFunction bit is
                                                // published, so executeByte can never see that bit
                                                // with the child field still null.
                                                this.internalIdentical6_identicalRecursiveAttrNode__ = super.insert((IdenticalRecursiveAttrNode.createOrGet(depth)));
                                                this.state_ = state = state | 0x100L;
                                                lock.unlock();
                                                hasLock = false;
                                                return doInternalIdentical(xRFunction, yRFunction, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, this.internalIdentical6_identicalRecursiveAttrNode__);
                                            }
                                        }
                                        // A nonzero code means x can be viewed as an
                                        // RAbstractVector and identifies which conversion to
                                        // apply. A zero code skips both vector cases and continues
                                        // with the list tests.
                                        int xRAbstractVector_specialization = RTypesGen.specializeImplicitRAbstractVector(x);
                                        if (xRAbstractVector_specialization != 0) {
                                            RAbstractVector xRAbstractVector = RTypesGen.asImplicitRAbstractVector(xRAbstractVector_specialization, x);
                                            int yRAbstractVector_specialization = RTypesGen.specializeImplicitRAbstractVector(y);
                                            if (yRAbstractVector_specialization != 0) {
                                                RAbstractVector yRAbstractVector = RTypesGen.asImplicitRAbstractVector(yRAbstractVector_specialization, y);
                                                {
                                                    // Counts the entries walked without finding a match.
                                                    // It reaches the full cache length only when the
                                                    // whole list has been searched.
                                                    int count10_ = 0;
                                                    // Skipped once the vector cache has been excluded.
                                                    // In that case a fresh uncached entry is built below
                                                    // and replaces the one already held.
                                                    if ((exclude & 0x1) == 0 /* is-not-excluded internalIdenticalGeneric0_ */) {
                                                        InternalIdenticalGeneric0Data s10_ = internalIdenticalGeneric0__cache;
                                                        // The walk runs only while the cached vector case is
                                                        // marked active; otherwise the search starts from an
                                                        // empty count.
                                                        if ((state & 0x200L) != 0) {
                                                            while (s10_ != null) {
                                                                // Same guard as the fast path uses. A matching entry
                                                                // here means the fast path failed only because the
                                                                // conversion bits for this pair were not yet
                                                                // recorded.
                                                                if ((s10_.xDataLib_.accepts(xRAbstractVector.getData())) && (s10_.yDataLib_.accepts(yRAbstractVector.getData())) && ((!(vectorsLists(xRAbstractVector, yRAbstractVector))))) {
                                                                    break;
                                                                }
                                                                s10_ = s10_.next_;
                                                                count10_++;
                                                            }
                                                        }
                                                        if (s10_ == null) {
                                                            if (!(vectorsLists(xRAbstractVector, yRAbstractVector))) {
                                                                // Entries are added only while the count is below
                                                                // the generic data library limit. With a limit of 4,
                                                                // for example, a fifth distinct pair of data classes
                                                                // leaves s10_ null and falls through to the uncached
                                                                // case.
                                                                if (count10_ < (DSLConfig.getGenericDataLibraryCacheSize())) {
                                                                    // The new entry is prepended, taking the current
                                                                    // head as its next_. It is adopted into this node
                                                                    // before its own children are inserted through
                                                                    // insertAccessor.
                                                                    s10_ = super.insert(new InternalIdenticalGeneric0Data(internalIdenticalGeneric0__cache));
                                                                    s10_.xDataLib_ = s10_.insertAccessor(VECTOR_DATA_LIBRARY_.create(xRAbstractVector.getData()));
                                                                    s10_.yDataLib_ = s10_.insertAccessor(VECTOR_DATA_LIBRARY_.create(yRAbstractVector.getData()));
                                                                    s10_.xClassProfile_ = ValueProfile.createClassProfile();
                                                                    s10_.yClassProfile_ = ValueProfile.createClassProfile();
                                                                    s10_.vecLengthProfile_ = ConditionProfile.createBinaryProfile();
                                                                    s10_.differentTypesProfile_ = ConditionProfile.createBinaryProfile();
                                                                    s10_.isDoubleProfile_ = ConditionProfile.createBinaryProfile();
                                                                    s10_.identicalRecursiveAttrNode_ = s10_.insertAccessor((IdenticalRecursiveAttrNode.createOrGet(depth)));
                                                                    internalIdenticalGeneric0__cache = s10_;
                                                                    // The conversion codes are ORed into their slots.
                                                                    // For example, a code of 1 for x sets bit 20
                                                                    // (0x100000) and a code of 1 for y sets bit 27
                                                                    // (0x8000000).
                                                                    state = state | (long) xRAbstractVector_specialization << 20 /* add-implicit-state_0 x */;
                                                                    state = state | (long) yRAbstractVector_specialization << 27 /* add-implicit-state_0 y */;
                                                                    this.state_ = state = state | 0x200L;
                                                                }
                                                            }
                                                        } else {
                                                            state = state | (long) xRAbstractVector_specialization << 20 /* add-implicit-state_0 x */;
                                                            state = state | (long) yRAbstractVector_specialization << 27 /* add-implicit-state_0 y */;
                                                            this.state_ = state = state | 0x200L;
                                                        }
                                                        // Null here means either vectorsLists held or the
                                                        // cache is full. Only the second reaches the
                                                        // uncached case below; the first fails that case's
                                                        // guard too.
                                                        if (s10_ != null) {
                                                            lock.unlock();
                                                            hasLock = false;
                                                            return doInternalIdenticalGeneric(xRAbstractVector, yRAbstractVector, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, s10_.xDataLib_, s10_.yDataLib_, s10_.xClassProfile_, s10_.yClassProfile_, s10_.vecLengthProfile_, s10_.differentTypesProfile_, s10_.isDoubleProfile_, s10_.identicalRecursiveAttrNode_);
                                                        }
                                                    }
                                                }
                                                {
                                                    VectorDataLibrary yDataLib__ = null;
                                                    VectorDataLibrary xDataLib__ = null;
                                                    // The encapsulating node is set around the uncached
                                                    // library lookups, as in the boundary method, and
                                                    // restored in finally.
                                                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                                    Node prev_ = encapsulating_.set(this);
                                                    try {
                                                        // A pair for which vectorsLists holds skips this
                                                        // case as well and continues to the list-vector
                                                        // tests.
                                                        if (!(vectorsLists(xRAbstractVector, yRAbstractVector))) {
                                                            InternalIdenticalGeneric1Data s11 = super.insert(new InternalIdenticalGeneric1Data());
                                                            xDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(xRAbstractVector.getData());
                                                            yDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(yRAbstractVector.getData());
                                                            s11.xClassProfile_ = ValueProfile.createClassProfile();
                                                            s11.yClassProfile_ = ValueProfile.createClassProfile();
                                                            s11.vecLengthProfile_ = ConditionProfile.createBinaryProfile();
                                                            s11.differentTypesProfile_ = ConditionProfile.createBinaryProfile();
                                                            s11.isDoubleProfile_ = ConditionProfile.createBinaryProfile();
                                                            s11.identicalRecursiveAttrNode_ = s11.insertAccessor((IdenticalRecursiveAttrNode.createOrGet(depth)));
                                                            internalIdenticalGeneric1__cache = s11;
                                                            // Replacing the cache is permanent. The exclude bit
                                                            // stops the cached case from being tried again, the
                                                            // cache head is dropped, and the mask clears bit
                                                            // 0x200. For example, state 0x205 becomes 0x005 and
                                                            // then 0x405 once the uncached bit is added.
                                                            exclude_ = exclude |= 0x1 /* add-excluded-flag internalIdenticalGeneric0_ */;
                                                            this.internalIdenticalGeneric0__cache = null;
                                                            state = state & 0xfffffffffffffdffL;
                                                            state = state | (long) xRAbstractVector_specialization << 20 /* add-implicit-state_0 x */;
                                                            state = state | (long) yRAbstractVector_specialization << 27 /* add-implicit-state_0 y */;
                                                            this.state_ = state = state | 0x400L;
                                                            lock.unlock();
                                                            hasLock = false;
                                                            return doInternalIdenticalGeneric(xRAbstractVector, yRAbstractVector, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, xDataLib__, yDataLib__, s11.xClassProfile_, s11.yClassProfile_, s11.vecLengthProfile_, s11.differentTypesProfile_, s11.isDoubleProfile_, s11.identicalRecursiveAttrNode_);
                                                        }
                                                    } finally {
                                                        encapsulating_.set(prev_);
                                                    }
                                                }
                                            }
                                        }
                                        // List vectors arrive here either directly or after the
                                        // vector cases turned them down.
                                        if (x instanceof RAbstractListBaseVector) {
                                            RAbstractListBaseVector xRAbstractListBaseVector = (RAbstractListBaseVector) x;
                                            if (y instanceof RAbstractListBaseVector) {
                                                RAbstractListBaseVector yRAbstractListBaseVector = (RAbstractListBaseVector) y;
                                                {
                                                    int count12_ = 0;
                                                    if ((exclude & 0x2) == 0 /* is-not-excluded internalIdenticalGeneric2_ */) {
                                                        InternalIdenticalGeneric2Data s12_ = internalIdenticalGeneric2__cache;
                                                        if ((state & 0x800L) != 0) {
                                                            while (s12_ != null) {
                                                                if ((s12_.xDataLib_.accepts(xRAbstractListBaseVector.getData())) && (s12_.yDataLib_.accepts(yRAbstractListBaseVector.getData()))) {
                                                                    break;
                                                                }
                                                                s12_ = s12_.next_;
                                                                count12_++;
                                                            }
                                                        }
                                                        if (s12_ == null) {
                                                            // The list cache is bounded by the typed vector data
                                                            // library limit, a different setting from the one
                                                            // that bounds the vector cache.
                                                            if (count12_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                                                s12_ = super.insert(new InternalIdenticalGeneric2Data(internalIdenticalGeneric2__cache));
                                                                s12_.xDataLib_ = s12_.insertAccessor(VECTOR_DATA_LIBRARY_.create(xRAbstractListBaseVector.getData()));
                                                                s12_.yDataLib_ = s12_.insertAccessor(VECTOR_DATA_LIBRARY_.create(yRAbstractListBaseVector.getData()));
                                                                s12_.xClassProfile_ = ValueProfile.createClassProfile();
                                                                s12_.yClassProfile_ = ValueProfile.createClassProfile();
                                                                s12_.vecLengthProfile_ = ConditionProfile.createBinaryProfile();
                                                                s12_.differentTypesProfile_ = ConditionProfile.createBinaryProfile();
                                                                // Each list entry gets its own nested
                                                                // IdenticalInternal, which the list routine uses,
                                                                // alongside an attribute child.
                                                                s12_.identicalRecursiveNode_ = s12_.insertAccessor((IdenticalInternal.createOrGet(depth)));
                                                                s12_.identicalRecursiveAttrNode_ = s12_.insertAccessor((IdenticalRecursiveAttrNode.createOrGet(depth)));
                                                                internalIdenticalGeneric2__cache = s12_;
                                                                this.state_ = state = state | 0x800L;
                                                            }
                                                        }
                                                        if (s12_ != null) {
                                                            lock.unlock();
                                                            hasLock = false;
                                                            return doInternalIdenticalGeneric(xRAbstractListBaseVector, yRAbstractListBaseVector, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, s12_.xDataLib_, s12_.yDataLib_, s12_.xClassProfile_, s12_.yClassProfile_, s12_.vecLengthProfile_, s12_.differentTypesProfile_, s12_.identicalRecursiveNode_, s12_.identicalRecursiveAttrNode_);
                                                        }
                                                    }
                                                }
                                                {
                                                    VectorDataLibrary yDataLib__1 = null;
                                                    VectorDataLibrary xDataLib__1 = null;
                                                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                                    Node prev_ = encapsulating_.set(this);
                                                    try {
                                                        // Reached when the list cache is excluded or full.
                                                        // Unlike the vector case there is no further guard
                                                        // here, so this case always succeeds for two list
                                                        // vectors.
                                                        InternalIdenticalGeneric3Data s13 = super.insert(new InternalIdenticalGeneric3Data());
                                                        xDataLib__1 = VECTOR_DATA_LIBRARY_.getUncached(xRAbstractListBaseVector.getData());
                                                        yDataLib__1 = VECTOR_DATA_LIBRARY_.getUncached(yRAbstractListBaseVector.getData());
                                                        s13.xClassProfile_ = ValueProfile.createClassProfile();
                                                        s13.yClassProfile_ = ValueProfile.createClassProfile();
                                                        s13.vecLengthProfile_ = ConditionProfile.createBinaryProfile();
                                                        s13.differentTypesProfile_ = ConditionProfile.createBinaryProfile();
                                                        s13.identicalRecursiveNode_ = s13.insertAccessor((IdenticalInternal.createOrGet(depth)));
                                                        s13.identicalRecursiveAttrNode_ = s13.insertAccessor((IdenticalRecursiveAttrNode.createOrGet(depth)));
                                                        internalIdenticalGeneric3__cache = s13;
                                                        // As with vectors, the list cache is dropped for
                                                        // good and bit 0x800 cleared. For example, state
                                                        // 0x804 becomes 0x004 and then 0x1004.
                                                        exclude_ = exclude |= 0x2 /* add-excluded-flag internalIdenticalGeneric2_ */;
                                                        this.internalIdenticalGeneric2__cache = null;
                                                        state = state & 0xfffffffffffff7ffL;
                                                        this.state_ = state = state | 0x1000L;
                                                        lock.unlock();
                                                        hasLock = false;
                                                        return doInternalIdenticalGeneric(xRAbstractListBaseVector, yRAbstractListBaseVector, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, xDataLib__1, yDataLib__1, s13.xClassProfile_, s13.yClassProfile_, s13.vecLengthProfile_, s13.differentTypesProfile_, s13.identicalRecursiveNode_, s13.identicalRecursiveAttrNode_);
                                                    } finally {
                                                        encapsulating_.set(prev_);
                                                    }
                                                }
                                            }
                                        }
                                        if (x instanceof RS4Object) {
                                            RS4Object xRS4Object = (RS4Object) x;
                                            if (y instanceof RS4Object) {
                                                RS4Object yRS4Object = (RS4Object) y;
                                                // The attribute child is stored before the bit is
                                                // published so the fast path can pass it straight to
                                                // the S4 routine.
                                                this.internalIdenticalGeneric4_identicalRecursiveAttrNode__ = super.insert((IdenticalRecursiveAttrNode.createOrGet(depth)));
                                                this.state_ = state = state | 0x2000L;
                                                lock.unlock();
                                                hasLock = false;
                                                return doInternalIdenticalGeneric(xRS4Object, yRS4Object, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, this.internalIdenticalGeneric4_identicalRecursiveAttrNode__);
                                            }
                                        }
                                        if (x instanceof RExternalPtr) {
                                            RExternalPtr xRExternalPtr = (RExternalPtr) x;
                                            if (y instanceof RExternalPtr) {
                                                RExternalPtr yRExternalPtr = (RExternalPtr) y;
                                                this.state_ = state = state | 0x4000L;
                                                lock.unlock();
                                                hasLock = false;
                                                return doInternalIdenticalGeneric(xRExternalPtr, yRExternalPtr, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                        if (x instanceof RPairList) {
                                            RPairList xRPairList = (RPairList) x;
                                            if (y instanceof RPairList) {
                                                RPairList yRPairList = (RPairList) y;
                                                // Both children are inserted before the pair-list
                                                // bit is published, so executeByte always finds them
                                                // present.
                                                this.internalIdenticalGeneric6_identicalRecursiveNode__ = super.insert((IdenticalInternal.createOrGet(depth)));
                                                this.internalIdenticalGeneric6_identicalRecursiveAttrNode__ = super.insert((IdenticalRecursiveAttrNode.createOrGet(depth)));
                                                this.state_ = state = state | 0x8000L;
                                                lock.unlock();
                                                hasLock = false;
                                                return doInternalIdenticalGeneric(xRPairList, yRPairList, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, this.internalIdenticalGeneric6_identicalRecursiveNode__, this.internalIdenticalGeneric6_identicalRecursiveAttrNode__);
                                            }
                                        }
                                        if (x instanceof RInteropScalar) {
                                            RInteropScalar xRInteropScalar = (RInteropScalar) x;
                                            if (y instanceof RInteropScalar) {
                                                RInteropScalar yRInteropScalar = (RInteropScalar) y;
                                                this.state_ = state = state | 0x10000L;
                                                lock.unlock();
                                                hasLock = false;
                                                return doInternalIdenticalForeignObject(xRInteropScalar, yRInteropScalar, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                        // Foreign objects need areForeignObjects to hold in
                                        // addition to both being TruffleObjects. A pair that fails
                                        // it continues to the promise test.
                                        if (x instanceof TruffleObject) {
                                            TruffleObject xTruffleObject = (TruffleObject) x;
                                            if (y instanceof TruffleObject) {
                                                TruffleObject yTruffleObject = (TruffleObject) y;
                                                if ((areForeignObjects(xTruffleObject, yTruffleObject))) {
                                                    this.state_ = state = state | 0x20000L;
                                                    lock.unlock();
                                                    hasLock = false;
                                                    return doInternalIdenticalForeignObject(xTruffleObject, yTruffleObject, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                                }
                                            }
                                        }
                                        if (x instanceof RPromise) {
                                            RPromise xRPromise = (RPromise) x;
                                            if (y instanceof RPromise) {
                                                RPromise yRPromise = (RPromise) y;
                                                this.state_ = state = state | 0x40000L;
                                                lock.unlock();
                                                hasLock = false;
                                                return doInternalIdenticalForeignObject(xRPromise, yRPromise, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when some flag is not a Boolean or when no typed case matched the pair.
                // The fallback receives the raw, unconverted arguments.
                this.state_ = state = state | 0x80000L;
                lock.unlock();
                hasLock = false;
                return doInternalIdenticalWrongTypes(x, y, singleVal, strictPromise, strictFunction, numbers, attribAsSet, ignoreNoLong, depth);
            } finally {
                // Only a path that left before its own unlock, such as one where a child creation
                // threw, still holds the lock at this point.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports how specialized this node is, from the case bits and the length of both linked
         * caches.
         */
        @Override
        public NodeCost getCost() {
            long state = state_;
            // No bit in the case range means nothing has run yet. The conversion bits above bit 19
            // are masked out so they cannot affect this result.
            if ((state & 0xfffffL) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // exactly one specialization is active
                if ((state & 0xfffffL & (state & 0xfffffL) - 1) == 0) {
                    InternalIdenticalGeneric0Data s10_ = internalIdenticalGeneric0__cache;
                    InternalIdenticalGeneric2Data s12_ = internalIdenticalGeneric2__cache;
                    // Even with only one case active, a cache holding a second entry counts as
                    // polymorphic.
                    if ((s10_ == null || s10_.next_ == null) && (s12_ == null || s12_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns false when some case not yet active would accept these arguments, so executeByte
         * specializes instead of running the fallback. Cases whose bit is already set were tried
         * on the fast path, so the bit test lets the guard skip them. If any flag is not a
         * Boolean, no typed case applies and it returns true at once.
         */
        private static boolean fallbackGuard_(long state, Object x, Object y, Object singleVal, Object strictPromise, Object strictFunction, Object numbers, Object attribAsSet, Object ignoreNoLong, int depth) {
            if (singleVal instanceof Boolean && strictPromise instanceof Boolean && strictFunction instanceof Boolean && numbers instanceof Boolean && attribAsSet instanceof Boolean && ignoreNoLong instanceof Boolean) {
                // Each test pairs the case's own bit with that case's type guard. For example,
                // with 0x4 unset and two Bytes, the guard returns false.
                if ((state & 0x1L) == 0 && (RBaseNode.isRNull(x) || RBaseNode.isRNull(y))) {
                    return false;
                }
                if ((state & 0x2L) == 0 && (RBaseNode.isRMissing(x) || RBaseNode.isRMissing(y))) {
                    return false;
                }
                if ((state & 0x4L) == 0 && (x instanceof Byte && y instanceof Byte)) {
                    return false;
                }
                if ((state & 0x8L) == 0 && (x instanceof String && y instanceof String)) {
                    return false;
                }
                if ((state & 0x10L) == 0 && (x instanceof CharSXPWrapper && y instanceof CharSXPWrapper)) {
                    return false;
                }
                if ((state & 0x20L) == 0 && (x instanceof Double && y instanceof Double)) {
                    return false;
                }
                if ((state & 0x40L) == 0 && (x instanceof REnvironment && y instanceof REnvironment)) {
                    return false;
                }
                if ((state & 0x80L) == 0 && (x instanceof RSymbol && y instanceof RSymbol)) {
                    return false;
                }
                if ((state & 0x100L) == 0 && (x instanceof RFunction && y instanceof RFunction)) {
                    return false;
                }
                // This test does not consult bits 0x200 or 0x400, and it uses the parameterless
                // conversion test. Any implicit-vector pair not excluded by vectorsLists therefore
                // goes to specialization, for example one that needs a conversion not yet
                // recorded.
                if (RTypesGen.isImplicitRAbstractVector(x) && RTypesGen.isImplicitRAbstractVector(y)) {
                    RAbstractVector xRAbstractVector = RTypesGen.asImplicitRAbstractVector(x);
                    RAbstractVector yRAbstractVector = RTypesGen.asImplicitRAbstractVector(y);
                    if (!(vectorsLists(xRAbstractVector, yRAbstractVector))) {
                        return false;
                    }
                }
                // Only the uncached list bit is checked. Once 0x1000 is set, every list pair is
                // handled on the fast path; while only 0x800 is set, a new data class may still
                // need a cache entry.
                if ((state & 0x1000L) == 0 && (x instanceof RAbstractListBaseVector && y instanceof RAbstractListBaseVector)) {
                    return false;
                }
                if ((state & 0x2000L) == 0 && (x instanceof RS4Object && y instanceof RS4Object)) {
                    return false;
                }
                if ((state & 0x4000L) == 0 && (x instanceof RExternalPtr && y instanceof RExternalPtr)) {
                    return false;
                }
                if ((state & 0x8000L) == 0 && (x instanceof RPairList && y instanceof RPairList)) {
                    return false;
                }
                if ((state & 0x10000L) == 0 && (x instanceof RInteropScalar && y instanceof RInteropScalar)) {
                    return false;
                }
                // The foreign-object test, like the vector test, does not look at its case bit,
                // 0x20000.
                if ((x instanceof TruffleObject && y instanceof TruffleObject)) {
                    TruffleObject xTruffleObject = (TruffleObject) x;
                    TruffleObject yTruffleObject = (TruffleObject) y;
                    if ((areForeignObjects(xTruffleObject, yTruffleObject))) {
                        return false;
                    }
                }
                if ((state & 0x40000L) == 0 && (x instanceof RPromise && y instanceof RPromise)) {
                    return false;
                }
            }
            // Reached when no remaining case applies, which confirms that the fallback is the
            // right routine.
            return true;
        }

        /**
         * Returns a fresh node with no active cases. It specializes on its first call once it has
         * been inserted into a tree.
         */
        public static IdenticalInternal create() {
            return new IdenticalInternalNodeGen();
        }

        /**
         * Returns the shared stateless instance for callers that need a comparison without a node
         * tree of their own.
         */
        public static IdenticalInternal getUncached() {
            return UNCACHED;
        }

        /**
         * One cache entry for implicit-vector pairs. It holds libraries created for the specific x
         * and y data first seen, plus profiles and an attribute child, and links to older entries
         * through next_. As a Node, it can adopt its children into the tree.
         */
        @GeneratedBy(Identical.IdenticalInternal.class)
        private static final class InternalIdenticalGeneric0Data extends Node {

            /**
             * Older entry in the chain. The chain length is what count10_ is compared against the
             * cache limit.
             */
            @Child InternalIdenticalGeneric0Data next_;
            /**
             * Library created by VECTOR_DATA_LIBRARY_.create for the x data. Its accepts method
             * decides whether a later data object can reuse this entry.
             */
            @Child VectorDataLibrary xDataLib_;
            @Child VectorDataLibrary yDataLib_;
            /**
             * Compilation-final because each profile is set once when the entry is built and never
             * reassigned afterwards.
             */
            @CompilationFinal ValueProfile xClassProfile_;
            @CompilationFinal ValueProfile yClassProfile_;
            @CompilationFinal ConditionProfile vecLengthProfile_;
            @CompilationFinal ConditionProfile differentTypesProfile_;
            @CompilationFinal ConditionProfile isDoubleProfile_;
            @Child IdenticalRecursiveAttrNode identicalRecursiveAttrNode_;

            InternalIdenticalGeneric0Data(InternalIdenticalGeneric0Data next_) {
                this.next_ = next_;
            }

            /**
             * Returns NONE so the entry is not counted as a node in its own right; the owning
             * node's getCost reports the cost.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected insert so the owning node can adopt children directly into
                // this entry.
                return super.insert(node);
            }

        }

        /**
         * State for the uncached vector case: profiles and an attribute child, but no libraries
         * and no next_. At most one entry is held at a time, and libraries are fetched on each
         * call.
         */
        @GeneratedBy(Identical.IdenticalInternal.class)
        private static final class InternalIdenticalGeneric1Data extends Node {

            @CompilationFinal ValueProfile xClassProfile_;
            @CompilationFinal ValueProfile yClassProfile_;
            @CompilationFinal ConditionProfile vecLengthProfile_;
            @CompilationFinal ConditionProfile differentTypesProfile_;
            @CompilationFinal ConditionProfile isDoubleProfile_;
            @Child IdenticalRecursiveAttrNode identicalRecursiveAttrNode_;

            InternalIdenticalGeneric1Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        /**
         * One cache entry for list-vector pairs. Compared with the vector entry it has no isDouble
         * profile and adds a nested IdenticalInternal for element comparison.
         */
        @GeneratedBy(Identical.IdenticalInternal.class)
        private static final class InternalIdenticalGeneric2Data extends Node {

            @Child InternalIdenticalGeneric2Data next_;
            @Child VectorDataLibrary xDataLib_;
            @Child VectorDataLibrary yDataLib_;
            @CompilationFinal ValueProfile xClassProfile_;
            @CompilationFinal ValueProfile yClassProfile_;
            @CompilationFinal ConditionProfile vecLengthProfile_;
            @CompilationFinal ConditionProfile differentTypesProfile_;
            /**
             * Nested comparison node created with the depth of this call and passed to the list
             * routine.
             */
            @Child IdenticalInternal identicalRecursiveNode_;
            @Child IdenticalRecursiveAttrNode identicalRecursiveAttrNode_;

            InternalIdenticalGeneric2Data(InternalIdenticalGeneric2Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        /**
         * State for the uncached list case, with profiles and both child nodes. The libraries are
         * fetched on each call through the boundary method.
         */
        @GeneratedBy(Identical.IdenticalInternal.class)
        private static final class InternalIdenticalGeneric3Data extends Node {

            @CompilationFinal ValueProfile xClassProfile_;
            @CompilationFinal ValueProfile yClassProfile_;
            @CompilationFinal ConditionProfile vecLengthProfile_;
            @CompilationFinal ConditionProfile differentTypesProfile_;
            @Child IdenticalInternal identicalRecursiveNode_;
            @Child IdenticalRecursiveAttrNode identicalRecursiveAttrNode_;

            InternalIdenticalGeneric3Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        /**
         * Stateless variant that runs the same dispatch order on every call. It passes uncached
         * libraries, profiles and helper nodes, and keeps no caches or state.
         */
        @GeneratedBy(Identical.IdenticalInternal.class)
        private static final class Uncached extends IdenticalInternal {

            /**
             * Runs entirely behind a TruffleBoundary. Cases are tested in the same order as
             * executeAndSpecialize, and anything unmatched, including a call with a non-Boolean
             * flag, reaches doInternalIdenticalWrongTypes.
             */
            @TruffleBoundary
            public byte executeByte(Object x, Object y, Object singleVal, Object strictPromise, Object strictFunction, Object numbers, Object attribAsSet, Object ignoreNoLong, int depth) {
                if (singleVal instanceof Boolean) {
                    boolean singleValBoolean = (boolean) singleVal;
                    if (strictPromise instanceof Boolean) {
                        boolean strictPromiseBoolean = (boolean) strictPromise;
                        if (strictFunction instanceof Boolean) {
                            boolean strictFunctionBoolean = (boolean) strictFunction;
                            if (numbers instanceof Boolean) {
                                boolean numbersBoolean = (boolean) numbers;
                                if (attribAsSet instanceof Boolean) {
                                    boolean attribAsSetBoolean = (boolean) attribAsSet;
                                    if (ignoreNoLong instanceof Boolean) {
                                        boolean ignoreNoLongBoolean = (boolean) ignoreNoLong;
                                        if (RBaseNode.isRNull(x) || RBaseNode.isRNull(y)) {
                                            return doInternalIdenticalNull(x, y, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                        }
                                        if (RBaseNode.isRMissing(x) || RBaseNode.isRMissing(y)) {
                                            return doInternalIdenticalMissing(x, y, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                        }
                                        if (x instanceof Byte) {
                                            byte xByte = (byte) x;
                                            if (y instanceof Byte) {
                                                byte yByte = (byte) y;
                                                return doInternalIdentical(xByte, yByte, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                        if (x instanceof String) {
                                            String xString = (String) x;
                                            if (y instanceof String) {
                                                String yString = (String) y;
                                                return doInternalIdentical(xString, yString, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                        if (x instanceof CharSXPWrapper) {
                                            CharSXPWrapper xCharSXPWrapper = (CharSXPWrapper) x;
                                            if (y instanceof CharSXPWrapper) {
                                                CharSXPWrapper yCharSXPWrapper = (CharSXPWrapper) y;
                                                return doInternalIdentical(xCharSXPWrapper, yCharSXPWrapper, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                        if (x instanceof Double) {
                                            double xDouble = (double) x;
                                            if (y instanceof Double) {
                                                double yDouble = (double) y;
                                                return doInternalIdentical(xDouble, yDouble, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                        if (x instanceof REnvironment) {
                                            REnvironment xREnvironment = (REnvironment) x;
                                            if (y instanceof REnvironment) {
                                                REnvironment yREnvironment = (REnvironment) y;
                                                return doInternalIdentical(xREnvironment, yREnvironment, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                        if (x instanceof RSymbol) {
                                            RSymbol xRSymbol = (RSymbol) x;
                                            if (y instanceof RSymbol) {
                                                RSymbol yRSymbol = (RSymbol) y;
                                                return doInternalIdentical(xRSymbol, yRSymbol, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                        if (x instanceof RFunction) {
                                            RFunction xRFunction = (RFunction) x;
                                            if (y instanceof RFunction) {
                                                RFunction yRFunction = (RFunction) y;
                                                return doInternalIdentical(xRFunction, yRFunction, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, IdenticalRecursiveAttrNode.getUncached());
                                            }
                                        }
                                        // Uses the parameterless conversion test, which accepts
                                        // every implicit conversion rather than a recorded set.
                                        if (RTypesGen.isImplicitRAbstractVector(x)) {
                                            RAbstractVector xRAbstractVector = RTypesGen.asImplicitRAbstractVector(x);
                                            if (RTypesGen.isImplicitRAbstractVector(y)) {
                                                RAbstractVector yRAbstractVector = RTypesGen.asImplicitRAbstractVector(y);
                                                if (!(vectorsLists(xRAbstractVector, yRAbstractVector))) {
                                                    return doInternalIdenticalGeneric(xRAbstractVector, yRAbstractVector, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, VECTOR_DATA_LIBRARY_.getUncached(xRAbstractVector.getData()), VECTOR_DATA_LIBRARY_.getUncached(yRAbstractVector.getData()), ValueProfile.getUncached(), ValueProfile.getUncached(), ConditionProfile.getUncached(), ConditionProfile.getUncached(), ConditionProfile.getUncached(), IdenticalRecursiveAttrNode.getUncached());
                                                }
                                            }
                                        }
                                        if (x instanceof RAbstractListBaseVector) {
                                            RAbstractListBaseVector xRAbstractListBaseVector = (RAbstractListBaseVector) x;
                                            if (y instanceof RAbstractListBaseVector) {
                                                RAbstractListBaseVector yRAbstractListBaseVector = (RAbstractListBaseVector) y;
                                                // Nested comparisons use the shared uncached
                                                // IdenticalInternal, so recursion from an uncached
                                                // call stays uncached.
                                                return doInternalIdenticalGeneric(xRAbstractListBaseVector, yRAbstractListBaseVector, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, VECTOR_DATA_LIBRARY_.getUncached(xRAbstractListBaseVector.getData()), VECTOR_DATA_LIBRARY_.getUncached(yRAbstractListBaseVector.getData()), ValueProfile.getUncached(), ValueProfile.getUncached(), ConditionProfile.getUncached(), ConditionProfile.getUncached(), IdenticalInternalNodeGen.getUncached(), IdenticalRecursiveAttrNode.getUncached());
                                            }
                                        }
                                        if (x instanceof RS4Object) {
                                            RS4Object xRS4Object = (RS4Object) x;
                                            if (y instanceof RS4Object) {
                                                RS4Object yRS4Object = (RS4Object) y;
                                                return doInternalIdenticalGeneric(xRS4Object, yRS4Object, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, IdenticalRecursiveAttrNode.getUncached());
                                            }
                                        }
                                        if (x instanceof RExternalPtr) {
                                            RExternalPtr xRExternalPtr = (RExternalPtr) x;
                                            if (y instanceof RExternalPtr) {
                                                RExternalPtr yRExternalPtr = (RExternalPtr) y;
                                                return doInternalIdenticalGeneric(xRExternalPtr, yRExternalPtr, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                        if (x instanceof RPairList) {
                                            RPairList xRPairList = (RPairList) x;
                                            if (y instanceof RPairList) {
                                                RPairList yRPairList = (RPairList) y;
                                                return doInternalIdenticalGeneric(xRPairList, yRPairList, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth, IdenticalInternalNodeGen.getUncached(), IdenticalRecursiveAttrNode.getUncached());
                                            }
                                        }
                                        if (x instanceof RInteropScalar) {
                                            RInteropScalar xRInteropScalar = (RInteropScalar) x;
                                            if (y instanceof RInteropScalar) {
                                                RInteropScalar yRInteropScalar = (RInteropScalar) y;
                                                return doInternalIdenticalForeignObject(xRInteropScalar, yRInteropScalar, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                        if (x instanceof TruffleObject) {
                                            TruffleObject xTruffleObject = (TruffleObject) x;
                                            if (y instanceof TruffleObject) {
                                                TruffleObject yTruffleObject = (TruffleObject) y;
                                                if ((areForeignObjects(xTruffleObject, yTruffleObject))) {
                                                    return doInternalIdenticalForeignObject(xTruffleObject, yTruffleObject, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                                }
                                            }
                                        }
                                        if (x instanceof RPromise) {
                                            RPromise xRPromise = (RPromise) x;
                                            if (y instanceof RPromise) {
                                                RPromise yRPromise = (RPromise) y;
                                                return doInternalIdenticalForeignObject(xRPromise, yRPromise, singleValBoolean, strictPromiseBoolean, strictFunctionBoolean, numbersBoolean, attribAsSetBoolean, ignoreNoLongBoolean, depth);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // With no state to record, the fallback simply runs whenever every typed case has
                // declined.
                return doInternalIdenticalWrongTypes(x, y, singleVal, strictPromise, strictFunction, numbers, attribAsSet, ignoreNoLong, depth);
            }

            /**
             * Reports MEGAMORPHIC because this instance handles every type combination without
             * specializing.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Returning false stops this shared instance from being adopted as a child by any
             * parent node.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }

    }

}
