/*
 * Builds and recognizes mixture classes: ByteBuddy subclasses of a Java class, named with a fixed
 * suffix, whose methods are routed to MixtureInterceptor and which carry a private __scriptObject
 * field exposed through Mixture. Generated classes are cached by the requested class name, and
 * createHostMixture instantiates one after the engine's security check. It also handles JDK
 * proxies backed by a MixtureProxy, whose type is judged from the Java object of the wrapped
 * script value.
 */
package kd.sdk.kingscript.mixture;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import kd.sdk.annotation.SdkScriptBound;
import kd.sdk.kingscript.engine.KingScriptEngineImpl;
import kd.sdk.kingscript.exception.ScriptException;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.DynamicType;
import net.bytebuddy.implementation.FieldAccessor;
import net.bytebuddy.implementation.MethodDelegation;
import net.bytebuddy.matcher.ElementMatchers;

public final class MixtureFactory {

    /**
     * Used both to name generated classes and, through isMixtureClass, to recognize them.
     */
    private static final String SCRIPT_CLASS_SUFFIX = "__kingscript__mixture";

    /**
     * Holds only classes generated with the default suffix, keyed by the name passed to
     * getMixtureClass.
     */
    private static final Map<String, Class<?>> scriptClassMap = new ConcurrentHashMap<>();

    public static boolean isTypeOf(Object mixture, Class<?> typeCls) {
        if (typeCls.isAssignableFrom(mixture.getClass())) {
            return true;
        }
        // A proxy only implements interfaces, so the check falls back to the class of the script
        // value's Java object.
        if (Proxy.isProxyClass(mixture.getClass())) {
            //脚本混血对象会逃过上面的类型判断
            InvocationHandler handler = Proxy.getInvocationHandler(mixture);
            if (handler instanceof MixtureProxy) {
                MixtureProxy proxy = (MixtureProxy) handler;
                return proxy.isTypeOf(typeCls);
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public static <T> T tryAsType(Object mixture, Class<T> typeCls) {
        // Returns the object itself, or the unwrapped Java object of a MixtureProxy; any other
        // case gives null.
        if (typeCls.isAssignableFrom(mixture.getClass())) {
            return (T) mixture;
        }
        if (Proxy.isProxyClass(mixture.getClass())) {
            //脚本混血对象会逃过上面的类型判断
            InvocationHandler handler = Proxy.getInvocationHandler(mixture);
            if (handler instanceof MixtureProxy) {
                MixtureProxy proxy = (MixtureProxy) handler;
                Object javaObject = proxy.mixture.asJavaObject();
                if (typeCls.isAssignableFrom(javaObject.getClass())) {
                    return (T) javaObject;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T createMixtureProxy(MixtureProxy proxy) {
        // The proxy implements every interface InterfacesCache collects for the script's Java
        // object, and all calls go to the given handler.
        return (T) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), proxy.getInterfaces(), proxy);
    }

    @SdkScriptBound("/resources/asset/engine/initialize_script.js")
    public static <T> T createHostMixture(String clsName) {
        try {
            // a script asks for the object, so the engine's security controller decides on the class
            KingScriptEngineImpl.checkCreateHostObject(Class.forName(clsName));
            // Needs a no-argument constructor; any failure, including the security check, is
            // wrapped as a ScriptException.
            return (T) getMixtureClass(clsName).newInstance();
        } catch (Exception e) {
            throw ScriptException.wrap(e);
        }
    }

    public static Class<?> getMixtureClass(String clsName) {
        Class<?> ret = scriptClassMap.get(clsName);
        if (ret == null) {
            ret = scriptClassMap.computeIfAbsent(clsName, k -> genMixtureClass(clsName));
        }
        return ret;
    }

    public static boolean isMixtureObject(Object object) {
        return isMixtureClass(object.getClass());
    }

    public static boolean isMixtureClass(Class<?> cls) {
        // Both conditions must hold; for example, a Mixture class whose simple name is
        // Foo__kingscript__mixture matches.
        return Mixture.class.isAssignableFrom(cls) && cls.getSimpleName().endsWith(SCRIPT_CLASS_SUFFIX);
    }

    private static Class<?> genMixtureClass(String clsName) {
        try {
            Class<?> cls = Class.forName(clsName);
            return genMixtureClass(cls, SCRIPT_CLASS_SUFFIX, null);
        } catch (Exception e) {
            throw ScriptException.wrap(e);
        }
    }

    static Class<?> genMixtureClass(Class<?> cls, String scriptClassSuffix,
            Function<DynamicType.Builder<?>, DynamicType.Builder<?>> customBuildFunc,
            Class<?>... interfaces) {
        try {
            // An already generated class is returned unchanged, so a mixture is never subclassed a
            // second time.
            if (MixtureFactory.isMixtureClass(cls)) {
                return cls;
            }
            // For example, com.x.Foo with the default suffix becomes
            // com.x.Foo__kingscript__mixture.
            String name = cls.getName() + scriptClassSuffix;
            MethodDelegation methodDelegation = MethodDelegation.to(MixtureInterceptor.class);
            //除Object和Mixture声明的方法外，全部委托给MixtureInterceptor
            DynamicType.Builder<?> bb = new ByteBuddy()
                    .subclass(cls).name(name)
                    .method(ElementMatchers.not(ElementMatchers.isDeclaredBy(Object.class).or(ElementMatchers.isDeclaredBy(Mixture.class)))).intercept(methodDelegation);
            if (interfaces != null) {
                for (Class<?> clsInterface : interfaces) {
                    // Methods of the extra interfaces are routed to the interceptor as well.
                    bb = bb.implement(clsInterface).intercept(methodDelegation);
                }
            }
            if (customBuildFunc != null) {
                // The custom step runs before the field is added, so it cannot see __scriptObject.
                bb = customBuildFunc.apply(bb);
            }
            // ofBeanProperty turns the Mixture accessors into getter and setter of this field;
            // MixtureInterceptor reads the script object through get__scriptObject.
            bb = bb.defineField("__scriptObject", Object.class, Modifier.PRIVATE)
                    .implement(Mixture.class).intercept(FieldAccessor.ofBeanProperty());
            return bb
                    .make()
                    .load(Thread.currentThread().getContextClassLoader())
                    .getLoaded();
        } catch (Exception e) {
            throw ScriptException.wrap(e);
        }
    }

}
