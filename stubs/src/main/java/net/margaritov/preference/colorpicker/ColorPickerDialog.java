// Stand-in for the app's customised margaritov ColorPickerDialog: colour, pen-size and pen/eraser buttons; a tap reports the choice and closes.
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Builds three rows of equal-width buttons (eight fixed colours, pen sizes 4, 8 and 16, then pen
 * or eraser) and ticks the ones matching the given values; a tap passes that colour, size or type
 * index to its listener, if one is set, and always closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    public interface OnColorChangedListener { void onColorChanged(int color); }
    public interface OnPenSizeChangedListener { void onPenSizeChanged(int size); }
    public interface OnPenTypeChangedListener { void onPenTypeChanged(int type); }

    static final int[] COLORS = {Color.BLACK, Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.BLUE, 0xFF9C27B0, Color.WHITE};
    static final int[] SIZES = {4, 8, 16};
    static final String[] SIZE_NAMES = {"细", "中", "粗"};
    static final String[] TYPE_NAMES = {"画笔", "橡皮"};

    private OnColorChangedListener colorListener;
    private OnPenSizeChangedListener sizeListener;
    private OnPenTypeChangedListener typeListener;

    public ColorPickerDialog(Context context, int color, int penSize, int type) {
        super(context);
        setTitle("选择颜色");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout colors = row(root), sizes = row(root), types = row(root);
        for (int c : COLORS) {
            Button b = button(colors, c == color ? "✓" : "");
            b.setBackgroundColor(c);
            b.setTextColor(c == Color.BLACK || c == Color.BLUE ? Color.WHITE : Color.BLACK);
            b.setTag(c);
            b.setOnClickListener(v -> { if (colorListener != null) colorListener.onColorChanged(c); dismiss(); });
        }
        for (int i = 0; i < SIZES.length; i++) {
            int s = SIZES[i];
            button(sizes, (s == penSize ? "✓" : "") + SIZE_NAMES[i])
                    .setOnClickListener(v -> { if (sizeListener != null) sizeListener.onPenSizeChanged(s); dismiss(); });
        }
        for (int t = 0; t < TYPE_NAMES.length; t++) {
            int chosen = t;
            button(types, (t == type ? "✓" : "") + TYPE_NAMES[t])
                    .setOnClickListener(v -> { if (typeListener != null) typeListener.onPenTypeChanged(chosen); dismiss(); });
        }
        setContentView(root);
    }

    private static LinearLayout row(LinearLayout root) {
        LinearLayout row = new LinearLayout(root.getContext());
        root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static Button button(LinearLayout row, String text) {
        Button b = new Button(row.getContext());
        b.setText(text);
        row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return b;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) { colorListener = listener; }
    public void setOnPenSizeChangedListener(OnPenSizeChangedListener listener) { sizeListener = listener; }
    public void setOnPenTypeChangedListener(OnPenTypeChangedListener listener) { typeListener = listener; }
}
