/*
 * Routes each source-section query (positions, line and column data, code text, equality, hash and
 * string form) from a foreign object to its real dispatch in another isolate, over one of two
 * transports chosen by peer type. For native peers, a start point enters the isolate and calls
 * static native methods, whose bodies are the C entry points of the end-point class; these resolve
 * the handle, call the real dispatch and return results as JNI values or marshalled bytes. For
 * process peers, the start point writes a scoped method id and handles into a byte buffer and
 * sends it to the other process. There dispatch routes the message to the matching end-point
 * method, which writes the reply. Both transports share the fifteen id constants and the
 * marshaller configuration, so each write order on one side must match the read order on the
 * other, and far-side exceptions are rebuilt and rethrown locally.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNI.JByteArray;
import graal.graalvm.jniutils.JNI.JClass;
import graal.graalvm.jniutils.JNI.JNIEnv;
import graal.graalvm.jniutils.JNI.JObject;
import graal.graalvm.jniutils.JNI.JString;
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
import graal.graalvm.nativeimage.StackValue;
import graal.graalvm.nativeimage.c.function.CEntryPoint;
import graal.graalvm.nativeimage.c.type.CCharPointer;
import graal.graalvm.polyglot.impl.AbstractPolyglotImpl;
import graal.graalvm.word.WordFactory;

/**
 * The outer class holds only constants and the two static routing methods. Each nested class is
 * initialized separately, so each runs its own static initializer and keeps its own copy of the
 * marshaller fields it needs.
 */
final class ForeignSourceSectionDispatchGen {

    /**
     * Method ids shared by ProcessToProcessStartPoint, which ORs one into the first int of each
     * message, and dispatch, which switches on it. Every value must stay below 0x10000, since the
     * sender puts the service scope in the high 16 bits and dispatch masks with 0xFFFF; changing a
     * value on one side only breaks the pairing between sender and receiver.
     */
    private static final int EQUALS_ID = 0;
    private static final int GET_CHAR_END_INDEX_ID = 1;
    private static final int GET_CHAR_INDEX_ID = 2;
    private static final int GET_CHAR_LENGTH_ID = 3;
    private static final int GET_CODE_ID = 4;
    private static final int GET_END_COLUMN_ID = 5;
    private static final int GET_END_LINE_ID = 6;
    private static final int GET_START_COLUMN_ID = 7;
    private static final int GET_START_LINE_ID = 8;
    private static final int HAS_CHAR_INDEX_ID = 9;
    private static final int HAS_COLUMNS_ID = 10;
    private static final int HAS_LINES_ID = 11;
    private static final int HASH_CODE_ID = 12;
    private static final int IS_AVAILABLE_ID = 13;
    /**
     * TO_STRING_ID is the highest id in use, 14. Adding a method needs a fresh id, a case in
     * dispatch and matching start-point and end-point methods on both transports.
     */
    private static final int TO_STRING_ID = 14;

    /**
     * Chooses the start point by exact class identity of peerType, not by instanceof, so only
     * NativePeer.class and ProcessPeer.class are accepted. A subclass of either, or null, falls
     * through to the IllegalArgumentException; for null, String.format renders the type in the
     * message as null.
     */
    static ForeignSourceSectionDispatch create(AbstractPolyglotImpl polyglot, Class<? extends Peer> peerType) {
        if (peerType == NativePeer.class) {
            return new HSToNativeStartPoint(polyglot);
        } else if (peerType == ProcessPeer.class) {
            return new ProcessToProcessStartPoint(polyglot);
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peerType));
        }
    }

    /**
     * Calling half of the JNI transport. Each override enters the peer's native isolate, calls a
     * static native method with the isolate thread id and the peer's handle, and converts the
     * result. The native methods are bound by JNI name to the C entry points in
     * HSToNativeEndPoint: int and boolean results come back as-is, the code text as marshalled
     * bytes, and the string form as a JNI string.
     */
    private static final class HSToNativeStartPoint extends ForeignSourceSectionDispatch {

        /**
         * Decodes the byte array returned by getCode0 into a CharSequence. Both this field and the
         * end point's encoder are looked up for CharSequence in the same PolyglotMarshallerConfig
         * instance, which keeps the byte format the same on both sides.
         */
        private static final BinaryMarshaller<CharSequence> charSequenceMarshaller;
        /**
         * Used only to rebuild an exception raised inside the isolate from the ForeignException
         * that the native call throws on this side.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            // Both marshallers are looked up once, when the class initializes, and reused by every
            // call afterwards.
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            charSequenceMarshaller = marshallerConfig.lookupMarshaller(CharSequence.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * Passes polyglot to ForeignSourceSectionDispatch; the start point holds no further
         * instance state, so one object can serve every source section whose peer is native.
         */
        HSToNativeStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
        }

        /**
         * impl and a non-null obj must both wrap ForeignObject instances. Only the receiver's
         * isolate is entered, and obj travels as its peer handle, so the comparison itself runs
         * inside the isolate on the unwrapped objects. A null obj is sent as handle 0L.
         */
        @Override
        public boolean equals(java.lang.Object impl, java.lang.Object obj) {
            // impl must be a ForeignObject whose peer is a NativePeer; anything else fails here
            // with ClassCastException before any isolate is entered.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            // The outer try also covers enter(), so an IsolateDeathException thrown during entry
            // reaches the same death handler as one thrown during the call or the leave.
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                // leave() sits in finally so that, after a successful enter, the thread leaves the
                // isolate on every exit, including a rethrown foreign exception. It is not reached
                // when enter() itself throws, since that happens before this try.
                try {
                    try {
                        // The isolate thread id goes first because the matching entry point takes
                        // it as its isolate thread context; the receiver handle follows, then
                        // obj's handle or 0L.
                        return equals0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle(), obj != null ? ((ForeignObject) obj).getPeer().getHandle() : 0L);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    }
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                // handleIsolateDeath is relied on not to return normally; the AssertionError after
                // it ends the path should it ever return, so the method never falls off without a
                // value.
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same enter, call and leave shape as equals, with only the receiver handle passed; the
         * int arrives directly through JNI with no marshalling.
         */
        @Override
        public int getCharEndIndex(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    try {
                        return getCharEndIndex0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    }
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Each accessor is its own round trip into the isolate; this class caches nothing, so
         * reading several positions of one section enters the isolate once per call.
         */
        @Override
        public int getCharIndex(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    try {
                        return getCharIndex0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    }
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The length is computed by the real dispatch inside the isolate; this side only relays
         * the int it gets back.
         */
        @Override
        public int getCharLength(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    try {
                        return getCharLength0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    }
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Unlike the int and boolean accessors, the code text crosses the boundary as a byte array
         * in the marshaller's format and is decoded on this side.
         */
        @Override
        public java.lang.CharSequence getCode(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    try {
                        // The bytes are written by HSToNativeEndPoint.getCode, which copies only
                        // the written part of its buffer, so the array holds exactly one encoded
                        // CharSequence.
                        byte[] endPointResult = getCode0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                        BinaryInput marshalledResultInput = BinaryInput.create(endPointResult);
                        // Decoding runs inside the entered region, before leave() in the finally
                        // block, and receives nativeIsolate so the marshaller knows which isolate
                        // the data came from.
                        return charSequenceMarshaller.read(nativeIsolate, marshalledResultInput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    }
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Column and line accessors below follow the same pattern as getCharEndIndex and differ
         * only in the native method they call.
         */
        @Override
        public int getEndColumn(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    try {
                        return getEndColumn0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    }
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The end line is relayed unchanged; any range rules on it belong to the real dispatch
         * inside the isolate.
         */
        @Override
        public int getEndLine(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    try {
                        return getEndLine0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    }
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same shape as getEndColumn; the start column is computed in the isolate and returned as
         * a plain int.
         */
        @Override
        public int getStartColumn(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    try {
                        return getStartColumn0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    }
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same shape as getEndLine, calling getStartLine0 with the receiver handle only.
         */
        @Override
        public int getStartLine(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    try {
                        return getStartLine0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    }
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Boolean queries take the same route as the int ones; a jboolean result needs no
         * marshaller.
         */
        @Override
        public boolean hasCharIndex(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    try {
                        return hasCharIndex0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    }
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Columns support is decided by the real dispatch in the isolate; this side just returns
         * its answer.
         */
        @Override
        public boolean hasColumns(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    try {
                        return hasColumns0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    }
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Like hasColumns but asks about lines; a dead isolate ends in the death handler rather
         * than returning false.
         */
        @Override
        public boolean hasLines(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    try {
                        return hasLines0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    }
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The hash is the real dispatch's hash of the receiver inside the isolate, not a hash of
         * the ForeignObject wrapper held on this side.
         */
        @Override
        public int hashCode(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    try {
                        return hashCode0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    }
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Even this availability query enters the isolate, so it is subject to the same death
         * handling as every other call.
         */
        @Override
        public boolean isAvailable(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    try {
                        return isAvailable0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    }
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The string arrives as a JNI string created by the end point, so no marshaller is
         * involved here, unlike getCode.
         */
        @Override
        public java.lang.String toString(java.lang.Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    try {
                        return toString0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                    }
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Native methods with no Java body; each links to the C entry point in HSToNativeEndPoint
         * whose exported name follows the JNI naming pattern, with the nested-class separator
         * encoded as _00024. objLong carries obj's handle, or 0L for null.
         */
        private static native boolean equals0(long isolateThreadId, long handle, long objLong);

        private static native int getCharEndIndex0(long isolateThreadId, long handle);

        private static native int getCharIndex0(long isolateThreadId, long handle);

        private static native int getCharLength0(long isolateThreadId, long handle);

        /**
         * Returns the marshalled bytes of the code text, not the text itself;
         * charSequenceMarshaller decodes them.
         */
        private static native byte[] getCode0(long isolateThreadId, long handle);

        private static native int getEndColumn0(long isolateThreadId, long handle);

        private static native int getEndLine0(long isolateThreadId, long handle);

        private static native int getStartColumn0(long isolateThreadId, long handle);

        private static native int getStartLine0(long isolateThreadId, long handle);

        private static native boolean hasCharIndex0(long isolateThreadId, long handle);

        private static native boolean hasColumns0(long isolateThreadId, long handle);

        private static native boolean hasLines0(long isolateThreadId, long handle);

        private static native int hashCode0(long isolateThreadId, long handle);

        private static native boolean isAvailable0(long isolateThreadId, long handle);

        /**
         * Returns a JNI string built on the isolate side by JNIUtil.createHSString.
         */
        private static native java.lang.String toString0(long isolateThreadId, long handle);
    }

    /**
     * Isolate-side half of the JNI transport. Each method is a C entry point whose exported name
     * matches one native method in HSToNativeStartPoint, so renaming either side breaks linking.
     * Every method resolves objectId to the peer object, finds its real dispatch and receiver,
     * calls the matching method and returns the result. Any Throwable is turned into a
     * ForeignException raised through the caller's JNI environment.
     */
    private static final class HSToNativeEndPoint {

        /**
         * Encodes getCode results into the bytes handed back to the start point, where the same
         * kind of marshaller reads them.
         */
        private static final BinaryMarshaller<CharSequence> charSequenceMarshaller;
        /**
         * Serializes any Throwable caught by an entry point so the start point can rebuild the
         * original exception.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            charSequenceMarshaller = marshallerConfig.lookupMarshaller(CharSequence.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * include makes this entry point part of the image only when
         * PolyglotIsolateGuestFeatureEnabled reports true; the isolateThread argument becomes the
         * thread context the method runs in.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_equals0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean equals(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId, long obj) {
            // The method scope is opened in try-with-resources, so it is closed on the normal path
            // and before the catch block runs.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::equals", jniEnv)) {
                // objectId is the handle the start point read from its NativePeer; resolve maps it
                // back to the object registered in ReferenceHandles.
                java.lang.Object nativePeer = ReferenceHandles.resolve(objectId, java.lang.Object.class);
                // The resolved object is unwrapped twice: resolveForeignDelegate gives the
                // dispatch to call and resolveReceiver the object it should act on.
                AbstractPolyglotImpl.AbstractSourceSectionDispatch resolvedDispatch = ForeignSourceSectionDispatch.resolveForeignDelegate(nativePeer);
                java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(nativePeer);
                // obj's handle is resolved and unwrapped the same way as the receiver before
                // comparing; 0L is what the start point sends for a null argument.
                boolean endPointResult = resolvedDispatch.equals(receiverObject, ForeignSourceSectionDispatch.resolveReceiver(ReferenceHandles.resolve(obj, java.lang.Object.class)));
                return endPointResult;
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
                // The false is a placeholder; while a JNI exception is pending, the caller ignores
                // the return value.
                return false;
            }
        }

        /**
         * Same resolve, unwrap and call sequence as equals, with a single handle; the int result
         * is returned as-is through JNI.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_getCharEndIndex0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getCharEndIndex(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::getCharEndIndex", jniEnv)) {
                java.lang.Object nativePeer = ReferenceHandles.resolve(objectId, java.lang.Object.class);
                AbstractPolyglotImpl.AbstractSourceSectionDispatch resolvedDispatch = ForeignSourceSectionDispatch.resolveForeignDelegate(nativePeer);
                java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(nativePeer);
                int endPointResult = resolvedDispatch.getCharEndIndex(receiverObject);
                return endPointResult;
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
                // 0 here is only the failure-path placeholder and is never seen by the start
                // point, which gets the pending exception instead.
                return 0;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_getCharIndex0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getCharIndex(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::getCharIndex", jniEnv)) {
                java.lang.Object nativePeer = ReferenceHandles.resolve(objectId, java.lang.Object.class);
                AbstractPolyglotImpl.AbstractSourceSectionDispatch resolvedDispatch = ForeignSourceSectionDispatch.resolveForeignDelegate(nativePeer);
                java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(nativePeer);
                int endPointResult = resolvedDispatch.getCharIndex(receiverObject);
                return endPointResult;
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0;
            }
        }

        /**
         * Length query with the same shape; only the dispatch method called and the scope name
         * differ.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_getCharLength0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getCharLength(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::getCharLength", jniEnv)) {
                java.lang.Object nativePeer = ReferenceHandles.resolve(objectId, java.lang.Object.class);
                AbstractPolyglotImpl.AbstractSourceSectionDispatch resolvedDispatch = ForeignSourceSectionDispatch.resolveForeignDelegate(nativePeer);
                java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(nativePeer);
                int endPointResult = resolvedDispatch.getCharLength(receiverObject);
                return endPointResult;
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0;
            }
        }

        /**
         * Marshals the CharSequence into native memory, then copies exactly the written bytes into
         * a new Java byte array for the caller.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_getCode0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getCode(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            // The scope is created outside the try-with-resources so the catch block can still
            // store a null result in it, and the result is read back after the scope has been
            // closed.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::getCode", jniEnv);
            try (JNIMethodScope sc = scope) {
                java.lang.Object nativePeer = ReferenceHandles.resolve(objectId, java.lang.Object.class);
                AbstractPolyglotImpl.AbstractSourceSectionDispatch resolvedDispatch = ForeignSourceSectionDispatch.resolveForeignDelegate(nativePeer);
                java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(nativePeer);
                // A 256-byte stack buffer used when the estimated size fits, so short code text
                // needs no separate allocation.
                CCharPointer staticMarshallBuffer = StackValue.get(256);
                CharSequence endPointResult = resolvedDispatch.getCode(receiverObject);
                // inferSize is an estimate that drives the buffer choice: an estimate of 300 bytes
                // takes an allocated output sized 300, while 100 or exactly 256 bytes use the
                // stack buffer.
                int marshalledResultSizeEstimate = charSequenceMarshaller.inferSize(endPointResult);
                // The output is closed by this try-with-resources, so the copy into the Java array
                // must happen inside the block, while its address is still valid.
                try (BinaryOutput.CCharPointerBinaryOutput marshalledResultOutput = marshalledResultSizeEstimate > 256 ? BinaryOutput.CCharPointerBinaryOutput.create(marshalledResultSizeEstimate)
                                : BinaryOutput.create(staticMarshallBuffer, 256, false)) {
                    charSequenceMarshaller.write(marshalledResultOutput, endPointResult);
                    // getPosition gives the bytes actually written, which may differ from the
                    // estimate; only that many are copied, so the array has no unused tail.
                    int marshalledResultPosition = marshalledResultOutput.getPosition();
                    JByteArray marshalledResult = JNIUtil.NewByteArray(jniEnv, marshalledResultPosition);
                    JNIUtil.SetByteArrayRegion(jniEnv, marshalledResult, 0, marshalledResultPosition, marshalledResultOutput.getAddress());
                    // The new array is stored as the scope's result and handed back by the return
                    // after the scope has closed.
                    scope.setObjectResult(marshalledResult);
                }
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
                // A null reference is stored so the return below yields null alongside the pending
                // exception.
                scope.setObjectResult((JObject) WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Column query; like the other int entry points it returns 0 only on the failure path.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_getEndColumn0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getEndColumn(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::getEndColumn", jniEnv)) {
                java.lang.Object nativePeer = ReferenceHandles.resolve(objectId, java.lang.Object.class);
                AbstractPolyglotImpl.AbstractSourceSectionDispatch resolvedDispatch = ForeignSourceSectionDispatch.resolveForeignDelegate(nativePeer);
                java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(nativePeer);
                int endPointResult = resolvedDispatch.getEndColumn(receiverObject);
                return endPointResult;
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0;
            }
        }

        /**
         * End-line query with the same resolve and call sequence as getEndColumn.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_getEndLine0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getEndLine(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::getEndLine", jniEnv)) {
                java.lang.Object nativePeer = ReferenceHandles.resolve(objectId, java.lang.Object.class);
                AbstractPolyglotImpl.AbstractSourceSectionDispatch resolvedDispatch = ForeignSourceSectionDispatch.resolveForeignDelegate(nativePeer);
                java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(nativePeer);
                int endPointResult = resolvedDispatch.getEndLine(receiverObject);
                return endPointResult;
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0;
            }
        }

        /**
         * Start-column query; the scope name string differs per entry point and must not be
         * confused when copying this pattern.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_getStartColumn0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getStartColumn(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::getStartColumn", jniEnv)) {
                java.lang.Object nativePeer = ReferenceHandles.resolve(objectId, java.lang.Object.class);
                AbstractPolyglotImpl.AbstractSourceSectionDispatch resolvedDispatch = ForeignSourceSectionDispatch.resolveForeignDelegate(nativePeer);
                java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(nativePeer);
                int endPointResult = resolvedDispatch.getStartColumn(receiverObject);
                return endPointResult;
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0;
            }
        }

        /**
         * Start-line query, mirroring getEndLine.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_getStartLine0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getStartLine(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::getStartLine", jniEnv)) {
                java.lang.Object nativePeer = ReferenceHandles.resolve(objectId, java.lang.Object.class);
                AbstractPolyglotImpl.AbstractSourceSectionDispatch resolvedDispatch = ForeignSourceSectionDispatch.resolveForeignDelegate(nativePeer);
                java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(nativePeer);
                int endPointResult = resolvedDispatch.getStartLine(receiverObject);
                return endPointResult;
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0;
            }
        }

        /**
         * Boolean entry points return false on the failure path, which the caller never sees
         * because of the pending exception.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_hasCharIndex0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean hasCharIndex(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::hasCharIndex", jniEnv)) {
                java.lang.Object nativePeer = ReferenceHandles.resolve(objectId, java.lang.Object.class);
                AbstractPolyglotImpl.AbstractSourceSectionDispatch resolvedDispatch = ForeignSourceSectionDispatch.resolveForeignDelegate(nativePeer);
                java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(nativePeer);
                boolean endPointResult = resolvedDispatch.hasCharIndex(receiverObject);
                return endPointResult;
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
                return false;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_hasColumns0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean hasColumns(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::hasColumns", jniEnv)) {
                java.lang.Object nativePeer = ReferenceHandles.resolve(objectId, java.lang.Object.class);
                AbstractPolyglotImpl.AbstractSourceSectionDispatch resolvedDispatch = ForeignSourceSectionDispatch.resolveForeignDelegate(nativePeer);
                java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(nativePeer);
                boolean endPointResult = resolvedDispatch.hasColumns(receiverObject);
                return endPointResult;
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
                return false;
            }
        }

        /**
         * Lines query with the same shape as hasColumns.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_hasLines0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean hasLines(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::hasLines", jniEnv)) {
                java.lang.Object nativePeer = ReferenceHandles.resolve(objectId, java.lang.Object.class);
                AbstractPolyglotImpl.AbstractSourceSectionDispatch resolvedDispatch = ForeignSourceSectionDispatch.resolveForeignDelegate(nativePeer);
                java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(nativePeer);
                boolean endPointResult = resolvedDispatch.hasLines(receiverObject);
                return endPointResult;
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
                return false;
            }
        }

        /**
         * The hash comes straight from the real dispatch, so the start point returns the isolate's
         * value unchanged.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_hashCode0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int hashCode(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::hashCode", jniEnv)) {
                java.lang.Object nativePeer = ReferenceHandles.resolve(objectId, java.lang.Object.class);
                AbstractPolyglotImpl.AbstractSourceSectionDispatch resolvedDispatch = ForeignSourceSectionDispatch.resolveForeignDelegate(nativePeer);
                java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(nativePeer);
                int endPointResult = resolvedDispatch.hashCode(receiverObject);
                return endPointResult;
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0;
            }
        }

        /**
         * Availability query; a failure here also surfaces on the calling side as the rebuilt
         * original exception, not as false.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_isAvailable0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean isAvailable(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::isAvailable", jniEnv)) {
                java.lang.Object nativePeer = ReferenceHandles.resolve(objectId, java.lang.Object.class);
                AbstractPolyglotImpl.AbstractSourceSectionDispatch resolvedDispatch = ForeignSourceSectionDispatch.resolveForeignDelegate(nativePeer);
                java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(nativePeer);
                boolean endPointResult = resolvedDispatch.isAvailable(receiverObject);
                return endPointResult;
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
                return false;
            }
        }

        /**
         * The scope is set up as in getCode: declared outside the try so the catch can store a
         * null result, and read back after closing.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_toString0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JString toString(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::toString", jniEnv);
            try (JNIMethodScope sc = scope) {
                java.lang.Object nativePeer = ReferenceHandles.resolve(objectId, java.lang.Object.class);
                AbstractPolyglotImpl.AbstractSourceSectionDispatch resolvedDispatch = ForeignSourceSectionDispatch.resolveForeignDelegate(nativePeer);
                java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(nativePeer);
                java.lang.String endPointResult = resolvedDispatch.toString(receiverObject);
                // createHSString turns the isolate's String into a JNI string in the caller's
                // environment; no byte marshalling is used, unlike getCode.
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, endPointResult));
            } catch (Throwable throwable) {
                ForeignException.forThrowable(throwable, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult((JObject) WordFactory.nullPointer());
            }
            return (JString) scope.getObjectResult();
        }
    }

    /**
     * Receiving half of the process transport. The method id reaches dispatch as a separate
     * parameter, and each method here reads binaryInput from the receiver handle onward, in the
     * order ProcessToProcessStartPoint wrote it. Each then calls the real dispatch and writes one
     * reply value. Exceptions are not caught here; they leave through dispatch's throws Throwable.
     */
    private static final class ProcessToProcessEndPoint {

        /**
         * Only the CharSequence marshaller is needed here; no throwable marshaller is looked up in
         * this class.
         */
        private static final BinaryMarshaller<CharSequence> charSequenceMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            charSequenceMarshaller = marshallerConfig.lookupMarshaller(CharSequence.class);
        }

        /**
         * Reads two longs, the receiver handle and then obj's handle (0L when the caller passed
         * null), matching the order the start point writes them.
         */
        static BinaryOutput equals(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractPolyglotImpl.AbstractSourceSectionDispatch dispatchObject = ForeignSourceSectionDispatch.resolveForeignDelegate(processPeer);
            java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(processPeer);
            // The second object is resolved and unwrapped the same way as the receiver before the
            // comparison.
            java.lang.Object obj = ForeignSourceSectionDispatch.resolveReceiver(ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class));
            boolean endPointResult = dispatchObject.equals(receiverObject, obj);
            // The reply output is taken from the input with claimBuffer only after both longs have
            // been read, and receives a single boolean.
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }

        /**
         * Reads one long handle and writes one int; the start point reads it back with readInt, so
         * the written type has to stay int.
         */
        static BinaryOutput getCharEndIndex(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractPolyglotImpl.AbstractSourceSectionDispatch dispatchObject = ForeignSourceSectionDispatch.resolveForeignDelegate(processPeer);
            java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(processPeer);
            int endPointResult = dispatchObject.getCharEndIndex(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }

        static BinaryOutput getCharIndex(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractPolyglotImpl.AbstractSourceSectionDispatch dispatchObject = ForeignSourceSectionDispatch.resolveForeignDelegate(processPeer);
            java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(processPeer);
            int endPointResult = dispatchObject.getCharIndex(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }

        /**
         * Length reply, written as an int just like the index replies.
         */
        static BinaryOutput getCharLength(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractPolyglotImpl.AbstractSourceSectionDispatch dispatchObject = ForeignSourceSectionDispatch.resolveForeignDelegate(processPeer);
            java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(processPeer);
            int endPointResult = dispatchObject.getCharLength(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }

        /**
         * The code text is written with the CharSequence marshaller, and the start point decodes
         * it with its own charSequenceMarshaller from the same configuration, so the formats line
         * up.
         */
        static BinaryOutput getCode(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractPolyglotImpl.AbstractSourceSectionDispatch dispatchObject = ForeignSourceSectionDispatch.resolveForeignDelegate(processPeer);
            java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(processPeer);
            CharSequence endPointResult = dispatchObject.getCode(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            charSequenceMarshaller.write(binaryOutput, endPointResult);
            return binaryOutput;
        }

        /**
         * Column reply; reads one handle and writes one int.
         */
        static BinaryOutput getEndColumn(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractPolyglotImpl.AbstractSourceSectionDispatch dispatchObject = ForeignSourceSectionDispatch.resolveForeignDelegate(processPeer);
            java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(processPeer);
            int endPointResult = dispatchObject.getEndColumn(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }

        static BinaryOutput getEndLine(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractPolyglotImpl.AbstractSourceSectionDispatch dispatchObject = ForeignSourceSectionDispatch.resolveForeignDelegate(processPeer);
            java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(processPeer);
            int endPointResult = dispatchObject.getEndLine(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }

        static BinaryOutput getStartColumn(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractPolyglotImpl.AbstractSourceSectionDispatch dispatchObject = ForeignSourceSectionDispatch.resolveForeignDelegate(processPeer);
            java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(processPeer);
            int endPointResult = dispatchObject.getStartColumn(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }

        /**
         * Start-line reply with the same read-one-long, write-one-int layout.
         */
        static BinaryOutput getStartLine(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractPolyglotImpl.AbstractSourceSectionDispatch dispatchObject = ForeignSourceSectionDispatch.resolveForeignDelegate(processPeer);
            java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(processPeer);
            int endPointResult = dispatchObject.getStartLine(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }

        /**
         * Boolean replies are written with writeBoolean and read back with readBoolean on the
         * sending side.
         */
        static BinaryOutput hasCharIndex(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractPolyglotImpl.AbstractSourceSectionDispatch dispatchObject = ForeignSourceSectionDispatch.resolveForeignDelegate(processPeer);
            java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(processPeer);
            boolean endPointResult = dispatchObject.hasCharIndex(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }

        static BinaryOutput hasColumns(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractPolyglotImpl.AbstractSourceSectionDispatch dispatchObject = ForeignSourceSectionDispatch.resolveForeignDelegate(processPeer);
            java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(processPeer);
            boolean endPointResult = dispatchObject.hasColumns(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }

        /**
         * Lines reply, one boolean after reading the receiver handle.
         */
        static BinaryOutput hasLines(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractPolyglotImpl.AbstractSourceSectionDispatch dispatchObject = ForeignSourceSectionDispatch.resolveForeignDelegate(processPeer);
            java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(processPeer);
            boolean endPointResult = dispatchObject.hasLines(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }

        /**
         * Hash reply written as an int; the value is the real dispatch's hash of the receiver.
         */
        static BinaryOutput hashCode(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractPolyglotImpl.AbstractSourceSectionDispatch dispatchObject = ForeignSourceSectionDispatch.resolveForeignDelegate(processPeer);
            java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(processPeer);
            int endPointResult = dispatchObject.hashCode(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }

        /**
         * Availability reply, one boolean.
         */
        static BinaryOutput isAvailable(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractPolyglotImpl.AbstractSourceSectionDispatch dispatchObject = ForeignSourceSectionDispatch.resolveForeignDelegate(processPeer);
            java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(processPeer);
            boolean endPointResult = dispatchObject.isAvailable(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }

        /**
         * The string form is written with writeString rather than a marshaller, and read with
         * readString on the sending side.
         */
        static BinaryOutput toString(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            java.lang.Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), java.lang.Object.class);
            AbstractPolyglotImpl.AbstractSourceSectionDispatch dispatchObject = ForeignSourceSectionDispatch.resolveForeignDelegate(processPeer);
            java.lang.Object receiverObject = ForeignSourceSectionDispatch.resolveReceiver(processPeer);
            java.lang.String endPointResult = dispatchObject.toString(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }
    }

    // The low 16 bits of the message id select the method; the high bits hold the service scope.
    static BinaryOutput dispatch(int messageId, ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
        // Each case hands the same binaryInput on; the chosen method reads its own arguments from
        // it and returns the reply output.
        BinaryOutput output;
        // With a service id of 3, SERVICE_SCOPE is 3 << 16 = 0x30000, so getCode sends 0x30004,
        // and 0x30004 & 0xFFFF = 4 selects GET_CODE_ID. The scope bits themselves are not checked
        // here.
        switch (messageId & 0xFFFF) {
            case EQUALS_ID:
                output = ProcessToProcessEndPoint.equals(processIsolate, binaryInput);
                break;
            case GET_CHAR_END_INDEX_ID:
                output = ProcessToProcessEndPoint.getCharEndIndex(processIsolate, binaryInput);
                break;
            case GET_CHAR_INDEX_ID:
                output = ProcessToProcessEndPoint.getCharIndex(processIsolate, binaryInput);
                break;
            case GET_CHAR_LENGTH_ID:
                output = ProcessToProcessEndPoint.getCharLength(processIsolate, binaryInput);
                break;
            case GET_CODE_ID:
                output = ProcessToProcessEndPoint.getCode(processIsolate, binaryInput);
                break;
            case GET_END_COLUMN_ID:
                output = ProcessToProcessEndPoint.getEndColumn(processIsolate, binaryInput);
                break;
            case GET_END_LINE_ID:
                output = ProcessToProcessEndPoint.getEndLine(processIsolate, binaryInput);
                break;
            case GET_START_COLUMN_ID:
                output = ProcessToProcessEndPoint.getStartColumn(processIsolate, binaryInput);
                break;
            case GET_START_LINE_ID:
                output = ProcessToProcessEndPoint.getStartLine(processIsolate, binaryInput);
                break;
            case HAS_CHAR_INDEX_ID:
                output = ProcessToProcessEndPoint.hasCharIndex(processIsolate, binaryInput);
                break;
            case HAS_COLUMNS_ID:
                output = ProcessToProcessEndPoint.hasColumns(processIsolate, binaryInput);
                break;
            case HAS_LINES_ID:
                output = ProcessToProcessEndPoint.hasLines(processIsolate, binaryInput);
                break;
            case HASH_CODE_ID:
                output = ProcessToProcessEndPoint.hashCode(processIsolate, binaryInput);
                break;
            case IS_AVAILABLE_ID:
                output = ProcessToProcessEndPoint.isAvailable(processIsolate, binaryInput);
                break;
            case TO_STRING_ID:
                output = ProcessToProcessEndPoint.toString(processIsolate, binaryInput);
                break;
            // An id outside 0 to 14 ends the call with IllegalArgumentException; the message shows
            // the full id, scope bits included.
            default:
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
        return output;
    }

    /**
     * Sending half of the process transport. Each override enters the peer's process isolate,
     * builds a message of the scoped method id followed by the handles, sends it with
     * sendAndReceive and reads one reply value of the type the end point wrote.
     */
    private static final class ProcessToProcessStartPoint extends ForeignSourceSectionDispatch {

        /**
         * The service id for ForeignSourceSectionDispatch is computed once at class init and
         * shifted into the high 16 bits; it must fit in 16 bits for the shifted value to keep it
         * intact.
         */
        private static final int SERVICE_SCOPE = PolyglotIsolateForeignFactoryGen.lookupServiceId(ForeignSourceSectionDispatch.class) << 16;
        /**
         * Reads the code text out of the reply for getCode.
         */
        private static final BinaryMarshaller<CharSequence> charSequenceMarshaller;
        /**
         * Rebuilds exceptions that the far side sends back as ForeignException.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            charSequenceMarshaller = marshallerConfig.lookupMarshaller(CharSequence.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        /**
         * Passes polyglot to ForeignSourceSectionDispatch; as on the native side, no other
         * instance state is kept.
         */
        ProcessToProcessStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
        }

        /**
         * Both arguments are handled as on the native side, but the handles travel inside the
         * message instead of as native-call arguments.
         */
        @Override
        public boolean equals(java.lang.Object impl, java.lang.Object obj) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    // 20 bytes is the 4-byte int id plus two 8-byte long handles; the estimate
                    // only sizes the initial array.
                    int marshalledParametersSizeEstimate = 20;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    // Write order here (id, receiver handle, obj handle) is the read order of
                    // ProcessToProcessEndPoint.equals, with the id routed through dispatch.
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | EQUALS_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    // A null obj is encoded as 0L; a non-null obj must wrap a ForeignObject or the
                    // cast fails before anything is sent.
                    marshalledParametersOutput.writeLong(obj != null ? ((ForeignObject) obj).getPeer().getHandle() : 0L);
                    BinaryInput marshalledResult;
                    try {
                        // Only sendAndReceive sits in this try; a failure on the far side comes
                        // back as ForeignException and is rebuilt with throwableMarshaller.
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The reply holds one boolean, written by the end point with writeBoolean.
                    return marshalledResult.readBoolean();
                } finally {
                    // leave() runs on every exit after enter() succeeds, including when the reply
                    // carries an exception.
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                // Isolate death during enter, send or leave is handed to the death handler; the
                // AssertionError guards against that handler returning.
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Single-handle request: 12 bytes of id and handle, one int in the reply.
         */
        @Override
        public int getCharEndIndex(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    // 12 bytes is the 4-byte int id and one 8-byte handle.
                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_CHAR_END_INDEX_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // Reads the int the end point wrote with writeInt.
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Same request layout as getCharEndIndex with its own method id.
         */
        @Override
        public int getCharIndex(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_CHAR_INDEX_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Length request, same 12-byte layout.
         */
        @Override
        public int getCharLength(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_CHAR_LENGTH_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The request is the usual id and handle, but the reply is decoded with the marshaller
         * rather than a primitive read.
         */
        @Override
        public java.lang.CharSequence getCode(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_CODE_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // Decoding runs before leave() in the finally, with processIsolate passed to
                    // the marshaller.
                    return charSequenceMarshaller.read(processIsolate, marshalledResult);
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Column request with the standard single-handle layout.
         */
        @Override
        public int getEndColumn(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_END_COLUMN_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * End-line request; only the id differs from getEndColumn.
         */
        @Override
        public int getEndLine(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_END_LINE_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Start-column request with the same layout and an int reply.
         */
        @Override
        public int getStartColumn(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_START_COLUMN_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Start-line request with the same layout and an int reply.
         */
        @Override
        public int getStartLine(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_START_LINE_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Boolean request: same 12-byte message, one boolean in the reply.
         */
        @Override
        public boolean hasCharIndex(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | HAS_CHAR_INDEX_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // Reads the boolean that hasCharIndex on the end point wrote.
                    return marshalledResult.readBoolean();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Columns request, boolean reply.
         */
        @Override
        public boolean hasColumns(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | HAS_COLUMNS_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readBoolean();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Lines request, boolean reply.
         */
        @Override
        public boolean hasLines(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | HAS_LINES_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readBoolean();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Hash request; the int reply is the far side's hash of the receiver.
         */
        @Override
        public int hashCode(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | HASH_CODE_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The hash read here must stay readInt to match the end point's writeInt.
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Availability request; an isolate death ends in the death handler, not in a false reply.
         */
        @Override
        public boolean isAvailable(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | IS_AVAILABLE_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readBoolean();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * String request with the standard layout; the reply is one string.
         */
        @Override
        public java.lang.String toString(java.lang.Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = 12;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | TO_STRING_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // readString matches the end point's writeString for the string form.
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }
    }
}
