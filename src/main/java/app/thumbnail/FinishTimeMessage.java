/*
 * Builds the log text for a finish time on demand, when invoke is called.
 */
package app.thumbnail;

public final class FinishTimeMessage implements kotlin.jvm.functions.Function0 {
    public final long finishTime;

    public FinishTimeMessage(long finishTime) {
        this.finishTime = finishTime;
    }

    @Override
    public final Object invoke() {
        return "finish time:" + this.finishTime;
    }
}
