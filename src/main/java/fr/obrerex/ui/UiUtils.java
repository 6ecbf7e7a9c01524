package fr.obrerex.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import fr.obrerex.Constants;

/**
 * UI utilities
 */
public final class UiUtils {
    private static final int TOAST_DEFAULT_GRAVITY = Gravity.CENTER;

    private UiUtils() {
        // Throwing instead of only hiding the constructor also blocks instantiation through
        // reflection.
        throw new UnsupportedOperationException();
    }

    /**
     * Helper method which converts density units DP to screen pixel unit PX
     *
     * @param context Context : application context
     * @param dp     int : element size in DP (density point)
     * @return int : element size in PX
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The result is truncated, not rounded: at density 1.5, 10 dp gives 15 px and 1 dp gives 1
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Helper method which converts screen pixel unit PX to density units DP
     *
     * @param context Context : application context
     * @param px     float : element size in PX (screen pixel)
     * @return int : element size in DP
     */
    public static int pxToDp(Context context, float px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 160 dpi is the baseline density, so at 480 dpi 100 px gives 33 dp after truncation.
        return (int) (px / (metrics.densityDpi / Constants.BASE_DENSITY));
    }

    /**
     * @param context  Context : application context
     * @param message  String : message to be displayed
     * @param islong   boolean :  - true to display the toast during 3,5 s
     *                 - false to display the toast during 2 s
     * @param gravity  int : The gravity of the toast
     * @param x        int : x offset, the gravity is only applied when x and y are not -1
     * @param y        int : y offset, the gravity is only applied when x and y are not -1
     */
    public static void toast(Context context, String message, boolean islong, int gravity, int x, int y) {
        int duration = (islong) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, message, duration);

        // -1 in either offset keeps the platform's default position and ignores the gravity
        // argument.
        if (x != -1 && y != -1) {
            toast.setGravity(gravity, x, y);
        }
        toast.show();
    }

    /**
     * @param context Context : application context
     * @param message String : message to be displayed
     * @param islong  boolean :  - true to display the toast during 3,5 s
     *                - false to display the toast during 2 s
     */
    public static void toast(Context context, String message, boolean islong) {
        toast(context, message, islong, TOAST_DEFAULT_GRAVITY, -1, -1);
    }

    /**
     * @param context Context : application context
     * @param message String : message to be displayed
     */
    public static void toast(Context context, String message) {
        // The shortest overload always shows a long toast.
        toast(context, message, true);
    }
}
