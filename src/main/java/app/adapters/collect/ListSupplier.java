/*
 * Supplies a new empty ArrayList on each call, as a serializable Func0 with one shared instance.
 */
package app.adapters.collect;

import cn.hutool.core.lang.func.Func0;
import app.lang.func.Func0Defaults;

import java.io.Serializable;
import java.util.ArrayList;

public final class ListSupplier implements Func0, Serializable {
    public static final ListSupplier instance = new ListSupplier();

    @Override
    public final Object call() {
        // A fresh list per call means callers never share the returned list.
        return new ArrayList();
    }

    @Override
    public Object callWithRuntimeException() {
        // Delegates to Func0Defaults, passing this supplier.
        return Func0Defaults.$default$callWithRuntimeException(this);
    }
}
