/*
 * Replaces substrings by one of five routes, after coercing str to an RStringVector and start and
 * stop to RIntVectors. The routes handle an empty str, invalid start/stop, a NULL value, a vector
 * value that is not a string vector or is empty, and a non-empty string vector value. In stateBits
 * the low five bits mark active routes, bits 5-10 hold the cast codes for str, start and stop, and
 * bits 11-17 and 18-19 hold the value casts for the two vector routes. execute replays the stored
 * casts and guards. On a miss, executeAndSpecialize picks the first route that fits, ORs its codes
 * and bit into stateBits, and runs it. No lock is taken when the bits change.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

@GeneratedBy(UpdateSubstr.class)
public final class UpdateSubstrNodeGen extends UpdateSubstr {

    /**
     * Not volatile, and only ever grown by OR; see the layout in the class comment.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private UpdateSubstrNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object str, Object start, Object stop, Object value) {
        int state_0 = stateBits;
        // bits 5-10 hold the implicit casts used for str, start and stop
        if ((state_0 & 0x1f) != 0 /* is-active substrEmptyArg(RStringVector, RIntVector, RIntVector, Object) || substrWrongParams(RStringVector, RIntVector, RIntVector, Object) || substr(RStringVector, RIntVector, RIntVector, RNull) || substr(RStringVector, RIntVector, RIntVector, RAbstractVector) || substr(RStringVector, RIntVector, RIntVector, RStringVector) */ && RTypesGen.isImplicitRStringVector((state_0 & 0x60) >>> 5, str)) {
            RStringVector strJavaClass_ = RTypesGen.asImplicitRStringVector((state_0 & 0x60) >>> 5, str);
            // The cast code for start sits in bits 7-8 and the one for stop in bits 9-10, read
            // back the same way.
            if (RTypesGen.isImplicitRIntVector((state_0 & 0x180) >>> 7, start)) {
                RIntVector startJavaClass_ = RTypesGen.asImplicitRIntVector((state_0 & 0x180) >>> 7, start);
                if (RTypesGen.isImplicitRIntVector((state_0 & 0x600) >>> 9, stop)) {
                    RIntVector stopJavaClass_ = RTypesGen.asImplicitRIntVector((state_0 & 0x600) >>> 9, stop);
                    // 0x3 groups the two routes that take value as a plain Object, with no cast.
                    if ((state_0 & 0x3) != 0 /* is-active substrEmptyArg(RStringVector, RIntVector, RIntVector, Object) || substrWrongParams(RStringVector, RIntVector, RIntVector, Object) */) {
                        if ((state_0 & 0x1) != 0 /* is-active substrEmptyArg(RStringVector, RIntVector, RIntVector, Object) */ && emptyArg(strJavaClass_)) {
                            return substrEmptyArg(strJavaClass_, startJavaClass_, stopJavaClass_, value);
                        }
                        // The test !emptyArg makes this guard exclusive of the one above, matching
                        // the order used when specializing.
                        if ((state_0 & 0x2) != 0 /* is-active substrWrongParams(RStringVector, RIntVector, RIntVector, Object) */ && !emptyArg(strJavaClass_) && wrongParams(startJavaClass_, stopJavaClass_)) {
                            return substrWrongParams(strJavaClass_, startJavaClass_, stopJavaClass_, value);
                        }
                    }
                    // A NULL value is used only for a non-empty str with valid start and stop.
                    if ((state_0 & 0x4) != 0 /* is-active substr(RStringVector, RIntVector, RIntVector, RNull) */ && RTypes.isRNull(value)) {
                        RNull valueJavaClass_ = RTypes.asRNull(value);
                        if (!emptyArg(strJavaClass_) && !wrongParams(startJavaClass_, stopJavaClass_)) {
                            return substr(strJavaClass_, startJavaClass_, stopJavaClass_, valueJavaClass_);
                        }
                    }
                    // The mask 0x3f800 is seven bits, 11-17; a cast code of 2 is stored as 2 << 11
                    // = 0x1000 and read back by >>> 11.
                    if ((state_0 & 0x8) != 0 /* is-active substr(RStringVector, RIntVector, RIntVector, RAbstractVector) */ && RTypesGen.isImplicitRAbstractVector((state_0 & 0x3f800) >>> 11 /* extract-active substr(RStringVector, RIntVector, RIntVector, RAbstractVector) */, value)) {
                        RAbstractVector valueJavaClass__ = RTypesGen.asImplicitRAbstractVector((state_0 & 0x3f800) >>> 11 /* extract-active substr(RStringVector, RIntVector, RIntVector, RAbstractVector) */, value);
                        // This route takes a value that is not a string vector, or a string vector
                        // of length 0; a non-empty string vector is left to the 0x10 route, so the
                        // two never overlap.
                        if (!emptyArg(strJavaClass_) && !wrongParams(startJavaClass_, stopJavaClass_) && (!RBaseNode.isRStringVector(valueJavaClass__) || valueJavaClass__.getLength() == 0)) {
                            return substr(strJavaClass_, startJavaClass_, stopJavaClass_, valueJavaClass__);
                        }
                    }
                    // The value cast code for the string-vector route sits in bits 18-19, mask
                    // 0xc0000.
                    if ((state_0 & 0x10) != 0 /* is-active substr(RStringVector, RIntVector, RIntVector, RStringVector) */ && RTypesGen.isImplicitRStringVector((state_0 & 0xc0000) >>> 18 /* extract-active substr(RStringVector, RIntVector, RIntVector, RStringVector) */, value)) {
                        RStringVector valueJavaClass___ = RTypesGen.asImplicitRStringVector((state_0 & 0xc0000) >>> 18 /* extract-active substr(RStringVector, RIntVector, RIntVector, RStringVector) */, value);
                        if (!emptyArg(strJavaClass_) && !wrongParams(startJavaClass_, stopJavaClass_) && valueJavaClass___.getLength() > 0) {
                            return substr(strJavaClass_, startJavaClass_, stopJavaClass_, valueJavaClass___);
                        }
                    }
                }
            }
        }
        // Nothing matched, so compiled code is invalidated before stateBits changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(str, start, stop, value);
    }

    /**
     * Each specializeImplicit call returns a nonzero cast code if its argument can be coerced and
     * 0 if not. Codes are shifted into stateBits only once a route is chosen, so an attempt that
     * fails leaves the state as it was.
     */
    private RBaseObject executeAndSpecialize(Object str, Object start, Object stop, Object value) {
        int state_0 = stateBits;
        int typedStateBits_0;
        int typedStateBits_1;
        int typedStateBits_2;
        int typedStateBits_3;
        int typedStateBits_4;
        if ((typedStateBits_0 = RTypesGen.specializeImplicitRStringVector(str)) != 0) {
            RStringVector strJavaClass_ = RTypesGen.asImplicitRStringVector(typedStateBits_0, str);
            if ((typedStateBits_1 = RTypesGen.specializeImplicitRIntVector(start)) != 0) {
                RIntVector startJavaClass_ = RTypesGen.asImplicitRIntVector(typedStateBits_1, start);
                if ((typedStateBits_2 = RTypesGen.specializeImplicitRIntVector(stop)) != 0) {
                    RIntVector stopJavaClass_ = RTypesGen.asImplicitRIntVector(typedStateBits_2, stop);
                    // Example: for an empty str with cast codes 1, 1 and 1, state becomes 0x20 |
                    // 0x80 | 0x200 | 0x1 = 0x2a1.
                    if (emptyArg(strJavaClass_)) {
                        state_0 = state_0 | (typedStateBits_0 << 5);
                        state_0 = state_0 | (typedStateBits_1 << 7);
                        state_0 = state_0 | (typedStateBits_2 << 9);
                        state_0 = state_0 | 0x1 /* add-active substrEmptyArg(RStringVector, RIntVector, RIntVector, Object) */;
                        stateBits = state_0;
                        return substrEmptyArg(strJavaClass_, startJavaClass_, stopJavaClass_, value);
                    }
                    if (!emptyArg(strJavaClass_) && wrongParams(startJavaClass_, stopJavaClass_)) {
                        state_0 = state_0 | (typedStateBits_0 << 5);
                        state_0 = state_0 | (typedStateBits_1 << 7);
                        state_0 = state_0 | (typedStateBits_2 << 9);
                        state_0 = state_0 | 0x2 /* add-active substrWrongParams(RStringVector, RIntVector, RIntVector, Object) */;
                        stateBits = state_0;
                        return substrWrongParams(strJavaClass_, startJavaClass_, stopJavaClass_, value);
                    }
                    // NULL is tried before the vector casts, so a NULL value that passes the
                    // guards always takes this route.
                    if (RTypes.isRNull(value)) {
                        RNull valueJavaClass_ = RTypes.asRNull(value);
                        if (!emptyArg(strJavaClass_) && !wrongParams(startJavaClass_, stopJavaClass_)) {
                            state_0 = state_0 | (typedStateBits_0 << 5);
                            state_0 = state_0 | (typedStateBits_1 << 7);
                            state_0 = state_0 | (typedStateBits_2 << 9);
                            state_0 = state_0 | 0x4 /* add-active substr(RStringVector, RIntVector, RIntVector, RNull) */;
                            stateBits = state_0;
                            return substr(strJavaClass_, startJavaClass_, stopJavaClass_, valueJavaClass_);
                        }
                    }
                    // The cast code for value is stored at bit 11 only when this route is chosen,
                    // which keeps it apart from the code stored at bit 18.
                    if ((typedStateBits_3 = RTypesGen.specializeImplicitRAbstractVector(value)) != 0) {
                        RAbstractVector valueJavaClass__ = RTypesGen.asImplicitRAbstractVector(typedStateBits_3, value);
                        if (!emptyArg(strJavaClass_) && !wrongParams(startJavaClass_, stopJavaClass_) && (!RBaseNode.isRStringVector(valueJavaClass__) || valueJavaClass__.getLength() == 0)) {
                            state_0 = state_0 | (typedStateBits_0 << 5);
                            state_0 = state_0 | (typedStateBits_1 << 7);
                            state_0 = state_0 | (typedStateBits_2 << 9);
                            state_0 = state_0 | (typedStateBits_3 << 11) /* typedStateBits_3 substr(RStringVector, RIntVector, RIntVector, RAbstractVector) */;
                            state_0 = state_0 | 0x8 /* add-active substr(RStringVector, RIntVector, RIntVector, RAbstractVector) */;
                            stateBits = state_0;
                            return substr(strJavaClass_, startJavaClass_, stopJavaClass_, valueJavaClass__);
                        }
                    }
                    if ((typedStateBits_4 = RTypesGen.specializeImplicitRStringVector(value)) != 0) {
                        RStringVector valueJavaClass___ = RTypesGen.asImplicitRStringVector(typedStateBits_4, value);
                        // A string-vector value reaches this route only if it has at least one
                        // element; an empty one was already taken by the vector route above.
                        if (!emptyArg(strJavaClass_) && !wrongParams(startJavaClass_, stopJavaClass_) && valueJavaClass___.getLength() > 0) {
                            state_0 = state_0 | (typedStateBits_0 << 5);
                            state_0 = state_0 | (typedStateBits_1 << 7);
                            state_0 = state_0 | (typedStateBits_2 << 9);
                            state_0 = state_0 | (typedStateBits_4 << 18) /* typedStateBits_4 substr(RStringVector, RIntVector, RIntVector, RStringVector) */;
                            state_0 = state_0 | 0x10 /* add-active substr(RStringVector, RIntVector, RIntVector, RStringVector) */;
                            stateBits = state_0;
                            return substr(strJavaClass_, startJavaClass_, stopJavaClass_, valueJavaClass___);
                        }
                    }
                }
            }
        }
        // Reached when str, start or stop cannot be coerced, or when value fits no route;
        // stateBits is left untouched.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, str, start, stop, value);
    }

    @Override
    public NodeCost getCost() {
        int state = this.stateBits;
        // Only the five route bits are counted, so cast codes do not change the cost: 0x2a1 masks
        // to 0x1, which is monomorphic.
        if ((state & 0x1f) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if (((state & 0x1f) & ((state & 0x1f) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * The constructor is private, so nodes are built only through this method.
     */
    public static UpdateSubstr create() {
        return new UpdateSubstrNodeGen();
    }

}
