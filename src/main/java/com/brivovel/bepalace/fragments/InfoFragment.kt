/*
 * Shows a name and a description taken from the fragment arguments, setting bold fonts on the
 * header and a regular font and gray color on the justified body text.
 */
package com.brivovel.bepalace.fragments

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.R
import com.pouriahemati.phjustifiedtextview.PHJustifiedTextView

class InfoFragment : Fragment() {

    /**
     * Static method to create a new instance of the fragment
     */
    companion object {

        /**
         * @return A new instance of fragment [InfoFragment]
         */
        fun newInstance() = InfoFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_information, container, false)
    }

    /**
     * Requires arguments and an attached context, since arguments!! and context!! throw
     * NullPointerException otherwise. A missing NAME or DESCRIPTION key yields null, which is then
     * set as the text.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvTitle_fragInfo).typeface =
            FontSingleton.gothamBoldTypeFace
        requireView().findViewById<TextView>(R.id.tvSubTitle_fragInfo).typeface =
            FontSingleton.gothamBoldTypeFace
        // Replaces any subtitle from the layout with a fixed Spanish label.
        requireView().findViewById<TextView>(R.id.tvSubTitle_fragInfo).text = "Descripción del puesto"

        // The justified view takes its font through its own setTypeFace and is looked up again for
        // each setting below.
        requireView().findViewById<PHJustifiedTextView>(R.id.tvTextDetails_fragInfo).setTypeFace(FontSingleton.gothamRegularTypeFace) // FONT
        requireView().findViewById<PHJustifiedTextView>(R.id.tvTextDetails_fragInfo).text =
            arguments!!.getString("DESCRIPTION")
        requireView().findViewById<PHJustifiedTextView>(R.id.tvTextDetails_fragInfo).setAlignment(Paint.Align.LEFT)
        // ContextCompat.getColor resolves the color resource consistently across API levels.
        requireView().findViewById<PHJustifiedTextView>(R.id.tvTextDetails_fragInfo)
            .setTextColor(ContextCompat.getColor(context!!, R.color.colorGrayTextTwo))

        requireView().findViewById<TextView>(R.id.tvTitle_fragInfo).text = arguments!!.getString("NAME")
    }

    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
        }
    }
}
