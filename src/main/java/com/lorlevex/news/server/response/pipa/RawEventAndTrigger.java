/*
 * An event node in a rule flow, filled by Gson, whose evaluate result decides whether the flow
 * passes it. "pageviewmeter" counts page views per user and meter in PageViewTracker, resets the
 * count window on schedule and tells RuleExecuteListener about counts and expiry. "abtest" always
 * passes; "segdate" passes only inside its start and end dates. User id, url, tracker and listener
 * come from setters and must be set before a page-view meter is evaluated.
 */
package com.lorlevex.news.server.response.pipa;

import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.data.PageViewStore;
import com.lorlevex.news.features.pipa.AccountSession;
import com.lorlevex.news.features.pipa.PageViewTracker;
import com.lorlevex.news.features.pipa.RuleExecuteListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Keep
public class RawEventAndTrigger implements PipaComponent {

  private static final String TAG = "Pipa"
      + RawEventAndTrigger.class.getSimpleName();

  @SerializedName("name")
  public String name;

  @SerializedName("id")
  public int id;

  @SerializedName("notes")
  public String notes;

  @SerializedName("startdate")
  public String startDate;

  @SerializedName("enddate")
  public String endDate;

  /**
   * Needed by the page-view meter; resetAfter and expireAt must both be present there.
   */
  @SerializedName("target")
  Target target;

  @SerializedName("meter")
  public String meterId;

  /**
   * Read by the gate getters; it must not be null when they are called.
   */
  @SerializedName("flowgate")
  List<RawResource.FlowGate> flowGates;

  String userId;
  PageViewTracker pageViewCallback;

  private RuleExecuteListener ruleExecuteListener;
  String url;

  /**
   * Parses yyyy-MM-dd in the device's default time zone, which gives local midnight at the start
   * of that day, and is true once the current time reaches it. A text that cannot be parsed prints
   * a stack trace and returns false, so that start date fails the check.
   */
  private boolean isAfterDate(String dateStr) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    try {
      Date date = sdf.parse(dateStr);

      if (date != null) {
        long ts = date.getTime();
        return AccountSession.currentTimeMillis() >= ts;
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * True only up to local midnight at the start of the given day, so the end date itself is
   * already outside the range. Unparseable text returns false.
   */
  private boolean isBeforeDate(String dateStr) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    try {
      Date date = sdf.parse(dateStr);

      if (date != null) {
        long ts = date.getTime();
        return AccountSession.currentTimeMillis() <= ts;
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public int getId() {
    return id;
  }

  /**
   * True if any flow gate has a condition; a null list throws.
   */
  @Override
  public boolean isBooleanFlowGate() {
    for (RawResource.FlowGate flowGate : flowGates) {
      if (flowGate.condition != null) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean evaluate() {
    if ("pageviewmeter".equals(name)) {
      Log.d(TAG,
          name + ", will reset " + meterId + ", after " + target.resetAfter.value + " " + target.resetAfter.unit
              + " " + userId);

      // Read before any reset; 0 means no start time has been recorded for this user and meter.
      long startTime = pageViewCallback.getPageViewStartTime(userId, meterId);
      // selected is a boxed Boolean, so a missing value throws on unboxing here.
      if (target.resetAfter.selected) {
        // With a page-view unit, the window restarts once the stored count reaches the reset
        // value.
        if ("pageviews".equals(target.resetAfter.unit)) {
          int countAfterVisit = pageViewCallback.getPageViewCount(userId, meterId);
          if (countAfterVisit >= target.resetAfter.value
              ) {
            pageViewCallback.setPageViewStartTime(userId, meterId, AccountSession.currentTimeMillis());
          }
        } else {
          // With no recorded start, the window simply starts now.
          if (startTime == 0) {
            Log.d(TAG, "reset pageViewStartTime!! " + meterId);
            pageViewCallback.setPageViewStartTime(userId, meterId, AccountSession.currentTimeMillis());
          } else {
            long delta;
            // Unknown units fall back to one day. Example: "days" with value 3 and start S resets
            // once now exceeds S + 259,200,000 ms.
            switch (target.resetAfter.unit) {
              case "hours":
                delta = 60 * 60 * 1000;
                break;
              case "days":
                delta = 24 * 60 * 60 * 1000;
                break;
              case "weeks":
                delta = 7 * 24 * 60 * 60 * 1000;
                break;
              case "months":
                delta = 30L * 24 * 60 * 60 * 1000;
                break;
              default:
                delta = 24 * 60 * 60 * 1000;
                break;
            }
            long resetTime = startTime + delta * this.target.resetAfter.value;
            Log.d(TAG,
                "resetTime: " + meterId + " " + resetTime + " <? " + AccountSession.currentTimeMillis());
            if (resetTime < AccountSession.currentTimeMillis()) {
              Log.d(TAG, "resetTime!! " + meterId);
              pageViewCallback.setPageViewStartTime(userId, meterId, AccountSession.currentTimeMillis());
            }
          }
        }
      }

      // Read again after any reset, so the checks below see the current window.
      int countAfterVisit = pageViewCallback.getPageViewCount(userId, meterId);

      // A url already viewed is reported with the current count but is not counted again, and the
      // node does not pass.
      if (pageViewCallback.isPageViewed(userId, url)) {
        ruleExecuteListener.onPageViewCountChanged(countAfterVisit, target.expireAt.value);
        return false;
      }

      // Example: expireAt 5 with a count of 4 records the view and returns false; the next new url
      // sees a count of 5 and expires, returning true.
      if (countAfterVisit >= target.expireAt.value) {
        // expired
        Log.d(TAG, meterId + " expired at: " + target.expireAt.value);
        ruleExecuteListener.onMeterExpired();
        return true;
      } else {
        // Records the url and returns the count that is then reported.
        int pv = pageViewCallback.addPageView(userId, meterId, url);
        Log.d(TAG, "pageView: " + pv + " " + target.expireAt.value);
        ruleExecuteListener.onPageViewCountChanged(pv, target.expireAt.value);
        return false;
      }
    } else if ("abtest".equals(name)) {
      return true;
    } else if ("segdate".equals(name)) {
      if (endDate != null && !endDate.isEmpty() && !isBeforeDate(endDate)) {
        return false;
      }

      if (startDate != null && !startDate.isEmpty() && !isAfterDate(startDate)) {
        return false;
      }

      return true;
    }
    // Any other name fails the node.
    Log.e(TAG, "None supported node: " + this.name);
    return false;
  }

  /**
   * Returns the first gate; an empty list throws.
   */
  @Override
  public RawResource.FlowGate getFlowGate() {
    return flowGates.get(0);
  }

  @Override
  public List<RawResource.FlowGate> getFlowGates() {
    return flowGates;
  }

  static class ResetAfter {

    @SerializedName("selected")
    public Boolean selected;

    @SerializedName("value")
    public int value;

    @SerializedName("unit")
    public String unit;
  }

  static class ExpireAt {

    @SerializedName("value")
    public int value;
  }

  public static class Target {

    @SerializedName("resetafter")
    ResetAfter resetAfter;

    @SerializedName("expireat")
    ExpireAt expireAt;

    @SerializedName("uniqueviewonly")
    UniqueViewOnly uniqueViewOnly;

  }

  static class UniqueViewOnly {

    @SerializedName("value")
    public boolean value;
  }

  /**
   * Takes the concrete PageViewStore but stores it as the PageViewTracker that evaluate uses.
   */
  public void setPageViewCallback(PageViewStore pageViewStore) {
    this.pageViewCallback = pageViewStore;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setRuleExecuteListener(RuleExecuteListener listener) {
    ruleExecuteListener = listener;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public String toString() {
    return "RawEventAndTrigger{" +
        "name='" + name + '\'' +
        ", id=" + id +
        ", notes='" + notes + '\'' +
        ", target=" + target +
        ", flowGates=" + flowGates +
        '}';
  }
}
