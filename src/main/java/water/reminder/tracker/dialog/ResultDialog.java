/*
 * Shows a result dialog whose title comes from the constructor and whose OK button and close icon
 * both cancel it. onCreate widens the window to the screen width minus 24 dp padding on each side,
 * with the height fitting the content.
 */
package water.reminder.tracker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zshsb.water.cypw.R;

import water.reminder.tracker.ui.units.DisplayUtils;

public final class ResultDialog extends Dialog{
    private TextView titleView;
    private ImageView closeButton;
    private Button okButton;
    private ImageView imageView;
    private String title,subtitle;
    private Context context;

    /**
     * The title is only stored here and is applied in onCreate, when the dialog is first shown.
     */
    public ResultDialog(Context context, String title, String subtitle) {
        super(context);
        this.context = context;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_result);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Decor view padding, converted from dp by DisplayUtils.dpToPx, keeps the MATCH_PARENT
        // width set below from reaching the screen edges.
        window.getDecorView().setPadding(DisplayUtils.dpToPx(context,24), 0, DisplayUtils.dpToPx(context,24),0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The edited attributes only take effect once they are passed back through setAttributes.
        window.setAttributes(layoutParams);

        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(R.id.title);
        closeButton = (ImageView) findViewById(R.id.close);
        okButton = (Button) findViewById(R.id.ok);
        imageView = (ImageView) findViewById(R.id.image);  
        titleView.setText(title);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel() rather than dismiss(), so any cancel listener runs, just as it
                // does for a tap outside.
                cancel();
            }
        });
        
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        
    }
}
