/*
 * Shows a frameless dialog with a description and a single accept button, both styled with the
 * shared fonts when the view is created. Tapping accept calls onSelectFinish and does not dismiss,
 * so the listener decides whether and when the dialog closes.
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

/**
 * The listener is held only as a constructor property, not in the arguments Bundle.
 */
class FinishGooldenTicketDialog(val listener: DialogListener) : DialogFragment(){

    interface DialogListener {
        fun onSelectFinish()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_finish_golden_ticket_layout, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        requireView().findViewById<TextView>(R.id.tvAccept_diagGoldenTicketFinish).typeface = FontSingleton.gothamMediumTypeFace
        requireView().findViewById<TextView>(R.id.tvDesc_diagGoldenTicketFinish).typeface = FontSingleton.gothamRegularTypeFace



        requireView().findViewById<TextView>(R.id.tvAccept_diagGoldenTicketFinish)
            .setOnClickListener(clickListener)
    }




    /**
     * The when has one branch because the accept view is the only view given this listener.
     */
    private  val  clickListener = View.OnClickListener {
        when(it.id){
            R.id.tvAccept_diagGoldenTicketFinish->{
                listener?.onSelectFinish()
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme)
    }

}
