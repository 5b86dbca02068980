// Stand-in for androidx.databinding.DataBindingComponent (the data-binding runtime is not served):
// the per-binding component that the bindings pass through; this app's bindings use no adapter
// instances from it, so it declares none.
package androidx.databinding;

public interface DataBindingComponent {
}
