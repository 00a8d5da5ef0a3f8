/*
 * Maps interfaces to implementation classes and builds a new implementation on each lookup; the
 * static map is shared by all callers, so register must run for a contract before need requests
 * it.
 */
package com.dalroza.enterprise.server.services.locator;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {
    private static ServiceLocator instance;
    private static Map<Class, Class> services = new HashMap<Class, Class>();

    private ServiceLocator() {
    }

    public static ServiceLocator get() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    /**
     * Registering the same contract again replaces its earlier implementation.
     */
    public void register(Class<?extends Object> contract, Class<?extends Object> impl) {
        if (!contract.isInterface()) {
            throw new IllegalArgumentException(contract.getSimpleName()
                    + " is not an interface");
        }
        if (!contract.isAssignableFrom(impl)) {
            throw new IllegalArgumentException(impl.getSimpleName()
                    + " does not implement " + contract.getSimpleName());
        }
        services.put(contract, impl);
    }

    public <T> T need(Class<T> contract) {
        Class impl = services.get(contract);
        try {
            // The implementation needs a public no-argument constructor; an unregistered contract
            // leaves impl null, and that or any constructor error becomes an
            // IllegalStateException.
            return (T)impl.getConstructor().newInstance();
        } catch (Exception e) {
           throw new IllegalStateException(e);
        }
    }

}
