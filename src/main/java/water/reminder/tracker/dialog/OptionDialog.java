/*
 * Shows a two-option radio dialog whose title, option labels and current choice come from the
 * constructor, though the views are looked up and filled only in onCreate. The option whose label
 * equals the current choice is pre-checked. Save reports the checked label and a numeric code to
 * OnOptionListener.onConfirm, and the close image calls onCancel. Neither handler dismisses the
 * dialog, and both do nothing while listener, a public field the caller sets, is null.
 */
package water.reminder.tracker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import water.reminder.tracker.model.Preferences;

public final class OptionDialog extends Dialog {

    private Context context;

    private TextView titleView;
    RadioButton firstRadio;
    private RadioButton secondRadio;

    private Button saveButton;
    public OnOptionListener listener;
    RadioGroup radioGroup;

    private String selectedValue;
    String firstText;
    String secondText;
    private String titleText;

    private ImageView closeView;

    public OptionDialog(Context context, String title, String first, String second, String option) {
        super(context);
        this.context = context;
        selectedValue = option;
        firstText = first;
        secondText = second;
        titleText = title;
    }

    @Override protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_set);
        // An empty BitmapDrawable replaces the window background, so only the layout's own drawing
        // shows.
        this.getWindow().setBackgroundDrawable(new BitmapDrawable());
        this.setCanceledOnTouchOutside(true); // Can touch other position to close dialog
        titleView = (TextView) this.findViewById(R.id.title);
        firstRadio = (RadioButton) this.findViewById(R.id.btn1);
        secondRadio = (RadioButton) this.findViewById(R.id.btn2);
        saveButton = (Button) this.findViewById(R.id.save);
        closeView = (ImageView) this.findViewById(R.id.close);
        radioGroup = (RadioGroup) this.findViewById(R.id.group);
        firstRadio.setText(firstText);
        secondRadio.setText(secondText);
        titleView.setText(titleText);
        // The title typeface is loaded from the futura.ttf asset, which createFromAsset requires
        // to be present in the app's assets.
        Typeface type = Typeface.createFromAsset(getContext().getAssets(), "futura.ttf");
        titleView.setTypeface(type);
        // Any current value other than the first label, including one that matches neither label,
        // checks the second option.
        if (selectedValue.equals(firstText)) {
            firstRadio.setChecked(true);
        } else {
            secondRadio.setChecked(true);
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selected;
                String value;
                // The code passed on is the length of Preferences.kgLabel for the first option and
                // the length of Preferences.lbsLabel for the second.
                if (firstRadio.getId() == radioGroup.getCheckedRadioButtonId()) {
                    value = firstText;
                    selected = Preferences.kgLabel.length();
                } else {
                    value = secondText;
                    selected = Preferences.lbsLabel.length();
                }

                if (listener != null) {
                    listener.onConfirm(value, selected);
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Callbacks for the dialog's close and save controls.
     */
    public interface OnOptionListener {
        void onCancel();

        void onConfirm(String optionString, int optionCode);
    }
}
