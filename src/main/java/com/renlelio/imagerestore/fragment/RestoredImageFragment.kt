/*
 * Lists the image files in the app's restore folder as a three-column grid and opens a full-size
 * dialog when one is tapped. onViewCreated starts a scan on an IO thread, and collectImages fills
 * the shared imageList. The result then reaches the main thread, which fills the adapter, sets the
 * title with the count and dismisses the loading dialog. During the scan collectImages posts
 * Marker events on RxBus, and a second subscription answers each one by pushing the current
 * imageList into the adapter. Both subscriptions are added to disposables.
 */
package com.renlelio.imagerestore.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renlelio.imagerestore.BaseApplication
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.adapter.BaseRecyclerViewAdapter
import com.renlelio.imagerestore.adapter.RestoreImageBrowserAdapter
import com.renlelio.imagerestore.event.Marker
import com.renlelio.imagerestore.model2.ImageFile
import com.renlelio.imagerestore.dialog.LoadingProgressDialog
import com.renlelio.imagerestore.utils.MyGridItemDecoration
import com.renlelio.imagerestore.utils.RxBus
import com.renlelio.imagerestore.utils.addDisposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_restored_image.*

class RestoredImageFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    // This list is shared between the IO-thread scan and the main-thread callbacks. It is cleared
    // at the start of each scan and filled only by collectImages.
    private val imageList: MutableList<ImageFile> = mutableListOf()
    private val restoreImageBrowserAdapter by lazy { RestoreImageBrowserAdapter(context) }
    // Lazy creation means childFragmentManager is read only on first use, after the fragment is
    // attached.
    private val mLoadingDialog by lazy { LoadingProgressDialog.newInstance(childFragmentManager, "扫描图片中") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            param1 = arguments!!.getString(argParam1)
            param2 = arguments!!.getString(argParam2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_restored_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 退出 closes the loading dialog
        mLoadingDialog.setOnDismissListener(object : LoadingProgressDialog.DismissListener {
            override fun onDismiss(dialog: Dialog) {
                mLoadingDialog.dismissDialog()
            }
        })
        // Refresh the grid while the scan is still collecting files
        RxBus.observe(Marker::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                restoreImageBrowserAdapter.setData(imageList)
            }
            .addDisposable(disposables)

        // The scan runs on the IO scheduler when this is subscribed. A missing folder, or a path
        // that is not a directory, yields an empty list, so the title then shows a count of 0.
        Observable
            .create<List<ImageFile>> {
                mLoadingDialog.showLoading()
                imageList.clear()
                val file = java.io.File(BaseApplication.getInstance().imageDir2)
                if (file.exists() && file.isDirectory) {
                    collectImages(BaseApplication.getInstance().imageDir2)
                }
                // The same mutable list object is emitted. The main-thread consumer copies it with
                // toMutableList before handing it to the adapter.
                it.onNext(imageList)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The layout manager, decoration and adapter are attached only once the scan
                // result arrives.
                mPhotoRv.layoutManager = GridLayoutManager(context, 3)
                mPhotoRv.addItemDecoration(MyGridItemDecoration(context))
                mPhotoRv.adapter = restoreImageBrowserAdapter
                restoreImageBrowserAdapter.setData(it.toMutableList())
                mHeadBar.titleView.text = "已恢复照片(${it.size})"
                restoreImageBrowserAdapter.setOnItemClickListener(object :
                    BaseRecyclerViewAdapter.OnItemClickListener<ImageFile> {
                    override fun onItemClick(item: ImageFile, position: Int, itemView: View) {
                        // The dialog gets the tapped file's absolute path and the string "false"
                        // as its second argument.
                        val bigImage = BigImageDialogFragment.newInstance(item.path, false.toString())
                        bigImage.show(childFragmentManager, "bigImage")
                    }
                })
                mLoadingDialog.dismissDialog()
            }
            .addDisposable(disposables)
    }


    private fun collectImages(path: String?) {
        // A Marker is posted when the list size is a multiple of 10. The check runs once per call,
        // before any file is added. A scan makes one call right after clearing the list, so it
        // posts exactly one Marker, at size 0.
        if (imageList.size % 10 == 0) {
            RxBus.post(Marker())
        }
        val file = java.io.File(path)
        if (file.isDirectory) {
            // Only one level is read. Subdirectories fail isFile and are skipped, as are
            // zero-length files. A folder that cannot be listed, e.g. without the storage
            // permission, gives no entries.
            for (f in file.listFiles().orEmpty()) {
                if (f.isFile && f.length() > 0) {
                    // Each entry records the path, modification time and length. The last three
                    // arguments are the same for every file: 1, false and View.INVISIBLE.
                    imageList.add(ImageFile(f.absolutePath, f.lastModified(), f.length(), 1, false, View.INVISIBLE))
                }
            }
        } else if (file.length() > 0) {
            // A path that is a plain file adds just that file, and only when its length is above
            // zero.
            imageList.add(ImageFile(file.absolutePath, file.lastModified(), file.length(), 1, false, View.INVISIBLE))
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private var argParam1 = "param1"
        private var argParam2 = "param2"
    }
}
