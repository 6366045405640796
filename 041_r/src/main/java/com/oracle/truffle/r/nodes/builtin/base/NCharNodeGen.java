/*
 * Runs nchar over a value that is RNull, an integer vector or a string vector, with the type as a
 * String and the allowNA and keepNA flags as bytes. execute checks the three flag argument types
 * once, then tries the enabled value paths in order using bits in state_. On a miss,
 * executeAndSpecialize runs under the lock: it picks the first value kind that fits, builds that
 * path's holder of profiles and attribute nodes, publishes the holder, and then sets the state
 * bits. The two vector paths each keep a separate holder, so their profiles and attribute nodes
 * are never shared.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(NChar.class)
public final class NCharNodeGen extends NChar {

    /**
     * Bits 0-2 enable the RNull, RIntVector and RStringVector paths. Bits 3-4 hold the
     * implicit-cast kind for the integer path and bits 5-6 the kind for the string path. The field
     * is volatile because execute reads it unlocked.
     */
    @CompilationFinal private volatile int state_;

    /**
     * Set once, when the integer-vector path is first enabled; it stays null until then.
     */
    @Child private NcharIntData ncharInt_cache;
    @Child private Nchar1Data nchar1_cache;

    private NCharNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object value0, Object type1, Object allowNA2, Object keepNA3) {
        int state = state_;
        // If none of the three paths is enabled, or the type argument is not a String, control
        // goes straight to respecialization.
        if ((state & 0b111) != 0 /* is-active nchar(RNull, String, byte, byte) || nchar(RIntVector, String, byte, byte) || nchar(RStringVector, String, byte, byte) */ && type1 instanceof String) {
            String type1_ = (String) type1;
            if (allowNA2 instanceof Byte) {
                byte allowNA2_ = (byte) allowNA2;
                if (keepNA3 instanceof Byte) {
                    byte keepNA3_ = (byte) keepNA3;
                    // The paths are tried in order RNull, integer vector, string vector, and the
                    // first enabled path whose type test passes produces the result.
                    if ((state & 0b1) != 0 /* is-active nchar(RNull, String, byte, byte) */ && RTypes.isRNull(value0)) {
                        RNull value0_ = RTypes.asRNull(value0);
                        return nchar(value0_, type1_, allowNA2_, keepNA3_);
                    }
                    // The cast kind in bits 3-4 makes the fast path accept only the conversion
                    // recorded when the path was enabled.
                    if ((state & 0b10) != 0 /* is-active nchar(RIntVector, String, byte, byte) */ && RTypesGen.isImplicitRIntVector((state & 0b11000) >>> 3, value0)) {
                        RIntVector value0_ = RTypesGen.asImplicitRIntVector((state & 0b11000) >>> 3, value0);
                        NcharIntData s2_ = this.ncharInt_cache;
                        // A null holder falls through to the next path or to respecialization
                        // instead of passing null profiles on.
                        if (s2_ != null) {
                            return ncharInt(value0_, type1_, allowNA2_, keepNA3_, s2_.loopProfile_, s2_.nullDimNamesProfile_, s2_.keepNAProfile_, s2_.getDimNode_, s2_.setDimNamesNode_, s2_.extractDimNamesNode_, s2_.extractNamesNode_);
                        }
                    }
                    // Shifting by 5 extracts the string path's cast kind, for example 0b1000000
                    // gives kind 2.
                    if ((state & 0b100) != 0 /* is-active nchar(RStringVector, String, byte, byte) */ && RTypesGen.isImplicitRStringVector((state & 0b1100000) >>> 5, value0)) {
                        RStringVector value0_ = RTypesGen.asImplicitRStringVector((state & 0b1100000) >>> 5, value0);
                        Nchar1Data s3_ = this.nchar1_cache;
                        if (s3_ != null) {
                            return nchar(value0_, type1_, allowNA2_, keepNA3_, s3_.loopProfile_, s3_.nullDimNamesProfile_, s3_.keepNAProfile_, s3_.getDimNode_, s3_.setDimNamesNode_, s3_.extractDimNamesNode_, s3_.extractNamesNode_);
                        }
                    }
                }
            }
        }
        // Any argument that fits no enabled path reaches this point: the mismatched flag types, an
        // unenabled value kind or a different conversion. Compiled code is invalidated before the
        // state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value0, type1, allowNA2, keepNA3);
    }

    /**
     * Holds the node lock for all type tests and child insertion, so two threads cannot each build
     * and install a holder for the same path.
     */
    private RIntVector executeAndSpecialize(Object value0, Object type1, Object allowNA2, Object keepNA3) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            if (type1 instanceof String) {
                String type1_ = (String) type1;
                if (allowNA2 instanceof Byte) {
                    byte allowNA2_ = (byte) allowNA2;
                    if (keepNA3 instanceof Byte) {
                        byte keepNA3_ = (byte) keepNA3;
                        // RNull is tested first, so a null value enables only bit 0; this path
                        // needs no holder.
                        if (RTypes.isRNull(value0)) {
                            RNull value0_ = RTypes.asRNull(value0);
                            this.state_ = state = state | 0b1 /* add-active nchar(RNull, String, byte, byte) */;
                            lock.unlock();
                            hasLock = false;
                            return nchar(value0_, type1_, allowNA2_, keepNA3_);
                        }
                        int rIntVectorCast0;
                        // A result of zero means no conversion to an integer vector exists, and
                        // the string path is tried next.
                        if ((rIntVectorCast0 = RTypesGen.specializeImplicitRIntVector(value0)) != 0) {
                            RIntVector value0_ = RTypesGen.asImplicitRIntVector(rIntVectorCast0, value0);
                            // The holder is adopted as a child of this node, and its profiles and
                            // attribute nodes are filled in before it is published in
                            // ncharInt_cache.
                            NcharIntData s2_ = super.insert(new NcharIntData());
                            // The counting loop profile records loop counts for the integer path
                            // only.
                            s2_.loopProfile_ = LoopConditionProfile.createCountingProfile();
                            s2_.nullDimNamesProfile_ = ConditionProfile.createBinaryProfile();
                            s2_.keepNAProfile_ = ConditionProfile.createBinaryProfile();
                            // insertAccessor adopts each attribute node under the holder, so it
                            // becomes part of the node tree.
                            s2_.getDimNode_ = s2_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                            s2_.setDimNamesNode_ = s2_.insertAccessor(SpecialAttributesFunctions.SetDimNamesAttributeNode.create());
                            s2_.extractDimNamesNode_ = s2_.insertAccessor(SpecialAttributesFunctions.ExtractDimNamesAttributeNode.create());
                            s2_.extractNamesNode_ = s2_.insertAccessor(SpecialAttributesFunctions.ExtractNamesAttributeNode.create());
                            // The holder is stored before state_ is written; an unlocked reader
                            // that sees bit 1 therefore finds a filled-in holder.
                            this.ncharInt_cache = s2_;
                            // For example, cast kind 1 gives 1 << 3 = 0b1000, and adding bit 1
                            // makes the state 0b1010 if nothing else was enabled.
                            state = state | (rIntVectorCast0 << 3) /* set-implicit-active nchar(RIntVector, String, byte, byte) */;
                            this.state_ = state = state | 0b10 /* add-active nchar(RIntVector, String, byte, byte) */;
                            // The lock is released before evaluation, and hasLock is cleared so
                            // the finally block skips a second unlock.
                            lock.unlock();
                            hasLock = false;
                            return ncharInt(value0_, type1_, allowNA2_, keepNA3_, s2_.loopProfile_, s2_.nullDimNamesProfile_, s2_.keepNAProfile_, s2_.getDimNode_, s2_.setDimNamesNode_, s2_.extractDimNamesNode_, s2_.extractNamesNode_);
                        }
                        int rStringVectorCast0;
                        // This path is reached only when the value is neither RNull nor
                        // convertible to an integer vector.
                        if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(value0)) != 0) {
                            RStringVector value0_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, value0);
                            Nchar1Data s3_ = super.insert(new Nchar1Data());
                            s3_.loopProfile_ = LoopConditionProfile.createCountingProfile();
                            s3_.nullDimNamesProfile_ = ConditionProfile.createBinaryProfile();
                            s3_.keepNAProfile_ = ConditionProfile.createBinaryProfile();
                            s3_.getDimNode_ = s3_.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                            s3_.setDimNamesNode_ = s3_.insertAccessor(SpecialAttributesFunctions.SetDimNamesAttributeNode.create());
                            s3_.extractDimNamesNode_ = s3_.insertAccessor(SpecialAttributesFunctions.ExtractDimNamesAttributeNode.create());
                            s3_.extractNamesNode_ = s3_.insertAccessor(SpecialAttributesFunctions.ExtractNamesAttributeNode.create());
                            this.nchar1_cache = s3_;
                            // Kind 2, for example, becomes 0b1000000 in bits 5-6, and bit 2 is
                            // then added.
                            state = state | (rStringVectorCast0 << 5) /* set-implicit-active nchar(RStringVector, String, byte, byte) */;
                            this.state_ = state = state | 0b100 /* add-active nchar(RStringVector, String, byte, byte) */;
                            lock.unlock();
                            hasLock = false;
                            return nchar(value0_, type1_, allowNA2_, keepNA3_, s3_.loopProfile_, s3_.nullDimNamesProfile_, s3_.keepNAProfile_, s3_.getDimNode_, s3_.setDimNamesNode_, s3_.extractDimNamesNode_, s3_.extractNamesNode_);
                        }
                    }
                }
            }
            // Reached when an argument has the wrong type or the value fits none of the three
            // kinds.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, value0, type1, allowNA2, keepNA3);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // The expression clears the lowest enabled path bit. A single path, such as 0b100 plus
            // cast bits, leaves 0 and the cost is monomorphic. Two paths, such as 0b011, leave
            // 0b010 and the cost is polymorphic.
            if ((state & (state & 0b111) - 1) == 0 /* only-active nchar(RNull, String, byte, byte) || nchar(RIntVector, String, byte, byte) || nchar(RStringVector, String, byte, byte) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static NChar create() {
        return new NCharNodeGen();
    }

    /**
     * Groups the three profiles and four attribute nodes the integer-vector path needs into one
     * child node. Its cost is NONE, so only the outer node's cost is reported.
     */
    @GeneratedBy(NChar.class)
    private static final class NcharIntData extends Node {

        @CompilationFinal LoopConditionProfile loopProfile_;
        @CompilationFinal ConditionProfile nullDimNamesProfile_;
        @CompilationFinal ConditionProfile keepNAProfile_;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getDimNode_;
        @Child SpecialAttributesFunctions.SetDimNamesAttributeNode setDimNamesNode_;
        @Child SpecialAttributesFunctions.ExtractDimNamesAttributeNode extractDimNamesNode_;
        @Child SpecialAttributesFunctions.ExtractNamesAttributeNode extractNamesNode_;

        NcharIntData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T nodeValue) {
            // Makes the inherited insert reachable from the outer node, so that each attribute
            // node is adopted under this holder rather than under the outer node.
            return super.insert(nodeValue);
        }
    }

    /**
     * Holds the string-vector path's own profiles and attribute nodes, with the same layout as the
     * integer-path holder and separate instances.
     */
    @GeneratedBy(NChar.class)
    private static final class Nchar1Data extends Node {

        @CompilationFinal LoopConditionProfile loopProfile_;
        @CompilationFinal ConditionProfile nullDimNamesProfile_;
        @CompilationFinal ConditionProfile keepNAProfile_;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getDimNode_;
        @Child SpecialAttributesFunctions.SetDimNamesAttributeNode setDimNamesNode_;
        @Child SpecialAttributesFunctions.ExtractDimNamesAttributeNode extractDimNamesNode_;
        @Child SpecialAttributesFunctions.ExtractNamesAttributeNode extractNamesNode_;

        Nchar1Data() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T nodeValue) {
            return super.insert(nodeValue);
        }
    }
}
