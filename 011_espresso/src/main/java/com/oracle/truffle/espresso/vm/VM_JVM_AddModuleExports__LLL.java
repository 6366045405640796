/*
 * Connects the native JVM_AddModuleExports call to the VM. The call names a source module, a
 * package pointer and a target module, and returns nothing. The native path resolves both modules
 * from long handles through the VM's handle table. The direct path receives them as StaticObjects.
 * Both pass this node to the VM method and return StaticObject.NULL for the VOID result.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_AddModuleExports__LLL extends CallableFromNative {
    /**
     * The four native parameters are POINTER, OBJECT, POINTER, OBJECT, and the count is 3. invoke
     * skips slot 0 and reads the from-module, package and to-module from args[1], args[2] and
     * args[3]. invokeDirect reads them from args0[0] to args0[2].
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_AddModuleExports", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT), 3, true, CallableFromNative.lookupConstructor(VM_JVM_AddModuleExports__LLL.class));
    
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_AddModuleExports__LLL() {
        super(FACTORY);
    }
    
    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM self = (VM) env;
        // Each module is resolved on its own. Only the OBJECT slots, 1 and 3, go through the
        // handle table, while the pointer between them at slot 2 is cast as is.
        StaticObject from_module = self.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject pkg = (TruffleObject) args[2];
        // The same toIntExact rule applies as for the source module. For example, 3L resolves
        // index 3, while a value outside int range throws ArithmeticException before the VM call.
        StaticObject to_module = self.getHandles().get(Math.toIntExact((long) args[3]));
        self.JVM_AddModuleExports(from_module, pkg, to_module, this);
        return StaticObject.NULL;
    }

    @Override
    public final Object invokeDirect(Object self0, Object[] args0) {
        TruffleSafepoint.poll(this);
        VM self = (VM) self0;
        StaticObject from_module = (StaticObject) args0[0];
        TruffleObject pkg = (TruffleObject) args0[1];
        // The direct path shifts every index down by one, so to_module comes from args0[2], not
        // args0[3].
        StaticObject to_module = (StaticObject) args0[2];
        self.JVM_AddModuleExports(from_module, pkg, to_module, this);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
