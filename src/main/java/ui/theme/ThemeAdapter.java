package ui.theme;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract RecyclerView adapter base that adds only public static, mutable theme values: seven
 * color ints and a text size, shared by every subclass and instance.
 */
public abstract class ThemeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static int themeColor1 = -7198823;
    public static int themeColor2 = -12929718;
    public static int themeColor3 = -14308638;
    public static int themeColor4 = -425344;
    public static int themeColor5 = -10038571;
    public static int themeColor6 = -1091275;
    public static int themeColor7 = -11905697;
    public static float themeTextSize = 12.0f;
}
