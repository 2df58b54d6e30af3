package com.obverel;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The game keeps its state in singletons, as one process per run does on a device, so every test
 * gets a sandbox of its own. Box2D stays in the JVM's own class loader: its native library can be
 * bound to one loader only.
 */
public class GameTestRunner extends RobolectricTestRunner {
    public GameTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Box2D is left to the JVM's loader. Excluding a class named after the test method makes
        // every test's configuration differ, so no two tests share a sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.badlogic.gdx")
                .doNotAcquireClass(method.getDeclaringClass().getName() + "$" + method.getName())
                .build();
    }
}
