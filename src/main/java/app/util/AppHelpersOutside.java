/*
 * Stateless static helpers, mostly one to three statements. They pair a StringBuilder append,
 * string concatenation or ASN.1 sequence lookup with a call into BouncyCastle provider, ASN.1,
 * parameter or math classes, RecyclerView, or a logger. Several return a fresh StringBuilder, or
 * the one AppHelpers.newBuilderWith gives for a seed, so the caller can start building the next
 * name. Builders passed in are appended to and never reset, so earlier content always becomes part
 * of what is registered or returned.
 */
package app.util;

import static app.util.AppHelpers.newBuilderWith;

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

/**
 * Members of AppHelpers that touch library internals (BouncyCastle, RecyclerView, vendor SDK
 * loggers, the missing app.common.lib types); nothing calls them, so this file stays out of the build.
 */
public class AppHelpersOutside {

    /**
     * Reads the element at index as an ASN1Integer. getObjectAt throws for an index outside the
     * sequence, getInstance rejects a non-integer element, and intValueExact throws
     * ArithmeticException when the value does not fit in an int.
     */
    public static int getIntAt(ASN1Sequence sequence, int index) {
        return ASN1Integer.getInstance(sequence.getObjectAt(index)).intValueExact();
    }

    /**
     * Returns the whole buffer, so any text already in sb comes before the makeUrl result.
     */
    public static String appendUrl(String url, StringBuilder sb) {
        sb.append(UMLogUtils.makeUrl(url));
        String result = sb.toString();
        return result;
    }

    /**
     * Concatenation uses the OID's dotted form, so "Alg." with 1.2.3 gives "Alg.1.2.3".
     */
    public static String concatOid(String prefix, ASN1ObjectIdentifier param_id) {
        return prefix + param_id;
    }

    /**
     * Registers under the key prefix, with sb plus name and value as the mapped value. sb keeps
     * the appended text afterwards.
     */
    public static void appendAndAddAlgorithm(StringBuilder sb, String name, String value, ConfigurableProvider provider, String prefix) {
        sb.append(name);
        sb.append(value);
        provider.addAlgorithm(prefix, sb.toString());
    }

    public static String concatOidWith(String prefix, ASN1ObjectIdentifier param_id, String suffix) {
        return prefix + param_id + suffix;
    }

    /**
     * Same as appendAndAddAlgorithm but appends only value before registering under prefix.
     */
    public static void appendAndAddShortAlgorithm(StringBuilder sb, String value, ConfigurableProvider provider, String prefix) {
        sb.append(value);
        provider.addAlgorithm(prefix, sb.toString());
    }

    /**
     * The order is reversed here: the built text, sb plus the OID, is the key, and value is what
     * it maps to.
     */
    public static void appendOidAndAddAlgorithm(StringBuilder sb, ASN1ObjectIdentifier oid, ConfigurableProvider provider, String value) {
        sb.append(oid);
        provider.addAlgorithm(sb.toString(), value);
    }

    /**
     * Each call creates a new SPHINCSPlusKeyFactorySpi and registers it as the key converter for
     * oid.
     */
    public static void addSphincsKeyConverter(BouncyCastleProvider provider, ASN1ObjectIdentifier oid) {
        provider.addKeyInfoConverter(oid, new SPHINCSPlusKeyFactorySpi());
    }

    /**
     * The entry is keyed by key.type, not by key itself, so two parameter sets that share a type
     * leave only the later one in table.
     */
    public static void putLmsParameter(LMSigParameters key, LMSigParameters$1 table, LMSigParameters param) {
        table.put(key.type, param);
    }

    /**
     * Wraps target in a new SPHINCSPlusConverter under oid; a repeated oid replaces the earlier
     * converter.
     */
    public static void putSphincsConverter(PublicKeyFactory$1 target, Map table, ASN1ObjectIdentifier oid) {
        table.put(oid, new PublicKeyFactory.SPHINCSPlusConverter(target));
    }

    public static byte[] getOctetsAt(ASN1Sequence sequence, int index) {
        return ASN1OctetString.getInstance(sequence.getObjectAt(index)).getOctets();
    }

    /**
     * Same lookup as getOctetsAt, but returns a copy made by Arrays.clone, so changing it does not
     * change the array getOctets hands back.
     */
    public static byte[] cloneOctetsAt(ASN1Sequence sequence, int index) {
        return Arrays.clone(ASN1OctetString.getInstance(sequence.getObjectAt(index)).getOctets());
    }

    /**
     * Appends the sequence's element count, so a three-element sequence adds "3".
     */
    public static String appendSequenceSize(ASN1Sequence sequence, StringBuilder sb) {
        sb.append(sequence.size());
        return sb.toString();
    }

    /**
     * Appends the runtime class's fully qualified name, so a subclass instance adds the subclass
     * name, not CipherParameters.
     */
    public static String appendParamClassName(CipherParameters param, StringBuilder sb) {
        sb.append(param.getClass().getName());
        return sb.toString();
    }

    /**
     * The returned string is prefix + value and does not depend on the registration just made.
     */
    public static String addAlgorithmAndConcat(ConfigurableProvider provider, String key, String algorithm, String prefix, String value) {
        provider.addAlgorithm(key, algorithm);
        return prefix + value;
    }

    /**
     * Passes level, tag, message and token to logger.i, then returns a new empty builder.
     */
    public static StringBuilder logAndNewBuilder(EventLogger logger, int level, String tag, String message, String token) {
        logger.i(level, tag, message, token);
        return new StringBuilder();
    }

    /**
     * part1 and part2 are joined before registering under key. The return is whatever
     * AppHelpers.newBuilderWith gives for prefix.
     */
    public static StringBuilder addAlgorithmConcatAndBuilder(String part1, String part2, ConfigurableProvider provider, String key, String prefix) {
        provider.addAlgorithm(key, part1 + part2);
        return newBuilderWith(prefix);
    }

    public static StringBuilder appendAddAlgorithmNewBuilder(StringBuilder sb, String name, String value, ConfigurableProvider provider, String prefix) {
        sb.append(name);
        sb.append(value);
        provider.addAlgorithm(prefix, sb.toString());
        return new StringBuilder();
    }

    /**
     * After registering sb under prefix, returns AppHelpers.newBuilderWith(seed) rather than sb.
     */
    public static StringBuilder appendAddAlgorithmBuilder(StringBuilder sb, String value, ConfigurableProvider provider, String prefix, String seed) {
        sb.append(value);
        provider.addAlgorithm(prefix, sb.toString());
        return newBuilderWith(seed);
    }

    /**
     * Uses the three-argument addAlgorithm, so oid is passed along with prefix and the built text.
     */
    public static StringBuilder appendAddAlgorithmWithOid(StringBuilder sb, String value, ConfigurableProvider provider, String prefix, ASN1ObjectIdentifier oid) {
        sb.append(value);
        provider.addAlgorithm(prefix, oid, sb.toString());
        return new StringBuilder();
    }

    /**
     * The three ints are summed before U is called, and a sum past Integer.MAX_VALUE wraps to a
     * negative int.
     */
    public static char charAtIndex(int index, int offset, int seed, CharMapperA upper) {
        return upper.U(index + offset + seed);
    }

    public static StringBuilder appendOidAddAlgorithmBuilder(StringBuilder sb, ASN1ObjectIdentifier oid, ConfigurableProvider provider, String prefix, String seed) {
        sb.append(oid);
        provider.addAlgorithm(sb.toString(), prefix);
        return newBuilderWith(seed);
    }

    /**
     * Same sum as charAtIndex, including the int wraparound, but on a CharMapperB.
     */
    public static char charAtIndexB(int index, int offset, int seed, CharMapperB upper) {
        return upper.U(index + offset + seed);
    }

    public static StringBuilder addAlgorithmNewBuilder(ConfigurableProvider provider, String key, String algorithm, String seed) {
        provider.addAlgorithm(key, algorithm);
        return newBuilderWith(seed);
    }

    /**
     * key1 is registered before key2; if both keys are equal, which value the provider keeps is up
     * to the provider.
     */
    public static StringBuilder addTwoAlgorithms(ConfigurableProvider provider, String key1, String first, String key2, String second) {
        provider.addAlgorithm(key1, first);
        provider.addAlgorithm(key2, second);
        return new StringBuilder();
    }

    public static StringBuilder addOidAlgorithm(ConfigurableProvider provider, String key, ASN1ObjectIdentifier oid, String algorithm, String seed) {
        provider.addAlgorithm(key, oid, algorithm);
        return newBuilderWith(seed);
    }

    /**
     * Returns value minus the coefficient at index + offset. For example, value 10 with a
     * coefficient of 3 there gives 7.
     */
    public static int coeffDifference(int offset, int index, Poly poly, int value) {
        return value - poly.getCoeffIndex(index + offset);
    }

    /**
     * Both registrations pass the same EC.generalEcAttributes map, and that same map object is
     * returned.
     */
    public static Map addEcAlgorithms(ConfigurableProvider provider, String key1, String alg1, String key2, String alg2) {
        provider.addAlgorithm(key1, alg1, EC.generalEcAttributes);
        provider.addAlgorithm(key2, alg2, EC.generalEcAttributes);
        return EC.generalEcAttributes;
    }

    /**
     * Adds all of source as one DERSequence to target, then returns a new empty vector for the
     * next group. source itself is not cleared.
     */
    public static ASN1EncodableVector addSequenceToVector(ASN1EncodableVector source, ASN1EncodableVector target) {
        target.add(new DERSequence(source));
        return new ASN1EncodableVector();
    }

    /**
     * The constructor throws IllegalArgumentException for a malformed dotted string, and intern
     * returns a shared instance for equal identifiers.
     */
    public static ASN1ObjectIdentifier parseOid(String value) {
        return new ASN1ObjectIdentifier(value).intern();
    }

    /**
     * Returns the whole buffer, so earlier text in sb comes before the exception label.
     */
    public static String appendExceptionLabel(RecyclerView target, StringBuilder sb) {
        sb.append(target.exceptionLabel());
        return sb.toString();
    }

    /**
     * Computes value² + other + extra in the field. Over integers mod 13 with 2, 3 and 4, that
     * gives 4 + 3 + 4 = 11.
     */
    public static ECFieldElement squareAddAdd(ECFieldElement value, ECFieldElement other, ECFieldElement extra) {
        return value.square().add(other).add(extra);
    }

    /**
     * The map key is value, while key, height and oid go to the XMSSMTParameters constructor; a
     * repeated value replaces the earlier entry.
     */
    public static void putXmssParameters(int key, int height, ASN1ObjectIdentifier oid, HashMap map, Integer value) {
        map.put(value, new XMSSMTParameters(key, height, oid));
    }

    /**
     * Appends the milliseconds since startTime, then delimiter, then hands tag and the whole
     * buffer to e.a. For example, a start 250 ms ago with ", " adds "250, ".
     */
    public static void logElapsed(long startTime, StringBuilder sb, String delimiter, String tag) {
        sb.append(System.currentTimeMillis() - startTime);
        sb.append(delimiter);
        e.a(tag, sb.toString());
    }

    /**
     * logger.f receives key before logger.k receives index and the result of resolver.h for value.
     */
    public static void loadAndBind(EventLogger logger, RequestKey key, ValueResolver resolver, String value, int index) {
        logger.f(key);
        logger.k(index, resolver.h(value));
    }

    /**
     * The whole buffer, including any earlier text, goes to resolver.h, and its int is returned.
     */
    public static int appendAndResolve(StringBuilder sb, String name, String value, ValueResolver resolver) {
        sb.append(name);
        sb.append(value);
        return resolver.h(sb.toString());
    }

    /**
     * getMessage can be null, in which case append adds the text "null" before HMSLog.e is called.
     */
    public static void logHmsError(Exception exception, StringBuilder sb, String tag) {
        sb.append(exception.getMessage());
        HMSLog.e(tag, sb.toString());
    }

    /**
     * A null exception message is appended as "null" before tag and text go to b.b.
     */
    public static void logEncryptError(Exception exception, StringBuilder sb, String tag) {
        sb.append(exception.getMessage());
        b.b(tag, sb.toString());
    }

    /**
     * A null exception message is appended as "null" before tag and text go to u.a.
     */
    public static void logVivoError(Exception exception, StringBuilder sb, String tag) {
        sb.append(exception.getMessage());
        u.a(tag, sb.toString());
    }

    /**
     * message is passed as the first argument and tag + value as the second, so tag "code" with 5
     * gives "code5".
     */
    public static void logHmsInfo(String tag, int value, String message) {
        HMSLog.i(message, tag + value);
    }

    /**
     * name and value are joined and registered under prefix together with oid.
     */
    public static void addAlgorithmConcat(String name, String value, ConfigurableProvider provider, String prefix, ASN1ObjectIdentifier oid) {
        provider.addAlgorithm(prefix, oid, name + value);
    }
}
