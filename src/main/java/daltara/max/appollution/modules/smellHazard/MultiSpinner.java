package daltara.max.appollution.modules.smellHazard;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner whose items are picked several at a time: a tap opens a list of check boxes, and on
 * closing it the spinner shows the picked items (or the given text when none or all are picked)
 * and tells its listener.
 */
public class MultiSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener,
        DialogInterface.OnCancelListener {

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    private List<String> items = new ArrayList<>();
    private boolean[] selected = new boolean[0];
    private String defaultText = "";
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the items, none picked, and shows allText until something is picked.
     */
    public void setItems(List<String> items, String allText, MultiSpinnerListener listener) {
        this.items = new ArrayList<>(items);
        this.defaultText = allText;
        this.listener = listener;
        this.selected = new boolean[items.size()];
        showText(allText);
    }

    public boolean[] getSelected() {
        return selected.clone();
    }

    public List<String> getSelectedItems() {
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                picked.add(items.get(i));
            }
        }
        return picked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selected[which] = isChecked;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        List<String> picked = getSelectedItems();
        // None or all picked: the summary text is the given one.
        boolean allOrNone = picked.isEmpty() || picked.size() == items.size();
        showText(allOrNone ? defaultText : android.text.TextUtils.join(", ", picked));
        if (listener != null) {
            listener.onItemsSelected(getSelected());
        }
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items.toArray(new CharSequence[0]), selected, this)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(this)
                .show();
        return true;
    }

    private void showText(String text) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, new String[]{text});
        setAdapter(adapter);
    }
}
