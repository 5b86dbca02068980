/*
 * Bridges a coroutine Deferred to a ListenableFuture by settling the adapter's completer once the
 * deferred finishes, as cancelled, failed or with its value.
 */
package androidx.privacysandbox.ads.adservices.java.internal

import androidx.concurrent.futures.CallbackToFutureAdapter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred

public fun <T> Deferred<T>.asListenableFuture()
    = CallbackToFutureAdapter.getFuture<T> { completer ->
      // Completes the future with the outcome of this deferred
      invokeOnCompletion {
        // Cancellation is checked before general failure so that it gives a cancelled future and
        // not an exceptional one.
        if (it is CancellationException) {
          completer.setCancelled()
        } else if (it != null) {
          completer.setException(it)
        } else {
          completer.set(getCompleted())
        }
      }
      "Deferred.asListenableFuture"
    }
