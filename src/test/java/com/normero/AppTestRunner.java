package com.normero;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.SandboxTestRunner;

/**
 * Robolectric's runner, closing the test's windows after each test. The app's own threads
 * (code countdowns, chat polling, the radar's timers) go on after a test ends; without this,
 * what they post could lay out the last test's screens while Robolectric sets up the next one.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected SandboxTestRunner.HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass)
			throws InitializationError {
		// The helper runs inside the sandbox; methodBlock covers @Before and @After, so windows
		// close after those too.
		return new HelperTestRunner(bootstrappedTestClass) {
			@Override
			protected Statement methodBlock(FrameworkMethod method) {
				Statement test = super.methodBlock(method);
				return new Statement() {
					@Override
					public void evaluate() throws Throwable {
						// The finally closes windows even when the test fails, though an exception
						// thrown there would replace the test's own.
						try {
							test.evaluate();
						} finally {
							// Harness as the sandbox loads it, where the app's classes live.
							bootstrappedTestClass.getClassLoader().loadClass(Harness.class.getName())
									.getMethod("closeWindows").invoke(null);
						}
					}
				};
			}
		};
	}
}
