/*
 * Last step of the instructions sequence, opened by InstructionsTwoDialog. It explains unlocking
 * the next level and the golden ticket, shows the ticket image and, on Accept, only closes without
 * opening anything further. The points string arrives in its arguments as in the earlier steps,
 * but this screen does not display it.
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

class InstructionsTrDialog() : DialogFragment() {

    /**
     * The points go into the arguments rather than a field, so the no-argument constructor can
     * re-create the dialog with the same value.
     */
    constructor(pts: String) : this() {
        arguments = Bundle().apply { putString("POINTS", pts) }
    }
    // Kept in the arguments, so the dialog the system re-creates after a rotation shows it too.
    val mPoints: String get() = requireArguments().getString("POINTS").orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_instructions_tr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        val tvAccept = requireView().findViewById<TextView>(R.id.tvAccept_diagInstTr)
        tvAccept.typeface = FontSingleton.gothamMediumTypeFace
        val tvDesc = requireView().findViewById<TextView>(R.id.tvDesc_diagInstTr)
        tvDesc.typeface = FontSingleton.gothamRegularTypeFace

        val ivCandIcon = requireView().findViewById<SimpleDraweeView>(R.id.ivCand_actPrivacyTr)
        // This is the same golden-ticket drawable that GooldenTicketDialog shows, loaded by Fresco
        // from the resource.
        ivCandIcon.setActualImageResource(R.drawable.ic_golden_ticket_two)

        dialog?.setCanceledOnTouchOutside(true)

        // The description is set in code, replacing any text the layout gives this view.
        tvDesc.text = "Al llegar al puntaje mínimo de calificación desbloquearás el siguiente nivel y podrás generar un GOLDEN TICKET al seleccionar la corona."

        requireView().findViewById<TextView>(R.id.tvAccept_diagInstTr).setOnClickListener(clickListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme)
    }

    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.tvAccept_diagInstTr -> {
                // Accept only closes the dialog, which ends the instructions sequence.
                dismiss()
            }
        }
    }

}
