/*
 * A Robolectric runner that keeps the com.syvafen.portal package out of the sandbox's
 * instrumenting class loader. Those classes are then loaded once by the application class loader,
 * so their static state, the server and its data, is shared by every test class in the JVM.
 */
package com.syvafen.znj;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric 运行器: 替身服务器的类 (com.syvafen.portal) 不进沙箱的类加载器, 所以每个 JVM
 * 只有一个服务器和一份数据, 各测试类 (各沙箱) 共用.
 */
public class PortalTestRunner extends RobolectricTestRunner {

    public PortalTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration and adds only the package exclusion.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.syvafen.portal")
                .build();
    }
}
