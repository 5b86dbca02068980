// Stand-in for androidx.databinding.ViewStubProxy (the data-binding runtime is not served): wraps
// a ViewStub of a binding; when the stub inflates, binds the inflated layout and asks the
// containing binding to bind again so that it hands its variables on.
package androidx.databinding;

import android.view.View;
import android.view.ViewStub;

public class ViewStubProxy {
    public ViewStub mViewStub;
    public View mRoot;
    public ViewDataBinding mViewDataBinding;
    public ViewDataBinding mContainingBinding;
    private ViewStub.OnInflateListener mOnInflateListener;

    public ViewStubProxy(ViewStub viewStub) {
        mViewStub = viewStub;
        if (viewStub != null) {
            viewStub.setOnInflateListener(this::onInflate);
        }
    }

    private void onInflate(ViewStub stub, View inflated) {
        mRoot = inflated;
        DataBindingComponent component =
                mContainingBinding != null ? mContainingBinding.mBindingComponent : null;
        mViewDataBinding = DataBindingUtil.bind(component, inflated, stub.getLayoutResource());
        mViewStub = null;
        if (mOnInflateListener != null) {
            mOnInflateListener.onInflate(stub, inflated);
            mOnInflateListener = null;
        }
        if (mContainingBinding != null) {
            if (mViewDataBinding != null) {
                mViewDataBinding.setLifecycleOwner(mContainingBinding.getLifecycleOwner());
            }
            mContainingBinding.invalidateAll();
        }
    }

    public void setContainingBinding(ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    public boolean isInflated() {
        return mRoot != null;
    }

    public View getRoot() {
        return mRoot;
    }

    public ViewDataBinding getBinding() {
        return mViewDataBinding;
    }

    public ViewStub getViewStub() {
        return mViewStub;
    }

    public void setOnInflateListener(ViewStub.OnInflateListener listener) {
        if (mViewStub != null) {
            mOnInflateListener = listener;
        }
    }
}
