/*
 * Stateless static helpers that build strings, do small arithmetic, show simple dialogs, set up
 * windows and start activities. They share no state. The StringBuilder helpers append to the
 * builder the caller passes in and leave it holding the appended text, so the same builder can
 * carry on through several calls. Those that return a String return the builder's whole contents,
 * not only the part just appended. The concat helpers use Java string concatenation, so a null
 * argument comes out as the text "null".
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.gout.model.CategoryItem;

import java.io.IOException;
import java.security.Key;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AppHelpers {

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    public static String concat4(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    /**
     * Shows the builder's full contents, including anything already in it before this call, not
     * just the two appended values.
     */
    public static void appendTwoAndShow(StringBuilder sb, String first, String second, TextView target) {
        sb.append(first);
        sb.append(second);
        target.setText(sb.toString());
    }

    public static void appendThree(StringBuilder sb, String first, String second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
    }

    /**
     * The int goes in as its decimal digits: a builder holding "x=" with 7 and "px" returns
     * "x=7px".
     */
    public static String appendIntAndString(StringBuilder sb, int intValue, String strValue) {
        sb.append(intValue);
        sb.append(strValue);
        return sb.toString();
    }

    public static String appendTwo(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static String appendThreeAndGet(StringBuilder sb, String first, String second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }

    /**
     * The subtraction and multiplication run before the integer division, so only the final step
     * truncates. For example, value 75, min 50, scale 100 and divisor 200 give 25*100/200 = 12,
     * with the .5 dropped. A divisor of zero throws ArithmeticException, and a large product wraps
     * around in int.
     */
    public static int scaledDifference(int value, int min, int scale, int divisor) {
        return (value - min) * scale / divisor;
    }

    /**
     * Appends the Class object's toString, which for a class reads "class " followed by its fully
     * qualified name, rather than the key's own contents.
     */
    public static String appendKeyClass(Key key, StringBuilder sb, String suffix) {
        sb.append(key.getClass());
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendKeySpecClass(KeySpec keySpec, StringBuilder sb, String suffix) {
        sb.append(keySpec.getClass());
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Multiplies first, then adds both terms. Overflow wraps silently in long arithmetic, and
     * linearInt below does the same in int.
     */
    public static long longLinear(long multiplier, long value, long base, long need) {
        return multiplier * value + base + need;
    }

    /**
     * The parser supplies its own description of where it is in the input, which gives the
     * appended message its location.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder target, String tail) {
        target.append(parser.getPositionDescription());
        target.append(tail);
        return target.toString();
    }

    /**
     * Each call creates a new builder, so later appends never touch a builder another caller
     * holds.
     */
    public static StringBuilder newBuilderWith(String text) {
        StringBuilder builder = new StringBuilder();
        builder.append(text);
        return builder;
    }

    public static StringBuilder newBuilderFrom(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    /**
     * The builder starts out holding prefix, so it comes out the same as newBuilderConcat.
     */
    public static StringBuilder newBuilderFromPrefix(String prefix, String suffix) {
        return new StringBuilder(prefix).append(suffix);
    }

    public static int linearInt(int multiplier, int value, int base, int need) {
        return multiplier * value + base + need;
    }

    public static StringBuilder newBuilderConcat(String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(suffix);
    }

    public static StringBuilder newBuilderConcat3(String part1, String part2, String part3) {
        return new StringBuilder().append(part1).append(part2).append(part3);
    }

    /**
     * The builder gets no title, message or buttons, so the dialog shows empty. The cancel
     * settings are applied after create and before show. The shown dialog is returned so the
     * caller can fill or dismiss it.
     */
    public static AlertDialog showCancelableDialog(Context context, boolean value, boolean flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(value);
        dialog.setCanceledOnTouchOutside(flag);
        dialog.show();
        return dialog;
    }

    /**
     * The content view must be set before findViewById, otherwise there is no inflated layout to
     * search. The attributes and gravity are applied first, and the return value is null if viewId
     * is not in layoutId.
     */
    public static View configureWindow(Window window, WindowManager.LayoutParams params, int gravity, int layoutId, int viewId) {
        window.setAttributes(params);
        window.setGravity(gravity);
        window.setContentView(layoutId);
        return window.findViewById(viewId);
    }

    /**
     * Stores the given item, then returns a separate new CategoryItem built with its no-argument
     * constructor, so the stored instance and the returned one are never the same object.
     */
    public static CategoryItem addToListReturnNew(ArrayList target, CategoryItem item) {
        target.add(item);
        return new CategoryItem();
    }

    /**
     * The raw map takes key to the boxed count, replacing any earlier count for that key. The char
     * value is returned boxed and is not stored.
     */
    public static Character putCharIntReturn(int count, HashMap map, Character key, char value) {
        map.put(key, count);
        return value;
    }

    /**
     * An offset of 1 gives the last element and size gives the first. An offset of 0, or one
     * greater than size, is out of range and get throws IndexOutOfBoundsException.
     */
    public static <T> T getFromEnd(List<T> list, int offset) {
        return list.get(list.size() - offset);
    }

    /**
     * Leading and trailing whitespace is removed, so a field holding only spaces yields an empty
     * string.
     */
    public static String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String appendIoMessage(IOException exception, StringBuilder sb) {
        sb.append(exception.getMessage());
        return sb.toString();
    }

    public static String appendClassName(Class target, StringBuilder sb) {
        sb.append(target.getName());
        return sb.toString();
    }

    public static String appendExceptionMessage(Exception exception, StringBuilder sb) {
        sb.append(exception.getMessage());
        return sb.toString();
    }

    public static void startActivityOf(Context context, Class activity) {
        Intent intent = new Intent(context, activity);
        context.startActivity(intent);
    }

    /**
     * With value 3, min 1, scale 2 and offset 0.5, the result is (3-1)*2+0.5 = 4.5.
     */
    public static float scaleFloat(float value, float min, float scale, float offset) {
        return (value - min) * scale + offset;
    }

    public static void startActivityWithExtra(Context context, Class activity, String key, String value) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }

    public static String appendExceptionString(Exception exception, StringBuilder sb) {
        sb.append(exception.toString());
        return sb.toString();
    }

    public static String appendArgMessage(IllegalArgumentException exception, StringBuilder sb) {
        sb.append(exception.getMessage());
        return sb.toString();
    }

    /**
     * The message is logged at error level under tag. A null message is appended as "null".
     */
    public static void logErrorMessage(Exception exception, StringBuilder sb, String tag) {
        sb.append(exception.getMessage());
        Log.e(tag, sb.toString());
    }

    public static String appendObjectClassName(Object target, StringBuilder sb) {
        sb.append(target.getClass().getName());
        return sb.toString();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    /**
     * The end index is the text length plus length, so length acts as a non-positive count cut
     * from the end. For "hello" with offset 1 and length -2, the result is substring(1, 3), which
     * is "el".
     */
    public static String substringFrom(String text, int length, int offset) {
        return text.substring(offset, text.length() + length);
    }

    public static String concatIntString(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * The fragment goes in through its toString.
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatIoException(String prefix, IOException exception) {
        return prefix + exception;
    }

    /**
     * The exception goes in through its toString, which gives its class name and message, and is
     * logged as one error line without the stack trace.
     */
    public static void logExceptionConcat(String prefix, Exception exception, String tag) {
        Log.e(tag, prefix + exception);
    }

    public static String concatClass(String prefix, Class target, String suffix) {
        return prefix + target + suffix;
    }

    public static void setConcatText(String prefix, String value, TextView target) {
        target.setText(prefix + value);
    }

    public static String concatException(String prefix, Exception exception) {
        return prefix + exception;
    }

    public static int sumFour(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    public static void logThrowable(String prefix, Throwable throwable, String tag) {
        Log.e(tag, prefix + throwable);
    }

    public static String concatObject(String prefix, Object value) {
        return prefix + value;
    }

    /**
     * The delimiter is appended as a single character between prefix and seed, and the builder is
     * updated in place with nothing returned.
     */
    public static void appendStringChar(StringBuilder sb, String prefix, char delimiter, String seed) {
        sb.append(prefix);
        sb.append(delimiter);
        sb.append(seed);
    }

    public static String concat2(String prefix, String value) {
        return prefix + value;
    }

    /**
     * Like appendTwoAndShow, the TextView shows everything the builder holds after the append.
     */
    public static void appendAndSetText(StringBuilder sb, String value, TextView target) {
        sb.append(value);
        target.setText(sb.toString());
    }
}
