package measurement

import android.adservices.measurement.DeletionRequest
import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import androidx.core.os.asOutcomeReceiver
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Each call suspends until the platform reports an outcome; a reported error resumes the caller by
 * throwing it.
 */
abstract class MeasurementApi {

  /**
   * Retrieves the status of the measurement API.
   *
   * @return A [Int] value indicating whether the measurement API is available.
   */
  abstract suspend fun getStatus(): Int

  /**
   * Registers an input event, such as a click or view.
   *
   * @param attributionSource The source from which the event originated.
   * @param inputEvent The input event to be registered.
   */
  abstract suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent)

  /**
   * Registers a trigger event.
   *
   * @param trigger The trigger event to be registered.
   */
  abstract suspend fun registerTrigger(trigger: Uri)

  /**
   * Implementation of [MeasurementApi] that communicates with the platform's
   * MeasurementManager.
   *
   * @param context The context used to obtain the MeasurementManager.
   */
  @SuppressLint("NewApi", "ClassVerificationFailure")
  class PlatformMeasurementApi(context: Context) : MeasurementApi() {

    // Resolved once at construction; every call below goes through this one manager instance.
    private val measurementManager: MeasurementManager = context.getSystemService(
      MeasurementManager::class.java,
    )

    /**
     * Retrieves the status of the measurement API.
     *
     * @return A [Int] value indicating whether the measurement API is available.
     */
    override suspend fun getStatus(): Int = suspendCancellableCoroutine { cont ->
      measurementManager.getMeasurementApiStatus(
        Runnable::run,
        cont.asOutcomeReceiver(),
      )
    }

    /**
     * Registers an input event, such as a click or view.
     *
     * @param attributionSource The source from which the event originated.
     * @param inputEvent The input event to be registered.
     */
    override suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent) {
      // Runnable::run as the executor delivers the outcome on the thread the manager calls back
      // on. The result value is ignored; only success or failure matters.
      suspendCancellableCoroutine<Any> { cont ->
        measurementManager.registerSource(
          attributionSource,
          inputEvent,
          Runnable::run,
          cont.asOutcomeReceiver(),
        )
      }
    }

    /**
     * Registers a trigger event.
     *
     * @param trigger The trigger event to be registered.
     */
    override suspend fun registerTrigger(trigger: Uri) {
      // As in registerSource, the callback runs on the manager's own thread and its result value
      // is discarded.
      suspendCancellableCoroutine<Any> { cont ->
        measurementManager.registerTrigger(
          trigger,
          Runnable::run,
          cont.asOutcomeReceiver(),
        )
      }
    }

    /**
     * Fails with a [NullPointerException]; no deletion request is sent.
     */
    suspend fun deleteRegistrations(
      request: DeletionParams,
    ) = suspendCancellableCoroutine<Unit> {
      DeletionRequest.Builder()
      throw NullPointerException()
    }

    /**
     * Fails with a [NullPointerException]; no web source is registered.
     */
    suspend fun registerWebSource(
      request: WebSourceParams,
    ) = suspendCancellableCoroutine<Unit> {
      throw NullPointerException()
    }

    /**
     * Fails with a [NullPointerException]; no web trigger is registered.
     */
    suspend fun registerWebTrigger(
      request: WebTriggerParams,
    ) = suspendCancellableCoroutine<Unit> {
      throw NullPointerException()
    }
  }
}
