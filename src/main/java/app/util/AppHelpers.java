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
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.secure.android.common.encrypt.utils.b;
import com.huawei.secure.android.common.ssl.util.e;
import com.umeng.commonsdk.debug.UMLogUtils;
import com.vivo.push.util.u;

import app.common.lib.events.EventLogger;
import app.common.lib.events.RequestKey;
import app.common.lib.text.CharMapperA;
import app.common.lib.text.CharMapperB;
import app.common.lib.text.value.resolver.ValueResolver;
import app.gout.model.CategoryItem;

import java.io.IOException;
import java.security.Key;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.jcajce.provider.asymmetric.EC;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.pqc.crypto.crystals.dilithium.Poly;
import org.bouncycastle.pqc.crypto.lms.LMSigParameters;
import org.bouncycastle.pqc.crypto.lms.LMSigParameters$1;
import org.bouncycastle.pqc.crypto.util.PublicKeyFactory;
import org.bouncycastle.pqc.crypto.util.PublicKeyFactory$1;
import org.bouncycastle.pqc.crypto.xmss.XMSSMTParameters;
import org.bouncycastle.pqc.jcajce.provider.sphincsplus.SPHINCSPlusKeyFactorySpi;
import org.bouncycastle.util.Arrays;
import org.xmlpull.v1.XmlPullParser;

/**
 * Static helpers only; every method works on the objects passed in and keeps no state of its own,
 * so a call has no effect beyond its arguments, the provider or the log it writes to.
 */
public class AppHelpers {

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * The element at index must be an ASN.1 INTEGER; getInstance rejects any other type with an
     * exception.
     */
    public static int getIntAt(ASN1Sequence sequence, int index) {
        // intValueExact throws ArithmeticException when the encoded integer does not fit in an
        // int, rather than returning a truncated value.
        return ASN1Integer.getInstance(sequence.getObjectAt(index)).intValueExact();
    }

    public static String concat4(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static void appendTwoAndShow(StringBuilder sb, String first, String second, TextView target) {
        sb.append(first);
        sb.append(second);
        target.setText(sb.toString());
    }

    public static String appendUrl(String url, StringBuilder sb) {
        sb.append(UMLogUtils.makeUrl(url));
        String result = sb.toString();
        return result;
    }

    public static void appendThree(StringBuilder sb, String first, String second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
    }

    public static String concatOid(String prefix, ASN1ObjectIdentifier param_id) {
        return prefix + param_id;
    }

    public static void appendAndAddAlgorithm(StringBuilder sb, String name, String value, ConfigurableProvider provider, String prefix) {
        sb.append(name);
        sb.append(value);
        provider.addAlgorithm(prefix, sb.toString());
    }

    public static String concatOidWith(String prefix, ASN1ObjectIdentifier param_id, String suffix) {
        return prefix + param_id + suffix;
    }

    public static void appendAndAddShortAlgorithm(StringBuilder sb, String value, ConfigurableProvider provider, String prefix) {
        sb.append(value);
        provider.addAlgorithm(prefix, sb.toString());
    }

    public static String appendIntAndString(StringBuilder sb, int intValue, String strValue) {
        sb.append(intValue);
        sb.append(strValue);
        return sb.toString();
    }

    /**
     * The builder contents are the key and value is the value, the reverse of
     * appendAndAddShortAlgorithm.
     */
    public static void appendOidAndAddAlgorithm(StringBuilder sb, ASN1ObjectIdentifier oid, ConfigurableProvider provider, String value) {
        sb.append(oid);
        provider.addAlgorithm(sb.toString(), value);
    }

    public static String appendTwo(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static void addSphincsKeyConverter(BouncyCastleProvider provider, ASN1ObjectIdentifier oid) {
        provider.addKeyInfoConverter(oid, new SPHINCSPlusKeyFactorySpi());
    }

    public static String appendThreeAndGet(StringBuilder sb, String first, String second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }

    public static void putLmsParameter(LMSigParameters key, LMSigParameters$1 table, LMSigParameters param) {
        // Keyed by the parameter's type field, not by the parameter object; a second put with the
        // same type replaces the earlier entry.
        table.put(key.type, param);
    }

    /**
     * The subtraction happens before the multiply and integer division truncates toward zero, so
     * value 15, min 5, scale 3, divisor 4 gives 30 / 4 = 7. A zero divisor throws
     * ArithmeticException, and a large product can overflow int silently before the division.
     */
    public static int scaledDifference(int value, int min, int scale, int divisor) {
        return (value - min) * scale / divisor;
    }

    public static void putSphincsConverter(PublicKeyFactory$1 target, Map table, ASN1ObjectIdentifier oid) {
        table.put(oid, new PublicKeyFactory.SPHINCSPlusConverter(target));
    }

    public static String appendKeyClass(Key key, StringBuilder sb, String suffix) {
        sb.append(key.getClass());
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Returns the octet string's own content array; use cloneOctetsAt when the caller may change
     * the bytes.
     */
    public static byte[] getOctetsAt(ASN1Sequence sequence, int index) {
        return ASN1OctetString.getInstance(sequence.getObjectAt(index)).getOctets();
    }

    public static String appendKeySpecClass(KeySpec keySpec, StringBuilder sb, String suffix) {
        sb.append(keySpec.getClass());
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Hands out a copy, so writes to the result never reach the parsed sequence.
     */
    public static byte[] cloneOctetsAt(ASN1Sequence sequence, int index) {
        return Arrays.clone(ASN1OctetString.getInstance(sequence.getObjectAt(index)).getOctets());
    }

    public static String appendSequenceSize(ASN1Sequence sequence, StringBuilder sb) {
        sb.append(sequence.size());
        return sb.toString();
    }

    /**
     * Long arithmetic wraps on overflow without an exception; multiplier 3, value 4, base 5, need
     * 6 gives 23.
     */
    public static long longLinear(long multiplier, long value, long base, long need) {
        return multiplier * value + base + need;
    }

    public static String appendParamClassName(CipherParameters param, StringBuilder sb) {
        sb.append(param.getClass().getName());
        return sb.toString();
    }

    public static String addAlgorithmAndConcat(ConfigurableProvider provider, String key, String algorithm, String prefix, String value) {
        provider.addAlgorithm(key, algorithm);
        return prefix + value;
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder target, String tail) {
        target.append(parser.getPositionDescription());
        target.append(tail);
        return target.toString();
    }

    /**
     * The logger call comes first, and the builder returned is empty and separate from message.
     */
    public static StringBuilder logAndNewBuilder(EventLogger logger, int level, String tag, String message, String token) {
        logger.i(level, tag, message, token);
        return new StringBuilder();
    }

    public static StringBuilder newBuilderWith(String text) {
        StringBuilder builder = new StringBuilder();
        builder.append(text);
        return builder;
    }

    public static StringBuilder newBuilderFrom(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderFromPrefix(String prefix, String suffix) {
        return new StringBuilder(prefix).append(suffix);
    }

    /**
     * Same formula as longLinear but in int, so it wraps sooner; 3 * 4 + 5 + 6 = 23.
     */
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
     * Registers part1 + part2 under key and returns a new builder seeded with prefix, so the next
     * name can be built straight away.
     */
    public static StringBuilder addAlgorithmConcatAndBuilder(String part1, String part2, ConfigurableProvider provider, String key, String prefix) {
        provider.addAlgorithm(key, part1 + part2);
        return newBuilderWith(prefix);
    }

    /**
     * The whole content of sb, including anything already in it, is registered under prefix; the
     * fresh builder returned does not carry that content over.
     */
    public static StringBuilder appendAddAlgorithmNewBuilder(StringBuilder sb, String name, String value, ConfigurableProvider provider, String prefix) {
        sb.append(name);
        sb.append(value);
        provider.addAlgorithm(prefix, sb.toString());
        return new StringBuilder();
    }

    /**
     * Gives back a new builder seeded with seed; sb is left holding the registered text.
     */
    public static StringBuilder appendAddAlgorithmBuilder(StringBuilder sb, String value, ConfigurableProvider provider, String prefix, String seed) {
        sb.append(value);
        provider.addAlgorithm(prefix, sb.toString());
        return newBuilderWith(seed);
    }

    public static StringBuilder appendAddAlgorithmWithOid(StringBuilder sb, String value, ConfigurableProvider provider, String prefix, ASN1ObjectIdentifier oid) {
        sb.append(value);
        provider.addAlgorithm(prefix, oid, sb.toString());
        return new StringBuilder();
    }

    /**
     * The three ints are summed before lookup, so 2, 3, 4 all read position 9.
     */
    public static char charAtIndex(int index, int offset, int seed, CharMapperA upper) {
        return upper.U(index + offset + seed);
    }

    /**
     * Here the accumulated text is the key and prefix is the value, the reverse order of
     * appendAndAddAlgorithm.
     */
    public static StringBuilder appendOidAddAlgorithmBuilder(StringBuilder sb, ASN1ObjectIdentifier oid, ConfigurableProvider provider, String prefix, String seed) {
        sb.append(oid);
        provider.addAlgorithm(sb.toString(), prefix);
        return newBuilderWith(seed);
    }

    /**
     * Same summed index as charAtIndex, but the lookup goes to CharMapperB.
     */
    public static char charAtIndexB(int index, int offset, int seed, CharMapperB upper) {
        return upper.U(index + offset + seed);
    }

    public static StringBuilder addAlgorithmNewBuilder(ConfigurableProvider provider, String key, String algorithm, String seed) {
        provider.addAlgorithm(key, algorithm);
        return newBuilderWith(seed);
    }

    /**
     * The dialog is created from an empty builder, so it has no title, message or buttons; value
     * controls back-button cancel and flag controls outside-touch cancel.
     */
    public static AlertDialog showCancelableDialog(Context context, boolean value, boolean flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(value);
        dialog.setCanceledOnTouchOutside(flag);
        dialog.show();
        return dialog;
    }

    public static StringBuilder addTwoAlgorithms(ConfigurableProvider provider, String key1, String first, String key2, String second) {
        provider.addAlgorithm(key1, first);
        provider.addAlgorithm(key2, second);
        return new StringBuilder();
    }

    /**
     * setContentView has to run before findViewById, or the lookup returns null because the view
     * is not inflated yet; attributes and gravity are applied before the content is set.
     */
    public static View configureWindow(Window window, WindowManager.LayoutParams params, int gravity, int layoutId, int viewId) {
        window.setAttributes(params);
        window.setGravity(gravity);
        window.setContentView(layoutId);
        return window.findViewById(viewId);
    }

    public static StringBuilder addOidAlgorithm(ConfigurableProvider provider, String key, ASN1ObjectIdentifier oid, String algorithm, String seed) {
        provider.addAlgorithm(key, oid, algorithm);
        return newBuilderWith(seed);
    }

    public static CategoryItem addToListReturnNew(ArrayList target, CategoryItem item) {
        // The item passed in is added to the list and a fresh empty CategoryItem is returned, so
        // the caller keeps filling a new object instead of changing the one already in the list.
        target.add(item);
        return new CategoryItem();
    }

    public static int coeffDifference(int offset, int index, Poly poly, int value) {
        // The coefficient read is at index + offset, and the result is value minus that
        // coefficient.
        return value - poly.getCoeffIndex(index + offset);
    }

    public static Character putCharIntReturn(int count, HashMap map, Character key, char value) {
        // The map stores count under key; the char returned is value, which is never put into the
        // map.
        map.put(key, count);
        return value;
    }

    public static Map addEcAlgorithms(ConfigurableProvider provider, String key1, String alg1, String key2, String alg2) {
        // Both algorithms share the same EC.generalEcAttributes map, and the method returns that
        // same map, so a change through the result reaches both registrations.
        provider.addAlgorithm(key1, alg1, EC.generalEcAttributes);
        provider.addAlgorithm(key2, alg2, EC.generalEcAttributes);
        return EC.generalEcAttributes;
    }

    public static Object getFromEnd(ArrayList list, int offset) {
        // Counts back from the end: offset 1 gives the last element and offset 0 throws
        // IndexOutOfBoundsException, as does an offset larger than the list size.
        return list.get(list.size() - offset);
    }

    public static ASN1EncodableVector addSequenceToVector(ASN1EncodableVector source, ASN1EncodableVector target) {
        // The source vector is wrapped as a DER sequence and appended to target; the new empty
        // vector returned lets the caller start the next sequence without touching the one just
        // stored.
        target.add(new DERSequence(source));
        return new ASN1EncodableVector();
    }

    public static String getTrimmedText(EditText editText) {
        // Leading and trailing whitespace is removed, so input made only of spaces gives an empty
        // string.
        return editText.getText().toString().trim();
    }

    public static ASN1ObjectIdentifier parseOid(String value) {
        // intern returns a shared instance for an identifier already seen, so equal OIDs built
        // here compare equal by reference. A string that is not a valid dotted OID throws
        // IllegalArgumentException.
        return new ASN1ObjectIdentifier(value).intern();
    }

    public static String appendExceptionLabel(RecyclerView target, StringBuilder sb) {
        sb.append(target.exceptionLabel());
        return sb.toString();
    }

    public static ECFieldElement squareAddAdd(ECFieldElement value, ECFieldElement other, ECFieldElement extra) {
        return value.square().add(other).add(extra);
    }

    public static String appendIoMessage(IOException exception, StringBuilder sb) {
        sb.append(exception.getMessage());
        return sb.toString();
    }

    public static void putXmssParameters(int key, int height, ASN1ObjectIdentifier oid, HashMap map, Integer value) {
        // The map key is the boxed value argument, so a repeated value replaces the earlier
        // parameter set.
        map.put(value, new XMSSMTParameters(key, height, oid));
    }

    public static String appendClassName(Class target, StringBuilder sb) {
        sb.append(target.getName());
        return sb.toString();
    }

    public static void logElapsed(long startTime, StringBuilder sb, String delimiter, String tag) {
        // Elapsed wall-clock milliseconds since startTime; a change of the system clock between
        // the two reads can make this negative.
        sb.append(System.currentTimeMillis() - startTime);
        sb.append(delimiter);
        e.a(tag, sb.toString());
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
     * Unlike scaledDifference there is no division here and float arithmetic does not throw; value
     * 15, min 5, scale 0.5, offset 2 gives 7.0.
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

    public static void loadAndBind(EventLogger logger, RequestKey key, ValueResolver resolver, String value, int index) {
        // f runs before k so that the key is applied before the resolved value is bound at index.
        logger.f(key);
        logger.k(index, resolver.h(value));
    }

    public static String appendArgMessage(IllegalArgumentException exception, StringBuilder sb) {
        sb.append(exception.getMessage());
        return sb.toString();
    }

    public static void logErrorMessage(Exception exception, StringBuilder sb, String tag) {
        sb.append(exception.getMessage());
        Log.e(tag, sb.toString());
    }

    public static String appendObjectClassName(Object target, StringBuilder sb) {
        sb.append(target.getClass().getName());
        return sb.toString();
    }

    public static int appendAndResolve(StringBuilder sb, String name, String value, ValueResolver resolver) {
        sb.append(name);
        sb.append(value);
        // The resolver receives the full builder content, including anything that was in sb before
        // these two appends.
        return resolver.h(sb.toString());
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static void logHmsError(Exception exception, StringBuilder sb, String tag) {
        sb.append(exception.getMessage());
        HMSLog.e(tag, sb.toString());
    }

    /**
     * The end index is text.length() plus length, so length should be zero or negative: with text
     * "abcdef", offset 1 and length -2 the result is "bcd". A positive length or an offset past
     * the end throws StringIndexOutOfBoundsException.
     */
    public static String substringFrom(String text, int length, int offset) {
        // The result is a substring of the original text; it does not include offset characters at
        // the start or the trimmed characters at the end.
        return text.substring(offset, text.length() + length);
    }

    public static void logEncryptError(Exception exception, StringBuilder sb, String tag) {
        sb.append(exception.getMessage());
        b.b(tag, sb.toString());
    }

    public static String concatIntString(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    public static void logVivoError(Exception exception, StringBuilder sb, String tag) {
        sb.append(exception.getMessage());
        u.a(tag, sb.toString());
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static void logHmsInfo(String tag, int value, String message) {
        // The tag and value become the message text and message is passed as the log tag, the
        // opposite order of the parameter names.
        HMSLog.i(message, tag + value);
    }

    public static String concatIoException(String prefix, IOException exception) {
        return prefix + exception;
    }

    public static void logExceptionConcat(String prefix, Exception exception, String tag) {
        // String concatenation uses the exception's toString, which holds the class name as well
        // as the message, unlike the getMessage-based helpers.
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

    public static void addAlgorithmConcat(String name, String value, ConfigurableProvider provider, String prefix, ASN1ObjectIdentifier oid) {
        provider.addAlgorithm(prefix, oid, name + value);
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

    public static void appendStringChar(StringBuilder sb, String prefix, char delimiter, String seed) {
        sb.append(prefix);
        sb.append(delimiter);
        sb.append(seed);
    }

    public static String concat2(String prefix, String value) {
        return prefix + value;
    }

    public static void appendAndSetText(StringBuilder sb, String value, TextView target) {
        sb.append(value);
        target.setText(sb.toString());
    }
}
