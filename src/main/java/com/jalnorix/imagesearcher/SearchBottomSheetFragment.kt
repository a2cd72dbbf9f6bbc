/*
 * A bottom sheet that takes an image URI, turns it into a local file, names it by its uppercase
 * hex SHA-1 and uploads it, while listing search services for the user to pick. GIFs are copied
 * byte for byte when the bypass preference allows it, and other images are downsampled through
 * Glide and re-encoded as JPEG. The chosen service (uploadClick) and the upload result (uploadKey)
 * meet in observable property callbacks, and whichever arrives second leads to finishUpload
 * opening the service URL in a custom tab. With the background upload preference on, picking a
 * service mid-upload closes the sheet and hands progress, errors and the final tab to a
 * notification.
 */
package com.jalnorix.imagesearcher

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.customtabs.CustomTabsIntent
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.NotificationManagerCompat
import android.util.AndroidRuntimeException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.common.util.Hex
import com.google.firebase.analytics.FirebaseAnalytics
import com.jalnorix.imagesearcher.base.StreamUtils
import com.jalnorix.imagesearcher.data.model.Service
import com.jalnorix.imagesearcher.upload.ImageUploader
import com.jalnorix.imagesearcher.view.VisualProgressBar
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.DigestOutputStream
import java.security.MessageDigest
import kotlin.properties.Delegates

class SearchBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Drives the progress bar through the uploadState observer: the view starts in UPLOADING, then
     * ends in DONE or ERROR.
     */
    enum class UploadState {
        NONE,
        UPLOADING,
        DONE,
        ERROR
    }

    /**
     * Wraps one inflated service row; the image and text views are looked up on first access and
     * then reused.
     */
    private class ItemHolder(private val root: View) {

        val image: ImageView by lazy {
            getView().findViewById<View>(R.id.image) as ImageView
        }

        val text: TextView by lazy {
            getView().findViewById<View>(R.id.text) as TextView
        }

        fun getView(): View = root

        companion object Factory {
            fun create(root: ViewGroup): ItemHolder {
                // Inflated without attaching, because addServiceItem adds the row itself after
                // filling it.
                val itemView = LayoutInflater.from(root.context).inflate(R.layout.search_bottom_sheet_item, root, false)
                return ItemHolder(itemView)
            }
        }
    }

    private var services: Collection<Service>? = null

    private var imageUri: Uri? = null

    private var listener: ((SearchBottomSheetFragment) -> Unit)? = null

    /**
     * Set only by a user cancel; once true, finishUpload does nothing.
     */
    private var cancelled: Boolean = false

    /**
     * True once the sheet closed itself for a background upload; later errors and results then go
     * to the notification.
     */
    private var dismissed: Boolean = false

    /**
     * Read once on first access and kept for the fragment's lifetime; a missing context or a
     * preference read failure gives false.
     */
    private val backgroundUpload by lazy {
        if (context == null) {
            false
        } else {
            try {
                PreferenceManager.getDefaultSharedPreferences(context).getBoolean("background_upload", false)
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Null whenever background upload is off or the activity is gone, so each use below goes
     * through a safe call.
     */
    private val notification by lazy {
        try {
            if (backgroundUpload) activity?.applicationContext?.let {
                ProgressNotification(it, NotificationManagerCompat.from(context!!))
            } else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Each upload state has its own progress bar mode.
     */
    private var uploadState: UploadState by Delegates.observable(UploadState.NONE) { _, _, newState ->
        if (dismissed && newState == UploadState.ERROR) {
            // The sheet's progress bar is gone at this point, so the error is shown in the
            // notification instead.
            notification?.showError()
            notification?.notifyProgress()
        }

        // After the sheet's view is destroyed this finds nothing and the visual update is skipped.
        view?.findViewById<VisualProgressBar>(R.id.progress_bar)?.let {
            it.setProgressVisual(when (newState) {
                UploadState.NONE -> VisualProgressBar.VISUAL_TOP
                UploadState.UPLOADING -> VisualProgressBar.VISUAL_LINEAR_TO_90PERSENT
                UploadState.DONE -> VisualProgressBar.VISUAL_FAST_TO_100PERSENT
                UploadState.ERROR -> VisualProgressBar.VISUAL_RESET_TO_BOTTOM
            })
        }
    }

    /**
     * Fires when the uploader returns a key. uploadImageFile sets DONE before the key, so
     * finishUpload sees a finished upload here.
     */
    private var uploadKey: String by Delegates.observable("") { _, _, _ ->
        if (!backgroundUpload && uploadClick != null) {
            finishUpload()
        } else if (backgroundUpload && notification != null && uploadClick != null && dismissed
                && (notification?.cancelled != true)) {
            // Background case: the user already picked a service and the sheet is closed, so the
            // notification's context opens the tab.
            notification?.dismiss()
            openCustomTab(notification!!.context,
                    uploadClick!!,
                    uploadKey)
        }
    }

    /**
     * Fires on a service tap. If the upload is still running in background mode, the sheet closes
     * and the notification takes over. Otherwise finishUpload runs, and it opens the tab only if
     * the key already exists.
     */
    private var uploadClick: Service? by Delegates.observable<Service?>(null) { _, _, _ ->
        if (UploadState.UPLOADING == uploadState && backgroundUpload) {
            // Set before dismissing so the uploadState and uploadKey observers route later events
            // to the notification.
            dismissed = true
            try {
                dismissAllowingStateLoss()
            } catch (e: Exception) {
                //ignored
            }
            notification?.show()
            notification?.notifyProgress()
        } else {
            finishUpload()
        }
    }

    /**
     * The setters return this so a caller can chain them before showing the sheet. They must run
     * before onViewCreated, which reads the URI and services.
     */
    fun setImageUri(i: Uri): SearchBottomSheetFragment {
        this.imageUri = i
        return this
    }

    fun setServices(services: Collection<Service>): SearchBottomSheetFragment {
        this.services = services
        return this
    }

    fun setListener(listener: (SearchBottomSheetFragment) -> Unit): SearchBottomSheetFragment {
        this.listener = listener
        return this
    }

    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        cancelled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.search_bottom_sheet_dialog, container, false)

    /**
     * Runs on every destroy path, including self-dismissal after a search or a background
     * hand-off.
     */
    override fun onDestroy() {
        super.onDestroy()
        listener?.invoke(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set first so the bar animates toward 90% while the image is prepared and uploaded.
        uploadState = UploadState.UPLOADING
        imageUri?.let {
            loadSelectedImage(it)
        }
        services?.forEach {
            addServiceItem(it)
        }
    }

    private fun openCustomTab(context: Context, service: Service, key: String) {
        // Each "{}" in the service URL is replaced by a file URL ending in the upload key, for
        // example key "AB12" gives ".../file/AB12".
        val url = service.url.replace("{}", "http://temp.files.example:80/file/$key")
        val customTabIntent = CustomTabsIntent.Builder().build()
        try {
            customTabIntent.launchUrl(context, Uri.parse(url))
        } catch (e: NullPointerException) {
            //ignored
        } catch (e: AndroidRuntimeException) {
            // Retry in a new task when the context is not an activity
            try {
                // launchUrl from a non-activity context, such as the notification's application
                // context, needs a new task.
                customTabIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                customTabIntent.launchUrl(context, Uri.parse(url))
            } catch (e: Exception) {
                //ignored
            }
        }
    }

    /**
     * The GIF is written to temp.gif in the app data directory (the parent of cacheDir), replacing
     * any earlier copy. The bytes are hashed as they are written.
     */
    private fun cacheAndUploadGif(source: InputStream) {
        val cached = "${activity!!.cacheDir.parent}${File.separator}temp.gif"

        var target: FileOutputStream? = null
        var digest: DigestOutputStream? = null
        try {
            target = FileOutputStream(cached)
            digest = DigestOutputStream(target, MessageDigest.getInstance("SHA-1"))
            StreamUtils.copy(source, digest)
        } catch (e: Exception) {
            showExitError()
            return
        } finally {
            try {
                digest?.close()
                target?.close()
            } catch (e: IOException) {
                //ignored
            }

            try {
                source.close()
            } catch (e: IOException) {
                //ignored
            }
        }

        // Reaching this line means the copy succeeded, so digest is set. SHA-1 gives 20 bytes,
        // that is 40 hex characters, used as the upload name.
        val hexString = Hex.bytesToStringUppercase(digest!!.messageDigest.digest())
        uploadImageFile(cached, hexString)
    }

    private fun uploadImageFile(cached: String, name: String) {
        val uploader = ImageUploader()
        uploader.upload(File(cached), name, {
            // DONE must be set before uploadKey, because the uploadKey observer calls
            // finishUpload, which requires DONE.
            uploadState = UploadState.DONE
            uploadKey = it
        }, {
            uploadState = UploadState.ERROR
        })
    }

    private fun loadSelectedImage(uri: Uri) {
        // Both preferences default to true, so by default images are downsampled and GIFs are
        // uploaded unchanged.
        val compress = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("image_compress", true)
        val skip_gif = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("gif_bypass", true)
        // This is the bounding box for fitCenter: with compress on, a 4000x3000 photo becomes
        // 500x375.
        val size = if (compress) 500 else 1600 //down sample
        // A GIF is recognised by its resolved MIME type, or by the URI text holding an encoded
        // "image/gif" or ending in ".gif".
        val is_gif = context?.contentResolver?.getType(uri) == "image/gif" ||
                uri.toString().let {
                    it.contains("image%2Fgif") || it.endsWith(".gif")
                }

        // If the stream cannot be opened, control falls through to the bitmap path below instead
        // of failing.
        if (skip_gif && is_gif) {
            var stream: InputStream? = null
            try {
                stream = context?.contentResolver?.openInputStream(uri)
            } catch (e: Exception) {
                //ignored
            }
            stream?.let {
                cacheAndUploadGif(it)
                return
            }
        }


        context?.let {
            // Tied to this fragment, so a sheet closed before the bitmap is ready gets no callback.
            GlideHelper.with(this)
                    .asBitmap()
                    .loadUri(uri)
                    .setCacheable(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .applyOptions(RequestOptions.fitCenterTransform())
                    .override(size, size)
                    .listen(object : RequestListener<Bitmap> {
                        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?,
                                                     dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // Returning false lets Glide deliver the bitmap to saveTarget.
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                            // On a load failure the user sees a toast and the sheet closes.
                            showExitError()
                            return false
                        }
                    }).into(saveTarget)
        }
    }

    /**
     * Rows are added straight into the fragment's root view, so nothing is added unless that view
     * is a ViewGroup.
     */
    private fun addServiceItem(service: Service) {
        view?.let {
            if (it is ViewGroup) {
                val item = ItemHolder.create(it)
                item.text.text = service.name
                GlideHelper.with(this)
                        .loadString(service.icon)
                        .centerCrop()
                        .placeholder(R.drawable.ic_fiber_manual_record_black_24dp)
                        .into(item.image)
                it.addView(item.getView())
                item.getView().setOnClickListener {
                    uploadClick = service
                }
            }
        }
    }

    /**
     * This runs on a service tap and on key arrival. It acts only on ERROR, or on DONE with both a
     * key and a chosen service; otherwise it waits for the other event.
     */
    private fun finishUpload() {
        if (cancelled) return
        if (uploadState == UploadState.ERROR) {
            Toast.makeText(context, R.string.error_exit, Toast.LENGTH_LONG).show()
        } else if (uploadState == UploadState.DONE &&
                uploadKey.isNotEmpty() &&
                uploadClick != null) {
            context?.let {
                // Logs which service was used before the tab opens.
                FirebaseAnalytics.getInstance(it).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, Bundle().apply {
                    putString(FirebaseAnalytics.Param.ITEM_ID, "search_" + uploadClick?.name)
                    putString(FirebaseAnalytics.Param.ITEM_NAME, "search by " + uploadClick?.name)
                    putString(FirebaseAnalytics.Param.CONTENT_TYPE, "search_by")
                })
                openCustomTab(it, uploadClick!!, uploadKey)
            }
            try {
                dismissAllowingStateLoss()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Shows the error and closes the sheet, which also fires the listener through onDestroy.
     */
    private fun showExitError() {
        Toast.makeText(context, R.string.error_exit, Toast.LENGTH_SHORT).show()
        dismiss()
    }

    /**
     * Created once and passed to Glide. It encodes the bitmap as JPEG at quality 100 into temp.jpg
     * and names the upload by the SHA-1 of the bytes written, as the GIF path does.
     */
    private val saveTarget by lazy {
        object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val cached = "${activity!!.cacheDir.parent}${File.separator}temp.jpg"
                var target: FileOutputStream? = null
                var digest: DigestOutputStream? = null
                try {
                    target = FileOutputStream(cached)
                    digest = DigestOutputStream(target, MessageDigest.getInstance("SHA-1"))
                    resource.compress(Bitmap.CompressFormat.JPEG, 100, digest)
                } catch (e: Exception) {
                    showExitError()
                    return
                } finally {
                    try {
                        digest?.close()
                        target?.close()
                    } catch (e: IOException) {
                        //ignored
                    }
                }
                val hexString = Hex.bytesToStringUppercase(digest!!.messageDigest.digest())
                uploadImageFile(cached, hexString)
            }
        }
    }
}
