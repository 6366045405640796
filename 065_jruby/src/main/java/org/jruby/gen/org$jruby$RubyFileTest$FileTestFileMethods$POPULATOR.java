/*
 * Registers a set of Ruby file-test predicates on a given module at boot time by wrapping each
 * static Java method of RubyFileTest.FileTestFileMethods in a prebuilt invoker object. For each
 * method, populate builds an invoker bound to the target module with public visibility and passes
 * it, with its arity, Java name, declaring class, return type and parameter types, to
 * populateMethod. It then installs that invoker under one or two Ruby names. Once all invokers are
 * installed, it records on the runtime which Ruby name each Java method is bound to. The single
 * local invoker variable is the only state carried from step to step, so each block must finish
 * installing before the next reassignment.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyBoolean;
import org.jruby.RubyFileTest;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$blockdev_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$chardev_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$directory_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$executable_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$executable_real_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$exist_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$file_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$grpowned_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$owned_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$pipe_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$readable_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$setgid_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$setuid_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$size;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$size_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$socket_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$sticky_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$symlink_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$worldReadable;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$worldWritable;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$writable_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$zero_p;
import org.jruby.RubyFileTest$FileTestFileMethods$INVOKER$s$2$0$identical_p;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * One populator serves exactly this set: twenty-three Java methods exposed under twenty-six Ruby
 * names, because three invokers are each installed under two names.
 */
public class org$jruby$RubyFileTest$FileTestFileMethods$POPULATOR extends TypePopulator {
    /**
     * Fills cls with the file-test methods. The clazz parameter is part of the overridden
     * signature but is never read in this body, so the set of methods defined is fixed by the code
     * below rather than by the class passed in.
     */
    @Override
    public void populate(RubyModule cls, Class clazz) {
        // The runtime comes from the target module and is used only after every method is
        // installed, for the addBoundMethod records at the end.
        Ruby runtime = cls.getRuntime();
        
        // Reused for every method; at any point it holds the invoker of the block currently being
        // populated and installed.
        JavaMethod invoker;
        
        // Each invoker is created against cls with public visibility; the class name encodes the
        // Java method it dispatches to, so it must match the name strings passed below.
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$symlink_p(cls, Visibility.PUBLIC);
        // Arguments, in order, are: the invoker; the Ruby arity (1 here); the Java method name; a
        // true flag; a call configuration; a false flag; the declaring class; the Java name again;
        // the Java return type; the Java parameter types; and the same call configuration again.
        // With arity 1, the parameter array holds two IRubyObject entries, one more than the Ruby
        // argument count.
        populateMethod(
            invoker,
            1,
            "symlink_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "symlink_p",
            RubyBoolean.class,
            new Class[] {IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        // Installed after populateMethod has been given this invoker. The Ruby name replaces the
        // Java _p suffix with a question mark, so symlink_p becomes symlink?.
        cls.addMethodAtBootTimeOnly("symlink?", invoker);
      
        // worldReadable's parameter array begins with ThreadContext, giving three entries, yet its
        // Ruby arity stays 1, so the context is not counted as a Ruby argument. Nine of the
        // methods here take ThreadContext and fourteen do not.
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$worldReadable(cls, Visibility.PUBLIC);
        populateMethod(
            invoker,
            1,
            "worldReadable",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "worldReadable",
            IRubyObject.class,
            new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        // The Java name is camel case and the Ruby name is spelled out by hand, so worldReadable
        // becomes world_readable?. Renaming the Java method means updating the invoker class and
        // every string in this block together.
        cls.addMethodAtBootTimeOnly("world_readable?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$sticky_p(cls, Visibility.PUBLIC);
        populateMethod(
            invoker,
            1,
            "sticky_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "sticky_p",
            IRubyObject.class,
            new Class[] {IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("sticky?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$writable_p(cls, Visibility.PUBLIC);
        // writable_p declares RubyBoolean as its return type, as do symlink_p, file_p and zero_p;
        // the other nineteen declare IRubyObject, and each value must match its Java method.
        populateMethod(
            invoker,
            1,
            "writable_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "writable_p",
            RubyBoolean.class,
            new Class[] {IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        // The same invoker object is installed under both writable? and writable_real?, so both
        // Ruby names run one Java implementation and any change to writable_p affects both.
        cls.addMethodAtBootTimeOnly("writable?", invoker);
        cls.addMethodAtBootTimeOnly("writable_real?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$setgid_p(cls, Visibility.PUBLIC);
        populateMethod(
            invoker,
            1,
            "setgid_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "setgid_p",
            IRubyObject.class,
            new Class[] {IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("setgid?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$pipe_p(cls, Visibility.PUBLIC);
        populateMethod(
            invoker,
            1,
            "pipe_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "pipe_p",
            IRubyObject.class,
            new Class[] {IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("pipe?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$exist_p(cls, Visibility.PUBLIC);
        // exist_p takes a ThreadContext first, so its parameter array has three entries while its
        // arity passed is 1.
        populateMethod(
            invoker,
            1,
            "exist_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "exist_p",
            IRubyObject.class,
            new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        // As with writable?, one invoker serves two names here: exist? and exists? both dispatch
        // to exist_p.
        cls.addMethodAtBootTimeOnly("exist?", invoker);
        cls.addMethodAtBootTimeOnly("exists?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$file_p(cls, Visibility.PUBLIC);
        // file_p combines both variations seen so far: a ThreadContext parameter and a RubyBoolean
        // return type.
        populateMethod(
            invoker,
            1,
            "file_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "file_p",
            RubyBoolean.class,
            new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("file?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$grpowned_p(cls, Visibility.PUBLIC);
        populateMethod(
            invoker,
            1,
            "grpowned_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "grpowned_p",
            IRubyObject.class,
            new Class[] {IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("grpowned?", invoker);
      
        // identical_p is the only two-argument method in this set. Its invoker class carries 2
        // where the others carry 1, and that must stay consistent with the arity and parameter
        // array below.
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$2$0$identical_p(cls, Visibility.PUBLIC);
        // Arity 2 here and three IRubyObject parameter types, again one more than the Ruby
        // argument count. Changing the Java method's parameters means changing this arity, this
        // array and the invoker class together.
        populateMethod(
            invoker,
            2,
            "identical_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "identical_p",
            IRubyObject.class,
            new Class[] {IRubyObject.class,IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("identical?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$setuid_p(cls, Visibility.PUBLIC);
        populateMethod(
            invoker,
            1,
            "setuid_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "setuid_p",
            IRubyObject.class,
            new Class[] {IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("setuid?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$blockdev_p(cls, Visibility.PUBLIC);
        populateMethod(
            invoker,
            1,
            "blockdev_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "blockdev_p",
            IRubyObject.class,
            new Class[] {IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("blockdev?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$owned_p(cls, Visibility.PUBLIC);
        populateMethod(
            invoker,
            1,
            "owned_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "owned_p",
            IRubyObject.class,
            new Class[] {IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("owned?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$directory_p(cls, Visibility.PUBLIC);
        // directory_p takes a ThreadContext but returns IRubyObject, unlike file_p, whose return
        // type is RubyBoolean.
        populateMethod(
            invoker,
            1,
            "directory_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "directory_p",
            IRubyObject.class,
            new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("directory?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$zero_p(cls, Visibility.PUBLIC);
        populateMethod(
            invoker,
            1,
            "zero_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "zero_p",
            RubyBoolean.class,
            new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("zero?", invoker);
      
        // size is the one method whose Java name is used unchanged as its Ruby name, with no
        // question mark.
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$size(cls, Visibility.PUBLIC);
        populateMethod(
            invoker,
            1,
            "size",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "size",
            IRubyObject.class,
            new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        // Installed as plain size, which is distinct from the size_p method that is installed as
        // size? further down; the two have separate invokers.
        cls.addMethodAtBootTimeOnly("size", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$chardev_p(cls, Visibility.PUBLIC);
        populateMethod(
            invoker,
            1,
            "chardev_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "chardev_p",
            IRubyObject.class,
            new Class[] {IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("chardev?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$socket_p(cls, Visibility.PUBLIC);
        populateMethod(
            invoker,
            1,
            "socket_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "socket_p",
            IRubyObject.class,
            new Class[] {IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("socket?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$worldWritable(cls, Visibility.PUBLIC);
        populateMethod(
            invoker,
            1,
            "worldWritable",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "worldWritable",
            IRubyObject.class,
            new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("world_writable?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$size_p(cls, Visibility.PUBLIC);
        // size_p has its own invoker and Java method, separate from size, even though both take a
        // ThreadContext and return IRubyObject.
        populateMethod(
            invoker,
            1,
            "size_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "size_p",
            IRubyObject.class,
            new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("size?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$executable_p(cls, Visibility.PUBLIC);
        populateMethod(
            invoker,
            1,
            "executable_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "executable_p",
            IRubyObject.class,
            new Class[] {IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("executable?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$readable_p(cls, Visibility.PUBLIC);
        populateMethod(
            invoker,
            1,
            "readable_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "readable_p",
            IRubyObject.class,
            new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        // As with writable? and exist?, readable? and readable_real? both run the single
        // readable_p invoker.
        cls.addMethodAtBootTimeOnly("readable?", invoker);
        cls.addMethodAtBootTimeOnly("readable_real?", invoker);
      
        invoker = new RubyFileTest$FileTestFileMethods$INVOKER$s$1$0$executable_real_p(cls, Visibility.PUBLIC);
        // executable_real_p has its own invoker class and Java method. Unlike writable_real? and
        // readable_real?, the name executable_real? is not an alias of its non-real counterpart.
        populateMethod(
            invoker,
            1,
            "executable_real_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyFileTest.FileTestFileMethods.class,
            "executable_real_p",
            IRubyObject.class,
            new Class[] {IRubyObject.class,IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        // Last installation; after this, invoker is not reassigned and only the runtime records
        // remain.
        cls.addMethodAtBootTimeOnly("executable_real?", invoker);
      
        // Each call pairs the declaring Java class name, written with dots, with one Java method
        // name and one Ruby name it was installed under. Each Java method appears once, paired
        // with the first of its Ruby names, so the second names writable_real?, exists? and
        // readable_real? are not passed to addBoundMethod.
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "symlink_p", "symlink?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "worldReadable", "world_readable?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "sticky_p", "sticky?");
        // Only writable? is recorded for writable_p here, although the invoker was installed under
        // two names above.
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "writable_p", "writable?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "setgid_p", "setgid?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "pipe_p", "pipe?");
        // Likewise, exist_p is recorded with exist? only.
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "exist_p", "exist?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "file_p", "file?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "grpowned_p", "grpowned?");
        // identical_p is recorded the same way as the one-argument methods; its arity is not part
        // of this record.
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "identical_p", "identical?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "setuid_p", "setuid?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "blockdev_p", "blockdev?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "owned_p", "owned?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "directory_p", "directory?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "zero_p", "zero?");
        // size keeps the same string on both sides because its Ruby name equals its Java name.
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "size", "size");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "chardev_p", "chardev?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "socket_p", "socket?");
        // The camel-case Java names worldReadable and worldWritable are paired with their
        // underscore Ruby names, matching the strings used when they were installed.
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "worldWritable", "world_writable?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "size_p", "size?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "executable_p", "executable?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "readable_p", "readable?");
        // These records follow the installation order above. A method added to the blocks gets a
        // runtime record only if a matching call is also added to this list.
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods", "executable_real_p", "executable_real?");
    }
}
