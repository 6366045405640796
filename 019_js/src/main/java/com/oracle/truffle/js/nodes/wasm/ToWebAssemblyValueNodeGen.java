/*
 * Converts a value according to a WebAssemblyValueType, choosing the handler by the type argument
 * rather than by the value's class. The types i32, i64, f32, f64, anyfunc and externref each have
 * a handler, and fallback takes any other type. Bits 0 to 6 of state_0_ mark the handlers used so
 * far, and bit 7 holds an inlined branch profile for anyfunc. The i32, i64, f32 and f64 handlers
 * use conversion child nodes that executeAndSpecialize creates on first use; f32 and f64 share one
 * number conversion node. A separate Uncached instance runs the same dispatch with no state, using
 * uncached helpers.
 */
package com.oracle.truffle.js.nodes.wasm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.js.nodes.cast.JSToBigIntNode;
import com.oracle.truffle.js.nodes.cast.JSToInt32Node;
import com.oracle.truffle.js.nodes.cast.JSToInt32NodeGen;
import com.oracle.truffle.js.nodes.cast.JSToNumberNode;
import com.oracle.truffle.js.nodes.cast.JSToNumberNodeGen;
import com.oracle.truffle.js.runtime.builtins.wasm.WebAssemblyValueType;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ToWebAssemblyValueNode.class)
public final class ToWebAssemblyValueNodeGen extends ToWebAssemblyValueNode {

    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * A single profile bit at position 7, above the seven handler bits, used only by anyfunc.
     */
    private static final InlinedBranchProfile INLINED_ANYFUNC_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(7, 1)));

    // Field name is looked up reflectively by the state updater above.
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Shared by the f32 and f64 handlers. It stays null until whichever of them is specialized
     * first creates it.
     */
    @Child private JSToNumberNode toNumber;
    /**
     * Created when i32 is first specialized; null until then. toBigIntNode below works the same
     * way for i64.
     */
    @Child private JSToInt32Node toInt32Node;
    @Child private JSToBigIntNode toBigIntNode;

    private ToWebAssemblyValueNodeGen() {
    }

    /**
     * Returns false when type is one of the six handled types whose bit is still clear, so that
     * type gets its own handler through executeAndSpecialize instead of fallback. A null type, or
     * any type outside the six, always passes.
     */
    private boolean fallbackGuard(int state, Object value, WebAssemblyValueType type) {
        if (((state & 0b1) == 0 /* is-not i32(Object, WebAssemblyValueType, JSToInt32Node) */) && type == WebAssemblyValueType.i32) {
            return false;
        }
        if (((state & 0b10) == 0 /* is-not i64(Object, WebAssemblyValueType, JSToBigIntNode) */) && type == WebAssemblyValueType.i64) {
            return false;
        }
        if (((state & 0b100) == 0 /* is-not f32(Object, WebAssemblyValueType, JSToNumberNode) */) && type == WebAssemblyValueType.f32) {
            return false;
        }
        if (((state & 0b1000) == 0 /* is-not f64(Object, WebAssemblyValueType, JSToNumberNode) */) && type == WebAssemblyValueType.f64) {
            return false;
        }
        if (((state & 0b10000) == 0 /* is-not anyfunc(Object, WebAssemblyValueType, InlinedBranchProfile) */) && type == WebAssemblyValueType.anyfunc) {
            return false;
        }
        if (((state & 0b100000) == 0 /* is-not externref(Object, WebAssemblyValueType) */) && type == WebAssemblyValueType.externref) {
            return false;
        }
        return true;
    }

    @Override
    public Object execute(Object value, WebAssemblyValueType type) {
        int stateValue0 = state_0_;
        if ((stateValue0 & 0b1111111) != 0 /* is-active i32(Object, WebAssemblyValueType, JSToInt32Node) || i64(Object, WebAssemblyValueType, JSToBigIntNode) || f32(Object, WebAssemblyValueType, JSToNumberNode) || f64(Object, WebAssemblyValueType, JSToNumberNode) || anyfunc(Object, WebAssemblyValueType, InlinedBranchProfile) || externref(Object, WebAssemblyValueType) || fallback(Object, WebAssemblyValueType) */) {
            // Besides its state bit, each conversion handler also requires its child node to be
            // set before it is called.
            if ((stateValue0 & 0b1) != 0 /* is-active i32(Object, WebAssemblyValueType, JSToInt32Node) */ && toInt32Node != null && type == WebAssemblyValueType.i32) {
                return i32(value, type, toInt32Node);
            }
            if ((stateValue0 & 0b10) != 0 /* is-active i64(Object, WebAssemblyValueType, JSToBigIntNode) */ && toBigIntNode != null && type == WebAssemblyValueType.i64) {
                return i64(value, type, toBigIntNode);
            }
            if ((stateValue0 & 0b100) != 0 /* is-active f32(Object, WebAssemblyValueType, JSToNumberNode) */ && toNumber != null && type == WebAssemblyValueType.f32) {
                return f32(value, type, toNumber);
            }
            if ((stateValue0 & 0b1000) != 0 /* is-active f64(Object, WebAssemblyValueType, JSToNumberNode) */ && toNumber != null && type == WebAssemblyValueType.f64) {
                return f64(value, type, toNumber);
            }
            if ((stateValue0 & 0b10000) != 0 /* is-active anyfunc(Object, WebAssemblyValueType, InlinedBranchProfile) */ && type == WebAssemblyValueType.anyfunc) {
                return anyfunc(value, type, INLINED_ANYFUNC_ERROR_BRANCH);
            }
            if ((stateValue0 & 0b100000) != 0 /* is-active externref(Object, WebAssemblyValueType) */ && type == WebAssemblyValueType.externref) {
                return externref(value, type);
            }
            // fallback runs only for types that no active handler took and that fallbackGuard does
            // not reserve for an inactive handler.
            if ((stateValue0 & 0b1000000) != 0 /* is-active fallback(Object, WebAssemblyValueType) */ && fallbackGuard(stateValue0, value, type)) {
                return fallback(value, type);
            }
        }
        // state_0_ is about to change and compiled code treats it as constant, so compiled code is
        // invalidated first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value, type);
    }

    /**
     * Dispatches on type in the same order as execute. Each branch stores any child it needs
     * before writing its state bit, and bits are only added to the value read at the start.
     */
    private Object executeAndSpecialize(Object value, WebAssemblyValueType type) {
        int state = this.state_0_;
        if (type == WebAssemblyValueType.i32) {
            // insert makes the new node a child of this node. A null result makes requireNonNull
            // throw with the message below.
            JSToInt32Node toInt32NodeThreadLocal1 = insert(JSToInt32Node.create());
            Objects.requireNonNull(toInt32NodeThreadLocal1, "Specialization 'i32(Object, WebAssemblyValueType, JSToInt32Node)' cache 'toInt32Node' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            // The store-store fence keeps writes made while building the child from being
            // reordered after the field store. This way, a reader of toInt32Node sees a fully
            // built node.
            VarHandle.storeStoreFence();
            this.toInt32Node = toInt32NodeThreadLocal1;
            this.state_0_ = state | 0b1 /* add-active i32(Object, WebAssemblyValueType, JSToInt32Node) */;
            return ToWebAssemblyValueNode.i32(value, type, toInt32NodeThreadLocal1);
        } else if (type == WebAssemblyValueType.i64) {
            JSToBigIntNode toBigIntNodeThreadLocal = insert(JSToBigIntNode.create());
            Objects.requireNonNull(toBigIntNodeThreadLocal, "Specialization 'i64(Object, WebAssemblyValueType, JSToBigIntNode)' cache 'toBigIntNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
            VarHandle.storeStoreFence();
            this.toBigIntNode = toBigIntNodeThreadLocal;
            this.state_0_ = state | 0b10 /* add-active i64(Object, WebAssemblyValueType, JSToBigIntNode) */;
            return ToWebAssemblyValueNode.i64(value, type, toBigIntNodeThreadLocal);
        } else if (type == WebAssemblyValueType.f32) {
            // Reuses the number conversion node if f64 already created it; otherwise a new one is
            // created and inserted. Example: f32 first creates toNumber and sets 0b100; a later
            // f64 call reuses the same node, and the state becomes 0b1100.
            JSToNumberNode toNumberNodeThreadLocal1 = toNumber;
            JSToNumberNode toNumberNode__shared;
            if (toNumberNodeThreadLocal1 != null) {
                toNumberNode__shared = toNumberNodeThreadLocal1;
            } else {
                toNumberNode__shared = insert(JSToNumberNode.create());
                if (toNumberNode__shared == null) {
                    throw new IllegalStateException("Specialization 'f32(Object, WebAssemblyValueType, JSToNumberNode)' contains a shared cache with name 'toNumberNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            // Only the first creator publishes the shared node, so an existing toNumber is never
            // replaced.
            if (toNumber == null) {
                VarHandle.storeStoreFence();
                this.toNumber = toNumberNode__shared;
            }
            this.state_0_ = state | 0b100 /* add-active f32(Object, WebAssemblyValueType, JSToNumberNode) */;
            return ToWebAssemblyValueNode.f32(value, type, toNumberNode__shared);
        } else if (type == WebAssemblyValueType.f64) {
            // Same steps as the f32 branch, sharing the same toNumber node but setting bit 3.
            JSToNumberNode toNumberNodeThreadLocal2 = toNumber;
            JSToNumberNode toNumberNode__shared;
            if (toNumberNodeThreadLocal2 != null) {
                toNumberNode__shared = toNumberNodeThreadLocal2;
            } else {
                toNumberNode__shared = insert(JSToNumberNode.create());
                if (toNumberNode__shared == null) {
                    throw new IllegalStateException("Specialization 'f64(Object, WebAssemblyValueType, JSToNumberNode)' contains a shared cache with name 'toNumberNode' that returned a default value for the cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (toNumber == null) {
                VarHandle.storeStoreFence();
                this.toNumber = toNumberNode__shared;
            }
            this.state_0_ = state | 0b1000 /* add-active f64(Object, WebAssemblyValueType, JSToNumberNode) */;
            return ToWebAssemblyValueNode.f64(value, type, toNumberNode__shared);
        } else if (type == WebAssemblyValueType.anyfunc) {
            // anyfunc needs no child, only the inlined profile kept in bit 7.
            this.state_0_ = state | 0b10000 /* add-active anyfunc(Object, WebAssemblyValueType, InlinedBranchProfile) */;
            return anyfunc(value, type, INLINED_ANYFUNC_ERROR_BRANCH);
        } else if (type == WebAssemblyValueType.externref) {
            this.state_0_ = state | 0b100000 /* add-active externref(Object, WebAssemblyValueType) */;
            return externref(value, type);
        } else {
            // Any other type, null included, activates fallback through bit 6.
            this.state_0_ = state | 0b1000000 /* add-active fallback(Object, WebAssemblyValueType) */;
            return fallback(value, type);
        }
    }

    @Override
    public NodeCost getCost() {
        int stateValue0 = state_0_;
        if ((stateValue0 & 0b1111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // The lowest-set-bit test over the seven handler bits gives MONOMORPHIC for exactly
            // one active handler; the profile bit 7 is ignored.
            if ((((stateValue0 & 0b1111111) & ((stateValue0 & 0b1111111) - 1)) == 0)) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @NeverDefault
    public static ToWebAssemblyValueNode create() {
        return new ToWebAssemblyValueNodeGen();
    }

    /**
     * Every caller receives the one shared UNCACHED instance.
     */
    @NeverDefault
    public static ToWebAssemblyValueNode getUncached() {
        return UNCACHED;
    }

    /**
     * Built once at class initialization and shared by all callers of getUncached.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * A stateless variant that tests the type on every call, in the same order as
     * executeAndSpecialize, and passes uncached helpers. It never records state or stores
     * children.
     */
    @DenyReplace
    @GeneratedBy(ToWebAssemblyValueNode.class)
    private static final class Uncached extends ToWebAssemblyValueNode {

        /**
         * The boundary keeps this type dispatch and the uncached helper calls out of compiled
         * callers.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public Object execute(Object value, WebAssemblyValueType type) {
            if (type == WebAssemblyValueType.i32) {
                return i32(value, type, JSToInt32NodeGen.getUncached());
            } else if (type == WebAssemblyValueType.i64) {
                return i64(value, type, JSToBigIntNode.getUncached());
            } else if (type == WebAssemblyValueType.f32) {
                return f32(value, type, JSToNumberNodeGen.getUncached());
            } else if (type == WebAssemblyValueType.f64) {
                return f64(value, type, JSToNumberNodeGen.getUncached());
            } else if (type == WebAssemblyValueType.anyfunc) {
                return anyfunc(value, type, InlinedBranchProfile.getUncached());
            } else if (type == WebAssemblyValueType.externref) {
                return externref(value, type);
            } else {
                return fallback(value, type);
            }
        }

        @Override
        public NodeCost getCost() {
            // Reported as MEGAMORPHIC because a single instance handles every type without
            // specializing.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }

}
