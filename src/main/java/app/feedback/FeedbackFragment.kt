/*
 * Runs a feedback screen where the user writes a message, enters an email, attaches images and
 * submits them. Images come from pickImageLauncher, which is registered in onCreate with
 * FilePickContract. onImagePicked turns the returned uri into a file and appends it to pictures,
 * the list passed to FeedbackImageAdapter. submitFeedback checks the content, then the email
 * format, then the email length. It packs the content, email and picture paths into an
 * UploadModel, checks the network, hands the model to FeedbackUploader and pops back. The pictures
 * list is written to the saved state under pictureListKey and read back in readArguments.
 */
package app.feedback

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.dialog.FileDetailDialogBuilder
import app.filelist.BaseFoldActivity
import app.fileutils.ViewClickKt.setSafeClickListener
import app.launch.PlatformThemeResources
import app.log.AppLogger
import app.log.ThemeAttrUtils
import app.ui.base2.ActionHost
import app.ui.selection.SelectionHost
import app.volume.UploadModel
import app.databinding.FeedbackFragmentBinding
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.ui.filepicker.FilePickerActivity
import com.transsion.filemanagerx.views.CustomLinearLayoutManager
import feedback.FeedbackUploader
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.UriUtils
import overscroll.OverScrollHelperFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toast.ToastUtils
import appcontext.AppContext
import java.util.regex.Pattern
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedbackFragment : ActionHost<FeedbackFragmentBinding>() {
    /**
     * Set in initViews; imageListener and onImagePicked call notifyDataSetChanged on it, so they
     * rely on initViews having run first.
     */
    lateinit var adapter: FeedbackImageAdapter

    /**
     * Bundle key shared by onSaveInstanceState, which writes the picture list, and readArguments,
     * which reads it.
     */
    private val pictureListKey = "picture_list_data"
    /**
     * Limit checked by isEmailTooLong: an address of 320 characters passes and one of 321 fails.
     */
    private val maxEmailLength = 320
    /**
     * Stays null until onCreate registers it, so the safe call in resetSelection does nothing
     * before then.
     */
    var pickImageLauncher: ActivityResultLauncher<String>? = null
        private set

    /**
     * Attached images in display order; it is a var so readArguments can replace it with the
     * restored list.
     */
    var pictures = arrayListOf<ImageItem>()
        private set

    override fun initViews() {
        bodyBinding.toolBar.setNavigationOnClickListener {
            handleBackClick(it)
        }
        bodyBinding.toolBar.navigationIcon?.isAutoMirrored = true
        bodyBinding.feedbackRecyclerView.layoutManager =
            CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        OverScrollHelperFactory.setUpOverScroll(bodyBinding.feedbackRecyclerView, 1, false)
        // The adapter gets this list and imageListener; every change to pictures elsewhere is
        // followed by notifyDataSetChanged.
        adapter = FeedbackImageAdapter(pictures, imageListener)
        bodyBinding.feedbackRecyclerView.adapter = adapter
        setSafeClickListener(bodyBinding.feedbackSubmit) {
            handleSubmitClick(it)
        }
        bodyBinding.feedbackMsg.setInputNum(200) { e, v ->
            onEditTextChanged(e, v)
        }

        val editTextLabel = bodyBinding.feedbackMsg.editTextLabel
        // Requires the label to exist and to have margin params, because the cast is unchecked and
        // throws otherwise; after it, editTextLabel is known to be non-null.
        val layoutParams = editTextLabel?.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin =
            ThemeAttrUtils.getDimensionFromAttr(resources, context, R.attr.normal_hios_16dp_xos_0dp)
        editTextLabel.layoutParams = layoutParams
        bodyBinding.feedbackEmail.editText.inputType =
            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // Both fields show the soft keyboard when they gain focus and hide it when they lose
        // focus.
        bodyBinding.feedbackEmail.editText.setOnFocusChangeListener { view, b ->
            onEmailFocusChanged(
                view,
                b
            )
        }
        bodyBinding.feedbackMsg.editText.setOnFocusChangeListener { view, b ->
            onContentFocusChanged(
                view,
                b
            )
        }
    }

    /**
     * Hides the keyboard first. A BaseFoldActivity handles back itself; otherwise the navigation
     * stack is popped. If there is no NavController, nothing else happens.
     */
    private fun handleBackClick(view: View) {
        hideKeyboard()
        val activity = this.activity
        if (activity is BaseFoldActivity) {
            activity.handleBackPress()
        } else {
            // findNavController throws when the fragment is not hosted by navigation; that case
            // becomes null here.
            val navController: NavController? = try {
                findNavController()
            } catch (e: Exception) {
                null
            }
            // The activity is finished only when a NavController exists and popBackStack() returns false.
            if (navController != null && !navController.popBackStack()) {
                activity?.finish()
            }
        }
    }

    private fun handleSubmitClick(view: View?) {
        when (view) {
            bodyBinding.feedbackSubmit -> {
                submitFeedback()
            }
        }
    }

    private fun onEditTextChanged(editable: Editable?, view: TextView?) {
    }

    private fun onEmailFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            KeyboardUtils.showSoftInput(view)
        } else {
            KeyboardUtils.hideSoftInput(view)
        }
    }

    private fun onContentFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            KeyboardUtils.showSoftInput(view)
        } else {
            KeyboardUtils.hideSoftInput(view)
        }
    }

    private val imageListener = object : SelectionHost<ImageItem> {
        @SuppressLint("NotifyDataSetChanged")
        override fun removeItem(item: ImageItem) {
            super.removeItem(item)

            pictures.remove(item)
            adapter.notifyDataSetChanged()
        }

        override fun resetSelection() {
            super.resetSelection()
            pickImageLauncher?.launch("image/*")
        }
    }

    /**
     * A null uri, from a cancelled pick or a result that is not OK, gives a null file, so nothing
     * is added; the same happens if uri2File returns null.
     */
    private fun onImagePicked(uri: Uri?) {
        AppLogger.logDebug("registerForActivityResult", uri.toString())
        lifecycleScope.launch {
            // Resolve the picked uri to a local file off the main thread
            val file = withContext(Dispatchers.IO) {
                uri?.let { UriUtils.uri2File(it) }
            }
            // lifecycleScope resumes on the main thread after withContext, so the list and the
            // adapter are changed on the UI thread.
            file?.also {
                pictures.add(ImageItem(1, it))
                adapter.notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.also { context ->
            activity?.window?.navigationBarColor =
                ContextCompat.getColor(context, PlatformThemeResources.INSTANCE.immersionColor)
        }
        pickImageLauncher =
            registerForActivityResult(FilePickContract(),
                ActivityResultCallback<Uri?> { result -> onImagePicked(result) })
    }

    fun isValidEmail(email: String): Boolean {
        try {
            val pattern =
                Pattern.compile("^[A-Za-z0-9]+([_\\-\\.][A-Za-z0-9]+)*@([A-Za-z0-9]+\\.)+[A-Za-z]{2,6}$")
            val matcher = pattern.matcher(email)
            return matcher.matches()
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * A null email counts as length 0, so it is never too long.
     */
    fun isEmailTooLong(email: String?): Boolean {
        return (email?.length ?: 0) > maxEmailLength
    }

    /**
     * Shows a cancelable dialog with the feedback title, the given message and an OK button.
     */
    fun showAlert(alertMsg: String) {
        FileDetailDialogBuilder()
            .setTitle(R.string.feedback_title)
            .setMessage(alertMsg)
            .setPositiveTitle(R.string.ok)
            .setCancelable(true)
            .build()
            .show(childFragmentManager, "alert_above300Files_fragment_tag")
    }

    /**
     * Checks run in a fixed order, and the first failure shows its alert and returns with the
     * input kept. The content is trimmed of characters up to space, so text made only of
     * whitespace counts as empty. The email is not trimmed, so a trailing space fails the pattern.
     */
    fun submitFeedback() {
        val content = bodyBinding.feedbackMsg.editText.text.toString().trim { it <= ' ' }
        val email = bodyBinding.feedbackEmail.editText.text.toString()

        var alertMsg = ""

        if (TextUtils.isEmpty(content)) {
            alertMsg = AppContext.ctx().getString(R.string.feedback_alert)
            showAlert(alertMsg)
            return
        }
        if (!isValidEmail(email)) {
            alertMsg = AppContext.ctx().getString(R.string.invalid_email)
            showAlert(alertMsg)
            return
        }
        if (isEmailTooLong(email)) {
            alertMsg = AppContext.ctx().getString(R.string.too_long_email)
            showAlert(alertMsg)
            return
        }
        val uploadModel = UploadModel()
        uploadModel.setContent(content)
        uploadModel.setEmail(email)
        // Items whose file is null add no path.
        if (!pictures.isEmpty()) {
            for (item in pictures) {
                val file = item.file
                if (file != null) {
                    uploadModel.addFilePath(file.path)
                }
            }
        }
        // Checked after the model is built; when offline, a toast is shown and the screen stays
        // open with its input.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(R.string.network_unavailable)
            return
        }
        // The upload is asynchronous; the success toast appears at once, and UploadCallback only
        // logs the result.
        FeedbackUploader().upload(uploadModel, UploadCallback())
        ToastUtils.showToast(R.string.feedback_submit_already)
        hideKeyboard()
        val navController: NavController? = try {
            findNavController()
        } catch (e: Exception) {
            null
        }
        // Unlike handleBackClick, the activity is not finished when there is nothing to pop.
        if (navController != null) {
            navController.popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideKeyboard()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // An empty list is not written, so readArguments finds no key and keeps its current list.
        if (pictures.size != 0) {
            outState.putParcelableArrayList(pictureListKey, pictures)
        }
    }

    private fun hideKeyboard() {
        // Clears focus from the message field, then hides the input method using that field's
        // window token.
        bodyBinding.feedbackMsg?.clearFocus()

        val imm =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.apply {
            hideSoftInputFromWindow(bodyBinding.feedbackMsg?.windowToken, 0)
        }
    }

    // Restores the picked pictures saved in onSaveInstanceState
    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)
        arguments?.let {
            // A missing key leaves pictures as it is, and a null list from the bundle becomes an
            // empty list; API 33 and later use the typed overload.
            if (it.containsKey(pictureListKey))
                pictures =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        it.getParcelableArrayList(
                            pictureListKey,
                            ImageItem::class.java
                        )
                            ?: arrayListOf()
                    else
                        @Suppress("DEPRECATION")
                        it.getParcelableArrayList(pictureListKey)
                            ?: arrayListOf()
        }
    }

    override fun createRootView(): View {
        // Stores the binding in bodyBinding, which initViews and the other methods read.
        bodyBinding = FeedbackFragmentBinding.inflate(layoutInflater)
        return bodyBinding.root
    }

    override fun initFlow() {
    }

    /**
     * Opens FilePickerActivity with GET_CONTENT, the openable category and the MIME type given at
     * launch.
     */
    private class FilePickContract : ActivityResultContract<String, Uri?>() {
        override fun createIntent(context: Context, input: String): Intent {
            return Intent(context, FilePickerActivity::class.java)
                .setAction(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            // A cancelled result or a missing intent gives null, which onImagePicked ignores.
            return if ((intent == null || resultCode != Activity.RESULT_OK)) null else intent.data
        }
    }

    /**
     * Only logs the response body or the failure and makes no UI change, since the screen may
     * already be closed.
     */
    class UploadCallback : Callback<String> {
        override fun onResponse(call: Call<String>, response: Response<String>) {
            AppLogger.logDebug("uploadFeedback onResponse ", response.body().toString())
        }

        override fun onFailure(call: Call<String>, t: Throwable) {
            AppLogger.logException("uploadFeedback fail : ", t)
        }
    }
}
