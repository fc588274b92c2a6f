/*
 * Shows a frameless golden-ticket popup with two buttons: Accept only closes it, while Apply tells
 * the caller's DialogListener to redeem and then closes it. onCreate sets the DialogTheme style
 * first. onCreateView inflates the layout, and onViewCreated applies the Gotham typefaces, sets
 * the ticket image and connects both buttons. Both buttons share one click listener, which
 * branches on the clicked view's id.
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
import com.facebook.drawee.view.SimpleDraweeView
import com.brivovel.bepalace.R

/**
 * The listener comes in through the constructor, and a redeem choice reaches the caller only
 * through it.
 */
class GooldenTicketDialog(private val listener: DialogListener) : DialogFragment() {

    interface DialogListener {
        fun onSelectReedeem()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_golden_ticket_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // Accept, Desc and Apply get the medium, regular and bold Gotham typefaces from
        // FontSingleton.
        val tvAccept = requireView().findViewById<TextView>(R.id.tvAccept_diagGoldenTicket)
        tvAccept.typeface = FontSingleton.gothamMediumTypeFace
        val tvDesc = requireView().findViewById<TextView>(R.id.tvDesc_diagGoldenTicket)
        tvDesc.typeface = FontSingleton.gothamRegularTypeFace
        val tvApply = requireView().findViewById<TextView>(R.id.tvApply_diagGoldenTicket)
        tvApply.typeface = FontSingleton.gothamBoldTypeFace

        val ivCandIcon = requireView().findViewById<SimpleDraweeView>(R.id.ivCand_diagGoldenTicket)
        // Fresco's SimpleDraweeView loads the image from a drawable resource.
        ivCandIcon.setActualImageResource(R.drawable.ic_golden_ticket_two)

        // A tap outside closes the dialog as Accept does, so the listener is not called.
        dialog?.setCanceledOnTouchOutside(true)

        requireView().findViewById<TextView>(R.id.tvAccept_diagGoldenTicket).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tvApply_diagGoldenTicket).setOnClickListener(clickListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme)
    }

    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.tvAccept_diagGoldenTicket -> {
                dismiss()
            }

            R.id.tvApply_diagGoldenTicket -> {
                // The redeem callback runs before dismiss(), and only this branch calls it.
                listener?.onSelectReedeem()
                dismiss()
            }
        }
    }

}
