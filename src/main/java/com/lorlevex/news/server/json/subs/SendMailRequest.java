/*
 * Builds a mail-send payload for one recipient. The constructor wraps the recipient and a
 * verification link into a single personalization whose attributes map holds the link under
 * VERIFICATIONLINK. It pairs the sender address and name into a from object and stores tags,
 * subject and template id. The constructor never sets firstName and lastName, so they stay null
 * unless assigned, and toString prints every field.
 */
package com.lorlevex.news.server.json.subs;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class SendMailRequest {

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SendMailRequest{");
        sb.append("personalizations=").append(personalizations);
        sb.append(", from=").append(from);
        // String fields are wrapped in single quotes, so a null value prints as null inside them.
        sb.append(", tags='").append(tags).append('\'');
        sb.append(", subject='").append(subject).append('\'');
        sb.append(", firstName='").append(firstName).append('\'');
        sb.append(", lastName='").append(lastName).append('\'');
        sb.append(", templateId=").append(templateId);
        sb.append('}');
        return sb.toString();
    }

    public static class Personalization {
        @Expose
        @SerializedName("recipient")
        public String recipient;

        @Expose
        @SerializedName("attributes")
        public Map<String, String> attributes;

        public Personalization(String recipient, Map<String, String> attributes) {
            this.recipient = recipient;
            this.attributes = attributes;
        }
    }

    public static class FromObject {
        @Expose
        @SerializedName("fromEmail")
        public String fromEmail;

        @Expose
        @SerializedName("fromName")
        public String fromName;

        public FromObject(String fromEmail, String fromName) {
            this.fromEmail = fromEmail;
            this.fromName = fromName;
        }
    }

    @Expose
    @SerializedName("personalizations")
    public List<Personalization> personalizations = new ArrayList<>();

    @Expose
    @SerializedName("from")
    public FromObject from;

    @Expose
    @SerializedName("tags")
    public String tags;

    @Expose
    @SerializedName("subject")
    public String subject;

    @Expose
    @SerializedName("firstname")
    public String firstName;

    @Expose
    @SerializedName("lastname")
    public String lastName;

    @Expose
    @SerializedName("templateId")
    public int templateId;

    public SendMailRequest(String recipient,
                           String verificationLink,
                           String fromEmail,
                           String fromName,
                           String tags,
                           String subject,
                           int templateId) {
        // A new map per request, so no two personalizations share an attributes map.
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("VERIFICATIONLINK", verificationLink);
        this.personalizations.add(new Personalization(recipient, attributes));
        this.from = new FromObject(fromEmail, fromName);
        this.tags = tags;
        this.subject = subject;
        this.templateId = templateId;
    }

}
