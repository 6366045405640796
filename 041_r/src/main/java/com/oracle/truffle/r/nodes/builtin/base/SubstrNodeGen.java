/*
 * Routes substr calls to one of three cases after casting x to an RStringVector and start and stop
 * to RIntVectors. substrEmptyArg applies when emptyArg(x) holds; otherwise substrWrongParams
 * applies when wrongParams(start, stop) holds; otherwise substr applies. All cases share the three
 * casts, so stateBits stores their codes once, next to one active bit per case. execute
 * re-evaluates the guards on every call against the recorded casts. On a mismatch, compiled code
 * is invalidated and executeAndSpecialize, under the node lock, picks the case, creates its
 * attribute-copying child if it has one and records its bit.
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
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.attributes.UnaryCopyAttributesNode;

import java.util.concurrent.locks.Lock;

// Checkstyle: start generated code

@GeneratedBy(Substr.class)
public final class SubstrNodeGen extends Substr {
    
    /**
     * Bits 0-2 flag substrEmptyArg, substrWrongParams and substr. Bits 3-4, 5-6 and 7-8 hold the
     * implicit cast codes for x, start and stop.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    
    /**
     * Child for the wrong-parameters case. Each attribute-copying case has its own node, created
     * when that case is first specialized.
     */
    @Node.Child private UnaryCopyAttributesNode wrongParamsCopyAttributes;
    /**
     * Child for the general substr case, null until that case is first reached.
     */
    @Node.Child private UnaryCopyAttributesNode copyAttributes;
    
    private SubstrNodeGen() {
    }
    
    @Override
    public Object execute(VirtualFrame frameValue, Object x, Object start, Object stop) {
        int state = stateBits;
        
        // All three arguments must match their recorded casts before any case is tried. State
        // 0xAC, with only substr active, gives x code (0xAC & 0x18) >>> 3 = 1, start code (0xAC &
        // 0x60) >>> 5 = 1 and stop code (0xAC & 0x180) >>> 7 = 1.
        if ((state & 0x7) != 0 /* is-active substrEmptyArg, substrWrongParams, substr */ && RTypesGen.isImplicitRStringVector((state & 0x18) >>> 3 /* extract(t1:RStringVector) */, x)) {
            RStringVector xCast = RTypesGen.asImplicitRStringVector((state & 0x18) >>> 3 /* extract(t1:RStringVector) */, x);
            if (RTypesGen.isImplicitRIntVector((state & 0x60) >>> 5 /* extract(t2:RIntVector) */, start)) {
                RIntVector startCast = RTypesGen.asImplicitRIntVector((state & 0x60) >>> 5 /* extract(t2:RIntVector) */, start);
                if (RTypesGen.isImplicitRIntVector((state & 0x180) >>> 7 /* extract(t3:RIntVector) */, stop)) {
                    RIntVector stopCast = RTypesGen.asImplicitRIntVector((state & 0x180) >>> 7 /* extract(t3:RIntVector) */, stop);
                    // Guards are tested in the same order as during specialization, and each later
                    // case repeats the negation of the earlier guards, so at most one case's guard
                    // holds for a given input.
                    if ((state & 0x1) != 0 /* is-active t0:substrEmptyArg(RStringVector, RIntVector, RIntVector) */ && emptyArg(xCast)) {
                        return substrEmptyArg(xCast, startCast, stopCast);
                    }
                    if ((state & 0x2) != 0 /* is-active t0:substrWrongParams(RStringVector, RIntVector, RIntVector, ...) */ && !(emptyArg(xCast)) && wrongParams(startCast, stopCast)) {
                        return substrWrongParams(xCast, startCast, stopCast, wrongParamsCopyAttributes);
                    }
                    if ((state & 0x4) != 0 /* is-active t0:substr(RStringVector, RIntVector, RIntVector, ...) */ && !(emptyArg(xCast)) && !(wrongParams(startCast, stopCast))) {
                        return substr(xCast, startCast, stopCast, copyAttributes);
                    }
                }
            }
        }
        
        // Reached on the first call, when an argument converts differently from before, or when an
        // input needs a case whose bit is not yet set, such as a first empty x after only ordinary
        // calls.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        
        return executeAndSpecialize(x, start, stop);
    }
    
    /**
     * Casts are checked before the guards, and codes are written only once a case is chosen, so a
     * failed cast leaves stateBits unchanged.
     */
    private RBaseObject executeAndSpecialize(Object x, Object start, Object stop) {
        Lock lock = getLock();
        lock.lock();
        boolean hasLock = true;
        try {
            int state = stateBits;
            
            int t1Cast_;
            if ((t1Cast_ = RTypesGen.specializeImplicitRStringVector(x)) != 0) {
                RStringVector xCast = RTypesGen.asImplicitRStringVector(t1Cast_, x);
                int t2Cast_;
                if ((t2Cast_ = RTypesGen.specializeImplicitRIntVector(start)) != 0) {
                    RIntVector startCast = RTypesGen.asImplicitRIntVector(t2Cast_, start);
                    int t3Cast_;
                    if ((t3Cast_ = RTypesGen.specializeImplicitRIntVector(stop)) != 0) {
                        RIntVector stopCast = RTypesGen.asImplicitRIntVector(t3Cast_, stop);
                        // Once all three casts succeed, the guards below cover every combination
                        // of emptyArg and wrongParams, so one of the three branches always
                        // returns.
                        if (emptyArg(xCast)) {
                            state |= (t1Cast_ << 3) /* set-implicit t1:RStringVector */;
                            state |= (t2Cast_ << 5) /* set-implicit t2:RIntVector */;
                            state |= (t3Cast_ << 7) /* set-implicit t3:RIntVector */;
                            state |= 0x1 /* add-active t0:substrEmptyArg(RStringVector, RIntVector, RIntVector) */;
                            this.stateBits = state;
                            
                            // The lock is released before the case body runs, and hasLock stops
                            // the finally block from releasing it again.
                            lock.unlock();
                            hasLock = false;
                            return substrEmptyArg(xCast, startCast, stopCast);
                        }
                        if (!(emptyArg(xCast)) && wrongParams(startCast, stopCast)) {
                            // Inserted before stateBits is written, so a fast-path reader that
                            // sees bit 0x2 finds the child present.
                            this.wrongParamsCopyAttributes = super.insert(UnaryCopyAttributesNode.create());
                            state |= (t1Cast_ << 3) /* set-implicit t1:RStringVector */;
                            state |= (t2Cast_ << 5) /* set-implicit t2:RIntVector */;
                            state |= (t3Cast_ << 7) /* set-implicit t3:RIntVector */;
                            state |= 0x2 /* add-active t0:substrWrongParams(RStringVector, RIntVector, RIntVector, ...) */;
                            this.stateBits = state;
                            
                            lock.unlock();
                            hasLock = false;
                            return substrWrongParams(xCast, startCast, stopCast, wrongParamsCopyAttributes);
                        }
                        if (!(emptyArg(xCast)) && !(wrongParams(startCast, stopCast))) {
                            this.copyAttributes = super.insert(UnaryCopyAttributesNode.create());
                            state |= (t1Cast_ << 3) /* set-implicit t1:RStringVector */;
                            state |= (t2Cast_ << 5) /* set-implicit t2:RIntVector */;
                            state |= (t3Cast_ << 7) /* set-implicit t3:RIntVector */;
                            state |= 0x4 /* add-active t0:substr(RStringVector, RIntVector, RIntVector, ...) */;
                            this.stateBits = state;
                            
                            lock.unlock();
                            hasLock = false;
                            return substr(xCast, startCast, stopCast, copyAttributes);
                        }
                    }
                }
            }
            // Only reached when x has no conversion to a string vector, or start or stop has none
            // to an integer vector.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, x, start, stop);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }
    
    /**
     * Two active cases make the result POLYMORPHIC: state 0x5 gives 0x5 & 0x4 & 0x7 = 0x4, which
     * is non-zero. A single case clears to zero and yields MONOMORPHIC.
     */
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0x7) == 0 /* is-not-active substrEmptyArg, substrWrongParams, substr */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1) & 0x7) == 0 /* is-single-active substrEmptyArg, substrWrongParams, substr */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }
    
    public static Substr create() {
        return new SubstrNodeGen();
    }
}
// Checkstyle: end
