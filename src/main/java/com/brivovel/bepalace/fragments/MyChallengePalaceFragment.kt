/*
 * Shows a vertical ladder of challenge levels for one area and routes taps on those levels.
 * onViewCreated sets up the header and background, creates the web-services helper with this
 * fragment as its listener, and requests the collaborator. That response chooses the area and
 * requests its levels. The levels response fills the list and scrolls to the bottom. Tapping a
 * level may open a locked or subscribe dialog, and confirming the subscribe dialog sends a request
 * whose response fetches the collaborator again, which reloads the levels. mOrder, taken from the
 * levels response, decides whether status-4 levels can be entered.
 */
package com.brivovel.bepalace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.AppController
import com.brivovel.bepalace.Entities.LevelsResEntity
import com.brivovel.bepalace.R
import com.brivovel.bepalace.activities.MenuActivity
import com.brivovel.bepalace.adapters.LevelsChallengePalaceAdapter
import com.brivovel.bepalace.dialogs.LevelLockedDialog
import com.brivovel.bepalace.dialogs.SubscribeSteward
import com.brivovel.bepalace.responsemodels.CollaboratorByIdResponse
import com.brivovel.bepalace.responsemodels.LevelsResponse
import com.brivovel.bepalace.utils.PalaceUtils
import com.brivovel.bepalace.utils.RetrofitWebServices

/**
 * The adapter, both dialogs and the web-service helper all call back into this one object, so
 * every response arrives in onResponse and is told apart by its tag.
 */
@Suppress("NAME_SHADOWING", "DEPRECATION")
class MyChallengePalaceFragment : Fragment(), LevelsChallengePalaceAdapter.CustomMenuClickListener, LevelLockedDialog.DialogListener, SubscribeSteward.DialogListenerS,
    RetrofitWebServices.DefaultResponseListeners {

    private val LOG_TAG = MyChallengePalaceFragment::class.java.simpleName
    /**
     * Created in onViewCreated and null until then, which is why every call goes through ?.
     */
    private var retrofitWebServices: RetrofitWebServices? = null
    /**
     * Read from the "AREA_ID" argument. It is the fallback area when the collaborator has none,
     * and it is saved to the app controller on subscribe.
     */
    private var areaId: String? = null

    private var appController : AppController? = null

    /**
     * Replaced with a new transaction each time onLevelClicked shows a dialog.
     */
    private var fragmentTransaction: FragmentTransaction? = fragmentManager?.beginTransaction()
    /**
     * Order of the level flagged isFirstLevel in the latest levels response. It stays 0 when no
     * level is flagged.
     */
    private var mOrder = 0

    companion object {
        fun newInstance(): MyChallengePalaceFragment {
            return MyChallengePalaceFragment()
        }
    }

    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.ivBack_fragChallengePalace -> {
                (activity as MenuActivity).onBackPressed()
            }
        }
    }

    /**
     * obj is cast to the response model for each tag, so an object of the wrong type throws
     * ClassCastException.
     */
    override fun onResponse(
        tags: RetrofitWebServices.WebServicesTags,
        message: String,
        obj: Any
    ) {
        when (tags) {

            RetrofitWebServices.WebServicesTags.GET_COLLABORATOR_BY_ID -> {

                obj as CollaboratorByIdResponse

                // This local shadows the field. It is empty when the collaborator has no area, and
                // then the argument id is used instead, which must be present and numeric or !! or
                // toInt() throws.
                var areaId = obj.data.level?.area?.id ?: ""
                if (areaId == "") {
                    retrofitWebServices?.getLevelsByArea(this.areaId!!.toInt())
                } else {
                    // Replaces the header text from the AREA_NAME argument with the area name sent
                    // by the server.
                    requireView().findViewById<TextView>(R.id.tvPuesto_fragChallengePalace).text = obj.data.level?.area?.name ?: ""
                    retrofitWebServices?.getLevelsByArea(obj.data.level!!.area!!.id.toInt())
                }

                // Store the new profile image
                appController?.setImageProfile(obj.data.image_url ?: "")
            }


            RetrofitWebServices.WebServicesTags.GET_LEVELS_BY_AREA -> {
                obj as LevelsResponse
                // If several levels are flagged, the last one in the list sets mOrder.
                obj.data?.forEach {
                    if (it.isFirstLevel){
                        mOrder = it.order
                    }
                }
                // data must be non-null here. Each call rebuilds the whole list.
                startLevelRecyclerView(obj.data!!)

                // post defers the scroll until the new rows are laid out. Because the layout is
                // reversed, the first level sits at the bottom, so scrolling down shows the start
                // of the ladder.
                requireView().findViewById<ScrollView>(R.id.scrollView_fragChallengePalace).post(Runnable {
                    requireView().findViewById<ScrollView>(R.id.scrollView_fragChallengePalace)!!.fullScroll(View.FOCUS_DOWN)
                })
            }

            RetrofitWebServices.WebServicesTags.PUT_SUBSCRIBE -> {
                // Starts the collaborator, then levels chain again, so the list shows the new
                // subscription. collaboratorId must be set and numeric.
                retrofitWebServices?.getCollaboratorById(appController?.collaboratorId!!.toInt())
            }
        }
    }

    override fun onFailError(tags: RetrofitWebServices.WebServicesTags, status: Int, message: String) {
        // fragmentManager!! throws if the fragment is no longer attached.
        PalaceUtils.displayDialogErrorMessage("Error", message, fragmentManager!!)
    }

    override fun onWebServiceStart() {
        // Paired with onWebServiceEnd, so one progress dialog covers each request.
        PalaceUtils.showProgressDialog(requireContext())
    }

    override fun onWebServiceEnd() {
        PalaceUtils.dismissProgressDialog()
    }

    override fun onSelectDoneDialog(levelLockedDialog: LevelLockedDialog) {
        levelLockedDialog.dismiss()
    }

    override fun onSelectDoneDialog(subscribeSteward: SubscribeSteward, idLevel: Int) {
        // The subscribe response then triggers the reload chain in onResponse.
        retrofitWebServices?.putSubscribe(idLevel)
        appController?.setAreaId(areaId.toString())
        subscribeSteward.dismiss()
    }

    override fun onDestroyView() {

        // Detaches this fragment so late responses don't call requireView() after the view is
        // gone.
        retrofitWebServices?.defaultResponseListeners = null

        super.onDestroyView()
    }

    override fun onSelectCancelDialog() {
        // The action lambda is empty, so the message only informs and leaves the fragment as it
        // is.
        PalaceUtils.displayMessageOneAction(requireActivity(), "Be Palace", "Regrésate al botón de Palace School para que puedas elegir nuevamente división y área.", "Aceptar") {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_challenge_palace, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cross-fades the large background into place and caches it on disk in every form.
        val factory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
        Glide.with(this)
            .asBitmap().load(R.drawable.background_levels_large)
            .centerCrop().transition(BitmapTransitionOptions.withCrossFade(factory))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(requireView().findViewById(R.id.ivChallengePalace_background))

        val args = arguments
        areaId = args?.getString("AREA_ID")

        appController = requireActivity().application as AppController
        // Passing this registers the fragment as the receiver of start, end, response and failure
        // callbacks.
        retrofitWebServices = RetrofitWebServices(appController!!, LOG_TAG, requireContext(),this)

        requireView().findViewById<ImageView>(R.id.ivBack_fragChallengePalace).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tvPuesto_fragChallengePalace).typeface = FontSingleton.gothamBoldTypeFace
        requireView().findViewById<TextView>(R.id.tvTitle_fragChallengePalace).typeface = FontSingleton.gothamBoldTypeFace
        // Initial header from the arguments. It may be replaced when the collaborator response has
        // an area.
        requireView().findViewById<TextView>(R.id.tvPuesto_fragChallengePalace).text = args?.getString("AREA_NAME") ?: ""

        retrofitWebServices?.getCollaboratorById(appController?.collaboratorId!!.toInt())
    }

    /**
     * Status 1 opens the locked dialog, status 5 opens the subscribe dialog for this level's id,
     * and any other status does nothing. Both dialogs are added to the back stack.
     */
    override fun onLevelClicked(position: Int, item: LevelsResEntity) {
        if (item.status == 1) {
            val dialog = LevelLockedDialog(this)
            fragmentTransaction = fragmentManager?.beginTransaction()
            fragmentTransaction?.addToBackStack(null)
            fragmentTransaction?.let { dialog.show(it, LevelLockedDialog::class.simpleName) }
        }
        if (item.status == 5) {
            val dialog = SubscribeSteward(this, item.id)
            fragmentTransaction = fragmentManager?.beginTransaction()
            fragmentTransaction?.addToBackStack(null)
            fragmentTransaction?.let { dialog.show(it, SubscribeSteward::class.simpleName) }
        }
    }

    /**
     * A status-4 level opens only if its order is at least mOrder, while any other status always
     * opens. For example, with mOrder 3, a status-4 level of order 2 is ignored.
     */
    override fun onLevelEntered(position: Int, item: LevelsResEntity) {
        if (item.status == 4) {
            if (item.order >= mOrder){
                val fragment = MyChallengeMenuFragment.newInstance()
                (activity as MenuActivity).replaceFragmentWithDataString(
                    fragment,
                    MyChallengeMenuFragment::class.simpleName,
                    item.position.description ?: "",
                    item.position.name ?: "",
                    item.position.id,
                    item.id,
                )
            }
        } else {
            val fragment = MyChallengeMenuFragment.newInstance()
            (activity as MenuActivity).replaceFragmentWithDataString(
                fragment,
                MyChallengeMenuFragment::class.simpleName,
                item.position.description ?: "",
                item.position.name ?: "",
                item.position.id,
                item.id,
            )
        }
    }


    private fun replaceFragment(fragment: Fragment, tag: String) {
        // Skips the replace when a fragment with this tag is already present, so the same screen
        // is not stacked twice.
        if (fragmentManager?.findFragmentByTag(tag) == null) {
            fragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left)
                ?.replace(R.id.container, fragment, tag)
                ?.commit()
        }
    }

    private fun startLevelRecyclerView(listObjects: List<LevelsResEntity>) {
        // reverseLayout puts item 0 at the bottom, so the ladder is read from the bottom up.
        val linearlayoutmanager = LinearLayoutManager(context)
        linearlayoutmanager.orientation = RecyclerView.VERTICAL
        linearlayoutmanager.reverseLayout = true

        // A new adapter is built on every call, so items are never appended to an earlier list.
        val adapter = LevelsChallengePalaceAdapter(context, this, appController!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_fragChallengePalace).layoutManager = linearlayoutmanager
        requireView().findViewById<RecyclerView>(R.id.recyclerView_fragChallengePalace).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView_fragChallengePalace).isNestedScrollingEnabled = false

        // Positions repeat as left, center, right, center. For example, six levels go left,
        // center, right, center, left, center.
        val particlesOrder = listOf(0,1,2,3)

        var i = 0
        for (item in listObjects) {
            if (particlesOrder[i] == 0) {
                adapter.addGamesLeftItem(item)
            }

            if (particlesOrder[i] == 1) {
                adapter.addGamesCenterItem(item)
            }

            if (particlesOrder[i] == 2) {
                adapter.addGamesRightItem(item)
            }

            if (particlesOrder[i] == 3) {
                adapter.addGamesCenterItem(item)
            }
            i++
            if (i == 4) i = 0
        }

        // Lists with more than seven levels get a taller spacer of 350 plus 250 for each level
        // past eight. For example, 10 levels give 850, 8 levels give 350, and with seven or fewer
        // the spacer keeps its layout height.
        if (listObjects.size > 7) {
            val padding = (listObjects.size - 8) * 250
            requireView().findViewById<View>(R.id.compesateView_fragChallengePalace).layoutParams = LinearLayout.LayoutParams(0, 350+padding)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * This variant shows an empty list and collapses the spacer to zero height.
     */
    private fun startLevelRecyclerView() {
        val linearlayoutmanager = LinearLayoutManager(context)
        linearlayoutmanager.orientation = RecyclerView.VERTICAL
        linearlayoutmanager.reverseLayout = true

        val adapter = LevelsChallengePalaceAdapter(context, this, appController!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_fragChallengePalace).layoutManager = linearlayoutmanager
        requireView().findViewById<RecyclerView>(R.id.recyclerView_fragChallengePalace).adapter      = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView_fragChallengePalace).isNestedScrollingEnabled = false

        requireView().findViewById<View>(R.id.compesateView_fragChallengePalace).layoutParams = LinearLayout.LayoutParams(0,0)
        adapter.notifyDataSetChanged()
    }
}
