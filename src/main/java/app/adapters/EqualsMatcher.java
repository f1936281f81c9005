/*
 * Matches any object equal to a value fixed at construction, using ObjectUtil.equal so the
 * comparison is null-safe.
 */
package app.adapters;

import cn.hutool.core.lang.Matcher;
import cn.hutool.core.util.ObjectUtil;

public final class EqualsMatcher implements Matcher {
    public final Object value;

    @Override
    public final boolean match(Object object) {
        // A null bound value matches only a null object.
        return ObjectUtil.equal(object, value);
    }

    public EqualsMatcher(Object value) {
        this.value = value;
    }
}
