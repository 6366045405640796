/*
 * Implements cached and uncached nodes that read and write one element of an Espresso StaticObject
 * array. Each call goes to one of several specialization methods of EspressoInterop.Nodes, chosen
 * by the kind of array and, for writes, by the kind of value. A cached node keeps an int bitset of
 * the specializations it has activated, plus the child nodes and the single BranchProfile they
 * use. A call first tries the active specializations in a fixed order; if no guard accepts the
 * arguments, it leaves compiled code, activates the first matching specialization in that same
 * order, builds and publishes its caches, sets its bit and runs it. The uncached singletons run
 * the same guard chain with uncached libraries and keep no state, and a call that matches no guard
 * throws UnsupportedSpecializationException carrying the node and the arguments.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNodeGen;
import com.oracle.truffle.espresso.nodes.interop.ToReference;
import com.oracle.truffle.espresso.nodes.interop.ToReferenceFactory;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;

/**
 * Holds no state of its own beyond the shared InteropLibrary factory; the node classes are nested
 * in NodesFactory.
 */
@GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.class)
public final class EspressoInteropFactory {

    /**
     * Resolved once and shared by every node here. createDispatched(n) builds a cached library
     * that can dispatch on up to n receiver kinds, and getUncached() supplies the library that the
     * Uncached variants pass in place of cached ones.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Groups the read and write node classes. Each exposes create() for a fresh cached node with
     * no active specialization and getUncached() for a shared, stateless instance.
     */
    @GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.class)
    public static final class NodesFactory {

        /**
         * Cached read node. A new instance has stateBits 0, so its first execute skips every
         * fast-path test and goes to executeAndSpecialize. After that, the fast path serves the
         * array kinds already seen, and any new kind drops back to the slow path, which adds one
         * more specialization.
         */
        @GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.ReadArrayElementImplNode.class)
        static final class ReadArrayElementImplNodeGen extends com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.ReadArrayElementImplNode {

            /**
             * The single instance returned by getUncached(). It implements UnadoptableNode, so one
             * object serves every caller without being given a parent.
             */
            private static final ReadArrayElementImplNodeGen.Uncached UNCACHED = new ReadArrayElementImplNodeGen.Uncached();

            /**
             * Bitset of active specializations, one bit each in guard order: 1 boolean, 2 char, 4
             * byte, 8 short, 16 int, 32 long, 64 float, 128 double, 256 object, 512 other. This
             * code only ORs bits in and never clears them. Because the field is CompilationFinal,
             * compiled code folds it as a constant, so executeAndSpecialize only changes it after
             * execute has called transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int stateBits = 0;

            /**
             * One profile shared by every specialization except doOther. Whichever of them
             * activates first creates it and the rest reuse it, so null means none of them has
             * been set up yet.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile error;

            /**
             * One dispatched receiver library per primitive array kind, each inserted directly
             * under this node with a dispatch limit of 1. A null field means that kind's
             * specialization has not been set up; the fast path treats null as a miss.
             */
            @Node.Child private InteropLibrary booleanReceiverLib;
            @Node.Child private InteropLibrary charReceiverLib;
            @Node.Child private InteropLibrary byteReceiverLib;
            @Node.Child private InteropLibrary shortReceiverLib;
            @Node.Child private InteropLibrary intReceiverLib;
            @Node.Child private InteropLibrary longReceiverLib;
            @Node.Child private InteropLibrary floatReceiverLib;
            @Node.Child private InteropLibrary doubleReceiverLib;
            /**
             * Holder for the two caches of the reference-array specialization. Both are published
             * through this one field, so a reader that sees a non-null holder gets the unwrap node
             * and the library together.
             */
            @Node.Child private ReadArrayElementImplNodeGen.ObjectData objectCache;

            /**
             * Private, so instances come only from create().
             */
            private ReadArrayElementImplNodeGen() {
            }

            /**
             * Fast path. Each block tests its state bit, loads its cache fields into locals,
             * checks them for null and then re-runs the specialization's guards, because a set bit
             * only means the specialization was activated once, not that this array suits it.
             * Example: after reads from an int array and a double array the state is 16 | 128 =
             * 144, so a long array passes neither guard and falls through to executeAndSpecialize.
             */
            @Override
            public Object execute(StaticObject array, long index) throws InvalidArrayIndexException, UnsupportedMessageException {
                // Read once into a local so every test in this call sees one value, even if the
                // slow path changes the field later.
                int state = stateBits;
                // Zero means nothing is active yet. Skipping the tests sends the very first call
                // straight to specialization.
                if (state != 0) {
                    if ((state & 0b1) != 0 /* is-active doBoolean(StaticObject, long, InteropLibrary, BranchProfile) */) {
                        InteropLibrary booleanReceiverLib__ = this.booleanReceiverLib;
                        BranchProfile error__ = this.error;
                        // A bit that is set while its cache field is still null counts as a miss.
                        // The call then takes the slow path instead of passing null into the
                        // specialization.
                        if (booleanReceiverLib__ != null) {
                            if (error__ != null) {
                                // The blocks run in the same order as the checks in
                                // executeAndSpecialize, so for a given array both paths pick the
                                // same specialization.
                                if (EspressoInterop.isBooleanArray(array) && array.isEspressoObject()) {
                                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doBoolean(array, index, booleanReceiverLib__, error__);
                                }
                            }
                        }
                    }
                    // Char arrays use bit 2 and charReceiverLib; otherwise the same as the boolean
                    // block above.
                    if ((state & 0b10) != 0 /* is-active doChar(StaticObject, long, InteropLibrary, BranchProfile) */) {
                        InteropLibrary charReceiverLib__ = this.charReceiverLib;
                        BranchProfile error__ = this.error;
                        if (charReceiverLib__ != null) {
                            if (error__ != null) {
                                if (EspressoInterop.isCharArray(array) && array.isEspressoObject()) {
                                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doChar(array, index, charReceiverLib__, error__);
                                }
                            }
                        }
                    }
                    // Byte arrays use bit 4 and byteReceiverLib.
                    if ((state & 0b100) != 0 /* is-active doByte(StaticObject, long, InteropLibrary, BranchProfile) */) {
                        InteropLibrary byteReceiverLib__ = this.byteReceiverLib;
                        BranchProfile error__ = this.error;
                        if (byteReceiverLib__ != null) {
                            if (error__ != null) {
                                if (EspressoInterop.isByteArray(array) && array.isEspressoObject()) {
                                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doByte(array, index, byteReceiverLib__, error__);
                                }
                            }
                        }
                    }
                    // Short arrays use bit 8 and shortReceiverLib.
                    if ((state & 0b1000) != 0 /* is-active doShort(StaticObject, long, InteropLibrary, BranchProfile) */) {
                        InteropLibrary shortReceiverLib__ = this.shortReceiverLib;
                        BranchProfile error__ = this.error;
                        if (shortReceiverLib__ != null) {
                            if (error__ != null) {
                                if (EspressoInterop.isShortArray(array) && array.isEspressoObject()) {
                                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doShort(array, index, shortReceiverLib__, error__);
                                }
                            }
                        }
                    }
                    // Int arrays use bit 16. Once an int array has been read, later int-array
                    // reads return from here without reaching the slow path, whatever other bits
                    // are also set.
                    if ((state & 0b10000) != 0 /* is-active doInt(StaticObject, long, InteropLibrary, BranchProfile) */) {
                        InteropLibrary intReceiverLib__ = this.intReceiverLib;
                        BranchProfile error__ = this.error;
                        if (intReceiverLib__ != null) {
                            if (error__ != null) {
                                if (EspressoInterop.isIntArray(array) && array.isEspressoObject()) {
                                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doInt(array, index, intReceiverLib__, error__);
                                }
                            }
                        }
                    }
                    // Long arrays use bit 32 and longReceiverLib.
                    if ((state & 0b100000) != 0 /* is-active doLong(StaticObject, long, InteropLibrary, BranchProfile) */) {
                        InteropLibrary longReceiverLib__ = this.longReceiverLib;
                        BranchProfile error__ = this.error;
                        if (longReceiverLib__ != null) {
                            if (error__ != null) {
                                if (EspressoInterop.isLongArray(array) && array.isEspressoObject()) {
                                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doLong(array, index, longReceiverLib__, error__);
                                }
                            }
                        }
                    }
                    // Float arrays use bit 64 and floatReceiverLib.
                    if ((state & 0b1000000) != 0 /* is-active doFloat(StaticObject, long, InteropLibrary, BranchProfile) */) {
                        InteropLibrary floatReceiverLib__ = this.floatReceiverLib;
                        BranchProfile error__ = this.error;
                        if (floatReceiverLib__ != null) {
                            if (error__ != null) {
                                if (EspressoInterop.isFloatArray(array) && array.isEspressoObject()) {
                                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doFloat(array, index, floatReceiverLib__, error__);
                                }
                            }
                        }
                    }
                    // Double arrays use bit 128 and doubleReceiverLib.
                    if ((state & 0b10000000) != 0 /* is-active doDouble(StaticObject, long, InteropLibrary, BranchProfile) */) {
                        InteropLibrary doubleReceiverLib__ = this.doubleReceiverLib;
                        BranchProfile error__ = this.error;
                        if (doubleReceiverLib__ != null) {
                            if (error__ != null) {
                                if (EspressoInterop.isDoubleArray(array) && array.isEspressoObject()) {
                                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doDouble(array, index, doubleReceiverLib__, error__);
                                }
                            }
                        }
                    }
                    // The reference-array case needs two caches, and both sit in objectCache.
                    // Loading that one field gives both the unwrap node and the receiver library.
                    if ((state & 0b100000000) != 0 /* is-active doObject(StaticObject, long, InteropUnwrapNode, InteropLibrary, BranchProfile) */) {
                        ReadArrayElementImplNodeGen.ObjectData s15_ = this.objectCache;
                        BranchProfile error__ = this.error;
                        if (s15_ != null) {
                            if (error__ != null) {
                                // The isPrimitiveArray exclusion keeps this block off primitive
                                // arrays, which the eight blocks above handle.
                                if (array.isArray() && array.isEspressoObject()) {
                                    if (!EspressoInterop.isPrimitiveArray(array)) {
                                        return EspressoInterop.Nodes.ReadArrayElementImplNode.doObject(array, index, s15_.interopUnwrapNode, s15_.receiverLib, error__);
                                    }
                                }
                            }
                        }
                    }
                    // Catch-all for receivers that invalidReceiver accepts. It holds no cache, so
                    // only bit 512 and that guard are tested, and the index is passed through as
                    // given.
                    if ((state & 0b1000000000) != 0 /* is-active doOther(StaticObject, long) */) {
                        if (EspressoInterop.Nodes.ReadArrayElementImplNode.invalidReceiver(array)) {
                            return EspressoInterop.Nodes.ReadArrayElementImplNode.doOther(array, index);
                        }
                    }
                }
                // The next step writes CompilationFinal fields, so compiled code that assumed the
                // current state is discarded first and execution continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(array, index);
            }

            /**
             * Slow path. It tests the guards in the same order as execute, and for the first one
             * that matches it creates that specialization's caches, fences, publishes the fields,
             * ORs in its bit and calls the specialization. Bits set earlier stay set: a node that
             * read a boolean array and then a char array ends with state 0b11 = 3.
             */
            private Object executeAndSpecialize(StaticObject arrayValue, long indexValue) throws InvalidArrayIndexException, UnsupportedMessageException {
                // Starts from the current bits so that activating one specialization keeps every
                // earlier one active.
                int state = stateBits;
                // Boolean arrays. The seven primitive branches that follow have the same shape and
                // differ only in guard, field and bit.
                if (EspressoInterop.isBooleanArray(arrayValue) && arrayValue.isEspressoObject()) { // boolean
                    // doBoolean(StaticObject, long, InteropLibrary, BranchProfile)
                    InteropLibrary booleanReceiverLib__ = (InteropLibrary) this.insert(INTEROP_LIBRARY.createDispatched(1));
                    // The library has already been inserted as a child of this node. A null result
                    // stops specialization here with a NullPointerException carrying this message,
                    // before any field or bit changes.
                    java.util.Objects.requireNonNull(booleanReceiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Reuses the profile if another specialization already created it, so all
                    // specializations of this node report into one profile.
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        // Null marks a shared field that has not been created yet, so a null from
                        // create() could not be told apart from that state and is rejected.
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // Orders the stores made so far, including the inserted child and a newly
                    // created profile, before the field writes below. A reader that sees a
                    // non-null field then also sees what it refers to.
                    VarHandle.storeStoreFence();
                    // The cache field is written before stateBits. The fast path still null-checks
                    // the field after seeing the bit.
                    this.booleanReceiverLib = booleanReceiverLib__;
                    this.error = error__;
                    // 0b1 is the boolean bit; the OR keeps whatever bits earlier calls set.
                    state = state | 0b1 /*
                                         * add-active doBoolean(StaticObject, long, InteropLibrary,
                                         * BranchProfile)
                                         */;
                    // Written last, after the caches are in place, so the next execute can take
                    // the fast path for this kind.
                    this.stateBits = state;
                    // Uses the locals just created instead of re-reading the fields.
                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doBoolean(arrayValue, indexValue, booleanReceiverLib__, error__);
                }

                // Char arrays: bit 2, field charReceiverLib; otherwise identical to the boolean
                // branch.
                if (EspressoInterop.isCharArray(arrayValue) && arrayValue.isEspressoObject()) { // char
                    // doChar(StaticObject, long, InteropLibrary, BranchProfile)
                    InteropLibrary charReceiverLib__ = (InteropLibrary) this.insert(INTEROP_LIBRARY.createDispatched(1));
                    java.util.Objects.requireNonNull(charReceiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    VarHandle.storeStoreFence();
                    this.charReceiverLib = charReceiverLib__;
                    this.error = error__;
                    state = state | 0b10 /*
                                          * add-active doChar(StaticObject, long, InteropLibrary,
                                          * BranchProfile)
                                          */;
                    this.stateBits = state;
                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doChar(arrayValue, indexValue, charReceiverLib__, error__);
                }

                // Byte arrays: bit 4, field byteReceiverLib.
                if (EspressoInterop.isByteArray(arrayValue) && arrayValue.isEspressoObject()) { // byte
                    // doByte(StaticObject, long, InteropLibrary, BranchProfile)
                    InteropLibrary byteReceiverLib__ = (InteropLibrary) this.insert(INTEROP_LIBRARY.createDispatched(1));
                    java.util.Objects.requireNonNull(byteReceiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    VarHandle.storeStoreFence();
                    this.byteReceiverLib = byteReceiverLib__;
                    this.error = error__;
                    state = state | 0b100 /*
                                           * add-active doByte(StaticObject, long, InteropLibrary,
                                           * BranchProfile)
                                           */;
                    this.stateBits = state;
                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doByte(arrayValue, indexValue, byteReceiverLib__, error__);
                }

                // Short arrays: bit 8, field shortReceiverLib.
                if (EspressoInterop.isShortArray(arrayValue) && arrayValue.isEspressoObject()) { // short
                    // doShort(StaticObject, long, InteropLibrary, BranchProfile)
                    InteropLibrary shortReceiverLib__ = (InteropLibrary) this.insert(INTEROP_LIBRARY.createDispatched(1));
                    java.util.Objects.requireNonNull(shortReceiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    VarHandle.storeStoreFence();
                    this.shortReceiverLib = shortReceiverLib__;
                    this.error = error__;
                    state = state | 0b1000 /*
                                            * add-active doShort(StaticObject, long, InteropLibrary,
                                            * BranchProfile)
                                            */;
                    this.stateBits = state;
                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doShort(arrayValue, indexValue, shortReceiverLib__, error__);
                }

                // Int arrays: bit 16. Example: the first read on a fresh node with an int array
                // leaves state 0 | 16 = 16.
                if (EspressoInterop.isIntArray(arrayValue) && arrayValue.isEspressoObject()) { // int
                    // doInt(StaticObject, long, InteropLibrary, BranchProfile)
                    InteropLibrary intReceiverLib__ = (InteropLibrary) this.insert(INTEROP_LIBRARY.createDispatched(1));
                    java.util.Objects.requireNonNull(intReceiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    VarHandle.storeStoreFence();
                    this.intReceiverLib = intReceiverLib__;
                    this.error = error__;
                    state = state | 0b10000 /*
                                             * add-active doInt(StaticObject, long, InteropLibrary,
                                             * BranchProfile)
                                             */;
                    this.stateBits = state;
                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doInt(arrayValue, indexValue, intReceiverLib__, error__);
                }

                // Long arrays: bit 32, field longReceiverLib.
                if (EspressoInterop.isLongArray(arrayValue) && arrayValue.isEspressoObject()) { // long
                    // doLong(StaticObject, long, InteropLibrary, BranchProfile)
                    InteropLibrary longReceiverLib__ = (InteropLibrary) this.insert(INTEROP_LIBRARY.createDispatched(1));
                    java.util.Objects.requireNonNull(longReceiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    VarHandle.storeStoreFence();
                    this.longReceiverLib = longReceiverLib__;
                    this.error = error__;
                    state = state | 0b100000 /*
                                              * add-active doLong(StaticObject, long, InteropLibrary,
                                              * BranchProfile)
                                              */;
                    this.stateBits = state;
                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doLong(arrayValue, indexValue, longReceiverLib__, error__);
                }

                // Float arrays: bit 64, field floatReceiverLib.
                if (EspressoInterop.isFloatArray(arrayValue) && arrayValue.isEspressoObject()) { // float
                    // doFloat(StaticObject, long, InteropLibrary, BranchProfile)
                    InteropLibrary floatReceiverLib__ = (InteropLibrary) this.insert(INTEROP_LIBRARY.createDispatched(1));
                    java.util.Objects.requireNonNull(floatReceiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    VarHandle.storeStoreFence();
                    this.floatReceiverLib = floatReceiverLib__;
                    this.error = error__;
                    state = state | 0b1000000 /*
                                               * add-active doFloat(StaticObject, long,
                                               * InteropLibrary, BranchProfile)
                                               */;
                    this.stateBits = state;
                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doFloat(arrayValue, indexValue, floatReceiverLib__, error__);
                }

                // Double arrays: bit 128, field doubleReceiverLib.
                if (EspressoInterop.isDoubleArray(arrayValue) && arrayValue.isEspressoObject()) { // double
                    // doDouble(StaticObject, long, InteropLibrary, BranchProfile)
                    InteropLibrary doubleReceiverLib__ = (InteropLibrary) this.insert(INTEROP_LIBRARY.createDispatched(1));
                    java.util.Objects.requireNonNull(doubleReceiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    VarHandle.storeStoreFence();
                    this.doubleReceiverLib = doubleReceiverLib__;
                    this.error = error__;
                    state = state | 0b10000000 /*
                                                 * add-active doDouble(StaticObject, long,
                                                 * InteropLibrary, BranchProfile)
                                                 */;
                    this.stateBits = state;
                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doDouble(arrayValue, indexValue, doubleReceiverLib__, error__);
                }

                // Reference arrays: arrays that none of the eight primitive branches above took
                // and that isPrimitiveArray rejects.
                if (arrayValue.isArray() && arrayValue.isEspressoObject()) {
                    if (!EspressoInterop.isPrimitiveArray(arrayValue)) { // object
                        // doObject(StaticObject, long, InteropUnwrapNode, InteropLibrary,
                        // BranchProfile)
                        ReadArrayElementImplNodeGen.ObjectData s15_ = this.insert(new ReadArrayElementImplNodeGen.ObjectData());
                        // Both caches are inserted under the ObjectData holder rather than under
                        // this node, so they become its children. The holder itself was inserted
                        // under this node on the line above.
                        InteropUnwrapNode interopUnwrapNode__ = s15_.insert((InteropUnwrapNodeGen.create()));
                        java.util.Objects.requireNonNull(interopUnwrapNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s15_.interopUnwrapNode = interopUnwrapNode__;
                        // Built by the same shared factory as the primitive cases, also with
                        // dispatch limit 1.
                        InteropLibrary receiverLib__ = (InteropLibrary) s15_.insert(INTEROP_LIBRARY.createDispatched(1));
                        java.util.Objects.requireNonNull(receiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s15_.receiverLib = receiverLib__;
                        BranchProfile error__ = this.error;
                        if (error__ == null) {
                            error__ = BranchProfile.create();
                            if (error__ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        // The holder's two child fields were assigned above; the fence makes them
                        // visible before objectCache publishes the holder.
                        VarHandle.storeStoreFence();
                        this.objectCache = s15_;
                        this.error = error__;
                        // Bit 256 marks doObject as active.
                        state = state | 0b100000000 /*
                                                     * add-active doObject(StaticObject, long,
                                                     * InteropUnwrapNode, InteropLibrary,
                                                     * BranchProfile)
                                                     */;
                        this.stateBits = state;
                        return EspressoInterop.Nodes.ReadArrayElementImplNode.doObject(arrayValue, indexValue, interopUnwrapNode__, receiverLib__, error__);
                    }
                }
                // Last resort for receivers that invalidReceiver accepts. It creates no caches and
                // needs no fence; only bit 512 is added.
                if (EspressoInterop.Nodes.ReadArrayElementImplNode.invalidReceiver(arrayValue)) { // other
                    // doOther(StaticObject, long)
                    state = state | 0b1000000000 /*
                                                  * add-active doOther(StaticObject, long)
                                                  */;
                    // doOther is reached from here only when every earlier guard failed, so it
                    // sees only arrays the other specializations rejected.
                    this.stateBits = state;
                    return EspressoInterop.Nodes.ReadArrayElementImplNode.doOther(arrayValue, indexValue);
                }
                // Reached only when no guard matched. stateBits is left unchanged, so nothing
                // about this failure is remembered and the next call tests everything again.
                throw newUnsupportedSpecialization(this, arrayValue, indexValue);
            }

            /**
             * TruffleBoundary keeps construction of the exception out of compiled code. The null
             * means no supplying child nodes are given, and the array and index are recorded as
             * the rejected values.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecialization(Node node, StaticObject left, long right) {
                return new UnsupportedSpecializationException(node, null, left, right);
            }

            /**
             * Each call returns a new cached node with stateBits 0 and no caches. It shares
             * nothing with other instances except the static factory and the uncached singleton.
             */
            @NeverDefault
            public static com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.ReadArrayElementImplNode create() {
                return new ReadArrayElementImplNodeGen();
            }

            /**
             * Returns the same UNCACHED instance on every call.
             */
            @NeverDefault
            public static com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.ReadArrayElementImplNode getUncached() {
                return ReadArrayElementImplNodeGen.UNCACHED;
            }

            /**
             * Holder node for doObject's two caches. DenyReplace prevents replacing it in the
             * tree, and it carries no logic of its own, only the two child fields.
             */
            @GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.ReadArrayElementImplNode.class)
            @DenyReplace
            private static final class ObjectData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Unwrap node passed to doObject. It is set once, inside executeAndSpecialize,
                 * before the holder is published.
                 */
                @Node.Child InteropUnwrapNode interopUnwrapNode;
                /**
                 * Receiver library passed to doObject, dispatch limit 1.
                 */
                @Node.Child InteropLibrary receiverLib;

                ObjectData() {
                }
            }

            /**
             * Stateless read node. It is unadoptable and its execute sits behind a
             * TruffleBoundary, so compiled callers call it rather than inline it.
             */
            @GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.ReadArrayElementImplNode.class)
            @DenyReplace
            private static final class Uncached extends com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.ReadArrayElementImplNode implements UnadoptableNode {

                /**
                 * Same guard order as the cached path, but every call starts again from the top.
                 * It passes uncached libraries and BranchProfile.getUncached(), so nothing is
                 * profiled or remembered between calls.
                 */
                @Override
                @CompilerDirectives.TruffleBoundary
                public Object execute(StaticObject arrayValue, long indexValue) throws InvalidArrayIndexException, UnsupportedMessageException {
                    // Primitive cases pass the uncached library where the cached path passes its
                    // per-kind dispatched library.
                    if (EspressoInterop.isBooleanArray(arrayValue) && arrayValue.isEspressoObject()) {
                        return EspressoInterop.Nodes.ReadArrayElementImplNode.doBoolean(arrayValue, indexValue, INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
                    }
                    if (EspressoInterop.isCharArray(arrayValue) && arrayValue.isEspressoObject()) {
                        return EspressoInterop.Nodes.ReadArrayElementImplNode.doChar(arrayValue, indexValue, INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
                    }
                    if (EspressoInterop.isByteArray(arrayValue) && arrayValue.isEspressoObject()) {
                        return EspressoInterop.Nodes.ReadArrayElementImplNode.doByte(arrayValue, indexValue, INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
                    }
                    if (EspressoInterop.isShortArray(arrayValue) && arrayValue.isEspressoObject()) {
                        return EspressoInterop.Nodes.ReadArrayElementImplNode.doShort(arrayValue, indexValue, INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
                    }
                    if (EspressoInterop.isIntArray(arrayValue) && arrayValue.isEspressoObject()) {
                        return EspressoInterop.Nodes.ReadArrayElementImplNode.doInt(arrayValue, indexValue, INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
                    }
                    if (EspressoInterop.isLongArray(arrayValue) && arrayValue.isEspressoObject()) {
                        return EspressoInterop.Nodes.ReadArrayElementImplNode.doLong(arrayValue, indexValue, INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
                    }
                    if (EspressoInterop.isFloatArray(arrayValue) && arrayValue.isEspressoObject()) {
                        return EspressoInterop.Nodes.ReadArrayElementImplNode.doFloat(arrayValue, indexValue, INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
                    }
                    if (EspressoInterop.isDoubleArray(arrayValue) && arrayValue.isEspressoObject()) {
                        return EspressoInterop.Nodes.ReadArrayElementImplNode.doDouble(arrayValue, indexValue, INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
                    }
                    // Reference arrays get the uncached unwrap node alongside the uncached
                    // library, matching the two caches of ObjectData.
                    if (arrayValue.isArray() && arrayValue.isEspressoObject()) {
                        if (!EspressoInterop.isPrimitiveArray(arrayValue)) {
                            return EspressoInterop.Nodes.ReadArrayElementImplNode.doObject(arrayValue, indexValue, InteropUnwrapNodeGen.getUncached(), INTEROP_LIBRARY.getUncached(),
                                            BranchProfile.getUncached());
                        }
                    }
                    // The catch-all takes no libraries, so it is called exactly as on the cached
                    // path.
                    if (EspressoInterop.Nodes.ReadArrayElementImplNode.invalidReceiver(arrayValue)) {
                        return EspressoInterop.Nodes.ReadArrayElementImplNode.doOther(arrayValue, indexValue);
                    }
                    // Throws the same exception as the cached path when no guard matches.
                    throw newUnsupportedSpecialization(this, arrayValue, indexValue);
                }
            }
        }

        /**
         * Cached write node. It follows the same scheme as the read node with twelve
         * specializations: the eight primitive kinds, string arrays, reference arrays with a
         * StaticObject value, reference arrays with any other value, and a catch-all. Most of them
         * keep two libraries, one for the array and one for the value being stored.
         */
        @GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.WriteArrayElementImplNode.class)
        static final class WriteArrayElementImplNodeGen extends com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.WriteArrayElementImplNode {

            /**
             * Shared stateless instance handed out by getUncached().
             */
            private static final WriteArrayElementImplNodeGen.Uncached UNCACHED = new WriteArrayElementImplNodeGen.Uncached();

            /**
             * Bit layout in guard order: 1 boolean, 2 char, 4 byte, 8 short, 16 int, 32 long, 64
             * float, 128 double, 256 string, 512 espressoObject, 1024 espressoGeneric, 2048 other.
             * Bits are only ORed in, and only after transferToInterpreterAndInvalidate, because
             * the field is CompilationFinal.
             */
            @CompilerDirectives.CompilationFinal private int stateBits = 0;

            /**
             * Single BranchProfile shared by every specialization except doOther. The first one
             * activated creates it.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile error;

            /**
             * One holder per array kind, each with a receiverLib and a valueLib. A holder is
             * published through one field, so both of its libraries become visible together.
             */
            @Node.Child private WriteArrayElementImplNodeGen.BooleanData booleanCache;
            @Node.Child private WriteArrayElementImplNodeGen.CharData charCache;
            @Node.Child private WriteArrayElementImplNodeGen.ByteData byteCache;
            @Node.Child private WriteArrayElementImplNodeGen.ShortData shortCache;
            @Node.Child private WriteArrayElementImplNodeGen.IntData intCache;
            @Node.Child private WriteArrayElementImplNodeGen.LongData longCache;
            @Node.Child private WriteArrayElementImplNodeGen.FloatData floatCache;
            @Node.Child private WriteArrayElementImplNodeGen.DoubleData doubleCache;
            @Node.Child private WriteArrayElementImplNodeGen.StringData stringCache;
            /**
             * doEspressoObject needs only a receiver library, so the library is stored directly on
             * this node without a holder.
             */
            @Node.Child private InteropLibrary espressoObjectReceiverLib;
            /**
             * Holder for doEspressoGeneric's receiver library and its DynamicToReference node.
             */
            @Node.Child private WriteArrayElementImplNodeGen.EspressoGenericData espressoGenericCache;

            private WriteArrayElementImplNodeGen() {
            }

            /**
             * Fast path, shaped like the read node's, except that bits are first tested in groups
             * so a node using few specializations can skip whole ranges with one test. It returns
             * right after the first specialization whose bit, caches and guards all hold;
             * otherwise it drops to executeAndSpecialize.
             */
            @Override
            public void execute(StaticObject array, long index, Object value) throws InvalidArrayIndexException, UnsupportedMessageException, UnsupportedTypeException {
                int state = stateBits;
                if (state != 0) {
                    // Mask 0b111111111 = 511 covers bits 1 through 256, the nine array-kind
                    // specializations. If none of them is active, the whole block is skipped.
                    if ((state & 0b111111111) != 0 /* is-active doBoolean(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) || doChar(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) || doByte(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) || doShort(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) || doInt(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) || doLong(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) || doFloat(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) || doDouble(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) || doString(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) */) {
                        // Each block loads its holder once and passes that holder's receiverLib
                        // and valueLib. A null holder or profile sends the call to the slow path.
                        if ((state & 0b1) != 0 /* is-active doBoolean(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) */) {
                            WriteArrayElementImplNodeGen.BooleanData s46_ = this.booleanCache;
                            BranchProfile error__ = this.error;
                            if (s46_ != null) {
                                if (error__ != null) {
                                    if (EspressoInterop.isBooleanArray(array) && array.isEspressoObject()) {
                                        EspressoInterop.Nodes.WriteArrayElementImplNode.doBoolean(array, index, value, s46_.receiverLib, s46_.valueLib, error__);
                                        return;
                                    }
                                }
                            }
                        }
                        // Char arrays use bit 2 and charCache; the blocks down to double follow
                        // the same pattern with their own bit and holder.
                        if ((state & 0b10) != 0 /* is-active doChar(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) */) {
                            WriteArrayElementImplNodeGen.CharData s47_ = this.charCache;
                            BranchProfile error__ = this.error;
                            if (s47_ != null) {
                                if (error__ != null) {
                                    if (EspressoInterop.isCharArray(array) && array.isEspressoObject()) {
                                        EspressoInterop.Nodes.WriteArrayElementImplNode.doChar(array, index, value, s47_.receiverLib, s47_.valueLib, error__);
                                        return;
                                    }
                                }
                            }
                        }
                        if ((state & 0b100) != 0 /* is-active doByte(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) */) {
                            WriteArrayElementImplNodeGen.ByteData s48_ = this.byteCache;
                            BranchProfile error__ = this.error;
                            if (s48_ != null) {
                                if (error__ != null) {
                                    if (EspressoInterop.isByteArray(array) && array.isEspressoObject()) {
                                        EspressoInterop.Nodes.WriteArrayElementImplNode.doByte(array, index, value, s48_.receiverLib, s48_.valueLib, error__);
                                        return;
                                    }
                                }
                            }
                        }
                        if ((state & 0b1000) != 0 /* is-active doShort(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) */) {
                            WriteArrayElementImplNodeGen.ShortData s49_ = this.shortCache;
                            BranchProfile error__ = this.error;
                            if (s49_ != null) {
                                if (error__ != null) {
                                    if (EspressoInterop.isShortArray(array) && array.isEspressoObject()) {
                                        EspressoInterop.Nodes.WriteArrayElementImplNode.doShort(array, index, value, s49_.receiverLib, s49_.valueLib, error__);
                                        return;
                                    }
                                }
                            }
                        }
                        if ((state & 0b10000) != 0 /* is-active doInt(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) */) {
                            WriteArrayElementImplNodeGen.IntData s50_ = this.intCache;
                            BranchProfile error__ = this.error;
                            if (s50_ != null) {
                                if (error__ != null) {
                                    if (EspressoInterop.isIntArray(array) && array.isEspressoObject()) {
                                        EspressoInterop.Nodes.WriteArrayElementImplNode.doInt(array, index, value, s50_.receiverLib, s50_.valueLib, error__);
                                        return;
                                    }
                                }
                            }
                        }
                        if ((state & 0b100000) != 0 /* is-active doLong(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) */) {
                            WriteArrayElementImplNodeGen.LongData s51_ = this.longCache;
                            BranchProfile error__ = this.error;
                            if (s51_ != null) {
                                if (error__ != null) {
                                    if (EspressoInterop.isLongArray(array) && array.isEspressoObject()) {
                                        EspressoInterop.Nodes.WriteArrayElementImplNode.doLong(array, index, value, s51_.receiverLib, s51_.valueLib, error__);
                                        return;
                                    }
                                }
                            }
                        }
                        if ((state & 0b1000000) != 0 /* is-active doFloat(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) */) {
                            WriteArrayElementImplNodeGen.FloatData s52_ = this.floatCache;
                            BranchProfile error__ = this.error;
                            if (s52_ != null) {
                                if (error__ != null) {
                                    if (EspressoInterop.isFloatArray(array) && array.isEspressoObject()) {
                                        EspressoInterop.Nodes.WriteArrayElementImplNode.doFloat(array, index, value, s52_.receiverLib, s52_.valueLib, error__);
                                        return;
                                    }
                                }
                            }
                        }
                        if ((state & 0b10000000) != 0 /* is-active doDouble(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) */) {
                            WriteArrayElementImplNodeGen.DoubleData s53_ = this.doubleCache;
                            BranchProfile error__ = this.error;
                            if (s53_ != null) {
                                if (error__ != null) {
                                    if (EspressoInterop.isDoubleArray(array) && array.isEspressoObject()) {
                                        EspressoInterop.Nodes.WriteArrayElementImplNode.doDouble(array, index, value, s53_.receiverLib, s53_.valueLib, error__);
                                        return;
                                    }
                                }
                            }
                        }
                        // String arrays use bit 256 and are guarded by isStringArray rather than
                        // by a primitive-kind test.
                        if ((state & 0b100000000) != 0 /* is-active doString(StaticObject, long, Object, InteropLibrary, InteropLibrary, BranchProfile) */) {
                            WriteArrayElementImplNodeGen.StringData s54_ = this.stringCache;
                            BranchProfile error__ = this.error;
                            if (s54_ != null) {
                                if (error__ != null) {
                                    if (EspressoInterop.isStringArray(array) && array.isEspressoObject()) {
                                        EspressoInterop.Nodes.WriteArrayElementImplNode.doString(array, index, value, s54_.receiverLib, s54_.valueLib, error__);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Needs a StaticObject value. The instanceof test both guards the call and
                    // narrows the type passed to doEspressoObject.
                    if ((state & 0b1000000000) != 0 /* is-active doEspressoObject(StaticObject, long, StaticObject, InteropLibrary, BranchProfile) */) {
                        if (value instanceof StaticObject) {
                            StaticObject value1_ = (StaticObject) value;
                            InteropLibrary objectReceiverLib__ = this.espressoObjectReceiverLib;
                            BranchProfile error__ = this.error;
                            if (objectReceiverLib__ != null) {
                                if (error__ != null) {
                                    // These four array guards reject arrays that fail isArray or
                                    // isEspressoObject and arrays accepted by isStringArray or
                                    // isPrimitiveArray. A string array is therefore never sent
                                    // here and is left to doString.
                                    if (array.isArray()) {
                                        if (!EspressoInterop.isStringArray(array)) {
                                            if (array.isEspressoObject()) {
                                                if (!EspressoInterop.isPrimitiveArray(array)) {
                                                    EspressoInterop.Nodes.WriteArrayElementImplNode.doEspressoObject(array, index, value1_, objectReceiverLib__, error__);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Mask 0b110000000000 = 3072 covers bit 1024 (espressoGeneric) and bit 2048
                    // (other).
                    if ((state & 0b110000000000) != 0 /* is-active doEspressoGeneric(StaticObject, long, Object, InteropLibrary, DynamicToReference, BranchProfile) || doOther(StaticObject, long, Object) */) {
                        // Uses the same four array guards as doEspressoObject, with a different
                        // test on the value.
                        if ((state & 0b10000000000) != 0 /* is-active doEspressoGeneric(StaticObject, long, Object, InteropLibrary, DynamicToReference, BranchProfile) */) {
                            WriteArrayElementImplNodeGen.EspressoGenericData s56_ = this.espressoGenericCache;
                            BranchProfile error__ = this.error;
                            if (s56_ != null) {
                                if (error__ != null) {
                                    if (array.isArray()) {
                                        if (!EspressoInterop.isStringArray(array)) {
                                            if (array.isEspressoObject()) {
                                                if (!EspressoInterop.isPrimitiveArray(array)) {
                                                    // The value test here is isStaticObject(value) being
                                                    // false, while the doEspressoObject block above uses
                                                    // instanceof StaticObject.
                                                    if (!EspressoInterop.isStaticObject(value)) {
                                                        EspressoInterop.Nodes.WriteArrayElementImplNode.doEspressoGeneric(array, index, value, s56_.receiverLib, s56_.toEspressoNode, error__);
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Catch-all, bit 2048. Only invalidReceiver on the array is tested, and
                        // the value is passed through as is.
                        if ((state & 0b100000000000) != 0 /* is-active doOther(StaticObject, long, Object) */) {
                            if (EspressoInterop.Nodes.WriteArrayElementImplNode.invalidReceiver(array)) {
                                EspressoInterop.Nodes.WriteArrayElementImplNode.doOther(array, index, value);
                                return;
                            }
                        }
                    }
                }
                // The next step writes CompilationFinal fields, so compiled code built for the
                // current state is discarded before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(array, index, value);
            }

            /**
             * Slow path for writes. It checks guards in the order boolean, char, byte, short, int,
             * long, float, double, string, espressoObject, espressoGeneric, other, and for the
             * first match it builds that specialization's caches, fences, publishes them, sets the
             * bit and performs the write. Example: a first write into an array accepted by
             * isStringArray leaves state 256; a later StaticObject written into an array passing
             * the doEspressoObject guards adds 512, giving 768.
             */
            private void executeAndSpecialize(StaticObject arrayValue, long indexValue, Object valueValue) throws InvalidArrayIndexException, UnsupportedTypeException, UnsupportedMessageException {
                int state = stateBits;
                // Boolean arrays. The nine array-kind branches differ only in guard, holder type,
                // field and bit.
                if (EspressoInterop.isBooleanArray(arrayValue) && arrayValue.isEspressoObject()) { // boolean
                    // doBoolean(StaticObject, long, Object, InteropLibrary, InteropLibrary,
                    // BranchProfile)
                    WriteArrayElementImplNodeGen.BooleanData s46_ = this.insert(new WriteArrayElementImplNodeGen.BooleanData());
                    // The array library is inserted under the holder with dispatch limit 1.
                    InteropLibrary receiverLib__ = (InteropLibrary) s46_.insert(INTEROP_LIBRARY.createDispatched(1));
                    java.util.Objects.requireNonNull(receiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s46_.receiverLib = receiverLib__;
                    // The value library is inserted with dispatch limit 3, so it can dispatch on
                    // up to three kinds of stored value while the array library stays at 1.
                    InteropLibrary valueLib__ = (InteropLibrary) s46_.insert(INTEROP_LIBRARY.createDispatched(3));
                    java.util.Objects.requireNonNull(valueLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s46_.valueLib = valueLib__;
                    // Reuses the shared profile or creates it. As in the read node, a null from
                    // create() is rejected because null marks the unset field.
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // Orders the holder's child inserts and field writes before booleanCache
                    // publishes the holder.
                    VarHandle.storeStoreFence();
                    this.booleanCache = s46_;
                    this.error = error__;
                    // Bit 1; the OR keeps earlier bits.
                    state = state | 0b1 /*
                                         * add-active doBoolean(StaticObject, long, Object,
                                         * InteropLibrary, InteropLibrary, BranchProfile)
                                         */;
                    this.stateBits = state;
                    // Passes the locals just built, so this first write does not depend on
                    // re-reading the published fields.
                    EspressoInterop.Nodes.WriteArrayElementImplNode.doBoolean(arrayValue, indexValue, valueValue, receiverLib__, valueLib__, error__);
                    return;
                }

                // Char arrays: bit 2, holder CharData in charCache.
                if (EspressoInterop.isCharArray(arrayValue) && arrayValue.isEspressoObject()) { // char
                    // doChar(StaticObject, long, Object, InteropLibrary, InteropLibrary,
                    // BranchProfile)
                    WriteArrayElementImplNodeGen.CharData s47_ = this.insert(new WriteArrayElementImplNodeGen.CharData());
                    InteropLibrary receiverLib__ = (InteropLibrary) s47_.insert(INTEROP_LIBRARY.createDispatched(1));
                    java.util.Objects.requireNonNull(receiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s47_.receiverLib = receiverLib__;
                    InteropLibrary valueLib__ = (InteropLibrary) s47_.insert(INTEROP_LIBRARY.createDispatched(3));
                    java.util.Objects.requireNonNull(valueLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s47_.valueLib = valueLib__;
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    VarHandle.storeStoreFence();
                    this.charCache = s47_;
                    this.error = error__;
                    state = state | 0b10 /*
                                          * add-active doChar(StaticObject, long, Object,
                                          * InteropLibrary, InteropLibrary, BranchProfile)
                                          */;
                    this.stateBits = state;
                    EspressoInterop.Nodes.WriteArrayElementImplNode.doChar(arrayValue, indexValue, valueValue, receiverLib__, valueLib__, error__);
                    return;
                }

                // Byte arrays: bit 4, holder ByteData in byteCache.
                if (EspressoInterop.isByteArray(arrayValue) && arrayValue.isEspressoObject()) { // byte
                    // doByte(StaticObject, long, Object, InteropLibrary, InteropLibrary,
                    // BranchProfile)
                    WriteArrayElementImplNodeGen.ByteData s48_ = this.insert(new WriteArrayElementImplNodeGen.ByteData());
                    InteropLibrary receiverLib__ = (InteropLibrary) s48_.insert(INTEROP_LIBRARY.createDispatched(1));
                    java.util.Objects.requireNonNull(receiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s48_.receiverLib = receiverLib__;
                    InteropLibrary valueLib__ = (InteropLibrary) s48_.insert(INTEROP_LIBRARY.createDispatched(3));
                    java.util.Objects.requireNonNull(valueLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s48_.valueLib = valueLib__;
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    VarHandle.storeStoreFence();
                    this.byteCache = s48_;
                    this.error = error__;
                    state = state | 0b100 /*
                                           * add-active doByte(StaticObject, long, Object,
                                           * InteropLibrary, InteropLibrary, BranchProfile)
                                           */;
                    this.stateBits = state;
                    EspressoInterop.Nodes.WriteArrayElementImplNode.doByte(arrayValue, indexValue, valueValue, receiverLib__, valueLib__, error__);
                    return;
                }

                // Short arrays: bit 8, holder ShortData in shortCache.
                if (EspressoInterop.isShortArray(arrayValue) && arrayValue.isEspressoObject()) { // short
                    // doShort(StaticObject, long, Object, InteropLibrary, InteropLibrary,
                    // BranchProfile)
                    WriteArrayElementImplNodeGen.ShortData s49_ = this.insert(new WriteArrayElementImplNodeGen.ShortData());
                    InteropLibrary receiverLib__ = (InteropLibrary) s49_.insert(INTEROP_LIBRARY.createDispatched(1));
                    java.util.Objects.requireNonNull(receiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s49_.receiverLib = receiverLib__;
                    InteropLibrary valueLib__ = (InteropLibrary) s49_.insert(INTEROP_LIBRARY.createDispatched(3));
                    java.util.Objects.requireNonNull(valueLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s49_.valueLib = valueLib__;
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    VarHandle.storeStoreFence();
                    this.shortCache = s49_;
                    this.error = error__;
                    state = state | 0b1000 /*
                                            * add-active doShort(StaticObject, long, Object,
                                            * InteropLibrary, InteropLibrary, BranchProfile)
                                            */;
                    this.stateBits = state;
                    EspressoInterop.Nodes.WriteArrayElementImplNode.doShort(arrayValue, indexValue, valueValue, receiverLib__, valueLib__, error__);
                    return;
                }

                // Int arrays: bit 16, holder IntData in intCache.
                if (EspressoInterop.isIntArray(arrayValue) && arrayValue.isEspressoObject()) { // int
                    // doInt(StaticObject, long, Object, InteropLibrary, InteropLibrary,
                    // BranchProfile)
                    WriteArrayElementImplNodeGen.IntData s50_ = this.insert(new WriteArrayElementImplNodeGen.IntData());
                    InteropLibrary receiverLib__ = (InteropLibrary) s50_.insert(INTEROP_LIBRARY.createDispatched(1));
                    java.util.Objects.requireNonNull(receiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s50_.receiverLib = receiverLib__;
                    InteropLibrary valueLib__ = (InteropLibrary) s50_.insert(INTEROP_LIBRARY.createDispatched(3));
                    java.util.Objects.requireNonNull(valueLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s50_.valueLib = valueLib__;
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    VarHandle.storeStoreFence();
                    this.intCache = s50_;
                    this.error = error__;
                    state = state | 0b10000 /*
                                             * add-active doInt(StaticObject, long, Object,
                                             * InteropLibrary, InteropLibrary, BranchProfile)
                                             */;
                    this.stateBits = state;
                    EspressoInterop.Nodes.WriteArrayElementImplNode.doInt(arrayValue, indexValue, valueValue, receiverLib__, valueLib__, error__);
                    return;
                }

                // Long arrays: bit 32, holder LongData in longCache.
                if (EspressoInterop.isLongArray(arrayValue) && arrayValue.isEspressoObject()) { // long
                    // doLong(StaticObject, long, Object, InteropLibrary, InteropLibrary,
                    // BranchProfile)
                    WriteArrayElementImplNodeGen.LongData s51_ = this.insert(new WriteArrayElementImplNodeGen.LongData());
                    InteropLibrary receiverLib__ = (InteropLibrary) s51_.insert(INTEROP_LIBRARY.createDispatched(1));
                    java.util.Objects.requireNonNull(receiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s51_.receiverLib = receiverLib__;
                    InteropLibrary valueLib__ = (InteropLibrary) s51_.insert(INTEROP_LIBRARY.createDispatched(3));
                    java.util.Objects.requireNonNull(valueLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s51_.valueLib = valueLib__;
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    VarHandle.storeStoreFence();
                    this.longCache = s51_;
                    this.error = error__;
                    state = state | 0b100000 /*
                                              * add-active doLong(StaticObject, long, Object,
                                              * InteropLibrary, InteropLibrary, BranchProfile)
                                              */;
                    this.stateBits = state;
                    EspressoInterop.Nodes.WriteArrayElementImplNode.doLong(arrayValue, indexValue, valueValue, receiverLib__, valueLib__, error__);
                    return;
                }

                // Float arrays: bit 64, holder FloatData in floatCache.
                if (EspressoInterop.isFloatArray(arrayValue) && arrayValue.isEspressoObject()) { // float
                    // doFloat(StaticObject, long, Object, InteropLibrary, InteropLibrary,
                    // BranchProfile)
                    WriteArrayElementImplNodeGen.FloatData s52_ = this.insert(new WriteArrayElementImplNodeGen.FloatData());
                    InteropLibrary receiverLib__ = (InteropLibrary) s52_.insert(INTEROP_LIBRARY.createDispatched(1));
                    java.util.Objects.requireNonNull(receiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s52_.receiverLib = receiverLib__;
                    InteropLibrary valueLib__ = (InteropLibrary) s52_.insert(INTEROP_LIBRARY.createDispatched(3));
                    java.util.Objects.requireNonNull(valueLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s52_.valueLib = valueLib__;
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    VarHandle.storeStoreFence();
                    this.floatCache = s52_;
                    this.error = error__;
                    state = state | 0b1000000 /*
                                               * add-active doFloat(StaticObject, long, Object,
                                               * InteropLibrary, InteropLibrary, BranchProfile)
                                               */;
                    this.stateBits = state;
                    EspressoInterop.Nodes.WriteArrayElementImplNode.doFloat(arrayValue, indexValue, valueValue, receiverLib__, valueLib__, error__);
                    return;
                }

                // Double arrays: bit 128, holder DoubleData in doubleCache.
                if (EspressoInterop.isDoubleArray(arrayValue) && arrayValue.isEspressoObject()) { // double
                    // doDouble(StaticObject, long, Object, InteropLibrary, InteropLibrary,
                    // BranchProfile)
                    WriteArrayElementImplNodeGen.DoubleData s53_ = this.insert(new WriteArrayElementImplNodeGen.DoubleData());
                    InteropLibrary receiverLib__ = (InteropLibrary) s53_.insert(INTEROP_LIBRARY.createDispatched(1));
                    java.util.Objects.requireNonNull(receiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s53_.receiverLib = receiverLib__;
                    InteropLibrary valueLib__ = (InteropLibrary) s53_.insert(INTEROP_LIBRARY.createDispatched(3));
                    java.util.Objects.requireNonNull(valueLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s53_.valueLib = valueLib__;
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    VarHandle.storeStoreFence();
                    this.doubleCache = s53_;
                    this.error = error__;
                    state = state | 0b10000000 /*
                                                 * add-active doDouble(StaticObject, long, Object,
                                                 * InteropLibrary, InteropLibrary, BranchProfile)
                                                 */;
                    this.stateBits = state;
                    EspressoInterop.Nodes.WriteArrayElementImplNode.doDouble(arrayValue, indexValue, valueValue, receiverLib__, valueLib__, error__);
                    return;
                }

                // String arrays: bit 256. This branch is tested before the reference-array
                // branches, so a string array that passes isEspressoObject is handled here
                // whatever the value's type.
                if (EspressoInterop.isStringArray(arrayValue) && arrayValue.isEspressoObject()) { // string
                    // doString(StaticObject, long, Object, InteropLibrary, InteropLibrary,
                    // BranchProfile)
                    WriteArrayElementImplNodeGen.StringData s54_ = this.insert(new WriteArrayElementImplNodeGen.StringData());
                    InteropLibrary receiverLib__ = (InteropLibrary) s54_.insert(INTEROP_LIBRARY.createDispatched(1));
                    java.util.Objects.requireNonNull(receiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s54_.receiverLib = receiverLib__;
                    InteropLibrary valueLib__ = (InteropLibrary) s54_.insert(INTEROP_LIBRARY.createDispatched(3));
                    java.util.Objects.requireNonNull(valueLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s54_.valueLib = valueLib__;
                    BranchProfile error__ = this.error;
                    if (error__ == null) {
                        error__ = BranchProfile.create();
                        if (error__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    VarHandle.storeStoreFence();
                    this.stringCache = s54_;
                    this.error = error__;
                    state = state | 0b100000000 /*
                                                 * add-active doString(StaticObject, long, Object,
                                                 * InteropLibrary, InteropLibrary, BranchProfile)
                                                 */;
                    this.stateBits = state;
                    EspressoInterop.Nodes.WriteArrayElementImplNode.doString(arrayValue, indexValue, valueValue, receiverLib__, valueLib__, error__);
                    return;
                }

                // Reference arrays with a StaticObject value. Arrays accepted by isStringArray are
                // excluded by the guard below as well as having been taken above.
                if (valueValue instanceof StaticObject) {
                    StaticObject value1_ = (StaticObject) valueValue;
                    if (arrayValue.isArray()) {
                        if (!EspressoInterop.isStringArray(arrayValue)) {
                            if (arrayValue.isEspressoObject()) {
                                if (!EspressoInterop.isPrimitiveArray(arrayValue)) { // espressoObject
                                    // doEspressoObject(StaticObject, long, StaticObject, InteropLibrary,
                                    // BranchProfile)
                                    InteropLibrary objectReceiverLib__ = (InteropLibrary) this.insert(INTEROP_LIBRARY.createDispatched(1));
                                    // The only cache for this case. It was inserted straight under
                                    // this node with limit 1, and a null stops specialization
                                    // before any field changes.
                                    java.util.Objects.requireNonNull(objectReceiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    BranchProfile error__ = this.error;
                                    if (error__ == null) {
                                        error__ = BranchProfile.create();
                                        if (error__ == null) {
                                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                        }
                                    }
                                    // Orders the inserted library, and a newly created profile,
                                    // before their publication below.
                                    VarHandle.storeStoreFence();
                                    // Stored on this node rather than in a holder, since there is
                                    // only one cache to publish.
                                    this.espressoObjectReceiverLib = objectReceiverLib__;
                                    this.error = error__;
                                    // Bit 512 marks doEspressoObject as active.
                                    state = state | 0b1000000000 /*
                                                                  * add-active doEspressoObject(StaticObject,
                                                                  * long, StaticObject, InteropLibrary,
                                                                  * BranchProfile)
                                                                  */;
                                    this.stateBits = state;
                                    EspressoInterop.Nodes.WriteArrayElementImplNode.doEspressoObject(arrayValue, indexValue, value1_, objectReceiverLib__, error__);
                                    return;
                                }
                            }
                        }
                    }
                }
                // Reference arrays whose value fails isStaticObject. They need a receiver library
                // and a DynamicToReference node, kept together in an EspressoGenericData holder.
                if (arrayValue.isArray()) {
                    if (!EspressoInterop.isStringArray(arrayValue)) {
                        if (arrayValue.isEspressoObject()) {
                            if (!EspressoInterop.isPrimitiveArray(arrayValue)) {
                                // A value that passed the instanceof test above and also met the
                                // array guards has already returned, so this branch only sees the
                                // remaining values.
                                if (!EspressoInterop.isStaticObject(valueValue)) { // espressoGeneric
                                    // doEspressoGeneric(StaticObject, long, Object, InteropLibrary,
                                    // DynamicToReference, BranchProfile)
                                    WriteArrayElementImplNodeGen.EspressoGenericData s56_ = this.insert(new WriteArrayElementImplNodeGen.EspressoGenericData());
                                    InteropLibrary receiverLib__ = (InteropLibrary) s56_.insert(INTEROP_LIBRARY.createDispatched(1));
                                    java.util.Objects.requireNonNull(receiverLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s56_.receiverLib = receiverLib__;
                                    // Created from ToReferenceFactory and inserted under the
                                    // holder. A null stops specialization with the same
                                    // NullPointerException as the other caches.
                                    ToReference.DynamicToReference toEspressoNode__ = (ToReference.DynamicToReference) s56_.insert(ToReferenceFactory.DynamicToReferenceNodeGen.create());
                                    java.util.Objects.requireNonNull(toEspressoNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s56_.toEspressoNode = toEspressoNode__;
                                    BranchProfile error__ = this.error;
                                    if (error__ == null) {
                                        error__ = BranchProfile.create();
                                        if (error__ == null) {
                                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                        }
                                    }
                                    VarHandle.storeStoreFence();
                                    // Published only after the fence, with both holder fields
                                    // already set.
                                    this.espressoGenericCache = s56_;
                                    this.error = error__;
                                    // Bit 1024 marks doEspressoGeneric as active.
                                    state = state | 0b10000000000 /*
                                                                   * add-active
                                                                   * doEspressoGeneric(StaticObject, long,
                                                                   * Object, InteropLibrary,
                                                                   * DynamicToReference, BranchProfile)
                                                                   */;
                                    this.stateBits = state;
                                    EspressoInterop.Nodes.WriteArrayElementImplNode.doEspressoGeneric(arrayValue, indexValue, valueValue, receiverLib__, toEspressoNode__, error__);
                                    return;
                                }
                            }
                        }
                    }
                }
                // Catch-all for arrays that invalidReceiver accepts. There are no caches, so only
                // bit 2048 is set before the call.
                if (EspressoInterop.Nodes.WriteArrayElementImplNode.invalidReceiver(arrayValue)) { // other
                    // doOther(StaticObject, long, Object)
                    state = state | 0b100000000000 /*
                                                     * add-active doOther(StaticObject, long, Object)
                                                     */;
                    this.stateBits = state;
                    EspressoInterop.Nodes.WriteArrayElementImplNode.doOther(arrayValue, indexValue, valueValue);
                    return;
                }
                // No guard matched. The state is left as it was and the array, index and value are
                // reported in the exception.
                throw newUnsupportedSpecialization(this, arrayValue, indexValue, valueValue);
            }

            /**
             * Three-value form of the read node's helper. TruffleBoundary keeps the exception's
             * construction out of compiled code, and the null means no supplying child nodes.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecialization(Node node, StaticObject left, long center, Object right) {
                return new UnsupportedSpecializationException(node, null, left, center, right);
            }

            /**
             * Each call returns a new write node with stateBits 0 and every cache field null.
             */
            @NeverDefault
            public static com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.WriteArrayElementImplNode create() {
                return new WriteArrayElementImplNodeGen();
            }

            /**
             * Returns the same UNCACHED instance on every call.
             */
            @NeverDefault
            public static com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.WriteArrayElementImplNode getUncached() {
                return WriteArrayElementImplNodeGen.UNCACHED;
            }

            /**
             * Holder for one array kind's two libraries, receiverLib with limit 1 and valueLib
             * with limit 3. CharData through StringData below have the same shape. DenyReplace
             * keeps the holder from being replaced in the tree.
             */
            @GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.WriteArrayElementImplNode.class)
            @DenyReplace
            private static final class BooleanData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Set once in executeAndSpecialize before the holder is published, and read by
                 * execute only through the published holder.
                 */
                @Node.Child InteropLibrary receiverLib;
                @Node.Child InteropLibrary valueLib;

                BooleanData() {
                }
            }

            /**
             * Char-array holder, published in charCache.
             */
            @GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.WriteArrayElementImplNode.class)
            @DenyReplace
            private static final class CharData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InteropLibrary receiverLib;
                @Node.Child InteropLibrary valueLib;

                CharData() {
                }
            }

            /**
             * Byte-array holder, published in byteCache.
             */
            @GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.WriteArrayElementImplNode.class)
            @DenyReplace
            private static final class ByteData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InteropLibrary receiverLib;
                @Node.Child InteropLibrary valueLib;

                ByteData() {
                }
            }

            /**
             * Short-array holder, published in shortCache.
             */
            @GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.WriteArrayElementImplNode.class)
            @DenyReplace
            private static final class ShortData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InteropLibrary receiverLib;
                @Node.Child InteropLibrary valueLib;

                ShortData() {
                }
            }

            /**
             * Int-array holder, published in intCache.
             */
            @GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.WriteArrayElementImplNode.class)
            @DenyReplace
            private static final class IntData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InteropLibrary receiverLib;
                @Node.Child InteropLibrary valueLib;

                IntData() {
                }
            }

            /**
             * Long-array holder, published in longCache.
             */
            @GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.WriteArrayElementImplNode.class)
            @DenyReplace
            private static final class LongData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InteropLibrary receiverLib;
                @Node.Child InteropLibrary valueLib;

                LongData() {
                }
            }

            /**
             * Float-array holder, published in floatCache.
             */
            @GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.WriteArrayElementImplNode.class)
            @DenyReplace
            private static final class FloatData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InteropLibrary receiverLib;
                @Node.Child InteropLibrary valueLib;

                FloatData() {
                }
            }

            /**
             * Double-array holder, published in doubleCache.
             */
            @GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.WriteArrayElementImplNode.class)
            @DenyReplace
            private static final class DoubleData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InteropLibrary receiverLib;
                @Node.Child InteropLibrary valueLib;

                DoubleData() {
                }
            }

            /**
             * String-array holder, published in stringCache; like the primitive holders, its value
             * library has limit 3.
             */
            @GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.WriteArrayElementImplNode.class)
            @DenyReplace
            private static final class StringData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InteropLibrary receiverLib;
                @Node.Child InteropLibrary valueLib;

                StringData() {
                }
            }

            /**
             * Holder for doEspressoGeneric. It keeps a receiver library and a DynamicToReference
             * node instead of a value library.
             */
            @GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.WriteArrayElementImplNode.class)
            @DenyReplace
            private static final class EspressoGenericData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InteropLibrary receiverLib;
                /**
                 * Passed to doEspressoGeneric as its DynamicToReference argument; the uncached
                 * path uses DynamicToReferenceNodeGen.getUncached() instead.
                 */
                @Node.Child ToReference.DynamicToReference toEspressoNode;

                EspressoGenericData() {
                }
            }

            /**
             * Stateless write node. It is unadoptable and its execute sits behind a
             * TruffleBoundary, so compiled callers call it instead of inlining it.
             */
            @GeneratedBy(value = com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.WriteArrayElementImplNode.class)
            @DenyReplace
            private static final class Uncached extends com.oracle.truffle.espresso.runtime.dispatch.staticobject.EspressoInterop.Nodes.WriteArrayElementImplNode implements UnadoptableNode {

                /**
                 * Rechecks the full guard chain on every call in the cached path's order, passing
                 * uncached libraries and profiles, so repeated calls learn nothing.
                 */
                @Override
                @CompilerDirectives.TruffleBoundary
                public void execute(StaticObject arrayValue, long indexValue, Object valueValue) throws InvalidArrayIndexException, UnsupportedMessageException, UnsupportedTypeException {
                    if (EspressoInterop.isBooleanArray(arrayValue) && arrayValue.isEspressoObject()) {
                        // Both the array and the value library are the uncached one here, where
                        // the cached path uses limits 1 and 3.
                        EspressoInterop.Nodes.WriteArrayElementImplNode.doBoolean(arrayValue, indexValue, valueValue, INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(),
                                        BranchProfile.getUncached());
                        return;
                    }
                    if (EspressoInterop.isCharArray(arrayValue) && arrayValue.isEspressoObject()) {
                        EspressoInterop.Nodes.WriteArrayElementImplNode.doChar(arrayValue, indexValue, valueValue, INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(),
                                        BranchProfile.getUncached());
                        return;
                    }
                    if (EspressoInterop.isByteArray(arrayValue) && arrayValue.isEspressoObject()) {
                        EspressoInterop.Nodes.WriteArrayElementImplNode.doByte(arrayValue, indexValue, valueValue, INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(),
                                        BranchProfile.getUncached());
                        return;
                    }
                    if (EspressoInterop.isShortArray(arrayValue) && arrayValue.isEspressoObject()) {
                        EspressoInterop.Nodes.WriteArrayElementImplNode.doShort(arrayValue, indexValue, valueValue, INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(),
                                        BranchProfile.getUncached());
                        return;
                    }
                    if (EspressoInterop.isIntArray(arrayValue) && arrayValue.isEspressoObject()) {
                        EspressoInterop.Nodes.WriteArrayElementImplNode.doInt(arrayValue, indexValue, valueValue, INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(),
                                        BranchProfile.getUncached());
                        return;
                    }
                    if (EspressoInterop.isLongArray(arrayValue) && arrayValue.isEspressoObject()) {
                        EspressoInterop.Nodes.WriteArrayElementImplNode.doLong(arrayValue, indexValue, valueValue, INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(),
                                        BranchProfile.getUncached());
                        return;
                    }
                    if (EspressoInterop.isFloatArray(arrayValue) && arrayValue.isEspressoObject()) {
                        EspressoInterop.Nodes.WriteArrayElementImplNode.doFloat(arrayValue, indexValue, valueValue, INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(),
                                        BranchProfile.getUncached());
                        return;
                    }
                    if (EspressoInterop.isDoubleArray(arrayValue) && arrayValue.isEspressoObject()) {
                        EspressoInterop.Nodes.WriteArrayElementImplNode.doDouble(arrayValue, indexValue, valueValue, INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(),
                                        BranchProfile.getUncached());
                        return;
                    }
                    // String arrays are tested before the reference-array branches, as on the
                    // cached path.
                    if (EspressoInterop.isStringArray(arrayValue) && arrayValue.isEspressoObject()) {
                        EspressoInterop.Nodes.WriteArrayElementImplNode.doString(arrayValue, indexValue, valueValue, INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(),
                                        BranchProfile.getUncached());
                        return;
                    }
                    // The instanceof test narrows the value to StaticObject for doEspressoObject,
                    // with the same array guards as the cached branch.
                    if (valueValue instanceof StaticObject) {
                        StaticObject value1_ = (StaticObject) valueValue;
                        if (arrayValue.isArray()) {
                            if (!EspressoInterop.isStringArray(arrayValue)) {
                                if (arrayValue.isEspressoObject()) {
                                    if (!EspressoInterop.isPrimitiveArray(arrayValue)) {
                                        EspressoInterop.Nodes.WriteArrayElementImplNode.doEspressoObject(arrayValue, indexValue, value1_, INTEROP_LIBRARY.getUncached(),
                                                        BranchProfile.getUncached());
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Values that fail isStaticObject go to doEspressoGeneric with the uncached
                    // DynamicToReference node.
                    if (arrayValue.isArray()) {
                        if (!EspressoInterop.isStringArray(arrayValue)) {
                            if (arrayValue.isEspressoObject()) {
                                if (!EspressoInterop.isPrimitiveArray(arrayValue)) {
                                    if (!EspressoInterop.isStaticObject(valueValue)) {
                                        EspressoInterop.Nodes.WriteArrayElementImplNode.doEspressoGeneric(arrayValue, indexValue, valueValue, INTEROP_LIBRARY.getUncached(),
                                                        ToReferenceFactory.DynamicToReferenceNodeGen.getUncached(), BranchProfile.getUncached());
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Catch-all for arrays that invalidReceiver accepts; it takes no libraries.
                    if (EspressoInterop.Nodes.WriteArrayElementImplNode.invalidReceiver(arrayValue)) {
                        EspressoInterop.Nodes.WriteArrayElementImplNode.doOther(arrayValue, indexValue, valueValue);
                        return;
                    }
                    // Throws the same exception as the cached path when no guard matches.
                    throw newUnsupportedSpecialization(this, arrayValue, indexValue, valueValue);
                }
            }
        }
    }
}
