package androidx.databinding;

/**
 * What the data binding compiler would generate for this app: no binding adapters need instance
 * methods, so the component has no members.
 */
public interface DataBindingComponent {
}
