/*
 * Checks an identity number of 15 or 18 characters and returns a message rather than a boolean.
 * validate widens a 15-character number by inserting a decoded piece, then runs in order: the
 * format pattern, the birth date pattern, a date window, month and day ranges, a region lookup on
 * the first two characters, and for 18 characters a weighted check character computed mod 11. The
 * first failing step returns its decoded message, an exception returns its own text, and passing
 * every step returns the decoded value also used as last_codes[0].
 */
package app.notice.common.util;

import app.strings.SecondaryStringDecoder;
import app.strings.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class IdNumberValidator {
    /**
     * Requires the entire string to match the decoded pattern (matches, not find); the pattern is
     * compiled again on each call.
     */
    public static boolean isBirthDate(String str) {
        if (Pattern.compile(StringDecoder.decode(new byte[]{}, 14)).matcher(str).matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 行政区划代码表
     */
    public static Hashtable regionCodes() {
        // Built afresh on each call; validate looks up the ID's first two characters as a key, and
        // only whether a value exists matters, not which one.
        Hashtable hashtable = new Hashtable();
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 214),
                StringDecoder.decode(new byte[]{}, 219));
        hashtable.put(StringDecoder.decode(new byte[]{}, 246),
                SecondaryStringDecoder.decode(new byte[]{}, 172));
        hashtable.put(StringDecoder.decode(new byte[]{}, 177),
                StringDecoder.decode(new byte[]{}, 55));
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 47),
                StringDecoder.decode(new byte[]{}, 129));
        hashtable.put(StringDecoder.decode(new byte[]{}, 137),
                StringDecoder.decode(new byte[]{}, 184));
        hashtable.put(StringDecoder.decode(new byte[]{}, 243),
                SecondaryStringDecoder.decode(new byte[]{}, 131));
        hashtable.put(StringDecoder.decode(new byte[]{}, 225),
                SecondaryStringDecoder.decode(new byte[]{}, 176));
        hashtable.put(StringDecoder.decode(new byte[]{}, 143),
                StringDecoder.decode(new byte[]{}, 201));
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 197),
                SecondaryStringDecoder.decode(new byte[]{}, 166));
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 23),
                StringDecoder.decode(new byte[]{}, 25));
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 252),
                StringDecoder.decode(new byte[]{}, 254));
        hashtable.put(StringDecoder.decode(new byte[]{}, 205),
                SecondaryStringDecoder.decode(new byte[]{}, 138));
        hashtable.put(StringDecoder.decode(new byte[]{}, 143),
                StringDecoder.decode(new byte[]{}, 115));
        hashtable.put(StringDecoder.decode(new byte[]{}, 150),
                SecondaryStringDecoder.decode(new byte[]{}, 152));
        hashtable.put(StringDecoder.decode(new byte[]{}, 130),
                StringDecoder.decode(new byte[]{}, 193));
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 165),
                StringDecoder.decode(new byte[]{}, 53));
        hashtable.put(StringDecoder.decode(new byte[]{}, 17),
                StringDecoder.decode(new byte[]{}, 162));
        hashtable.put(StringDecoder.decode(new byte[]{}, 19),
                StringDecoder.decode(new byte[]{}, 247));
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 2),
                SecondaryStringDecoder.decode(new byte[]{}, 221));
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 225),
                SecondaryStringDecoder.decode(new byte[]{}, 156));
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 110),
                StringDecoder.decode(new byte[]{}, 74));
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 63),
                StringDecoder.decode(new byte[]{}, 236));
        hashtable.put(StringDecoder.decode(new byte[]{}, 125),
                SecondaryStringDecoder.decode(new byte[]{}, 210));
        hashtable.put(StringDecoder.decode(new byte[]{}, 100),
                SecondaryStringDecoder.decode(new byte[]{}, 179));
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 48),
                SecondaryStringDecoder.decode(new byte[]{}, 23));
        hashtable.put(StringDecoder.decode(new byte[]{}, 203),
                StringDecoder.decode(new byte[]{}, 91));
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 252),
                StringDecoder.decode(new byte[]{}, 89));
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 131),
                StringDecoder.decode(new byte[]{}, 4));
        hashtable.put(StringDecoder.decode(new byte[]{}, 124),
                SecondaryStringDecoder.decode(new byte[]{}, 42));
        hashtable.put(StringDecoder.decode(new byte[]{}, 223),
                StringDecoder.decode(new byte[]{}, 26));
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 226),
                SecondaryStringDecoder.decode(new byte[]{}, 217));
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 162),
                StringDecoder.decode(new byte[]{}, 84));
        hashtable.put(StringDecoder.decode(new byte[]{}, 218),
                StringDecoder.decode(new byte[]{}, 88));
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 14),
                SecondaryStringDecoder.decode(new byte[]{}, 174));
        hashtable.put(SecondaryStringDecoder.decode(new byte[]{}, 238),
                StringDecoder.decode(new byte[]{}, 167));
        return hashtable;
    }

    /**
     * 校验身份证号码, 返回校验结果信息
     * @param idcard 传入的身份证号码
     */
    public static String validate(String idcard) {
        String result;
        String errorInfo;// 记录错误信息
        // ai is the body every later check reads: the first 17 characters of an 18-character
        // number, or the widened 15-character one.
        String ai = "";

        // Eleven check characters, one per possible remainder of sum % 11 (0 to 10), so indexing
        // by the remainder stays inside the array.
        String last_codes[] = {
                StringDecoder.decode(new byte[]{}, 196),
                StringDecoder.decode(new byte[]{}, 178),
                StringDecoder.decode(new byte[]{}, 68),
                StringDecoder.decode(new byte[]{}, 193),
                SecondaryStringDecoder.decode(new byte[]{}, 190),
                SecondaryStringDecoder.decode(new byte[]{}, 70),
                StringDecoder.decode(new byte[]{}, 228),
                SecondaryStringDecoder.decode(new byte[]{}, 45),
                SecondaryStringDecoder.decode(new byte[]{}, 115),
                SecondaryStringDecoder.decode(new byte[]{}, 238),
                SecondaryStringDecoder.decode(new byte[]{}, 96),
        };

        // Seventeen weights, each parsed with Integer.parseInt and multiplied with the digit at
        // the same position of ai.
        String weight[] = {
                SecondaryStringDecoder.decode(new byte[]{}, 142),
                StringDecoder.decode(new byte[]{}, 103),
                StringDecoder.decode(new byte[]{}, 245),
                StringDecoder.decode(new byte[]{}, 0),
                SecondaryStringDecoder.decode(new byte[]{}, 98),
                StringDecoder.decode(new byte[]{}, 179),
                SecondaryStringDecoder.decode(new byte[]{}, 11),
                SecondaryStringDecoder.decode(new byte[]{}, 180),
                StringDecoder.decode(new byte[]{}, 120),
                SecondaryStringDecoder.decode(new byte[]{}, 221),
                SecondaryStringDecoder.decode(new byte[]{}, 91),
                SecondaryStringDecoder.decode(new byte[]{}, 165),
                SecondaryStringDecoder.decode(new byte[]{}, 250),
                StringDecoder.decode(new byte[]{}, 38),
                SecondaryStringDecoder.decode(new byte[]{}, 224),
                StringDecoder.decode(new byte[]{}, 102),
                SecondaryStringDecoder.decode(new byte[]{}, 100),
        };
        try { // 检验长度
            // Any other length, empty included, returns the first error at once; a null idcard
            // throws here and comes back as the exception's text from the catch.
            if (idcard.length() != 15 && idcard.length() != 18) {
                errorInfo = SecondaryStringDecoder.decode(new byte[]{}, 23);
                return errorInfo;
            }
            if (idcard.length() == 18) { // 来检验18位
                // For 18 characters the last one is dropped; it is recomputed and compared at the
                // end.
                ai = idcard.substring(0, 17);
            } else if (idcard.length() == 15) { // 来校验15位
                // The 15-character form gets a decoded piece inserted after its first six
                // characters and keeps the nine remaining ones, so the offsets below read the date
                // from the widened text.
                ai = idcard.substring(0, 6)
                        + StringDecoder.decode(new byte[]{}, 102)
                        + idcard.substring(6, 15);
            }
            // The format pattern is checked before any date parsing or digit arithmetic, so those
            // steps run only on bodies the pattern accepts.
            if (!matchesIdFormat(ai)) { // 正则表达式判断
                errorInfo = StringDecoder.decode(new byte[]{}, 194);
                return errorInfo;
            }
            // 提取身份证上的出生年月日
            String birthd = ai.substring(6, 10)
                    + ( SecondaryStringDecoder.decode(new byte[]{}, 24) )
                    + ai.substring(10, 12)
                    + ( StringDecoder.decode(new byte[]{}, 6) )
                    + ai.substring(12, 14);
            // Characters 6 to 9, 10 to 11 and 12 to 13 of ai are read as year, month and day,
            // joined by decoded separators, and the joined text must pass isBirthDate.
            if (!isBirthDate(birthd)) { // 判断是否为合法年月日
                errorInfo =  SecondaryStringDecoder.decode(new byte[]{}, 223);
                return errorInfo;
            }
            GregorianCalendar gc = new GregorianCalendar();
            // The date window rejects a birth year more than 150 below the current year, and a
            // birth date later than now, judged by parsing the same fields with this decoded
            // format; a parse failure throws and returns the exception text. Example: with current
            // year Y, a year of Y - 151 fails the first test and Y - 150 passes it.
            SimpleDateFormat s = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 0));
            // 判断出生年月日是否超过约定值
            if ((gc.get(Calendar.YEAR) - Integer.parseInt(ai.substring(6, 10))) > 150
                    || (gc.getTime().getTime() - s.parse(
                    ai.substring(6, 10)
                            + ( SecondaryStringDecoder.decode(new byte[]{}, 23) )
                            + ai.substring(10, 12)
                            + ( StringDecoder.decode(new byte[]{}, 47) )
                            + ai.substring(12, 14)).getTime()) < 0) {
                errorInfo =  SecondaryStringDecoder.decode(new byte[]{}, 105);
                return errorInfo;
            }
            // 判断月份是否合法（不超过12且不为0）
            if ((Integer.parseInt(ai.substring(10, 12)) > 12 || Integer
                    .parseInt(ai.substring(10, 12)) == 0)) {
                // Month 00 or anything above 12 fails, e.g. 13; 01 through 12 pass.
                errorInfo =  StringDecoder.decode(new byte[]{}, 108) ;
                return errorInfo;
            }
            // 判断日期是否合法（不超过31且不为0）
            if ((Integer.parseInt(ai.substring(12, 14)) > 31 || Integer
                    .parseInt(ai.substring(12, 14)) == 0)) {
                // Day 00 or anything above 31 fails, e.g. 32; 01 through 31 pass.
                errorInfo =  SecondaryStringDecoder.decode(new byte[]{}, 125);
                return errorInfo;
            }
            // 判断身份证所在地是否存在
            if(regionCodes().get(idcard.substring(0, 2)) == null){
                // The region is looked up with the first two characters of the original idcard,
                // not of ai, though both start with the same six characters.
                errorInfo =  StringDecoder.decode(new byte[]{}, 36);
                return errorInfo;
            }
            // 循环乘数
            int sum = 0;
            // Each of the 17 body characters is parsed on its own and multiplied by its weight; a
            // non-digit throws NumberFormatException, caught below. Example: if the sum comes to
            // 123, the remainder is 123 % 11 = 2 and the check character is last_codes[2].
            for (int i = 0; i < 17; i++) {
                sum = sum + Integer.parseInt(String.valueOf(ai.charAt(i)))
                        * Integer.parseInt(weight[i]);
            }
            // 计算余数
            int remainder = sum % 11;

            // result is compared only for 18-character input; a 15-character number that gets here
            // passes without a check character.
            result = ai + last_codes[remainder]; // 最后一位验证码

            if (idcard.length() == 18) {
                // String.equals is exact, so a last character that differs from
                // last_codes[remainder] only in letter case fails.
                if (!result.equals(idcard)) {
                    errorInfo = SecondaryStringDecoder.decode(new byte[]{}, 29);
                    return errorInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures such as a parse error or an index past the end of ai become the exception's
            // toString as the message, so callers get a string on every path.
            return String.valueOf(e);
        }
        // Success value: the same decode call as last_codes[0], so callers compare against that
        // value to tell success from an error message.
        return StringDecoder.decode(new byte[]{}, 196);
    }

    public static boolean matchesIdFormat(String str) {
        // Decoded pattern matched against the whole string; compiled again on each call.
        final String re = SecondaryStringDecoder.decode(new byte[]{}, 145);

        if (Pattern.compile(re).matcher(str).matches()) {
            return true;
        } else {
            return false;
        }
    }
}
