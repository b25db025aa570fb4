/*
 * Base for registry-loaded modules; init and refresh do nothing unless overridden.
 */
package app.module2;

public abstract class BaseModule {
    public String moduleName = null;

    /**
     * 模块加载时调用一次
     */
    public void init() {
    }

    /**
     * Module 的状态刷新，所有已加载的模块都会 refresh
     */
    public void refresh() {
    }

}
