package kd.sdk.kingscript.mixture;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * A mixture base class implementing this decides how its Java methods run when the script object
 * does not override them; superCall runs the Java implementation.
 */
public interface CustomInterceptor {
    /**
     * superCall runs the Java implementation; the interceptor decides whether and when to call it.
     */
    Object __intercept(Method method, Object[] args, Callable<Object> superCall) throws Exception;
}
