/*
 * Lets one object serve as any of several callback types by holding a target and an argument and
 * casting both, inside each callback method, to the types that method expects before forwarding to
 * a handler or to the target itself. Only attachCompleter and invoke read type to pick a branch;
 * the other methods forward the same way whatever type holds. A caller must pair target and
 * argument with the interface the instance will be called through, or the casts throw
 * ClassCastException.
 */
package app.media2;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.synerix.android.lib.media.editor.ui.MediaPlayerActivity;
import com.synerix.android.lib.media.fulleditor.main.mp3.MediaMp3Wrapper;
import com.synerix.android.lib.media.fulleditor.main.mp3.Mp3TabFragment;
import com.synerix.android.lib.recorder.ui.glance.BaseVideoGlanceActivity;
import com.synerix.android.media.player.IMediaPlayer;
import com.synerix.android.player.VidmaVideoViewImpl;

import common.TaskQueue;
import data.Descriptor;
import files.FileLoader;
import listeners.PlayerListener;
import metrics.DropCounter;
import sync.SyncGuard;
import video.Dimensions;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Forwards a callback to its target; the type selects the behaviour where one callback has several.
 */
public final class DispatchAction implements
        CallbackToFutureAdapter.Resolver,
        SyncGuard.Section,
        PopupMenu.OnMenuItemClickListener,
        IMediaPlayer.OnPreparedListener,
        FileLoader.Callback, TaskQueue.Task {
    /**
     * Read only by attachCompleter (0 versus anything else) and invoke (7, 8 or anything else).
     */
    public final int type;
    public final Object target;
    public final Object argument;

    public DispatchAction(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Not an interface override: passes target as the SkuDetailsQuery and argument as a String,
     * along with the billing result and list, to the static result handler.
     */
    public void querySkuDetails(com.android.billingclient.api.a_2 billingResult, ArrayList list){
        com.synerix.android.purchase.billing.SkuDetailsQuery.handleSkuDetailsResult(
                (com.synerix.android.purchase.billing.SkuDetailsQuery) target,
                (String) argument,
                billingResult,
                list
        );
    }

    /**
     * target must be a DropCounter and argument a Descriptor; the result is whatever the counter's
     * store loads for that descriptor.
     */
    @Override
    public Object execute() {
        DropCounter counter = (DropCounter) target;
        Descriptor descriptor = (Descriptor) argument;
        return counter.store.load(descriptor);
    }

    @Override
    public void onFilesLoaded(File[] fileArr) {
        MediaPlayerActivity.handleLoadedFiles(
                (MediaPlayerActivity) target,
                (Context) argument,
                fileArr
        );
    }

    /**
     * For type 0 the completer is wrapped in an ImageCaptureCallback, so the future resolves when
     * the capture callback fires; any other type parks the completer in the target AtomicReference
     * for later completion. The returned string serves as the future's tag, for example argument
     * "load" gives "load-cancellation".
     */
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (type) {
            case 0:
                ((androidx.camera.core.impl.v_2.a_2) argument).b(new ImageCaptureCallback(completer));
                return "submitStillCapture";
            default:
                ((AtomicReference) target).set(completer);
                return (String) argument + "-cancellation";
        }
    }

    @Override
    public void invoke(Object obj) {
        // Every branch treats obj as a PlayerListener. Type 7 casts argument to Dimensions first,
        // so a wrong argument throws before either size callback runs.
        switch (type) {
            case 7:
                Dimensions dimensions = (Dimensions) argument;
                PlayerListener listener = (PlayerListener) obj;
                listener.onSizeChanged();
                int width = dimensions.width;
                listener.onSizeChangedLegacy();
                return;
            case 8:
                ((PlayerListener) obj).onRefresh();
                return;
            default:
                ((PlayerListener) obj).onReset();
        }
    }

    /**
     * Returns the handler's result, which PopupMenu reads as whether the click was consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return Mp3TabFragment.handleMenuItemClick(
                (Mp3TabFragment) target,
                (MediaMp3Wrapper) argument,
                menuItem
        );

    }

    /**
     * target must be the activity and argument the video view that the prepared player belongs to.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        BaseVideoGlanceActivity.handlePlayerPrepared(
                (BaseVideoGlanceActivity) target,
                (VidmaVideoViewImpl) argument,
                iMediaPlayer
        );
    }
}
