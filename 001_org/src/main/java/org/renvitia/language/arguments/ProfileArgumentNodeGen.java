/*
 * Evaluates a child node and passes its result through a profile that specializes on what it sees:
 * a boolean, int, long or double value, or an object's class. All of these cases check the value
 * against one cached value that they share. The state bits record which cases have been seen, and
 * execute tries the active ones in a fixed order. On a miss it leaves compiled code and calls
 * executeAndSpecialize, which creates or reuses the cached value and sets a bit. When no guard
 * holds, the cache is dropped and the node settles permanently on doGeneric.
 */
package org.renvitia.language.arguments;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;

import java.lang.invoke.VarHandle;

import org.renvitia.language.RubyNode;

@GeneratedBy(ProfileArgumentNode.class)
public final class ProfileArgumentNodeGen extends ProfileArgumentNode {

    /**
     * The only child. Its result is the value that every specialization receives.
     */
    @Child private RubyNode childNode;
    /**
     * Bit set of active specializations: 0b1 doBoolean, 0b10 doGeneric, 0b100 doInt, 0b1000
     * doLong, 0b10000 doDouble, 0b100000 doClass. Zero means nothing has executed yet. Because it
     * is compilation-final, compiled code treats it as a constant, and that code must be
     * invalidated before the field changes.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * One cached value shared by all five non-generic specializations. Null means not yet
     * initialized, which is why a null result from createCachedValue is rejected. It is reset to
     * null only when the node switches to doGeneric.
     */
    @CompilerDirectives.CompilationFinal private Object cachedValue;

    private ProfileArgumentNodeGen(RubyNode childNode) {
        this.childNode = childNode;
    }

    protected RubyNode getChildNode() {
        return childNode;
    }

    /**
     * Fast path. The checks run in the order boolean, int, long, double, then class or generic.
     * The first case whose bit is set, whose Java type matches and whose guard accepts the cached
     * value wins. A miss, or a state of zero, falls through to respecialization.
     */
    public Object execute(VirtualFrame frameValue) {
        int stateValue = state;
        // The child runs once per call, before any state is read. Its result is handed to
        // executeAndSpecialize, so a miss never evaluates the child twice.
        Object value = childNode.execute(frameValue);
        if (stateValue != 0) {
            if ((stateValue & 0b1) != 0 /* is-active doBoolean(boolean, Object) */ && value instanceof Boolean) {
                boolean value0 = (boolean) value;
                Object cachedValue0 = this.cachedValue;
                if (cachedValue0 != null) {
                    if (ProfileArgumentNode.guardBoolean(value0, cachedValue0)) {
                        return doBoolean(value0, cachedValue0);
                    }
                }
            }
            if ((stateValue & 0b100) != 0 /* is-active doInt(int, Object) */ && value instanceof Integer) {
                int value1 = (int) value;
                Object cachedValue1 = this.cachedValue;
                if (cachedValue1 != null) {
                    if (ProfileArgumentNode.guardInt(value1, cachedValue1)) {
                        return doInt(value1, cachedValue1);
                    }
                }
            }
            if ((stateValue & 0b1000) != 0 /* is-active doLong(long, Object) */ && value instanceof Long) {
                long value2 = (long) value;
                Object cachedValue2 = this.cachedValue;
                if (cachedValue2 != null) {
                    if (ProfileArgumentNode.guardLong(value2, cachedValue2)) {
                        return doLong(value2, cachedValue2);
                    }
                }
            }
            if ((stateValue & 0b10000) != 0 /* is-active doDouble(double, Object) */ && value instanceof Double) {
                double value3 = (double) value;
                Object cachedValue3 = this.cachedValue;
                if (cachedValue3 != null) {
                    if (ProfileArgumentNode.guardDouble(value3, cachedValue3)) {
                        return doDouble(value3, cachedValue3);
                    }
                }
            }
            // Both bits are tested together so a state holding only doGeneric goes straight to it.
            // The switch to generic always clears the doClass bit, so after it doGeneric handles
            // every value.
            if ((stateValue & 0b100010) != 0 /* is-active doClass(Object, Object) || doGeneric(Object) */) {
                if ((stateValue & 0b100000) != 0 /* is-active doClass(Object, Object) */) {
                    Object cachedValue5 = this.cachedValue;
                    if (cachedValue5 != null) {
                        if (ProfileArgumentNode.guardClass(value, cachedValue5)) {
                            // The primitive-class check was already enforced when doClass was
                            // activated, so here it is only asserted, not tested again.
                            assert (DSLSupport.assertIdempotence(!ProfileArgumentNode.isPrimitiveClass(cachedValue5)));
                            return doClass(value, cachedValue5);
                        }
                    }
                }
                if ((stateValue & 0b10) != 0 /* is-active doGeneric(Object) */) {
                    return doGeneric(value);
                }
            }
        }
        // State and cachedValue are about to change, so any compiled code that relied on their old
        // values is invalidated first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Slow path: picks the first specialization, in the same order as execute, whose guard accepts
     * the value, and initializes the shared cache on first use. For example, a first call with
     * Integer 7 on a fresh node skips the boolean branch and creates cachedValue from 7. If
     * guardInt accepts it, state becomes 0b100 and doInt is returned. Once doGeneric is active,
     * every cached branch is skipped.
     */
    private Object executeAndSpecialize(Object value) {
        int stateSnapshot = state;
        if ((stateSnapshot & 0b10 /* is-not-active doGeneric(Object) */) == 0 && value instanceof Boolean) {
            boolean value0 = (boolean) value;
            Object cachedValue0Shared = this.cachedValue;
            Object cachedValue0;
            // An existing cached value is reused rather than recreated. So the value built for the
            // first specialization is the one every later guard is compared against.
            if (cachedValue0Shared != null) {
                cachedValue0 = cachedValue0Shared;
            } else {
                cachedValue0 = ProfileArgumentNode.createCachedValue(value0);
                if (cachedValue0 == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (ProfileArgumentNode.guardBoolean(value0, cachedValue0)) {
                // The fence makes the writes that built the cached object visible before the
                // reference itself. Another thread that reads a non-null cachedValue therefore
                // sees it fully built. A value that is already set is left untouched.
                if (this.cachedValue == null) {
                    VarHandle.storeStoreFence();
                    this.cachedValue = cachedValue0;
                }
                // The bit is added to the snapshot and earlier bits are kept, so several
                // specializations can be active together around the same cached value.
                stateSnapshot |= 0b1; // active doBoolean(boolean, Object)
                this.state = stateSnapshot;
                return doBoolean(value0, cachedValue0);
            }
        }
        if ((stateSnapshot & 0b10 /* is-not-active doGeneric(Object) */) == 0 && value instanceof Integer) {
            int value1 = (int) value;
            Object cachedValue1Shared = this.cachedValue;
            Object cachedValue1;
            if (cachedValue1Shared != null) {
                cachedValue1 = cachedValue1Shared;
            } else {
                cachedValue1 = ProfileArgumentNode.createCachedValue(value1);
                if (cachedValue1 == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (ProfileArgumentNode.guardInt(value1, cachedValue1)) {
                if (this.cachedValue == null) {
                    VarHandle.storeStoreFence();
                    this.cachedValue = cachedValue1;
                }
                stateSnapshot |= 0b100; // active doInt(int, Object)
                this.state = stateSnapshot;
                return doInt(value1, cachedValue1);
            }
        }
        if ((stateSnapshot & 0b10 /* is-not-active doGeneric(Object) */) == 0 && value instanceof Long) {
            long value2 = (long) value;
            Object cachedValue2Shared = this.cachedValue;
            Object cachedValue2;
            if (cachedValue2Shared != null) {
                cachedValue2 = cachedValue2Shared;
            } else {
                cachedValue2 = ProfileArgumentNode.createCachedValue(value2);
                if (cachedValue2 == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (ProfileArgumentNode.guardLong(value2, cachedValue2)) {
                if (this.cachedValue == null) {
                    VarHandle.storeStoreFence();
                    this.cachedValue = cachedValue2;
                }
                stateSnapshot |= 0b1000; // active doLong(long, Object)
                this.state = stateSnapshot;
                return doLong(value2, cachedValue2);
            }
        }
        if ((stateSnapshot & 0b10 /* is-not-active doGeneric(Object) */) == 0 && value instanceof Double) {
            double value3 = (double) value;
            Object cachedValue3Shared = this.cachedValue;
            Object cachedValue3;
            if (cachedValue3Shared != null) {
                cachedValue3 = cachedValue3Shared;
            } else {
                cachedValue3 = ProfileArgumentNode.createCachedValue(value3);
                if (cachedValue3 == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (ProfileArgumentNode.guardDouble(value3, cachedValue3)) {
                if (this.cachedValue == null) {
                    VarHandle.storeStoreFence();
                    this.cachedValue = cachedValue3;
                }
                stateSnapshot |= 0b10000; // active doDouble(double, Object)
                this.state = stateSnapshot;
                return doDouble(value3, cachedValue3);
            }
        }
        // Reached for any value type, including boxed primitives whose own branch did not accept
        // the cached value.
        if ((stateSnapshot & 0b10 /* is-not-active doGeneric(Object) */) == 0) {
            Object cachedValue5Shared = this.cachedValue;
            Object cachedValue5;
            if (cachedValue5Shared != null) {
                cachedValue5 = cachedValue5Shared;
            } else {
                cachedValue5 = ProfileArgumentNode.createCachedValue(value);
                if (cachedValue5 == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            // doClass is refused when the cached value is a primitive class, so such a cache
            // always leads to doGeneric instead.
            if (ProfileArgumentNode.guardClass(value, cachedValue5) && !ProfileArgumentNode.isPrimitiveClass(cachedValue5)) {
                if (this.cachedValue == null) {
                    VarHandle.storeStoreFence();
                    this.cachedValue = cachedValue5;
                }
                stateSnapshot |= 0b100000; // active doClass(Object, Object)
                this.state = stateSnapshot;
                return doClass(value, cachedValue5);
            }
        }
        // No cached guard matched. The cache is cleared and all five cached bits are masked off. A
        // state of 0b100 becomes (0b100 & ~0b111101) | 0b10 = 0b10, leaving only doGeneric for all
        // later calls.
        this.cachedValue = null;
        stateSnapshot = (stateSnapshot & ~0b111101) | 0b10; // remove doBoolean(boolean, Object) or doInt(int, Object) or doLong(long, Object) or doDouble(double, Object) or doClass(Object, Object), add doGeneric(Object)
        state = stateSnapshot;
        return doGeneric(value);
    }

    /**
     * The only way to build the node, and it never returns null.
     */
    @NeverDefault
    public static ProfileArgumentNode create(RubyNode childNode) {
        return new ProfileArgumentNodeGen(childNode);
    }

}
