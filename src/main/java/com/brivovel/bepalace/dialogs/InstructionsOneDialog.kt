/*
 * First of a three-step instructions sequence: it shows the user's current points, and Accept
 * dismisses it and opens InstructionsTwoDialog, which in turn leads to InstructionsTrDialog. The
 * points string goes from step to step in each dialog's arguments bundle under the "POINTS" key,
 * so every step reads the same value. onCreate sets the frameless style, onCreateView inflates the
 * layout, onViewCreated fills and connects the views, and the click listener hands off to the next
 * step.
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

class InstructionsOneDialog() : DialogFragment() {

    /**
     * Callers use this constructor. The no-argument primary constructor is the one the system
     * calls when it re-creates the fragment and restores its saved arguments.
     */
    constructor(pts: String) : this() {
        arguments = Bundle().apply { putString("POINTS", pts) }
    }
    // Kept in the arguments, so the dialog the system re-creates after a rotation shows it too.
    val mPoints: String get() = requireArguments().getString("POINTS").orEmpty()
    /**
     * Holds the transaction that shows the next step; each Accept click replaces it with a new
     * one.
     */
    private var fragmentTransaction : FragmentTransaction?

    init {
        fragmentTransaction = fragmentManager?.beginTransaction()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_instructions_one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        val tvAccept = requireView().findViewById<TextView>(R.id.tvAccept_diagInstOne)
        tvAccept.typeface = FontSingleton.gothamMediumTypeFace
        val tvTitle = requireView().findViewById<TextView>(R.id.tvTitle_diagInstOne)
        tvTitle.typeface = FontSingleton.gothamBoldTypeFace
        val tvDesc = requireView().findViewById<TextView>(R.id.tvDescription_diagInstOne)
        tvDesc.typeface = FontSingleton.gothamRegularTypeFace
        val tvPoints = requireView().findViewById<TextView>(R.id.tvPoints_diagInstOne)
        tvPoints.typeface = FontSingleton.gothamBoldTypeFace

        dialog?.setCanceledOnTouchOutside(true)

        tvDesc.text = "Colaborador podrás participar en todos los juegos al obtener la puntuación aprobatoría de cada categoría. ¡Estás listo para el siguiente nivel!"
        // mPoints falls back to an empty string when no "POINTS" value exists; for example, "120"
        // gives "Tu puntuación actual es de 120 pts".
        tvPoints.text = "Tu puntuación actual es de " + mPoints + " pts"

        requireView().findViewById<TextView>(R.id.tvAccept_diagInstOne).setOnClickListener(clickListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme)
    }

    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.tvAccept_diagInstOne -> {
                // Close this step and open the next instructions step
                dismiss()
                // The next step gets the same points string, so the value carries through all
                // three dialogs.
                val dialog = InstructionsTwoDialog(mPoints)
                // A new transaction is started for each click, because show() commits the one it
                // is given. If fragmentManager is null, the ?. calls below are skipped and no next
                // step appears.
                fragmentTransaction = fragmentManager?.beginTransaction()
                // The back-stack entry and the fragment tag passed to show() both use the class's
                // simple name.
                fragmentTransaction?.addToBackStack(InstructionsTwoDialog::class.simpleName)
                fragmentTransaction?.let { dialog.show(it, InstructionsTwoDialog::class.simpleName) }
            }
        }
    }

}
