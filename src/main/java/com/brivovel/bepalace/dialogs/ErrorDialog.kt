/*
 * Shows a frameless message dialog with a title, a subtitle and one accept button, styled with the
 * shared fonts. The texts come from constructor properties and are copied into the views in
 * onViewCreated. Tapping accept only notifies the listener, which is responsible for dismissing
 * the dialog.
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
 * title and subtitle are var, so changing them before the view is created changes what is shown.
 * Changes made after onViewCreated do not reach the views.
 */
class ErrorDialog(val listener: DialogListener, var title:String, var subtitle:String) : DialogFragment(){

    interface DialogListener {
        fun onSelectDoneDialog()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_notification_layout, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        requireView().findViewById<TextView>(R.id.tvAccept_DiagNot).typeface = FontSingleton.gothamBoldTypeFace
        requireView().findViewById<TextView>(R.id.tvTitle_DiagNot).typeface = FontSingleton.gothamBoldTypeFace
        requireView().findViewById<TextView>(R.id.tvSubTitle_DiagNot).typeface = FontSingleton.gothamRegularTypeFace

        requireView().findViewById<TextView>(R.id.tvTitle_DiagNot).text = title
        requireView().findViewById<TextView>(R.id.tvSubTitle_DiagNot).text = subtitle


        requireView().findViewById<TextView>(R.id.tvAccept_DiagNot)
            .setOnClickListener(clickListener)
    }




    /**
     * The click handler is a property initialized when the fragment object is constructed, so it
     * already exists when onViewCreated attaches it.
     */
    private  val  clickListener = View.OnClickListener {
        when(it.id){

            R.id.tvAccept_DiagNot->{
                listener?.onSelectDoneDialog()
            }
        }
    }

    /**
     * Setting the style here applies it before onCreateDialog builds the dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme)
    }

}
