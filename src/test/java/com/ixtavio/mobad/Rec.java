package com.ixtavio.mobad;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Records the calls made on listener proxies: their names and arguments. */
public final class Rec {
    public final List<String> names = new ArrayList<>();
    public final List<Object[]> args = new ArrayList<>();

    public <T> T of(Class<T> type) {
        // Every interface call returns null, so a method with a primitive return type throws
        // NullPointerException on unboxing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                // Object methods are not recorded: equals is identity, hashCode 0.
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : "rec";
            }
            names.add(m.getName());
            args.add(a);
            return null;
        }));
    }

    /** Arguments of the last call of that name. */
    public Object[] last(String name) {
        // Throws IndexOutOfBoundsException if no call of that name was recorded.
        return args.get(names.lastIndexOf(name));
    }

    @Override
    public String toString() {
        return String.join(" ", names);
    }
}
