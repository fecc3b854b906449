/*
 * Builds a Robolectric runner whose sandboxes load org.apache.http classes from the httpclient and
 * httpcore jars on the test class path, not from the Android framework jar. The instrumentation
 * config tells the sandbox to hand those classes to its parent loader. Both sandbox getters swap
 * the thread's context loader for a shared child-first loader while the parent builds the sandbox,
 * then restore it. The shared loader finds the two jars through the current context loader's
 * resources, once per JVM.
 */
package net.alsatro.english;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Robolectric runner for tests that reach the AWS SDK (SimpleDB): the sandbox takes
 * org.apache.http from httpclient/httpcore 4.x instead of the android-all jar, whose legacy
 * copies lack the members httpclient 4.5 reads (AllowAllHostnameVerifier.INSTANCE).
 */
public class HttpClientRunner extends RobolectricTestRunner {
    /**
     * The trailing dot limits matches to this package and its subpackages, so a name such as
     * org.apache.httpx.Foo is not taken.
     */
    private static final String PACKAGE = "org.apache.http.";

    /**
     * Built once, on the first sandbox request, and shared by every runner instance in the JVM.
     * Its parent is the context loader seen on that first call; later calls reuse it whatever
     * loader they pass.
     */
    private static ClassLoader httpLoader;

    public HttpClientRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Keeps the sandbox's instrumenting loader from defining org.apache.http itself, so those
        // classes go to its parent, which getSandbox makes the http loader.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage(PACKAGE)
                .build();
    }

    /** The sandbox's class loader takes the thread's context loader as its parent. */
    @Override
    protected AndroidSandbox getSandbox(FrameworkMethod method) {
        Thread thread = Thread.currentThread();
        ClassLoader context = thread.getContextClassLoader();
        thread.setContextClassLoader(httpLoader(context));
        try {
            return super.getSandbox(method);
        } finally {
            // Restored in finally so that a failed sandbox build does not leave the http loader as
            // this thread's context loader for later tests.
            thread.setContextClassLoader(context);
        }
    }

    @Override
    protected AndroidSandbox getSandboxForSandboxMapping(FrameworkMethod method) {
        // The same context-loader swap as getSandbox, so a sandbox built through this path also
        // gets the http loader as its parent.
        Thread thread = Thread.currentThread();
        ClassLoader context = thread.getContextClassLoader();
        thread.setContextClassLoader(httpLoader(context));
        try {
            return super.getSandboxForSandboxMapping(method);
        } finally {
            thread.setContextClassLoader(context);
        }
    }

    /** Loads org.apache.http from the httpcomponents jars first, all else from the parent. */
    private static synchronized ClassLoader httpLoader(ClassLoader parent) {
        if (httpLoader == null) {
            List<URL> jars = new ArrayList<>();
            // HttpClientBuilder comes only from httpclient and HttpContext from httpcore, so each
            // lookup finds its own jar. If either jar cannot be found, jarOf throws and no loader
            // is built.
            jars.add(jarOf(parent, "org/apache/http/impl/client/HttpClientBuilder.class", "httpclient"));
            jars.add(jarOf(parent, "org/apache/http/protocol/HttpContext.class", "httpcore"));
            httpLoader = new URLClassLoader(jars.toArray(new URL[0]), parent) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    // Classes outside org.apache.http keep the usual parent-first order.
                    if (!name.startsWith(PACKAGE)) {
                        return super.loadClass(name, resolve);
                    }
                    // Takes the same per-name lock that ClassLoader.loadClass uses, so two threads
                    // cannot define one class twice, which would fail with a LinkageError.
                    synchronized (getClassLoadingLock(name)) {
                        Class<?> loaded = findLoadedClass(name);
                        if (loaded == null) {
                            try {
                                // Child-first: the two jars win over the parent. Only a name they
                                // lack falls back to the parent. It is loaded unresolved there and
                                // resolved below if asked.
                                loaded = findClass(name);
                            } catch (ClassNotFoundException e) {
                                loaded = super.loadClass(name, false);
                            }
                        }
                        if (resolve) {
                            resolveClass(loaded);
                        }
                        return loaded;
                    }
                }
            };
        }
        return httpLoader;
    }

    private static URL jarOf(ClassLoader loader, String resource, String artifact) {
        try {
            // Walks every copy of the resource the loader can see, in its order, and returns the
            // first match.
            for (URL url : Collections.list(loader.getResources(resource))) {
                String path = url.toString();
                if (path.startsWith("jar:") && path.contains("/" + artifact + "-")) {
                    return new URL(path.substring(4, path.indexOf("!/")));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Reached when no copy of the resource sits in a matching jar.
        throw new IllegalStateException(artifact + " is not on the class path");
    }
}
