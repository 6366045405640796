/*
 * Self-specializing node that calls register with a String name, an REnvironment, an RList and a
 * key that is either an int or a double. stateBits keeps bit 0 for the Integer key and bit 1 for
 * the Double key, while name, env and list are checked the same way for both. execute uses the
 * cases already recorded and deoptimizes on a miss. executeAndSpecialize then picks the matching
 * case, records its bit and calls register, and any other argument shape throws
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.env.REnvironment;

@GeneratedBy(FastRRegisterFunctions.class)
public final class FastRRegisterFunctionsNodeGen extends FastRRegisterFunctions
{

    private FastRRegisterFunctionsNodeGen()
    {
    }

    @Override
    public Object execute(VirtualFrame virtualFrameValue, Object nameValue, Object envValue, Object keyValue, Object listValue)
    {
        int stateLocal;
        stateLocal = this.stateBits;
        // A non-zero state means at least one key case is active. The checks shared by both cases
        // (name, env and list) run before the key is looked at.
        if ((stateLocal != 0) && nameValue instanceof String)
        {
            String nameCastValue;
            nameCastValue = (String)nameValue;
            if (envValue instanceof REnvironment)
            { // env instanceof REnvironment
                REnvironment envCastValue;
                envCastValue = (REnvironment)envValue;
                if (listValue instanceof RList)
                { // list instanceof RList
                    RList listCastValue;
                    listCastValue = (RList)listValue;
                    // Integer is tried before Double, in the same order as executeAndSpecialize,
                    // so each boxed key reaches the same register overload on both paths.
                    if ((stateLocal & 0b00000000000000000000000000000001 /* is-state-bit-0 0:0 */) != 0 && keyValue instanceof Integer)
                    { // key instanceof Integer
                        int keyCastValue;
                        keyCastValue = (int)keyValue;
                        return register(nameCastValue, envCastValue, keyCastValue, listCastValue);
                    }
                    // Needs bit 1, so a Double key arriving while only the Integer case is
                    // recorded goes to the slow path, which adds bit 1.
                    if ((stateLocal & 0b00000000000000000000000000000010 /* is-state-bit-1 0:1 */) != 0 && keyValue instanceof Double)
                    { // key instanceof Double
                        double keyCastValue_;
                        keyCastValue_ = (double)keyValue;
                        return register(nameCastValue, envCastValue, keyCastValue_, listCastValue);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(nameValue, envValue, keyValue, listValue);
    }

    private Object executeAndSpecialize(Object nameValue, Object envValue, Object keyValue, Object listValue)
    {
        int stateLocal;
        stateLocal = this.stateBits;
        {
            if (nameValue instanceof String)
            { // name instanceof String
                String nameCastValue = (String)nameValue;
                if (envValue instanceof REnvironment)
                { // env instanceof REnvironment
                    REnvironment envCastValue = (REnvironment)envValue;
                    if (listValue instanceof RList)
                    { // list instanceof RList
                        RList listCastValue = (RList)listValue;
                        // A boxed Integer selects the int overload and a boxed Double the double
                        // one. Any other box, such as Long, matches neither and reaches the
                        // exception.
                        if (keyValue instanceof Integer)
                        { // key instanceof Integer
                            int keyCastValue = (int)keyValue;
                            // Bits are ORed in and never cleared, so once both key kinds are seen,
                            // the node keeps both.
                            this.stateBits = stateLocal = stateLocal | 0b00000000000000000000000000000001 /* add-state-bit 0:0 */;
                            return register(nameCastValue, envCastValue, keyCastValue, listCastValue);
                        }
                        if (keyValue instanceof Double)
                        { // key instanceof Double
                            double keyCastValue_ = (double)keyValue;
                            this.stateBits = stateLocal = stateLocal | 0b00000000000000000000000000000010 /* add-state-bit 1:1 */;
                            return register(nameCastValue, envCastValue, keyCastValue_, listCastValue);
                        }
                    }
                }
            }
        }
        // Reached when any of the four arguments has an unexpected type; all four values are
        // reported.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {nameValue, envValue, keyValue, listValue});
    }

    public NodeCost getCost()
    {
        int stateLocal = this.stateBits;
        // One bit set is MONOMORPHIC: for example, 0b10 & 0b01 = 0. With both set, 0b11 & 0b10 =
        // 0b10 is non-zero, which gives POLYMORPHIC.
        return stateLocal == 0 ? NodeCost.UNINITIALIZED : ((stateLocal & stateLocal - 1) == 0 ? NodeCost.MONOMORPHIC : NodeCost.POLYMORPHIC);
    }

    public static FastRRegisterFunctions create()
    {
        return new FastRRegisterFunctionsNodeGen();
    }

    /**
     * Bit 0 marks the Integer key case and bit 1 the Double key case.
     */
    @CompilerDirectives.CompilationFinal
    private int stateBits;

}
