/*
 * Writes array arguments into a NativeArgumentBuffer by choosing, per call site, among several
 * serialization paths and caching that choice in the node. SerializeHelperNodeGen records its
 * active paths as bits in `state` and the paths it has ruled out for good as bits in `exclude`.
 * Its `execute` tests the active bits in a fixed order, and any miss falls through to
 * `executeAndSpecialize`. That method takes the node lock, picks and records a new path, releases
 * the lock and then runs the path. CachedHostObjectHelperNodeGen uses the same scheme for host
 * arrays whose class equals one of two expected array classes, with a catch-all path for other
 * values.
 */
package com.oracle.truffle.nfi.impl;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.nfi.spi.types.NativeSimpleType;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LibFFIType.class)
@SuppressWarnings("javadoc")
final class LibFFITypeFactory {
    /**
     * Resolved once when the class loads. `create(value)` yields a library instance specialized to
     * `value`, which is inserted as a child, and `getUncached(value)` yields the instance used on
     * the boundary paths.
     */
    private static final LibraryFactory<SerializeArgumentLibrary> SERIALIZE_ARGUMENT_LIBRARY = LibraryFactory.resolve(SerializeArgumentLibrary.class);

    @GeneratedBy(LibFFIType.ArrayType.class)
    static final class ArrayTypeFactory {
        @GeneratedBy(LibFFIType.ArrayType.SerializeHelperNode.class)
        static final class SerializeHelperNodeGen extends LibFFIType.ArrayType.SerializeHelperNode {
            /**
             * Single shared instance handed out by `getUncached()`; it holds no specialization
             * state.
             */
            private static final Uncached UNCACHED = new Uncached();

            /**
             * Active-path bits: 0x1 host object, 0x2 cached interop list, 0x4 uncached interop,
             * 0x8 cached generic list, 0x10 uncached generic. Zero means no call has specialized
             * the node yet.
             */
            @CompilationFinal private int state;
            /**
             * Ruled-out bits: 0x1 host object, 0x2 cached interop, 0x4 uncached interop, 0x8
             * cached generic. Bits are only ever added, so a path dropped here is never picked
             * again by this node.
             */
            @CompilationFinal private int exclude;
            /**
             * Filled lazily by `executeAndSpecialize` before any state bit is set, so the fast
             * path can dereference it whenever `state` is nonzero.
             */
            @CompilationFinal private ContextReference<NFIContext> contextReference_;
            /**
             * Built with the `arrayType` of the call that activated the host-object path, and
             * replaced each time that path is activated again.
             */
            @Child private LibFFIType.ArrayType.HostObjectHelperNode hostObjectHelper;
            /**
             * Head of a newest-first linked list of at most three entries, each holding a library
             * specialized to one kind of value.
             */
            @Child private InteropObjectCache interopObjectCache;
            @Child private GenericCache genericCache;
            /**
             * Used only by the uncached generic path, which pairs it with an uncached library.
             */
            @Child private LibFFIType.ArrayType.HostObjectHelperNode generic1Helper;

            private SerializeHelperNodeGen() {
            }

            /**
             * Full explosion unrolls the walks over the cache lists, which stay short because each
             * list is capped at three entries.
             */
            @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
            @Override
            void execute(LibFFIType.ArrayType arrayType, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException {
                // Read once so that every check in this call sees one consistent mask, even if
                // another thread respecializes the node meanwhile.
                int state_ = state;
                if (state_ != 0) {
                    // The host-object path is tried first, and its guard is evaluated again on
                    // every call rather than trusted from specialization time.
                    if ((state_ & 0x1) != 0 /* is-active doHostObject(ArrayType, NativeArgumentBuffer, Object, NFIContext, HostObjectHelperNode) */ && (LibFFIType.ArrayType.SerializeHelperNode.isHostObject(contextReference_.get(), value))) {
                        try {
                            LibFFIType.ArrayType.SerializeHelperNode.doHostObject(arrayType, buffer, value, contextReference_.get(), hostObjectHelper);
                            return;
                        } catch (LibFFIType.ArrayType.HostObjectHelperNode.WrongTypeException e) {
                            // The helper rejected this array, so the host-object path is switched
                            // off for good: its exclude bit is set and its state bit cleared under
                            // the lock. Respecializing then re-runs the same value, which now
                            // skips that path. Invalidation discards compiled code that assumed
                            // the path.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                exclude = exclude | 0x1 /* add-exclude doHostObject(ArrayType, NativeArgumentBuffer, Object, NFIContext, HostObjectHelperNode) */;
                                state = state & 0xfffffffe /* remove-state doHostObject(ArrayType, NativeArgumentBuffer, Object, NFIContext, HostObjectHelperNode) */;
                            } finally {
                                lock.unlock();
                            }
                            executeAndSpecialize(arrayType, buffer, value);
                            return;
                        }
                    }
                    if ((state_ & 0x2) != 0 /* is-active doInteropObject(ArrayType, NativeArgumentBuffer, Object, NFIContext, SerializeArgumentLibrary) */) {
                        // An entry matches when its library accepts the value and the value is not
                        // a host object; the first matching entry wins.
                        for (InteropObjectCache s1_ = interopObjectCache; s1_ != null; s1_ = s1_.next) {
                            if (s1_.serializeLib.accepts(value) && !(LibFFIType.ArrayType.SerializeHelperNode.isHostObject(contextReference_.get(), value))) {
                                LibFFIType.ArrayType.SerializeHelperNode.doInteropObject(arrayType, buffer, value, contextReference_.get(), s1_.serializeLib);
                                return;
                            }
                        }
                    }
                    // The uncached interop path accepts any value that is not a host object, so
                    // host objects skip it and reach the generic paths.
                    if ((state_ & 0x4) != 0 /* is-active interopObject1Boundary(int, ArrayType, NativeArgumentBuffer, Object) */ && (!(LibFFIType.ArrayType.SerializeHelperNode.isHostObject(contextReference_.get(), value)))) {
                        interopObject1Boundary(state_, arrayType, buffer, value);
                        return;
                    }
                    if ((state_ & 0x8) != 0 /* is-active doGeneric(ArrayType, NativeArgumentBuffer, Object, NFIContext, SerializeArgumentLibrary, HostObjectHelperNode) */) {
                        // Generic entries carry no host-object guard, so they serve host objects
                        // and interop values alike.
                        for (GenericCache s2_ = genericCache; s2_ != null; s2_ = s2_.next) {
                            if (s2_.serializeLib.accepts(value)) {
                                LibFFIType.ArrayType.SerializeHelperNode.doGeneric(arrayType, buffer, value, contextReference_.get(), s2_.serializeLib, s2_.helper);
                                return;
                            }
                        }
                    }
                    // The last path has no guard, so once it is active every value reaching this
                    // point is handled without respecializing.
                    if ((state_ & 0x10) != 0 /* is-active generic1Boundary(int, ArrayType, NativeArgumentBuffer, Object) */) {
                        generic1Boundary(state_, arrayType, buffer, value);
                        return;
                    }
                }
                // No active path matched. Deoptimizing drops the compiled code, so the newly
                // chosen path is included when the node is compiled again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(arrayType, buffer, value);
            }

            @TruffleBoundary
            private void interopObject1Boundary(int state_, LibFFIType.ArrayType arrayType, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException {
                // The node is pushed as the encapsulating node because the uncached library has no
                // parent of its own; this lets its calls be attributed to this node.
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    LibFFIType.ArrayType.SerializeHelperNode.doInteropObject(arrayType, buffer, value, contextReference_.get(), LibFFITypeFactory.SERIALIZE_ARGUMENT_LIBRARY.getUncached(value));
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }

            @TruffleBoundary
            private void generic1Boundary(int state_, LibFFIType.ArrayType arrayType, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException {
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    LibFFIType.ArrayType.SerializeHelperNode.doGeneric(arrayType, buffer, value, contextReference_.get(), LibFFITypeFactory.SERIALIZE_ARGUMENT_LIBRARY.getUncached(value), generic1Helper);
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }

            /**
             * Tries the paths in the same order as `execute`, skipping excluded ones, and stops at
             * the first whose guard holds. Fields are updated under the lock, which is released
             * before the path runs. `hasLock` tells the outer finally whether the lock is still
             * held, since every successful branch unlocks early.
             */
            private void executeAndSpecialize(LibFFIType.ArrayType arrayType, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = state;
                    int exclude_ = exclude;
                    if ((exclude_ & 0x1) == 0 /* is-not-excluded doHostObject(ArrayType, NativeArgumentBuffer, Object, NFIContext, HostObjectHelperNode) */) {
                        // The context reference is looked up only when the first path that needs
                        // it is set up; later passes reuse it.
                        if (contextReference_ == null) {
                            contextReference_ = lookupContextReference(NFILanguageImpl.class);
                        }
                        NFIContext HOST_CONTEXT__ = contextReference_.get();
                        if (LibFFIType.ArrayType.SerializeHelperNode.isHostObject(HOST_CONTEXT__, value)) {
                            // Inserting the helper adopts it as a child of this node before the
                            // state bit makes the fast path rely on it.
                            hostObjectHelper = super.insert(LibFFIType.ArrayType.HostObjectHelperNode.create(arrayType));
                            state_ = state_ | 0x1 /* add-state doHostObject(ArrayType, NativeArgumentBuffer, Object, NFIContext, HostObjectHelperNode) */;
                            state = state_;
                            try {
                                // Unlocked before serializing, so the work itself runs without
                                // holding the node lock.
                                lock.unlock();
                                hasLock = false;
                                LibFFIType.ArrayType.SerializeHelperNode.doHostObject(arrayType, buffer, value, HOST_CONTEXT__, hostObjectHelper);
                                return;
                            } catch (LibFFIType.ArrayType.HostObjectHelperNode.WrongTypeException e) {
                                {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    // The lock was released before the call, so it must be taken
                                    // again to update the masks. The recursive call then reads the
                                    // new exclude bit and moves on to the interop or generic
                                    // paths.
                                    lock.lock();
                                    try {
                                        exclude = exclude | 0x1 /* add-exclude doHostObject(ArrayType, NativeArgumentBuffer, Object, NFIContext, HostObjectHelperNode) */;
                                        state = state & 0xfffffffe /* remove-state doHostObject(ArrayType, NativeArgumentBuffer, Object, NFIContext, HostObjectHelperNode) */;
                                    } finally {
                                        lock.unlock();
                                    }
                                    executeAndSpecialize(arrayType, buffer, value);
                                    return;
                                }
                            }
                        }
                    }
                    if ((exclude_ & 0x2) == 0 /* is-not-excluded doInteropObject(ArrayType, NativeArgumentBuffer, Object, NFIContext, SerializeArgumentLibrary) */) {
                        // `count3_` counts the existing entries that rejected the value. For
                        // example, with three entries and none accepting, `count3_` ends at 3, no
                        // entry is added, `s1_` stays null and control moves on to the uncached
                        // interop path.
                        int count3_ = 0;
                        InteropObjectCache s1_ = interopObjectCache;
                        if ((state_ & 0x2) != 0 /* is-active doInteropObject(ArrayType, NativeArgumentBuffer, Object, NFIContext, SerializeArgumentLibrary) */) {
                            // Reuses an entry that matches, including one another thread may have
                            // added between the fast-path miss and this method taking the lock.
                            while (s1_ != null && !(s1_.serializeLib.accepts(value) && !(LibFFIType.ArrayType.SerializeHelperNode.isHostObject(contextReference_.get(), value)))) {
                                s1_ = s1_.next;
                                count3_++;
                            }
                        }
                        if (s1_ == null) {
                            if (contextReference_ == null) {
                                contextReference_ = lookupContextReference(NFILanguageImpl.class);
                            }
                            NFIContext HOST_CONTEXT__ = contextReference_.get();
                            if (!(LibFFIType.ArrayType.SerializeHelperNode.isHostObject(HOST_CONTEXT__, value))) {
                                if (count3_ < (3)) {
                                    // The constructor links the current head as `next`, so the new
                                    // entry goes to the front of the list.
                                    s1_ = super.insert(new InteropObjectCache(interopObjectCache));
                                    // The library is inserted under the entry rather than under
                                    // this node, so adoption follows the chain of `next` children.
                                    s1_.serializeLib = s1_.insertAccessor(LibFFITypeFactory.SERIALIZE_ARGUMENT_LIBRARY.create(value));
                                    interopObjectCache = s1_;
                                    state = state_ = state_ | 0x2 /* add-state doInteropObject(ArrayType, NativeArgumentBuffer, Object, NFIContext, SerializeArgumentLibrary) */;
                                }
                            }
                        }
                        // `s1_` is non-null when an entry was reused or added, and null when the
                        // value is a host object or the list is full.
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            LibFFIType.ArrayType.SerializeHelperNode.doInteropObject(arrayType, buffer, value, contextReference_.get(), s1_.serializeLib);
                            return;
                        }
                    }
                    if ((exclude_ & 0x4) == 0 /* is-not-excluded interopObject1Boundary(int, ArrayType, NativeArgumentBuffer, Object) */) {
                        Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                        try {
                            if (contextReference_ == null) {
                                contextReference_ = lookupContextReference(NFILanguageImpl.class);
                            }
                            NFIContext HOST_CONTEXT__ = contextReference_.get();
                            // host objects fall through to the generic specializations
                            if (!LibFFIType.ArrayType.SerializeHelperNode.isHostObject(HOST_CONTEXT__, value)) {
                                // Switching to the uncached interop path excludes the cached
                                // interop path, drops its list and swaps bit 0x2 for 0x4. For
                                // example, state 0x3 becomes 0x1 after the mask and then 0x5.
                                this.exclude = exclude_ |= 0x2;
                                interopObjectCache = null;
                                state = state_ = (state_ & 0xfffffffd /* remove-state doInteropObject(ArrayType, NativeArgumentBuffer, Object, NFIContext, SerializeArgumentLibrary) */) | 0x4 /* add-state interopObject1Boundary(int, ArrayType, NativeArgumentBuffer, Object) */;
                                lock.unlock();
                                hasLock = false;
                                LibFFIType.ArrayType.SerializeHelperNode.doInteropObject(arrayType, buffer, value, HOST_CONTEXT__, LibFFITypeFactory.SERIALIZE_ARGUMENT_LIBRARY.getUncached(value));
                                return;
                            }
                        } finally {
                            NodeUtil.popEncapsulatingNode(encapsulating_);
                        }
                    }
                    if ((exclude_ & 0x8) == 0 /* is-not-excluded doGeneric(ArrayType, NativeArgumentBuffer, Object, NFIContext, SerializeArgumentLibrary, HostObjectHelperNode) */) {
                        int count6_ = 0;
                        GenericCache s2_ = genericCache;
                        if ((state_ & 0x8) != 0 /* is-active doGeneric(ArrayType, NativeArgumentBuffer, Object, NFIContext, SerializeArgumentLibrary, HostObjectHelperNode) */) {
                            // Generic entries match on library acceptance alone.
                            while (s2_ != null && !(s2_.serializeLib.accepts(value))) {
                                s2_ = s2_.next;
                                count6_++;
                            }
                        }
                        if (s2_ == null) {
                            if (count6_ < (3)) {
                                s2_ = super.insert(new GenericCache(genericCache));
                                if (contextReference_ == null) {
                                    contextReference_ = lookupContextReference(NFILanguageImpl.class);
                                }
                                s2_.serializeLib = s2_.insertAccessor(LibFFITypeFactory.SERIALIZE_ARGUMENT_LIBRARY.create(value));
                                s2_.helper = s2_.insertAccessor(LibFFIType.ArrayType.HostObjectHelperNode.create(arrayType));
                                genericCache = s2_;
                                // Mask 0x7 excludes the host-object, cached interop and uncached
                                // interop paths, so from now on values go only to the generic
                                // paths. Clearing the low three state bits turns, for example,
                                // state 0x5 into 0x8.
                                this.exclude = exclude_ = exclude_ | 0x7;
                                interopObjectCache = null;
                                state = state_ = (state_ & 0xfffffff8) | 0x8 /* add-state doGeneric(ArrayType, NativeArgumentBuffer, Object, NFIContext, SerializeArgumentLibrary, HostObjectHelperNode) */;
                            }
                        }
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            LibFFIType.ArrayType.SerializeHelperNode.doGeneric(arrayType, buffer, value, contextReference_.get(), s2_.serializeLib, s2_.helper);
                            return;
                        }
                    }
                    // Reached when the cached generic path is excluded or its list already holds
                    // three entries that reject the value.
                    Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                    try {
                        if (contextReference_ == null) {
                            contextReference_ = lookupContextReference(NFILanguageImpl.class);
                        }
                        generic1Helper = super.insert(LibFFIType.ArrayType.HostObjectHelperNode.create(arrayType));
                        // Mask 0xf excludes all four earlier paths and both lists are dropped, so
                        // afterwards `state` holds only 0x10. For example, state 0x8 becomes 0x10.
                        this.exclude = exclude_ = exclude_ | 0xf;
                        interopObjectCache = null;
                        genericCache = null;
                        state = state_ = (state_ & 0xfffffff0) | 0x10 /* add-state generic1Boundary(int, ArrayType, NativeArgumentBuffer, Object) */;
                        lock.unlock();
                        hasLock = false;
                        LibFFIType.ArrayType.SerializeHelperNode.doGeneric(arrayType, buffer, value, contextReference_.get(), LibFFITypeFactory.SERIALIZE_ARGUMENT_LIBRARY.getUncached(value), generic1Helper);
                        return;
                    } finally {
                        NodeUtil.popEncapsulatingNode(encapsulating_);
                    }
                } finally {
                    // Still true only if something threw before a branch unlocked, for example
                    // while creating a library; the lock is then released here.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_ = state;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // `x & (x - 1)` is zero exactly when one bit is set: 0x8 & 0x7 is 0, but 0x9 &
                    // 0x8 is 0x8.
                    boolean monomorphic = (state_ & (state_ - 1)) == 0;
                    if (monomorphic) {
                        InteropObjectCache s1_ = interopObjectCache;
                        GenericCache s2_ = genericCache;
                        // A single active path still counts as polymorphic when its cache list
                        // holds more than one entry.
                        if ((s1_ == null || s1_.next == null) && (s2_ == null || s2_.next == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            public static LibFFIType.ArrayType.SerializeHelperNode create() {
                // Each call returns a new node with `state` zero, so it specializes on its first
                // execution.
                return new SerializeHelperNodeGen();
            }

            public static LibFFIType.ArrayType.SerializeHelperNode getUncached() {
                return UNCACHED;
            }

            @GeneratedBy(LibFFIType.ArrayType.SerializeHelperNode.class)
            private static final class InteropObjectCache extends Node {

                @Child InteropObjectCache next;
                @Child SerializeArgumentLibrary serializeLib;

                InteropObjectCache(InteropObjectCache next) {
                    this.next = next;
                }

                @Override
                public NodeCost getCost() {
                    // Reports no cost of its own; the enclosing node accounts for its entries in
                    // its own `getCost`.
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the inherited `insert` so the enclosing node can adopt the library
                    // under this entry.
                    return super.insert(node);
                }
            }
            @GeneratedBy(LibFFIType.ArrayType.SerializeHelperNode.class)
            private static final class GenericCache extends Node {

                @Child GenericCache next;
                @Child SerializeArgumentLibrary serializeLib;
                @Child LibFFIType.ArrayType.HostObjectHelperNode helper;

                GenericCache(GenericCache next) {
                    this.next = next;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Lets the enclosing node adopt both the library and the helper as children of
                    // this entry.
                    return super.insert(node);
                }
            }
            @GeneratedBy(LibFFIType.ArrayType.SerializeHelperNode.class)
            private static final class Uncached extends LibFFIType.ArrayType.SerializeHelperNode {
                /**
                 * Looked up once, when the shared instance is built.
                 */
                private final ContextReference<NFIContext> contextReference_ = lookupContextReference(NFILanguageImpl.class);

                @TruffleBoundary
                @Override
                void execute(LibFFIType.ArrayType arrayType, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException {
                    LibFFIType.ArrayType.SerializeHelperNode.doGeneric(arrayType, buffer, value, contextReference_.get(), LibFFITypeFactory.SERIALIZE_ARGUMENT_LIBRARY.getUncached(value), LibFFIType.ArrayType.HostObjectHelperNode.getUncached(arrayType));
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.MEGAMORPHIC;
                }

                @Override
                public boolean isAdoptable() {
                    // Not adoptable, so the single shared instance is never inserted into a tree
                    // and can serve many callers.
                    return false;
                }
            }
        }
        @GeneratedBy(LibFFIType.ArrayType.CachedHostObjectHelperNode.class)
        static final class CachedHostObjectHelperNodeGen extends LibFFIType.ArrayType.CachedHostObjectHelperNode {

            @CompilationFinal private int state;
            @CompilationFinal private int exclude;
            @Child private SerializeArgumentLibrary hostArrayLib1;
            @Child private SerializeArgumentLibrary hostArrayLib2;

            private CachedHostObjectHelperNodeGen(int size, NativeSimpleType elementType) {
                super(size, elementType);
            }

            /**
             * Returns false for a value of either expected class whose uncached path is not yet
             * active. Such values then respecialize onto their own class path instead of being
             * sent to `doOther`.
             */
            private boolean fallbackGuard(int state_, NativeArgumentBuffer buffer, Object value) {
                if ((state_ & 0x2) == 0 /* is-not-state hostArray11Boundary(int, NativeArgumentBuffer, Object) */ && arrayClass1 == value.getClass()) {
                    return false;
                }
                if ((state_ & 0x8) == 0 /* is-not-state hostArray21Boundary(int, NativeArgumentBuffer, Object) */ && arrayClass2 == value.getClass()) {
                    return false;
                }
                return true;
            }

            @Override
            void execute(NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException, LibFFIType.ArrayType.HostObjectHelperNode.WrongTypeException {
                int state_ = state;
                if (state_ != 0) {
                    // The cached path needs both the library to accept the value and an exact
                    // match of the runtime class, not a subclass.
                    if ((state_ & 0x1) != 0 /* is-active doHostArray1(NativeArgumentBuffer, Object, SerializeArgumentLibrary) */ && (hostArrayLib1.accepts(value)) && (arrayClass1 == value.getClass())) {
                        doHostArray1(buffer, value, hostArrayLib1);
                        return;
                    }
                    if ((state_ & 0x2) != 0 /* is-active hostArray11Boundary(int, NativeArgumentBuffer, Object) */ && (arrayClass1 == value.getClass())) {
                        hostArray11Boundary(state_, buffer, value);
                        return;
                    }
                    if ((state_ & 0x4) != 0 /* is-active doHostArray2(NativeArgumentBuffer, Object, SerializeArgumentLibrary) */ && (hostArrayLib2.accepts(value)) && (arrayClass2 == value.getClass())) {
                        doHostArray2(buffer, value, hostArrayLib2);
                        return;
                    }
                    if ((state_ & 0x8) != 0 /* is-active hostArray21Boundary(int, NativeArgumentBuffer, Object) */ && (arrayClass2 == value.getClass())) {
                        hostArray21Boundary(state_, buffer, value);
                        return;
                    }
                    // `doOther` runs only for values that no class-specific path is meant to take;
                    // for example, an `arrayClass1` value with bit 0x2 off respecializes instead.
                    if ((state_ & 0x10) != 0 /* is-active doOther(NativeArgumentBuffer, Object) */ && fallbackGuard(state_, buffer, value)) {
                        doOther(buffer, value);
                        return;
                    }
                }
                // Nothing active matched, so compiled code is dropped before the slow path adds a
                // specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(buffer, value);
            }

            @TruffleBoundary
            private void hostArray11Boundary(int state_, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException, LibFFIType.ArrayType.HostObjectHelperNode.WrongTypeException {
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    doHostArray1(buffer, value, LibFFITypeFactory.SERIALIZE_ARGUMENT_LIBRARY.getUncached(value));
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }

            @TruffleBoundary
            private void hostArray21Boundary(int state_, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException, LibFFIType.ArrayType.HostObjectHelperNode.WrongTypeException {
                Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                try {
                    doHostArray2(buffer, value, LibFFITypeFactory.SERIALIZE_ARGUMENT_LIBRARY.getUncached(value));
                } finally {
                    NodeUtil.popEncapsulatingNode(encapsulating_);
                }
            }

            /**
             * Order: cached `arrayClass1`, uncached `arrayClass1`, cached `arrayClass2`, uncached
             * `arrayClass2`, then `doOther`. The first step that applies updates the masks under
             * the lock, unlocks, and runs its path.
             */
            private void executeAndSpecialize(NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException, LibFFIType.ArrayType.HostObjectHelperNode.WrongTypeException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = state;
                    int exclude_ = exclude;
                    if ((exclude_ & 0x1) == 0 /* is-not-excluded doHostArray1(NativeArgumentBuffer, Object, SerializeArgumentLibrary) */) {
                        SerializeArgumentLibrary hostArrayLib1_ = null;
                        if ((state_ & 0x1) != 0 /* is-active doHostArray1(NativeArgumentBuffer, Object, SerializeArgumentLibrary) */) {
                            // Reuses the one cached library when it accepts this value and the
                            // class still matches.
                            if ((hostArrayLib1.accepts(value)) && (arrayClass1 == value.getClass())) {
                                hostArrayLib1_ = hostArrayLib1;
                            }
                        }
                        if (hostArrayLib1_ == null) {
                            // A cached library is created only if none exists yet. For example,
                            // with state 0x1 and an `arrayClass1` value the library rejects,
                            // `hostArrayLib1_` stays null and the step below sets exclude 0x1 and
                            // state 0x2.
                            if (arrayClass1 == value.getClass() && (state_ & 0x1) == 0) {
                                hostArrayLib1_ = super.insert(LibFFITypeFactory.SERIALIZE_ARGUMENT_LIBRARY.create(value));
                                hostArrayLib1 = hostArrayLib1_;
                                state = state_ = state_ | 0x1 /* add-state doHostArray1(NativeArgumentBuffer, Object, SerializeArgumentLibrary) */;
                            }
                        }
                        if (hostArrayLib1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            doHostArray1(buffer, value, hostArrayLib1_);
                            return;
                        }
                    }
                    Node encapsulating_ = NodeUtil.pushEncapsulatingNode(this);
                    try {
                        // Reached for `arrayClass1` values only when the cached path is excluded
                        // or rejected them. The cached bit is swapped for the uncached one, and
                        // the cached library field is left in place.
                        if (arrayClass1 == value.getClass()) {
                            exclude = exclude_ = exclude_ | 0x1 /* add-exclude doHostArray1(NativeArgumentBuffer, Object, SerializeArgumentLibrary) */;
                            state_ = state_ & 0xfffffffe /* remove-state doHostArray1(NativeArgumentBuffer, Object, SerializeArgumentLibrary) */;
                            state = state_ = state_ | 0x2 /* add-state hostArray11Boundary(int, NativeArgumentBuffer, Object) */;
                            lock.unlock();
                            hasLock = false;
                            doHostArray1(buffer, value, LibFFITypeFactory.SERIALIZE_ARGUMENT_LIBRARY.getUncached(value));
                            return;
                        }
                    } finally {
                        NodeUtil.popEncapsulatingNode(encapsulating_);
                    }
                    // Same steps as for `arrayClass1`, with state bits 0x4 and 0x8 and exclude bit
                    // 0x2.
                    if ((exclude_ & 0x2) == 0 /* is-not-excluded doHostArray2(NativeArgumentBuffer, Object, SerializeArgumentLibrary) */) {
                        SerializeArgumentLibrary hostArrayLib2_ = null;
                        if ((state_ & 0x4) != 0 /* is-active doHostArray2(NativeArgumentBuffer, Object, SerializeArgumentLibrary) */) {
                            if ((hostArrayLib2.accepts(value)) && (arrayClass2 == value.getClass())) {
                                hostArrayLib2_ = hostArrayLib2;
                            }
                        }
                        if (hostArrayLib2_ == null) {
                            if (arrayClass2 == value.getClass() && (state_ & 0x4) == 0) {
                                hostArrayLib2_ = super.insert(LibFFITypeFactory.SERIALIZE_ARGUMENT_LIBRARY.create(value));
                                hostArrayLib2 = hostArrayLib2_;
                                state = state_ = state_ | 0x4 /* add-state doHostArray2(NativeArgumentBuffer, Object, SerializeArgumentLibrary) */;
                            }
                        }
                        if (hostArrayLib2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            doHostArray2(buffer, value, hostArrayLib2_);
                            return;
                        }
                    }
                    Node encapsulating1_ = NodeUtil.pushEncapsulatingNode(this);
                    try {
                        if (arrayClass2 == value.getClass()) {
                            // Moves `arrayClass2` values to the uncached path. For example, state
                            // 0x4 becomes 0x8, with exclude bit 0x2 set.
                            exclude = exclude_ = exclude_ | 0x2 /* add-exclude doHostArray2(NativeArgumentBuffer, Object, SerializeArgumentLibrary) */;
                            state_ = state_ & 0xfffffffb /* remove-state doHostArray2(NativeArgumentBuffer, Object, SerializeArgumentLibrary) */;
                            state = state_ = state_ | 0x8 /* add-state hostArray21Boundary(int, NativeArgumentBuffer, Object) */;
                            lock.unlock();
                            hasLock = false;
                            doHostArray2(buffer, value, LibFFITypeFactory.SERIALIZE_ARGUMENT_LIBRARY.getUncached(value));
                            return;
                        }
                    } finally {
                        NodeUtil.popEncapsulatingNode(encapsulating1_);
                    }
                    // The value matches neither expected class. `doOther` is added alongside any
                    // existing bits, so state can become, for example, 0x11.
                    state = state_ = state_ | 0x10 /* add-state doOther(NativeArgumentBuffer, Object) */;
                    lock.unlock();
                    hasLock = false;
                    doOther(buffer, value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_ = state;
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Only the number of state bits counts here, so 0x10 alone is monomorphic and
                    // 0x11 is polymorphic.
                    boolean monomorphic = (state_ & (state_ - 1)) == 0;
                    if (monomorphic) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * `size` and `elementType` go straight to the superclass constructor; the new node
             * starts with `state` zero.
             */
            public static LibFFIType.ArrayType.CachedHostObjectHelperNode create(int size, NativeSimpleType elementType) {
                return new CachedHostObjectHelperNodeGen(size, elementType);
            }
        }
    }
}
