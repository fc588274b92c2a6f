/*
 * Shows the coming-soon layout and gives its single text view the regular font from FontSingleton.
 * It loads no data and handles no actions.
 */
package com.brivovel.bepalace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.R
import kotlinx.android.synthetic.main.fragment_comming_soon.*

class VacantsFragment : Fragment() {

    companion object {
        /**
         * The factory takes no arguments, and nothing in the fragment reads any.
         */
        fun newInstance(): VacantsFragment {
            return VacantsFragment()
        }
    }

    // The listener matches no view ids and is never attached to a view.
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_comming_soon, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is the only view the fragment styles.
        tvProx_fragBenefits.typeface = FontSingleton.gothamRegularTypeFace
    }
}
