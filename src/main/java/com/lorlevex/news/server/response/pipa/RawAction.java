/*
 * An action node in a rule flow, filled by Gson, that shows an offer, a template, a sticky
 * countdown or a login screen when evaluated. evaluate matches the action name, asks isAllowToRun
 * whether the optional repeat schedule permits another show, calls RuleExecuteListener, then
 * writes the show time back to PageViewTracker so the next evaluation sees it. Offer and template
 * actions are throttled by template id, countdown and login by node id. Both setters must be
 * called before evaluate, as neither collaborator is null-checked.
 */
package com.lorlevex.news.server.response.pipa;

import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.features.pipa.AccountSession;
import com.lorlevex.news.features.pipa.BannerData;
import com.lorlevex.news.features.pipa.DelayConfig;
import com.lorlevex.news.features.pipa.PageViewTracker;
import com.lorlevex.news.features.pipa.RuleExecuteListener;

import java.util.List;

@Keep
public class RawAction implements PipaComponent {

  private static final String TAG = "Pipa " + RawAction.class.getSimpleName();

  /**
   * Compared against name in evaluate; any other name does nothing.
   */
  private static final String ACTION_SHOWOFFER = "appshowoffer";
  private static final String ACTION_SHOWTEMPLATE = "appshowtemplate";
  private static final String ACTION_STICKYCOUNTDOWN = "appstickycountdown";
  private static final String ACTION_SHOWLOGIN = "appshowlogin";


  @SerializedName("name")
  public String name;

  @SerializedName("id")
  public int id;

  @SerializedName("notes")
  public String notes;

  @SerializedName("parameters")
  public Parameters params;

  @SerializedName("delay")
  public int delay;

  @SerializedName("delayType")
  public String delayType;

  @SerializedName("closable")
  public boolean closable;

  @SerializedName("style")
  public String style;

  @SerializedName("selector")
  public String selector;

  @SerializedName("version")
  public String version;

  @SerializedName("targetTemplate")
  public String targetTemplateId;

  @SerializedName("targetTemplateVersion")
  public String targetTemplateVersion;

  /**
   * Must be present for the offer, countdown and template actions, whose BannerData reads its
   * fields.
   */
  @SerializedName("template")
  public Template template;

  /**
   * Passed unchanged into BannerData.
   */
  @SerializedName("googleOffers")
  public List<RawProduct> googleSkus;

  /**
   * Optional; when null or inactive, the action runs on every evaluation.
   */
  @SerializedName("runschedule")
  public RunSchedule runSchedule;

  /**
   * Injected through the setters rather than read from the rule JSON.
   */
  private RuleExecuteListener ruleExecuteListener;
  private PageViewTracker pageViewCallback;

  @Override
  public boolean evaluate() {
    Log.d(TAG, "evaluate() action " + this.name + " node: " + id + " name:" + this.name);
    if (ACTION_SHOWOFFER.equals(name)) {
      // The template's last-shown time is checked first and updated after the offer is shown, so
      // another evaluation within the repeat interval skips the offer.
      if (isAllowToRun(false)) {
        DelayConfig delayConfig = new DelayConfig(delay, delayType);
        BannerData bannerData = new BannerData(style, selector, delayConfig,
            template.id, template.type, template.html, template.titleImage, version,
            targetTemplateId, targetTemplateVersion, googleSkus);
        ruleExecuteListener.showOffer(bannerData, closable);
        pageViewCallback.setTemplateLastShownTime(bannerData.templateId, AccountSession.currentTimeMillis());
      }
      return true;
    } else if (ACTION_STICKYCOUNTDOWN.equals(name)) {
      // Throttled by this node's id, so other nodes using the same template do not affect it.
      if (isAllowToRun(true)) {
        DelayConfig delayConfig = new DelayConfig(delay, delayType);
        BannerData bannerData = new BannerData(style, selector, delayConfig,
            template.id, template.type, template.html, template.titleImage, version,
            targetTemplateId, targetTemplateVersion, googleSkus);
        ruleExecuteListener.showStickyCountdown(bannerData, closable);
        // record pipa node last shown time.
        pageViewCallback.setNodeLastShownTime(id, AccountSession.currentTimeMillis());
      }
      return true;
    } else if (ACTION_SHOWLOGIN.equals(name)) {
      if (isAllowToRun(true)) {
        ruleExecuteListener.showLogin();
        // record pipa node last shown time.
        pageViewCallback.setNodeLastShownTime(id, AccountSession.currentTimeMillis());
      }
      return true;
    } else if (ACTION_SHOWTEMPLATE.equals(name)) {
      // Shares the per-template timestamp with the offer action, so showing either one delays both
      // for that template.
      if (isAllowToRun(false)) {
        DelayConfig delayConfig = new DelayConfig(delay, delayType);
        BannerData bannerData = new BannerData(style, selector, delayConfig,
            template.id, template.type, template.html, template.titleImage, version,
            targetTemplateId, targetTemplateVersion, googleSkus);
        ruleExecuteListener.showTemplate(bannerData, closable);
        pageViewCallback.setTemplateLastShownTime(bannerData.templateId, AccountSession.currentTimeMillis());
      }
      return true;
    }


    return true;
  }

  /**
   * Allows the run whenever a schedule piece is missing or switched off: no schedule, inactive
   * schedule, or repeat absent or not selected. Only then is the stored last-shown time compared,
   * keyed by node id when byNode is true and by template id otherwise.
   */
  private boolean isAllowToRun(boolean byNode) {
    if (runSchedule == null) {
      return true;
    }

    if (!runSchedule.active) {
      return true;
    }

    if (runSchedule.repeatEvery == null || !runSchedule.repeatEvery.selected) {
      return true;
    }

    long lastShownTime;
    if (byNode) {
      lastShownTime = pageViewCallback.getNodeLastShownTime(id);
    } else {
      lastShownTime = pageViewCallback.getTemplateLastShownTime(template.id);
    }

    return shouldRepeat(runSchedule.repeatEvery, lastShownTime);
  }

  /**
   * Example: unit "days" and value 2 give 2·24·60·60·1000 = 172,800,000 ms, so the action may run
   * once lastShown + 172,800,000 ≤ now. A month counts as 30 days. An unknown unit leaves the
   * interval 0, which allows the run whenever lastShown ≤ now. The cast to long before multiplying
   * keeps the product from overflowing int.
   */
  private boolean shouldRepeat(Repeat repeat, long lastShownTime) {
    long intervalMillis = 0;
    if ("hours".equals(repeat.unit)) {
      intervalMillis = (long) repeat.value * 60 * 60 * 1000L;
    } else if ("days".equals(repeat.unit)) {
      intervalMillis = (long) repeat.value * 24 * 60 * 60 * 1000L;
    } else if ("weeks".equals(repeat.unit)) {
      intervalMillis = (long) repeat.value * 7 * 24 * 60 * 60 * 1000L;
    } else if ("months".equals(repeat.unit)) {
      intervalMillis = (long) repeat.value * 30 * 24 * 60 * 60 * 1000L;
    }

    long currentTimeMillis = AccountSession.currentTimeMillis();
    return lastShownTime + intervalMillis <= currentTimeMillis;
  }

  @Override
  public int getId() {
    return id;
  }

  /**
   * Action nodes report themselves as boolean gates but have no flow gates; both getters return
   * null.
   */
  @Override
  public boolean isBooleanFlowGate() {
    return true;
  }

  @Override
  public RawResource.FlowGate getFlowGate() {
    return null;
  }

  @Override
  public List<RawResource.FlowGate> getFlowGates() {
    return null;
  }

  public void setPageViewCallback(PageViewTracker callback) {
    pageViewCallback = callback;
  }

  public void setRuleExecuteListener(RuleExecuteListener listener) {
    ruleExecuteListener = listener;
  }

  @Override
  public String toString() {
    return "RawAction{" +
        "name='" + name + '\'' +
        ", id=" + id +
        ", notes='" + notes + '\'' +
        '}';
  }

  public static class RunSchedule {

    @SerializedName("active")
    public boolean active;

    private static final String TAG = "Pipa" + RunSchedule.class.getSimpleName();

    @SerializedName("repeatevery")
    public Repeat repeatEvery;
  }

  public static class Template {

    @SerializedName("id")
    public String id;

    @SerializedName("width")
    public String width;

    @SerializedName("height")
    public String height;

    @SerializedName("titleImage")
    public String titleImage;

    @SerializedName("html")
    public String html;

    @SerializedName("type")
    public String type;
  }

  /**
   * Parsed from "parameters"; evaluate does not read it.
   */
  public static class Parameters {

    @SerializedName("cap")
    public int cap;

    @SerializedName("current")
    public int current;
  }

  /**
   * value and unit feed shouldRepeat, which recognises "hours", "days", "weeks" and "months".
   */
  public static class Repeat {

    @SerializedName("selected")
    public boolean selected;

    @SerializedName("value")
    public int value;

    @SerializedName("unit")
    public String unit;
  }

}
