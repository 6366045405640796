/*
 * Registers the Ruby-visible methods of the Thread class with the runtime, tying each Ruby name to
 * a prebuilt invoker for a Java method of RubyThread. The single populate call first handles the
 * class-level methods on the singleton class of the given module, then the instance methods on the
 * module itself. For each group it tells the runtime which Java method name is bound to which Ruby
 * name. Every invoker is described through populateMethod with its arity, Java name, static flag,
 * owner class, return type and parameter types, and only then installed under one or more Ruby
 * names. One local variable holds the current invoker, so every name that shares an invoker must
 * be installed before that variable is reassigned.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyThread;
import org.jruby.RubyThread$INVOKER$i$0$0$abort_on_exception;
import org.jruby.RubyThread$INVOKER$i$0$0$alive_p;
import org.jruby.RubyThread$INVOKER$i$0$0$group;
import org.jruby.RubyThread$INVOKER$i$0$0$initialize;
import org.jruby.RubyThread$INVOKER$i$0$0$inspect;
import org.jruby.RubyThread$INVOKER$i$0$0$keys;
import org.jruby.RubyThread$INVOKER$i$0$0$kill;
import org.jruby.RubyThread$INVOKER$i$0$0$priority;
import org.jruby.RubyThread$INVOKER$i$0$0$run;
import org.jruby.RubyThread$INVOKER$i$0$0$safe_level;
import org.jruby.RubyThread$INVOKER$i$0$0$status;
import org.jruby.RubyThread$INVOKER$i$0$0$stop_p;
import org.jruby.RubyThread$INVOKER$i$0$0$value;
import org.jruby.RubyThread$INVOKER$i$0$0$wakeup;
import org.jruby.RubyThread$INVOKER$i$0$1$join;
import org.jruby.RubyThread$INVOKER$i$0$1$pending_interrupt_p;
import org.jruby.RubyThread$INVOKER$i$0$2$backtrace20;
import org.jruby.RubyThread$INVOKER$i$0$2$backtrace_locations;
import org.jruby.RubyThread$INVOKER$i$0$3$raise;
import org.jruby.RubyThread$INVOKER$i$1$0$abort_on_exception_set;
import org.jruby.RubyThread$INVOKER$i$1$0$key_p;
import org.jruby.RubyThread$INVOKER$i$1$0$op_aref;
import org.jruby.RubyThread$INVOKER$i$1$0$priority_set;
import org.jruby.RubyThread$INVOKER$i$2$0$op_aset;
import org.jruby.RubyThread$INVOKER$s$0$0$abort_on_exception_x;
import org.jruby.RubyThread$INVOKER$s$0$0$current;
import org.jruby.RubyThread$INVOKER$s$0$0$exit;
import org.jruby.RubyThread$INVOKER$s$0$0$list;
import org.jruby.RubyThread$INVOKER$s$0$0$main;
import org.jruby.RubyThread$INVOKER$s$0$0$newInstance;
import org.jruby.RubyThread$INVOKER$s$0$0$pass;
import org.jruby.RubyThread$INVOKER$s$0$0$start19;
import org.jruby.RubyThread$INVOKER$s$0$0$stop;
import org.jruby.RubyThread$INVOKER$s$0$1$pending_interrupt_p;
import org.jruby.RubyThread$INVOKER$s$1$0$abort_on_exception_set_x;
import org.jruby.RubyThread$INVOKER$s$1$0$handle_interrupt;
import org.jruby.RubyThread$INVOKER$s$1$0$kill;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;

/**
 * Holds no fields and keeps no state between calls. All registration happens inside populate, and
 * the outcome depends only on the module passed in.
 */
public class org$jruby$RubyThread$POPULATOR extends TypePopulator {
    /**
     * cls receives the instance methods directly and the class-level ones through its singleton
     * class. Each entry names RubyThread.class explicitly as the Java owner.
     */
    @Override
    public void populate(RubyModule cls, Class clazz) {
        // Class-level methods such as new, current and list go on this singleton class, so they
        // are called on Thread itself rather than on a thread object. It is fetched once and
        // reused for all thirteen singleton invokers below.
        RubyClass singletonClass = cls.getSingletonClass();
        // Used only for the addBoundMethod bookkeeping that follows each group of installations.
        Ruby runtime = cls.getRuntime();
        // Reassigned for every invoker. Any alias must be added while it still points at the
        // intended invoker.
        JavaMethod method;
        // Singleton invokers are built with singletonClass as their implementation class; instance
        // invokers further down use cls instead. All of them are PUBLIC except one.
        method = new RubyThread$INVOKER$s$0$0$newInstance(singletonClass, Visibility.PUBLIC);
        // Arity -1 marks a variable argument count: the Ruby arguments arrive as one IRubyObject[]
        // plus a Block. For example, Thread.new(a, b) { ... } passes a two-element array and the
        // block. The boolean after the Java name is true for every singleton entry and false for
        // every instance entry.
        populateMethod(
                method,
                -1,
                "newInstance",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "newInstance",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject[].class, org.jruby.runtime.Block.class},
                CallConfiguration.FrameNoneScopeNone);
        // new and fork are bound to this same invoker object, so both names reach newInstance with
        // identical arity and signature.
        singletonClass.addMethodAtBootTimeOnly("new", method);
        // fork exists only as a singleton method table entry; the addBoundMethod call below
        // records only new for newInstance.
        singletonClass.addMethodAtBootTimeOnly("fork", method);
        // Arity 0, yet the Java signature has one IRubyObject parameter. That slot is therefore
        // not a caller-supplied argument, and Thread.abort_on_exception takes none.
        method = new RubyThread$INVOKER$s$0$0$abort_on_exception_x(singletonClass, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "abort_on_exception_x",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "abort_on_exception_x",
                org.jruby.RubyBoolean.class,
                new Class[] {org.jruby.runtime.builtin.IRubyObject.class},
                CallConfiguration.FrameNoneScopeNone);
        // Installed under the plain reader name. The instance reader registered later shares this
        // Ruby name but uses a separate invoker on a different table.
        singletonClass.addMethodAtBootTimeOnly("abort_on_exception", method);
        // Variable arity after a ThreadContext. The trailing IRubyObject[] collects whatever
        // arguments are given, including an empty array when there are none.
        method = new RubyThread$INVOKER$s$0$1$pending_interrupt_p(singletonClass, Visibility.PUBLIC);
        populateMethod(
                method,
                -1,
                "pending_interrupt_p",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "pending_interrupt_p",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject[].class},
                CallConfiguration.FrameNoneScopeNone);
        // The Java suffix _p becomes the Ruby predicate suffix ?. The same Ruby name is installed
        // again on instances further down with its own invoker.
        singletonClass.addMethodAtBootTimeOnly("pending_interrupt?", method);
        // Fixed arity 1: Thread.kill(t) supplies exactly one Ruby argument. The Java signature
        // lists two IRubyObject slots and a Block, so one of those slots is not the caller's
        // argument.
        method = new RubyThread$INVOKER$s$1$0$kill(singletonClass, Visibility.PUBLIC);
        populateMethod(
                method,
                1,
                "kill",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "kill",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.Block.class},
                CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("kill", method);
        // Variable arity with a Block, like newInstance, but its declared return type is
        // RubyThread rather than IRubyObject.
        method = new RubyThread$INVOKER$s$0$0$start19(singletonClass, Visibility.PUBLIC);
        populateMethod(
                method,
                -1,
                "start19",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "start19",
                org.jruby.RubyThread.class,
                new Class[] {org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject[].class, org.jruby.runtime.Block.class},
                CallConfiguration.FrameNoneScopeNone);
        // The Java name start19 is exposed only as start; the suffix never reaches Ruby code.
        singletonClass.addMethodAtBootTimeOnly("start", method);
        // Arity 0 with a ThreadContext and one IRubyObject in the signature, so Thread.stop
        // accepts no Ruby arguments.
        method = new RubyThread$INVOKER$s$0$0$stop(singletonClass, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "stop",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "stop",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class},
                CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("stop", method);
        // Takes exactly one Ruby argument and a block. The Java signature carries ThreadContext,
        // two IRubyObject slots and a Block.
        method = new RubyThread$INVOKER$s$1$0$handle_interrupt(singletonClass, Visibility.PUBLIC);
        populateMethod(
                method,
                1,
                "handle_interrupt",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "handle_interrupt",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.Block.class},
                CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("handle_interrupt", method);
        // Returns RubyThread. Arity 0, so the single IRubyObject parameter is not a caller
        // argument.
        method = new RubyThread$INVOKER$s$0$0$current(singletonClass, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "current",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "current",
                org.jruby.RubyThread.class,
                new Class[] {org.jruby.runtime.builtin.IRubyObject.class},
                CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("current", method);
        // Arity 1 with two IRubyObject parameters. Bound to the writer name, so
        // Thread.abort_on_exception = true reaches this method with true as its one Ruby argument.
        method = new RubyThread$INVOKER$s$1$0$abort_on_exception_set_x(singletonClass, Visibility.PUBLIC);
        populateMethod(
                method,
                1,
                "abort_on_exception_set_x",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "abort_on_exception_set_x",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class},
                CallConfiguration.FrameNoneScopeNone);
        // The _set_x Java name maps to the assignment form ending in =. The _x reader maps to the
        // plain name.
        singletonClass.addMethodAtBootTimeOnly("abort_on_exception=", method);
        // Arity 0, but the signature still includes a Block. A block given to Thread.exit is
        // handed through even though no positional arguments are accepted.
        method = new RubyThread$INVOKER$s$0$0$exit(singletonClass, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "exit",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "exit",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.Block.class},
                CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("exit", method);
        // Arity 0 with only an IRubyObject slot, so Thread.pass takes no arguments.
        method = new RubyThread$INVOKER$s$0$0$pass(singletonClass, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "pass",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "pass",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.builtin.IRubyObject.class},
                CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("pass", method);
        // The declared return type is RubyArray, unlike most entries here, which return
        // IRubyObject.
        method = new RubyThread$INVOKER$s$0$0$list(singletonClass, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "list",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "list",
                org.jruby.RubyArray.class,
                new Class[] {org.jruby.runtime.builtin.IRubyObject.class},
                CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("list", method);
        // Returns RubyThread, like current and start19 above.
        method = new RubyThread$INVOKER$s$0$0$main(singletonClass, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "main",
                true,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "main",
                org.jruby.RubyThread.class,
                new Class[] {org.jruby.runtime.builtin.IRubyObject.class},
                CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("main", method);
        // Once the singleton invokers are installed, each Java method name is paired with its
        // first Ruby name in the runtime. Only fork, among the singleton names, is absent from
        // these calls.
        runtime.addBoundMethod("org.jruby.RubyThread", "newInstance", "new");
        // The first argument is the same fully qualified class name string on every call in this
        // file.
        runtime.addBoundMethod("org.jruby.RubyThread", "abort_on_exception_x", "abort_on_exception");
        runtime.addBoundMethod("org.jruby.RubyThread", "pending_interrupt_p", "pending_interrupt?");
        runtime.addBoundMethod("org.jruby.RubyThread", "kill", "kill");
        runtime.addBoundMethod("org.jruby.RubyThread", "start19", "start");
        runtime.addBoundMethod("org.jruby.RubyThread", "stop", "stop");
        runtime.addBoundMethod("org.jruby.RubyThread", "handle_interrupt", "handle_interrupt");
        runtime.addBoundMethod("org.jruby.RubyThread", "current", "current");
        // The Java name and Ruby name differ here: the writer form ending in = comes from the
        // _set_x Java method.
        runtime.addBoundMethod("org.jruby.RubyThread", "abort_on_exception_set_x", "abort_on_exception=");
        runtime.addBoundMethod("org.jruby.RubyThread", "exit", "exit");
        runtime.addBoundMethod("org.jruby.RubyThread", "pass", "pass");
        runtime.addBoundMethod("org.jruby.RubyThread", "list", "list");
        runtime.addBoundMethod("org.jruby.RubyThread", "main", "main");
        // From here on invokers are built with cls, so they land on Thread instances. op_aref
        // takes exactly one Ruby argument and is exposed as [], as in t[:name].
        method = new RubyThread$INVOKER$i$1$0$op_aref(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                1,
                "op_aref",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "op_aref",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.builtin.IRubyObject.class},
                CallConfiguration.FrameNoneScopeNone);
        // The operator name [] is installed directly; the Java name op_aref stays internal.
        cls.addMethodAtBootTimeOnly("[]", method);
        // An empty parameter array means the Java method needs nothing beyond the thread it is
        // called on. The declared return type is RubyThread.
        method = new RubyThread$INVOKER$i$0$0$wakeup(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "wakeup",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "wakeup",
                org.jruby.RubyThread.class,
                new Class[] {},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("wakeup", method);
        // Its declared return type is RubyFixnum, the only entry in this file declared that way.
        method = new RubyThread$INVOKER$i$0$0$priority(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "priority",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "priority",
                org.jruby.RubyFixnum.class,
                new Class[] {},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("priority", method);
        // Instance reader, separate from the singleton reader of the same Ruby name. Returns
        // RubyBoolean and takes no arguments.
        method = new RubyThread$INVOKER$i$0$0$abort_on_exception(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "abort_on_exception",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "abort_on_exception",
                org.jruby.RubyBoolean.class,
                new Class[] {},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("abort_on_exception", method);
        // The only PRIVATE entry in this file, so Ruby code cannot call initialize on a thread
        // with an explicit receiver. It takes a variable argument list and a Block after the
        // ThreadContext.
        method = new RubyThread$INVOKER$i$0$0$initialize(cls, Visibility.PRIVATE);
        populateMethod(
                method,
                -1,
                "initialize",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "initialize",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class, org.jruby.runtime.Block.class},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("initialize", method);
        // Instance counterpart of the singleton predicate. The signature has ThreadContext and the
        // argument array but no separate IRubyObject slot.
        method = new RubyThread$INVOKER$i$0$1$pending_interrupt_p(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                -1,
                "pending_interrupt_p",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "pending_interrupt_p",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("pending_interrupt?", method);
        // Variable arity: t.backtrace with no arguments arrives as an empty IRubyObject[], and
        // extra arguments arrive as more elements.
        method = new RubyThread$INVOKER$i$0$2$backtrace20(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                -1,
                "backtrace20",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "backtrace20",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class},
                CallConfiguration.FrameNoneScopeNone);
        // Exposed as backtrace; the Java suffix 20 is dropped.
        cls.addMethodAtBootTimeOnly("backtrace", method);
        // Variable arity with no ThreadContext. For example, t.raise(SomeError, "msg") arrives as
        // a two-element array together with the Block.
        method = new RubyThread$INVOKER$i$0$3$raise(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                -1,
                "raise",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "raise",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.builtin.IRubyObject[].class, org.jruby.runtime.Block.class},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("raise", method);
        // Takes no arguments and is declared to return RubyArray.
        method = new RubyThread$INVOKER$i$0$0$keys(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "keys",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "keys",
                org.jruby.RubyArray.class,
                new Class[] {},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("keys", method);
        // Arity 0 with an empty parameter list; the result is declared only as IRubyObject.
        method = new RubyThread$INVOKER$i$0$0$safe_level(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "safe_level",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "safe_level",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("safe_level", method);
        // One invoker, installed under three Ruby names just below.
        method = new RubyThread$INVOKER$i$0$0$kill(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "kill",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "kill",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {},
                CallConfiguration.FrameNoneScopeNone);
        // On instances, kill, exit and terminate all dispatch to this one invoker. On the
        // singleton side, kill (arity 1) and exit (arity 0) are separate Java methods.
        cls.addMethodAtBootTimeOnly("kill", method);
        cls.addMethodAtBootTimeOnly("exit", method);
        // Must be installed before method is reassigned on the next line, or terminate would pick
        // up the join invoker.
        cls.addMethodAtBootTimeOnly("terminate", method);
        // Variable arity after a ThreadContext. t.join and t.join(0.5) both use the array form,
        // with zero and one element respectively.
        method = new RubyThread$INVOKER$i$0$1$join(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                -1,
                "join",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "join",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("join", method);
        // Takes no arguments; the result is declared as IRubyObject.
        method = new RubyThread$INVOKER$i$0$0$inspect(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "inspect",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "inspect",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("inspect", method);
        // Arity 0 with an empty parameter list, like inspect.
        method = new RubyThread$INVOKER$i$0$0$value(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "value",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "value",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("value", method);
        // Exactly one Ruby argument, returns RubyBoolean, and is exposed as key? through the _p to
        // ? mapping.
        method = new RubyThread$INVOKER$i$1$0$key_p(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                1,
                "key_p",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "key_p",
                org.jruby.RubyBoolean.class,
                new Class[] {org.jruby.runtime.builtin.IRubyObject.class},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("key?", method);
        // Instance writer with arity 1. Its single IRubyObject parameter is the assigned value, as
        // in t.abort_on_exception = true.
        method = new RubyThread$INVOKER$i$1$0$abort_on_exception_set(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                1,
                "abort_on_exception_set",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "abort_on_exception_set",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.builtin.IRubyObject.class},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("abort_on_exception=", method);
        // The signature holds only a ThreadContext, so status takes no Ruby arguments but does
        // receive the context.
        method = new RubyThread$INVOKER$i$0$0$status(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "status",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "status",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.ThreadContext.class},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("status", method);
        // Variable arity after a ThreadContext, with the same signature shape as backtrace20.
        method = new RubyThread$INVOKER$i$0$2$backtrace_locations(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                -1,
                "backtrace_locations",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "backtrace_locations",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("backtrace_locations", method);
        // Arity 0 with an empty parameter list.
        method = new RubyThread$INVOKER$i$0$0$group(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "group",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "group",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("group", method);
        // Arity 0 with an empty parameter list, like wakeup, but declared to return IRubyObject.
        method = new RubyThread$INVOKER$i$0$0$run(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "run",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "run",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("run", method);
        // Returns RubyBoolean and is exposed as stop?.
        method = new RubyThread$INVOKER$i$0$0$stop_p(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "stop_p",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "stop_p",
                org.jruby.RubyBoolean.class,
                new Class[] {},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("stop?", method);
        // The only entry with arity 2. t[key] = value supplies both Ruby arguments to the two
        // IRubyObject parameters.
        method = new RubyThread$INVOKER$i$2$0$op_aset(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                2,
                "op_aset",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "op_aset",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class},
                CallConfiguration.FrameNoneScopeNone);
        // Operator assignment name; the Java name op_aset stays internal.
        cls.addMethodAtBootTimeOnly("[]=", method);
        // Returns RubyBoolean and is exposed as alive?.
        method = new RubyThread$INVOKER$i$0$0$alive_p(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                0,
                "alive_p",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "alive_p",
                org.jruby.RubyBoolean.class,
                new Class[] {},
                CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("alive?", method);
        // Arity 1: the single IRubyObject parameter carries the new priority from t.priority = n.
        method = new RubyThread$INVOKER$i$1$0$priority_set(cls, Visibility.PUBLIC);
        populateMethod(
                method,
                1,
                "priority_set",
                false,
                CallConfiguration.FrameNoneScopeNone,
                false,
                RubyThread.class,
                "priority_set",
                org.jruby.runtime.builtin.IRubyObject.class,
                new Class[] {org.jruby.runtime.builtin.IRubyObject.class},
                CallConfiguration.FrameNoneScopeNone);
        // This is the last method table entry. Everything after it only records name bindings in
        // the runtime.
        cls.addMethodAtBootTimeOnly("priority=", method);
        // Instance bindings, in the same order the invokers were created. exit and terminate are
        // not recorded; only kill is.
        runtime.addBoundMethod("org.jruby.RubyThread", "op_aref", "[]");
        runtime.addBoundMethod("org.jruby.RubyThread", "wakeup", "wakeup");
        runtime.addBoundMethod("org.jruby.RubyThread", "priority", "priority");
        runtime.addBoundMethod("org.jruby.RubyThread", "abort_on_exception", "abort_on_exception");
        runtime.addBoundMethod("org.jruby.RubyThread", "initialize", "initialize");
        // This Java name and Ruby name pair was already recorded for the singleton method, and it
        // is recorded again here for the instance one.
        runtime.addBoundMethod("org.jruby.RubyThread", "pending_interrupt_p", "pending_interrupt?");
        runtime.addBoundMethod("org.jruby.RubyThread", "backtrace20", "backtrace");
        runtime.addBoundMethod("org.jruby.RubyThread", "raise", "raise");
        runtime.addBoundMethod("org.jruby.RubyThread", "keys", "keys");
        runtime.addBoundMethod("org.jruby.RubyThread", "safe_level", "safe_level");
        // Also recorded for the singleton kill, whose Java method has a different arity.
        runtime.addBoundMethod("org.jruby.RubyThread", "kill", "kill");
        runtime.addBoundMethod("org.jruby.RubyThread", "join", "join");
        runtime.addBoundMethod("org.jruby.RubyThread", "inspect", "inspect");
        runtime.addBoundMethod("org.jruby.RubyThread", "value", "value");
        runtime.addBoundMethod("org.jruby.RubyThread", "key_p", "key?");
        // Pairs the instance writer with abort_on_exception=, alongside the singleton writer's
        // _set_x pair.
        runtime.addBoundMethod("org.jruby.RubyThread", "abort_on_exception_set", "abort_on_exception=");
        runtime.addBoundMethod("org.jruby.RubyThread", "status", "status");
        runtime.addBoundMethod("org.jruby.RubyThread", "backtrace_locations", "backtrace_locations");
        runtime.addBoundMethod("org.jruby.RubyThread", "group", "group");
        runtime.addBoundMethod("org.jruby.RubyThread", "run", "run");
        runtime.addBoundMethod("org.jruby.RubyThread", "stop_p", "stop?");
        runtime.addBoundMethod("org.jruby.RubyThread", "op_aset", "[]=");
        runtime.addBoundMethod("org.jruby.RubyThread", "alive_p", "alive?");
        // Final instance binding; it maps priority_set to the writer name priority=.
        runtime.addBoundMethod("org.jruby.RubyThread", "priority_set", "priority=");
    }

}
