/*
 * Base view model for the app's screens. It holds a UIChangeLiveData of lazily built events for UI
 * actions such as finish, back, starting activities and toasts. It also holds a night-mode value
 * and a NoNetworkState whose refresh clicks are routed into loadData(true). The refresh observer
 * is added in init and removed in onCleared, so those two steps must stay paired. Lifecycle and
 * activity hooks are empty defaults for subclasses to override, and intent must be assigned before
 * any subclass code reads it.
 */
package com.obvetro.client.activity.vm

import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.obvetro.client.activity.util.NoNetworkState
import com.obvetro.client.event.SingleLiveEvent
import com.obvetro.client.widget.api.DoByActivityListener
import com.obvetro.client.widget.api.DoByFragmentListener
import com.obvetro.client.widget.api.OnBackPressedListener
import com.obvetro.client.widget.api.OnConfigurationChangedListener

open class BaseViewModel(application: Application) : AndroidViewModel(application), IBaseViewModel,
    OnBackPressedListener, OnConfigurationChangedListener {
    /**
     * Created on first access by lazy, so a view model that never touches uc does not allocate the
     * event holder.
     */
    val uc: UIChangeLiveData by lazy {
        UIChangeLiveData()
    }
    /**
     * Holds the numeric night-mode value; within this class only setResourceByIsNightMode writes
     * it.
     */
    val isNightMode = MutableLiveData<Int>()
    val noNetworkState = NoNetworkState(application)
    /**
     * Ignores the emitted value and reloads with refreshClick = true, so loadData can tell a retry
     * from the refresh button apart from a normal load.
     */
    private val refreshObserver = Observer<Any> { this@BaseViewModel.loadData(true) }

    init {
        // Reload when the "no network" view's refresh button is clicked
        noNetworkState.refreshClickEvent.observeForever(refreshObserver)
    }

    /**
     * Must be assigned before any access, or Kotlin throws UninitializedPropertyAccessException;
     * LoginPrivacyConfirmViewModel reads it in loadData.
     */
    lateinit var intent: Intent

    override fun onAny(owner: LifecycleOwner, event: Lifecycle.Event) {}
    override fun onCreate() {
    }

    override fun onStart() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    override fun onCleared() {
        // Removes the observer added with observeForever in init. Such an observer is not tied to
        // any lifecycle, so without this, refresh clicks could still call loadData on a cleared
        // view model.
        noNetworkState.refreshClickEvent.removeObserver(refreshObserver)
        super.onCleared()
    }


    /***********    Activity  ************/
    open fun setup() {}
    /**
     * Does nothing by default. The refresh observer calls it with true, and subclasses override it
     * to load their data.
     */
    open fun loadData(refreshClick: Boolean = false) {}
    fun finish(view: View) {
        // The event getter never returns null, so this safe call always reaches call().
        uc.finishEvent?.call()
    }

    open fun onBackPressed(v: View) {
        uc.onBackPressedEvent?.call()
    }

    override fun onBackPressed(): Boolean {
        // Always false here; subclasses override it to give a different answer.
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {

    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    open fun setResourceByIsNightMode(IsNightMode: String) {
        // Parses the string with toInt, so a non-numeric value such as "yes" throws
        // NumberFormatException. Setting value directly must happen on the main thread.
        isNightMode.value = IsNightMode.toInt()
    }


    /**
     * Extends SingleLiveEvent but works as a container: each event property below is created the
     * first time it is read and then reused.
     */
    class UIChangeLiveData : SingleLiveEvent<Any>() {
        var showToastEvent: SingleLiveEvent<String>? = null
            get() {
                // The getter stores its result back into the backing field. The first read of
                // showToastEvent creates an event, and every later read returns that same
                // instance. The private setter means only this getter ever assigns the field.
                field = createLiveData(field)
                return field
            }
            private set
        var showSystemToastEvent: SingleLiveEvent<String>? = null
            get() {
                field = createLiveData(field)
                return field
            }
            private set
        var dismissDialogEvent: SingleLiveEvent<Void?>? = null
            get() {
                field = createLiveData(field)
                return field
            }
            private set
        var startActivityEvent: SingleLiveEvent<Map<out Any, Any?>>? = null
            get() {
                field = createLiveData(field)
                return field
            }
            private set
        var startActivityForResultEvent: SingleLiveEvent<Map<out Any, Any?>>? = null
            get() {
                field = createLiveData(field)
                return field
            }
            private set
        var startActivityNoAnimationEvent: SingleLiveEvent<Map<out Any, Any?>>? = null
            get() {
                field = createLiveData(field)
                return field
            }
            private set
        var startContainerActivityEvent: SingleLiveEvent<Map<String, Any>>? =
            null
            get() {
                field = createLiveData(field)
                return field
            }
            private set
        var finishEvent: SingleLiveEvent<Void?>? = null
            get() {
                field = createLiveData(field)
                return field
            }
            private set
        var onBackPressedEvent: SingleLiveEvent<Void?>? = null
            get() {
                field = createLiveData(field)
                return field
            }
            private set
        var screenOrientationEvent: SingleLiveEvent<Int>? = null
            get() {
                field = createLiveData(field)
                return field
            }
            private set
        var loadingEvent: SingleLiveEvent<Int>? = null
            get() {
                field = createLiveData(field)
                return field
            }
            private set
        var showStatusBarEvent: SingleLiveEvent<Boolean>? = null
            get() {
                field = createLiveData(field)
                return field
            }
            private set
        var doByActivityEvent: SingleLiveEvent<DoByActivityListener?>? = null
            get() {
                field = createLiveData(field)
                return field
            }
            private set

        var doByFragmentEvent: SingleLiveEvent<DoByFragmentListener?>? = null
            get() {
                field = createLiveData(field)
                return field
            }
            private set

        /**
         * Returns the given event unchanged when it is non-null, otherwise a new SingleLiveEvent;
         * this is what makes every event getter yield a non-null value.
         */
        private fun <T> createLiveData(liveData: SingleLiveEvent<T>?): SingleLiveEvent<T> {
            var liveData = liveData
            if (liveData == null) {
                liveData = SingleLiveEvent()
            }
            return liveData
        }
    }


}
