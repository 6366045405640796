/*
 * Forwards the twelve ForeignLanguageDispatch calls from one side of an isolate boundary to a
 * language object on the other side, over one of two transports that create picks by peer type.
 * For a NativePeer, HSToNativeStartPoint enters the isolate and calls native methods that JNI
 * binds to the C entry points of HSToNativeEndPoint. For a ProcessPeer, ProcessToProcessStartPoint
 * writes a request id and handles into bytes, and dispatch routes each request to
 * ProcessToProcessEndPoint. End points turn handles back into objects, call the delegate dispatch
 * and send the answer back. Far-side exceptions return as ForeignException and are rethrown as the
 * original throwable.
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
import graal.graalvm.nativebridge.TypeLiteral;
import graal.graalvm.nativeimage.StackValue;
import graal.graalvm.nativeimage.c.function.CEntryPoint;
import graal.graalvm.nativeimage.c.type.CCharPointer;
import graal.graalvm.options.OptionDescriptors;
import graal.graalvm.polyglot.impl.AbstractPolyglotImpl;
import graal.graalvm.word.WordFactory;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class ForeignLanguageDispatchGen {

    /**
     * Method ids, one per forwarded operation, numbered 0 through 11. Process start points put
     * them in the low 16 bits of each request and dispatch switches on those bits, so each value
     * must stay unique and identical on both sides. The native transport does not use them; it
     * links each call by entry-point name instead.
     */
    private static final int EQUALS_ID = 0;
    private static final int GET_DEFAULT_MIME_TYPE_ID = 1;
    private static final int GET_ID_ID = 2;
    private static final int GET_IMPLEMENTATION_NAME_ID = 3;
    private static final int GET_MIME_TYPES_ID = 4;
    private static final int GET_NAME_ID = 5;
    private static final int GET_OPTIONS_ID = 6;
    private static final int GET_SOURCE_OPTIONS_ID = 7;
    private static final int GET_VERSION_ID = 8;
    private static final int GET_WEBSITE_ID = 9;
    private static final int HASH_CODE_ID = 10;
    private static final int IS_INTERACTIVE_ID = 11;

    /**
     * Picks the transport by exact class identity. Only NativePeer.class and ProcessPeer.class
     * match, so a subclass of either, any other Peer type, or null (formatted into the message as
     * "null") reaches the IllegalArgumentException. The polyglot instance is handed unchanged to
     * the ForeignLanguageDispatch superclass of whichever start point is built.
     */
    static ForeignLanguageDispatch create(AbstractPolyglotImpl polyglot, Class<? extends Peer> peerType) {
        if (peerType == NativePeer.class) {
            return new HSToNativeStartPoint(polyglot);
        } else if (peerType == ProcessPeer.class) {
            return new ProcessToProcessStartPoint(polyglot);
        }
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peerType));
    }

    /**
     * Calling side of the native transport. Each override takes the receiver's NativePeer, enters
     * that peer's isolate, passes the isolate thread id and the peer handle to a native method,
     * and leaves the isolate in a finally block. Results come back as Java strings, primitives, a
     * marshalled byte array or a long handle, depending on the method.
     */
    private static final class HSToNativeStartPoint extends ForeignLanguageDispatch {

        /**
         * Marshallers for the MIME-type set, which crosses as bytes, and for throwables, which
         * rebuild an exception raised inside the isolate. Both are looked up once per class from
         * the shared PolyglotMarshallerConfig. The end point looks up the same set marshaller, so
         * writer and reader use one format.
         */
        private static final BinaryMarshaller<Set<String>> setOfStringMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            // The anonymous TypeLiteral subclass keeps the generic argument Set<String> available
            // at run time, which a plain Class literal such as Set.class cannot express.
            setOfStringMarshaller = marshallerConfig.lookupMarshaller(new TypeLiteral<Set<String>>() {
            });
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * Per-receiver caches for the three results fetched once and then reused. WeakHashMap lets
         * an entry go once its receiver key is no longer strongly reachable. The synchronized
         * wrapper makes each single get or put atomic. The getters' get-then-put is two separate
         * steps, so two threads that miss together may both cross the boundary, and the later put
         * wins.
         */
        private final Map<Object, Set<String>> getMimeTypesCache = Collections.synchronizedMap(new WeakHashMap<>());
        private final Map<Object, OptionDescriptors> getOptionsCache = Collections.synchronizedMap(new WeakHashMap<>());
        private final Map<Object, OptionDescriptors> getSourceOptionsCache = Collections.synchronizedMap(new WeakHashMap<>());

        /**
         * Each instance starts with empty caches of its own, so results are never shared between
         * two start-point instances.
         */
        HSToNativeStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
        }

        @Override
        public boolean equals(Object impl, Object otherImpl) {
            // Only impl's peer decides which isolate is entered. otherImpl is sent as its raw
            // handle, or 0 when it is null, and the end point resolves that handle inside the same
            // isolate as impl. A receiver that is not a ForeignObject backed by a NativePeer fails
            // here with ClassCastException before anything is entered.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                // enter() stands outside the inner try, so if entering fails, leave() is not
                // called for a thread that was never entered. An IsolateDeathException raised by
                // enter itself still reaches the outer catch.
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The thread id becomes the end point's @CEntryPoint.IsolateThreadContext
                    // argument, which selects the isolate thread the entry point runs on. The peer
                    // handle is what ReferenceHandles.resolve turns back into an object on the far
                    // side.
                    return equals0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle(), otherImpl != null ? ((ForeignObject) otherImpl).getPeer().getHandle() : 0);
                } catch (ForeignException foreignException) {
                    // A ForeignException carries the throwable raised inside the isolate.
                    // throwOriginalException decodes it with throwableMarshaller, using
                    // nativeIsolate as context, and throws it. The leading throw throws whatever
                    // the call might return, so this path ends either way.
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    // Runs on success, on a ForeignException and on any other exception, so an
                    // entered isolate thread is left on every path out of the inner try.
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                // Isolate death is handed to AsCancelledPolyglotException.handleIsolateDeath
                // together with the receiver, and that call is expected to throw. The
                // AssertionError gives the method a terminating statement and signals loudly if
                // the handler ever returns normally.
                AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public String getDefaultMimeType(Object receiver) {
            // Same enter, call, leave shape as equals, but with a single handle. The native method
            // already returns a Java String built on the far side with createHSString, so nothing
            // is unmarshalled here.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    return getDefaultMimeType0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public String getId(Object receiver) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The only difference from getDefaultMimeType is the native method called. Its
                    // name must match the end point's CEntryPoint name ending in getId0, or JNI
                    // cannot link the call.
                    return getId0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public String getImplementationName(Object receiver) {
            // Like the other string getters, this is not cached: every call enters the isolate and
            // asks the delegate again.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    return getImplementationName0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public Set<String> getMimeTypes(Object receiver) {
            // A cache hit returns the stored set without entering the isolate. On a miss the set
            // is fetched, decoded and stored under the receiver, so later calls for the same
            // receiver return that same Set instance.
            Set<String> getMimeTypesCacheResult = getMimeTypesCache.get(receiver);
            if (getMimeTypesCacheResult == null) {
                NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
                NativeIsolate nativeIsolate = nativePeer.getIsolate();
                try {
                    NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                    try {
                        // The end point serialized the set with the same marshaller into a Java
                        // byte array. BinaryInput wraps those bytes, and the marshaller rebuilds
                        // the set, receiving nativeIsolate as the isolate context for the read.
                        byte[] endPointResult = getMimeTypes0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                        BinaryInput marshalledResultInput = BinaryInput.create(endPointResult);
                        getMimeTypesCacheResult = setOfStringMarshaller.read(nativeIsolate, marshalledResultInput);
                        // The put runs inside the inner try, after decoding has succeeded, so a
                        // failed call or a failed decode leaves no cache entry and the next call
                        // tries again.
                        getMimeTypesCache.put(receiver, getMimeTypesCacheResult);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    } finally {
                        nativeIsolateThread.leave();
                    }
                } catch (IsolateDeathException isolateDeathException) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                }
            }
            return getMimeTypesCacheResult;
        }

        @Override
        public String getName(Object receiver) {
            // Uncached string getter; the delegate's name is fetched on every call.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    return getName0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public OptionDescriptors getOptions(Object receiver) {
            // Cached like getMimeTypes, but the descriptors themselves stay in the isolate. The
            // native call returns a handle to them, and the cached result is a proxy built over
            // that handle.
            OptionDescriptors getOptionsCacheResult = getOptionsCache.get(receiver);
            if (getOptionsCacheResult == null) {
                NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
                NativeIsolate nativeIsolate = nativePeer.getIsolate();
                try {
                    NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                    try {
                        long endPointResult = getOptions0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                        // A handle of 0 stands for no descriptors and yields null. Any other value
                        // is wrapped as a Peer of this isolate and turned into a
                        // ForeignOptionDescriptorsGen object. Example: a returned handle of 0
                        // stores null, while a nonzero handle stores an object bound to
                        // nativeIsolate and that handle.
                        getOptionsCacheResult = endPointResult != 0 ? ForeignOptionDescriptorsGen.create(Peer.create(nativeIsolate, endPointResult)) : null;
                        getOptionsCache.put(receiver, getOptionsCacheResult);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    } finally {
                        nativeIsolateThread.leave();
                    }
                } catch (IsolateDeathException isolateDeathException) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                }
            }
            return getOptionsCacheResult;
        }

        @Override
        public OptionDescriptors getSourceOptions(Object receiver) {
            // Mirror of getOptions for the source-level descriptors. It has its own cache map, so
            // the two option sets never share entries even for the same receiver.
            OptionDescriptors getSourceOptionsCacheResult = getSourceOptionsCache.get(receiver);
            if (getSourceOptionsCacheResult == null) {
                NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
                NativeIsolate nativeIsolate = nativePeer.getIsolate();
                try {
                    NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                    try {
                        long endPointResult = getSourceOptions0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                        getSourceOptionsCacheResult = endPointResult != 0 ? ForeignOptionDescriptorsGen.create(Peer.create(nativeIsolate, endPointResult)) : null;
                        getSourceOptionsCache.put(receiver, getSourceOptionsCacheResult);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    } finally {
                        nativeIsolateThread.leave();
                    }
                } catch (IsolateDeathException isolateDeathException) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                }
            }
            return getSourceOptionsCacheResult;
        }

        @Override
        public String getVersion(Object receiver) {
            // Uncached; the version string is read from the delegate on each call.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    return getVersion0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public String getWebsite(Object receiver) {
            // Uncached; same path as getVersion through its own native method.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    return getWebsite0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public int hashCode(Object receiver) {
            // The hash is computed by the delegate inside the isolate and returned unchanged.
            // Nothing is cached, so each call crosses the boundary.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    return hashCode0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public boolean isInteractive(Object receiver) {
            // Only getMimeTypes, getOptions and getSourceOptions keep results; this boolean query,
            // like the other scalar and string queries, is fetched every time.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    return isInteractive0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Native methods bound by JNI to the HSToNativeEndPoint entry points whose CEntryPoint
         * names encode this class and method name. Renaming one here without changing the matching
         * name string breaks the link. isolateId carries the thread id from getIsolateThreadId,
         * and peer carries the handle from getHandle.
         */
        private static native boolean equals0(long isolateId, long peer, long otherImpl);

        private static native String getDefaultMimeType0(long isolateId, long peer);

        private static native String getId0(long isolateId, long peer);

        private static native String getImplementationName0(long isolateId, long peer);

        /**
         * Returns marshalled bytes rather than a set, since across JNI the end point hands back
         * strings, primitives and arrays, not objects of its own heap.
         */
        private static native byte[] getMimeTypes0(long isolateId, long peer);

        private static native String getName0(long isolateId, long peer);

        /**
         * Returns a handle rather than an object; the caller reads 0 as no descriptors.
         */
        private static native long getOptions0(long isolateId, long peer);

        private static native long getSourceOptions0(long isolateId, long peer);

        private static native String getVersion0(long isolateId, long peer);

        private static native String getWebsite0(long isolateId, long peer);

        private static native int hashCode0(long isolateId, long peer);

        private static native boolean isInteractive0(long isolateId, long peer);
    }

    /**
     * Receiving side of the native transport, running inside the isolate. Each static method is a
     * C entry point bound by JNI to one native method of HSToNativeStartPoint. It opens a
     * JNIMethodScope, resolves the peer handle, gets the delegate dispatch and receiver from
     * ForeignLanguageDispatch, calls the delegate, and converts the result for JNI. Any Throwable
     * becomes a pending JNI exception.
     */
    private static final class HSToNativeEndPoint {

        /**
         * Same lookups as the start point, so bytes written here decode with the marshaller used
         * there, and throwables are encoded in the format throwOriginalException reads.
         */
        private static final BinaryMarshaller<Set<String>> setOfStringMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            setOfStringMarshaller = marshallerConfig.lookupMarshaller(new TypeLiteral<Set<String>>() {
            });
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * The name attribute is the JNI symbol: Java_, then package and class with dots as
         * underscores, _00024 for the '$' of the nested class, then the native method name.
         * include ties the entry point to PolyglotIsolateGuestFeatureEnabled, and clazz is the JNI
         * class argument, unused here.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_equals0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"deprecation", "unused"})
        static boolean equals(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateId, long peer, long otherImpl) {
            // The scope is labelled with the forwarded method and closed by try-with-resources on
            // every path. A primitive result needs nothing kept past the scope, so it is declared
            // directly in the try.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::equals", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(peer, Object.class);
                AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignLanguageDispatch.resolveReceiver(nativePeer);
                // Both handles are resolved in this isolate, and both sides are reduced to
                // receivers before the delegate compares them. The start point sends 0 for a null
                // otherImpl, and that 0 goes through the same resolve call.
                boolean endPointResult = dispatchObject.equals(receiverObject, ForeignLanguageDispatch.resolveReceiver(ReferenceHandles.resolve(otherImpl, Object.class)));
                return endPointResult;
            } catch (Throwable t) {
                // forThrowable encodes t with throwableMarshaller, and throwUsingJNI leaves it as
                // a pending exception in jniEnv. Under JNI rules the Java caller throws the
                // pending exception on return and ignores the returned value, so the false here is
                // never read.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return false;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getDefaultMimeType0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"deprecation", "unused"})
        static JNI.JString getDefaultMimeType(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateId, long peer) {
            // The scope is opened before the try and bound again as sc, so it stays reachable in
            // the catch block and after the try-with-resources closes it. The result goes through
            // scope.setObjectResult and is read back with getObjectResult only after close.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getDefaultMimeType", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(peer, Object.class);
                AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignLanguageDispatch.resolveReceiver(nativePeer);
                String endPointResult = dispatchObject.getDefaultMimeType(receiverObject);
                // createHSString builds a string in the calling JVM through jniEnv, since a String
                // from the isolate's own heap cannot be returned over JNI.
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                // After raising the pending exception the result is set to a null pointer. The
                // caller throws the exception first and never uses this value.
                scope.setObjectResult(WordFactory.nullPointer());
            }
            // Read after the scope has closed; the cast gives the entry point its declared
            // JNI.JString return type.
            return (JNI.JString) scope.getObjectResult();
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getId0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"deprecation", "unused"})
        static JNI.JString getId(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateId, long peer) {
            // Same shape as getDefaultMimeType, calling the delegate's getId instead.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getId", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(peer, Object.class);
                AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignLanguageDispatch.resolveReceiver(nativePeer);
                String endPointResult = dispatchObject.getId(receiverObject);
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JNI.JString) scope.getObjectResult();
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getImplementationName0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"deprecation", "unused"})
        static JNI.JString getImplementationName(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateId, long peer) {
            // Same shape as getDefaultMimeType, calling the delegate's getImplementationName
            // instead.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getImplementationName", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(peer, Object.class);
                AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignLanguageDispatch.resolveReceiver(nativePeer);
                String endPointResult = dispatchObject.getImplementationName(receiverObject);
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JNI.JString) scope.getObjectResult();
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getMimeTypes0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"deprecation", "unused"})
        static JNI.JByteArray getMimeTypes(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateId, long peer) {
            // The only entry point that marshals its result into bytes; the others return strings,
            // primitives or handles.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getMimeTypes", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(peer, Object.class);
                AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignLanguageDispatch.resolveReceiver(nativePeer);
                // A 256-byte buffer on the native stack of this call, used when the estimated size
                // fits, which saves a heap allocation for small sets. It is only valid until this
                // method returns, and the bytes are copied into a Java array before then.
                CCharPointer staticMarshallBuffer = StackValue.get(256);
                Set<String> endPointResult = dispatchObject.getMimeTypes(receiverObject);
                // inferSize gives an estimate used only to pick the buffer. Example: an estimate
                // of 300 exceeds 256 and gets a CCharPointerBinaryOutput of 300 bytes, while an
                // estimate of 40 uses the stack buffer. The try-with-resources closes whichever
                // output was chosen.
                int marshalledResultSizeEstimate = setOfStringMarshaller.inferSize(endPointResult);
                try (BinaryOutput.CCharPointerBinaryOutput marshalledResultOutput = marshalledResultSizeEstimate > 256
                                ? BinaryOutput.CCharPointerBinaryOutput.create(marshalledResultSizeEstimate)
                                : BinaryOutput.create(staticMarshallBuffer, 256, false)) {
                    setOfStringMarshaller.write(marshalledResultOutput, endPointResult);
                    // getPosition is the number of bytes actually written, which can differ from
                    // the estimate. A Java byte array of exactly that length is created, and that
                    // many bytes are copied into it from the output's address.
                    int marshalledResultPosition = marshalledResultOutput.getPosition();
                    JNI.JByteArray marshalledResult = JNIUtil.NewByteArray(jniEnv, marshalledResultPosition);
                    JNIUtil.SetByteArrayRegion(jniEnv, marshalledResult, 0, marshalledResultPosition, marshalledResultOutput.getAddress());
                    // Set while the output is still open; the copy has already made the Java array
                    // independent of the native buffer that closing releases.
                    scope.setObjectResult(marshalledResult);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JNI.JByteArray) scope.getObjectResult();
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getName0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"deprecation", "unused"})
        static JNI.JString getName(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateId, long peer) {
            // Same shape as getDefaultMimeType, calling the delegate's getName instead.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getName", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(peer, Object.class);
                AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignLanguageDispatch.resolveReceiver(nativePeer);
                String endPointResult = dispatchObject.getName(receiverObject);
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JNI.JString) scope.getObjectResult();
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getOptions0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"deprecation", "unused"})
        static long getOptions(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateId, long peer) {
            // The descriptors cannot leave the isolate, so ReferenceHandles.create makes a handle
            // for them that is returned as a long. The start point wraps a nonzero handle and maps
            // 0 to null.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getOptions", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(peer, Object.class);
                AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignLanguageDispatch.resolveReceiver(nativePeer);
                OptionDescriptors endPointResult = dispatchObject.getOptions(receiverObject);
                return ReferenceHandles.create(endPointResult);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                // This 0 is not taken as "no descriptors", because the pending exception is thrown
                // in the caller before the value is looked at.
                return 0;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getSourceOptions0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"deprecation", "unused"})
        static long getSourceOptions(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateId, long peer) {
            // Same as getOptions, for the delegate's source options; the handle it returns is
            // cached separately on the calling side.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getSourceOptions", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(peer, Object.class);
                AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignLanguageDispatch.resolveReceiver(nativePeer);
                OptionDescriptors endPointResult = dispatchObject.getSourceOptions(receiverObject);
                return ReferenceHandles.create(endPointResult);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getVersion0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"deprecation", "unused"})
        static JNI.JString getVersion(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateId, long peer) {
            // Same shape as getDefaultMimeType, calling the delegate's getVersion instead.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getVersion", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(peer, Object.class);
                AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignLanguageDispatch.resolveReceiver(nativePeer);
                String endPointResult = dispatchObject.getVersion(receiverObject);
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JNI.JString) scope.getObjectResult();
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_getWebsite0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"deprecation", "unused"})
        static JNI.JString getWebsite(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateId, long peer) {
            // Same shape as getDefaultMimeType, calling the delegate's getWebsite instead.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::getWebsite", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(peer, Object.class);
                AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignLanguageDispatch.resolveReceiver(nativePeer);
                String endPointResult = dispatchObject.getWebsite(receiverObject);
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JNI.JString) scope.getObjectResult();
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_hashCode0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"deprecation", "unused"})
        static int hashCode(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateId, long peer) {
            // The primitive result is returned straight from inside the scope. The 0 in the catch
            // is never read, since the pending exception is thrown first.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::hashCode", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(peer, Object.class);
                AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignLanguageDispatch.resolveReceiver(nativePeer);
                int endPointResult = dispatchObject.hashCode(receiverObject);
                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignLanguageDispatchGen_00024HSToNativeStartPoint_isInteractive0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"deprecation", "unused"})
        static boolean isInteractive(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateId, long peer) {
            // Same shape as hashCode, with a boolean result.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignLanguageDispatchGen::isInteractive", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(peer, Object.class);
                AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignLanguageDispatch.resolveReceiver(nativePeer);
                boolean endPointResult = dispatchObject.isInteractive(receiverObject);
                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return false;
            }
        }
    }

    /**
     * Calling side of the process transport. Each override enters the peer's ProcessIsolate,
     * writes the message id and then the handles into a byte array, and sends it with
     * sendAndReceive. It reads the reply in the order the end point wrote it and leaves the
     * isolate thread in a finally block.
     */
    private static final class ProcessToProcessStartPoint extends ForeignLanguageDispatch {

        /**
         * Service id of ForeignLanguageDispatch shifted into the upper 16 bits; each request ORs a
         * method id into the lower 16. Example: service id 3 gives 0x30000, and GET_NAME_ID 5
         * makes the request id 0x30005, which dispatch masks with 0xffff back to 5. Bits of the
         * service id above 16 are lost in the shift.
         */
        private static final int SERVICE_SCOPE = PolyglotIsolateForeignFactoryGen.lookupServiceId(ForeignLanguageDispatch.class) << 16;
        /**
         * Same marshaller lookups as the native start point; the throwable marshaller decodes
         * exceptions that come back from the other process.
         */
        private static final BinaryMarshaller<Set<String>> setOfStringMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            setOfStringMarshaller = marshallerConfig.lookupMarshaller(new TypeLiteral<Set<String>>() {
            });
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * Same weak, synchronized per-receiver caches as the native start point, kept separately
         * for this transport.
         */
        private final Map<Object, Set<String>> getMimeTypesCache = Collections.synchronizedMap(new WeakHashMap<>());
        private final Map<Object, OptionDescriptors> getOptionsCache = Collections.synchronizedMap(new WeakHashMap<>());
        private final Map<Object, OptionDescriptors> getSourceOptionsCache = Collections.synchronizedMap(new WeakHashMap<>());

        ProcessToProcessStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
        }

        @Override
        public boolean equals(Object impl, Object otherImpl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    // Size estimate for the request: 4 bytes of id plus 8 for each handle, 4 + 8 +
                    // 8 = 20 bytes here. It sizes the byte array output the request is written
                    // into.
                    int marshalledParametersSizeEstimate = Integer.BYTES + // request id
                                    Long.BYTES + // peer
                                    Long.BYTES; // otherImpl
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    // The id goes first, then impl's handle, then otherImpl's handle or 0 for
                    // null. The end point begins reading at the first handle and reads both in
                    // this order, so these writes must keep it.
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | EQUALS_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    marshalledParametersOutput.writeLong(otherImpl != null ? ((ForeignObject) otherImpl).getPeer().getHandle() : 0);
                    BinaryInput marshalledResult;
                    try {
                        // Only the round trip sits inside this try. A ForeignException means the
                        // far side threw, and it is decoded and rethrown as the original
                        // throwable. Reading the reply below happens outside it.
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The reply holds the single boolean written by the end point with
                    // writeBoolean.
                    return marshalledResult.readBoolean();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public String getDefaultMimeType(Object receiver) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    // Single-handle requests take 4 + 8 = 12 bytes: the id and the peer handle.
                    int marshalledParametersSizeEstimate = Integer.BYTES + // request id
                                    Long.BYTES; // peer
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_DEFAULT_MIME_TYPE_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The end point wrote the string with writeString, so readString mirrors that
                    // encoding.
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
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
                    int marshalledParametersSizeEstimate = Integer.BYTES + // request id
                                    Long.BYTES; // peer
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    // Differs from getDefaultMimeType only in the method id; the end point method
                    // is chosen from that id alone.
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_ID_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public String getImplementationName(Object receiver) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + // request id
                                    Long.BYTES; // peer
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    // Same request shape with GET_IMPLEMENTATION_NAME_ID; the reply is one string.
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_IMPLEMENTATION_NAME_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public Set<String> getMimeTypes(Object receiver) {
            // Cached as in the native start point. Here the set is read straight from the reply
            // stream with the shared marshaller, not from a byte array returned over JNI.
            Set<String> getMimeTypesCacheResult = getMimeTypesCache.get(receiver);
            if (getMimeTypesCacheResult == null) {
                ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
                ProcessIsolate processIsolate = processPeer.getIsolate();
                try {
                    ProcessIsolateThread processIsolateThread = processIsolate.enter();
                    try {
                        int marshalledParametersSizeEstimate = Integer.BYTES + // request id
                                        Long.BYTES; // peer
                        BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                        marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_MIME_TYPES_ID);
                        marshalledParametersOutput.writeLong(processPeer.getHandle());
                        BinaryInput marshalledResult;
                        try {
                            marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                        } catch (ForeignException foreignException) {
                            throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                        }
                        // Decoding happens outside the ForeignException try, and the put comes
                        // after it, so a decode failure stores nothing and the next call asks
                        // again.
                        getMimeTypesCacheResult = setOfStringMarshaller.read(processIsolate, marshalledResult);
                        getMimeTypesCache.put(receiver, getMimeTypesCacheResult);
                    } finally {
                        processIsolateThread.leave();
                    }
                } catch (IsolateDeathException isolateDeathException) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                }
            }
            return getMimeTypesCacheResult;
        }

        @Override
        public String getName(Object receiver) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + // request id
                                    Long.BYTES; // peer
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    // Same request shape with GET_NAME_ID; the reply is one string.
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_NAME_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public OptionDescriptors getOptions(Object receiver) {
            // The reply is a handle to descriptors held on the other side. A handle of 0 maps to
            // null, and a nonzero handle becomes a ForeignOptionDescriptorsGen object bound to
            // processIsolate.
            OptionDescriptors getOptionsCacheResult = getOptionsCache.get(receiver);
            if (getOptionsCacheResult == null) {
                ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
                ProcessIsolate processIsolate = processPeer.getIsolate();
                try {
                    ProcessIsolateThread processIsolateThread = processIsolate.enter();
                    try {
                        int marshalledParametersSizeEstimate = Integer.BYTES + // request id
                                        Long.BYTES; // peer
                        BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                        marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_OPTIONS_ID);
                        marshalledParametersOutput.writeLong(processPeer.getHandle());
                        BinaryInput marshalledResult;
                        try {
                            marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                        } catch (ForeignException foreignException) {
                            throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                        }
                        // The handle is the only value in the reply and is read before the result
                        // object is built.
                        long getOptionsCacheResultForeignObjectHandle = marshalledResult.readLong();
                        getOptionsCacheResult = getOptionsCacheResultForeignObjectHandle != 0 ? ForeignOptionDescriptorsGen.create(Peer.create(processIsolate, getOptionsCacheResultForeignObjectHandle))
                                        : null;
                        getOptionsCache.put(receiver, getOptionsCacheResult);
                    } finally {
                        processIsolateThread.leave();
                    }
                } catch (IsolateDeathException isolateDeathException) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                }
            }
            return getOptionsCacheResult;
        }

        @Override
        public OptionDescriptors getSourceOptions(Object receiver) {
            // Mirror of getOptions with GET_SOURCE_OPTIONS_ID and its own cache.
            OptionDescriptors getSourceOptionsCacheResult = getSourceOptionsCache.get(receiver);
            if (getSourceOptionsCacheResult == null) {
                ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
                ProcessIsolate processIsolate = processPeer.getIsolate();
                try {
                    ProcessIsolateThread processIsolateThread = processIsolate.enter();
                    try {
                        int marshalledParametersSizeEstimate = Integer.BYTES + // request id
                                        Long.BYTES; // peer
                        BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                        marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_SOURCE_OPTIONS_ID);
                        marshalledParametersOutput.writeLong(processPeer.getHandle());
                        BinaryInput marshalledResult;
                        try {
                            marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                        } catch (ForeignException foreignException) {
                            throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                        }
                        long getSourceOptionsCacheResultForeignObjectHandle = marshalledResult.readLong();
                        getSourceOptionsCacheResult = getSourceOptionsCacheResultForeignObjectHandle != 0
                                        ? ForeignOptionDescriptorsGen.create(Peer.create(processIsolate, getSourceOptionsCacheResultForeignObjectHandle))
                                        : null;
                        getSourceOptionsCache.put(receiver, getSourceOptionsCacheResult);
                    } finally {
                        processIsolateThread.leave();
                    }
                } catch (IsolateDeathException isolateDeathException) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                    throw new AssertionError("Should not reach here.");
                }
            }
            return getSourceOptionsCacheResult;
        }

        @Override
        public String getVersion(Object receiver) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + // request id
                                    Long.BYTES; // peer
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    // Same request shape with GET_VERSION_ID; the reply is one string.
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_VERSION_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public String getWebsite(Object receiver) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + // request id
                                    Long.BYTES; // peer
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    // Same request shape with GET_WEBSITE_ID; the reply is one string.
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_WEBSITE_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public int hashCode(Object receiver) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + // request id
                                    Long.BYTES; // peer
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | HASH_CODE_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The reply is a 4-byte int, matching the end point's writeInt.
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public boolean isInteractive(Object receiver) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + // request id
                                    Long.BYTES; // peer
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | IS_INTERACTIVE_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The reply is one boolean; nothing is cached.
                    return marshalledResult.readBoolean();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                AsCancelledPolyglotException.handleIsolateDeath(receiver, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }
    }

    /**
     * Receiving side of the process transport, reached through dispatch. Each method reads the
     * peer handle (for equals, a second one too), resolves it, calls the delegate and writes the
     * result into an output claimed from the request's BinaryInput. Exceptions leave these methods
     * as declared by throws Throwable; this class holds no throwable marshaller of its own.
     */
    private static final class ProcessToProcessEndPoint {

        /**
         * Same set marshaller lookup as the start points, so the set written here reads back on
         * the calling side.
         */
        private static final BinaryMarshaller<Set<String>> setOfStringMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            setOfStringMarshaller = marshallerConfig.lookupMarshaller(new TypeLiteral<Set<String>>() {
            });
        }

        /**
         * Reads two handles in the order the start point wrote them, impl then otherImpl, and
         * resolves both before calling the delegate. The message id written first by the start
         * point is not read here, since dispatch receives it as messageId.
         */
        static BinaryOutput equals(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignLanguageDispatch.resolveReceiver(processPeer);
            Object otherImpl = ForeignLanguageDispatch.resolveReceiver(ReferenceHandles.resolve(binaryInput.readLong(), Object.class));
            boolean endPointResult = dispatchObject.equals(receiverObject, otherImpl);
            // The output is claimed only after every read from binaryInput, an order kept in each
            // end point method here.
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }

        /**
         * The string is written with writeString, which the start point reads with readString.
         */
        static BinaryOutput getDefaultMimeType(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignLanguageDispatch.resolveReceiver(processPeer);
            String endPointResult = dispatchObject.getDefaultMimeType(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }

        /**
         * Same shape as getDefaultMimeType, calling the delegate's getId.
         */
        static BinaryOutput getId(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignLanguageDispatch.resolveReceiver(processPeer);
            String endPointResult = dispatchObject.getId(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }

        /**
         * Same shape as getDefaultMimeType, calling the delegate's getImplementationName.
         */
        static BinaryOutput getImplementationName(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignLanguageDispatch.resolveReceiver(processPeer);
            String endPointResult = dispatchObject.getImplementationName(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }

        /**
         * Writes the set with setOfStringMarshaller straight into the reply; the start point reads
         * it back with the same marshaller.
         */
        static BinaryOutput getMimeTypes(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignLanguageDispatch.resolveReceiver(processPeer);
            Set<String> endPointResult = dispatchObject.getMimeTypes(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            setOfStringMarshaller.write(binaryOutput, endPointResult);
            return binaryOutput;
        }

        /**
         * Same shape as getDefaultMimeType, calling the delegate's getName.
         */
        static BinaryOutput getName(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignLanguageDispatch.resolveReceiver(processPeer);
            String endPointResult = dispatchObject.getName(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }

        /**
         * Writes a handle from ReferenceHandles.create rather than the descriptors themselves; the
         * start point maps a handle of 0 to null.
         */
        static BinaryOutput getOptions(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignLanguageDispatch.resolveReceiver(processPeer);
            OptionDescriptors endPointResult = dispatchObject.getOptions(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeLong(ReferenceHandles.create(endPointResult));
            return binaryOutput;
        }

        /**
         * Same as getOptions, for the delegate's source options.
         */
        static BinaryOutput getSourceOptions(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignLanguageDispatch.resolveReceiver(processPeer);
            OptionDescriptors endPointResult = dispatchObject.getSourceOptions(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeLong(ReferenceHandles.create(endPointResult));
            return binaryOutput;
        }

        /**
         * Same shape as getDefaultMimeType, calling the delegate's getVersion.
         */
        static BinaryOutput getVersion(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignLanguageDispatch.resolveReceiver(processPeer);
            String endPointResult = dispatchObject.getVersion(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }

        /**
         * Same shape as getDefaultMimeType, calling the delegate's getWebsite.
         */
        static BinaryOutput getWebsite(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignLanguageDispatch.resolveReceiver(processPeer);
            String endPointResult = dispatchObject.getWebsite(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }

        /**
         * Writes a 4-byte int read back with readInt.
         */
        static BinaryOutput hashCode(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignLanguageDispatch.resolveReceiver(processPeer);
            int endPointResult = dispatchObject.hashCode(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }

        /**
         * Writes one boolean read back with readBoolean.
         */
        static BinaryOutput isInteractive(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractPolyglotImpl.AbstractLanguageDispatch dispatchObject = ForeignLanguageDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignLanguageDispatch.resolveReceiver(processPeer);
            boolean endPointResult = dispatchObject.isInteractive(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }
    }

    /**
     * Entry for every process request to this service. Only the low 16 bits pick the method, so
     * the service id in the upper bits plays no part here. Example: request id 0x30004 masks to 4,
     * GET_MIME_TYPES_ID, and goes to getMimeTypes.
     */
    @SuppressWarnings({"unused", "deprecation"})
    static BinaryOutput dispatch(int messageId, ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
        BinaryOutput output;
        switch (messageId & 0xffff) {
            case EQUALS_ID:
                output = ProcessToProcessEndPoint.equals(processIsolate, binaryInput);
                break;
            case GET_DEFAULT_MIME_TYPE_ID:
                output = ProcessToProcessEndPoint.getDefaultMimeType(processIsolate, binaryInput);
                break;
            case GET_ID_ID:
                output = ProcessToProcessEndPoint.getId(processIsolate, binaryInput);
                break;
            case GET_IMPLEMENTATION_NAME_ID:
                output = ProcessToProcessEndPoint.getImplementationName(processIsolate, binaryInput);
                break;
            case GET_MIME_TYPES_ID:
                output = ProcessToProcessEndPoint.getMimeTypes(processIsolate, binaryInput);
                break;
            case GET_NAME_ID:
                output = ProcessToProcessEndPoint.getName(processIsolate, binaryInput);
                break;
            case GET_OPTIONS_ID:
                output = ProcessToProcessEndPoint.getOptions(processIsolate, binaryInput);
                break;
            case GET_SOURCE_OPTIONS_ID:
                output = ProcessToProcessEndPoint.getSourceOptions(processIsolate, binaryInput);
                break;
            case GET_VERSION_ID:
                output = ProcessToProcessEndPoint.getVersion(processIsolate, binaryInput);
                break;
            case GET_WEBSITE_ID:
                output = ProcessToProcessEndPoint.getWebsite(processIsolate, binaryInput);
                break;
            case HASH_CODE_ID:
                output = ProcessToProcessEndPoint.hashCode(processIsolate, binaryInput);
                break;
            case IS_INTERACTIVE_ID:
                output = ProcessToProcessEndPoint.isInteractive(processIsolate, binaryInput);
                break;
            default:
                // The message quotes the whole id with its service bits. Example: service id 3
                // with method 12 gives 196620, which masks to 12, matches no case, and is reported
                // as 196620.
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
        // The output returned is the one the chosen end point built, holding only that method's
        // result.
        return output;
    }
}
