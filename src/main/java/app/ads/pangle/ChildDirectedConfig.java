/*
 * Applies a child-directed setting to the Pangle SDK and remembers it in a static field shared by
 * all instances.
 */
package app.ads.pangle;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public final class ChildDirectedConfig {

    public final PangleSdkHolder holder;
    /**
     * Starts at -1 and holds the last value stored by setChildDirected, whether or not the SDK was
     * initialised at the time.
     */
    public static int cached = -1;

    public ChildDirectedConfig(PangleSdkHolder holder) {
        this.holder = holder;
    }

    /**
     * The values 0 and 1 pass through and any other value becomes -1; the SDK is told only after
     * its initialisation succeeded.
     */
    public final void setChildDirected(int childDirected) {
        switch (childDirected) {
            case 0:
                if (PAGSdk.isInitSuccess()) {
                    PAGConfig.setChildDirected(0);
                }
                cached = 0;
                break;
            case 1:
                if (PAGSdk.isInitSuccess()) {
                    PAGConfig.setChildDirected(1);
                }
                cached = 1;
                break;
            default:
                if (PAGSdk.isInitSuccess()) {
                    PAGConfig.setChildDirected(-1);
                }
                cached = -1;
                break;
        }
    }
}
