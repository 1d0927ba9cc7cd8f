/*
 * Shows a message in an AlertDialog. showMessage is the usual entry point: it builds the fragment
 * with the message stored in its arguments, and onCreateDialog reads the message back from there.
 */
package daltara.max.appollution.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog with one message and an OK button that closes it.
 */
public class MessageDialogFragment extends DialogFragment {
    private static final String TAG = "MessageDialogFragment";
    private static final String ARG_MESSAGE = "message";

    /**
     * The message is stored in the arguments Bundle rather than in a field. The framework
     * recreates dialog fragments through the no-argument constructor and restores only their
     * arguments.
     */
    public static MessageDialogFragment newInstance(String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the message; nothing happens without a fragment manager.
     */
    public static void showMessage(String message, FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        // Every dialog uses the same tag, so several dialogs shown at once can't be told apart by
        // tag.
        newInstance(message).show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments, the dialog shows only the OK button.
        String message = getArguments() != null ? getArguments().getString(ARG_MESSAGE) : null;
        return new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
