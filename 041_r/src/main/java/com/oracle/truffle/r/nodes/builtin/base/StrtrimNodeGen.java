/*
 * Dispatches the strtrim builtin's arguments to its single srtrim specialization, converting x to
 * an RStringVector and width to an RIntVector through RTypesGen's implicit casts. The first call
 * goes through executeAndSpecialize, which records the cast codes and an active flag in stateBits
 * and creates the mapNode child and fitsProfile. Later calls to execute read those bits and take
 * the fast path directly. An argument whose cast no longer matches sends control back to
 * executeAndSpecialize, and arguments that cannot be cast at all raise
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

// Checkstyle: start generated code

@GeneratedBy(Strtrim.class)
public final class StrtrimNodeGen extends Strtrim {
    
    /**
     * Bit 0 marks srtrim as active, bits 1-2 hold the implicit cast code for x, and bits 3-4 hold
     * the code for width. Zero means nothing has been specialized yet.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    
    /**
     * Set only by executeAndSpecialize, so it is null until the first specialization and is then
     * passed to every srtrim call.
     */
    @Node.Child private ToLowerOrUpper.StringMapNode mapNode;
    
    @CompilerDirectives.CompilationFinal private ConditionProfile fitsProfile;
    
    private StrtrimNodeGen() {
    }
    
    @Override
    public Object execute(VirtualFrame frameValue, Object x, Object width) {
        int state = stateBits;
        
        // The recorded cast code is extracted with a mask and shift: state 0x0B gives (0x0B & 0x6)
        // >>> 1 = 1 for x and (0x0B & 0x18) >>> 3 = 1 for width. Each argument must convert under
        // its code for the fast path to apply.
        if ((state & 0x1) != 0 /* is-active srtrim */ && RTypesGen.isImplicitRStringVector((state & 0x6) >>> 1 /* extract(t0:RStringVector) */, x)) {
            RStringVector xCast = RTypesGen.asImplicitRStringVector((state & 0x6) >>> 1 /* extract(t0:RStringVector) */, x);
            if (RTypesGen.isImplicitRIntVector((state & 0x18) >>> 3 /* extract(t1:RIntVector) */, width)) {
                RIntVector widthCast = RTypesGen.asImplicitRIntVector((state & 0x18) >>> 3 /* extract(t1:RIntVector) */, width);
                return srtrim(xCast, widthCast, mapNode, fitsProfile);
            }
        }
        
        // Reaching here means the node is unspecialized or an argument's type differs from the
        // recorded one, so compiled code is discarded before the state is rewritten.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        
        return executeAndSpecialize(x, width);
    }
    
    /**
     * Holds the node lock while it reads and updates stateBits, so concurrent first calls do not
     * race. It returns srtrim's result, or throws when x or width has no implicit conversion.
     */
    private RStringVector executeAndSpecialize(Object x, Object width) {
        Lock lock = getLock();
        lock.lock();
        boolean hasLock = true;
        try {
            int state = stateBits;
            
            int t0Cast_;
            // A code of zero means this value has no conversion, which leads to the exception
            // below.
            if ((t0Cast_ = RTypesGen.specializeImplicitRStringVector(x)) != 0) {
                RStringVector xCast = RTypesGen.asImplicitRStringVector(t0Cast_, x);
                int t1Cast_;
                if ((t1Cast_ = RTypesGen.specializeImplicitRIntVector(width)) != 0) {
                    RIntVector widthCast = RTypesGen.asImplicitRIntVector(t1Cast_, width);
                    // A new map node and profile are built on every pass through here, replacing
                    // any from an earlier specialization.
                    this.mapNode = super.insert(ToLowerOrUpper.StringMapNode.create());
                    this.fitsProfile = ConditionProfile.createBinaryProfile();
                    // Cast codes are ORed into the existing bits, so codes set by earlier calls
                    // stay set alongside the new ones.
                    state |= (t0Cast_ << 1) /* set-implicit t0:RStringVector */;
                    state |= (t1Cast_ << 3) /* set-implicit t1:RIntVector */;
                    state |= 0x1 /* add-active srtrim */;
                    // The state is published only after the child and profile are assigned, so a
                    // fast-path reader that sees bit 0 also sees them.
                    this.stateBits = state;
                    
                    // The lock is dropped before srtrim runs, and hasLock stops the finally block
                    // from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return srtrim(xCast, widthCast, mapNode, fitsProfile);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, x, width);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }
    
    /**
     * With only one specialization, the cost is UNINITIALIZED before the first call and
     * MONOMORPHIC after it.
     */
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0x1) == 0 /* is-not-active srtrim */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }
    
    public static Strtrim create() {
        return new StrtrimNodeGen();
    }
}
// Checkstyle: end
