/*
 * Shows a frameless golden-ticket redeem message with a single Accept button that only closes it.
 * It reports nothing back, so it takes no listener. onCreate sets the DialogTheme style,
 * onCreateView inflates the layout, and onViewCreated applies the Gotham typefaces and connects
 * Accept to the click listener.
 */
package com.brivovel.bepalace.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.R

class GooldenTicketRedeemDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_golden_ticket_redeem_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        val tvAccept = requireView().findViewById<TextView>(R.id.tvAccept_diagGoldenTicketRedeem)
        tvAccept.typeface = FontSingleton.gothamMediumTypeFace
        val tvDesc = requireView().findViewById<TextView>(R.id.tvDesc_diagGoldenTicketRedeem)
        tvDesc.typeface = FontSingleton.gothamRegularTypeFace

        // A tap outside has the same effect as Accept, because closing is all that Accept does.
        dialog?.setCanceledOnTouchOutside(true)

        requireView().findViewById<TextView>(R.id.tvAccept_diagGoldenTicketRedeem).setOnClickListener(clickListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme)
    }

    /**
     * Branching on the view id lets new buttons be added as new cases; an id with no branch is
     * ignored.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.tvAccept_diagGoldenTicketRedeem -> {
                dismiss()
            }
        }
    }

}
