package app.module;

import androidx.annotation.NonNull;

import app.module.base.ModuleBase;

import java.util.Set;

/**
 * Subclasses list the module classes they register; the result must not be null.
 */
public abstract class ModuleRegistry extends ModuleBase {
    @NonNull
    public abstract Set<Class<?>> getModuleClasses();
}
