/*
 * Keeps one service object per class key in a static map; register replaces any earlier entry, and
 * get returns null for a type never registered.
 */
package app.router.service.api;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public static synchronized <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }
}
