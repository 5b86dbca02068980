// Stand-in for Pangle's SDK (not served here): its settings, here whether the user is a child
// (1), is not (0), or is not known to be either (-1).
package com.bytedance.sdk.openadsdk.api.init;

public final class PAGConfig {
    private static int childDirected = -1;

    private PAGConfig() {
    }

    public static void setChildDirected(int value) {
        childDirected = value;
    }

    public static int getChildDirected() {
        return childDirected;
    }
}
