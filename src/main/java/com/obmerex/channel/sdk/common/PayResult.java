/*
 * Splits a semicolon-separated text of key={value} parts into three strings. Unknown keys and
 * parts without the braces are skipped, and a null input leaves all three null.
 */
package com.obmerex.channel.sdk.common;

/**
 * Alipay's result text, {@code resultStatus={9000};memo={...};result={...}}, split into its parts.
 */
public class PayResult {
  private String resultStatus;
  private String result;
  private String memo;

  public PayResult(String raw) {
    if (raw == null) {
      return;
    }
    for (String part : raw.split(";")) {
      int open = part.indexOf("={");
      if (open < 0 || !part.endsWith("}")) {
        continue;
      }
      String key = part.substring(0, open);
      // For "resultStatus={9000}", open is 12, so the value runs from index 14 up to length − 1,
      // which gives "9000". A value that contains ';' would already have been split apart.
      String value = part.substring(open + 2, part.length() - 1);
      if ("resultStatus".equals(key)) {
        resultStatus = value;
      } else if ("result".equals(key)) {
        result = value;
      } else if ("memo".equals(key)) {
        memo = value;
      }
    }
  }

  public String getResultStatus() {
    return resultStatus;
  }

  public String getResult() {
    return result;
  }

  public String getMemo() {
    return memo;
  }
}
