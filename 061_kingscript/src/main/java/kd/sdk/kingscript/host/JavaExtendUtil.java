/*
 * Detects and calls into adapter objects, recognised by a class name ending in $$Adapter.
 * isCallExtendConstructor inspects the first bound argument of a method handle, while
 * invokeScriptMember forwards a call to the script Value an adapter holds in its field named this,
 * or returns an empty Optional so the caller can handle the receiver another way.
 */
package kd.sdk.kingscript.host;

import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.host.HostObject;

import java.lang.invoke.MethodHandle;
import java.lang.reflect.Method;
import java.util.Optional;

import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.types.Types;

import org.graalvm.polyglot.Value;

public final class JavaExtendUtil {

    private static final String adapterClassNameSuffix = "$$Adapter";

    /**
     * 判断一个polyglot.host方法节点是否为javaextend类的构造行为
     */
    public static boolean isCallExtendConstructor(MethodHandle methodHandle){
        try{
            // Reads bound argument 0 through an arg(int) method declared on the handle class's
            // superclass; any reflective failure, including a missing method, is rethrown through
            // ScriptException.asRuntime.
            Method argGetter = methodHandle.getClass().getSuperclass().getDeclaredMethod("arg", int.class);
            argGetter.setAccessible(true);
            Object target = argGetter.invoke(methodHandle, 0);
            return target.getClass().getName().equals("java.lang.invoke.DirectMethodHandle$Constructor") && target.toString().endsWith(adapterClassNameSuffix);
        }catch (Exception ex){
            throw ScriptException.asRuntime(ex);
        }
    }

    /**
     * 调用脚本方法
     */
    public static Optional<Object> invokeScriptMember(Object receiver, String functionName, Object[] callArguments)  throws UnknownIdentifierException, UnsupportedMessageException{
        if(receiver instanceof HostObject){
            Object adapterObject = Types.js2java(receiver);
            if(adapterObject.getClass().getName().endsWith(adapterClassNameSuffix)){
                // 本次调用类为javaextend, 尝试获取其持有的js对象
                try{
                    Value scriptThis = (Value) adapterObject.getClass().getDeclaredField("this").get(adapterObject);
                    // The member's result is converted with Types.js2java before being wrapped in
                    // the Optional.
                    return Optional.of(Types.js2java(scriptThis.invokeMember(functionName, callArguments)));
                }catch (NoSuchFieldException | IllegalAccessException ex){
                    // A failure in the field lookup is reported to the caller as an
                    // unknown member.
                    throw UnknownIdentifierException.create(functionName);
                }catch (RuntimeException ex){
                    throw ScriptException.asRuntime(ex);
                }
            }
        }
        // Returned for any receiver that is not a HostObject or whose converted object is not an
        // adapter.
        return Optional.empty();
    }

}
