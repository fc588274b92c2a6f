/*
 * Asks the user a yes or no question about a level and reports the answer to the listener given at
 * construction. "No" tells the listener and then closes the dialog. "Yes" hands the listener this
 * dialog and the level id, and leaves the dialog open. Both listener and level id are plain
 * fields, set once when the object is built.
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

class SubscribeSteward(val listener: DialogListenerS, id_level : Int) : DialogFragment() {
    /**
     * Holds the level id unchanged. It is copied from the constructor parameter in init and sent
     * back only on a "yes".
     */
    val idLevel: Int


    /**
     * The host's side of the exchange. The done callback receives the dialog itself, so the host
     * can close it when it is ready.
     */
    interface DialogListenerS {
        fun onSelectDoneDialog(dialog: SubscribeSteward, idLevel : Int)
        fun onSelectCancelDialog()

    }
    init {
        idLevel = id_level
    }

    private val clickListenerSteward = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.tvno -> {
                    listener?.onSelectCancelDialog()
                    dismiss()
                }
                // Unlike the "no" branch, this one does not call dismiss. The dialog stays on
                // screen until the listener or some other code closes it.
                R.id.tvyes -> {
                    listener?.onSelectDoneDialog(this@SubscribeSteward,idLevel)
                }
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.dialog_subscribe_steward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        requireView().findViewById<TextView>(R.id.tvno).setTypeface(FontSingleton.gothamBoldTypeFace)
        requireView().findViewById<TextView>(R.id.tvyes).setTypeface(FontSingleton.gothamBoldTypeFace)
        requireView().findViewById<TextView>(R.id.tvTitle_diagLevelSteward).setTypeface(FontSingleton.gothamBoldTypeFace)
        requireView().findViewById<TextView>(R.id.tvSubTitle_diagLevelSteward).setTypeface(FontSingleton.gothamRegularTypeFace)

        // Sets a local drawable on the Fresco view, giving the dialog its half-circle header art.
        requireView().findViewById<SimpleDraweeView>(R.id.ivHalfCircle_diagLevelSteward).setActualImageResource(R.drawable.half_circle_pop)

        requireView().findViewById<TextView>(R.id.tvno).setOnClickListener(clickListenerSteward)
        requireView().findViewById<TextView>(R.id.tvyes).setOnClickListener(clickListenerSteward)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Same frameless style and theme as the notification dialog, set before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogTheme);
    }

}
