/*
 * Maps a mode object to an RType. Results are cached for up to DSLConfig.getCacheSize(2) distinct
 * String instances, and getType serves every other string after that. Cache entries are matched by
 * reference, so two equal strings that are different objects take separate entries. Any non-String
 * argument ends in UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RType;

import java.util.concurrent.locks.Lock;

@GeneratedBy(TypeFromModeNode.class)
public final class TypeFromModeNodeGen extends TypeFromModeNode {

    /**
     * Bit 0 marks the mode cache active and bit 1 the getType path; both can be set, and the cache
     * is still tried first.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    @CompilerDirectives.CompilationFinal private GetTypeCAchedData typeCache;

    private TypeFromModeNodeGen() {
    }

    @Override
    @ExplodeLoop
    public RType execute(Object mode) {
        int state = stateBits;
        if (state != 0 /* is-active */ && mode instanceof String) {
            String mode1 = (String) mode;
            if ((state & 0b1) != 0 /* is-active getTypeCAched(String, String, RType) */) {
                GetTypeCAchedData s = this.typeCache;
                while (s != null) {
                    // Reference equality rather than equals: a hit needs the very same String
                    // instance.
                    if (mode1 == s.cachedMode) {
                        return getTypeCAched(mode1, s.cachedMode, s.type);
                    }
                    s = s.next;
                }
            }
            if ((state & 0b10) != 0 /* is-active getType(String) */) {
                return getType(mode1);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(mode);
    }

    /**
     * Under the lock, finds an entry for the same instance or, while fewer than the limit are
     * cached, computes RType.fromMode once and pushes the result at the head. If the limit is 2
     * and two entries exist, a third new instance leaves count0_ at 2. The getType bit is then
     * set, so that miss and all later ones use getType while existing entries keep serving hits.
     */
    private RType executeAndSpecialize(Object mode) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = this.stateBits;
        try {
            String mode1;
            if (mode instanceof String) {
                mode1 = (String) mode;
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null}, mode);
            }
            int count0_ = 0;
            GetTypeCAchedData s_ = this.typeCache;
            if ((state & 0b1) != 0 /* is-active getTypeCAched(String, String, RType) */) {
                while (s_ != null) {
                    if (mode1 == s_.cachedMode) {
                        break;
                    }
                    s_ = s_.next;
                    count0_++;
                }
            }
            if (s_ == null && count0_ < (DSLConfig.getCacheSize(2))) {
                {
                    RType type = RType.fromMode(mode1);
                    s_ = new GetTypeCAchedData(typeCache);
                    s_.cachedMode = mode1;
                    s_.type = type;
                    typeCache = s_;
                    state = state | 0b1 /* add-active getTypeCAched(String, String, RType) */ /* add-active getTypeCAched */;
                    this.stateBits = state;
                }
            }
            // The lock is released before computing the result; clearing hasLock keeps the finally
            // block from unlocking again.
            if (s_ != null) {
                lock.unlock();
                hasLock = false;
                return getTypeCAched(mode1, s_.cachedMode, s_.type);
            }
            state = state | 0b10 /* add-active getType(String) */;
            this.stateBits = state;
            lock.unlock();
            hasLock = false;
            return getType(mode1);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public static TypeFromModeNode create() {
        return new TypeFromModeNodeGen();
    }

    @GeneratedBy(TypeFromModeNode.class)
    private static final class GetTypeCAchedData {

        @CompilerDirectives.CompilationFinal GetTypeCAchedData next;
        @CompilerDirectives.CompilationFinal String cachedMode;
        @CompilerDirectives.CompilationFinal RType type;

        GetTypeCAchedData(GetTypeCAchedData next) {
            this.next = next;
        }
    }
}
