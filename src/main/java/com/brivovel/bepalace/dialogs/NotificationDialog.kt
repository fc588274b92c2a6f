/*
 * Shows a frameless dialog with no title bar, holding a title, a subtitle and an accept button
 * whose only effect is to close it. onCreate sets the style before the dialog is built.
 * onCreateView inflates the layout. onViewCreated sets the fonts, fills the two texts and attaches
 * the click listener.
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
 * Title and subtitle come through the constructor, which keeps them in the arguments so the dialog
 * the system re-creates after a rotation has them too. They are read once, in onViewCreated, to
 * fill the two text views.
 */
class NotificationDialog() : DialogFragment() {

    constructor(title: String, subtitle: String) : this() {
        arguments = Bundle().apply { putString("TITLE", title); putString("SUBTITLE", subtitle) }
    }
    /**
     * Each read goes back to the arguments bundle. A missing key gives an empty string rather than
     * null, but requireArguments throws if no arguments were ever set.
     */
    val title: String get() = requireArguments().getString("TITLE").orEmpty()
    val subtitle: String get() = requireArguments().getString("SUBTITLE").orEmpty()



    interface DialogListener {
        fun onSelectDoneDialog(dialog: NotificationDialog)
    }



    /**
     * Only the accept view's id is handled; a click on any other view falls through the when and
     * does nothing.
     */
    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.tvAccept_DiagNot -> {

                    dismiss()
                }

            }
        }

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

        // Asks the window for no platform title bar, so only the layout's own title text shows.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // The fonts come from the shared FontSingleton: bold for the button and the title, regular
        // for the subtitle.
        requireView().findViewById<TextView>(R.id.tvAccept_DiagNot).setTypeface(FontSingleton.gothamBoldTypeFace)
        requireView().findViewById<TextView>(R.id.tvTitle_DiagNot).setTypeface(FontSingleton.gothamBoldTypeFace)
        requireView().findViewById<TextView>(R.id.tvSubTitle_DiagNot).setTypeface(FontSingleton.gothamRegularTypeFace)

        requireView().findViewById<TextView>(R.id.tvTitle_DiagNot).text = title
        requireView().findViewById<TextView>(R.id.tvSubTitle_DiagNot).text = subtitle

        requireView().findViewById<TextView>(R.id.tvAccept_DiagNot).setOnClickListener(clickListener)



    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the default dialog frame, leaving DialogTheme and the layout to
        // draw the whole box. It is set in onCreate so it is in place before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogTheme);
    }



}
