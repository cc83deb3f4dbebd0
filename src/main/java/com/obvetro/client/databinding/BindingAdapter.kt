/*
 * Connects layout XML attributes to view setup through data binding: listeners, image loading,
 * layout parameters, animated visibility, WebView configuration, and ViewPager2 and RecyclerView
 * wiring. Each adapter is a static method on the companion object that the generated binding code
 * calls when a bound expression yields a value. Many adapters return early on a null, empty or
 * zero value, so the view keeps what it already has. The two animated-visibility adapters share
 * one weak map from each view to its latest requested visibility, which lets a delayed
 * animation-end callback check that its request is still current before applying it.
 */
package com.obvetro.client.databinding

import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.MovementMethod
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import java.util.WeakHashMap

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.obvetro.client.R
import com.obvetro.client.util.AnimationUtil
import com.obvetro.client.util.CommChange
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.widget.CircleImageView
import com.nostra13.universalimageloader.core.ImageLoader

class BindingAdapter {
    companion object{
        /**
         * Weak keys let a view that is no longer referenced drop out of the map without explicit
         * removal. Both animated-visibility adapters read and write this same map.
         */
        private val boundVisibility = WeakHashMap<View, Int>()

        @androidx.databinding.BindingAdapter("bindListener")
        @JvmStatic
        fun surfaceTextureListener(textureView: TextureView, surfaceTextureListener: TextureView.SurfaceTextureListener?){
            // A null value clears the listener.
            textureView.surfaceTextureListener = surfaceTextureListener
        }
        @androidx.databinding.BindingAdapter("bindHolderCallback")
        @JvmStatic
        fun surfaceHolderCallback(surfaceView: SurfaceView, callback: SurfaceHolder.Callback){
            // addCallback adds to the holder's callbacks instead of replacing them, so each rebind
            // with a callback registers another one.
            surfaceView.holder.addCallback(callback)
        }
        @androidx.databinding.BindingAdapter("loadUserPhoto")
        @JvmStatic
        fun loadUserPhoto(imageView: AppCompatImageView, imagePath: String?){
            // A null or empty path returns early and leaves the current image on the view.
            if (TextUtils.isEmpty(imagePath))
                return
           val path =  if (imagePath!!.startsWith("http"))
                    imagePath
            else
                "file://$imagePath"
            ImageLoader.getInstance()
                .displayImage(path, imageView, ImageUtil.userHeadOptions)
        }
        /**
         * Shares the attribute name with the adapter above, and data binding chooses between the
         * two by the view type used in the layout. The path rule is the same.
         */
        @androidx.databinding.BindingAdapter("loadUserPhoto")
        @JvmStatic
        fun loadUserPhotoCircle(imageView: CircleImageView, imagePath: String?){
            if (TextUtils.isEmpty(imagePath))
                return
            val path =  if (imagePath!!.startsWith("http"))
                imagePath
            else
                "file://$imagePath"
            ImageLoader.getInstance()
                .displayImage(path, imageView, ImageUtil.userHeadOptions)
        }
        @androidx.databinding.BindingAdapter("seekBarListener")
        @JvmStatic
        fun seekBarListener(seekBar: AppCompatSeekBar, onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener?){
            seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener)
        }

        @androidx.databinding.BindingAdapter("setY")
        @JvmStatic
        fun setY(view: View, top: Int){
            // Setting y positions the view by adjusting its translation, not its layout position.
            view.y = top.toFloat()
        }
        @androidx.databinding.BindingAdapter("setHeight")
        @JvmStatic
        fun setHeight(view: View, height: Int){
            // Reassigning the params makes the view request a new layout so that the new height
            // takes effect.
            view.layoutParams= view.layoutParams?.apply { this.height = height }
        }

        @androidx.databinding.BindingAdapter("setTopMargin")
        @JvmStatic
        fun setTopMargin(view: View, marginTop: Int){
            val lp = view.layoutParams
            // Only margin-capable params can take a top margin; for any other kind the call does
            // nothing.
            if (lp is ViewGroup.MarginLayoutParams){
                lp.topMargin = marginTop
                view.layoutParams = lp
            }
        }

        @androidx.databinding.BindingAdapter("startAnimation")
        @JvmStatic
        fun startAnimation(view: View, animation: Animation?){
            // A null animation stops and removes whatever animation is running on the view.
            if (animation == null){
                view.clearAnimation()
            }else{
                view.startAnimation(animation)
            }
        }

        @androidx.databinding.BindingAdapter("visibilityAnimationRight")
        @JvmStatic
        fun visibilityAnimationRight(view: View, visibility: Int){
            // Skipping when the view is already at the target value, with no other value pending,
            // keeps a rebind from replaying the animation.
            val pending = boundVisibility.put(view, visibility)
            // Worked case: the view is VISIBLE and GONE is bound, so the hide animation starts and
            // the map holds GONE. If VISIBLE is bound before the animation ends, the view still
            // reads VISIBLE but pending is GONE, so the check does not return. The view is shown
            // again, and when the old callback fires it sees VISIBLE in the map and does not hide
            // the view.
            if (view.visibility == visibility && (pending == null || pending == visibility))
                return
            MLog.i("visibilityAnimationRight:$visibility")
            // VISIBLE is set before the show animation so the animation can be seen. INVISIBLE is
            // applied at once with no animation.
            when(visibility){
                View.VISIBLE->{
                    view.visibility = visibility
                    AnimationUtil.showAnimationRight(true, view)
                }
                View.INVISIBLE ->{
                    view.visibility = visibility
                }
                else->{
                    // An invisible view has nothing on screen to animate away, so it switches
                    // straight to the target value.
                    if (view.visibility == View.INVISIBLE)
                        view.visibility = visibility
                    else{
                        AnimationUtil.showAnimationRight(false, view, {
                            // Runs when the hide animation ends and applies the value only if no
                            // newer visibility was bound in the meantime.
                            if (boundVisibility[view] == visibility)
                                view.visibility = visibility
                        })
                    }
                }
            }
        }
        /**
         * Same control flow and same shared map as visibilityAnimationRight, using the alpha
         * animation from AnimationUtil instead.
         */
        @androidx.databinding.BindingAdapter("visibilityAnimationAlpha")
        @JvmStatic
        fun visibilityAnimationAlpha(view: View, visibility: Int){
            val pending = boundVisibility.put(view, visibility)
            if (view.visibility == visibility && (pending == null || pending == visibility))
                return
            MLog.i("visibilityAnimationAlpha:$visibility")
            when(visibility){
                View.VISIBLE->{
                    view.visibility = visibility
                    AnimationUtil.showAnimationAlpha(true, view)
                }
                View.INVISIBLE ->{
                    view.visibility = visibility
                }
                else->{
                    if (view.visibility == View.INVISIBLE)
                        view.visibility = visibility
                    else{
                        AnimationUtil.showAnimationAlpha(false, view, {
                            if (boundVisibility[view] == visibility)
                                view.visibility = visibility
                        })
                    }
                }
            }
        }
        @androidx.databinding.BindingAdapter("setSelected")
        @JvmStatic
        fun setSelected(view: View, selected: Boolean) {
            view.isSelected = selected
        }
        @androidx.databinding.BindingAdapter("setBackgroundResource")
        @JvmStatic
        fun setBackgroundResource(view: View, resourceId: Int) {
            // 0 is never a valid resource id, so 0 means the background stays as it is.
            if (resourceId == 0)
                return
            view.setBackgroundResource(resourceId)
        }
        @androidx.databinding.BindingAdapter("setMovementMethod")
        @JvmStatic
        fun setMovementMethod(view: TextView, movementMethod: MovementMethod) {
            view.movementMethod = movementMethod
        }
        @androidx.databinding.BindingAdapter("loadUrl")
        @JvmStatic
        fun loadUrl(webView: WebView, url: String?) {
            if (TextUtils.isEmpty(url))
                return
            webView.loadUrl(url!!)
        }
        @androidx.databinding.BindingAdapter("setTextColor")
        @JvmStatic
        fun setTextColor(textView: TextView, color: Int) {
            // 0 is treated as unset, so a fully transparent color (0) cannot be applied through
            // this attribute.
            if (color == 0)
                return
            textView.setTextColor(color)
        }
        @androidx.databinding.BindingAdapter("setColorFilter")
        @JvmStatic
        fun setColorFilter(imageView: ImageView, color: Int) {
            // Same rule: a color of 0 leaves the existing filter untouched.
            if (color == 0)
                return
            imageView.setColorFilter(color)
        }
        /**
         * With requireAll set, this adapter runs only when the layout sets both attributes, and
         * the null check still waits until both values are non-null.
         */
        @androidx.databinding.BindingAdapter(value= ["javascriptInterface","javascriptInterfaceName"],requireAll = true)
        @JvmStatic
        fun addJavascriptInterface(webView: WebView, any: CommChange?, name: String?){
            if (any != null && name != null)
                webView.addJavascriptInterface(any,name)
        }
        @androidx.databinding.BindingAdapter("setWebViewClient")
        @JvmStatic
        fun setWebViewClient(webView: WebView, webViewClient: WebViewClient?) {
            // A null client leaves the WebView's current client in place instead of clearing it.
            if (webViewClient == null)
                return
            webView.webViewClient = webViewClient
        }
        @androidx.databinding.BindingAdapter("setWebChromeClient")
        @JvmStatic
        fun setWebChromeClient(webView: WebView, webChromeClient: WebChromeClient?) {
            // A null client leaves the current chrome client in place.
            if (webChromeClient == null)
                return
            webView.webChromeClient = webChromeClient
        }
        @androidx.databinding.BindingAdapter("setAdapter")
        @JvmStatic
        fun setAdapter(viewPager2: ViewPager2, fragmentStateAdapter: FragmentStateAdapter?) {
            // This overload is picked for FragmentStateAdapter values, and a null value keeps the
            // existing adapter.
            if (fragmentStateAdapter == null)
                return
            viewPager2.adapter = fragmentStateAdapter
        }
        @androidx.databinding.BindingAdapter("viewPager2OverScrollMode")
        @JvmStatic
        fun viewPager2OverScrollMode(viewPager2: ViewPager2, overScrollMode: Int) {
            // Reads the pager's first child and applies the mode only when that child is a
            // RecyclerView; otherwise nothing changes.
            val recyclerViewChild  = viewPager2.getChildAt(0)
            if (recyclerViewChild is RecyclerView) {
                recyclerViewChild.overScrollMode = overScrollMode
            }
        }
        @androidx.databinding.BindingAdapter("viewPager2UserInputEnabled")
        @JvmStatic
        fun viewPager2UserInputEnabled(viewPager2: ViewPager2, isUserInputEnabled: Boolean) {
            viewPager2.isUserInputEnabled = isUserInputEnabled
        }
        @androidx.databinding.BindingAdapter("viewPager2CurrentItem")
        @JvmStatic
        fun viewPager2CurrentItem(viewPager2: ViewPager2, currentItem: Int) {
            // Passing false jumps straight to the page without a smooth scroll.
            viewPager2.setCurrentItem(currentItem,false)
        }

        @androidx.databinding.BindingAdapter("viewPager2OnPageChangeCallback")
        @JvmStatic
        fun viewPager2OnPageChangeCallback(
            viewPager2: ViewPager2,
            onPageChangeCallback: ViewPager2.OnPageChangeCallback?
        ) {
            if (onPageChangeCallback == null)
                return
            // registerOnPageChangeCallback adds to the existing callbacks, so each rebind with a
            // non-null callback registers one more.
            viewPager2.registerOnPageChangeCallback(onPageChangeCallback)
        }
        @androidx.databinding.BindingAdapter("setAdapter")
        @JvmStatic
        fun setAdapter(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?) {
            // Unlike the ViewPager2 overload for FragmentStateAdapter, null is passed through here
            // and removes the adapter.
            recyclerView.adapter = adapter
        }

        @androidx.databinding.BindingAdapter("setAdapter")
        @JvmStatic
        fun setAdapter(viewPager2: ViewPager2, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?) {
            // For ViewPager2 with a general RecyclerView adapter, null is also passed through.
            viewPager2.adapter = adapter
        }
        @androidx.databinding.BindingAdapter("setLayoutManager")
        @JvmStatic
        fun setLayoutManager(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager?) {
            recyclerView.layoutManager = layoutManager
        }

        @androidx.databinding.BindingAdapter("setOnScrollListener")
        @JvmStatic
        fun setOnScrollListener(recyclerView: RecyclerView, onScrollListener: RecyclerView.OnScrollListener?) {
            // This setter holds a single listener, so a new value replaces the previous one and
            // null clears it.
            recyclerView.setOnScrollListener(onScrollListener)
        }

        @androidx.databinding.BindingAdapter("addItemDecoration")
        @JvmStatic
        fun addItemDecoration(recyclerView: RecyclerView, itemDecoration: RecyclerView.ItemDecoration?) {
            if (itemDecoration == null)
                return
            // Decorations accumulate, so each rebind with a decoration adds another one on top of
            // the earlier ones.
            recyclerView.addItemDecoration(itemDecoration)
        }

        @androidx.databinding.BindingAdapter("glideLoadImage")
        @JvmStatic
        fun glideLoadImage(imageView: ImageView, path: String?) {
            if (TextUtils.isEmpty(path))
                return
            // Glide is started from the view's context, so the request follows that context's
            // lifecycle.
            Glide.with(imageView.context).load(path).into(imageView)
        }
        @androidx.databinding.BindingAdapter("imageLoaderLoadImage")
        @JvmStatic
        fun imageLoaderLoadImage(imageView: ImageView, path: String?) {
            if (TextUtils.isEmpty(path))
                return
            // Uses the same "http" prefix rule as loadUserPhoto, with display options built from
            // the bg_no_photo color.
            if (path!!.startsWith("http")){
                ImageLoader.getInstance().displayImage(path, imageView, ImageUtil.getDisplayImageOptions(R.color.bg_no_photo))
            }else{
                ImageLoader.getInstance().displayImage("file://$path", imageView, ImageUtil.getDisplayImageOptions(R.color.bg_no_photo))
            }
        }
        @androidx.databinding.BindingAdapter("setImageResource")
        @JvmStatic
        fun setImageResource(imageView: ImageView, resourceId: Int) {
            // Only positive ids are applied; 0 or a negative value leaves the current image.
            if (resourceId>0){
                imageView.setImageResource(resourceId)
            }
        }

        @androidx.databinding.BindingAdapter("addTextChangedListener")
        @JvmStatic
        fun addTextChangedListener(editText: EditText, textWatcher: TextWatcher) {
            // Adds the watcher without removing earlier ones, so each rebind adds another watcher.
            editText.addTextChangedListener(textWatcher)
        }

    }
}
