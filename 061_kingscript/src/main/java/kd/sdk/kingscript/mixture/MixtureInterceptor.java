/*
 * Every intercepted call on a generated mixture object comes to intercept, which chooses between a
 * function in the object's script map and the Java super implementation. MixtureScriptCallContext
 * marks the method the current thread is running from script, so a call to that same method runs
 * Java code instead of looping back into the script. Java paths go through CustomInterceptor when
 * the object implements it.
 */
package kd.sdk.kingscript.mixture;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Function;

import net.bytebuddy.implementation.bind.annotation.AllArguments;
import net.bytebuddy.implementation.bind.annotation.Origin;
import net.bytebuddy.implementation.bind.annotation.RuntimeType;
import net.bytebuddy.implementation.bind.annotation.SuperCall;
import net.bytebuddy.implementation.bind.annotation.This;

/**
 * 混血类方法的拦截器：脚本对象定义了同名函数时调用脚本函数，否则调用java父类方法。
 * 脚本对象从子类mixture对象的__scriptObject字段获取。
 */
public final class MixtureInterceptor {

    /**
     * Matches on name and identical parameter types only, ignoring return type and declaring
     * class; for example, foo(int) and foo(Integer) do not match.
     */
    private static boolean equalsMethod(Method mixMethod, Method mixSuperMethod) {
        if (mixMethod.getName().equals(mixSuperMethod.getName())) {
            int c;
            if ((c = mixMethod.getParameterCount()) == mixSuperMethod.getParameterCount()) {
                if (c > 0) {
                    for (int i = 0; i < c; i++) {
                        if (mixMethod.getParameterTypes()[i] != mixSuperMethod.getParameterTypes()[i]) {
                            return false;
                        }
                    }
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @RuntimeType
    public static Object intercept(@This Object mixObject, @Origin Method mixSuperMethod, @AllArguments Object[] args, @SuperCall Callable<Object> mixSuperCallable) throws Exception {
        //内部方法与__scriptObject存取方法直接调用父类实现
        String methodName = mixSuperMethod.getName();
        // Names such as __intercept or get__scriptObject skip the script lookup, which keeps
        // reading the script object from recursing into this interceptor.
        if (methodName.startsWith("__") || methodName.endsWith("__scriptObject")) {
            return mixSuperCallable.call();
        }
        MixtureScriptCallContext ctx = MixtureScriptCallContext.get();
        if (ctx != null && equalsMethod(ctx.getCallMethod(), mixSuperMethod)) {
            //当前正在调用的就是这个方法，走java实现
            return callJavaMethod(mixObject, mixSuperMethod, args, mixSuperCallable);
        }
        Map<String, Object> scriptObject = (Map<String, Object>) ((Mixture) mixObject).get__scriptObject();
        if (scriptObject != null) {
            // Lookup is by name only, so every overload maps to the same script function, and the
            // arguments are passed as one array.
            Function function = (Function) scriptObject.get(methodName);
            if (function != null) {
                //脚本对象定义了同名函数
                return function.apply(args);
            }
        }
        //否则调用java方法
        return callJavaMethod(mixObject, mixSuperMethod, args, mixSuperCallable);
    }

    /**
     * When the object implements CustomInterceptor, it decides how the super call is run.
     */
    private static Object callJavaMethod(Object mixObject, Method mixSuperMethod, Object[] args, Callable<Object> callable) throws Exception {
        if (mixObject instanceof CustomInterceptor) {
            return ((CustomInterceptor) mixObject).__intercept(mixSuperMethod, args, callable);
        } else {
            return callable.call();
        }
    }

}
