/*
 * Routes a five-argument get call either to getNonInherit or to fallback. getNonInherit is used
 * when the name is a String, the position and mode are implicit RMissing values, the environment
 * is an REnvironment and the inherit flag is a Byte or an implicit RMissing. One int field,
 * state_, records which of the three paths have been taken and which implicit-cast variant each
 * RMissing argument used. execute tries only the active paths; on a miss it leaves compiled code
 * and executeAndSpecialize picks a path, adds its bits to state_ and runs it.
 */
package com.oracle.truffle.r.nodes.builtin.base.fastpaths;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.env.REnvironment;

@GeneratedBy(GetFastPath.class)
public final class GetFastPathNodeGen extends GetFastPath {

    /**
     * Bit 0 enables the byte-inherit getNonInherit path, bit 1 the RMissing-inherit path and bit 2
     * fallback. Bits 3-4, 5-6 and 7-8 hold the implicit cast codes for args 1, 3 and 4. Bits are
     * only ever set, never cleared, so an active path stays active. Being compilation-final,
     * compiled code treats the field as constant and must be invalidated before it changes.
     */
    @CompilerDirectives.CompilationFinal
    private int state_;

    private GetFastPathNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object... args) {
        // Read once into a local so every check below works on the same snapshot.
        int state = state_;
        Object arg0 = (args[0]);
        Object arg1 = (args[1]);
        Object arg2 = (args[2]);
        Object arg3 = (args[3]);
        Object arg4 = (args[4]);
        if ((state & 0b11) != 0 /* is-active getNonInherit(VirtualFrame, String, RMissing, REnvironment, RMissing, byte) || getNonInherit(VirtualFrame, String, RMissing, REnvironment, RMissing, RMissing) */) {
            if (arg0 instanceof String) {
                String nameValue = (String) arg0;
                // The two-bit code saved during specialization tells isImplicitRMissing which
                // implicit conversions to accept, so only forms already seen pass here.
                if (RTypesGen.isImplicitRMissing((state & 0b11000) >>> 3 /* extract-active BITS [arg1] */, arg1)) {
                    RMissing posValue = RTypesGen.asImplicitRMissing((state & 0b11000) >>> 3 /* extract-active BITS [arg1] */, arg1);
                    if (arg2 instanceof REnvironment) {
                        REnvironment envirValue = (REnvironment) arg2;
                        if (RTypesGen.isImplicitRMissing((state & 0b1100000) >>> 5 /* extract-active BITS [arg3] */, arg3)) {
                            RMissing modeValue = RTypesGen.asImplicitRMissing((state & 0b1100000) >>> 5 /* extract-active BITS [arg3] */, arg3);
                            if ((state & 0b1) != 0 /* is-active getNonInherit(VirtualFrame, String, RMissing, REnvironment, RMissing, byte) */ && arg4 instanceof Byte) {
                                byte inheritValue = (Byte) arg4;
                                return getNonInherit(frameValue, nameValue, posValue, envirValue, modeValue, inheritValue);
                            }
                            if ((state & 0b10) != 0 /* is-active getNonInherit(VirtualFrame, String, RMissing, REnvironment, RMissing, RMissing) */ && RTypesGen.isImplicitRMissing((state & 0b110000000) >>> 7 /* extract-active BITS [arg4] */, arg4)) {
                                RMissing inheritValue = RTypesGen.asImplicitRMissing((state & 0b110000000) >>> 7 /* extract-active BITS [arg4] */, arg4);
                                return getNonInherit(frameValue, nameValue, posValue, envirValue, modeValue, inheritValue);
                            }
                        }
                    }
                }
            }
        }
        // The guard rejects argument shapes that a getNonInherit path would handle, so fallback
        // does not swallow calls meant for a path that is not yet active.
        if ((state & 0b100) != 0 /* is-active fallback(Object, Object, Object, Object, Object) */ && fallbackGuard_(state, arg0, arg1, arg2, arg3, arg4)) {
            return fallback(arg0, arg1, arg2, arg3, arg4);
        }
        // No active path matched. Compiled code is discarded because state_ is about to change,
        // then the slow path specializes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0, arg1, arg2, arg3, arg4);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value) {
        int state = state_;
        if (arg0Value instanceof String) {
            String nameValue = (String) arg0Value;
            // A nonzero result is the cast code for a value usable as RMissing, and zero means no
            // match. The nonzero code is what gets stored in the state bits.
            int arg1Cast0 = RTypesGen.specializeImplicitRMissing(arg1Value);
            if ((arg1Cast0) != 0) {
                RMissing posValue = RTypesGen.asImplicitRMissing(arg1Cast0, arg1Value);
                if (arg2Value instanceof REnvironment) {
                    REnvironment envirValue = (REnvironment) arg2Value;
                    int arg3Cast1 = RTypesGen.specializeImplicitRMissing(arg3Value);
                    if ((arg3Cast1) != 0) {
                        RMissing modeValue = RTypesGen.asImplicitRMissing(arg3Cast1, arg3Value);
                        if (arg4Value instanceof Byte) {
                            byte inheritValue = (Byte) arg4Value;
                            // Cast codes are merged into the local copy first and published to
                            // state_ together with the active bit in a single write.
                            state = state | (arg1Cast0 << 3) /* set-extracted BITS [arg1] */;
                            state = state | (arg3Cast1 << 5) /* set-extracted BITS [arg3] */;
                            state_ = state = state | 0b1 /* add-active getNonInherit(VirtualFrame, String, RMissing, REnvironment, RMissing, byte) */;
                            return getNonInherit(frameValue, nameValue, posValue, envirValue, modeValue, inheritValue);
                        }
                        // Reached only when arg4 is not a Byte, so the RMissing-inherit path is
                        // tried second, in the same order as execute.
                        int inheritCast2 = RTypesGen.specializeImplicitRMissing(arg4Value);
                        if ((inheritCast2) != 0) {
                            RMissing inheritValue1 = RTypesGen.asImplicitRMissing(inheritCast2, arg4Value);
                            state = state | (arg1Cast0 << 3) /* set-extracted BITS [arg1] */;
                            state = state | (arg3Cast1 << 5) /* set-extracted BITS [arg3] */;
                            state = state | (inheritCast2 << 7) /* set-extracted BITS [arg4] */;
                            state_ = state = state | 0b10 /* add-active getNonInherit(VirtualFrame, String, RMissing, REnvironment, RMissing, RMissing) */;
                            return getNonInherit(frameValue, nameValue, posValue, envirValue, modeValue, inheritValue1);
                        }
                    }
                }
            }
        }
        // Any shape that fails the checks above activates fallback, which receives the raw,
        // unconverted arguments.
        state_ = state = state | 0b100 /* add-active fallback(Object, Object, Object, Object, Object) */;
        return fallback(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // Only the low three bits name paths; the cast-code bits are ignored here.
        if ((state & 0b111) == 0b0 /* none-active */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so zero means exactly one path is active. For
            // 0b011 it gives 0b010, which is nonzero, so the node reports POLYMORPHIC.
            if (((state & 0b111) & ((state & 0b111) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    private static boolean fallbackGuard_(int state, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value) {
        if (arg0Value instanceof String && RTypesGen.isImplicitRMissing(arg1Value) && arg2Value instanceof REnvironment && RTypesGen.isImplicitRMissing(arg3Value)) {
            // A Byte inherit while the byte path is still inactive returns false, so execute falls
            // through to executeAndSpecialize and activates that path instead of fallback.
            if ((state & 0b1) == 0b0 /* is-not getNonInherit(VirtualFrame, String, RMissing, REnvironment, RMissing, byte) */ && arg4Value instanceof Byte) {
                return false;
            }
            if (RTypesGen.isImplicitRMissing(arg4Value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each new node starts with state_ at zero, so its first execute always goes through
     * executeAndSpecialize.
     */
    public static GetFastPath create() {
        return new GetFastPathNodeGen();
    }

}
