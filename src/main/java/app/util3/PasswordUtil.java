/*
 * Static helpers switch an EditText between masked and visible text and dismiss the soft keyboard
 * for an activity; both password toggles swap the transformation method and then move the cursor
 * to the end.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class PasswordUtil {
    public static void hidePassword(EditText editText) {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Places the cursor after the last character, so a length of 6 selects position 6; an
        // empty field skips the call.
        int pos = editText.getText().length();
        if (pos > 0) {
            editText.setSelection(pos);
        }
    }

    public static void hideKeyboard(Activity activity) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {

            View view = activity.getCurrentFocus();

            // With no focused view, the decor view's window token still identifies the activity
            // window, so the keyboard can still be hidden.
            if (view == null) {

                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

            } else {

                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            }
        }
    }

    /**
     * 显示密码，不隐藏
     */
    public static void showPassword(EditText editText) {
        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        int pos = editText.getText().length();
        if (pos > 0) {
            editText.setSelection(pos);
        }
    }
}
