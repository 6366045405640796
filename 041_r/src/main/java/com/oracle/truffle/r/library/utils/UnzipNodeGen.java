/*
 * Dispatches unzip to one of two overloads chosen by files: one for RNull and one for a value
 * coercible to RStringVector. Both overloads require zipArg and exdir to be String, and list,
 * overwrite, junkpaths and setTimes to be Boolean. execute checks these shared types once, then
 * tries each active overload under its own stateBits bit. On a miss it drops to the interpreter
 * and calls executeAndSpecialize, which holds the node lock while it tries RNull first and then
 * the string-vector cast. It records the chosen overload, caches the context reference and calls
 * unzip after releasing the lock. Both overloads can end up active at once, which getCost reports
 * as polymorphic.
 */
package com.oracle.truffle.r.library.utils;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Unzip.class)
public final class UnzipNodeGen extends Unzip {

    /**
     * Bit 0 marks the RNull overload, bit 1 the RStringVector overload, and bits 2-3 hold the
     * files cast code. For example, RNull followed by a vector with cast 1 gives 0b1 | 0b10 | 1<<2
     * = 0b111. It is volatile because execute reads it without the lock.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Shared by both overloads: whichever specializes first looks it up, and the other reuses the
     * cached value.
     */
    @CompilationFinal private ContextReference<RContext> languageContextRef;

    private UnzipNodeGen() {
    }

    @Override
    public Object execute(Object zipArg, Object files, Object exdir, Object list, Object overwrite, Object junkpaths, Object setTimes) {
        int state_ = stateBits;
        // Mask 0b11 passes when either overload is active. The six checks on the other arguments
        // apply to both overloads, so they run once here.
        if ((state_ & 0b11) != 0 /* is-active unzip(String, RNull, String, boolean, boolean, boolean, boolean, ContextReference<RContext>) || unzip(String, RStringVector, String, boolean, boolean, boolean, boolean, ContextReference<RContext>) */
                        && zipArg instanceof String
                        && exdir instanceof String
                        && list instanceof Boolean
                        && overwrite instanceof Boolean
                        && junkpaths instanceof Boolean
                        && setTimes instanceof Boolean) {
            String zipArg1 = (String) zipArg;
            String exdir1 = (String) exdir;
            boolean list1 = (boolean) list;
            boolean overwrite1 = (boolean) overwrite;
            boolean junkpaths1 = (boolean) junkpaths;
            boolean setTimes1 = (boolean) setTimes;
            // RNull is tried before the vector cast, in the same order as executeAndSpecialize.
            if ((state_ & 0b1) != 0 /* is-active unzip(String, RNull, String, boolean, boolean, boolean, boolean, ContextReference<RContext>) */ && RTypes.isRNull(files)) {
                RNull files1 = RTypes.asRNull(files);
                ContextReference<RContext> languageContextRef__ = this.languageContextRef;
                ContextReference<RContext> nullContext = languageContextRef__;
                return unzip(zipArg1, files1, exdir1, list1, overwrite1, junkpaths1, setTimes1, nullContext);
            }
            // The cast code stored in bits 2-3 decides whether and how files is coerced. A value
            // matching neither active overload falls through to respecialization.
            if ((state_ & 0b10) != 0 /* is-active unzip(String, RStringVector, String, boolean, boolean, boolean, boolean, ContextReference<RContext>) */ && RTypesGen.isImplicitRStringVector((state_ & 0b1100) >>> 2, files)) {
                RStringVector files1 = RTypesGen.asImplicitRStringVector((state_ & 0b1100) >>> 2, files);
                ContextReference<RContext> languageContextRef__ = this.languageContextRef;
                ContextReference<RContext> vectorContext = languageContextRef__;
                return unzip(zipArg1, files1, exdir1, list1, overwrite1, junkpaths1, setTimes1, vectorContext);
            }
        }
        {
            // Leaves compiled code before stateBits may change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(zipArg, files, exdir, list, overwrite, junkpaths, setTimes);
        }
    }

    private Object executeAndSpecialize(Object zipArg, Object files, Object exdir, Object list, Object overwrite, Object junkpaths, Object setTimes) {
        // The lock guards stateBits and languageContextRef, and hasLock records whether finally
        // still has to unlock.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = stateBits;
            // Each nested check guards one argument. Failing any of them reaches the exception
            // with the lock still held, and finally releases it.
            if (zipArg instanceof String) {
                String zipArg1 = (String) zipArg;
                if (exdir instanceof String) {
                    String exdir1 = (String) exdir;
                    if (list instanceof Boolean) {
                        boolean list1 = (boolean) list;
                        if (overwrite instanceof Boolean) {
                            boolean overwrite1 = (boolean) overwrite;
                            if (junkpaths instanceof Boolean) {
                                boolean junkpaths1 = (boolean) junkpaths;
                                if (setTimes instanceof Boolean) {
                                    boolean setTimes1 = (boolean) setTimes;
                                    {
                                        ContextReference<RContext> languageContext = null;
                                        // Testing RNull first means an RNull files value never
                                        // reaches the string-vector cast below.
                                        if (RTypes.isRNull(files)) {
                                            RNull files1 = RTypes.asRNull(files);
                                            languageContext = this.languageContextRef;
                                            if (languageContext == null) {
                                                this.languageContextRef = languageContext = super.lookupContextReference(TruffleRLanguage.class);
                                            }
                                            // Only bit 0 is added, because no cast code is stored
                                            // for RNull.
                                            this.stateBits = state_ = state_ | 0b1 /* add-active unzip(String, RNull, String, boolean, boolean, boolean, boolean, ContextReference<RContext>) */;
                                            lock.unlock();
                                            hasLock = false;
                                            return unzip(zipArg1, files1, exdir1, list1, overwrite1, junkpaths1, setTimes1, languageContext);
                                        }
                                    }
                                    {
                                        ContextReference<RContext> languageContext1 = null;
                                        // A zero result means files cannot be coerced, so neither
                                        // overload applies and the exception follows.
                                        int filesCast1 = RTypesGen.specializeImplicitRStringVector(files);
                                        if (filesCast1 != 0) {
                                            RStringVector files2 = RTypesGen.asImplicitRStringVector(filesCast1, files);
                                            languageContext1 = this.languageContextRef;
                                            if (languageContext1 == null) {
                                                this.languageContextRef = languageContext1 = super.lookupContextReference(TruffleRLanguage.class);
                                            }
                                            // Adds the cast code in bits 2-3 and sets bit 1. Bits
                                            // from an earlier RNull specialization stay set, which
                                            // is how the node becomes polymorphic.
                                            this.stateBits = state_ = state_ | (filesCast1 << 2) | 0b10 /* add-active unzip(String, RStringVector, String, boolean, boolean, boolean, boolean, ContextReference<RContext>) */;
                                            // Unlocks before unzip runs so the extraction does not
                                            // hold the node lock. Clearing hasLock prevents a
                                            // second unlock in finally.
                                            lock.unlock();
                                            hasLock = false;
                                            return unzip(zipArg1, files2, exdir1, list1, overwrite1, junkpaths1, setTimes1, languageContext1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The Node array is all null because there are no child nodes, and the seven raw
            // values go into the error.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, zipArg, files, exdir, list, overwrite, junkpaths, setTimes);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = stateBits;
        if ((state_ & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_ & 0b11 & ((state_ & 0b11) - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static Unzip create() {
        return new UnzipNodeGen();
    }

}
