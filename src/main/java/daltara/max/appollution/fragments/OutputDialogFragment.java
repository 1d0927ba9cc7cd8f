/*
 * Dialog that shows a message with a close action. The constructor puts the message into the
 * arguments bundle, and onCreateView reads it back from there. The message therefore still shows
 * after the system recreates the dialog through the no-argument constructor, when the other fields
 * are unset.
 */
package daltara.max.appollution.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import daltara.max.appollution.R;

public class OutputDialogFragment extends DialogFragment {
    private static final String TAG = "OutputDialogFragment";

    //widgets
    private TextView mInput, mActionClose, aqiLabel;
    private boolean editString;
    private Context context;


    private String message;

    /**
     * Used by the system to recreate the dialog after a rotation or process death; the message
     * then comes back from the arguments.
     */
    public OutputDialogFragment() {
    }

    /**
     * context and editString are only stored. Only the message reaches the arguments and so
     * survives recreation.
     */
    public OutputDialogFragment(Context context, String message, boolean editString) {
        this.context = context;
        this .message = message;
        this.editString = editString;
        Bundle arguments = new Bundle();
        arguments.putString("message", message);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_output_fragment, container, false);
        // Without arguments, the message field set by the constructor is used as it is.
        if (getArguments() != null) message = getArguments().getString("message");
        mInput = (TextView) view.findViewById(R.id.dialog_output_fragment_body_input);
        mActionClose = (TextView) view.findViewById(R.id.dialog_output_fragment_close_action);
        aqiLabel = (TextView) view.findViewById(R.id.dialog_output_fragment_about_label);

        if(!mInput.getText().toString().equals("")){
            mInput.setText(message);
        }

        // Whatever the check above did, the text ends up as the message. A null message leaves the
        // view empty.
        mInput.setText("");
        mInput.setText(message);



        mActionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick(): closing OutputDialogFragment");
                // Clicking the close action dismisses the dialog that hosts this view.
                getDialog().dismiss();
            }
        });
        return view;
    }
}
