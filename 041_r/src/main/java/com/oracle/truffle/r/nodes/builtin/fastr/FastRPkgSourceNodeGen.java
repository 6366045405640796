/*
 * Self-specializing node for pkgSource, which takes a Boolean local flag and a source that is
 * either RNull or something RTypesGen can convert implicitly to an RStringVector. stateBits holds
 * bit 0 for the RNull case and bit 1 for the string-vector case, plus the implicit conversion
 * kinds for source in bits 2 and 3. execute tries the active cases in that order. On a miss,
 * executeAndSpecialize picks a case under the node lock, caches the context reference and records
 * the bits, then calls pkgSource outside the lock.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FastRPkgSource.class)
public final class FastRPkgSourceNodeGen extends FastRPkgSource
{

    private FastRPkgSourceNodeGen()
    {
    }

    @Override
    public Object execute(VirtualFrame virtualFrameValue, Object sourceValue, Object localValue)
    {
        int stateLocal;
        stateLocal = this.stateBits;
        // Both cases need a Boolean local, so that is checked once, before either source test.
        if ((stateLocal & 0b00000000000000000000000000000011 /* is-state-bit-0-or-1 0:0,1:1 */) != 0 && localValue instanceof Boolean)
        {
            boolean localCastValue;
            localCastValue = (boolean)localValue;
            // RNull is matched first, mirroring the order in executeAndSpecialize.
            if ((stateLocal & 0b00000000000000000000000000000001 /* is-state-bit-0 0:0 */) != 0 && RTypes.isRNull(sourceValue))
            { // source instanceof RNull
                RNull sourceCastValue;
                sourceCastValue = RTypes.asRNull(sourceValue);
                {
                    TruffleLanguage.ContextReference<RContext> contextRefCached = this.contextReference;
                    return pkgSource(virtualFrameValue, sourceCastValue, localCastValue, contextRefCached);
                }
            }
            // Bits 2 and 3 shifted down give the conversion state already recorded, so only the
            // conversions seen so far are tried. For example, a state of 0b0110 gives implicit
            // state 0b01 with the string case active.
            if ((stateLocal & 0b00000000000000000000000000000010 /* is-state-bit-1 0:1 */) != 0 && RTypesGen.isImplicitRStringVector((stateLocal & 0b00000000000000000000000000001100 /* extract-implicit-state-bits-2:3 0:2,1:3 */) >>> 2, sourceValue))
            { // source implicitly an RStringVector
                RStringVector sourceCastValue_ = RTypesGen.asImplicitRStringVector((stateLocal & 0b00000000000000000000000000001100 /* extract-implicit-state-bits-2:3 0:2,1:3 */) >>> 2, sourceValue);
                {
                    TruffleLanguage.ContextReference<RContext> contextRefCached_ = this.contextReference;
                    return pkgSource(virtualFrameValue, sourceCastValue_, localCastValue, contextRefCached_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(virtualFrameValue, sourceValue, localValue);
    }

    private RNull executeAndSpecialize(VirtualFrame virtualFrameValue, Object sourceValue, Object localValue)
    {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try
        {
            // The state is reread after the lock is taken, so bits set meanwhile by another thread
            // are kept when new ones are ORed in.
            int stateLocal = this.stateBits;
            {
                if (localValue instanceof Boolean)
                { // local instanceof Boolean
                    boolean localCastValue = (boolean)localValue;
                    // A NULL source always takes the bit 0 case, because this test comes before
                    // the implicit conversion.
                    if (RTypes.isRNull(sourceValue))
                    { // source instanceof RNull
                        RNull sourceCastValue = RTypes.asRNull(sourceValue);
                        TruffleLanguage.ContextReference<RContext> contextRefCached = this.contextReference;
                        if (contextRefCached == null)
                        {
                            this.contextReference = contextRefCached = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        this.stateBits = stateLocal = stateLocal | 0b00000000000000000000000000000001 /* add-state-bit 0:0 */;
                        // The lock is released before pkgSource runs, and clearing hasLock keeps
                        // finally from unlocking again.
                        lock.unlock();
                        hasLock = false;
                        return pkgSource(virtualFrameValue, sourceCastValue, localCastValue, contextRefCached);
                    }
                    int sourceImplicitState0_ = 0;
                    // A non-zero result names the conversion that applies to source. Zero means
                    // source cannot become an RStringVector, and the call falls through to the
                    // exception.
                    if ((sourceImplicitState0_ = RTypesGen.specializeImplicitRStringVector(sourceValue)) != 0)
                    { // source implicitly an RStringVector
                        RStringVector sourceCastValue_ = RTypesGen.asImplicitRStringVector(sourceImplicitState0_, sourceValue);
                        TruffleLanguage.ContextReference<RContext> contextRefCached_ = this.contextReference;
                        if (contextRefCached_ == null)
                        {
                            this.contextReference = contextRefCached_ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        // The conversion kind is ORed into bits 2 and 3 next to bit 1, so a second
                        // kind seen later is added rather than replacing the first.
                        this.stateBits = stateLocal = stateLocal | (sourceImplicitState0_ << 2) | 0b00000000000000000000000000000010 /* add-implicit-state-bit-1 1:1 add-state-bit 0:1 */;
                        lock.unlock();
                        hasLock = false;
                        return pkgSource(virtualFrameValue, sourceCastValue_, localCastValue, contextRefCached_);
                    }
                }
            }
            // Reached when local is not a Boolean or source matches neither case; both values are
            // reported.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {sourceValue, localValue});
        } finally
        {
            if (hasLock)
            {
                lock.unlock();
            }
        }
    }

    public NodeCost getCost()
    {
        int stateLocal = this.stateBits;
        // Only bits 0 and 1 count here. Zero is UNINITIALIZED; x & (x - 1) == 0 means one case, so
        // 0b01 is MONOMORPHIC, while 0b11 & 0b10 = 0b10 gives POLYMORPHIC.
        return (stateLocal & 0b00000000000000000000000000000011 /* is-state-bit-0-or-1 0:0,1:1 */) == 0 ? NodeCost.UNINITIALIZED : ((stateLocal & 0b00000000000000000000000000000011 /* is-state-bit-0-or-1 0:0,1:1 */ & (stateLocal & 0b00000000000000000000000000000011 /* is-state-bit-0-or-1 0:0,1:1 */) - 1) == 0 ? NodeCost.MONOMORPHIC : NodeCost.POLYMORPHIC);
    }

    public static FastRPkgSource create()
    {
        return new FastRPkgSourceNodeGen();
    }

    /**
     * Volatile, and written only under the lock, after contextReference is filled.
     */
    @CompilerDirectives.CompilationFinal
    private volatile int stateBits;

    @CompilerDirectives.CompilationFinal
    private TruffleLanguage.ContextReference<RContext> contextReference;

}
