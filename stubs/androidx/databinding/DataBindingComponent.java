// Stand-in for the androidx.databinding runtime, which the registry does not serve.
// The component that binding adapters would be looked up on; the app has none, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
