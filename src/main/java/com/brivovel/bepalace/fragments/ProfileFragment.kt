/*
 * Profile screen for the current collaborator. onViewCreated applies fonts, wires three click
 * targets to one listener and requests the collaborator by id. onResponse then fills in the
 * picture, name, position, area name, a CODE_128 barcode of the palace id and its text, and copies
 * the image url and area id into AppController. The reply also sets profileResponse and
 * isForGrowRoute. The click listener reads both to decide whether the area row opens
 * SchoolFragment, MyChallengePalaceFragment or a locked dialog, so until the reply arrives that
 * row only shows the dialog.
 */
package com.brivovel.bepalace.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.example.balance.utils.FontSingleton
import com.facebook.drawee.view.SimpleDraweeView
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.activities.PersonalInformationActivity
import com.brivovel.bepalace.activities.SettingsActivity
import com.brivovel.bepalace.responsemodels.CollaboratorByIdResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

class ProfileFragment : Fragment(), RetrofitWebServices.DefaultResponseListeners {

    private val LOG_TAG : String = ProfileFragment::class.java.simpleName
    /**
     * Stays 0 until a reply with a level arrives, and only then is it copied into AppController.
     */
    private var areaId = 0
    private var appController : AppController? = null

    private var retrofitWebServices: RetrofitWebServices? = null

    /**
     * False until the reply arrives, so a tap on the area row before then shows the locked dialog.
     */
    var isForGrowRoute = false

    /**
     * Assigned in onResponse before isForGrowRoute is set there. The click listener reads it only
     * when that flag is true.
     */
    lateinit var profileResponse : CollaboratorByIdResponse


    companion object {
        fun newInstance(): ProfileFragment{
            return ProfileFragment()
        }
    }

    override fun onResponse(tag: RetrofitWebServices.WebServicesTags, message: String, response: Any) {
        when (tag){
            RetrofitWebServices.WebServicesTags.GET_COLLABORATOR_BY_ID -> {
                // The cast made here smart-casts response for every later use in this branch.
                requireView().findViewById<SimpleDraweeView>(R.id.ivProfilePicture_fragProfile).setImageURI((response as CollaboratorByIdResponse).data!!.image_url)

                if (appController != null) {
                    // A null image url is stored as an empty string.
                    appController!!.setImageProfile(response.data.image_url ?: "")
                }

                requireView().findViewById<TextView>(R.id.tvName_fragProfile).text = (response).data!!.name
                requireView().findViewById<TextView>(R.id.tvJob_fragProfile).text = (response).data!!.position.name

                profileResponse = response

                // Without a level the area reads No asignado, and neither areaId nor the
                // AppController area id is changed.
                if (profileResponse.data!!.level == null){
                    requireView().findViewById<TextView>(R.id.tvSoft_fragProfile).text = "No asignado"
                } else {
                    requireView().findViewById<TextView>(R.id.tvSoft_fragProfile).text = (response).data!!.level?.area?.name

                    // Takes the id of the level's area, the one the area-based requests want.
                    areaId = profileResponse.data!!.level!!.area.id
                    if (appController != null) {
                        // Stored as text, so area id 7 becomes "7".
                        appController!!.setAreaId(areaId.toString())
                    }
                }

                // Barcode of the Palace id
                try {
                    // Encodes the palace id as a 900 by 400 pixel CODE_128 bitmap. Any exception
                    // from encoding or from setting the image is swallowed and leaves the image
                    // view unchanged, while the id text below is still set.
                    val barcodeEncoder = BarcodeEncoder()
                    val bitmap = barcodeEncoder.encodeBitmap(
                        response.data.palaceId,
                        BarcodeFormat.CODE_128, 900, 400
                    )

                    requireView().findViewById<ImageView>(R.id.ivQR_fragProfile).setImageBitmap(bitmap)
                } catch (ignored: Exception) {
                }

                isForGrowRoute = response.data.is_for_grow_path
                requireView().findViewById<TextView>(R.id.ivQR_text).text = response.data!!.palaceId

            }
        }
    }

    override fun onDestroyView() {
        // A reply that arrives after the view is gone would reach requireView, so it is dropped.
        retrofitWebServices?.defaultResponseListeners = null
        super.onDestroyView()
    }

    override fun onFailError(tag: RetrofitWebServices.WebServicesTags, code: Int, error: String) {
        // The non-null assertion on fragmentManager throws if the failure arrives while the
        // fragment is detached.
        PalaceUtils.displayDialogErrorMessage("Error", error, fragmentManager!!)
    }

    override fun onWebServiceStart() {
        // context!! likewise assumes the fragment is attached when the request starts.
        PalaceUtils.showProgressDialog(context!!)
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        (activity as MenuActivity).backToHome(true)

        requireView().findViewById<SimpleDraweeView>(R.id.ivBackgroundBubbles_fragProfile).setActualImageResource(R.drawable.background_contact)

        // The name and job labels use the bold face and the three remaining labels use the medium
        // face.
        requireView().findViewById<TextView>(R.id.tvName_fragProfile).typeface = FontSingleton.gothamBoldTypeFace
        requireView().findViewById<TextView>(R.id.tvJob_fragProfile).typeface = FontSingleton.gothamBoldTypeFace
        requireView().findViewById<TextView>(R.id.tvNot_fragProfile).typeface = FontSingleton.gothamMediumTypeFace
        requireView().findViewById<TextView>(R.id.tvDepSoft_fragProfile).typeface = FontSingleton.gothamMediumTypeFace
        requireView().findViewById<TextView>(R.id.tvSoft_fragProfile).typeface = FontSingleton.gothamMediumTypeFace

        // All three targets share clickListener, which tells them apart by view id.
        requireView().findViewById<ConstraintLayout>(R.id.layoutInfoPer_fragProfile).setOnClickListener(
            clickListener
        )
        requireView().findViewById<ConstraintLayout>(R.id.layoutDepSoft_fragProfile).setOnClickListener(
            clickListener
        )
        requireView().findViewById<ImageView>(R.id.ivCongif_fragProfile).setOnClickListener(
            clickListener
        )

        appController = activity!!.application as AppController
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, context!!, this)
        // The reply arrives through onResponse or onFailError on this fragment.
        retrofitWebServices!!.getCollaboratorById(appController!!.collaboratorId.toInt())
    }

    /**
     * Declared after onViewCreated but initialized when the fragment is constructed, so it is
     * already set when onViewCreated attaches it.
     */
    private val clickListener = object :  View.OnClickListener{
        override fun onClick(view: View?) {
            // Each id wired in onViewCreated has a branch, and any other id does nothing.
            when (view !!.id){

                R.id.layoutInfoPer_fragProfile -> {
                    startActivity(Intent(activity, PersonalInformationActivity::class.java))
                }
                R.id.layoutDepSoft_fragProfile -> {
                    if (isForGrowRoute) {
                        // With no level yet, this opens SchoolFragment and passes SCHOOL to
                        // selectedFragment. With a level, it opens MyChallengePalaceFragment
                        // instead.
                        if (profileResponse.data!!.level == null) {
                            val schoolFragment = SchoolFragment.newInstance()
                            (activity as MenuActivity).replaceFragment(
                                schoolFragment,
                                SchoolFragment::class.java.simpleName
                            )
                            (activity as MenuActivity).selectedFragment(MenuActivity.SCHOOL)
                        } else {
                            (activity as MenuActivity).backToHome(false)
                            val myChallengePalaceFragment: Fragment = MyChallengePalaceFragment.newInstance()
                            (activity as MenuActivity).replaceFragment(myChallengePalaceFragment, MyChallengePalaceFragment::class.java.simpleName)
                        }
                    } else {
                        // Collaborators not on the grow path get the locked-user text in a dialog
                        // instead of navigation.
                        PalaceUtils.displayDialogErrorMessage("Be Palace", getString(R.string.text_locked_user_no_grow_path), fragmentManager!!)
                    }
                }
                R.id.ivCongif_fragProfile -> {
                    // Settings and personal information open as separate activities rather than
                    // replacing the fragment inside MenuActivity.
                    startActivity(Intent(activity, SettingsActivity::class.java))
                }

            }
        }
    }
}
