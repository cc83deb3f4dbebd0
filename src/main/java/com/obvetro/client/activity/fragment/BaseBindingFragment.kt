/*
 * Fragment counterpart of the binding activity base: inflates the layout in onCreateView, then in
 * onViewCreated resolves the view model class from the second type argument, binds it and routes
 * its uc events to the host activity or this fragment. Observers are tied to viewLifecycleOwner,
 * so they are dropped when the view is destroyed and registered again for each new view. The
 * lifecycle observer and setup run only for the first view of this fragment instance.
 */
package com.obvetro.client.activity.fragment

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.obvetro.client.activity.vm.BaseViewModel
import com.obvetro.client.databinding.ParameterField
import com.obvetro.client.util.CommClass
import java.lang.reflect.ParameterizedType

abstract class BaseBindingFragment<V : ViewDataBinding, VM : BaseViewModel> : BaseFragment() {

    lateinit var dataBinding: V
        private set
    lateinit var viewModel: VM
        private set

    open fun getVariableId():Int{
        return 4
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the fragment manager attaches the returned root to the
        // container.
        dataBinding = DataBindingUtil.inflate(inflater,getLayoutId(),null,false)
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var vmClass: Class<VM>   //获得VM
        val type = javaClass.genericSuperclass
        vmClass = if (type is ParameterizedType) {
            type.actualTypeArguments[1] as Class<VM>
        } else {
            BaseViewModel::class.java as Class<VM>
        }
        // False when the view is recreated for the same fragment instance, such as on return from
        // the back stack, since viewModel keeps its earlier value; used below to skip setup.
        val firstView = !::viewModel.isInitialized
        // Scoped to the fragment, so a recreated view gets the same view model instance.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(activityBase.application)
        ).get(vmClass)

        dataBinding.setVariable(getVariableId(), viewModel)  //设置VM变量
        // Uses the view's lifecycle rather than the fragment's, so bindings stop with the view.
        dataBinding.lifecycleOwner = viewLifecycleOwner

        viewModel.uc.showToastEvent?.observe(viewLifecycleOwner) {
            activityBase.ShowTiShi(it)
        }
        viewModel.uc.finishEvent?.observe(viewLifecycleOwner) { activityBase.finish() }
        viewModel.uc.onBackPressedEvent?.observe(viewLifecycleOwner) { activityBase.onBackPressed() }
        viewModel.uc.startActivityEvent?.observe(viewLifecycleOwner) {
            var cls = it[ParameterField.CLASS] as Class<Activity>
            var bundle = it[ParameterField.BUNDLE] as Bundle
            startActivity(cls, bundle)
        }
        viewModel.uc.startActivityNoAnimationEvent?.observe(viewLifecycleOwner){
            var cls = it[ParameterField.CLASS] as Class<Activity>
            var bundle = it[ParameterField.BUNDLE] as Bundle
            startActivity(cls, bundle)
            activityBase.overridePendingTransition(0, 0)
        }
        viewModel.uc.screenOrientationEvent?.observe(viewLifecycleOwner) { activityBase.requestedOrientation = it }
        viewModel.uc.loadingEvent?.observe(viewLifecycleOwner) { activityBase.layout_rel_loading?.visibility = it }
        viewModel.uc.showStatusBarEvent?.observe(viewLifecycleOwner) {
            CommClass.showStatusBar(activityBase,it)
        }
        viewModel.uc.doByActivityEvent?.observe(viewLifecycleOwner) {
            if(it!=null) {
                it.doByActivity(activityBase)
                // Reset to null so the handled action does not run again when a new view
                // re-observes the event.
                viewModel.uc.doByActivityEvent?.value=null
            }
        }
        viewModel.uc.doByFragmentEvent?.observe(viewLifecycleOwner) {
            if(it!=null) {
                it.doByFragment(this)
                viewModel.uc.doByFragmentEvent?.value=null
            }
        }
        viewModel.uc.showSystemToastEvent?.observe(viewLifecycleOwner) {
            Toast.makeText(activityBase,it,Toast.LENGTH_LONG).show()
        }
        viewModel.intent = activityBase.intent
        // Adding the observer and calling setup on every view recreation would repeat
        // initialisation on the same view model.
        if (firstView) {
            lifecycle.addObserver(viewModel)

            viewModel.setup()
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewModel!!.onConfigurationChanged(newConfig)
    }

}
