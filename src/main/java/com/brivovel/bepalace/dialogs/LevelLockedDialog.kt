/*
 * Shows a frameless level-locked notice. Its Accept button does not close the dialog itself but
 * hands this instance to the caller's DialogListener, leaving the choice to dismiss to the caller.
 * It does not call setCanceledOnTouchOutside, so outside taps keep the dialog's default behavior.
 * Setup follows the other dialogs: style in onCreate, inflation in onCreateView, then typefaces,
 * image and the click listener in onViewCreated.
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
 * The listener is the only thing Accept triggers, so the caller must act on the callback or the
 * dialog stays up.
 */
class LevelLockedDialog(private val listener: DialogListener) : DialogFragment() {

    interface DialogListener {
        /**
         * The callback receives the dialog that raised it, so one listener can serve several
         * LevelLockedDialog instances and dismiss the right one.
         */
        fun onSelectDoneDialog(levelLockedDialog: LevelLockedDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_level_locked, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        val tvAccept = requireView().findViewById<TextView>(R.id.tvAccept_diagLevelLocked)
        tvAccept.typeface = FontSingleton.gothamMediumTypeFace
        val tvTitle = requireView().findViewById<TextView>(R.id.tvTitle_diagLevelLocked)
        tvTitle.typeface = FontSingleton.gothamBoldTypeFace
        val tvSubTitle = requireView().findViewById<TextView>(R.id.tvSubTitle_diagLevelLocked)
        tvSubTitle.typeface = FontSingleton.gothamRegularTypeFace

        val ivHalfCircle = requireView().findViewById<SimpleDraweeView>(R.id.ivHalfCircle_diagLevelLocked)
        // Fresco loads the half-circle decoration from a drawable resource.
        ivHalfCircle.setActualImageResource(R.drawable.half_circle_pop)

        requireView().findViewById<TextView>(R.id.tvAccept_diagLevelLocked).setOnClickListener(clickListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme)
    }

    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.tvAccept_diagLevelLocked -> {
                // No dismiss() follows, so the dialog stays open until the listener closes it.
                listener?.onSelectDoneDialog(this)
            }
        }
    }

}
