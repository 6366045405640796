/*
 * Forwards the instrument dispatch calls (equals, hashCode, id, name, version, website and the two
 * option descriptor sets) from one isolate to another over two transports: JNI calls into a native
 * isolate, and byte messages to an isolate in another process. create picks a start point by peer
 * class; each start-point method takes the receiver's peer, enters its isolate, sends the
 * receiver's handle and leaves again in a finally block. On the far side the matching end point
 * turns the handle back into the local object, finds its real dispatch and receiver, calls the
 * same method and returns the result as a primitive, a string or a new handle. Process requests
 * begin with an int whose high 16 bits hold a service id and whose low 16 bits hold one of the
 * method id constants, which dispatch uses to pick the end point. Option descriptor results are
 * cached per receiver in weak maps, and errors from the far side or a dead isolate become local
 * exceptions.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNI;
import graal.graalvm.jniutils.JNIMethodScope;
import graal.graalvm.jniutils.JNIUtil;
import graal.graalvm.nativebridge.BinaryInput;
import graal.graalvm.nativebridge.BinaryMarshaller;
import graal.graalvm.nativebridge.BinaryOutput;
import graal.graalvm.nativebridge.ForeignException;
import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.Isolate;
import graal.graalvm.nativebridge.IsolateDeathException;
import graal.graalvm.nativebridge.MarshallerConfig;
import graal.graalvm.nativebridge.NativeIsolate;
import graal.graalvm.nativebridge.NativeIsolateThread;
import graal.graalvm.nativebridge.NativePeer;
import graal.graalvm.nativebridge.Peer;
import graal.graalvm.nativebridge.ProcessIsolate;
import graal.graalvm.nativebridge.ProcessIsolateThread;
import graal.graalvm.nativebridge.ProcessPeer;
import graal.graalvm.nativebridge.ReferenceHandles;
import graal.graalvm.nativeimage.c.function.CEntryPoint;
import graal.graalvm.options.OptionDescriptors;
import graal.graalvm.polyglot.impl.AbstractPolyglotImpl;
import graal.graalvm.word.WordFactory;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds the shared method ids, the factory, the start and end point classes for both transports,
 * and the process-side router; it keeps no instance state of its own.
 */
final class ForeignInstrumentDispatchGen {

    /**
     * Method ids for the process transport only; each process start point ORs one into
     * SERVICE_SCOPE and dispatch recovers it with a 0xffff mask, so the ids must stay distinct and
     * below 0x10000. The JNI transport does not use them and binds by native symbol names instead.
     */
    private static final int EQUALS_ID = 0;
    private static final int GET_ID_ID = 1;
    private static final int GET_NAME_ID = 2;
    private static final int GET_OPTIONS_ID = 3;
    private static final int GET_SOURCE_OPTIONS_ID = 4;
    private static final int GET_VERSION_ID = 5;
    private static final int GET_WEBSITE_ID = 6;
    private static final int HASH_CODE_ID = 7;

    /**
     * Chooses the start point by exact class identity, so only NativePeer and ProcessPeer
     * themselves match; a subclass or any other peer type ends in IllegalArgumentException. Each
     * call returns a new instance with its own empty option caches.
     */
    @SuppressWarnings("unchecked")
    static ForeignInstrumentDispatch create(AbstractPolyglotImpl polyglot, Class<? extends Peer> peerType) {
        if (peerType == NativePeer.class) {
            return new HSToNativeStartPoint(polyglot);
        } else if (peerType == ProcessPeer.class) {
            return new ProcessToProcessStartPoint(polyglot);
        }
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peerType));
    }

    /**
     * Caller side of the JNI transport. Every method enters the receiver's native isolate, calls a
     * static native method bound to an entry point in HSToNativeEndPoint, and leaves again.
     * Receivers must be ForeignObject instances holding a NativePeer, or the casts throw
     * ClassCastException.
     */
    private static final class HSToNativeStartPoint extends ForeignInstrumentDispatch {

        /**
         * Rebuilds exceptions that come back from the native isolate into local Throwables; it is
         * looked up once, when the class is initialized, from the shared marshaller config.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * Per-receiver caches for the two option descriptor results. The WeakHashMap lets an entry
         * go once its receiver is no longer reachable, and the synchronized wrapper makes each
         * single get and put atomic, but not a get followed by a put.
         */
        private final Map<Object, OptionDescriptors> getOptionsCache;
        private final Map<Object, OptionDescriptors> getSourceOptionsCache;

        HSToNativeStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
            this.getOptionsCache = Collections.synchronizedMap(new WeakHashMap<>());
            this.getSourceOptionsCache = Collections.synchronizedMap(new WeakHashMap<>());
        }

        @Override
        public boolean equals(Object impl, Object otherImpl) {
            // Only impl has to be a ForeignObject with a native peer; otherImpl is sent as its own
            // peer handle, or as 0 when it is null, and is resolved in the other isolate.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                // enter attaches the current thread to the native isolate; the thread id it yields
                // is passed as the isolate thread context parameter of the entry point.
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The comparison happens on the far side, so the result is whatever the
                    // resolved dispatch's equals returns for the two resolved receivers.
                    return equals0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle(), otherImpl != null ? ((ForeignObject) otherImpl).getPeer().getHandle() : 0);
                } catch (ForeignException fe) {
                    // A ForeignException wraps an exception raised by the end point;
                    // throwOriginalException rebuilds it with throwableMarshaller and throws it,
                    // so callers see the original exception rather than the wrapper.
                    throw fe.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    // leave runs on return and on any exception, so the thread does not stay
                    // attached to the isolate after the call.
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException ide) {
                AsCancelledPolyglotException.handleIsolateDeath(impl, ide);
                // handleIsolateDeath is expected to throw; the AssertionError only gives this path
                // an end so the method still compiles without a return value.
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public String getId(Object receiver) {
            // Same enter, call and leave sequence as equals; the native method hands back a Java
            // String directly, so no further decoding is needed here.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    return getId0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException ide) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public String getName(Object receiver) {
            // Same pattern as getId, with the name computed by the resolved dispatch in the native
            // isolate.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    return getName0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException ide) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        @SuppressWarnings({"try", "unchecked"})
        public OptionDescriptors getOptions(Object receiver) {
            // The cache is checked before entering the isolate, so a hit costs no crossing. A
            // stored null reads back like a miss, so a receiver whose options are null is fetched
            // again on every call.
            OptionDescriptors getOptionsCacheResult = getOptionsCache.get(receiver);
            if (getOptionsCacheResult == null) {
                NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
                NativeIsolate nativeIsolate = nativePeer.getIsolate();
                try {
                    NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                    try {
                        // The end point returns a handle to a descriptors object that stays in the
                        // native isolate, not the object itself.
                        long endPointResult = getOptions0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                        // A nonzero handle is wrapped in a peer bound to this native isolate and
                        // then in the OptionDescriptors built by ForeignOptionDescriptorsGen; a
                        // zero handle is mapped to null.
                        getOptionsCacheResult = endPointResult != 0L ? ForeignOptionDescriptorsGen.create(Peer.create(nativeIsolate, endPointResult)) : null;
                        // The put happens while the thread is still entered; if two threads miss
                        // at once, both cross and the later put replaces the earlier entry.
                        getOptionsCache.put(receiver, getOptionsCacheResult);
                    } catch (ForeignException fe) {
                        throw fe.throwOriginalException(nativeIsolate, throwableMarshaller);
                    } finally {
                        nativeIsolateThread.leave();
                    }
                } catch (IsolateDeathException ide) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                    throw new AssertionError("Should not reach here.");
                }
            }
            return getOptionsCacheResult;
        }

        @Override
        @SuppressWarnings({"try", "unchecked"})
        public OptionDescriptors getSourceOptions(Object receiver) {
            // Mirrors getOptions but uses its own cache, so options and source options for the
            // same receiver are stored and fetched separately.
            OptionDescriptors getSourceOptionsCacheResult = getSourceOptionsCache.get(receiver);
            if (getSourceOptionsCacheResult == null) {
                NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
                NativeIsolate nativeIsolate = nativePeer.getIsolate();
                try {
                    NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                    try {
                        long endPointResult = getSourceOptions0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                        getSourceOptionsCacheResult = endPointResult != 0L ? ForeignOptionDescriptorsGen.create(Peer.create(nativeIsolate, endPointResult)) : null;
                        getSourceOptionsCache.put(receiver, getSourceOptionsCacheResult);
                    } catch (ForeignException fe) {
                        throw fe.throwOriginalException(nativeIsolate, throwableMarshaller);
                    } finally {
                        nativeIsolateThread.leave();
                    }
                } catch (IsolateDeathException ide) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                    throw new AssertionError("Should not reach here.");
                }
            }
            return getSourceOptionsCacheResult;
        }

        @Override
        public String getVersion(Object receiver) {
            // Same enter, call and leave sequence; the version string is produced by the resolved
            // dispatch on the native side.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    return getVersion0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException ide) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public String getWebsite(Object receiver) {
            // Same sequence as getVersion, returning the website string from the native side.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    return getWebsite0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException ide) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public int hashCode(Object impl) {
            // The hash is computed in the other isolate by the resolved dispatch, so it agrees
            // with equals above only as far as that dispatch keeps the usual contract.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    return hashCode0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException ide) {
                AsCancelledPolyglotException.handleIsolateDeath(impl, ide);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Each native method is bound through JNI to the entry point in HSToNativeEndPoint whose
         * exported name matches it; isolateId carries the isolate thread id, objectId the
         * receiver's handle and otherImpl the second handle or 0.
         */
        private static native boolean equals0(long isolateId, long objectId, long otherImpl);

        private static native String getId0(long isolateId, long objectId);

        private static native String getName0(long isolateId, long objectId);

        /**
         * Both option methods return a long handle rather than an object, because the descriptors
         * remain in the native isolate.
         */
        private static native long getOptions0(long isolateId, long objectId);

        private static native long getSourceOptions0(long isolateId, long objectId);

        private static native String getVersion0(long isolateId, long objectId);

        private static native String getWebsite0(long isolateId, long objectId);

        private static native int hashCode0(long isolateId, long objectId);
    }

    /**
     * Receiving side of the JNI transport, running inside the native isolate. Each entry point
     * opens a JNI method scope, resolves the handle to its local object, calls the real dispatch
     * and converts the result to a JNI value; any Throwable is marshalled and raised as a pending
     * exception in the JNI caller.
     */
    private static final class HSToNativeEndPoint {

        /**
         * Serializes exceptions thrown on this side so the start point can rebuild them with its
         * own marshaller.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * The exported name is the JNI symbol of HSToNativeStartPoint.equals0, which is how that
         * native method finds this function; include ties the entry point to
         * PolyglotIsolateGuestFeatureEnabled.
         */
        @SuppressWarnings("unused")
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignInstrumentDispatchGen_00024HSToNativeStartPoint_equals0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean equals(JNI.JNIEnv env, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long isolateId, long objectId, long otherImpl) {
            // The scope is named after the method and closed by try-with-resources, which in Java
            // happens before the catch clause runs, so the catch only uses env.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInstrumentDispatchGen::equals", env)) {
                // objectId is a handle created in this isolate for the receiver;
                // resolveForeignDelegate and resolveReceiver split the resolved object into the
                // dispatch to call and the receiver to pass it.
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractPolyglotImpl.AbstractInstrumentDispatch resolvedDispatch = ForeignInstrumentDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignInstrumentDispatch.resolveReceiver(nativePeer);
                // The second handle is resolved the same way; when the caller's otherImpl was null
                // it arrives here as 0.
                boolean endPointResult = resolvedDispatch.equals(receiverObject, ForeignInstrumentDispatch.resolveReceiver(ReferenceHandles.resolve(otherImpl, Object.class)));
                return endPointResult;
            } catch (Throwable t) {
                // throwUsingJNI leaves the marshalled exception pending for the JNI caller, which
                // then throws it instead of using the return value.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                // Placeholder only; with an exception pending the caller never acts on this false.
                return false;
            }
        }

        @SuppressWarnings("unused")
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignInstrumentDispatchGen_00024HSToNativeStartPoint_getId0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JNI.JString getId(JNI.JNIEnv env, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long isolateId, long objectId) {
            // The scope is declared outside the try-with-resources and aliased as s, so the object
            // result stored in it can still be read after the resource has been closed.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInstrumentDispatchGen::getId", env);
            try (JNIMethodScope s = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractPolyglotImpl.AbstractInstrumentDispatch resolvedDispatch = ForeignInstrumentDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignInstrumentDispatch.resolveReceiver(nativePeer);
                String endPointResult = resolvedDispatch.getId(receiverObject);
                // createHSString turns the Java string into a JNI string object for the calling
                // side; it is stored in the scope instead of being returned directly.
                scope.setObjectResult(JNIUtil.createHSString(env, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                // On failure the stored result is a null pointer, so the caller gets a null
                // reference next to the pending exception.
                scope.setObjectResult((JNI.JObject) WordFactory.nullPointer());
            }
            // Read after the scope has closed; it holds either the created string or the null
            // pointer set by the catch clause.
            return (JNI.JString) scope.getObjectResult();
        }

        @SuppressWarnings("unused")
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignInstrumentDispatchGen_00024HSToNativeStartPoint_getName0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JNI.JString getName(JNI.JNIEnv env, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long isolateId, long objectId) {
            // Same shape as getId: the JNI string is kept in the scope and returned once the scope
            // has closed.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInstrumentDispatchGen::getName", env);
            try (JNIMethodScope s = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractPolyglotImpl.AbstractInstrumentDispatch resolvedDispatch = ForeignInstrumentDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignInstrumentDispatch.resolveReceiver(nativePeer);
                String endPointResult = resolvedDispatch.getName(receiverObject);
                scope.setObjectResult(JNIUtil.createHSString(env, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult((JNI.JObject) WordFactory.nullPointer());
            }
            return (JNI.JString) scope.getObjectResult();
        }

        @SuppressWarnings("unused")
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignInstrumentDispatchGen_00024HSToNativeStartPoint_getOptions0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static long getOptions(JNI.JNIEnv env, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long isolateId, long objectId) {
            // Returns a handle rather than the descriptors, and 0L on failure as a placeholder
            // under the pending exception.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInstrumentDispatchGen::getOptions", env)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractPolyglotImpl.AbstractInstrumentDispatch resolvedDispatch = ForeignInstrumentDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignInstrumentDispatch.resolveReceiver(nativePeer);
                OptionDescriptors endPointResult = resolvedDispatch.getOptions(receiverObject);
                // ReferenceHandles.create registers the descriptors in this isolate and gives the
                // long that the start point wraps in a peer; every uncached start-side call leads
                // to a new handle here.
                return ReferenceHandles.create(endPointResult);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return 0L;
            }
        }

        @SuppressWarnings("unused")
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignInstrumentDispatchGen_00024HSToNativeStartPoint_getSourceOptions0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static long getSourceOptions(JNI.JNIEnv env, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long isolateId, long objectId) {
            // Same as getOptions, but for the descriptors returned by getSourceOptions.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInstrumentDispatchGen::getSourceOptions", env)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractPolyglotImpl.AbstractInstrumentDispatch resolvedDispatch = ForeignInstrumentDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignInstrumentDispatch.resolveReceiver(nativePeer);
                OptionDescriptors endPointResult = resolvedDispatch.getSourceOptions(receiverObject);
                return ReferenceHandles.create(endPointResult);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return 0L;
            }
        }

        @SuppressWarnings("unused")
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignInstrumentDispatchGen_00024HSToNativeStartPoint_getVersion0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JNI.JString getVersion(JNI.JNIEnv env, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long isolateId, long objectId) {
            // Same shape as getId, converting the version string to a JNI string held in the
            // scope.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInstrumentDispatchGen::getVersion", env);
            try (JNIMethodScope s = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractPolyglotImpl.AbstractInstrumentDispatch resolvedDispatch = ForeignInstrumentDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignInstrumentDispatch.resolveReceiver(nativePeer);
                String endPointResult = resolvedDispatch.getVersion(receiverObject);
                scope.setObjectResult(JNIUtil.createHSString(env, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult((JNI.JObject) WordFactory.nullPointer());
            }
            return (JNI.JString) scope.getObjectResult();
        }

        @SuppressWarnings("unused")
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignInstrumentDispatchGen_00024HSToNativeStartPoint_getWebsite0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JNI.JString getWebsite(JNI.JNIEnv env, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long isolateId, long objectId) {
            // Same shape as getVersion, for the website string.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInstrumentDispatchGen::getWebsite", env);
            try (JNIMethodScope s = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractPolyglotImpl.AbstractInstrumentDispatch resolvedDispatch = ForeignInstrumentDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignInstrumentDispatch.resolveReceiver(nativePeer);
                String endPointResult = resolvedDispatch.getWebsite(receiverObject);
                scope.setObjectResult(JNIUtil.createHSString(env, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult((JNI.JObject) WordFactory.nullPointer());
            }
            return (JNI.JString) scope.getObjectResult();
        }

        @SuppressWarnings("unused")
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignInstrumentDispatchGen_00024HSToNativeStartPoint_hashCode0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int hashCode(JNI.JNIEnv env, JNI.JClass cls, @CEntryPoint.IsolateThreadContext long isolateId, long objectId) {
            // The int result passes through JNI unchanged; the 0 in the catch clause is only a
            // placeholder under the pending exception.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignInstrumentDispatchGen::hashCode", env)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractPolyglotImpl.AbstractInstrumentDispatch resolvedDispatch = ForeignInstrumentDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignInstrumentDispatch.resolveReceiver(nativePeer);
                int endPointResult = resolvedDispatch.hashCode(receiverObject);
                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return 0;
            }
        }
    }

    /**
     * Caller side of the process transport. Each method writes a method key and handles into a
     * byte buffer, sends it to the peer process through the entered isolate thread and reads the
     * reply. Receivers must be ForeignObject instances holding a ProcessPeer.
     */
    @SuppressWarnings("try")
    private static final class ProcessToProcessStartPoint extends ForeignInstrumentDispatch {

        /**
         * The high 16 bits of every request key hold the id that lookupServiceId returns for
         * ForeignInstrumentDispatch, and the method id fills the low 16 bits. Example: a service
         * id of 3 gives 0x30000, so a getName request carries 0x30000 | 2 = 0x30002.
         */
        private static final int SERVICE_SCOPE = PolyglotIsolateForeignFactoryGen.lookupServiceId(ForeignInstrumentDispatch.class) << 16;

        /**
         * Same role as in the JNI start point: rebuilds exceptions that the peer process sends
         * back.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * Same weak, synchronized per-receiver caches as the JNI start point; they belong to this
         * instance, so separate dispatch instances do not share cached descriptors.
         */
        private final Map<Object, OptionDescriptors> getOptionsCache;
        private final Map<Object, OptionDescriptors> getSourceOptionsCache;

        ProcessToProcessStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
            this.getOptionsCache = Collections.synchronizedMap(new WeakHashMap<>());
            this.getSourceOptionsCache = Collections.synchronizedMap(new WeakHashMap<>());
        }

        @Override
        public boolean equals(Object impl, Object otherImpl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    // The request is an int key, the receiver handle and the other handle, 4 + 8 +
                    // 8 = 20 bytes, which is the initial buffer size.
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(20);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | EQUALS_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    // A null otherImpl is encoded as handle 0L, which the end point resolves in
                    // its own process.
                    marshalledParametersOutput.writeLong(otherImpl != null ? ((ForeignObject) otherImpl).getPeer().getHandle() : 0L);
                    BinaryInput marshalledResult;
                    try {
                        // sendAndReceive sends the buffer and returns the reply; only exceptions
                        // from this call are translated back, while errors while reading the reply
                        // propagate unchanged.
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException fe) {
                        throw fe.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The reply holds one boolean, written by ProcessToProcessEndPoint.equals;
                    // reads must match the end point's writes in order and kind.
                    return marshalledResult.readBoolean();
                } finally {
                    // leave runs only after the reply has been decoded, so decoding happens while
                    // the thread is still entered.
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException ide) {
                AsCancelledPolyglotException.handleIsolateDeath(impl, ide);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public String getId(Object receiver) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    // Single-handle requests need 4 + 8 = 12 bytes: the int key and the receiver
                    // handle.
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(12);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_ID_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException fe) {
                        throw fe.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // readString decodes the string written with writeString by
                    // ProcessToProcessEndPoint.getId.
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException ide) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public String getName(Object receiver) {
            // Same request layout and reply decoding as getId, with GET_NAME_ID in the key.
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(12);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_NAME_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException fe) {
                        throw fe.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException ide) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                throw new AssertionError("Should not reach here.");
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public OptionDescriptors getOptions(Object receiver) {
            // Same caching rules as the JNI variant: a hit skips the process round trip, and a
            // stored null is fetched again on the next call.
            OptionDescriptors getOptionsCacheResult = getOptionsCache.get(receiver);
            if (getOptionsCacheResult == null) {
                ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
                ProcessIsolate processIsolate = processPeer.getIsolate();
                try {
                    ProcessIsolateThread processIsolateThread = processIsolate.enter();
                    try {
                        BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(12);
                        marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_OPTIONS_ID);
                        marshalledParametersOutput.writeLong(processPeer.getHandle());
                        BinaryInput marshalledResult;
                        try {
                            marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                        } catch (ForeignException fe) {
                            throw fe.throwOriginalException(processIsolate, throwableMarshaller);
                        }
                        // The reply is a single long handle to descriptors that stay in the peer
                        // process.
                        long getOptionsCacheResultForeignObjectHandle = marshalledResult.readLong();
                        // A nonzero handle becomes a peer bound to the same process isolate as the
                        // receiver and is wrapped by ForeignOptionDescriptorsGen; 0L becomes null.
                        getOptionsCacheResult = getOptionsCacheResultForeignObjectHandle != 0L ? ForeignOptionDescriptorsGen.create(Peer.create(processIsolate, getOptionsCacheResultForeignObjectHandle)) : null;
                        // Stored while still entered; concurrent misses each send a request and
                        // the later put wins.
                        getOptionsCache.put(receiver, getOptionsCacheResult);
                    } finally {
                        processIsolateThread.leave();
                    }
                } catch (IsolateDeathException ide) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                    throw new AssertionError("Should not reach here.");
                }
            }
            return getOptionsCacheResult;
        }

        @SuppressWarnings("unchecked")
        @Override
        public OptionDescriptors getSourceOptions(Object receiver) {
            // Mirrors getOptions with GET_SOURCE_OPTIONS_ID and its own cache.
            OptionDescriptors getSourceOptionsCacheResult = getSourceOptionsCache.get(receiver);
            if (getSourceOptionsCacheResult == null) {
                ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
                ProcessIsolate processIsolate = processPeer.getIsolate();
                try {
                    ProcessIsolateThread processIsolateThread = processIsolate.enter();
                    try {
                        BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(12);
                        marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_SOURCE_OPTIONS_ID);
                        marshalledParametersOutput.writeLong(processPeer.getHandle());
                        BinaryInput marshalledResult;
                        try {
                            marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                        } catch (ForeignException fe) {
                            throw fe.throwOriginalException(processIsolate, throwableMarshaller);
                        }
                        long getSourceOptionsCacheResultForeignObjectHandle = marshalledResult.readLong();
                        getSourceOptionsCacheResult = getSourceOptionsCacheResultForeignObjectHandle != 0L
                                        ? ForeignOptionDescriptorsGen.create(Peer.create(processIsolate, getSourceOptionsCacheResultForeignObjectHandle))
                                        : null;
                        getSourceOptionsCache.put(receiver, getSourceOptionsCacheResult);
                    } finally {
                        processIsolateThread.leave();
                    }
                } catch (IsolateDeathException ide) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                    throw new AssertionError("Should not reach here.");
                }
            }
            return getSourceOptionsCacheResult;
        }

        @Override
        public String getVersion(Object receiver) {
            // Same 12-byte request as getId, keyed with GET_VERSION_ID, and a string reply.
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(12);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_VERSION_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException fe) {
                        throw fe.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException ide) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public String getWebsite(Object receiver) {
            // Same 12-byte request and string reply as getVersion, keyed with GET_WEBSITE_ID.
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(12);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_WEBSITE_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException fe) {
                        throw fe.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException ide) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, ide);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public int hashCode(Object impl) {
            // Same 12-byte request as the other single-handle calls, keyed with HASH_CODE_ID.
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(12);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | HASH_CODE_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException fe) {
                        throw fe.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // readInt decodes the hash written with writeInt on the end point side.
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException ide) {
                AsCancelledPolyglotException.handleIsolateDeath(impl, ide);
                throw new AssertionError("Should not reach here.");
            }
        }
    }

    /**
     * Receiving side of the process transport, reached only through dispatch. Each method reads
     * the request fields in the order the start point wrote them, resolves the handle, calls the
     * real dispatch and writes the result into the reply. The processIsolate parameter is unused
     * here, and exceptions leave through the throws clause to the caller of dispatch.
     */
    private static final class ProcessToProcessEndPoint {

        static BinaryOutput equals(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            // Reading begins with the receiver handle, the long the start point writes right after
            // its int key.
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractInstrumentDispatch dispatchObject = ForeignInstrumentDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignInstrumentDispatch.resolveReceiver(processPeer);
            // The second long is the other handle, 0L when the caller passed a null otherImpl.
            Object otherImpl = ForeignInstrumentDispatch.resolveReceiver(ReferenceHandles.resolve(binaryInput.readLong(), Object.class));
            boolean endPointResult = dispatchObject.equals(receiverObject, otherImpl);
            // claimBuffer is called only after every request field has been read, and the reply is
            // built in the buffer it returns.
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // One boolean, matching readBoolean in the start point's equals.
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }

        static BinaryOutput getId(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractInstrumentDispatch dispatchObject = ForeignInstrumentDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignInstrumentDispatch.resolveReceiver(processPeer);
            // The string is computed by the resolved dispatch in this process and written as the
            // only reply field.
            String endPointResult = dispatchObject.getId(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }

        static BinaryOutput getName(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractInstrumentDispatch dispatchObject = ForeignInstrumentDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignInstrumentDispatch.resolveReceiver(processPeer);
            // Same steps as getId, writing the name as a single string.
            String endPointResult = dispatchObject.getName(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }

        static BinaryOutput getOptions(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractInstrumentDispatch dispatchObject = ForeignInstrumentDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignInstrumentDispatch.resolveReceiver(processPeer);
            // The descriptors stay in this process; only a handle to them is sent back.
            OptionDescriptors endPointResult = dispatchObject.getOptions(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // ReferenceHandles.create registers the descriptors and yields the long the start side
            // wraps in a peer, or maps to null when it is 0L.
            binaryOutput.writeLong(ReferenceHandles.create(endPointResult));
            return binaryOutput;
        }

        static BinaryOutput getSourceOptions(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractInstrumentDispatch dispatchObject = ForeignInstrumentDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignInstrumentDispatch.resolveReceiver(processPeer);
            // Same steps as getOptions, for the source option descriptors.
            OptionDescriptors endPointResult = dispatchObject.getSourceOptions(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeLong(ReferenceHandles.create(endPointResult));
            return binaryOutput;
        }

        static BinaryOutput getVersion(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractInstrumentDispatch dispatchObject = ForeignInstrumentDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignInstrumentDispatch.resolveReceiver(processPeer);
            // Same steps as getId, writing the version string.
            String endPointResult = dispatchObject.getVersion(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }

        static BinaryOutput getWebsite(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractInstrumentDispatch dispatchObject = ForeignInstrumentDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignInstrumentDispatch.resolveReceiver(processPeer);
            // Same steps as getId, writing the website string.
            String endPointResult = dispatchObject.getWebsite(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }

        static BinaryOutput hashCode(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractInstrumentDispatch dispatchObject = ForeignInstrumentDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignInstrumentDispatch.resolveReceiver(processPeer);
            // The hash comes from the resolved dispatch and is written as the reply's only int.
            int endPointResult = dispatchObject.hashCode(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }
    }

    /**
     * Routes a process request to its end point using only the low 16 bits of methodId, so the
     * service bits are ignored. Example: 0x30007 & 0xffff = 7 selects hashCode. Any other low
     * value throws IllegalArgumentException that shows the full methodId, service bits included.
     */
    static BinaryOutput dispatch(int methodId, ProcessIsolate isolate, BinaryInput msgData) throws Throwable {
        BinaryOutput result;
        switch (methodId & 0xffff) {
            case EQUALS_ID:
                result = ProcessToProcessEndPoint.equals(isolate, msgData);
                break;
            case GET_ID_ID:
                result = ProcessToProcessEndPoint.getId(isolate, msgData);
                break;
            case GET_NAME_ID:
                result = ProcessToProcessEndPoint.getName(isolate, msgData);
                break;
            case GET_OPTIONS_ID:
                result = ProcessToProcessEndPoint.getOptions(isolate, msgData);
                break;
            case GET_SOURCE_OPTIONS_ID:
                result = ProcessToProcessEndPoint.getSourceOptions(isolate, msgData);
                break;
            case GET_VERSION_ID:
                result = ProcessToProcessEndPoint.getVersion(isolate, msgData);
                break;
            case GET_WEBSITE_ID:
                result = ProcessToProcessEndPoint.getWebsite(isolate, msgData);
                break;
            case HASH_CODE_ID:
                result = ProcessToProcessEndPoint.hashCode(isolate, msgData);
                break;
            default:
                throw new IllegalArgumentException("Unknown message id " + methodId);
        }
        return result;
    }
}
