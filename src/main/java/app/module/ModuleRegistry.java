/*
 * Declares an abstract module type whose subclasses must return a non-null set of module classes.
 */
package app.module;

import androidx.annotation.NonNull;

import app.module2.BaseModule;

import java.util.Set;

public abstract class ModuleRegistry extends BaseModule {
    @NonNull
    public abstract Set<Class<?>> getModuleClasses();
}
