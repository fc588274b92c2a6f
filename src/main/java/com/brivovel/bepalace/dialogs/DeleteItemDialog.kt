/*
 * Shows a frameless dialog that applies the shared fonts to its three text views and fills the
 * description from the arguments. Accept passes the stored position and the dialog itself to the
 * listener and leaves dismissing to it. Cancel dismisses right away. The listener is resolved at
 * click time, so a re-created dialog can still reach its parent fragment.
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
 * Confirmation dialog for removing one item. position is handed back to the listener so the caller
 * knows which item to remove. position and dialogText live in the arguments, so the dialog the
 * system re-creates after a rotation keeps them; that one reports to the fragment that showed it
 * on its child manager.
 */
class DeleteItemDialog() : DialogFragment(){

    /**
     * The explicit listener lives only in memory. When it is null, as after re-creation through
     * the no-arg constructor, the getter falls back to the parent fragment if that fragment
     * implements DialogListener. Otherwise it yields null and Accept does nothing.
     */
    var listener: DialogListener? = null
        get() = field ?: parentFragment as? DialogListener
    /**
     * requireArguments throws IllegalStateException when no arguments were set. A Bundle that
     * lacks the POSITION key reads as 0.
     */
    val position: Int get() = requireArguments().getInt("POSITION")
    /**
     * A missing or null DIALOG_TEXT becomes an empty description instead of null.
     */
    val dialogText: String get() = requireArguments().getString("DIALOG_TEXT").orEmpty()

    /**
     * Keeps the listener directly and writes both values into a fresh arguments Bundle under the
     * keys the two getters read.
     */
    constructor(listener: DialogListener, position: Int, dialogText: String) : this() {
        this.listener = listener
        arguments = Bundle().apply { putInt("POSITION", position); putString("DIALOG_TEXT", dialogText) }
    }

    interface DialogListener {
        fun onSelectDoneDialog(position: Int, closeDialog: DeleteItemDialog)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_delete_item_layout, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        requireView().findViewById<TextView>(R.id.tvAccept_diagDeleteItem).typeface = FontSingleton.gothamMediumTypeFace
        requireView().findViewById<TextView>(R.id.tvDesc_diagDeleteItem).typeface = FontSingleton.gothamRegularTypeFace
        requireView().findViewById<TextView>(R.id.tvCancel_diagDeleteItem).typeface = FontSingleton.gothamMediumTypeFace
        requireView().findViewById<TextView>(R.id.tvDesc_diagDeleteItem).text = dialogText


        requireView().findViewById<TextView>(R.id.tvAccept_diagDeleteItem)
            .setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tvCancel_diagDeleteItem)
                .setOnClickListener(clickListener)
    }




    /**
     * Accept hands this dialog to the listener, which removes the item at that position and closes
     * the dialog; any other view id falls through without effect.
     */
    private  val  clickListener = View.OnClickListener {
        when(it.id){
            R.id.tvAccept_diagDeleteItem->{
                listener?.onSelectDoneDialog(position,this)
            }
            R.id.tvCancel_diagDeleteItem->{
                dismiss()
            }
        }
    }

    /**
     * setStyle must run before onCreateDialog builds the dialog, which is why it sits in onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme)
    }

}
