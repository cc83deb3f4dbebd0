package com.obvetro.client.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.SelectImgAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.ImgContent
import com.obvetro.client.model.UserInfoModel
import com.obvetro.client.photoselector.model.PhotoModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

class VerifyOrganizationActivity : ActivityBase() {

    /**
     * This stays null until a countdown is started, so onDestroy uses a safe call.
     */
    private var codeTimer: CountDownTimer?= null
    private val tvAuthTip by lazy {
        binding.tvAuthTip
    }

    private val llBank by lazy {
        binding.llBank
    }
    private val llBankCompany by lazy {
        binding.llBankCompany
    }
    private val tvBankCompanyText by lazy {
        binding.tvBankCompanyText
    }
    private val tvBankCompany by lazy {
        binding.tvBankCompany
    }
    private val vDividerBank1 by lazy {
        binding.vDividerBank1
    }
    private val llBankAccount by lazy {
        binding.llBankAccount
    }
    private val tvBankAccountText by lazy {
        binding.tvBankAccountText
    }
    private val etBankAccount by lazy {
        binding.etBankAccount
    }
    private val vDividerBank2 by lazy {
        binding.vDividerBank2
    }
    private val llBankName by lazy {
        binding.llBankName
    }
    private val tvBankNameText by lazy {
        binding.tvBankNameText
    }
    private val etBankName by lazy {
        binding.etBankName
    }
    private val tvBankTip by lazy {
        binding.tvBankTip
    }

    private val clInput by lazy {
        binding.clInput
    }
    private val tvNameText by lazy {
        binding.tvNameText
    }
    private val etName by lazy {
        binding.etName
    }
    private val vDividerUser1 by lazy {
        binding.vDividerUser1
    }
    private val tvIdText by lazy {
        binding.tvIdText
    }
    private val etId by lazy {
        binding.etId
    }
    private val vDividerUser2 by lazy {
        binding.vDividerUser2
    }
    private val tvMobileText by lazy {
        binding.tvMobileText
    }
    private val etMobile by lazy {
        binding.etMobile
    }
    private val vDividerUser3 by lazy {
        binding.vDividerUser3
    }
    private val tvCodeText by lazy {
        binding.tvCodeText
    }
    private val etCode by lazy {
        binding.etCode
    }
    val tvSendCode by lazy {
        binding.tvSendCode
    }
    private val vDividerUser4 by lazy {
        binding.vDividerUser4
    }
    private val tvSubmit by lazy {
        binding.tvSubmit
    }

    private val frame3 by lazy {
        binding.frame3
    }
    private val clWait by lazy {
        binding.clWait
    }
    private val ivWait by lazy {
        binding.ivWait
    }
    private val tvWaitTitle by lazy {
        binding.tvWaitTitle
    }
    private val tvWaitTip by lazy {
        binding.tvWaitTip
    }
    private val tvWaitClose by lazy {
        binding.tvWaitClose
    }

    /**
     * This is null when the launching intent has no "keyword" extra.
     */
    private val keyword by lazy {
        intent.getStringExtra("keyword")
    }
    // list the next picked image goes to: 0 credit, 1 media, 2 auth
    private var addImageType = 0
    private val creditImageList = ArrayList<ImgContent>()

    val creditAdapter by lazy {
        SelectImgAdapter(object : SelectImgAdapter.ParentClickInterface {
            override fun onClick(position: Int) {

            }
        }, creditImageList, getActivity())
    }
    val authAdapter by lazy {
        SelectImgAdapter(object : SelectImgAdapter.ParentClickInterface {
            override fun onClick(position: Int) {

            }
        }, creditImageList, getActivity())
    }
    val mediaAdapter by lazy {
        SelectImgAdapter(object : SelectImgAdapter.ParentClickInterface {
            override fun onClick(position: Int) {

            }
        }, creditImageList, getActivity())
    }
    private val userInfoModel by lazy {
        UserInfoModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregister in onDestroy. EventBus rejects registering
        // the same subscriber twice.
        EventBus.getDefault().register(this)

        initView()
        initCommon()
        initData()
    }

    override fun onDestroy() {
        // The timer is cancelled first so that no further ticks run against views of a destroyed
        // activity.
        codeTimer?.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initCommon() {
        // An exception at any step is printed and swallowed, and every step after it is skipped.
        try {
            // Only verifyType 1, 2 and 3 set a title. Any other value leaves tvTitle unchanged.
            if (verifyType == 1) {
                tvTitle.text = "企业认证"
            } else if (verifyType == 2) {
                tvTitle.text = "媒体认证"
            } else if (verifyType == 3) {
                tvTitle.text = "其他组织认证"
            }
            // 6dp is converted to pixels once and shared by all three grids. At density 2 this
            // gives 12px.
            val space = DensityUtil.dip2px(getActivity(), 6f)
            creditAdapter.isSupportAdd = true
            rvCreditImageList.adapter = creditAdapter
            rvCreditImageList.layoutManager = GridLayoutManager(getActivity(), 3)
            rvCreditImageList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Right and bottom offsets on every cell give the gaps between columns and
                    // rows of the 3-column grid.
                    outRect.right = space
                    outRect.bottom = space
                }
            })

            // A tap offers deletion only when uploadStatus is 1. The number passed to
            // showDeleteDialog and delete uses the same 0/1/2 scheme as addImageType.
            creditAdapter.setOnItemClickListener { view, i ->
                if (creditImageList[i].uploadStatus == 1) {
                    showDeleteDialog(0)
                }
            }
            creditAdapter.setOnItemDeleteListener(SelectImgAdapter.OnImgDeleteListener { i ->
                delete(0)
            })
            creditAdapter.setOnAddImageClickListener {
                // The keyboard is hidden and every input loses focus, so no field stays active
                // while the image dialog is shown.
                KeyboardUtil.hideKeyboard(etCompany)
                etCompany.clearFocus()
                etCreditCode.clearFocus()
                etBankName.clearFocus()
                etBankAccount.clearFocus()
                etName.clearFocus()
                etId.clearFocus()
                etMobile.clearFocus()
                etCode.clearFocus()

                // This must be set before the dialog opens, because the picked image is routed by
                // this value (0 credit, 1 media, 2 auth).
                addImageType = 0
                showImageDialog()
            }

            authAdapter.isSupportAdd = true
            rvAuthImageList.adapter = authAdapter
            rvAuthImageList.layoutManager = GridLayoutManager(getActivity(), 3)
            rvAuthImageList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.right = space
                    outRect.bottom = space
                }
            })
            authAdapter.setOnItemClickListener { view, i ->
                if (creditImageList[i].uploadStatus == 1) {
                    showDeleteDialog(2)
                }
            }
            authAdapter.setOnItemDeleteListener(SelectImgAdapter.OnImgDeleteListener { i ->
                delete(2)
            })
            authAdapter.setOnAddImageClickListener {
                KeyboardUtil.hideKeyboard(etCompany)
                etCompany.clearFocus()
                etCreditCode.clearFocus()
                etBankName.clearFocus()
                etBankAccount.clearFocus()
                etName.clearFocus()
                etId.clearFocus()
                etMobile.clearFocus()
                etCode.clearFocus()

                addImageType = 2
                showImageDialog()
            }

            mediaAdapter.isSupportAdd = true
            rvMediaImageList.adapter = mediaAdapter
            rvMediaImageList.layoutManager = GridLayoutManager(getActivity(), 3)
            rvMediaImageList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.right = space
                    outRect.bottom = space
                }
            })
            mediaAdapter.setOnItemClickListener { view, i ->
                if (creditImageList[i].uploadStatus == 1) {
                    showDeleteDialog(1)
                }
            }
            mediaAdapter.setOnItemDeleteListener(SelectImgAdapter.OnImgDeleteListener { i ->
                delete(1)
            })
            mediaAdapter.setOnAddImageClickListener {
                KeyboardUtil.hideKeyboard(etCompany)
                etCompany.clearFocus()
                etCreditCode.clearFocus()
                etBankName.clearFocus()
                etBankAccount.clearFocus()
                etName.clearFocus()
                etId.clearFocus()
                etMobile.clearFocus()
                etCode.clearFocus()

                addImageType = 1
                showImageDialog()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun previewImg(position: Int) {
        try {
            // Images with uploadStatus above 0 never open the viewer. Only uploadStatus 0 (or
            // below) gets past this check.
            if (creditImageList[position].uploadStatus > 0) {
                return
            }
            CommClass.hindInput(true, getActivity(), etCompany)

            val photoModelList = java.util.ArrayList<PhotoModel>()
            val currentImgContent = creditImageList[position]
            val filesList = java.util.ArrayList<ImgContent>()
            // Only entries with a non-empty path and uploadStatus exactly 0 are passed to the
            // viewer. For example, with [uploading, local A, local B], tapping local B is position
            // 2 here but index 1 in filesList.
            for (iC in creditImageList) {
                if (!TextUtils.isEmpty(iC.imgpath) && iC.uploadStatus == 0) {
                    filesList.add(iC)
                }
            }
            for (iC in filesList) {
                val model = PhotoModel()
                model.isChecked = true
                model.imagePath = iC.imgpath
                model.bigImageUrl = iC.bigImageUrl
                model.imageSize = iC.size.toLong()
                model.original = iC.original
                photoModelList.add(model)
            }

            // This index counts filtered entries only, and the same index is used to read the
            // current path from photoModelList.
            val currentImgPosition = filesList.indexOf(currentImgContent)
            val intent = Intent(MyApplication.getMyApplication(), PhotoViewListPage::class.java)
            intent.putExtra("currImagePath", photoModelList[currentImgPosition].imagePath)
            // The position is sent as a String, so the receiving page has to read it as a string
            // extra, not an int.
            intent.putExtra("currImagePosition", "" + currentImgPosition)
            // The cast picks the Serializable overload of putExtra, so the whole ArrayList is
            // passed as one extra.
            intent.putExtra("photos", photoModelList as Serializable)
            intent.putExtra("page", "essay")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
