// Stand-in for RoundButton (ezy.ui.view): a button drawn on a rounded background.
package ezy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RoundButton extends Button {

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
