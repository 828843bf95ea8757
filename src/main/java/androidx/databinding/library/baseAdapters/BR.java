package androidx.databinding.library.baseAdapters;

/** Generated-shape BR of the binding adapters library. */
public class BR {
    public static final int _all = 0;
}
