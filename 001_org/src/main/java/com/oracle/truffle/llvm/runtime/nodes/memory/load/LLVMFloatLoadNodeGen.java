/*
 * Loads a float through an address that is either a native pointer or a managed pointer, picking
 * one of three read paths per call and recording the paths it has seen in stateBits. The execute
 * methods test those bits and their guards. When nothing active fits, they drop to the interpreter
 * and call executeAndSpecialize, which activates a path, builds its children and returns the
 * value. Managed reads use a list of at most three per-object library caches before switching to
 * one uncached library. LLVMFloatOffsetLoadNodeGen repeats this scheme for pointer-plus-offset
 * loads.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.load;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Subclass of LLVMFloatLoadNode whose whole specialization state is stateBits: bit 0 is the
 * ExecuteAOT marker, bit 1 DoFloatNative, bit 2 DoFloatDerefHandle, bit 3 the cached
 * DoFloatManaged path and bit 4 the uncached DoFloatManaged path. Bits are only added during
 * specialization. The exceptions are the move to bit 4, which clears bit 3, and resetAot, which
 * clears all of them.
 */
@GeneratedBy(LLVMFloatLoadNode.class)
public final class LLVMFloatLoadNodeGen extends LLVMFloatLoadNode implements GenerateAOT.Provider {

    /**
     * Field accessor for managedCache. executeAndSpecialize uses it for the volatile read and the
     * compare-and-set, so two threads specializing at once cannot lose each other's list entries.
     */
    static final InlineSupport.ReferenceField<FloatManagedData> MANAGED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedCache", FloatManagedData.class);

    /**
     * Resolved once and shared with the nested offset node. It supplies libraries bound to one
     * receiver, dispatched libraries with a limit, and uncached libraries.
     */
    private final static LibraryFactory<LLVMManagedReadLibrary> MANAGED_READ_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Child expression that executeGeneric and executeFloat evaluate first to produce the address.
     * The executeWithTarget variants take the address as an argument and never run it.
     */
    @Child private LLVMExpressionNode address;
    /**
     * Compiled code folds checks on this field as constants, so the fast paths call
     * transferToInterpreterAndInvalidate before executeAndSpecialize may change it. Example:
     * 0b00110 means native and deref-handle reads are active, and a managed address will force
     * respecialization.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    /**
     * One of the two children used only by the DoFloatDerefHandle path. Both are set before bit 2
     * is published, and resetAot nulls them again.
     */
    @Child private LLVMDerefHandleGetReceiverNode derefHandleGetReceiver;
    @Child private LLVMManagedReadLibrary derefHandleNativeRead;

    /**
     * Head of a singly linked list of FloatManagedData, newest first. Only the compare-and-set in
     * executeAndSpecialize adds to it, and it is set to null when the uncached managed path takes
     * over.
     */
    @Child @InlineSupport.UnsafeAccessedField private FloatManagedData managedCache;

    /**
     * Private; instances come from create. stateBits starts at zero, so the first execution always
     * goes to executeAndSpecialize.
     */
    private LLVMFloatLoadNodeGen(LLVMExpressionNode address) {
        this.address = address;
    }

    /**
     * Returns the loaded float boxed, for callers that already hold the address. Checks run in a
     * fixed order. A native pointer tries DoFloatNative when it is not an auto deref handle, else
     * DoFloatDerefHandle. A managed pointer tries each cache entry whose library accepts its
     * object, then the uncached boundary. ExplodeLoop lets the compiler unroll the cache walk,
     * which has at most three entries.
     */
    @ExplodeLoop
    @Override
    public Object executeWithTargetGeneric(Object addressValue) {
        int s = this.stateBits;
        // In the interpreter the AOT marker sends every call to executeAndSpecialize, which first
        // resets the pre-activated state. Compiled code ignores bit 0 and uses the pre-activated
        // bits directly.
        if (CompilerDirectives.inInterpreter() && (s & 0b1) != 0 /* is-active ExecuteAOT */) {
            return executeAndSpecialize(addressValue);
        } else if ((s & 0b11110) != 0) /* is-active DoFloatNative(LLVMNativePointer) || DoFloatDerefHandle(LLVMNativePointer) || DoFloatManaged(LLVMManagedPointer) */ {
            if ((s & 0b00110) != 0 /* is-active DoFloatNative(LLVMNativePointer) || DoFloatDerefHandle(LLVMNativePointer) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativePointer1 = LLVMTypes.asNativePointer(addressValue);
                // A pointer that fails this guard can still be served below, since the
                // deref-handle branch requires isAutoDerefHandle to be true.
                if ((s & 0b00010) != 0 /* is-active DoFloatNative(LLVMNativePointer) */ && !isAutoDerefHandle(nativePointer1)) {
                    return doFloatNative(nativePointer1);
                } else {
                    if ((s & 0b00100) != 0 /* is-active DoFloatDerefHandle(LLVMNativePointer) */) {
                        LLVMDerefHandleGetReceiverNode getReceiver__derefHandle__ = this.derefHandleGetReceiver;
                        // Both cached children are read into locals and null-checked, so a state
                        // bit seen without its child falls through to respecialization instead of
                        // failing.
                        if (getReceiver__derefHandle__ != null) {
                            LLVMManagedReadLibrary nativeRead__derefHandle__ = this.derefHandleNativeRead;
                            if (nativeRead__derefHandle__ != null && isAutoDerefHandle(nativePointer1)) {
                                return doFloatDerefHandle(nativePointer1, getReceiver__derefHandle__, nativeRead__derefHandle__);
                            }
                        }
                    }
                }
            }
            if ((s & 0b11000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedPointer1 = LLVMTypes.asManagedPointer(addressValue);
                if ((s & 0b01000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */) {
                    // Walks the entries newest first and uses the first library that accepts the
                    // pointer's object. An object no entry accepts leaves the loop and goes on to
                    // the uncached check or to respecialization.
                    for (FloatManagedData cache__ = this.managedCache; cache__ != null; cache__ = cache__.next) {
                        if (cache__.nativeRead.accepts(managedPointer1.getObject())) {
                            return doFloatManaged(managedPointer1, cache__.nativeRead);
                        }
                    }
                }
                // Bit 4 is only set together with clearing bit 3, so when this branch is taken the
                // list walk above was skipped and every managed pointer uses the boundary call.
                if ((s & 0b10000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */) {
                    return this.floatManagedBoundary(s, managedPointer1);
                }
            }
        }
        // Reached when no active path matches the address, for example a managed pointer while
        // only native paths are active. The invalidation discards compiled code so that the new
        // state bits are seen on later runs.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Runs the uncached managed read outside compiled code; the state argument is not used by the
     * body. This node is registered as the encapsulating node while the parentless uncached
     * library runs. The finally restores the previous node even when the read throws.
     */
    @CompilerDirectives.TruffleBoundary
    private Object floatManagedBoundary(int state, LLVMManagedPointer managedPointer1) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        com.oracle.truffle.api.nodes.Node prev = encapsulating.set(this);
        try {
            // A library is looked up for this exact object on every call, which is why the work
            // sits behind a boundary.
            LLVMManagedReadLibrary uncachedRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(managedPointer1.getObject());
            return doFloatManaged(managedPointer1, uncachedRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Primitive-returning twin of executeWithTargetGeneric with the same dispatch, so the float is
     * never boxed. Its respecialization result is already a float.
     */
    @ExplodeLoop
    @Override
    public float executeWithTarget(Object addressValue) {
        int s = this.stateBits;
        if (CompilerDirectives.inInterpreter() && (s & 0b1) != 0 /* is-active ExecuteAOT */) {
            return executeAndSpecialize(addressValue);
        } else if ((s & 0b11110) != 0) /* is-active DoFloatNative(LLVMNativePointer) || DoFloatDerefHandle(LLVMNativePointer) || DoFloatManaged(LLVMManagedPointer) */ {
            if ((s & 0b00110) != 0 /* is-active DoFloatNative(LLVMNativePointer) || DoFloatDerefHandle(LLVMNativePointer) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativePointer1 = LLVMTypes.asNativePointer(addressValue);
                if ((s & 0b00010) != 0 /* is-active DoFloatNative(LLVMNativePointer) */ && !isAutoDerefHandle(nativePointer1)) {
                    return doFloatNative(nativePointer1);
                } else {
                    if ((s & 0b00100) != 0 /* is-active DoFloatDerefHandle(LLVMNativePointer) */) {
                        LLVMDerefHandleGetReceiverNode getReceiver__derefHandle__ = this.derefHandleGetReceiver;
                        if (getReceiver__derefHandle__ != null) {
                            LLVMManagedReadLibrary nativeRead__derefHandle__ = this.derefHandleNativeRead;
                            if (nativeRead__derefHandle__ != null && isAutoDerefHandle(nativePointer1)) {
                                return doFloatDerefHandle(nativePointer1, getReceiver__derefHandle__, nativeRead__derefHandle__);
                            }
                        }
                    }
                }
            }
            if ((s & 0b11000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedPointer1 = LLVMTypes.asManagedPointer(addressValue);
                if ((s & 0b01000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */) {
                    for (FloatManagedData cache__ = this.managedCache; cache__ != null; cache__ = cache__.next) {
                        if (cache__.nativeRead.accepts(managedPointer1.getObject())) {
                            return doFloatManaged(managedPointer1, cache__.nativeRead);
                        }
                    }
                }
                if ((s & 0b10000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */) {
                    return this.floatManagedBoundaryFloat(s, managedPointer1);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Same as floatManagedBoundary, but returns a primitive float to match executeWithTarget.
     */
    @CompilerDirectives.TruffleBoundary
    private float floatManagedBoundaryFloat(int state, LLVMManagedPointer managedPointer1) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        com.oracle.truffle.api.nodes.Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary uncachedRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(managedPointer1.getObject());
            return doFloatManaged(managedPointer1, uncachedRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Evaluates the address child and then dispatches like executeWithTargetGeneric. The child
     * runs exactly once, even when the call ends in executeAndSpecialize, which receives the value
     * already computed.
     */
    @ExplodeLoop
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int s = this.stateBits;
        Object addressValue = this.address.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (s & 0b1) != 0 /* is-active ExecuteAOT */) {
            return executeAndSpecialize(addressValue);
        } else if ((s & 0b11110) != 0) /* is-active DoFloatNative(LLVMNativePointer) || DoFloatDerefHandle(LLVMNativePointer) || DoFloatManaged(LLVMManagedPointer) */ {
            if ((s & 0b00110) != 0 /* is-active DoFloatNative(LLVMNativePointer) || DoFloatDerefHandle(LLVMNativePointer) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativePointer1 = LLVMTypes.asNativePointer(addressValue);
                if ((s & 0b00010) != 0 /* is-active DoFloatNative(LLVMNativePointer) */ && !isAutoDerefHandle(nativePointer1)) {
                    return doFloatNative(nativePointer1);
                } else {
                    if ((s & 0b00100) != 0 /* is-active DoFloatDerefHandle(LLVMNativePointer) */) {
                        LLVMDerefHandleGetReceiverNode getReceiver__derefHandle__ = this.derefHandleGetReceiver;
                        if (getReceiver__derefHandle__ != null) {
                            LLVMManagedReadLibrary nativeRead__derefHandle__ = this.derefHandleNativeRead;
                            if (nativeRead__derefHandle__ != null && isAutoDerefHandle(nativePointer1)) {
                                return doFloatDerefHandle(nativePointer1, getReceiver__derefHandle__, nativeRead__derefHandle__);
                            }
                        }
                    }
                }
            }
            if ((s & 0b11000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedPointer1 = LLVMTypes.asManagedPointer(addressValue);
                if ((s & 0b01000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */) {
                    for (FloatManagedData cache__ = this.managedCache; cache__ != null; cache__ = cache__.next) {
                        if (cache__.nativeRead.accepts(managedPointer1.getObject())) {
                            return doFloatManaged(managedPointer1, cache__.nativeRead);
                        }
                    }
                }
                if ((s & 0b10000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */) {
                    return this.floatManagedBoundaryFrame(s, managedPointer1);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Frame-path variant of floatManagedBoundary. It takes only the managed pointer, so the frame
     * never crosses the boundary.
     */
    @CompilerDirectives.TruffleBoundary
    private Object floatManagedBoundaryFrame(int state, LLVMManagedPointer managedPointer1) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        com.oracle.truffle.api.nodes.Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary uncachedRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(managedPointer1.getObject());
            return doFloatManaged(managedPointer1, uncachedRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Entry for callers that want a primitive float. It uses the same guard order as
     * executeGeneric and runs the address child once, before any check.
     */
    @ExplodeLoop
    @Override
    public float executeFloat(VirtualFrame frameValue) {
        int s = this.stateBits;
        Object addressValue = this.address.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (s & 0b1) != 0 /* is-active ExecuteAOT */) {
            return executeAndSpecialize(addressValue);
        } else if ((s & 0b11110) != 0) /* is-active DoFloatNative(LLVMNativePointer) || DoFloatDerefHandle(LLVMNativePointer) || DoFloatManaged(LLVMManagedPointer) */ {
            if ((s & 0b00110) != 0 /* is-active DoFloatNative(LLVMNativePointer) || DoFloatDerefHandle(LLVMNativePointer) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer nativePointer1 = LLVMTypes.asNativePointer(addressValue);
                if ((s & 0b00010) != 0 /* is-active DoFloatNative(LLVMNativePointer) */ && !isAutoDerefHandle(nativePointer1)) {
                    return doFloatNative(nativePointer1);
                } else {
                    if ((s & 0b00100) != 0 /* is-active DoFloatDerefHandle(LLVMNativePointer) */) {
                        LLVMDerefHandleGetReceiverNode getReceiver__derefHandle__ = this.derefHandleGetReceiver;
                        if (getReceiver__derefHandle__ != null) {
                            LLVMManagedReadLibrary nativeRead__derefHandle__ = this.derefHandleNativeRead;
                            if (nativeRead__derefHandle__ != null && isAutoDerefHandle(nativePointer1)) {
                                return doFloatDerefHandle(nativePointer1, getReceiver__derefHandle__, nativeRead__derefHandle__);
                            }
                        }
                    }
                }
            }
            if ((s & 0b11000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer managedPointer1 = LLVMTypes.asManagedPointer(addressValue);
                if ((s & 0b01000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */) {
                    for (FloatManagedData cache__ = this.managedCache; cache__ != null; cache__ = cache__.next) {
                        if (cache__.nativeRead.accepts(managedPointer1.getObject())) {
                            return doFloatManaged(managedPointer1, cache__.nativeRead);
                        }
                    }
                }
                if ((s & 0b10000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */) {
                    return this.floatManagedBoundaryFrameFloat(s, managedPointer1);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Boundary helper for executeFloat, identical in effect to floatManagedBoundaryFloat.
     */
    @CompilerDirectives.TruffleBoundary
    private float floatManagedBoundaryFrameFloat(int state, LLVMManagedPointer managedPointer1) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        com.oracle.truffle.api.nodes.Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary uncachedRead = MANAGED_READ_LIBRARY_FACTORY.getUncached(managedPointer1.getObject());
            return doFloatManaged(managedPointer1, uncachedRead);
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Slow path shared by all four execute methods. It activates the first path whose guard holds,
     * builds any children that path needs, writes stateBits and performs the read. It returns a
     * float that the Object-returning callers box. For native pointers the choice rests on
     * isAutoDerefHandle alone. Managed pointers use the per-object cache list while it has fewer
     * than three entries, and otherwise the uncached library. Any other value raises
     * UnsupportedSpecializationException.
     */
    private float executeAndSpecialize(Object addressValue) {
        int s = this.stateBits;
        // After prepareForAOT, the first interpreted call lands here. resetAot clears all bits and
        // the deref-handle children so specialization restarts from real values. s is reloaded
        // because it still holds the old bits.
        if ((s & 0b1) != 0 /* is-active ExecuteAOT */) {
            /* Execute AOT: Reset caches. */
            this.resetAot();
            s = this.stateBits;
        }
        if (LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer nativePointer1 = LLVMTypes.asNativePointer(addressValue);
            boolean doFloatNative_addressNativeValue_guard__;
            // The guard is computed once into a local; when it is false, the else-if tests the
            // opposite condition before building deref-handle children.
            doFloatNative_addressNativeValue_guard__ = !(isAutoDerefHandle(nativePointer1));
            if (doFloatNative_addressNativeValue_guard__) {
                s = s | 0b00010 /* add-active DoFloatNative(LLVMNativePointer) */;
                this.stateBits = s;
                return doFloatNative(nativePointer1);
            } else if (isAutoDerefHandle(nativePointer1)) {
                // Inserting the child adopts it into this tree. requireNonNull enforces that the
                // initializer never yields null, because the fast paths treat a null field as not
                // yet created.
                LLVMDerefHandleGetReceiverNode getReceiver__derefHandle__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                Objects.requireNonNull(getReceiver__derefHandle__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the child's construction before its publication in the field,
                // so another thread that reads the field sees a fully built node.
                VarHandle.storeStoreFence();
                this.derefHandleGetReceiver = getReceiver__derefHandle__;
                // Dispatched library with limit 3, so a single child can read from receivers of
                // different types that the handle resolves to.
                LLVMManagedReadLibrary nativeRead__derefHandle__ = this.insert(MANAGED_READ_LIBRARY_FACTORY.createDispatched(3));
                Objects.requireNonNull(nativeRead__derefHandle__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.derefHandleNativeRead = nativeRead__derefHandle__;
                // Bit 2 is written only after both fields are set, which matches the null checks
                // on the fast path.
                s = s | 0b00100 /* add-active DoFloatDerefHandle(LLVMNativePointer) */;
                this.stateBits = s;
                return doFloatDerefHandle(nativePointer1, getReceiver__derefHandle__, nativeRead__derefHandle__);
            }
        }
        if (LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer managedPointer1 = LLVMTypes.asManagedPointer(addressValue);
            // Once bit 4 is set, the cache list is skipped entirely and every managed address goes
            // to the uncached library below.
            if ((s & 0b10000) == 0 /* is-not-active DoFloatManaged(LLVMManagedPointer) */) {
                // Retry loop for the compare-and-set. Each pass rereads the head, so a concurrent
                // insert is seen and may already accept this object.
                while (true) {
                    int count0_ = 0;
                    FloatManagedData cache__ = MANAGED_CACHE_UPDATER.getVolatile(this);
                    FloatManagedData original = cache__;
                    // count0_ ends as the number of entries passed. With two entries, neither
                    // accepting, it is 2 and a third entry may still be added. With three it is 3,
                    // so nothing is added and control reaches the uncached path.
                    while (cache__ != null && !cache__.nativeRead.accepts(managedPointer1.getObject())) {
                        cache__ = cache__.next;
                        count0_++;
                    }
                    if (cache__ == null && count0_ < (3)) {
                        // The new entry is prepended, with next pointing at the head read above.
                        // Its library is created for this particular object, so its accepts check
                        // matches that object.
                        cache__ = this.insert(new FloatManagedData(original));
                        LLVMManagedReadLibrary cachedRead__ = cache__.insert(MANAGED_READ_LIBRARY_FACTORY.create(managedPointer1.getObject()));
                        Objects.requireNonNull(cachedRead__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        cache__.nativeRead = cachedRead__;
                        // Fails if the head changed since getVolatile; the new entry is then
                        // discarded and the list is searched again.
                        if (!MANAGED_CACHE_UPDATER.compareAndSet(this, original, cache__)) {
                            // another thread changed the cache, retry
                            continue;
                        }
                        // Only the thread whose entry was published sets bit 3.
                        s = s | 0b01000 /* add-active DoFloatManaged(LLVMManagedPointer) */;
                        this.stateBits = s;
                    }
                    // Non-null means an existing entry accepted the object or this pass added one;
                    // null means the list is full.
                    if (cache__ != null) {
                        return doFloatManaged(managedPointer1, cache__.nativeRead);
                    }
                    break;
                }
            }
            // Switching to the uncached path drops the whole list and clears bit 3 while setting
            // bit 4. From then on the fast path goes straight to the boundary helper, and cached
            // libraries are not consulted again.
            LLVMManagedReadLibrary uncachedRead__ = null;
            // Same encapsulating-node handling as in the boundary helpers, here around the
            // uncached lookup and the first read.
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev = encapsulating.set(this);
            try {
                uncachedRead__ = MANAGED_READ_LIBRARY_FACTORY.getUncached(managedPointer1.getObject());
                this.managedCache = null;
                s = s & ~0b01000 /* remove-active cached DoFloatManaged(LLVMManagedPointer) */;
                this.stateBits = s = s | 0b10000 /* add-active DoFloatManaged(LLVMManagedPointer) */;
                return doFloatManaged(managedPointer1, uncachedRead__);
            } finally {
                encapsulating.set(prev);
            }
        }
        // Reached for values that are neither native nor managed pointers; the address child is
        // reported as the node that produced the value.
        throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[] {this.address}, addressValue);
    }

    /**
     * Activates both native paths ahead of time; managed paths are not activated here. The
     * deref-handle children are created and prepared recursively before bit 2 is set. Bit 0 is set
     * last, so a later interpreted execution resets everything through resetAot.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?>language, RootNode root) {
        // Adoptable nodes must be prepared while the current thread holds the tree lock; the cast
        // relies on getLock returning a ReentrantLock.
        assert !this.isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Bit 0 marks completed preparation, so repeated calls do nothing.
        if ((this.stateBits & 0b1 /* is-active ExecuteAOT */) != 0) {
            /* Already initialized. */
            return;
        }
        this.stateBits = this.stateBits | 0b00010 /* add-active DoFloatNative(LLVMNativePointer) */;

            LLVMDerefHandleGetReceiverNode getReceiver__derefHandle__;
                {
                    getReceiver__derefHandle__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    Objects.requireNonNull(getReceiver__derefHandle__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                }
                VarHandle.storeStoreFence();
                this.derefHandleGetReceiver = getReceiver__derefHandle__;

                LLVMManagedReadLibrary nativeRead__derefHandle__;
                    {
                        nativeRead__derefHandle__ = this.insert(MANAGED_READ_LIBRARY_FACTORY.createDispatched(3));
                        Objects.requireNonNull(nativeRead__derefHandle__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    }
                VarHandle.storeStoreFence();
                this.derefHandleNativeRead = nativeRead__derefHandle__;
                // The recursion assertion is checked before each child is prepared. The receiver
                // child is always prepared, while the library child is prepared only when it
                // implements GenerateAOT.Provider.
                assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(this.derefHandleGetReceiver, 1);
                ((GenerateAOT.Provider) this.derefHandleGetReceiver).prepareForAOT(language, root);
                if (this.derefHandleNativeRead instanceof GenerateAOT.Provider) {
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(this.derefHandleNativeRead, 1);
                    ((GenerateAOT.Provider) this.derefHandleNativeRead).prepareForAOT(language, root);
                }
        this.stateBits = this.stateBits | 0b00100 /* add-active DoFloatDerefHandle(LLVMNativePointer) */;
        this.stateBits = this.stateBits | 0b00001 /* add-active ExecuteAOT */;
    }

    /**
     * Does nothing unless bit 0 is set. Otherwise it clears every state bit and both deref-handle
     * children, so executeAndSpecialize starts again from empty state.
     */
    private void resetAot() {
        int s = this.stateBits;
        if ((s & 0b1) == 0) {
            return;
        }
        this.stateBits = 0;

        this.derefHandleGetReceiver = null;
        this.derefHandleNativeRead = null;
    }

    /**
     * Public factory for the node; NeverDefault states that the result is never null.
     */
    @NeverDefault
    public static LLVMFloatLoadNode create(LLVMExpressionNode address) {
        return new LLVMFloatLoadNodeGen(address);
    }

    /**
     * One entry of the managed-pointer cache: a child library bound to one receiver plus a link to
     * the older entry. DenyReplace keeps the entry from being replaced in the tree.
     */
    @DenyReplace
    @GeneratedBy(LLVMFloatLoadNode.class)
    private static final class FloatManagedData extends Node implements DSLSupport.SpecializationDataNode {

        @Child FloatManagedData next;
        /**
         * Assigned once after construction and before the entry is published by compare-and-set,
         * so readers of a published entry see it set.
         */
        @Child LLVMManagedReadLibrary nativeRead;

        /**
         * Receives the current list head so the new entry is prepended.
         */
        FloatManagedData(FloatManagedData next) {
            this.next = next;
        }

    }

    /**
     * Offset variant that receives a pointer and a long offset from its caller instead of
     * evaluating a child expression; its state bits mean the same as in the outer class. It keeps
     * its own managedCache list and FloatManagedData type, shares the outer library factory, and
     * also offers an Uncached singleton.
     */
    @GeneratedBy(LLVMFloatLoadNode.LLVMFloatOffsetLoadNode.class)
    public static final class LLVMFloatOffsetLoadNodeGen extends LLVMFloatLoadNode.LLVMFloatOffsetLoadNode implements GenerateAOT.Provider {

        /**
         * Bound to this class's own managedCache field and its nested FloatManagedData, not to the
         * outer ones.
         */
        static final InlineSupport.ReferenceField<FloatManagedData> MANAGED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedCache", FloatManagedData.class);

        /**
         * Single shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        @CompilerDirectives.CompilationFinal private int stateBits;

        @Child private LLVMDerefHandleGetReceiverNode derefHandleGetReceiver;
        @Child private LLVMManagedReadLibrary derefHandleNativeRead;

        @Child @InlineSupport.UnsafeAccessedField private FloatManagedData managedCache;

        /**
         * Has no child nodes, since both operands arrive as arguments.
         */
        private LLVMFloatOffsetLoadNodeGen() {
        }

        /**
         * Same dispatch order as the outer executeWithTargetGeneric, with the offset passed to
         * every path; the result is boxed.
         */
        @ExplodeLoop
        @Override
        public Object executeWithTargetGeneric(LLVMPointer pointer, long offset) {
            int s = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (s & 0b1) != 0 /* is-active ExecuteAOT */) {
                return executeAndSpecialize(pointer, offset);
            } else if ((s & 0b11110) != 0) /* is-active DoFloatNative(LLVMNativePointer) || DoFloatDerefHandle(LLVMNativePointer) || DoFloatManaged(LLVMManagedPointer) */ {
                if ((s & 0b00110) != 0 /* is-active DoFloatNative(LLVMNativePointer) || DoFloatDerefHandle(LLVMNativePointer) */ && LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer1 = LLVMTypes.asNativePointer(pointer);
                    // The offset is only forwarded here; no bounds or sign check happens at this
                    // level.
                    if ((s & 0b00010) != 0 /* is-active DoFloatNative(LLVMNativePointer) */ && !isAutoDerefHandle(nativePointer1)) {
                        return doFloatNative(nativePointer1, offset);
                    } else {
                        if ((s & 0b00100) != 0 /* is-active DoFloatDerefHandle(LLVMNativePointer) */) {
                            LLVMDerefHandleGetReceiverNode getReceiver__derefHandle__ = this.derefHandleGetReceiver;
                            if (getReceiver__derefHandle__ != null) {
                                LLVMManagedReadLibrary nativeRead__derefHandle__ = this.derefHandleNativeRead;
                                if (nativeRead__derefHandle__ != null && isAutoDerefHandle(nativePointer1)) {
                                    return doFloatDerefHandle(nativePointer1, offset, getReceiver__derefHandle__, nativeRead__derefHandle__);
                                }
                            }
                        }
                    }
                }
                if ((s & 0b11000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer1 = LLVMTypes.asManagedPointer(pointer);
                    if ((s & 0b01000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */) {
                        for (FloatManagedData cache__ = this.managedCache; cache__ != null; cache__ = cache__.next) {
                            if (cache__.nativeRead.accepts(managedPointer1.getObject())) {
                                return doFloatManaged(managedPointer1, offset, cache__.nativeRead);
                            }
                        }
                    }
                    if ((s & 0b10000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */) {
                        // The offset travels with the pointer into the boundary, where the
                        // uncached library for this object performs the read.
                        return this.floatManagedBoundary(s, managedPointer1, offset);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer, offset);
        }

        /**
         * Boundary call for the uncached managed read with an offset. Its state argument is
         * unused, as in the outer helper.
         */
        @CompilerDirectives.TruffleBoundary
        private Object floatManagedBoundary(int state, LLVMManagedPointer managedPointer1, long offset) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev = encapsulating.set(this);
            try {
                LLVMManagedReadLibrary uncachedRead = LLVMFloatLoadNodeGen.MANAGED_READ_LIBRARY_FACTORY.getUncached(managedPointer1.getObject());
                return doFloatManaged(managedPointer1, offset, uncachedRead);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Primitive-float twin of executeWithTargetGeneric for offset loads, with the same guards.
         */
        @ExplodeLoop
        @Override
        public float executeWithTarget(LLVMPointer pointer, long offset) {
            int s = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (s & 0b1) != 0 /* is-active ExecuteAOT */) {
                return executeAndSpecialize(pointer, offset);
            } else if ((s & 0b11110) != 0) /* is-active DoFloatNative(LLVMNativePointer) || DoFloatDerefHandle(LLVMNativePointer) || DoFloatManaged(LLVMManagedPointer) */ {
                if ((s & 0b00110) != 0 /* is-active DoFloatNative(LLVMNativePointer) || DoFloatDerefHandle(LLVMNativePointer) */ && LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer1 = LLVMTypes.asNativePointer(pointer);
                    if ((s & 0b00010) != 0 /* is-active DoFloatNative(LLVMNativePointer) */ && !isAutoDerefHandle(nativePointer1)) {
                        return doFloatNative(nativePointer1, offset);
                    } else {
                        if ((s & 0b00100) != 0 /* is-active DoFloatDerefHandle(LLVMNativePointer) */) {
                            LLVMDerefHandleGetReceiverNode getReceiver__derefHandle__ = this.derefHandleGetReceiver;
                            if (getReceiver__derefHandle__ != null) {
                                LLVMManagedReadLibrary nativeRead__derefHandle__ = this.derefHandleNativeRead;
                                if (nativeRead__derefHandle__ != null && isAutoDerefHandle(nativePointer1)) {
                                    return doFloatDerefHandle(nativePointer1, offset, getReceiver__derefHandle__, nativeRead__derefHandle__);
                                }
                            }
                        }
                    }
                }
                if ((s & 0b11000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer1 = LLVMTypes.asManagedPointer(pointer);
                    if ((s & 0b01000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */) {
                        for (FloatManagedData cache__ = this.managedCache; cache__ != null; cache__ = cache__.next) {
                            if (cache__.nativeRead.accepts(managedPointer1.getObject())) {
                                return doFloatManaged(managedPointer1, offset, cache__.nativeRead);
                            }
                        }
                    }
                    if ((s & 0b10000) != 0 /* is-active DoFloatManaged(LLVMManagedPointer) */) {
                        return this.floatManagedBoundaryFloat(s, managedPointer1, offset);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer, offset);
        }

        /**
         * Float-returning boundary helper used by executeWithTarget.
         */
        @CompilerDirectives.TruffleBoundary
        private float floatManagedBoundaryFloat(int state, LLVMManagedPointer managedPointer1, long offset) {
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev = encapsulating.set(this);
            try {
                LLVMManagedReadLibrary uncachedRead = LLVMFloatLoadNodeGen.MANAGED_READ_LIBRARY_FACTORY.getUncached(managedPointer1.getObject());
                return doFloatManaged(managedPointer1, offset, uncachedRead);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Same specialization steps as the outer executeAndSpecialize, with the offset passed to
         * each read. The pointer is typed LLVMPointer but is still tested for being native or
         * managed.
         */
        private float executeAndSpecialize(LLVMPointer pointer, long offset) {
            int s = this.stateBits;
            if ((s & 0b1) != 0 /* is-active ExecuteAOT */) {
                /* Execute AOT: Reset caches. */
                this.resetAot();
                s = this.stateBits;
            }
            if (LLVMTypes.isNativePointer(pointer)) {
                LLVMNativePointer nativePointer1 = LLVMTypes.asNativePointer(pointer);
                boolean doFloatNative_addressNativeOffset_guard__;
                doFloatNative_addressNativeOffset_guard__ = !(isAutoDerefHandle(nativePointer1));
                if (doFloatNative_addressNativeOffset_guard__) {
                    s = s | 0b00010 /* add-active DoFloatNative(LLVMNativePointer) */;
                    this.stateBits = s;
                    return doFloatNative(nativePointer1, offset);
                } else if (isAutoDerefHandle(nativePointer1)) {
                    LLVMDerefHandleGetReceiverNode getReceiver__derefHandle__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    Objects.requireNonNull(getReceiver__derefHandle__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.derefHandleGetReceiver = getReceiver__derefHandle__;
                    LLVMManagedReadLibrary nativeRead__derefHandle__ = this.insert(LLVMFloatLoadNodeGen.MANAGED_READ_LIBRARY_FACTORY.createDispatched(3));
                    Objects.requireNonNull(nativeRead__derefHandle__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.derefHandleNativeRead = nativeRead__derefHandle__;
                    s = s | 0b00100 /* add-active DoFloatDerefHandle(LLVMNativePointer) */;
                    this.stateBits = s;
                    return doFloatDerefHandle(nativePointer1, offset, getReceiver__derefHandle__, nativeRead__derefHandle__);
                }
            }
            if (LLVMTypes.isManagedPointer(pointer)) {
                LLVMManagedPointer managedPointer1 = LLVMTypes.asManagedPointer(pointer);
                if ((s & 0b10000) == 0 /* is-not-active DoFloatManaged(LLVMManagedPointer) */) {
                    while (true) {
                        int count0_ = 0;
                        FloatManagedData cache__ = MANAGED_CACHE_UPDATER.getVolatile(this);
                        FloatManagedData original = cache__;
                        while (cache__ != null && !cache__.nativeRead.accepts(managedPointer1.getObject())) {
                            cache__ = cache__.next;
                            count0_++;
                        }
                        // Same three-entry bound as the outer node; a fourth distinct receiver
                        // that no entry accepts moves this node to the uncached managed path.
                        if (cache__ == null && count0_ < (3)) {
                            cache__ = this.insert(new FloatManagedData(original));
                            LLVMManagedReadLibrary cachedRead__ = cache__.insert(LLVMFloatLoadNodeGen.MANAGED_READ_LIBRARY_FACTORY.create(managedPointer1.getObject()));
                            Objects.requireNonNull(cachedRead__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            cache__.nativeRead = cachedRead__;
                            if (!MANAGED_CACHE_UPDATER.compareAndSet(this, original, cache__)) {
                                // another thread changed the cache, retry
                                continue;
                            }
                            s = s | 0b01000 /* add-active DoFloatManaged(LLVMManagedPointer) */;
                            this.stateBits = s;
                        }
                        if (cache__ != null) {
                            return doFloatManaged(managedPointer1, offset, cache__.nativeRead);
                        }
                        break;
                    }
                }
                LLVMManagedReadLibrary uncachedRead__ = null;
                com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                com.oracle.truffle.api.nodes.Node prev = encapsulating.set(this);
                try {
                    uncachedRead__ = LLVMFloatLoadNodeGen.MANAGED_READ_LIBRARY_FACTORY.getUncached(managedPointer1.getObject());
                    this.managedCache = null;
                    s = s & ~0b01000 /* remove-active cached DoFloatManaged(LLVMManagedPointer) */;
                    this.stateBits = s = s | 0b10000 /* add-active DoFloatManaged(LLVMManagedPointer) */;
                    return doFloatManaged(managedPointer1, offset, uncachedRead__);
                } finally {
                    encapsulating.set(prev);
                }
            }
            // There are no child nodes, so the exception carries null for the node array plus both
            // argument values.
            throw new UnsupportedSpecializationException(this, null, pointer, offset);
        }

        /**
         * Activates only DoFloatNative before setting bit 0. After this, compiled code serves
         * native pointers that are not auto deref handles and respecializes for anything else.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?>language, RootNode root) {
            assert !this.isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1 /* is-active ExecuteAOT */) != 0) {
                /* Already initialized. */
                return;
            }
            this.stateBits = this.stateBits | 0b00010 /* add-active DoFloatNative(LLVMNativePointer) */;
            this.stateBits = this.stateBits | 0b00001 /* add-active ExecuteAOT */;
        }

        /**
         * Clears all state bits when bit 0 is set; this node caches no deref-handle children
         * during preparation, so there is nothing else to drop.
         */
        private void resetAot() {
            int s = this.stateBits;
            if ((s & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;

        }

        /**
         * Static helper used by Uncached; the boundary keeps the exception construction out of
         * compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node thisNode, Object pointer, long offset) {
            return new UnsupportedSpecializationException(thisNode, null, pointer, offset);
        }

        /**
         * Returns a fresh specializing instance with no active paths.
         */
        @NeverDefault
        public static LLVMFloatLoadNode.LLVMFloatOffsetLoadNode create() {
            return new LLVMFloatOffsetLoadNodeGen();
        }

        /**
         * Returns the shared Uncached instance, which keeps no state.
         */
        @NeverDefault
        public static LLVMFloatLoadNode.LLVMFloatOffsetLoadNode getUncached() {
            return UNCACHED;
        }

        /**
         * Managed-pointer cache entry for the offset node, with the same layout and rules as the
         * outer FloatManagedData.
         */
        @DenyReplace
        @GeneratedBy(LLVMFloatLoadNode.LLVMFloatOffsetLoadNode.class)
        private static final class FloatManagedData extends Node implements DSLSupport.SpecializationDataNode {

            @Child FloatManagedData next;
            @Child LLVMManagedReadLibrary nativeRead;

            FloatManagedData(FloatManagedData next) {
                this.next = next;
            }

        }

        /**
         * Stateless variant that chooses the path on every call and uses uncached receiver and
         * library instances. As an UnadoptableNode it is not adopted into a tree, so one instance
         * can be shared.
         */
        @DenyReplace
        @GeneratedBy(LLVMFloatLoadNode.LLVMFloatOffsetLoadNode.class)
        private static final class Uncached extends LLVMFloatLoadNode.LLVMFloatOffsetLoadNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object executeWithTargetGeneric(LLVMPointer pointer, long offset) {
                // Same guard order as the specializing node: native pointers that are not auto
                // deref handles first, then deref handles, then managed pointers.
                if (LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer1 = LLVMTypes.asNativePointer(pointer);
                    if (!isAutoDerefHandle(nativePointer1)) {
                        return doFloatNative(nativePointer1, offset);
                    } else if (isAutoDerefHandle(nativePointer1)) {
                        // Passes the uncached receiver node and an uncached library that is not
                        // bound to any receiver, so it can serve whatever object the handle
                        // resolves to.
                        return doFloatDerefHandle(nativePointer1, offset, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMFloatLoadNodeGen.MANAGED_READ_LIBRARY_FACTORY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer1 = LLVMTypes.asManagedPointer(pointer);
                    // Looks up an uncached library for this object on each call.
                    return doFloatManaged(managedPointer1, offset, LLVMFloatLoadNodeGen.MANAGED_READ_LIBRARY_FACTORY.getUncached(managedPointer1.getObject()));
                }
                // Reached when the pointer is neither native nor managed.
                throw LLVMFloatOffsetLoadNodeGen.newUnsupportedSpecialization(this, pointer, offset);
            }

            /**
             * Primitive-returning counterpart of executeWithTargetGeneric with identical checks;
             * the boundary keeps the per-call library lookups out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public float executeWithTarget(LLVMPointer pointer, long offset) {
                if (LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer nativePointer1 = LLVMTypes.asNativePointer(pointer);
                    if (!isAutoDerefHandle(nativePointer1)) {
                        return doFloatNative(nativePointer1, offset);
                    } else if (isAutoDerefHandle(nativePointer1)) {
                        return doFloatDerefHandle(nativePointer1, offset, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMFloatLoadNodeGen.MANAGED_READ_LIBRARY_FACTORY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer managedPointer1 = LLVMTypes.asManagedPointer(pointer);
                    return doFloatManaged(managedPointer1, offset, LLVMFloatLoadNodeGen.MANAGED_READ_LIBRARY_FACTORY.getUncached(managedPointer1.getObject()));
                }
                throw LLVMFloatOffsetLoadNodeGen.newUnsupportedSpecialization(this, pointer, offset);
            }
        }
    }
}
