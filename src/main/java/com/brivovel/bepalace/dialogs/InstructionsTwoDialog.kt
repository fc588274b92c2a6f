/*
 * Middle step of the instructions sequence. InstructionsOneDialog's Accept opens it with the
 * points string; it shows the coin and trophy explanations from its layout and, on Accept,
 * dismisses itself and opens InstructionsTrDialog with the same points. Unlike the first step, it
 * sets no text in code, and its views only get typefaces. Setup follows the other dialogs: style
 * in onCreate, inflation in onCreateView, view setup in onViewCreated.
 */
package com.brivovel.bepalace.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.R

class InstructionsTwoDialog() : DialogFragment() {

    /**
     * Storing the points in the arguments keeps them available after the system re-creates the
     * dialog through the no-argument constructor.
     */
    constructor(pts: String) : this() {
        arguments = Bundle().apply { putString("POINTS", pts) }
    }
    // Kept in the arguments, so the dialog the system re-creates after a rotation shows it too.
    val mPoints: String get() = requireArguments().getString("POINTS").orEmpty()
    /**
     * Replaced on each Accept click with a new transaction used to show InstructionsTrDialog.
     */
    private var fragmentTransaction : FragmentTransaction?

    init {
        fragmentTransaction = fragmentManager?.beginTransaction()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_instructions_two, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        val tvAccept = requireView().findViewById<TextView>(R.id.tvAccept_diagInstTwo)
        tvAccept.typeface = FontSingleton.gothamMediumTypeFace
        val tvTitle = requireView().findViewById<TextView>(R.id.tvTitle_diagInstTwo)
        tvTitle.typeface = FontSingleton.gothamBoldTypeFace
        val tvDescCoin = requireView().findViewById<TextView>(R.id.tvDescCoin_diagInstTwo)
        tvDescCoin.typeface = FontSingleton.gothamRegularTypeFace
        val tvDescTrophie = requireView().findViewById<TextView>(R.id.tvDescTrophie_diagInstTwo)
        tvDescTrophie.typeface = FontSingleton.gothamRegularTypeFace

        // A tap outside closes this step without opening InstructionsTrDialog; only Accept moves
        // the sequence on.
        dialog?.setCanceledOnTouchOutside(true)

        requireView().findViewById<TextView>(R.id.tvAccept_diagInstTwo).setOnClickListener(clickListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme)
    }

    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.tvAccept_diagInstTwo -> {
                // Close this step and open the next instructions step
                dismiss()
                // Passing mPoints on keeps the value in the final step's arguments.
                val dialog = InstructionsTrDialog(mPoints)
                // show() commits the transaction it receives, so each click needs a new one; with
                // a null fragmentManager, the next step is skipped.
                fragmentTransaction = fragmentManager?.beginTransaction()
                fragmentTransaction?.addToBackStack(InstructionsTrDialog::class.simpleName)
                // let calls show() only when a transaction exists; show() adds the dialog under
                // the class-name tag and commits it.
                fragmentTransaction?.let { dialog.show(it, InstructionsTrDialog::class.simpleName) }
            }
        }
    }

}
