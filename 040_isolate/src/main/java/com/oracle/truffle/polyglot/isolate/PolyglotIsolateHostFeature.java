/*
 * Native image feature that enables host-side isolate embedding. It is active only when isolates
 * are supported and the target is Linux, Darwin or Windows. Once registered, it adds a
 * PolyglotIsolateHostFeatureEnabled singleton. Before analysis, it registers for runtime JNI
 * access each class named by a JNIEntryPointProvider, together with that class's
 * JNIEntryPoint-annotated methods and constructors.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNIEntryPoint;
import graal.graalvm.jniutils.JNIEntryPointProvider;
import graal.graalvm.nativeimage.AnnotationAccess;
import graal.graalvm.nativeimage.ImageSingletons;
import graal.graalvm.nativeimage.Platform;
import graal.graalvm.nativeimage.hosted.Feature;
import graal.graalvm.nativeimage.hosted.RuntimeJNIAccess;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

final class PolyglotIsolateHostFeature implements Feature {

    @Override
    public boolean isInConfiguration(IsInConfigurationAccess access) {
        // When isolates are unsupported, the feature stays out of the image whatever the platform.
        if (!PolyglotIsolateAccessor.PolyglotIsolateSupportImpl.isIsolateSupported()) {
            return false;
        }
        return Platform.includedIn(Platform.LINUX.class) || Platform.includedIn(Platform.DARWIN.class) || Platform.includedIn(Platform.WINDOWS.class);
    }

    @Override
    public void afterRegistration(AfterRegistrationAccess access) {
        ImageSingletons.add(PolyglotIsolateHostFeatureEnabled.class, new PolyglotIsolateHostFeatureEnabled());
    }

    @Override
    public void beforeAnalysis(BeforeAnalysisAccess access) {
        try {
            registerNativeMethods(access);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are wrapped in an unchecked exception because Feature callbacks
            // cannot throw checked exceptions.
            throw new RuntimeException("Failed to register JNI entry points.", e);
        }
    }

    @Override
    public String getDescription() {
        return "Provides polyglot host isolate embedding support";
    }

    private static void registerNativeMethods(BeforeAnalysisAccess access) throws ReflectiveOperationException {
        // Providers are found with the application class loader, so only providers visible to the
        // image's application classpath are registered.
        for (JNIEntryPointProvider registration : ServiceLoader.load(JNIEntryPointProvider.class, access.getApplicationClassLoader())) {
            // The class is loaded without initialization, through the provider's own loader.
            Class<?> annotatedClass = Class.forName(registration.getClassName(), false, registration.getClass().getClassLoader());
            List<Executable> classExecutables = findAnnotatedMethods(annotatedClass);
            // A class is registered only if it has at least one annotated member. A provider class
            // with none adds nothing.
            if (!classExecutables.isEmpty()) {
                RuntimeJNIAccess.register(annotatedClass);
                classExecutables.forEach(executable -> RuntimeJNIAccess.register(executable));
            }
        }
    }

    /**
     * Collects declared methods and constructors, including private ones but not inherited ones,
     * that carry JNIEntryPoint. The result is empty when none do.
     */
    private static List<Executable> findAnnotatedMethods(Class<?> annotatedClass) {
        List<Executable> result = new ArrayList<>();
        for (Method method : annotatedClass.getDeclaredMethods()) {
            if (AnnotationAccess.getAnnotation(method, JNIEntryPoint.class) != null) {
                result.add(method);
            }
        }
        for (Constructor<?> constructor : annotatedClass.getDeclaredConstructors()) {
            if (AnnotationAccess.getAnnotation(constructor, JNIEntryPoint.class) != null) {
                result.add(constructor);
            }
        }
        return result;
    }
}
