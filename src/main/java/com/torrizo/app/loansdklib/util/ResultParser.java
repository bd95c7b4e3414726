/*
 * Extracts the response code and description from payment result text in either tag or key=value
 * form.
 */
package com.torrizo.app.loansdklib.util;

import com.torrizo.app.loansdklib.mode.ResponseResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResultParser {

    /**
     * 从支付结果文本中取出 respCode 和 respDesc (形如 &lt;respCode&gt;0000&lt;/respCode&gt; 或 respCode=0000)
     */
    public static ResponseResult parse(String text) {
        return new ResponseResult(find(text, "respCode"), find(text, "respDesc"));
    }

    private static String find(String text, String key) {
        // The value runs from the > or = after the key up to the next < or &. For example,
        // "respCode=0000&respDesc=ok" yields 0000 and ok; a key that is absent yields "".
        Matcher m = Pattern.compile(key + "[>=]([^<&]*)").matcher(text);
        return m.find() ? m.group(1) : "";
    }
}
