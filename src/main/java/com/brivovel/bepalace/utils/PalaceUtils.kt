/*
 * Shows the app's dialogs through static helpers, keeps one shared progress dialog and picks
 * random feedback phrases for answers. Dialogs built on fragments are shown through a
 * FragmentManager transaction that is added to the back stack. Dialogs built on AlertDialog
 * inflate a shared two-button layout, set a typeface and close themselves before they run the
 * caller's callback. The progress dialog sits in one companion field, so showProgressDialog and
 * dismissProgressDialog work as a pair. Most helpers return without showing anything when given a
 * null activity or fragment manager.
 */
package com.brivovel.bepalace.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.example.balance.utils.FontSingleton
import com.brivovel.bepalace.R
import com.brivovel.bepalace.dialogs.ErrorDialog
import com.brivovel.bepalace.dialogs.NotificationDialog
import java.util.ArrayList
import java.util.Random

class PalaceUtils {

    companion object{

        /**
         * Holds the progress dialog that is open, or null when none is; a non-null value means
         * showProgressDialog has run and dismissProgressDialog has not yet cleared it.
         */
        private var mCustomProgressDialog: CustomProgressDialog? = null

        /**
         * Shows a NotificationDialog with the given title and message, and does nothing when
         * fragmentManager is null.
         */
        fun displayDialogErrorMessage(tittle: String, message: String, fragmentManager: FragmentManager?)  {

            if(fragmentManager == null) return

            fragmentManager.let {
                val dialog = NotificationDialog(tittle, message)
                val transaction = fragmentManager.beginTransaction()
                // Adding the transaction to the back stack lets Back reverse what show commits.
                transaction?.addToBackStack(null)

                transaction?.let {
                    dialog.show(it, NotificationDialog::class.java.simpleName)
                }
            }
        }

        /**
         * Shows an ErrorDialog that reports to the given listener; here the fragment manager must
         * be non-null.
         */
        fun displayMessage(context: ErrorDialog.DialogListener, tittle: String, message: String, fragmentManager: FragmentManager){
            fragmentManager.beginTransaction()
            val dialog = ErrorDialog(context, tittle, message)
            val transaction = fragmentManager.beginTransaction()
            transaction.addToBackStack(null)
            dialog.show(transaction, ErrorDialog::class.java.simpleName)
        }

        fun displayMessageTwo(message: String, activity: Activity?) {

            if (activity == null) return

            // The accept button's listener is empty because AlertDialog closes itself when one of
            // its buttons is tapped.
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(message)
                    .setPositiveButton(R.string.accept_button) { _, _ -> }

            val dialog = builder.create()
            dialog.show()
        }

        /**
         * Reuses the two-action layout but hides the negative view, so only the positive button is
         * offered.
         */
        fun displayMessageOneAction(activity: Activity?, title: String, message: String, positiveText: String, positiveAction: () -> Unit) {

            if (activity == null) return

            val context = activity

            // The view is inflated without a parent because setView attaches it to the dialog.
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_two_actions_layout, null, false)

            val alertDialog = AlertDialog.Builder(context)
                    .setView(dialogView)
                    .create()

            dialogView.findViewById<TextView>(R.id.dialogTwoActionsTitle).typeface =
            FontSingleton.gothamRegularTypeFace
            dialogView.findViewById<TextView>(R.id.dialogTwoActionsMessage).typeface =
            FontSingleton.gothamRegularTypeFace
            dialogView.findViewById<TextView>(R.id.dialogTwoActionsPositive).typeface =
            FontSingleton.gothamRegularTypeFace
            dialogView.findViewById<TextView>(R.id.dialogTwoActionsNegative).typeface =
            FontSingleton.gothamRegularTypeFace

            dialogView.findViewById<TextView>(R.id.dialogTwoActionsTitle).text = title
            dialogView.findViewById<TextView>(R.id.dialogTwoActionsMessage).text = message
            dialogView.findViewById<TextView>(R.id.dialogTwoActionsPositive).text = positiveText
            // GONE removes the view from the layout, so it takes up no space.
            dialogView.findViewById<TextView>(R.id.dialogTwoActionsNegative).visibility = View.GONE

            // The dialog is dismissed first and the caller's action runs after that.
            dialogView.findViewById<TextView>(R.id.dialogTwoActionsPositive).setOnClickListener {
                alertDialog.dismiss()
                positiveAction()
            }

            alertDialog.show()

        }

        /**
         * Same layout as displayMessageOneAction, but both buttons are shown and each one
         * dismisses the dialog before it runs its own callback.
         */
        fun displayMessageTwoActions(activity: Activity?, title: String, message: String, positiveText: String, positiveAction: () -> Unit, negativeText: String, negativeAction: () -> Unit) {

            if (activity == null) return

            val context = activity

            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_two_actions_layout, null, false)

            val alertDialog = AlertDialog.Builder(context)
                    .setView(dialogView)
                    .create()

            dialogView.findViewById<TextView>(R.id.dialogTwoActionsTitle).typeface =
            FontSingleton.gothamRegularTypeFace
            dialogView.findViewById<TextView>(R.id.dialogTwoActionsMessage).typeface =
            FontSingleton.gothamRegularTypeFace
            dialogView.findViewById<TextView>(R.id.dialogTwoActionsPositive).typeface =
            FontSingleton.gothamRegularTypeFace
            dialogView.findViewById<TextView>(R.id.dialogTwoActionsNegative).typeface =
            FontSingleton.gothamRegularTypeFace

            dialogView.findViewById<TextView>(R.id.dialogTwoActionsTitle).text = title
            dialogView.findViewById<TextView>(R.id.dialogTwoActionsMessage).text = message
            dialogView.findViewById<TextView>(R.id.dialogTwoActionsPositive).text = positiveText
            dialogView.findViewById<TextView>(R.id.dialogTwoActionsNegative).text = negativeText

            dialogView.findViewById<TextView>(R.id.dialogTwoActionsNegative).setOnClickListener {
                alertDialog.dismiss()
                negativeAction()
            }

            dialogView.findViewById<TextView>(R.id.dialogTwoActionsPositive).setOnClickListener {
                alertDialog.dismiss()
                positiveAction()
            }

            alertDialog.show()

        }

        /**
         * Builds the list of four phrases on each call and returns the one at Random().nextInt(4),
         * so each phrase has a one-in-four chance; for example, a roll of 2 gives the third
         * phrase.
         */
        fun getCorrectAnswerText() : String {
            val correctAnswerList = ArrayList<String>()
            correctAnswerList.add("Palace King")
            correctAnswerList.add("Chócalas")
            correctAnswerList.add("Eres súper cool")
            correctAnswerList.add("Vientos")
            return correctAnswerList[Random().nextInt(correctAnswerList.size)]
        }

        /**
         * Works the same way as getCorrectAnswerText, but picks from its own four phrases.
         */
        fun getIncorrectAnswerText() : String {
            val incorrectAnswerList = ArrayList<String>()
            incorrectAnswerList.add("Buuuuu")
            incorrectAnswerList.add("Ups")
            incorrectAnswerList.add("Ni como ayudarte")
            incorrectAnswerList.add("No manches")
            return incorrectAnswerList[Random().nextInt(incorrectAnswerList.size)]
        }

        fun showProgressDialog(context: Context) {
            // A call made while a dialog is held is ignored, so overlapping callers share one
            // dialog and the first dismissProgressDialog closes it.
            if (mCustomProgressDialog == null) {
                mCustomProgressDialog = CustomProgressDialog(context)
                // Not cancelable, so Back or a touch outside cannot close it; only
                // dismissProgressDialog can.
                mCustomProgressDialog!!.setCancelable(false)
                mCustomProgressDialog!!.show()
            }
        }

        fun dismissProgressDialog() {
            if (mCustomProgressDialog != null) {
                // Any exception thrown by dismiss is printed and swallowed, so the field is still
                // cleared below.
                try {
                    mCustomProgressDialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // The field is cleared even when dismiss failed, so the next showProgressDialog
            // creates a new dialog.
            mCustomProgressDialog = null
        }

    }

}
