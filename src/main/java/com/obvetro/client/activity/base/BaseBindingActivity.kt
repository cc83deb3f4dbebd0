/*
 * Base activity that inflates a data-binding layout, obtains a view model whose class is read from
 * the subclass's second type argument, and binds it to the layout. The view model drives the
 * screen through the LiveData events in its uc holder: toasts, finishing, back navigation,
 * starting activities, orientation, the loading overlay and the status bar, each observed against
 * this activity's lifecycle. Configuration changes, activity results, back presses and night mode
 * are forwarded to the view model. onViewCreated runs last in onCreate, so setup sees a fully
 * wired binding and intent.
 */
package com.obvetro.client.activity.base

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.obvetro.client.activity.vm.BaseViewModel
import com.obvetro.client.databinding.ParameterField
import com.obvetro.client.util.CommClass
import java.lang.reflect.ParameterizedType

abstract class BaseBindingActivity<V : ViewDataBinding, VM : BaseViewModel> : ActivityBase() {

    lateinit var dataBinding: V
        private set
    lateinit var viewModel: VM
        private set

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * Binding variable id that receives the view model in setVariable; subclasses whose layout
     * uses a different variable override this.
     */
    open fun getVariableId():Int{
        return 4
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the view model steps, because every later step writes into dataBinding.
        dataBinding = DataBindingUtil.setContentView(this, getLayoutId())

        initBaseUI()

        var vmClass: Class<VM>   //获得VM
        // The second actual type argument of the direct generic superclass is VM; when that
        // superclass is not parameterized, BaseViewModel is used instead.
        val type = javaClass.genericSuperclass
        vmClass = if (type is ParameterizedType) {
            type.actualTypeArguments[1] as Class<VM>
        } else {
            BaseViewModel::class.java as Class<VM>
        }
        // The provider scopes the instance to this activity, so the same view model survives
        // rotation.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(vmClass)

        dataBinding.setVariable(getVariableId(), viewModel)  //设置VM变量
        // Needed so LiveData expressions in the layout update while the activity is active.
        dataBinding.lifecycleOwner = this

        viewModel.uc.showToastEvent?.observe(this) {
            ShowTiShi(it)
        }
        viewModel.uc.finishEvent?.observe(this) { finish() }
        viewModel.uc.onBackPressedEvent?.observe(this) { onBackPressed() }
        viewModel.uc.startActivityEvent?.observe(this) {
            var cls = it[ParameterField.CLASS] as Class<Activity>
            var bundle = it[ParameterField.BUNDLE] as Bundle?
            startActivity(cls, bundle)
        }
        viewModel.uc.startActivityForResultEvent?.observe(this) {
            var cls = it[ParameterField.CLASS] as Class<Activity>
            var bundle = it[ParameterField.BUNDLE] as Bundle?
            var requestCode = it[ParameterField.REQUEST_CODE] as Int
            startActivityForResult(cls, bundle,requestCode)
        }
        viewModel.uc.startActivityNoAnimationEvent?.observe(this){
            var cls = it[ParameterField.CLASS] as Class<Activity>
            var bundle = it[ParameterField.BUNDLE] as Bundle?
            startActivity(cls, bundle)
            // Zero enter and exit animations make the switch instant.
            overridePendingTransition(0, 0)
        }
        viewModel.uc.screenOrientationEvent?.observe(this) { this@BaseBindingActivity.requestedOrientation = it }
        viewModel.uc.loadingEvent?.observe(this) { layout_rel_loading?.visibility = it }
        viewModel.uc.showStatusBarEvent?.observe(this) {
            CommClass.showStatusBar(this,it)
        }
        viewModel.uc.doByActivityEvent?.observe(this) {
            if(it!=null) {
                it.doByActivity(this)
                // Clearing the value after the action keeps it from running again for a later
                // observer; the resulting null emission is ignored by the check above.
                viewModel.uc.doByActivityEvent?.value=null
            }
        }
        viewModel.uc.showSystemToastEvent?.observe(this) {
            Toast.makeText(this,it,Toast.LENGTH_LONG).show()
        }

        // Set before setup runs in onViewCreated so the view model can read the launch extras.
        viewModel.intent = intent

        // Lets the view model receive this activity's lifecycle callbacks.
        lifecycle.addObserver(viewModel)
        setResourceByIsNightMode(IsNightMode)
        onViewCreated()

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewModel!!.onConfigurationChanged(newConfig)
    }

    open fun onViewCreated() { viewModel.setup() }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // A true result means the view model handled the back press, and the default behaviour is
        // skipped.
        val onBackPressed = viewModel.onBackPressed()
        if(onBackPressed){
            return
        }
        super.onBackPressed()
    }

    override fun setResourceByIsNightMode(IsNightMode:String){
        super.setResourceByIsNightMode(IsNightMode)
        viewModel.setResourceByIsNightMode(IsNightMode)
    }

}
