/*
 * Registers the Ruby-visible FileTest predicates and size queries on a module during runtime boot,
 * binding each Ruby name to a prebuilt invoker for a method of RubyFileTest. For each of the 23
 * Java methods, populate creates the invoker and records its Java target and signature with
 * populateMethod. It then installs the invoker on the module under one or two Ruby names, and
 * installs a wrapper derived from it under the same names on the module's singleton class. After
 * all installs, it records one Java-name to Ruby-name pair per Java method with the runtime.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyFileTest;
import org.jruby.RubyFileTest$INVOKER$s$1$0$blockdev_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$chardev_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$directory_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$executable_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$executable_real_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$exist_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$file_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$grpowned_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$owned_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$pipe_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$readable_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$setgid_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$setuid_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$size;
import org.jruby.RubyFileTest$INVOKER$s$1$0$size_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$socket_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$sticky_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$symlink_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$worldReadable;
import org.jruby.RubyFileTest$INVOKER$s$1$0$worldWritable;
import org.jruby.RubyFileTest$INVOKER$s$1$0$writable_p;
import org.jruby.RubyFileTest$INVOKER$s$1$0$zero_p;
import org.jruby.RubyFileTest$INVOKER$s$2$0$identical_p;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Holds no fields, so populate keeps nothing between calls; everything it builds is handed to the
 * module, its singleton class and the runtime.
 */
public class org$jruby$RubyFileTest$POPULATOR extends TypePopulator {
    @Override
    public void populate(RubyModule cls, Class clazz) {
        // Module-level entry points go on the singleton class so they can be called on the module
        // object itself, as FileTest.exist?(path), alongside the instance copies on cls that any
        // class mixing in the module receives.
        RubyClass singletonClass = cls.getSingletonClass();
        // Used only at the end, for the addBoundMethod name table.
        Ruby runtime = cls.getRuntime();
        // Both locals are reused by every block and overwritten each time, so a block must finish
        // its singleton install before the next block reassigns javaMethod.
        JavaMethod javaMethod;
        DynamicMethod moduleMethod;
        // Each invoker is bound to cls and made public; its type is tied to one Java target, so
        // the invoker created here and the Java name passed to populateMethod must name the same
        // method.
        javaMethod = new RubyFileTest$INVOKER$s$1$0$symlink_p(cls, Visibility.PUBLIC);
        // The arity counts Ruby arguments only: here it is 1, while the Java parameter list holds
        // two IRubyObject values, so the leading IRubyObject is not counted as an argument. The
        // declared return type is RubyBoolean for this entry and the writable_p, file_p and zero_p
        // entries; all the others declare IRubyObject. The trailing arguments are identical for
        // every entry.
        populateMethod(javaMethod, 1, "symlink_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "symlink_p", RubyBoolean.class, new Class[] {IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        // The Ruby name differs from the Java name: the _p suffix becomes a question mark, and the
        // Ruby name is what scripts call.
        cls.addMethodAtBootTimeOnly("symlink?", javaMethod);
        // Called once per block with the invoker just configured; the wrapper it returns is what
        // the singleton class receives, while cls keeps javaMethod itself.
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("symlink?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$worldReadable(cls, Visibility.PUBLIC);
        // Like exist_p, file_p, directory_p, zero_p, size, worldWritable, size_p and readable_p,
        // this entry puts ThreadContext first in its Java signature; ThreadContext is not counted
        // in the arity either, so these entries still declare 1. The camel-case Java name becomes
        // the snake_case Ruby name world_readable?.
        populateMethod(javaMethod, 1, "worldReadable", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "worldReadable", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("world_readable?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("world_readable?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$sticky_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "sticky_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "sticky_p", IRubyObject.class, new Class[] {IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("sticky?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("sticky?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$writable_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "writable_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "writable_p", RubyBoolean.class, new Class[] {IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("writable?", javaMethod);
        // A second Ruby name for the same invoker object: writable_real? runs exactly the code of
        // writable?, and both names share the one populateMethod record above.
        cls.addMethodAtBootTimeOnly("writable_real?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        // The singleton side mirrors the aliasing with the single moduleMethod, so
        // FileTest.writable? and FileTest.writable_real? share one wrapper.
        singletonClass.addMethodAtBootTimeOnly("writable?", moduleMethod);
        singletonClass.addMethodAtBootTimeOnly("writable_real?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$setgid_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "setgid_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "setgid_p", IRubyObject.class, new Class[] {IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("setgid?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("setgid?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$pipe_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "pipe_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "pipe_p", IRubyObject.class, new Class[] {IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("pipe?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("pipe?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$exist_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "exist_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "exist_p", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("exist?", javaMethod);
        // exists? is a second name for the same invoker, installed on both cls and the singleton
        // class in the same way as the writable pair.
        cls.addMethodAtBootTimeOnly("exists?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("exist?", moduleMethod);
        singletonClass.addMethodAtBootTimeOnly("exists?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$file_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "file_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "file_p", RubyBoolean.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("file?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("file?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$grpowned_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "grpowned_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "grpowned_p", IRubyObject.class, new Class[] {IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("grpowned?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("grpowned?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$2$0$identical_p(cls, Visibility.PUBLIC);
        // The only two-argument entry: arity 2 with three IRubyObject parameters, again one more
        // than the arity, leaving two for its Ruby arguments.
        populateMethod(javaMethod, 2, "identical_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "identical_p", IRubyObject.class, new Class[] {IRubyObject.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("identical?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("identical?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$setuid_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "setuid_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "setuid_p", IRubyObject.class, new Class[] {IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("setuid?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("setuid?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$blockdev_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "blockdev_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "blockdev_p", IRubyObject.class, new Class[] {IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("blockdev?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("blockdev?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$owned_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "owned_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "owned_p", IRubyObject.class, new Class[] {IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("owned?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("owned?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$directory_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "directory_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "directory_p", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("directory?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("directory?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$zero_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "zero_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "zero_p", RubyBoolean.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("zero?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("zero?", moduleMethod);
        // size keeps its plain name in Ruby with no question mark, while size_p further down
        // becomes size?; the two are separate invokers calling separate Java methods.
        javaMethod = new RubyFileTest$INVOKER$s$1$0$size(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "size", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "size", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("size", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("size", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$chardev_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "chardev_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "chardev_p", IRubyObject.class, new Class[] {IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("chardev?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("chardev?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$socket_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "socket_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "socket_p", IRubyObject.class, new Class[] {IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("socket?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("socket?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$worldWritable(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "worldWritable", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "worldWritable", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("world_writable?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("world_writable?", moduleMethod);
        // size_p gets the Ruby name size?, distinct from the plain size installed above, and like
        // it takes ThreadContext first.
        javaMethod = new RubyFileTest$INVOKER$s$1$0$size_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "size_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "size_p", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("size?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("size?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$executable_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "executable_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "executable_p", IRubyObject.class, new Class[] {IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("executable?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("executable?", moduleMethod);
        javaMethod = new RubyFileTest$INVOKER$s$1$0$readable_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "readable_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "readable_p", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("readable?", javaMethod);
        // readable_real? aliases readable? the same way writable_real? aliases writable?, sharing
        // one invoker on cls and one wrapper on the singleton class.
        cls.addMethodAtBootTimeOnly("readable_real?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("readable?", moduleMethod);
        singletonClass.addMethodAtBootTimeOnly("readable_real?", moduleMethod);
        // executable_real_p is a separate Java method with its own invoker, unlike the readable
        // and writable real variants, which reuse the plain invoker.
        javaMethod = new RubyFileTest$INVOKER$s$1$0$executable_real_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "executable_real_p", true, CallConfiguration.FrameNoneScopeNone, false, RubyFileTest.class, "executable_real_p", IRubyObject.class, new Class[] {IRubyObject.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("executable_real?", javaMethod);
        moduleMethod = populateModuleMethod(cls, javaMethod);
        singletonClass.addMethodAtBootTimeOnly("executable_real?", moduleMethod);
        // The bound-method table gets one Java-name to Ruby-name pair per Java method, 23 in all,
        // recorded only after every install above; the class is named by its fully qualified
        // string rather than by a Class object.
        runtime.addBoundMethod("org.jruby.RubyFileTest", "symlink_p", "symlink?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "worldReadable", "world_readable?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "sticky_p", "sticky?");
        // Only the first Ruby name is recorded for aliased entries: writable? here, with
        // writable_real? absent, and likewise exist? without exists? and readable? without
        // readable_real?.
        runtime.addBoundMethod("org.jruby.RubyFileTest", "writable_p", "writable?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "setgid_p", "setgid?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "pipe_p", "pipe?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "exist_p", "exist?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "file_p", "file?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "grpowned_p", "grpowned?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "identical_p", "identical?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "setuid_p", "setuid?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "blockdev_p", "blockdev?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "owned_p", "owned?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "directory_p", "directory?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "zero_p", "zero?");
        // size maps to itself because its Ruby name has no question mark.
        runtime.addBoundMethod("org.jruby.RubyFileTest", "size", "size");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "chardev_p", "chardev?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "socket_p", "socket?");
        // Camel-case Java names map to snake_case Ruby names with a question mark, as
        // worldReadable does above.
        runtime.addBoundMethod("org.jruby.RubyFileTest", "worldWritable", "world_writable?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "size_p", "size?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "executable_p", "executable?");
        runtime.addBoundMethod("org.jruby.RubyFileTest", "readable_p", "readable?");
        // The last pair closes the table; each new install block above needs a matching line here
        // for its Java name to appear in the runtime's record.
        runtime.addBoundMethod("org.jruby.RubyFileTest", "executable_real_p", "executable_real?");
    }

}
