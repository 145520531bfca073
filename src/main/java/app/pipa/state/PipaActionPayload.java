package app.pipa.state;

import com.lorlevex.news.pipa.json.RawOfferParameters;

import kotlin.Pair;

/**
 * What an action shows: its style ("dialog", "offer", "subscribe-banner", "modal", "inline", or
 * empty for the plain countdown), the tracking key recorded when it is shown or clicked, the delay
 * before it runs, and either the offer's parameters or a template.
 */
public class PipaActionPayload {
    public String style;
    public String eventKey;
    public String selector;
    /** The delay before the action runs: its amount and its unit (time or scroll). */
    public Pair<Integer, DelayUnit> trigger;
    public String templateType;
    public RawOfferParameters offerParameters;
    public String templateId;
    public String html;
    public String version;

    /** An offer, login or sticky countdown action; its text is the offer parameters' html. */
    public PipaActionPayload(String style, String eventKey, String selector, Pair<Integer, DelayUnit> trigger,
                             RawOfferParameters offerParameters) {
        this(style, eventKey, selector, trigger, null, offerParameters, null,
                offerParameters != null ? offerParameters.html : null, null);
    }

    public PipaActionPayload(String style, String eventKey, String selector, Pair<Integer, DelayUnit> trigger,
                             String templateType, RawOfferParameters offerParameters, String templateId,
                             String html, String version) {
        this.style = style;
        this.eventKey = eventKey;
        this.selector = selector;
        this.trigger = trigger;
        this.templateType = templateType;
        this.offerParameters = offerParameters;
        this.templateId = templateId;
        this.html = html;
        this.version = version;
    }

    /**
     * The action that a click on what this payload shows runs: 3 shows its template, 5 opens its
     * offer, 4 opens the login when it has neither.
     */
    public int getActionType() {
        if (templateId != null) {
            return 3;
        }
        return offerParameters != null ? 5 : 4;
    }

    public boolean isInline() {
        return "inline".equals(style);
    }
}
